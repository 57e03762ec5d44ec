/*
 * Holds one PushInfo and an error string of a response; both getters return null when unset.
 */
package com.quarinor.aircleaner.models.equipment.response;

import com.quarinor.aircleaner.models.equipment.beans.PushInfo;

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
