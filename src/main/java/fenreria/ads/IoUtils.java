/*
 * Stream helpers that copy bytes between streams in fixed-size chunks, read whole streams into
 * bytes or text, and close resources while swallowing errors. None of the copy or read methods
 * close the streams they are given; the caller keeps ownership.
 */
package fenreria.ads;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IoUtils {
    /**
     * Copies everything first and only then checks the size, so input longer than
     * Integer.MAX_VALUE bytes is still fully written but reported as -1.
     */
    public static int copyCount(InputStream inputStream, OutputStream output) throws IOException {
        long count = copyAll(inputStream, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copy(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        return copyWithBuffer(inputStream, outputStream, new byte[bufferSize]);
    }

    /**
     * Reads until read returns -1, writing only the n bytes actually filled each time; the total
     * is a long so large streams do not overflow it.
     */
    public static long copyWithBuffer(InputStream inputStream, OutputStream output, byte[] buff) throws IOException {
        long count = 0;
        while (true) {
            int n = inputStream.read(buff);
            if (-1 == n) {
                return count;
            }
            output.write(buff, 0, n);
            count += n;
        }
    }

    public static String readString(InputStream inputStream, String charsetName) throws IOException {
        Charset charset = Charset.forName(charsetName);
        return readText(inputStream, charset);
    }

    /**
     * Buffers the whole stream in memory before decoding, so multi-byte characters split across
     * 1024-byte reads are still decoded correctly.
     */
    public static String readText(InputStream inputStream, Charset charset) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = inputStream.read(buf);
        while (len != -1) {
            output.write(buf, 0, len);
            len = inputStream.read(buf);
        }
        return output.toString(charset.name());
    }

    public static String decodeBytes(byte[] bytes, String charset) {
        return new String(bytes, Charset.forName(charset));
    }

    public static Charset charsetOrDefault(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeStreamQuietly(OutputStream stream) {
        closeQuietly(stream);
    }

    /**
     * A null string writes nothing; a null charset falls back to the platform default via
     * charsetOrDefault.
     */
    public static void writeString(String string, OutputStream outputStream, Charset charset) throws IOException {
        if (string != null) {
            outputStream.write(string.getBytes(charsetOrDefault(charset)));
        }
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyCount(inputStream, output);
        return output.toByteArray();
    }

    public static long copyAll(InputStream inputStream, OutputStream output) throws IOException {
        return copy(inputStream, output, 4096);
    }
}
