/*
 * A single method taking Comment's nested CommentResponse, so a lambda can implement it.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.Comment;

/**
 * Receives the comment response of a successful call.
 */
public interface IOnFinishWithCommentCallback {
	public void onFinish(Comment.CommentResponse response);
}
