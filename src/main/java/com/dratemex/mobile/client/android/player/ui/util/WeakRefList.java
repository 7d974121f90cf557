/*
 * Holds weak references in a copy-on-write list, so iterating works on a snapshot and removals
 * during iteration do not throw. The iterable() view yields only referents that are still alive
 * and prunes cleared references as it meets them. removeReference matches items by identity.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list whose values are weak references.
 *
 * @param <T> The type of elements in the list.
 */
public final class WeakRefList<T> extends CopyOnWriteArrayList<WeakReference<T>> {
    public final void addReference(T item) {
        this.add(new WeakReference<>(item));
    }

    /**
     * Compares with == rather than equals and removes only the first matching reference, so an
     * item added twice stays listed once.
     */
    public final boolean removeReference(T item) {
        for (WeakReference<T> weakReference : this) {
            if (weakReference.get() == item) {
                //noinspection SuspiciousMethodCalls
                this.remove(weakReference);
                return true;
            }
        }

        return false;
    }

    public final Iterable<T> iterable() {
        return new Iterable<T>() {
            @Override
            @NonNull
            public Iterator<T> iterator() {
                return new WeakRefIterator<>(WeakRefList.this.iterator());
            }
        };
    }

    /**
     * hasNext stores the live referent in currentItem. That strong reference keeps it from being
     * collected between hasNext and next.
     */
    final class WeakRefIterator<T> implements Iterator<T> {
        Iterator<WeakReference<T>> source;

        WeakReference<T> currentRef;
        T currentItem;

        public WeakRefIterator(Iterator<WeakReference<T>> source) {
            this.source = source;
        }

        @Override
        public boolean hasNext() {
            // Skips past cleared references, removing each from the list, until a live item is
            // found or the source runs out.
            while (currentItem == null && source.hasNext()) {
                currentRef = source.next();
                currentItem = currentRef.get();

                if (currentItem == null) {
                    WeakRefList.this.remove(currentRef);
                    currentRef = null;
                }
            }

            return currentItem != null;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                // Returns null rather than throwing NoSuchElementException when no live items
                // remain.
                return null;
            }

            T next = currentItem;
            currentItem = null;
            return next;
        }

        @Override
        public void remove() {
            // Removes the reference behind the item most recently found by hasNext.
            if (currentRef != null) {
                WeakRefList.this.remove(currentRef);
            }
        }
    }
}
