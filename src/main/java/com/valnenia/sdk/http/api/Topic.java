/*
 * Serves both as topic data and as the request. The tests pass a title and url with id 0 to
 * create, the existing id to show or update, and only the url to look a topic up.
 */
package com.valnenia.sdk.http.api;

/**
 * A topic, and the request for every topic call. apiMethod picks the call: 0 list, 1 show,
 * 2 create, 3 update, 4 lookup by url, 5 delete, 6 undelete. The transient fields are never sent.
 */
public class Topic {
	long id;
	public String title;
	public String url;

	transient int limit;
	transient int offset;
	transient int apiMethod;

	/**
	 * Leaves every field at its default: null strings and id 0.
	 */
	public Topic() {}

	public Topic(String title, String url, long id) {
		this.title = title;
		this.url = url;
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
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
	 * One topic arrives under response.topic, a list under response.topics.
	 */
	public static class TopicResponse extends BasicResponse {
		public Response response;

		public static class Response {
			public Topic topic;
			public Topic topics[];
		}
	}
}
