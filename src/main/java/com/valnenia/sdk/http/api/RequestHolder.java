/*
 * Holds one user; each addUser call replaces it and returns this for chaining.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class RequestHolder {
	ArgonUser user = null;
	public RequestHolder addUser(ArgonUser newUser) {
		user = newUser;
		return this;
	}
	
	/**
	 * Throws NullPointerException if addUser was never called.
	 */
	public String toString() {
		return user.toString();
	}

}
