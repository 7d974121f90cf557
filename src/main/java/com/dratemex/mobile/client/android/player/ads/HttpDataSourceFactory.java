/*
 * Builds the player's renderers, changing only how caption renderers are made: when the base
 * factory builds its text renderers, the call goes through appendRenderers, a hook subclasses can
 * override, and unless overridden it adds ExoPlayer's default caption renderers.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.ArrayList;

/**
 * The player's renderers factory. Subclasses choose the caption renderers through
 * {@link #appendRenderers}; by default they are ExoPlayer's own.
 */
public class HttpDataSourceFactory extends DefaultRenderersFactory {

    public HttpDataSourceFactory(Context context,
                                 @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                 int extensionRendererMode) {
        // All three arguments go to the base factory unchanged.
        super(context, drmSessionManager, extensionRendererMode);
    }

    /**
     * Final, so subclasses can change caption renderers only by overriding appendRenderers.
     */
    @Override
    protected final void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
                                            int extensionRendererMode, ArrayList<Renderer> out) {
        appendRenderers(output, outputLooper, out);
    }

    /**
     * Adds the caption renderers to out.
     */
    public void appendRenderers(TextOutput eventHandler, Looper looper, ArrayList<Renderer> out) {
        // An override that neither calls this nor adds its own renderers leaves the player with no
        // caption renderers.
        super.buildTextRenderers(context, eventHandler, looper, extensionRendererMode, out);
    }
}
