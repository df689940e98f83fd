/*
 * Holds an append-only queue as a linked series of fixed-size arrays, where each chunk has
 * chunkSize item slots plus one extra slot that holds the next chunk. add writes into the tail
 * chunk and links a new chunk once the tail is full. anyAccepts walks from head through every
 * linked chunk, handing each stored notification to an observer.
 */
package core.util;

import io.reactivex.Observer;
import io.reactivex.internal.util.NotificationLite;

public class ChunkedQueue<T> {
    public final int chunkSize;
    public final Object[] head;
    public Object[] tail;
    /**
     * Counts the items in the tail chunk only, not in the whole queue, and it restarts at 0 each
     * time a new chunk is linked.
     */
    public int size;

    public ChunkedQueue(int chunkSize) {
        this.chunkSize = chunkSize;
        head = new Object[chunkSize + 1];
        tail = head;
    }

    /**
     * Writes slot 0 of the head chunk directly and leaves size unchanged.
     */
    public void setFirst(T item) {
        head[0] = item;
    }

    public void add(T item) {
        int ci = chunkSize;
        int s = size;
        // With chunkSize 4, the fifth add finds s == 4, stores a new chunk in tail[4], puts the
        // item at index 0 of that chunk and sets size to 1.
        if (s == ci) {
            Object[] next = new Object[chunkSize + 1];
            tail[ci] = next;
            tail = next;
            s = 0;
        }
        tail[s] = item;
        size = s + 1;
    }

    public <U> boolean anyAccepts(Observer<? super U> observer) {
        Object[] h = head;
        int ci = chunkSize;
        while (h != null) {
            for (int j = 0; j < ci; j++) {
                Object o = h[j];
                if (o == null) {
                    // The first empty slot marks the end of the data, because chunks are filled in
                    // order.
                    break;
                }
                // acceptFull returns true for a completion or error notification, which ends the
                // replay early.
                if (NotificationLite.acceptFull(o, observer)) {
                    return true;
                }
            }
            // The last slot of each chunk links to the next chunk.
            h = (Object[]) h[ci];
        }
        return false;
    }
}
