// Stand-in for the utdid SDK's com.ta.utdid2.common.util.StringUtils, which no registry serves.
package com.ta.utdid2.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
