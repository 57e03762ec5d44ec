/*
 * Provides the popup that MPAndroidChart draws over a highlighted point on a single-series chart.
 * refreshContent turns the entry into a time label with AM or PM added, a value, and a coloured
 * rating text for the chosen measurement mode, or a no-data message when the value is 0. The label
 * list must be supplied through setXAxisLabelValues before the first non-candle highlight. The
 * private band helpers map a value to a string resource and a background drawable for that mode.
 * getOffset puts the popup centred above the point.
 */
package com.quarinor.envmonitor.historicaldata.views;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quarinor.envmonitor.R;

import java.util.List;

public class MyMarkerView extends MarkerView {

    /**
     * Chooses which band helpers refreshContent uses. Any other value updates only the time label
     * and the raw value.
     */
    public static final int MODE_PM25 = 100;
    public static final int MODE_CHCO = 101;
    public static final int MODE_TEMP = 102;
    public static final int MODE_HUMIDITY = 103;

    private int mode;
    private TextView contentView;
    private final TextView xLabelView;
    private final TextView descView;
    /**
     * Indexed by the truncated x value, so entry x values must be positions in this list.
     */
    private List<String> xAxisLabels;
    private final LinearLayout dataLayout;
    private final TextView noDataView;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView(Context context, int layoutResource, int mode) {
        super(context, layoutResource);
        this.mode = mode;
        contentView = (TextView) findViewById(R.id.tvContent);
        xLabelView = (TextView) findViewById(R.id.tv_xLabel);
        descView = (TextView) findViewById(R.id.tv_desc);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries show their high rounded to a whole number and skip the label and band
        // logic.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            if (xAxisLabels == null)
                throw new RuntimeException("don't forget to call setXAxisLabelValues() ");

            // The x value is truncated to an index, for example 3.7 gives label 3. An index
            // outside the list throws IndexOutOfBoundsException.
            String xLabelValue = xAxisLabels.get((int) e.getX());
            Integer integer;
            try {
                // The first two characters are read as the hour, so labels need at least two
                // characters. Only NumberFormatException is caught, and it turns into hour 0.
                integer = Integer.valueOf(xLabelValue.substring(0, 2));

            } catch (NumberFormatException e1) {
                integer = 0;
            }
            Log.i("MyMarkerView", "refreshContent: integer=" + integer + "timeStr=" + xLabelValue);
            // For hour 0, or a label whose start is not numeric, the label is replaced by "00:00
            // AM". Hours 1 to 11 get AM, for example "08:30 AM". Hour 12 and above get PM, for
            // example "12:00 PM" or "13:00 PM".
            if (integer == 0) {

                xLabelView.setText("00:00 AM");
            } else {
                if (integer > 0 && integer < 12) {
                    xLabelView.setText(xLabelValue + " AM");
                } else {
                    xLabelView.setText(xLabelValue + " PM");
                }
            }
            // This default text is the plain float, such as "23.5". Only PM2.5 mode replaces it
            // below.
            contentView.setText(String.valueOf(e.getY()));
            float index = e.getY();
            switch (mode) {
            case MODE_PM25:
                // In every mode a value of exactly 0 counts as missing, so the data layout is
                // hidden.
                if (index == 0) {
                    noDataView.setVisibility(VISIBLE);
                    dataLayout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    dataLayout.setVisibility(VISIBLE);
                    // The value is reformatted with no decimals, so 87.6 shows as about 88 rather
                    // than "87.6".
                    contentView.setText("" + Utils.formatNumber(e.getY(), 0, true));
                    descView.setText(pm25Text(index));
                    descView.setBackgroundResource(pm25Background(index));
                }
                break;
            case MODE_CHCO:
                if (index == 0) {
                    noDataView.setVisibility(VISIBLE);
                    dataLayout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    dataLayout.setVisibility(VISIBLE);
                    descView.setText(chcoText(index));
                    descView.setBackgroundResource(chcoBackground(index));
                }
                break;
            case MODE_TEMP:
                if (index == 0) {
                    noDataView.setVisibility(VISIBLE);
                    dataLayout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    dataLayout.setVisibility(VISIBLE);
                    descView.setText(tempText(index));
                    descView.setBackgroundResource(tempBackground(index));
                }
                break;
            case MODE_HUMIDITY:
                if (index == 0) {
                    noDataView.setVisibility(VISIBLE);
                    dataLayout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    dataLayout.setVisibility(VISIBLE);
                    descView.setText(humidityText(index));
                    descView.setBackgroundResource(humidityBackground(index));
                }
                break;
            default:
                break;
            }
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Below 75 gives green, 75 up to 150 yellow, and 150 or more red. Negative values fall to the
     * final branch and also give green.
     */
    private int pm25Background(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_green;
        if (index >= 0 && index < 75) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 75 && index < 150) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 150) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_green;
        }
        return drawableId;
    }

    /**
     * Uses the same bands as pm25Background, for example 80 gives level 2 text.
     */
    private int pm25Text(float index) {
        int index2 = R.string.device_pm25_level_1;
        if (index >= 0 && index < 75) {
            index2 = R.string.device_pm25_level_1;
        } else if (index >= 75 && index < 150) {
            index2 = R.string.device_pm25_level_2;
        } else if (index >= 150) {
            index2 = R.string.device_pm25_level_3;
        } else {
            index2 = R.string.device_pm25_level_1;
        }
        return index2;
    }

    /**
     * The float is widened to double before comparing, so a reading of 0.1f (about 0.10000000149)
     * already counts as 0.1 or more and gets yellow. Values below 0.1, negatives included, get
     * green.
     */
    private int chcoBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_green;
        if (index >= 0.1 && index < 0.3) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 0.3) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_green;
        }
        return drawableId;
    }

    /**
     * Uses the same cut points as chcoBackground: below 0.1 gives level 1, up to 0.3 level 2, and
     * 0.3 or more level 3.
     */
    private int chcoText(float index) {
        int index2 = R.string.device_chco_level_1;
        if (index >= 0.1 && index < 0.3) {
            index2 = R.string.device_chco_level_2;
        } else if (index >= 0.3) {
            index2 = R.string.device_chco_level_3;
        } else {
            index2 = R.string.device_chco_level_1;
        }
        return index2;
    }

    /**
     * Below 14 gives blue, 14 up to 25 green, 25 up to 31 yellow, and 31 or more red. Only NaN
     * fails every test and reaches the final branch.
     */
    private int tempBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_blue;
        if (index < 14) {
            drawableId = R.drawable.bg_airmap_indicator_blue;
        } else if (index >= 14 && index < 25) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 25 && index < 31) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 31) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_blue;
        }
        return drawableId;
    }

    /**
     * Uses the same bands as tempBackground, level 1 to 4. A NaN value falls to the final branch
     * and gets level 2 text.
     */
    private int tempText(float index) {
        int index2 = R.string.device_temp_level_2;
        if (index < 14) {
            index2 = R.string.device_temp_level_1;
        } else if (index >= 14 && index < 25) {
            index2 = R.string.device_temp_level_2;
        } else if (index >= 25 && index < 31) {
            index2 = R.string.device_temp_level_3;
        } else if (index >= 31) {
            index2 = R.string.device_temp_level_4;
        } else {
            index2 = R.string.device_temp_level_2;
        }
        return index2;
    }

    /**
     * Below 40 gives yellow, 40 up to 70 green, and 70 up to 100 red. Values of 100 or more, and
     * negatives, reach the final branch and get yellow.
     */
    private int humidityBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_yellow;
        if (index >= 0 && index < 40) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 40 && index < 70) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 70 && index < 100) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        }
        return drawableId;
    }

    /**
     * Level 1 covers 0 up to 40, level 2 covers 40 up to 70, and level 3 covers 70 up to 100.
     * Values of 100 or more, and negatives, get level 2, so 100 shows level 2 text on a yellow
     * background.
     */
    private int humidityText(float index) {
        int index2 = R.string.device_humidity_level_2;
        if (index >= 0 && index < 40) {
            index2 = R.string.device_humidity_level_1;
        } else if (index >= 40 && index < 70) {
            index2 = R.string.device_humidity_level_2;
        } else if (index >= 70 && index < 100) {
            index2 = R.string.device_humidity_level_3;
        } else {
            index2 = R.string.device_humidity_level_2;
        }
        return index2;
    }

    /**
     * Shifts the popup left by half its width and up by its full height, so its bottom centre sits
     * on the point. Integer division applies, so a width of 101 gives -50.
     */
    @Override
    public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * The list is stored by reference, so later changes to it show up in later highlights.
     */
    public void setXAxisLabelValues(List<String> xAxisValues) {
        xAxisLabels = xAxisValues;
    }
}
