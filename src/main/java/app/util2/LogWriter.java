/*
 * Writer that collects characters and logs each completed line at debug level under its tag.
 * Newlines are not logged; text after the last newline is logged on flush or close.
 */
package app.util2;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {
    public StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        flushLine();
    }

    public final void flushLine() {
        // An empty buffer logs nothing, so blank lines between two newlines are dropped.
        if (this.buffer.length() > 0) {
            Log.d(this.tag, this.buffer.toString());
            StringBuilder sb = this.buffer;
            sb.delete(0, sb.length());
        }
    }

    @Override // java.io.Flushable
    public void flush() {
        flushLine();
    }

    @Override // java.io.Writer
    public void write(char[] chars, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = chars[offset + i];
            // Each newline logs the characters gathered so far and empties the buffer.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }
}
