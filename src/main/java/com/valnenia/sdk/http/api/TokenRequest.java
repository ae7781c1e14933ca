/*
 * Token exchange body; the constructor sets only code, and the other fields stay null.
 */
package com.valnenia.sdk.http.api;

public class TokenRequest {

	public TokenRequest(String code) {
		this.code = code;
	}
	
	public String code;
	public String redirect_uri;
	public String grant_type;
	
}
