/*
 * Wraps one process-wide OkHttpClient, built with a retry interceptor and a disk cache, and offers
 * form, JSON and asynchronous form posts on it. The synchronous posts check the URL with
 * isValidHttpsUrl and go through execute, which refuses to send without a network, turns transport
 * and HTTP failures into ServerException codes, and returns successful or 400 responses for
 * readBody to consume. postFormAsync reports failures as negative codes to an HttpResultListener
 * instead of throwing. buildMultipart and FormPart assemble multipart form bodies.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.yahoo.mobile.client.share.util.SharedStringUtils;
import com.yahoo.mobile.client.share.http.HttpClients;
import com.yahoo.mobile.client.share.http.RetryInterceptor;

/**
 * This class is responsible for making HTTP requests of the
 * account management SDK.
 */
public final class HttpClient {

    /**
     * Volatile so getInstance can skip locking once the instance exists; initInstance re-checks
     * under the class lock so only one instance is ever built.
     */
    private volatile static HttpClient instance;
    /**
     * Package-visible so other classes, such as the image loading in account rows, reuse this
     * client's cache and interceptors.
     */
    volatile OkHttpClient client;

    private static synchronized void initInstance(Context context) {
        if (null == instance) {
            instance = new HttpClient(context);
        }
    }

    /**
     * Only the first caller's context builds the client; later contexts are ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (null == instance) {
            initInstance(context);
        }
        return instance;
    }

    private HttpClient(@NonNull Context context) {

        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(RetryInterceptor.create(context, 0));

        // Cache size in bytes comes from an integer resource; entries live under the app's cache
        // directory.
        final int cacheSize = context.getResources().getInteger(R.integer.phoenix_okhttp_cache_size);
        Cache cache = new Cache(context.getCacheDir(), cacheSize);

        OkHttpClient base = HttpClients.create(interceptors);
        // newBuilder keeps the base client's interceptors and settings and adds only the cache.
        client = base.newBuilder().cache(cache).build();
    }

    /**
     * Checks whether the URL string is an HTTPS url that has a host
     * @param urlString
     * @return boolean indicating whether the urlString is valid
     */
    static boolean isValidHttpsUrl(String urlString) {
        if (SharedStringUtils.isEmpty(urlString)) {
            return false;
        }
        if (!URLUtil.isHttpsUrl(urlString)) {
            return false;
        }
        return isPublicHost(urlString);
    }

    /**
     * Checks whether the URL string can be parsed and has a non-empty host
     * @param urlString
     */
    private static boolean isPublicHost(String urlString) {
        String host;

        try {
            URI uri = new URI(urlString);
            // getHost returns null when no server host could be parsed, which the empty check
            // below rejects.
            host = uri.getHost();
        } catch (URISyntaxException e) {
            return false;
        }

        if (SharedStringUtils.isEmpty(host)) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the device has a route to the Internet
     * @param context
     * @return boolean indicating if the device has a route to the Internet
     */
    static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm;
        cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A missing ConnectivityManager counts as offline, while a network that is still
        // connecting counts as connected.
        if (cm == null) {
            return false;
        } else {
            final NetworkInfo infos = cm.getActiveNetworkInfo();
            return infos != null && infos.isConnectedOrConnecting();
        }
    }

