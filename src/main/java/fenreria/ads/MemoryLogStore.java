/*
 * Collects lines in memory and turns them into keyed entries that move between an active table and
 * a suspended table. appendLine joins lines with newlines in a shared buffer. Once the buffer
 * passes 2048 characters, it is flushed into activeEntries before the new line is added. getKeys
 * lists only active keys.
 */
package fenreria.ads;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MemoryLogStore implements EntryCache.CacheBackend {

    public StringBuffer buffer = new StringBuffer();
    public Hashtable<String, String> activeEntries = new Hashtable<>();
    public Hashtable<String, String> suspendedEntries = new Hashtable<>();

    public synchronized boolean appendLine(int lineSizeLimit, String line) {
        // The size check runs before appending, so an entry can grow past 2048 characters by one
        // line. For example, a buffer at 2000 plus a 1000-character line holds 3001 characters
        // until the next call flushes it.
        if (buffer.length() > 2048L) {
            flushBuffer();
            EntryCache.notifyFlushed();
        }
        appendToBuffer(line);
        return true;
    }

    public final void appendToBuffer(String line) {
        if (buffer.length() > 0) {
            buffer.append("\n");
        }
        buffer.append(line);
    }

    public List<String> getKeys() {
        List<String> result = new ArrayList<>();
        Enumeration e = activeEntries.keys();
        while (e.hasMoreElements()) {
            result.add((String) e.nextElement());
        }
        return result;
    }

    @Override
    public String getSuspended(String key) {
        return suspendedEntries.get(key);
    }

    @Override
    public boolean remove(String key) {
        String entry = activeEntries.remove(key);
        return entry != null;
    }

    @Override
    public boolean resume(String key) {
        String entry = suspendedEntries.remove(key);
        if (entry != null) {
            activeEntries.put(key, entry);
            return true;
        }
        return false;
    }

    /**
     * suspend and resume move one entry between the tables by key, returning false when the key is
     * absent from the source table.
     */
    @Override
    public boolean suspend(String key) {
        String entry = activeEntries.remove(key);
        if (entry != null) {
            suspendedEntries.put(key, entry);
            return true;
        }
        return false;
    }

    public boolean flushBuffer() {
        if (buffer.length() <= 0) {
            return false;
        }
        String entry = buffer.toString();
        buffer.delete(0, buffer.length());
        // The key joins the flush time in milliseconds with the entry length, as in
        // "<millis>:2100". Two equal-length flushes in the same millisecond share a key, and the
        // later put replaces the earlier entry.
        String key = System.currentTimeMillis() + ":" + entry.length();
        activeEntries.put(key, entry);
        return true;
    }

}
