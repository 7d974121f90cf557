/*
 * Re-sends push registration in the background for each base URI that has a stored registration
 * id. It does so either unconditionally on a forced refresh or when the stored last-registered
 * timestamp is more than a week old. Base URIs are recovered from shared-preference keys ending in
 * "_regId", and each qualifying URI is registered through the registrar with a default config.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RegistrationTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object[] postParams) {

        Context context = (Context) postParams[0];
        PushRegistrar registrar = (PushRegistrar) postParams[1];
        boolean isForcedRefresh = (boolean) postParams[2];

        SharedPreferences sharedPreferences = context.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs",
                Context.MODE_PRIVATE);
        Map<String,?> keys = sharedPreferences.getAll();

        List<String> uris = new ArrayList<>();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            if (entry.getKey().endsWith("_regId")) {
                uris.add(entry.getKey().replace("_regId", ""));
            }
        }

        ShadowfaxConfig smConfig = new ShadowfaxConfig.ShadowfaxConfigBuilder().build();

        for (int i = 0; i < uris.size(); i++) {
            // URIs whose registration id lookup returns null are skipped, even on a forced
            // refresh.
            boolean registrationRequired = RegistrationStorage.getRegistrationId(context, Uri.parse(uris.get(i))) != null;

            if (registrationRequired) {
                boolean scheduleRegistration;

                if (isForcedRefresh) {
                    scheduleRegistration = true;
                } else {
                    String value = RegistrationStorage.getValue(context, Uri.parse(uris.get(i)).toString() + "_last_registered_timestamp");

                    if (value != null) {
                        // For example, a timestamp 8 days old gives 691200000 ms, which exceeds
                        // the limit, so registration is scheduled.
                        long storedTimeStamp = Long.valueOf(value);
                        // re-register once the last registration is older than one week
                        scheduleRegistration = System.currentTimeMillis() - storedTimeStamp > 604800000L;

                    } else {
                        // Without a stored timestamp, a non-forced pass never re-registers that
                        // URI.
                        scheduleRegistration = false;
                    }
                }

                if (scheduleRegistration) {
                    // The callback ignores both outcomes, so nothing here acts on the result of
                    // the registration.
                    registrar.sendRegistration(Uri.parse(uris.get(i)), smConfig, true, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                        }
                    });
                }
            }
        }

        return null;
    }
}
