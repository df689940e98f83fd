/*
 * Holds an input stream, a nullable Boolean flag and an untyped payload in public fields, each
 * with a getter.
 */
package fenreria.ads;

import java.io.InputStream;

public class StreamResult {
    public InputStream stream;
    public Boolean flag;
    public Object payload;

    public InputStream getStream() {
        return this.stream;
    }

    public Object getPayload() {
        return this.payload;
    }

    public Boolean getFlag() {
        return this.flag;
    }
}
