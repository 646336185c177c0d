/*
 * Stands in for the network API behind IApi by answering each call with canned in-memory data.
 * Most calls first block the calling thread for a random 300–2299 ms through delay(). They then
 * return fixed objects, empty lists, null, or values drawn from Random. Speciality and species
 * tables are built once in a static block and handed out as fresh copies. Comment reads and writes
 * go through the FakePostCommentsStore singleton, and isEmailConfirmed keeps a static flag; these
 * are the only places where one call changes what a later call sees.
 */
package com.almenia.viralvet.data.api.fake;

import android.content.Context;

import com.telnonia.support.helpers.others.NotImplementedError;
import com.almenia.viralvet.data.api.ApiSessionInfo;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.IApi;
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
import com.almenia.viralvet.data.api.restobjects.ProfileUserInfo;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.TimeInAppRequest;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.api.restobjects.VerifyMeRequest;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.EditProfileRequest;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.SignInInfoBase;
import com.almenia.viralvet.data.api.restobjects.auth.signup.SignUpInfoBase;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetRequest;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.api.restobjects.posts.LikePostsRequest;
import com.almenia.viralvet.data.api.restobjects.stats.FeedPostViewsInfo;
import com.almenia.viralvet.data.entities.ActivityStreamDetails;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.RoleConverter;
import com.almenia.viralvet.data.entities.RoleTypes;
import com.almenia.viralvet.data.entities.SettingsInfo;
import com.almenia.viralvet.data.entities.TagInfo;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.DeviceUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.entities.user.UserInfo;
import com.almenia.viralvet.data.io.ProgressUpdateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit.Callback;

public class FakeApi implements IApi {

    /**
     * Static, so every FakeApi instance and every caller reads the same two tables, filled once
     * when the class loads.
     */
    private static final List<Speciality> allSpecialities = new ArrayList<>();
    private static final List<Species> allSpecies = new ArrayList<>();

    static {
        // Ids come from the loop index, so "Anesthesiology" gets 0 and "Opthamology" gets 6;
        // species use the same scheme, giving "Canine" 0 through "Reptiles" 6.
        String[] specialityNamesArr = {"Anesthesiology", "Cardiology", "Internal Medicine", "Emergency & Critical Care", "Orthopaedic", "Soft Tissue Surgery", "Opthamology"};
        for (int i = 0; i < specialityNamesArr.length; i++) {
            allSpecialities.add(new Speciality(i, specialityNamesArr[i]));
        }
        String[] speciesNamesArr = {"Canine", "Feline", "Avian", "Small Mammals", "Zoo/Widlife", "Food Animals", "Reptiles"};
        for (int i = 0; i < speciesNamesArr.length; i++) {
            allSpecies.add(new Species(i, speciesNamesArr[i]));
        }
    }

    /**
     * The Context is neither stored nor used; all state lives in static fields and the comment
     * store.
     */
    public FakeApi(Context context) {
    }

    @Override
    public AuthResponse signIn(SignInInfoBase signInInfoBase, AuthType authType) throws ApiException {
        // Only AuthType.App checks a password; every other auth type skips the check and succeeds.
        // For App the info is cast to AppSignInInfo, so passing another SignInInfoBase subtype
        // with App ends in a ClassCastException.
        delay();

        if (authType == AuthType.App) {
            AppSignInInfo appSignInInfo = (AppSignInInfo) signInInfoBase;

            // Only the fixed test password is accepted
            if (!appSignInInfo.appUserInfo.password.equals("tttttt")) {
                throw new ApiException("Bad password");
            }

            // Both branches return the same defaultAuthResponse, so an app sign-in and any other
            // sign-in look the same to the caller.
            return defaultAuthResponse();
        }

        return defaultAuthResponse();
    }

    @Override
    public void setSessionInfo(ApiSessionInfo apiSessionInfo) {
        throw new NotImplementedError();
    }

