// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One line: its entries (ordered by x) and how it is drawn. */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private List<Entry> values;
    private String label;
    private float xMin, xMax, yMin, yMax;

    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private Mode mode = Mode.LINEAR;
    private final List<Integer> colors = new ArrayList<>(Collections.singletonList(0xFF8CEAFF));
    private int powerLineColor = Color.GRAY;
    private float lineWidth = Utils.convertDpToPixel(1f);
    private DashPathEffect dashPathEffect;
    private DashPathEffect highlightDashPathEffect;
    private DashPathEffect formLineDashEffect;
    private float highlightLineWidth = Utils.convertDpToPixel(0.5f);
    private boolean drawHorizontalHighlightIndicator = true;

    private boolean drawFilled;
    private Drawable fillDrawable;
    private Drawable powerFillDrawable;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private float cubicIntensity = 0.2f;
    /**
     * Differs from MPAndroidChart's default fill formatter, which for a set that is all positive
     * closes the fill at the bottom of the chart when the chart's data has no negative values;
     * with entries from 1 to 5 and an axis minimum of -10 it fills down to -10, but here max(-10,
     * min(0, chartMax)) gives 0.
     */
    private IFillFormatter fillFormatter = new IFillFormatter() {
        @Override
        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
            // the fill closes at 0, or at the nearer end of the y range when 0 is outside it
            return Math.max(provider.getYChartMin(), Math.min(0f, provider.getYChartMax()));
        }
    };

    private boolean drawCircles = true;
    private final List<Integer> circleColors = new ArrayList<>(Collections.singletonList(0xFF8CEAFF));
    private float circleRadius = Utils.convertDpToPixel(4f);
    private float circleHoleRadius = Utils.convertDpToPixel(2f);
    private int circleHoleColor = Color.WHITE;
    private boolean drawCircleHole = true;

    private boolean visible = true;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean labelExtremes;
    private Drawable maxIcon;
    private Drawable minIcon;
    private IValueFormatter valueFormatter;
    private final List<Integer> valueTextColors = new ArrayList<>(Collections.singletonList(Color.BLACK));
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private final MPPointF iconsOffset = new MPPointF(0, 0);

    public LineDataSet(List<Entry> values, String label) {
        this.label = label;
        setValues(values);
    }

    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        calcMinMax();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    private void calcMinMax() {
        // An empty set reports 0 for all four extremes here; MPAndroidChart leaves an empty set at
        // the largest and smallest float values, so it cannot move the chart's range.
        xMin = xMax = yMin = yMax = 0f;
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            if (i == 0) {
                xMin = xMax = e.getX();
                yMin = yMax = e.getY();
            } else {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    // ---- entries

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    @Override
    public Entry getEntryForXValue(float xValue, float closestToY) {
        Entry best = null;
        for (Entry e : values) {
            if (best == null) {
                best = e;
                continue;
            }
            float dx = Math.abs(e.getX() - xValue);
            float bestDx = Math.abs(best.getX() - xValue);
            if (dx < bestDx || (dx == bestDx && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public int getEntryIndex(Entry entry) {
        return values.indexOf(entry);
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    // ---- line

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public boolean isDrawSteppedEnabled() {
        return mode == Mode.STEPPED;
    }

    /** Line width in dp. */
    public void setLineWidth(float widthDp) {
        // Any width is accepted here; MPAndroidChart caps the width at 10 dp before converting.
        lineWidth = Utils.convertDpToPixel(widthDp);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Line colour. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Colour of the segments between power markers. */
    public void setPowerLineColor(int color) {
        powerLineColor = color;
    }

    @Override
    public int getPowerLineColor() {
        return powerLineColor;
    }

    /** Dashed line with the given dash and gap lengths in pixels. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    @Override
    public boolean isDashedLineEnabled() {
        return dashPathEffect != null;
    }

    /** Dashed highlight line. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    /** Highlight line width in dp. */
    public void setHighlightLineWidth(float widthDp) {
        highlightLineWidth = Utils.convertDpToPixel(widthDp);
    }

    /** Dash of the legend mark. */
    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    /** Whether the horizontal highlight line is drawn. */
    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    /** Curve tension of the bezier modes, 0.05 to 1. */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    @Override
    public float getCubicIntensity() {
        return cubicIntensity;
    }

    // ---- fill

    /** Whether the area under the line is filled. */
    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    /** Fill of the segments between power markers. */
    public void setPowerFillDrawable(Drawable drawable) {
        powerFillDrawable = drawable;
    }

    @Override
    public Drawable getPowerFillDrawable() {
        return powerFillDrawable;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    /** Fill alpha, 0 to 255. */
    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    // ---- circles

    /** Whether a circle is drawn at each entry. */
    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleColor(int color) {
        circleColors.clear();
        circleColors.add(color);
    }

    @Override
    public int getCircleColorCount() {
        return circleColors.size();
    }

    @Override
    public int getCircleColor(int index) {
        return circleColors.get(index % circleColors.size());
    }

    /** Circle radius in dp. */
    public void setCircleRadius(float radiusDp) {
        // Any radius is converted here; MPAndroidChart converts only radii of at least 1 dp, and
        // for a smaller one it logs an error and keeps the old radius.
        circleRadius = Utils.convertDpToPixel(radiusDp);
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    @Override
    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /** Whether circles get a hole. */
    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    // ---- values, icons, highlight

    /** Whether each entry's value is drawn. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    @Override
    public MPPointF getIconsOffset() {
        return iconsOffset;
    }

    /** Whether the max and min values are labelled. */
    public void setDrawExtremeValues(boolean enabled) {
        labelExtremes = enabled;
    }

    @Override
    public boolean isDrawExtremeValuesEnabled() {
        return labelExtremes;
    }

    /** Icon of the min value. */
    public void setMinIcon(Drawable drawable) {
        minIcon = drawable;
    }

    @Override
    public Drawable getMinIcon() {
        return minIcon;
    }

    /** Icon of the max value. */
    public void setMaxIcon(Drawable drawable) {
        maxIcon = drawable;
    }

    @Override
    public Drawable getMaxIcon() {
        return maxIcon;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColors.clear();
        valueTextColors.add(color);
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextSize(float sizeDp) {
        valueTextSize = Utils.convertDpToPixel(sizeDp);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
