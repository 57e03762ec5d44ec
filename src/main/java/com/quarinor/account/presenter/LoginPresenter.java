/*
 * Runs the phone login between the login view and UserAccountManager. It shows the loading view,
 * sends the request, hides the loading view when the response arrives and maps the string error
 * code to a message on the view. On success the tokens are saved with TokenManager before the
 * caller's AccountCallback and the view are told, so both can rely on the stored token. preLogin
 * is a separate, silent check that speaks up only when the number is unregistered.
 */
package com.quarinor.account.presenter;

import com.quarinor.account.R;
import com.quarinor.account.callback.AccountCallback;
import com.quarinor.account.listeners.AdCallback;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.library.utils.LogUtils;

/**
 * 登录控制器
 */
public class LoginPresenter {
    private static final String TAG = "LoginPresenter";
    private AdCallback loginView;
    private ScrollListener loadingView;

    public LoginPresenter(AdCallback loginView, ScrollListener loadingView) {
        this.loginView = loginView;
        this.loadingView = loadingView;
    }

    /**
     * 通知调用方登录结果（code 0 成功）
     */
    public void notifyResult(int code, String message, Object data, AccountCallback callback) {
        // The callback is optional; when none is given, only the view learns the result.
        if (callback != null) {
            callback.onResult(code, message, data);
        }
    }

    /**
     * 登录前检查手机号是否已注册；未注册时提示。
     */
    public void preLogin(String phoneNumber, String password) {
        UserAccountManager.getInstance().checkPhoneNumber(phoneNumber, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                // A null response, or any code other than "0", shows nothing.
                CloudV1WhetherRegistered.Response r = (CloudV1WhetherRegistered.Response) response;
                // "0": the number is not registered; "14": registered.
                if (r != null && "0".equals(r.getError())) {
                    LogUtils.debug(TAG, "preLogin: unregistered");
                    loginView.showError(R.string.account_is_unregistered);
                }
            }
        });
    }

    /**
     * 手机号登录；成功后保存token。
     */
    public void login(String phoneNumber, String password, final AccountCallback callback) {
        // Shown before the request and hidden first in onResult, so every outcome removes it, a
        // null response included.
        loadingView.onScrolled(R.string.loading);
        UserAccountManager.getInstance().loginByPhone(phoneNumber, password, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                loadingView.onScrollEnd();
                CloudV1Login.Response r = (CloudV1Login.Response) response;
                // A null response was already shown by CloudAccountClient.
                if (r == null) {
                    notifyResult(1, "失败", null, callback);
                    return;
                }
                LogUtils.info(TAG, "CloudV1Login.Response = " + r.getError());
                switch (r.getError()) {
                    case "0":
                        // Saved before notifyResult and onLoginSuccess, so both run with the new
                        // tokens already stored.
                        TokenManager.getInstance().saveTokens(r.getAccess_token(), r.getRefresh_token(),
                                r.getRefresh_token_expire(), r.getAccess_token_expire());
                        notifyResult(0, "成功", r, callback);
                        loginView.onLoginSuccess();
                        // Returns instead of breaking, so the failure notice after the switch is
                        // sent only in the error cases.
                        return;
                    case "7":
                        // 帐号不存在
                        loginView.showError(R.string.account_is_unregistered);
                        break;
                    case "8":
                        // 密码错误
                        loginView.showError(R.string.reset_password_error);
                        break;
                    default:
                        loginView.showError(R.string.msg_server_error);
                        break;
                }
                // Reached by every code except "0". For example, "8" shows reset_password_error
                // and then reports code 1 to the callback.
                notifyResult(1, "失败", null, callback);
            }
        });
    }
}
