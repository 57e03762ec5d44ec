// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Touch gestures on a chart. */
public interface OnChartGestureListener {

    /** A gesture starts (finger down); the gesture before it is given. */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastGesture);

    /** A gesture ends (finger up); the gesture it was is given. */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastGesture);

    /** Long press. */
    void onChartLongPressed(MotionEvent me);

    /** Double tap. */
    void onChartDoubleTapped(MotionEvent me);

    /** Single tap. */
    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** Pinch: the scale factors of this step. */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /** Drag: the distance of this step in pixels. */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
