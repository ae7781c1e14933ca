/*
 * Models a password reset requested by screen name, with notification_sender defaulting to sms.
 * The nested types carry the reply's reset expiry time.
 */
package com.valnenia.sdk.http.api;

public class ResetPassword {
	String screen_name;
	String notification_sender = "sms";
	String reset_password_expires_at;
	
	public ResetPassword(String name) {
		screen_name = name;
	}
	
	/**
	 * The static wrapper places the payload under the field user.
	 */
	public static class ResetPasswordRequest {
		ResetPassword user;
		public ResetPasswordRequest(ResetPassword r) {
			user = r;
		}
	}
	
	public class ResetPasswordUser {
		public String reset_password_expires_at;
	}
	
	public class Response {
		public ResetPasswordUser user;
	}
	
	public class ResetPasswordResponse extends BasicResponse {
		public Response response;
	}
}
