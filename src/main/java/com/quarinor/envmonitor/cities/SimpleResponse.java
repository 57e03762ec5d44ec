/*
 * Carries a single error string with a getter and a setter.
 */
package com.quarinor.envmonitor.cities;

public class SimpleResponse {
	String error;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
