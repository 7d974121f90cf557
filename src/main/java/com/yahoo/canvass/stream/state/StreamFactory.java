/*
 * Stateless Dagger factory, shared through one static instance, that returns a new CanvassState on
 * each get.
 */
package com.yahoo.canvass.stream.state;

import dagger.internal.Factory;

public final class StreamFactory implements Factory<CanvassState> {
    private static final StreamFactory INSTANCE = new StreamFactory();

    public static StreamFactory create() {
        return INSTANCE;
    }

    @Override
    public final CanvassState get() {
        return new CanvassState();
    }
}
