/*
 * A generic envelope for server replies, read only through getters.
 */
package com.quarinor.aircleaner.common.http.client;

/**
 * Server reply {@code {"error":"0","msg":"...","data":...}}; error "0" is success, other codes
 * are the ExceptionHandle CODE_ values.
 */
public class BaseResponse<T> {

    public static final String SUCCESS = "0";

    private String error;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Comparing from the constant gives false instead of an exception when error is missing
        // (null).
        return SUCCESS.equals(error);
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
