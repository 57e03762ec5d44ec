/*
 * Holds the request and response bodies for changing a password given the old one. The reply
 * carries an error string and a token_status.
 */
package com.quarinor.account.mode;

public class CloudV1UpdatePassword {
    public static class Request {
        private String newpassword;
        private String oldpassword;

        /**
         * The new password comes first and the old one second, so swapping the arguments would
         * send them the wrong way round.
         */
        public Request(String newpassword, String oldpassword) {
            this.newpassword = newpassword;
            this.oldpassword = oldpassword;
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
