/*
 * The logout reply carries only an error string, which toString prints.
 */
package com.quarinor.envmonitor.models.account;

public class CloudV1Logout {
    private String error;

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "CloudV1Logout{" +
                "error='" + error + '\'' +
                '}';
    }
}
