/*
 * Declares the success/failure callback pair for association results: a parsed association list on
 * success, or a numeric status and an optional message on failure.
 */
package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface AssociationCallbacks
{
    interface Callback
    {
        void onSuccess(@NonNull List<Association> associations);

        void onFailure(int statusCode, @Nullable String message);
    }
}
