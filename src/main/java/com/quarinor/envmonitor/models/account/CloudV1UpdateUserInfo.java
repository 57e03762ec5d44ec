/*
 * Holds the request and response bodies for updating user details. The reply returns an error and
 * a token_status.
 */
package com.quarinor.envmonitor.models.account;

import com.quarinor.envmonitor.util.JsonUtil;

public class CloudV1UpdateUserInfo {
    public static class Request {
        private String data;

        /**
         * As in CloudV1Register, the input is wrapped in CloudV1UserInfo and stored as JSON text
         * produced by JsonUtil.
         */
        public Request(String data) {
            CloudV1UserInfo userInfo = new CloudV1UserInfo(data);
            this.data = JsonUtil.toJson(userInfo, null);
        }
    }

    public static class Response {
        private String error;
        private String token_status;

        public String getError() {
            return error;
        }

        public String getToken_status() {
            return token_status;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "error='" + error + '\'' +
                    ", token_status='" + token_status + '\'' +
                    '}';
        }
    }
}
