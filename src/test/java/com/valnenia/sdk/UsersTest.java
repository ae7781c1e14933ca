package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnenia.sdk.common.PersistentIntegerValue;
import com.valnenia.sdk.http.ArgonRestClient;
import com.valnenia.sdk.http.api.BasicUserFields;
import com.valnenia.sdk.http.api.ForgotUserNameRequest;
import com.valnenia.sdk.http.api.ForgotUsernameResponse;
import com.valnenia.sdk.http.api.ResetPassword;
import com.valnenia.sdk.http.async.AsyncRequest;
import com.valnenia.sdk.model.ArgonUser;
import com.valnenia.sdk.model.ArgonUserResponse;

import java.util.List;

import org.junit.Test;

public class UsersTest extends SdkTestCase {

	private Integer signedInUserId() {
		return new PersistentIntegerValue("user_id_persistent").getValue(context);
	}

	private Outcome logIn(String screenName, String password) {
		Outcome outcome = new Outcome();
		ArgonSDK.loginUser(context, new BasicUserFields(screenName, password), null, outcome, outcome);
		return outcome;
	}

	@Test
	public void theCallsTakeTheAppTokenGivenToSetCredentials() throws Exception {
		ArgonSDK.setCredentials(context, "not-the-app-token", CLIENT_ID, CLIENT_SECRET);
		Outcome outcome = new Outcome();
		ArgonSDK.registerUser(context, new ArgonUser(), null, outcome, outcome);
		outcome.failed();
	}

	@Test
	public void registerKeepsTheNewUsersIdAndRefusesATakenScreenName() throws Exception {
		ArgonUserResponse response = register("ada", "engine");
		assertEquals("ada", response.getUser().screen_name);
		assertEquals(response.getUser().id, signedInUserId());

		ArgonUser again = new ArgonUser();
		again.screen_name = "ADA";
		again.password = "other";
		Outcome outcome = new Outcome();
		ArgonSDK.registerUser(context, again, null, outcome, outcome);
		outcome.failed();
	}

	@Test
	public void loginKeepsTheUsersIdAndAWrongPasswordFails() throws Exception {
		Integer id = register("ada", "engine").getUser().id;
		ArgonUserResponse response = logIn("ada", "engine").succeeded();
		assertEquals(id, response.getUser().id);
		assertEquals(id, signedInUserId());

		logIn("ada", "wrong").failed();
		assertNull(signedInUserId());
		ArgonUserResponse noUser = (ArgonUserResponse) ArgonRestClient.getInstance(context).getLoginResponse("{\"meta\":{\"status\":\"401\"},\"response\":null}");
		assertNull(noUser.getUser().id);
	}

	@Test
	public void getUserReadsTheUserById() throws Exception {
		ArgonUser user = new ArgonUser();
		user.id = register("ada", "engine").getUser().id;
		Outcome outcome = new Outcome();
		ArgonSDK.getUser(context, user, null, outcome, outcome);
		assertEquals("1815-12-10", outcome.<ArgonUserResponse>succeeded().getUser().birthday);
	}

	@Test
	public void updateUserChangesTheStoredUser() throws Exception {
		ArgonUser user = new ArgonUser();
		user.id = register("ada", "engine").getUser().id;
		user.first_name = "Augusta";
		Outcome updated = new Outcome();
		ArgonSDK.updateUser(context, user, null, updated, updated);
		assertEquals("Augusta", updated.<ArgonUserResponse>succeeded().getUser().first_name);

		Outcome got = new Outcome();
		ArgonSDK.getUser(context, user, null, got, got);
		assertEquals("Augusta", got.<ArgonUserResponse>succeeded().getUser().first_name);
		assertEquals("ada", got.<ArgonUserResponse>succeeded().getUser().screen_name);
	}

	/** Asks for a reset and returns the token that the service sent by SMS. */
	private String resetToken() throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.resetPassword(context, "ada", null, outcome, outcome);
		assertNotNull(outcome.<ResetPassword.ResetPasswordResponse>succeeded().response.user.reset_password_expires_at);
		List<String> sms = service.sentSms();
		assertEquals(1, sms.size());
		assertTrue(sms.get(0), sms.get(0).startsWith("to +440100: "));
		return sms.get(0).substring(sms.get(0).lastIndexOf(' ') + 1);
	}

	@Test
	public void resetPasswordSendsATokenBySms() throws Exception {
		register("ada", "engine");
		assertEquals(8, resetToken().length());
	}

	@Test
	public void resetPasswordWithTokenSetsTheNewPassword() throws Exception {
		register("ada", "engine");
		String token = resetToken();
		Outcome wrongToken = new Outcome();
		ArgonSDK.resetPasswordWithToken(context, "nottoken", "difference", "difference", null, wrongToken, wrongToken);
		wrongToken.failed();
		Outcome mismatched = new Outcome();
		ArgonSDK.resetPasswordWithToken(context, token, "difference", "different", null, mismatched, mismatched);
		mismatched.failed();

		Outcome outcome = new Outcome();
		ArgonSDK.resetPasswordWithToken(context, token, "difference", "difference", null, outcome, outcome);
		outcome.succeeded();
		logIn("ada", "engine").failed();
		logIn("ada", "difference").succeeded();
	}

	@Test
	public void forgottenScreenNameIsFoundByBirthdayFirstNameAndPhone() throws Exception {
		register("ada", "engine");
		ForgotUserNameRequest request = new ForgotUserNameRequest();
		request.user = new ArgonUser();
		request.user.birthday = "1815-12-10";
		request.user.first_name = "Ada";
		request.user.phone = "+440100";
		Outcome outcome = new Outcome();
		new AsyncRequest(context, outcome).execute(request);
		ForgotUsernameResponse response = outcome.succeeded();
		assertEquals(1, response.response.users.length);
		assertEquals("ada", response.response.users[0].screen_name);
	}

	@Test
	public void aSavedSignInIsLoadedUntilItIsCleared() throws Exception {
		register("ada", "engine");
		logIn("ada", "engine").<ArgonUserResponse>succeeded().save(context);
		assertEquals("ada", ArgonUserResponse.load(context).getUser().screen_name);

		ArgonUserResponse.load(context).clearUserInfo(context);
		assertNull(ArgonUserResponse.load(context).getUser().screen_name);
		assertNull(ArgonUserResponse.load(context).getUser().id);
	}
}
