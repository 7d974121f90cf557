package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/*
     Fowler/Noll/Vo (FNV) hash algorithm
 */
final class FnvHasher {
    // Starting value: FNV offset basis
    private static final long SEED = 0xcbf29ce484222325L;

    // Multiplier: FNV prime
    private static final long MULTIPLIER = 0x100000001b3L;

    /**
     * This is 64-bit FNV-1a: each UTF-16 char is XORed in, then multiplied, and the product wraps
     * on overflow. The result is always 16 lowercase hex digits, and an empty string returns the
     * seed, "cbf29ce484222325".
     */
    static String hash(@NonNull String source) {
        long h = SEED;

        for (int i = 0; i < source.length(); i++) {
            h ^= source.charAt(i);
            h *= MULTIPLIER;
        }

        return String.format("%016x", h & 0xffffFFFFffffFFFFL);
    }
}
