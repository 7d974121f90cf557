/*
 * Turns an in-memory event buffer into one file object on disk, working on its own thread-confined
 * executor. The constructor queues the loading of the persisted batch number and a preferences
 * editor, so those tasks run before any writeBatch queued later on the same executor. writeBatch
 * builds a JSON object whose body is a gzipped, Base64 payload wrapped in a URL-encoded q= form,
 * hands it to the file writer, and posts the writer's result back onto this executor before
 * calling the caller's callback. Each built payload takes the next batch number and saves the
 * following one, so numbering carries on across restarts.
 */
package com.yahoo.analytics.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.analytics.tracking.model.Callbacks.FlushCallback;
import com.yahoo.analytics.tracking.model.Callbacks.UploadCallback;
import com.yahoo.analytics.tracking.model.EventBuffer;
import com.yahoo.analytics.tracking.model.Yi13nUtils;
import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieSnapshot;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for writing events to disk in the form of json files with a gzipped body
 */
public final class FileSerializer extends ThreadConfinedExecutor {

    private final Context context;

    private final Properties config;
    /**
     * The file write manager
     */
    private VNodeDataProvider fileWriter;

    /**
     * Device info provider
     */
    private CookieProvider deviceInfoProvider;

    /**
     * Refreshed from the cookie provider at the start of every payload build and read afterwards
     * for the file's "_di" field.
     */
    private CookieSnapshot deviceInfo;

    private String endpoint;

    /**
     * Number of the next batch to write.
     */
    private long batchNumber = 1;

    /**
     * Stays null if creating it failed; saving the batch number then throws inside a swallowed
     * try, so the counter lives only in memory.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static, so every instance shares it.
     */
    private static String prefsName= "";

    /**
     * Create a file-based event serializer.
     *
     * @param taskQueue Reference to the taskQueue, used to change the thread context
     * @param config Reference to the config object
     * @param endpoint The data collector url
     * @param context The Android context
     * @param fileWriter A reference to the file writer
     * @param provider A reference to deviceInfoProvider
     */
    public FileSerializer(final ActorSystem taskQueue, final Properties config, final String endpoint,
                          final Context context, final VNodeDataProvider fileWriter, final CookieProvider provider) {

        super("NetworkSerializer", taskQueue);
        this.context = context;
        this.config = config;
        this.endpoint = endpoint;

        this.fileWriter = fileWriter;
        this.deviceInfoProvider = provider;

        this.submit(new Runnable() {
            @Override
            public void run() {
                // Must be set before readBatchNumber runs, because that method opens the
                // preferences by this name.
                prefsName = Yi13nUtils.getPrefsPrefix(context) + "I13NBATCH";
                batchNumber = readBatchNumber();
                try {
                    prefsEditor = context.getApplicationContext()
                            .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                            .edit();
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * Create a complete file
     */
    public final void writeBatch(final EventBuffer buffer, final FlushCallback callback) {
        final FileSerializer self = this;
        this.submit(new Runnable() {
            @Override
            public void run() {
                // Null or empty buffers write no file and report status 0.
                if (buffer == null || buffer.size() == 0) {
                    if (callback != null) {
                        callback.onResult(0);
                    }
                    return;
                }

                final JSONObject fileObj = new JSONObject();
                try {
                    fileObj.put("fileversion", 1);
                    fileObj.put("body", buildPayload(buffer.getEvents()));
                    // Relies on the "body" line running first: buildPayload assigns deviceInfo,
                    // which would otherwise still be null here on the first batch.
                    fileObj.put("_di", deviceInfo.deviceId);
                } catch (JSONException ignored) {
                }

                // The timestamp-first name is the format FileNameComparator and TransferManager
                // parse back into a creation time.
                final String fileName = System.currentTimeMillis() + ".YI13N";
                fileWriter.write(fileName, fileObj, new UploadCallback() {

                    @Override
                    public void onResult(final int status) {
                        // Resubmitting makes the caller's callback run on this serializer's
                        // thread.
                        self.submit(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(status);
                                }
                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Returns "q=" followed by the URL-encoded insert statement carrying the Base64 of the gzipped
     * {"r": events, "bp": params} JSON; any exception is logged and an empty string comes back,
     * since nothing is appended before the final step.
     */
    private String buildPayload(final JSONArray events) {
        deviceInfo = deviceInfoProvider.getSnapshot();

        final StringBuilder requestContent = new StringBuilder();
        final JSONObject payloadObj = new JSONObject();
        try {
            // Get the batch params
            final JSONObject batchParams = Yi13nUtils.buildBatchParams(deviceInfo, batchNumber++);
            batchParams.put("_evcnt", events.length());

            // Write the batchnumber back
            try {
                // batchNumber was post-incremented above, so the stored value is the next one to
                // use: building batch 1 stores 2.
                prefsEditor.putLong("I13NBATCHNUM", batchNumber);
                prefsEditor.apply();
            } catch (Exception ignored) {}

            // Get the event json array
            payloadObj.put("r", events);
            payloadObj.put("bp", batchParams);

            Logger.info("NetworkSerializer", "JSON Written into file : " + payloadObj.toString());

            // Log the results.
            Logger.info("NetworkSerializer", "Batch param : " + batchParams.toString());

            // Compress the payload
            final String payload = new String(payloadObj.toString().getBytes("UTF-8"), "UTF-8");
            final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(
                new GZIPOutputStream(byteOut) {
                        {
                            // def is the Deflater held by the stream; this instance initializer
                            // sets its level as soon as the anonymous subclass is built.
                            this.def.setLevel(java.util.zip.Deflater.DEFAULT_COMPRESSION);
                        }
                },
                4096);
            out.write(payload.getBytes("UTF-8"));
            // Closing flushes the 4096-byte buffer and writes the gzip trailer, so it must come
            // before toByteArray.
            out.close();

            // Base64.DEFAULT inserts line breaks, which the URL encoding below turns into escapes.
            final StringBuilder sb = new StringBuilder("INSERT INTO data.track2 (trackdata) VALUES ('").
                    append(Base64.encodeToString(byteOut.toByteArray(), Base64.DEFAULT) + "')");
            // Build the payload into the form `q=...`
            requestContent.append(URLEncoder.encode("q", "UTF-8")).append("=")
                    .append(URLEncoder.encode(sb.toString(), "UTF-8"));
        } catch (Exception e) {
            Logger.error("NetworkSerializer", "Error happened when constructing payload : ", e);
        }

        return requestContent.toString();
    }

    private long readBatchNumber() {
        try {
            final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
            // Falls back to 1 when no number has been stored or the preferences can't be opened.
            return prefs.getLong("I13NBATCHNUM", 1);
        } catch(Exception ignored) {
            return 1;
        }
    }
}