    @Override
    public AuthResponse signUp(SignUpInfoBase signUpInfoBase, AuthType authType) throws ApiException {
        delay();

        GeneralUserInfo.Factory.create(10, "ivan.petrov@mail.example", "Иван", "Петров", "com.example.support", true, null);
        // The reply is the same response as a successful sign-in, whatever signUpInfoBase holds.
        return defaultAuthResponse();
    }

    @Override
    public void restorePassword(String s) throws ApiException {
        delay();
    }

    @Override
    public void changePassword(CharSequence charSequence, String s) throws ApiException {
        delay();
    }

    /**
     * Static, so the first-read state is shared by all instances for the life of the process.
     */
    private static boolean emailConfirmed = false;

    @Override
    public boolean isEmailConfirmed() {
        delay();
        // Read first, then set: the first call in a process returns false and every later call
        // returns true, which makes one "not yet confirmed" screen appear once.
        boolean confirmed = emailConfirmed;
        emailConfirmed = true;
        return confirmed;
    }

    @Override
    public void sendGcmRegId(String regId) throws ApiException {
        delay();
    }

    @Override
    public void resendEmailConfirmation() throws ApiException {
        delay();
    }

    @Override
    public boolean checkIsEmailFree(String email) throws ApiException {
        delay();
        // Every address is reported as free, so sign-up never hits a taken-email path.
        return true;
    }

    @Override
    public CheckCredentialsResponse checkCredentials(CheckCredentialsRequest request) throws ApiException {
        // Answers at once, without delay(), with both checks passed.
        return new CheckCredentialsResponse(true, true);
    }

    @Override
    public List<List<PostInfo>> getGroupsForLink(int count, int offset) throws ApiException {
        // Returns null rather than an empty list, so callers of this fake must handle null.
        return null;
    }

    @Override
    public List<PostInfo> getPostsForLink(int count, int offset) throws ApiException {
        return null;
    }

    @Override
    public List<PostInfo> linkedPosts(long l) throws ApiException {
        delay();
        return new ArrayList<>();
    }

    @Override
    public List<PostInfo> searchPosts(int count, int offset, int type, String filter, Integer speciality, List<Integer> species) throws ApiException {
        delay();
        return new ArrayList<>();
    }

    @Override
    public List<PostInfo> getPostsByTag(String tag, int count, int offset, int type) throws ApiException {
        return null;
    }

    @Override
    public List<PostInfo> getPostsBySpeciesId(long specieiId, int count, int offset, int type) throws ApiException {
        throw new NotImplementedError();
    }

    @Override
    public List<PostInfo> getPostsBySpecialityId(long specieiId, int count, int offset, int type) throws ApiException {
        throw new NotImplementedError();
    }

    @Override
    public List<PostCommentInfo> getPostComments(long postId) throws ApiException {
        delay();
        // The store returns this post's saved comments followed by ten generated ones, so the list
        // is never empty even for a post with no saved comments.
        List<PostCommentInfo> fromStore = FakePostCommentsStore.get().getMessages(postId);
        return fromStore;
    }

    @Override
    public PostCommentInfo addPostMessage(long postId, String message, Long replyId) throws ApiException {
        delay();
        // The store gives the comment an id from its static counter and files it under postId, so
        // the next getPostComments for that post includes it.
        PostCommentInfo addedMessage = FakePostCommentsStore.get().addMessage(postId, message, replyId);
        return addedMessage;
    }

    @Override
    public void deleteComment(long id) throws ApiException {
        delay();
        FakePostCommentsStore.get().deleteComment(id);
    }

    @Override
    public void editComment(long id, String comment, Callback<PostCommentInfo> callback) throws ApiException {
        delay();
    }

    @Override
    public BatchGetResponse batch(final BatchGetRequest batchGetRequest) {
        delay();

        // The request is not read; only species and specialities are filled, each with a fresh
        // copy of the static tables.
        BatchGetResponse response = new BatchGetResponse();
        response.species = getSpeciesInternal();
        response.specialities = getSpecialitiesInternal();
        return response;
    }

