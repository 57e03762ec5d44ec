// Stand-in for the Tencent X5 (TBS) SDK's SslError, which no registry serves.
// It wraps Android's android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
