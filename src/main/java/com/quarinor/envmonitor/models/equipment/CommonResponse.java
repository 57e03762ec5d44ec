/*
 * Holds an error string and a message string, and exposes them through getters only.
 */
package com.quarinor.envmonitor.models.equipment;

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
