/*
 * Stores a nullable Integer under one key in the preferences file that PersistentStringValue
 * opens, so both kinds of value share one file and one key must not be used for both.
 */
package com.valnenia.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An Integer kept under one key in the same SharedPreferences as PersistentStringValue.
 */
public class PersistentIntegerValue {
	private final String mKey;

	public PersistentIntegerValue(String key) {
		mKey = key;
	}

	/**
	 * Returns null when nothing was stored.
	 */
	public Integer getValue(Context context) {
		SharedPreferences preferences = PersistentStringValue.preferences(context);
		// getInt alone cannot tell a stored 0 from an absent key, so contains decides first.
		if (!preferences.contains(mKey)) {
			return null;
		}
		return preferences.getInt(mKey, 0);
	}

	/**
	 * A null value removes the stored one.
	 */
	public void setValue(Context context, Integer value) {
		SharedPreferences.Editor editor = PersistentStringValue.preferences(context).edit();
		if (value == null) {
			editor.remove(mKey).commit();
		} else {
			editor.putInt(mKey, value).commit();
		}
	}
}
