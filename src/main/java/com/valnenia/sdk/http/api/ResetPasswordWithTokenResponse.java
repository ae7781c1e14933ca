/*
 * Response whose payload carries the updated user under response.user.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class ResetPasswordWithTokenResponse extends BasicResponse {
	public class Response {
		public ArgonUser user;
	}
	
	public Response response;
}
