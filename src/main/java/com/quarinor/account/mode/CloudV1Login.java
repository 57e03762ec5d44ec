/*
 * Holds the request and response bodies for logging in with an authorization code plus a mail
 * address or phone number and a password. A successful reply carries an access token and a refresh
 * token, each with its own expiry, along with the user's uid.
 */
package com.quarinor.account.mode;

public class CloudV1Login {
    public static class Request {
        private String authorizationcode;
        private String mailaddress;
        private String password;
        private String phonenumber;

        public Request(String authorizationcode, String mailaddress, String phonenumber, String password) {
            this.authorizationcode = authorizationcode;
            this.mailaddress = mailaddress;
            this.password = password;
            this.phonenumber = phonenumber;
        }
    }

    /**
     * The expiry values arrive as strings. Callers that store them must parse them as numbers
     * themselves, and the error field tells success from failure.
     */
    public static class Response {
        private String access_token;
        private String access_token_expire;
        private String refresh_token;
        private String refresh_token_expire;
        private String error;
        private String uid;

        public String getAccess_token() {
            return access_token;
        }

        public String getAccess_token_expire() {
            return access_token_expire;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getRefresh_token_expire() {
            return refresh_token_expire;
        }

        public String getError() {
            return error;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "access_token='" + access_token + '\'' +
                    ", access_token_expire='" + access_token_expire + '\'' +
                    ", refresh_token='" + refresh_token + '\'' +
                    ", refresh_token_expire='" + refresh_token_expire + '\'' +
                    ", error='" + error + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
