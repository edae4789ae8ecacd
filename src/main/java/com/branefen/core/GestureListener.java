/*
 * Callbacks for scale and scroll gestures, including scaling about a pivot point in a view.
 */
package com.branefen.core;

import android.graphics.PointF;
import android.view.View;

public interface GestureListener {


    void onScale(float scale);

    void onScroll(float distanceX, float distanceY);

    void onScaleAt(float scale, PointF pivot, View view);

}
