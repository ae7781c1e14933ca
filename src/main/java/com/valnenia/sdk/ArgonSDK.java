/*
 * Static entry point for a remote account, topic, comment and score API. Each public method
 * prepares a request object, hands it to a new AsyncRequest along with the caller's pre-execute
 * callback, and wraps the caller's success and failure callbacks in one IOnFinishWithDataCallback.
 * That wrapper casts the delivered data to the response type expected for the call. It calls
 * onPostExecute when the response is non-null and isOk() holds, and fail otherwise. Several
 * request types serve more than one operation, so the method writes an integer through
 * setApiMethod before execute. setCredentials stores three strings under fixed keys and keeps
 * their holders in static fields shared by the whole process.
 */
package com.valnenia.sdk;

import android.content.Context;

import com.valnenia.sdk.common.IOnExceptionCallback;
import com.valnenia.sdk.common.IOnFinishWithAvailabilityCallback;
import com.valnenia.sdk.common.IOnFinishWithBasicCallback;
import com.valnenia.sdk.common.IOnFinishWithCommentCallback;
import com.valnenia.sdk.common.IOnFinishWithDataCallback;
import com.valnenia.sdk.common.IOnFinishWithResetCallback;
import com.valnenia.sdk.common.IOnFinishWithResetTokenCallback;
import com.valnenia.sdk.common.IOnFinishWithScoredScoreCallback;
import com.valnenia.sdk.common.IOnFinishWithSuggestionCallback;
import com.valnenia.sdk.common.IOnFinishWithTopicCallback;
import com.valnenia.sdk.common.IOnFinishWithUnkownCallback;
import com.valnenia.sdk.common.IOnFinishWithUserCallback;
import com.valnenia.sdk.common.IOnPreExecuteCallback;
import com.valnenia.sdk.common.PersistentIntegerValue;
import com.valnenia.sdk.common.PersistentStringValue;
import com.valnenia.sdk.http.api.BasicResponse;
import com.valnenia.sdk.http.api.BasicUserFields;
import com.valnenia.sdk.http.api.Comment;
import com.valnenia.sdk.http.api.ResetPassword;
import com.valnenia.sdk.http.api.ResetPasswordToken;
import com.valnenia.sdk.http.api.ResetPasswordWithTokenResponse;
import com.valnenia.sdk.http.api.Score;
import com.valnenia.sdk.http.api.ScreenNameAvailability;
import com.valnenia.sdk.http.api.ScreenNameSuggestion;
import com.valnenia.sdk.http.api.Topic;
import com.valnenia.sdk.http.async.AsyncRequest;
import com.valnenia.sdk.model.ArgonUser;
import com.valnenia.sdk.model.ArgonUserResponse;
import com.valnenia.sdk.model.UnkownObject;
import com.valnenia.sdk.model.UnkownObjectResponse;

@SuppressWarnings("ucd")
public class ArgonSDK {

    /**
     * Null until setCredentials has run; each later call replaces all three holders with new
     * objects bound to the same key names.
     */
    private static PersistentStringValue pAccessToken;
    private static PersistentStringValue pClientId;
    private static PersistentStringValue pClientSecret;

    /**
     * Writes the values in a fixed order: access token, client id, client secret. Each goes
     * through its own holder keyed by a constant name, so repeated calls, with this or another
     * context, always target the same three keys.
     */
    public static void setCredentials(Context c, String accessToken, String clientId, String clientSecret) {
        pAccessToken = new PersistentStringValue("access_token");
        pAccessToken.setValue(c, accessToken);
        pClientId = new PersistentStringValue("client_id");
        pClientId.setValue(c, clientId);
        pClientSecret = new PersistentStringValue("client_secret");
        pClientSecret.setValue(c, clientSecret);
    }

