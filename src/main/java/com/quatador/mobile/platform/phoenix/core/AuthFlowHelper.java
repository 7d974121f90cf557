/*
 * Builds an OAuth authorization-code request with AppAuth, turns the browser redirect into tokens,
 * and offers static helpers that post token-exchange and revocation forms to the configured
 * endpoints. A sign-in runs in order: a constructor builds or restores authRequest,
 * initAuthService creates authService, and handleAuthResponse parses the redirect. It then
 * exchanges the code through AppAuth and exchanges the returned refresh token over HttpClient
 * before it stores an account and calls the listener. The static exchanges and the listener
 * classes share handleTokenError, which maps HTTP failures to negative codes, and
 * buildCookieHeader, which supplies the Cookie header to both HttpClient and AppAuth requests.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the AppAuth sign-in flow and the token exchange and revocation requests.
 */
final class AuthFlowHelper {

    /**
     * The request sent to the browser. handleAuthResponse builds the AuthorizationResponse against
     * it, so it has to be the same request that produced the redirect being handled.
     */
    AuthorizationRequest authRequest;
    /**
     * Null until initAuthService runs. performCodeExchange calls it, so initAuthService must come
     * before handling a redirect that carries a code.
     */
    AuthorizationService authService;
    /**
     * Set only by the Context constructor; the Bundle constructor leaves it null.
     */
    AuthorizationRequest.Builder authRequestBuilder;

    /**
     * Receives the outcome of handleAuthResponse: Activity.RESULT_OK with an intent holding the
     * username on success, otherwise 9001 with a null intent and, when one exists, the
     * AuthorizationException.
     */
    interface AuthCompletionListener {
        void onComplete(int resultCode, Intent intent, AuthorizationException exp);
    }

    /**
     * Create AuthFlowHelper object for a new auth flow execution.
     * @param context a context object (activity or service context)
     * @param customParams custom params to add to the authorization request
     */
    AuthFlowHelper(@NonNull Context context, @NonNull Map<String, String> customParams) {

        // Takes "prompt" out of customParams so it is not also sent as a plain extra parameter. It
        // defaults to "login" when absent; for example {"prompt":"none"} yields "none" and leaves
        // the map without that key.
        String prompt = getAndRemoveParam(customParams, "login", "prompt");
        // login_hint is removed the same way but defaults to null, in which case no hint is set
        // further down.
        String loginHint = getAndRemoveParam(customParams, null, "login_hint");

        // Adds the spec_id string resource as "specId" only when the caller supplied none and the
        // resource is non-empty, so a caller's value always wins. This constructor mutates the
        // caller's map: prompt and login_hint are removed and specId may be added.
        if (customParams != null && !customParams.containsKey("specId")) {
            if (!TextUtils.isEmpty(context.getString(R.string.spec_id))) {
                customParams.put("specId",
                        context.getString(R.string.spec_id));
            }
        }

        // The token endpoint given to AppAuth is getTokenUri(). The refresh and id-token
        // exchanges below post to that same URI. The null third argument means no registration
        // endpoint.
        AuthConfig authConfig = AuthConfig.buildConfig(context);
        // The authorization URI is https on authConfig.authorityHost with
        // authConfig.authorizePath, finished by AuthUrlBuilder.buildUrl before AppAuth receives
        // it.
        AuthorizationServiceConfiguration serviceConfig = new AuthorizationServiceConfiguration(
                new AuthUrlBuilder(new Uri.Builder().scheme("https")
                        .authority(authConfig.authorityHost)
                        .path(authConfig.authorizePath))
                        .buildUrl(context)
                        .build(),
                authConfig.getTokenUri(),
                null
        );

        // The "code" response type asks for an authorization code, which performCodeExchange later
        // trades for tokens at the token URI.
        authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                authConfig.clientId,
                "code",
                Uri.parse(authConfig.redirectUri)
        );

        // Copies the configured scopes so that adding openid and device_sso does not change
        // authConfig.scopes itself.
        List<String> scopes = new ArrayList<>(authConfig.scopes);
        scopes.add("openid");
        scopes.add("device_sso");
        authRequestBuilder.setScopes(scopes);

        AccountManager2 accountManager = (AccountManager2) AccountManager2
                .getInstance(context);
        Map<String, String> additionalParameters = new HashMap<>();

