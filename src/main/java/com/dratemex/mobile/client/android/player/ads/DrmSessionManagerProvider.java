/*
 * Implements DrmSessionManager by delegating to a DefaultDrmSessionManager built from the values
 * captured in the constructor. The delegate is backed by FrameworkMediaDrm for uuid and an
 * HttpMediaDrmCallback pointed at licenseUrl. The other constructor values are passed straight
 * through to it. Construction is retried on every canAcquireSession or acquireSession call until
 * it succeeds, and once built the same instance serves all later calls.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dratemex.mobile.client.android.player.ExoVideoPlayer;

import java.util.Map;
import java.util.UUID;

/**
 * Builds the wrapped session manager only when canAcquireSession or acquireSession first needs it.
 * Until then, releaseSession and b() do nothing.
 */
public class DrmSessionManagerProvider<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

    private static final String TAG = "j";

    private final UUID uuid;
    private final Handler handler;
    private final ExoVideoPlayer player;
    private final boolean multiSessionEnabled;
    private final int errorRetryLimit;
    private final boolean playClearContent;
    private final String licenseUrl;
    private final HttpDataSource.Factory httpDataSourceFactory;
    private final Map<String, String> keyRequestProperties;
    /**
     * Null until built, and left null after a failed build.
     */
    private DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

    public DrmSessionManagerProvider(UUID uuid,
                                     Handler handler,
                                     ExoVideoPlayer player,
                                     boolean multiSessionEnabled,
                                     int errorRetryLimit,
                                     boolean playClearContent,
                                     String licenseUrl,
                                     HttpDataSource.Factory httpDataSourceFactory,
                                     Map<String, String> keyRequestProperties) {
        this.uuid = uuid;
        this.handler = handler;
        this.player = player;
        this.multiSessionEnabled = multiSessionEnabled;
        this.errorRetryLimit = errorRetryLimit;
        this.playClearContent = playClearContent;
        this.licenseUrl = licenseUrl;
        this.httpDataSourceFactory = httpDataSourceFactory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @Override
    public final boolean canAcquireSession(DrmInitData drmInitData) {

        // A failed build yields false rather than an exception.
        if (drmSessionManager == null) {
            initDrmManager();
        }
        if (drmSessionManager == null) {
            return false;
        }

        return drmSessionManager.canAcquireSession(drmInitData);
    }

    @Override
    public final DrmSession acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        // Builds on demand if canAcquireSession hasn't already done so, then delegates.
        if (drmSessionManager == null) {
            initDrmManager();
        }
        return drmSessionManager.acquireSession(playbackLooper, drmInitData);
    }

    @Override
    public final void releaseSession(DrmSession session) {
        // Sessions handed out here only come from the built manager, so with none built there is
        // nothing to release.
        if (drmSessionManager != null) {
            drmSessionManager.releaseSession(session);
        }
    }

    @Override
    public final void b() {
        if (drmSessionManager != null) {
            drmSessionManager.b();
        }
    }

    /**
     * On UnsupportedDrmException the failure is only logged and the field stays null, so the next a(...) call tries to
     * build it again.
     */
    private void initDrmManager() {
        try {
            // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device doesn't
            // support the scheme named by uuid; that is the only checked failure caught below.
            drmSessionManager = new DefaultDrmSessionManager<>(
                            uuid,
                            FrameworkMediaDrm.newInstance(uuid),

                            createHttpDrmCallback(),
                            null,
                            handler,
                            player,
                            multiSessionEnabled,
                            errorRetryLimit,
                            playClearContent);

        } catch (UnsupportedDrmException e) {
            // Logged at error level; callers see the failure only as the manager still being null.
            Log.e(TAG, "Unable to initialize drm manager", e);
        }
    }

    @NonNull
    private HttpMediaDrmCallback createHttpDrmCallback() {
        // The callback targets licenseUrl through the given factory. Every keyRequestProperties
        // entry is copied into the callback's key request properties. A null map adds nothing.
        HttpMediaDrmCallback callback =
                new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory);

        if (keyRequestProperties != null) {
            for (Map.Entry<String, String> entiry :
                    keyRequestProperties.entrySet()) {
                String key = entiry.getKey();
                String val = entiry.getValue();
                // Each entry is checked for null and put under the callback's own lock.
                callback.setKeyRequestProperty(key, val);
            }
        }
        return callback;
    }
}
