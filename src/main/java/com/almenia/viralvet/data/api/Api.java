/*
 * Implements IApi by turning each call into a request on a Retrofit RestApi proxy. Most methods
 * pass their arguments straight through; some wrap them in request objects first, and some return
 * a single field of the response. The constructor builds a request interceptor first and then a
 * RestAdapter that uses it. The adapter also gets a Gson converter that writes dates as epoch
 * milliseconds, a 60-second OkHttp client and a custom error handler. The session given to
 * setSessionInfo is shared state that the interceptor reads on every request, so the headers
 * follow the latest session without rebuilding the adapter. editComment and sendPostIsViewed hand
 * the response to a Retrofit Callback instead of returning it.
 */
package com.almenia.viralvet.data.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telnonia.support.helpers.StringHelpers;
import com.squareup.okhttp.OkHttpClient;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.exceptions.CustomErrorHandler;
import com.almenia.viralvet.data.api.helpers.FileUploadHelper;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarRequest;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarResponse;
import com.almenia.viralvet.data.api.restobjects.ChangePasswordResponse;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsRequest;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsResponse;
import com.almenia.viralvet.data.api.restobjects.CheckEmailIsFreeRequest;
import com.almenia.viralvet.data.api.restobjects.CommentReactionRequest;
import com.almenia.viralvet.data.api.restobjects.ContactSupportRequest;
import com.almenia.viralvet.data.api.restobjects.ContestResponse;
import com.almenia.viralvet.data.api.restobjects.EditProfileResponse;
import com.almenia.viralvet.data.api.restobjects.NotReadMessagesResponse;
import com.almenia.viralvet.data.api.restobjects.RestorePasswordRequest;
import com.almenia.viralvet.data.api.restobjects.SendGcmRegIdRequest;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.TimeInAppRequest;
import com.almenia.viralvet.data.api.restobjects.UpdateSettingsRequest;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.api.restobjects.VerifyMeRequest;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SignInInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SocialSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.AppSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SignUpInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SocialSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetRequest;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.api.restobjects.posts.AddCommentRequest;
import com.almenia.viralvet.data.api.restobjects.posts.CreateOrUpdatePostRequest;
import com.almenia.viralvet.data.api.restobjects.posts.LikePostsRequest;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.TagInfo;
import com.almenia.viralvet.data.io.ProgressUpdateListener;
import com.almenia.viralvet.data.mime.CountingTypedFile;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

public class Api extends ApiBase implements IApi {

    public static String getSchemeHostUrl(Context context) {
        return String.format("%s://%s", context.getString(R.string.serverScheme), context.getString(R.string.serverHost));
    }

    private static String getServiceUrl(Context context) {
        return String.format("%s://%s/%s",
                context.getString(R.string.serverScheme),
                context.getString(R.string.serverHost),
                context.getString(R.string.serverApiPath));
    }

    /**
     * MIME types sent with uploaded files; the upload method picks the type, and it is never read
     * from the file itself.
     */
    private final static String mimeType_jpg = "image/jpeg";
    private final static String mimeType_mp4 = "video/mp4";

    //region Vars

    private final Context context;
    /**
     * Retrofit proxy created once in the constructor; every network call in this class goes
     * through it.
     */
    private final RestApi restApi;

    //endregion

    //region init

    public Api(Context context) {
        this.context = context;
        // Must run before initRestAdapter, which hands the requestInterceptor field to the
        // builder; in the reverse order the builder would receive null.
        initRequestInterceptor();
        restApi = initRestAdapter();
    }

