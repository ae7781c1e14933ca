/*
 * A single-method interface, so a lambda can serve as this callback.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.ScreenNameAvailability;

/**
 * Receives the screen name availability of a successful call.
 */
public interface IOnFinishWithAvailabilityCallback {
	public void onFinish(ScreenNameAvailability response);
}
