/*
 * Stateless Dagger factory, shared through one static instance, that returns a new CanvassKeyCache
 * each time get is called.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class CanvassKeyCacheFactory implements Factory<CanvassKeyCache> {
    private static final CanvassKeyCacheFactory INSTANCE = new CanvassKeyCacheFactory();

    public static CanvassKeyCacheFactory create() {
        return INSTANCE;
    }

    @Override
    public final CanvassKeyCache get() {
        return new CanvassKeyCache();
    }
}
