/*
 * A single method, so the example can pass a lambda that prints the topics.
 */
package com.valnenia.sdk.common;

import com.valnenia.sdk.http.api.Topic;

/**
 * Receives the topic response of a successful call.
 */
public interface IOnFinishWithTopicCallback {
	public void onFinish(Topic.TopicResponse response);
}
