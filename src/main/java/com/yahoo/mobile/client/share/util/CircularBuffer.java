package com.yahoo.mobile.client.share.util;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * A byte ring: bytes are put at the tail and read (advanced past) from the head.
 */
public final class CircularBuffer {

    public final byte[] data;
    /** Index of the oldest byte. */
    public int start;
    /** Number of bytes held. */
    public int size;

    public CircularBuffer(final int capacity) {
        data = new byte[capacity];
    }

    /** A copy with its own data, so reading it leaves the source as it is. */
    public CircularBuffer(final CircularBuffer other) {
        data = other.data.clone();
        start = other.start;
        size = other.size;
    }

    public int remaining() {
        return data.length - size;
    }

    /**
     * Consumes count bytes from the head and returns the index where they started.
     */
    public int advance(final int count) {
        if (count > size) {
            throw new BufferUnderflowException();
        }
        final int at = start;
        start = (start + count) % data.length;
        size -= count;
        return at;
    }

    public CircularBuffer skip(final int count) {
        advance(count);
        return this;
    }

    /** Consumes bytes up to and including the first one equal to value. */
    public CircularBuffer skipPast(final byte value) {
        while (size > 0) {
            if (data[advance(1)] == value) {
                break;
            }
        }
        return this;
    }

    public CircularBuffer put(final byte value) {
        if (remaining() < 1) {
            throw new BufferOverflowException();
        }
        data[(start + size) % data.length] = value;
        size++;
        return this;
    }

    public CircularBuffer put(final byte[] bytes) {
        if (remaining() < bytes.length) {
            throw new BufferOverflowException();
        }
        for (byte b : bytes) {
            data[(start + size) % data.length] = b;
            size++;
        }
        return this;
    }
}
