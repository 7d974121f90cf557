/*
 * Wraps one shared OkHttp client for blocking GET and JSON POST calls that return the response
 * body as a string. getInstance builds the client once through init. It gets a retry interceptor
 * and a disk cache in the app cache directory. When a boolean resource enables it, it also gets
 * certificate pins read from array resources. get and post build a Request and hand it to execute,
 * which checks connectivity first and turns transport failures and non-2xx statuses into
 * NetworkException with a localized message. readBody then drains and closes the response, and
 * post also rejects replies whose Content-Type is not JSON.
 */
package com.quatador.mobile.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.SharedStringUtils;
import com.yahoo.mobile.client.share.http.HttpClients;
import com.yahoo.mobile.client.share.http.RetryInterceptor;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkClient {

    /**
     * Assigned only in init, during construction; every request made by get and post goes through
     * it.
     */
    private volatile okhttp3.OkHttpClient client;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to other threads.
     */
    private static volatile NetworkClient instance = null;
    /**
     * Filled only when pinning is enabled in resources and stays null otherwise.
     */
    private static String[] pinnedHostnames;

    private NetworkClient(@NonNull Context context) {
        init(context);
    }

    /**
     * Returns a singleton instance
     * should have the same lifecycle as the application itself
     * So it is ok to pass any context.
     * @param context
     * @return NetworkClient
     */
    public static NetworkClient getInstance(@NonNull Context context) {
        // The context of the first caller builds the client, and contexts passed on later calls
        // are ignored. The lock is taken only while instance is still null, so later calls cost a
        // single volatile read.
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(context);
                }
            }
        }

        return instance;
    }

    private static Headers toHeaders(Map<String, String> headers) {
        // A null map becomes an empty one, so the request goes out with no custom headers instead
        // of failing inside Headers.of.
        if (headers == null) {
            headers = new HashMap<>();
        }
        return Headers.of(headers);
    }

    /**
     * Check the connectivity
     * @param context
     * @return boolean is network available
     */
    public static boolean isNetworkAvailable(@NonNull Context context) {
        boolean            isAvailable = false;
        ConnectivityManager service    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (service != null) {

            // getActiveNetworkInfo returns null when there is no default network. A network that
            // is still connecting counts as available, so the call can still fail later inside
            // execute.
            NetworkInfo info = service.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    private void init(@NonNull Context context) {
        final List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(RetryInterceptor.create(context, 0));

        // The OkHttp Cache constructor reads this value as a maximum size in bytes for the cache
        // directory.
        final long cacheSize = context.getResources().getInteger(ResourceIds.IntegerIds.okhttp_cache_size);
        final Cache  cache   = new Cache(context.getCacheDir(), cacheSize);
        final OkHttpClient unpinnedClient = HttpClients.create(interceptors).newBuilder().cache(cache).build();

        if (context.getResources().getBoolean(ResourceIds.BoolIds.enable_ssl_pinning)) {
            CertificatePinner.Builder certPinnerBuilder = new CertificatePinner.Builder();

            pinnedHostnames = context.getResources().getStringArray(ResourceIds.ArrayIds.hostnames);
            String[] certs = context.getResources().getStringArray(ResourceIds.ArrayIds.certificates);

            // Every hostname gets the full list of pins. A connection to that host is accepted
            // when any one pin matches a certificate in the server chain.
            for (String hostname : pinnedHostnames) {
                certPinnerBuilder.add(hostname, certs);
            }

            CertificatePinner pinner = certPinnerBuilder.build();
            // newBuilder() shares the connection pool and cache with unpinnedClient, so the pinned
            // client reuses them rather than opening a second cache.
            client = unpinnedClient.newBuilder().certificatePinner(pinner).build();
        } else {
            client = unpinnedClient;
        }

    }

    /**
     * Execute a GET request and return the response body string
     *
     * @param context
     * @param uri
     * @param headers
     * @throws NetworkException
     */
    final public String get(@NonNull Context context,
                                   @NonNull Uri uri,
                                   Map<String, String> headers) throws NetworkException {
        // the supplied headers are sent with the request
        Request request = new Request.Builder().url(uri.toString()).headers(toHeaders(headers)).build();
        return readBody(execute(context, request));
    }

    /**
     * Execute a POST request and return the response body string (for content type is JSON)
     *
     * @param context
     * @param uri
     * @param headers
     * @param jsonBody formatted json body string
     * @throws NetworkException
     */
    final public String post(@NonNull Context context,
                                    @NonNull Uri uri,
                                    Map<String, String> headers,
                                    String jsonBody) throws NetworkException {
        Request request =
                new Request.Builder().url(uri.toString()).headers(toHeaders(headers)).post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody)).build();
        Response response = execute(context, request);
        String contentType = response.header("Content-Type", "").toLowerCase();
        // Only a header that starts with application/json passes. "application/json;
        // charset=utf-8" passes, but "text/html" fails, and so does a missing header, which
        // defaults to "".
        if (!SharedStringUtils.isEmpty(contentType) && contentType.indexOf("application/json") == 0) {
            return readBody(response);
        } else {
            // The body is never read on this path, so the response is closed here before throwing
            // with code 0.
            response.close();
            throw new NetworkException(0, context.getString(ResourceIds.StringIds.network_io_error),
                    context.getString(ResourceIds.StringIds.network_io_error));
        }
    }

    final private static String readBody(Response response) throws NetworkException {
        ResponseBody body = response.body();
        try {
            // string() reads the whole body into memory. The finally block closes the body on
            // success and on failure, so the connection is released either way.
            return body.string();
        } catch (IOException e) {
            throw new NetworkException(0, e.getMessage(), e.getMessage());
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    final private Response execute(@NonNull Context context, Request request) throws NetworkException {
        // Fails fast with code 0, before any call is made, when no network is reported.
        if (! isNetworkAvailable(context)) {
            throw new NetworkException(0, context.getString(ResourceIds.StringIds.no_internet_connection),
                    context.getString(ResourceIds.StringIds.no_internet_connection));
        }

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            // Handshake failures get a message asking the user to check the device date and time.
            // A pin mismatch raises SSLPeerUnverifiedException, which is not a handshake
            // exception, so it falls through to the generic IOException branch below.
            throw new NetworkException(0, context.getString(ResourceIds.StringIds.network_check_date_time),
                    context.getString(ResourceIds.StringIds.network_check_date_time));
        } catch (SocketTimeoutException | SocketException ex) {
            throw new NetworkException(0, context.getString(ResourceIds.StringIds.network_request_timeout),
                    context.getString(ResourceIds.StringIds.network_request_timeout));
        } catch (IOException e) {
            // This catch must stay last because the catches above all handle IOException
            // subclasses. Here the exception's own message is used as both message and body.
            throw new NetworkException(0, e.getMessage(), e.getMessage());
        }
        if (! response.isSuccessful()) {
            int responseCode = response.code();
            // Statuses 408 and 504 get the timeout message, and every other non-2xx status gets
            // the generic I/O message. For example, a 500 yields code 500, the I/O message and the
            // server's body text. readBody closes the response in both branches.
            if (responseCode != 408 && responseCode != 504) {
                throw new NetworkException(responseCode, context.getString(ResourceIds.StringIds.network_io_error), readBody(response));
            } else {
                throw new NetworkException(responseCode, context.getString(ResourceIds.StringIds.network_request_timeout), readBody(response));
            }
        }
        // The returned response is still open. The caller must read or close it; get() and post()
        // do so through readBody or close().
        return response;
    }

}
