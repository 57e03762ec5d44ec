/*
 * Holds the request and response bodies for registering a phone number with a password and a
 * verification code. Extra user details are sent as a JSON string in the data field.
 */
package com.quarinor.envmonitor.models.account;

import com.quarinor.envmonitor.util.JsonUtil;

public class CloudV1Register {
    public static class  Request {
        private String authorizationcode;
        private String data;
        private String password;
        private String phonenumber;
        private String registersource;
        private String verificationcode;

        /**
         * The raw data argument is wrapped in CloudV1UserInfo and serialized with JsonUtil, so the
         * request carries JSON text rather than the original string. registersource is set here to
         * "7" for every registration.
         */
        public Request(String authorizationcode, String phonenumber, String password, String verificationcode, String data) {
            this.authorizationcode = authorizationcode;
            CloudV1UserInfo userInfo = new CloudV1UserInfo(data);
            this.data = JsonUtil.toJson(userInfo, null);
            this.password = password;
            this.phonenumber = phonenumber;
            registersource = "7";
            this.verificationcode = verificationcode;
        }
    }

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "error='" + error + '\'' +
                    '}';
        }
    }
}
