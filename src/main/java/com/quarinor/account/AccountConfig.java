package com.quarinor.account;

import android.content.Context;

/**
 * 帐号模块配置：应用的Context，以及登录成功后进入的界面。
 */
public class AccountConfig {
    /**
     * Named, not referenced by class literal, so the account module does not depend on the
     * app's home screen being built.
     */
    private static final String NEXT_ACTIVITY = "com.quarinor.aircleaner.HomeActivity";

    private static final AccountConfig instance = new AccountConfig();
    private static Context context;

    public static AccountConfig getInstance() {
        return instance;
    }

    /**
     * Set by the app's HomeApplication at process start, by the screens that open the account
     * module (launcher, login, password change) and AccountSdk.initManager; the application
     * context is kept.
     */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 登录成功后启动的Activity；不存在时为null。
     */
    public static Class<?> getNextActivity() {
        try {
            return Class.forName(NEXT_ACTIVITY);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
