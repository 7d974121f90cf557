/*
 * Renders caption cues pushed by the bound player. Binding detaches the caption listener from the
 * previous player, clears the shown cues and attaches to the new player. Each onCaptions callback
 * then hands its cue list to the layout for display.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.CaptionListener;
import com.dratemex.mobile.client.android.player.ui.widget.SystemSubtitleLayout;

import java.util.List;

/**
 * Displays the subtitles received from the bound {@link VdmsPlayer}.
 */
public class SubtitleView extends SystemSubtitleLayout implements PlayerAware {
    private VdmsPlayer player;
    private final CaptionsListener captionsListener = new CaptionsListener();

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(VdmsPlayer player) {
        if (this.player != null) {
            this.player.removeCaptionListener(captionsListener);
        }
        // Clear previous captions.
        setCues(null);
        this.player = player;
        // A null player leaves the view cleared and listening to nothing.
        if (this.player == null) {
            return;
        }
        this.player.addCaptionListener(captionsListener);
    }

    final class CaptionsListener extends CaptionListener.CaptionListenerBroadcaster {
        @Override
        public void onCaptions(List<Cue> captions) {
            // Each callback's list is passed straight through as the cues to display.
            setCues(captions);
        }
    }
}
