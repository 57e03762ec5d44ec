/*
 * Hosts the password change flow in the same layout as the login screen and adds
 * AccountPasswordResetFragment on first creation. It is listed in ActivityStack between onCreate
 * and onDestroy, which lets the logout after a successful change close it. It sets the account
 * context first.
 */
package com.quarinor.account.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.R;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.account.fragments.AccountPasswordResetFragment;

/**
 * 修改密码界面；修改成功后退出登录（CloudAccountClient.logout 关闭 ActivityStack 中的界面）。
 */
public class PasswordResetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountConfig.setContext(this);
        ActivityStack.addActivity(this);
        setContentView(R.layout.quarinor_account_activity_account);
        // Skipped on recreation because the restored fragment already sits in R.id.rootView, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rootView, new AccountPasswordResetFragment(),
                            AccountPasswordResetFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before the superclass teardown, so ActivityStack stops listing the screen as
        // soon as it is being destroyed.
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }
}
