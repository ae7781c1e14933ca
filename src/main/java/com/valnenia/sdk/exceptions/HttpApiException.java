/*
 * Keeps the underlying exception as its cause; HttpApi wraps an HttpClient ClientProtocolException
 * in it.
 */
package com.valnenia.sdk.exceptions;

/**
 * The HTTP exchange broke the protocol, so no answer could be read.
 */
public class HttpApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
