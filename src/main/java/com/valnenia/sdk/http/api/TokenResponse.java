/*
 * Holds the token fields and stores the whole object as JSON in one static persisted string, so
 * save and load round-trip through Gson.
 */
package com.valnenia.sdk.http.api;

import android.content.Context;

import com.valnenia.sdk.common.PersistentStringValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TokenResponse extends BasicResponse {
	protected static PersistentStringValue mSavedJson = new PersistentStringValue("TOKEN");
	
	public String access_token;
	public long expires_at;
	public Integer expires_in;
	public String refresh_token;
	public String scope;
	public String token_type;
	
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	
	/**
	 * Gson writes every instance field, including the inherited meta, and overwrites any token
	 * saved earlier.
	 */
	public void save(Context context) {
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(this);
		mSavedJson.setValue(context, json);
	}
	
	public static TokenResponse load(Context context) {
		Gson gson = new GsonBuilder().create();
		
		String savedString = mSavedJson.getValue(context);
		
		// An empty stored string yields a new TokenResponse with null fields and expires_at 0, not
		// null.
		if (savedString.length() > 0) {
			return gson.fromJson(savedString, TokenResponse.class);
		}
		return new TokenResponse();
	}
}
