/*
 * Pairs an error string with a list of EnvCatDevice entries, exposed through getters only.
 */
package com.quarinor.envmonitor.models.equipment;

import java.util.List;

public class EnvCatListResponse {
    private String error;
    private List<EnvCatDevice> devs;

    public String getError() {
        return error;
    }

    public List<EnvCatDevice> getDevs() {
        return devs;
    }
}
