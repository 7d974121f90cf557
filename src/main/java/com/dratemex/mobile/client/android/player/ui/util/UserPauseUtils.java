/*
 * Stores a per-item pause flag as the string "true" or "false" under a fixed key in the media
 * item's custom info map. Reading parses it back, so a missing key or any other text yields false.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Helper functions for setting/getting user interaction information in mediaitem custom info
 */

public final class UserPauseUtils {

    public static void setUserPaused(@NonNull MediaItem mediaItem, @NonNull Boolean userActivity) {
        mediaItem.getCustomInfo().put("user_interaction.user_pause", userActivity.toString());
    }

    public static boolean isUserPaused(@NonNull MediaItem mediaItem) {
        return Boolean.parseBoolean((String)mediaItem.getCustomInfo().get("user_interaction.user_pause"));
    }


}
