package com.quarinor.aircleaner.models.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    /**
     * Position of the previous DOWN or MOVE event; the current fields hold the latest MOVE.
     */
    private float lastX;
    private float lastY;
    private float currentX;
    private float currentY;

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Compares the raw action value, so multi-touch pointer actions fall to default and leave
        // the stored positions alone.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();

                // Keep mostly horizontal drags from being taken by the parent
                if (Math.abs(currentX - lastX) > Math.abs(currentY - lastY)) {
                    // Chart is a ViewGroup, so this request travels up to the parents; a move of
                    // dx 10, dy 4 triggers it. ViewGroup clears the flag again on the next
                    // ACTION_DOWN.
                    requestDisallowInterceptTouchEvent(true);
                }

                // Updating per move makes the test step by step, not measured from the first
                // touch.
                lastX = currentX;
                lastY = currentY;
                break;
            default:
                break;
        }

        // Every event still goes to the chart, whether or not the parent was blocked.
        return super.dispatchTouchEvent(ev);
    }
}
