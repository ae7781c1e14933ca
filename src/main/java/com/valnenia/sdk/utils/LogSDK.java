/*
 * Writes info-level messages under one tag to the Android log, unless setLoggingEnabled(false) has
 * turned the static switch off for every caller.
 */
package com.valnenia.sdk.utils;

import android.util.Log;

public class LogSDK {
	private static boolean shouldLog = true;
	
	private static final String TAG = "ArgonSDK";
	
	public static void logMsg(String msg) {
		if (shouldLog) {
			Log.i(TAG, msg);
		}
	}
	
	/**
	 * Enable/Disable logging
	 * 
	 * @param shouldLog
	 */
	public static void setLoggingEnabled(boolean shouldLog) {
		LogSDK.shouldLog = shouldLog;
	}
}
