/*
 * Holds the request and response bodies for exchanging a stored token for a new access token. The
 * reply returns only a fresh access token and its expiry; no new refresh token comes back.
 */
package com.quarinor.account.mode;

public class CloudV1RefreshToken {
    public static class Request {
        private String grant_type;
        private String authorizationcode;

        /**
         * Only one value is passed in. grant_type is set here to "refresh_token", so every request
         * built by this class asks for that grant.
         */
        public Request(String authorizationcode) {
            this.authorizationcode = authorizationcode;
            grant_type = "refresh_token";
        }
    }

    /**
     * TokenManager.refreshToken reads these fields. An error of "6" leads to a logout. An error of
     * "0" is accepted only when access_token and access_token_expire are both non-empty. The
     * expiry is then parsed as a long count of seconds.
     */
    public static class Response {
        private String access_token;
        private String access_token_expire;
        private String error;
        private String scope;
        private String token_type;

        public String getAccess_token() {
            return access_token;
        }

        public String getAccess_token_expire() {
            return access_token_expire;
        }

        public String getError() {
            return error;
        }

        public String getScope() {
            return scope;
        }

        public String getToken_type() {
            return token_type;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "access_token='" + access_token + '\'' +
                    ", access_token_expire='" + access_token_expire + '\'' +
                    ", error='" + error + '\'' +
                    ", scope='" + scope + '\'' +
                    ", token_type='" + token_type + '\'' +
                    '}';
        }
    }
}
