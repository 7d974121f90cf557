package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What PushManager.register hands an app: registration, association requests and token
 * listeners for one notification endpoint (none when the link is null).
 */
public final class PushClient extends NotificationFacade {

    public PushClient(@NonNull FcmPushRegistrar registrar, @Nullable AssociationLink link) {
        super(registrar, link);
    }

    /**
     * Stops the token listener added with registerWithCallback under this key.
     */
    public void unregisterCallback(@NonNull String key) {
        ((FcmPushRegistrar) registrar).removeTokenListener(key);
    }
}
