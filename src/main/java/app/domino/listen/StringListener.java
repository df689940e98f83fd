/*
 * A callback pair: one method receives a key alone, the other a key with a Payload.
 */
package app.domino.listen;

import data.Payload;

public interface StringListener {
    void onKey(String key);

    void onValue(String key, Payload value);
}
