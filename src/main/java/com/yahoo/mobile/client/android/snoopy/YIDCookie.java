package com.yahoo.mobile.client.android.snoopy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.mobile.client.share.util.ExecutorProvider;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;

/**
 * Deprecated class kept for backward compatibility.
 * Caches the B and AO cookies obtained from {@link CookieProvider}.
 */
@Deprecated
public class YIDCookie {

    @Deprecated
    public interface SnoopyGetBcookieCallBack extends YSNSnoopyGetCookieCallBack {
    }

    @Deprecated
    public interface YSNSnoopyGetCookieCallBack {
        /**
         * Delivers a cookie value.
         */
        void onCompleted(@Nullable String value, YSNSnoopyError error);
    }

    @Deprecated
    public interface SnoopySetBcookieCallback extends YSNSnoopySetCookieCallback {
    }

    @Deprecated
    public interface YSNSnoopySetCookieCallback {
        void onCompleted(YSNSnoopyError error);
    }

    @Deprecated
    public interface SnoopyGetCookieObjectCallback extends YSNSnoopyGetCookieObjectCallback {
    }

    /**
     * Delivers a cookie.
     */
    @Deprecated
    public interface YSNSnoopyGetCookieObjectCallback {
        void onCompleted(@Nullable HttpCookie cookie, YSNSnoopyError error);
    }

    @Deprecated
    public interface SnoopySetCookieCallback extends YSNSnoopySetCookieCallback {
    }

    @Deprecated
    public interface SnoopyGetCookieCallBack extends YSNSnoopyGetCookieCallBack {
    }

    private static final String TAG = "YIDCookie";

    /**
     * The provider is stored only by fetchCookieData. setCookies throws until that has happened.
     */
    private static CookieProvider mBCookieProvider;
    private static CookieSnapshot mCookieData;
    /**
     * Zero means success, both in CookieProvider completion codes and in the error mapping.
     */
    private static final int ERROR_CODE_NONE = 0;

    /**
     * Returns the cached B Cookie value.
     *
     * @return B Cookie value to caller.
     */
    @Nullable
    @Deprecated
    public static String getCachedBcookie() {
        return getBCookieValue();
    }

    /**
     * Delivers the cached B Cookie value to the callback.
     *
     * @param callback {@link SnoopyGetBcookieCallBack}
     */
    @Deprecated
    public static void getCachedBcookie(final SnoopyGetBcookieCallBack callback) {
        // The cast selects the YSNSnoopyGetCookieCallBack overload. Without it, this call would
        // resolve to itself and recurse.
        getCachedBcookie((YSNSnoopyGetCookieCallBack) callback);
    }


