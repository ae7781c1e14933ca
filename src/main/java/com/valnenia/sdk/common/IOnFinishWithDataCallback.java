/*
 * Takes Object, so the receiver casts it to the type it expects.
 */
package com.valnenia.sdk.common;

/**
 * Receives the parsed response of a request, or null when the call failed.
 */
public interface IOnFinishWithDataCallback {
	public void onFinish(Object data);
}
