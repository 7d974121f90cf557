package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.flurry.android.marketing.core.FlurryNotificationListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class that provides functionality for registration of push tokens with
 * registration and notification servers.
 */
public abstract class PushRegistrar implements AssociationStore,
        ShadowfaxSdk.TokenChangeListener {

    /**
     * Application context.
     */
    protected final Context context;

    // mapping from notification endpoints to associations
    @VisibleForTesting
    protected Map<Uri, CachedAssociation> associations;

    // mapping from notification endpoints to executors
    @VisibleForTesting
    Map<Uri, ThreadPoolExecutor> executors;

    /**
     * RegistrationTask object.
     */
    @VisibleForTesting
    RegistrationTask registrationTask;

    protected FlurryNotificationListener notificationListener;

    /**
     * The push token.
     */
    public String pushToken;

    /**
     * Concurrent maps allow per-endpoint lookups and inserts; getExecutor still locks executors
     * so that an endpoint never gets a second executor.
     */
    protected PushRegistrar(@NonNull final Context context) {
        this.context = context;

        this.associations = new ConcurrentHashMap<>();
        this.executors = new ConcurrentHashMap<>();
        this.registrationTask = new RegistrationTask();
        // Restores the token saved by setPushToken, so it survives a restart.
        this.pushToken = RegistrationStorage.getValue(context, "pushToken");
    }

    /**
     * Send registration to registration backend.
     *
     * @param endpoint Uri of notification backend
     * @param settings ShadowfaxConfig instance with registration request settings.
     * @param forceRegister forceRegister
     * @param callback Callback to get notified of the registration status.
     */
    protected final void sendRegistration(@NonNull Uri endpoint,
                                          @NonNull ShadowfaxConfig settings,
                                          boolean forceRegister,
                                          @NonNull ResultCallback callback) {

        // can't register without token
        if (TextUtils.isEmpty(pushToken)) {
            // Fails on the caller's thread with code 7, before any association is loaded or task
            // is queued.
            callback.onFailure(7,
                    "Push token is not available. Try doing registration later");
            return;
        }

        // no association registered(in memory) for the notification endpoint
        // check if storage has the association

        if (!associations.containsKey(endpoint)) {
            // An association is rebuilt from storage only when both the reg id and the identifiers
            // were stored. Otherwise the endpoint stays absent, and getRegIdForUri returns null
            // for it.
            String regId = RegistrationStorage.getRegistrationId(context, endpoint);
            String identifiers = RegistrationStorage.getValue(context,
                    endpoint.toString() + "_last_hashed_registered_identifiers");

            if (regId != null && identifiers != null) {
                CachedAssociation cachedAssociation =
                        new CachedAssociation(
                                context,
                                endpoint,
                                identifiers
                        );

                associations.put(endpoint, cachedAssociation);
            }
        }

        // The runnable captures the token as it is now, so a later setPushToken does not change a
        // task that is already queued.
        Runnable runnable = new RegistrationTask2(
                context,
                endpoint,
                settings,
                pushToken,
                forceRegister,
                callback,
                this,
                getAppId());

        // Each endpoint has a single-thread executor, so work for one endpoint runs one task at a
        // time in submission order.
        ThreadPoolExecutor executor = getExecutor(endpoint);
        executor.execute(runnable);
    }

    /**
     * Post request to the registration backend.
     *
     * @param endpoint Uri of the backend
     * @param requestConfig  object containing all the registration request settings
     * @param callback callback to get notified of the status
     */
    final void postRequest(@NonNull Uri endpoint,
                           @NonNull RequestConfig requestConfig,
                           @NonNull ResultCallback callback) {

        final RegistrationPayload.ExtraInfo info = new RegistrationPayload.ExtraInfo();

        // Fields are not copied name-for-name: accountId goes to deviceId, authenticated to
        // enabled, transactionId to pushServiceName and sessionId to registrationId.
        info.deviceId = requestConfig.accountId;
        info.enabled = requestConfig.authenticated;
        info.pushServiceName = requestConfig.transactionId;
        info.registrationId = requestConfig.sessionId;

        final JsonParser parser = new JsonParser();
        String cookie = ShadowfaxUtils.getUserId(context);
        // extraData stays unset when no user id cookie is available.
        if (cookie != null) {
            info.extraData = cookie;
        }

        // A null or empty payload adds no extras.
        if (requestConfig.payload != null && requestConfig.payload.length() > 0) {
            final String jsonString = requestConfig.payload.toString();
            info.jsonExtras = parser.parse(jsonString).getAsJsonObject();
        }

        final Gson mGson = ShadowfaxUtils.getGson();
        final String payload = mGson.toJson(info);

        // A reg id is required from an in-memory association. Without one, code 4 is reported on
        // the caller's thread and nothing is queued.
        final String regId = getRegIdForUri(endpoint);
        if (regId == null || regId.trim().length() == 0) {
            callback.onFailure(4,
                    context.getString(R.string.shadowfax_error_no_reg_id));

            return;
        }

        // Caller headers are added after the reg id header, so a caller entry with the same key
        // replaces it.
        Map<String, String> headers = buildRegIdHeaders(regId);
        if (requestConfig.headers != null) {
            headers.putAll(requestConfig.headers);
        }

        // thread pool specific to an endpoint
        final ThreadPoolExecutor executor = getExecutor(endpoint);

        Runnable runnable = new AssociationTask(context, endpoint, headers, payload, callback);
        executor.execute(runnable);
    }

    /**
     * Fetch Associations from the registration backend.
     *
     * @param endpoint Uri of the backend
     * @param callback callback to get notified of the status
     */
    final void fetchAssociations(@NonNull final Uri endpoint,
                                 @Nullable final Map<String, String> extraHeaders,
                                 @NonNull final AssociationCallbacks.Callback callback) {

        // Without a reg id, code 1 is reported synchronously and no request is queued.
        String regId = getRegIdForUri(endpoint);
        if (regId == null || regId.trim().length() == 0) {
            callback.onFailure(1,
                    context.getString(R.string.shadowfax_error_no_reg_id));

            return;
        }

        final Map<String, String> headers = buildRegIdHeaders(regId);

        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    Uri.Builder builder = endpoint.buildUpon();
                    // The path resource is appended as already encoded, so it is not escaped
                    // again.
                    builder.appendEncodedPath(context.getString(R.string.get_associations_path));
                    String response = CachedHttpClient.instance.postJson(context,
                            builder.toString(), headers, "{}");
                    ResponseModels.RawResponse body = new ResponseModels.RawResponse(response);
                    List<Association> associationList = Association.parseList(
                            new JSONObject(body.responseString).getJSONArray("associations"));
                    callback.onSuccess(associationList);
                } catch (AssociationException exception) {
                    // A 400 maps to code 2 with only the message. Any other AssociationException
                    // maps to code 4 with message, code and details combined, e.g. "... code: 404,
                    // message:...". Locale.US keeps the digits ASCII.
                    if (exception.statusCode != 400) {
                        callback.onFailure(4, String.format(Locale.US,
                                "%s code: %d, message:%s", exception.getMessage(),
                                exception.statusCode, exception.responseBody));
                        return;
                    }
                    callback.onFailure(2, exception.getMessage());
                } catch (JSONException exception) {
                    // Invalid JSON, including a body without an "associations" array, is reported
                    // as code 4.
                    callback.onFailure(4, exception.getMessage());
                }
            }
        };
        // thread pool specific to an endpoint
        final ThreadPoolExecutor executor = getExecutor(endpoint);
        executor.execute(runnable);
    }

    /**
     * Get reg id from cache.
     *
     * @param endpoint endpoint
     * @return reg id
     */
    @Nullable
    private String getRegIdForUri(Uri endpoint) {
        // Returns null when the endpoint has no association or the association has no token.
        String value = null;
        CachedAssociation cachedAssociation = associations.get(endpoint);
        if (cachedAssociation != null) {
            value = cachedAssociation.getRegistrationId();
        }
        return value;
    }

    /**
     * Build headers for rivendell.
     *
     * @param regId Reg Id
     * @return header map
     */
    @NonNull
    private static Map<String, String> buildRegIdHeaders(@NonNull String regId) {
        // A fresh mutable map each time, so callers can add their own headers to it.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-rivendell-regid", regId);
        return headers;
    }

    /**
     * Get executor.
     *
     * @param endpoint endpoint
     * @return executor
     */
    @NonNull
    private ThreadPoolExecutor getExecutor(Uri endpoint) {
        // Executors are created lazily, one per endpoint, and reused for every later call on that
        // endpoint.
        synchronized (executors) {
            ThreadPoolExecutor executor = executors.get(endpoint);
            if (executor == null) {
                executor = ExecutorFactory.newExecutor();
                executors.put(endpoint, executor);
            }
            return executor;
        }
    }

    /**
     * Store a new push token and, if associations exist, start an update registration.
     *
     * @param pushToken The new push token. Ignored if null, empty or unchanged.
     */
    public final void setPushToken(@Nullable String pushToken) {
        // Null, empty or unchanged tokens are ignored, so repeated delivery of the same token
        // causes no storage write and no re-registration.
        if (pushToken == null || pushToken.isEmpty() || pushToken.equals(this.pushToken)) {
            return;
        }

        this.pushToken = pushToken;
        // Persisted so the constructor restores it on the next launch.
        RegistrationStorage.saveValue(context, "pushToken", pushToken);

        // if we already have associations, send update registration
        if (!associations.isEmpty()) {
            // A single update registration covers all associations. It starts if any association
            // holds a token, and break keeps it from running once per association.
            for (final Map.Entry<Uri, CachedAssociation> entry : associations.entrySet()) {
                if (entry.getValue().getRegistrationId() != null) {
                    registrationTask.execute(context, this, true);
                    break;
                }
            }
        }
    }

    /**
     * Send the push token to the notification server.
     *
     * @param pushToken The push token
     */
    protected abstract void register(@NonNull final String pushToken);

    protected abstract void register(@NonNull final String pushToken,
                                              @NonNull final ShadowfaxSdk.TokenChangeListener tokenChangeListener);

    protected abstract String getAppId();
}
