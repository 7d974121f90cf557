/*
 * Uploads a bitmap as the user's avatar on a background thread and reports the resulting image URL
 * through a callback. The background step receives a context, a token string and the callback. It
 * posts a multipart body describing a centered square crop plus the JPEG-encoded bitmap, and
 * parses the response into an image URL and its width. onPostExecute rewrites the URL's size
 * segment to 192 and calls onSuccess, or calls onFailure with the stored message when the
 * background step returned null.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
final class AvatarUploadTask extends AsyncTask<Object, Void, StringIntPair> {
    interface UploadCallback {
        void onSuccess(String url);
        void onFailure(String error);
    }

    private final Bitmap bitmap;
    /**
     * Shared by all instances; the upload part is labeled image/jpeg with a .jpg name, so the
     * compression format has to stay JPEG to match.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Set only when the upload fails, then passed to onFailure.
     */
    private String errorMessage;
    private int errorCode;
    private UploadCallback callback;

    AvatarUploadTask(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected final void onPostExecute(final StringIntPair result) {
        if (result != null) {
            // Replace the returned size segment in the url with 192.
            final String sizeSuffix = String.valueOf(result.count) + ".";
            // indexOf finds the first width-plus-dot match, so count 64 turns ".../img_64.jpg"
            // into ".../img_192.jpg"; an index of 0 or -1 leaves the URL unchanged.
            final int index = result.key.indexOf(sizeSuffix);

            final String urlString;
            if (192 == result.count || index <= 0) {
                urlString = result.key;
            } else {
                urlString = result.key.substring(0, index) + "192." +
                        result.key.substring(index + sizeSuffix.length());
            }
            if (com.yahoo.mobile.client.share.util.SharedStringUtils.isEmpty(urlString)) {
                callback.onFailure("ImageUrl is empty");
                return;
            }
            callback.onSuccess(urlString);
        } else {
            // A null result means uploadAvatar caught an error and stored its message.
            callback.onFailure(errorMessage);
        }
    }

    @Override
    protected final StringIntPair doInBackground(final Object... args) {
        return uploadAvatar(args);
    }

    private StringIntPair uploadAvatar(Object... args) {
        // execute must receive Context, token string and UploadCallback in this order; a wrong
        // type throws ClassCastException, which the catch clauses below do not cover.
        Context context = (Context) args[0];
        String crumb = (String) args[1];
        callback = (UploadCallback) args[2];

        HttpClient http = HttpClient.getInstance(context);
        try {
            List<HttpClient.FormPart> parts = new ArrayList<>();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // The crop is the largest centered square: a 400x300 bitmap gives crop 300, x 50 and y
            // 0.
            int crop = Math.min(w, h);
            int x = (w - crop) / 2;
            int y = (h - crop) / 2;
            String image_post_body = String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s," +
                    "\"croph\":%s}", x, y, crop, crop);
            parts.add(new HttpClient.FormPart("image_post_body", image_post_body));

            String imageName = "avatar_" + System.currentTimeMillis() + ".jpg";
            MediaType mediaType = MediaType.parse("image/jpeg");
            // Compression at quality 100; a failed compress throws IOException, which the catch
            // below records.
            byte[] imageEncoding = getEncodedStream(this.bitmap);
            RequestBody image = RequestBody.create(mediaType, imageEncoding);
            parts.add(new HttpClient.FormPart("image_file", imageName, image));
            // -------------------------------------------------------
            // Add Header Information
            // -------------------------------------------------------
            Map headerMap = new HashMap();
            headerMap.put("Authorization", "Bearer " + crumb);
            // -------------------------------------------------------
            // Create URL
            // -------------------------------------------------------
            AuthConfig authConfig = AuthConfig.buildConfig(context);
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority(authConfig.authorityHost).
                    appendEncodedPath("api/v3/users/@me/images");
            AuthUrlBuilder authUrlBuilder = new AuthUrlBuilder(builder);
            String uploadUrl = authUrlBuilder.buildUrl(context).build().toString();
            // A URL failing the HTTPS check becomes a ServerException, and the catch below turns
            // it into the stored error code and message.
            if (!HttpClient.isValidHttpsUrl(uploadUrl)) {
                throw new ServerException(2400,
                        "Input url is invalid.", null);
            }
            // Must have multipart body.
            if (!com.yahoo.mobile.client.share.util.SharedStringUtils.isEmpty(parts)) {
                Request.Builder requestBuilder = new Request.Builder();

                Headers headers;
                if (com.yahoo.mobile.client.share.util.SharedStringUtils.isEmpty(headerMap)) {
                    headers = Headers.of(new HashMap());
                } else {
                    headers = Headers.of(headerMap);
                }
                okhttp3.Request request = requestBuilder.headers(headers).url(uploadUrl).
                        post(HttpClient.buildMultipart(parts)).build();

                // -------------------------------------------------------
                // Execute Network Request and Process Response
                // -------------------------------------------------------
                String rsp = HttpClient.readBody(http.execute(context, request));
                // The body must be an object holding an imageupload object with imageUrl and size
                // fields; a missing field throws JSONException.
                JSONObject json = new JSONObject(rsp).getJSONObject("imageupload");
                String urlString = json.getString("imageUrl");
                String sizeField = json.getString("size");
                // size is read as WIDTHxHEIGHT and only the part before the first x is kept, so
                // "64x64" gives width 64; a value with no x is treated as a JSON error.
                int x_index = sizeField.indexOf('x');
                if (x_index < 0) {
                    throw new JSONException("Unexpected format for size field");
                }
                int width = Integer.parseInt(sizeField.substring(0, x_index));
                return new StringIntPair(urlString, width);
            } else {
                throw new ServerException(2306, "Multipart body must " +
                        "have at least one part", null);
            }
        } catch (ServerException e) {
            errorCode = e.code;
            errorMessage = e.getMessage();
        } catch (JSONException | IOException e) {
            // Parse and I/O failures share error code 1, while ServerException keeps its own code.
            errorCode = 1;
            errorMessage = e.getMessage();
        }
        return null;
    }

    private static byte[] getEncodedStream(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        boolean success = bitmap.compress(compressFormat, 100, bitmapStream);
        if (!success) {
            throw new IOException("Unable to compress bitmap");
        }
        return bitmapStream.toByteArray();
    }
}
