package com.dratemex.mobile.client.android.player.ui.spherical.input.touch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.spherical.input.rotation.RotationListener;

/**
 * Listens to touch events and turns them into pitch and yaw rotation.
 */
public final class TouchRotateListener implements View.OnTouchListener {
    /**
     * Receives the pitch and yaw after every move event.
     */
    private final RotationListener listener;

    private final PointF lastPoint = new PointF();
    private final PointF rotation = new PointF();
    private volatile float angle;

    public TouchRotateListener(RotationListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point so the first move measures from here. Returning true is
                // needed to receive the move events that follow.
                lastPoint.set(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_MOVE:
                // Find the delta from the previous point to the one now
                float dx = (event.getX() - lastPoint.x) / 25;
                float dy = (event.getY() - lastPoint.y) / 25;
                // Store the new point so the next move adds only its own increment, not the whole
                // drag. A 50 px drag to the right gives dx = 2.
                lastPoint.set(event.getX(), event.getY());

                // Adjust for the current rotation of the view
                float radians = angle;
                float cos = (float) Math.cos(radians);
                float sin = (float) Math.sin(radians);
                // Rotates (dx, dy) by angle in radians. At 0 the delta is unchanged. At π/2 a
                // rightward drag raises y instead of x.
                rotation.x += cos * dx - sin * dy;
                rotation.y += sin * dx + cos * dy;

                // Limit Y axis rotation so the view doesn't flip over the top or bottom.
                rotation.y = Math.max(-45f, Math.min(45f, rotation.y));

                // Pitch is clamped to [-45, 45] before reporting, but yaw grows without bound.
                listener.setPitch(rotation.y);
                listener.setYaw(rotation.x);
                return true;

            default:
                // Other actions, including up and cancel, are not consumed.
                return false;
        }
    }
}
