// Stand-in for the Tencent X5 (TBS) SDK's WebResourceRequest, which no registry serves.
// It wraps Android's android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Only the URL and the main-frame flag are given; the SDK's request, like Android's, also gives
 * the method and headers.
 */
public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    public Uri getUrl() {
        return request.getUrl();
    }
}
