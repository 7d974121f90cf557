package com.dratemex.mobile.client.android.sapiMediaItemProvider.util;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This is an utils class for sapi media items.
 */
public class SapiMediaItemUtils {

	public static final String DEFAULT_KEY = "b";

    /**
     * This method returns the media item IDs.
     *
     * @param mediaItems The list of Sapi Media Items.
     * @return The list of IDs.
     */
    public static List<String> getIds(List<SapiMediaItem> mediaItems) {
        // Null or empty input returns the shared immutable empty list, so callers must not add to
        // the result.
        if (mediaItems == null || mediaItems.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<String> ids = new ArrayList<>();
            for (SapiMediaItem mediaItem : mediaItems) {
                // Items without an identifier are skipped, so the result can be shorter than the
                // input. An identifier whose id is null still adds a null entry.
                if (mediaItem.getMediaItemIdentifier() != null) {
                    ids.add(mediaItem.getMediaItemIdentifier().getId());
                }
            }
            return ids;
        }
    }

    /**
     * This method will keep only media items in the list whose status code is "100".
     *
     * @param mediaItems The Sapi Media Item list, it will be affected.
     */
    public static void retainSuccessful(List<SapiMediaItem> mediaItems) {
        // The list is filtered in place through Iterator.remove, so it must be a modifiable list.
        if (mediaItems != null && !mediaItems.isEmpty()) {
            Iterator<SapiMediaItem> itr = mediaItems.iterator();
            while (itr.hasNext()) {
                SapiMediaItem mediaItem = itr.next();
                // The comparison is against the string "100", so items with a null status code are
                // removed as well.
                if (!"100".equals(mediaItem.getStatusCode())) {
                    itr.remove();
                }
            }
        }
    }
}
