/*
 * Entry screen that runs the startup ad and then decides where to go. StartPage reports an image
 * click, dismissal, skip or no ad through OnStartPageListener, and the last three all lead to
 * goOn, which acts only once. goOn shows the guide if it has not been shown yet. Otherwise it
 * opens the home screen when that class resolves and the token status is not LOGOUT, and the login
 * screen in every other case, then finishes the splash.
 */
package com.quarinor.aircleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.fragments.GuideThirdFragment;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.adplatform.startPage.StartPage;
import com.quarinor.adplatform.startPage.listener.OnStartPageListener;

/**
 * 启动页：开机广告，新版本首次打开时的引导，然后登录（AccountActivity）或已登录时直接进入首页。
 */
public class SplashActivity extends AppCompatActivity implements OnStartPageListener {
    private static final String AD_APP_ID = "YOUR_APP_ID";
    private static final String AD_PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    private StartPage startPage;
    /** The ad ends once: by dismissal, skip or no ad (StartPage may report more than one). */
    private boolean adFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so AccountConfig.getContext is available for the rest of this
        // screen's life.
        AccountConfig.setContext(this);
        setContentView(R.layout.activity_splash);
        startPage = (StartPage) findViewById(R.id.start_page);
        startPage.setOnStartPageClickListener(this).start(AD_APP_ID, AD_PLACEMENT_ID);
    }

    @Override
    public void OnImageClick() {
        String landPage = startPage.getLandPage();
        // A null or empty landing page does nothing. resolveActivity avoids starting a URL that no
        // installed app can open, which would throw ActivityNotFoundException.
        if (landPage != null && landPage.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landPage));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onADDismissed() {
        goOn();
    }

    @Override
    public void onNoAD() {
        goOn();
    }

    @Override
    public void OnSkipClick() {
        goOn();
    }

    /**
     * The next step is always taken on the UI thread, whichever StartPage callback asks for it.
     */
    private void goOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adFinished is read and written only on the UI thread, so two callbacks cannot
                // both pass. isFinishing stops a late callback after the screen has closed.
                if (adFinished || isFinishing()) {
                    return;
                }
                adFinished = true;
                if (!AccountPreferences.getInstance().isShownUserGuide()) {
                    // GuideThirdFragment saves the guide flag, opens the login and finishes this.
                    startPage.setVisibility(View.GONE);
                    findViewById(R.id.lay_guide).setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.lay_guide, new GuideThirdFragment())
                            .commitAllowingStateLoss();
                    return;
                }
                Class<?> home = AccountConfig.getNextActivity();
                // For example, a stored token in any status except LOGOUT skips the login, while
                // after a logout the user lands on AccountActivity.
                if (home != null && TokenManager.getInstance().getTokenStatus() != TokenManager.TokenStatus.LOGOUT) {
                    startActivity(new Intent(SplashActivity.this, home));
                } else {
                    startActivity(new Intent(SplashActivity.this, AccountActivity.class));
                }
                // Finished in both branches, so pressing back on the next screen does not return
                // to the splash.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tells StartPage the activity is being destroyed before the superclass teardown runs.
        startPage.onActivityDestory();
        super.onDestroy();
    }
}
