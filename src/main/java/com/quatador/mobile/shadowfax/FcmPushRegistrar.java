package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registrar for the Firebase push token: keeps each endpoint's association, stores a new
 * token (re-registering the endpoints that have one) and tells the token listeners about it.
 */
public final class FcmPushRegistrar extends PushRegistrar {
    private final Map<String, ShadowfaxSdk.TokenChangeListener> tokenListeners = new ConcurrentHashMap<>();

    public FcmPushRegistrar(@NonNull Context context) {
        super(context);
    }

    @Override
    public void store(@NonNull Uri authority, @NonNull CachedAssociation association) {
        associations.put(authority, association);
    }

    @Override
    public CachedAssociation lookup(@NonNull Uri authority) {
        return associations.get(authority);
    }

    @Override
    protected void register(@NonNull String pushToken) {
        onTokenChange(pushToken);
    }

    /**
     * Adds a token listener under key; a later listener under the same key replaces it.
     */
    @Override
    protected void register(@NonNull String key, @NonNull ShadowfaxSdk.TokenChangeListener tokenChangeListener) {
        tokenListeners.put(key, tokenChangeListener);
    }

    void removeTokenListener(@NonNull String key) {
        tokenListeners.remove(key);
    }

    /**
     * The push service named in the registration payload.
     */
    @Override
    protected String getAppId() {
        return "fcm";
    }

    @Override
    public void onTokenChange(String token) {
        setPushToken(token);
        for (ShadowfaxSdk.TokenChangeListener listener : tokenListeners.values()) {
            listener.onTokenChange(token);
        }
    }
}
