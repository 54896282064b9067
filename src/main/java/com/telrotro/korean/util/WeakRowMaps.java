package com.telrotro.korean.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps of list rows (or their holders) held weakly by key. Rows are reused, so a row is stored under
 * one key only: the one it was bound to last.
 */
public final class WeakRowMaps {
    private WeakRowMaps() {
    }

    public static <K, R> void bind(Map<K, WeakReference<R>> map, K key, R row) {
        for (Iterator<WeakReference<R>> it = map.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == row) {
                it.remove();
            }
        }
        map.put(key, new WeakReference<>(row));
    }
}
