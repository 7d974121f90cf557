package com.quatador.mobile.testing;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new Application, while the SDKs' process-wide singletons would
 * keep the previous test's context; tests clear them first.
 */
public final class Singletons {
    private Singletons() {
    }

    public static void reset() {
        clear("com.quatador.mobile.platform.phoenix.core.AccountManager2", "instance");
        clear("com.quatador.mobile.privacy.ConsentManager", "instance");
        clear("com.quatador.mobile.shadowfax.messaging.PushManager", "instance");
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
