/*
 * Stateless Dagger factory, shared through one static instance, that returns a new ReplyCache on
 * each get.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class ReplyCacheFactory implements Factory<ReplyCache> {
    private static final ReplyCacheFactory INSTANCE = new ReplyCacheFactory();

    public static ReplyCacheFactory create() {
        return INSTANCE;
    }

    @Override
    public final ReplyCache get() {
        return new ReplyCache();
    }
}
