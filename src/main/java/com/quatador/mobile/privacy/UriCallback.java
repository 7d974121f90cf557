/*
 * Receives one consent-check outcome: a possibly null URI, or the error.
 */
package com.quatador.mobile.privacy;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface UriCallback {
    void onUri(@Nullable Uri openUri);
    void onError(Exception error);
}
