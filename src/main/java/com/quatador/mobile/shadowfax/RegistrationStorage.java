/*
 * Wraps one private SharedPreferences file. saveValue, removeValue and getValue each open the file
 * by the same name. The registration-id helpers build their key from the endpoint URI text plus
 * "_regId". Writes use apply, which queues the disk write asynchronously; later reads in the same
 * process already see the new value.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

final class RegistrationStorage {

    static void saveValue(@NonNull Context context,
                          @NonNull String key,
                          @NonNull String value) {
        // store metadata
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void removeValue(@NonNull Context context,
                                    @NonNull String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    static String getValue(Context context, @NonNull String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs", Context.MODE_PRIVATE);
        // Returns null when the key was never written or has been removed.
        return sharedPreferences.getString(key, null);
    }

    static String getRegistrationId(Context context, Uri endpointUri) {
        return getValue(context, endpointUri.toString() + "_regId");
    }

    static void clearRegistrationId(@NonNull Context context, @NonNull Uri endpoint) {
        removeValue(context, endpoint.toString() + "_regId");
    }
}
