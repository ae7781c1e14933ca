/*
 * Because response is a JsonElement, callers can read it as an object or as an array, as the tests
 * do.
 */
package com.valnenia.sdk.model;

import com.google.gson.JsonElement;
import com.valnenia.sdk.http.api.BasicResponse;

/**
 * The answer to an UnkownObject call: its meta, and its response as plain JSON.
 */
public class UnkownObjectResponse extends BasicResponse {
	public JsonElement response;
}
