/*
 * Mutable holder with public fields and no logic; the reader fills the fields directly.
 */
package com.quarinor.envmonitor.historicaldata.model;

/**
 * How one history chart is drawn, read from the chart resource arrays by HistoryActivity.
 */
public class ChartConfig {
    public int lineColor;
    public int fillColor;
    public String title;
    public int drawableRes;
}
