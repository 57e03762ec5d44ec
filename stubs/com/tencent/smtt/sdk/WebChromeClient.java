// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebChromeClient, which no registry serves.
// WebView (this package) adapts Android's WebChromeClient callbacks to these methods.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** false: not handled here, so Android shows its own prompt dialog. */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }
}
