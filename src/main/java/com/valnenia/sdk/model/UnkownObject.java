/*
 * Plain mutable holder that bundles an API method code, its URL, a JSON call object and a token,
 * filled through the four-argument constructor or the setters; the given references are stored as
 * they are, unchecked.
 */
package com.valnenia.sdk.model;

import org.json.JSONObject;

public class UnkownObject {

	String token;
	/**
	 * Stored as given, with no range check.
	 */
	int apiMethod;
	String urlOfMethod;
	JSONObject  callObject;

	public UnkownObject(){
		
	}
	public UnkownObject(int apiMethod, String urlOfMethod, JSONObject  callObject, String token){
		this.apiMethod = apiMethod;
		this.urlOfMethod = urlOfMethod;
		this.callObject = callObject;
		this.token = token;
	}
	public String  getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	public int getApiMethod() {
		return apiMethod;
	}

	public void setApiMethod(int apiMethod) {
		this.apiMethod = apiMethod;
	}

	public String getUrlOfMethod() {
		return urlOfMethod;
	}

	public void setUrlOfMethod(String urlOfMethod) {
		this.urlOfMethod = urlOfMethod;
	}

	public JSONObject getCallObject() {
		return callObject;
	}

	public void setCallObject(JSONObject callObject) {
		this.callObject = callObject;
	}
	
}
