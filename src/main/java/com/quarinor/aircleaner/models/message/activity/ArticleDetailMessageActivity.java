/*
 * Displays one article message in a web view, loading the url extra as given, and makes the title
 * bar's back button return to the article message list, starting that list first if it is not
 * already on the activity stack.
 */
package com.quarinor.aircleaner.models.message.activity;

import android.content.Intent;
import android.view.View;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.aircleaner.common.webview.WebViewActivity;

/**
 * 消息—科普详情
 */

public class ArticleDetailMessageActivity extends WebViewActivity {
    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        mTitleBar.setTitle(R.string.personal_center_message_center);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, finishing would reveal whatever screen lies below instead of
                // the article list.
                if (!ActivityStackUtils.isActivityInStack(HomeApplication.getInstance(), ArticleMessageActivity.class)) {
                    Intent toIntent = new Intent(ArticleDetailMessageActivity.this, ArticleMessageActivity.class);
                    startActivity(toIntent);
                }
                finish();
            }
        });
        mWebView.loadPage(intent.getStringExtra("url"));
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }
}
