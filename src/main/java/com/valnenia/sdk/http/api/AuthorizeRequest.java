/*
 * Request body carrying a single client identifier, null until assigned.
 */
package com.valnenia.sdk.http.api;

public class AuthorizeRequest {
	public Integer clientId;
}
