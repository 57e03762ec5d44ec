/*
 * Login input rules that leave the number format to StringUtils.
 */
package com.quarinor.library.utils;

/**
 * Login input checks.
 */
public class ValidateUtils {

    public static boolean isMobileNumber(String s) {
        return StringUtils.isMobileNumber(s);
    }

    /** A mobile number first needs the pre-login (phone registered) check. */
    public static boolean needsPreLogin(String username) {
        // Any name that fits the mobile format goes to the pre-login check.
        return isMobileNumber(username);
    }
}