    @Override
    public List<Species> getSpecies() {
        delay();

        return getSpeciesInternal();
    }

    private List<Species> getSpeciesInternal() {
        // A new list per call lets callers sort or edit the result without changing allSpecies,
        // which later calls still read.
        return new ArrayList<>(allSpecies);
    }

    @Override
    public List<Speciality> getSpecialities() {
        delay();
        return getSpecialitiesInternal();
    }

    private List<Speciality> getSpecialitiesInternal() {
        return new ArrayList<>(allSpecialities);
    }

    @Override
    public List<TagInfo> getTags(String filter) {
        delay();
        return getTagsInternal();
    }

    public Species getRandomSpecies() {
        List<Species> species = getSpeciesInternal();
        return species.size() > 0 ? species.get(0) : null;
    }

    public List<TagInfo> getTagsInternal() {
        return new ArrayList<>();
    }

    @Override
    public Media uploadPhoto(File photo) {
        delay();
        return null;
    }

    @Override
    public Media uploadPostPhoto(File photo, ProgressUpdateListener listener) throws Exception {
        delay();

        return null;
    }

    @Override
    public Media uploadVideo(File video, ProgressUpdateListener listener) throws Exception {
        delay();

        return null;
    }

    @Override
    public long createNewPost(PostInfo postInfo, List<Media> media, ArrayList<PostInfo> linkedPosts) {
        delay();
        // Every new post gets id 10, while updatePost below echoes back the postId it was given.
        return 10;
    }

    @Override
    public long updatePost(long postId, PostInfo postInfo, List<Media> media, ArrayList<PostInfo> linkedPosts) throws ApiException {
        delay();
        return postId;
    }

    @Override
    public void deletePost(long postId) throws ApiException {
        delay();
    }

    @Override
    public List<PostInfo> feeds(int feedType, String _id, int offset, int limit) throws ApiException {
        delay();
        // The feed is always empty, whatever feedType, _id, offset or limit.
        return new ArrayList<>();
    }

    @Override
    public int likePost(long postId, boolean value) throws ApiException {
        delay();
        // The like count is fixed at 45 whether value is true or false.
        return 45;
    }

    @Override
    public int likeComment(long commentId, boolean value) throws ApiException {
        delay();
        // random(10) yields 0..9, so the comment like count changes from call to call.
        return random(10);
    }

    @Override
    public PostInfo getPostById(long postId) throws ApiException {
        delay();
        return null;
    }

    @Override
    public PointsOverviewResponse getUserPoints(int userId) throws ApiException {
        delay();
        return null;
    }

    @Override
    public LeaderboardResponse getLeaderboardInfo() throws ApiException {
        delay();
        return null;
    }

    @Override
    public AchievementsResponse getAchievementsInfo() throws ApiException {
        delay();
        return null;
    }

    @Override
    public UserInfoResponse getUserById(int id) throws ApiException {
        // The id is ignored and no delay() runs. Two flags come from Random on each call, so
        // asking twice for the same id can give different answers.
        AdditionalUserInfo parameter1 = new AdditionalUserInfo("Veterinarian","use teleportation","bla",2500,"Solana Beach, CA",null);
        Random random = new Random();
        GeneralUserInfo parameter = GeneralUserInfo.Factory.create(20,"www@w.w", "gogy","Bubs","BovineDoc",random.nextBoolean(),null);
        ProfileUserInfo parameter2 = new ProfileUserInfo(50,20,40,99,random.nextBoolean());
        DeviceUserInfo info = new DeviceUserInfo();
        UserInfoResponse response = new UserInfoResponse(parameter,parameter1,parameter2,info);
        // Forced to true after construction, whatever the factory set.
        response.generalUserInfo.isEmailConfirmed = true;
        return  response;
    }

