// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** What the line renderer reads from a line data set. */
public interface ILineDataSet extends IDataSet {

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    LineDataSet.Mode getMode();

    boolean isDrawSteppedEnabled();

    float getLineWidth();

    DashPathEffect getDashPathEffect();

    boolean isDashedLineEnabled();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    int getFillColor();

    int getFillAlpha();

    IFillFormatter getFillFormatter();

    float getCubicIntensity();

    boolean isDrawCirclesEnabled();

    int getCircleColorCount();

    int getCircleColor(int index);

    float getCircleRadius();

    float getCircleHoleRadius();

    int getCircleHoleColor();

    boolean isDrawCircleHoleEnabled();

    MPPointF getIconsOffset();

    boolean isDrawValuesEnabled();

    boolean isDrawIconsEnabled();

    IValueFormatter getValueFormatter();

    void setValueFormatter(IValueFormatter formatter);

    int getValueTextColor(int index);

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float sizeDp);

    /** Whether the max and min values get a label and an icon. */
    boolean isDrawExtremeValuesEnabled();

    /** Icon of the max value. */
    Drawable getMaxIcon();

    /** Icon of the min value. */
    Drawable getMinIcon();

    /** Fill of the segments between a power-off and a power-on marker. */
    Drawable getPowerFillDrawable();

    /** Line colour of those segments. */
    int getPowerLineColor();
}
