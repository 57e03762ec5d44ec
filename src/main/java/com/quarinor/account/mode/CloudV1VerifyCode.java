/*
 * Holds the request and response bodies for asking that a verification code be sent to a phone
 * number. The caller supplies the verification type as a string.
 */
package com.quarinor.account.mode;

public class CloudV1VerifyCode {
    public static class Request {
        private String authorizationcode;
        private String phonenumber;
        private String verificationtype;

        public Request(String authorizationcode, String phonenumber, String verificationtype) {
            this.authorizationcode = authorizationcode;
            this.phonenumber = phonenumber;
            this.verificationtype = verificationtype;
        }
    }

    /**
     * The reply carries an error plus a reason string. Both are printed by toString, which helps
     * when diagnosing a rejected request.
     */
    public static class Response {
        private String error;
        private String reason;

        public String getError() {
            return error;
        }

        public String getReason() {
            return reason;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "error='" + error + '\'' +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }
}
