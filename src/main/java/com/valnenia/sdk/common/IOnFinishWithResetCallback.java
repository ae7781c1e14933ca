/*
 * A single method taking the ResetPasswordResponse nested in ResetPassword, so a lambda fits.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.ResetPassword;

/**
 * Receives the password reset response of a successful call.
 */
public interface IOnFinishWithResetCallback {
	public void onFinish(ResetPassword.ResetPasswordResponse response);
}
