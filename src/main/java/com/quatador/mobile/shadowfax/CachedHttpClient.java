/*
 * Holds one shared OkHttp client with a retry interceptor and a disk cache, used to POST JSON and
 * turn every failure into an AssociationException with a numeric code. initialize must run before
 * instance is read, because instance stays null until then. postJson builds the request and passes
 * it to execute, which checks connectivity, runs the call and maps transport errors and non-2xx
 * statuses to exceptions. postJson then rejects any response whose content type is not JSON, and
 * readBody returns the body text and closes it.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import com.yahoo.mobile.client.share.util.SharedStringUtils;
import com.yahoo.mobile.client.share.http.HttpClients;
import com.yahoo.mobile.client.share.http.RetryInterceptor;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Caching HttpClient for use by registrars.
 */

final class CachedHttpClient {

    /**
     * Assigned only in the constructor, then shared by every call on this instance.
     */
    private volatile OkHttpClient client;

    /**
     * Stays null until initialize runs; it is package-private and not final.
     */
    static CachedHttpClient instance;

    /**
     * Synchronized so that concurrent first calls create exactly one instance; later calls do
     * nothing, and their context is ignored.
     */
    static synchronized void initialize(@NonNull final Context context) {
        if (instance == null) {
            instance = new CachedHttpClient(context);
        }
    }

    // non-public constructor to force external code to use initialize()
    private CachedHttpClient(Context context) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(RetryInterceptor.create(context, 0));

        // OkHttp's Cache takes its maximum size in bytes, so the resource value is read as a byte
        // count.
        int cacheSize = context.getResources().getInteger(R.integer.shadowfax_okhttp_cache_size);
        Cache cache = new Cache(context.getCacheDir(), cacheSize);

        // newBuilder starts from the client built by HttpClients and keeps its settings, then adds
        // the disk cache.
        client = HttpClients.create(interceptors).newBuilder().cache(cache).build();
    }

    /**
     * Execute post json network call.
     *
     * @param context context
     * @param url   url
     * @param headers headers
     * @param postData postData
     * @return response
     * @throws AssociationException in case of any errors
     */
    final String postJson(Context context,
                          final String url,
                          @Nullable Map<String, String> headers,
                          final String postData)
            throws AssociationException {

        Headers.Builder headerBuilder = new Headers.Builder();
        // When the map has no entries, the request carries only the headers OkHttp adds itself.
        if (!SharedStringUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }

        Request postJsonRequest = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        postData))
                .build();

        Response response = execute(context, postJsonRequest);
        // The empty default keeps toLowerCase from running on null. Lowercasing makes the check
        // below case-insensitive, so "Application/JSON; charset=UTF-8" becomes "application/json;
        // charset=utf-8".
        final String contentType = response.header("Content-Type", "").toLowerCase();

        // The content type must begin with application/json. For example,
        // "application/json;charset=utf-8" passes and "text/html" fails. The response is closed
        // before the throw so its connection is released.
        if (SharedStringUtils.isEmpty(contentType) ||
                contentType.indexOf("application/json") != 0) {
            response.close();
            throw new AssociationException(1,
                    context.getString(R.string.shadowfax_network_data_transport_error));
        }

        return readBody(response);
    }

    /**
     * Read the body of the response.
     *
     * @param response response to be read
     * @return the response body as a string
     * @throws AssociationException if there's in issue reading the response
     */
    private static String readBody(Response response)
            throws AssociationException {

        // string() reads the whole body into memory, and the finally block closes the body whether
        // or not the read succeeded.
        final ResponseBody body = response.body();
        try {
            return body.string();
        } catch (IOException ioException) {
            throw new AssociationException(1, ioException.getMessage());
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Execute network call.
     *
     * @param request   request
     * @return response
     * @throws AssociationException in case of any errors
     */
    private Response execute(Context context, Request request) throws AssociationException {

        // Connectivity is checked first, so an offline device fails at once with code 2 and no
        // request is made.
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                );
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                isNetworkAvailable = true;
            }
        }

        if (!isNetworkAvailable) {
            throw new AssociationException(2,
                    context.getString(R.string.shadowfax_no_internet_connection));

        }

        Response response;
        try {
            // The call is synchronous and blocks the calling thread until a response or an
            // exception arrives.
            response = client.newCall(request).execute();
        } catch (final SSLHandshakeException sslException) {
            final String message = context.getString(R.string.shadowfax_network_check_date_time);
            throw new AssociationException(3, message);
        } catch (SocketTimeoutException | SocketException timeoutException) {
            final String message =
                    context.getString(R.string.shadowfax_network_request_timeout);
            throw new AssociationException(4, message);
        } catch (IOException ioException) {
            throw new AssociationException(1, ioException.getMessage());
        }

        // isSuccessful is true only for status 200 through 299.
        if (!response.isSuccessful()) {
            int statusCode = response.code();
            // The body is read, and so closed, before the switch, so every branch has the server
            // text and the response is released.
            String responseFromServer = readBody(response);
            switch (statusCode) {
                // For these client errors, the HTTP status is kept as the code and the server body
                // is passed twice. For example, a 404 with body B becomes
                // AssociationException(404, B, B).
                case 400:
                case 403:
                case 404:
                case 405:
                case 415:
                    throw new AssociationException(
                            statusCode, responseFromServer, responseFromServer);
                // Client and gateway timeouts get code 4, the same code as a socket timeout.
                case 408:
                    throw new AssociationException(
                            4,
                            context.getString(R.string.shadowfax_network_request_timeout_client_timeout),
                            1
                    );
                case 504:
                    throw new AssociationException(
                            4,
                            context.getString(R.string.shadowfax_network_request_timeout_gateway_timeout),
                            1
                    );
                // Any other status, such as 401 or 500, keeps its HTTP code, gets the generic
                // transport message and carries the server body.
                default: {
                    throw new AssociationException(
                            statusCode,
                            context.getString(R.string.shadowfax_network_data_transport_error),
                            responseFromServer
                    );
                }
            }
        }

        // The response is still open here; the caller must close it, and postJson does so through
        // readBody or response.close.
        return response;
    }

}
