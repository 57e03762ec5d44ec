/*
 * Scans character by character and stops at the first forbidden one; null passes.
 */
package com.quarinor.library.utils;

/**
 * Name check: control characters and emoji (surrogate pairs) are forbidden.
 */
public class InputChecker {

    public static boolean containsForbiddenText(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // isSurrogate catches every character outside the Basic Multilingual Plane, emoji
            // included; tab and newline count as control characters.
            if (Character.isISOControl(c) || Character.isSurrogate(c)) {
                return true;
            }
        }
        return false;
    }
}
