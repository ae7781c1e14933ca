package com.valnenia.sdk.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class StringUtils {
	private static final String TAG = "StringUtils";

	// no instances
	private StringUtils() {
	}

	/**
	 * Converts a stream to a string
	 * 
	 * @param inputStream
	 *            Incoming stream
	 * @param encoding
	 *            Encoding for the input stream i.e "UTF-8"
	 * @return returns a String from the incoming stream
	 */
	public static String convertStreamToString(InputStream inputStream,
			String encoding) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();

		String line = null;

		try {
			reader = new BufferedReader(new InputStreamReader(inputStream,
					encoding));

			while ((line = reader.readLine()) != null) {
				// Every line gets "\n", the last one too, and "\r\n" endings become "\n": "a\r\nb"
				// gives "a\nb\n".
				builder.append(line + "\n");
			}
		} catch (Exception e) {
			if (Log.isLoggable(TAG, Log.ERROR)) {
				// The + "" turns a null message into text before it is logged.
				Log.e(TAG, e.getMessage() + "");
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					e.printStackTrace();
				}
			}
		} finally {
			try {
				// The caller's stream is closed on both success and failure.
				inputStream.close();
			} catch (Exception e) {
				if (Log.isLoggable(TAG, Log.ERROR)) {
					Log.e(TAG, e.getMessage() + "");
					if (Log.isLoggable(TAG, Log.ERROR)) {
						e.printStackTrace();
					}
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Read the raw HTML of a URL and return the HTML that was captured
	 * 
	 * @param myUrl
	 *            URL to read and get HTML from
	 * @return the lines read from the URL joined without separators, or
	 *         what was read before an error
	 */
	public static String readHtml(String myUrl) {
		URL url;
		BufferedReader in = null;

		String out = "";

		// Bad URLs and IO errors are swallowed and return the text read so far.
		try {
			url = new URL(myUrl);
			in = new BufferedReader(new InputStreamReader(url.openStream()));

			String str;
			while ((str = in.readLine()) != null) {
				// Line breaks are dropped, so "a\nb" comes back as "ab".
				out += str;
			}
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return out;
	}

}
