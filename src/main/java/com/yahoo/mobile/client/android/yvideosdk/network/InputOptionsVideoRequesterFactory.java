/*
 * Picks the requester subclass for a set of input options, passing one shared CookieProvider and
 * network util into every requester it builds. The order of checks sets precedence: a non-empty
 * video URL wins, then a UUID list, then a metadata list. After those, it returns a single-UUID
 * requester when neither channel id nor channel alias is set, and a related-videos requester
 * otherwise. For example, options carrying both a URL and a UUID list get the URL requester.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

class InputOptionsVideoRequesterFactory {
    private CookieProvider mOptions;
    private YVideoNetworkUtil mNetworkUtil;

    public InputOptionsVideoRequesterFactory(CookieProvider options, YVideoNetworkUtil networkUtil) {
        this.mOptions = options;
        this.mNetworkUtil = networkUtil;
    }

    /**
     * Never returns null, because the final else catches any options left after the earlier
     * checks.
     */
    @NonNull
    public InputOptionsVideosRequester getInputOptionsVideosRequester(@NonNull InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener) {
        if (!TextUtils.isEmpty(options.getVideoUrl())) {
            return new InputOptionsUrlVideosRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else if (options.getVideoUUidList() != null) {
            return new InputOptionsVideosUUidListVideoRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else if (options.getVideoMetadataList() != null) {
            return new InputOptionsVideosMetadataListRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else if (options.getChannelId() == null && options.getChannelAlias() == null) {
            return new InputOptionsUUidVideoRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else {
            return new InputOptionsRelatedVideoRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        }
    }

    /**
     * Builds a related-videos requester with caller-chosen start and count, bypassing the option
     * checks above.
     */
    @NonNull
    InputOptionsRelatedVideoRequester getInputOptionsRelatedVideoRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, int start, int count) {
        return new InputOptionsRelatedVideoRequester(options, networkInstrumentationListener, attemptNumber, videoResponseListener, start, count, mOptions, mNetworkUtil);
    }
}
