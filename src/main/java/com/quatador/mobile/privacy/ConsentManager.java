/*
 * Caches each user's privacy state in PrivacyPrefs and refreshes it from a consent service over
 * HTTPS. fetchConsent posts to the consent-check path and hands the parsed ConsentStatus to a
 * ResultCallback, which stores the guc cookie, recheck time, GDPR flag and trap URI;
 * fetchConsentRecord posts to the consent-record path and saves the record with its cache
 * timestamps. syncConsent wraps the record fetch and, after an HTTP 403, runs one consent check
 * and retries once. Public entry points answer from the cache and push network work onto
 * PrivacyThreadPool, and changed records or users are reported to handlers and listeners.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentManager implements PrivacyStore {

    // region Main Methods

    @Override
    @Nullable
    public final Uri getTrapUri(@Nullable final UserIdentity identity) throws IllegalArgumentException {
        // Computed before setCurrentUser overwrites the stored key, so userChanged means the key
        // differs, ignoring case, from the previous current user.
        boolean userChanged = !PrivacyPrefs.getUserKey(identity).equalsIgnoreCase(PrivacyPrefs.getCurrentUser(context));
        PrivacyPrefs.setCurrentUser(context, identity);

        // The background task never delays the return value; the trap URI below comes from the
        // cache as it stands now.
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (PrivacyPrefs.shouldRecheckConsent(context, identity)) {
                    // Check consent record, will notify listeners and handlers if record is different
                    boolean consentRecordUpdated = syncConsent(identity);
                    // When syncConsent returned true, fetchConsentRecord has already notified, so
                    // this branch covers only a user switch with an unchanged record and avoids a
                    // second notification.
                    if (!consentRecordUpdated && userChanged) {
                        // Notify listeners if we switched user
                        notifyHandlers();
                        notifyListeners(identity);
                    }
                } else if (userChanged) {
                    // Notify listeners if we switched user
                    notifyHandlers();
                    notifyListeners(identity);
                }
            }
        });

        String trapUriStr = PrivacyPrefs.getTrapUri(context, identity);
        if (TextUtils.isEmpty(trapUriStr)) return null;

        // A timestamp equal to now already counts as expired: with a stored expiry of 5000 ms and
        // a clock reading 5000 ms, null is returned and the expired event is sent.
        if (PrivacyPrefs.getTrapRecheckTimestamp(context, identity) <= System.currentTimeMillis()) {
            // expired trap
            PrivacyTracker2.startEvent().send(context, PrivacyTracker2.EVENT_CACHED_TRAP_EXPIRED);
            return null;
        }
        Uri uri = Uri.parse(trapUriStr);
        PrivacyTracker2.startEvent().setTrapUri(uri).send(context, PrivacyTracker2.EVENT_CACHED_TRAP_EXISTS);
        return uri;
    }

    @Override
    public final void fetchConsentRecord(@Nullable final UserIdentity identity,
                                        @Nullable final Map<String, String> extraParams,
                                        @NonNull final UriCallback callback) throws IllegalArgumentException {
        // A trap fetch is skipped only while a stored guc cookie exists and its recheck time lies
        // in the future; no cookie, or a recheck time at or before now, means fetch.
        boolean shouldFetchTrap = true;
        if (!TextUtils.isEmpty(PrivacyPrefs.getGucCookie(context, identity))) {
            long recheckTimeMs = PrivacyPrefs.getGucCookieRecheckTimestamp(context, identity);
            shouldFetchTrap = recheckTimeMs <= System.currentTimeMillis();
        }
        if (!shouldFetchTrap) {
            // Called synchronously on the caller's thread, before any network work, with a null
            // URI.
            callback.onUri((Uri) null);
            return;
        }
        // create always yields a SuccessCallback, so the background result is written to
        // PrivacyPrefs before callback hears about it.
        final ResultCallback listener = ResultCallback.create(this, identity, callback);
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                fetchConsent(identity, extraParams, listener);
            }
        });
    }

    /**
     * Answers from the cached GDPR-jurisdiction flag of the current user; the anonymous identity
     * only wraps the stored user key so PrivacyPrefs can be queried, and its extras are null.
     */
    @Override
    public final boolean isOptedOut() {
        String currentUser = PrivacyPrefs.getCurrentUser(context);
        UserIdentity identity = new UserIdentity() {
            @Override
            public String getGuid() {
                return currentUser;
            }

            @Override
            public Map<String, String> getExtras() {
                return null;
            }
        };
        return PrivacyPrefs.isGdprJurisdiction(context, identity);
    }

    @Override
    public final void saveConsentRecord(@Nullable UserIdentity identity,
                                        @NonNull Map<String, String> consent) {
        // If guc and recheck time are present, save them
        String gucCookie = consent.get("guc");
        String recheckTimeSec = consent.get("recheckTime");
        // Both values must be non-empty; with either missing, nothing about the cookie is written,
        // but the trap is still cleared below.
        if (!TextUtils.isEmpty(gucCookie) && !TextUtils.isEmpty(recheckTimeSec)) {
            PrivacyPrefs.setGucCookie(context, identity, gucCookie);
            // recheckTime arrives in seconds and must parse as a long, or NumberFormatException
            // escapes. A past time is clamped to now, so "5" becomes 5000 ms and then now, making
            // the cookie due for recheck at once.
            long recheckTimeMs = Long.parseLong(recheckTimeSec) * 1000;
            long now = System.currentTimeMillis();
            if (recheckTimeMs < now) {
                recheckTimeMs = now;
            }
            PrivacyPrefs.setGucCookieRecheckTimestamp(context, identity, recheckTimeMs);
            PrivacyTracker2.startEvent().setGuid(PrivacyPrefs.getUserKey(identity)).setGucCookie(consent.get("guc"))
                    .send(context, PrivacyTracker2.EVENT_SAVE_GUC);

        }

        // getTrapUri is called for its value, but it also records identity as the current user and
        // schedules the background recheck, so saving a record can trigger notifications. A
        // missing or expired trap passes null to clearTrap.
        PrivacyPrefs.clearTrap(context, getTrapUri(identity));
    }

    @Override
    @NonNull
    public final Map<String, String> getDeviceInfo() {
        // Reads the current user's cached record; when none is stored the map is empty, never
        // null.
        return loadCachedConsent(PrivacyPrefs.getCurrentUser(context)).values;
    }

    @NonNull
    private ConsentHolder loadCachedConsent(@Nullable final String guid) {
        UserIdentity identity = new UserIdentity() {
            @Override
            public String getGuid() {
                return guid;
            }

            @Override
            public Map<String, String> getExtras() {
                return null;
            }
        };
        Map<String, String> queuedConsent = PrivacyPrefs.getConsentRecord(context, identity);
        // Null and empty records are treated alike: an event is logged and an empty map
        // substituted so the holder's values are never null.
        if (queuedConsent == null || queuedConsent.isEmpty()) {
            PrivacyTracker2.startEvent().setGuid(PrivacyPrefs.getUserKey(identity))
                    .send(context, PrivacyTracker2.EVENT_CONSENT_RECORD_NOT_EXISTS);

            queuedConsent = Collections.emptyMap();
        }

        return new ConsentHolder(guid, queuedConsent);
    }

    @Override
    @WorkerThread
    public final boolean hasAdvertisingIdChanged() {
        String gpaidHash = PrivacyPrefs.getGpaid(this.context);

        String gpaid = null;
        try {
            // Any failure leaves gpaid null, which skips the hashing and storing below.
            gpaid = DeviceInfo.getAdvertisingId(this.context);
        } catch (Exception error) {
            // advertising id unavailable
        }

        if (!TextUtils.isEmpty(gpaid)) {
            // FNV-1a 64-bit hash of the advertising id
            long hash = 0xcbf29ce484222325L;
            for (int i = 0; i < gpaid.length(); i++) {
                hash ^= (long) gpaid.charAt(i);
                hash *= 0x100000001b3L;
            }
            String newGpaidHash = String.format("%016x", hash);
            // An unchanged id returns false without writing anything.
            if (newGpaidHash.equals(gpaidHash)) {
                return false;
            }

            PrivacyPrefs.setGpaid(this.context, newGpaidHash);
        }

        // Cases: a first id with no stored hash is stored and returns false; a different id stores
        // the new hash and returns true; an unavailable id with a stored hash writes nothing and
        // returns true; no id and no stored hash returns false.
        return !TextUtils.isEmpty(gpaidHash);
    }

    // endregion Main Methods

    // region Listeners/Handlers

    private Map<PrivacyListener,WeakReference<Handler>> handlers;
    private List<Account2> listeners;


    @Override
    public final void addListener(final PrivacyListener listener, WeakReference<Handler> weakHandler) {
        // Keyed by listener, so adding the same listener again replaces its handler instead of
        // adding a second entry.
        synchronized (handlers) {
            handlers.put(listener, weakHandler);
        }
    }

    final void notifyHandlers() {
        final Map<PrivacyListener, WeakReference<Handler>> map;
        synchronized (handlers) {
            // Copy under the lock, then notify outside it, so listener code can call addListener
            // without blocking or disturbing the iteration.
            map = new HashMap<>(handlers);
        }
        for (final Map.Entry<PrivacyListener, WeakReference<Handler>> entry : map.entrySet()) {
            // A missing handler, or one already garbage collected, means the listener runs
            // directly on the notifying thread, usually a PrivacyThreadPool worker.
            if (entry.getValue() == null || entry.getValue().get() == null) {
                entry.getKey().onResult();
                continue;
            }
            // Otherwise the callback is posted to the handler's thread and may run after this
            // method returns.
            entry.getValue().get().post(new Runnable() {
                @Override
                public final void run() {
                    entry.getKey().onResult();
                }
            });
        }
    }

    /**
     * A PrivacyTag entry is considered only when the request's user key equals the current user
     * exactly, including case.
     */
    final void notifyListeners(UserIdentity request) {
        String currentUserId = PrivacyPrefs.getCurrentUser(this.context);
        for (Account2 muid: listeners) {
            if (muid instanceof PrivacyTracker) {
                PrivacyTracker privacyTracker = (PrivacyTracker) muid;
                ConsentHolder consent = this.loadCachedConsent(PrivacyPrefs.getUserKey(request));
            } else if (muid instanceof PrivacyTag) {
                if (currentUserId.equals(PrivacyPrefs.getUserKey(request))) {
                    PrivacyTag privacyTag = (PrivacyTag) muid;
                    ConsentHolder consent = this.loadCachedConsent(PrivacyPrefs.getUserKey(request));
                }
            }
        }
    }

    // endregion Listeners/Handlers

    // region Network Calls

    @VisibleForTesting
    private JSONObject requestConsent(@NonNull String url,
                                      @Nullable UserIdentity identity,
                                      @Nullable Map<String, String> extraParams)
            throws JSONException, IOException, NetworkClient.NetworkException {
        // Session metadata is added second, so it wins over a device id with the same key.
        Map<String, String> deviceIds = new HashMap<>();
        deviceIds.putAll(DeviceInfo.getDeviceIds(this.context));
        deviceIds.putAll(DeviceSessionManager.collectMetadata());

        // A non-null extraParams belongs to the caller and gets the SDK headers added in place; a
        // null one is replaced by a fresh map.
        if (extraParams == null) extraParams = new HashMap<>();
        Map<String, String> sdkHeaders = DeviceInfo.getSdkHeaders(context);
        extraParams.putAll(sdkHeaders);
        String namespace = DeviceInfo.getPrivacyNamespace(this.context);
        String guce = PrivacyPrefs.getGucCookie(context, identity);
        ConsentRequest request =
                ConsentRequest.create(deviceIds, extraParams, namespace, guce);

        Map<String, String> closetHeaders = new HashMap<>();
        // Each call gets a new random request id; identity extras are copied after it, so an extra
        // named y-rid replaces it.
        closetHeaders.put("y-rid", ConsentApi.RandomStrings.randomString());
        if (identity != null && identity.getExtras() != null) {
            closetHeaders.putAll(identity.getExtras());
        }
        return NetworkClient.post(url, closetHeaders, request.body);
    }

    // endregion Networks Calls

    // region Consent Checker

    @VisibleForTesting
    final void fetchConsent(@Nullable UserIdentity identity,
                            @Nullable Map<String, String> extraParams,
                            @NonNull ResultCallback callback) {
        try {
            // The URL carries the SDK headers as query parameters, while requestConsent also puts
            // them in the body.
            final String url = this.buildUrl("/v1/consentCheck");
            JSONObject servletResp = this.requestConsent(url, identity, extraParams);
            Context context = this.context;

            // Missing fields do not throw: strings default to empty and numbers to 0, so an absent
            // recheckTime yields 0 ms, a time already past, and an absent openUri parses to an
            // empty Uri.
            String openUriStr = servletResp.optString("openUri");
            String guc = servletResp.optString("guc");
            long recheckTimeMs = servletResp.optLong("recheckTime") * 1000;
            long openUriExpiryTimeMs =
                    servletResp.optLong("openUriExpiryTime") * 1000;
            boolean hasJurisdiction = servletResp.has("jurisdiction");
            String jurisdiction = servletResp.optString("jurisdiction");
            boolean hasGdprFlag = servletResp.has("isGDPRJurisdiction");
            boolean isGdprJurisdiction = servletResp.optBoolean("isGDPRJurisdiction", false);

            Uri openUri = Uri.parse(openUriStr);
            ConsentStatus.ConsentStatusBuilder builder = new ConsentStatus.ConsentStatusBuilder();
            builder.openUri = openUri;
            builder.guc = guc;
            builder.recheckTime = recheckTimeMs;
            builder.openUriExpiryTime = openUriExpiryTimeMs;
            builder.hasJurisdiction = hasJurisdiction;
            builder.jurisdiction = jurisdiction;
            builder.hasGdprFlag = hasGdprFlag;
            builder.isGdpr = isGdprJurisdiction;
            // The callback runs on this thread before fetchConsent returns, which syncConsent
            // relies on when it reads its flag right after the call.
            callback.onSuccess(context, new ConsentStatus(builder));

        } catch (JSONException | IOException | NetworkClient.NetworkException error) {
            // A failure skips onSuccess entirely; the ResultCallback types here only log it and
            // forward it, leaving PrivacyPrefs unchanged.
            callback.onError(context, error);
        }
    }

    @Override
    @WorkerThread
    public final void clearTrap(@Nullable final UserIdentity identity) {
        // Runs synchronously: logs the ad-id event, does a consent check and, on success, a full
        // consent-record sync. Errors reach the empty onError below only after UpdateCallback has
        // logged the failure event.
        PrivacyTracker2.startEvent().setGuid(PrivacyPrefs.getUserKey(identity))
                .send(this.context, PrivacyTracker2.EVENT_GP_ADS_ID_CHANGED);

        ResultCallback callback = ResultCallback.create(this, identity, new UriCallback() {
            @Override
            public final void onUri(@Nullable Uri uri) {
                syncConsent(identity);
            }

            @Override
            public final void onError(Exception error) {

            }
        });

        fetchConsent(identity, null, callback);
    }

    /**
     * Two levels of consent-check handling: UpdateCallback persists the guc cookie, recheck time
     * and GDPR flag and logs the outcome, and SuccessCallback adds the trap URI and its expiry,
     * then forwards to a UriCallback. request is the identity every write is keyed by.
     */
    abstract static class ResultCallback {

        final ConsentManager manager;
        final UserIdentity request;

        public ResultCallback(@NonNull ConsentManager manager,
                              @Nullable UserIdentity identity) {
            this.manager = manager;
            this.request = identity;
        }

        static ResultCallback create(@NonNull ConsentManager manager,
                                     @Nullable UserIdentity identity,
                                     @NonNull UriCallback listener) {
            return new SuccessCallback(manager, identity, listener);
        }

        static class UpdateCallback extends ResultCallback {

            UpdateCallback(@NonNull ConsentManager manager,
                           @Nullable UserIdentity identity) {
                super(manager, identity);
            }

            @Override
            public void onSuccess(Context context, ConsentStatus status) {
                // Written unconditionally, so an empty guc or a recheck time of 0 from a sparse
                // reply overwrites earlier values.
                PrivacyPrefs.setGucCookie(manager.context, request, status.guc);
                PrivacyPrefs.setGucCookieRecheckTimestamp(manager.context, request, status.recheckTime);
                // An explicit isGDPRJurisdiction flag wins; otherwise a jurisdiction string equal,
                // ignoring case, to gdpr_jurisdiction means true and any other string false. With
                // neither field the stored flag stays as it was.
                if (status.hasGdprFlag) {
                    PrivacyPrefs.setGdprJurisdiction(manager.context, request, status.isGdpr);
                } else if (status.hasJurisdiction) {
                    PrivacyPrefs.setGdprJurisdiction(manager.context, request, status.jurisdiction.equalsIgnoreCase("gdpr_jurisdiction"));
                }
                PrivacyTracker2.startEvent().setGuid(PrivacyPrefs.getUserKey(request)).setTrapUri(status.openUri)
                        .setGucCookie(status.guc).send(context, PrivacyTracker2.EVENT_FETCH_TRAP_SUCCESS);
            }

            @Override
            void onError(Context context, Exception error) {
                PrivacyTracker2.startEvent().setGuid(PrivacyPrefs.getUserKey(request)).setErrorMessage(error.getMessage())
                        .send(context, PrivacyTracker2.EVENT_FETCH_TRAP_FAILURE);
            }
        }

        final static class SuccessCallback extends UpdateCallback {

            @NonNull final UriCallback listener;

            public SuccessCallback(@NonNull ConsentManager manager,
                                   @Nullable UserIdentity identity,
                                   @NonNull UriCallback listener) {
                super(manager, identity);
                this.listener = listener;
            }

            @Override
            public final void onSuccess(Context context, ConsentStatus status) {
                // super runs first, so the cookie and jurisdiction are saved before the trap is.
                super.onSuccess(context, status);

                // fetchConsent always parses a Uri, so openUri is non-null here and the stored
                // string is its text, possibly empty.
                PrivacyPrefs.setTrapUri(manager.context, request, String.valueOf(status.openUri));
                PrivacyPrefs.setTrapRecheckTimestamp(manager.context, request, status.openUriExpiryTime);

                // An expiry of 0, as when openUriExpiryTime is missing, lies before now, so the
                // listener gets null even though the trap was stored.
                Uri trapUri = status.openUriExpiryTime >= System.currentTimeMillis() ? status.openUri : null;

                listener.onUri(trapUri);
            }

            @Override
            public final void onError(Context context, Exception error) {
                super.onError(context, error);
                listener.onError(error);
            }
        }

        abstract void onSuccess(Context context, ConsentStatus status);

        abstract void onError(Context context, Exception error);
    }


    @Override
    public final void setGdprJurisdiction(@Nullable UserIdentity identity, boolean isGdprJurisdiction) {
        // The flag is stored synchronously, so isOptedOut reflects it at once; the record sync
        // afterwards runs only when PrivacyPrefs reports a recheck is due.
        PrivacyPrefs.setGdprJurisdiction(context, identity, isGdprJurisdiction);
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (false || PrivacyPrefs.shouldRecheckConsent(context, identity)) {
                    // Check consent record, will notify listeners and handlers if record is different
                    syncConsent(identity);
                }
            }
        });
    }

    @VisibleForTesting
    @WorkerThread
    private boolean fetchConsentRecord(@Nullable UserIdentity identity) throws NetworkClient.NetworkException {
        try {
            String url = this.buildUrl("/v1/consentRecord");
            JSONObject serverResp = this.requestConsent(url, identity, null);
            // Throws JSONException when data, meta or data.consentRecord is missing, before
            // anything is saved.
            ConsentData data = new ConsentData(serverResp);

            // Cache timestamps are written even when the record turns out unchanged.
            PrivacyPrefs.setConsentRecordTimestamps(context, identity, data.cacheControl);
            boolean consentUpdated = PrivacyPrefs.saveConsentRecord(context, identity, data.consentRecord);
            PrivacyTracker2.startEvent().send(context, PrivacyTracker2.EVENT_FETCH_CONSENT_RECORD_SUCCESS);

            if (consentUpdated) {
                String currentUser = PrivacyPrefs.getCurrentUser(context);
                String otherUser = PrivacyPrefs.getUserKey(identity);
                // Handlers hear only about the current user, matched exactly here; listeners are
                // told for any user.
                boolean isCurrentUser = currentUser.equals(otherUser);
                if (isCurrentUser) {
                    notifyHandlers();
                }
                notifyListeners(identity);
            }
            return consentUpdated;
        } catch (JSONException | IOException error) {
            PrivacyTracker2.startEvent().setErrorMessage(error.getMessage())
                    .send(context, PrivacyTracker2.EVENT_FETCH_CONSENT_RECORD_FAILURE);
            return false;
        }
    }

    @WorkerThread
    final boolean syncConsent(@Nullable UserIdentity identity) {
        try {
            return this.fetchConsentRecord(identity);
        } catch (NetworkClient.NetworkException error) {
            // On 403, fetch a fresh guc and retry the consent record once
            if (error.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // A one-element array lets the anonymous callback set a flag the enclosing method
                // reads, which works because fetchConsent calls back synchronously. The flag turns
                // true on any successful consent check, even one with no trap URI.
                boolean[] hasGucUpdate = new boolean[] { false };
                ResultCallback callback = ResultCallback.create(this, identity, new UriCallback() {
                    @Override
                    public final void onUri(@Nullable Uri uri) {
                        hasGucUpdate[0] = true;
                    }

                    @Override
                    public final void onError(Exception error) {

                    }
                });
                this.fetchConsent(identity, null, callback);
                if (hasGucUpdate[0]) {
                    try {
                        // Only one retry: a second NetworkException of any status is logged and
                        // false is returned.
                        return this.fetchConsentRecord(identity);
                    } catch (NetworkClient.NetworkException error2) {
                        PrivacyTracker2.startEvent().setErrorMessage(error2.getMessage())
                                .send(context, PrivacyTracker2.EVENT_FETCH_CONSENT_RECORD_FAILURE);
                    }
                }
            }
        }
        // Reached for non-403 network errors, a failed consent check, or a failed retry.
        return false;
    }

    // endregion Consent Checker

    // region Miscellaneous

    @VisibleForTesting
    private String buildUrl(String path) {
        // useStaging picks the staging host, and each SDK header becomes a query parameter in the
        // map's iteration order.
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(useStaging ? "stage.consent.example" : "consent.example")
                .path(path);
        Map<String, String> infillQuery = DeviceInfo.getSdkHeaders(this.context);
        for (Map.Entry<String, String> entry : infillQuery.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
    //endregion Miscellaneous

    // region Models

    public static final class ConsentStatus {

        /**
         * Times are epoch milliseconds, already converted from the server's seconds by
         * fetchConsent.
         */
        public final Uri openUri;
        public final String guc;
        public final long recheckTime;
        public final long openUriExpiryTime;
        public final boolean hasJurisdiction;
        public final String jurisdiction;
        public final boolean hasGdprFlag;
        public final boolean isGdpr;

        ConsentStatus(ConsentStatusBuilder builderVar) {
            openUri = builderVar.openUri;
            guc = builderVar.guc;
            recheckTime = builderVar.recheckTime;
            openUriExpiryTime = builderVar.openUriExpiryTime;
            hasJurisdiction = builderVar.hasJurisdiction;
            jurisdiction = builderVar.jurisdiction;
            hasGdprFlag = builderVar.hasGdprFlag;
            isGdpr = builderVar.isGdpr;
        }

        /**
         * Plain mutable holder; fields are set directly and stay null, 0 or false when left
         * untouched.
         */
        static final class ConsentStatusBuilder {
            Uri openUri;
            String guc;
            long recheckTime;
            long openUriExpiryTime;
            boolean hasJurisdiction;
            String jurisdiction;
            boolean hasGdprFlag;
            boolean isGdpr;
        }
    }

    static final class ConsentData {
        final ConsentRecord consentRecord;
        final CacheControl2 cacheControl;

        /**
         * Both data and meta must be present as objects; getJSONObject throws otherwise.
         */
        ConsentData(JSONObject serverResp) throws JSONException {
            JSONObject originalJsonobj = serverResp.getJSONObject("data");
            this.consentRecord = new ConsentRecord(originalJsonobj);
            originalJsonobj = serverResp.getJSONObject("meta");
            this.cacheControl = new CacheControl2(originalJsonobj);
        }
    }

    static final class ConsentRecord {
        final JSONObject consentRecord;

        ConsentRecord(JSONObject serverResp) throws JSONException {
            this.consentRecord = serverResp.getJSONObject("consentRecord");
        }
    }

    final static class ConsentRequest implements LocaleDefaults.Values {
        public final JSONObject body;

        private ConsentRequest(JSONObject body) {
            this.body = body;
        }

        static ConsentRequest create(Map<String, String> deviceIds,
                                     Map<String, String> extraParams,
                                     String namespace,
                                     String guce)
                throws JSONException {
            // Extra params seed the body; deviceIdentifiers, deviceLocale, namespace and guc are
            // put afterwards and replace any extra with the same key.
            JSONObject body = new JSONObject(extraParams);

            JSONArray array = new JSONArray();
            // Each map entry becomes one object with type and id, in the map's iteration order.
            for (Map.Entry<String, String> deviceId : deviceIds.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", deviceId.getKey());
                jsonObject.put("id", deviceId.getValue());
                array.put(jsonObject);
            }
            body.put("deviceIdentifiers", array);
            body.put("deviceLocale", DeviceInfo.getLocale());
            body.put("namespace", namespace);
            // guc is omitted, not sent empty, when no cookie is stored.
            if (!TextUtils.isEmpty(guce)) {
                body.put("guc", guce);
            }

            return new ConsentRequest(body);
        }
    }

    /**
     * Turns the meta.cacheControl object into millisecond times.
     */
    static final class CacheControl2 {
        final long recheckTimeMillis;
        final long expiryTimeMillis;

        CacheControl2(JSONObject serverResp) throws JSONException {
            // Seconds, to match the server fields; as the recheck default it makes a missing
            // recheckTime mean recheck now.
            long currentTime = System.currentTimeMillis() / 1000;

            JSONObject originalJsonobj = serverResp.getJSONObject("cacheControl");
            long recheckTime = originalJsonobj.optLong("recheckTime", currentTime);
            recheckTimeMillis = recheckTime * 1000;

            long expiryTimestamp = PrivacyPrefs.getExpiryTimestampSeconds();
            long cachedExpiryTime = originalJsonobj.optLong("expiryTime", expiryTimestamp);
            // Keeps the smaller value, so the cap from PrivacyPrefs bounds the expiry: a server
            // expiry of 500 s against a cap of 400 s stores 400000 ms, and a missing expiry uses
            // the cap itself.
            expiryTimestamp = cachedExpiryTime <= expiryTimestamp ? cachedExpiryTime: expiryTimestamp;
            expiryTimeMillis = expiryTimestamp * 1000;
        }
    }

    // endregion Models

    // region SingletonPattern
    private ConsentManager(Context context) {
        // The application context outlives any Activity the caller passes, which suits a
        // process-wide instance.
        this.context = context.getApplicationContext();

        this.handlers = new HashMap<>();
        this.listeners = new ArrayList<>();
    }

    @NonNull
    final Context context;

    /**
     * The first check is unlocked; when it finds null, createInstance re-checks under the class
     * lock so only one instance is built, and the volatile field makes it fully visible to other
     * threads. Only the first call's context is kept.
     */
    public static PrivacyStore getInstance(@NonNull Context context) {
        //Double Check - Only create instance once
        //This must be done atomically using synchronized and double check
        if (instance == null) instance = ConsentManager.createInstance(context);
        return instance;
    }

    private static volatile ConsentManager instance;

    private static synchronized ConsentManager createInstance(@NonNull Context context) {
        //Double Check
        if (instance == null) instance = new ConsentManager(context);
        return instance;
    }
    // endregion SingletonPattern

    private boolean useStaging = false;
}
