/*
 * Its single method takes nothing, so the cause of a failure is not handed over.
 */
package com.valnenia.sdk.common;

/**
 * Called on the main thread when a request fails or its response is not ok.
 */
public interface IOnExceptionCallback {
	public void onFinish();
}
