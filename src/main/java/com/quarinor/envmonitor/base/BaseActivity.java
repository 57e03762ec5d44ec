/*
 * Base activity that styles the status bar, reports each screen to the push and analytics agents,
 * and keeps one reusable loading dialog and one reusable confirm dialog per activity. onCreate
 * tints the status bar and asks for dark status-bar text through both the platform flag and a
 * reflective vendor call, then registers the activity with AccountUtils, which onDestroy undoes.
 * Subclasses call init after setting their layout so view binding runs before initViews and
 * initWorks. Every showConfirmDialog overload writes into the same mConfirmDialog, so settings
 * applied by one overload and left untouched by another stay on the dialog for later calls.
 */
package com.quarinor.envmonitor.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.envmonitor.views.ConfirmDialog;
import com.quarinor.envmonitor.views.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {

    /**
     * Created on the first showLoadingDialog and reused after that; it stays null until then,
     * which is why hideLoadingDialog checks it.
     */
    protected LoadingDialog2 mLoadingDialog;
    /**
     * Shared by every showConfirmDialog overload and created lazily with the activity as its
     * context.
     */
    protected ConfirmDialog mConfirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏：Android 5.0及以上
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // The window has to draw the system bar backgrounds itself, otherwise the color set on
            // the next line has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.city_weather_main));
        }
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // setSystemUiVisibility replaces the whole flag set: LIGHT_STATUS_BAR switches status
            // bar icons to dark to suit a light bar color, and LAYOUT_FULLSCREEN lets content lay
            // out under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //状态栏黑色文字
        MIUISetStatusBarLightMode(getWindow(),true);

        // Runs in every subclass through super.onCreate, so each screen reports app start to the
        // push agent.
        PushAgent.getInstance(this).onAppStart();
        // Registered here and removed in onDestroy, so AccountUtils holds this activity only
        // between those two callbacks.
        AccountUtils.addActivity(BaseActivity.this);
    }


    //修改状态栏字体颜色(MIUI)
    public boolean MIUISetStatusBarLightMode( Window window, boolean dark) {
        // Stays false unless every reflective step below succeeds, so the caller can tell whether
        // the vendor flag was applied.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class.forName throws ClassNotFoundException on systems without this class; the
                // catch below turns that into a false result instead of a crash.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // The second argument is darkModeFlag in both branches; only the first argument
                // changes, darkModeFlag when dark is true and 0 when it is false.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Reached only when invoke did not throw.
                result = true;
            } catch (Exception e) {
                // 非MIUI系统或调用失败
            }
        }
        return result;
    }

    /**
     * Must run after setContentView, because ButterKnife binds views from the content view already
     * set; initViews then runs before initWorks, so work can rely on ready views.
     */
    protected void init() {
        ButterKnife.bind(this);
        initViews();
        initWorks();
    }

    /**
     * Empty hook for subclasses; init calls it after binding and before initWorks.
     */
    protected void initViews() {

    }

    protected void initWorks() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library is told of each pause and
        // resume; super runs first in both.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountUtils.removeActivity(BaseActivity.this);
    }

    /**
     * A messageId of 0 or less keeps whatever message the dialog already has, e.g.
     * showLoadingDialog(0) after showLoadingDialog(R.string.x) shows the R.string.x text again.
     */
    public void showLoadingDialog(@StringRes int messageId) {
        if (getApplicationContext() != null) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog2(this);

            }
            if (messageId > 0) {
                mLoadingDialog.setMessage(messageId);
            }
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // The isShowing check makes a call while nothing is shown, or a second call, do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * cancelable is applied only on the call that creates the dialog; on later calls it is ignored
     * and the first value stays, and with no argument the dialog keeps its default.
     */
    protected void showConfirmDialog(int messageId, ConfirmDialog.DialogCallback callback, boolean... cancelable) {
        if (getApplicationContext() != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
                if (cancelable != null && cancelable.length > 0) {
                    mConfirmDialog.setCancelable(cancelable[0]);
                }
            }
            mConfirmDialog.setTitle(R.string.dialog_title);
            mConfirmDialog.setMessage(messageId);
            mConfirmDialog.setCallback(callback);
            mConfirmDialog.show();

        }
    }

    /**
     * This overload creates the shared dialog with the activity when none exists yet, like the
     * other overloads, so it is reused for the life of the activity.
     */
    protected void showConfirmDialog(int titleId, int messageId, ConfirmDialog.DialogCallback callback) {
        if (getApplicationContext() != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setTitle(titleId);
            mConfirmDialog.setMessage(messageId);
            mConfirmDialog.setCallback(callback);
            mConfirmDialog.show();
        }
    }

    /**
     * This is the only overload that calls setButtonTexts, so its labels remain on the shared
     * dialog when the other overloads show it later.
     */
    protected void showConfirmDialog(int messageId, int okButtonId, int noButtonId,
                                     ConfirmDialog.DialogCallback callback) {
        if (getApplicationContext() != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setButtonTexts(okButtonId, noButtonId);
            mConfirmDialog.setTitle(R.string.dialog_title);
            mConfirmDialog.setMessage(messageId);
            mConfirmDialog.setCallback(callback);
            mConfirmDialog.show();
        }
    }

    protected void showConfirmDialog(int titleId, int message, int okButtonId, int noButtonId,
                                     ConfirmDialog.DialogCallback callback) {
        if (getApplicationContext() != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setTitle(titleId);
            mConfirmDialog.setMessage(message);
            mConfirmDialog.setCallback(callback);
            mConfirmDialog.show();
        }
    }

    /**
     * Same steps as the overload above, but the message arrives as text instead of a resource id.
     */
    protected void showConfirmDialog(int titleId, String message, int okButtonId, int noButtonId,
                                     ConfirmDialog.DialogCallback callback) {
        if (getApplicationContext() != null) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setTitle(titleId);
            mConfirmDialog.setMessage(message);
            mConfirmDialog.setCallback(callback);
            mConfirmDialog.show();
        }
    }
}
