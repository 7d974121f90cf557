/*
 * Callers pick the method that matches the state to describe, such as mute enabled or disabled,
 * instead of passing text. The setters label the given view, and the two notify methods announce a
 * switch between windowed and fullscreen through that view.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.view.View;

/**
 * Content descriptions of the player's controls, and announcements of window-mode changes, for
 * accessibility services.
 */
public interface YAccessibilityUtil {
    void setContentDescriptionFullscreen(View video);

    void setContentDescriptionWindowed(View video);

    void setContentDescriptionTimeRemaining(View video, String... values);

    void setContentDescriptionClosedCaptions(View cc, boolean on);

    void setContentDescriptionVideoProgress(View seekbar, String... values);

    void setContentDescriptionPlay(View play);

    void setContentDescriptionPause(View pause);

    void setContentDescriptionVideo(View video);

    void setContentDescriptionMuteEnabled(View mute);

    void setContentDescriptionMuteDisabled(View mute);

    void notifyUserWindowed(View video);

    void notifyUserFullscreen(View video);
}
