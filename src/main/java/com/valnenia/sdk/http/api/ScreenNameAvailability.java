/*
 * Asks whether a name is free for profile type 1 and reads the answer from response.available.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class ScreenNameAvailability extends BasicResponse {
	public int profile_type = 1;
	public String first_name;
	public ArgonUser.ScreenName response;
	
	public ScreenNameAvailability(String name) {
		first_name = name;
	}
	
	/**
	 * A missing response counts as unavailable.
	 */
	public boolean isAvailable() {
		if (response != null && response.available == true) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the name that was sent, not a value from the reply.
	 */
	public String getScreenName() {
		return first_name;
	}
}
