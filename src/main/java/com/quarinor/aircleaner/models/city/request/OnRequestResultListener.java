/*
 * Callback that reports how a request ended, as a success flag, a message and an integer code.
 */
package com.quarinor.aircleaner.models.city.request;

public interface OnRequestResultListener {
    void onResult(boolean isSuccess, String message, int code);
}
