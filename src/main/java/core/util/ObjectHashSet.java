/*
 * Stores a hash set with open addressing and linear probing in a power-of-two table: a slot index
 * is the mixed hash masked to the table, and a collision moves on to the next slot, wrapping
 * around. add puts the value in the first empty slot of its probe run unless an equal element
 * already sits in that run, and it doubles the table once size reaches threshold. remove finds the
 * element and shift-deletes it, so probe runs stay unbroken without tombstones. A null value
 * throws NullPointerException at hashCode.
 */
package core.util;

import io.reactivex.internal.util.Pow2;

public final class ObjectHashSet<T> {
    public int mask;
    public int threshold;
    public int size;
    public final float loadFactor;
    public T[] table;

    public ObjectHashSet() {
        this(16, 0.75f);
    }

    public ObjectHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // A power-of-two capacity lets "& mask" stand in for modulo. For example, capacity 16
        // gives mask 15 and threshold 12.
        capacity = Pow2.roundToPowerOfTwo(capacity);
        mask = capacity - 1;
        threshold = (int) (loadFactor * capacity);

        table = (T[]) new Object[capacity];
    }

    public boolean add(T value) {
        T[] t = table;
        int m = mask;
        int idx = hash(value.hashCode()) & m;
        T e = t[idx];
        if (e != null) {
            if (e.equals(value)) {
                return false;
            }
            for (; ; ) {
                idx = (idx + 1) & m;
                e = t[idx];
                if (e == null) {
                    break;
                }
                if (e.equals(value)) {
                    return false;
                }
            }
        }
        t[idx] = value;
        int inc = size + 1;
        size = inc;
        // Growing the table at threshold keeps empty slots free, which the probe loops need in
        // order to stop. With the defaults, the 12th insertion grows the table to 32.
        if (inc >= threshold) {
            rehash();
        }
        return true;
    }

    public Object[] toArray() {
        // Returns the live backing table, not a copy: its length is the capacity and its empty
        // slots are null.
        return table;
    }

    public void rehash() {
        T[] oldTable = this.table;

        int oldCapacity = oldTable.length;

        int newCapacity = oldCapacity << 1;

        int newMask = newCapacity - 1;

        Object[] newTable = new Object[newCapacity];

        int cnt = size;

        // Scans the old table from its end, skipping nulls, until it has reinserted exactly size
        // entries. This relies on size matching the number of occupied slots.
        while (cnt-- != 0) {
            do {
            } while (oldTable[--oldCapacity] == null);

            T o = oldTable[oldCapacity];

            int pos = hash(o.hashCode()) & newMask;
            if (newTable[pos] != null) {
                do {
                    pos = (pos + 1) & newMask;
                } while (newTable[pos] != null);
            }

            newTable[pos] = o;
        }

        mask = newMask;

        threshold = (int) (newCapacity * loadFactor);

        this.table = (T[]) newTable;

    }

    public boolean remove(T value) {
        T[] t = table;
        int m = mask;
        int idx = hash(value.hashCode()) & m;
        T e = t[idx];
        if (e == null) {
            return false;
        }

        if (e.equals(value)) {
            return shiftDeleteFrom(idx, t, m);
        }

        for (; ; ) {
            idx = (idx + 1) & m;
            e = t[idx];
            if (e == null) {
                return false;
            }
            if (e.equals(value)) {
                return shiftDeleteFrom(idx, t, m);
            }
        }
    }

    // Removes the entry at idx and moves following probed entries back into the gap.
    public boolean shiftDeleteFrom(int idx, T[] t, int m) {
        size--;
        for (; ; ) {
            int last = idx;
            idx = (idx + 1) & m;
            for (; ; ) {
                T e = t[idx];
                if (e == null) {
                    t[last] = null;
                    return true;
                }
                int slot = hash(e.hashCode()) & m;
                // The entry at idx moves into the gap at last unless its home slot lies in the
                // cyclic range (last, idx]. With mask 7, a gap at 6 and an entry at 0 whose home
                // is 6, the wrapped test 6 >= 6 && 6 > 0 holds, so the entry moves. An entry at 7
                // whose home is 7 stays.
                if (last <= idx ? last >= slot || slot > idx : last >= slot && slot > idx) {
                    t[last] = e;
                    // The vacated idx becomes the new gap on the next pass of the outer loop.
                    break;
                }

                idx = (idx + 1) & m;
            }
        }
    }

    public static int hash(int x) {
        // The multiply spreads the input bits upward, and the xor folds the high half into the low
        // bits that the mask keeps.
        int h = x * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
