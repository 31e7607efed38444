package com.readystatesoftware.osmdroid;

import android.view.MotionEvent;

/**
 * Gets a single tap on the map.
 */
public interface OnSingleTapListener {
    /**
     * return true if the event was hit
     */
    boolean onSingleTap(MotionEvent e);
}