    private RestApi initRestAdapter() {

        // Dates cross the wire as epoch milliseconds in both directions. A Date 1500 ms after the
        // epoch is written as 1500, and 1500 read back becomes that same instant.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    @Override
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        return new JsonPrimitive(src.getTime());
                    }
                })
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // A JSON object or array in a date field makes getAsLong throw, which
                        // fails conversion of the whole response.
                        long time = json.getAsLong();
                        return new Date(time);
                    }
                })
                .create();

        OkHttpClient httpClient = new OkHttpClient();
        // All three timeouts are 60 seconds, and they bound large photo and video uploads as well
        // as ordinary calls; a transfer that stalls longer fails the request.
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(60, TimeUnit.SECONDS);

        final NullBodyAwareOkClient client = new NullBodyAwareOkClient(httpClient);
        // LogLevel.NONE keeps requests and responses, including the session headers, out of the
        // log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(getServiceUrl(context))
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(new CustomErrorHandler())
                .setClient(client)
                .build();

        return restAdapter.create(RestApi.class);

    }

    /**
     * Null while signed out. The interceptor reads it at request time, so replacing it affects
     * only requests started afterwards.
     */
    private ApiSessionInfo sessionInfo;
    private RequestInterceptor requestInterceptor;

    private void initRequestInterceptor() {

        // Runs for every request. The version header is always added; the userId and sessionHash
        // headers are added only when a session is present.
        requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept-Version", context.getString(R.string.versionNameResId));
                if (sessionInfo != null) {
                    // userId is sent as its decimal string, so 42 becomes "42"; sessionHash is
                    // added as it is.
                    request.addHeader("userId", String.valueOf(sessionInfo.userId));
                    request.addHeader("sessionHash", sessionInfo.sessionHash);
                }
            }
        };

    }

    //endregion

    @Override
    public void setSessionInfo(ApiSessionInfo sessionInfo) {
        // Stored without copy or check; passing null drops the session headers from every later
        // request.
        this.sessionInfo = sessionInfo;
    }

    @Override
    public AuthResponse signUp(SignUpInfoBase signUpInfo, AuthType hint) throws ApiException {
        // The branch depends only on the runtime class of signUpInfo, not on hint. A null argument
        // or any other subclass falls through to the RuntimeException.
        if (signUpInfo instanceof AppSignUpInfo) {
            AppSignUpInfo info = (AppSignUpInfo) signUpInfo;
            return restApi.signUp(info);
        } else if (signUpInfo instanceof SocialSignUpInfo) {
            SocialSignUpInfo socialSignUpInfo = (SocialSignUpInfo) signUpInfo;
            return restApi.signUpSocial(socialSignUpInfo);
        }
        throw new RuntimeException("Not supported signUp class type");
    }

    @Override
    public AuthResponse signIn(SignInInfoBase authInfo, AuthType hint) throws ApiException {
        // As in signUp, the endpoint is chosen by the runtime class alone, and null or an unknown
        // subclass throws a RuntimeException.
        if (authInfo instanceof AppSignInInfo) {
            AppSignInInfo info = (AppSignInInfo) authInfo;
            return restApi.signIn(info);
        } else if (authInfo instanceof SocialSignInInfo) {
            SocialSignInInfo socialAuthInfo = (SocialSignInInfo) authInfo;
            return restApi.signInSocial(socialAuthInfo);
        }
        throw new RuntimeException("Not supported signIn class type");
    }

    @Override
    public void restorePassword(String email) throws ApiException {
        RestorePasswordRequest request = new RestorePasswordRequest(email);
        restApi.restorePassword(request);
    }

    @Override
    public void changePassword(CharSequence oldPassword, String newPassword) throws ApiException {
        // oldPassword is converted with toString, so a null value throws NullPointerException
        // before any request is made. Both passwords travel in a ChangePasswordResponse object.
        ChangePasswordResponse changePasswordRequest = new ChangePasswordResponse(oldPassword.toString(), newPassword);
        restApi.changePassword(changePasswordRequest);
    }

    @Override
    public BatchGetResponse batch(BatchGetRequest getRequest) throws ApiException {
        // Only the request's items field is passed on to restApi.batchGet.
        return restApi.batchGet(getRequest.items);
    }

    @Override
    public List<Species> getSpecies() throws ApiException {
        return restApi.getSpecies();
    }

    @Override
    public List<Speciality> getSpecialities() throws ApiException {
        return restApi.getSpecialities();
    }

    @Override
    public List<TagInfo> getTags(String query) throws ApiException {
        return restApi.getTags(query);
    }

    @Override
    public Media uploadPhoto(File file) throws Exception {
        // The photo first goes through FileUploadHelper.prepareFileForUpload, and the file that
        // call returns, not the original, is uploaded with the image/jpeg type.
        File preparedFile = FileUploadHelper.prepareFileForUpload(file);
        TypedFile typedFile = new TypedFile(mimeType_jpg, preparedFile);
        return restApi.uploadPhoto(typedFile);
    }

    @Override
    public Media uploadPostPhoto(File file, ProgressUpdateListener progressUpdateListener) throws Exception {
        // Unlike uploadPhoto, the file is sent as given, with no preparation step, and
        // CountingTypedFile reports to the listener. Both methods call the same
        // restApi.uploadPhoto.
        CountingTypedFile typedFile = new CountingTypedFile(mimeType_jpg, file, progressUpdateListener);
        return restApi.uploadPhoto(typedFile);
    }

    @Override
    public Media uploadVideo(File file, ProgressUpdateListener progressUpdateListener) throws Exception {
        // Always labelled video/mp4 regardless of the file's real format; progress reaches the
        // listener through CountingTypedFile.
        CountingTypedFile typedFile = new CountingTypedFile(mimeType_mp4, file, progressUpdateListener);
        return restApi.uploadVideo(typedFile);
    }

    @Override
    public long createNewPost(PostInfo postInfo, List<Media> attachments, ArrayList<PostInfo> linkedPosts) throws ApiException {
        // Only the ids of the linked posts are sent, so linked posts with ids 4 and 9 become [4,
        // 9]. A null linkedPosts throws NullPointerException in the loop, while an empty list
        // sends an empty id list.
        ArrayList<Long> linkedItems = new ArrayList<>();
        for(PostInfo pi : linkedPosts) {
            linkedItems.add(pi.id);
        }
        CreateOrUpdatePostRequest createNewPostRequest = CreateOrUpdatePostRequest.create(postInfo, attachments, linkedItems);
        // Returns only the postId field of the server's response.
        return restApi.createNewPost(createNewPostRequest).postId;
    }

    @Override
    public long updatePost(long postId, PostInfo postInfo, List<Media> attachments, ArrayList<PostInfo> linkedPosts) throws ApiException {
        // Builds the same request body as createNewPost. The post id goes to restApi.updatePost as
        // a separate argument, and the id returned is the one the server reports.
        ArrayList<Long> linkedItems = new ArrayList<>();
        for(PostInfo pi : linkedPosts) {
            linkedItems.add(pi.id);
        }
        CreateOrUpdatePostRequest updateNewPostRequest = CreateOrUpdatePostRequest.create(postInfo, attachments, linkedItems);
        return restApi.updatePost(postId, updateNewPostRequest).postId;
    }

    @Override
    public void deletePost(long postId) throws ApiException {
        restApi.deletePost(postId);
    }

    @Override
    public List<PostInfo> feeds(int filterId, String endDate, int requestSource, int offset) throws ApiException {
        return restApi.feeds(filterId, endDate, requestSource, offset);
    }

    @Override
    public int likePost(long postId, boolean isLikeAction) throws ApiException {
        // Returns the count from the server's response; nothing is counted locally.
        return restApi.like(postId, isLikeAction).count;
    }

    @Override
    public List<PostInfo> searchPosts(int activity, int limit, int offset, String where, Integer specialityId, List<Integer> speciesIds) throws ApiException {
        // speciesIds is joined by StringHelpers.joinStrings with a comma separator, and a null
        // list leaves the argument null. specialityId is boxed so it can be null as well.
        String speciesIdsAsCommaDelimtedList = null;
        if (speciesIds != null) {
            speciesIdsAsCommaDelimtedList = StringHelpers.joinStrings(speciesIds, ",");
        }
        // The RestApi call takes its arguments in a different order from this method: where,
        // specialityId and the species list come before limit and offset.
        return restApi.postsSearch(activity, where, specialityId, speciesIdsAsCommaDelimtedList, limit, offset);
    }

    @Override
    public List<PostInfo> getPostsBySpeciesId(long speciesId, int activity, int limit, int offset) throws ApiException {
        return restApi.getPostsBySpeciesId(speciesId, activity, limit, offset);
    }

    @Override
    public List<PostInfo> getPostsBySpecialityId(long specId, int activity, int limit, int offset) throws ApiException {
        return restApi.getPostsBySpecialityId(specId, activity, limit, offset);
    }

    @Override
    public List<PostCommentInfo> getPostComments(long postId) throws ApiException {
        return restApi.getPostComments(postId);
    }

    @Override
    public List<PostInfo> linkedPosts(long postId) throws ApiException {
        return restApi.linkedPosts(postId);
    }

    @Override
    public PostCommentInfo addPostMessage(long postId, String message, Long replyToMessageId) throws ApiException {
        // Only the message and replyToMessageId are filled in; every other constructor argument is
        // null.
        PostCommentInfo comment = new PostCommentInfo(null, null, message,
                null, null, null, null, replyToMessageId,
                null);
        return restApi.addComment(postId, new AddCommentRequest(comment));
    }

    @Override
    public void spam(long postId, boolean markAsSpam) throws ApiException {
        restApi.spam(postId, markAsSpam);
    }

    @Override
    public int likeComment(long commentId, boolean isLike) throws ApiException {
        // Returns the likesCount field of the response, which holds a different field name from
        // likePost's count.
        return restApi.likeComment(commentId, isLike).likesCount;
    }

    @Override
    public void markCommentAsSpam(long commentId, boolean isSpam) throws ApiException {
        restApi.markCommentAsSpam(commentId, isSpam);
    }

    @Override
    public PostCommentInfo setReactionToPostComment(long commentId, CommentReactionRequest body) throws ApiException {
        return restApi.setReactionToPostComment(commentId, body);
    }

    @Override
    public PostInfo getPostById(long postId) throws ApiException {
        return restApi.getPostById(postId);
    }

    @Override
    public PointsOverviewResponse getUserPoints(int userId) throws ApiException {
        return restApi.getUserPoints(userId);
    }

    @Override
    public LeaderboardResponse getLeaderboardInfo() throws ApiException {
        return restApi.getLeaderboardInfo();
    }

    @Override
    public AchievementsResponse getAchievementsInfo() throws ApiException {
        return restApi.getAchievementsInfo();
    }

    @Override
    public UserInfoResponse getUserById(int userId) throws ApiException {
        return restApi.getUserById(userId);
    }

    @Override
    public ChangeAvatarResponse changeAvatar(ChangeAvatarRequest request) throws ApiException {
        return restApi.changeAvatar(request);
    }

    @Override
    public void follow(int userId, boolean shouldFollow) throws ApiException {
        restApi.follow(userId, shouldFollow);
    }

    @Override
    public List<PostInfo> getPostsByUserId(int userId, int limit, int offset) throws ApiException {
        return restApi.getPostsByUserId(userId, limit, offset);
    }

    @Override
    public List<PostInfo> getPostsByTag(String tag, int activity, int limit, int offset) throws ApiException {
        return restApi.getPostsByTag(tag, activity, limit, offset);
    }

    @Override
    public List<UserInfoResponse> getUsers(int activity, String sortType, int limit, int offset) throws ApiException {
        return restApi.getUsers(activity, sortType, limit, offset);
    }

    @Override
    public List<UserInfoResponse> findUsers(String where, int limit, int offset) throws ApiException {
        return restApi.findUsers(where, limit, offset);
    }

    @Override
    public EditProfileResponse editProfile(EditProfileRequest request) throws ApiException {
        // getUserId returns null when no session is set, and that null is passed on unchanged to
        // restApi.editProfile.
        Integer userId = getUserId();
        return restApi.editProfile(request, userId);
    }

    @Override
    public SettingsInfo updateSettings(SettingsInfo settingsInfo) throws ApiException {
        // The settings are wrapped in UpdateSettingsRequest, and the SettingsInfo the server
        // returns is handed back to the caller.
        UpdateSettingsRequest request = new UpdateSettingsRequest(settingsInfo);
        return restApi.updateSettings(request);
    }

    @Override
    public SettingsInfo getSettings() throws ApiException {
        return restApi.getSettings();
    }

    @Override
    public void contactSupport(ContactSupportRequest contactSupportRequest) throws ApiException {
        restApi.contactSupport(contactSupportRequest);
    }

    @Override
    public void sendVerifyMeRequest(VerifyMeRequest request) throws ApiException {
        restApi.sendVerifyMeRequest(request);
    }

    @Override
    public void deleteAccount() throws ApiException {
        // Assigning the result to an int unboxes it, so this call needs a session. With none set
        // it throws NullPointerException before any request.
        int userId = getUserId();
        restApi.deleteAccount(userId);
    }

    @Override
    public LikePostsRequest dislikePosts(LikePostsRequest likeOrDislikePostRequest) throws ApiException {
        return restApi.dislikePosts(likeOrDislikePostRequest);
    }

    @Override
    public List<PostInfo> getLikedPosts(int limit, int offset) throws ApiException {
        return restApi.getLikedPosts(limit, offset);
    }

    @Override
    public void deleteComment(long commentId) throws ApiException {
        restApi.deleteComment(commentId);
    }

    @Override
    public void editComment(long commentId, String message, Callback<PostCommentInfo> callback) throws ApiException {
        // Unlike addPostMessage, the reply target here is also null, leaving the message as the
        // only value set. The result goes to callback instead of being returned.
        PostCommentInfo comment = new PostCommentInfo(null, null, message,
                null, null, null, null, null,
                null);
        AddCommentRequest editComment = new AddCommentRequest(comment);
        restApi.editComment(commentId, editComment, callback);
    }

    @Override
    public boolean isEmailConfirmed() throws ApiException {
        // Returns only the isEmailConfirmed flag of the response.
        return restApi.isEmailConfirmed().isEmailConfirmed;
    }

    @Override
    public void sendGcmRegId(String regId) throws ApiException {
        SendGcmRegIdRequest request = new SendGcmRegIdRequest(regId);
        restApi.sendGcmRegId(request);
    }

    @Override
    public void resendEmailConfirmation() throws ApiException {
        restApi.resendEmailConfirmation();
    }

    @Override
    public int sharePost(long postId) throws ApiException {
        // Returns the count field that the server sends back after the share.
        return restApi.sharePost(postId).count;
    }

    @Override
    public boolean checkIsEmailFree(String email) throws ApiException {
        CheckEmailIsFreeRequest request = new CheckEmailIsFreeRequest(email);
        // The email is wrapped in CheckEmailIsFreeRequest, and only the isFree flag of the
        // response is returned.
        return restApi.checkEmailIsFree(request).isFree;
    }

    @Override
    public CheckCredentialsResponse checkCredentials(CheckCredentialsRequest request) throws ApiException {
        return restApi.checkCredentials(request);
    }

    @Override
    public List<ActivityStreamInfo> getActivityStreamItems(int limit, int offset) throws ApiException {
        return restApi.getActivityStreamItems(limit, offset);
    }

    @Override
    public NotReadMessagesResponse getNotReadMessages() throws ApiException {
        return restApi.getNotReadMessages();
    }

    @Override
    public void postSpentTimeInApp(TimeInAppRequest request) throws ApiException {
        restApi.postSpentTimeInApp(request);
    }

    @Override
    public List<PostInfo> getPostsForLink(int limit, int offset) throws ApiException {
        return restApi.getPostsForLink(limit, offset);
    }

    @Override
    public List<List<PostInfo>> getGroupsForLink(int limit, int offset) throws ApiException {
        return restApi.getGroupsForLink(limit, offset);
    }

    @Override
    public void sendPostIsViewed(long postId, Callback<Void> callback) throws ApiException {
        // The outcome reaches callback; this method itself returns nothing.
        restApi.sendPostIsViewed(postId, callback);
    }

    @Override
    public void sendViewedPostsInFeed(ArrayList<FeedPostViewsInfo> viewsInfos) throws ApiException {
        restApi.sendViewedPostsInFeed(viewsInfos);
    }

    @Override
    public List<UserInfoResponse> getPossiblePostUserMentions(String userName) throws ApiException {
        return restApi.getPossiblePostUserMentions(userName);
    }

    @Override
    public List<UserInfoResponse> getPossibleCommentUserMentions(long postId, String userName) throws ApiException {
        return restApi.getPossibleCommentUserMentions(postId, userName);
    }

    @Override
    public ContestResponse getContest() throws ApiException {
        return restApi.getContest();
    }

    @Override
    public void sendHomeFeedIsBuilt() throws ApiException {
        restApi.sendHomeFeedIsBuilt();
    }

    @Override
    public List<PartnerInfo> getTitlePartners() throws ApiException {
        return restApi.getTitlePartners();
    }

    @Override
    public List<PartnerInfo> getContentPartners() throws ApiException {
        return restApi.getContentPartners();
    }

    /**
     * Returns the boxed id of the current session, or null when signed out. Callers that need an
     * int must deal with that null themselves.
     */
    private Integer getUserId() {
        if (sessionInfo == null) {
            return null;
        }

        return sessionInfo.userId;
    }

}
