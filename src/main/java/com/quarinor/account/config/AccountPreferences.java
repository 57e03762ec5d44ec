/*
 * Stores account and app-launch state in one private SharedPreferences file through a lazily
 * created single instance. Each setter opens an editor, writes its keys and commits synchronously.
 * Each getter reads with a fixed default, so a missing key reads as logged out, an empty string or
 * a first launch. The user-guide flag is tied to the app version code.
 */
package com.quarinor.account.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.AccountSdk;

/**
 * SharePreference 获取缓存信息
 */
public class AccountPreferences {
    private SharedPreferences prefs;
    private static AccountPreferences instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing threads from both constructing one.
     */
    public static AccountPreferences getInstance() {
        if (instance == null) {
            synchronized (AccountPreferences.class) {
                if (instance == null) {
                    instance = new AccountPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * The context must be set in AccountConfig before the first getInstance call, because the
     * cached instance opens the preferences file only here.
     */
    private AccountPreferences() {
        if (AccountConfig.getInstance().getContext() != null)
            prefs = AccountConfig.getInstance().getContext().getSharedPreferences("sp_name",
                    Context.MODE_PRIVATE);
    }

    /**
     * 记录云平台登录时所使用的账户
     *
     * @param username 用户名
     */
    public void setUsername(String username) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Keys.PREF_CLOUD_USERNAME, username);
        editor.commit();
    }

    /**
     * 记录账户的昵称
     *
     * @param account 账户，为空时不记录
     * @param nick    昵称
     */
    public void saveNick(String account, String nick) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.isEmpty(account)) {
            // The key is the account followed by ".nick", so account "abc" is stored under
            // "abc.nick"; with an empty account nothing is put, but commit still runs.
            editor.putString(String.format("%s.%s", account, "nick"), nick);
        }
        editor.commit();
    }

    /**
     * 记录用户对云平台的登录状态
     *
     * @param isLogin 是否登录到云平台
     */
    public void saveLoginStatus(boolean isLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Keys.PREF_CLOUD_LOGIN_STATUS, isLogin);
        editor.commit();
    }

    /**
     * 保存授权码
     *
     * @param authorizationCode
     */
    public void saveAuthorizationCode(String authorizationCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Keys.PREF_AUTHORIZATION_CODE, authorizationCode);
        editor.commit();
    }

    /**
     * 记录APP是不是第一次打开
     *
     * @param oldfirstluanchapp
     */
    public void setFirstLaunch(boolean oldfirstluanchapp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Keys.PREF_OLD_FIRST_LUANCH_APP, oldfirstluanchapp);
        editor.commit();
    }

    /**
     * 获取用户云平台的登录状态
     *
     * @return 是否登录到云平台
     */
    public boolean isLoggedIn() {
        // Defaults to false, so once clearAccountData removes the key the user reads as logged
        // out.
        return prefs.getBoolean(Keys.PREF_CLOUD_LOGIN_STATUS, false);
    }


    /**
     * 获取记录的云平台登录时所使用的账户
     *
     * @return 用户名
     */
    public String getUsername() {
        return prefs.getString(Keys.PREF_CLOUD_USERNAME, "");
    }

    /**
     * 获取授权码
     */
    public String getAuthorizationCode() {
        return prefs.getString(Keys.PREF_AUTHORIZATION_CODE, "");
    }

    /**
     * 检查用户引导状态是否显识过
     */
    public boolean isShownUserGuide() {
        // Example: a stored code of 0 (the default) with a current code of 12 gives false. After
        // setGuideShown at 12, both the stored code and "app_guide12" are set, so this returns
        // true. Upgrading to 13 makes it false again until the guide is marked for 13.
        int code = prefs.getInt(Keys.PREF_APP_VERSION_CODE, 0);
        int newVer = com.quarinor.library.utils.AppUtils.getVersionCode(AccountSdk.getContext());
        if (code < newVer) {
            return false;
        }
        return prefs.getBoolean(Keys.PREF_APP_GUIDE + com.quarinor.library.utils.AppUtils.getVersionCode(AccountSdk.getContext()),
                false);
    }

    /**
     * 保存用户引导已显式的状态。
     */
    public void setGuideShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Keys.PREF_APP_VERSION_CODE, com.quarinor.library.utils.AppUtils.getVersionCode(AccountSdk.getContext()));
        editor.putBoolean(Keys.PREF_APP_GUIDE + com.quarinor.library.utils.AppUtils.getVersionCode(AccountSdk.getContext()), true);
        editor.commit();
    }

    /**
     * 获取是否是第一次打开app
     */
    public Boolean isFirstLaunch() {
        SharedPreferences.Editor editor2 = prefs.edit();
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(false)
        // is stored.
        return prefs.getBoolean(Keys.PREF_OLD_FIRST_LUANCH_APP, true);
    }

    /**
     * 将用用户登录信息抹除
     */
    public void clearAccountData() {
        // Removes only the authorization code and login status, leaving the username and nick
        // entries. Afterwards getAuthorizationCode returns an empty string, which makes
        // AccountResetPresenter.requestVerifyCode fetch a new code.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(Keys.PREF_AUTHORIZATION_CODE);
        editor.remove(Keys.PREF_CLOUD_LOGIN_STATUS);
        editor.commit();
    }

    private static class Keys {
        /*登陆状态*/
        public static final String PREF_CLOUD_LOGIN_STATUS = "cloud_login_status";
        /*用户名*/
        public static final String PREF_CLOUD_USERNAME = "cloud_username";
        /*引导页*/
        public static final String PREF_APP_VERSION_CODE = "app_version_code";
        public static final String PREF_APP_GUIDE = "app_guide";
        /*用于记录app是否是第一次打开*/
        public static final String PREF_OLD_FIRST_LUANCH_APP = "old_first_luanch_app";
        /*用于记录登陆的授权码*/
        public static final String PREF_AUTHORIZATION_CODE = "authorization_code";
    }
}
