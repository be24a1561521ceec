/*
 * Turns raw sensor angles from OrientationEventListener into a rotation value and passes it to
 * subclasses through onRotationChanged, only when the bucketed angle changes. On the first
 * reportable angle it works out once whether the device's natural orientation is portrait or
 * landscape, by comparing the display rotation with the current configuration, and caches that in
 * orientationState. The value reported is 1 or 2, in orientationState's coding, for the direction
 * the device is being held in.
 */
package me.sync.callerid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public abstract class OrientationTracker extends OrientationEventListener {

    // 0 until computed, then 1 if the device's natural orientation is portrait, 2 if it is landscape
    public volatile int orientationState = 0;
    /**
     * Last bucket seen, including -1 for angles between buckets; a change is reported only when
     * the new bucket differs from this.
     */
    public int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Fair lock guarding the one-time natural-orientation check.
     */
    public final ReentrantLock rotationLock = new ReentrantLock(true);

    public final Context context;

    public OrientationTracker(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        int newOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        // Buckets span 60 degrees around each right angle; angles in the 30-degree gaps stay -1,
        // so 45 gives -1 and 100 gives 1.
        if (orientation >= 330 || orientation < 30) {
            newOrientation = 0; // Surface.ROTATION_0
        } else if (orientation >= 60 && orientation < 120) {
            newOrientation = 1; // Surface.ROTATION_90
        } else if (orientation >= 150 && orientation < 210) {
            newOrientation = 2; // Surface.ROTATION_180
        } else if (orientation >= 240 && orientation < 300) {
            newOrientation = 3; // Surface.ROTATION_270
        }
        // A raw angle of -1 means the device lies flat; it is dropped without touching
        // lastOrientation.
        if ((lastOrientation != newOrientation) && (orientation != OrientationEventListener.ORIENTATION_UNKNOWN)) {
            lastOrientation = newOrientation;
            // A gap angle still updates lastOrientation, so returning to the same bucket
            // afterwards is reported again: 10, then 45, then 20 degrees reports bucket 0 twice.
            if (newOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            // The natural orientation is computed on the first reportable angle and reused after
            // that.
            if (orientationState == 0) {
                rotationLock.lock();
                try {
                    Context context = this.context;
                    WindowManager windowManager =
                            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    Resources resources = context.getResources();
                    android.content.res.Configuration configuration =
                            resources.getConfiguration();
                    int deviceOrientation =
                            windowManager.getDefaultDisplay().getRotation();

                    boolean isLandscape =
                            configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
                    boolean isRotationPortrait =
                            deviceOrientation == 0 || deviceOrientation == 2;
                    // A display at its natural rotation with a landscape configuration, or turned
                    // a quarter with a portrait one, means the natural orientation is landscape.
                    if ((isRotationPortrait && isLandscape) || (!isRotationPortrait && !isLandscape)) {
                        orientationState = 2;
                    } else {
                        orientationState = 1;
                    }
                } finally {
                    rotationLock.unlock();
                }
            }
            // Quarter turns (1 or 3) flip the natural orientation and half turns keep it; a phone
            // with natural portrait (state 1) held at 90 degrees reports 2, at 180 degrees reports
            // 1.
            if (newOrientation != 0 && newOrientation != 2) {
                newOrientation = orientationState == 2 ? 1 : 2;
            } else {
                newOrientation = orientationState;
            }
            onRotationChanged(newOrientation);
        }
    }

    /**
     * Receives 1 when the device is held portrait and 2 when it is held landscape.
     */
    public abstract void onRotationChanged(int rotation);
}
