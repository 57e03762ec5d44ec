/*
 * Drives the password-reset screens: it checks form input, asks the server whether a phone is
 * registered, gets an authorization code and a verification code, and submits the new password.
 * Server work goes through UserAccountManager and CloudAccountClient callbacks, or through a
 * direct OkHttp request for the verification code. Each outcome becomes a call on resetView with a
 * string resource id. loadingView.onScrolled is called before the checkAccountRegistered,
 * resetPassword and checkPhoneAndGetCode requests, and onScrollEnd is called when their result
 * arrives.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.R;
import com.quarinor.account.listeners.PlayerEventListener;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号重置密码控制器
 */

public class AccountResetPresenter {
    private static final String TAG = "AccountResetPresenter";
    private PlayerEventListener resetView;
    private ScrollListener loadingView;

    public AccountResetPresenter(PlayerEventListener resetView, ScrollListener loadingView) {
        this.resetView = resetView;
        this.loadingView = loadingView;
    }

    /**
     * 请求验证码
     */

    private void sendVerifyCodeRequest(final String phoneNumber, String authorizationcode, String verificationType) {

        // The query is built by plain concatenation of the authorization code, phone number and
        // verification type onto the server URL from AppUtils.
        final String url = com.quarinor.library.utils.AppUtils.getServerUrl(AccountConfig.getContext())
                + "verificationCode?authorizationcode="
                + authorizationcode + "&phonenumber=" + phoneNumber + "&verificationtype="
                + verificationType;
        // The thread only builds and enqueues the call; OkHttp runs the callback on its own
        // background thread, so resetView is called off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Request request = new Request.Builder().get().url(url).build();
                OkHttpClient client = new OkHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures and timeouts report msg_code_failed, the same as an
                        // invalid code.
                        resetView.onSeek(R.string.msg_code_failed);
                        // 只记录路径，不记录带授权码的查询参数
                        Log.i(TAG, "onFailure: url=" + call.request().url().encodedPath());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is reported the same as an invalid code, and the body
                        // is not read.
                        if (!response.isSuccessful()) {
                            Log.i(TAG, "onResponse: response 没有successful");
                            resetView.onSeek(R.string.msg_code_failed);
                            return;
                        }
                        // The body is read whole as a string before parsing; text that is not a
                        // JSON object makes the constructor throw and ends in the JSONException
                        // branch.
                        String json = response.body().string();
                        Log.i(TAG, "onResponse: json=" + json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A body without an "error" field makes getString throw, which lands
                            // in the JSONException branch and reports msg_code_failed.
                            String error = obj.getString("error");
                            int msgId;
                            // Only "0" skips onSeek; every other code, unknown ones included, ends
                            // in onSeek with a message id, e.g. "38" gives msg_request_toofast.
                            switch (error) {
                                case "0":
                                    // 获取验证码成功
                                    resetView.onEnd();
                                    return;
                                case "13":
                                    // code无效
                                    msgId = R.string.msg_code_failed;
                                    break;
                                case "38":
                                    // 访问过快
                                    msgId = R.string.msg_request_toofast;
                                    break;
                                case "50":
                                    //服务器出错
                                    msgId = R.string.msg_server_error;
                                    break;
                                default:
                                    msgId = R.string.msg_code_failed;
                                    break;
                            }
                            resetView.onSeek(msgId);
                        } catch (JSONException e) {
                            Log.i(TAG, "onResponse: successful，json解析失败");
                            resetView.onSeek(R.string.msg_code_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 检查重置时的输入
     */
    public int validateResetInput(String phone, String pwdcode, String pwd, String pwdsure) {
        // Returns the id of the first failed check, or -1 when all pass, so the order decides
        // which message shows: both password fields are checked for emptiness before length, and
        // length before equality.
        if (TextUtils.isEmpty(phone)) {
            return R.string.mobile_number_is_null;
        }
        // 输入的手机号格式有误
        if (!StringUtils.isMobileNumber(phone)) {
            return R.string.input_correct_mobile;
        }
        if (TextUtils.isEmpty(pwdcode)) {
            //验证码为空
            return R.string.msg_code_is_null;
        }
        // Example: "12345" fails here with msg_code_error, while "123456" passes.
        if (!StringUtils.matches("[0-9]{6}", pwdcode)) {
            //验证码格式有误
            return R.string.msg_code_error;
        }
        if (TextUtils.isEmpty(pwd)) {
            //密码为空
            return R.string.password_is_null;
        }
        if (TextUtils.isEmpty(pwdsure)) {
            //确认密码为空
            return R.string.confirm_password_is_null;
        }
        // Example: "abc12" has five characters and gets pwd_len_is_from_6_to_20 even if pwdsure
        // differs, because the mismatch check comes after.
        if (StringUtils.containsIllegalChar(pwd) || pwd.length() > 20 || pwd.length() < 6) {
            //密码格式有误,不在6-20个字符
            return R.string.pwd_len_is_from_6_to_20;
        }
        if (!pwd.equals(pwdsure)) {
            //两次输入的密码不一致
            return R.string.twice_pwd_not_same;
        }
        return -1;
    }

    /**
     * 根据所连接服务器检查手机是否被注册
     */
    public void checkAccountRegistered( String phoneNumber) {
        loadingView.onScrolled(R.string.getting_msg_code);
        UserAccountManager.getInstance().checkPhoneNumber(phoneNumber, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                loadingView.onScrollEnd();
                CloudV1WhetherRegistered.Response t = (CloudV1WhetherRegistered.Response) response;
                if (t == null) { return; }
                // Only error "14" toggles true and any other code toggles false; a null response
                // ends after hiding loading, without touching resetView.
                switch (t.getError()) {
                    case "14":
                        resetView.onToggle(true);
                        break;
                    default:
                        resetView.onToggle(false);
                        break;
                }
            }
        });
    }


    /**
     * 重置密码
     */
    public void resetPassword(String phoneNumber, String verificationcode, String pwd) {

        loadingView.onScrolled(R.string.loading);
        UserAccountManager.getInstance().resetPassword(phoneNumber,
                verificationcode, pwd, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {

                loadingView.onScrollEnd();
                CloudV1ResetPassword.Response r = (CloudV1ResetPassword.Response) response;
                // A null response, or any error code other than 0, 1, 2 and 7, produces no
                // resetView call; only the loading indicator is dismissed.
                if (r == null) {
                    // error HTTP
                } else {
                    LogUtils.info(TAG, "CloudV1Register.Response = " + r.getError());
                    switch (r.getError()) {
                        // 重置密码成功
                        case "0":
                            resetView.onResetSuccess();
                            break;
                        // 验证码错误
                        case "1":
                            resetView.onFailed(R.string.register_fail_verify_code_error);
                            break;
                        // 验证码超时
                        case "2":
                            resetView.onFailed(R.string.register_fail_verify_code_out_time);
                            break;
                        // 帐号不存在
                        case "7":
                            resetView.onFailed(R.string.reset_fail_account_not_exist);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Uses the eleven-digit pattern directly, not StringUtils.isMobileNumber as validateResetInput
     * does.
     */
    public boolean isValidPhone(String phone) {
        return StringUtils.matches("[0-9]{11}", phone);
    }


    /**
     * 验证验证码
     */
    public void verifyCode(String phoneNumber, boolean isRegister) {
        UserAccountManager.getInstance().requestVerifyCode(phoneNumber, isRegister,
                new CloudAccountClient.ResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        CloudV1VerifyCode.Response t = (CloudV1VerifyCode.Response) response;
                        loadingView.onScrollEnd();
                        // Success needs a non-null response with error "0"; a null response or any
                        // other code goes to onVerifyFailed.
                        if (t != null && "0".equals(t.getError())) {
                            //验证验证码成功
                            resetView.onVoiceCodeSent();
                        } else {
                            resetView.onVerifyFailed();
                        }
                    }
                });
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode(final String phoneNumber) {

        // A cached authorization code is used directly. When it is empty, one is requested first
        // and passed straight to sendVerifyCodeRequest from the callback, and the early return
        // keeps the cached path from also running.
        String authorizationCode = AccountPreferences.getInstance().getAuthorizationCode();
        if (StringUtils.isEmpty(authorizationCode)) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {

                @Override
                public void onResult(Object response) {

                    if (response != null) {
                        CloudV1AuthorizedCode.Response t = (CloudV1AuthorizedCode.Response) response;
                        // Verification type "0" is sent on both paths.
                        sendVerifyCodeRequest(phoneNumber, t.getAuthorizationcode(), "0");
                    } else {
                        // 获取授权失败
                        resetView.onSeek(R.string.msg_code_failed);
                        Log.i(TAG, "onCall: 失败：授权码失败");
                    }
                }
            });
            return;
        }
        String code = AccountPreferences.getInstance().getAuthorizationCode();
        sendVerifyCodeRequest(phoneNumber, code, "0");
    }


    /***
     *验证手机号是否被注册过，未被注册，获取验证码并跳转到下一步验证
     */
    public void checkPhoneAndGetCode(final String phoneNumber, final boolean isRegister) {
        loadingView.onScrolled(R.string.getting_msg_code);
        UserAccountManager.getInstance().checkPhoneNumber(phoneNumber, new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object response) {
                loadingView.onScrollEnd();
                CloudV1WhetherRegistered.Response t = (CloudV1WhetherRegistered.Response) response;
                if (t == null) {
                    //Error HTTP
                    return;
                }
                // Error "0" reports false to onChangeState and any other code reports true, each
                // together with the caller's isRegister flag; a null response returns after hiding
                // loading.
                if ("0".equals(t.getError())) {
                    LogUtils.debug(TAG, "CloudV1WhetherRegistered.Response = " + t.getError());
                    resetView.onChangeState(false, isRegister);
                } else {
                    loadingView.onScrollEnd();
                    resetView.onChangeState(true, isRegister);
                    //手机号不存在或已被注册
                    LogUtils.debug(TAG, "CloudV1WhetherRegistered.Response = " + t.getError());
                }
            }
        });
    }
}
