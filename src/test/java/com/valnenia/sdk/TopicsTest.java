/*
 * Checks the topic calls for a user registered before each test, including the sign-in that the
 * first topic call makes when no user token is saved yet. Each helper waits on its own Outcome and
 * returns the answer's topic or topics.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valnenia.sdk.common.PersistentIntegerValue;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.http.api.TokenResponse;

import org.junit.Before;
import org.junit.Test;

public class TopicsTest extends SdkTestCase {

	@Before
	public void signIn() throws Exception {
		register("ada", "engine");
	}

	private Topic create(String title, String url) throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.createTopic(context, new Topic(title, url, 0), null, outcome, outcome);
		return outcome.<Topic.TopicResponse>succeeded().response.topic;
	}

	/**
	 * Offset before limit, the order listTopics takes them in.
	 */
	private Topic[] list(int offset, int limit) throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.listTopics(context, offset, limit, null, outcome, outcome);
		return outcome.<Topic.TopicResponse>succeeded().response.topics;
	}

	@Test
	public void theFirstCallWithNoTokenSignsInAndSavesTheToken() throws Exception {
		// Registration alone leaves no user token saved; the test expects the first topic call to
		// save one.
		assertNull(TokenResponse.load(context).access_token);
		Topic topic = create("Engines", "http://example.com/engines");
		assertEquals("Engines", topic.title);
		assertNotNull(TokenResponse.load(context).access_token);
	}

	@Test
	public void withNoSignedInUserTheSignInFailsAndSoDoesTheCall() throws Exception {
		// Removing the saved user id under this key leaves the sign-in with no user; the test then
		// expects the call to fail and no token to be saved.
		new PersistentIntegerValue("user_id_persistent").setValue(context, null);
		Outcome outcome = new Outcome();
		ArgonSDK.listTopics(context, 0, 10, null, outcome, outcome);
		outcome.failed();
		assertNull(TokenResponse.load(context).access_token);
	}

	@Test
	public void listTopicsPagesByOffsetAndLimit() throws Exception {
		create("First", "http://example.com/1");
		Topic second = create("Second", "http://example.com/2");
		create("Third", "http://example.com/3");
		assertEquals(3, list(0, 10).length);
		// Offset 1, limit 1: the first of three topics is skipped and one comes back, the second
		// one created.
		Topic[] page = list(1, 1);
		assertEquals(1, page.length);
		assertEquals(second.getId(), page[0].getId());
	}

	@Test
	public void aTopicIsShownUpdatedAndFoundByItsUrl() throws Exception {
		Topic topic = create("Engines", "http://example.com/engines");
		Outcome shown = new Outcome();
		ArgonSDK.listSingleTopic(context, topic, null, shown, shown);
		assertEquals("Engines", shown.<Topic.TopicResponse>succeeded().response.topic.title);

		Outcome updated = new Outcome();
		ArgonSDK.updateTopic(context, new Topic("Difference engines", topic.getUrl(), topic.getId()), null, updated, updated);
		assertEquals("Difference engines", updated.<Topic.TopicResponse>succeeded().response.topic.title);

		Outcome found = new Outcome();
		// Null title and id 0, so only the url can find the topic; it comes back with the updated
		// title.
		ArgonSDK.topicUrlLookup(context, new Topic(null, "http://example.com/engines", 0), null, found, found);
		Topic lookedUp = found.<Topic.TopicResponse>succeeded().response.topic;
		assertEquals(topic.getId(), lookedUp.getId());
		assertEquals("Difference engines", lookedUp.title);

		// A url whose query has two parameters joined by & must be found too, so the lookup has to
		// carry the whole url.
		Topic search = create("Search", "http://example.com/search?q=engines&page=2");
		Outcome foundWithQuery = new Outcome();
		ArgonSDK.topicUrlLookup(context, new Topic(null, search.getUrl(), 0), null, foundWithQuery, foundWithQuery);
		assertEquals(search.getId(), foundWithQuery.<Topic.TopicResponse>succeeded().response.topic.getId());
	}

	@Test
	public void aDeletedTopicDropsOutOfTheListAndUndeleteBringsItBack() throws Exception {
		Topic kept = create("Kept", "http://example.com/kept");
		Topic gone = create("Gone", "http://example.com/gone");
		Outcome deleted = new Outcome();
		// deleteTopic takes just the id, unlike the comment calls, which take a Comment.
		ArgonSDK.deleteTopic(context, gone.getId(), null, deleted, deleted);
		deleted.succeeded();
		Topic[] left = list(0, 10);
		assertEquals(1, left.length);
		assertEquals(kept.getId(), left[0].getId());

		Outcome undeleted = new Outcome();
		ArgonSDK.undeleteTopic(context, gone.getId(), null, undeleted, undeleted);
		assertEquals(gone.getId(), undeleted.<Topic.TopicResponse>succeeded().response.topic.getId());
		assertEquals(2, list(0, 10).length);
	}
}
