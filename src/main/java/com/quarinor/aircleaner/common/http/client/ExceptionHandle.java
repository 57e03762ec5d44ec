/*
 * Translates any Throwable from the HTTP layer into a ResponeThrowable carrying a numeric code and
 * a user-facing message. HTTP statuses and parse, connect, SSL and timeout exceptions each map to
 * a fixed ERROR code and message. Anything else is read as a "code&message" string, the form
 * BaseResponseDataFunc produces for unsuccessful replies. Some server codes also trigger side
 * effects: finishing every activity and showing a toast, or starting a token refresh.
 * ErrorToResponseFunc wraps the returned value in an error Observable.
 */
package com.quarinor.aircleaner.common.http.client;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.quarinor.account.AccountSdk;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.library.util.LogUtils;
import com.quarinor.library.util.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 统一异常处理
 */
public class ExceptionHandle {

    public static final String CODE_6 = "6";//您的账号已在其它设备登陆
    public static final String CODE_5 = "5";//token 失效
    public static final String CODE_113 = "113";
    public static final String CODE_30 = "30";
    public static final String CODE_151 = "151";//"设备处于待机状态,请开机后尝试"

    /**
     * Statuses grouped by the HttpException branch: most become the check-network message, while
     * 408 and 504 become the timeout message.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, ERROR.HTTP_ERROR);
            // Example: a 503 reply gives code 1003 with the check-network message, and a 429 falls
            // to default with the generic network-error message.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                    ex.message = "无法连接，请检查网络";
                    break;
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                    ex.message = "连接超时";
                    break;
                default:
                    ex.message = "网络错误";  //其余均视为网络错误
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // For server errors the code is the server's own, not one of the ERROR constants.
            ex = new ResponeThrowable(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
            || e instanceof JSONException
            || e instanceof ParseException) {
            ex = new ResponeThrowable(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //均视为解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ResponeThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = "无法连接，请检查网络";  //均视为网络错误
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponeThrowable(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else if (e instanceof java.net.SocketTimeoutException) {
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
            return ex;
        } else {
            ex = new ResponeThrowable(e, ERROR.UNKNOWN);
            // 消息格式为 "错误码&错误信息"
            String errorMessage = e.getMessage() == null ? "" : e.getMessage();
            String[] strs = errorMessage.split("&");
            ex.message = e.getMessage();

            if (strs.length > 0) {
                // Codes 6 and 30 are treated as a login from another device: every activity is
                // finished and a toast is shown from inside this conversion, so just mapping the
                // error has UI effects.
                if (strs[0].equals(CODE_6) || strs[0].equals(CODE_30)) {
                    ex.code = Integer.parseInt(strs[0]);
                    ex.message = "该账号已在其它设备登录";
                    ActivityStackUtils.finishAllActivities();
                    ToastUtils.show(HomeApplication.getInstance(), "该账号已在其它设备登录");
                    return ex;
                } else if (strs[0].equals(CODE_5)) {
                    ex.message = "无法连接，请检查网络";
                    AccountSdk.requestToken(new TokenManager.RefreshCallback() {
                        @Override
                        public void onTokenInvalid() {
                            LogUtils.info("AccountAgent", "Refresh onLogout");
                            ActivityStackUtils.finishAllActivities();
                        }

                        @Override
                        public void onRefreshResult(boolean success) {
                            if (success) {
                                LogUtils.info("AccountAgent", "Token Refresh Success");
                            } else {
                                LogUtils.info("AccountAgent", "Token Refresh Failed");
                                ActivityStackUtils.finishAllActivities();
                            }
                        }
                    });
                    return ex;
                } else if (strs[0].equals(CODE_113)) {
                    ex.code = Integer.parseInt(CODE_113);
                    // Example: "113&Device offline" gives code 113 and message "Device offline"; a
                    // bare "113" gives the check-network message.
                    if (strs.length > 1) {
                        ex.message = strs[1];
                    } else {
                        ex.message = "无法连接，请检查网络";
                    }
                    return ex;
                } else if (strs[0].equals(CODE_151)) {
                    ex.code = Integer.parseInt(CODE_151);
                    // For 151 the server text is replaced by the fixed standby message whenever a
                    // second part exists.
                    if (strs.length > 1) {
                        ex.message = "设备处于待机状态,请开机后尝试";
                    } else {
                        ex.message = "无法连接，请检查网络";
                    }
                    return ex;
                } else if (strs.length > 1) {
                    ex.message = strs[1];
                    return ex;
                } else {
                    ex.message = "无法连接，请检查网络";  //均视为网络错误
                    return ex;
                }
            } else {
                ex.message = "无法连接，请检查网络";  //均视为网络错误
                return ex;
            }
        }
    }


    /**
     * Callers read the public message field, while the inherited getMessage() reports the wrapped
     * cause's toString instead.
     */
    public static class ResponeThrowable extends Exception {
        /**
         * Holds an ERROR constant, a server code from ServerException, or 6, 30, 113 or 151 from a
         * parsed message.
         */
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }

    /**
     * Local codes from 1000 to 1006, set by handleException when the failure carries no server
     * code.
     */
    public class ERROR {

        /**
         * http请求错误
         */
        public static final int HTTP_ERROR = 1003;
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议错误
         */
        public static final int SSL_ERROR = 1005;
        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 1006;

    }

    /**
     * handleException copies its code and message into the ResponeThrowable as they are.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }
}
