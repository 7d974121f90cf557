package com.yahoo.mobile.client.android.snoopy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;

/**
 * Provides additional information about the session trigger if custom data can be
 * obtained from the Intent
 * which launched/resumed the activity.
 *
 * <p> The trigger type is set as the Intent extra {@link #EXTRA_SNOOPY_SESSION_TRIGGER_TYPE}, with
 * trigger name as
 * the Intent extra {@link #EXTRA_SNOOPY_SESSION_TRIGGER_NAME}. Otherwise the
 * trigger may be auto-detected from the activity's referrer.
 */
class SessionTrigger {

    static final String SCHEME_ANDROID_APP = "android-app";
    static final String LAUNCHER_TEXT = "launcher";

    // Intent string extra to obtain the trigger type for this Session. These should match the
    // {@link SessionTrigger.Type} values
    static final String EXTRA_SNOOPY_SESSION_TRIGGER_TYPE = "com" +
            ".oath.mobile.analytics.session_type";

    // Intent string extra to obtain the trigger name for this Session.
    static final String EXTRA_SNOOPY_SESSION_TRIGGER_NAME = "com" +
            ".oath.mobile.analytics.session_name";

    /**
     * The lower-case texts are the values accepted in the type extra and returned by getType().
     */
    public enum Type {
        UNKNOWN("unknown"),
        DEEP_LINK("deeplink"),
        LAUNCHER("launcher"),
        MULTITASK("multitask"),
        NOTIFICATION("notification"),
        WIDGET("widget");

        private final String mType;

        Type(String text) {
            mType = text;
        }

        /**
         * Matches the text exactly, not the constant name. For example, "deeplink" gives
         * DEEP_LINK, while "DEEP_LINK" throws. A null value also throws, because no text equals
         * null.
         */
        static Type fromValue(String value) throws IllegalArgumentException {
            for (Type type : values()) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown type " + value);
        }

        @Override
        public final String toString() {
            return mType;
        }
    }

    /**
     * Defaults stay in place when nothing is detected: type UNKNOWN and an empty name.
     */
    private Type mType = Type.UNKNOWN;
    private String mName = "";

    public String getType() {
        return mType.toString();
    }

    public String getName() {
        return mName;
    }

    /**
     * Obtains the SessionTrigger instance for the given activity.
     *
     * @param activity Activity instance to search for Session trigger Intent extras for
     */
    public static SessionTrigger createFromActivity(@NonNull Activity activity) {
        SessionTrigger trigger = new SessionTrigger();
        String type = null;

        Intent intent = activity.getIntent();

        // First, check if the app activity explicitly provides the intent extras
        if (intent != null) {
            type = intent.getStringExtra(EXTRA_SNOOPY_SESSION_TRIGGER_TYPE);
        }

        // An explicit type extra takes priority. Once it is present, the referrer is never
        // consulted, even when the text is unknown and the type stays UNKNOWN.
        if (type != null) {
            try {
                trigger.mType = Type.fromValue(type);
            } catch (IllegalArgumentException e) {
                // Unknown type, keep the current one
            }

            // The intent is non-null here because the type came from it. If the name extra is
            // absent, the name becomes null, not the empty default.
            trigger.mName = intent.getStringExtra(EXTRA_SNOOPY_SESSION_TRIGGER_NAME);
        } else {
            // Unable to obtain trigger type from intent, try to auto-detect if possible.
            trigger.updateTriggerIfExists(activity);
        }

        return trigger;
    }

    /**
     * Detects an existing SessionTrigger if possible, and updates this trigger instance.
     *
     * @param activity Activity instance to obtain the referrer from
     * @return True if a referrer was found
     */
    private boolean updateTriggerIfExists(Activity activity) {
        Uri referrer = SnoopyUtils.getReferrer(activity);
        if (referrer != null) {
            // An android-app referrer counts only when its authority contains "launcher". Any
            // other app referrer leaves the trigger unchanged but still returns true. Every other
            // scheme, such as https, is treated as a deep link.
            if (SCHEME_ANDROID_APP.equalsIgnoreCase(referrer.getScheme())) {
                if (referrer.getAuthority().contains(LAUNCHER_TEXT)) {
                    mType = Type.LAUNCHER;
                    mName = referrer.toString();
                }
            } else {
                mType = Type.DEEP_LINK;
                mName = referrer.toString();
            }
            return true;
        }
        return false;
    }
}
