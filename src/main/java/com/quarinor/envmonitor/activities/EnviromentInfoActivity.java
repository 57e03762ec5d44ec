/*
 * Reads the page's title and address from the launch intent and shows them, after the web page
 * screen's own setup has run.
 */
package com.quarinor.envmonitor.activities;

import android.content.Intent;
import android.os.Bundle;

import com.quarinor.aircleaner.common.webview.WebViewActivity;

/**
 * One environment news page of the home screen, in the app's web page screen. The "bundle" extra
 * holds the page's address (envUrl) and title (envTitle).
 */
public class EnviromentInfoActivity extends WebViewActivity {
    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        // An intent without the "bundle" extra leaves bundle null, and the next line then throws.
        Bundle bundle = intent.getBundleExtra("bundle");
        mTitleBar.setTitle(bundle.getString("envTitle"));
        mWebView.loadPage(bundle.getString("envUrl"));
    }
}
