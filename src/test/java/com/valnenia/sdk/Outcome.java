/*
 * One Outcome is made per SDK call and passed as both the result callback and the failure
 * callback. Whichever callback runs first stores its value and marks the call finished. succeeded
 * and failed then wait on the main looper and assert which way the call went. The flags are never
 * cleared, so a second call on the same Outcome would return at once with the first result.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnenia.sdk.common.IOnExceptionCallback;
import com.valnenia.sdk.common.IOnFinishWithAvailabilityCallback;
import com.valnenia.sdk.common.IOnFinishWithBasicCallback;
import com.valnenia.sdk.common.IOnFinishWithCommentCallback;
import com.valnenia.sdk.common.IOnFinishWithDataCallback;
import com.valnenia.sdk.common.IOnFinishWithResetCallback;
import com.valnenia.sdk.common.IOnFinishWithResetTokenCallback;
import com.valnenia.sdk.common.IOnFinishWithScoredScoreCallback;
import com.valnenia.sdk.common.IOnFinishWithSuggestionCallback;
import com.valnenia.sdk.common.IOnFinishWithTopicCallback;
import com.valnenia.sdk.common.IOnFinishWithUnkownCallback;
import com.valnenia.sdk.common.IOnFinishWithUserCallback;
import com.valnenia.sdk.http.api.BasicResponse;
import com.valnenia.sdk.http.api.Comment;
import com.valnenia.sdk.http.api.ResetPassword;
import com.valnenia.sdk.http.api.ResetPasswordWithTokenResponse;
import com.valnenia.sdk.http.api.Score;
import com.valnenia.sdk.http.api.ScreenNameAvailability;
import com.valnenia.sdk.http.api.ScreenNameSuggestion;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.model.ArgonUserResponse;
import com.valnenia.sdk.model.UnkownObjectResponse;

/**
 * The app's side of one call: every callback the SDK hands a result to, and a wait on the main
 * looper, where results arrive, until one of them has run.
 */
class Outcome implements IOnFinishWithDataCallback, IOnFinishWithUserCallback, IOnFinishWithResetCallback,
		IOnFinishWithResetTokenCallback, IOnFinishWithSuggestionCallback, IOnFinishWithAvailabilityCallback,
		IOnFinishWithTopicCallback, IOnFinishWithBasicCallback, IOnFinishWithCommentCallback,
		IOnFinishWithScoredScoreCallback, IOnFinishWithUnkownCallback, IOnExceptionCallback {
	/**
	 * The value a result callback handed over; stays null after a failure.
	 */
	private Object response;
	private boolean finished;
	private boolean failed;

	@SuppressWarnings("unchecked")
	<T> T succeeded() throws InterruptedException {
		await();
		assertTrue("the call failed", !failed);
		return (T) response;
	}

	void failed() throws InterruptedException {
		await();
		// The message includes the response, to show what a call that should have failed answered
		// with.
		assertTrue("the call succeeded with " + response, failed);
	}

	private void await() throws InterruptedException {
		// Up to 1000 rounds of running due main-looper tasks and sleeping 10 ms, so a call that
		// never answers fails after about 10 seconds.
		for (int i = 0; i < 1000 && !finished; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!finished) {
			fail("no callback ran");
		}
	}

	private void finish(Object result) {
		response = result;
		finished = true;
	}

	/**
	 * The no-argument overload is the failure callback; it sets failed and leaves response as it
	 * was.
	 */
	@Override public void onFinish() { failed = true; finished = true; }
	/**
	 * A null data still counts as finished and not failed, so succeeded then returns null.
	 */
	@Override public void onFinish(Object data) { finish(data); }
	@Override public void onFinish(ArgonUserResponse r) { finish(r); }
	@Override public void onFinish(ResetPassword.ResetPasswordResponse r) { finish(r); }
	@Override public void onFinish(ResetPasswordWithTokenResponse r) { finish(r); }
	@Override public void onFinish(ScreenNameSuggestion r) { finish(r); }
	@Override public void onFinish(ScreenNameAvailability r) { finish(r); }
	@Override public void onFinish(Topic.TopicResponse r) { finish(r); }
	@Override public void onFinish(BasicResponse r) { finish(r); }
	@Override public void onFinish(Comment.CommentResponse r) { finish(r); }
	@Override public void onFinish(Score.ScoredScore r) { finish(r); }
	@Override public void onFinish(UnkownObjectResponse r) { finish(r); }
}
