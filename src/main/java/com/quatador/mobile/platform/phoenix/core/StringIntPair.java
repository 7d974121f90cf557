/*
 * A mutable holder pairing a string key with an integer count.
 */
package com.quatador.mobile.platform.phoenix.core;

final class StringIntPair {
    String key = "";
    int count;

    StringIntPair(String k, int c) {
        key = k;
        count = c;
    }
}
