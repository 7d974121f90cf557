/*
 * Dagger factory for FailureLoggingInterceptor. The factory itself has no state and is shared
 * through one static instance, while each get builds a new interceptor.
 */
package com.yahoo.canvass.interceptor;

import dagger.internal.Factory;

public final class FailureLoggingInterceptorFactory implements Factory<FailureLoggingInterceptor> {
    private static final FailureLoggingInterceptorFactory INSTANCE = new FailureLoggingInterceptorFactory();

    public static FailureLoggingInterceptorFactory create() {
        return INSTANCE;
    }

    @Override
    public final FailureLoggingInterceptor get() {
        return new FailureLoggingInterceptor();
    }
}
