package com.quatador.mobile.shadowfax;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * Abstract class to handle registration and other related functionality.
 */
public abstract class NotificationFacade {

    /**
     * The PushRegistrar instance. Needed by derived classes.
     */
    @VisibleForTesting
    public PushRegistrar registrar;

    /**
     * The notification endpoint. Needed by derived classes.
     */
    protected AssociationLink link;

    /**
     * Shared failure text for every operation that needs an endpoint.
     */
    protected final String endpointNotSetMessage = "Notification endpoint is not set, " +
            "set it in NotificationSettings";

    protected final String pushTokenNullMessage = "PushToken cannot be null";

    public NotificationFacade(@NonNull final PushRegistrar registrar,
                              final AssociationLink link) {
        this.registrar = registrar;
        this.link = link;
    }

    /**
     * Register an endpoint.
     *
     * @param settings The request settings
     * @param callback Callback to get notified of the registration status
     */
    public final void sendRegistration(@NonNull final ShadowfaxConfig settings,
                                       @NonNull final ResultCallback callback) {
        // A missing endpoint fails synchronously with code 5. fetchAssociations uses code 3 for
        // the same case.
        if (!hasEndpoint()) {
            callback.onFailure(5, endpointNotSetMessage);
            return;
        }

        // Registrations made through the facade are never forced.
        registrar.sendRegistration(link.uri, settings, false, callback);
    }

    /**
     * Post a request to the registration backend.
     *
     * @param request  The request settings
     * @param callback Callback to get notified of the request status
     */
    public final void sendRequest(@NonNull RequestConfig request,
            @NonNull ResultCallback callback) {
        if (!hasEndpoint()) {
            callback.onFailure(5, endpointNotSetMessage);
            return;
        }

        registrar.postRequest(link.uri, request, callback);
    }

    /**
     * Fetch associations for an endpoint.
     *
     * @param callback Callback to get notified of the fetch status
     */
    public final void fetchAssociations(@NonNull final AssociationCallbacks.Callback callback) {
        if (!hasEndpoint()) {
            callback.onFailure(3, endpointNotSetMessage);
            return;
        }

        // The facade never adds extra headers to a fetch.
        registrar.fetchAssociations(link.uri, null, callback);
    }

    /**
     * Register a push token and get notified through the supplied callback.
     *
     * @param pushToken push token to use
     * @param tokenChangeListener callback to be notified
     */
    public final void registerWithCallback(@NonNull final String pushToken,
                                            @NonNull final ShadowfaxSdk.TokenChangeListener tokenChangeListener) {

        // The token is passed through without a null or empty check; the registrar implementation
        // decides how to handle it.
        registrar.register(pushToken, tokenChangeListener);
    }

    /**
     * Register with a provided token.
     *
     * @param pushToken The newly available push token
     **/
    public final void register(@NonNull final String pushToken) {
        registrar.register(pushToken);
    }

    /**
     * Get the current push token.
     *
     * @return pushtoken
     */
    public final String getPushToken() {
        // Reads the registrar's field directly. It stays null until a token is set or restored
        // from storage.
        return registrar.pushToken;

    }

    /**
     * Check if an endpoint is available.
     *
     * @return true if endpoint is available, false otherwise
     */
    private boolean hasEndpoint() {
        // Both the link and its uri must be non-null. The constructor accepts a null link without
        // checking.
        return link != null && link.uri != null;
    }
}