    /**
     * Delivers the cached B Cookie value to the callback.
     *
     * @param callback {@link YSNSnoopyGetCookieCallBack}
     */
    @Deprecated
    public static void getCachedBcookie(final YSNSnoopyGetCookieCallBack callback) {
        if (callback != null) {
            callback.onCompleted(getBCookieValue(),
                    mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    /**
     * Returns the cached B Cookie.
     *
     * @return the B Cookie, or null if no cookie data is cached.
     */
    @Nullable
    @Deprecated
    public static HttpCookie getCachedBcookieAsHttpCookie() {
        return getBCookieAsHttpCookie();
    }

    /**
     * Delivers the cached B Cookie to the callback.
     *
     * @param callback {@link SnoopyGetCookieObjectCallback}
     */
    @Deprecated
    public static void getCachedBcookieAsHttpCookie(final SnoopyGetCookieObjectCallback callback) {
        // The cast selects the base-interface overload. Without it, this call would resolve to
        // itself and recurse.
        getCachedBcookieAsHttpCookie((YSNSnoopyGetCookieObjectCallback) callback);
    }

    /**
     * Delivers the cached B Cookie to the callback.
     *
     * @param callback {@link YSNSnoopyGetCookieObjectCallback}
     */
    @Deprecated
    public static void getCachedBcookieAsHttpCookie(final YSNSnoopyGetCookieObjectCallback callback) {
        if (callback != null) {
            callback.onCompleted(getBCookieAsHttpCookie(),
                    mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    /**
     * Returns the cached AO Cookie.
     *
     * @return the AO Cookie, or null if no cookie data is cached.
     */
    @Nullable
    @Deprecated
    public static HttpCookie getEffectiveAOcookieAsHttpCookie() {
        return getAOCookieAsHttpCookie();
    }

    /**
     * Delivers the cached AO Cookie to the callback.
     *
     * @param callback {@link SnoopyGetCookieObjectCallback}
     */
    @Deprecated
    public static void getEffectiveAOcookieAsHttpCookie(
            final SnoopyGetCookieObjectCallback callback) {
        // The cast selects the base-interface overload. Without it, this call would resolve to
        // itself and recurse.
        getEffectiveAOcookieAsHttpCookie((YSNSnoopyGetCookieObjectCallback) callback);
    }

    /**
     * Delivers the cached AO Cookie to the callback.
     *
     * @param callback {@link YSNSnoopyGetCookieObjectCallback}
     */
    @Deprecated
    public static void getEffectiveAOcookieAsHttpCookie(final YSNSnoopyGetCookieObjectCallback callback) {
        getEffectiveAOCookieAsHttpCookie(callback);
    }

    /**
     * Delivers the cached AO Cookie to the callback.
     */
    @Deprecated
    public static void getEffectiveAOCookieAsHttpCookie(final YSNSnoopyGetCookieObjectCallback callback) {
        if (callback != null) {
            callback.onCompleted(getAOCookieAsHttpCookie(),
                    mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    @Deprecated
    public static void setPromotedv4Bcookie(String bcookie, final SnoopySetBcookieCallback callback) {
        // The string is wrapped in a cookie named "B".
        setPromotedv4Bcookie(new HttpCookie("B", bcookie), callback);
    }

    /**
     * Method for setting B Cookie value
     *
     * @param bcookie   value of BCookie
     * @param callback  result callback
     */
    @Deprecated
    public static void setPromotedv4Bcookie(String bcookie, final YSNSnoopySetCookieCallback callback) {
        setPromotedv4Bcookie(new HttpCookie("B", bcookie), callback);
    }

    /**
     * Sets the B Cookie, keeping the cached AO Cookie.
     */
    @Deprecated
    public static void setPromotedv4Bcookie(HttpCookie bcookie, @Nullable final SnoopySetBcookieCallback callback) {
        // The cast selects the private overload. Without it, this call would resolve to itself and
        // recurse.
        setPromotedv4Bcookie(bcookie, (YSNSnoopySetCookieCallback) callback);
    }

    /**
     * Sets the B Cookie, keeping the cached AO Cookie.
     */
    @Deprecated
    private static void setPromotedv4Bcookie(HttpCookie bcookie, @Nullable final YSNSnoopySetCookieCallback callback) {
        // The currently cached AO cookie is passed unchanged, even if it is null, so that only B
        // is replaced.
        setCookies(bcookie, getAOCookieAsHttpCookie(), callback);
    }

    /**
     * Method for setting AO Cookie value.
     *
     * @param aoCookie New value of AO cookie
     */
    @Deprecated
    public static void setAOCookie(final HttpCookie aoCookie) {
        // A no-op callback is passed on purpose. setCookies only creates a listener, and so only
        // updates the cache on success, when the callback is non-null.
        setAOCookie(aoCookie, new YSNSnoopySetCookieCallback() {
            @Override
            public void onCompleted(YSNSnoopyError error) {
                // do nothing
            }
        });
    }

    /**
     * Method for setting AO Cookie value.
     *
     * @param aoCookie New value of AO cookie
     */
    @Deprecated
    public static void setAOCookie(String aoCookie) {
        // With a null callback, the refresh is requested but the cached snapshot is not updated by
        // this call.
        setAOCookie(aoCookie, null);
    }

    /**
     * Method for setting AO Cookie value.
     *
     * @param aoCookie New value of AO cookie
     * @param callback Result callback
     */
    public static void setAOCookie(String aoCookie, YSNSnoopySetCookieCallback callback) {
        setAOCookie(new HttpCookie("AO", aoCookie), callback);
    }

    /**
     * Sets the AO Cookie, keeping the cached B Cookie, and logs the privacy policy global params.
     */
    @Deprecated
    private static void setAOCookie(final HttpCookie aoCookie, @Nullable final YSNSnoopySetCookieCallback callback) {
        // Privacy params are logged right after refreshCookies is called, without waiting for its
        // completion listener.
        setCookies(getBCookieAsHttpCookie(), aoCookie, callback);
        YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
    }

    /**
     * Refreshes B Cookie and AO Cookie through {@link CookieProvider}.
     *
     * @param bcookie   New B Cookie value
     * @param aoCookie  New AO Cookie value
     * @param callback  Callback to call on B Cookie and AO Cookie refresh completion
     */
    @Deprecated
    private static void setCookies(final HttpCookie bcookie, final HttpCookie aoCookie, final YSNSnoopySetCookieCallback callback) {
        // The provider must have been stored by fetchCookieData first.
        if (mBCookieProvider == null) {
            throw new IllegalStateException("BCookieProvider cannot be null. Make sure Snoopy SDK is initialized which will initialize " +
                    "BCookieProvider.");
        }

        // This listener is the only place where a refresh updates the cache. With a null callback,
        // no listener is passed and the old snapshot stays cached.
        final CookieProvider.CompletionListener coreListener = callback != null ? new CookieProvider
                .CompletionListener() {
            @Override
            public void onCompleted(int error, CookieProvider provider) {
                if (error == ERROR_CODE_NONE) {
                    Log.debug(TAG, "setCookies : Successfully updated cookies");
                    setCookieData(provider.getSnapshot());
                } else {
                    Log.debug(TAG, "setCookies : Failed to updated cookies");
                }
                // Runs on success and on failure. Success maps to a null error.
                callback.onCompleted((mapYI13NErrorToYSNSnoopyError(error)));
            }
        } : null;

        mBCookieProvider.refreshCookies(bcookie, aoCookie, coreListener);
    }

    /**
     * Delivers the cached B Cookie value, or fetches the cookie data if none is cached.
     *
     * @param callback {@link YSNSnoopyGetCookieCallBack}
     */
    @Deprecated
    public static void getBcookie(final YSNSnoopyGetCookieCallBack callback) {
        if (callback != null) {
            String bCookieValue = getBCookieValue();
            // Only a missing value triggers a fetch. The fetch throws if no provider has been
            // stored yet, and each fetch adds another completion listener to the provider.
            if (bCookieValue == null) {
                // Fetch bcookie from cookie provider.
                fetchCookieData(mBCookieProvider, callback);
            } else {
                // Data is cached here, so the error code is 0 and the error passed is null.
                callback.onCompleted(bCookieValue, mapYI13NErrorToYSNSnoopyError(getErrorCode
                        ()));
            }

        }
    }

    /**
     * Method to return existing B Cookie value.
     *
     * @param callback {@link SnoopyGetBcookieCallBack}
     */
    @Deprecated
    public static void getBcookie(final SnoopyGetBcookieCallBack callback) {
        if (callback != null) {
            // The cast selects the base-interface overload. Without it, this call would resolve to
            // itself and recurse.
            getBcookie((YSNSnoopyGetCookieCallBack) callback);
        }
    }

    /**
     * Delivers the cached AO Cookie value to the callback.
     *
     * @param callback {@link YSNSnoopyGetCookieCallBack}
     */
    @Deprecated
    public static void getAOCookie(final YSNSnoopyGetCookieCallBack callback) {
        if (callback != null) {
            callback.onCompleted(getAOCookieValue(), mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    /**
     * Method to return effective AO Cookie value.
     *
     * @return the cached AO Cookie value
     */
    @Nullable
    @Deprecated
    public static String getEffectiveAOCookie() {
        return getAOCookieValue();
    }

    /**
     * Method to return effective AO Cookie value asynchronously.
     *
     * @param callback {@link SnoopyGetBcookieCallBack}
     */
    @Deprecated
    public static void getEffectiveAOCookie(final SnoopyGetBcookieCallBack callback) {
        // The cast selects the base-interface overload. Without it, this call would resolve to
        // itself and recurse.
        getEffectiveAOCookie((YSNSnoopyGetCookieCallBack) callback);
    }

    /**
     * Method to return effective AO Cookie value asynchronously.
     *
     * @param callback {@link YSNSnoopyGetCookieCallBack}
     */
    @Deprecated
    public static void getEffectiveAOCookie(final YSNSnoopyGetCookieCallBack callback) {
        if (callback != null) {
            callback.onCompleted(getAOCookieValue(), mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    /**
     * Key value pair to be set as cookie
     *
     * @param key   Key value for pair
     * @param value value for pair
     * @deprecated use {@code YSNYI13NUtil.getYI13NInstance().setCookie(key, value);}
     */
    @Deprecated
    public static void setCookieValue(String key, String value) {
        YSNYI13NUtil.getYI13NInstance().setCookie(key, value);
    }

    @Deprecated
    public static boolean getEffectiveAdsOptout() {
        // adsOptout is a Boolean. A null value or no cached data reads as false.
        if (mCookieData != null && mCookieData.optOut != null) {
            return mCookieData.optOut;
        }
        return false;
    }

    @Deprecated
    private static YSNSnoopyError mapYI13NErrorToYSNSnoopyError(int yi13nErrorCode) {
        // 0 maps to null, meaning no error. 3 and 4 map to an invalid format, 5 to no match, and
        // any other code to an unknown error.
        YSNSnoopyError errorCode = null;
        switch (yi13nErrorCode) {
            case 3:
            case 4:
                errorCode = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                break;
            case 5:
                errorCode = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                break;
            case ERROR_CODE_NONE:
                break;
            default:
                errorCode = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
        }
        return errorCode;
    }

    /**
     * This method is responsible for fetching AO and B cookies from
     * {@link CookieProvider} and setting them to the in-memory cache. Also delivers the B Cookie to the
     * callback.
     *
     * @param provider BCookieProvider instance
     * @param callback The callback to call on Bcookie fetch completion
     */
    @Deprecated
    static void fetchCookieData(@NonNull CookieProvider provider, final YSNSnoopyGetCookieCallBack callback) {
        // Checked despite the @NonNull annotation, because callers can still pass null.
        if (provider == null) {
            throw new IllegalStateException("BCookieProvider cannot be null. Cannot start " +
                    "Snoopy sdk");
        } else {
            mBCookieProvider = provider;
            // The latest snapshot is cached at once. The listener below replaces it with
            // getSnapshot() when the provider reports success.
            setCookieData(provider.getLatestSnapshot());
            mBCookieProvider.addCompletionListener(new CookieProvider.CompletionListener() {

                @Override
                public void onCompleted(final int error, final CookieProvider provider) {
                    Log.debug(TAG, "BCookieProvider completion callback");
                    Runnable cookieFetchCompleteRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // On failure, the callback gets a null value together with the mapped
                            // error, and the cache is left as it was.
                            String cookieValue = null;
                            if (error == ERROR_CODE_NONE) {
                                setCookieData(provider.getSnapshot());
                                cookieValue = getBCookieValue();

                            }
                            if (callback != null)
                                callback.onCompleted(cookieValue, mapYI13NErrorToYSNSnoopyError(error));
                        }
                    };
                    // The callback runs on the shared executor, not on the thread that invoked the
                    // completion listener.
                    ExecutorProvider.getExecutor().execute(cookieFetchCompleteRunnable);
                }
            });
        }
    }

    @Deprecated
    private static synchronized void setCookieData(CookieSnapshot cookieData) {
        mCookieData = cookieData;
    }

    @Deprecated
    @Nullable
    static synchronized CookieSnapshot getCookieData() {
        return mCookieData;
    }

    @Deprecated
    private static HttpCookie getBCookieAsHttpCookie() {
        return mCookieData != null ? mCookieData.yCookie : null;
    }

    @Deprecated
    private static String getBCookieValue() {
        return mCookieData != null && mCookieData.yCookie != null ? mCookieData.yCookie.getValue() : null;
    }

    @Deprecated
    private static HttpCookie getAOCookieAsHttpCookie() {
        return mCookieData != null ? mCookieData.bCookie : null;
    }

    @Deprecated
    private static String getAOCookieValue() {
        return mCookieData != null && mCookieData.bCookie != null ? mCookieData.bCookie.getValue() : null;
    }

    @Deprecated
    private static int getErrorCode() {
        // Derived only from whether a snapshot is cached: 0 if it is, otherwise 4, which maps to
        // SNOOPY_ERR_BC_INVALID_FORMAT.
        return mCookieData != null ? ERROR_CODE_NONE : 4;
    }
}
