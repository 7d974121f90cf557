/*
 * Keeps the ad opt-out cookie and the opt flags derived from it, changing them only inside
 * runnables submitted to this executor. refreshAoCookie reads the stored value through
 * cookieStore, and refreshFromCookie takes a cookie from a response. Both turn the value into
 * cookieValue, optValue and optedOut. They write to the store only when the value changes, then
 * report the current fields to an optional callback. Because the fields are shared and
 * unsynchronized, every read and write stays inside submitted tasks.
 */
package com.yahoo.bcookie;

import android.util.Log;

import com.yahoo.cookie.provider.model.CookieCallbacks;
import com.yahoo.cookie.provider.util.CookieUtils;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;
import java.util.Properties;

/**
 * This is a Special Actor for AO Cookie (ad opt out) data.
 */
public final class AoCookieActor extends ThreadConfinedExecutor {

    /**
     * The persistence layer, read by fetchAoCookie and written through setAoCookie whenever
     * cookieValue changes.
     */
    private BCookieStore cookieStore;
    /**
     * Holds the text after "=" in the first "&"-separated part containing "o=", or "0" when the
     * value contains "pm=1".
     */
    protected String optValue;
    protected boolean targetingOptedOut;
    protected boolean forcedOptOut;
    protected boolean optedOut;

    /**
     * Starts empty, so the first non-blank value from either refresh path always counts as a
     * change and is written to the store.
     */
    private String cookieValue = "";

    AoCookieActor(ActorSystem actorSystem, BCookieStore store, Properties configProperty) {
        super("AOCookie Actor", actorSystem);
        this.cookieStore = store;
        // fetch the properties and check.
        String val = configProperty.getProperty("ConfigOptionTargetingOptOut", "0");
        // Only "1" or "true", in any case, enables the forced opt-out, and the default "0" leaves
        // it off. refreshAoCookie later overwrites this flag with its targetingOptOut argument.
        this.forcedOptOut = val.equalsIgnoreCase("1") || val.equalsIgnoreCase("true");
    }

