/*
 * Sets and announces accessibility text for the video player's controls. Each public method picks
 * a ContentDescription constant, which holds a string resource id, and passes it down a chain of
 * private setContentDescription overloads. Along that chain the constant becomes a resource id,
 * the id is resolved through the view's Resources, and any extra values are formatted into the
 * string before it is set on the view. The two notifyUser methods resolve their string through the
 * view's Context and pass the text to the inherited notifyUserForAction(View, String).
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.share.accessibility.AccessibilityUtilBase;

public class YAccessibilityUtilImpl extends AccessibilityUtilBase implements YAccessibilityUtil {

    /**
     * Pairs each described state or action with the string resource used for it; getStringResId is
     * private, so only this class resolves the text.
     */
    public enum ContentDescription {
        PLAY(R.string.yahoo_videosdk_acc_play),
        PAUSE(R.string.yahoo_videosdk_acc_pause),
        TIME_REMAINING(R.string.yahoo_videosdk_acc_time_remaining),
        VIDEO_PROGRESS(R.string.yahoo_videosdk_acc_video_progress),
        AD_PROGRESS(R.string.yahoo_videosdk_acc_ad_progress),
        AD_SLUG(R.string.yahoo_videosdk_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.yahoo_videosdk_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.yahoo_videosdk_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.yahoo_videosdk_acc_windowed_mode),
        TO_FULLSCREEN(R.string.yahoo_videosdk_acc_to_fullscreen),
        TO_WINDOWED(R.string.yahoo_videosdk_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.yahoo_videosdk_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.yahoo_videosdk_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.yahoo_videosdk_acc_mute_enabled),
        MUTE_DISABLED(R.string.yahoo_videosdk_acc_mute_disabled),
        VIDEO(R.string.yahoo_videosdk_acc_video_window);

        private final int stringResId;

        ContentDescription(int stringResId) {
            this.stringResId = stringResId;
        }

        private int getStringResId() {
            return stringResId;
        }
    }

    private static long lastAccessibilityEventFiredTime = 0;

    //--
    // START STREAM OF YAccessibilityUtil METHOD IMPLEMENTATIONS
    //--

    @Override public void setContentDescriptionFullscreen(View video) {
        // While the player is fullscreen the view is labelled with the TO_WINDOWED text, the
        // opposite mode; setContentDescriptionWindowed mirrors this with TO_FULLSCREEN.
        setContentDescription(video, ContentDescription.TO_WINDOWED);
    }

    @Override public void setContentDescriptionWindowed(View video) {
        setContentDescription(video, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * The values are formatted into the TIME_REMAINING string in order, so their count and order
     * must match its format specifiers.
     */
    @Override public void setContentDescriptionTimeRemaining(View video, String... values) {
        setContentDescription(video, ContentDescription.TIME_REMAINING, values);
    }

    @Override public void setContentDescriptionClosedCaptions(View cc, boolean on) {
        // One view carries both caption states and the boolean picks which string it gets, so this
        // must be called again whenever the caption state changes for the label to stay current.
        ContentDescription description = on
                ? ContentDescription.CLOSED_CAPTIONS_ENABLED
                : ContentDescription.CLOSED_CAPTIONS_DISABLED;

        setContentDescription(cc, description);
    }

    @Override public void setContentDescriptionVideoProgress(View seekbar, String... values) {
        setContentDescription(seekbar, ContentDescription.VIDEO_PROGRESS, values);
    }

    @Override public void setContentDescriptionPlay(View play) {
        setContentDescription(play, ContentDescription.PLAY);
    }

    @Override public void setContentDescriptionPause(View pause) {
        setContentDescription(pause, ContentDescription.PAUSE);
    }

    @Override
    public void setContentDescriptionVideo(View video) {
        setContentDescription(video, ContentDescription.VIDEO);
    }

    @Override public void setContentDescriptionMuteEnabled(View mute) {
        setContentDescription(mute, ContentDescription.MUTE_ENABLED);
    }

    @Override public void setContentDescriptionMuteDisabled(View mute) {
        setContentDescription(mute, ContentDescription.MUTE_DISABLED);
    }

    @Override public void notifyUserWindowed(View video) {
        notifyUserForAction(video, ContentDescription.WINDOWED_MODE);
    }

    @Override public void notifyUserFullscreen(View video) {
        notifyUserForAction(video, ContentDescription.FULLSCREEN_MODE);
    }

    //--
    // END STREAM OF YAccessibilityUtil METHOD IMPLEMENTATIONS
    //--

    private void notifyUserForAction(View video, ContentDescription description) {
        // A null view is ignored; the check has to come before getContext, which needs the view.
        if (video == null) {
            return;
        }
        final Context context = video.getContext();
        // Resolves the text through the view's Context and hands the announcement to the inherited
        // String overload.
        notifyUserForAction(video, context.getString(description.getStringResId()));
    }

    /**
     * First step of the chain: a null constant sets nothing, leaving the view's old description in
     * place.
     */
    private static void setContentDescription(View view, ContentDescription description, String... args) {
        if (description == null) {
            return;
        }
        setContentDescription(view, description.getStringResId(), args);
    }

    private static void setContentDescription(View view, int resId, String... args) {
        if (view == null) {
            return;
        }

        final Resources res = view.getResources();
        // Without Resources the id cannot be resolved, so the view keeps its current description.
        if (res == null) {
            return;
        }

        setContentDescription(view, res.getString(resId), args);
    }

    private static void setContentDescription(View view, String contentDescription, String... args) {
        if (view == null) {
            return;
        }

        final String newContentDescription;
        // Calls made with no extra values still pass an empty array, not null, so only a null
        // array or an empty or null resolved string skips String.format. For example,
        // VIDEO_PROGRESS with values "0:45" and "3:00" fills the string's format specifiers with
        // those two texts in order.
        if (args == null || TextUtils.isEmpty(contentDescription)) {
            newContentDescription = contentDescription;
        } else {
            // The cast makes plain that the array is the format argument list itself, not a single
            // argument.
            newContentDescription = String.format(contentDescription, (Object[]) args);
        }

        view.setContentDescription(newContentDescription);
    }

}
