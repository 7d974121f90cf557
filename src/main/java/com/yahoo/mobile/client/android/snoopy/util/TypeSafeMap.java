package com.yahoo.mobile.client.android.snoopy.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose keys carry the type of their value, so get needs no cast. Keys are equal when their
 * names are.
 */
public class TypeSafeMap {

    public static final class Key<T> {
        public final String name;

        private Key(String name) {
            this.name = name;
        }

        public static <T> Key<T> with(String name) {
            return new Key<T>(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key<?>) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Map<Key<?>, Object> values = new HashMap<Key<?>, Object>();

    public <T> TypeSafeMap put(Key<T> key, T value) {
        values.put(key, value);
        return this;
    }

    /** The value, or null when the key was never put. */
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }

    public boolean contains(Key<?> key) {
        return values.containsKey(key);
    }

    public <T> T remove(Key<T> key) {
        @SuppressWarnings("unchecked")
        T old = (T) values.remove(key);
        return old;
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
