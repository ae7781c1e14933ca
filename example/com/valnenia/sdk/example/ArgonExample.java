/*
 * Drives the SDK as an app would, one call at a time: every callback prints its answer and raises
 * done, and await turns the main looper until done is up before the next call is made. The service
 * starts and its address goes into argon.api.base_url before any SDK call, and the same
 * credentials are passed to both. Login reuses the name and password that were just registered.
 */
package com.valnenia.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valnenia.sdk.ArgonSDK;
import com.valnenia.sdk.common.IOnExceptionCallback;
import com.valnenia.sdk.common.IOnFinishWithTopicCallback;
import com.valnenia.sdk.common.IOnFinishWithUserCallback;
import com.valnenia.sdk.http.api.BasicUserFields;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.model.ArgonUser;
import com.valnenia.sdk.model.ArgonUserResponse;
import com.valnenia.stubs.ArgonServiceStub;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, played under Robolectric against the stand-in service: it registers a user, logs
 * in, creates a topic and lists the topics, printing each result. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ArgonExample {
	/**
	 * Shared by the callbacks and await; await lowers it after each wait, so the next call starts
	 * with it down.
	 */
	private final AtomicBoolean done = new AtomicBoolean();

	@Test
	public void run() throws Exception {
		ArgonServiceStub service = ArgonServiceStub.start("example-client", "example-secret", "example-app-token");
		System.setProperty("argon.api.base_url", service.baseUrl());
		Context context = RuntimeEnvironment.getApplication();
		ArgonSDK.setCredentials(context, "example-app-token", "example-client", "example-secret");

		// Failure raises done too, so a failed call ends its wait early instead of running out the
		// rounds.
		IOnExceptionCallback fail = () -> { System.out.println("The call failed"); done.set(true); };
		IOnFinishWithUserCallback printUser = response -> { System.out.println("User: " + response.getUser()); done.set(true); };
		IOnFinishWithTopicCallback printTopics = response -> {
			// A create answers with one topic under response.topic and a list answers under
			// response.topics; wrapping the single one in an array lets one loop print both.
			for (Topic topic : response.response.topic != null ? new Topic[] {response.response.topic} : response.response.topics) {
				System.out.println("Topic " + topic.getId() + ": " + topic.title + " " + topic.getUrl());
			}
			done.set(true);
		};

		ArgonUser user = new ArgonUser();
		user.screen_name = "ada";
		user.password = "analytical";
		user.first_name = "Ada";
		System.out.println("Registering a user");
		ArgonSDK.registerUser(context, user, null, printUser, fail);
		await();
		System.out.println("Logging in");
		ArgonSDK.loginUser(context, new BasicUserFields("ada", "analytical"), null, printUser, fail);
		await();
		System.out.println("Creating a topic");
		ArgonSDK.createTopic(context, new Topic("Engines", "http://example.com/engines", 0), null, printTopics, fail);
		await();
		System.out.println("Listing the topics");
		ArgonSDK.listTopics(context, 0, 10, null, printTopics, fail);
		await();
		service.stop();
	}

	/** Runs the main looper, where the SDK hands its results, until the call has answered. */
	private void await() throws InterruptedException {
		// At most 1000 rounds with a 10 ms sleep each, about 10 seconds in all; running out is not
		// an error here, and the example just goes on to the next call.
		for (int i = 0; i < 1000 && !done.get(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		done.set(false);
	}
}
