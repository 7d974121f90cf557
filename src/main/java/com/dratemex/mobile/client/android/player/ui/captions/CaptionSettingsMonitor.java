/*
 * Mirrors the system captioning preferences (enabled flag, font scale, locale and style) in fields
 * and forwards only real changes to a Listener. The constructor reads the current values when the
 * captioning service exists. register attaches the inner change listener and replays the current
 * values through it, so the Listener hears only values that differ from the cached ones;
 * unregister detaches it. The registered flag stops both calls from repeating, and isEnabled uses
 * the cached flag only while registered.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class CaptionSettingsMonitor {
    /**
     * Each callback gets the new value after the matching field has been updated.
     */
    public interface Listener {
        void onFontScaleChanged2(float fontScale);

        void onCaptionStyleChanged(CaptionStyle captionStyle);
        void onLocaleChanged2(Locale locale);
        void onEnabledChanged2(boolean enabled);

        /**
         * Empty implementation for callers that need a listener but ignore every event.
         */
        class NoOpListener implements  CaptionSettingsMonitor.Listener {
            @Override
            public void onFontScaleChanged2(float fontScale) { }
            @Override
            public void onCaptionStyleChanged(CaptionStyle captionStyle)  { }
            @Override
            public void onLocaleChanged2(Locale locale) { }
            @Override
            public void onEnabledChanged2(boolean enabled)  { }
        }
    }

    /**
     * For receiving user changed captioning settings
     */
    private final CaptioningManager.CaptioningChangeListener changeListener;

    /**
     * The user's preferred captions state
     */
    boolean enabled;

    /**
     * The listener on which to forward events.
     */
    final Listener listener;

    /**
     * True if the listener is registered.
     */
    public boolean registered;

    /**
     * The system-level captions service.
     */
    @Nullable
    public final CaptioningManager captioningManager;

    /**
     * The user's preferred font scale
     */
    public float fontScale;

    /**
     * The user's preferred language
     */
    Locale locale;

    /**
     * The user's preferred caption style
     */
    public CaptionStyle captionStyle;

    /**
     * Creates a new caption settings monitor.
     *
     * @param context app context.
     * @param listener for notification of captioning state changes
     */
    public CaptionSettingsMonitor(Context context, Listener listener) {
        this.listener = listener;

        // Every callback compares the incoming value with the cached field, stores it and only
        // then notifies, so repeated values are dropped.
        changeListener = new CaptioningManager.CaptioningChangeListener() {
            @Override
            public final void onEnabledChanged(boolean enabled) {
                if (CaptionSettingsMonitor.this.enabled != enabled) {
                    CaptionSettingsMonitor.this.enabled = enabled;
                    listener.onEnabledChanged2(CaptionSettingsMonitor.this.enabled);
                }
            }

            @Override
            public final void onLocaleChanged(Locale locale) {
                Locale current = CaptionSettingsMonitor.this.locale;
                // Null-aware comparison: null to a locale notifies, a locale to null notifies
                // (equals(null) is false), and null to null does not.
                if ((current == null && locale != null) || (current != null && !current.equals(locale))) {
                    CaptionSettingsMonitor.this.locale = locale;
                    listener.onLocaleChanged2(CaptionSettingsMonitor.this.locale);
                }
            }

            @Override
            public final void onUserStyleChanged(@NonNull CaptioningManager.CaptionStyle userStyle) {
                // Converted first, so on API 21 and later unset system properties take DEFAULT's
                // values before the comparison.
                CaptionStyle captionStyle = CaptionStyle.fromCaptionStyle(userStyle);
                CaptionStyle current = CaptionSettingsMonitor.this.captionStyle;

                // Six fields are compared, typeface by reference; current is non-null because this
                // listener is attached only when the service that filled captionStyle in the
                // constructor exists.
                if (captionStyle.backgroundColor != current.backgroundColor ||
                        captionStyle.edgeColor != current.edgeColor ||
                        captionStyle.edgeType != current.edgeType ||
                        captionStyle.foregroundColor != current.foregroundColor ||
                        captionStyle.typeface != current.typeface ||
                        captionStyle.windowColor != current.windowColor) {
                    CaptionSettingsMonitor.this.captionStyle = captionStyle;
                    listener.onCaptionStyleChanged(CaptionSettingsMonitor.this.captionStyle);
                }
            }

            @Override
            public final void onFontScaleChanged(float fontScale) {
                // Exact float comparison; any different value notifies.
                if (CaptionSettingsMonitor.this.fontScale != fontScale) {
                    CaptionSettingsMonitor.this.fontScale = fontScale;
                    listener.onFontScaleChanged2(CaptionSettingsMonitor.this.fontScale);
                }
            }
        };

        // If the service is null, the fields keep their Java defaults (false, 0, null, null) and
        // register and unregister do nothing.
        captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);

        if (captioningManager != null) {
            enabled = captioningManager.isEnabled();
            fontScale = captioningManager.getFontScale();
            locale = captioningManager.getLocale();
            captionStyle = CaptionStyle.fromCaptionStyle(captioningManager.getUserStyle());
        }
    }

    /**
     * Unregisters for the captioning state changes
     */
    public final void unregister() {
        if (registered && captioningManager != null) {
            captioningManager.removeCaptioningChangeListener(changeListener);
            // Cached values stay after unregistering and become the baseline for the next
            // register.
            registered = false;
        }
    }

    /**
     * Registers for the captioning state changes
     */
    public final void register() {
        if (!registered && captioningManager != null) {
            // The replay below goes through the same comparisons, so after construction or
            // re-registration the Listener hears only values that changed since they were last
            // cached.
            captioningManager.addCaptioningChangeListener(changeListener);

            // Trigger the initial change events
            changeListener.onEnabledChanged(captioningManager.isEnabled());
            changeListener.onFontScaleChanged(captioningManager.getFontScale());
            changeListener.onLocaleChanged(captioningManager.getLocale());
            changeListener.onUserStyleChanged(captioningManager.getUserStyle());

            registered = true;
        }
    }

    /**
     * Checks whether captions are enabled, using the last reported state while registered
     *
     * @return return the captions state
     */
    public final boolean isEnabled() {
        // Without a registration this queries the service each time and returns false when there
        // is none.
        return registered ? enabled : (captioningManager != null && captioningManager.isEnabled());
    }
}
