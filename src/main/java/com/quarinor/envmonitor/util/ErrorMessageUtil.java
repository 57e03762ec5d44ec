/*
 * Builds text for the user from a thrown error or an error code, using fixed Chinese strings
 * instead of resources. The nested callback pairs a response with such a message.
 */
package com.quarinor.envmonitor.util;

import java.io.IOException;

/**
 * Turns a failed request (an exception or the server's error code) into a message for the user.
 */
public class ErrorMessageUtil {

    public static String getErrorMessage(Throwable e) {
        // Any IOException gets the network message, whatever its own message. Other exceptions
        // show their own message, or a generic one when it is null.
        if (e instanceof IOException) {
            return "联网失败，请检查网络！";
        }
        return e == null || e.getMessage() == null ? "请求失败" : e.getMessage();
    }

    public static String getErrorMessage(String errorCode) {
        // Example: code "102" gives "请求失败(102)", and a null code prints as null inside the
        // brackets.
        return "请求失败(" + errorCode + ")";
    }

    /** Result of a request: the response on success, a message on failure. */
    public interface RequestCallback {
        void onSuccess(Object response);

        void onFailed(String message);
    }
}
