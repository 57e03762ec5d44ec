package com.quarinor.library.utils;

/**
 * Password input check.
 */
public class InputUtils {

    public static boolean isIllegalInput(String s) {
        // Null and spaces are illegal here, unlike StringUtils.containsIllegalChar, where null
        // passes.
        return s == null || s.contains(" ") || StringUtils.containsIllegalChar(s);
    }
}
