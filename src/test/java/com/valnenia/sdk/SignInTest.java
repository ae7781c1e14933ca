/*
 * Runs the sign-in requests one by one through AsyncRequest, with an Outcome as the data callback.
 * authorize gets a code for a user id, and TokenRequest trades that code for a token.
 */
package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnenia.sdk.http.api.AuthorizeRequest;
import com.valnenia.sdk.http.api.AuthorizeResponse;
import com.valnenia.sdk.http.api.TokenRequest;
import com.valnenia.sdk.http.api.TokenResponse;
import com.valnenia.sdk.http.async.AsyncRequest;

import org.junit.Test;

public class SignInTest extends SdkTestCase {

	private AuthorizeResponse authorize(Integer userId) throws Exception {
		AuthorizeRequest request = new AuthorizeRequest();
		// The user's id goes into clientId; 42 in the second test matches no registered user.
		request.clientId = userId;
		Outcome outcome = new Outcome();
		new AsyncRequest(context, outcome).execute(request);
		return outcome.succeeded();
	}

	@Test
	public void authorizeThenTokenByHandAndTheTokenIsSavedAndLoaded() throws Exception {
		String code = authorize(register("ada", "engine").getUser().id).code;
		assertFalse(code.isEmpty());

		Outcome outcome = new Outcome();
		new AsyncRequest(context, outcome).execute(new TokenRequest(code));
		TokenResponse token = outcome.succeeded();
		assertTrue(token.isOk());
		assertEquals(Integer.valueOf(7200), token.expires_in);
		token.save(context);
		assertEquals(token.access_token, TokenResponse.load(context).getAccess_token());
	}

	@Test
	public void anUnknownUserGetsNoCode() throws Exception {
		// An unknown id still answers without failing, but with an empty code.
		assertEquals("", authorize(42).code);
	}
}
