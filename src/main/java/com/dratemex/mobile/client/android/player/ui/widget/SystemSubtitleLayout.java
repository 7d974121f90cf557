/*
 * Draws subtitles styled by the system caption settings and hides them unless captions are
 * enabled. The constructor applies the current style and text size once. The monitor's listener
 * reapplies them as the settings change. The monitor is registered while the view is attached to a
 * window and unregistered on detach.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionSettingsMonitor;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyle;

/**
 * A {@link SubtitleLayout} that listens to {@link CaptionSettingsMonitor} and updates its style
 * and text size from the system caption settings. Captions are only drawn while system captions
 * are enabled or the enabled override is set.
 */

public class SystemSubtitleLayout extends SubtitleLayout {

    private CaptionSettingsMonitor captionManager;

    private boolean captionsEnabledOverride;

    public SystemSubtitleLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SystemSubtitleLayout(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.captionManager = new CaptionSettingsMonitor(context, new CaptionSettingsMonitor.Listener.NoOpListener() {
            @Override
            public final void onEnabledChanged2(boolean enabled) {
                // Redraws so that dispatchDraw checks the enabled state again.
                SystemSubtitleLayout.this.invalidate();
            }

            @Override
            public final void onCaptionStyleChanged(CaptionStyle captionStyle) {
                setStyle(captionStyle);
            }

            @Override
            public final void onFontScaleChanged2(float scale) {
                // Text size is a fraction: font scale 1.0 gives 0.0533, and scale 1.5 gives about
                // 0.08.
                setFractionalTextSize(scale * 0.0533F);
            }
        });

        // Applied only when captions are already enabled. Otherwise style and size stay as
        // SubtitleLayout set them until the listener reports a change.
        if (this.captionManager.isEnabled()) {
            // Override values win; without a CaptioningManager fall back to defaults
            setStyle(this.captionManager.registered ? this.captionManager.captionStyle
                    : this.captionManager.captioningManager == null ? CaptionStyle.DEFAULT
                    : CaptionStyle.fromCaptionStyle(this.captionManager.captioningManager.getUserStyle()));
            setFractionalTextSize((this.captionManager.registered ? this.captionManager.fontScale
                    : this.captionManager.captioningManager == null ? 1.0F
                    : this.captionManager.captioningManager.getFontScale()) * 0.0533F);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so a view that is attached again
        // registers again.
        this.captionManager.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.captionManager.unregister();
    }

    public void setCaptionsEnabledOverride(boolean captionsEnabledOverride) {
        this.captionsEnabledOverride = captionsEnabledOverride;
        // Invalidates so that the next dispatchDraw sees the new override.
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Skipping super leaves the child caption views undrawn, while the layout itself is still
        // measured and placed.
        if (this.captionManager.isEnabled() || this.captionsEnabledOverride) {
            super.dispatchDraw(canvas);
        }
    }
}
