/*
 * Hosts a web page whose scripts reach native code through JS prompts: each prompt message is
 * passed to FXJSBridge.callJava, with BridgeImpl registered under the host "bridge". A
 * WebViewClient tracks load errors, and when a page finishes it shows either the web view or a
 * reload panel. A WebChromeClient drives the progress bar and intercepts prompts. onInitData uses
 * mWebView, so onInitView must have run first.
 */
package com.quarinor.aircleaner.common.webview;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.library.util.NetworkUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

    public WebView mWebView;
    private ProgressBar mProgressBar;
    private String url;
    /**
     * This per-load error flag is cleared at every onPageFinished, so each new load starts out
     * assumed to succeed.
     */
    private boolean isLoadSucess = true;
    private RelativeLayout webReload;
    /**
     * When false, prompts are still consumed but are not forwarded to the bridge.
     */
    private boolean isNeedLogin = true;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_market;
    }

    /**
     * Back first walks the page history and finishes the activity only when no history is left.
     */
    @Override
    public void onBackPressed() {
        onTitleBack();
    }

    @Override
    protected void onInitData(Intent intent) {
        FXJSBridge.register("bridge", BridgeImpl.class);

        setWebSetting(mWebView.getSettings());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
                                  webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame errors count, so a failed image or script does not hide an
                // otherwise loaded page.
                if (webResourceRequest.isForMainFrame()) {
                    isLoadSucess=false;
                }
            }

            // This callback flags every error it receives, without a main-frame check.
            @Override
            public void onReceivedError(WebView webView,
            int errorCode,String description,String failingUrl) {
                super.onReceivedError(webView, errorCode, description,failingUrl);
                isLoadSucess = false;

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mProgressBar.setVisibility(View.GONE);
                // For example, a failed main frame shows the reload panel and hides the web view;
                // a clean load does the reverse.
                if (isLoadSucess) {
                    mWebView.setVisibility(View.VISIBLE);
                    webReload.setVisibility(View.GONE);
                } else {
                    webReload.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
                isLoadSucess = true;

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                    SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress 100 is not applied; the bar is hidden in onPageFinished and reappears
                // on the next load below 100.
                if (i < 100) {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(i);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                       String defaultValue, JsPromptResult
                                               result) {
                if (isNeedLogin) {
                    // callJava always returns null here, so the prompt is confirmed empty and the
                    // real answer arrives through Callback. Returning true suppresses the native
                    // prompt dialog.
                    String jsReturn = FXJSBridge.callJava(view, message);
                    result.confirm(jsReturn);
                }
                return true;
            }
        });

        // The address comes from the "url" extra and is null when the extra is absent.
        url = intent.getStringExtra("url");
    }

    @Override
    protected void onInitView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progress);
        webReload = (RelativeLayout) findViewById(R.id.web_reload);
    }

    @Override
    protected void onTitleBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException.
     */
    public void setNeedLogin(Boolean needLogin) {
        isNeedLogin = needLogin;
    }


    public void setWebSetting(WebSettings webSetting) {
        webSetting.setCacheMode(-1);
        // The cache mode is switched when the network check reports no connection, and otherwise
        // stays at -1.
        if (!NetworkUtils.getInstance(this).isNetworkAvailable()) {
            webSetting.setCacheMode(1);
        }

        webSetting.g(true);
        webSetting.c(false);
        // 可以保存cache
        webSetting.setAppCacheEnabled(true);

        //启用数据库
        webSetting.setDatabaseEnabled(true);
        // 在UA后追加应用标识
        String ua = webSetting.getUserAgentString();
        // A fixed tag is appended after a semicolon so that pages can recognise this app's web
        // view.
        webSetting.setUserAgentString(ua + ";phicommknj");

        webSetting.h(true);
        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        //设置是否允许webview使用缩放的功能
        webSetting.setSupportZoom(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }
}
