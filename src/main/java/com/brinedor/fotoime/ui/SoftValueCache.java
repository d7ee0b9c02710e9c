package com.brinedor.fotoime.ui;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

// Values are held softly; entries whose values were collected are dropped on the next lookup.
public class SoftValueCache<K, V> extends HashMap<K, V> {
    /**
     * The inherited map storage is never used; every entry lives here, keyed by the same key the
     * caller passed to put.
     */
    private HashMap<K, KeyedSoftReference<K, V>> refs = new HashMap<>();
    private ReferenceQueue<V> referenceQueue = new ReferenceQueue<>();

    @Override
    public V put(K key, V value) {
        // The queue lets removeCollected find this entry by its key once the value has been
        // reclaimed.
        KeyedSoftReference keyedReference = new KeyedSoftReference<>(key, value, referenceQueue);
        refs.put(key, keyedReference);
        // Always returns null, even when a previous value for the key is replaced.
        return null;
    }

    @Override
    public V get(Object o) {
        // Stale entries are purged before every lookup, so the map only holds keys whose values
        // were live at the last poll.
        removeCollected();

        SoftReference<V> reference = refs.get(o);
        if (reference != null) {
            return reference.get();
        } else {
            return null;
        }
    }

    @Override
    public boolean containsKey(Object o) {
        // A key whose value has been collected reports as absent, and so does a key stored with a
        // null value.
        return get(o) != null;
    }

    private void removeCollected() {
        // Drains everything queued so far; an empty queue returns null at once and nothing is
        // removed. A key that was put again since keeps its newer entry.
        KeyedSoftReference<K, V> keyedReference = (KeyedSoftReference<K, V>) referenceQueue.poll();
        while (keyedReference != null) {
            if (refs.get(keyedReference.key) == keyedReference)
                refs.remove(keyedReference.key);
            keyedReference = (KeyedSoftReference<K, V>) referenceQueue.poll();
        }
    }

    public void clearAll() {
        for (Map.Entry<K, KeyedSoftReference<K, V>> entry : refs.entrySet()) {
            // Clearing each reference first means values already handed out stay reachable only
            // through their holders.
            entry.getValue().clear();
        }
        refs.clear();
    }

    private class KeyedSoftReference<K, V> extends SoftReference<V> {

        private Object key;

        public KeyedSoftReference(K key, V referent, ReferenceQueue<? super V> q) {
            super(referent, q);
            this.key = key;
        }
    }
}
