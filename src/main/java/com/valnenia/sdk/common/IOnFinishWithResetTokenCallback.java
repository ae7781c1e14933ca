/*
 * A single method taking a ResetPasswordWithTokenResponse, so a lambda can implement it, as with
 * the other finish callbacks.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.ResetPasswordWithTokenResponse;

/**
 * Receives the response to a password reset with a token of a successful call.
 */
public interface IOnFinishWithResetTokenCallback {
	public void onFinish(ResetPasswordWithTokenResponse response);
}
