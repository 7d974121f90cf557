package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An endpoint's registration as the registrar keeps it: the hash of the last registered payload,
 * and the registration id the backend gave the endpoint, read from RegistrationStorage on each
 * call so a cleared id is seen at once.
 */
final class CachedAssociation {
    final String hashedIdentifiers;
    private final Context context;
    private final Uri endpoint;

    CachedAssociation(@NonNull Context context, @NonNull Uri endpoint, String hashedIdentifiers) {
        this.context = context;
        this.endpoint = endpoint;
        this.hashedIdentifiers = hashedIdentifiers;
    }

    @Nullable
    String getRegistrationId() {
        return RegistrationStorage.getRegistrationId(context, endpoint);
    }
}
