/*
 * Delivers a bridge reply back into one page by loading a javascript: URL on the main thread. It
 * holds the WebView only weakly together with the port of the request it answers. If the WebView
 * has been collected, or was never given, apply and logout do nothing.
 */
package com.quarinor.envmonitor.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.quarinor.envmonitor.util.LogUtil;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Callback {
    private static final String CALLBACK_JS_FORMAT = "javascript:FXJSBridge.onComplete(%s);";
    private WeakReference<WebView> mWebViewRef;
    private int mPort;
    /**
     * Bound to the main looper, so apply and logout can be called from any thread, such as the
     * callbacks of a token refresh.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves the WebView reference null and the port 0, so this instance can never deliver
     * anything.
     */
    public Callback() {
    }

    public Callback(WebView webView, int port) {
        this.mWebViewRef = new WeakReference(webView);
        this.mPort = port;
    }

    public int getPort() {
        return this.mPort;
    }

    public void apply(JSONObject returnValue) {
        // String.valueOf turns a null reply into "null", so the page then receives
        // onComplete(null).
        final String execJs = String.format("javascript:FXJSBridge.onComplete(%s);", new Object[]{String.valueOf(returnValue)});
        if(this.mWebViewRef != null && this.mWebViewRef.get() != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    ((WebView)Callback.this.mWebViewRef.get()).loadUrl(execJs);
                }
            });
        }

    }

    /**
     * Tells the page to run its FXJSBridge.onLogOut handler instead of delivering a reply.
     */
    public void logout() {
        if(this.mWebViewRef != null && this.mWebViewRef.get() != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    LogUtil.debug("bridgedev", "执行退出");
                    ((WebView)Callback.this.mWebViewRef.get()).loadUrl("javascript:FXJSBridge.onLogOut();");
                }
            });
        }

    }
}
