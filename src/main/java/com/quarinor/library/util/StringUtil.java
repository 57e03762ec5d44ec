/*
 * Whole-string whitelist test for names.
 */
package com.quarinor.library.util;

import java.util.regex.Pattern;

/**
 * Name checks: only letters (any script), digits, '_', '-' and spaces are allowed.
 */
public class StringUtil {

    /**
     * The star lets the empty string match, so an empty name is legal.
     */
    private static final Pattern LEGAL = Pattern.compile("[\\p{L}\\p{N}_\\- ]*");

    public static boolean containsIllegalChar(String s) {
        // Null is legal; "a.b" is not, because of the '.'.
        return s != null && !LEGAL.matcher(s).matches();
    }
}
