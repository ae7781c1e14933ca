/*
 * A single method; the answer's response array holds the suggestions, and getAvailableScreenNames
 * gives the free ones.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.ScreenNameSuggestion;

/**
 * Receives the screen name suggestions of a successful call.
 */
public interface IOnFinishWithSuggestionCallback {
	public void onFinish(ScreenNameSuggestion response);
}
