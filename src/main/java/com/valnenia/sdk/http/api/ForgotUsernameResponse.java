/*
 * Response whose payload is an array of users, alongside the inherited meta.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class ForgotUsernameResponse extends BasicResponse {
	
	public class Response {
		public ArgonUser users[];
	}
	
	public Response response;
}
