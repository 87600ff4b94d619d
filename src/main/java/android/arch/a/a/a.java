package android.arch.a.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Map that keeps its entries in insertion order and can be walked from either end. An iterator
 * also reaches entries added while it runs.
 */
public class a<K, V> {
    private final HashMap<K, e_2<K, V>> map = new HashMap<>();
    private e_2<K, V> eldest;
    private e_2<K, V> newest;

    // the value already stored under the key, or null after adding the new one at the end
    public V a(K key, V value) {
        e_2<K, V> existing = map.get(key);
        if (existing != null) {
            return existing.value;
        }
        e_2<K, V> entry = new e_2<>(key, value);
        if (newest == null) {
            eldest = entry;
        } else {
            newest.next = entry;
            entry.previous = newest;
        }
        newest = entry;
        map.put(key, entry);
        return null;
    }

    // number of entries
    public int a() {
        return map.size();
    }

    // true when the key is present
    public boolean a(K key) {
        return map.containsKey(key);
    }

    // newest to eldest
    public Iterator<Map.Entry<K, V>> b() {
        return new i_2<>(newest, false);
    }

    // eldest to newest
    public Iterator<Map.Entry<K, V>> c() {
        return new i_2<>(eldest, true);
    }

    public Map.Entry<K, V> d() {
        return eldest;
    }

    public Map.Entry<K, V> e() {
        return newest;
    }

    static class e_2<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        e_2<K, V> next;
        e_2<K, V> previous;

        e_2(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            throw new UnsupportedOperationException();
        }
    }

    static class i_2<K, V> implements Iterator<Map.Entry<K, V>> {
        private final boolean ascending;
        private final e_2<K, V> first;
        private e_2<K, V> current;

        i_2(e_2<K, V> first, boolean ascending) {
            this.first = first;
            this.ascending = ascending;
        }

        private e_2<K, V> following() {
            if (current == null) {
                return first;
            }
            return ascending ? current.next : current.previous;
        }

        public boolean hasNext() {
            return following() != null;
        }

        public Map.Entry<K, V> next() {
            e_2<K, V> entry = following();
            if (entry == null) {
                throw new NoSuchElementException();
            }
            current = entry;
            return entry;
        }
    }
}
