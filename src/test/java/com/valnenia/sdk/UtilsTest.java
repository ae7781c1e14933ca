package com.valnenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valnenia.sdk.http.api.BasicResponse;
import com.valnenia.sdk.utils.LogSDK;
import com.valnenia.sdk.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UtilsTest extends SdkTestCase {

	private void availability() throws Exception {
		Outcome outcome = new Outcome();
		ArgonSDK.getScreenNameAvailability(context, "grace", null, outcome, outcome);
		outcome.succeeded();
	}

	@Test
	public void loggingCanBeTurnedOffAndOn() throws Exception {
		try {
			LogSDK.setLoggingEnabled(false);
			availability();
			assertTrue(ShadowLog.getLogsForTag("ArgonSDK").isEmpty());
		} finally {
			LogSDK.setLoggingEnabled(true);
		}
		availability();
		assertFalse(ShadowLog.getLogsForTag("ArgonSDK").isEmpty());
	}

	@Test
	public void readHtmlJoinsTheLinesOfAPage() {
		String page = StringUtils.readHtml(service.baseUrl() + "/screen_names/grace?access_token=" + APP_TOKEN);
		assertTrue(page, page.contains("\"screen_name\":\"grace\",\"available\":true"));
		assertEquals("", StringUtils.readHtml("not a url"));
	}

	@Test
	public void convertStreamToStringEndsEveryLineWithANewline() {
		byte[] text = "a\r\nb".getBytes(StandardCharsets.UTF_8);
		assertEquals("a\nb\n", StringUtils.convertStreamToString(new ByteArrayInputStream(text), "UTF-8"));
	}

	private static BasicResponse withStatus(String status) {
		return new Gson().fromJson("{\"meta\":{\"status\":\"" + status + "\"}}", BasicResponse.class);
	}

	@Test
	public void onlyTwoHundredAndTwoHundredOneAreOkAndFourHundredOneIsAnAuthFailure() {
		assertTrue(withStatus("200").isOk());
		assertTrue(withStatus("201").isOk());
		assertFalse(withStatus("404").isOk());
		assertTrue(withStatus("401").authFailed());
		assertFalse(withStatus("401").isOk());
		assertFalse(withStatus("abc").isOk() || withStatus("abc").authFailed());
		assertFalse(new BasicResponse().isOk() || new BasicResponse().authFailed());
	}
}
