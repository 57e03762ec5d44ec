/*
 * Orders chart entries by ascending x value and returns -1, 0 or 1.
 */
package com.quarinor.aircleaner.models.history.util;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

/**
 * 比较两个Entry数据的大小
 */

public class EntryValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Objects that are not Entry instances throw ClassCastException here.
        Entry entry1 = (Entry) o1;
        Entry entry2 = (Entry) o2;
        float value1 = entry1.getX();
        float value2 = entry2.getX();
        // A NaN x fails both tests and so compares equal to every entry.
        if (value1 < value2) {
            return -1;
        }

        // Equal values return 0, so the contract of Comparator is kept.
        if (value1 > value2) {
            return 1;
        }
        return 0;
    }
}
