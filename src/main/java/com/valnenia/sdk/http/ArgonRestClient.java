/*
 * Builds and sends HTTP requests for a REST API and turns the raw response bodies into typed
 * response objects. The request methods build a URL from mApiBaseUrl, add an access token and JSON
 * headers or body, and hand the request to the shared HttpApi, which returns the body as a String.
 * callApiMethod is the entry point: it picks a request method by the argument's exact runtime
 * class and, for several classes, by its api-method number, then parses the result with Gson, or
 * with Jsoup for the authorize page. For users, topics, comments and scored scores, a response
 * that reports failed authorization starts a single recovery run: authorize, exchange the code for
 * a token, save the token, then repeat the request once. Tokens come from two places:
 * mAccessToken, read once at construction, and TokenResponse.load, which is called on every topic,
 * comment and scored-score request.
 */
package com.valnenia.sdk.http;

import android.content.Context;
import android.util.Base64;

import com.valnenia.sdk.common.PersistentIntegerValue;
import com.valnenia.sdk.common.PersistentStringValue;
import com.valnenia.sdk.exceptions.HttpApiError;
import com.valnenia.sdk.exceptions.HttpApiException;
import com.valnenia.sdk.http.api.AuthorizeRequest;
import com.valnenia.sdk.http.api.AuthorizeResponse;
import com.valnenia.sdk.http.api.BasicResponse;
import com.valnenia.sdk.http.api.BasicUserFields;
import com.valnenia.sdk.http.api.Comment;
import com.valnenia.sdk.http.api.ForgotUserNameRequest;
import com.valnenia.sdk.http.api.ForgotUsernameResponse;
import com.valnenia.sdk.http.api.RequestHolder;
import com.valnenia.sdk.http.api.RequestHolderSimple;
import com.valnenia.sdk.http.api.ResetPassword;
import com.valnenia.sdk.http.api.ResetPasswordToken;
import com.valnenia.sdk.http.api.ResetPasswordWithTokenResponse;
import com.valnenia.sdk.http.api.Score;
import com.valnenia.sdk.http.api.ScreenNameAvailability;
import com.valnenia.sdk.http.api.ScreenNameSuggestion;
import com.valnenia.sdk.http.api.TokenRequest;
import com.valnenia.sdk.http.api.TokenResponse;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.model.ArgonUser;
import com.valnenia.sdk.model.ArgonUserResponse;
import com.valnenia.sdk.model.UnkownObject;
import com.valnenia.sdk.model.UnkownObjectResponse;
import com.valnenia.sdk.utils.LogSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * A process-wide instance is available through getInstance, but the constructor is public too, so
 * other instances can exist beside it. All state is per instance except sInstance.
 */
public class ArgonRestClient {
	// The system property "argon.api.base_url" points the client at another server.
	private String mApiBaseUrl = 	System.getProperty("argon.api.base_url", "https://api.service.example");

	/**
	 * One HttpApi serves every request this instance sends. Each public request method ends by
	 * handing its built request to executeHttpRequest.
	 */
	private HttpApi mHttpApi = new HttpApi("1");
	/**
	 * Set only by getInstance. Objects built directly with the constructor never land here.
	 */
	private static ArgonRestClient sInstance = null;
	/**
	 * Read from the persisted "access_token" value in the constructor and never reassigned by this
	 * class. It is used by the user, screen-name, password, forgotten-user-name and unkownCall
	 * requests. The topic, comment and scored-score requests load their token from TokenResponse
	 * instead.
	 */
	private String mAccessToken;
	/**
	 * Needed to read and write the persistent values and to load and save TokenResponse. The
	 * Context from the first getInstance call is kept for the life of the singleton.
	 */
	private Context mContext;
	private Gson mGson;
	/**
	 * Query parameter names that getScreenNameSuggestion passes to addParam.
	 */
	private static final String PARAM_PROFILE_TYPE = "profile_type";
	private static final String PARAM_FIRST_NAME = "first_name";

	/**
	 * The token is read before anything else. Creating the instance therefore captures whatever
	 * "access_token" holds at that moment, and later writes to that persistent value do not reach
	 * mAccessToken.
	 */
	public ArgonRestClient(Context c) {
		mAccessToken = new PersistentStringValue("access_token").getValue(c);
		mGson = new GsonBuilder().create();
		mContext = c;
	}
	
