/*
 * Turns the array storage of `BaseMap` into a full `java.util.Map` by handing a `MapViews` adapter
 * callbacks into its array, size and mutators. The entry, key and value views are built from that
 * adapter. Entries are read from an interleaved array where entry i occupies slots 2i and 2i+1.
 */
package app.util.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayBackedMap<K,V> extends BaseMap<K,V> implements Map<K,V> {
    @Override public Set<Entry<K, V>> entrySet() {
        return getCollectionView().getEntrySet();
    }
    @Override public Set<K> keySet() { return getCollectionView().getKeySet(); }
    /**
     * Created on first use by `getCollectionView` and reused after that, so every view shares one
     * adapter.
     */
    public MapViews<K,V> collectionView;
    public final MapViews<K,V> getCollectionView() {
        if (collectionView==null) collectionView=new MapViews<K, V>() {

            @Override public int findValue(Object v) { return ArrayBackedMap.this.indexOfValue(v); }

            @Override public int findKey(Object k) { return ArrayBackedMap.this.indexOfKey(k); }

            @Override public void clearMap() {ArrayBackedMap.this.clear();}

            @Override public Map<K, V> getMap() {
                return ArrayBackedMap.this;
            }

            @Override public int getSize() { return ArrayBackedMap.this.size; }

            // For i=3 and off=1 this reads `array[7]`.
            @Override public Object getEntryItem(int i, int off) { return ArrayBackedMap.this.array[off+(i<<1)]; }

            @Override public void removeEntryAt(int i) { ArrayBackedMap.this.removeAt(i); }

            @Override public void putEntry(K k, V v) { ArrayBackedMap.this.put(k,v); }

            @Override public V replaceValueAt(int i, V nexiv) {
                 return ArrayBackedMap.this.setValueAt(i,nexiv); }
        };
        return collectionView;
    }
    public boolean removeCollection(Collection<?> collection) {
        return MapViews.removeFromMap(this,collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // Room for every incoming entry is reserved before the loop; duplicate keys leave part of
        // it unused.
        ensureCapacity(size+m.size());
        for (Map.Entry<? extends K, ? extends V> e:m.entrySet())
            put(e.getKey(), e.getValue());
    }
    @Override
    public Collection<V> values() {
        return getCollectionView().getValues();
    }
    public ArrayBackedMap() { super(); }
    public ArrayBackedMap(int i) { super(i); }
}
