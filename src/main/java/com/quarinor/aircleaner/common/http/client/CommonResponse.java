/*
 * Holds a reply's error code and message strings, exposed read-only through getters.
 */
package com.quarinor.aircleaner.common.http.client;

/**
 * http 常规返回,msg 会有相应情况码，对应的msg
 */
public class CommonResponse {

    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
