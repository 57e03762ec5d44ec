package com.quarinor.account.manager;

import com.quarinor.account.mode.CloudV1AccountInfo;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CloudAccountApi
{
    @GET("accountDetail") Observable<CloudV1AccountInfo> getAccountDetail(@Header("Authorization") String authorization);

    @GET("checkPhonenumber") Observable<CloudV1WhetherRegistered.Response> checkPhoneNumber(
            @Query("authorizationcode") String authorizationcode, @Query("phonenumber") String phoneNumber);

    @FormUrlEncoded
    @POST("login") Observable<CloudV1Login.Response> loginByPhone(@Query("authorizationcode") String authorizationcode,
            @Query("phonenumber") String phoneNumber, @Field("password") String password);

    @GET("authorization") Observable<CloudV1AuthorizedCode.Response> authorize(@Query("client_id") String clientId,
                                                                  @Query("client_secret") String clientSecret, @Query(
                                                                  "response_type") String responseType,
                                                                  @Query("scope") String scope);

    @FormUrlEncoded
    @POST("account")  Observable<CloudV1Register.Response> register(@Query("authorizationcode") String authorizationcode,
                                          @Query("phonenumber") String phoneNumber,
                                          @Field("password") String password,
                                          @Query("registersource") String registerSource,
                                          @Query("data") String data,
                                          @Query("verificationcode") String verifycode);
    /**
     * 功能：邮箱登陆接口
     * 请求	POST login
     * 参数	类型	 是否必须	说明
     * authorizationcode	string	授权码
     * mailaddress	String	邮箱地址
     * password	String	密码
     */
    @FormUrlEncoded
    @POST("login")  Observable<CloudV1Login.Response> loginByMail(@Query("authorizationcode") String authorizationCode,
                          @Query("mailaddress") String mailAddress,
                          @Field("password") String password);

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
    @FormUrlEncoded
    @POST("forgetpassword") Observable<CloudV1ResetPassword.Response> resetPassword(
            @Query("authorizationcode") String authorizationcode,
            @Query("phonenumber") String phoneNumber,
            @Query("verificationcode") String verificationcode,
            @Field("newpassword") String newpassword);

    /**
     * 功能：验证码获取接口
     * 请求
     * GET verificationCode
     * 参数	类型	 是否必须	说明
     * authorizationcode	string	授权码
     * phonenumber	String	手机号码
     * verificationtype	string	获取验证码类型（0-手机短信；1-手机语言）
     */
    @GET("verificationCode") Observable<CloudV1VerifyCode.Response> requestVerifyCode(
            @Query("authorizationcode") String authorizationcode,
            @Query("phonenumber") String phoneNumber,
            @Query("verificationtype") String verificationtype);

    /**
     * 功能：修改密码接口
     * 请求	POST password
     * 参数	类型	 是否必须	说明
     * Authorization	授权码	使用授权码作为身份验证标志
     * newpassword	string	新密码
     * oldpassword 	string	老密码
     */
    @FormUrlEncoded
    @POST("password") Observable<CloudV1UpdatePassword.Response> updatePassword(
            @Header("Authorization") String authorization, @Field("newpassword") String newpassword,
            @Field("oldpassword") String oldpassword);

    /**
     * 功能：刷新token
     * 请求	GET token
     * 参数	类型	 是否必须	说明
     * Authorization	授权码	使用授权码作为身份验证标志
     * authorizationcode	string 授权码
     * grant_type	String	获取token的类型
     */
    @GET("token") Observable<CloudV1RefreshToken.Response> refreshToken(
            @Header("Authorization") String authorization, @Query("authorizationcode") String verificationcode,
            @Query("grant_type") String grantType);
}
