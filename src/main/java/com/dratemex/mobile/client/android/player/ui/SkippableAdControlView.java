/*
 * Shows a skip-ad control driven by the bound player's play-time ticks. Every tick first hides the
 * view and clears its click listener, then reads the current break's interaction config. With a
 * positive skip offset, it shows a countdown until the offset is reached. After that it shows a
 * skip label with an icon, and a click calls skipAdGroup. Without a break, a config or a positive
 * offset, it stays hidden.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.StallListener;

import java.util.concurrent.TimeUnit;

/**
 * Provides a skip button to allow user to skip ads during ad break
 */
public class SkippableAdControlView extends AppCompatTextView implements PlayerAware {

    private VdmsPlayer player;
    private StallListener playTimeListener = new StallListener.StallListenerBroadcaster() {
        @Override
        public void onPlayTimeChanged(long currentPos, long duration) {
            setVisibility(View.GONE);
            setOnClickListener(null);
            // A tick at or past the end leaves the control hidden and unclickable.
            if (duration <= currentPos) {
                return;
            }
            BreakItem currentBreak = player.getCurrentBreak();
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (currentBreak != null && currentBreak.getConfig() != null) {
                InteractionConfig config = currentBreak.getConfig();
                // The offset is in seconds and is scaled to milliseconds to compare with
                // currentPos.
                long skipOffsetMillis = (long) (config.getAllowSkipOffset() * 1000);
                float allowSkipOffset = config.getAllowSkipOffset();

                if (allowSkipOffset > 0) {
                    if (currentPos < skipOffsetMillis) {
                        // Seconds are rounded down and one is added, so the countdown never reads
                        // 0 before the button appears: with an offset of 5 s at 3200 ms, 1800 ms
                        // remain, shown as 2.
                        long timeLeft = TimeUnit.MILLISECONDS.toSeconds(skipOffsetMillis - currentPos) + 1L;
                        setText(getResources().getString(R.string.vdms_skip_ad_in,
                                timeLeft));
                        setVisibility(View.VISIBLE);
                    } else {
                        setText(R.string.vdms_skip_ad);
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_skip_next, 0);
                        setVisibility(View.VISIBLE);
                        setOnClickListener(new OnClickListener() {
                            @Override public void onClick(View v) {
                                player.skipAdGroup();
                            }
                        });
                    }
                }
            }
        }
    };

    public SkippableAdControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SkippableAdControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void bind(@Nullable VdmsPlayer player) {
        setBackgroundColor(getResources().getColor(R.color.vdms_play_orb_color));
        setTextColor(getResources().getColor(R.color.skip_ad_text_color));
        if (this.player != null) {
            this.player.removeStallListener(playTimeListener);
        }
        // Starts hidden and blank until the next tick from the new player decides what to show.
        setVisibility(View.GONE);
        setText("");
        this.player = player;
        if (this.player != null) {
            this.player.addStallListener(playTimeListener);
        }
    }

}
