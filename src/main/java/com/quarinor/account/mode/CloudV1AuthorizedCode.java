/*
 * Holds the request and response bodies for getting an authorization code. The request has no
 * parameters: its constructor sets fixed client credentials, response type "code" and scope
 * "write".
 */
package com.quarinor.account.mode;

public class CloudV1AuthorizedCode {
    public static class Request {
        private String client_id;
        private String client_secret;
        private String response_type;
        private String scope;

        public Request() {
            client_id = "YOUR_CLIENT_ID";
            client_secret = "YOUR_CLIENT_SECRET";
            response_type = "code";
            scope = "write";
        }
    }

    /**
     * The reply carries either an authorizationcode or an error string, and toString prints both.
     */
    public static class Response {
        private String authorizationcode;
        private String error;

        public String getAuthorizationcode() {
            return authorizationcode;
        }

        public String getError() {
            return error;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "authorizationcode='" + authorizationcode + '\'' +
                    ", error='" + error + '\'' +
                    '}';
        }
    }
}
