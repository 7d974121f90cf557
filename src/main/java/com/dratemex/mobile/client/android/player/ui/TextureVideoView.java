/*
 * Playback surface backed by a ScalableTextureView that can keep its SurfaceTexture alive across
 * view detaches. While suspended (set by pause) or retained is true, a destroyed texture is not
 * released but reattached to the view. Otherwise, destruction notifies listeners once, guarded by
 * detached, releases the Surface objects and clears the texture so the next available texture is
 * adopted. reset releases any kept texture, and captureFrame reads the current frame from the view
 * as a Bitmap.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public final class TextureVideoView extends ScalablePlayerView {
    /**
     * Set once destruction has been announced, so onDetachedFromWindow and
     * onSurfaceTextureDestroyed don't both notify; cleared when the view attaches or a texture
     * becomes available.
     */
    boolean detached;
    boolean retained = false;
    /**
     * Texture feeding the player's Surface; while it is non-null, newly available textures are
     * ignored.
     */
    SurfaceTexture surfaceTexture;
    boolean suspended;
    ScalableTextureView textureView;

    public TextureVideoView(Context context) {
        super(context);
    }

    @Override
    public final void captureFrame(BitmapCallback callback, int targetWidth) {
        // The output keeps the frame's ratio and shrinks only when targetWidth is positive and
        // below width: 1920x1080 with targetWidth 640 gives 1080*640/1920 = 360, so a 640x360
        // RGB_565 bitmap. A width of 0 or less captures at the view's own size, and an invalid
        // surface yields null.
        if (this.valid) {
            int outputWidth = this.width;
            int outputHeight = this.height;
            if (targetWidth <= 0 || this.width <= targetWidth) {
                outputWidth = this.width;
            } else {
                outputHeight = (this.height * targetWidth) / this.width;
                outputWidth = targetWidth;
            }
            Bitmap result = this.width > 0 ? this.textureView.getBitmap(Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565)) : this.textureView.getBitmap();
            callback.onCaptured(result);
            return;
        }
        callback.onCaptured(null);
    }

    @Override
    public final View createView(Context context) {
        this.textureView = new ScalableTextureView(context) {
            @Override
            protected final void onDetachedFromWindow() {
                // Skips the notice while suspended or retained, since the texture will come back,
                // and when it was already sent.
                if (!(TextureVideoView.this.suspended || TextureVideoView.this.retained || TextureVideoView.this.detached)) {
                    TextureVideoView.this.detached = true;
                    TextureVideoView.this.notifySurfacesWillBeDestroyed();
                }
                super.onDetachedFromWindow();
            }

            @Override
            protected final void onAttachedToWindow() {
                TextureVideoView.this.detached = false;
                super.onAttachedToWindow();
            }
        };
        this.textureView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.textureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public final void onViewAttachedToWindow(View v) {
            }

            @Override
            public final void onViewDetachedFromWindow(View v) {
                // Clears suspended after restoring the texture, so one pause covers a single
                // detach.
                if (TextureVideoView.this.suspended || TextureVideoView.this.retained) {
                    // Put the kept texture back on the view
                    if (!(TextureVideoView.this.surfaceTexture == null || TextureVideoView.this.textureView.getSurfaceTexture() == TextureVideoView.this.surfaceTexture)) {
                        TextureVideoView.this.textureView.setSurfaceTexture(TextureVideoView.this.surfaceTexture);
                    }
                    TextureVideoView.this.suspended = false;
                }
            }
        });
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                TextureVideoView.this.detached = false;
                // Adopts a texture only when none is held, so a kept texture stays in use, and not
                // while the host Activity is finishing.
                if (TextureVideoView.this.surfaceTexture == null && !TextureVideoView.this.isHostFinishing()) {
                    TextureVideoView.this.surfaceTexture = texture;
                    TextureVideoView.this.setSurfaces(new Surface[]{new Surface(TextureVideoView.this.surfaceTexture)});
                }
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the texture; the posted task
                // reattaches it on a later main-thread pass.
                if (TextureVideoView.this.suspended || TextureVideoView.this.retained) {
                    // Keep the texture alive and reattach it later
                    TextureVideoView.this.textureView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (!(TextureVideoView.this.surfaceTexture == null || TextureVideoView.this.textureView.getSurfaceTexture() == TextureVideoView.this.surfaceTexture)) {
                                TextureVideoView.this.textureView.setSurfaceTexture(TextureVideoView.this.surfaceTexture);
                            }
                        }
                    });
                    return false;
                }
                if (!TextureVideoView.this.detached) {
                    TextureVideoView.this.detached = true;
                    TextureVideoView.this.notifySurfacesWillBeDestroyed();
                }
                // Returning true lets TextureView release the texture; clearing the field lets the
                // next onSurfaceTextureAvailable supply a new one.
                if (TextureVideoView.this.surfaces == null) {
                    return true;
                }
                for (Surface surface : TextureVideoView.this.surfaces) {
                    surface.release();
                }
                TextureVideoView.this.releaseSurfaces(TextureVideoView.this.surfaces);
                TextureVideoView.this.surfaceTexture = null;
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // During construction surfaceTexture is still null, so this only takes effect if
        // createView runs again on an existing instance.
        if (this.surfaceTexture != null) {
            this.textureView.setSurfaceTexture(this.surfaceTexture);
        }
        return this.textureView;
    }

    @Override
    public final void pause() {
        // Only sets the flag; the texture is kept the next time it would be destroyed, and the
        // detach listener clears the flag.
        this.suspended = true;
    }

    @Override
    public final void reset() {
        super.reset();
        // Drops a texture kept across detaches; clearing it lets the next available texture be
        // adopted.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    @Override
    public final int getVideoWidth() {
        return this.textureView.getWidth();
    }

    @Override
    public final int getVideoHeight() {
        return this.textureView.getHeight();
    }

    @Override
    public final void setScaleType(int scaleType) {
        super.setScaleType(scaleType);
        this.textureView.setScaleType(scaleType);
    }

    @Override
    public final void setSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.setSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        ScalableTextureView target = this.textureView;
        int resolvedWidth = Math.max(0, width);
        int resolvedHeight = Math.max(0, height);
        // Clamps negatives to 0 and skips unchanged sizes, so repeats cause no callback or
        // relayout.
        if (!(target.videoWidth == resolvedWidth && target.videoHeight == resolvedHeight)) {
            target.videoWidth = resolvedWidth;
            target.videoHeight = resolvedHeight;
            if (target.sizeListener != null) {
                target.sizeListener.onSizeChange(target.videoWidth, target.videoHeight, 1);
            }
            target.requestLayout();
        }
    }
}
