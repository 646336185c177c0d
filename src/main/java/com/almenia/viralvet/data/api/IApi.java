/*
 * Declares the app's server operations as blocking calls that mostly return domain objects, counts
 * or flags and report failure as ApiException. The three file uploads declare plain Exception
 * instead. sendPostIsViewed and editComment deliver their outcome through a Retrofit Callback
 * rather than a return value. Paged listings take a from offset plus a count, several post
 * listings add an int sort code, and feeds also takes a feed type string. The constants at the top
 * supply those codes and strings, and IApiFactory hands out implementations.
 */
package com.almenia.viralvet.data.api;

import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarRequest;
import com.almenia.viralvet.data.api.restobjects.ChangeAvatarResponse;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsRequest;
import com.almenia.viralvet.data.api.restobjects.CheckCredentialsResponse;
import com.almenia.viralvet.data.api.restobjects.CommentReactionRequest;
import com.almenia.viralvet.data.api.restobjects.ContactSupportRequest;
import com.almenia.viralvet.data.api.restobjects.ContestResponse;
import com.almenia.viralvet.data.api.restobjects.EditProfileResponse;
import com.almenia.viralvet.data.api.restobjects.NotReadMessagesResponse;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.TimeInAppRequest;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.api.restobjects.VerifyMeRequest;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SignInInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SignUpInfoBase;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetRequest;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

public interface IApi {
    /**
     * Sort codes 0, 1 and 2 for the int sort arguments; RestApi sends an int sort as the sort
     * query parameter of /posts, /posts/tag/{tagName}, /posts/species/{id}, /posts/speciality/{id}
     * and /posts/search/.
     */
    public static final int DEFAULT_BY_DATE_SORTING = 0;
    public static final int ACTIVITY_7_DAYS_SORTING = 1;
    public static final int ACTIVITY_30_DAYS_SORTING = 2;

    /**
     * Values for the feedsType argument of feeds, which RestApi.feeds sends as the type query
     * parameter of GET /posts.
     */
    public static final String feeds_type_all = "all";
    public static final String feeds_type_global = "global";
    public static final String feeds_type_following = "following";
    public static final String feeds_type_myPosts = "my";

    /**
     * Values for the mode argument of getUsers, sent as the mode query parameter of GET
     * /users/{userId}, the same path RestApi.getUserById uses without it.
     */
    public static final String getUsers_mode_followers = "followers";
    public static final String getUsers_mode_following = "followings";

    void setSessionInfo(ApiSessionInfo sessionInfo);

    /**
     * Unlike the two uploads below it takes no progress listener; RestApi.uploadPhoto posts the
     * file as the multipart part named file to /photo.
     */
    Media uploadPhoto(File file) throws Exception;

    Media uploadPostPhoto(File file, ProgressUpdateListener progressListener) throws Exception;

    Media uploadVideo(File file, ProgressUpdateListener progressListener) throws Exception;

    /**
     * One entry point for both sign-in kinds, while RestApi keeps /login for AppSignInInfo and
     * /login/social for SocialSignInInfo.
     */
    AuthResponse signIn(SignInInfoBase signInInfo, AuthType authType) throws ApiException;

    AuthResponse signUp(SignUpInfoBase signUpInfo, AuthType authType) throws ApiException;

    List<TagInfo> getTags(String partOfTag) throws ApiException;

    /**
     * Takes one BatchGetRequest, whereas RestApi.batchGet posts a bare array of
     * BatchRequestItemBase to /batch/get.
     */
    BatchGetResponse batch(BatchGetRequest batchRequest) throws ApiException;

    List<List<PostInfo>> getGroupsForLink(int from, int count) throws ApiException;

    List<PostInfo> getPostsForLink(int from, int count) throws ApiException;

    List<PartnerInfo> getTitlePartners() throws ApiException;

    List<PartnerInfo> getContentPartners() throws ApiException;

    /**
     * RestApi answers POST /password/change with Void, so success here is only the absence of an
     * exception.
     */
    void changePassword(CharSequence oldPassword, String newPassword) throws ApiException;

    long createNewPost(PostInfo post, List<Media> media, ArrayList<PostInfo> linkedPosts) throws ApiException;

    UserInfoResponse getUserById(int id) throws ApiException;

    List<UserInfoResponse> getUsers(int id, String mode, int from, int count) throws ApiException;

    List<PostInfo> getPostsByUserId(int id, int from, int count) throws ApiException;

    long updatePost(long postId, PostInfo postBrief, List<Media> media, ArrayList<PostInfo> linkedPosts) throws ApiException;

    ChangeAvatarResponse changeAvatar(ChangeAvatarRequest request) throws ApiException;

