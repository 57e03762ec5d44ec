/*
 * Holds a single nickname field, set only through the constructor and read through getNickname.
 */
package com.quarinor.account.mode;

/**
 * User info sent as the JSON "data" at registration and returned by accountDetail.
 */
public class CloudV1UserInfo {
    private String nickname;

    public CloudV1UserInfo(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
