/*
 * Turns any Throwable into a ResponeThrowable that carries a numeric code and a user-facing
 * Chinese message. The checks run in order: HTTP errors get 1003, server errors keep their own
 * code and message, JSON or parse failures get 1001, refused connections 1002, TLS handshake
 * failures 1005 and timeouts 1006. Anything else gets 1000. In that last case the code and text
 * are read out of the exception message itself.
 */
package com.quarinor.account.net.Exception;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ExceptionHandle {
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        String message;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, 1003);

            // Status codes 408 and 504 give the timeout message, while the listed client and
            // server codes and every other status give connection-failure or generic network-error
            // text.
            switch (httpException.code()) {
                case 401:
                case 403:
                case 404:
                case 500:
                case 502:
                case 503:
                    message = "无法连接，请检查网络";
                    break;
                case 408:
                case 504:
                    message = "连接超时";
                    break;
                default:
                    message = "网络错误";
                    break;
            }
            ex.message = message;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ResponeThrowable(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponeThrowable(e, 1001);
            ex.message = "无法连接，请检查网络";
        } else if (e instanceof ConnectException) {
            ex = new ResponeThrowable(e, 1002);
            ex.message = "无法连接，请检查网络";

        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponeThrowable(e, 1005);
            ex.message = "无法连接，请检查网络";
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ResponeThrowable(e, 1006);
            ex.message = "连接超时";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, 1006);
            ex.message = "连接超时";
        } else {
            // Code 1000 stays unless the first part of the message is 30, 5 or 113.
            ex = new ResponeThrowable(e, 1000);
            // 消息格式为 "错误码&提示"
            String[] messageParts = e.getMessage() == null ? new String[0] : e.getMessage().split("&");
            ex.message = e.getMessage();
            // A message with no ampersand, such as "timeout", splits into one part, so it lands in
            // the last branch and gets the connection-failure text with code 1000.
            if (messageParts.length > 0) {
                if (messageParts[0].equals("30")) {
                    ex.code = Integer.parseInt("30");
                    ex.message = "该账号已在其它设备登录";
                } else if (messageParts[0].equals("5")) {
                    ex.code = Integer.parseInt("5");
                    ex.message = "该账号已在其它设备登录";
                } else if (messageParts[0].equals("113")) {
                    ex.code = Integer.parseInt("113");
                    if (messageParts.length > 1) {
                        ex.message = messageParts[1];
                    } else {
                        ex.message = "无法连接，请检查网络";
                    }
                } else {
                    if (messageParts.length > 1) {
                        ex.message = messageParts[1];
                    } else {
                        ex.message = "无法连接，请检查网络";
                    }
                }
            } else {
                ex.message = "无法连接，请检查网络";
            }
        }
        return ex;
    }


    /**
     * Carries a server-side code and message, which handleException copies unchanged.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

    /**
     * The code and message are public and are filled in by handleException after construction, and
     * the original throwable is kept as the cause.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }

}
