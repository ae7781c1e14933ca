/*
 * Request wrapper carrying one user object under the field name user.
 */
package com.valnenia.sdk.http.api;

import com.valnenia.sdk.model.ArgonUser;

public class ForgotUserNameRequest {
		
	public ArgonUser user;
	
}
