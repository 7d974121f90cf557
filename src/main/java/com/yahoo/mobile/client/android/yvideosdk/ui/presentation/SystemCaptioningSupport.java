/*
 * Bridges the system CaptioningManager to a Listener. A single platform change listener forwards
 * each caption-setting change, converting the style to CaptionStyleCompat. onResume registers it
 * and onPause unregisters it, with a flag making both repeatable. destroy unregisters and drops
 * the listener. Every method tolerates a missing captioning service.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Follows the system caption settings (on/off, locale, style, font scale) while resumed and
 * tells its listener about changes.
 */
public class SystemCaptioningSupport {

    public interface Listener {
        void onEnabledChanged(boolean enabled);

        void onLocaleChanged(Locale locale);

        void onUserStyleChanged(CaptionStyleCompat userStyle);

        void onFontScaleChanged(float fontScale);
    }

    @Nullable
    private final CaptioningManager captioningManager;
    @Nullable
    private Listener listener;
    /**
     * Keeps repeated onResume calls from adding changeListener twice, and keeps onPause from
     * removing a listener that was never added.
     */
    private boolean registered;

    /**
     * Each callback checks listener, which destroy sets to null.
     */
    private final CaptioningManager.CaptioningChangeListener changeListener = new CaptioningManager.CaptioningChangeListener() {
        @Override
        public void onEnabledChanged(boolean enabled) {
            if (listener != null) {
                listener.onEnabledChanged(enabled);
            }
        }

        @Override
        public void onLocaleChanged(@Nullable Locale locale) {
            if (listener != null) {
                listener.onLocaleChanged(locale);
            }
        }

        @Override
        public void onUserStyleChanged(@NonNull CaptioningManager.CaptionStyle userStyle) {
            if (listener != null) {
                listener.onUserStyleChanged(CaptionStyleCompat.createFromCaptionStyle(userStyle));
            }
        }

        @Override
        public void onFontScaleChanged(float fontScale) {
            if (listener != null) {
                listener.onFontScaleChanged(fontScale);
            }
        }
    };

    public SystemCaptioningSupport(Context context, Listener listener) {
        this.captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        this.listener = listener;
    }

    /** Whether the user turned captions on in the system settings. */
    public boolean isEnabled() {
        return captioningManager != null && captioningManager.isEnabled();
    }

    public void onResume() {
        if (captioningManager != null && !registered) {
            captioningManager.addCaptioningChangeListener(changeListener);
            registered = true;
        }
    }

    public void onPause() {
        if (captioningManager != null && registered) {
            captioningManager.removeCaptioningChangeListener(changeListener);
            registered = false;
        }
    }

    /** Stops following the settings; the listener is not told anything more. */
    public void destroy() {
        // Unregisters before clearing the listener. A later onResume would register again, but its
        // callbacks would be dropped.
        onPause();
        listener = null;
    }
}
