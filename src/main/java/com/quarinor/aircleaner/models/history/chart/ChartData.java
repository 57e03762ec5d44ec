/*
 * Base for the history chart models. Each constructor stores the axis label lists and then calls
 * the subclass hooks fillEntries, computeMaxY and computeMinY in that order, so the object is
 * complete once it is built. The two create factories pick the subclass from graphType, and the
 * accessors return the stored lists as they are. Because the hooks run inside the base
 * constructor, they can rely only on base fields, which are initialized before the constructor
 * body runs.
 */
package com.quarinor.aircleaner.models.history.chart;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {
    /**
     * Filled once by the subclass fillEntries during construction and returned by getXLabels.
     */
    protected List<Entry> entries = new ArrayList<>();
    protected float maxY;
    protected float minY;
    protected List<String> xLabels;
    protected List<String> yLabels;
    /**
     * Package-private copies of the caller's extra lists. They must be filled before fillEntries
     * runs, because that hook reads them to choose each entry's x position and data.
     */
    List<String> extraLabels = new ArrayList<>();
    List<Float> extraValues = new ArrayList<>();

    public ChartData(List<String> list, List<String> xLabels,
                     List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints) {
        this.xLabels = xLabels;
        // With this constructor the y labels start as a copy of the x labels, so xLabels must not
        // be null. The extra lists stay empty, so every entry uses its list index as x.
        this.yLabels = new ArrayList<>(xLabels);
        fillEntries(list, powerOffPoints, powerOnPoints);
        computeMaxY(list);
        computeMinY(list);
    }

    public ChartData(List<String> list, List<String> xLabels, List<String> yLabels,
                     List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints,
                     List<String> extralLabels, List<Float> extraValues) {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        // Copied before fillEntries runs so the hook can see them. Passing a null list here throws
        // NullPointerException from addAll.
        this.extraLabels.addAll(extralLabels);
        this.extraValues.addAll(extraValues);
        fillEntries(list, powerOffPoints, powerOnPoints);
        computeMaxY(list);
        computeMinY(list);
    }

    public static ChartData create(int graphType, List<String> list, List<String> xLabels,
                                   List<HistoryPoint> powerOffPoints,
                                   List<HistoryPoint> powerOnPoints) {
        // graphType 0, 1 and 2 map to the tenth, fine and threshold variants. Any other value,
        // including a negative one, falls through to WholeChartData.
        if (graphType == 0) {
            return new TenthChartData(list, xLabels, powerOffPoints, powerOnPoints);
        } else if (graphType == 1) {
            return new FineChartData(list, xLabels, powerOffPoints, powerOnPoints);
        } else if (graphType == 2) {
            return new ThresholdChartData(list, xLabels, powerOffPoints, powerOnPoints);
        } else {
            return new WholeChartData(list, xLabels, powerOffPoints, powerOnPoints);
        }
    }

    public static ChartData create(int graphType, List<String> list, List<String> xLabels,
                                   List<String> yLabels,
                                   List<HistoryPoint> powerOffPoints,
                                   List<HistoryPoint> powerOnPoints,
                                   List<String> extraLabels,
                                   List<Float> extraValues) {
        if (graphType == 0) {
            return new TenthChartData(list, xLabels, yLabels,
                    powerOffPoints, powerOnPoints, extraLabels, extraValues);
        } else if (graphType == 1) {
            return new FineChartData(list, xLabels, yLabels,
                    powerOffPoints, powerOnPoints, extraLabels, extraValues);
        } else if (graphType == 2) {
            return new ThresholdChartData(list, xLabels, yLabels,
                    powerOffPoints, powerOnPoints, extraLabels, extraValues);
        } else {
            return new WholeChartData(list, xLabels, yLabels,
                    powerOffPoints, powerOnPoints, extraLabels, extraValues);
        }
    }

    public float getMinY() {
        return this.minY;
    }

    public abstract void computeMinY(List<String> list);

    protected abstract void fillEntries(List<String> list,
                                        List<HistoryPoint> powerOffPoints,
                                        List<HistoryPoint> powerOnPoints);

    public float getMaxY() {
        return this.maxY;
    }

    public abstract void computeMaxY(List<String> list);

    /**
     * Returns the x-axis label list, while getXLabels below returns the chart entries; both hand
     * back the stored references.
     */
    public List<String> getEntries() {
        return this.xLabels;
    }

    public List<Entry> getXLabels() {
        return this.entries;
    }

    public List<String> getYLabels() {
        return this.yLabels;
    }
}
