/*
 * Prepares camera capture of an avatar photo and loads the chosen image. createCaptureIntent makes
 * a timestamped temp file in the cache, exposes it through a file or FileProvider uri, and records
 * that uri. getResultUri falls back on the recorded uri when the returned intent carries none.
 * AvatarLoadTask extracts a bitmap off the main thread, center-crops it to a square unless
 * circular, and reports the outcome to an AvatarListener; deleteTempFiles removes the capture and
 * crop files.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.io.File;

final class AvatarManager {
    File cacheDir;
    private String authority;
    Uri avatarUri;
    File captureFile;
    File cropFile;
    int maxSize;

    AvatarManager(@NonNull final Context context) {
        // FileProvider authority built from the package name; getUriForFile needs a provider
        // declared with it that covers cacheDir.
        authority = context.getPackageName() + ".account.file.provider";
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        cacheDir = (dir == null) ? context.getCacheDir() : dir;
        maxSize = context.getResources().getInteger(R.integer.phoenix_account_user_avatar_max_size);
    }

    @Nullable
    final Uri getResultUri(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();

            // the image uri may also be passed as the action
            String action = intent.getAction();
            // A non-empty action is used only when there is no data uri.
            if (uri == null && !SharedStringUtils.isEmpty(action)) {
                uri = Uri.parse(action);
            }
        }

        // if still no uri, fall back to the capture uri
        return (SharedStringUtils.isEmpty(uri) && !SharedStringUtils.isEmpty(avatarUri)) ?
                avatarUri : uri;
    }

    final Intent createCaptureIntent(Context context) {
        // The timestamp gives each capture its own file. The previous captureFile reference is
        // replaced, so deleteTempFiles removes only the latest one.
        captureFile = new File(cacheDir, "tmp_avatar_" + System.currentTimeMillis()
                + ".jpg");
        avatarUri = getUriForFile(context, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        attachOutputUri(intent, avatarUri);
        return intent;
    }

    Uri getUriForFile(Context context, File file) {
        // Before Android N a file uri is passed directly. From N on, file uris sent to other apps
        // are rejected, so a content uri from FileProvider is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(context, authority, file);
        }
    }

    /**
     * Loads the avatar bitmap for a uri in the background and crops it to a
     * square of the given size unless it is circular.
     */
    static final class AvatarLoadTask extends AsyncTask<Context, Void, Bitmap> {

        boolean circular;
        Uri uri;
        int size;

        // Used to notify success or failures of a result back at the UI caller.
        AvatarListener listener;

        @Override
        protected final Bitmap doInBackground(final Context... params) {

            // Only the first context argument is used.
            Context context = params[0];
            AvatarExtractor avatarExtractor = AvatarExtractor.getInstance();
            Bitmap bitmap = null;
            try {
                bitmap = avatarExtractor.extractBitmap(context, uri);
                if (bitmap != null) {
                    if (!circular) {
                        // crop the image to a centered square
                        Bitmap output = Bitmap.createBitmap(size,
                                size, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);

                        if (bitmap != null) {
                            // For example, a 400x300 bitmap gives dimen 300, left 50 and top 0.
                            // The source rect 50,0 to 350,300 is then scaled into the size by size
                            // output.
                            int dimen = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            int left = (bitmap.getWidth() - dimen) / 2;
                            int top = (bitmap.getHeight() - dimen) / 2;
                            Rect rect = new Rect(left, top, left + dimen, top + dimen);
                            canvas.drawBitmap(bitmap, rect, new Rect(0, 0, size, size),
                                    new Paint());
                            bitmap = output;
                        } else {
                            bitmap = null;
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is logged, and the method still returns whatever bitmap it held,
                // which is null if extraction failed.
                Log.e("AvatarManager", "IOException while extracting bitmap image." + e.getLocalizedMessage());
            }
            return bitmap;
        }

        @Override
        protected final void onPostExecute(final Bitmap o) {
            // A null result, from a failed extraction or a caught exception, is reported as
            // onLoadFailed.
            Bitmap result = o;
            if (listener != null) {
                if (result != null) {
                    listener.onLoaded(result);
                } else {
                    listener.onLoadFailed();
                }
            }
        }

        @Override
        protected final void onCancelled() {
            // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so a cancelled
            // load reaches the listener only as onCancel.
            super.onCancelled();
            if (listener != null) {
                listener.onCancel();
            }
        }

        AvatarLoadTask(final AvatarListener listener, boolean circular, Uri uri, int size) {
            this.listener = listener;
            this.circular = circular;
            this.uri = uri;
            this.size = size;
        }
    }

    interface AvatarListener {
        void onPrepare();

        void onLoaded(Bitmap bitmap);

        void onLoadFailed();

        void onCancel();
    }

    /**
     * Deletes each file only when it is set and still exists.
     */
    final void deleteTempFiles() {
        if (captureFile != null) {
            if (captureFile.exists()) {
                captureFile.delete();
            }
        }
        if (cropFile != null) {
            if (cropFile.exists())
                cropFile.delete();
        }
    }

    static void attachOutputUri(@NonNull Intent intent, Uri uri) {
        // EXTRA_OUTPUT tells the camera where to write. Grant flags cover the intent's data and
        // ClipData but not extras, so the uri is also set as ClipData for the read and write
        // grants to reach the camera app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
    }
}
