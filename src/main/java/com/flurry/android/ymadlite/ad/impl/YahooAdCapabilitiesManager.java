/*
 * Builds, once per process, a table of which ad capabilities this device and build can offer, then
 * turns it into enabled and disabled id lists for each placement. The static block probes
 * telephony, API level, tablet form and whether the video dependency is present, and stores true,
 * false or null for each capability. getAdCapabilities splits that table using the caller's forced
 * and blocked lists and gives every placement the same split as fresh id lists.
 */
package com.flurry.android.ymadlite.ad.impl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.AdCapabilities;
import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.util.ActivityUtil;
import com.flurry.android.ymadlite.widget.video.manager.VideoManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class that checks Ad capabilities required for the core framework.
 */
public final class YahooAdCapabilitiesManager {

    /**
     * Value true means on by default, false means off unless forced, and null means the device
     * cannot support it, so it is always reported as disabled. Only the static block fills it, and
     * the initial capacity of 15 matches the number of entries put there.
     */
    private static HashMap<AdCapability, Boolean> sAdCapabilities = new HashMap<>(15);

    static {
        // Runs when the class is first loaded, so the ad module's application context must already
        // be available, because the click-to-call and tablet probes read it.
        boolean isClickToCallCapable = determineClickToCallCapable();
        boolean isLrecCapable = determineLrecCapable();
        boolean isVideoInstallUxCapable = determineVideoInstallUxCapable();
        boolean isVideoAdCapable = determineVideoAdCapable();

        sAdCapabilities.put(AdCapability.CAROUSEL, true);
        sAdCapabilities.put(AdCapability.VIDEO_END_CARD_HTML, isVideoAdCapable ? true : null);
        sAdCapabilities.put(AdCapability.AD_EXTENSION_TYPE_CALL, isClickToCallCapable ? true : null);
        // Dependent capabilities combine flags. With the video dependency present on API 21, LREC
        // is true; without that dependency LREC is null whatever the API level.
        sAdCapabilities.put(AdCapability.LREC, isVideoAdCapable && isLrecCapable ? true : null);
        sAdCapabilities.put(AdCapability.MAIL_SPONSORED, true);
        sAdCapabilities.put(AdCapability.MOAT, isVideoAdCapable ? true : null);
        sAdCapabilities.put(AdCapability.VAST_NATIVE, false);
        sAdCapabilities.put(AdCapability.GIF, true);
        sAdCapabilities.put(AdCapability.VIDEO_SPLIT_INSTALL, isVideoAdCapable && isVideoInstallUxCapable ? true : null);
        sAdCapabilities.put(AdCapability.LEADS_GEN, false);
        sAdCapabilities.put(AdCapability.REENGAGEMENT, true);
        sAdCapabilities.put(AdCapability.HTML_RENDERER_POST_TAP, true);
        sAdCapabilities.put(AdCapability.HLS, isVideoAdCapable ? true : null);
        sAdCapabilities.put(AdCapability.STATIC_VIEWABILITY, true);
        sAdCapabilities.put(AdCapability.TRAILER_ADS, isVideoAdCapable ? true : null);
    }

    public static List<AdCapabilities> getAdCapabilities(final List<String> placements,
                                                         final List<AdCapability> forcedAddCapabilities,
                                                         final List<AdCapability> blockedAddCapabilities) {

        final List<AdCapability> addedAdCapabilities = new ArrayList<>();
        final List<AdCapability> removedAdCapabilities = new ArrayList<>();

        // split Ad capabilities into enabled and disabled ones
        for (Map.Entry<AdCapability, Boolean> entry : sAdCapabilities.entrySet()) {
            final AdCapability adCapability = entry.getKey();
            final Boolean adCapabilityBit = entry.getValue();

            // Null always loses, even over a forced entry. Otherwise forced wins over blocked, and
            // blocked wins over the default. For example, VAST_NATIVE (false) is enabled only when
            // forced, GIF (true) is disabled when blocked and not forced, and HLS without the
            // video dependency (null) stays disabled even if forced.
            boolean isSupported = adCapabilityBit != null &&
                    (forcedAddCapabilities.contains(adCapability) ||
                            !blockedAddCapabilities.contains(adCapability) && adCapabilityBit);

            if (isSupported) {
                addedAdCapabilities.add(adCapability);
            } else {
                removedAdCapabilities.add(adCapability);
            }
        }

        // accumulate results
        final List<AdCapabilities> result = new ArrayList<>(placements.size());
        // Each placement gets its own AdCapabilities with fresh id lists built from the same
        // split. An empty placement list yields an empty result, and id order follows HashMap
        // iteration, so it is unspecified.
        for (String placementId : placements) {
            result.add(new AdCapabilities(
                            // ad placement id
                            Collections.singletonList(placementId),
                            // enabled capability ids
                            getCapabilityIdList(addedAdCapabilities),
                            // disabled capability ids
                            getCapabilityIdList(removedAdCapabilities)
                    )
            );
        }

        return result;
    }

    /**
     * Get the click to call capability
     * @return true if click to call is capable, false otherwise
     */
    private static boolean determineClickToCallCapable() {
        TelephonyManager telephonyManager = (TelephonyManager) FlurryAdModuleInternal.getInstance().
                getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Any phone type other than none counts, so a device without a telephony radio gets null
        // for the call extension.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Get the LREC capability
     * @return true if LREC is capable, false otherwise
     */
    private static boolean determineLrecCapable() {
        // True for API level 20 and above.
        return Build.VERSION.SDK_INT > 19;
    }

    /**
     * Get the video split install user experience capability (not available on tablets)
     * @return true if video install UX is capable, false otherwise
     */
    private static boolean determineVideoInstallUxCapable() {
        return !ActivityUtil.isTablet(FlurryAdModuleInternal.getInstance().getApplicationContext());
    }

    /**
     * Get the video ad capability
     * @return true if video ads can be shown, false otherwise
     */
    private static boolean determineVideoAdCapable() {
        return VideoManagerFactory.isVideoDependencyIncluded();
    }

    /**
     * Maps each capability to its numeric id in list order and returns a new list on every call.
     */
    private static List<Integer> getCapabilityIdList(List<AdCapability> list) {
        List<Integer> idList = new ArrayList<>();
        for (AdCapability adCapability : list) {
            idList.add(adCapability.id);
        }
        return idList;
    }

}
