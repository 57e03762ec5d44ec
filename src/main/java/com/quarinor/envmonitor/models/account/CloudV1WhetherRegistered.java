/*
 * Holds the request and response bodies for asking whether a phone number is already registered.
 * The request can also render itself as query parameters.
 */
package com.quarinor.envmonitor.models.account;

public class CloudV1WhetherRegistered {
    public static class Request {
        private String authorizationcode;
        private String phonenumber;

        public Request(String authorizationcode, String phonenumber) {
            this.authorizationcode = authorizationcode;
            this.phonenumber = phonenumber;
        }

        /**
         * Builds "authorizationcode=abc&phonenumber=123" for the values "abc" and "123". Values
         * are appended as they are, without URL encoding, and a null value becomes the text
         * "null".
         */
        public String getGetParams() {
            StringBuffer sb = new StringBuffer();
            sb.append("authorizationcode=").append(authorizationcode)
                    .append("&")
                    .append("phonenumber=").append(phonenumber);
            return sb.toString();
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
