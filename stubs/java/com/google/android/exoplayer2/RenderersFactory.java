// Stand-in for ExoPlayer's RenderersFactory (ExoPlayer is not served): builds the renderers of a player.
package com.google.android.exoplayer2;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;

public interface RenderersFactory {
    Renderer[] createRenderers(Handler eventHandler, TextOutput textRendererOutput,
                               MetadataOutput metadataRendererOutput,
                               @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager);
}
