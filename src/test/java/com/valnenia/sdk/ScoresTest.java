/*
 * Checks listScorePoints and getSingleScoredScore for a user registered before each test. Both
 * tests add their scores through unkownCall's POST to the user's scored_scores path.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnenia.sdk.http.ArgonRestClient;
import com.valnenia.sdk.http.api.Score;
import com.valnenia.sdk.http.api.TokenResponse;
import com.valnenia.sdk.model.UnkownObject;
import com.valnenia.sdk.model.UnkownObjectResponse;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ScoresTest extends SdkTestCase {
	private int userId;

	@Before
	public void signIn() throws Exception {
		// The new user's id, needed in the scored_scores path.
		userId = register("ada", "engine").getUser().id;
	}

	private Score[] list(int limit, int offset) throws Exception {
		Outcome outcome = new Outcome();
		// listScorePoints takes the limit before the offset, the reverse of listTopics.
		ArgonSDK.listScorePoints(context, limit, offset, null, outcome, outcome);
		return outcome.<Score.ScoredScore>succeeded().getScores();
	}

	/** Adds a score through unkownCall's POST, with the user token that the first list saved. */
	private JsonObject add(String title, String score) throws Exception {
		// The score is sent as a string, and the single-score test expects it back as the string
		// 7.
		JSONObject fields = new JSONObject().put("title", title).put("score", score).put("units", "km");
		UnkownObject call = new UnkownObject(0, service.baseUrl() + "/users/" + userId + "/scored_scores", fields,
				TokenResponse.load(context).access_token);
		Outcome outcome = new Outcome();
		ArgonSDK.unkownCall(context, call, null, outcome, outcome);
		return outcome.<UnkownObjectResponse>succeeded().response.getAsJsonObject();
	}

	@Test
	public void listScorePointsPagesTheSignedInUsersScores() throws Exception {
		assertEquals(0, list(10, 0).length);
		add("Run", "5");
		add("Swim", "7");
		add("Ride", "9");
		// Limit 2, offset 1: of Run, Swim and Ride the first is skipped and the next two come
		// back, so Swim, then Ride.
		Score[] page = list(2, 1);
		assertEquals(2, page.length);
		assertEquals("Swim", page[0].title);
		assertEquals("Ride", page[1].title);
		assertEquals(Integer.valueOf(userId), page[1].user_id);

		// getDate and getHour are expected to be the UTC day and hour of updated_at; an updated_at
		// ending in T09:05:30Z gives the hour 09:05.
		Instant updated = Instant.parse(page[0].updated_at);
		assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneOffset.UTC).format(updated), page[0].getDate());
		assertEquals(DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC).format(updated), page[0].getHour());
	}

	@Test
	public void getSingleScoredScoreAnswersThatScore() throws Exception {
		// This first list is made so that the user token add reads is saved.
		list(10, 0);
		add("Run", "5");
		int scoreId = add("Swim", "7").get("id").getAsInt();
		String answer = ArgonRestClient.getInstance(context)
				.getSingleScoredScore(new Score.ScoredScore().setId(userId).setScoreId(scoreId));
		JsonObject score = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("response");
		assertEquals("Swim", score.get("title").getAsString());
		assertEquals("7", score.get("score").getAsString());
	}
}
