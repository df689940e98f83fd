/*
 * Saves an object as JSON in a private app file and loads it back, using Gson with snake_case
 * field names on both sides so stored keys map back to the same fields. Errors are mostly
 * absorbed: loading returns null for a null context, a missing or unreadable file, or malformed
 * JSON, and write errors are printed rather than thrown.
 */
package fenreria.ads;

import android.content.Context;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class JsonFileStore {

    public static <T> T loadObject(Context context, String file, Class<T> clazz) {
        if (context == null) {
            return null;
        }
        String json = readFile(context, file);
        if (json != null) {
            // The naming policy must match saveObject's; a field adCount is stored as ad_count,
            // and a mismatch would leave such fields at their defaults on load.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            try {
                return gson.fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
            }
        }
        return null;
    }

    public static void saveObject(Context context, String file, Object o) {
        if (context == null) {
            return;
        }
        writeFile(context, new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(o), file);
    }

    public static String readFile(Context context, String file) {
        try {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = context.openFileInput(file);
            if (inputStream != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                // Lines are joined with no separator; this is harmless for files saveObject wrote,
                // since Gson emits compact JSON on a single line.
                while (true) {
                    String readLine = br.readLine();
                    String receiveString = readLine;
                    if (readLine == null) {
                        break;
                    }
                    sb.append(receiveString);
                }
                inputStream.close();
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            Log.e("SerializeObject", "FileNot Found in ReadSettings filename = " + file);
            return null;
        } catch (IOException e) {
            Log.e("SerializeObject", "IO Error in ReadSettings filename = " + file);
            return null;
        }
    }

    public static void writeFile(Context context, String Text, String File) {
        FileOutputStream fOut = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so an existing file is replaced rather than appended
            // to.
            fOut = context.openFileOutput(File, 0);
            outputStreamWriter = new OutputStreamWriter(fOut);
            outputStreamWriter.write(Text);
            outputStreamWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes fOut, so the second close is a repeat; the writer
                // is closed first so its buffered bytes reach the file.
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
