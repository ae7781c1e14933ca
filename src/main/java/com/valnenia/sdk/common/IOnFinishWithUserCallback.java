/*
 * A single method; the answer's getUser gives the user, as the example prints it.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.model.ArgonUserResponse;

/**
 * Receives the user response of a successful call.
 */
public interface IOnFinishWithUserCallback {
	public void onFinish(ArgonUserResponse response);
}
