// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartZoomListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart view. The lines, fills, circles, value labels and highlight positions come from
 * renderer.LineChartRenderer; the chart itself draws the axes, grid, borders, legend, description
 * and marker, and turns touches into drag, pinch zoom, taps (highlight) and flings.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidateOnAnimation();
        }
    });
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final LineChartRenderer renderer = new LineChartRenderer(this, animator, viewPortHandler);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private String noDataText = "No chart data available.";

    private float xMin, xMax, leftMin, leftMax = 1f, rightMin, rightMax = 1f;

    private boolean drawBorders;
    private boolean drawXLeftBorders;
    /**
     * This defaults to true here, while MPAndroidChart's BarLineChartBase starts with the grid
     * background off.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float scaleMinimaX = 1f;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;
    private int digits = 1;

    private MarkerView marker;
    private boolean drawMarkers = true;
    private boolean drawMarkersExceptInit;
    private Highlight[] highlights = new Highlight[0];
    private boolean highlightedByTouch;

    private OnChartGestureListener gestureListener;
    private OnChartZoomListener zoomListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private MotionEvent lastEvent;
    private float pinchScale = 1f;
    /** Where the pinch zooms: the focus between the fingers, before one of them lifts. */
    private float pinchFocusX, pinchFocusY;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private final IValueFormatter defaultValueFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return Utils.formatNumber(value, digits, false);
        }
    };

    public LineChart(Context context) {
        super(context);
        init(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
        GestureHandler handler = new GestureHandler();
        gestureDetector = new GestureDetector(context, handler);
        scaleDetector = new ScaleGestureDetector(context, handler);
    }

    // ---- settings

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Draws only the left and the bottom border. */
    public void setDrawXLeftBorders(boolean enabled) {
        drawXLeftBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    /** Border width in dp. */
    public void setBorderWidth(float widthDp) {
        borderPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Shift in dp that the renderer takes off the value labels. */
    public void setChartOffsetX(int offsetDp) {
        viewPortHandler.setOffsetX(Utils.convertDpToPixel(offsetDp));
    }

    /** Decimals of the values drawn when the data has no value formatter. */
    public void setDigitsValue(int digits) {
        this.digits = digits;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /** Told at the end of each pinch. */
    public void setZoomListener(OnChartZoomListener listener) {
        zoomListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Whether the marker is drawn at highlighted values. */
    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** Draws the marker for values the user highlighted by touch, even if markers are off. */
    public void setDrawMarkersExceptInit(boolean enabled) {
        drawMarkersExceptInit = enabled;
    }

    /** Zoom is limited so that at least scaleX times the content width is used by the data. */
    public void setScaleMinima(float scaleX, float scaleY) {
        // scaleY is ignored here, so only the x zoom gets a minimum. MPAndroidChart's
        // setScaleMinima also sets the minimum y scale.
        scaleMinimaX = scaleX;
        applyScaleLimits();
    }

    /** At most this much of the x range is visible at a time. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        applyScaleLimits();
    }

    /** At least this much of the x range is visible at a time. */
    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
        applyScaleLimits();
    }

    // ---- data

    public void setData(LineData data) {
        mData = data;
        highlights = new Highlight[0];
        highlightedByTouch = false;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getValueFormatter() == null) {
                    set.setValueFormatter(defaultValueFormatter);
                }
            }
        }
        notifyDataSetChanged();
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    @Override
    public float getLowestVisibleX() {
        return Math.max(xMin, leftTransformer.valueX(viewPortHandler.contentLeft()));
    }

    @Override
    public float getHighestVisibleX() {
        return Math.min(xMax, leftTransformer.valueX(viewPortHandler.contentRight()));
    }

    @Override
    public float getYChartMin() {
        return leftMin;
    }

    @Override
    public float getYChartMax() {
        return leftMax;
    }

    /** Reveals the chart from left to right over the given time (obfuscated name). */
    public void a(int durationMillis) {
        animator.animateX(durationMillis);
    }

    /** Recomputes the axis ranges and the layout from the data. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        float[] extent = mData.getExtent();
        float[] x = xAxis.computeRange(extent[0], extent[1], 0f, 0f);
        xMin = x[0];
        xMax = x[1];
        float[] left = axisLeft.computeRange(extent[2], extent[3], 0f,
                (extent[3] - extent[2]) * axisLeft.getSpaceTopPercent() / 100f);
        leftMin = left[0];
        leftMax = left[1];
        float[] right = axisRight.computeRange(extent[2], extent[3], 0f,
                (extent[3] - extent[2]) * axisRight.getSpaceTopPercent() / 100f);
        rightMin = right[0];
        rightMax = right[1];
        applyScaleLimits();
        prepare();
    }

    /** Resets the zoom so the whole x range is visible, within the zoom limits. */
    public void fitScreen() {
        // Only the x zoom and x offset are reset. MPAndroidChart's fitScreen resets the whole view
        // matrix, y included.
        viewPortHandler.zoomX(1f / viewPortHandler.getScaleX(), viewPortHandler.contentLeft());
        viewPortHandler.translateX(-viewPortHandler.getTransX());
    }

    /** Clears the highlighted values and redraws (obfuscated name). */
    public void y() {
        highlights = new Highlight[0];
        highlightedByTouch = false;
        invalidate();
    }

    /** The entry closest to the pixel point (x, y), or null without data. */
    public Entry getEntryByTouchPoint(float x, float y) {
        Highlight h = closestHighlight(x, y, false);
        return h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXValue(h.getX(), h.getY());
    }

    private Highlight closestHighlight(float px, float py, boolean highlightableOnly) {
        if (mData == null) {
            return null;
        }
        notifyDataSetChanged();
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || (highlightableOnly && !set.isHighlightEnabled())) {
                continue;
            }
            Transformer t = getTransformer(set.getAxisDependency());
            Entry entry = set.getEntryForXValue(t.valueX(px), t.valueY(py));
            if (entry == null) {
                continue;
            }
            double distance = Math.hypot(t.pixelX(entry.getX()) - px, t.pixelY(entry.getY()) - py);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(entry.getX(), entry.getY(), i);
            }
        }
        return best;
    }

    private void applyScaleLimits() {
        float range = xMax - xMin;
        float min = scaleMinimaX;
        if (visibleXRangeMaximum > 0f && range > 0f) {
            min = Math.max(min, range / visibleXRangeMaximum);
        }
        float max = visibleXRangeMinimum > 0f && range > 0f ? range / visibleXRangeMinimum : Float.MAX_VALUE;
        viewPortHandler.setMinMaxScaleX(min, max);
    }

    /** Lays out the content area for the current size, labels and ranges. */
    private void prepare() {
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        float pad = Utils.convertDpToPixel(8f);
        float left = pad;
        float right = pad;
        float top = pad;
        float bottom = pad;
        if (axisLeft.isEnabled()) {
            axisPaint.setTextSize(axisLeft.getTextSize());
            left += axisPaint.measureText(yLabel(axisLeft, leftMax, leftMax - leftMin))
                    + Utils.convertDpToPixel(axisLeft.getXOffsetDp());
        }
        if (axisRight.isEnabled()) {
            axisPaint.setTextSize(axisRight.getTextSize());
            right += axisPaint.measureText(yLabel(axisRight, rightMax, rightMax - rightMin))
                    + Utils.convertDpToPixel(axisRight.getXOffsetDp());
        }
        if (xAxis.isEnabled()) {
            bottom += xAxis.getTextSize() + Utils.convertDpToPixel(4f);
        }
        if (legend.isEnabled()) {
            top += legend.getTextSize() + Utils.convertDpToPixel(4f);
        }
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        leftTransformer.prepare(xMin, xMax - xMin, leftMin, leftMax - leftMin);
        rightTransformer.prepare(xMin, xMax - xMin, rightMin, rightMax - rightMin);
    }

    // ---- drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                axisPaint.setTextAlign(Paint.Align.CENTER);
                axisPaint.setColor(Color.rgb(247, 189, 51));
                axisPaint.setTextSize(Utils.convertDpToPixel(12f));
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, axisPaint);
            }
            return;
        }
        notifyDataSetChanged();
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            canvas.drawRect(content, backgroundPaint);
        }
        drawAxes(canvas);

        int saveId = canvas.save();
        canvas.clipRect(content);
        renderer.drawData(canvas);
        canvas.restoreToCount(saveId);

        drawBorders(canvas);
        renderer.drawExtras(canvas);
        if (highlights.length > 0) {
            renderer.drawHighlighted(canvas, highlights);
        }
        renderer.drawValues(canvas);
        drawLegendAndDescription(canvas);
        drawMarker(canvas);
    }

    private List<Float> xLabelValues() {
        List<Float> values = new ArrayList<>();
        float low = getLowestVisibleX();
        float high = getHighestVisibleX();
        // The x labels are also spread evenly across the visible range. MPAndroidChart rounds this
        // interval to a readable step, as it does for the y axis.
        float step = (high - low) / Math.max(1, xAxis.getLabelCount() - 1);
        float first = low;
        if (xAxis.isGranularityEnabled()) {
            step = Math.max(1f, Math.round(step));
            first = (float) Math.ceil(low);
        }
        if (!(step > 0f)) {
            values.add(low);
            return values;
        }
        for (float v = first; v <= high + step * 0.001f && values.size() < 50; v += step) {
            values.add(v);
        }
        return values;
    }

    private String yLabel(AxisBase axis, float value, float range) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return Utils.formatNumber(value, range >= 10f ? 0 : 1, false);
    }

    private void drawAxes(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        if (xAxis.isEnabled()) {
            axisPaint.setTextSize(xAxis.getTextSize());
            axisPaint.setColor(xAxis.getTextColor());
            axisPaint.setTextAlign(Paint.Align.CENTER);
            linePaint.setColor(Color.GRAY);
            float baseline = content.bottom + Utils.convertDpToPixel(2f) + xAxis.getTextSize();
            for (float value : xLabelValues()) {
                float px = leftTransformer.pixelX(value);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(px, content.top, px, content.bottom, linePaint);
                }
                String text = xAxis.getValueFormatter() != null
                        ? xAxis.getValueFormatter().getFormattedValue(value, xAxis)
                        : Utils.formatNumber(value, 0, false);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = axisPaint.measureText(text) / 2f;
                    px = Math.max(half, Math.min(getWidth() - half, px));
                }
                canvas.drawText(text, px, baseline, axisPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
            }
        }
        drawYAxis(canvas, axisLeft, leftTransformer, leftMin, leftMax, content.left, Paint.Align.RIGHT, -1);
        drawYAxis(canvas, axisRight, rightTransformer, rightMin, rightMax, content.right, Paint.Align.LEFT, 1);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer t, float min, float max,
                           float edge, Paint.Align align, int side) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        axisPaint.setTextSize(axis.getTextSize());
        axisPaint.setColor(axis.getTextColor());
        axisPaint.setTextAlign(align);
        linePaint.setColor(Color.GRAY);
        float labelX = edge + side * Utils.convertDpToPixel(axis.getXOffsetDp());
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // The labels are spread evenly from min to max, count of them. MPAndroidChart instead
            // rounds the label interval to a readable step and puts its labels on multiples of
            // that step.
            float value = min + i * (max - min) / (count - 1);
            float py = t.pixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, py, content.right, py, linePaint);
            }
            canvas.drawText(yLabel(axis, value, max - min), labelX, py + axis.getTextSize() / 3f, axisPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(edge, content.top, edge, content.bottom, linePaint);
        }
    }

    private void drawBorders(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        } else if (drawXLeftBorders) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, borderPaint);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, borderPaint);
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        if (legend.isEnabled()) {
            axisPaint.setTextSize(legend.getTextSize());
            axisPaint.setColor(legend.getTextColor());
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            float radius = legend.getTextSize() / 3f;
            float x = getWidth() - Utils.convertDpToPixel(8f);
            float baseline = Utils.convertDpToPixel(4f) + legend.getTextSize();
            Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The legend is always drawn along the top right, with a round form for each data set.
            // MPAndroidChart places it at the bottom left with square forms by default.
            for (int i = mData.getDataSetCount() - 1; i >= 0; i--) {
                ILineDataSet set = mData.getDataSetByIndex(i);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, axisPaint);
                x -= axisPaint.measureText(label) + radius * 2f;
                formPaint.setColor(set.getColor());
                canvas.drawCircle(x, baseline - radius, radius, formPaint);
                x -= radius * 4f;
            }
        }
        if (description != null && description.isEnabled() && !TextUtils.isEmpty(description.getText())) {
            axisPaint.setTextSize(description.getTextSize());
            axisPaint.setColor(description.getTextColor());
            axisPaint.setTextAlign(Paint.Align.RIGHT);
            float pad = Utils.convertDpToPixel(5f);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, axisPaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || !(drawMarkers || (drawMarkersExceptInit && highlightedByTouch))) {
            return;
        }
        for (Highlight h : highlights) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry entry = set.getEntryForXValue(h.getX(), h.getY());
            if (entry == null || !viewPortHandler.isInBoundsLeft(h.getDrawX())
                    || !viewPortHandler.isInBoundsRight(h.getDrawX())) {
                continue;
            }
            marker.refreshContent(entry, h);
            marker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        lastEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, lastGesture);
        }
        if (scaleEnabled || pinchZoom) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
            Highlight h = closestHighlight(event.getX(), event.getY(), true);
            // Tapping the entry that is already highlighted keeps it highlighted. In
            // MPAndroidChart a second tap on the highlighted value clears the highlight.
            highlights = h == null ? new Highlight[0] : new Highlight[] {h};
            highlightedByTouch = h != null;
            invalidate();
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap only tells the listener here. By default, MPAndroidChart also zooms in
            // by 1.4 around the tapped point.
            lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartDoubleTapped(event);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
            if (gestureListener != null) {
                gestureListener.onChartLongPressed(event);
            }
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            // A fling never moves the chart here. In MPAndroidChart, drag deceleration is on by
            // default and keeps the chart scrolling after the finger lifts.
            lastGesture = ChartTouchListener.ChartGesture.FLING;
            if (gestureListener != null && start != null) {
                gestureListener.onChartFling(start, end, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
            if (!dragEnabled || scaleDetector.isInProgress()) {
                return false;
            }
            lastGesture = ChartTouchListener.ChartGesture.DRAG;
            // Drags move only the x offset. The y distance goes to the listener, but the chart
            // never pans up or down. MPAndroidChart also drags along y, which is on by default.
            viewPortHandler.translateX(-distanceX);
            if (getParent() != null && viewPortHandler.getScaleX() > 1f) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (gestureListener != null) {
                gestureListener.onChartTranslate(end, -distanceX, -distanceY);
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastGesture = ChartTouchListener.ChartGesture.PINCH_ZOOM;
            pinchScale = 1f;
            pinchFocusX = detector.getFocusX();
            pinchFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            pinchScale *= factor;
            pinchFocusX = detector.getFocusX();
            pinchFocusY = detector.getFocusY();
            // A pinch zooms only the x axis, and onChartScale always gets a y scale of 1.
            // MPAndroidChart zooms y as well unless y scaling is turned off.
            viewPortHandler.zoomX(factor, pinchFocusX);
            if (gestureListener != null) {
                gestureListener.onChartScale(lastEvent, factor, 1f);
            }
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (zoomListener != null) {
                zoomListener.onChartZoom(pinchFocusX, pinchFocusY, pinchScale > 1f);
            }
        }
    }
}
