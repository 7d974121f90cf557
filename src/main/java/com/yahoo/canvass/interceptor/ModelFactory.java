/*
 * Stateless Dagger factory shared through one static instance. Each get returns a new
 * GzipRequestInterceptor.
 */
package com.yahoo.canvass.interceptor;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<GzipRequestInterceptor> {
    private static final ModelFactory INSTANCE = new ModelFactory();

    public static ModelFactory create() {
        return INSTANCE;
    }

    @Override
    public final GzipRequestInterceptor get() {
        return new GzipRequestInterceptor();
    }
}
