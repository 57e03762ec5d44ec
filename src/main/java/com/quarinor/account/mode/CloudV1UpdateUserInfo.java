/*
 * Holds the request and response shapes for updating user info: Request carries only the nickname,
 * and Response exposes an error and a token status.
 */
package com.quarinor.account.mode;

import com.quarinor.library.util.JsonUtils;

public class CloudV1UpdateUserInfo {


	public static class Request {

		private String data;
		public Request(String nickname) {
			CloudV1UserInfo cloudV1UserInfo = new CloudV1UserInfo(nickname);
			// As in the registration request, the nickname travels as JSON text inside data.
			data = JsonUtils.toJson(cloudV1UserInfo, null);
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
			return "Response{"
					+ "error='" + error + '\''
					+ ", token_status='" + token_status + '\''
					+ '}';
		}
	}
}
