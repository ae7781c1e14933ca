/*
 * Extends BasicUserFields, which supplies screen_name, password and apiMethod, and adds the
 * profile fields that a registration or update sends and the server returns.
 */
package com.valnenia.sdk.model;

import com.valnenia.sdk.http.api.BasicUserFields;

/**
 * A user as the API sends and returns it. apiMethod picks the call: 0 register, 1 get, 2 update.
 */
public class ArgonUser extends BasicUserFields {
	public Integer id;
	public String first_name;
	public String birthday;
	public String phone;
	public String language;
	public Address addresses[];

	public static class Address {
		public String city;
		public String country;
		public String countryName;
	}

	/**
	 * A screen name and whether it can still be taken.
	 */
	public static class ScreenName {
		public String screen_name;
		public boolean available;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Integer getApiMethod() {
		return apiMethod;
	}

	public void setApiMethod(int apiMethod) {
		this.apiMethod = apiMethod;
	}

	/**
	 * Forgets every field, so that no user information remains.
	 */
	public void clear() {
		id = null;
		screen_name = null;
		password = null;
		first_name = null;
		birthday = null;
		phone = null;
		language = null;
		addresses = null;
		// apiMethod is nulled too, so a cleared user carries no call choice and getApiMethod then
		// returns null.
		apiMethod = null;
	}

	/**
	 * Leaves out password and addresses, so printing a user, as the example does, never shows the
	 * password.
	 */
	public String toString() {
		return new StringBuilder("[")
		.append("id:")
		.append(id)
		.append(" screen_name:")
		.append(screen_name)
		.append(" first_name:")
		.append(first_name)
		.append(" birthday:")
		.append(birthday)
		.append(" phone:")
		.append(phone)
		.append(" language:")
		.append(language)
		.append("]").toString();
	}
}
