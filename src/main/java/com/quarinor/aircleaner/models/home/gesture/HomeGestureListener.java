/*
 * Implements every GestureDetector.OnGestureListener callback as a no-op. Each boolean callback
 * returns false, reporting the event as not consumed, and the void ones do nothing, so attaching
 * it to a detector changes no behavior.
 */
package com.quarinor.aircleaner.models.home.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class HomeGestureListener implements GestureDetector.OnGestureListener {
    
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {       
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {       
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
