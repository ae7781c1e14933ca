package com.valnenia.sdk.common;

import android.content.Context;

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
		if (!PersistentStringValue.preferences(context).contains(mKey)) {
			return null;
		}
		return PersistentStringValue.preferences(context).getInt(mKey, 0);
	}

	/**
	 * A null value removes the stored one.
	 */
	public void setValue(Context context, Integer value) {
		if (value == null) {
			PersistentStringValue.preferences(context).edit().remove(mKey).commit();
		} else {
			PersistentStringValue.preferences(context).edit().putInt(mKey, value).commit();
		}
	}
}