    /**
     * Runs the register operation on the caller's ArgonUser and mutates it: the apiMethod written
     * here stays on that object after the call returns.
     */
    public static void registerUser(Context context,
                                    ArgonUser argonUser,
                                    final IOnPreExecuteCallback onPreExecute,
                                    final IOnFinishWithUserCallback onPostExecute,
                                    final IOnExceptionCallback fail) {
        // registerUser, getUser and updateUser all send the same ArgonUser type and differ only in
        // this value, 0, 1 and 2 respectively, so it must be set before execute.
        argonUser.setApiMethod(0);
        // A new AsyncRequest is built per call; the anonymous callback captures onPostExecute and
        // fail, which is why those parameters are declared final.
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // The cast assumes the request delivers an ArgonUserResponse or null; data of any
                // other type would throw ClassCastException inside this callback.
                ArgonUserResponse response = (ArgonUserResponse) data;
                if (response != null && response.isOk()) {
                    // Edge case: an ok response whose user is null reaches neither onPostExecute
                    // nor fail, so the caller gets no completion callback at all.
                    if (response.getUser() != null) {
                        onPostExecute.onFinish(response);
                    }
                } else {
                    // Reached both for a null response and for one whose isOk() is false. fail
                    // receives no details, and it is invoked without a null check, so callers must
                    // pass a non-null handler.
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(argonUser);
    }

    /**
     * Unlike registerUser, login sends the caller's BasicUserFields unchanged and sets no
     * apiMethod. It also forwards any ok response, even one that holds no user.
     */
    public static void loginUser(Context context,
                                 BasicUserFields loginInfoParams,
                                 final IOnPreExecuteCallback onPreExecute,
                                 final IOnFinishWithUserCallback onPostExecute,
                                 final IOnExceptionCallback fail) {
        // Same routing as the user calls: non-null and ok goes to onPostExecute, anything else
        // goes to fail.
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                ArgonUserResponse response = (ArgonUserResponse)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(loginInfoParams);
    }

    public static void getUser(Context context,
                               ArgonUser argonUser,
                               final IOnPreExecuteCallback onPreExecute,
                               final IOnFinishWithUserCallback onPostExecute,
                               final IOnExceptionCallback fail) {
        // Value 1 separates this fetch from register (0) and update (2), which send the same
        // request type.
        argonUser.setApiMethod(1);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                ArgonUserResponse response = (ArgonUserResponse) data;
                if (response != null && response.isOk()) {
                    // Same case as in registerUser: an ok response without a user triggers no
                    // callback.
                    if (response.getUser() != null) {
                        onPostExecute.onFinish(response);
                    }
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(argonUser);
    }

    public static void updateUser(Context context,
                                  ArgonUser argonUser,
                                  final IOnPreExecuteCallback onPreExecute,
                                  final IOnFinishWithUserCallback onPostExecute,
                                  final IOnExceptionCallback fail) {
        // Value 2 selects the update path among the three ArgonUser calls, and the caller's object
        // keeps it afterwards.
        argonUser.setApiMethod(2);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                ArgonUserResponse response = (ArgonUserResponse) data;
                if (response != null && response.isOk()) {
                    // As with register and get, onPostExecute only runs when the response actually
                    // carries a user.
                    if (response.getUser() != null) {
                        onPostExecute.onFinish(response);
                    }
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(argonUser);
    }

    public static void resetPassword(Context context,
                                     String screenname,
                                     final IOnPreExecuteCallback onPreExecute,
                                     final IOnFinishWithResetCallback onPostExecute,
                                     final IOnExceptionCallback fail) {
        // The request is built here from the screen name alone, so no caller object is mutated.
        // The result arrives as the nested ResetPasswordResponse type.
        final ResetPassword resetPass = new ResetPassword(screenname);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // The response type is nested in the request class, unlike the token variant
                // below, which uses a separate response class.
                ResetPassword.ResetPasswordResponse response = (ResetPassword.ResetPasswordResponse)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(resetPass);
    }

    public static void resetPasswordWithToken(Context context,
                                              String token,
                                              String password,
                                              String passwordConfirmation,
                                              final IOnPreExecuteCallback onPreExecute,
                                              final IOnFinishWithResetTokenCallback onPostExecute,
                                              final IOnExceptionCallback fail) {
        // The constructor takes only token and password. The confirmation goes into a public field
        // and must be assigned before execute so that it is part of the request.
        final ResetPasswordToken resetPass = new ResetPasswordToken(token, password);
        resetPass.password_confirmation = passwordConfirmation;
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Here the response type differs from the request type, unlike the screen-name
                // calls that follow.
                ResetPasswordWithTokenResponse response = (ResetPasswordWithTokenResponse)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(resetPass);
    }

    public static void getScreenNameSuggestion(Context context,
                                               String firstName,
                                               final IOnPreExecuteCallback onPreExecute,
                                               final IOnFinishWithSuggestionCallback onPostExecute,
                                               final IOnExceptionCallback fail) {
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Request and response share the ScreenNameSuggestion type: the object built from
                // firstName on the execute line is the request, and the delivered data is cast
                // back to the same class.
                ScreenNameSuggestion response = (ScreenNameSuggestion) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(new ScreenNameSuggestion(firstName));
    }

    public static void getScreenNameAvailability(Context context,
                                                 String screenname,
                                                 final IOnPreExecuteCallback onPreExecute,
                                                 final IOnFinishWithAvailabilityCallback onPostExecute,
                                                 final IOnExceptionCallback fail) {
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Same pattern as the suggestion call, with ScreenNameAvailability serving as both
                // request and response type.
                ScreenNameAvailability response = (ScreenNameAvailability)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(new ScreenNameAvailability(screenname));
    }

    /**
     * Parameter order is offset then limit, the reverse of listScorePoints, so positional callers
     * must match each signature separately.
     */
    public static void listTopics(Context context,
                                  int offset,
                                  int limit,
                                  final IOnPreExecuteCallback onPreExecute,
                                  final IOnFinishWithTopicCallback onPostExecute,
                                  final IOnExceptionCallback fail) {
        // A fresh Topic per call, carrying only paging values and apiMethod 0. The other topic
        // operations instead take a caller-built Topic or build one from an id.
        final Topic topic = new Topic();
        topic.setLimit(limit);
        topic.setOffset(offset);
        topic.setApiMethod(0);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Every topic call except deleteTopic expects this nested TopicResponse type.
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void listSingleTopic(Context context,
                                       Topic topic,
                                       final IOnPreExecuteCallback onPreExecute,
                                       final IOnFinishWithTopicCallback onPostExecute,
                                       final IOnExceptionCallback fail) {
        // Topic operations use codes 0 to 6: list 0, single 1, create 2, update 3, URL lookup 4,
        // delete 5, undelete 6. This one writes 1 into the caller's Topic.
        topic.setApiMethod(1);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                // An ok response goes to onPostExecute even if it holds no topic; no extra check
                // is made here, unlike the user calls.
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void createTopic(Context context,
                                   Topic topic,
                                   final IOnPreExecuteCallback onPreExecute,
                                   final IOnFinishWithTopicCallback onPostExecute,
                                   final IOnExceptionCallback fail) {
        // Code 2 is written into the caller's Topic, replacing whatever code an earlier call left
        // on the same object.
        topic.setApiMethod(2);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void updateTopic(Context context,
                                   Topic topic,
                                   final IOnPreExecuteCallback onPreExecute,
                                   final IOnFinishWithTopicCallback onPostExecute,
                                   final IOnExceptionCallback fail) {
        // Writes 3; reusing one Topic across calls is fine only because every method sets its own
        // code right before execute.
        topic.setApiMethod(3);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void topicUrlLookup(Context context,
                                      Topic topic,
                                      final IOnPreExecuteCallback onPreExecute,
                                      final IOnFinishWithTopicCallback onPostExecute,
                                      final IOnExceptionCallback fail) {
        // Code 4; the result is still a TopicResponse, as for the list calls.
        topic.setApiMethod(4);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void deleteTopic(Context context,
                                   long topicId,
                                   final IOnPreExecuteCallback onPreExecute,
                                   final IOnFinishWithBasicCallback onPostExecute,
                                   final IOnExceptionCallback fail) {
        // Only topicId comes from the caller; the two string arguments are passed empty, so only
        // the id carries caller data.
        final Topic topic = new Topic("", "", topicId);
        topic.setApiMethod(5);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Delete answers with a plain BasicResponse, whereas undeleteTopic, with a request
                // built the same way, expects a TopicResponse.
                BasicResponse response = (BasicResponse)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void undeleteTopic(Context context,
                                     long topicId,
                                     final IOnPreExecuteCallback onPreExecute,
                                     final IOnFinishWithTopicCallback onPostExecute,
                                     final IOnExceptionCallback fail) {
        final Topic topic = new Topic("", "", topicId);
        // Code 6 on a Topic built exactly as in deleteTopic; only the code and the response type
        // differ.
        topic.setApiMethod(6);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Topic.TopicResponse response = (Topic.TopicResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(topic);
    }

    public static void listComments(Context context,
                                    Comment comment,
                                    final IOnPreExecuteCallback onPreExecute,
                                    final IOnFinishWithCommentCallback onPostExecute,
                                    final IOnExceptionCallback fail) {
        // Comment operations mirror the topic ones with codes 0 to 4: list 0, single 1, create 2,
        // delete 3, undelete 4. All of them take a caller-built Comment and overwrite its
        // apiMethod.
        comment.setApiMethod(0);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Comment.CommentResponse response = (Comment.CommentResponse) data;
                // Same success rule as elsewhere: non-null and isOk() only; the response content
                // is not inspected.
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(comment);
    }

    public static void listSingleComment(Context context,
                                    Comment comment,
                                    final IOnPreExecuteCallback onPreExecute,
                                    final IOnFinishWithCommentCallback onPostExecute,
                                    final IOnExceptionCallback fail) {
        // Code 1 on the caller's Comment; which fields it needs for a single lookup is left to the
        // Comment itself.
        comment.setApiMethod(1);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Comment.CommentResponse response = (Comment.CommentResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(comment);
    }

    public static void createComment(Context context,
                                     Comment comment,
                                     final IOnPreExecuteCallback onPreExecute,
                                     final IOnFinishWithCommentCallback onPostExecute,
                                     final IOnExceptionCallback fail) {
        // Code 2; the caller fills the Comment before calling, and this method changes only its
        // apiMethod.
        comment.setApiMethod(2);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Comment.CommentResponse response = (Comment.CommentResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(comment);
    }

    public static void deleteComment(Context context,
                                 Comment comment,
                                 final IOnPreExecuteCallback onPreExecute,
                                 final IOnFinishWithBasicCallback onPostExecute,
                                 final IOnExceptionCallback fail) {
        // Code 3; like deleteTopic, the result is a BasicResponse rather than a CommentResponse.
        comment.setApiMethod(3);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                BasicResponse response = (BasicResponse)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(comment);
    }

    public static void undeleteComment(Context context,
                                       Comment comment,
                                       final IOnPreExecuteCallback onPreExecute,
                                       final IOnFinishWithCommentCallback onPostExecute,
                                       final IOnExceptionCallback fail) {
        // Code 4; undelete expects the full CommentResponse back, as undeleteTopic does for
        // topics.
        comment.setApiMethod(4);
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                Comment.CommentResponse response = (Comment.CommentResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(comment);
    }

    /**
     * limit comes before offset here, the opposite of listTopics.
     */
    public static void listScorePoints(Context context,
                                       int limit,
                                       int offset,
                                       final IOnPreExecuteCallback onPreExecute,
                                       final IOnFinishWithScoredScoreCallback onPostExecute,
                                       final IOnExceptionCallback fail) {
        // ScoredScore serves as both request and response type; limit and offset are public fields
        // assigned directly.
        Score.ScoredScore score = new Score.ScoredScore();
        score.limit = limit;
        score.offset = offset;
        // The id is not a parameter: it is read from the persistent integer stored under this key
        // for the given context, so it reflects whatever value was last saved there.
        score.setId(new PersistentIntegerValue("user_id_persistent").getValue(context));
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // The delivered data is cast back to ScoredScore, the same class used to build the
                // request.
                Score.ScoredScore response = (Score.ScoredScore)data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(score);
    }

    /**
     * Sends a caller-defined request object and hands the generic response to the callback.
     */
    public static void unkownCall(Context context, final UnkownObject object, final IOnPreExecuteCallback onPreExecute,
                                  final IOnFinishWithUnkownCallback onPostExecute, final IOnExceptionCallback fail) {
        // Passes the caller's object through untouched and sets no apiMethod, so the request
        // depends entirely on what the UnkownObject already contains.
        new AsyncRequest(context, new IOnFinishWithDataCallback() {
            @Override
            public void onFinish(Object data) {
                // Expects an UnkownObjectResponse; the same null and isOk() checks as in the typed
                // calls decide between onPostExecute and fail.
                UnkownObjectResponse response = (UnkownObjectResponse) data;
                if (response != null && response.isOk()) {
                    onPostExecute.onFinish(response);
                } else {
                    fail.onFinish();
                }
            }
        }, onPreExecute).execute(object);
    }

}