    /**
     * Checks the airplane mode setting in the device.
     * @param context
     * @return boolean Airplane mode setting on device
     */
    static boolean isAirplaneModeOn(final Context context) {
        // Defaults to 0, so an unset setting reads as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Takes OkHttp Response and Returns a String, while closing an underlying socket.
     *
     * @param response
     * @return String HTTP Response body
     * @throws ServerException
     */
    static String readBody(Response response) throws ServerException {
        // Returns null when there is no body. The body is closed in every case, so the response
        // cannot be read again; a read failure becomes code 2200.
        String result = null;
        ResponseBody body = null;
        try {
            body = response.body();
            if (body != null) {
                result = body.string();
            }
        } catch (IOException e) {
            throw new ServerException(2200, null);
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return result;
    }

    final Response execute(final Context context, final Request request) throws ServerException {
        // No request is attempted offline; airplane mode gets its own code and message, distinct
        // from other lack of network.
        if (!isNetworkConnected(context)) {
            ServerException ex;
            if (isAirplaneModeOn(context)) {
                ex = new ServerException(
                        2303,
                        context.getString(R.string
                                .phoenix_login_airplane_mode));
            } else {
                ex = new ServerException(
                        2300,
                        context.getString(R.string
                                .phoenix_no_internet_connection));
            }
            throw ex;
        }
        Response response = null;
        // Catch order matters: the SSL and socket exceptions are IOException subclasses, so they
        // must precede the generic IOException catch to keep their own codes.
        try {
            response = client.newCall(request).execute();
        } catch (SSLHandshakeException ignored) {
            throw new ServerException(
                    2302,
                    context.getString(R.string
                            .phoenix_error_check_date_time));
        } catch (SSLPeerUnverifiedException ignored) {
            throw new ServerException(
                    2301,
                    context.getString(R.string
                            .phoenix_network_authentication_required));
        } catch (SocketTimeoutException | SocketException ignored) {
            throw new ServerException(
                    2304,
                    context.getString(R.string
                            .phoenix_no_internet_connection));
        } catch (IOException ignored) {
            throw new ServerException(
                    2200,
                    context.getString(R.string
                            .phoenix_login_transport_error));
        }
        // A 400 stays open and is returned so the caller can read its error body; other
        // unsuccessful responses are closed before the exception is thrown.
        if (!response.isSuccessful()) {
            if (response.code() != HttpURLConnection.HTTP_BAD_REQUEST) {
                response.close();
            }
            switch (response.code()) {
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    throw new ServerException(
                            response.code(),
                            context.getString(R.string
                                    .phoenix_no_internet_connection)
                    );
                // 401 and 403 keep their HTTP code, which AuthenticatedRequester tests to decide
                // whether to renew credentials and retry.
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new ServerException(
                            response.code(),
                            response.message()
                    );
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    return response;
                // Any other unsuccessful status, such as 500, loses its HTTP code and becomes
                // 2200.
                default:
                    throw new ServerException(
                            2200,
                            context.getString(R.string
                                    .phoenix_login_transport_error)
                    );
            }
        }
        return response;
    }

    // Async HTTP Post with a callback
    final void postFormAsync(final Context context, String url,
                             Map<String, String> headers, String bodyString,
                             final HttpResultListener listener) {
        // Nothing is thrown: an invalid URL or missing body gives -50, no network or a transport
        // failure gives -24, and a non-200 status gives -40 with the status and body wrapped in a
        // ServerException.
        if (!isValidHttpsUrl(url)) {
            listener.onError(-50, null);
            return;
        }
        if (!isNetworkConnected(context)) {
            listener.onError(-24, null);
            return;
        }
        Headers.Builder builder = new Headers.Builder();
        if (!SharedStringUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }

        final Headers httpHeaders = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .headers(httpHeaders)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodyString))
                .build();

        // OkHttp runs this callback on its own thread, so the listener is called off the caller's
        // thread.
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(-24, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                ResponseBody body = response.body();
                if (body == null) {
                    listener.onError(-50, null);
                    return;
                }
                String bodyString = body.string();
                // Only exactly 200 counts as success; a 201 with a body, for example, is reported
                // as -40.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(bodyString);
                } else {
                    listener.onError(-40,
                            new ServerException(responseCode, "Non 200 response from server", bodyString));
                }
            }

        });
    }

    final String postForm(final Context context, String url, final Headers headers) throws ServerException {
        if (!isValidHttpsUrl(url)) {
            throw new ServerException(
                    2400,
                    "Input url is invalid.",
                    null);
        }

        // Adds the form content type to the caller's headers; the body below is empty, so the
        // headers carry all the data.
        final Headers httpHeaders = headers.newBuilder()
                .add("content-type", "application/x-www-form-urlencoded")
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .headers(httpHeaders)
                // An empty form, posted with the content type of the headers above.
                .post(RequestBody.create(null, new byte[0]))
                .build();

        // A 400 returned by execute is read here like a success, so the caller gets its error body
        // as the result.
        final Response response = execute(context, request);
        return readBody(response);
    }

    final String postJson(Context context, String url, @Nullable Map<String, String> headers, String bodyString) throws ServerException {
        if (!isValidHttpsUrl(url)) {
            throw new ServerException(
                    2400,
                    "Input url is invalid.",
                    null);
        }
        // A null map is treated as no headers.
        if (headers == null) headers = new HashMap<>();
        final Headers httpHeaders = Headers.of(headers);
        final Request request;
        request = new Request.Builder()
                .url(url)
                .headers(httpHeaders)
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyString))
                .build();
        // Executing our HTTP call
        final Response response = execute(context, request);
        // 204 carries no body, so null is returned without reading.
        if (response.code() == HttpURLConnection.HTTP_NO_CONTENT)
            return null;

        String contentType = null;
        if (response.header("Content-Type") != null) {
            contentType = response.header("Content-Type").toLowerCase();
        }
        // The type must start with application/json: "application/json; charset=utf-8" passes,
        // while "text/html" or a missing header is closed and reported as 2200. A 400 response
        // goes through the same check.
        if (SharedStringUtils.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            response.close();
            throw new ServerException(2200,
                    context.getString(R.string
                            .phoenix_login_transport_error));
        }
        return readBody(response);
    }

    interface HttpResultListener {
        void onSuccess(String result);

        void onError(int error, @Nullable ServerException exception);
    }

    @NonNull
    static RequestBody buildMultipart(@NonNull List<FormPart> formParts) {

        // A part with a file name becomes a file part, otherwise one with a value becomes a plain
        // field; parts with neither are skipped.
        final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (FormPart formPart : formParts) {
            if (formPart.fileName != null) {
                multipartBuilder.addFormDataPart(formPart.name, formPart.fileName,
                        formPart.body);
            } else if (formPart.value != null) {
                multipartBuilder.addFormDataPart(formPart.name, formPart.value);
            }
        }
        return multipartBuilder.build();
    }

    /**
     * One multipart field: the first constructor sets name and value for text, the second name,
     * file name and body for a file.
     */
    static final class FormPart {
        String name;
        String value;
        String fileName;
        RequestBody body;

        FormPart(@NonNull String name, @NonNull String value) {
            this.name = name;
            this.value = value;
        }

        FormPart(@NonNull String name, @NonNull String filename, @NonNull RequestBody body) {
            this.name = name;
            this.fileName = filename;
            this.body = body;
        }
    }

}
