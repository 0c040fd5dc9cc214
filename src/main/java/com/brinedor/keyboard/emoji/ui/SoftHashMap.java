/*
 * Maps keys to values held only through soft references, so the garbage collector may drop values
 * under memory pressure. Entries are kept in a private inner map rather than the inherited HashMap
 * storage. Each value is registered on a reference queue; get, size and keySet first drain that
 * queue and delete the entries whose values were collected.
 */
package com.brinedor.keyboard.emoji.ui;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoftHashMap<K,V> extends HashMap<K,V> {

    private HashMap<K,SoftValue<K,V>> mHashMap = new HashMap<>();

    /**
     * Receives each SoftValue after its referent is cleared by the collector; clearSoftReference
     * drains it.
     */
    private ReferenceQueue<V> queue = new ReferenceQueue<>();

    @Override
    public V put(K key, V value) {
        SoftValue<K,V> softValue = new SoftValue<>(key,value,queue);
        mHashMap.put(key,softValue);
        // Always returns null, never the previous value for the key.
        return null;
    }

    @Override
    public V get(Object key) {
        clearSoftReference();

        SoftValue<K,V> softValue = mHashMap.get(key);
        if (softValue != null) {
            return softValue.get();
        }

        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        // A key whose value was collected counts as absent even before the queue is drained.
        return get(key) != null;
    }

    @Override
    public V remove(Object key) {
        SoftValue<K,V> softValue = mHashMap.remove(key);
        // May return null for a key that was present if its value has already been collected.
        return softValue != null ? softValue.get() : null;
    }

    @Override
    public int size() {
        clearSoftReference();
        return mHashMap.size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Set<K> keySet() {
        clearSoftReference();
        return mHashMap.keySet();
    }

    private void clearSoftReference() {
        // poll does not block; each queued SoftValue carries the key of the entry to delete.
        SoftValue<K,V> softValue = (SoftValue<K, V>) queue.poll();
        while (softValue != null) {
            mHashMap.remove(softValue.key);
            softValue = (SoftValue<K, V>) queue.poll();
        }
    }

    /**
     * Clears each reference explicitly before emptying the map.
     */
    public void clearAllReference() {
        for (Map.Entry<K,SoftValue<K,V>> entry : mHashMap.entrySet()) {
            entry.getValue().clear();
        }

        mHashMap.clear();
    }

    private class SoftValue<K,V> extends SoftReference<V> {
        /**
         * Kept so the entry can be found and removed once this reference is queued.
         */
        private Object key;

        public SoftValue(K key,V referent, ReferenceQueue<? super V> q) {
            super(referent,q);
            this.key = key;
        }
    }
}
