/*
 * Builds a CustomLineChart under Robolectric and feeds it a cubic line data set whose entries
 * carry power-off and power-on marks in their data field. It then inspects what the shadow canvas
 * recorded. The first test draws the whole chart and checks which value and axis texts appear and
 * where. It then sends touch events to see when the chart asks its parent to stop intercepting.
 * The second test uses an anonymous LineChartRenderer subclass to count strokes in the power line
 * colour on the renderer's off-screen canvas. Both tests lay the view out at 400×300 first,
 * because the transformer and viewport have no size before layout.
 */
package com.quarinor.aircleaner.models.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The history chart view with the app's renderer and formatters, drawn and dragged. */
@RunWith(RobolectricTestRunner.class)
public class CustomLineChartTest {

    @Test
    public void drawsExtremeLabelsAndAxisTimesAndKeepsHorizontalDrags() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous parent write into it. OR-ing keeps it true once
        // any disallow(true) arrives, so a later false call cannot hide the request.
        final boolean[] disallowed = {false};
        // The chart's disallow requests reach this override only because the chart is added as a
        // child of this parent.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] |= disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        CustomLineChart chart = new CustomLineChart(context);
        parent.addView(chart);

        // power off at x 2 and back on at x 4, as the history chart data marks them
        float[] ys = {10, 30, 80, 20, 50, 40, 15};
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) {
            // The fourth Entry argument is the data object. Only indexes 2 and 4 get a mark and
            // all others get null, so exactly one span, x 2 to 4, lies between them.
            entries.add(new Entry(i, ys[i], null, i == 2 ? "关机" : i == 4 ? "开机" : null));
        }
        LineDataSet set = new LineDataSet(entries, "indoor");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setDrawFilled(true);
        // Drawing extreme values makes the renderer label the max and min. setDrawValues(false)
        // above keeps every other point unlabelled.
        set.setDrawExtremeValues(true);
        set.setFillDrawable(new ColorDrawable(Color.GREEN));
        set.setPowerFillDrawable(new ColorDrawable(Color.GRAY));
        LineData data = new LineData(new ArrayList<ILineDataSet>(Collections.singletonList(set)));
        // The assertions below expect this formatter's output in the form "80.0" and "10.0".
        data.setValueFormatter(new ZeroAwareValueFormatter(context, null));
        chart.setData(data);
        List<String> times = Arrays.asList("00:00", "00:10", "00:20", "00:30", "00:40", "00:50", "01:00");
        // The formatter maps each x index to the time string at that position, so x 0 gives
        // "00:00" and x 6 gives "01:00".
        chart.getXAxis().setValueFormatter(new WrappingAxisFormatter(context, times));

        // The parent is measured and laid out rather than the chart alone, so the chart gets its
        // size and stays attached to the parent that records touch requests.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);

        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        ShadowCanvas.TextHistoryEvent maxLabel = null;
        // Collects every drawn text in order and keeps the event for the max value, so its
        // position can be compared with the max point.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            texts.add(event.text);
            if ("80.0".equals(event.text)) {
                maxLabel = event;
            }
        }
        // the renderer labels the max and min values (and nothing else), above their points
        assertTrue(texts.toString(), texts.contains("10.0"));
        assertTrue(texts.toString(), maxLabel != null);
        // 30 at x 1 is neither the max nor the min, so its absence shows that ordinary value
        // labels stay off.
        assertFalse(texts.toString(), texts.contains("30.0"));
        // The left-axis transformer turns (2, 80) into pixels. The label must be centred on that x
        // within half a pixel and have a smaller y, since screen y grows downward.
        MPPointD maxPoint = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(2, 80);
        assertEquals(maxPoint.x, maxLabel.x, 0.5);
        assertTrue(maxLabel.y < maxPoint.y);
        // the x axis shows the time labels
        assertTrue(texts.toString(), texts.contains("00:00") && texts.contains("01:00"));

        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
        // This move is 4 px across and 70 px down from the down point, a vertical drag, so the
        // chart must not claim the gesture yet.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 104, 220, 0));
        assertFalse(disallowed[0]);
        // This step is 66 px across and 5 px down from the previous move, though 70 across and 75
        // down from the down point. The test requires the chart to claim the drag here.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 170, 225, 0));
        assertTrue(disallowed[0]);
    }

    @Test
    public void strokesThePowerOffSegmentInItsColourWithFillOff() {
        // There is no parent here; only the renderer's output is inspected, so the chart is
        // measured and laid out on its own.
        CustomLineChart chart = new CustomLineChart(RuntimeEnvironment.getApplication());
        // power off at x 2 and back on at x 4; no fill, as the air chart's outdoor line
        float[] ys = {10, 30, 80, 20, 50, 40, 15};
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) {
            entries.add(new Entry(i, ys[i], null, i == 2 ? "关机" : i == 4 ? "开机" : null));
        }
        LineDataSet set = new LineDataSet(entries, "outdoor");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawFilled(false);
        set.setPowerLineColor(Color.RED);
        chart.setData(new LineData(new ArrayList<ILineDataSet>(Collections.singletonList(set))));
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);

        final int[] offStrokes = {0};
        // The animator is built from null and the renderer shares the chart's viewport handler.
        // drawData is overridden to look at mBitmapCanvas, where the renderer draws lines before
        // they reach the target canvas.
        LineChartRenderer renderer = new LineChartRenderer(chart, new ChartAnimator(null), chart.getViewPortHandler()) {
            @Override
            public void drawData(Canvas canvas) {
                super.drawData(canvas);
                ShadowCanvas offScreen = shadowOf(mBitmapCanvas);
                for (int i = 0; i < offScreen.getPathPaintHistoryCount(); i++) {
                    // Red is set only as the power line colour, so each red path paint is a stroke
                    // of the power span.
                    if (offScreen.getDrawnPathPaint(i).getColor() == Color.RED) {
                        offStrokes[0]++;
                    }
                }
            }
        };
        // drawData is called directly, skipping the chart's own draw, so only the data lines are
        // rendered and counted.
        renderer.drawData(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // the segment from power off to power on is stroked over the base curve in its own colour
        assertEquals(1, offStrokes[0]);
    }
}
