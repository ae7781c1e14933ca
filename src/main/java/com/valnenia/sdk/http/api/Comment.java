/*
 * One class serves both as comment data and as the request. The tests pass topic_id and text to
 * create, topic_id with id to show, delete or undelete, and topic_id alone with id 0 to list.
 */
package com.valnenia.sdk.http.api;

/**
 * A comment on a topic, and the request for every comment call. apiMethod picks the call: 0 list,
 * 1 show, 2 create, 3 delete, 4 undelete. The transient fields are never sent.
 */
public class Comment {
	/**
	 * Package-private; code outside the package reads it through getId.
	 */
	long id;
	long topic_id;
	public String text;

	transient int limit;
	transient int offset;
	transient int apiMethod;

	public Comment(long topic_id, long id, String text) {
		this.topic_id = topic_id;
		this.id = id;
		this.text = text;
	}

	public long getId() {
		return id;
	}

	public long getTopic_id() {
		return topic_id;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getApiMethod() {
		return apiMethod;
	}

	public void setApiMethod(int apiMethod) {
		this.apiMethod = apiMethod;
	}

	/**
	 * One comment arrives under response.comment, a list under response.comments.
	 */
	public static class CommentResponse extends BasicResponse {
		public Response response;

		public static class Response {
			public Comment comment;
			public Comment comments[];
		}
	}
}
