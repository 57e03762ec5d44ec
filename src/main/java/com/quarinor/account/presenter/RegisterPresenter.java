/*
 * Drives registration for the register view. Input checks run locally and return a message id. The
 * registered check, the code requests and the registration itself go through UserAccountManager
 * and report back on the PlaybackListener. The usual order is checkMobileRegistered, then sendCode
 * once the view learns the result, then register with the received code. Each remote call shows
 * the loading view at its start. After a known registered result it stays up so it also covers the
 * code request that follows.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;

import com.quarinor.account.R;
import com.quarinor.account.listeners.PlaybackListener;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.StringUtils;
import com.quarinor.library.utils.ValidateUtils;

/**
 * 注册控制器
 */
public class RegisterPresenter {
    private static final String TAG = "RegisterPresenter";
    private PlaybackListener registerView;
    private ScrollListener loadingView;

    public RegisterPresenter(PlaybackListener registerView, ScrollListener loadingView) {
        this.registerView = registerView;
        this.loadingView = loadingView;
    }

    /**
     * 检查注册时的输入；-1 表示通过，否则为提示的字符串资源id。
     */
    public int validateRegisterInput(String mobile, String code, String pwd, String pwdAgain, String nickname) {
        // Checks run in a fixed order and the first failure wins. For example, an empty mobile
        // together with a bad password reports only mobile_number_is_null.
        if (TextUtils.isEmpty(mobile)) {
            return R.string.mobile_number_is_null;
        }
        if (!StringUtils.isMobileNumber(mobile)) {
            return R.string.input_correct_mobile;
        }
        if (TextUtils.isEmpty(code)) {
            return R.string.msg_code_is_null;
        }
        // The code is tested against the six-digit pattern; for example "12a456" fails and returns
        // msg_code_error.
        if (!StringUtils.matches("[0-9]{6}", code)) {
            return R.string.msg_code_error;
        }
        if (TextUtils.isEmpty(pwd)) {
            return R.string.password_is_null;
        }
        if (TextUtils.isEmpty(pwdAgain)) {
            return R.string.confirm_password_is_null;
        }
        // The length bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail. This check
        // comes before the equality test, so a too-short password reports the length message even
        // when the two entries differ.
        if (StringUtils.containsIllegalChar(pwd) || pwd.length() > 20 || pwd.length() < 6) {
            return R.string.pwd_len_is_from_6_to_20;
        }
        if (!pwd.equals(pwdAgain)) {
            return R.string.twice_pwd_not_same;
        }
        // -1 cannot be mistaken for a string resource id, because generated resource ids are
        // positive.
        return -1;
    }

    public boolean isValidMobile(String mobile) {
        return ValidateUtils.isMobileNumber(mobile);
    }

    /**
     * 注册
     */
    public void register(String mobile, String password, String nickname, String code) {
        // Hidden first in onResult, so a null response only clears the loading view and shows
        // nothing else.
        loadingView.onScrolled(R.string.loading);
        UserAccountManager.getInstance().register(mobile, password, nickname, code,
                new CloudAccountClient.ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        loadingView.onScrollEnd();
                        CloudV1Register.Response r = (CloudV1Register.Response) response;
                        if (r == null) {
                            return;
                        }
                        LogUtils.info(TAG, "CloudV1Register.Response = " + r.getError());
                        // Codes arrive as strings. "1" and "2" are the two code failures, "14" is
                        // a number already taken, and any unknown code gets the generic server
                        // message.
                        switch (r.getError()) {
                            case "0":
                                registerView.onRegisterSuccess();
                                break;
                            case "1":
                                registerView.showError(R.string.register_fail_verify_code_error);
                                break;
                            case "2":
                                registerView.showError(R.string.register_fail_verify_code_out_time);
                                break;
                            case "14":
                                registerView.showError(R.string.mobile_number_is_registered);
                                break;
                            default:
                                registerView.showError(R.string.msg_server_error);
                                break;
                        }
                    }
                });
    }

    /**
     * 检查手机号是否已注册；isMsg 原样交回 onCheckMobileResult（true 短信验证码，false 语音验证码）。
     */
    public void checkMobileRegistered(String mobile, final boolean isMsg) {
        // The message says a code is being fetched because this check is the first step of
        // requesting one.
        loadingView.onScrolled(R.string.getting_msg_code);
        UserAccountManager.getInstance().checkPhoneNumber(mobile, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                CloudV1WhetherRegistered.Response r = (CloudV1WhetherRegistered.Response) response;
                // On null only the loading view is cleared, and no error is shown.
                if (r == null) {
                    loadingView.onScrollEnd();
                    return;
                }
                // "14": registered, "0": not registered. The loading view stays up while the code
                // is requested.
                if ("14".equals(r.getError())) {
                    // isMsg is passed through unchanged, so the view knows which kind of code to
                    // request next.
                    registerView.onCheckMobileResult(true, isMsg);
                } else if ("0".equals(r.getError())) {
                    registerView.onCheckMobileResult(false, isMsg);
                } else {
                    loadingView.onScrollEnd();
                    registerView.showError(R.string.msg_server_error);
                }
            }
        });
    }

    /**
     * 获取验证码（isMsg true 短信，false 语音）
     */
    public void sendCode(String mobile, final boolean isMsg) {
        loadingView.onScrolled(R.string.getting_msg_code);
        UserAccountManager.getInstance().requestVerifyCode(mobile, isMsg, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                loadingView.onScrollEnd();
                CloudV1VerifyCode.Response r = (CloudV1VerifyCode.Response) response;
                // On success the SMS or voice callback is picked by isMsg and the method returns;
                // every other outcome falls through to the failure path below.
                if (r != null && "0".equals(r.getError())) {
                    if (isMsg) {
                        registerView.onMsgCodeSent();
                    } else {
                        registerView.onVoiceCodeSent();
                    }
                    return;
                }
                // "38" gets the too-fast message, and anything else, a null response included,
                // gets msg_code_failed. For example, a "5" with isMsg true shows msg_code_failed
                // and then calls onMsgCodeSendFailed.
                registerView.showError(r != null && "38".equals(r.getError())
                        ? R.string.msg_request_toofast : R.string.msg_code_failed);
                // The matching failure callback always follows the message, so the view learns
                // which kind of code failed.
                if (isMsg) {
                    registerView.onMsgCodeSendFailed();
                } else {
                    registerView.onVoiceCodeSendFailed();
                }
            }
        });
    }
}
