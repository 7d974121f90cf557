package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.Size;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Abstract video playback surface that wraps views like TextureView or SurfaceView under a common
 * interface.
 * <p>
 * Registered {@link SurfaceCallback}s are notified when surfaces are created, updated, about to
 * be destroyed or destroyed, and when the validity of this surface changes.
 *
 * @see TextureVideoView
 * @see SurfaceVideoView
 */
public abstract class PlaybackSurface {


    // the width of the video rendering
    protected int width;
    // the height of the video rendering
    protected int height;

    /**
     * Null until setSurfaces is called and again after releaseSurfaces; the Size annotations allow
     * at most four entries.
     */
    protected Surface[] surfaces;

    /**
     * A copy-on-write set lets callbacks add or remove themselves during a notification without
     * breaking the iteration. A callback added twice is kept only once.
     */
    private CopyOnWriteArraySet<SurfaceCallback> callbacks = new CopyOnWriteArraySet<>();

    // indicates the current validity of the surface
    public boolean valid = false;

    public interface BitmapCallback {
        void onCaptured(Bitmap bitmap);
    }

    public abstract void attachTo(FrameLayout surfaceHolderLayout);

    public abstract int getVideoWidth();
    public abstract int getVideoHeight();

    public final void addCallback2(SurfaceCallback callback) {
        callbacks.add(callback);
    }

    public final void removeCallback(SurfaceCallback callback) {
        callbacks.remove(callback);
    }

    public void setScaleType(int scaleType) {

    }

    /**
     * Notifies only on an actual change, so repeated calls with the same value reach no callback.
     */
    public void setValid(boolean valid) {
        if (this.valid != valid) {
            this.valid = valid;
            for (SurfaceCallback callback : callbacks) {
                callback.onValidityChanged(this.valid);
            }
        }
    }
    /**
     * Stores the available surfaces and notifies the callbacks through
     * {@link SurfaceCallback#onSurfacesCreated(Surface[])}.
     *
     * @param surfaces the surfaces available
     */
    public final void setSurfaces(@Size(max = 4) Surface[] surfaces) {
        // The array is stored before notifying, so a callback that calls getSurfaces sees the new
        // array.
        this.surfaces = surfaces;
        for (SurfaceCallback callback : callbacks) {
            callback.onSurfacesCreated(this.surfaces);
        }
    }

    /**
     * Notifies that the surfaces have changed.
     */
    public final void notifySurfacesUpdated() {
        // Does nothing when no surfaces are set, so callbacks never receive a null array from
        // here.
        if (surfaces != null) {
            for (SurfaceCallback callback : callbacks) {
                callback.onSurfacesUpdated(surfaces);
            }
        }
    }

    /**
     * Notifies that the surfaces will be destroyed.
     */
    public final void notifySurfacesWillBeDestroyed() {
        if (surfaces != null) {
            for (SurfaceCallback callback : callbacks) {
                callback.onSurfacesWillBeDestroyed(surfaces);
            }
        }
    }

    /**
     * Notifies the callbacks that the surfaces were destroyed and drops the current surfaces.
     *
     * @param surfaces the surfaces that were released
     */
    public final void releaseSurfaces(@Size(max = 4) Surface[] surfaces) {
        // Callbacks receive the passed array, which may differ from the stored one. The stored
        // surfaces are cleared only after every callback has run.
        for (SurfaceCallback callback : callbacks) {
            callback.onSurfacesDestroyed(surfaces);
        }
        this.surfaces = null;
    }

    public final Surface[] getSurfaces() {
        return surfaces;
    }

    /**
     * Captures the current frame. By default the callback receives null.
     *
     * @param callback receives the captured bitmap
     * @param targetWidth the width to scale the frame down to, or 0 or less for its full size
     */
    public void captureFrame(final BitmapCallback callback, final int targetWidth) {
        // The default answers at once with null and ignores targetWidth; subclasses that can
        // capture a frame override this.
        callback.onCaptured(null);
    }

    /**
     * Detaches this surface, does nothing by default.
     */
    public void detach(){};

    public void pause(){};

    /**
     * Update the size of the video rendering.
     *
     * @param w width of the video rendering
     * @param h height of the video rendering
     * @param rotationDegrees the rotation of the video
     * @param pixelWidthHeightRatio the pixel sample aspect ratio
     */
    public void setSize(int w, int h, int rotationDegrees, float pixelWidthHeightRatio) {
        this.width = w;
        this.height = h;
    }

    /**
     * Drops all callbacks without notifying them, including about the loss of validity.
     */
    public void reset() {
        valid = false;
        callbacks.clear();
    }

    /**
     * Base callback interface to signal the availability of surfaces for drawing.
     */
    public interface SurfaceCallback {

        void onValidityChanged(boolean valid);

        void onSurfacesCreated(@Size(max = 4) Surface[] surfaces);

        /**
         * Is invoked through {@link PlaybackSurface#notifySurfacesUpdated()}.
         *
         * @param surfaces the surfaces that were changed
         */
        void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces);

        /**
         * Is invoked before the surfaces are destroyed.
         *
         * @param surfaces the surfaces that are still operational
         */
        void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces);

        /**
         * Is invoked when the surface can no longer be drawn into.
         *
         * @param surfaces the surfaces that were released
         */
        void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces);
    }

    /**
     * Basic callback adapter.
     */
    public static class SurfaceCallbackAdapter implements SurfaceCallback {

        @Override
        public void onValidityChanged(boolean valid) {

        }

        @Override
        public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {

        }
    }

}
