/*
 * Stateless Dagger factory, shared through one static instance, that returns a new
 * CanvassParamsCache on each get.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class CacheFactory implements Factory<CanvassParamsCache> {
    private static final CacheFactory INSTANCE = new CacheFactory();

    public static CacheFactory create() {
        return INSTANCE;
    }

    @Override
    public final CanvassParamsCache get() {
        return new CanvassParamsCache();
    }
}
