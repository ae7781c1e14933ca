/*
 * Holds one BasicUserFields; addUser replaces it and returns this, and toString needs one set.
 */
package com.valnenia.sdk.http.api;

public class RequestHolderSimple {
	BasicUserFields user = null;
	public RequestHolderSimple addUser(BasicUserFields newUser) {
		user = newUser;
		return this;
	}
	
	public String toString() {
		return user.toString();
	}

}
