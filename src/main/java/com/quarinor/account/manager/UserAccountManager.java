/*
 * Gives screens one call per account action and supplies the authorization code that most
 * CloudAccountClient requests need. Each such method reads the cached code from
 * AccountPreferences. If the code is blank, it first calls getAuthorizationCode and chains the
 * real request inside that callback, using the code from the response. Otherwise it sends the
 * request at once with the cached code. Passwords go through EncryptUtils.encrypt before leaving
 * this class. The caller's callback receives the typed response or null, and a failed code fetch
 * also ends in null. syncUserInfo and updatePassword use an access token instead.
 */
package com.quarinor.account.manager;

import android.util.Log;

import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.mode.CloudV1AccountInfo;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.GetAccountInfoSuccessEvent;
import com.quarinor.account.net.RxBus;
import com.quarinor.library.utils.EncryptUtils;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.StringUtils;

public class UserAccountManager
{
    /**
     * A lazily created singleton with no state of its own. Shared values live in
     * AccountPreferences and TokenManager.
     */
    private static UserAccountManager instance;

    private UserAccountManager()
    {
    }

    public static UserAccountManager getInstance()
    {
        if (null == instance) {
            instance = new UserAccountManager();
        }

        return instance;
    }

    /**
     * 功能：手机号格式校验接口
     */
    public void checkPhoneNumber(final String phoneNumber, final CloudAccountClient.ResultCallback callback)
    {
        // A blank cached code triggers a fetch first. A non-blank code is used as is, without
        // checking whether the server still accepts it.
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        // Uses the code from the response rather than re-reading
                        // AccountPreferences, because CloudAccountClient saves the code only after
                        // this callback returns.
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        CloudAccountClient.getInstance()
                                .checkPhoneNumber(response.getAuthorizationcode(), phoneNumber,
                                        new CloudAccountClient.ResultCallback() {
                                            @Override
                                            public void onResult(Object result) {
                                                // callback is invoked without a null check, so
                                                // callers must always pass one.
                                                callback.onResult(result);
                                            }
                                        });
                    } else {
                        // The code fetch failed: CloudAccountClient has already toasted the error,
                        // the phone check is never sent, and the caller gets null.
                        callback.onResult(null);
                    }
                }
            });
        } else {
            // Cached-code path: one network round trip instead of two.
            CloudAccountClient.getInstance()
                    .checkPhoneNumber(AccountPreferences.getInstance().getAuthorizationCode(), phoneNumber,
                            new CloudAccountClient.ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    callback.onResult(result);
                                }
                            });
        }
    }

    /**
     * 功能：通过手机号登录接口
     */
    public void loginByPhone(final String phoneNumber, final String password,
                             final CloudAccountClient.ResultCallback callback)
    {
        // Logs the cached code at debug level before choosing a path.
        LogUtils.debug("AuthorizationCode",
                "AuthorizationCode = " + AccountPreferences.getInstance().getAuthorizationCode());
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        // The plain password is encrypted here, and only the encrypted form is
                        // handed to CloudAccountClient.
                        CloudAccountClient.getInstance()
                                .loginByPhone(response.getAuthorizationcode(), phoneNumber, EncryptUtils.encrypt(password),
                                        new CloudAccountClient.ResultCallback() {
                                            @Override
                                            public void onResult(Object result) {
                                                callback.onResult(result);
                                            }
                                        });
                    } else {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            // Applies the same encryption on the cached-code path, so both paths send the same
            // password value.
            CloudAccountClient.getInstance()
                    .loginByPhone(AccountPreferences.getInstance().getAuthorizationCode(), phoneNumber,
                            EncryptUtils.encrypt(password), new CloudAccountClient.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            callback.onResult(result);
                        }
                    });
        }
    }

    /**
     * 功能：忘记密码接口
     */
    public void resetPassword(final String phoneNumber, final String verificationcode,
                              final String newpassword, final CloudAccountClient.ResultCallback callback)
    {
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        // Only the new password is encrypted; the phone number and verification
                        // code are forwarded unchanged.
                        CloudAccountClient.getInstance()
                                .resetPassword(response.getAuthorizationcode(), phoneNumber, verificationcode,
                                        EncryptUtils.encrypt(newpassword), new CloudAccountClient.ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        callback.onResult(result);
                                    }
                                });
                    } else {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            CloudAccountClient.getInstance()
                    .resetPassword(AccountPreferences.getInstance().getAuthorizationCode(), phoneNumber,
                            verificationcode, EncryptUtils.encrypt(newpassword), new CloudAccountClient.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            callback.onResult(result);
                        }
                    });
        }
    }

    /**
     * 功能：注册接口
     */
    public void register(final String phoneNumber, final String password, final String userName,
                         final String verificationCode, final CloudAccountClient.ResultCallback callback)
    {
        // Same two-path pattern. userName is passed through raw, and CloudAccountClient turns it
        // into the JSON data parameter.
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        CloudAccountClient.getInstance()
                                .register(response.getAuthorizationcode(), phoneNumber, EncryptUtils.encrypt(password), userName,
                                        verificationCode, new CloudAccountClient.ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        callback.onResult(result);
                                    }
                                });
                    } else {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            CloudAccountClient.getInstance().register(AccountPreferences.getInstance().getAuthorizationCode(),
                    phoneNumber, EncryptUtils.encrypt(password), userName, verificationCode,
                    new CloudAccountClient.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            callback.onResult(result);
                        }
                    });
        }
    }

    /**
     * 功能：验证码获取接口
     */
    public void requestVerifyCode(final String phoneNumber, final boolean isMsg,
                                  final CloudAccountClient.ResultCallback callback)
    {
        // Same two-path pattern; the boolean isMsg is forwarded untouched on both paths.
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        // Logs the freshly fetched code, phone number and flag; the cached-code
                        // path logs the same fields.
                        Log.i("UserAccountManager", "onCall:blank 授权码：" + response.getAuthorizationcode()
                                + ",phoneNumber=" + phoneNumber + ",isMsg=" + isMsg);
                        CloudAccountClient.getInstance()
                                .requestVerifyCode(response.getAuthorizationcode(), phoneNumber, isMsg,
                                        new CloudAccountClient.ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        callback.onResult(result);
                                    }
                                });
                    } else {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            Log.i("UserAccountManager", "onCall,notBlank: 授权码："
                    + AccountPreferences.getInstance().getAuthorizationCode() + ",phoneNumber=" + phoneNumber
                    + ",isMsg=" + isMsg);
            // CloudAccountClient converts isMsg true to type 0 and false to type 1.
            CloudAccountClient.getInstance().requestVerifyCode(AccountPreferences.getInstance().getAuthorizationCode(),
                    phoneNumber, isMsg, new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * 功能：用户信息同步
     */
    public void syncUserInfo()
    {
        // Uses the current access token as the Authorization header, so no authorization code step
        // is involved.
        CloudAccountClient.getInstance().getAccountDetail(TokenManager.getInstance().getAccessToken(),
                new CloudAccountClient.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // Casting null is allowed in Java, so a failed request simply yields a
                        // null response, which the check below catches.
                        CloudV1AccountInfo response = (CloudV1AccountInfo) result;
                        // On failure, or when data is missing, nothing is saved and no event is
                        // sent, so listeners hear only about successful syncs.
                        if (response != null && response.getData() != null) {
                            // Stores the server's nickname keyed by the username already held in
                            // AccountPreferences.
                            AccountPreferences.getInstance()
                                    .saveNick(AccountPreferences.getInstance().getUsername(),
                                            response.getData().getNickname());
                            LogUtils.info("userInfo", response.getData().getNickname());
                            // Published after the nickname is saved, so a
                            // GetAccountInfoSuccessEvent subscriber can read the new value from
                            // AccountPreferences.
                            RxBus.getInstance().publish(new GetAccountInfoSuccessEvent());
                        }
                    }
                });
    }

    /**
     * 功能：邮箱登陆接口
     */
    public void loginByMail(final String mailAddress, final String password,
                            final CloudAccountClient.ResultCallback callback)
    {
        LogUtils.debug("AuthorizationCode",
                "AuthorizationCode = " + AccountPreferences.getInstance().getAuthorizationCode());
        // Mirrors loginByPhone, with the mail address in place of the phone number.
        if (StringUtils.isBlank(AccountPreferences.getInstance().getAuthorizationCode())) {
            CloudAccountClient.getInstance().getAuthorizationCode(new CloudAccountClient.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) result;
                        CloudAccountClient.getInstance()
                                .loginByMail(response.getAuthorizationcode(), mailAddress, EncryptUtils.encrypt(password),
                                        new CloudAccountClient.ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        callback.onResult(result);
                                    }
                                });
                    } else {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            CloudAccountClient.getInstance()
                    .loginByMail(AccountPreferences.getInstance().getAuthorizationCode(), mailAddress,
                            EncryptUtils.encrypt(password), new CloudAccountClient.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            callback.onResult(result);
                        }
                    });
        }
    }

    /**
     * 功能：修改密码接口
     */
    public void updatePassword(String authorization, String newpassword, String oldpassword,
                               final CloudAccountClient.ResultCallback callback)
    {
        // Needs no authorization code. Both passwords are encrypted, and the caller's
        // Authorization value goes straight into the header.
        CloudAccountClient.getInstance().updatePassword(authorization, EncryptUtils.encrypt(newpassword),
                EncryptUtils.encrypt(oldpassword), new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object result) {
                callback.onResult(result);
            }
        });
    }
}
