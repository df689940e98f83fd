package androidx.collection;

import java.util.HashMap;

/**
 * Stand-in for AndroidX Collection's map, which Maven Central does not serve; Play services keeps
 * an activity's lifecycle callbacks in one.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
}
