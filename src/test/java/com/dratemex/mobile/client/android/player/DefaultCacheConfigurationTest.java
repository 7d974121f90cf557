/*
 * Checks that the cache configuration factory turns a key string of the form
 * "DefaultCacheConfiguration#<directory>#<number>#<number>" into a transform, and returns null for
 * an empty key or a key with another leading name. The transform wraps an in-memory upstream
 * source that counts its opens. Reading the same URI twice gives the same playlist text both times
 * while the upstream is opened only once, so the second read is served by the cache.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultCacheConfigurationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Incremented by each upstream open; the final assertion expects exactly 1 after two reads.
     */
    private int upstreamOpens;

    private final DataSource upstream = new DataSource() {
        private final byte[] body = "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        private int pos;

        @Override
        public void addTransferListener(TransferListener transferListener) {
        }

        @Override
        public long open(DataSpec dataSpec) {
            upstreamOpens++;
            // Rewinds on every open, so any open replays the whole body from its first byte.
            pos = 0;
            return body.length;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            // -1 is the DataSource end-of-input result, which ends the loop in readAll.
            if (pos == body.length) {
                return -1;
            }
            // Bounded by what is left; the 23-byte body read with a 4-byte buffer gives five reads
            // of 4, one read of 3, and then -1.
            int n = Math.min(length, body.length - pos);
            System.arraycopy(body, pos, buffer, offset, n);
            pos += n;
            return n;
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public void close() {
        }
    };

    /**
     * Opens, drains and closes a source in 4-byte steps, so reads are split across several calls;
     * the collected bytes are decoded as UTF-8.
     */
    private static String readAll(DataSource source, Uri uri) throws IOException {
        source.open(new DataSpec(uri));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4];
        int n;
        while ((n = source.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, n);
        }
        source.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aKeyOfThisFactoryGivesACacheThatServesTheSecondReadItself() throws IOException {
        DefaultCacheConfiguration.DefaultCacheConfigurationFactory factory =
                new DefaultCacheConfiguration.DefaultCacheConfigurationFactory();
        // An empty key and a key whose first field names another cache both give null and not a
        // transform.
        assertNull(factory.create(""));
        assertNull(factory.create("OtherCache#/tmp#100#10"));

        VideoCache.CacheTransform transform = factory.create(
                "DefaultCacheConfiguration#" + folder.getRoot() + "#1000000#100000");
        Uri uri = Uri.parse("https://video-api.example/v1/video/media/ep1.m3u8");
        assertEquals("#EXTM3U\n#EXT-X-ENDLIST\n", readAll(transform.transform(upstream), uri));
        // A second transform of the same upstream; the text matches, but the open count below
        // shows the cache answered it.
        assertEquals("#EXTM3U\n#EXT-X-ENDLIST\n", readAll(transform.transform(upstream), uri));
        assertEquals(1, upstreamOpens);
    }
}
