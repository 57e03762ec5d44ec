/*
 * Plain public fields for a history summary: a unit plus integer maximum, minimum, average, total
 * and count.
 */
package com.quarinor.aircleaner.models.history.chart;

public class HistorySummary {
    public String unit;
    public int maximum;
    public int minimum;
    public int average;
    public int total;
    public int count;
}
