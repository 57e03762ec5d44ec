/*
 * Orders device environment history values by ascending time. Each value's time string is parsed
 * into milliseconds with the fixed pattern in timeFormat, and the two results are compared.
 * compare casts both arguments and hands them to compareTime, which can also be called directly
 * with typed values.
 */
package com.quarinor.aircleaner.models.history.util;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.library.util.DateUtils;

import java.util.Comparator;

/**
 * 比较两条设备历史环境数据点时间大小
 */

public class EnvTimeComparator implements Comparator {
    private String timeFormat = "yyyy-MM-dd HH:mm:ss";

    @Override
    public int compare(Object o1, Object o2) {
        return compareTime((EnvCatDeviceHistoryValue) o1, (EnvCatDeviceHistoryValue) o2);
    }

    public int compareTime(EnvCatDeviceHistoryValue o1, EnvCatDeviceHistoryValue o2) {
        // Both strings are parsed again on every comparison; no parsed time is kept between calls.
        long time1 = DateUtils.parseMillis(o1.getTime(), timeFormat);
        long time2 = DateUtils.parseMillis(o2.getTime(), timeFormat);
        if (time1 < time2) {
            return -1;
        } else if (time1 > time2) {
            return 1;
        }
        return 0;
    }
}
