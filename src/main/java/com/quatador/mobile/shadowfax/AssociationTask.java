/*
 * Posts an association request to the base URI extended by the association path resource, then
 * maps the outcome onto ResultCallback codes and one analytics event. On success it calls
 * onSuccess and records a timed success event. An AssociationException is sorted by status code
 * into a callback error code and an "s_e_code" extra, and a single timed event is recorded with
 * the chosen action name and the exception's status code.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class AssociationTask implements Runnable {
    private Context context;
    private Uri uri;
    private Map<String, String> headers;
    private String token;
    private ResultCallback callback;

    AssociationTask(@NonNull Context context, @NonNull Uri uri, @NonNull Map<String, String> headers, @NonNull String token,
                    @NonNull ResultCallback resultCallback) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
        this.token = token;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        // Set to 200 only after postJson returns without throwing; on failure the exception's own
        // code is reported instead.
        int statusCode;
        long startTime = SystemClock.elapsedRealtime();
        Map<String, String> extras = new HashMap<>();
        // Uri is immutable, so appending the path only changes the builder, and
        // RegistrationStorage below still receives the base uri.
        Uri.Builder builder = uri.buildUpon();
        String path = context.getString(ShadowfaxResources.StringResources.association_path);
        builder.appendEncodedPath(path);

        try {
            CachedHttpClient.instance.postJson(context, builder.toString(), headers, token);
            statusCode = HttpURLConnection.HTTP_OK;

            if(callback != null) callback.onSuccess();

            ShadowfaxAnalytics.getInstance().trackWithDuration("shfx_association_success", builder.toString(),
                    (SystemClock.elapsedRealtime() - startTime), statusCode, extras);

        } catch (AssociationException exception) {
            String action = "shfx_association_failure";
            // Recorded for every failure; the final else branch overwrites it with the response
            // body.
            extras.put("s_e_msg", exception.getMessage());

            // codes 1 to 4 are network-level failures
            if (exception.statusCode == 1) {
                callback.onFailure(1, exception.getMessage());
                action = "shfx_association_network_failure";
                extras.put("s_e_code", "1");

            } else if (exception.statusCode == 2) {
                callback.onFailure(1, exception.getMessage());
                action = "shfx_association_network_failure";
                extras.put("s_e_code", "1");

            } else if (exception.statusCode == 3) {
                callback.onFailure(1, exception.getMessage());
                action = "shfx_association_network_failure";
                extras.put("s_e_code", "1");

            } else if (exception.statusCode == 4) {
                callback.onFailure(1, exception.getMessage());
                action = "shfx_association_network_failure";
                extras.put("s_e_code", "1");

            } else if (exception.statusCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                // Server error code 400001 in the message also clears the stored registration id
                // for this base uri before code 8 is reported.
                if (ShadowfaxUtils.getErrorCode(exception.getMessage()) == 400001) {
                    RegistrationStorage.clearRegistrationId(context, uri);
                    callback.onFailure(8, exception.getMessage());
                    extras.put("s_e_code", "8");
                } else {
                    callback.onFailure(3, exception.getMessage());
                    extras.put("s_e_code", "3");
                }

            } else if (exception.statusCode == HttpsURLConnection.HTTP_FORBIDDEN) {
                if (ShadowfaxUtils.getErrorCode(exception.getMessage()) == 403001) {
                    callback.onFailure(9, exception.getMessage());
                    extras.put("s_e_code", "9");
                } else if (ShadowfaxUtils.getErrorCode(exception.getMessage()) == 403002) {
                    callback.onFailure(10, exception.getMessage());
                    extras.put("s_e_code", "10");
                } else {
                    // Any other 403 error falls back to code 6, with the status code and response
                    // body appended to the message.
                    callback.onFailure(6,
                            String.format(Locale.US, "%s code: %d, message:%s", exception.getMessage(),
                                    exception.statusCode, exception.responseBody));
                    extras.put("s_e_code", "6");
                }

            } else if (exception.statusCode >= HttpsURLConnection.HTTP_INTERNAL_ERROR && exception.statusCode < 600) {
                callback.onFailure(2,
                        String.format(Locale.US, "%s code: %d, message:%s", exception.getMessage(),
                                exception.statusCode, exception.responseBody));
                extras.put("s_e_code", "2");

            } else {
                callback.onFailure(6,
                        String.format(Locale.US, "%s code: %d, message:%s", exception.getMessage(),
                                exception.statusCode, exception.responseBody));
                extras.put("s_e_msg", exception.responseBody);
                extras.put("s_e_code", "6");
            }

            // Only the action name varies by branch: the four network codes use the
            // network-failure action, and every other failure keeps "shfx_association_failure".
            ShadowfaxAnalytics.getInstance().trackWithDuration(action, builder.toString(),
                    (SystemClock.elapsedRealtime() - startTime), exception.statusCode, extras);
        }
    }
}
