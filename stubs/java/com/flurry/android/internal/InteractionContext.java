// Stand-in for the Flurry ad SDK's InteractionContext (not to be taken from a registry): when and how the user touched an ad.
package com.flurry.android.internal;

public class InteractionContext {
    public final long timestamp;
    public final int type;

    public InteractionContext(long timestamp, int type) {
        this.timestamp = timestamp;
        this.type = type;
    }
}
