/*
 * Keeps the newest log lines in a fixed-size circular byte buffer and turns them back into text.
 * append formats a line and stores an 8-byte big-endian timestamp, the UTF-8 text and a zero
 * terminator, dropping whole oldest entries until the new one fits. readLogs walks a
 * CircularBuffer built from the stored one and decodes each timestamp and its text into one output
 * line. Both methods hold the instance lock while they touch the ring, so an append never lands
 * mid-read.
 */
package com.yahoo.mobile.client.share.logging;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.CircularBuffer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggingFIFOBuffer {

    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);

    private CircularBuffer buffer;
    private TimeFormatter timestampFormatter;

    private LineFormatter lineFormatter;

    public LoggingFIFOBuffer() {
        timestampFormatter = new TimestampFormatter();
        lineFormatter = new LogLineFormatter();
        buffer = new CircularBuffer(256 * 1024);
    }

    public LoggingFIFOBuffer(@IntRange(from = 0) int size) {
        timestampFormatter = new TimestampFormatter();
        lineFormatter = new LogLineFormatter();
        // Clamps the capacity: 500 becomes 262144, 2000000 becomes 1048576, and 250000 is kept.
        if (size < 1024) {
            size = 256 * 1024; // default 256k
        } else if (size >= 1024 * 1024) {
            size = 1024 * 1024; // max 1M
        }
        buffer = new CircularBuffer(size);
    }

    public final void append(@IntRange(from = 0) final long timestamp, final char level,
                              @NonNull final String tag, @NonNull final String message) {
        // Formatted on the caller's thread, so the thread id and name in the line belong to the
        // logging thread.
        final String line = lineFormatter.format(level, tag, message);

        final byte[] timestampBytes = encodeTimestamp(timestamp);
        // Caps the text so one entry never exceeds capacity: with 262144 bytes, at most 262135
        // bytes of text fit beside the 8-byte timestamp and the terminator.
        final byte[] bytes = truncateUtf8(line, buffer.data.length - timestampBytes.length - 1);

        final int required = timestampBytes.length + bytes.length + 1;

        synchronized (this) {
            // Drop the oldest entries: a timestamp followed by zero-terminated text
            while (buffer.remaining() < required) {
                // Each pass skips the 8 timestamp bytes and then everything through the next zero
                // byte, which is one whole entry.
                buffer.skip(timestampBytes.length).skipPast((byte) 0);
            }

            buffer.put(timestampBytes).put(bytes).put((byte) 0);
        }
    }

    @NonNull
    public String readLogs() {
        final StringBuilder builder = new StringBuilder((int) (buffer.data.length * 1.2));

        final byte[] timestampBytes = new byte[8]; // 8 = Long.SIZE / 8

        // A 1024-byte chunk decodes to at most 1024 chars, since no UTF-8 sequence yields more
        // chars than bytes, so characters never overflows.
        final CharBuffer characters = CharBuffer.allocate(1024);
        final ByteBuffer bytes = ByteBuffer.allocate(1024);

        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);

        synchronized (this) {
            // Iteration advances this local CircularBuffer, not the field.
            final CircularBuffer buffer = new CircularBuffer(this.buffer);
            while (buffer.size > 0) {
                final int length = timestampBytes.length;
                if (length < 0) {
                    throw new IndexOutOfBoundsException();
                }
                if (buffer.size < length) {
                    throw new BufferUnderflowException();
                }
                // start is the index in data of the first timestamp byte.
                final int start = buffer.advance(length);
                final int tail = buffer.data.length - start;
                // With capacity 1024 and start 1020, tail is 4, so bytes 1020 to 1023 and then 0
                // to 3 form the timestamp.
                if (tail >= length) {
                    System.arraycopy(buffer.data, start, timestampBytes, 0, length);
                } else {
                    // The timestamp wraps around the end of the ring
                    System.arraycopy(buffer.data, start, timestampBytes, 0, tail);
                    System.arraycopy(buffer.data, 0, timestampBytes, tail, length - tail);
                }

                builder.append(timestampFormatter.formatTimestamp(decodeTimestamp(timestampBytes)));
                builder.append(" ");

                boolean endOfInput = false;
                while (!endOfInput) {
                    // Copies text bytes one at a time until the zero terminator or until the
                    // 1024-byte chunk is full.
                    while (bytes.remaining() > 0) {
                        if (buffer.size <= 0) {
                            // An entry with no terminator before the data ends is an error.
                            throw new BufferUnderflowException();
                        }
                        final byte b = buffer.data[buffer.advance(1)];
                        if (b != 0) {
                            bytes.put(b);
                        } else {
                            endOfInput = true;
                            break;
                        }
                    }

                    bytes.flip();

                    // With endOfInput false, an incomplete multi-byte sequence at the chunk's end
                    // stays in bytes, and compact keeps it in front of the next chunk.
                    decoder.decode(bytes, characters, endOfInput);

                    characters.flip();
                    builder.append(characters);
                    characters.clear();

                    bytes.compact();
                }

                // flush and reset finish this entry's decoding so the next entry starts fresh.
                decoder.flush(characters);

                characters.flip();
                builder.append(characters);
                builder.append("\n");

                characters.clear();

                bytes.clear();

                decoder.reset();
            }
        }

        return builder.toString();
    }

    @NonNull
    private static byte[] truncateUtf8(@NonNull String s,
                                       @IntRange(from = 0) final int maxByteCount) {
        // Each char needs at least one UTF-8 byte, so cutting to maxByteCount chars loses nothing
        // that could have fit.
        if (s.length() > maxByteCount) { // String is definitely longer than the max byte count
            s = s.substring(0, maxByteCount);
        }

        final byte[] x = s.getBytes(StandardCharsets.UTF_8);
        if (x.length <= maxByteCount) {
            return x;
        }

        // Step back over continuation bytes (10xxxxxx) so no character is split
        int i = maxByteCount;
        // x[i] is the first byte past the limit, and stepping back over continuation bytes lands
        // on the start of the character that would straddle it: "ab€" with limit 3 (61 62 E2 82
        // AC) stops at i = 2 and keeps "ab".
        while (i > 0 && ((x[i] & 0xc0) == 0x80)) {
            --i;
        }

        final byte[] y = new byte[i];
        System.arraycopy(x, 0, y, 0, i);
        return y;
    }

    @NonNull
    private static byte[] encodeTimestamp(@IntRange(from = 0) long timestamp) {
        // Writes the long big-endian, most significant byte first: 258 becomes 00 00 00 00 00 00
        // 01 02.
        final byte[] timestampBytes = new byte[8]; // 8 = Long.SIZE / 8

        for (int i = 7; i > 0; i--) {
            timestampBytes[i] = (byte) timestamp;
            timestamp >>>= 8;
        }

        timestampBytes[0] = (byte) timestamp;

        return timestampBytes;
    }

    @IntRange(from = 0)
    private static long decodeTimestamp(@NonNull final byte[] timestampBytes) {
        long timestamp = 0;

        for (int i = 0; i < 8; i++) {
            timestamp = (timestamp << 8) | (0xff & timestampBytes[i]); // no sign extension from the byte
        }

        return timestamp;
    }

    interface LineFormatter {
        @NonNull
        String format(char level, @NonNull String tag, @NonNull String message);
    }

    interface TimeFormatter {
        @NonNull
        String formatTimestamp(@IntRange(from = 0) long timestamp);
    }

    /**
     * Uses the shared US-locale dateFormat and locks it because SimpleDateFormat is not
     * thread-safe.
     */
    final class TimestampFormatter implements TimeFormatter {
        @NonNull
        @Override
        public final String formatTimestamp(@IntRange(from = 0) final long timestamp) {
            synchronized (LoggingFIFOBuffer.dateFormat) {
                return LoggingFIFOBuffer.dateFormat.format(new Date(timestamp));
            }
        }
    }

    /**
     * Builds lines like "[ 1/main -- 4242 ] W/Net: timeout": thread id and name, process id, level
     * char, tag and message.
     */
    final class LogLineFormatter implements LineFormatter {
        @NonNull
        @Override
        public final String format(final char level, @NonNull final String tag,
                                   @NonNull final String message) {
            final StringBuilder builder = new StringBuilder(1024);
            builder.append("[ ");
            builder.append(Thread.currentThread().getId());
            builder.append("/");
            builder.append(Thread.currentThread().getName());
            builder.append(" -- ");
            builder.append(android.os.Process.myPid());
            builder.append(" ] ");
            builder.append(level);
            builder.append("/");
            builder.append(tag);
            builder.append(": ");
            builder.append(message);
            return builder.toString();
        }
    }

}
