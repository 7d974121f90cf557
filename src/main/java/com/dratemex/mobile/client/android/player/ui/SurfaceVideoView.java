/*
 * Playback surface backed by a ScalableSurfaceView. The SurfaceHolder callbacks hand the holder's
 * Surface to the base class when it is created, and notify listeners and release stored surfaces
 * when it is destroyed. setSize passes clamped video dimensions to the view and requests layout.
 * Size changes of the surface itself are ignored.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public final class SurfaceVideoView extends ScalablePlayerView {
    private ScalableSurfaceView surfaceView;

    public SurfaceVideoView(Context context) {
        super(context);
    }

    @Override
    protected final View createView(Context context) {
        this.surfaceView = new ScalableSurfaceView(context);
        // -1 is MATCH_PARENT on both axes.
        this.surfaceView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public final void surfaceCreated(SurfaceHolder holder) {
                // A surface created while the host Activity is finishing is never handed to the
                // player.
                if (!SurfaceVideoView.this.isHostFinishing()) {
                    SurfaceVideoView.this.setSurfaces(new Surface[]{holder.getSurface()});
                }
            }

            @Override
            public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public final void surfaceDestroyed(SurfaceHolder holder) {
                // Listeners are told first; stored surfaces, if any were set, are released after.
                SurfaceVideoView.this.notifySurfacesWillBeDestroyed();
                if (SurfaceVideoView.this.surfaces != null) {
                    SurfaceVideoView.this.releaseSurfaces(SurfaceVideoView.this.surfaces);
                }
            }
        });
        return this.surfaceView;
    }

    /**
     * Returns the view's laid-out width, not the video width given to setSize.
     */
    @Override
    public final int getVideoWidth() {
        return this.surfaceView.getWidth();
    }

    @Override
    public final int getVideoHeight() {
        return this.surfaceView.getHeight();
    }

    @Override
    public final void setScaleType(int scaleType) {
        super.setScaleType(scaleType);
        this.surfaceView.setScaleType(scaleType);
    }

    @Override
    public final void setSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.setSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        ScalableSurfaceView target = this.surfaceView;
        // Negative sizes clamp to 0, and an unchanged size does nothing, so repeated calls trigger
        // no listener callback or relayout.
        int resolvedWidth = Math.max(0, width);
        int resolvedHeight = Math.max(0, height);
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
