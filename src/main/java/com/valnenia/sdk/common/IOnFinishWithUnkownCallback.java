/*
 * A single method taking UnkownObjectResponse, whose response is read as a JSON object or array.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.model.UnkownObjectResponse;

/**
 * Receives the generic response of a successful call.
 */
public interface IOnFinishWithUnkownCallback {
	public void onFinish(UnkownObjectResponse response);
}
