// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Base of the chart views: a view group that draws itself and holds the chart data. */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends ViewGroup {

    protected T mData;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public T getData() {
        return mData;
    }

    /**
     * Child views of the chart are never laid out here. MPAndroidChart lays each child out over
     * the chart's whole bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // no child views
    }
}
