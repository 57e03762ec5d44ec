/*
 * A thin static layer over the account managers. Token and user lookups read TokenManager and
 * AccountPreferences, and a token refresh hands the stored authorization code to TokenManager.
 * initManager records the context and then leaves the logout to CloudAccountClient. The only state
 * held here is exitFlag; the singleton instance is empty.
 */
package com.quarinor.account;

import android.content.Context;

import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.TokenManager;

/**
 * 帐号模块对外接口：token、当前用户、token刷新与退出登录。
 */
public class AccountSdk {
    private static final AccountSdk instance = new AccountSdk();
    /** Set when the user leaves the home screen with back. */
    private static boolean exitFlag;

    public static AccountSdk getInstance() {
        return instance;
    }

    public static Context getContext() {
        return AccountConfig.getContext();
    }

    /** The access token, sent as the Authorization header. */
    public static String getToken() {
        return TokenManager.getInstance().getAccessToken();
    }

    /** The account signed in: the phone number it logged in with. */
    public static String getUserId() {
        // getUserId and getPhoneNumber return the same value, the stored username.
        return AccountPreferences.getInstance().getUsername();
    }

    public static String getPhoneNumber() {
        return AccountPreferences.getInstance().getUsername();
    }

    /** Refreshes the access token with the refresh token (GET token). */
    public static void requestToken(TokenManager.RefreshCallback callback) {
        // The stored authorization code goes to refreshAccessToken together with the callback, and
        // the outcome arrives only through that callback.
        TokenManager.getInstance().refreshAccessToken(AccountPreferences.getInstance().getAuthorizationCode(),
                callback);
    }

    /**
     * Resets the account state: the tokens and login status are cleared and the login screen
     * opens (see CloudAccountClient.logout).
     */
    public static void initManager(Context context) {
        // The context is recorded first, so AccountConfig.getContext is already set when the
        // logout runs.
        AccountConfig.setContext(context);
        CloudAccountClient.getInstance().logout(context);
    }

    public static void setExitFlag(boolean flag) {
        exitFlag = flag;
    }
}
