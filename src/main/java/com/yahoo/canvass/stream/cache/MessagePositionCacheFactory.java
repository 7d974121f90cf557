/*
 * Stateless Dagger factory, shared through one static instance, whose get builds a new
 * MessagePositionCache on each call rather than reusing one.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class MessagePositionCacheFactory implements Factory<MessagePositionCache> {
    private static final MessagePositionCacheFactory INSTANCE = new MessagePositionCacheFactory();

    public static MessagePositionCacheFactory create() {
        return INSTANCE;
    }

    @Override
    public final MessagePositionCache get() {
        return new MessagePositionCache();
    }
}
