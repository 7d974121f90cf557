/*
 * Dagger factory for CanvassUser: the one shared factory returned by create() builds a fresh
 * CanvassUser on every get() through newInstance().
 */
package com.yahoo.canvass.stream.data.entity.user;

import dagger.internal.Factory;

/**
 * Factory class for CanvassUser object.
 */
public final class CanvassUser_Factory implements Factory<CanvassUser> {
    /**
     * The factory holds no state, so a single eager instance serves every caller.
     */
    private static final CanvassUser_Factory INSTANCE = new CanvassUser_Factory();

    @Override
    public final CanvassUser get() {
        return newInstance();
    }

    public static CanvassUser_Factory create() {
        return INSTANCE;
    }

    public static CanvassUser newInstance() {
        return new CanvassUser();
    }
}
