/*
 * Screen name and password pair, with integer codes for GET, POST and PUT.
 */
package com.valnenia.sdk.http.api;

public class BasicUserFields {
	
	public String screen_name;
	public String password;
	
	public static final int API_GET = 0;
	public static final int API_POST = 1;
	public static final int API_PUT = 2;
	
	/**
	 * Both constructors leave this null until a caller assigns it.
	 */
	public Integer apiMethod = null;
	
	public BasicUserFields() {}
	
	public BasicUserFields(String screen_name, String password) {
		this.screen_name = screen_name;
		this.password = password;
	}
	
	public String toString() {
		return new StringBuilder("[")
		.append("screen_name:")
		.append(screen_name)
		.append(" password:")
		.append(password)
		.append("]").toString();
	}

}