    @Override
    public ChangeAvatarResponse changeAvatar(ChangeAvatarRequest request) throws ApiException {
        ChangeAvatarResponse changeAvatarResponse = new ChangeAvatarResponse();
        // The request's URL is echoed back as the new avatar URL.
        changeAvatarResponse.avatarUrl = request.avatarUrl;
        return changeAvatarResponse;
    }

    @Override
    public void follow(int id, boolean follow) throws ApiException {
        delay();
    }

    @Override
    public List<PostInfo> getPostsByUserId(int id, int limit, int offset) throws ApiException {
        delay();
        return new ArrayList<>();
    }

    @Override
    public List<UserInfoResponse> findUsers(String query, int offset, int limit) throws ApiException {
        delay();
        // random(50, 150) sets how many users exist for this call, from 50 to 150 inclusive, so
        // paging past the end stops at a different point each time.
        int users_count = random(50, 150);
        Random random = new Random();
        List<UserInfoResponse> result_users = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            // Indices run from offset up to users_count inclusive. Example: offset 140, limit 20,
            // users_count 150 gives i 0..10, so 11 users; i = 11 reaches 151 and stops. When
            // offset is above users_count the list comes back empty.
            if (offset + i > users_count)
                break;
            GeneralUserInfo parameter = GeneralUserInfo.Factory.create(10, "ivan.petrov@mail.example", "Ivan", "Petrov", "Jenie", random.nextBoolean(), null);
            AdditionalUserInfo parameter1 = new AdditionalUserInfo("Role_Value", "Description [not required]", "bla", 2000, "Kharkov", null);
            ProfileUserInfo parameter2 = new ProfileUserInfo(50, 20, 40, 99, random.nextBoolean());
            DeviceUserInfo info = new DeviceUserInfo();
            boolean is_follow = (offset + i) % 2 != 0 && query.equals("followings");

            result_users.add(new UserInfoResponse(parameter, parameter1, parameter2, info));
        }
        return result_users;
    }

    @Override
    public List<UserInfoResponse> getUsers(int id, String query, int offset, int limit) throws ApiException {
        delay();
        // Same paging rule as findUsers; the id is not read, and users_count is drawn again on
        // every call.
        int users_count = random(50, 150);
        Random random = new Random();
        List<UserInfoResponse> result_users = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            if (offset + i > users_count)
                break;
            GeneralUserInfo parameter = GeneralUserInfo.Factory.create(10, "ivan.petrov@mail.example", "Ivan", "Petrov", "Jenie", random.nextBoolean(), null);
            AdditionalUserInfo parameter1 = new AdditionalUserInfo("Role_Value", "Description [not required]", "bla", 2000, "Kharkov", null);
            ProfileUserInfo parameter2 = new ProfileUserInfo(50, 20, 40, 99, random.nextBoolean());
            DeviceUserInfo info = new DeviceUserInfo();
            boolean is_follow = (offset + i) % 2 != 0 && query.equals("followings");

            result_users.add(new UserInfoResponse(parameter, parameter1, parameter2, info));
        }
        return result_users;
    }

    @Override
    public EditProfileResponse editProfile(EditProfileRequest request) throws ApiException {
        delay();
        // The request is ignored; the reply always carries the same fixed profile.
        GeneralUserInfo generalUserInfo = GeneralUserInfo.Factory.create(10, "ivan.petrov@mail.example", "Ivan", "Petrov", "com.example.support", true, null);
        AdditionalUserInfo additionalUserInfo = new AdditionalUserInfo("Role_Value", "Description [not required]", "bla", 2000, "Kharkov", null);
        return new EditProfileResponse(generalUserInfo, additionalUserInfo);
    }

    @Override
    public void spam(long id, boolean spammed) throws ApiException {
        delay();
    }

    @Override
    public int sharePost(long postId) throws ApiException {
        // Returns a share count of 0 at once, without delay().
        return 0;
    }

    @Override
    public SettingsInfo updateSettings(SettingsInfo settingsInfo) throws ApiException {
        delay();
        // Settings are echoed back as given and not kept, so getSettings cannot see them.
        return settingsInfo;
    }

    @Override
    public SettingsInfo getSettings() throws ApiException {
        throw new NotImplementedError();
    }

    @Override
    public void contactSupport(ContactSupportRequest contactSupportRequest) throws ApiException {
        delay();
    }

    @Override
    public NotReadMessagesResponse getNotReadMessages() throws ApiException {
        // Returns null without delay(), so callers must handle a missing response.
        return null;
    }

    @Override
    public LikePostsRequest dislikePosts(LikePostsRequest postsIds) throws ApiException{
        delay();
        // The given ids are ignored; the reply wraps six random longs in a new LikePostsRequest.
        Random random = new Random();
        ArrayList<Long> resultLongs = new ArrayList<>();
        resultLongs.add(random.nextLong());
        resultLongs.add(random.nextLong());
        resultLongs.add(random.nextLong());
        resultLongs.add(random.nextLong());
        resultLongs.add(random.nextLong());
        resultLongs.add(random.nextLong());
        return new LikePostsRequest(resultLongs);
    }

    @Override
    public void sendVerifyMeRequest(VerifyMeRequest verifyMeRequest) {
        delay();
    }

    @Override
    public void deleteAccount() throws ApiException {
        delay();
    }

    @Override
    public List<PostInfo> getLikedPosts(int limit, int offset) throws ApiException {
        delay();
        return new ArrayList<>();
    }

    @Override
    public List<UserInfoResponse> getPossibleCommentUserMentions(long postId, String username) throws ApiException {
        return null;
    }

    @Override
    public List<UserInfoResponse> getPossiblePostUserMentions(String valueOf) throws ApiException {
        return null;
    }

    @Override
    public void markCommentAsSpam(long commentId, boolean shouldSpam) throws ApiException {
        delay();
    }

    @Override
    public PostCommentInfo setReactionToPostComment(long commentId, CommentReactionRequest request) throws ApiException {
        delay();
        // A blank comment is returned; the store is not touched, so the reaction is not kept.
        return new PostCommentInfo();
    }

    private void delay() {
        try {
            // nextInt(2000) gives 0..1999, so each wait lasts 300..2299 ms; callers must not run
            // this on a thread that has to stay responsive.
            Thread.sleep(new Random().nextInt(2000) + 300);
        } catch (InterruptedException e) {
            // An interrupt cuts the wait short; the exception is printed and the calling method
            // goes on as normal.
            e.printStackTrace();
        }
    }

    private int random(int max) {
        // Returns 0..max-1; max must be positive, since nextInt throws IllegalArgumentException
        // for 0 or less.
        return new Random().nextInt(max);
    }

    private int random(int min, int max) {
        // Both ends inclusive: random(0, 3) calls nextInt(4) and gives 0..3; random(50, 150) calls
        // nextInt(101) and adds 50.
        return random(max - min + 1) + min;
    }

    private AuthResponse defaultAuthResponse() {
        GeneralUserInfo userInfo = GeneralUserInfo.Factory.create(10, "ivan.petrov@mail.example", "Ivan", "Petrov", "com.example.support", true, null);
        // Set after create, so the signed-in user always comes back verified and with a confirmed
        // email.
        userInfo.isVerified = true;
        userInfo.isEmailConfirmed = true;
        // random(0, 1) picks the role with equal odds: 0 gives VeterinaryStudent and 1 gives
        // Veterinarian, so two sign-ins can land in different roles.
        AdditionalUserInfo additionalUserInfo = new AdditionalUserInfo(random(0,1) == 0 ? RoleConverter.convertFromRoleType(RoleTypes.VeterinaryStudent) : RoleConverter.convertFromRoleType(RoleTypes.Veterinarian), "Description [not required]", "bla", 2000, "Kharkov", null);
        SettingsInfo settingsInfo = new SettingsInfo(null,null,null,true,false,false,true,true,true,true,true,null,null,false);

        DeviceUserInfo deviceUserInfo = new DeviceUserInfo();

        // The token string is fixed, so every session gets the same one.
        return new AuthResponse("123456789", userInfo, additionalUserInfo,settingsInfo, deviceUserInfo);
    }

    private static <T> List<T> list_getFirstItems(List<T> list, int numberOfItems) {
        numberOfItems = (numberOfItems > list.size()) ? list.size() : numberOfItems;
        List<T> first = new ArrayList<>();
        for (int i = 0; i < numberOfItems; i++) {
            first.add(list.get(i));
        }
        return first;
    }

    @Override
    public List<ActivityStreamInfo> getActivityStreamItems(int offset, int limit) throws ApiException {
        delay();

        List<ActivityStreamInfo> activityStreamInfoList = new ArrayList<>();
        UserInfo firstUserInfo = new UserInfo(25, 0, "thisdudehavereallylongnickname", "http://copypast.ru/fotografii/udivitelnoe/devuwki-v-kostumah-super-geroev-0-/devuwki-v-kostumah-super-geroev-0-001.jpg", null, null, null, null);
        firstUserInfo.isVerified = true;
        UserInfo secondUserInfo = new UserInfo(26, 0, "Alesha", "http://copypast.ru/fotografii/udivitelnoe/devuwki-v-kostumah-super-geroev-0-/devuwki-v-kostumah-super-geroev-0-001.jpg", null, null, null, null);
        secondUserInfo.isVerified = false;
        // Each item gets its own list and its own two UserInfo objects, built in the loop below.
        List<UserInfo> users1 = new ArrayList<>();
        users1.add(firstUserInfo);
        users1.add(secondUserInfo);
        ActivityStreamDetails details;
        for(int i=0; i<10; i++) {
            // Both ids in the details equal the loop index, so item i points at i.
            details = new ActivityStreamDetails((long) i, (long) i, "http://www.noema.com.br/img/projeto/preview-marca.jpg");
            // Fresh objects on each pass, so every item keeps its own random flags.
            firstUserInfo = new UserInfo(25, 0, "thisdudehavereallylongnickname", "http://copypast.ru/fotografii/udivitelnoe/devuwki-v-kostumah-super-geroev-0-/devuwki-v-kostumah-super-geroev-0-001.jpg", null, null, null, null);
            secondUserInfo = new UserInfo(26, 0, "Alesha", "http://copypast.ru/fotografii/udivitelnoe/devuwki-v-kostumah-super-geroev-0-/devuwki-v-kostumah-super-geroev-0-001.jpg", null, null, null, null);
            firstUserInfo.isVerified = new Random().nextBoolean();
            secondUserInfo.isVerified = new Random().nextBoolean();
            users1 = new ArrayList<>();
            users1.add(firstUserInfo);
            users1.add(secondUserInfo);
            // offset and limit are ignored: exactly ten items come back, ids 0..9, each with two
            // users, and the argument after the date is drawn from 0..3 per item.
            activityStreamInfoList.add(new ActivityStreamInfo((long) i, users1, null, details, new Date(),
                    random(0, 3), 5, false));
        }

        return activityStreamInfoList;
    }

    @Override
    public void postSpentTimeInApp(TimeInAppRequest timeRequest) throws ApiException {
        delay();
    }

    @Override
    public void sendPostIsViewed(long postId, Callback<Void> callback) throws ApiException {
        delay();
    }

    @Override
    public void sendViewedPostsInFeed(ArrayList<FeedPostViewsInfo> postViewsInfos) throws ApiException {
        delay();
    }

    @Override
    public ContestResponse getContest() throws ApiException {
        delay();
        return null;
    }

    @Override
    public void sendHomeFeedIsBuilt() throws ApiException {
        delay();
    }

    @Override
    public List<PartnerInfo> getTitlePartners() throws ApiException {
        delay();
        return null;
    }

    @Override
    public List<PartnerInfo> getContentPartners() throws ApiException {
        delay();
        return null;
    }
}
