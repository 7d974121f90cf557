package com.yahoo.mobile.client.android.yvideosdk.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that holds its items weakly: an item that is no longer used elsewhere drops out. Safe to
 * change while it is being iterated, like CopyOnWriteArrayList.
 */
public class WeakCopyOnWriteList<T> {

    private final CopyOnWriteArrayList<WeakReference<T>> items = new CopyOnWriteArrayList<>();

    public void addStrong(T item) {
        items.add(new WeakReference<>(item));
    }

    /**
     * Removes every entry of item (compared with equals), and entries whose item is gone.
     */
    public void removeStrong(T item) {
        for (WeakReference<T> reference : items) {
            T value = reference.get();
            if (value == null || value.equals(item)) {
                items.remove(reference);
            }
        }
    }

    /**
     * Iterates the items still alive at each step, so receivers registered once at start-up see
     * the players added later.
     */
    public Iterable<T> iteratorStrong() {
        return () -> {
            List<T> alive = new ArrayList<>();
            for (WeakReference<T> reference : items) {
                T value = reference.get();
                if (value != null) {
                    alive.add(value);
                }
            }
            return alive.iterator();
        };
    }
}
