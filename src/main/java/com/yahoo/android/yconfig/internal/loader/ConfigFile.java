package com.yahoo.android.yconfig.internal.loader;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.internal.data.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config document, read on run(): a bundled asset, or the config service's answer to a GET
 * (sent with If-None-Match: the etag in force, so an unchanged config comes back as 304). After
 * run, error is null on success and body holds the text.
 */
public class ConfigFile implements Runnable {

    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final String assetName;
    private final String url;
    private final String lastEtag;

    public ConfigException error;
    public String body;
    private int statusCode;
    private String etag;

    ConfigFile(Context context, String assetName, String url) {
        this.context = context;
        this.assetName = assetName;
        this.url = url;
        JSONObject mapping = url == null ? null : IOUtils.readYUIDMapping();
        this.lastEtag = mapping == null ? null : mapping.optString("latest", null);
    }

    @Override
    public void run() {
        error = null;
        try {
            if (assetName != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    body = readAll(in);
                }
                statusCode = 200;
            } else {
                fetch();
            }
        } catch (IOException e) {
            error = new ConfigException(ConfigException.ErrorCode.IO, e.toString());
        }
    }

    private void fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (lastEtag != null && lastEtag.length() > 0) {
                connection.setRequestProperty("If-None-Match", lastEtag);
            }
            statusCode = connection.getResponseCode();
            etag = connection.getHeaderField("ETag");
            if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                body = null;
            } else if (statusCode >= 200 && statusCode < 300) {
                try (InputStream in = connection.getInputStream()) {
                    body = readAll(in);
                }
            } else {
                error = new ConfigException(ConfigException.ErrorCode.HTTP_ERROR, "HTTP " + statusCode + " from " + url);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getJsonBody() throws JSONException {
        return new JSONObject(body);
    }

    public JSONObject getJson() throws JSONException {
        return getJsonBody();
    }

    public String getEtag() {
        return etag;
    }

    /** The etag this request was sent with, the one in force before it. */
    public String getLastEtag() {
        return lastEtag;
    }

    /** The server's id for this answer ("requestId" in the body), or null. */
    public String getExperimentId() {
        try {
            return body == null ? null : getJsonBody().optString("requestId", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** When the server made this answer ("requestTime" in the body, epoch ms), or 0. */
    public long getExperimentTime() {
        try {
            return body == null ? 0 : getJsonBody().optLong("requestTime", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
