/*
 * Compares two lists element by element with equals. The same instance or two nulls count as
 * equal. Sizes are checked first, so the loop never reads past either list.
 */
package com.quarinor.envmonitor.util;

import java.util.List;

/**
 * List comparison helpers.
 */
public class ListUtils {

    /** True when both lists hold equal elements in the same order (both null counts as same). */
    public static boolean isSameList(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            // Null elements match only each other, so [null, 1] equals [null, 1] but not [1,
            // null].
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }
}
