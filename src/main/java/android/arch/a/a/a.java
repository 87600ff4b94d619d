package android.arch.a.a;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Map that keeps its entries in insertion order and can be walked from either end. An ascending
 * walk also reaches entries added while it runs.
 */
public class a<K, V> {
    private final HashMap<K, V> values = new HashMap<>();
    private final ArrayList<Map.Entry<K, V>> entries = new ArrayList<>();

    // the value already stored under the key, or null after adding the new one at the end
    public V a(K key, V value) {
        V existing = values.putIfAbsent(key, value);
        if (existing == null) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(key, value));
        }
        return existing;
    }

    // number of entries
    public int a() {
        return entries.size();
    }

    // true when the key is present
    public boolean a(K key) {
        return values.containsKey(key);
    }

    // newest to eldest
    public Iterator<Map.Entry<K, V>> b() {
        return walk(entries.size() - 1, -1);
    }

    // eldest to newest
    public Iterator<Map.Entry<K, V>> c() {
        return walk(0, 1);
    }

    public Map.Entry<K, V> d() {
        return entries.isEmpty() ? null : entries.get(0);
    }

    public Map.Entry<K, V> e() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    private Iterator<Map.Entry<K, V>> walk(int first, int step) {
        return new Iterator<Map.Entry<K, V>>() {
            private int next = first;

            public boolean hasNext() {
                return next >= 0 && next < entries.size();
            }

            public Map.Entry<K, V> next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Map.Entry<K, V> entry = entries.get(next);
                next += step;
                return entry;
            }
        };
    }
}
