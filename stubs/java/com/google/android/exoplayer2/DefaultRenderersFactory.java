// Stand-in for ExoPlayer's DefaultRenderersFactory (ExoPlayer is not served): a video, an audio and the text renderers; the video and audio ones render nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;

import java.util.ArrayList;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    protected final Context context;
    @Nullable
    protected final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    protected final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, TextOutput textRendererOutput,
                                      MetadataOutput metadataRendererOutput,
                                      @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // Unlike ExoPlayer's factory, which builds MediaCodec video and audio renderers plus
        // metadata and other renderers, this stub adds two silent renderers and a text renderer,
        // and ignores the metadata output, the DRM manager and the extension mode.
        ArrayList<Renderer> renderers = new ArrayList<>();
        renderers.add(new SilentRenderer(C.TRACK_TYPE_VIDEO));
        renderers.add(new SilentRenderer(C.TRACK_TYPE_AUDIO));
        buildTextRenderers(context, textRendererOutput, eventHandler.getLooper(), extensionRendererMode, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper,
                                      int extensionRendererMode, ArrayList<Renderer> out) {
        out.add(new TextRenderer(output, outputLooper));
    }

    /** A renderer of one track type that outputs nothing and is always ready. */
    static final class SilentRenderer implements Renderer {
        private final int trackType;

        SilentRenderer(int trackType) {
            this.trackType = trackType;
        }

        @Override
        public int getTrackType() {
            return trackType;
        }

        @Override
        public void render(long positionUs, long elapsedRealtimeUs) {
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isEnded() {
            return true;
        }
    }
}
