/*
 * Orders history points by ascending time, turning each point's label into milliseconds with
 * DateUtils.toMillis. Arguments that are not HistoryPoint instances throw ClassCastException at
 * the casts.
 */
package com.quarinor.aircleaner.models.history.util;

import com.quarinor.aircleaner.models.history.chart.HistoryPoint;
import com.quarinor.library.util.DateUtils;

import java.util.Comparator;

/**
 * 比较两条历史记录时间的大小
 */

public class HistoryRecordComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        HistoryPoint v1 = (HistoryPoint) o1;
        HistoryPoint v2 = (HistoryPoint) o2;
        long time1 = DateUtils.toMillis(v1.getLabel());
        long time2 = DateUtils.toMillis(v2.getLabel());

        // Equal times return 0, so ties are reported as equal.
        if (time1 > time2) {
            return 1;
        }
        if (time1 == time2) {
            return 0;
        }
        return -1;
    }
}
