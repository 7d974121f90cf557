package com.yahoo.cookie.provider;

import com.quatador.mobile.privacy.MetadataProvider;

import java.net.HttpCookie;

/**
 * Implementations come from CookieProviderFactory, which gives every caller the same instance, so
 * listeners added here are shared by all of them. The factory calls addCompletionListener with
 * null, so implementations must accept a null listener.
 */
public interface CookieProvider extends MetadataProvider {

    /**
     * The completion callback interface that will be called for cookie refresh and cookie set.
     */
    interface CompletionListener {
        /**
         * To be triggered as a callback when the operation has completed.
         * @param provider -- the provider that the listener is watching on.
         */
        void onCompleted(int code, CookieProvider provider);
    }

    /**
     * The snapshot interface that will be called whenever a new snapshot gets delivered
     */
    interface CookieListener {
        /**
         * To be triggered as a callback when a cookie snapshot is being delivered.
         * @param snapshot -- the new snapshot.
         */
        void onSnapshot(CookieSnapshot snapshot);
    }

    /**
     * Return back the latest known snapshot.
     * @return the current cached snapshot.
     */
    CookieSnapshot getLatestSnapshot();

    /**
     * Update the cookie data.
     * @param guid
     * @param esid
     * @param completionListener
     */
    void updateCookie(String guid, String esid, CompletionListener completionListener);

    /**
     * Refresh the cookie data.
     * @param guid
     * @param elsid
     * @param completionListener
     */
    void refreshCookie(String guid, String elsid, CompletionListener completionListener);

    /**
     * Takes a yCookie and a bCookie as an update and compares them against what is currently stored.
     * @param yCookie incoming yCookie
     * @param bCookie incoming bCookie
     * @param completionListener
     */
    void refreshCookies(HttpCookie yCookie, HttpCookie bCookie, CompletionListener completionListener);

    /**
     * Gets the current snapshot.
     */
    CookieSnapshot getSnapshot();

    /**
     * Registers the given listener, to be called with each new snapshot.
     * @param listener The cookie listener to be added
     */
    void addCookieListener(CookieListener listener);

    /**
     * Registers the given listener, to be called when the operation has completed.
     * @param listener The complete listener to be added
     */
    void addCompletionListener(CompletionListener listener);

}
