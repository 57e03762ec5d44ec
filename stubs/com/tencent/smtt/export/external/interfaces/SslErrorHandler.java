// Stand-in for the Tencent X5 (TBS) SDK's SslErrorHandler, which no registry serves.
// It hands the decision on to Android's android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Only cancel is offered; the SDK's handler, like Android's, also has proceed.
 */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
