package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.d_2;
import com.google.android.exoplayer2.drm.e_2;
import com.google.android.exoplayer2.drm.f_2;
import com.google.android.exoplayer2.drm.h_2;
import com.google.android.exoplayer2.drm.j;
import com.google.android.exoplayer2.drm.k;
import com.google.android.exoplayer2.drm.l;
import com.google.android.exoplayer2.drm.o;
import com.dratemex.mobile.client.android.player.ExoVideoPlayer;

import java.util.Map;
import java.util.UUID;

/**
 * Builds the wrapped session manager only when one of the two a(...) overloads taking DrmInitData
 * first needs it. Until then, a(e_2) and b() do nothing.
 */
public class DrmSessionManagerProvider<T extends h_2> implements f_2<T> {

    private static final String TAG = "j";

    private final UUID uuid;
    private final Handler handler;
    private final ExoVideoPlayer player;
    private final boolean multiSessionEnabled;
    private final int errorRetryLimit;
    private final boolean playClearContent;
    private final String licenseUrl;
    private final com.google.android.exoplayer2.g.t.a_2 httpDataSourceFactory;
    private final Map<String, String> keyRequestProperties;
    private d_2<j> drmSessionManager = null;

    public DrmSessionManagerProvider(UUID uuid,
                                     Handler handler,
                                     ExoVideoPlayer player,
                                     boolean multiSessionEnabled,
                                     int errorRetryLimit,
                                     boolean playClearContent,
                                     String licenseUrl,
                                     com.google.android.exoplayer2.g.t.a_2 httpDataSourceFactory,
                                     Map<String, String> keyRequestProperties) {
        this.uuid = uuid;
        this.handler = handler;
        this.player = player;
        this.multiSessionEnabled = true;
        this.errorRetryLimit = 3;
        this.playClearContent = playClearContent;
        this.licenseUrl = licenseUrl;
        this.httpDataSourceFactory = httpDataSourceFactory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @Override
    public final boolean a(DrmInitData drmInitData) {

        // Built lazily and then shared by both overloads.
        if (drmSessionManager == null) {
            initDrmManager();
        }

        return drmSessionManager.a(drmInitData);
    }

    @Override
    public final e_2 a(Looper playbackLooper, DrmInitData drmInitData) {
        if (drmSessionManager == null) {
            initDrmManager();
        }
        return drmSessionManager.a(playbackLooper, drmInitData);
    }

    @Override
    public final void a(e_2 session) {
        // If no manager was ever built, there is nothing to pass the call on to.
        if (drmSessionManager != null) {
            drmSessionManager.a(session);
        }
    }

    @Override
    public final void b() {
        if (drmSessionManager != null) {
            drmSessionManager.b();
        }
    }

    /**
     * On o the failure is only logged and the field stays null, so the next a(...) call tries to
     * build it again.
     */
    private void initDrmManager() {
        try {
            drmSessionManager = new d_2<>(
                            uuid,
                            k.a(uuid),

                            createHttpDrmCallback(),
                            null,
                            handler,
                            player,
                            multiSessionEnabled,
                            errorRetryLimit,
                            playClearContent);

        } catch (o e) {
            Log.e(TAG, "Unable to initialize drm manager", e);
        }
    }

    @NonNull
    private l createHttpDrmCallback() {
        // The callback targets licenseUrl through the given factory. Every keyRequestProperties
        // entry is copied into callback.a. A null map adds nothing.
        l callback =
                new l(licenseUrl, httpDataSourceFactory);

        if (keyRequestProperties != null) {
            for (Map.Entry<String, String> entiry :
                    keyRequestProperties.entrySet()) {
                String key = entiry.getKey();
                String val = entiry.getValue();
                com.google.android.exoplayer2.h.a_2.a(key);
                com.google.android.exoplayer2.h.a_2.a(val);
                // Each entry is put while holding callback.a's own lock.
                synchronized (callback.a) {
                    callback.a.put(key, val);
                }
            }
        }
        return callback;
    }
}
