/*
 * Checks unkownCall's GET, PUT and DELETE, chosen by apiMethod 1, 2 and 3. Each call is given the
 * full URL built from the service's base URL, the fields as JSON and a token.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.http.api.TokenResponse;
import com.valnenia.sdk.model.UnkownObject;
import com.valnenia.sdk.model.UnkownObjectResponse;

import org.json.JSONObject;
import org.junit.Test;

/** unkownCall's POST is taken by ScoresTest, which adds its scores with it. */
public class UnkownCallTest extends SdkTestCase {

	private UnkownObjectResponse call(int apiMethod, String path, JSONObject fields, String token) throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.unkownCall(context, new UnkownObject(apiMethod, service.baseUrl() + path, fields, token), null, outcome, outcome);
		return outcome.succeeded();
	}

	@Test
	public void getSendsTheCallObjectsFieldsAsQueryParams() throws Exception {
		JSONObject fields = new JSONObject().put("profile_type", 1).put("first_name", "Grace");
		// Sent without a token; the answer is a JSON array whose first entry's screen_name is the
		// given first name in lower case.
		JsonArray names = call(1, "/screen_names", fields, null).response.getAsJsonArray();
		assertEquals("grace", names.get(0).getAsJsonObject().get("screen_name").getAsString());
	}

	@Test
	public void getPutAndDeleteSendTheirCallsWithTheGivenToken() throws Exception {
		int id = register("ada", "engine").getUser().id;
		JSONObject user = new JSONObject().put("user", new JSONObject().put("first_name", "Augusta"));
		// The PUT uses the app token, not a user token, and the answer echoes the nested user
		// object with the new first name.
		UnkownObjectResponse updated = call(2, "/users/" + id, user, APP_TOKEN);
		assertEquals("Augusta", updated.response.getAsJsonObject().getAsJsonObject("user").get("first_name").getAsString());

		Outcome created = new Outcome();
		ArgonSDK.createTopic(context, new Topic("Engines", "http://example.com/engines", 0), null, created, created);
		long topicId = created.<Topic.TopicResponse>succeeded().response.topic.getId();
		// createTopic above signed the user in and saved its token, which the GET and DELETE then
		// use.
		String userToken = TokenResponse.load(context).access_token;
		UnkownObjectResponse got = call(1, "/topics", new JSONObject(), userToken);
		assertEquals(1, got.response.getAsJsonObject().getAsJsonArray("topics").size());
		// A DELETE sends no fields, so null is passed.
		call(3, "/topics/" + topicId, null, userToken);
		Outcome listed = new Outcome();
		ArgonSDK.listTopics(context, 0, 10, null, listed, listed);
		assertEquals(0, listed.<Topic.TopicResponse>succeeded().response.topics.length);
	}
}
