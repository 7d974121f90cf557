/*
 * Forwards named privacy events with string attributes to a single app-supplied EventListener, and
 * drops them when none is set. Callers build an event with startEvent, add attributes through
 * EventBuilder setters, and finish with send or sendFailure. send also adds the SDK headers and
 * the device locale, then calls onSuccess. sendFailure passes the attributes alone to onFailure.
 * The listener is one static field shared by all builders, and setListener keeps the first
 * non-null value it receives.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Report privacy related usage to callback listener
 * {@link EventListener#onSuccess(String, Map)}
 * {@link EventListener#onFailure(String, Map)}
 */
public final class PrivacyTracker2 {

    /**
     * Event names are passed as the name argument to the listener.
     */
    static final String EVENT_NETWORK_FAILURE = "privacy_network_failure";
    static final String EVENT_NETWORK_SUCCESS = "privacy_network_success";

    static final String EVENT_PREPARE_DASHBOARD = "privacy_prepare_dashboard";
    static final String EVENT_DASHBOARD_SUCCESS = "privacy_dashboard_success";
    static final String EVENT_DASHBOARD_FAILURE = "privacy_dashboard_failure";

    static final String EVENT_PREPARE_DO_NOT_SELL_LINK = "privacy_prepare_do_not_sell_link";
    static final String EVENT_PREPARE_DO_NOT_SELL_LINK_SUCCESS = "privacy_prepare_do_not_sell_link_success";
    static final String EVENT_PREPARE_DO_NOT_SELL_LINK_FAILURE = "privacy_prepare_do_not_sell_link_failure";

    static final String EVENT_CACHED_TRAP_EXISTS = "privacy_cached_trap_exists";
    static final String EVENT_CACHED_TRAP_EXPIRED = "privacy_cached_trap_expired";
    static final String EVENT_FETCH_TRAP_SUCCESS = "privacy_fetch_trap_success";
    static final String EVENT_FETCH_TRAP_FAILURE = "privacy_fetch_trap_failure";
    static final String EVENT_CLEAR_CACHED_TRAP = "privacy_clear_cached_trap";
    static final String EVENT_DISMISS_TRAP = "privacy_dismiss_trap";

    static final String EVENT_GP_ADS_ID_CHANGED = "privacy_gp_ads_id_changed";
    /**
     * Built from the dismiss name, so its value is privacy_dismiss_trap_save_guc.
     */
    static final String EVENT_SAVE_GUC = EVENT_DISMISS_TRAP + "_save_guc";

    static final String EVENT_CONSENT_RECORD_NOT_EXISTS = "privacy_cached_consent_record_not_exists";
    static final String EVENT_CONSENT_RECORD_ERROR = "privacy_cached_consent_record_error";
    static final String EVENT_CONSENT_RECORD_EXPIRED = "privacy_cached_consent_record_expired";

    static final String EVENT_FETCH_CONSENT_RECORD_SUCCESS = "privacy_fetch_consent_record_success";
    static final String EVENT_FETCH_CONSENT_RECORD_FAILURE = "privacy_fetch_consent_record_failure";

    /**
     * Written only in setListener, under the class lock; builders read it without taking the lock.
     */
    private static EventListener listener;

    /**
     * Once a listener is set, later calls are ignored, so it can be neither replaced nor removed;
     * passing null while none is set leaves it unset.
     */
    public static synchronized void setListener(final EventListener listener) {
        if (!hasListener()) {
            PrivacyTracker2.listener = listener;
        }
    }

    private static boolean hasListener() {
        return listener != null;
    }

    /**
     * Each event gets a new builder, so attributes never carry over from one event to another.
     */
    static EventBuilder startEvent() {
        return new EventBuilder();
    }

    public interface EventListener {
        void onSuccess(final String name, final Map<String, String> attributes);

        void onFailure(final String name, final Map<String, String> attributes);
    }

    static final class EventBuilder {
        /**
         * Repeated setter calls with the same key keep the last value; send then overwrites any
         * keys that clash with the SDK headers or deviceLocale.
         */
        final Map<String, String> attributes = new HashMap<>();

        final EventBuilder setUri(final String uri) {
            attributes.put("uri", uri);
            return this;
        }

        final EventBuilder setErrorMessage(final String message) {
            attributes.put("error_message", message);
            return this;
        }

        final EventBuilder setDuration(final long duration) {
            attributes.put("duration", String.valueOf(duration));
            return this;
        }

        final EventBuilder setResponseCode(final int code) {
            attributes.put("response_code", String.valueOf(code));
            return this;
        }

        final EventBuilder setResponse(final String response) {
            attributes.put("response", response);
            return this;
        }

        final EventBuilder setGuid(final String guid) {
            // Keeps device, in any case, exactly as given; any other value, including null,
            // becomes user, so a GUID is never sent.
            attributes.put("guid", "device".equalsIgnoreCase(guid)
                    ? guid : "user");
            return this;
        }

        final EventBuilder setTrapUri(final Uri dashboardTrapUri) {
            // String.valueOf turns a null URI into the text null instead of throwing.
            attributes.put("trap_uri", String.valueOf(dashboardTrapUri));
            return this;
        }

        final EventBuilder setGucCookie(final String gucCookie) {
            attributes.put("guc_cookie", gucCookie);
            return this;
        }

        /**
         * The Context is used only to read the SDK headers. The listener method depends on whether
         * send or sendFailure is called, not on the event name.
         */
        final void send(final Context context, final String name) {
            if (hasListener()) {
                Map<String, String> headers = DeviceInfo.getSdkHeaders(context);
                attributes.putAll(headers);
                attributes.put("deviceLocale", DeviceInfo.getLocale());
                listener.onSuccess(name, attributes);
            }
        }

        /**
         * Takes no Context, so it adds no headers or locale to the attributes.
         */
        final void sendFailure(final String name) {
            if (hasListener()) {
                listener.onFailure(name, attributes);
            }
        }
    }
}
