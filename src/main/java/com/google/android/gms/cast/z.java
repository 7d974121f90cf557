/*
 * Result that carries only a Status. Every other accessor returns null or false, so a caller can
 * read nothing from it but the status.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class z implements a_2.a_3 {
    private final Status a;

    z(final Status status) {
        this.a = status;
    }

    @Override
    public final Status a() {
        return this.a;
    }

    /**
     * The metadata, both strings and the flag are fixed and never come from the status.
     */
    @Override
    public final ApplicationMetadata b() {
        return null;
    }

    @Override
    public final String c() {
        return null;
    }

    @Override
    public final String d() {
        return null;
    }

    @Override
    public final boolean e() {
        return false;
    }
}
