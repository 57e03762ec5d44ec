/*
 * Gives the envmonitor trend chart its scaling values. Each method passes the list unchanged to
 * one aircleaner TrendDataUtils helper and returns that helper's result, so the helper, not the
 * method's name, decides the value. findMin calls getRange, findMax calls getMax, findRange calls
 * getAverage and findAverage calls getMaxMin. No state is kept.
 */
package com.quarinor.envmonitor.util;

import java.util.List;

/**
 * Values the weather trend chart is scaled with. The names follow the envmonitor callers; each one
 * gives what the chart parameter it feeds needs, computed by the aircleaner TrendDataUtils (the
 * aircleaner city page feeds the same chart parameters with getRange, getMax, getAverage and
 * getMaxMin in the same places).
 */
public class TrendDataUtils {

    /** The temperature span (max minus min) the chart's degrees-per-pixel scale uses. */
    public static Integer findMin(List<Integer> values) {
        // Nothing is copied, sorted or null-checked here before the helper gets the list.
        return com.quarinor.aircleaner.models.weather.widget.trendview.TrendDataUtils.getRange(values);
    }

    /** The highest value. */
    public static Integer findMax(List<Integer> values) {
        return com.quarinor.aircleaner.models.weather.widget.trendview.TrendDataUtils.getMax(values);
    }

    /** The mean value (integer division). */
    public static int findRange(List<Integer> values) {
        return com.quarinor.aircleaner.models.weather.widget.trendview.TrendDataUtils.getAverage(values);
    }

    /** {max, min} of the list: element [1] is the row's baseline in the chart. */
    public static Integer[] findAverage(List<Integer> values) {
        return com.quarinor.aircleaner.models.weather.widget.trendview.TrendDataUtils.getMaxMin(values);
    }
}
