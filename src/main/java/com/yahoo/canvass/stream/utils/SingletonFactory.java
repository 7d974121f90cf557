/*
 * A single shared factory instance whose get() builds a new LayoutUtils on each call.
 */
package com.yahoo.canvass.stream.utils;

public final class SingletonFactory implements dagger.internal.Factory<LayoutUtils> {
    private static final SingletonFactory INSTANCE = new SingletonFactory();

    public static SingletonFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A new object is returned per call; only the factory itself is shared.
     */
    @Override public final LayoutUtils get() {
        return new LayoutUtils();
    }
}
