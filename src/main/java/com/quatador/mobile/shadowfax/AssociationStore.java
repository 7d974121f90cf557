/*
 * Package-private contract for caching one CachedAssociation per authority URI and looking it up
 * again.
 */
package com.quatador.mobile.shadowfax;

import android.net.Uri;

import androidx.annotation.NonNull;

interface AssociationStore {

    void store(@NonNull Uri authority, @NonNull CachedAssociation association);

    CachedAssociation lookup(@NonNull Uri authority);
}
