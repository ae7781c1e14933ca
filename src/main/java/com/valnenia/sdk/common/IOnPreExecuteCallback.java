/*
 * Takes nothing and returns nothing, so it can only signal that a request starts.
 */
package com.valnenia.sdk.common;

/**
 * Called on the main thread before a request starts.
 */
public interface IOnPreExecuteCallback {
	public void execute();
}
