/*
 * Pairs an error string with a nested PushInfo, which may be null.
 */
package com.quarinor.envmonitor.models.equipment;

public class PushInfoResponse {
    private String error;
    private PushInfo pushInfo;

    public String getError() {
        return error;
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }
}
