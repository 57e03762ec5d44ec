// Stand-in for the Tencent X5 (TBS) SDK's JsPromptResult, which no registry serves.
// It hands the answer on to Android's android.webkit.JsPromptResult, so the page's prompt() gets it.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
