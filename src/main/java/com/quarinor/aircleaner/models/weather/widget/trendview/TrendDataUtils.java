/*
 * Static helpers that scan a list of integers once to give its largest value, its spread or its
 * truncated mean. Each returns 0 for an empty list, except getMaxMin, which returns an array of
 * two nulls. The min/max scans also print both values to standard output.
 */
package com.quarinor.aircleaner.models.weather.widget.trendview;

import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 天气工具类
 */
public class TrendDataUtils {
	public static DecimalFormat decimalFormat;
	public static DecimalFormat integerFormat;
	private static Toast toast;

	/**
	 * Example: [5, 9, 2] gives a max of 9 and a min of 2, so the result is 7. A null list, or a
	 * null element, throws on access or unboxing.
	 */
	public static Integer getRange(List<Integer> valueList) {
		if (valueList.size() == 0) {
			return 0;
		}
		int maxTemperature = valueList.get(0);
		int minTemperature = valueList.get(0);
		for (int i = 1; i < valueList.size(); i++) {
			if (maxTemperature < valueList.get(i)) {
				maxTemperature = valueList.get(i);
			}
			if (minTemperature > valueList.get(i)) {
				minTemperature = valueList.get(i);
			}
		}
		System.out.println("最大值" + maxTemperature + "最小值" + minTemperature);
		return maxTemperature - minTemperature;
	}

	/**
	 * The sum is kept in an int and then divided with integer division, so [3, 4, 6] gives 13 / 3
	 * = 4.
	 */
	public static int getAverage(List<Integer> valueList) {
		if (valueList.size() == 0) {
			return 0;
		}
		int average = 0;
		for (int i = 0; i < valueList.size(); i++) {
			average += valueList.get(i);
		}

		return average / valueList.size();
	}


	public static Integer getMax(List<Integer> valueList) {
		if (valueList.size() == 0) {
			return 0;
		}
		int maxTemperature = valueList.get(0);
		int minTemperature = valueList.get(0);
		for (int i = 1; i < valueList.size(); i++) {
			if (maxTemperature < valueList.get(i)) {
				maxTemperature = valueList.get(i);
			}
			if (minTemperature > valueList.get(i)) {
				minTemperature = valueList.get(i);
			}
		}
		System.out.println("最大值" + maxTemperature + "最小值" + minTemperature);
		return maxTemperature;
	}

	/**
	 * Index 0 holds the maximum and index 1 the minimum. For an empty list both stay null, so
	 * unboxing them later throws.
	 */
	public static Integer[] getMaxMin(List<Integer> valueList) {
		Integer[] maxmin = new Integer[2];
		if (valueList.size() == 0) {
			return maxmin;
		}
		int maxTemperature = valueList.get(0);
		int minTemperature = valueList.get(0);
		for (int i = 1; i < valueList.size(); i++) {
			if (maxTemperature < valueList.get(i)) {
				maxTemperature = valueList.get(i);
			}
			if (minTemperature > valueList.get(i)) {
				minTemperature = valueList.get(i);
			}
		}
		System.out.println("最大值" + maxTemperature + "最小值" + minTemperature);
		maxmin[0] = maxTemperature;
		maxmin[1] = minTemperature;

		return maxmin;
	}
}
