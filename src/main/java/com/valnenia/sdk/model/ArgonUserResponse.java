/*
 * Keeps a login response that wraps one ArgonUser and persists it as JSON through Gson in one
 * static PersistentStringValue; load restores it or returns a fresh instance, save overwrites it,
 * and clearUserInfo clears the user and then saves.
 */
package com.valnenia.sdk.model;

import android.content.Context;

import com.valnenia.sdk.common.PersistentStringValue;
import com.valnenia.sdk.http.api.BasicResponse;
import com.valnenia.sdk.utils.LogSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ArgonUserResponse extends BasicResponse {
	Response response = new Response();
	
	/**
	 * Static, so every instance saves to the same stored string and load reads from it.
	 */
	protected static PersistentStringValue mSavedJson = new PersistentStringValue("LOGIN");

	public String toString() {
		return super.toString() + "response: " + response;
	}
	
	public class Response {
		ArgonUser user = new ArgonUser();
		
		public String toString() {
			return "user: " + user;
		}
	}
	
	public void save(Context context) {
    	Gson gson = new GsonBuilder().create();
    	
    	String json = gson.toJson(this);
    	
    	mSavedJson.setValue(context, json);
	}
	
	public void clearUserInfo(Context context) {
		if (getUser() != null) {
			getUser().clear();
			// Saving right after clearing makes a later load return the cleared user.
			save(context);
		} else {
			LogSDK.logMsg("ERROR clearing user info, user is null");
		}
	}
	
	public static ArgonUserResponse load(Context context) {
    	Gson gson = new GsonBuilder().create();
    	
    	String savedString = mSavedJson.getValue(context);
    	
    	// An empty stored string yields a new default instance; otherwise Gson rebuilds the
    	// object, and getUser recreates any response or user left null.
    	if (savedString.length() > 0) {
    		return gson.fromJson(savedString, ArgonUserResponse.class);
    	} else {
    		return new ArgonUserResponse();
    	}
	}

	/**
	 * Never returns null: recreates the response and the user if deserialized JSON left them null.
	 */
	public ArgonUser getUser() {
		if (response == null) {
			response = new Response();
		}
		if (response.user == null) {
			response.user = new ArgonUser();
		}
		
		return response.user;
	}
}
