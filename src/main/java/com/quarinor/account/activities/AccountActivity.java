/*
 * Hosts the login screen and adds AccountLoginFragment to R.id.rootView on first creation. It is
 * listed in ActivityStack from onCreate to onDestroy, so a logout can close it. It refreshes
 * AccountConfig's context before any fragment runs.
 */
package com.quarinor.account.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.R;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.account.fragments.AccountLoginFragment;

/**
 * 帐号界面：登录，并由登录进入注册、找回密码（fragments in R.id.rootView）。
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountConfig.setContext(this);
        ActivityStack.addActivity(this);
        setContentView(R.layout.quarinor_account_activity_account);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another would stack a second login fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rootView, new AccountLoginFragment(), AccountLoginFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }
}
