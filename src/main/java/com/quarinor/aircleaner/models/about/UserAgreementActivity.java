/*
 * Shows the user agreement page in the inherited web view without requiring login, and turns the
 * title bar's back text and icon orange.
 */
package com.quarinor.aircleaner.models.about;

import android.content.Intent;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.webview.WebViewActivity;
import com.quarinor.library.utils.UrlConfig;

public class UserAgreementActivity extends WebViewActivity {

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        // Runs after the base setup so the no-login setting holds before the page is loaded.
        setNeedLogin(false);
        mWebView.loadPage(UrlConfig.resolve("https://vendor.example//aircleaner/androidAgreement.html"));
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleBar.setTitle(R.string.useragreement);
        mTitleBar.setLeftTextColor(getResources().getColor(R.color.text_orange));
        mTitleBar.setLeftImageResource(R.mipmap.icon_back_orange);
    }
}
