package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.HorizontalScrollView;

/**
 * Pans the panorama as the device turns: the gyroscope's rotation about the vertical axis moves
 * the scroll view sideways, unless the user is touching it or the page itself is scrolling.
 */
public class PanoScrollState implements SensorEventListener {

    /**
     * Told each sensor-driven move, in pixels.
     */
    public interface ScrollChangeListener {
        void onDragged(float dx);
    }

    public SensorManager sensorManager;
    public ScrollChangeListener scrollListener;
    public HorizontalScrollView scrollView;
    public int viewWidth;
    public boolean touching;
    public boolean isScrolling;

    private long lastTimestampNs;
    private float pendingDx;

    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListening(Context context) {
        if (sensorManager == null) {
            init(context);
        }
        if (sensorManager != null) {
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                lastTimestampNs = 0L;
                pendingDx = 0f;
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long previous = lastTimestampNs;
        lastTimestampNs = event.timestamp;
        if (previous == 0L || touching || isScrolling || scrollView == null) {
            return;
        }
        // Radians turned since the last reading; a full half turn pans one view width.
        float angle = event.values[1] * (event.timestamp - previous) / 1_000_000_000f;
        float dx = (float) (-angle / Math.PI * viewWidth);
        pendingDx += dx;
        int step = (int) pendingDx;
        if (step != 0) {
            pendingDx -= step;
            scrollView.scrollBy(step, 0);
            if (scrollListener != null) {
                scrollListener.onDragged(step);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
