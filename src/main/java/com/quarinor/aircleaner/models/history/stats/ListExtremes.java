/*
 * Finds the largest or smallest value in a raw List by parsing each element's toString() as a
 * float, and returns 0 for an empty list.
 */
package com.quarinor.aircleaner.models.history.stats;

import java.util.List;

/**
 * Statistics class for List<Number>.
 */
public class ListExtremes {

    /**
     * Stats for maximum of number in a List.
     */
    public static float max(List list) {
        try {
            int len = list.size();
            // An empty list returns 0 rather than failing. A null list throws from size().
            float max = 0;
            if (len >= 1) {
                max = Float.parseFloat(list.get(0).toString());
                for (int i = 0; i < len; i++) {
                    // Index 0 is compared with itself again, which changes nothing. A null element
                    // or text that does not parse, such as "abc", throws to the caller. For
                    // example, ["3", 7, 2.5] gives 7.0.
                    float number = Float.parseFloat(list.get(i).toString());
                    if (max < number) {
                        max = number;
                    }
                }
            }
            return max;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Stats for minimum of number in a List.
     */
    public static float min(List list) {
        try {
            int len = list.size();
            // Works the same way as max. For example, [4, "1.5", 9] gives 1.5.
            float min = 0;
            if (len >= 1) {
                min = Float.parseFloat(list.get(0).toString());
                for (int i = 0; i < len; i++) {
                    float number = Float.parseFloat(list.get(i).toString());
                    if (min > number) {
                        min = number;
                    }
                }
            }
            return min;
        } catch (Exception e) {
            throw e;
        }
    }

}