	/**
	 * Lazily creates the single instance on the first call. Later calls return the same object and
	 * ignore their context argument, so the first caller's Context is the one used from then on.
	 */
	public static ArgonRestClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ArgonRestClient(context);
		}
		return sInstance;
	}

	/**
	 * Plain concatenation with no separator handling. For example, "/topics" becomes the base URL
	 * followed by "/topics".
	 */
	private String fullUrl(String path) {
		return new StringBuilder(mApiBaseUrl).append(path).toString();
	}
	
	/**
	 * Always opens the query string with "?". Any parameter added afterwards must therefore start
	 * with "&", which addParam and the offset/limit builders do. So this must be called before
	 * them. The token is appended without URL encoding.
	 */
	private String appendAccessToken(String url, String accessToken) {
		return new StringBuilder(url).append("?access_token=").append(accessToken).toString();
	}

	// Hides the access token of a URL before it is logged.
	private String maskToken(String url) {
		// The pattern stops at the first "&", so only the token value is hidden. For example,
		// "...?access_token=abc&limit=10" logs as "...?access_token=***&limit=10".
		return url.replaceAll("access_token=[^&]*", "access_token=***");
	}
	
	/**
	 * Fills one %d placeholder. For example, "/users/%d" with 42 gives "/users/42". A null id
	 * throws a NullPointerException at intValue().
	 */
	private String insertId(String url, Integer id) {
		return String.format(url, id.intValue());
	}
	
	/**
	 * Fills two %d placeholders in order. For example, "/topics/%d/comments/%d" with 7 and 3 gives
	 * "/topics/7/comments/3".
	 */
	private String insertId(String url, Integer id, Integer scoreId) {
		return String.format(url, id.intValue(), scoreId.intValue());
	}

	/**
	 * Requests an authorization code with a GET carrying response_type=code, the persisted
	 * "client_id", the fixed redirect URI and oauth_user_id taken from the request's clientId
	 * field, which callApiMethod fills with the persisted user id. The values are appended without
	 * encoding. The HTML that comes back is read by getAuthorizeResponse, which pulls the code out
	 * of its first link.
	 */
	public String getAuthorize(AuthorizeRequest authorizeRequest) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/oauth/authorize");
    	PersistentStringValue clientPersistent = new PersistentStringValue("client_id");
    	URL = new StringBuilder(URL)
    		.append("?response_type=code&client_id=")
    		.append(clientPersistent.getValue(mContext))
    		.append("&redirect_uri=")
    		.append("http://localhost:3003/oauth/callback")
    		.append("&oauth_user_id=")
    		.append(authorizeRequest.clientId).toString();

    	LogSDK.logMsg(URL);
    	HttpGet getAuthorize = new HttpGet(URL);
    	getAuthorize.setHeader("Content-Type", "application/json");

        // This is the only call here that passes a second argument to executeHttpRequest. Every
        // other request uses the one-argument form.
        return mHttpApi.executeHttpRequest(getAuthorize, false);
	}

	/**
	 * Exchanges an authorization code for a token. The redirect URI, code and grant type go both
	 * in the query string and in the JSON body. Client authentication is sent as an HTTP Basic
	 * header built from the persisted "client_id" and "client_secret" joined by ":".
	 */
	public String getToken(TokenRequest tokenRequest) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/oauth/token");
		URL = new StringBuilder(URL).append("?redirect_uri=").append("http://localhost:3003/oauth/callback").append("&code=").append(tokenRequest.code).append("&grant_type=").append("authorization_code").toString();

		HttpPost postToken = new HttpPost(URL);
    	PersistentStringValue clientIdPersistent = new PersistentStringValue("client_id");
    	PersistentStringValue clientSecretPersistent = new PersistentStringValue("client_secret");
    	String credentials = new StringBuilder(clientIdPersistent.getValue(mContext)).append(":").append(clientSecretPersistent.getValue(mContext)).toString();
    	// NO_WRAP stops Base64 from inserting line breaks, which would otherwise end up inside the
    	// header value.
    	postToken.setHeader("Authorization", new StringBuilder("Basic ").append(Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP)).toString());
    	// These fields are set on the caller's object before serialization, so that the JSON body
    	// carries the same values as the query string. The caller's TokenRequest is changed as a
    	// side effect.
    	tokenRequest.redirect_uri="http://localhost:3003/oauth/callback";
    	tokenRequest.grant_type = "authorization_code";
    	String jsoned = mGson.toJson(tokenRequest);
		// Every body in this class is encoded with the "UTF8" charset name, which Java accepts as
		// an alias for UTF-8.
		postToken.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));

        return mHttpApi.executeHttpRequest(postToken);
	}
	
	/**
	 * Registers a user with a POST to /users, carrying the token from mAccessToken in both the
	 * query string and the Bearer header. Before sending, it marks the object as a create, cleans
	 * up its addresses and fills in a default language. The user is then wrapped by
	 * RequestHolder.addUser.
	 */
	public String createUser(ArgonUser ur) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = appendAccessToken(fullUrl("/users"), mAccessToken);

		HttpPost post = new HttpPost(URL);
		// Writes 0 onto the caller's object. Method number 0 is the one callApiMethod dispatches
		// to createUser.
		ur.setApiMethod(0);
		// Only the first address is checked. If its city, country or countryName is null, the
		// whole array is dropped, so the server receives no addresses at all rather than a partial
		// one.
		if(ur.addresses != null && ur.addresses.length>0 && ur.addresses[0]!=null){
			if(ur.addresses[0].city==null ||
					ur.addresses[0].country==null ||
					ur.addresses[0].countryName==null){
				ur.addresses= null;
			}
		}
		// Both a null and an empty language are replaced by "en".
		if(ur.getLanguage()==null||ur.getLanguage().equals("")){
			ur.setLanguage("en");
		}
		String jsoned = mGson.toJson(new RequestHolder().addUser(ur));
		LogSDK.logMsg("createUser REQUEST sent");

		post.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());
    	post.setHeader("Content-Type", "application/json");

        return mHttpApi.executeHttpRequest(post);
	}
	
	/**
	 * A PUT to /users/{id}. The token travels only in the Bearer header, not in the query string.
	 * The id comes from the object's id field, which must not be null because insertId unboxes it.
	 * The object is marked as method 2, the number callApiMethod uses for updates.
	 */
	public String updateUser(ArgonUser ur) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/users/%d", ur.id));

		HttpPut put = new HttpPut(URL);
		ur.setApiMethod(2);
		String jsoned = mGson.toJson(new RequestHolder().addUser(ur));
		put.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	put.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());
    	put.setHeader("Content-Type", "application/json");

        return mHttpApi.executeHttpRequest(put);
	}

	/**
	 * A GET of /users/{id} that sends the token only in the Bearer header. The id must not be
	 * null.
	 */
	public String getUser(ArgonUser ur) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/users/%d", ur.id));

		HttpGet get = new HttpGet(URL);
		get.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());
		get.setHeader("Content-Type", "application/json");

		return mHttpApi.executeHttpRequest(get);
	}
	
	/**
	 * Authenticates with a POST to /users/authenticate. The query-string token comes from
	 * mAccessToken, but the Bearer header re-reads the persisted "access_token" at call time. The
	 * two differ if that value was rewritten after this instance was built.
	 */
	public String logIn(BasicUserFields ur) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/users/authenticate");
		URL = appendAccessToken(URL, mAccessToken);

		HttpPost post = new HttpPost(URL);
		String jsoned = mGson.toJson(new RequestHolderSimple().addUser(ur));
		LogSDK.logMsg("logIn REQUEST sent");
		PersistentStringValue clientTokenPersistent = new PersistentStringValue("access_token");
		post.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(clientTokenPersistent.getValue(mContext)).toString());

        return mHttpApi.executeHttpRequest(post);
	}

	public String getScreenNameAvailability(ScreenNameAvailability pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		// The screen name is placed into the path without encoding.
		String URL = fullUrl(String.format("/screen_names/%s", pl.getScreenName()));
		URL = appendAccessToken(URL, mAccessToken);

		LogSDK.logMsg("verifyScreenName URL = " + maskToken(URL));

        // A screen name that yields an invalid URI makes the HttpGet constructor throw
        // IllegalArgumentException. That case is turned into a null result, and
        // getScreenNameAvailabilityResponse then passes the null through as its answer.
        try {
            HttpGet get = new HttpGet(URL);
            get.setHeader("Content-Type", "application/json");
            get.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());
            return mHttpApi.executeHttpRequest(get);
        } catch (IllegalArgumentException e) {
            return null;
        }
	}

	/**
	 * Builds "/screen_names?access_token=...&profile_type=...&first_name=...". The numeric profile
	 * type is turned into a String by concatenation, and both values are encoded by addParam.
	 */
	public String getScreenNameSuggestion(ScreenNameSuggestion pl) throws HttpApiException, HttpApiError, IOException, JSONException, MalformedURLException {
		String URL = fullUrl("/screen_names");
		URL = appendAccessToken(URL, mAccessToken);
		URL = addParam(URL, PARAM_PROFILE_TYPE, pl.profile_type + "");
		URL = addParam(URL, PARAM_FIRST_NAME, pl.first_name);

		LogSDK.logMsg("getScreenNameSuggestion URL = " + maskToken(URL));
		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());

        return mHttpApi.executeHttpRequest(get);
	}
	
	/**
	 * A POST to /users/passwords whose body wraps the request in a
	 * ResetPassword.ResetPasswordRequest. Its result is parsed by getResendPasswordResponse.
	 */
	public String resetPassword(ResetPassword pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/users/passwords");
		URL = appendAccessToken(URL, mAccessToken);
		LogSDK.logMsg("resetPassword URL = " + maskToken(URL));

		HttpPost post = new HttpPost(URL);
		String jsoned = mGson.toJson(new ResetPassword.ResetPasswordRequest(pl));
		LogSDK.logMsg("resetPassword REQUEST sent");
		post.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());

        return mHttpApi.executeHttpRequest(post);
	}
	
	/**
	 * Uses the same path as resetPassword but with PUT, and wraps the request in
	 * ResetPasswordToken.Request.
	 */
	public String resetPasswordWithToken(ResetPasswordToken pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/users/passwords");
		URL = appendAccessToken(URL, mAccessToken);

		HttpPut put = new HttpPut(URL);
		String jsoned = mGson.toJson(new ResetPasswordToken.Request(pl));
		LogSDK.logMsg("resetPasswordWithToken REQUEST sent");
		put.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	put.setHeader("Content-Type", "application/json");
    	put.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());

        return mHttpApi.executeHttpRequest(put);
	}
	
	/**
	 * Looks up screen names with a GET whose query string carries the birthday, first name and
	 * phone. No body is sent, so no Content-Type header is set. The Gson serialization of the
	 * request is used only for the log line.
	 */
	public String getForgottenUserName(ForgotUserNameRequest pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/users/screen_names");

		String jsoned = mGson.toJson(pl);
		// The bracketed parameter names are URL-encoded, so "[" and "]" become "%5B" and "%5D".
		// The first name and phone are encoded too, while the birthday is appended exactly as
		// stored. URLEncoder.encode throws a NullPointerException if the first name or phone is
		// null.
		String query = new StringBuilder(URLEncoder.encode("user[birthday]","utf-8")).append("=")
		.append(pl.user.birthday).append("&")
		.append(URLEncoder.encode("user[first_name]","utf-8")).append("=")
		.append(URLEncoder.encode(pl.user.first_name,"utf-8")).append("&")
		.append(URLEncoder.encode("user[phone]","utf-8")).append("=")
		.append(URLEncoder.encode(pl.user.phone,"utf-8")).toString();
		
		LogSDK.logMsg(new StringBuilder( "Forgotten user name params: ").append(jsoned).toString());			
		URL = new StringBuilder(URL ).append("?").append(query).toString();
		LogSDK.logMsg(new StringBuilder( "Forgotten user name URL: ").append(URL).toString());			

		HttpGet getUserNames = new HttpGet(URL);
		getUserNames.setHeader("Authorization", new StringBuilder("Bearer ").append(mAccessToken).toString());

        return mHttpApi.executeHttpRequest(getUserNames);
	}
	
	/**
	 * Lists a user's scored scores, a page at a time. The token comes from TokenResponse.load and
	 * is loaded a second time for the header. That means a token saved during callApiMethod's
	 * recovery is picked up when the request is rebuilt. Offset and limit are appended as given,
	 * with no default.
	 */
	public String getScoredScores(Score.ScoredScore pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/users/%d/scored_scores", pl.getId()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);
		URL = new StringBuilder(URL).append("&offset=").append(pl.offset).append("&limit=").append(pl.limit).toString();

		LogSDK.logMsg("getScoredScores URL = " + maskToken(URL));

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}
	
	public String getTopics(Topic pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/topics");
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);
		// A limit of 0 is replaced by 10. For example, offset 20 with limit 0 produces
		// "&offset=20&limit=10". The offset is sent unchanged.
		URL = new StringBuilder(URL).append("&offset=").append(pl.getOffset()).append("&limit=").append(pl.getLimit() == 0 ? 10 : pl.getLimit()).toString();

		LogSDK.logMsg("getTopics URL = " + maskToken(URL));

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	public String showTopic(long id) throws HttpApiException, HttpApiError, IOException, JSONException {
		// The long id is cast to int before formatting. Values above 2147483647 keep only their
		// low 32 bits and so produce a different number in the path.
		String URL = fullUrl(insertId("/topics/%d", (int) id));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		LogSDK.logMsg("showTopic URL = " + maskToken(URL));

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	/**
	 * A POST to /topics whose body is the whole Topic object serialized by Gson.
	 */
	public String createTopic(Topic topic) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/topics");
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpPost post = new HttpPost(URL);
		String jsoned = mGson.toJson(topic);
		LogSDK.logMsg("createTopic REQUEST = " + jsoned);
		post.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(post);
	}

	/**
	 * A PUT to /topics/{id}. The token is sent only in the Bearer header, with no access_token in
	 * the query string.
	 */
	public String updateTopic(Topic topic) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d", (int) topic.getId()));

		HttpPut put = new HttpPut(URL);
		String jsoned = mGson.toJson(topic);
		put.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	put.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());
    	put.setHeader("Content-Type", "application/json");

        return mHttpApi.executeHttpRequest(put);
	}

	/**
	 * A GET of /topics/lookup with the topic's url passed as a query parameter. addParam encodes
	 * it, so "a b&c" is sent as "a+b%26c".
	 */
	public String topicUrlLookup(Topic topic) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl("/topics/lookup");
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);
		URL = addParam(URL, "url", topic.getUrl());

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	/**
	 * A DELETE of /topics/{id}. Its result is parsed as a plain BasicResponse.
	 */
	public String deleteTopic(Topic topic) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d", (int) topic.getId()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpDelete delete = new HttpDelete(URL);
    	delete.setHeader("Content-Type", "application/json");
    	delete.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(delete);
	}

	/**
	 * A POST with no body to /topics/{id}/undelete. The Content-Type header is sent anyway.
	 */
	public String undeleteTopic(Topic topic) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d/undelete", (int) topic.getId()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpPost post = new HttpPost(URL);
		post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(post);
	}

	// Comment

	public String showComment(long topicId, long id) throws HttpApiException, HttpApiError, IOException, JSONException {
		// Both ids are cast to int and go into the path in the order topic, then comment.
		String URL = fullUrl(insertId("/topics/%d/comments/%d", (int) topicId, (int) id));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	/**
	 * The topic id in the path comes from the comment itself. The full Comment object is
	 * serialized as the body.
	 */
	public String createComment(Comment comment) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d/comments", (int) comment.getTopic_id()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpPost post = new HttpPost(URL);
		String jsoned = mGson.toJson(comment);
		LogSDK.logMsg("createComment REQUEST = " + jsoned);
		post.setEntity(new ByteArrayEntity(jsoned.getBytes("UTF8")));
    	post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(post);
	}

	public String listComments(Comment comment) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d/comments", (int) comment.getTopic_id()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);
		// Uses the same paging rule as getTopics: a limit of 0 becomes 10, and the offset is
		// passed as given.
		URL = new StringBuilder(URL).append("&offset=").append(comment.getOffset()).append("&limit=").append(comment.getLimit() == 0 ? 10 : comment.getLimit()).toString();

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	/**
	 * A DELETE of /topics/{topicId}/comments/{commentId}. Both ids are cast to int.
	 */
	public String deleteComment(long topicId, long commentId) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d/comments/%d", (int) topicId, (int) commentId));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpDelete delete = new HttpDelete(URL);
		delete.setHeader("Content-Type", "application/json");
		delete.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(delete);
	}

	/**
	 * A POST with no body to the comment's /undelete path.
	 */
	public String undeleteComment(long topicId, long commentId) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/topics/%d/comments/%d/undelete", (int) topicId, (int) commentId));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		HttpPost post = new HttpPost(URL);
		post.setHeader("Content-Type", "application/json");
    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(post);
	}
    
    /**
     * Fetches one scored score by user id and score id, both unboxed Integers. No paging
     * parameters are sent.
     */
    public String getSingleScoredScore(Score.ScoredScore pl) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = fullUrl(insertId("/users/%d/scored_scores/%d", pl.getId(), pl.getScoreId()));
		URL = appendAccessToken(URL, TokenResponse.load(mContext).access_token);

		LogSDK.logMsg("getScoredScores URL = " + maskToken(URL));

		HttpGet get = new HttpGet(URL);
    	get.setHeader("Content-Type", "application/json");
    	get.setHeader("Authorization", new StringBuilder("Bearer ").append(TokenResponse.load(mContext).access_token).toString());

        return mHttpApi.executeHttpRequest(get);
	}

	/**
	 * Sends a request whose URL, method, body and token all come from the UnkownObject argument.
	 * The query string carries mAccessToken, while the Bearer header carries the object's own
	 * token. Method 0 sends a POST, 1 a GET, 2 a PUT and 3 a DELETE. Any other number returns
	 * null, which unkownCallResponse turns into a null response, because Gson returns null for
	 * null input.
	 */
	public String unkownCall(UnkownObject uk) throws HttpApiException, HttpApiError, IOException, JSONException {
		String URL = appendAccessToken(uk.getUrlOfMethod(), mAccessToken);
		switch (uk.getApiMethod()){
		case 0:{
			HttpPost post = new HttpPost(URL);
			// The call object's JSON text is sent as-is as the body.
			post.setEntity(new ByteArrayEntity(uk.getCallObject().toString().getBytes("UTF8")));
	    	post.setHeader("Content-Type", "application/json");
	    	post.setHeader("Authorization", new StringBuilder("Bearer ").append(uk.getToken()).toString());
			return mHttpApi.executeHttpRequest(post);
		}
		case 1:{
			// For GET, parse flattens the call object, nested objects included, into key/value
			// pairs that become query parameters. HashMap iteration order is unspecified, so the
			// order of the parameters can vary from one call to the next.
			Map<String, String> out = parse(uk.getCallObject(), new HashMap<String, String>());
			for(String key : out.keySet()){
				URL = addParam(URL, key, out.get(key));
			}
			HttpGet get = new HttpGet(URL);
			get.setHeader("Authorization", new StringBuilder("Bearer ").append(uk.getToken()).toString());
			return mHttpApi.executeHttpRequest(get);
		}
		case 2:{
			HttpPut put = new HttpPut(URL);
			put.setEntity(new ByteArrayEntity(uk.getCallObject().toString().getBytes("UTF8")));
	    	put.setHeader("Content-Type", "application/json");
	    	put.setHeader("Authorization", new StringBuilder("Bearer ").append(uk.getToken()).toString());
			return mHttpApi.executeHttpRequest(put);
		}
		case 3:{
			HttpDelete delete = new HttpDelete(URL);
			delete.setHeader("Content-Type", "application/json");
			delete.setHeader("Authorization", new StringBuilder("Bearer ").append(uk.getToken()).toString());
			return mHttpApi.executeHttpRequest(delete);
		}
		default:
			return null;
		}
	}

	// Unpack responses.
	public BasicResponse getLoginResponse(String response) {
		// Parses a login response as an ArgonUserResponse, the same class getRegisterResponse
		// produces. The whole response body is written to the log.
		LogSDK.logMsg("getLoginResponse: " + response);
		return mGson.fromJson(response, ArgonUserResponse.class);
	}
	
	/**
	 * Also used by callApiMethod for the create, get and update user responses, not only for
	 * registration.
	 */
	public BasicResponse getRegisterResponse(String response) {
		LogSDK.logMsg("getRegisterResponse: " + response);
		return mGson.fromJson(response, ArgonUserResponse.class);
	}
	
	/**
	 * Extracts the authorization code from the HTML page returned by getAuthorize. It takes the
	 * first link's href and keeps everything after "code=" when the split yields exactly two
	 * parts. For example, "x?code=abc&s=1" yields "abc&s=1". Any failure, such as a page without
	 * links, where first() returns null, produces an empty code instead of an exception.
	 */
	private BasicResponse getAuthorizeResponse(String responseString) {
		try{
			LogSDK.logMsg("getAuthorizeResponse received");
			String code = "";
			Document document = Jsoup.parse(responseString);
			Elements elements = document.select("a[href]");
			String link = elements.first().attr("href");
			String[] values = link.split("code=");
			if(values.length == 2) {
				code = values[1];
			}
			// Only whether a code was found is logged, not the code itself.
			LogSDK.logMsg("Code received: " + !code.equals(""));
			return new AuthorizeResponse(code);
		} catch(Exception e){
			return new AuthorizeResponse("");
		}
	}
	
	/**
	 * The parsed TokenResponse carries expires_in. callApiMethod adds expires_at itself before
	 * saving.
	 */
	private BasicResponse getTokenResponse(String responseString) {
		LogSDK.logMsg("getTokenResponse received");

		return mGson.fromJson(responseString, TokenResponse.class);
	}
	
	private BasicResponse getScreenNameAvailabilityResponse(String responseString) {
		LogSDK.logMsg("getScreenNameAvailabilityResponse: " + responseString);
        // A null body only arrives from the invalid-URI path in getScreenNameAvailability.
        // Returning null there keeps Gson out of it.
        if(responseString==null) {
            return null;
        }
    	return mGson.fromJson(responseString, ScreenNameAvailability.class);
	}
	
	private BasicResponse getScreenNameSuggestionResponse(String responseString) {
		LogSDK.logMsg("getScreenNameSuggestionResponse: " + responseString);
    	return mGson.fromJson(responseString, ScreenNameSuggestion.class);
	}
	
	private BasicResponse getResendPasswordResponse(String responseString) {
		LogSDK.logMsg("getResendPasswordResponse: " + responseString);
		return mGson.fromJson(responseString, ResetPassword.ResetPasswordResponse.class);
	}
	
	private BasicResponse getResetPasswordWithTokenResponse(String responseString) {
		LogSDK.logMsg("getResetPasswordWithTokenResponse: " + responseString);
		return mGson.fromJson(responseString, ResetPasswordWithTokenResponse.class);
	}
	
	private BasicResponse getForgotScreenNameResponse(String responseString) {
		LogSDK.logMsg("getForgotScreenNameResponse: " + responseString);
    	return mGson.fromJson(responseString, ForgotUsernameResponse.class);
	}

	private BasicResponse getScoredScoreResponse(String responseString) {
		LogSDK.logMsg("getScoredScoreResponse: " + responseString);
		// The response is parsed into the same class that callApiMethod receives as the request
		// for scored scores.
		return mGson.fromJson(responseString, Score.ScoredScore.class);
	}

	private BasicResponse getTopicsResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		// The list, show, create, update, lookup and undelete topic responses are all parsed into
		// Topic.TopicResponse. Most of them share the "getTopicsResponse" log label.
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse showTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse createTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse updateTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse lookupTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse deleteTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		// A delete returns no topic, so only the BasicResponse fields, such as the auth-failure
		// state, are parsed.
		return mGson.fromJson(responseString, BasicResponse.class);
	}

	private BasicResponse undeleteTopicResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Topic.TopicResponse.class);
	}

	private BasicResponse showCommentResponse(String responseString) {
		// The show, create, list and undelete comment responses all share Comment.CommentResponse.
		return mGson.fromJson(responseString, Comment.CommentResponse.class);
	}

	private BasicResponse createCommentResponse(String responseString) {
		return mGson.fromJson(responseString, Comment.CommentResponse.class);
	}

	private BasicResponse listCommentsResponse(String responseString) {
		LogSDK.logMsg("listCommentsResponse: " + responseString);
		return mGson.fromJson(responseString, Comment.CommentResponse.class);
	}

	private BasicResponse deleteCommentResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		// Like the topic delete, this parses only a BasicResponse.
		return mGson.fromJson(responseString, BasicResponse.class);
	}

	private BasicResponse undeleteCommentResponse(String responseString) {
		LogSDK.logMsg("getTopicsResponse: " + responseString);
		return mGson.fromJson(responseString, Comment.CommentResponse.class);
	}

	private BasicResponse unkownCallResponse(String responseString){
		// Returns null when unkownCall returned null for an unsupported method number.
		return mGson.fromJson(responseString, UnkownObjectResponse.class);
	}
	
	/**
	 * Dispatches on exact class equality, so a subclass of a handled type matches nothing and ends
	 * in the RuntimeException at the bottom. An unhandled method number behaves the same way. For
	 * example, an ArgonUser with method 3 finds no case, fails every later class check and also
	 * throws. Requests that throw HttpApiException, IOException or JSONException propagate those
	 * exceptions to the caller unchanged.
	 */
	public BasicResponse callApiMethod(Object request) throws HttpApiError, HttpApiException, IOException, JSONException, MalformedURLException {
    	Class<? extends Object> requestClass = request.getClass();
    	// Holds the server's user id. It is written after create and login and read back as
    	// oauth_user_id whenever recovery has to authorize again.
    	PersistentIntegerValue userIdPersistent = new PersistentIntegerValue("user_id_persistent");

//    	Call the request and check for the response.  If the server responds that authorization failed,
//    	Call authorize
//    	Call for a token
//    	Call again for the request
		if(ArgonUser.class.equals(requestClass)){
			ArgonUser userRequest = (ArgonUser) request;
			switch(userRequest.getApiMethod()) {
	    		case 0: {
	    			// Creating a user is never retried on an auth failure. The body is parsed
	    			// twice, once to store the user id and once more for the value returned.
	    			String responseString = createUser(userRequest);
	    			ArgonUserResponse responseCreate = (ArgonUserResponse) getRegisterResponse(responseString);
	    			// The store is guarded, so a response with no user, for example an error
	    			// response, still returns normally instead of failing on getUser().id.
	    			try{
						userIdPersistent.setValue(mContext,responseCreate.getUser().id);
	    			} catch(Exception e){
	    				
	    			}
		    		return getRegisterResponse(responseString);
	    		}
	    		case 1: {
	    			// Method 1 fetches a user. If the response reports failed authorization, it
	    			// authorizes again using the stored user id, exchanges the code for a token,
	    			// saves the token with its expiry and fetches the user once more. The user
	    			// branches test isOk() on the authorize and token responses, whereas the topic
	    			// and comment branches test for non-empty code and access_token strings.
	    			String responseStringGet = getUser(userRequest);
	    			ArgonUserResponse responseGetUser = (ArgonUserResponse) getRegisterResponse(responseStringGet);
	    			if(responseGetUser.authFailed()){
	    				AuthorizeRequest authRequest = new AuthorizeRequest();
	    				authRequest.clientId = userIdPersistent.getValue(mContext);
	    				String authResponseString = getAuthorize(authRequest);
	    				AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
	    				if(responseAuthorize.isOk()){
	    					TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
	    					TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
	    					if(tokenResponse.isOk()){
		    					//record the expiry time;
								long unixTime = System.currentTimeMillis() / 1000L;
								// Turns the relative lifetime into an absolute time in seconds.
								// For example, expires_in 3600 received at second 1,000,000 gives
								// an expires_at of 1,003,600. This has to be set before save, so
								// that the stored token carries it.
								tokenResponse.expires_at = tokenResponse.expires_in+unixTime;
		    					tokenResponse.save(mContext);
		    					responseStringGet = getUser(userRequest);
		    	    			responseGetUser = (ArgonUserResponse) getRegisterResponse(responseStringGet);
		    	    			return responseGetUser;

	    					}
	    				}
	    				// Reached when authorization or the token exchange fails. The original
	    				// failed response is parsed again and returned, so the caller still sees
	    				// the failure.
	    				return getRegisterResponse(responseStringGet);
	    			} else{
		    			return getRegisterResponse(responseStringGet);
	    			} 	    			
	    		}
	    		case 2: {
	    			// Method 2 updates a user, with the same single recovery and retry as the get
	    			// branch.
	    			String responseStringPut = updateUser(userRequest);
	    			ArgonUserResponse responsePutUser = (ArgonUserResponse) getRegisterResponse(responseStringPut);
	    			if(responsePutUser.authFailed()){
	    				AuthorizeRequest authRequest = new AuthorizeRequest();
	    				authRequest.clientId = userIdPersistent.getValue(mContext);
	    				String authResponseString = getAuthorize(authRequest);
	    				AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
	    				if(responseAuthorize.isOk()){
	    					TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
	    					TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
	    					if(tokenResponse.isOk()){
		    					//record the expiry time;
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in+unixTime;
		    					tokenResponse.save(mContext);
		    					responseStringPut = updateUser(userRequest);
		    					responsePutUser = (ArgonUserResponse) getRegisterResponse(responseStringPut);
		    	    			return responsePutUser;

	    					}
	    				}
	    				return getRegisterResponse(responseStringPut);
	    			} else{
		    			return getRegisterResponse(responseStringPut);
	    			}
	    		}
			}
		}
		if (Topic.class.equals(requestClass)) {
			// Topic method numbers: 0 lists, 1 shows, 2 creates, 3 updates, 4 looks up by URL, 5
			// deletes and 6 undeletes. Each branch repeats the same recovery run. Whichever
			// response was parsed last is returned: the retried one if recovery succeeded,
			// otherwise the original.
			Topic topicRequest = (Topic) request;
			switch(topicRequest.getApiMethod()) {
				case 0: {
					String responseString = getTopics(topicRequest);
					Topic.TopicResponse topicResponse = (Topic.TopicResponse) getTopicsResponse(responseString);
					if (topicResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						// getAuthorizeResponse returns an empty code on any parsing failure, so
						// this check stops a token exchange that has no code to exchange.
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							// The token is saved and the request repeated only when the exchange
							// actually produced an access token. Otherwise the original
							// auth-failed response is returned.
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								// getTopics calls TokenResponse.load again while building the
								// request, so the rebuilt request reads the token store after the
								// save above.
								responseString = getTopics(topicRequest);
								topicResponse = (Topic.TopicResponse) getTopicsResponse(responseString);
							}
						}
					}
					return topicResponse;
				}
				case 1: {
					String responseStringSingle = showTopic(topicRequest.getId());
					Topic.TopicResponse singleTopicResponse = (Topic.TopicResponse) showTopicResponse(responseStringSingle);
					if (singleTopicResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseStringSingle = showTopic(topicRequest.getId());
								singleTopicResponse = (Topic.TopicResponse) showTopicResponse(responseStringSingle);
							}
						}
					}
					return singleTopicResponse;
				}
				case 2: {
					String responseCreateTopic = createTopic(topicRequest);
					Topic.TopicResponse createResponse = (Topic.TopicResponse) createTopicResponse(responseCreateTopic);
					if (createResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseCreateTopic = createTopic(topicRequest);
								createResponse = (Topic.TopicResponse) createTopicResponse(responseCreateTopic);
							}
						}
					}
					return createResponse;
				}
				case 3: {
					String responseUpdateTopic = updateTopic(topicRequest);
					Topic.TopicResponse updateResponse = (Topic.TopicResponse) updateTopicResponse(responseUpdateTopic);
					if (updateResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseUpdateTopic = updateTopic(topicRequest);
								updateResponse = (Topic.TopicResponse) updateTopicResponse(responseUpdateTopic);
							}
						}
					}
					return updateResponse;
				}
				case 4: {
					String urlLookupTopic = topicUrlLookup(topicRequest);
					Topic.TopicResponse lookupTopicResponse = (Topic.TopicResponse) lookupTopicResponse(urlLookupTopic);
					if (lookupTopicResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								urlLookupTopic = topicUrlLookup(topicRequest);
								lookupTopicResponse = (Topic.TopicResponse) lookupTopicResponse(urlLookupTopic);
							}
						}
					}
					return lookupTopicResponse;
				}
				case 5: {
					String deleteTopicResponseString = deleteTopic(topicRequest);
					// Parsed as a plain BasicResponse, so a delete is detected as auth-failed
					// through the fields of the base class alone.
					BasicResponse deleteTopicResponse = deleteTopicResponse(deleteTopicResponseString);
					if (deleteTopicResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								deleteTopicResponseString = deleteTopic(topicRequest);
								deleteTopicResponse = deleteTopicResponse(deleteTopicResponseString);
							}
						}
					}
					return deleteTopicResponse;
				}
				case 6: {
					String undeleteTopicResponseString = undeleteTopic(topicRequest);
					Topic.TopicResponse undeleteResponse = (Topic.TopicResponse) undeleteTopicResponse(undeleteTopicResponseString);
					if (undeleteResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								undeleteTopicResponseString = undeleteTopic(topicRequest);
								undeleteResponse = (Topic.TopicResponse) undeleteTopicResponse(undeleteTopicResponseString);
							}
						}
					}
					return undeleteResponse;
				}
			}
		}

		if (Comment.class.equals(requestClass)) {
			// Comment method numbers: 0 lists, 1 shows, 2 creates, 3 deletes and 4 undeletes. The
			// recovery steps match the topic branches.
			Comment commentRequest = (Comment) request;
			switch(commentRequest.getApiMethod()) {
				case 0: {
					String responseString = listComments(commentRequest);
					Comment.CommentResponse commentResponse = (Comment.CommentResponse) listCommentsResponse(responseString);
					if (commentResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseString = listComments(commentRequest);
								commentResponse = (Comment.CommentResponse) listCommentsResponse(responseString);
							}
						}
					}
					return commentResponse;
				}
				case 1: {
					// Both the show and delete branches take the topic id and comment id from the
					// same Comment object.
					String responseStringSingle = showComment(commentRequest.getTopic_id(), commentRequest.getId());
					Comment.CommentResponse singleCommentResponse = (Comment.CommentResponse) showCommentResponse(responseStringSingle);
					if (singleCommentResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseStringSingle = showComment(commentRequest.getTopic_id(), commentRequest.getId());
								singleCommentResponse = (Comment.CommentResponse) showCommentResponse(responseStringSingle);
							}
						}
					}
					return singleCommentResponse;
				}
				case 2: {
					String responseCreateComment = createComment(commentRequest);
					Comment.CommentResponse createResponse = (Comment.CommentResponse) createCommentResponse(responseCreateComment);
					if (createResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								responseCreateComment = createComment(commentRequest);
								createResponse = (Comment.CommentResponse) createCommentResponse(responseCreateComment);
							}
						}
					}
					return createResponse;
				}
				case 3: {
					String deleteCommentResponseString = deleteComment(commentRequest.getTopic_id(), commentRequest.getId());
					// Like the topic delete, this branch works with a plain BasicResponse.
					BasicResponse deleteResponse = deleteCommentResponse(deleteCommentResponseString);
					if (deleteResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								deleteCommentResponseString = deleteComment(commentRequest.getTopic_id(), commentRequest.getId());
								deleteResponse = deleteCommentResponse(deleteCommentResponseString);
							}
						}
					}
					return deleteResponse;
				}
				case 4: {
					String undeleteCommentResponseString = undeleteComment(commentRequest.getTopic_id(), commentRequest.getId());
					Comment.CommentResponse undeleteResponse = (Comment.CommentResponse) undeleteCommentResponse(undeleteCommentResponseString);
					if (undeleteResponse.authFailed()) {
						AuthorizeRequest authRequest = new AuthorizeRequest();
						authRequest.clientId = userIdPersistent.getValue(mContext);
						String authResponseString = getAuthorize(authRequest);
						AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
						if (responseAuthorize.code != null && !responseAuthorize.code.equals("")) {
							TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
							TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
							if (tokenResponse.getAccess_token() != null && !tokenResponse.getAccess_token().equals("")) {
								long unixTime = System.currentTimeMillis() / 1000L;
								tokenResponse.expires_at = tokenResponse.expires_in + unixTime;
								tokenResponse.save(mContext);
								undeleteCommentResponseString = undeleteComment(commentRequest.getTopic_id(), commentRequest.getId());
								undeleteResponse = (Comment.CommentResponse) undeleteCommentResponse(undeleteCommentResponseString);
							}
						}
					}
					return undeleteResponse;
				}

			}
		}

		// Login stores the returned user id for later authorize calls. This store is not guarded
		// the way the create branch's is: a response whose getUser() is null throws a
		// NullPointerException here.
		if(BasicUserFields.class.equals(requestClass)){
			BasicUserFields ur = (BasicUserFields) request;
			String responseString = logIn(ur);
			ArgonUserResponse responseLogin = (ArgonUserResponse) getLoginResponse(responseString);
			userIdPersistent.setValue(mContext,responseLogin.getUser().id);
    		return getLoginResponse(responseString);
    	}
		// The authorize, token, screen-name, password and forgotten-user-name requests below are
		// sent once and parsed, with no auth-failure recovery.
		if(AuthorizeRequest.class.equals(requestClass)){
			AuthorizeRequest authRequest = (AuthorizeRequest) request;
			String responseString = getAuthorize(authRequest);
    		return getAuthorizeResponse(responseString);
    	}
		if(TokenRequest.class.equals(requestClass)){
			TokenRequest tokenRequest = ( TokenRequest) request;
			String responseString = getToken(tokenRequest);
    		return getTokenResponse(responseString);
    	}
		if(ScreenNameAvailability.class.equals(requestClass)){
			ScreenNameAvailability availability = (ScreenNameAvailability) request;
			// This result can be null, and getScreenNameAvailabilityResponse then returns null as
			// the response.
			String responseString = getScreenNameAvailability(availability);
    		return getScreenNameAvailabilityResponse(responseString);
    	}
		if(ScreenNameSuggestion.class.equals(requestClass)){
			ScreenNameSuggestion sugestion = (ScreenNameSuggestion) request;
			String responseString = getScreenNameSuggestion(sugestion);
    		return getScreenNameSuggestionResponse(responseString);
    	}
		if(ResetPassword.class.equals(requestClass)){
			ResetPassword reset = (ResetPassword) request;
			String responseString = resetPassword(reset);
    		return getResendPasswordResponse(responseString);
    	}
		if(ResetPasswordToken.class.equals(requestClass)){
			ResetPasswordToken reset = (ResetPasswordToken) request;
			String responseString = resetPasswordWithToken(reset);
    		return getResetPasswordWithTokenResponse(responseString);
    	}
		if(ForgotUserNameRequest.class.equals(requestClass)){
			ForgotUserNameRequest forgotUserRequest = (ForgotUserNameRequest) request;
			String responseString = getForgottenUserName(forgotUserRequest);
    		return getForgotScreenNameResponse(responseString);
    	}
    // Scored scores get the same single recovery as topics. Unlike the other branches, this one
    // returns directly from inside each path.
    if(Score.ScoredScore.class.equals(requestClass)){
      Score.ScoredScore requestScored = (Score.ScoredScore) request;
			String responseString = getScoredScores(requestScored);
			BasicResponse response = getScoredScoreResponse(responseString);
			if(response.authFailed()){
				AuthorizeRequest authRequest = new AuthorizeRequest();
				authRequest.clientId = userIdPersistent.getValue(mContext);
				String authResponseString = getAuthorize(authRequest);
				AuthorizeResponse responseAuthorize = (AuthorizeResponse) getAuthorizeResponse(authResponseString);
				if(responseAuthorize.code!=null && !responseAuthorize.code.equals("")){
					TokenRequest requestToken = new TokenRequest(responseAuthorize.code);
					TokenResponse tokenResponse = (TokenResponse) getTokenResponse(getToken(requestToken));
					if(tokenResponse.getAccess_token()!=null && !tokenResponse.getAccess_token().equals("")){
						//record the expiry time;
						long unixTime = System.currentTimeMillis() / 1000L;
						tokenResponse.expires_at = tokenResponse.expires_in+unixTime;
						tokenResponse.save(mContext);
						responseString = getScoredScores(requestScored);
						// Returned right after the retry, which re-reads the saved token through
						// TokenResponse.load.
						return getScoredScoreResponse(responseString);
					}
				}
			} else{
				return getScoredScoreResponse(responseString);
			}
			// Reached only when recovery fails at the authorize or token step. The original
			// response is parsed again and returned.
			return getScoredScoreResponse(responseString);
    	}

	// Passes the request through unkownCall, with no auth-failure recovery.
	if(UnkownObject.class.equals(requestClass)){
		UnkownObject unkownRequest = (UnkownObject) request;
		String unkownString = unkownCall(unkownRequest);
		return unkownCallResponse(unkownString);
	}
    // Reached by any request class that is not handled, and by a handled class whose method number
    // matched no case. The message includes the request's toString.
    throw new RuntimeException("Could not find Request match! " + request);
	}

	/**
	 * Appends "&name=value" and URL-encodes only the value. For example, ("...?access_token=t",
	 * "first_name", "Ann Lee") gives "...?access_token=t&first_name=Ann+Lee". String.valueOf turns
	 * a null value into the text "null". A "?" must already be in the URL.
	 */
	private String addParam(String url, String name, String value) throws UnsupportedEncodingException {
		url = new StringBuilder(url).append("&").append(name).append("=").append(URLEncoder.encode(String.valueOf(value), "utf-8")).toString();
		return url;
	}

	/**
	 * Flattens a JSON object into a single map of strings. Nested objects are walked recursively,
	 * and their keys are merged into the same map without any prefix. For example,
	 * {"a":"1","b":{"c":"x"}} gives {a=1, c=x}. On a repeated key, the last value written wins.
	 * The same map is passed in, filled and returned.
	 */
	public static Map<String, String> parse(JSONObject json, Map<String, String> out) throws JSONException {
	    Iterator<String> keys = json.keys();
	    while(keys.hasNext()) {
	        String key = keys.next();
	        String val = null;
	        try {
	            // getJSONObject throws when the value is not an object. That exception is how a
	            // leaf value is recognized.
	            JSONObject value = json.getJSONObject(key);
	            parse(value, out);
	        }catch (Exception e) {
	            val = json.getString(key);
	        }


	        // val stays null for nested objects, so only the child keys are stored, never the
	        // parent key itself.
	        if(val != null) {
	            out.put(key, val);
	        }
	    }
	    return out;
	}
}
