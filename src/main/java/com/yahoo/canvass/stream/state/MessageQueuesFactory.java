/*
 * Stateless Dagger factory, shared through one static instance, that returns a new MessageQueues
 * object every time get is called.
 */
package com.yahoo.canvass.stream.state;

import dagger.internal.Factory;

public final class MessageQueuesFactory implements Factory<MessageQueues> {
    private static final MessageQueuesFactory INSTANCE = new MessageQueuesFactory();

    public static MessageQueuesFactory create() {
        return INSTANCE;
    }

    @Override
    public final MessageQueues get() {
        return new MessageQueues();
    }
}
