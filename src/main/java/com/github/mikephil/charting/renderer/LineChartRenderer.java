/*
 * Renders line-chart data sets onto an Android canvas. drawData clears a chart-sized off-screen
 * bitmap, draws each visible, non-empty data set as linear, stepped, cubic or horizontal Bezier
 * lines with optional fills, and then copies that bitmap onto the chart canvas. Linear lines
 * without a dash effect go straight to the passed canvas, while Bezier and dashed lines go to
 * mBitmapCanvas, so drawData must allocate that canvas before any of those routines run. Cubic
 * data sets whose entries carry the data strings "关机" or "开机" are cut into segments between those
 * markers, and each segment is stroked and filled with either the normal or the power color and
 * drawable. drawValues places value labels, extreme-value labels and icons; drawExtras stamps
 * cached circle bitmaps; drawHighlighted stores the pixel position of each highlight. Most
 * routines share mRenderPaint, mXBounds and the cubic paths as scratch state and reset or
 * overwrite them on each call.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LinePoint;
import com.github.mikephil.charting.data.LinePointComparator;
import com.github.mikephil.charting.data.LineSegment;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Renderer class that is responsible for drawing the line-graph (LineChart).
 */
public class LineChartRenderer extends LineRadarRenderer {

    /**
     * Supplies the line data, the per-axis Transformer that maps values to pixels, and the input
     * that mXBounds.set uses to find the visible entry range.
     */
    protected LineDataProvider mChart;

    /**
     * Pixel format drawData uses when it allocates mDrawBitmap. Having an alpha channel lets
     * eraseColor(Color.TRANSPARENT) clear the bitmap so only the new frame shows through when it
     * is copied.
     */
    protected Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;

    /** paint for the holes of the circles */
    protected Paint mCirclePaintInner;

    /** bitmap the lines and fills are drawn on before it is copied to the chart canvas */
    protected WeakReference<Bitmap> mDrawBitmap;

    /**
     * Canvas on the bitmap held in mDrawBitmap. Bezier lines, their fills and dashed linear lines
     * are drawn here and reach the screen only when drawData copies the bitmap.
     */
    protected Canvas mBitmapCanvas;

    /** on this path, the lines for the data-set are drawn */
	protected Path cubicPath = new Path();

    /**
     * Scratch copy of cubicPath. drawCubicFill closes it down to the fill line and converts it to
     * pixels, so cubicPath itself is not changed by the fill. It is reset before each use.
     */
    protected Path cubicFillPath = new Path();

    /**
     * Scratch array of x,y float pairs for drawLinear. Values are written in chart units and
     * converted to pixels in place. The array grows when a data set needs more room and is never
     * shrunk.
     */
    private float[] mLineBuffer = new float[4];

    /**
     * Reused for every section built by drawLinearFill; generateFilledPath resets it before it
     * writes a section.
     */
    protected Path mGenerateFilledPathBuffer = new Path();

    /**
     * Holds the x,y pair of one circle center, which drawCircles converts to pixels for each
     * entry.
     */
    private float[] mCirclesBuffer = new float[2];

