/*
 * Holds an account-details reply as read-only values: a nested user record, a status string and
 * four flat profile strings, each returned by a plain getter.
 */
package com.quarinor.account.mode;

/**
 * Account details response. The error field carries the server's status code as a string.
 */
public class CloudV1AccountInfo {
    /**
     * The nested user record is kept apart from the flat profile strings below, and nothing here
     * copies values between the two.
     */
    private CloudV1UserInfo data;
    private String error;

    private String headimageurl;
    private String phonenumber;
    /**
     * The registration time stays a raw string, and this class never parses it.
     */
    private String registeredtime;
    private String username;

    public CloudV1UserInfo getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getHeadimageurl() {
        return headimageurl;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getRegisteredtime() {
        return registeredtime;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Concatenation prints any unset field as null rather than failing. It wraps the string
        // fields in single quotes, while data is printed through its own toString.
        return "CloudV1AccountInfo{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", headimageurl='" + headimageurl + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", registeredtime='" + registeredtime + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
