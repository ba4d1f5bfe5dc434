/*
 * Plain status and text pair. A new message reads status 0, the success value, until setStatus is
 * called.
 */
package com.dorsatec.sdk.security.base;

/**
 * The outcome handed to EGISActionCallback: status 0 on success.
 */
public class EGISMessage {

	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
