/*
 * Wraps the Retrofit account API in callback-style methods. One lazily built instance holds the
 * Retrofit object and its generated CloudAccountApi. Each public method runs its request on the
 * RxJava io scheduler and hands the outcome to a ResultCallback on the Android main thread.
 * Success passes the parsed response and any failure passes null, so callers cast the Object and
 * treat null as an error. Methods that compose ErrorTransformer also toast the error message
 * before passing null, while the rest report failure silently. logout alone works on local state:
 * it clears tokens and login status and reopens the login screen.
 */
package com.quarinor.account.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.account.mode.CloudV1AccountInfo;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.account.mode.CloudV1UserInfo;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.account.net.Exception.ErrorTransformer;
import com.quarinor.account.net.Exception.ExceptionHandle;
import com.quarinor.account.net.SecureHttpClient;
import com.quarinor.library.utils.ConfigUtils;
import com.quarinor.library.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudAccountClient
{
    /**
     * The single shared instance, created on the first getInstance call and then kept for the life
     * of the process.
     */
    private static CloudAccountClient instance;
    private Retrofit retrofit = null;
    /**
     * Generated once in the constructor; every request method goes through this object.
     */
    private CloudAccountApi api = null;

    /**
     * Private, so instances come only from getInstance. AccountConfig.getContext() must already
     * return a usable context when the first instance is built, because the base URL and HTTP
     * setup are read then.
     */
    private CloudAccountClient()
    {
        // GsonConverterFactory parses JSON bodies into the CloudV1 types.
        // RxJava2CallAdapterFactory lets CloudAccountApi methods return Observable; without it,
        // Retrofit could not serve those return types. The HTTP client comes from
        // SecureHttpClient.getClient().
        retrofit = new Retrofit.Builder()
                .baseUrl(ConfigUtils.getBaseUrl(AccountConfig.getContext()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(SecureHttpClient.getClient())
                .build();

        // The base URL is read only once, here. A later change to the ConfigUtils value is not
        // seen by the already cached instance.
        api = retrofit.create(CloudAccountApi.class);
    }

    public static CloudAccountClient getInstance()
    {
        // Created lazily on first use. Every later call returns the same object, so all requests
        // share one Retrofit and one HTTP client.
        if (null == instance) {
            instance = new CloudAccountClient();
        }

        return instance;
    }

    /**
     * 功能：退出登录，清除TokenManager、AccountPreferences中的登录状态
     *
     * @param context context
     */
    public synchronized void logout(Context context)
    {
        // Acts only when an access token exists. Calling logout while already logged out does not
        // finish activities or start the login screen.
        if (!TokenManager.getInstance().getAccessToken().isEmpty()) {
            // The order is: persisted login flag, then tokens, then the activity stack. The login
            // screen is started last, only after the existing activities have been told to finish.
            AccountPreferences.getInstance().saveLoginStatus(false);
            TokenManager.getInstance().clearTokens();
            //销毁Activity的堆栈
            ActivityStack.finishAll();
            Intent intent = new Intent(context.getApplicationContext(), AccountActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context, and the context passed in is not guaranteed to be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 参数	类型	 是否必须	说明
     * client_id	应用ID
     * client_secret	应用密码
     * response_type	授权类型，固定传值code
     * scope       资源作用域，固定传值write
     */
    public void getAuthorizationCode(final ResultCallback callback)
    {
        // Here ErrorTransformer is composed before observeOn, while most other methods compose it
        // after. In both cases, the cast in onError below expects any failure to arrive as
        // ExceptionHandle.ResponeThrowable.
        api.authorize(ConfigUtils.getClientId(AccountConfig.getContext()),
                ConfigUtils.getClientSecret(AccountConfig.getContext()),
                "code",
                "write")
                .subscribeOn(Schedulers.io())
                .compose(new ErrorTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1AuthorizedCode.Response>() {

                    // Each Retrofit Observable emits a single response, so this runs at most once
                    // per request.
                    @Override
                    public void onNext(CloudV1AuthorizedCode.Response result) {
                        if (callback != null) {
                            // The callback runs before the code is saved. Code inside onResult
                            // that reads AccountPreferences still sees the previous value, which
                            // is why UserAccountManager reads result.getAuthorizationcode()
                            // directly.
                            callback.onResult(result);
                            // The code is cached only when a callback was supplied, because this
                            // line sits inside the null check.
                            AccountPreferences.getInstance().saveAuthorizationCode(result.getAuthorizationcode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With a null callback the error is dropped entirely, including the toast.
                        if (callback != null) {
                            // An unchecked cast that relies on ErrorTransformer having delivered
                            // an ExceptionHandle.ResponeThrowable. Its message field is what the
                            // user sees.
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            // Null tells the caller the request failed; the message has already
                            // been shown.
                            callback.onResult(null);
                        }
                    }

                    // The Disposable is not stored. The single onNext or onError carries the whole
                    // outcome, so onSubscribe and onComplete have nothing to do.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：获取用户信息接口
     * 请求	GET accountDetail
     * 参数	类型	 是否必须	说明
     * Authorization	授权码	使用授权码作为身份验证标志
     */
    public void getAccountDetail(String authorization, final ResultCallback callback)
    {
        // No ErrorTransformer here, so onError needs no cast. Failures reach the callback as null
        // without a toast.
        api.getAccountDetail(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1AccountInfo>() {
                    @Override
                    public void onNext(CloudV1AccountInfo result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                })
        ;
    }

    /**
     * 功能：手机号格式校验接口
     *  请求	GET checkPhonenumber
     *  参数	类型	 是否必须	说明
     *  authorizationcode	string	授权码
     *  phonenumber	string	手机号
     */
    public void checkPhoneNumber(String authorizationCode, String phoneNumber,
                                 final ResultCallback callback)
    {
        // Same shape as the other toast-on-error methods. Success forwards the
        // CloudV1WhetherRegistered.Response; failure toasts the ResponeThrowable message and
        // forwards null.
        api.checkPhoneNumber(authorizationCode, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ErrorTransformer())
                .subscribe(new Observer<CloudV1WhetherRegistered.Response>() {
                    @Override
                    public void onNext(CloudV1WhetherRegistered.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：通过手机号登录接口
     * 请求	POST login
     * 参数	类型	 是否必须	说明
     *
     * authorizationcode	string	授权码
     * phonenumber	string	手机号
     * password	string	密码
     */
    public void loginByPhone(String authorizationCode, String phoneNumber,
                             String password, final ResultCallback callback)
    {
        // The password is sent exactly as given. UserAccountManager passes it through
        // EncryptUtils.encrypt before calling this.
        api.loginByPhone(authorizationCode, phoneNumber, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ErrorTransformer())
                .subscribe(new Observer<CloudV1Login.Response>() {
                    @Override
                    public void onNext(CloudV1Login.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：忘记密码接口
     * 请求
     * POST forgetpassword
     * 参数	类型	 是否必须	说明
     * authorizationcode	string	授权码
     * phonenumber	string	手机号
     * verificationcode	string	验证码
     * newpassword	string	新密码
     */
    public void resetPassword(String authorizationCode, String phoneNumber,
                              String verificationCode, String newpassword,
                              final ResultCallback callback)
    {
        // newpassword arrives already encrypted from UserAccountManager. The phone number and
        // verification code are sent unchanged.
        api.resetPassword(authorizationCode, phoneNumber, verificationCode, newpassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ErrorTransformer())
                .subscribe(new Observer<CloudV1ResetPassword.Response>() {
                    @Override
                    public void onNext(CloudV1ResetPassword.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：注册接口
     *  请求	POST account
     *  参数	类型	 是否必须	说明
     *
     *  authorizationcode	String	授权码
     * phonenumber	string	手机号码
     * password	String	密码
     * registersource	String	来源
     * data	String	由用户名生成的用户信息JSON
     * verificationcode	String	验证码
     */
    public void register(String authorizationCode, String phoneNumber,
                         String password, String userName, String verificationCode,
                         final ResultCallback callback)
    {
        // registersource is filled with the client ID. The data parameter is the Gson JSON of a
        // CloudV1UserInfo built from userName, so userName never appears as a query key of its
        // own.
        api.register(authorizationCode, phoneNumber, password,
                ConfigUtils.getClientId(AccountConfig.getContext()), new Gson().toJson(new CloudV1UserInfo(userName)),
                verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ErrorTransformer())
                .subscribe(new Observer<CloudV1Register.Response>() {
                    @Override
                    public void onNext(CloudV1Register.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：验证码获取接口
     * 请求
     * GET verificationCode
     * 参数	类型	 是否必须	说明
     * authorizationcode	string	授权码
     * phonenumber	String	手机号码
     * verificationtype	string	获取验证码类型（0-手机短信；1-手机语言）
     */
    public void requestVerifyCode(String authorizationcode, String phoneNumber,
                                  boolean verificationtype, final ResultCallback callback)
    {
        // Maps the flag to the documented type codes: true sends "0" and false sends "1". For
        // example, requestVerifyCode(code, phone, true, cb) requests with verificationtype=0.
        int type = verificationtype ? 0 : 1;
        // No ErrorTransformer here, so a failure reaches the callback as null with no toast.
        api.requestVerifyCode(authorizationcode, phoneNumber, String.valueOf(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1VerifyCode.Response>() {
                    @Override
                    public void onNext(CloudV1VerifyCode.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：刷新token
     * 请求	GET token
     * 参数	类型	 是否必须	说明
     * Authorization	授权码	使用授权码作为身份验证标志
     * authorizationcode	string 授权码
     * grant_type	String	获取token的类型，固定传值refresh_token
     */
    public void refreshAccessToken(String authorization, String authorizationCode,
                             final ResultCallback callback)
    {
        // grant_type is fixed to refresh_token. authorizationCode travels in the authorizationcode
        // query and authorization in the header. Errors produce null without a toast.
        api.refreshToken(authorization, authorizationCode, "refresh_token")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1RefreshToken.Response>() {
                    @Override
                    public void onNext(CloudV1RefreshToken.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：邮箱登陆接口
     * 请求	POST login
     * 参数	类型	 是否必须	说明
     * authorizationcode	string	授权码
     * mailaddress	String	邮箱地址
     * password	String	密码
     */
    public void loginByMail(String authorizationCode, String mailAddress, String password,
                            final ResultCallback callback)
    {
        // Same flow as loginByPhone; only the mailaddress key sent to the shared login endpoint
        // differs.
        api.loginByMail(authorizationCode, mailAddress, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ErrorTransformer())
                .subscribe(new Observer<CloudV1Login.Response>() {
                    @Override
                    public void onNext(CloudV1Login.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            ExceptionHandle.ResponeThrowable rthrowable = (ExceptionHandle.ResponeThrowable) e;
                            ToastUtils.show(AccountConfig.getContext(), rthrowable.message);
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 功能：修改密码接口
     * 请求	POST password
     * 参数	类型	 是否必须	说明
     * Authorization	授权码	使用授权码作为身份验证标志
     * newpassword	string	新密码
     * oldpassword 	string	老密码
     */
    public void updatePassword(String authorization, String newpassword, String oldpassword,
                               final ResultCallback callback)
    {
        // Takes the caller's Authorization value rather than an authorization code. There is no
        // ErrorTransformer, so failures produce null silently.
        api.updatePassword(authorization, newpassword, oldpassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1UpdatePassword.Response>() {
                    @Override
                    public void onNext(CloudV1UpdatePassword.Response result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 定义retrofit的接口请求结果回调
     */
    public interface ResultCallback
    {
        /**
         * Called on the main thread with either the typed response of the request that was made or
         * null on failure. The parameter is declared as Object, so each receiver casts to the
         * response class it expects.
         */
        void onResult(Object result);
    }
}
