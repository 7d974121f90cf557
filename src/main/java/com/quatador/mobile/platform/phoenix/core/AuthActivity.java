/*
 * Runs one sign-in authorization flow and returns its outcome as this activity's result. On first
 * creation it builds an authorization request from the launching intent's custom query parameters
 * and sends a start event. It then starts either the quick-register activity or the web view
 * activity with the built authorization URL. The redirect comes back as that activity's result or
 * as a new intent, and both are handed to AuthFlowHelper.handleAuthResponse with onAuthResult as
 * the callback. The redirected and authActivityStopped flags are saved across recreation and let
 * onResume treat a return without a redirect as a user cancel.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;

public class AuthActivity extends ThemedActivity {

    /**
     * Holds the request builder, the serializable request and the authorization service. It stays
     * null when the saved request cannot be rebuilt, and handleRedirectIntent then reports failure
     * code 9001.
     */
    AuthFlowHelper authRequest;
    private String originData;
    /**
     * Value of the "prompt" custom query parameter, added to telemetry as p_type. It is set only
     * on first creation and is not written to the saved state.
     */
    private String promptType;
    /**
     * Set when the redirect URI is handled, so the p_dur sent on success measures the time from
     * redirect to result.
     */
    private long startTime;
    /**
     * Set as soon as any redirect reaches handleRedirectIntent, which stops onResume from
     * reporting a cancel.
     */
    private boolean redirected;
    /**
     * Set on pause or stop, so starting the sign-in activity, which pauses this one, arms the
     * cancel check in onResume.
     */
    private boolean authActivityStopped;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);
        // On recreation only the saved state is restored and no sign-in activity is started again.
        if (savedInstanceState != null) {
            originData = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.OriginData");
            redirected = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected");
            authActivityStopped = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped");
            try {
                // Only the request JSON is saved, so the authorization service is created again
                // here.
                authRequest = new AuthFlowHelper(savedInstanceState);
                authRequest.initAuthService(this);
            } catch (JSONException e) {
                // If the saved request is missing or no longer parses, the flow ends on the 9001
                // failure path with no error detail.
                onAuthResult(9001, null, null);
            }
        } else {
            Intent intent = getIntent();
            originData = intent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData");

            // The extra is absent on plain launches, and only a non-empty map is copied below.
            @SuppressWarnings("unchecked") HashMap<String, Object> customQueryParams = (HashMap<String, Object>) intent
                    .getSerializableExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams");

            Map<String, Object> telemetryMap = TelemetryHelper.withOrigin(null, originData);

            Map<String, Object> authRequestParams = new HashMap<>();

            if (!SharedStringUtils.isEmpty(customQueryParams)) {
                // For example, prompt "login" becomes promptType and is sent as p_type on every
                // event of this flow.
                String promptParam = (String) customQueryParams.get("prompt");
                if (!TextUtils.isEmpty(promptParam)) {
                    promptType = promptParam;
                    telemetryMap.put("p_type", promptType);
                }
                // Every custom parameter, including prompt and specId, goes into the authorization
                // request.
                authRequestParams.putAll(customQueryParams);
            }

            TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_start", telemetryMap);

            authRequest = new AuthFlowHelper(this, (Map) authRequestParams);
            authRequest.initAuthService(this);

            Intent webViewIntent;

            // A specId of phoneregwithnodata or usernameregpst opens QuickRegisterAccountActivity.
            // Any other value, or no specId at all, opens the web view.
            if (authRequestParams.containsKey("specId") && authRequestParams.get("specId").equals("phoneregwithnodata")) {
                webViewIntent = new Intent(this, QuickRegisterAccountActivity.class);
            } else if (authRequestParams.containsKey("specId") && authRequestParams.get("specId").equals("usernameregpst")) {
                webViewIntent = new Intent(this, QuickRegisterAccountActivity.class);
            } else {
                webViewIntent = new Intent(this, AuthWebViewActivity.class);
            }

            // The phone number hint is passed through unchanged to whichever activity is started.
            webViewIntent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint",
                    intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint"));
            // AuthWebViewActivity reads this "url" extra in its onCreate.
            webViewIntent.putExtra("url", authRequest.authRequestBuilder.build().toUri().toString());
            // open the built authorization url in the chosen sign-in activity
            startActivityForResult(webViewIntent, 3333);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (authRequest != null) {
            // The request is stored as JSON under SAVED_AUTH_REQUEST_KEY, and nothing is stored
            // when no helper exists.
            outState.putString("SAVED_AUTH_REQUEST_KEY", authRequest.authRequest.jsonSerialize().toString());
        }
        outState.putString("com.quatador.mobile.platform.phoenix.core.OriginData", originData);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected", redirected);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped", authActivityStopped);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A redirect that arrives as a new intent takes the same path as an activity result.
        handleRedirectIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries data counts as a redirect. When the child activity
        // is cancelled, nothing happens here, and onResume then finds the flow stopped but not
        // redirected and reports RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            handleRedirectIntent(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleRedirectIntent(Intent intent) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // This is set before handling because onResume runs after onActivityResult and would
        // otherwise report a cancel.
        redirected = true;
        Uri intentData = intent.getData();
        if (authRequest != null) {
            handleRedirectUri(intentData);
        } else {
            onAuthResult(9001, null, null);
        }
    }

    private void handleRedirectUri(Uri uri) {
        startTime = System.currentTimeMillis();
        Map<String, Object> telemetryMap = TelemetryHelper.withOrigin(null, originData);
        if (!TextUtils.isEmpty(promptType)) {
            telemetryMap.put("p_type", promptType);
        }

        TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_redirect", telemetryMap);
        // The helper parses the redirect URI and calls back into onAuthResult with the result
        // code, data and any error.
        authRequest.handleAuthResponse(this, uri, this::onAuthResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers a user who leaves the sign-in activity without producing a redirect, after
        // this activity had paused or stopped.
        if (!redirected && authActivityStopped) {
            onAuthResult(RESULT_CANCELED, null, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        authActivityStopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        authActivityStopped = true;
    }

    private void returnResult(int resultCode, Intent intent) {
        setResultAndFinish(resultCode, intent);
    }

    /**
     * A non-empty "username" extra is made the current account before the result is delivered.
     */
    private void setResultAndFinish(int resultCode, Intent intent) {
        if (intent != null) {
            String userName = intent.getStringExtra("username");
            if (!TextUtils.isEmpty(userName)) {
                PhoenixUtil.setCurrentAccount(getApplicationContext(), userName);
            }
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Sends one telemetry event for the outcome and then finishes. The 9001 code finishes only
     * after the user dismisses an error dialog; every other code finishes at once.
     */
    void onAuthResult(int resultCode, Intent data, AuthorizationException error) {
        Map<String, Object> telemetryMap = TelemetryHelper.withOrigin(null, originData);
        if (!TextUtils.isEmpty(promptType)) {
            telemetryMap.put("p_type", promptType);
        }

        if (resultCode == RESULT_OK) {
            // On success, data is read without a null check.
            String p_flow_type = data.getStringExtra("p_flow_type");
            if (!TextUtils.isEmpty(p_flow_type)) {
                telemetryMap.put("p_flow_type", p_flow_type);
            }
            TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_success", telemetryMap);
            // p_dur is added after the success event, so only the sampled timing event carries it.
            telemetryMap.put("p_dur", System.currentTimeMillis() - startTime);
            TelemetryHelper.getInstance().sendSampledEvent("phnx_exchange_code_for_token_time", telemetryMap, 5);

            setResultAndFinish(resultCode, data);
            return;
        } else if (resultCode == 9001) {
            if (error != null) {
                int p_e_code;
                String p_e_msg;
                // Maps the authorization error to a code and message. For example, ACCESS_DENIED
                // sends p_e_code 3 with "Access denied", and any unlisted error, network errors
                // included, sends 9 "General error". A null error sends no code fields.
                if (AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.equals(error)) {
                    p_e_code = 1;
                    p_e_msg = "Invalid request";
                } else if (AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.equals(error)) {
                    p_e_code = 2;
                    p_e_msg = "Unauthorized client";
                } else if (AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.equals(error)) {
                    p_e_code = 3;
                    p_e_msg = "Access denied";
                } else if (AuthorizationException.AuthorizationRequestErrors.UNSUPPORTED_RESPONSE_TYPE.equals(error)) {
                    p_e_code = 4;
                    p_e_msg = "Unsupported response type";
                } else if (AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.equals(error)) {
                    p_e_code = 5;
                    p_e_msg = "Invalid scope";
                } else if (AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR.equals(error)) {
                    p_e_code = 6;
                    p_e_msg = "Server error";
                } else if (AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE.equals(error)) {
                    p_e_code = 7;
                    p_e_msg = "Temporarily unavailable";
                } else if (AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR.equals(error)) {
                    p_e_code = 8;
                    p_e_msg = "Client error";
                } else {
                    p_e_code = 9;
                    p_e_msg = "General error";
                }

                telemetryMap.put("p_e_code", p_e_code);
                telemetryMap.put("p_e_msg", p_e_msg);
            }
            TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_failure", telemetryMap);

            // The 9001 result is returned only from the dialog's button, because the dialog cannot
            // be cancelled.
            DialogDismissCallback dismissCallback = () -> returnResult(9001, data);

            // Try to see if cause of auth failure was a network error so as to present
            // a more specific error message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error != null && AuthorizationException.GeneralErrors.NETWORK_ERROR.equals(error)) {
                        final Dialog dialog = new Dialog(AuthActivity.this);
                        DialogHelper.showOneButtonDialog(dialog,
                                getString(R.string.phoenix_no_internet_connection),
                                getString(R.string.phoenix_ok),
                                view -> dismissDialog(dialog, dismissCallback, view));
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        // If the activity is already finishing, the dialog is not shown and the
                        // callback never runs.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                        return;
                    }

                    final Dialog genericErrorDialog = new Dialog(AuthActivity.this);
                    DialogHelper.showOneButtonDialog(genericErrorDialog,
                            getString(R.string.phoenix_try_again_error),
                            getString(R.string.phoenix_ok),
                            view -> dismissDialog(genericErrorDialog, dismissCallback, view));
                    genericErrorDialog.setCancelable(false);
                    genericErrorDialog.setCanceledOnTouchOutside(false);
                    if (!isFinishing()) {
                        genericErrorDialog.show();
                    }
                }
            });

            return;
        } else if (resultCode == RESULT_CANCELED) {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_user_canceled", telemetryMap);
            setResultAndFinish(resultCode, data);
            return;
        }
        // Any other result code is reported as a failure with no error fields and no dialog.
        TelemetryHelper.getInstance().sendStandardEvent("phnx_sign_in_failure", telemetryMap);
        setResultAndFinish(resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every finish, including the ones started from
        // onAuthResult.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // The service exists only after initAuthService has run, so both the helper and the
        // service are checked.
        AuthFlowHelper flowHelper = authRequest;
        if (flowHelper != null && flowHelper.authService != null) {
            AuthorizationService authService = flowHelper.authService;
            // release the authorization service only once; dispose does nothing after the first
            // call
            authService.dispose();
        }
        super.onDestroy();
    }

    /**
     * The dialog is dismissed before the callback finishes the activity.
     */
    private static void dismissDialog(Dialog dialog, DialogDismissCallback callback, View view) {
        dialog.dismiss();
        callback.onDialogDismissed();
    }

    interface DialogDismissCallback {
        void onDialogDismissed();
    }
}
