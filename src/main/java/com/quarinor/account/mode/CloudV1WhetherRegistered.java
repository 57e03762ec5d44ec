/*
 * Builds the registration-check request as query parameters and reads back an error field from the
 * response.
 */
package com.quarinor.account.mode;

public class CloudV1WhetherRegistered {

	public static class Request {

		private String authorizationcode;

		private String phonenumber;

		public Request(String clientId, String phonenumber) {
			this.authorizationcode = clientId;
			this.phonenumber = phonenumber;
		}

		/**
		 * Joins both fields in fixed order with an ampersand, so client id "abc" and phone "123"
		 * give "authorizationcode=abc&phonenumber=123".
		 */
		public String getGetParams() {
			StringBuffer params = new StringBuffer();
			params.append("authorizationcode=").append(authorizationcode).append("&");
			params.append("phonenumber=").append(phonenumber);
			return params.toString();
		}
	}


	public static class Response {
		private String error;

		public String getError() {
			return error;
		}

		@Override
		public String toString() {
			return "Response{"
					+ "error='" + error + '\''
					+ '}';
		}
	}
}
