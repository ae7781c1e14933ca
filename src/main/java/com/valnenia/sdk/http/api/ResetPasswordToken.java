/*
 * Body for setting a new password with a reset token.
 */
package com.valnenia.sdk.http.api;

public class ResetPasswordToken {
	public String reset_password_token;
	public String password;
	public String password_confirmation;
	
	public ResetPasswordToken() {}
	
	/**
	 * The password is copied into the confirmation field, so the two always match.
	 */
	public ResetPasswordToken(String token, String password){
		this.reset_password_token = token;
		this.password = password;
		this.password_confirmation = password;
	}
	
	/**
	 * Wraps the body so it nests under user.
	 */
	public static class Request {
		ResetPasswordToken user;
		
		public Request(ResetPasswordToken user) {
			this.user = user;
		}
	}
}
