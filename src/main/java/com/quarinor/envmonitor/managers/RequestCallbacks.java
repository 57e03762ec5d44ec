/*
 * Holds the untyped result callback that the weather requests report through.
 */
package com.quarinor.envmonitor.managers;

/**
 * Callback types of the envmonitor managers.
 */
public class RequestCallbacks {

    /** Receives a request's result: the response object, or null when the request failed. */
    public interface RequestCallback {
        /**
         * Callers cast result to the type they expect, as the weather presenters do with a list.
         */
        void onResult(Object result);
    }
}
