/*
 * Every method needs init to run first: until then reads give null, false or an empty object and
 * writes do nothing. Reads and writes lock on the class, so the read-change-write of the bucket
 * picks cannot interleave with another write. Each write goes to a temp file that is then renamed
 * over the target. Responses are filed under a SHA-1 hex of their etag, and readCachedExpByEtag
 * finds them with the same name.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.android.yconfig.internal.util.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config SDK's files under the app's files dir ("yconfig/"): the fetched responses, each
 * filed under its etag, the etag mapping ("latest" is the one in force) and the buckets picked on
 * the opt-in screen.
 */
public final class IOUtils {

    private static final String TAG = "YCONFIG";
    private static final String YUID_MAPPING = "yuid_mapping.json";
    private static final String BUCKET_SELECTION = "bucket_selection.json";

    /**
     * Null until init; each public method checks it before touching a file.
     */
    private static File dir;

    private IOUtils() {
    }

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "yconfig");
        // A failed mkdirs is only logged and dir stays set, so later writes fail and are logged
        // too.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.error(TAG, "Cannot create " + dir);
        }
    }

    private static File file(String name) {
        return new File(dir, name);
    }

    private static File expFile(String etag) {
        // Hashing the etag gives a name made only of hex digits, whatever characters the etag
        // holds.
        return file("exp_" + StringUtils.sha1Hex(etag) + ".json");
    }

    static synchronized String read(File f) {
        if (dir == null || !f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length. The loop stops at end of stream or when
            // the buffer is full. Decoding only the off bytes read keeps a shorter read from
            // adding trailing zeros.
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.error(TAG, "Cannot read " + f, e);
            return null;
        }
    }

    static synchronized void write(File f, String content) {
        if (dir == null) {
            return;
        }
        // The target is replaced only after the whole content is written; if writing fails, the
        // old file is kept as it was.
        File tmp = new File(f.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.error(TAG, "Cannot write " + f, e);
            return;
        }
        if (!tmp.renameTo(f)) {
            Log.error(TAG, "Cannot replace " + f);
        }
    }

    private static JSONObject readJson(File f) {
        String content = read(f);
        // A missing, unreadable or empty file yields null, the same as invalid JSON.
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            Log.error(TAG, "Invalid json in " + f, e);
            return null;
        }
    }

    public static boolean doesYUIDMappingFileExist() {
        return dir != null && file(YUID_MAPPING).isFile();
    }

    public static JSONObject readYUIDMapping() {
        return dir == null ? null : readJson(file(YUID_MAPPING));
    }

    public static void storeYUIDMapping(JSONObject mapping) {
        if (dir != null) {
            write(file(YUID_MAPPING), mapping.toString());
        }
    }

    /** The response stored under the etag, or null when there is none. */
    public static String readCachedExpByEtag(String etag) {
        if (dir == null || StringUtils.isEmpty(etag)) {
            return null;
        }
        return read(expFile(etag));
    }

    public static void storeExpResponse(JSONObject response, String etag) {
        if (dir != null && response != null && !StringUtils.isEmpty(etag)) {
            write(expFile(etag), response.toString());
        }
    }

    public static synchronized void deleteFileByEtag(String etag) {
        if (dir != null && !StringUtils.isEmpty(etag)) {
            expFile(etag).delete();
        }
    }

    public static boolean doesBucketSelectionFileExist() {
        return dir != null && file(BUCKET_SELECTION).isFile();
    }

    /** Experiment name to picked bucket; empty when nothing was picked. */
    public static JSONObject readBucketSelection() {
        JSONObject selection = dir == null ? null : readJson(file(BUCKET_SELECTION));
        // Never null, so callers such as persistBucketSelection can put into it directly.
        return selection == null ? new JSONObject() : selection;
    }

    public static synchronized void persistBucketSelection(String experiment, String bucket) {
        if (dir == null || StringUtils.isEmpty(experiment)) {
            return;
        }
        // The read and the write below run under the same class lock, so a concurrent pick cannot
        // be lost between them.
        JSONObject selection = readBucketSelection();
        try {
            // A null bucket is kept as JSONObject.NULL, so the experiment stays in the file with
            // no bucket rather than being dropped.
            selection.put(experiment, bucket == null ? JSONObject.NULL : bucket);
        } catch (JSONException e) {
            return;
        }
        write(file(BUCKET_SELECTION), selection.toString());
    }

    /** Drops the pick for the experiment when it is the given bucket. */
    public static synchronized void deleteBucketSelection(String experiment, String bucket) {
        if (dir == null || StringUtils.isEmpty(experiment)) {
            return;
        }
        JSONObject selection = readBucketSelection();
        // A null bucket drops any pick. Otherwise the pick is dropped only on a match: with
        // {"exp":"b"}, deleting ("exp","a") leaves the file untouched.
        if (bucket == null || bucket.equals(selection.optString(experiment, null))) {
            selection.remove(experiment);
            write(file(BUCKET_SELECTION), selection.toString());
        }
    }

    public static synchronized void deleteBucketSelectionFile() {
        if (dir != null) {
            file(BUCKET_SELECTION).delete();
        }
    }
}
