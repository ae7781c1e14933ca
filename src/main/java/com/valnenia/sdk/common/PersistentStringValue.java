/*
 * Stores a string under one key in a private preferences file named by PREFERENCES_NAME;
 * PersistentIntegerValue reaches the same file through the package-private preferences method.
 */
package com.valnenia.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A string kept under one key in the SDK's SharedPreferences of the Context it is handed.
 */
public class PersistentStringValue {
	private static final String PREFERENCES_NAME = "com.valnenia.sdk";

	private final String mKey;

	public PersistentStringValue(String key) {
		mKey = key;
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when nothing was stored.
	 */
	public String getValue(Context context) {
		return preferences(context).getString(mKey, "");
	}

	public void setValue(Context context, String value) {
		// commit finishes the write before returning, so the value is stored by the time setValue
		// ends.
		preferences(context).edit().putString(mKey, value).commit();
	}
}
