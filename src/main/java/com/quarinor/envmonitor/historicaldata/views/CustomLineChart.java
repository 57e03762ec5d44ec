/*
 * A LineChart that stops its parent from taking over horizontal drags. This lets a chart sit
 * inside a vertically scrolling container.
 */
package com.quarinor.envmonitor.historicaldata.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    private float lastX;
    private float currentX;
    private float lastY;
    private float currentY;

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The deltas are measured between consecutive events, because lastX and lastY are updated on
     * every move, not just on down.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            currentX = event.getX();
            currentY = event.getY();
            // If a step moves more sideways than vertically (for example dx 10, dy 3), the parent
            // is asked not to intercept. Mostly vertical steps are left for the parent to claim.
            if (Math.abs(currentX - lastX) > Math.abs(currentY - lastY)) {
                requestDisallowInterceptTouchEvent(true);
            }
            lastX = currentX;
            lastY = currentY;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}