        // The nonce is put in before the custom parameters, so a custom "nonce" entry would
        // replace it in this map.
        additionalParameters.put("nonce", accountManager.generateNonce());

        // A null or empty customParams adds nothing beyond the nonce.
        if (customParams != null && customParams.size() > 0) {
            addCustomParams(customParams, additionalParameters);
        }

        authRequestBuilder.setAdditionalParameters(additionalParameters);
        // TextUtils.isEmpty treats null and "" alike, so the default null hint leads to no
        // setLoginHint call.
        if (!TextUtils.isEmpty(loginHint)) {
            authRequestBuilder.setLoginHint(loginHint);
        }
        // prompt is null here only if the caller mapped the "prompt" key to null; otherwise it is
        // the caller's value or "login".
        authRequestBuilder.setPrompt(prompt);
        // build() fixes the state and code verifier that the AppAuth builder generated; the same
        // request object is needed again when the redirect comes back.
        authRequest = authRequestBuilder.build();
    }

    /**
     * Restores a request saved as JSON under "SAVED_AUTH_REQUEST_KEY"; a missing or malformed
     * request throws JSONException. This path leaves authRequestBuilder null and does not create
     * authService.
     */
    AuthFlowHelper(@NonNull Bundle extras) throws JSONException {
        String jsonAuthRequest = extras.getString("SAVED_AUTH_REQUEST_KEY");
        if (jsonAuthRequest == null) {
            throw new JSONException("no saved request");
        }
        // The restored request keeps its state and code verifier, so a redirect that arrives after
        // this object was recreated from a Bundle can still be exchanged once initAuthService has
        // run.
        authRequest = AuthorizationRequest.jsonDeserialize(jsonAuthRequest);
    }

    /**
     * Initializes the AuthorizationService.
     * @param context a context object (activity or service context)
     */
    final void initAuthService(@NonNull Context context) {
        // AppAuth settings that exclude one browser package, identified by the given package name
        // and signature hash, for every version when not used as a custom tab, and that open
        // connections with AppAuth's default connection builder.
        AppAuthConfiguration config = new AppAuthConfiguration.Builder()
                .setBrowserMatcher(new net.openid.appauth.browser.BrowserBlacklist(new net.openid.appauth.browser.VersionedBrowserMatcher("com.UCMobile.intl",
                        "qKZyscMGGsrgs9NlOC9kvsNrYysxJc0i1qIiYZ76uORW67l3sJmKzidQD_fR3VUDhPqMc9pbgDsZEw6lLNdJiA==",
                        false, net.openid.appauth.browser.VersionRange.ANY_VERSION)))
                .setConnectionBuilder(net.openid.appauth.connectivity.DefaultConnectionBuilder.INSTANCE)
                .build();
        // Each call replaces the field; performCodeExchange uses whichever instance is current.
        authService = new AuthorizationService(context, config);
    }

    // Get value from given map, if the given key is present.
    // If key is present, remove entry and return corresponding value, else return the default.
    private static String getAndRemoveParam(Map<String, String> params,
                                          String defaultValue, String key) {
        // Note the argument order, default before key. Example: params {"login_hint":"a"} with key
        // "login_hint" returns "a" and leaves the map empty; a null map or an absent key returns
        // defaultValue and changes nothing.
        String paramVal = defaultValue;
        if (params != null && params.containsKey(key)) {
            paramVal = params.get(key);
            // Removing the entry keeps the extracted value out of the extra parameters that
            // addCustomParams copies later.
            params.remove(key);
        }
        return paramVal;
    }

    /**
     * Copies only entries whose key and value are both non-empty. Each dropped entry sends one
     * telemetry event per empty part, so an entry with both key and value empty sends two events.
     */
    private void addCustomParams(Map<String, String> customParams,
                                 Map<String, String> additionalParams) {
        if (customParams != null) {
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                if (!SharedStringUtils.isEmpty(entry.getKey()) && !SharedStringUtils.isEmpty(entry.getValue())) {
                    additionalParams.put(entry.getKey(), entry.getValue());
                } else {
                    if (SharedStringUtils.isEmpty(entry.getKey())) {
                        TelemetryHelper.getInstance();
                        TelemetryHelper.sendMessageEvent(
                                "phnx_sign_in_empty_custom_param_key_error",
                                "Empty key in key value pair");
                    }
                    if (SharedStringUtils.isEmpty(entry.getValue())) {
                        TelemetryHelper.getInstance();
                        TelemetryHelper.sendMessageEvent(
                                "phnx_sign_in_empty_custom_param_value_error",
                                "Empty value for key: " + entry.getKey());
                    }
                }
            }
        }
    }

    final void handleAuthResponse(@NonNull final Context context,
                                  Uri responseData,
                                  @NonNull AuthCompletionListener listener) {
        // A null redirect reports 9001 with neither intent nor exception, so the listener cannot
        // tell it apart from other failures that carry no exception.
        if (responseData == null) {
            listener.onComplete(9001, null, null);
            return;
        }

        if (responseData.getQueryParameterNames().contains("error")) {
            String errorCodeKey = responseData.getQueryParameter("error");
            // byString maps the OAuth error string to AppAuth's matching error, for example
            // "access_denied" to ACCESS_DENIED. The raw string, error_description and error_uri
            // are passed as overrides so they still appear on the exception.
            AuthorizationException exp = AuthorizationException.fromOAuthTemplate(
                    AuthorizationException.AuthorizationRequestErrors.byString(errorCodeKey),
                    errorCodeKey,
                    responseData.getQueryParameter("error_description"),
                    toUri(responseData.getQueryParameter("error_uri")));

            new StringBuilder("handleAuthResponse: Error code: ").append(exp.code)
                    .append(" Error message: ").append(exp.errorDescription);
            // The error branch returns without reaching performCodeExchange, so handling an error
            // redirect does not need authService.
            listener.onComplete(9001, null, exp);

        } else {
            // fromUri reads the code, state and other response fields from the redirect query.
            // Tying the builder to authRequest lets createTokenExchangeRequest reuse that
            // request's client, redirect URI and code verifier.
            AuthorizationResponse response = new AuthorizationResponse.Builder(authRequest)
                    .fromUri(responseData)
                    .build();
            performCodeExchange(context, response, listener);
        }
    }

    // returns null if the input is null, otherwise returns a new Uri object.
    private static Uri toUri(@Nullable String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }

    private void performCodeExchange(@NonNull final Context context, @NonNull AuthorizationResponse response,
                                     @NonNull final AuthCompletionListener listener) {
        // A redirect with neither "error" nor a code makes this throw IllegalStateException to the
        // caller of handleAuthResponse instead of calling the listener.
        if (response.authorizationCode == null) {
            throw new IllegalStateException("authorizationCode not available for exchange request");
        }
        AccountManager2 accountManager = (AccountManager2) AccountManager2
                .getInstance(context);
        final Map<String, String> params = new HashMap<>();
        // Asks for the "oath-tokens" token type and sends the stored device secret. The reply's
        // additionalParameters are then read in onTokenRequestResult for a "device_secret" entry.
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("device_secret", accountManager.getDeviceSecret());
        AuthUrlBuilder.putCommonParams(context, params);
        addDeviceInfo(context, params);

        // createTokenExchangeRequest adds the authorization code, redirect URI and code verifier
        // from the original request, with params as extra form fields.
        TokenRequest updateRequest = response.createTokenExchangeRequest(params);
        // HeaderProvider adds the Cookie header only when both cookies exist. The lambda runs once
        // AppAuth finishes the request, after this method has returned.
        authService.performTokenRequest(updateRequest, new HeaderProvider(context),
                (tokenResponse, ex) -> onTokenRequestResult(listener, context, tokenResponse, ex));
    }

    /**
     * Second stage of sign-in: the refresh token and device secret from AppAuth's reply are
     * exchanged again by exchangeRefreshToken, and an account is created only when that also
     * succeeds. Every failure reports 9001 with a null intent, and only an AppAuth error passes
     * its exception along.
     */
    private void onTokenRequestResult(AuthCompletionListener listener,
                                      final Context context,
                                      net.openid.appauth.TokenResponse response,
                                      AuthorizationException ex) {
        if (ex != null) {
            new StringBuilder("performTokenRequest: Error code: ").append(ex.code)
                    .append(" Error message: ").append(ex.errorDescription);
            listener.onComplete(9001, null, ex);
        } else {
            if (response != null) {
                final net.openid.appauth.TokenResponse appAuthResponse = response;
                // If AppAuth's reply has no refresh token or no "device_secret" parameter,
                // exchangeRefreshToken fails at once with -21 and the listener gets 9001 without
                // any network request.
                exchangeRefreshToken(context,
                        appAuthResponse.refreshToken,
                        response.additionalParameters.get("device_secret"),
                        AuthConfig.buildConfig(context), new TokenCallback() {
                            @Override
                            public void onSuccess(@NonNull TokenResponse tokens) {
                                // create and store the account
                                AccountManager2 accountManager = (AccountManager2) AccountManager2
                                        .getInstance(context);
                                // addAccount receives these values from AppAuth's reply; the
                                // tokens from the second exchange are saved separately through
                                // saveIdentityCredentials.
                                String username = appAuthResponse.idToken;
                                String guid = appAuthResponse.accessToken;
                                String refreshToken = appAuthResponse.refreshToken;

                                Long accessTokenExpirationTime = appAuthResponse.accessTokenExpirationTime;
                                // Converts the absolute expiry in milliseconds into seconds from
                                // now. An expiry 3,600,000 ms ahead gives 3600, and a null expiry
                                // gives 0.
                                long expires_in = accessTokenExpirationTime == null ? 0
                                        : (accessTokenExpirationTime - System.currentTimeMillis()) / 1000L;
                                Map<String, String> userData = new HashMap<>();
                                userData.put("expires_in", String.valueOf(expires_in));
                                // Copied after expires_in, so an additional parameter of that name
                                // would replace the computed value.
                                for (Map.Entry<String, String> entry : appAuthResponse.additionalParameters.entrySet()) {
                                    userData.put(entry.getKey(), entry.getValue());
                                }

                                AccountCredentials accountData = (AccountCredentials) accountManager.addAccount(username, guid,
                                        refreshToken, userData);
                                // A null result from addAccount reports 9001 and saves nothing
                                // from the second exchange.
                                if (accountData != null) {
                                    // Saves the second exchange's response and stores the device
                                    // secret it returned; exchangeRefreshToken only calls
                                    // onSuccess when that secret is non-empty.
                                    accountData.saveIdentityCredentials(tokens);
                                    accountData.setSessionEnabled(true);
                                    accountManager.setDeviceSecret(tokens.deviceSecret);
                                    // exchange for asdkToken if the account manager uses the shared account type
                                    if (accountManager.usesSharedAccountType() && TextUtils.isEmpty(accountData.getUserData("v2_t"))) {
                                        accountData.exchangeForAsdkToken(context, new AccountCallback() {
                                            @Override
                                            public void onStatusChanged(int status) {

                                            }

                                            @Override
                                            public void onFinished() {

                                            }
                                        });
                                    }
                                    // The intent always carries the username. p_flow_type is added
                                    // only if the stored id token parses, and a parse failure is
                                    // logged while success is still reported.
                                    Intent resultIntent = buildResultIntent(accountData);
                                    try {
                                        if (!TextUtils.isEmpty(accountData.getUserData("id_token"))) {
                                            IdToken idToken = IdToken.parse(accountData.getUserData("id_token"));
                                            resultIntent.putExtra("p_flow_type", idToken.iafClaim);
                                        }
                                    } catch (JSONException | IllegalArgumentException e) {
                                        Log.e("AuthHelper", "failed to decode IDToken for logging issuer auth flow type");
                                    }
                                    listener.onComplete(Activity.RESULT_OK, resultIntent, null);
                                } else {
                                    listener.onComplete(9001, null, null);
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                // Every failure code from the second exchange collapses to 9001,
                                // so the listener never sees the specific negative code.
                                listener.onComplete(9001, null, null);
                            }
                        });
            } else {
                listener.onComplete(9001, null, null);
            }
        }
    }

    /**
     * Only the username is put into the intent.
     */
    static Intent buildResultIntent(Account2 accountData) {
        Intent intent = new Intent();
        intent.putExtra("username", accountData.getUserName());
        return intent;
    }

    /**
     * Trades a refresh token plus a device secret for a new token set by posting a token-exchange
     * form to the token URI. An empty refresh token or secret fails with -21 before any request.
     * Success needs access token, device secret, cookies and tCrumb all non-empty, and HTTP
     * failures go through handleTokenError.
     */
    @VisibleForTesting
    static void exchangeRefreshToken(@NonNull Context context, String refreshToken,
                                     String deviceSecret, AuthConfig config,
                                     final TokenCallback callback) {
        if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(deviceSecret)) {
            callback.onError(-21);
            return;
        }

        // The headers carry a Cookie entry only when both cookies are in the latest snapshot.
        Map<String, String> headers = buildRequestHeaders(context);
        String clientId = config.clientId;
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("subject_token", refreshToken);
        addDeviceInfo(context, params);
        String data = AuthUrlBuilder.buildQuery(context, params);
        String refreshUri = config.getTokenUri().toString();
        HttpClient httpClient = HttpClient.getInstance(context);

        // Results arrive through this listener after the method returns; the method itself reports
        // nothing on the request path.
        httpClient.postFormAsync(context, refreshUri, headers, data, new HttpClient.HttpResultListener() {
            @Override
            public void onSuccess(String result) {
                TelemetryHelper.getInstance();
                try {
                    TokenResponse tokenResponse = TokenResponse.parse(result);
                    String accessToken = tokenResponse.accessToken;
                    String deviceSecret = tokenResponse.deviceSecret;
                    String cookies = tokenResponse.cookies;
                    String tcrumb = tokenResponse.tcrumb;
                    boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
                    boolean isDeviceSecretEmpty = TextUtils.isEmpty(deviceSecret);
                    boolean isCookiesEmpty = TextUtils.isEmpty(cookies);
                    boolean isTcrumbEmpty = TextUtils.isEmpty(tcrumb);

                    // Each empty field sends its own event (codes 2 to 5), so a reply missing two
                    // fields sends two events but still only one onError.
                    if (isAccessTokenEmpty) {
                        String errorMessage = "Server response contains access token key but value is empty";
                        TelemetryHelper.sendErrorEvent("phnx_exchange_identity_credentials_server_error",
                                2, errorMessage);
                    }
                    if (isDeviceSecretEmpty) {
                        String errorMessage = "Server response contains device secret key but value is empty";
                        TelemetryHelper.sendErrorEvent("phnx_exchange_identity_credentials_server_error",
                                3, errorMessage);
                    }
                    if (isCookiesEmpty) {
                        String errorMessage = "Server response contains cookies key but value is empty";
                        TelemetryHelper.sendErrorEvent("phnx_exchange_identity_credentials_server_error",
                                4, errorMessage);
                    }
                    if (isTcrumbEmpty) {
                        String errorMessage = "Server response contains tCrumb key but value is empty";
                        TelemetryHelper.sendErrorEvent("phnx_exchange_identity_credentials_server_error",
                                5, errorMessage);
                    }
                    // All four fields must be present; for example, a reply with access token,
                    // device secret and cookies but no tCrumb sends event 5 and reports -21.
                    if (!isAccessTokenEmpty && !isDeviceSecretEmpty && !isCookiesEmpty && !isTcrumbEmpty) {
                        callback.onSuccess(tokenResponse);
                    } else {
                        callback.onError(-21);
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing sends event 6 and reports -21 rather than a
                    // handleTokenError code.
                    String errorMessage = "Server response missing required fields " + e.getMessage();
                    TelemetryHelper.sendErrorEvent("phnx_exchange_identity_credentials_server_error",
                            6, errorMessage);
                    callback.onError(-21);
                }
            }

            @Override
            public void onError(int errCode, ServerException serverException) {
                AuthFlowHelper.handleTokenError(errCode, serverException, callback);
            }
        });
    }

    /**
     * Exchanges an account's id token plus a device secret for a full token set at the token URI,
     * with the audience set to the IdP host. Either input empty fails with -21 before any request.
     * Success needs access token, refresh token, device secret and cookies all non-empty; unlike
     * exchangeRefreshToken, no telemetry is sent for empty fields.
     */
    static void exchangeIdToken(@NonNull final Context context,
                                @NonNull Account2 info,
                                String deviceSecret,
                                TokenCallback callback) {
        final String idToken = info.getIdToken();
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            callback.onError(-21);
            return;
        }
        Map<String, String> headers = buildRequestHeaders(context);
        AuthConfig config = AuthConfig.buildConfig(context);
        String clientId = config.clientId;
        // The audience is only an https scheme and the IdP host, with no path and no trailing
        // slash.
        String audience = new Uri.Builder()
                .scheme("https")
                .authority(AuthConfig.getIdpHost(context))
                .build()
                .toString();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("audience", audience);
        params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        params.put("actor_token", deviceSecret);
        params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
        params.put("subject_token", idToken);
        addDeviceInfo(context, params);
        String data = AuthUrlBuilder.buildQuery(context, params);
        HttpClient httpClient = HttpClient.getInstance(context);
        String exchangeUri = config.getTokenUri().toString();
        final TokenCallback tokenCallback = callback;
        httpClient.postFormAsync(context, exchangeUri, headers, data, new HttpClient.HttpResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    TokenResponse tokenResponse = TokenResponse.parse(result);
                    String accessToken = tokenResponse.accessToken;
                    String refreshToken = tokenResponse.refreshToken;
                    String deviceSecret = tokenResponse.deviceSecret;
                    String cookies = tokenResponse.cookies;
                    boolean isAccessTokenEmpty = TextUtils.isEmpty(accessToken);
                    boolean isRefreshTokenEmpty = TextUtils.isEmpty(refreshToken);
                    boolean isDeviceSecretEmpty = TextUtils.isEmpty(deviceSecret);
                    boolean isCookiesEmpty = TextUtils.isEmpty(cookies);

                    // Any single empty field among the four reports -21, the same code a parse
                    // failure gives below.
                    if (isAccessTokenEmpty || isRefreshTokenEmpty || isDeviceSecretEmpty || isCookiesEmpty) {
                        tokenCallback.onError(-21);
                    } else {
                        tokenCallback.onSuccess(tokenResponse);
                    }
                } catch (JSONException e) {
                    tokenCallback.onError(-21);
                }
            }

            @Override
            public void onError(int errCode, ServerException serverException) {
                // HTTP failures are mapped by handleTokenError, so -40 from the client becomes one
                // of its codes while other codes pass through unchanged.
                AuthFlowHelper.handleTokenError(errCode, serverException, callback);
            }
        });
    }

    /**
     * Accept and Content-Type are always set, for JSON replies to form-encoded posts; Cookie is
     * added only when buildCookieHeader returns a value.
     */
    static Map<String, String> buildRequestHeaders(Context context) {
        String cookieHeader;
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        CookieProvider cookieProvider = CookieProviderFactory.getInstance(context);
        cookieHeader = buildCookieHeader(cookieProvider);
        if (cookieHeader != null) {
            headers.put("Cookie", cookieHeader);
        }
        return headers;
    }

    /**
     * device_name and device_type both receive the device model, and any existing entries with
     * these keys are overwritten.
     */
    static void addDeviceInfo(Context context,
                              @NonNull Map<String, String> params) {
        params.put("device_id", PhoenixUtils.DeviceInfo.getDeviceId(context));
        params.put("device_name", PhoenixUtils.DeviceInfo.getDeviceModel());
        params.put("device_type", PhoenixUtils.DeviceInfo.getDeviceModel());
    }

    /**
     * Only errCode -40 is examined further; any other code reaches the callback unchanged and
     * sends no telemetry. For -40, a missing exception gives -50, HTTP 400 maps the JSON "error"
     * field, any 5xx gives -25 and any other status gives -50. Each -40 path sends exactly one
     * telemetry event before calling the callback.
     */
    @VisibleForTesting
    static void handleTokenError(int errCode,
                                 ServerException serverException,
                                 final TokenCallback callback) {
        TelemetryHelper.getInstance();
        if (-40 != errCode) {
            callback.onError(errCode);
            return;
        }
        if (serverException == null) {
            String errorMessage =
                    "An error from the server was encountered but no exception information was captured";
            TelemetryHelper.sendErrorEvent("phnx_refresh_token_client_error",
                    4, errorMessage);
            callback.onError(-50);
            return;
        }
        String body = serverException.body;
        if (body != null) {
            // The first 1000 characters are kept for the telemetry messages only; the JSON below
            // is parsed from the full body.
            body = body.substring(0, Math.min(body.length(), 1000));
        }
        if (serverException.code == HttpURLConnection.HTTP_BAD_REQUEST) {
            TelemetryHelper.getInstance();
            try {
                // Example: a 400 with body {"error":"invalid_grant"} sends event 8 and reports
                // -21. A 400 whose body is not JSON or has no "error" string lands in the catch
                // and reports -50.
                JSONObject jsonObject = new JSONObject(serverException.body);
                String errorString = jsonObject.getString("error");
                if ("invalid_request".equals(errorString)) {
                    String errorMessage = "Invalid request error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            7, errorMessage);
                    callback.onError(-20);
                } else if ("invalid_client".equals(errorString)) {
                    String errorMessage = "Invalid client error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_client_error",
                            5, errorMessage);
                    callback.onError(-50);
                } else if ("invalid_grant".equals(errorString)) {
                    String errorMessage = "Invalid grant error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            8, errorMessage);
                    callback.onError(-21);
                } else if ("unauthorized_client".equals(errorString)) {
                    String errorMessage = "Unauthorized client error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            9, errorMessage);
                    callback.onError(-22);
                } else if ("unsupported_grant_type".equals(errorString)) {
                    String errorMessage = "Unsupported grant type error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_client_error",
                            6, errorMessage);
                    callback.onError(-50);
                } else if ("invalid_scope".equals(errorString)) {
                    String errorMessage = "Invalid scope error";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            10, errorMessage);
                    callback.onError(-23);
                } else if ("INVALID_DEVICE_SECRET".equals(errorString)) {
                    String errorMessage = "Invalid device secret";
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            12, errorMessage);
                    callback.onError(-21);
                } else {
                    String errorMessage = "Unrecognized error. Http status: " + serverException.code + " Response Body: " + body;
                    TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                            4, errorMessage);
                    callback.onError(-21);
                }
            } catch (JSONException e) {
                String errorMessage = "No error field. Http status: " + serverException.code + " Response Body: " + body;
                TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                        5, errorMessage);
                callback.onError(-50);
            }
        } else if (serverException.code >= 500 && serverException.code < 600) {
            // Reached for any status from 500 through 599, such as 503, and reported as -25.
            String errorMessage = "Http 5xx code (retry later) encountered. Http status: " + serverException.code + " Response Body: " + body;
            TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                    11, errorMessage);
            callback.onError(-25);
        } else {
            // Reached for statuses other than 400 and 5xx, for example 401 or 404, and reported as
            // -50.
            String errorMessage = "Unrecognized http status code. Http status: " + serverException.code + " Response Body: " + body;
            TelemetryHelper.sendErrorEvent("phnx_refresh_token_server_error",
                    6, errorMessage);
            callback.onError(-50);
        }
    }

    /**
     * onSuccess receives a reply whose required fields the calling listener has already checked as
     * non-empty; onError receives either a code from that listener or one from handleTokenError.
     */
    interface TokenCallback {
        void onSuccess(@NonNull TokenResponse tokens);
        void onError(int errCode);
    }

    /**
     * Result of revokeToken; errors carry only the RevokeResult values.
     */
    interface RevokeCallback {

        /**
         * With source retention the constants are plain ints at runtime; the annotation only lets
         * lint check that onError receives one of the three.
         */
        @IntDef(value = {
                RevokeResult.UNAUTHORIZED,
                RevokeResult.FAILED,
                RevokeResult.PRECONDITION_REQUIRED
        })
        @Retention(RetentionPolicy.SOURCE)
        @interface RevokeResult {
            int UNAUTHORIZED = 1;
            int FAILED = 2;
            int PRECONDITION_REQUIRED = 3;
        }

        void onSuccess();
        void onError(@RevokeResult int errCode);
    }

    static void revokeToken(@NonNull final Context context, @NonNull final String refreshToken,
                            @Nullable final String deviceSecret, @NonNull final RevokeCallback callback,
                            @NonNull final Boolean forceRevoke) {
        // Starts with retry allowed, so one HTTP 503 leads to a second attempt.
        revokeTokenWithRetry(context, refreshToken, deviceSecret, callback, forceRevoke, true);
    }

    /**
     * Revokes the refresh token; retries once on HTTP 503 when retry is allowed.
     */
    static void revokeTokenWithRetry(@NonNull final Context context, @NonNull final String refreshToken,
                            @Nullable final String deviceSecret, @NonNull final RevokeCallback callback,
                            @NonNull final Boolean forceRevoke, @NonNull final Boolean isAllowRetry) {
        AuthConfig config = AuthConfig.buildConfig(context);
        String revocationUrl = config.getRevokeUri().toString();
        Map<String, String> params = new HashMap<>();
        // The refresh token is always sent, with the refresh_token type hint and the client id
        // from a freshly built AuthConfig.
        params.put("token", refreshToken);
        params.put("token_type_hint", "urn:ietf:params:oauth:token-type:refresh_token");
        params.put("client_id", config.clientId);
        // The actor token and its type are sent only when the secret is non-null; an empty string
        // is still sent.
        if (deviceSecret != null) {
            params.put("actor_token", deviceSecret);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
        }
        // Sent as the text "true" or "false".
        params.put("forceRevoke", forceRevoke.toString());
        String data = AuthUrlBuilder.buildQuery(context, params);
        final HttpClient httpClient = HttpClient.getInstance(context);
        // Headers are null here, so unlike the token exchanges this map adds no Accept,
        // Content-Type or Cookie entry.
        httpClient.postFormAsync(context, revocationUrl, null, data,
                new HttpClient.HttpResultListener() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errCode, ServerException serverException) {
                // Order matters: errCode -24 is reported as UNAUTHORIZED before any status is
                // checked. Then 428 gives PRECONDITION_REQUIRED, and 503 repeats the request once
                // with retry off, so at most two requests are made. A second 503 and every other
                // failure give FAILED.
                if (errCode == -24) {
                    callback.onError(RevokeCallback.RevokeResult.UNAUTHORIZED);
                } else if (serverException != null &&
                        serverException.code == 428) {
                    callback.onError(RevokeCallback.RevokeResult.PRECONDITION_REQUIRED);
                } else if (serverException != null
                        && serverException.code == 503
                        && isAllowRetry) {
                    revokeTokenWithRetry(context, refreshToken, deviceSecret, callback, forceRevoke, false);
                } else {
                    callback.onError(RevokeCallback.RevokeResult.FAILED);
                }
            }
        });
    }

    /**
     * Returns snapshot.bCookie first and snapshot.yCookie second, as name=value pairs joined by
     * ";" with no space; cookies b=1 and y=2 give "b=1;y=2". Returns null when there is no
     * snapshot or either cookie is missing.
     */
    static String buildCookieHeader(CookieProvider cookieProvider) {
        CookieSnapshot snapshot = cookieProvider.getLatestSnapshot();
        if (snapshot == null || snapshot.yCookie == null
                || snapshot.bCookie == null) {
            return null;
        } else {
            String bCookieKey = snapshot.bCookie.getName();
            String bCookieVal = snapshot.bCookie.getValue();
            String bCookie = bCookieKey + "=" + bCookieVal;
            String yCookieKey = snapshot.yCookie.getName();
            String yCookieVal = snapshot.yCookie.getValue();
            String yCookie = yCookieKey + "=" + yCookieVal;
            return bCookie + ";" + yCookie;
        }
    }

    /**
     * Cookies are read on every call to getRequestHeaders, not at construction, so a snapshot updated later is
     * used. getRequestHeaders returns null when the cookies are incomplete.
     */
    static final class HeaderProvider implements net.openid.appauth.ClientAuthentication {

        /**
         * Obtained once in the constructor; only the snapshot is read again for each request.
         */
        private CookieProvider cookieProvider;

        HeaderProvider(@NonNull Context context) {
            cookieProvider = CookieProviderFactory.getInstance(context);
        }

        @Override
        public final Map<String, String> getRequestHeaders(@NonNull String clientId) {
            String cookieHeader = buildCookieHeader(cookieProvider);
            return cookieHeader == null ? null : Collections.singletonMap("Cookie", cookieHeader);
        }

        @Override
        public final Map<String, String> getRequestParameters(@NonNull String idToken) {
            // Sends whatever string AppAuth passes in as the client_id form field.
            return Collections.singletonMap("client_id", idToken);
        }
    }
}
