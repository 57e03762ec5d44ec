/*
 * Help-center screen built on the shared web view screen: it sets the title bar text from a string
 * resource, and after the base data setup runs it clears the need-login flag and then loads the
 * help page.
 */
package com.quarinor.aircleaner.models.helpcenter;

import android.content.Intent;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.webview.WebViewActivity;
import com.quarinor.library.utils.UrlConfig;

public class HelpCenterActivity extends WebViewActivity {

    @Override
    protected void onInitView() {
        super.onInitView();

        mTitleBar.setTitle(R.string.personal_center_help_center);
    }

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);

        setNeedLogin(false);
        mWebView.loadPage(UrlConfig.resolve("https://app.example//aircleaner/help.html"));
    }
}
