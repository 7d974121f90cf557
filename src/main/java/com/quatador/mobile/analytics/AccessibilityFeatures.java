/*
 * Reports which accessibility features are active on the device as one analytics event. The
 * constructor looks up the system AccessibilityManager. buildAccessibilityParams fetches the
 * enabled services once and reads their capability and flag bits, then queries the manager again
 * for each feedback type. Each feature found becomes a key, built from the platform constant's
 * name with an AC prefix, mapped to "1". Analytics runs this on a background executor right after
 * initialization and logs the event only when it is not null.
 */
package com.quatador.mobile.analytics;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.quatador.mobile.snoopy.event.ApiEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccessibilityFeatures {

    /**
     * May be null when the system service is unavailable; every method that reads it checks for
     * null first, so a missing manager yields no features instead of an exception.
     */
    private AccessibilityManager accessibilityManager;

    public AccessibilityFeatures(Context context) {
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** Collects the enabled accessibility capabilities, feedback types and flags; null when there are none */
    protected final ApiEvent buildAccessibilityParams() {
        // Values are always "1"; a feature that is not present has no entry at all rather than a
        // "0".
        Map<String, String> acFeatures = new HashMap<>();
        // Capabilities and flags are bits of each enabled service, of any feedback type.
        List<AccessibilityServiceInfo> services = enabledServicesOfAnyType();

        // Capability checks reuse the single list fetched above, so one manager call covers all
        // five; the bit being set on any one service is enough.
        if (hasCapability(services, AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES)) {
            acFeatures.put(capabilityName(AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES), "1");
        }
        if (hasCapability(services, AccessibilityServiceInfo.CAPABILITY_CAN_CONTROL_MAGNIFICATION)) {
            acFeatures.put(capabilityName(AccessibilityServiceInfo.CAPABILITY_CAN_CONTROL_MAGNIFICATION), "1");
        }
        if (hasCapability(services, AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS)) {
            acFeatures.put(capabilityName(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS), "1");
        }
        if (hasCapability(services, AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION)) {
            acFeatures.put(capabilityName(AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_TOUCH_EXPLORATION), "1");
        }
        if (hasCapability(services, AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT)) {
            acFeatures.put(capabilityName(AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT), "1");
        }
        // Feedback types are checked differently: each call asks the manager for the services of
        // that one type, so this block makes six separate system queries.
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_AUDIBLE)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_AUDIBLE), "1");
        }
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_BRAILLE)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_BRAILLE), "1");
        }
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_GENERIC), "1");
        }
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_HAPTIC)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_HAPTIC), "1");
        }
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_SPOKEN)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_SPOKEN), "1");
        }
        if (hasEnabledServices(AccessibilityServiceInfo.FEEDBACK_VISUAL)) {
            acFeatures.put(feedbackTypeName(AccessibilityServiceInfo.FEEDBACK_VISUAL), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON), "1");
        }
        // This flag and CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS above both become
        // AC_REQUEST_FILTER_KEY_EVENTS, so either one sets the same entry.
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE), "1");
        }
        if (hasFlag(services, AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS)) {
            acFeatures.put(flagName(AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS), "1");
        }
        // An empty map means there is nothing to report; returning null lets the caller skip
        // logging altogether.
        if (acFeatures.size() == 0) {
            return null;
        } else {
            return ApiEvent.create().setExtras(acFeatures);
        }

    }

    /**
     * True when the manager returns at least one enabled service for the type; a null manager or a
     * null list reads as false.
     */
    private boolean hasEnabledServices(int feedbackTypeFlag) {
        if (accessibilityManager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(feedbackTypeFlag);
        if (serviceInfos == null) {
            return false;
        } else {
            return !serviceInfos.isEmpty();
        }
    }

    /** Every enabled service of any feedback type; empty when there is no manager or no list. */
    private List<AccessibilityServiceInfo> enabledServicesOfAnyType() {
        // FEEDBACK_ALL_MASK asks for services of every feedback type. Returning an empty list
        // instead of null lets hasCapability and hasFlag loop without null checks.
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager == null ? null
                : accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        return serviceInfos == null ? Collections.<AccessibilityServiceInfo>emptyList() : serviceInfos;
    }

    private static boolean hasCapability(List<AccessibilityServiceInfo> services, int capability) {
        for (AccessibilityServiceInfo info : services) {
            // Capabilities form a bit mask, so a nonzero AND means this service declares the
            // capability; the loop stops at the first match.
            if ((info.getCapabilities() & capability) != 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasFlag(List<AccessibilityServiceInfo> services, int flag) {
        for (AccessibilityServiceInfo info : services) {
            // Reads the public flags field of each service and applies the same any-service rule
            // as hasCapability.
            if ((info.flags & flag) != 0) {
                return true;
            }
        }
        return false;
    }

    /** True when any enabled service of any feedback type has the given flag bit. */
    private boolean hasEnabledServicesWithFlag(int flag) {
        if (accessibilityManager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (serviceInfos == null) {
            return false;
        }
        for (AccessibilityServiceInfo info : serviceInfos) {
            if ((info.flags & flag) != 0) {
                return true;
            }
        }
        return false;
    }

    private static String feedbackTypeName(int feedbackTypeFlag) {
        // The platform returns type names in square brackets, such as "[FEEDBACK_SPOKEN]"; a
        // string shorter than two characters cannot hold both brackets, so it yields an empty
        // name.
        String feedbackTypeString = AccessibilityServiceInfo.feedbackTypeToString(feedbackTypeFlag);
        if (TextUtils.isEmpty(feedbackTypeString) || feedbackTypeString.length() < 2) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Strip symbols
        stringBuilder.append("AC_").append(feedbackTypeString.substring(1, feedbackTypeString.length() - 1));
        // Names are capped at 32 characters; "[FEEDBACK_SPOKEN]" becomes "AC_FEEDBACK_SPOKEN",
        // which is 18 characters and well under the cap.
        if (stringBuilder.length() > 32)
            return stringBuilder.substring(0, 32);
        return stringBuilder.toString();
    }

    private static String flagName(int flag) {
        String flagString = AccessibilityServiceInfo.flagToString(flag);
        if (TextUtils.isEmpty(flagString)) {
            return "";
        } else {
            // Replacing FLAG with AC turns FLAG_REPORT_VIEW_IDS into AC_REPORT_VIEW_IDS.
            flagString = flagString.replace("FLAG", "AC");
            // The cap cuts longer names: FLAG_REQUEST_TOUCH_EXPLORATION_MODE becomes
            // AC_REQUEST_TOUCH_EXPLORATION_MODE, 33 characters, which is stored as
            // AC_REQUEST_TOUCH_EXPLORATION_MOD.
            return flagString.length() > 32 ? flagString.substring(0, 32) : flagString;
        }
    }

    private static String capabilityName(int capability) {
        String capabilityString = AccessibilityServiceInfo.capabilityToString(capability);
        if (TextUtils.isEmpty(capabilityString)) {
            return "";
        } else {
            // Replacing CAPABILITY_CAN keeps the verb, so CAPABILITY_CAN_PERFORM_GESTURES becomes
            // AC_PERFORM_GESTURES.
            capabilityString = capabilityString.replace("CAPABILITY_CAN", "AC");
            return capabilityString.length() > 32 ? capabilityString.substring(0, 32) : capabilityString;
        }
    }
}
