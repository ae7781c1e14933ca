/*
 * Runs one API call off the main thread. onPreExecute fires the optional start callback, and
 * doInBackground passes the first parameter to the shared rest client's callApiMethod.
 * onPostExecute then hands the result to the finish callback. Any caught failure is printed and
 * leaves the result null, so the finish callback must accept null.
 */
package com.valnenia.sdk.http.async;

import android.content.Context;
import android.os.AsyncTask;

import com.valnenia.sdk.common.IOnFinishWithDataCallback;
import com.valnenia.sdk.common.IOnPreExecuteCallback;
import com.valnenia.sdk.exceptions.HttpApiError;
import com.valnenia.sdk.exceptions.HttpApiException;
import com.valnenia.sdk.http.ArgonRestClient;
import com.valnenia.sdk.http.api.BasicResponse;

import java.io.IOException;

import org.json.JSONException;

public class AsyncRequest extends AsyncTask<Object, Void, BasicResponse> {
	IOnFinishWithDataCallback mOnResponse;
	IOnPreExecuteCallback mOnPreExecute;
	Context mContext;
	
	/**
	 * No pre-execute callback is set here, so onPreExecute skips that step.
	 */
	public AsyncRequest(Context context, IOnFinishWithDataCallback onResponse) {
		mContext = context;
		this.mOnResponse = onResponse;
	}
	
	public AsyncRequest(Context context, IOnFinishWithDataCallback onResponse, IOnPreExecuteCallback onPreExecute) {
		this.mOnPreExecute = onPreExecute;
		this.mOnResponse = onResponse;
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.mOnPreExecute != null) {
			this.mOnPreExecute.execute();
		}
	}
	
	@Override
	protected BasicResponse doInBackground(Object... params) {
		// Only the first argument is used, so execute must be given at least one.
		Object request = params[0];
		
		BasicResponse response = null;
		try {
			response = ArgonRestClient.getInstance(mContext).callApiMethod(request);
		} catch (HttpApiError e) {
			if (e != null)
				e.printStackTrace();
		} catch (HttpApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(BasicResponse result) {
		mOnResponse.onFinish(result);
	}
}
