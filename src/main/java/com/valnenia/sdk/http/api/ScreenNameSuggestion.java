/*
 * Requests screen name suggestions for a first name, for profile type 1.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class ScreenNameSuggestion extends BasicResponse {
	public int profile_type = 1;
	public String first_name;
	public ArgonUser.ScreenName response[];
	
	public ScreenNameSuggestion(String firstName) {
		first_name = firstName;
	}
	
	/**
	 * The first available name gets a leading space and later ones a comma and space, so available
	 * "ab" then "cd" give " ab, cd". A null or empty array, or no available entries, gives an
	 * empty string.
	 */
	public String getAvailableScreenNames() {
		if (response != null && response.length > 0) {
			String result = "";
			for (int i = 0; i < response.length; i++) {
				if (response[i].available == true) {
					if (result.length() > 0) {
						result += ", ";
					}
					else {
						result += " ";
					}
					result += response[i].screen_name;
				}
			}
			
			return result;
		}
		
		return "";
	}
}
