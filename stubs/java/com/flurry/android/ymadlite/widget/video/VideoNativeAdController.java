// Stand-in for the Flurry ad SDK's VideoNativeAdController (not to be taken from a registry): a video ad player with no media engine. It shows the pre-play overlay in the container, reports the video as loaded with its size, and while playing advances the position every 250 ms to the end (looping when auto-loop is on), telling the playback listener.
package com.flurry.android.ymadlite.widget.video;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoLoadListener;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoPlaybackListener;
import com.flurry.android.ymadlite.widget.video.overlay.VideoAdOverlay;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;

public class VideoNativeAdController {

    private static final long TICK_MS = 250;
    private static final long DEFAULT_DURATION_MS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private YahooNativeAdUnit adUnit;
    private ViewGroup adView;
    private FrameLayout videoView;
    private boolean audioEnabled;
    private boolean autoLoop;
    private boolean autoPlay;
    private boolean audioIconVisible;
    private boolean fullScreenEnabled;
    private boolean fullScreenIconVisible;
    private boolean fullScreenSplitViewEnabled;
    private boolean muted;
    private boolean playing;
    private long positionMs;
    private VideoOverlayProvider overlayProvider;
    private String replayText;
    private String errorText;
    private String actionText;
    private OnVideoLoadListener loadListener;
    private OnVideoPlaybackListener playbackListener;

    /**
     * No video is decoded or drawn in this stub. Playback is only this timer, which moves the
     * position ahead by 250 ms on the main thread until the duration is reached. The SDK's
     * controller instead plays the ad's video.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long duration = durationMs();
            positionMs = Math.min(duration, positionMs + TICK_MS);
            if (playbackListener != null) {
                playbackListener.onVideoPlayback(positionMs, duration);
            }
            if (positionMs >= duration) {
                if (autoLoop) {
                    positionMs = 0;
                } else {
                    playing = false;
                    showOverlay(overlayProvider == null ? null : overlayProvider.getPostPlayOverlay(), replayText);
                    return;
                }
            }
            main.postDelayed(this, TICK_MS);
        }
    };

    public VideoNativeAdController setNativeVideoAd(YahooNativeAdUnit unit, ViewGroup adView) {
        this.adUnit = unit;
        this.adView = adView;
        return this;
    }

    public VideoNativeAdController setAudioEnabled(boolean enabled) { audioEnabled = enabled; muted = !enabled; return this; }
    public VideoNativeAdController setAutoLoopEnabled(boolean enabled) { autoLoop = enabled; return this; }
    public VideoNativeAdController setAutoPlayEnabled(boolean enabled) { autoPlay = enabled; return this; }
    public VideoNativeAdController setAudioIconVisible(boolean visible) { audioIconVisible = visible; return this; }
    public VideoNativeAdController setFullScreenEnabled(boolean enabled) { fullScreenEnabled = enabled; return this; }
    public VideoNativeAdController setFullScreenIconVisible(boolean visible) { fullScreenIconVisible = visible; return this; }
    public VideoNativeAdController setFullScreenSplitViewEnabled(boolean enabled) { fullScreenSplitViewEnabled = enabled; return this; }
    public VideoNativeAdController setOverlayProvider(VideoOverlayProvider provider) { overlayProvider = provider; return this; }
    public VideoNativeAdController setOnVideoLoadListener(OnVideoLoadListener listener) { loadListener = listener; return this; }
    public VideoNativeAdController setOnVideoPlaybackListener(OnVideoPlaybackListener listener) { playbackListener = listener; return this; }

    /** Overlays with plain texts: replay after play, the error text on error, the action text. */
    public VideoNativeAdController setDefaultOverlayProvider(String replayText, String errorText, String actionText) {
        this.replayText = replayText;
        this.errorText = errorText;
        this.actionText = actionText;
        return this;
    }

    /** Puts the video view into the container, reports it loaded, and plays when auto-play is on. */
    public void loadVideoAdView(ViewGroup container, int position) {
        videoView = new FrameLayout(container.getContext());
        container.removeAllViews();
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        positionMs = 0;
        showOverlay(overlayProvider == null ? null : overlayProvider.getPrePlayOverlay(), actionText);
        YahooNativeAdUnit.VideoSection video = adUnit == null ? null : adUnit.getVideoSection();
        if (video == null) {
            showOverlay(overlayProvider == null ? null : overlayProvider.getErrorOverlay(), errorText);
            return;
        }
        if (loadListener != null) {
            loadListener.onVideoLoaded(video.getWidth(), video.getHeight());
        }
        if (autoPlay) {
            play();
        }
    }

    private void showOverlay(VideoAdOverlay overlay, String text) {
        if (videoView == null) {
            return;
        }
        videoView.removeAllViews();
        if (overlay != null) {
            overlay.inflateIn(videoView);
        } else if (text != null) {
            TextView label = new TextView(videoView.getContext());
            label.setText(text);
            videoView.addView(label);
        }
    }

    private long durationMs() {
        YahooNativeAdUnit.VideoSection video = adUnit == null ? null : adUnit.getVideoSection();
        return video == null || video.getDurationMs() <= 0 ? DEFAULT_DURATION_MS : video.getDurationMs();
    }

    public boolean play() {
        if (videoView == null || playing) {
            return false;
        }
        if (positionMs >= durationMs()) {
            positionMs = 0;
        }
        playing = true;
        main.postDelayed(tick, TICK_MS);
        return true;
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPositionMs() {
        return positionMs;
    }

    /**
     * Muting only sets the flag in this stub, since it plays no sound.
     */
    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void destroy() {
        pause();
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView = null;
    }
}
