/*
 * Searches for any character outside the allowed set.
 */
package com.quarinor.library.utils;

import java.util.regex.Pattern;

/**
 * Name check: punctuation and symbols other than '_' and '-' count as special characters.
 */
public class StringChecker {

    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}_\\- ]");

    public static boolean containsSpecialChars(String s) {
        // find stops at the first hit; null and "" give false.
        return s != null && SPECIAL.matcher(s).find();
    }
}
