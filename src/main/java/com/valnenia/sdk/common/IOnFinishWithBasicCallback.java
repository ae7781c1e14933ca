/*
 * A single method taking BasicResponse, the base that the other response types extend.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.BasicResponse;

/**
 * Receives the plain response of a successful call.
 */
public interface IOnFinishWithBasicCallback {
	public void onFinish(BasicResponse response);
}
