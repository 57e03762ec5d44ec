/*
 * Delivers native replies to the page by formatting a JSONObject into a javascript: URL that calls
 * FXJSBridge.onComplete, then loading that URL in the web view on the main thread. It holds the
 * web view weakly and carries the request port, so replies can be matched to requests. logout
 * triggers FXJSBridge.onLogOut the same way.
 */
package com.quarinor.aircleaner.common.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Callback {

    private WeakReference<WebView> mWebViewRef;
    private int mPort;
    /**
     * A single main-looper handler is shared by all instances, so replies produced on background
     * threads, such as after a token refresh, still reach the web view on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String CALLBACK_JS_FORMAT =
            "javascript:FXJSBridge"
                    + ".onComplete(%s);";

    /**
     * This constructor leaves the reference null, so apply and logout do nothing and the port is
     * 0.
     */
    public Callback() {

    }

    public Callback(WebView webView, int port) {
        mWebViewRef = new WeakReference<>(webView);
        mPort = port;
    }

    public void apply(final JSONObject ret) {
        // String.valueOf turns a null reply into the literal null passed to onComplete.
        final String call = String.format(CALLBACK_JS_FORMAT, String.valueOf
                (ret));
        // If the web view has already been collected, the reply is dropped silently.
        if (mWebViewRef != null && mWebViewRef.get() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebViewRef.get().loadUrl(call);
                }
            });

        }
    }

    public int getPort() {
        return mPort;
    }

    public void logout() {
        if (mWebViewRef != null && mWebViewRef.get() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("devtag", "执行退出");
                    mWebViewRef.get().loadUrl
                            ("javascript:FXJSBridge.onLogOut();");
                }
            });

        }
    }

}