    /**
     * The animator supplies the phaseX and phaseY factors that the routines multiply into entry
     * values during animation. The view port handler supplies the chart size for the bitmap and
     * the content bounds used for culling and clipping.
     */
    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);

        this.mChart = chart;

        // Default hole paint: filled, anti-aliased, white. drawCircles sets its color from each
        // data set before use.
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }
	
	/**
	 * Left empty: drawLinear and drawCircles size their scratch arrays when they need them.
	 */
	@Override
	public void initBuffers() {
	}

    /**
     * Draws every visible, non-empty data set onto one shared transparent layer and then draws
     * that layer onto canvas. A data set with no entries is skipped here and never reaches
     * drawDataSet.
     */
    @Override
    public void drawData(Canvas canvas) {

        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();

        // The bitmap is made again only when none exists yet or its size no longer matches the
        // chart. When the chart is 0 wide or 0 high, the method returns before any drawing.
        if (mDrawBitmap == null || (mDrawBitmap.get().getWidth() != width) || (mDrawBitmap.get().getHeight() != height)) {

            if (width > 0 && height > 0) {

                mDrawBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(width, height, mBitmapConfig));

                mBitmapCanvas = new Canvas(mDrawBitmap.get());

            } else
                return;
        }

        // Clears last frame's curves from the reused bitmap. Without this, Bezier lines would pile
        // up from frame to frame.
        mDrawBitmap.get().eraseColor(Color.TRANSPARENT);

        for (ILineDataSet set : mChart.getLineData().getDataSets()) {

            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(canvas, set);
        }

        // This copy comes after the loop, so Bezier and dashed lines drawn into the bitmap end up
        // above any solid linear lines drawn straight onto canvas during the loop.
        canvas.drawBitmap(mDrawBitmap.get(), 0, 0, mRenderPaint);
    }

	/**
	 * Sets the stroke width and dash effect of the shared mRenderPaint for this data set, then
	 * picks a drawing routine by mode. For STEPPED, drawLinear decides on its own whether to step,
	 * using isDrawSteppedEnabled rather than the mode.
	 */
	protected void drawDataSet(Canvas c, ILineDataSet dataSet) {

        if (dataSet.getEntryCount() < 1)
            return;

        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
		
		// The default label sits before LINEAR, so any mode not listed falls back to plain linear
		// drawing.
		switch (dataSet.getMode()) {
			
			default:
			case LINEAR:
				drawLinear(c, dataSet);
				break;
			case STEPPED:
				drawLinear(c, dataSet);
				break;
			// Both bezier modes draw on the off-screen canvas mBitmapCanvas and ignore c.
			case CUBIC_BEZIER:
				drawCubicBezier(dataSet);
				break;
			case HORIZONTAL_BEZIER:
				drawHorizontalBezier(dataSet);
				break;
		}
		
		// Clears the dash effect so later fills, circles and value text using mRenderPaint are not
		// dashed.
		mRenderPaint.setPathEffect(null);
	}

    /**
     * Has two paths. With more than one color it draws one drawLines call per entry so each
     * segment can have its own color. With one color it fills one buffer with all segments and
     * draws them in a single call. The fill is drawn first so the line lies above it.
     */
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {

        int entryCount = dataSet.getEntryCount();

        boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        // Each pair of entries gives one segment of 2 points, or 4 points when stepped (a
        // horizontal piece, then a vertical one). drawLines reads 4 floats per segment.
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();

        Entry entry;

        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // Dashed lines go onto the off-screen bitmap, which drawData copies after the loop. Solid
        // lines go straight onto c.
        if (dataSet.isDashedLineEnabled())
            canvas = mBitmapCanvas;
        else
            canvas = c;

        // Sets mXBounds to the entry indexes visible at the current zoom and phase: min, max and
        // range, where range is max minus min.
        mXBounds.set(mChart, dataSet);

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
            // Drawn on c, not on the dashed-line canvas, so the fill is never dashed.
            drawLinearFill(c, dataSet, trans, mXBounds);
        }

        // more than 1 color
        if (dataSet.getColors().size() > 1) {

            // A stepped pair writes indexes 0 to 7, so a buffer of 8 or fewer floats is replaced
            // with 16. In the non-stepped case the first 4-float buffer is also replaced with 8.
            if (mLineBuffer.length <= pointsPerEntryPair * 2)
                mLineBuffer = new float[pointsPerEntryPair * 4];

            // Loops over the visible indexes min through min+range inclusive. Each iteration draws
            // the segment that starts at entry j.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                entry = dataSet.getEntryForIndex(j);

                if (entry == null)
                    continue;

                mLineBuffer[0] = entry.getX();
                mLineBuffer[1] = entry.getY() * phaseY;

                // The last visible entry has no next entry inside the bounds, so its segment
                // shrinks to a zero-length line at the entry itself.
                if (j < mXBounds.max) {

                    entry = dataSet.getEntryForIndex(j + 1);

                    if (entry == null)
                        break;

                    // The stepped form goes across, then up or down. For entries (1,5) and (2,8)
                    // the segments are (1,5)-(2,5) and (2,5)-(2,8).
                    if (isDrawSteppedEnabled) {
                        mLineBuffer[2] = entry.getX();
                        mLineBuffer[3] = mLineBuffer[1];
                        mLineBuffer[4] = mLineBuffer[2];
                        mLineBuffer[5] = mLineBuffer[3];
                        mLineBuffer[6] = entry.getX();
                        mLineBuffer[7] = entry.getY() * phaseY;
                    } else {
                        mLineBuffer[2] = entry.getX();
                        mLineBuffer[3] = entry.getY() * phaseY;
                    }
                } else {
                    mLineBuffer[2] = mLineBuffer[0];
                    mLineBuffer[3] = mLineBuffer[1];
                }

                // Transform the coordinates to pixel space.
                trans.pointValuesToPixel(mLineBuffer);

                // If completely out of the left boundary, abort the drawing process.
                if (!mViewPortHandler.isInBoundsRight(mLineBuffer[0]))
                    break;

                // Allow drawing of lines that start out of bounds on the right, and extend into bounds.
                if (!mViewPortHandler.isInBoundsLeft(mLineBuffer[2])) continue;

                // Allow drawing of lines that end out of bounds on the left, and extend into bounds.
                if (!mViewPortHandler.isInBoundsTop(mLineBuffer[1]) && !mViewPortHandler.isInBoundsBottom(mLineBuffer[3])) continue;

                // The color is looked up by the index of the segment's starting entry.
                mRenderPaint.setColor(dataSet.getColor(j));

                // Draws 4 floats (one segment), or 8 floats (two segments) when stepped.
                canvas.drawLines(mLineBuffer, 0, pointsPerEntryPair * 2, mRenderPaint);
            }

        } else { // only one color per dataset

            // Needs entryCount*pointsPerEntryPair*2 floats but allocates twice that. With 100
            // non-stepped entries, a buffer shorter than 400 becomes 800 floats.
            if (mLineBuffer.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                mLineBuffer = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];

            Entry e1, e2;

            int index = 0;
            e1 = dataSet.getEntryForIndex(mXBounds.min);

            if (e1 != null) {

                for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {

                    // Each iteration adds the segment from entry x-1 to entry x. The first visible
                    // segment therefore comes from the entry just left of the view, so the line
                    // reaches the left edge. At index 0 the entry is paired with itself.
                    e1 = dataSet.getEntryForIndex((x == 0) ? 0 : (x - 1));
                    e2 = dataSet.getEntryForIndex(x);

                    if (e1 == null || e2 == null)
                        continue;

                    mLineBuffer[index++] = e1.getX();
                    mLineBuffer[index++] = e1.getY() * phaseY;

                    // Adds the two stepped segments (x1,y1)-(x2,y1) and (x2,y1)-(x2,y2), which
                    // gives 8 floats per pair instead of 4.
                    if (isDrawSteppedEnabled) {

                        mLineBuffer[index++] = e2.getX();
                        mLineBuffer[index++] = e1.getY() * phaseY;

                        mLineBuffer[index++] = e2.getX();
                        mLineBuffer[index++] = e1.getY() * phaseY;
                    }

                    mLineBuffer[index++] = e2.getX();
                    mLineBuffer[index++] = e2.getY() * phaseY;
                }

                if (index > 0) {

                    // Converts the whole buffer to pixels in place, including any unused tail past
                    // index.
                    trans.pointValuesToPixel(mLineBuffer);

                    // Counts floats for range+1 segments, one per loop iteration. With range 9 and
                    // no stepping that is 10*2*2 = 40 floats, or 10 segments.
                    int size = Math.max((mXBounds.range + 1)
                            * pointsPerEntryPair, pointsPerEntryPair) * 2;

                    mRenderPaint.setColor(dataSet.getColor());

                    canvas.drawLines(mLineBuffer, 0, size, mRenderPaint);
                }
            }
        }

        // Clears the dash effect so the rest of the frame using mRenderPaint draws solid.
        mRenderPaint.setPathEffect(null);
    }

    /**
     * Each curve leaves and arrives horizontally because both control points share the x halfway
     * between the entries. For prev (0,10) and cur (4,2) with phaseY 1, the controls are (2,10)
     * and (2,2) and the end is (4,2). With a visible range of 0 the path stays empty.
     */
    protected void drawHorizontalBezier(ILineDataSet dataSet) {

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            Entry prev = dataSet.getEntryForIndex(mXBounds.min);

            // let the spline start
            cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);

            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {

                Entry cur = dataSet.getEntryForIndex(j);

                // both control points lie halfway between the two entries
                float cpx = prev.getX() + (cur.getX() - prev.getX()) / 2.0f;

                cubicPath.cubicTo(cpx, prev.getY() * phaseY,
                        cpx, cur.getY() * phaseY,
                        cur.getX(), cur.getY() * phaseY);

                prev = cur;
            }
        }

        // The fill copies the path while it is still in chart units, because drawCubicFill adds
        // the closing edges in chart units and converts its own copy.
        if (dataSet.isDrawFilledEnabled()) {

            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);

            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
        }

        mRenderPaint.setColor(dataSet.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        // Converted only after the fill copy is taken; the stroke is then drawn in pixel space on
        // the bitmap canvas.
        trans.pathValueToPixel(cubicPath);

        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);

        mRenderPaint.setPathEffect(null);
    }

    /**
     * cache for the circle bitmaps of all datasets
     */
    private HashMap<IDataSet, DataSetImageCache> mImageCaches
            = new HashMap<IDataSet, DataSetImageCache>();

    // cache for the bitmaps of the circles of a dataset
    private class DataSetImageCache
    {
        /**
         * Holds one bitmap per circle color, indexed in the same order as
         * dataSet.getCircleColor(i).
         */
        private Bitmap[] circleBitmaps;
        private Path mCirclePathBuffer = new Path();

        /**
         * Cycles through the colors by entry index: with 3 colors, entry 7 uses bitmap 1. The
         * array must have at least one slot.
         */
        protected Bitmap getBitmap(int index)
        {
            return circleBitmaps[index % circleBitmaps.length];
        }

        /**
         * Makes sure the cache holds one bitmap per circle color.
         *
         * @return true if the bitmaps were reallocated and need to be rendered again
         */
        protected boolean init(ILineDataSet dataSet) {
            // Reallocation happens only on the first call or when the number of circle colors
            // changes. A new radius or new colors with the same count keep the bitmaps already
            // drawn.
            int size = dataSet.getCircleColorCount();
            if (circleBitmaps == null || circleBitmaps.length != size) {
                circleBitmaps = new Bitmap[size];
                return true;
            }
            return false;
        }

        /**
         * Draws one circle bitmap per color. It changes the color of the shared mRenderPaint,
         * which drawCircles has already set to FILL. The hole paint color must be set before this
         * runs.
         */
        protected void fill(ILineDataSet dataSet, boolean drawHole, boolean drawTransparentHole) {

            int size = dataSet.getCircleColorCount();
            float circleRadius = dataSet.getCircleRadius();
            float holeRadius = dataSet.getCircleHoleRadius();

            for (int i = 0; i < size; i++) {

                Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                // The side is circleRadius*2.1, cut to an int, and the circle is centered at
                // (radius, radius). A radius of 10 gives a 21 px square with its center at
                // (10,10).
                Bitmap circleBitmap = Bitmap.createBitmap((int) (circleRadius * 2.1), (int) (circleRadius * 2.1), conf);
                Canvas canvas = new Canvas(circleBitmap);
                circleBitmaps[i] = circleBitmap;

                mRenderPaint.setColor(dataSet.getCircleColor(i));

                // Outer clockwise and inner counter-clockwise circles under the path's default
                // winding fill leave the inner disc unpainted. The result is a ring with a
                // see-through center.
                if (drawTransparentHole) {

                    mCirclePathBuffer.reset();
                    mCirclePathBuffer.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);
                    mCirclePathBuffer.addCircle(circleRadius, circleRadius, holeRadius, Path.Direction.CCW);
                    canvas.drawPath(mCirclePathBuffer, mRenderPaint);

                } else {
                    // Opaque circle in the circle color, with the hole drawn over it in the hole
                    // color when one is wanted.
                    canvas.drawCircle(circleRadius, circleRadius, circleRadius, mRenderPaint);
                    if (drawHole)
                        canvas.drawCircle(circleRadius, circleRadius, holeRadius, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawValues (Canvas canvas) {

        // isDrawingValuesAllowed decides once for the whole chart; when it is false, no labels,
        // extreme markers or icons are drawn.
        if (isDrawingValuesAllowed(mChart)) {

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                ILineDataSet dataSet = dataSets.get(i);

                // Returns at the first data set with no entries, so data sets after it in the list
                // get no labels in this call.
                if (dataSet.getEntryCount() == 0)
                    return;

                applyValueTextStyle(dataSet);

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                // distance of the value labels above their points
                int valOffset = (int)(dataSet.getCircleRadius() * 1.75f);

                if (!dataSet.isDrawCirclesEnabled())
                    valOffset = valOffset / 2;

                mXBounds.set(mChart, dataSet);

                // A flat array of pixel x,y pairs for entries min through max, so pair k belongs
                // to entry min+k.
                float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(),
                        mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);

                // Icon offsets are turned from dp into pixels. The pooled point goes back to the
                // pool after this data set's loop.
                MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                //设置X轴间隔值
                float interval = 0f;
                // The step is mViewPortHandler.getOffsetX() divided by the number of gaps between
                // points. Labels and icons of point k move left by k steps; with 11 points the
                // divisor is 10.
                if (positions.length / 2 > 1) {
                    interval = mViewPortHandler.getOffsetX() / (positions.length / 2 - 1);
                }

                // The state below lasts across all points of one data set. The flags record the
                // array position where the max or min label was placed, and isLastMax and
                // isLastMin stop the same extreme from being labelled twice.
                float currY = 0;
                float maxY = 0;
                float minY = 0;

                int maxFlag = -1;
                int minFlag = -1;

                boolean isLastMax = false;
                boolean isLastMin = false;

                for (int j = 0; j < positions.length; j += 2) {
                    float x = positions[j];
                    float y = positions[j + 1];

                    // Points come in x order, so once one lies right of the content area, none of
                    // the rest can be shown.
                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    int pointIndex = j / 2;

                    int entryIndex = pointIndex + mXBounds.min;

                    Entry entry = dataSet.getEntryForIndex(entryIndex);

                    // Moves index 0 to 1 so the previous-entry lookup below reads index 0 instead
                    // of -1. For the first entry, lastY is therefore its own y.
                    if (entryIndex == 0)
                        entryIndex = 1;

                    boolean isUpOff = false;
                    // Entry data must be a String or null here, and again in the "0" check, or the
                    // cast throws.
                    String val = (String) entry.getData();
                    if ("关机".equals(val) || "开机".equals(val)) {   //设置关机、开机图标
                        isUpOff = true;
                    }

                    // Extreme labels are skipped for entries whose data is "0". maxY and minY are
                    // the extremes of the whole data set, not just of the visible points.
                    if (dataSet.isDrawExtremeValuesEnabled() && !"0".equals(entry.getData())) {  //0 为没有激活的点

                        float lastY = dataSet.getEntryForIndex(entryIndex - 1).getY();
                        currY = entry.getY();
                        maxY = dataSet.getYMax();
                        minY = dataSet.getYMin();

                        boolean isPaintAlt = false;

                        // Fires only while no max label exists and the previous entry held the
                        // max. This happens when that previous point was skipped, for example
                        // because it was out of view. currY then becomes maxY, and a label follows
                        // only if this entry also equals it.
                        if (lastY == maxY && maxFlag == -1) {
                            maxFlag = j;
                            isLastMax = true;
                            currY = maxY;
                            isPaintAlt = true;
                        }

                        if (lastY == minY && minFlag == -1) {
                            minFlag = j;
                            isLastMin = true;
                            currY = minY;
                            isPaintAlt = true;
                        }

                        // Worked case with all points visible and active, y values 2,7,5,7,1, max
                        // 7 and min 1: point 1 gets the max label, point 3 is passed over because
                        // isLastMax is set, and point 4 gets the min label.
                        if (currY == maxY && !isLastMax) {
                            maxFlag = j;
                            isLastMax = true;
                            isPaintAlt = true;
                        }

                        if (currY == minY && !isLastMin) {
                            minFlag = j;
                            isLastMin = true;
                            isPaintAlt = true;
                        }

                        // The label is drawn only when the chosen extreme equals this entry's own
                        // y. It is raised 15 px more than normal labels and is shifted left by
                        // pointIndex steps of interval.
                        if (isPaintAlt && currY == entry.getY()) {

                            float offsetX = 0f;
                            // the last point gets an extra vertical offset
                            if (entryIndex == dataSet.getEntryCount() - 1) {
                                float offset = currY - lastY;
                                offsetX = offset / 5;
                            }

                            IValueFormatter formatter = dataSet.getValueFormatter();
                            // Passes a fixed color constant instead of the data set's value text
                            // color.
                            drawValue(canvas, formatter, currY, entry, i, x - pointIndex * interval,
                                    y - valOffset - 15f + offsetX, -11908534);

                            // An extreme point shows the data set's max or min icon in place of
                            // the entry's own icon. When neither applies, the entry icon is kept.
                            Drawable changePointImage = entry.getIcon();

                            if (currY == maxY) {
                                changePointImage = dataSet.getMaxIcon();
                            } else if (currY == minY) {
                                changePointImage = dataSet.getMinIcon();
                            }

                            if (changePointImage != null) {
                                Utils.drawImage(
                                        canvas,
                                        changePointImage,
                                        (int) (x + iconsOffset.x - pointIndex * interval),
                                        (int) (iconsOffset.y + y + offsetX),
                                        changePointImage.getIntrinsicWidth(),
                                        changePointImage.getIntrinsicHeight());
                            }
                        }
                    }

                    // Entries whose data is "关机" or "开机" show their own icon even when
                    // shouldDrawValues or isDrawIconsEnabled is false, because this block comes
                    // before those checks.
                    if (isUpOff) {   //设置关机、开机图标

                        Drawable offIcon = entry.getIcon();

                        if (offIcon != null) {

                            Utils.drawImage(
                                    canvas,
                                    offIcon,
                                    (int) (x + iconsOffset.x - pointIndex * interval),
                                    (int) (iconsOffset.y + y),
                                    offIcon.getIntrinsicWidth(),
                                    offIcon.getIntrinsicHeight());
                        }
                    }

                    // Gates only the normal labels and icons below; the extreme labels and the
                    // power icons above are already drawn.
                    if (!shouldDrawValues(dataSet))
                        continue;

                    if (dataSet.isDrawValuesEnabled()) {
                        // The text color is picked by position within the visible array (j/2), not
                        // by entry index.
                        drawValue(canvas, dataSet.getValueFormatter(), entry.getY(), entry, i,
                                x - pointIndex * interval, y - valOffset, dataSet.getValueTextColor(j / 2));
                    }

                    if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                        Drawable tIcon = entry.getIcon();

                        Utils.drawImage(
                                canvas, tIcon, (int) (x + iconsOffset.x - pointIndex * interval),
                                (int) (iconsOffset.y + y),
                                tIcon.getIntrinsicWidth(),
                                tIcon.getIntrinsicHeight());
                    }
                }

                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    @Override
    public void drawExtras(Canvas canvas) {
        // Circles are drawn in this later pass, so they lie above the lines and fills copied in
        // drawData.
        drawCircles(canvas);
    }

    /**
     * Draws the circles of all visible data-sets from the cached circle bitmaps.
     */
    protected void drawCircles(Canvas canvas) {

        // The circle bitmaps are made with this FILL style when DataSetImageCache.fill runs.
        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseY = mAnimator.getPhaseY();

        mCirclesBuffer[0] = 0;
        mCirclesBuffer[1] = 0;

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {

            ILineDataSet dataSet = dataSets.get(i);

            // Data sets that are hidden, have circles turned off or hold no entries get no
            // circles.
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            // Set before any cache fill, since fill draws opaque holes with this paint.
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mXBounds.set(mChart, dataSet);

            float circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = dataSet.getCircleHoleRadius();
            // A hole is drawn only when it is enabled and its radius lies strictly between 0 and
            // the circle radius.
            boolean drawCircleHole = dataSet.isDrawCircleHoleEnabled()
                    && circleHoleRadius < circleRadius
                    && circleHoleRadius > 0.f;
            // The hole is cut through instead of painted only when the hole color equals the fixed
            // value 1122867.
            boolean drawTransparentCircleHole = drawCircleHole
                    && dataSet.getCircleHoleColor() == 1122867;

            DataSetImageCache imageCache;

            // Caches are keyed by the data set object, so a new data set instance gets a new cache
            // even when its settings are the same.
            if (mImageCaches.containsKey(dataSet)) {
                imageCache = mImageCaches.get(dataSet);
            } else {
                imageCache = new DataSetImageCache();
                mImageCaches.put(dataSet, imageCache);
            }

            // only render the bitmaps again when the cache was reallocated
            if (imageCache.init(dataSet)) {
                imageCache.fill(dataSet, drawCircleHole, drawTransparentCircleHole);
            }

            // The last visible index, inclusive, equal to min plus range.
            int boundsRangeCount = mXBounds.range + mXBounds.min;

            for (int j = mXBounds.min; j <= boundsRangeCount; j++) {

                Entry entry = dataSet.getEntryForIndex(j);

                // Stops at the first missing entry; later entries in this data set get no circles.
                if (entry == null)
                    break;

                mCirclesBuffer[0] = entry.getX();
                mCirclesBuffer[1] = entry.getY() * phaseY;

                trans.pointValuesToPixel(mCirclesBuffer);

                if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0]))
                    break;

                if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0]) || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1]))
                    continue;

                // Entry j uses circle color j modulo the number of colors.
                Bitmap circleBitmap = imageCache.getBitmap(j);

                if (circleBitmap != null) {
                    // Offsets the top-left corner by the radius so the bitmap's (radius, radius)
                    // center falls on the point.
                    canvas.drawBitmap(circleBitmap, mCirclesBuffer[0] - circleRadius, mCirclesBuffer[1] - circleRadius, null);
                }
            }
        }
    }

    /**
     * Draws nothing itself. For each highlight it finds the entry by x and y and stores that
     * entry's pixel position, with phaseY applied. Highlights whose data set is missing or has
     * highlighting off, or whose entry lies outside the x bounds, are skipped and keep their old
     * draw position.
     */
    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {

        LineData lineData = mChart.getLineData();

        for (Highlight high : indices) {

            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry entry = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(entry, set))
                continue;

            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(entry.getX(),
                    entry.getY() * mAnimator.getPhaseY());

            // remember where the highlight is drawn
            high.setDraw((float) pix.x, (float) pix.y);
        }
    }

    /**
     * Converts spline to pixels in place, so the caller's path is in pixels afterwards. A fill
     * drawable is clipped to clipBounds; with no drawable, the fill color and alpha are used.
     */
    protected void drawSegmentFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, Rect clipBounds) {

        trans.pathValueToPixel(spline);

        Drawable drawable = dataSet.getFillDrawable();

        if (drawable != null) {
            drawFilledPath(c, spline, drawable, clipBounds);
        } else {
            drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /**
     * Closes spline from its current end down to the fill line at the last visible x, then across
     * to the first visible x. With visible x 0 to 10 and a fill line at 0, it adds (10,0), then
     * (0,0), then closes. spline must still be in chart units.
     */
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, XBounds bounds) {

        // The fill line position comes from the data set's fill formatter in chart units, for
        // example the y of the axis bottom.
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);

        spline.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();

        trans.pathValueToPixel(spline);

        Drawable drawable = dataSet.getFillDrawable();

        if (drawable != null) {
            drawFilledPath(c, spline, drawable);
        } else {
            drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /**
     * Splits the visible range into sections of 128 entries, and each is built and filled as its
     * own path. Neighboring sections share their border entry, so the fills meet without a gap.
     */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans,
                              XBounds bounds) {

        Path spline = mGenerateFilledPathBuffer;

        int boundsRangeCount = bounds.min + bounds.range;
        // Slice into multiple paths of at most 128 entries each
        final int MAX_PATH_SECTION_SIZE = 128;
        int i = 0;
        do {
            // With min 0 and range 300, the sections are 0-128, 128-256 and 256-300; the next
            // start, 384, is past 300, so the loop ends. With range 0, one single-entry section is
            // built.
            int from = i * MAX_PATH_SECTION_SIZE + bounds.min;
            int to = Math.min(from + MAX_PATH_SECTION_SIZE, boundsRangeCount);
            if (from <= to) {
                generateFilledPath(dataSet, from, to, spline);
                trans.pathValueToPixel(spline);

                Drawable drawable = dataSet.getFillDrawable();
                if (drawable != null) {
                    drawFilledPath(c, spline, drawable);
                } else {
                    drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
                }
            }
            i++;
        } while (i * MAX_PATH_SECTION_SIZE + bounds.min <= boundsRangeCount);
    }

    /**
     * Builds a closed outline in chart units: from the fill line below the start entry, up to the
     * entry, along the entries to endIndex, and back down to the fill line. Here stepping follows
     * the mode, not isDrawSteppedEnabled.
     */
    private void generateFilledPath(ILineDataSet dataSet, final int startIndex, final int endIndex, Path outputPath) {

        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        float phaseY = mAnimator.getPhaseY();
        boolean isDrawSteppedEnabled = dataSet.getMode() == LineDataSet.Mode.STEPPED;

        outputPath.reset();

        Entry entry = dataSet.getEntryForIndex(startIndex);
        outputPath.moveTo(entry.getX(), fillMin);
        outputPath.lineTo(entry.getX(), entry.getY() * phaseY);

        // create a new path
        Entry currentEntry = null;
        Entry previousEntry = null;
        for (int x = startIndex + 1; x <= endIndex; x++) {

            currentEntry = dataSet.getEntryForIndex(x);

            // A stepped fill adds a horizontal piece at the previous entry's height before rising
            // or falling to the current entry.
            if (isDrawSteppedEnabled && previousEntry != null) {
                outputPath.lineTo(currentEntry.getX(), previousEntry.getY() * phaseY);
            }
            outputPath.lineTo(currentEntry.getX(), currentEntry.getY() * phaseY);
            previousEntry = currentEntry;
        }

        // close up
        if (currentEntry != null) {
            // Drops to the fill line at the last x so close() shuts the shape along the fill line.
            // With startIndex equal to endIndex, no points are added and close() returns straight
            // to the starting corner.
            outputPath.lineTo(currentEntry.getX(), fillMin);
        }

        outputPath.close();
    }

    // 绘制平滑曲线的方法
    protected void drawCubicBezier(ILineDataSet dataSet) {

        // Entry point for cubic bezier lines. When marker entries exist, drawBaseCubicBezier
        // draws the full curve first and the segmented routine draws over it. Any exception is
        // printed, and drawing of this data set stops where it failed.
        mXBounds.set(mChart, dataSet);

        cubicPath.reset();

        // findPowerChangePoints fills these with the entry indexes of the "开机" and "关机" markers.
        List<Integer> onList = new ArrayList<>();
        List<Integer> offList = new ArrayList<>();

        try {

            boolean isShowChangePoint = findPowerChangePoints(dataSet, onList, offList);

            // In aircat mode, curves are drawn only between entries whose data is "1"; otherwise
            // they run through every entry.
            if (mChart.getLineData().isAircat()) {

                if (isShowChangePoint) {

                    // The full curve is drawn in the data set color first, and the segmented
                    // routine then strokes each segment over it in its own color. The return skips
                    // the unsegmented routine.
                    drawBaseCubicBezier(dataSet);
                    drawSegmentedAircatCubicBezier(dataSet, onList, offList);

                    return;
                }

                drawAircatCubicBezier(dataSet);

            } else {

                if (isShowChangePoint) {

                    drawBaseCubicBezier(dataSet);
                    drawSegmentedCubicBezier(dataSet, onList, offList);

                    return;
                }

                drawPlainCubicBezier(dataSet);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否含有开关机点
     */
    private boolean findPowerChangePoints(ILineDataSet dataSet, List<Integer> onList, List<Integer> offList) {
        // Scans every entry in the data set, not just the visible ones, and only when the visible
        // range has at least two entries. Entry data must be a String or null.
        if (mXBounds.range >= 1) {

            for (int i = 0; i < dataSet.getEntryCount(); i++) {

                Entry entry = dataSet.getEntryForIndex(i);

                String val = (String) entry.getData();

                if ("关机".equals(val)) {
                    offList.add(i);
                } else if ("开机".equals(val)) {
                    onList.add(i);
                }
            }
        }

        if (onList.size() > 0 || offList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Releases the drawing bitmap and its canvas.
     */
    public void releaseBitmap() {

        // The canvas is detached before its bitmap is recycled. Because mDrawBitmap is then null,
        // drawData allocates a new bitmap on the next frame.
        if (mBitmapCanvas != null) {
            // Detaching first means the canvas no longer refers to the bitmap when it is recycled.
            mBitmapCanvas.setBitmap(null);
            mBitmapCanvas = null;
        }

        if (mDrawBitmap != null) {
            mDrawBitmap.get().recycle();
            mDrawBitmap.clear();
            mDrawBitmap = null;
        }
    }

    /**
     * A cubic spline in which each control point is a neighbor difference scaled by the cubic
     * intensity. With entries (0,0),(1,2),(2,2),(3,0) and intensity 0.2, the curve from (1,2) to
     * (2,2) has controls (1.4,2.4) and (1.6,2.4).
     */
    protected void drawPlainCubicBezier(ILineDataSet dataSet) {

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            int firstIndex = mXBounds.min + 1;

            Entry prevPrev;
            // When min is 0, prev and cur both start at entry 0, so the first curve's leading
            // tangent uses only the first two entries.
            Entry prev = dataSet.getEntryForIndex(Math.max(firstIndex - 2, 0));
            Entry cur = dataSet.getEntryForIndex(Math.max(firstIndex - 1, 0));
            Entry next = cur;
            int nextIndex = -1;

            if (cur == null) return;

            // let the spline start
            cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);

            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {

                prevPrev = prev;
                prev = cur;
                // Reuses the entry already fetched as next in the last iteration instead of
                // looking it up again.
                cur = nextIndex == j ? next : dataSet.getEntryForIndex(j);

                // At the final entry, next clamps to the entry itself, so the closing tangent uses
                // only the last two entries.
                nextIndex = j + 1 < dataSet.getEntryCount() ? j + 1 : j;
                next = dataSet.getEntryForIndex(nextIndex);

                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;

                cubicPath.cubicTo(prev.getX() + prevDx, (prevDy + prev.getY()) * phaseY, cur.getX() - curDx,
                        (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);
            }
        }

        // The fill copy is taken before cubicPath is converted to pixels below, because
        // drawCubicFill expects chart units.
        if (dataSet.isDrawFilledEnabled()) {

            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);

            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
        }

        mRenderPaint.setColor(dataSet.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        trans.pathValueToPixel(cubicPath);

        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Strokes and fills the curve one segment at a time, changing between the normal and power
     * styles at each marker entry. Unlike the unsegmented routine, the loop runs over every entry
     * of the data set, not just the visible range.
     */
    protected void drawSegmentedCubicBezier(ILineDataSet dataSet, List<Integer> onList, List<Integer> offList) {

        final List<LineSegment> markers = new ArrayList<>();

        final List<LinePoint> dataList = new ArrayList<>();
        // Entries from onList get type 0 and entries from offList get type 1. Both lists are
        // merged and sorted with LinePointComparator.
        for (Integer on : onList) {
            LinePoint linePoint = new LinePoint();
            linePoint.setIndex(on);
            linePoint.setType(0);
            dataList.add(linePoint);
        }

        for (Integer off : offList) {
            LinePoint linePoint = new LinePoint();
            linePoint.setIndex(off);
            linePoint.setType(1);
            dataList.add(linePoint);
        }

        // Merges both lists into one sequence ordered by LinePointComparator, so start and end
        // markers can be paired in that order.
        Collections.sort(dataList, new LinePointComparator());

        //手动加最后一个点
        if (dataList.size() > 0) {
            if (dataList.get(dataList.size() - 1).getType() == 0) {
                LinePoint linePoint = new LinePoint();
                linePoint.setIndex(dataSet.getEntryCount() - 1);
                linePoint.setType(1);

                dataList.add(linePoint);
            } else if (dataList.get(dataList.size() - 1).getType() == 1) {
                LinePoint linePoint = new LinePoint();
                linePoint.setIndex(dataSet.getEntryCount() - 1);
                linePoint.setType(0);

                dataList.add(linePoint);
            }
        }

        // 计算平滑曲线区域
        for (int i = 0, size = dataList.size(); size > 0 && i < size / 2; i++) {
            LineSegment lineSegmentIndex = new LineSegment();
            lineSegmentIndex.setStart(dataList.get(i * 2).getIndex()); // 线段的起点Index
            lineSegmentIndex.setEnd(dataList.get(i * 2 + 1).getIndex());// 线段的终点Index
            markers.add(lineSegmentIndex);
        }

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            int firstIndex = mXBounds.min + 1;

            // The curve state starts from the visible minimum, while the loop below starts at
            // entry 0. When min is 0, the first curve runs from entry 0 to itself.
            Entry prevPrev = dataSet.getEntryForIndex(Math.max(firstIndex - 2, 0));
            Entry prev = dataSet.getEntryForIndex(Math.max(firstIndex - 1, 0));

            Path fillPath = new Path();
            if (prev == null) return;

            int size = dataSet.getEntryCount();

            Entry next = prev;
            Entry fillStart = null;
            boolean isOffSegment = false;
            int nextIndex = -1;
            int markerCurrent = 0;

            // Each entry adds a curve from prev to cur to both paths. The paths are then flushed
            // as one piece whenever cur is a marker start, a marker end or the last entry.
            for (int j = 0; j < size; j++) {

                Entry cur = nextIndex == j ? next : dataSet.getEntryForIndex(j);

                // start a new segment at the current entry
                if (fillStart == null) {
                    fillPath.reset();
                    fillPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    fillStart = cur;
                }

                nextIndex = j + 1 < size ? j + 1 : j;
                next = dataSet.getEntryForIndex(nextIndex);

                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;

                fillPath.cubicTo(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY,
                        cur.getX() - curDx, (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);

                cubicPath.cubicTo(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY,
                        cur.getX() - curDx, (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);

                boolean endPath;

                // 是否是填充区域的开始点
                if (markerCurrent < markers.size() && j == markers.get(markerCurrent).getStart()) {

                    endPath = true;
                    isOffSegment = false;
                }

                // 是否是填充区域的结束点
                else if (markerCurrent < markers.size() && j == markers.get(markerCurrent).getEnd()) {

                    endPath = true;
                    isOffSegment = true;

                    // Moves on to the next segment only at an end marker, so each segment's start
                    // and end are matched once, in order.
                    markerCurrent++;

                } else if (j == size - 1) {

                    endPath = true;
                    isOffSegment = false;

                } else {

                    endPath = false;
                }

                if (endPath && fillStart != null) {

                    // Closes the fill down to chart y 0 and back to the piece's start, using y
                    // values without phaseY.
                    fillPath.lineTo(cur.getX(), cur.getY());
                    fillPath.lineTo(cur.getX(), 0);
                    fillPath.lineTo(fillStart.getX(), 0);
                    fillPath.lineTo(fillStart.getX(), fillStart.getY());

                    fillPath.close();

                    // Drawable fills are clipped to the chart's content area.
                    Rect clipBounds = new Rect();
                    clipBounds.left = (int) mViewPortHandler.contentLeft();
                    clipBounds.top = (int) mViewPortHandler.contentTop();
                    clipBounds.right = (int) mViewPortHandler.contentRight();
                    clipBounds.bottom = (int) mViewPortHandler.contentBottom();

                    if (isOffSegment) {
                        if (dataSet.isDrawFilledEnabled())
                            drawPowerSegmentFill(mBitmapCanvas, dataSet, fillPath, trans, clipBounds);
                        // The stroke helpers convert cubicPath to pixels in place; the reset below
                        // clears it before it is reused in chart units.
                        drawPowerSegment(dataSet, cubicPath, trans);
                    } else {
                        if (dataSet.isDrawFilledEnabled())
                            drawSegmentFill(mBitmapCanvas, dataSet, fillPath, trans, clipBounds);
                        drawSegment(dataSet, cubicPath, trans);
                    }

                    // Starts the next piece at this entry so neighboring pieces meet.
                    fillPath.reset();
                    cubicPath.reset();

                    fillPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);

                    fillStart = cur;
                }

                // Moves the window on; prevPrev and prev give the tangents for the next curve.
                prevPrev = prev;
                prev = cur;
            }
        }
    }

    /**
     * Strokes one segment in the data set color onto mBitmapCanvas, converting the path to pixels
     * in place.
     */
    protected void drawSegment(ILineDataSet dataSet, Path spline, Transformer trans) {

        // Sets the shared paint's color and style on every call, because a power segment drawn
        // just before may have changed them.
        mRenderPaint.setColor(dataSet.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        trans.pathValueToPixel(spline);

        mBitmapCanvas.drawPath(spline, mRenderPaint);

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Works like the default fill helper, but takes its drawable from
     * dataSet.getPowerFillDrawable().
     */
    protected void drawPowerSegmentFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, Rect clipBounds) {

        // Converts spline to pixels in place; when no power drawable is set, the normal fill color
        // and alpha are used.
        trans.pathValueToPixel(spline);

        Drawable drawable = dataSet.getPowerFillDrawable();

        if (drawable != null) {
            drawFilledPath(c, spline, drawable, clipBounds);
        } else {
            drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /**
     * Works like drawSegmentedCubicBezier, with two differences. A leading off marker is dropped,
     * and line pieces are drawn only between entries whose data is "1". The fill path still
     * follows every entry.
     */
    protected void drawSegmentedAircatCubicBezier(ILineDataSet dataSet, List<Integer> onList, List<Integer> offList) {

        final List<LineSegment> markers = new ArrayList<>();

        final List<LinePoint> dataList = new ArrayList<>();
        for (Integer on : onList) {
            LinePoint linePoint = new LinePoint();
            linePoint.setIndex(on);
            linePoint.setType(0);
            dataList.add(linePoint);
        }

        for (Integer off : offList) {
            LinePoint linePoint = new LinePoint();
            linePoint.setIndex(off);
            linePoint.setType(1);
            dataList.add(linePoint);
        }

        Collections.sort(dataList, new LinePointComparator());

        // 前面没有第一个点的特殊处理
        if (dataList.size() > 0 && dataList.get(0).getType() == 1) {
            // Removing it makes the pairing start with an on marker, so that segment ends are
            // power segments.
            dataList.remove(0);
        }

        //手动加最后一个点
        if (dataList.size() > 0) {
            if (dataList.get(dataList.size() - 1).getType() == 0) {
                LinePoint linePoint = new LinePoint();
                linePoint.setIndex(dataSet.getEntryCount() - 1);
                linePoint.setType(1);

                dataList.add(linePoint);
            } else if (dataList.get(dataList.size() - 1).getType() == 1) {
                LinePoint linePoint = new LinePoint();
                linePoint.setIndex(dataSet.getEntryCount() - 1);
                linePoint.setType(0);

                dataList.add(linePoint);
            }
        }

        // 计算平滑曲线区域
        for (int i = 0, size = dataList.size(); size > 0 && i < size / 2; i++) {
            LineSegment lineSegmentIndex = new LineSegment();
            lineSegmentIndex.setStart(dataList.get(i * 2).getIndex()); // 线段的起点Index
            lineSegmentIndex.setEnd(dataList.get(i * 2 + 1).getIndex());// 线段的终点Index
            markers.add(lineSegmentIndex);
        }

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            int firstIndex = mXBounds.min + 1;

            Entry prevPrev = dataSet.getEntryForIndex(Math.max(firstIndex - 2, 0));
            Entry prev = dataSet.getEntryForIndex(Math.max(firstIndex - 1, 0));

            Path fillPath = new Path();
            if (prev == null) return;

            int size = dataSet.getEntryCount();

            Entry next = prev;
            Entry fillStart = null;
            boolean isOffSegment = false;
            int nextIndex = -1;
            int markerCurrent = 0;

            for (int j = 0; j < size; j++) {

                Entry cur = nextIndex == j ? next : dataSet.getEntryForIndex(j);

                // start a new segment at the current entry
                if (fillStart == null) {
                    fillPath.reset();
                    fillPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    fillStart = cur;
                }

                nextIndex = j + 1 < size ? j + 1 : j;
                next = dataSet.getEntryForIndex(nextIndex);

                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;

                fillPath.cubicTo(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY,
                        cur.getX() - curDx, (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);

                // the line is only drawn between two active entries, a single active entry becomes a point
                if ("1".equals(prev.getData())) {

                    if ("1".equals(cur.getData())) {
                        cubicPath.cubicTo(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY,
                                cur.getX() - curDx, (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);
                    } else {

                        MPPointD pt = trans.getPixelForValues(prev.getX() + prevDx, (prev.getY() + prevDy) * phaseY);
                        mBitmapCanvas.drawPoint((float) pt.x, (float) pt.y, mRenderPaint);
                    }
                } else {
                    // An inactive prev moves the pen to cur without drawing, so no line joins
                    // inactive entries.
                    cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);
                }

                boolean endPath;

                // 是否是填充区域的开始点
                if (markerCurrent < markers.size() && j == markers.get(markerCurrent).getStart()) {

                    endPath = true;
                    isOffSegment = false;

                }

                // 是否是填充区域的结束点
                else if (markerCurrent < markers.size() && j == markers.get(markerCurrent).getEnd()) {

                    endPath = true;
                    isOffSegment = true;

                    markerCurrent++;

                } else {

                    // There is no branch for the last entry here; a trailing piece is flushed only
                    // when a marker falls on it.
                    endPath = false;
                }

                if (endPath && fillStart != null) {

                    fillPath.lineTo(cur.getX(), cur.getY());
                    fillPath.lineTo(cur.getX(), 0);
                    fillPath.lineTo(fillStart.getX(), 0);
                    fillPath.lineTo(fillStart.getX(), fillStart.getY());

                    fillPath.close();

                    Rect clipBounds = new Rect();
                    clipBounds.left = (int) this.mViewPortHandler.contentLeft();
                    clipBounds.top = (int) this.mViewPortHandler.contentTop();
                    clipBounds.right = (int) this.mViewPortHandler.contentRight();
                    clipBounds.bottom = (int) this.mViewPortHandler.contentBottom();

                    if (isOffSegment) {
                        if (dataSet.isDrawFilledEnabled())
                            drawPowerSegmentFill(mBitmapCanvas, dataSet, fillPath, trans, clipBounds);
                        drawPowerSegment(dataSet, cubicPath, trans);
                    } else {
                        if (dataSet.isDrawFilledEnabled())
                            drawSegmentFill(mBitmapCanvas, dataSet, fillPath, trans, clipBounds);
                        drawSegment(dataSet, cubicPath, trans);
                    }

                    fillPath.reset();
                    cubicPath.reset();

                    fillPath.moveTo(cur.getX(), cur.getY() * phaseY);
                    cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);

                    fillStart = cur;
                }

                prevPrev = prev;
                prev = cur;
            }
        }
    }

    /**
     * Strokes one segment in the color from dataSet.getPowerLineColor() onto mBitmapCanvas.
     */
    protected void drawPowerSegment(ILineDataSet dataSet, Path spline, Transformer trans) {

        // The shared paint is left in the power color after this call until a later routine sets
        // its own.
        mRenderPaint.setColor(dataSet.getPowerLineColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        trans.pathValueToPixel(spline);

        mBitmapCanvas.drawPath(spline, mRenderPaint);

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Draws each pair of consecutive active entries as its own curve with its own fill. Entry x
     * values are scaled by delta = 1 - mViewPortHandler.getOffsetX() / chart width. With 100 and
     * 1000, delta is 0.9 and x 10 becomes 9.
     */
    protected void drawAircatCubicBezier(ILineDataSet dataSet) {

        // The color is also set again by drawSegment, but the isolated points drawn below use the
        // color set here.
        mRenderPaint.setColor(dataSet.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            int firstIndex = mXBounds.min + 1;

            Entry prevPrev;
            Entry prev = dataSet.getEntryForIndex(Math.max(firstIndex - 2, 0));
            Entry cur = dataSet.getEntryForIndex(Math.max(firstIndex - 1, 0));
            Entry next = cur;
            int nextIndex = -1;

            float maxstart = mViewPortHandler.getOffsetX();
            float chartWidth = mViewPortHandler.getChartWidth();
            // The shift is a fraction of the chart width. It moves entry positions, but not the
            // control-point offsets prevDx and curDx.
            float delta = 1 - maxstart / chartWidth;

            if (cur == null) return;

            Path fillPath = new Path();

            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {

                prevPrev = prev;
                prev = cur;
                cur = nextIndex == j ? next : dataSet.getEntryForIndex(j);

                nextIndex = j + 1 < dataSet.getEntryCount() ? j + 1 : j;
                next = dataSet.getEntryForIndex(nextIndex);

                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;

                // Only pairs in which both entries are active get a curve. Each such pair is a
                // separate sub-path with its own fill, drawn and reset right away.
                if ("1".equals(prev.getData())) {

                    if ("1".equals(cur.getData())) {
                        cubicPath.moveTo(prev.getX() * delta, prev.getY() * phaseY);
                        cubicPath.cubicTo(prev.getX() * delta + prevDx, (prev.getY() + prevDy) * phaseY,
                                cur.getX() * delta - curDx, (cur.getY() - curDy) * phaseY, cur.getX() * delta, cur.getY() * phaseY);

                        fillPath.moveTo(prev.getX() * delta, prev.getY() * phaseY);
                        fillPath.cubicTo(prev.getX() * delta + prevDx, (prev.getY() + prevDy) * phaseY,
                                cur.getX() * delta - curDx, (cur.getY() - curDy) * phaseY, cur.getX() * delta, cur.getY() * phaseY);

                        // The fill closes down to chart y -10 rather than to the fill formatter's
                        // line.
                        fillPath.lineTo(cur.getX() * delta, -10);
                        fillPath.lineTo(prev.getX() * delta, -10);
                        fillPath.close();

                        Rect clipBounds = new Rect();
                        clipBounds.left = (int) mViewPortHandler.contentLeft();
                        clipBounds.top = (int) mViewPortHandler.contentTop();
                        clipBounds.right = (int) mViewPortHandler.contentRight();
                        clipBounds.bottom = (int) mViewPortHandler.contentBottom();

                        // The fill is drawn before the stroke so the line lies on top; both
                        // helpers convert their path to pixels, and the reset just below clears
                        // them.
                        drawSegmentFill(mBitmapCanvas, dataSet, fillPath, trans, clipBounds);

                        drawSegment(dataSet, cubicPath, trans);

                        cubicPath.reset();
                        fillPath.reset();
                    } else if (!"1".equals(prevPrev.getData())) {

                        // an isolated active entry is drawn as a point
                        MPPointD pt = trans.getPixelForValues(prev.getX(), prev.getY());
                        // The point moves left by prev.x / range times getOffsetX(). For example,
                        // prev.x 5 with range 10 and getOffsetX() 100 gives 50 px.
                        float pointNumRatio = prev.getX() / mXBounds.range;
                        float pointDelta = pointNumRatio * maxstart;
                        mBitmapCanvas.drawPoint((float) pt.x - pointDelta, (float) pt.y, mRenderPaint);
                    }
                }
            }
        }

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Draws the same spline as drawPlainCubicBezier across the visible range, in the data set
     * color, but draws no fill. It gives the segmented routines a base line to draw over.
     */
    protected void drawBaseCubicBezier(ILineDataSet dataSet) {

        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        if (mXBounds.range >= 1) {

            int firstIndex = mXBounds.min + 1;

            Entry prevPrev;
            Entry prev = dataSet.getEntryForIndex(Math.max(firstIndex - 2, 0));
            Entry cur = dataSet.getEntryForIndex(Math.max(firstIndex - 1, 0));
            Entry next = cur;

            if (cur == null) return;

            // let the spline start
            cubicPath.moveTo(cur.getX(), cur.getY() * phaseY);

            int size = dataSet.getEntryCount();

            int nextIndex = -1;

            for (int j = mXBounds.min + 1; j <= mXBounds.range + mXBounds.min; j++) {

                prevPrev = prev;
                prev = cur;
                cur = nextIndex == j ? next : dataSet.getEntryForIndex(j);

                nextIndex = j + 1 < size ? j + 1 : j;
                next = dataSet.getEntryForIndex(nextIndex);

                float prevDx = (cur.getX() - prevPrev.getX()) * intensity;
                float prevDy = (cur.getY() - prevPrev.getY()) * intensity;
                float curDx = (next.getX() - prev.getX()) * intensity;
                float curDy = (next.getY() - prev.getY()) * intensity;

                cubicPath.cubicTo(prev.getX() + prevDx, (prevDy + prev.getY()) * phaseY,
                        cur.getX() - curDx, (cur.getY() - curDy) * phaseY, cur.getX(), cur.getY() * phaseY);
            }
        }

        // Copies the chart-unit curve into cubicFillPath before the conversion below; no fill is
        // drawn from it in this method.
        if (dataSet.isDrawFilledEnabled()) {

            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
        }

        mRenderPaint.setColor(dataSet.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        // Converts the curve to pixels in place just before stroking it on the off-screen bitmap.
        trans.pathValueToPixel(cubicPath);

        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);

        mRenderPaint.setPathEffect(null);
    }
}
