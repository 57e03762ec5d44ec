/*
 * Holds the request and response bodies for resetting a password with a verification code. The
 * reply holds only an error string.
 */
package com.quarinor.account.mode;

public class CloudV1ResetPassword {
    public static class Request {
        private String authorizationcode;
        private String mailaddress;
        private String newpassword;
        private String phonenumber;
        private String verificationcode;

        /**
         * The parameter order here is phonenumber then mailaddress, the opposite of
         * CloudV1Login.Request. Fields are assigned by name, so only the argument order decides
         * which value lands in which field.
         */
        public Request(String authorizationcode, String phonenumber, String mailaddress, String newpassword, String verificationcode) {
            this.authorizationcode = authorizationcode;
            this.mailaddress = mailaddress;
            this.newpassword = newpassword;
            this.phonenumber = phonenumber;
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
