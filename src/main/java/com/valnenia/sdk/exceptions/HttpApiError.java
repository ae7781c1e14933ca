/*
 * Carries the response's status line as its message, which is how HttpApi throws it.
 */
package com.valnenia.sdk.exceptions;

/**
 * The server answered without a body to read.
 */
public class HttpApiError extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpApiError(String message) {
		super(message);
	}
}
