package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.g.ac;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.u;
import com.dratemex.adaptive.selection.SelectionListener;
import com.dratemex.adaptive.selection.SelectionState;

import java.io.IOException;
import java.util.List;

/**
 * Listener for player, source, renderer and DRM events. Logs DRM key and session events; all other
 * callbacks do nothing.
 */
public class PlayerEventListener implements com.google.android.exoplayer2.b.g_2, com.google.android.exoplayer2.drm.c_2,
                                            com.google.android.exoplayer2.f.k.a_2, ac, com.google.android.exoplayer2.g.d_2.a_2,
                                            com.google.android.exoplayer2.metadata.d_2, com.google.android.exoplayer2.source.b_2,
                                            com.google.android.exoplayer2.source.s, u.a_2, com.google.android.exoplayer2.video.f_2,
                                            com.google.android.exoplayer2.video.g_2, SelectionListener {

    /**
     * Shared by every log call here; it is fixed text, not derived from the class name.
     */
    private static final String TAG = "com.dratemex.mobile.client.android.player.e";

    @Override
    public void e() {
        Log.i(TAG, "onDrmKeysLoaded");
    }

    /**
     * Final, so subclasses cannot change it. Expects a non-null exception; a null message is
     * logged as "null".
     */
    @Override
    public final void a(Exception e) {
        Log.i(TAG, "onDrmSessionManagerError " + e.getMessage());
    }

    @Override
    public void L_() {
        Log.i(TAG, "onDrmKeysRestored");
    }

    /**
     * No-op. Several callbacks below are final, so subclasses can only hook the non-final ones.
     */
    @Override
    public void K_() {
    }

    @Override
    public void M_() {
    }

    @Override
    public void a() {
    }

    @Override
    public final void a(int value) {
    }

    @Override
    public final void a(int firstValue, int secondValue) {
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void a(int count, long elapsedMs) {
    }

    @Override
    public final void a(int bufferSize, long bufferedDurationUs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public final void a(int windowIndex, com.google.android.exoplayer2.source.r.a_2 mediaPeriodId) {
    }

    @Override
    public final void a(int windowIndex, @Nullable com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                        com.google.android.exoplayer2.source.s.b_2 loadEventInfo,
                        com.google.android.exoplayer2.source.s.c_2 mediaLoadData) {
    }

    @Override
    public void a(int windowIndex, @Nullable com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                  com.google.android.exoplayer2.source.s.b_2 loadEventInfo,
                  com.google.android.exoplayer2.source.s.c_2 mediaLoadData,
                  IOException error, boolean wasCanceled) {
    }

    @Override
    public final void a(int windowIndex, com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                        com.google.android.exoplayer2.source.s.c_2 mediaLoadData) {
    }

    @Override
    public void a(Uri uri, long elapsedMs, long loadDurationMs) {
    }

    @Override
    public final void a(Surface surface) {
    }

    @Override
    public final void a(Format format) {
    }

    @Override
    public void a(com.google.android.exoplayer2.ac timeline, Object manifest, int reason) {
    }

    @Override
    public final void a(com.google.android.exoplayer2.c.d_2 counters) {
    }

    @Override
    public void a(com.google.android.exoplayer2.g_2 exception) {
    }

    @Override
    public void a(Metadata metadata) {
    }

    @Override
    public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.f_2 trackSelections) {
    }

    @Override
    public final void a(com.google.android.exoplayer2.t playbackParameters) {
    }

    @Override
    public void onSelectionChanged(SelectionState state) {
    }

    @Override
    public void a(String value) {
    }

    @Override
    public final void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void a(List<com.google.android.exoplayer2.f.a_2> cues) {
    }

    @Override
    public void a(boolean isLoading) {
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void a_(int value) {
    }

    @Override
    public void b(int repeatMode) {
    }

    @Override
    public void b(int sampleElapsedMs, long sampleBytes, long bitrateEstimate) {
    }

    @Override
    public final void b(int windowIndex, com.google.android.exoplayer2.source.r.a_2 mediaPeriodId) {
    }

    @Override
    public final void b(int windowIndex, @Nullable com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                        com.google.android.exoplayer2.source.s.b_2 loadEventInfo,
                        com.google.android.exoplayer2.source.s.c_2 mediaLoadData) {
    }

    @Override
    public void b(int windowIndex, @Nullable com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                  com.google.android.exoplayer2.source.s.c_2 mediaLoadData) {
    }

    @Override
    public final void b(Format format) {
    }

    @Override
    public final void b(com.google.android.exoplayer2.c.d_2 counters) {
    }

    @Override
    public final void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void b(boolean enabled) {
    }

    @Override
    public void c() {
    }

    @Override
    public final void c(int windowIndex, com.google.android.exoplayer2.source.r.a_2 mediaPeriodId) {
    }

    @Override
    public final void c(int windowIndex, @Nullable com.google.android.exoplayer2.source.r.a_2 mediaPeriodId,
                        com.google.android.exoplayer2.source.s.b_2 loadEventInfo,
                        com.google.android.exoplayer2.source.s.c_2 mediaLoadData) {
    }

    @Override
    public final void c(com.google.android.exoplayer2.c.d_2 counters) {
    }

    @Override
    public final void c_() {
    }

    @Override
    public final void d(com.google.android.exoplayer2.c.d_2 counters) {
    }
}
