/*
 * A single method taking Score.ScoredScore, whose getScores the tests read for one page.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.Score;

/**
 * Receives the scored scores of a successful call.
 */
public interface IOnFinishWithScoredScoreCallback {
	public void onFinish(Score.ScoredScore response);
}
