/*
 * Checks the comment calls against a new service. Before each test a user is registered and a
 * topic is created, and every comment belongs to that topic. The helpers wait on a new Outcome for
 * each call and return the answer's comment or comments.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;

import com.valnenia.sdk.http.api.Comment;
import com.valnenia.sdk.http.api.Topic;

import org.junit.Before;
import org.junit.Test;

public class CommentsTest extends SdkTestCase {
	private long topicId;

	@Before
	public void createTopic() throws Exception {
		register("ada", "engine");
		Outcome outcome = new Outcome();
		ArgonSDK.createTopic(context, new Topic("Engines", "http://example.com/engines", 0), null, outcome, outcome);
		// The created topic's id, which every comment call here is given.
		topicId = outcome.<Topic.TopicResponse>succeeded().response.topic.getId();
	}

	private Comment create(String text) throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.createComment(context, new Comment(topicId, 0, text), null, outcome, outcome);
		return outcome.<Comment.CommentResponse>succeeded().response.comment;
	}

	private Comment[] list() throws Exception {
		Outcome outcome = new Outcome();
		// Id 0 and null text: the list is asked for by topic.
		ArgonSDK.listComments(context, new Comment(topicId, 0, null), null, outcome, outcome);
		return outcome.<Comment.CommentResponse>succeeded().response.comments;
	}

	@Test
	public void commentsAreCreatedListedAndShown() throws Exception {
		create("First");
		Comment second = create("Second");
		assertEquals(topicId, second.getTopic_id());
		Comment[] comments = list();
		assertEquals(2, comments.length);
		// The list comes back in creation order, with the first comment first.
		assertEquals("First", comments[0].text);

		Outcome shown = new Outcome();
		// Shown by topic id and comment id, the comment id taken from the create answer.
		ArgonSDK.listSingleComment(context, new Comment(topicId, second.getId(), null), null, shown, shown);
		assertEquals("Second", shown.<Comment.CommentResponse>succeeded().response.comment.text);
	}

	@Test
	public void aDeletedCommentDropsOutOfTheListAndUndeleteBringsItBack() throws Exception {
		create("Kept");
		Comment gone = create("Gone");
		Outcome deleted = new Outcome();
		ArgonSDK.deleteComment(context, new Comment(topicId, gone.getId(), null), null, deleted, deleted);
		// succeeded is called for its wait and its check that the delete did not fail; its value
		// is not needed.
		deleted.succeeded();
		assertEquals(1, list().length);

		Outcome undeleted = new Outcome();
		ArgonSDK.undeleteComment(context, new Comment(topicId, gone.getId(), null), null, undeleted, undeleted);
		assertEquals("Gone", undeleted.<Comment.CommentResponse>succeeded().response.comment.text);
		assertEquals(2, list().length);
	}
}
