/*
 * Sends JSON POST requests over HTTPS and returns the parsed JSON body of a 200 reply. The static
 * post goes through a lazily created singleton to doPost. doPost opens the connection, sets the
 * headers with Content-Type forced to JSON, streams the body, then branches on the status code. A
 * 200 reply is read and parsed. Any other code reads the error stream and throws a
 * NetworkException that carries the status. Each attempt that receives a status reports the URL,
 * duration, code and response text to PrivacyTracker2.
 */
package com.quatador.mobile.privacy;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network client to perform request
 */
final class NetworkClient {

    /**
     * Carries the HTTP status alongside the message; the private constructor logs each exception
     * at error level as it is created.
     */
    static final class NetworkException extends Exception {
        int statusCode;

        private NetworkException(final String message, final int statusCode) {
            super(message);
            this.statusCode = statusCode;
            Log.e("Network", message);
        }

        /**
         * Formats with Locale.US so the digits are stable: code 404 with body abc gives Network
         * error, code: 404, message:abc.
         */
        static NetworkException create(String message, int statusCode) throws IOException {
            return new NetworkException(String.format(Locale.US, "Network error, code: %d, message:%s", statusCode, message), statusCode);
        }
    }

    /**
     * Non-final and package-visible, so code in the package can set it before the first post;
     * getInstance creates an instance only when this is null.
     */
    static NetworkClient instance;

    @VisibleForTesting
    NetworkClient() {

    }

    private static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    static JSONObject post(final String url, final Map<String, String> headers, final JSONObject body) throws IOException, NetworkException, JSONException {
        return getInstance().doPost(url, headers, body);
    }

    private JSONObject doPost(final String url, final Map<String, String> headers, final JSONObject body) throws IOException, NetworkException, JSONException {
        long startTimestamp = System.currentTimeMillis();
        HttpsURLConnection urlConnection = null;
        BufferedWriter writer = null;
        try {
            URL urlObj = new URL(url);
            Map<String, String> requestHeaders;
            // Because of the cast, the URL must use https; any other scheme gives a connection of
            // another class and a ClassCastException.
            urlConnection = (HttpsURLConnection) urlObj.openConnection();
            urlConnection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body streams without a
            // known Content-Length.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");
            // With no headers, a fixed single-entry map is used. Otherwise the caller's map is
            // copied, so forcing Content-Type never changes it, and the JSON type replaces any
            // value the caller gave.
            if (headers == null) {
                requestHeaders = Collections.singletonMap("Content-Type", "application/json");
            } else {
                requestHeaders = new HashMap<>();
                requestHeaders.putAll(headers);
                requestHeaders.put("Content-Type", "application/json");
                requestHeaders = Collections.unmodifiableMap(requestHeaders);
            }
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
            // A null body still opens and closes the output stream, which sends an empty POST.
            if (body != null) {
                writer.write(body.toString());
            }
            writer.flush();
            // Closed once the body is written, before the response is read (a second close in
            // finally does nothing).
            writer.close();
            String error;
            String responseData;
            // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 go to the
            // error branch and throw.
            switch (urlConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    responseData = readStream(urlConnection.getInputStream());
                    JSONObject response = new JSONObject(responseData);
                    PrivacyTracker2.startEvent()
                            .setUri(url)
                            .setDuration(System.currentTimeMillis() - startTimestamp)
                            .setResponseCode(urlConnection.getResponseCode())
                            .setResponse(responseData)
                            .sendFailure(PrivacyTracker2.EVENT_NETWORK_SUCCESS);
                    return response;

                default:
                    InputStream errorStream = urlConnection.getErrorStream();
                    // getErrorStream can return null, for example when no error body was sent, and
                    // the message is then empty.
                    error = errorStream == null ? "" : readStream(errorStream);
                    PrivacyTracker2.startEvent()
                            .setUri(url)
                            .setDuration(System.currentTimeMillis() - startTimestamp)
                            .setResponseCode(urlConnection.getResponseCode())
                            .setResponse(error)
                            .sendFailure(PrivacyTracker2.EVENT_NETWORK_FAILURE);
                    // Thrown after the failure event, so the listener sees the failure while the
                    // caller gets the exception.
                    throw NetworkException.create(error, urlConnection.getResponseCode());
            }
        } finally {
            // Runs on every exit, including the throws above; disconnect releases the connection.
            if (writer != null) {
                writer.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @NonNull
    private static String readStream(final InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine drops line breaks, so a body with the lines a and b comes back as ab.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

}
