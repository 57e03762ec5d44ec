// Stand-in for MPAndroidChart (chart library), the modified, partly obfuscated v3 build the app
// uses. It is not the library: only the members the app calls, under the names it calls them.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Touch gestures on a chart (obfuscated method names). */
public interface OnChartGestureListener {

    /** A gesture starts (finger down); the gesture before it is given. */
    void a(MotionEvent me, ChartTouchListener.ChartGesture lastGesture);

    /** A gesture ends (finger up); the gesture it was is given. */
    void b(MotionEvent me, ChartTouchListener.ChartGesture lastGesture);

    /** Long press. */
    void a(MotionEvent me);

    /** Double tap. */
    void b(MotionEvent me);

    /** Single tap. */
    void c(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** Pinch: the scale factors of this step. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** Drag: the distance of this step in pixels. */
    void b(MotionEvent me, float dX, float dY);
}
