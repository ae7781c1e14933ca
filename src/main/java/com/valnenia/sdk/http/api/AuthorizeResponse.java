/*
 * Response holding a code string set at construction, plus the meta status it inherits.
 */
package com.valnenia.sdk.http.api;

public class AuthorizeResponse extends BasicResponse {
	public AuthorizeResponse(String code) {
		this.code = code;
	}
	
	public String code;
}
