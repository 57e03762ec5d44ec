/*
 * Null-tolerant tests for the account forms: emptiness, whole-string regex matches and an ASCII
 * whitelist.
 */
package com.quarinor.library.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the account forms.
 */
public class StringUtils {

    /**
     * Space is not in the set, so text with a space counts as illegal.
     */
    private static final Pattern LEGAL = Pattern.compile("[A-Za-z0-9_\\-.@!#$%^&*()+=~]*");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Whitespace-only text such as "  " counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String s) {
        // The whole string must match, so a leading "+" or spaces fail.
        return matches("1[0-9]{10}", s);
    }

    public static boolean matches(String regex, String s) {
        return s != null && Pattern.matches(regex, s);
    }

    /** True when the text holds anything beyond ASCII letters, digits and common symbols. */
    public static boolean containsIllegalChar(String s) {
        return s != null && !LEGAL.matcher(s).matches();
    }
}
