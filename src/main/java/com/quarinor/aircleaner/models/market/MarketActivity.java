/*
 * Shows the shop in the shared web view screen, loading the page named by the intent's url extra
 * after resolving it through UrlConfig, and titles the bar with the shop string.
 */
package com.quarinor.aircleaner.models.market;

import android.content.Intent;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.webview.WebViewActivity;
import com.quarinor.library.utils.UrlConfig;

/**
 * 我的商城页面
 */

public class MarketActivity extends WebViewActivity {

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        mWebView.loadPage(UrlConfig.resolve(intent.getStringExtra("url")));
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleBar.setTitle(R.string.personal_center_shop);
    }
}
