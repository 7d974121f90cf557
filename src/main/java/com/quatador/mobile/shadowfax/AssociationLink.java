/*
 * Wraps the registration link URI it is given and exposes it to the package through one field.
 */
package com.quatador.mobile.shadowfax;

import android.net.Uri;

import androidx.annotation.NonNull;

public final class AssociationLink {

    Uri uri;

    public AssociationLink(@NonNull Uri registrationLink) {
        this.uri = registrationLink;
    }
}
