/*
 * Checks the old and new password fields and sends a password change with the stored access token.
 * The server's error code is turned into a PageListener call with a string resource id.
 * loadingView is shown before the request and dismissed when its callback runs.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;

import com.quarinor.account.R;
import com.quarinor.account.listeners.PageListener;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.library.utils.InputUtils;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.StringUtils;

/**
 * 修改密码控制器
 */

public class PasswordUpdatePresenter {
    private PageListener resetView;
    private ScrollListener loadingView;

    public PasswordUpdatePresenter(PageListener resetView, ScrollListener loadingView) {
        this.resetView = resetView;
        this.loadingView = loadingView;
    }

    /**
     * 验证用户输入，修改密码时。
     */
    public int validateNewPassword(String pwd, String newPwd, String confirmPwd) {
        // Returns the id of the first failed check, or -1. The sameness check comes before the
        // confirmation check, so old "abc123", new "abc123" and confirm "abc124" yields
        // newPwd_equals_oldPwd.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(confirmPwd)) {
            return R.string.password_is_null;
        }
        if (TextUtils.equals(pwd, newPwd)) {
            //"原密码与新密码相同."
            return R.string.newPwd_equals_oldPwd;
        }
        //两次输入的密码不一致
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            return R.string.twice_pwd_not_same;
        }
        // The new password must be 6 to 20 characters long and pass both the InputUtils and
        // StringUtils character checks.
        if (newPwd.length() < 6 || newPwd.length() > 20 || InputUtils.isIllegalInput(newPwd)
                || StringUtils.containsIllegalChar(newPwd)) {
            //密码格式有误,不在6-20个字符
            return R.string.pwd_len_is_from_6_to_20;
        }
        return -1;
    }


    // 修改密码
    public void updatePassword(String oldPassword, String newPassword) {
        loadingView.onScrolled(R.string.reseting);
        TokenManager tokenManager = TokenManager.getInstance();
        // The access token is read from TokenManager at call time and passed on as is.
        String accesstoken = tokenManager.getAccessToken();

        UserAccountManager.getInstance().updatePassword(accesstoken, oldPassword,
                newPassword, new CloudAccountClient.ResultCallback() {

                    @Override
                    public void onResult(Object response) {
                        loadingView.onScrollEnd();
                        CloudV1UpdatePassword.Response r = (CloudV1UpdatePassword.Response) response;
                        // A null response reports reset_fail through onPageChanged.
                        if (r == null) {
                            resetView.onPageChanged(R.string.reset_fail);
                        } else {
                            LogUtils.info("accountdev", "response.error=" + r.getError());
                            // Only "0" goes to onPageSelected; "5", "8", "30" and "50" go to
                            // onPageChanged with their own messages, and any other code gets no
                            // callback beyond hiding loading.
                            switch (r.getError()) {
                                case "0":
                                    //重置密码成功
                                    resetView.onPageSelected(R.string.reset_success_pls_relogin);
                                    break;
                                case "5":
                                    resetView.onPageChanged(R.string.reset_token_outdate);
                                    break;
                                case "8":
                                    //密码错误
                                    resetView.onPageChanged(R.string.reset_password_error);
                                    break;
                                case "30":
                                    resetView.onPageChanged(R.string.reset_another_account_login_erro);
                                    break;
                                case "50":
                                    //服务器错误
                                    resetView.onPageChanged(R.string.reset_server_error);
                                    break;
                            }
                        }
                    }
                });
    }
}
