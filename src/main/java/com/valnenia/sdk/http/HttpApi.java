/*
 * Turns one HttpUriRequest into the body text of its response, read as UTF-8, with a new
 * HttpClient for every call that is shut down when the call ends. A response without an entity
 * becomes HttpApiError carrying the status line, and a protocol breach becomes HttpApiException.
 * Other IO failures pass out unchanged as IOException.
 */
package com.valnenia.sdk.http;

import com.valnenia.sdk.exceptions.HttpApiError;
import com.valnenia.sdk.exceptions.HttpApiException;
import com.valnenia.sdk.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Executes one request at a time and returns the body the server answered with, whatever its
 * status, so that callers can read the meta of an error too.
 */
@SuppressWarnings("deprecation")
public class HttpApi {
	/**
	 * @param apiVersion the version of the REST API the calls are written for; the service's
	 *            routes carry no version, so nothing of it is sent
	 */
	public HttpApi(String apiVersion) {
	}

	public String executeHttpRequest(HttpUriRequest request) throws HttpApiException, HttpApiError, IOException {
		// Redirects are followed unless a caller uses the two-argument form.
		return executeHttpRequest(request, true);
	}

	/**
	 * @param followRedirects false returns the body of a redirect instead of following it
	 */
	public String executeHttpRequest(HttpUriRequest request, boolean followRedirects) throws HttpApiException, HttpApiError, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpClientParams.setRedirecting(client.getParams(), followRedirects);
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				throw new HttpApiError(response.getStatusLine().toString());
			}
			// The body is read inside the try, before the finally shuts the connection manager
			// down, because a stream read after that would already be closed.
			return StringUtils.convertStreamToString(entity.getContent(), "UTF-8");
		} catch (ClientProtocolException e) {
			throw new HttpApiException(e.getMessage(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
