package com.brirevan.wechat.ui.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the phone is held, rounded to 0, 90, 180 or 270 degrees, so a photo can be rotated
 * upright. lockOrientation() freezes the value at the moment the shutter is pressed until the
 * sensor is enabled again.
 */
public class OrientationSensor extends OrientationEventListener {

    private int orientation;
    private boolean locked;

    public OrientationSensor(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (locked || degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        orientation = ((degrees + 45) / 90 * 90) % 360;
    }

    @Override
    public void enable() {
        locked = false;
        super.enable();
    }

    public void lockOrientation() {
        locked = true;
    }

    /** Device rotation in degrees: 0, 90, 180 or 270. */
    public int getOrientation() {
        return orientation;
    }
}
