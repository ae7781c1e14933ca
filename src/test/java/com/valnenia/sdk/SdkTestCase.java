/*
 * Gives each test a new service and a fresh SDK state. The service is started with the same three
 * constants that are handed to setCredentials, so the credentials match. The base URL property is
 * set and the client instance dropped before setCredentials, so the SDK works against the new
 * service's address.
 */
package com.valnenia.sdk;

import android.content.Context;

import com.valnenia.sdk.http.ArgonRestClient;
import com.valnenia.sdk.model.ArgonUser;
import com.valnenia.sdk.model.ArgonUserResponse;
import com.valnenia.stubs.ArgonServiceStub;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a new stand-in service, and the app hands the SDK its credentials. ArgonRestClient
 * keeps its one instance for the process, built with the Context of the first call; Robolectric
 * gives each test a new Application, so that instance is dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	static final String APP_TOKEN = "app-token";
	static final String CLIENT_ID = "client-7";
	static final String CLIENT_SECRET = "client-secret";

	ArgonServiceStub service;
	Context context;

	@Before
	public void startService() throws Exception {
		service = ArgonServiceStub.start(CLIENT_ID, CLIENT_SECRET, APP_TOKEN);
		System.setProperty("argon.api.base_url", service.baseUrl());
		// Reflection on the private static sInstance: a rename of that field breaks every test
		// here.
		Field instance = ArgonRestClient.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		ArgonSDK.setCredentials(context, APP_TOKEN, CLIENT_ID, CLIENT_SECRET);
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Registers a user, which signs it in; returns what the service answered. */
	ArgonUserResponse register(String screenName, String password) throws InterruptedException {
		ArgonUser user = new ArgonUser();
		user.screen_name = screenName;
		user.password = password;
		user.first_name = "Ada";
		user.birthday = "1815-12-10";
		user.phone = "+440100";
		Outcome outcome = new Outcome();
		ArgonSDK.registerUser(context, user, null, outcome, outcome);
		// succeeded asserts that the call did not fail, so a registration error stops the test
		// here.
		return outcome.succeeded();
	}
}
