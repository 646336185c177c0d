/*
 * Describes the server's HTTP endpoints to Retrofit, which builds the implementation from the
 * annotations. Each method names its verb and path; @Path fills placeholders, @Query appends
 * parameters, @Body serializes an object with the adapter's converter, and @Multipart with @Part
 * sends files. Methods with a return type run synchronously on the calling thread, and calls with
 * no payload return Void because Retrofit accepts a void method only when its last parameter is a
 * Callback. The throws ApiException clauses let an ErrorHandler on the adapter raise that checked
 * exception; without one, Retrofit raises its unchecked RetrofitError.
 */
package com.almenia.viralvet.data.api;

import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarRequest;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarResponse;
import com.almenia.viralvet.data.api.restobjects.ChangePasswordResponse;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsRequest;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsResponse;
import com.almenia.viralvet.data.api.restobjects.CheckEmailIsFreeRequest;
import com.almenia.viralvet.data.api.restobjects.CheckEmailIsFreeResponse;
import com.almenia.viralvet.data.api.restobjects.CommentReactionRequest;
import com.almenia.viralvet.data.api.restobjects.ContactSupportRequest;
import com.almenia.viralvet.data.api.restobjects.ContestResponse;
import com.almenia.viralvet.data.api.restobjects.EditProfileResponse;
import com.almenia.viralvet.data.api.restobjects.GetIsEmailConfirmedResponse;
import com.almenia.viralvet.data.api.restobjects.LikeCommentResponse;
import com.almenia.viralvet.data.api.restobjects.LikePostResponse;
import com.almenia.viralvet.data.api.restobjects.NotReadMessagesResponse;
import com.almenia.viralvet.data.api.restobjects.RestorePasswordRequest;
import com.almenia.viralvet.data.api.restobjects.SendGcmRegIdRequest;
import com.almenia.viralvet.data.api.restobjects.SharePostResponse;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.TimeInAppRequest;
import com.almenia.viralvet.data.api.restobjects.UpdateSettingsRequest;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.api.restobjects.VerifyMeRequest;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SocialSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.AppSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SocialSignUpInfo;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestItemBase;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.api.restobjects.posts.AddCommentRequest;
import com.almenia.viralvet.data.api.restobjects.posts.CreateOrUpdatePostRequest;
import com.almenia.viralvet.data.api.restobjects.posts.CreateOrUpdatePostResponse;
import com.almenia.viralvet.data.api.restobjects.posts.LikePostsRequest;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.TagInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface RestApi {
    /**
     * Every batched item goes in one request, and the body is the array itself with no wrapping
     * object.
     */
    @POST("/batch/get")
    BatchGetResponse batchGet(@Body BatchRequestItemBase[] batchGetRequest) throws ApiException;

    @GET("/contestLink")
    ContestResponse getContest() throws ApiException;

    /**
     * The email travels in the request body, so it stays out of the request URL.
     */
    @POST("/email/check/")
    CheckEmailIsFreeResponse checkEmailIsFree(@Body CheckEmailIsFreeRequest checkEmailIsFreeRequest) throws ApiException;

    @Multipart
    @POST("/photo")
    Media uploadPhoto(@Part("file") TypedFile file) throws ApiException;

    @Multipart
    @POST("/video")
    Media uploadVideo(@Part("file") TypedFile file) throws ApiException;

    /**
     * Sign-in and sign-up use four endpoints, /login, /login/social, /users and /users/social, and
     * every one of them returns AuthResponse.
     */
    @POST("/login")
    AuthResponse signIn(@Body AppSignInInfo appSignInInfo) throws ApiException;

    @POST("/users/social")
    AuthResponse signUpSocial(@Body SocialSignUpInfo socialSignUpInfo) throws ApiException;

    @POST("/login/social")
    AuthResponse signInSocial(@Body SocialSignInInfo socialSignInInfo) throws ApiException;

    @POST("/users")
    AuthResponse signUp(@Body AppSignUpInfo appSignUpInfo) throws ApiException;

    /**
     * Retrofit drops a null query from the URL, so the server then receives /tags with no filter.
     */
    @GET("/tags")
    List<TagInfo> getTags(@Query("query") String query) throws ApiException;

    @GET("/postsForLink")
    List<PostInfo> getPostsForLink(@Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/partnerships/partners/title")
    List<PartnerInfo> getTitlePartners() throws ApiException;

    @GET("/partnerships/partners/content")
    List<PartnerInfo> getContentPartners() throws ApiException;

    @GET("/groupsForLink")
    List<List<PostInfo>> getGroupsForLink(@Query("from") int from, @Query("count") int count) throws ApiException;

    /**
     * The boolean is written as true or false in the state query; like, spam, likeComment and
     * markCommentAsSpam use the same single-endpoint, state-flag form.
     */
    @POST("/users/{userId}/follow")
    Void follow(@Path("userId") int userId, @Query("state") boolean state) throws ApiException;

    /**
     * Sends a ChangePasswordResponse as the body; the Void result means failure shows only as an
     * exception.
     */
    @POST("/password/change")
    Void changePassword(@Body ChangePasswordResponse passwordResponse) throws ApiException;

    /**
     * Create and update share the request and response types; only the verb and the postId path
     * segment differ.
     */
    @POST("/posts")
    CreateOrUpdatePostResponse createNewPost(@Body CreateOrUpdatePostRequest postRequest) throws ApiException;

    @PUT("/posts/{postId}")
    CreateOrUpdatePostResponse updatePost(@Path("postId") long postId, @Body CreateOrUpdatePostRequest postRequest) throws ApiException;

    @DELETE("/posts/{postId}")
    Void deletePost(@Path("postId") long id) throws ApiException;

    /**
     * Same path as getUsers below; they differ only by the mode, from and count queries getUsers
     * adds and by expecting one object instead of a list.
     */
    @GET("/users/{userId}")
    UserInfoResponse getUserById(@Path("userId") int id) throws ApiException;

    @GET("/users/{userId}")
    List<UserInfoResponse> getUsers(@Path("userId") int id, @Query("mode") String mode, @Query("from") int from, @Query("count") int count) throws ApiException;

    /**
     * Returns LikePostResponse rather than the plain int that IApi.likePost gives.
     */
    @POST("/posts/like/{postId}")
    LikePostResponse like(@Path("postId") long postId, @Query("state") boolean state) throws ApiException;

    @POST("/posts/share/{postId}")
    SharePostResponse sharePost(@Path("postId") long postId) throws ApiException;

    @GET("/posts/speciality/{id}")
    List<PostInfo> getPostsBySpecialityId(@Path("id") long id, @Query("sort") int sort, @Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/posts/species/{id}")
    List<PostInfo> getPostsBySpeciesId(@Path("id") long id, @Query("sort") int sort, @Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/posts/liked/")
    List<PostInfo> getLikedPosts(@Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/posts/user/{userId}")
    List<PostInfo> getPostsByUserId(@Path("userId") int id, @Query("from") int from, @Query("count") int count) throws ApiException;

    @POST("/users/avatar/")
    ChangeAvatarResponse changeAvatar(@Body ChangeAvatarRequest changeAvatarRequest) throws ApiException;

    @GET("/posts")
    List<PostInfo> feeds(@Query("sort") int sort, @Query("type") String feedsType, @Query("from") int from, @Query("count") int count) throws ApiException;

    /**
     * encode = false inserts the tag as given, so spaces, '#' or '/' reach the URL unescaped, and
     * a '/' would split the path into another segment; callers must pass an already URL-safe
     * value.
     */
    @GET("/posts/tag/{tagName}")
    List<PostInfo> getPostsByTag(@Path(value = "tagName", encode = false) String tagName, @Query("sort") int sort, @Query("from") int from, @Query("count") int count) throws ApiException;

    @POST("/timeInApp")
    Void postSpentTimeInApp(@Body TimeInAppRequest request) throws ApiException;

    @POST("/posts/spam/{postId}")
    Void spam(@Path("postId") long postId, @Query("state") boolean state) throws ApiException;

    /**
     * Returns at once and reports through callback; as a void method it has to keep the Callback
     * as its last parameter.
     */
    @PATCH("/posts/{postId}/views")
    void sendPostIsViewed(@Path("postId") long postId, Callback<Void> callback) throws ApiException;

    @POST("/buildHome")
    Void sendHomeFeedIsBuilt() throws ApiException;

    /**
     * GET reads the confirmation state, while resendEmailConfirmation below uses POST on the same
     * path.
     */
    @GET("/users/email/")
    GetIsEmailConfirmedResponse isEmailConfirmed() throws ApiException;

    @POST("/users/email/")
    Void resendEmailConfirmation() throws ApiException;

    /**
     * A null speciesId is dropped from the URL, and specialityId carries every chosen speciality
     * as one String, whose format the caller builds.
     */
    @GET("/posts/search/")
    List<PostInfo> postsSearch(@Query("sort") int sort, @Query("query") String query, @Query("speciesId") Integer speciesId, @Query("specialityId") String specialities, @Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/linkedPosts/{postId}")
    List<PostInfo> linkedPosts(@Path("postId") long postId) throws ApiException;

    @POST("/users/verify/")
    Void sendVerifyMeRequest(@Body VerifyMeRequest request) throws ApiException;

    @GET("/activityStream")
    List<ActivityStreamInfo> getActivityStreamItems(@Query("from") int from, @Query("count") int count) throws ApiException;

    @GET("/activityStream/notRead")
    NotReadMessagesResponse getNotReadMessages() throws ApiException;

    @GET("/posts/{postId}/comments")
    List<PostCommentInfo> getPostComments(@Path("postId") long postId) throws ApiException;

    @PUT("/users/deviceInfo/")
    Void sendGcmRegId(@Body SendGcmRegIdRequest sendGcmRegIdRequest) throws ApiException;

    @POST("/password/forgot")
    Void restorePassword(@Body RestorePasswordRequest request) throws ApiException;

    @POST("/contact/support")
    Void contactSupport(@Body ContactSupportRequest request) throws ApiException;

    @GET("/settings")
    SettingsInfo getSettings();

    @PATCH("/settings")
    SettingsInfo updateSettings(@Body UpdateSettingsRequest updateSettingsRequest) throws ApiException;

    @GET("/species")
    List<Species> getSpecies() throws ApiException;

    @GET("/specialities")
    List<Speciality> getSpecialities() throws ApiException;

    @GET("/users/username/")
    List<UserInfoResponse> findUsers(@Query("query") String username, @Query("from") int from, @Query("count") int count) throws ApiException;

    /**
     * Retrofit ignores parameter order, so the body can come first and the userId path value
     * second.
     */
    @PUT("/users/{userId}")
    EditProfileResponse editProfile(@Body EditProfileRequest request, @Path("userId") int id) throws ApiException;

    @GET("/users/{userId}/points")
    PointsOverviewResponse getUserPoints(@Path("userId") int id) throws ApiException;

    @DELETE("/users/{userId}")
    Void deleteAccount(@Path("userId") int id) throws ApiException;

    /**
     * The post-scoped lookup needs the postId, while the next method uses /users/post/relatedusers
     * with no id; both narrow results by the username query.
     */
    @GET("/users/posts/{postId}/relatedusers")
    List<UserInfoResponse> getPossibleCommentUserMentions(@Path("postId") long postId, @Query("username") String username) throws ApiException;

    @GET("/users/post/relatedusers")
    List<UserInfoResponse> getPossiblePostUserMentions(@Query("username") String username) throws ApiException;

    @GET("/posts/{postId}")
    PostInfo getPostById(@Path("postId") long postId) throws ApiException;

    /**
     * editComment reuses this AddCommentRequest body type.
     */
    @POST("/posts/{postId}/comments")
    PostCommentInfo addComment(@Path("postId") long postId, @Body AddCommentRequest request) throws ApiException;

    /**
     * The whole list is serialized as one body, so many views go in a single request.
     */
    @POST("/posts/views")
    Void sendViewedPostsInFeed(@Body ArrayList<FeedPostViewsInfo> data) throws ApiException;

    @POST("/comments/{commentId}/like")
    LikeCommentResponse likeComment(@Path("commentId") long commentId, @Query("state") boolean state) throws ApiException;

    @PUT("/comments/{commentId}/reaction")
    PostCommentInfo setReactionToPostComment(@Path("commentId") long commentId, @Body CommentReactionRequest commentReactionRequest) throws ApiException;

    /**
     * Spam paths put the action before the id (/comments/spam/{commentId}, /posts/spam/{postId}),
     * unlike /comments/{commentId}/like.
     */
    @POST("/comments/spam/{commentId}")
    Void markCommentAsSpam(@Path("commentId") long commentId, @Query("state") boolean state) throws ApiException;

    @DELETE("/comments/{commentId}")
    Void deleteComment(@Path("commentId") long commentId) throws ApiException;

    @POST("/credentials/check")
    CheckCredentialsResponse checkCredentials(@Body CheckCredentialsRequest request) throws ApiException;

    /**
     * Has no counterpart in IApi; auth is sent as a boolean query value.
     */
    @POST("/test")
    Void test(@Query("auth") boolean auth) throws ApiException;

    @GET("/leaderboard")
    LeaderboardResponse getLeaderboardInfo() throws ApiException;

    @GET("/achievements")
    AchievementsResponse getAchievementsInfo() throws ApiException;

    /**
     * Retrofit accepts this void return only because of the final Callback, through which the
     * updated PostCommentInfo arrives.
     */
    @PATCH("/comments/{commentId}")
    void editComment(@Path("commentId") long commentId, @Body AddCommentRequest addCommentRequest, Callback<PostCommentInfo> callback) throws ApiException;

    /**
     * Request and response are both LikePostsRequest, so the server's answer is read back into the
     * same shape that was sent.
     */
    @POST("/posts/dislikes/")
    LikePostsRequest dislikePosts(@Body LikePostsRequest sharePostsRequest) throws ApiException;
}
