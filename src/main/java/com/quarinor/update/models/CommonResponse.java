/*
 * Holds error, msg and data with getters only; callers check data's runtime type with instanceof
 * before they use it.
 */
package com.quarinor.update.models;

/**
 * Envelope of the device update paths: error "0" is success, msg the server's text, data the
 * answer (if any).
 */
public class CommonResponse<T> {
    private String error;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Compared as a string, so a null error or any other text, such as "00", is not success.
        return "0".equals(error);
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonResponse{error='" + error + "', msg='" + msg + "', data=" + data + '}';
    }
}
