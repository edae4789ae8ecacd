/*
 * Callbacks for one mosaic touch gesture: start, each move with coordinates, then end.
 */
package com.branefen.core;

import android.view.MotionEvent;

public interface MosaicTouchListener {

    public void onTouchStart();

    public void onTouchMove(MotionEvent event, float x, float y, float sticky);

    public void onTouchEnd();
}
