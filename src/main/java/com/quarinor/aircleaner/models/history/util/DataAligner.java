/*
 * Resamples a target chart series onto the x positions of a source series' readings, so the two
 * series end with one point per source x. The source's y labels are then copied into the target.
 * Target points are spread in equal runs of sourceSize / targetSize source positions. Each run is
 * linearly interpolated from one target value toward the next. Any leftover positions take the
 * last target value. alignSeries changes the target's lists in place, and isBetween is a separate
 * range test on longs.
 */
package com.quarinor.aircleaner.models.history.util;

import com.github.mikephil.charting.data.Entry;
import com.quarinor.aircleaner.models.history.chart.ChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * 对历史数据进行对齐
 */

public class DataAligner {
    private static final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};


    /**
     * @param source 用于参考创建线性区间，使数据完全对齐
     * @param target 需要对齐的目标数据
     */
    public static void alignSeries(ChartData[] source, ChartData[] target) {
        if (source != null && target != null) {
            // Only the first series of each array is read and rewritten; an empty array would
            // throw here. The target is aligned to the source's readings alone: the power off/on
            // entries (whose data is their label) are left out.
            List<Entry> listSource = new ArrayList<>();
            for (Entry entry : source[0].getXLabels()) {
                if (entry.getData() == null) {
                    listSource.add(entry);
                }
            }
            int sourceSize = listSource.size();
            int targetSize = target[0].getXLabels().size();

            // Only a source with more readings than the target triggers any change; an empty
            // target, or one at least as long as the source, is left untouched.
            if (sourceSize > targetSize && targetSize > 0) {
                // 整数除法，余下的点在最后补齐
                float sliceCount = sourceSize / targetSize;

                List<Entry> listTarget = target[0].getXLabels();

                List<Entry> alignedTargetList = new ArrayList<>();

                for (int m = 0; m < targetSize; m++) {
                    // A single target point skips the loop, so every source position is later
                    // filled with that one value.
                    if (targetSize <= 1) {
                        break; //　当只有一条数据时，不需要计算，保持对齐
                    }

                    float y1 = listTarget.get(m).getY();
                    int m2 = m + 1;
                    if (m + 1 >= targetSize) {
                        m2 = m; //防止超出数组大小
                    }

                    float y2 = listTarget.get(m2).getY();

                    // Example with 10 source readings and 3 target points: sliceCount is 3, so m =
                    // 0 fills source positions 0 to 2 and m = 1 fills positions 3 to 5, each
                    // interpolated toward the next target value. Position 9 is then filled by the
                    // padding step.
                    int sliceNum = (int) (sliceCount * m);
                    int sliceNum2 = (int) (sliceCount * (m + 1));
                    float x1 = listSource.get(sliceNum).getX();
                    float x2 = listSource.get(Math.min(sliceNum2, sourceSize - 1)).getX();
                    // Equal neighbour values give a flat run, and the last target point always
                    // lands here because it is paired with itself.
                    if (y1 == y2) {
                        for (int n = 0; n < sliceCount; n++) {
                            Entry entry = new Entry();
                            entry.setX(listSource.get(sliceNum + n).getX());
                            entry.setY(y1);
                            alignedTargetList.add(entry);
                        }
                    } else {
                        for (int n = 0; n < sliceCount; n++) {
                            float x = listSource.get(sliceNum + n).getX();
                            Entry entry = new Entry();
                            entry.setX(listSource.get(sliceNum + n).getX());
                            // A zero-width span would divide by zero, so the run keeps y1 instead.
                            if (x2 != x1) {
                                float y = (y2 - y1) * (x - x1) / (x2 - x1) + y1;
                                entry.setY(y);
                            } else {
                                entry.setY(y1);
                            }
                            alignedTargetList.add(entry);
                        }
                    }
                }


                if (alignedTargetList.size() < sourceSize) { //　数据不全时，用目标数据最后一个值补齐
                    int remain = sourceSize - alignedTargetList.size();
                    int gap = alignedTargetList.size();
                    for (int r = 0; r < remain; r++) {
                        Entry entry = new Entry();
                        entry.setX(listSource.get(gap + r).getX());
                        entry.setY(listTarget.get(targetSize - 1).getY());
                        alignedTargetList.add(entry);
                    }
                }

                // The target's own list object is cleared and refilled, so code holding that same
                // list sees the aligned points.
                listTarget.clear();
                listTarget.addAll(alignedTargetList);

                List<String> listSourceYLabels = source[0].getYLabels();
                List<String> listTargetYLabels = target[0].getYLabels();
                listTargetYLabels.clear();
                listTargetYLabels.addAll(listSourceYLabels);
            }
        }
    }

    /**
     * True only when end lies strictly between target and start, in either order; any equality
     * gives false.
     */
    public static boolean isBetween(long target, long start, long end) {
        return (end > target && end < start) || (end < target && end > start);
    }

}
