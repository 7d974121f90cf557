/*
 * Sets a view's accessibility content description from a string resource chosen by an Announcement
 * constant, optionally formatted with string arguments. Each public entry point picks a constant
 * and passes it to setDescription, which resolves the text through the view's Resources and writes
 * it with setContentDescription. updateTimeRemaining splits the remaining time (duration minus
 * position, in milliseconds) into hour, minute and second strings, uses a localized zero string
 * for any part that is absent, and fills the time-remaining template with them.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.PlayerResources;

public final class AccessibilityAnnouncer extends AnnouncementBase {

    /**
     * Each constant holds the string resource id whose text becomes the content description; the
     * id is read only inside this class.
     */
    public enum Announcement {
        PLAY(PlayerResources.string.vdms_acc_play),
        PAUSE(PlayerResources.string.vdms_acc_pause),
        TIME_REMAINING(PlayerResources.string.vdms_acc_time_remaining),
        VIDEO_PROGRESS(PlayerResources.string.vdms_acc_video_progress),
        AD_PROGRESS(PlayerResources.string.vdms_acc_ad_progress),
        AD_SLUG(PlayerResources.string.vdms_acc_ad_slug),
        AD_SLUG_MULTIPLE(PlayerResources.string.vdms_acc_ad_slug_multiple),
        FULLSCREEN_MODE(PlayerResources.string.vdms_acc_fullscreen_mode),
        WINDOWED_MODE(PlayerResources.string.vdms_acc_windowed_mode),
        TO_FULLSCREEN(PlayerResources.string.vdms_acc_to_fullscreen),
        TO_WINDOWED(PlayerResources.string.vdms_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(PlayerResources.string.vdms_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(PlayerResources.string.vdms_acc_closed_captions_disabled),
        MUTE_ENABLED(PlayerResources.string.vdms_acc_mute_enabled),
        MUTE_DISABLED(PlayerResources.string.vdms_acc_mute_disabled);

        private final int stringResId;

        Announcement(int stringResId) {
            this.stringResId = stringResId;
        }

        private int getStringResId() {
            return stringResId;
        }
    }

    /**
     * Worked example: position 0 and duration 3,725,000 give 3725 whole seconds, so hours is "1",
     * minutes "2" and seconds "5".
     */
    static public void updateTimeRemaining(@NonNull final View view, final long position,
            final long duration) {
        String seconds = getSecondsPart(position, duration);
        String minutes = getMinutesPart(position, duration);
        String hours = getHoursPart(position, duration);

        // Hours and minutes come back null when they are zero, and this string takes their place;
        // seconds is never null.
        String zero = view.getContext().getString(PlayerResources.string.vdms_acc_string_zero);
        // The three values are passed as format arguments in the order hours, minutes, seconds.
        String[] strings = {hours != null ? hours : zero,
                minutes != null ? minutes : zero,
                seconds != null ? seconds : zero};
        setDescription(view, Announcement.TIME_REMAINING, strings);
    }

    static public void setPlayDescription(@NonNull View view) {
        setDescription(view, Announcement.PLAY);
    }

    static public void setPauseDescription(@NonNull View view) {
        setDescription(view, Announcement.PAUSE);
    }


    /**
     * A null announcement does nothing, and a null view is ignored further down.
     */
    static public void setDescription(View view, @Nullable Announcement announcement, @Nullable String... formatArguments) {
        if (announcement != null) {
            setDescriptionResId(view, announcement.getStringResId(), formatArguments);
        }
    }

    static private void setDescriptionResId(View view, int resId, @Nullable String... formatArguments) {
        if (view != null) {
            Resources res;

            if ((res = view.getResources()) != null) {
                setDescriptionText(view, res.getString(resId), formatArguments);
            }
        }
    }

    static private void setDescriptionText(View view, String string, @Nullable String... formatArguments) {
        if (view != null) {
            // String.format runs only when at least one argument is given; otherwise the resource
            // text is used unformatted.
            string = (formatArguments != null && formatArguments.length > 0) ? String.format(string, (Object[])formatArguments) : string;
            view.setContentDescription(string);
        }
    }

    static private String getHoursPart(long currentPosition, long duration) {
        // The millisecond difference is cast to int and then integer-divided by 1000, so the
        // fraction is dropped: 1,999 ms counts as 1 second.
        return formatHours((int) (duration - currentPosition) / 1000);
    }

    static private String getMinutesPart(long currentPosition, long duration) {
        return formatMinutes((int) (duration - currentPosition) / 1000);
    }

    static private String getSecondsPart(long currentPosition, long duration) {
        return formatSeconds((int) (duration - currentPosition) / 1000);
    }

    static private String formatHours(int totalSeconds) {
        int hours = totalSeconds / 60 / 60;
        // Null under one hour tells the caller to use its zero string.
        return hours > 0 ? "" + hours : null;
    }

    static private String formatMinutes(int totalSeconds) {
        int minutesTotal = totalSeconds / 60;

        int minutes = minutesTotal % 60;
        int hours = minutesTotal / 60;

        // Returns the minutes within the hour, but not null at an exact hour: 3600 seconds gives
        // hours 1 and minutes 0, so "0" is returned.
        return (hours > 0 || minutes > 0) ? "" + minutes : null;
    }

    static private String formatSeconds(int totalSeconds) {
        // Always non-null; nonnegative input gives 0 to 59.
        return "" + totalSeconds % 60;
    }
}
