/*
 * Checks screen name suggestions and availability after one user has been registered, so that one
 * name is taken.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnenia.sdk.http.api.ScreenNameAvailability;
import com.valnenia.sdk.http.api.ScreenNameSuggestion;

import org.junit.Test;

public class ScreenNamesTest extends SdkTestCase {

	private Outcome availability(String screenName) {
		Outcome outcome = new Outcome();
		ArgonSDK.getScreenNameAvailability(context, screenName, null, outcome, outcome);
		return outcome;
	}

	@Test
	public void suggestionsLeaveOutTheTakenNames() throws Exception {
		register("ada", "engine");
		Outcome outcome = new Outcome();
		ArgonSDK.getScreenNameSuggestion(context, "Ada", null, outcome, outcome);
		ScreenNameSuggestion response = outcome.succeeded();
		// Four suggestions come back, and the available list keeps only the three numbered ones,
		// each after a space and joined by commas; the taken name is left out.
		assertEquals(4, response.response.length);
		assertEquals(" ada1, ada2, ada3", response.getAvailableScreenNames());

		Outcome blank = new Outcome();
		ArgonSDK.getScreenNameSuggestion(context, "", null, blank, blank);
		// An empty name ends in the failure callback.
		blank.failed();
	}

	@Test
	public void availabilityOfATakenAndAFreeNameAndANameWithASpace() throws Exception {
		register("ada", "engine");
		assertFalse(availability("ada").<ScreenNameAvailability>succeeded().isAvailable());
		assertTrue(availability("grace").<ScreenNameAvailability>succeeded().isAvailable());
		// A name with a space also ends in failure, not in an unavailable answer.
		availability("ada lovelace").failed();
	}
}
