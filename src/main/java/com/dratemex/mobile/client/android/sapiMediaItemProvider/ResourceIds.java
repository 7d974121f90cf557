package com.dratemex.mobile.client.android.sapiMediaItemProvider;

/**
 * Resource ids used by this library.
 */
public final class ResourceIds {
    /**
     * String resources.
     */
    public static final class StringIds {
        /**
         * Exposes the library's string resource id under a public name.
         */
        public static final int yvideo_api_key = R.string.yvideo_api_key;
    }
}
