/*
 * Shows a web page in a WebView after replacing the WebView's cookies with the chosen account's
 * identity cookies, and acts on special URLs the page navigates to. onCreate restores the user
 * name and retry count, sets up the WebView, then calls loadPageWithCookies with the subclass's
 * start URL. With an account, a background task clears cookies, exchanges credentials if they are
 * missing or near expiry, copies the account's cookies into the CookieManager and loads the URL on
 * the UI thread. The static cookiesReady gate is closed during that work, and loadPage and the
 * navigation checks block on it. PhoenixWebViewClient turns URLs under the exchange base URL into
 * actions such as cookie or token refresh, opening another app or dismissing, and ends the
 * activity with any URL under the redirect URI as its result.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply getFlowName and getStartUrl and may override inflateLayout, getExtraHeaders,
 * getLogParams, onUrlAction and interceptRequest.
 */
abstract class BaseWebViewActivity extends ThemedActivity {
    private static final String SAVED_USER_NAME_KEY = "saved_user_name";
    /**
     * Saving the retry count keeps refreshCookies at a single credential exchange even across
     * activity recreation.
     */
    private static final String SAVED_RETRY_COUNT_KEY = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount";

    /**
     * Created in onCreate only when a subclass has not already set one.
     */
    PhoenixWebViewClient webViewClient;
    ProgressBar progressBar;
    /**
     * Set lazily by getCookieManager.
     */
    CookieManager cookieManager = null;
    @VisibleForTesting
    static ConditionVariable cookiesReady = new ConditionVariable(true);
    WebView webView;
    String userName;
    /**
     * Number of cookie refreshes already started; refreshCookies refuses any further refresh once
     * this is above zero.
     */
    int retryCount;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity takes both values from its saved state; a fresh start reads the
        // user name from the intent extra and begins with zero retries.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString(SAVED_USER_NAME_KEY);
            retryCount = savedInstanceState.getInt(SAVED_RETRY_COUNT_KEY, 0);
        } else {
            userName = getIntent().getStringExtra("userName");
            retryCount = 0;
        }

        // Inflation and WebView setup can fail when the system WebView package cannot be found;
        // those cases end in an error message rather than a crash.
        try {
            inflateLayout();
            webView = findViewById(R.id.webView);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            progressBar = findViewById(R.id.progressBar);
            if (webViewClient == null) {
                webViewClient = new PhoenixWebViewClient();
            }
            webView.setWebViewClient(webViewClient);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        } catch (Exception ex) {
            // These four exception types are treated as a missing WebView without looking at their
            // causes.
            if ((ex instanceof IllegalArgumentException)
                    || (ex instanceof InflateException)
                    || (ex instanceof InvocationTargetException)
                    || (ex instanceof PackageManager.NameNotFoundException)) {

                TelemetryHelper.getInstance().sendMessageEvent("phnx_webview_exception", ex.getClass().toString());
                DialogUtils.showMessageAndFinish(this, getString(R.string.phoenix_webview_name_not_found_error));
                return;
            } else {
              // Any other exception has its cause chain walked; a NameNotFoundException anywhere
              // in it is handled the same way, and anything else is rethrown.
              boolean isNotFound = false;
              Throwable e = ex.getCause();
              while(e != null) {
                if (e instanceof PackageManager.NameNotFoundException) {
                  isNotFound = true;
                  break;
                }
                e = e.getCause();
              }
              if (isNotFound) {
                TelemetryHelper.getInstance().sendMessageEvent("phnx_webview_exception", ex.getClass().toString());
                DialogUtils.showMessageAndFinish(this, getString(R.string.phoenix_webview_name_not_found_error));
                return;
              } else {
                throw ex;
              }
            }
        }
        // A subclass that finished before calling super.onCreate has no page to load.
        if (!isFinishing()) {
            loadPageWithCookies(getStartUrl());
        }
    }

    /**
     * An overriding layout must still hold views with the ids webView and progressBar, or the
     * setup that follows fails.
     */
    protected void inflateLayout() {
        setContentView(R.layout.phoenix_webview);
    }

    @Override
    public void onStart() {
        if (!PhoenixUtils.DebugHelper.isDebuggable(getApplicationContext())) {
            ActivityUtils.setSecureFlag(this);
        }

        super.onStart();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putString(SAVED_USER_NAME_KEY, userName);
        savedInstanceState.putInt(SAVED_RETRY_COUNT_KEY, retryCount);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up the account by userName. Without one, cookies are cleared on the calling thread and
     * only the three flow activities named below load the URL with no account cookies; any other
     * subclass just finishes. With one, the work goes to AsyncTask's shared background executor,
     * because clearing cookies and exchanging credentials block.
     */
    protected final void loadPageWithCookies(final String url) {
        final AccountCredentials account = (AccountCredentials) AccountManager2.getInstance(this).getAccount(userName);
        if (account == null) {
            clearAllCookies();
            if (this instanceof TrapActivity || this instanceof AuthWebViewActivity || this instanceof QuickRegisterAccountActivity) {
                loadPage(url);
                return;
            }
            finish();
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Closing the gate first makes loadPage and shouldOverrideUrlLoading wait
                    // until loadAccountPage opens it again.
                    cookiesReady.close();
                    clearAllCookies();
                    loadAccountPage(account, url);
                }
            });
        }
    }

    @VisibleForTesting()
    final void clearAllCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getCookieManager().removeAllCookie();
        } else {
            final ConditionVariable cookieCallbackFinished = new ConditionVariable();
            final HandlerThread cookiesThread = createCookieThread();
            cookiesThread.start();
            final Handler cookiesHandler = createHandler(cookiesThread.getLooper());
            cookiesHandler.post(() -> removeCookiesThen(cookieCallbackFinished));
            cookieCallbackFinished.block();
            cookieCallbackFinished.close();
            // quitSafely lets messages already posted finish before the thread ends.
            cookiesThread.quitSafely();
        }
    }

    private void removeCookiesThen(final ConditionVariable cookieCallbackFinished) {
        getCookieManager().removeAllCookies((success) -> onCookiesRemoved(cookieCallbackFinished, success));
    }

    /**
     * The success flag is ignored, so the waiting caller is released whether or not removal
     * worked.
     */
    private static void onCookiesRemoved(final ConditionVariable cookieCallbackFinished, final Boolean success) {
        cookieCallbackFinished.open();
    }

    private static HandlerThread createCookieThread() {
        return new HandlerThread("PhoenixBaseWebView");
    }

    private static Handler createHandler(final Looper looper) {
        return new Handler(looper);
    }

    @VisibleForTesting
    final void syncCookies(final AccountCredentials account) {
        for (final HttpCookie cookie : account.getIdentityCookies()) {
            getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
        }
    }

    @VisibleForTesting
    final void loadAccountPage(final AccountCredentials account, final String url) {
        // An exchange runs when there are no identity cookies or fewer than 20 minutes (1,200 s)
        // remain before expiry, with both times in seconds. With now at 1,000,000 s and expiry at
        // 1,001,000 s, 1,000 s remain, which is under 1,200, so credentials are exchanged first.
        if (account.getIdentityCookies() == null || account.getIdentityCookies().size() == 0
                || account.getIdentityCredentialsExpiry() - (System.currentTimeMillis() / 1000) < 20 * 60) {
            // On success the fresh cookies are written, the gate is opened and the account's
            // tcrumb value is set as a URL parameter before loading. On failure the gate is still
            // opened so that blocked threads are released, and the error dialog is shown on the UI
            // thread.
            account.exchangeIdentityCredentials(this, new AccountCallback() {
                @Override
                public void onFinished() {
                    syncCookies(account);
                    cookiesReady.open();
                    final String newUrl = PhoenixUtils.UrlParamHelper.appendOrReplaceParam(Uri.parse(url),
                            "tcrumb",
                            account.getUserData("tcrumb")).build().toString();
                    loadPage(newUrl);
                }

                @Override
                public void onStatusChanged(final int errorCode) {
                    cookiesReady.open();
                    runOnUiThread(() -> handleLoadError(errorCode));
                }
            });
        } else {
            // Cookies are still fresh, so they are copied as they are and the URL loads unchanged.
            syncCookies(account);
            cookiesReady.open();
            loadPage(url);
        }
    }

    /**
     * Blocks until the cookie gate is open, logs a page-start event, then hands the load to the UI
     * thread, where WebView calls must run.
     */
    private void loadPage(final String url) {
        cookiesReady.block();

        TelemetryHelper.getInstance().sendStandardEvent("phnx_" + getFlowName() + "_page_start", getEventParams(url));

        // Make sure to load from UI thread
        runOnUiThread(() -> doLoadUrl(url));
    }

    private void doLoadUrl(final String url) {
        // getExtraHeaders is read again on every load, so subclasses can vary the headers per
        // request.
        webView.loadUrl(url, getExtraHeaders());
    }

    private CookieManager getCookieManager() {
        // The first call creates the CookieSyncManager before taking the CookieManager; later
        // calls reuse the stored instance.
        if (cookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            cookieManager = CookieManager.getInstance();
        }

        return cookieManager;
    }

    /**
     * Empty by default; subclasses return headers to send with every loadUrl.
     */
    protected Map<String, String> getExtraHeaders() {
        return new HashMap<>();
    }

    /**
     * Each request-based overload uses the same logic as its String counterpart, so behaviour
     * matches across API levels.
     */
    final class PhoenixWebViewClient extends WebViewClient {

        @Nullable
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A subclass's interceptRequest gets the first say; null falls back to the WebView's
            // own loading.
            WebResourceResponse res = interceptRequest(request.getUrl().toString());
            if (res != null) {
                return res;
            }
            return super.shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse res = interceptRequest(url);
            if (res != null) {
                return res;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String urlStr, Bitmap bitmap) {
            // A load that starts with no network is stopped at once and logged as a page error
            // with code 1.
            if (!HttpClient.isNetworkConnected(getApplicationContext())) {
                view.stopLoading();
                showNetworkError();

                final Map<String, Object> params = getEventParams(urlStr);
                params.put("p_e_code", 1);
                params.put("p_e_msg", "No Network");
                TelemetryHelper.getInstance().sendStandardEvent("phnx_" + getFlowName() + "_page_error", params);
            } else {
                super.onPageStarted(view, urlStr, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ActivityUtils.ProgressBarHelper.hideProgressBar(progressBar);
            super.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            // Waits for the cookie gate before deciding, so no navigation proceeds while the
            // account's cookies are being replaced.
            cookiesReady.block();
            boolean overridden = false;
            // The two checks are independent. A URL under the base URL runs its action, and one
            // under the redirect URI becomes the activity result and finishes it. Returning true
            // stops the WebView from loading the URL; false lets it load normally.
            if (isDismissUrl(urlStr)) {
                handleUrl(view.getContext(), urlStr);
                overridden = true;
            }
            if (isAccountRedirect(urlStr)) {
                setResultUri(urlStr);
                finish();
                overridden = true;
            }

            return overridden;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same checks as the String overload, taking the URL from the request.
            cookiesReady.block();
            boolean overridden = false;
            if (isDismissUrl(request.getUrl().toString())) {
                handleUrl(view.getContext(), request.getUrl().toString());
                overridden = true;
            }
            if (isAccountRedirect(request.getUrl().toString())) {
                setResultUri(request.getUrl().toString());
                finish();
                overridden = true;
            }

            return overridden;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Adds the error code and description to the flow's event parameters before logging a
            // page error.
            final Map<String, Object> params = getEventParams(failingUrl);
            params.put("p_e_code", errorCode);
            params.put("p_e_msg", description);
            TelemetryHelper.getInstance().sendStandardEvent("phnx_" + getFlowName() + "_page_error", params);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Every SSL error is logged with its primary error code, shown as a network error and
            // cancelled, so the page does not continue loading.
            final Map<String, Object> params = getEventParams(view.getUrl());
            params.put("p_e_code", error.getPrimaryError());
            params.put("p_e_msg", "SSL Error");
            TelemetryHelper.getInstance().sendStandardEvent("phnx_" + getFlowName() + "_page_error", params);

            showNetworkError();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }

        private boolean isAccountRedirect(final String url) {
            final AuthConfig authConfig = AuthConfig.buildConfig(BaseWebViewActivity.this);
            // Prefix match on the configured redirect URI as parsed by Uri; an empty or null URL
            // is never a redirect.
            return !TextUtils.isEmpty(url) && url.startsWith(Uri.parse(authConfig.redirectUri).toString());
        }

        private void setResultUri(final String url) {
            final Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            setResult(RESULT_OK, intent);
        }

        private boolean isDismissUrl(final String urlStr) {
            final String baseUrl = getBaseUrl(BaseWebViewActivity.this);
            // Prefix match on the exchange base URL, which getBaseUrl builds on each call and
            // which throws if the top-level-domain resource is empty.
            return !TextUtils.isEmpty(urlStr) && urlStr.startsWith(baseUrl);
        }

        private void handleUrl(final Context context, final String urlStr) {
            final Uri uri = Uri.parse(urlStr);
            final String path = uri.getPath();
            // The action is the path without its leading slash: a path of /refresh_cookies gives
            // refresh_cookies, /a/b gives a/b, and an empty path gives an empty action, which
            // falls through to onUrlAction.
            String action = path.length() > 0 ? path.substring(1) : "";

            final Map<String, Object> params = getEventParams(urlStr);
            HashMap<String, String> queryParams = PhoenixUtil.parseQueryParams(uri);

            if ("refresh_cookies".equals(action)) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_cookies", params);
                refreshCookies(context, uri, params);
            } else if ("refresh_oath_tokens".equals(action)) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_oath_tokens", params);
                refreshOauthTokens(context, uri, params);
            } else if ("openurl".equals(action)) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_open_url", params);
                // Asks another app to view the url query parameter; if no activity can, the same
                // URL loads in this WebView through the account-cookie path.
                final String redirectUrl = uri.getQueryParameter("url");
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // if nothing else works
                    TelemetryHelper.getInstance().sendStandardEvent("phnx_no_browser", (Map<String, Object>) null);
                    loadPageWithCookies(redirectUrl);
                }
            } else {
                // Every other action goes to onUrlAction with the parsed query parameters.
                onUrlAction(context, action, queryParams);
            }
        }

        /**
         * The target is the openUrl parameter, or the start URL when that is empty. A user name
         * and a stored account are both needed, else the network error is shown. On success the
         * account's tcrumb value is set on the target and the page reloads on the UI thread
         * through loadPageWithCookies, which clears and reapplies the cookies.
         */
        private void refreshOauthTokens(final Context context, final Uri uri,
                                        final Map<String, Object> params) {
            String target = uri.getQueryParameter("openUrl");
            if (SharedStringUtils.isEmpty(target)) {
                target = getStartUrl();
            }

            if (SharedStringUtils.isEmpty(userName)) {
                showNetworkError();
                return;
            }
            final AccountCredentials accountCredentials = (AccountCredentials) AccountManager2.getInstance(context).getAccount(userName);

            if (accountCredentials != null) {
                final String finalTarget = target;
                accountCredentials.exchangeForIdToken(context, new AccountCallback() {
                    @Override
                    public void onFinished() {
                        final String newTarget = PhoenixUtils.UrlParamHelper.appendOrReplaceParam(Uri.parse(finalTarget),
                                "tcrumb",
                                accountCredentials.getUserData("tcrumb")).toString();

                        runOnUiThread(() -> reloadPageFromUi(newTarget));
                    }

                    private void reloadPageFromUi(final String url) {
                        reloadPage(url);
                    }

                    @Override
                    public void onStatusChanged(final int errorCode) {
                        // The error code is added to the shared parameters before the failure is
                        // logged, then the matching dialog is shown.
                        ErrorMapper.putErrorCode(params, errorCode);
                        TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_oath_tokens_failure", params);
                        runOnUiThread(() -> handleLoadError(errorCode));
                    }
                });
            } else {
                showNetworkError();
            }
        }

        private void refreshCookies(final Context context, final Uri uri, final Map<String, Object> params) {
            // Only one cookie refresh is allowed: the first call raises retryCount from 0 to 1,
            // and any later request sees 1 and shows the network error instead of exchanging
            // again.
            if (retryCount > 0) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_cookies_max_retry", params);
                showNetworkError();
                return;
            }
            // The target is chosen in order from the done parameter, then .done, then the start
            // URL.
            String target = uri.getQueryParameter("done");
            if (SharedStringUtils.isEmpty(target)) {
                target = uri.getQueryParameter(".done");
            }
            if (SharedStringUtils.isEmpty(target)) {
                target = getStartUrl();
            }

            if (SharedStringUtils.isEmpty(userName)) {
                showNetworkError();
                return;
            }
            final AccountCredentials accountCredentials = (AccountCredentials)
                    AccountManager2.getInstance(context).getAccount(userName);

            if (accountCredentials != null) {
                // The count goes up before the exchange starts, so a failed exchange still uses up
                // the single refresh.
                retryCount++;
                final String finalTarget = target;
                // The exchange answers asynchronously, so nothing waits for it on this thread.
                accountCredentials.exchangeIdentityCredentials(context,
                        new AccountCallback() {
                            @Override
                            public void onFinished() {
                                runOnUiThread(() -> reloadPageFromUi(finalTarget));
                            }

                            private void reloadPageFromUi(final String url) {
                                reloadPage(url);
                            }

                            @Override
                            public void onStatusChanged(final int errorCode) {
                                ErrorMapper.putErrorCode(params, errorCode);
                                TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_cookies_failure", params);
                                runOnUiThread(() -> handleLoadError(errorCode));
                            }
                        });
            } else {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_cookies_no_account", params);
                showNetworkError();
            }
        }
    }

    /**
     * Used to build telemetry event names such as phnx_<flow>_page_start and passed as origin data
     * when sign-in restarts.
     */
    abstract String getFlowName();

    /**
     * Loaded by onCreate and used as the fallback target by both refresh actions.
     */
    abstract String getStartUrl();

    /**
     * Base parameters for every event; null by default, and combined with the URL by
     * TelemetryHelper.withPath.
     */
    Map<String, Object> getLogParams() {
        return null;
    }

    /**
     * A reload goes through the full cookie path again, so cookies are cleared and reapplied from
     * the account.
     */
    final void reloadPage(final String url) {
        loadPageWithCookies(url);
    }

    final Map<String, Object> getEventParams(final String url) {
        return TelemetryHelper.withPath(getLogParams(), url);
    }

    /**
     * By default only dismiss is handled, by finishing; other actions are ignored unless a
     * subclass overrides this.
     */
    protected void onUrlAction(final Context context, final String action, final HashMap<String, String> params) {
        if ("dismiss".equals(action)) {
            finish();
        }
    }

    /**
     * Only -24 gets its own dialogs; -21 and every other code show the refresh-token dialog.
     */
    private void handleLoadError(final int errorCode) {
        if (-21 == errorCode) {
            showRefreshTokenError(userName);
        } else if (-24 == errorCode) {
            // The setting is read with a default of 0, so an unreadable value counts as airplane
            // mode off.
            final int airplaneModeState = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
            if (airplaneModeState == 0) {
                // Airplane mode is off
                final Dialog dialog = new Dialog(this);
                DialogHelper.showTitledDialog(dialog,
                        getString(R.string.phoenix_unable_to_turn_on_account),
                        getString(R.string.phoenix_no_internet_connection),
                        getString(R.string.phoenix_ok),
                        (v) -> onDialogOk(dialog, v));
                // The dialog cannot be cancelled by back or an outside touch, so the user must
                // press a button, and every button here ends the activity.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // No dialog is shown once the activity is finishing.
                if (!isFinishing()) {
                    dialog.show();
                }
            } else {
                // If Airplane mode is on, show dialog to take users to settings
                final Dialog dialog = new Dialog(this);
                DialogHelper.showTwoButtonDialog(dialog,
                        getString(R.string.phoenix_login_airplane_title),
                        getString(R.string.phoenix_login_airplane_mode),
                        getString(R.string.phoenix_cancel),
                        (v) -> onDialogDismiss(dialog, v),
                        getString(R.string.phoenix_android_settings),
                        (v) -> onOpenSettings(dialog, v));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } else {
            showRefreshTokenError(userName);
        }
    }

    @VisibleForTesting()
    final void showNetworkError() {
        if (!isFinishing()) {
            ActivityUtils.ProgressBarHelper.hideProgressBar(progressBar);
            DialogUtils.showMessageAndFinish(this, getString(R.string.phoenix_try_again_error));
        }
    }

    private void showRefreshTokenError(final String userName) {
        final Dialog dialog = new Dialog(this);
        DialogHelper.showTwoButtonDialog(dialog,
                getString(R.string.phoenix_unable_to_turn_on_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                (v) -> onRefreshSignIn(dialog, userName, v),
                getString(R.string.phoenix_cancel),
                (v) -> onDismissFinish(dialog, v));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Starts the login flow with the user name as hint and the flow name as origin data, then
     * finishes this activity right away.
     */
    private void onRefreshSignIn(final Dialog dialog, final String userName, final View v) {
        dialog.dismiss();

        TelemetryHelper.getInstance().sendStandardEvent("phnx_webview_refresh_cookies_sign_in_start", getEventParams(null));

        final AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();
        builder.loginHint = userName;
        final Intent intent = builder.buildIntent(this);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", getFlowName());
        startActivityForResult(intent, 9002);
        finish();
    }

    private void onDismissFinish(final Dialog dialog, final View v) {
        dialog.dismiss();
        finish();
    }

    private void onDialogDismiss(final Dialog dialog, final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                BaseWebViewActivity.this.finish();
            }
        });
    }

    private void onOpenSettings(final Dialog dialog, final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_ACTIVITY_NEW_TASK opens system settings in its own task before this
                // activity finishes.
                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
                BaseWebViewActivity.this.finish();
            }
        });
    }

    private void onDialogOk(final Dialog dialog, final View v) {
        dialog.dismiss();
        BaseWebViewActivity.this.finish();
    }

    /**
     * The base URL with a dismiss path segment; when a page navigates there, isDismissUrl and
     * onUrlAction finish the activity.
     */
    static String getDismissUrl(final Context context) {
        final String base = getBaseUrl(context);
        return Uri.parse(base).buildUpon().appendPath("dismiss").toString();
    }

    /**
     * The host is mobileexchange. followed by the oath_idp_top_level_domain string resource. An
     * empty resource throws IllegalArgumentException, which can also surface from isDismissUrl
     * during navigation.
     */
    static String getBaseUrl(final Context context) {
        final String tld = context.getString(R.string.oath_idp_top_level_domain);
        if (SharedStringUtils.isEmpty(tld)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }
        return String.format("https://mobileexchange.%s", tld);
    }

    /**
     * Subclasses may return a response to serve a request themselves; null lets the WebView load
     * it.
     */
    protected WebResourceResponse interceptRequest(final String url) {
        return null;
    }
}
