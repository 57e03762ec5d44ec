/*
 * Holds the request and response shapes for a registration call: Request gathers the phone number,
 * password, verification code and nickname, and Response exposes only the error field.
 */
package com.quarinor.account.mode;

import com.quarinor.library.util.JsonUtils;

public class CloudV1Register {


	public static class Request {

		private String authorizationcode;
		private String phonenumber;
		private String password;
		private String verificationcode;
		private String registersource;
		private String data;

		public Request(String clientId, String phonenumber, String password, String verificationcode, String nickname) {
			authorizationcode = clientId;
			CloudV1UserInfo cloudV1UserInfo = new CloudV1UserInfo(nickname);
			// The nickname is wrapped in a CloudV1UserInfo and stored as JSON text, so data
			// carries a nested JSON string rather than an object.
			data = JsonUtils.toJson(cloudV1UserInfo, null);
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
			return "Response{"
					+ "error='" + error + '\''
					+ '}';
		}
	}
}