    /**
     * The int result stands where RestApi.like returns a LikePostResponse; state travels as a
     * query flag.
     */
    int likePost(long postId, boolean state) throws ApiException;

    int sharePost(long postId) throws ApiException;

    List<PostInfo> getPostsBySpeciesId(long id, int sort, int from, int count) throws ApiException;

    List<PostInfo> getPostsBySpecialityId(long id, int sort, int from, int count) throws ApiException;

    List<PostInfo> getLikedPosts(int from, int count) throws ApiException;

    void follow(int id, boolean state) throws ApiException;

    List<PostInfo> feeds(int sort, String feedsType, int from, int count) throws ApiException;

    ContestResponse getContest() throws ApiException;

    boolean checkIsEmailFree(String email) throws ApiException;

    List<PostInfo> getPostsByTag(String tag, int sort, int from, int count) throws ApiException;

    void postSpentTimeInApp(TimeInAppRequest request) throws ApiException;

    void spam(long postId, boolean state) throws ApiException;

    void deletePost(long id) throws ApiException;

    void sendHomeFeedIsBuilt() throws ApiException;

    /**
     * Returns nothing; the result reaches callback, and RestApi's matching void PATCH
     * /posts/{postId}/views runs asynchronously.
     */
    void sendPostIsViewed(long postId, final Callback<Void> callback) throws ApiException;

    /**
     * This check and resendEmailConfirmation share /users/email/ in RestApi, told apart only by
     * GET versus POST.
     */
    boolean isEmailConfirmed() throws ApiException;

    void resendEmailConfirmation() throws ApiException;

    /**
     * speciesId is boxed so it can be null, which Retrofit leaves out of the URL;
     * RestApi.postsSearch takes specialities as one String, not this list.
     */
    List<PostInfo> searchPosts(int sort, int from, int count, String query, Integer speciesId, List<Integer> specialityIds) throws ApiException;

    List<PostInfo> linkedPosts(long postId) throws ApiException;

    void sendVerifyMeRequest(VerifyMeRequest request) throws ApiException;

    NotReadMessagesResponse getNotReadMessages() throws ApiException;

    List<ActivityStreamInfo> getActivityStreamItems(int from, int count) throws ApiException;

    List<PostCommentInfo> getPostComments(long postId) throws ApiException;

    void sendGcmRegId(String gcmRegId) throws ApiException;

    void restorePassword(String email) throws ApiException;

    void contactSupport(ContactSupportRequest request) throws ApiException;

    SettingsInfo getSettings() throws ApiException;

    SettingsInfo updateSettings(SettingsInfo settings) throws ApiException;

    List<Species> getSpecies() throws ApiException;

    List<Speciality> getSpecialities() throws ApiException;

    List<UserInfoResponse> findUsers(String nameLike, int from, int count) throws ApiException;

    /**
     * RestApi.editProfile also needs a userId path value that this signature does not take.
     */
    EditProfileResponse editProfile(EditProfileRequest request) throws ApiException;

    PointsOverviewResponse getUserPoints(int id) throws ApiException;

    /**
     * Likewise DELETE /users/{userId} needs an id that is not passed here.
     */
    void deleteAccount() throws ApiException;

    List<UserInfoResponse> getPossibleCommentUserMentions(long postId, String usernameLike) throws ApiException;

    List<UserInfoResponse> getPossiblePostUserMentions(String usernameLike) throws ApiException;

    PostInfo getPostById(long postId) throws ApiException;

    PostCommentInfo addPostMessage(long postId, String message, Long messageId) throws ApiException;

    void sendViewedPostsInFeed(ArrayList<FeedPostViewsInfo> data) throws ApiException;

    int likeComment(long commentId, boolean state) throws ApiException;

    PostCommentInfo setReactionToPostComment(long commentId, CommentReactionRequest reactionRequest) throws ApiException;

    void markCommentAsSpam(long commentId, boolean state) throws ApiException;

    void deleteComment(long commentId) throws ApiException;

    CheckCredentialsResponse checkCredentials(CheckCredentialsRequest credentialsRequest) throws ApiException;

    LeaderboardResponse getLeaderboardInfo() throws ApiException;

    AchievementsResponse getAchievementsInfo() throws ApiException;

    /**
     * Asynchronous like sendPostIsViewed; the edited PostCommentInfo arrives in callback, sent
     * through PATCH /comments/{commentId} with an AddCommentRequest body.
     */
    void editComment(long commentId, String newText, Callback<PostCommentInfo> callback) throws ApiException;

    LikePostsRequest dislikePosts(LikePostsRequest sharePostsRequest) throws ApiException;
}