    /**
     * Re-reads the stored cookie and recomputes the opt state, using the caller's limitAdTracking
     * and targetingOptOut flags in place of the stored value when that value is blank or marked
     * "pm=1".
     */
    protected final void refreshAoCookie(
            final CookieCallbacks.ConsentCallback callback,
            final boolean limitAdTracking,
            final boolean targetingOptOut) {
        submit(new Runnable() {
            @Override
            public void run() {
                Log.d("BCookieProvider", "AOCookie force refresh is triggered");
                cookieStore.fetchAoCookie(
                        new CookieCallbacks.StringCallback() {
                            @Override
                            public void onString(final String value) {
                                // The fetch result arrives through a callback, so its handling is
                                // submitted again to keep all field access on this executor.
                                submit(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(
                                                        "BCookieProvider",
                                                        "ao cookie force refresh got triggered");
                                                // This overwrites the flag set from configuration,
                                                // so the most recent refresh argument decides what
                                                // the callback reports as forcedOptOut.
                                                forcedOptOut = targetingOptOut;

                                                // Either the caller's ad-tracking limit or the
                                                // forced opt-out is enough to choose the opted-out
                                                // fallback value below.
                                                targetingOptedOut = limitAdTracking || forcedOptOut;

                                                // keep the stored value unless it is blank or in privacy mode
                                                String incomingValue = value;
                                                // A value of null, a blank value, or one containing
                                                // "pm=1" is replaced by a fallback, so incomingValue
                                                // is never blank after this step.
                                                boolean isUsable =
                                                        !CookieUtils.isBlank(value)
                                                                && !value.contains("pm=1");

                                                // Example: with targetingOptedOut true, a blank
                                                // fetch becomes "o=1&pm=1", giving optValue "0" and
                                                // optedOut true. With it false, "o=0&pm=1" gives
                                                // optValue "0" and optedOut false.
                                                if (!isUsable) {
                                                    incomingValue =
                                                            targetingOptedOut
                                                                    ? "o=1&pm=1"
                                                                    : "o=0&pm=1";
                                                }
                                                // When the value matches the current one, the store
                                                // write and re-parse are skipped and optValue and
                                                // optedOut keep their earlier results.
                                                if (!cookieValue.equals(incomingValue)) {
                                                    cookieValue = incomingValue;
                                                    cookieStore.setAoCookie(cookieValue);

                                                    // set the individual values
                                                    if (!CookieUtils.isBlank(cookieValue)) {
                                                        String trackingValue = "0";

                                                        // A value in privacy mode always reports "0",
                                                        // whatever its "o=" part says.
                                                        if (cookieValue.contains("pm=1")) {
                                                            trackingValue = "0";
                                                        } else {
                                                            // The -1 limit keeps empty parts. "a=1&o=" therefore
                                                            // splits its last part into "o" and "", which gives
                                                            // an empty optValue rather than the default "0".
                                                            String[] params = cookieValue.split("&", -1);
                                                            for (int i = 0; i < params.length; i++) {
                                                                String param = params[i];
                                                                if (param.contains("o=")) {
                                                                    String[] sessionArr = param.split("=", -1);
                                                                    if (sessionArr.length >= 2) {
                                                                        trackingValue = sessionArr[1];
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        optValue = trackingValue;

                                                        // This is a substring test on the whole value:
                                                        // "o=0&pm=1" opts in, while "o=1" or a value with no
                                                        // "o=0" opts out.
                                                        if (cookieValue.contains("o=0")) {
                                                            // designate the state to opt in.
                                                            optedOut = false;
                                                        } else {
                                                            optedOut = true;
                                                        }
                                                    }
                                                }
                                                // The callback fires whether or not the value
                                                // changed, and it receives the current fields.
                                                if (callback != null) {
                                                    callback.onConsent(
                                                            cookieValue,
                                                            optValue,
                                                            optedOut,
                                                            forcedOptOut);
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Applies a cookie taken from a response, then reports code 0 when the cookie was accepted or
     * 3 when it was rejected.
     */
    protected final void refreshFromCookie(
            final HttpCookie incomingCookie,
            final CookieCallbacks.OptionsCallback callback) {
        submit(
                new Runnable() {
                    @Override
                    public void run() {

                        int code;

                        // A null cookie counts as qualified and resets the value to "o=0". A
                        // non-null cookie must pass the main-domain check, otherwise nothing is
                        // changed.
                        boolean isQualifiedHeader =
                                (incomingCookie == null || CookieUtils.isValidMainDomainCookie(incomingCookie));
                        if (isQualifiedHeader) {
                            String aocookieString =
                                    incomingCookie != null && !CookieUtils.isBlank(incomingCookie.getValue())
                                            ? incomingCookie.getValue()
                                            : ("o=0");
                            // Example: "x=1" becomes "x=1&o=0", so a cookie without "o=" is read
                            // as not opted out.
                            if (!aocookieString.contains("o=")) {
                                // default to not opted out.
                                aocookieString += "&o=0";
                            }
                            // As in refreshAoCookie, an identical value causes no store write and
                            // no re-parse.
                            if (!cookieValue.equals(aocookieString)) {
                                cookieValue = aocookieString;
                                cookieStore.setAoCookie(cookieValue);
                                if (!CookieUtils.isBlank(cookieValue)) {
                                    String trackingValue = "0";

                                    // A "pm=1" value reports optValue "0", matching the
                                    // refreshAoCookie path.
                                    if (cookieValue.contains("pm=1")) {
                                        trackingValue = "0";
                                    } else {
                                        String[] params = cookieValue.split("&", -1);
                                        for (int i = 0; i < params.length; i++) {
                                            String param = params[i];
                                            if (param.contains("o=")) {
                                                String[] sessionArr = param.split("=", -1);
                                                if (sessionArr.length >= 2) {
                                                    trackingValue = sessionArr[1];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A trailing "o=" with nothing after it yields an empty string
                                    // here, because the split keeps the empty part.
                                    optValue = trackingValue;

                                    // "x=1" has already been extended to "x=1&o=0" above, so it
                                    // arrives here opted in.
                                    if (cookieValue.contains("o=0")) {
                                        // signal to the state to opt in.
                                        optedOut = false;
                                    } else {
                                        optedOut = true;
                                    }
                                }
                            }
                        }
                        // Both branches pass the same fields, and only the code differs. A
                        // rejected cookie still reports whatever state earlier calls left.
                        if (callback != null) {
                            if (isQualifiedHeader) {
                                code = 0;
                                callback.onOptions(code, cookieValue, optValue, optedOut, forcedOptOut);
                            } else {
                                // Code 3 means the incoming cookie failed the main-domain check,
                                // so cookieValue and the store were not touched.
                                code = 3;

                                // still pass back the unchanged cookie value.
                                callback.onOptions(code, cookieValue, optValue, optedOut, forcedOptOut);
                            }
                        }
                    }
                });
    }
}
