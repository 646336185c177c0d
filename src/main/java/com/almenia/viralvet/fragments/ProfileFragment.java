/*
 * Shows a user's profile: a header with name, level, role, location, counts and avatar, above a
 * grid of post preview images that pages in through PaginationListPresenter. The header is filled
 * from locally stored data for the signed-in user, then replaced by the user-info loader's result,
 * which for one's own profile is also saved back into authManager. Follow/unfollow and avatar
 * upload run as Groundy tasks whose results come back through the annotated callbacks. The avatar
 * flow runs permission check, then camera or gallery, then crop, then upload, with photoFile
 * carried across each step. isDataLoaded and isFollow decide which menu items show and how the
 * follow item is titled.
 */
package com.almenia.viralvet.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.loaders.LoaderResult;
import com.telnonia.support.loaders.PaginationLoader;
import com.squareup.picasso.Picasso;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.EditProfileActivity_;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.recycler.PhotoRecyclerViewAdapter;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.user.AdditionalUserInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.loaders.UserInfoLoader;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.UserPostsDataSource;
import com.almenia.viralvet.data.tasks.FollowTask;
import com.almenia.viralvet.data.tasks.UploadAvatarTask;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.AsyncAvatarSetter;
import com.almenia.viralvet.utils.AvatarHelper;
import com.almenia.viralvet.utils.GridSizeCalculator;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.ProfileMarginDecoration;
import com.almenia.viralvet.utils.RecyclerClickListener;
import com.almenia.viralvet.utils.RoundTransformation;
import com.almenia.viralvet.utils.SpecialtyAbbreviationsSetter;
import com.almenia.viralvet.utils.VerifiedImageSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseAsyncFragment implements PaginationListPresenter.IView<PostInfo> {
    /**
     * Request codes for the camera, gallery, crop and post screens started from here; the matching
     * *_onActivityResult methods handle each one's result.
     */
    private static final int RequestCode_TakePhotoFromCamera = 0;
    private static final int RequestCode_LoadPhotoFromGallery = 1;
    private static final int RequestCode_Crop = 2;
    private static final int RequestCode_OpenPost = 3;

    /**
     * Permission request codes checked in onRequestPermissionsResult; the camera code covers two
     * permissions, the storage code covers one.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;
    private static final int REQUEST_PERMISSION_CAMERA_STORAGE = 222;

    /**
     * Loader ids: the posts loader is handed to the presenter in onActivityCreated, and the
     * user-info loader is started in onStart and restarted after a follow change succeeds.
     */
    private static final int Loader_Feeds = 6;
    private static final int Loader_UserInfo = 7;

    RecyclerView recyclerView;
    PhotoRecyclerViewAdapter adapter;
    AuthManager authManager;
    AlertDialogHelper alertDialogHelper;

    /**
     * Profile owner's id; when null at onCreate it becomes the signed-in user's id, and
     * isMyProfile treats null as one's own profile.
     */
    Integer userId;

    /**
     * A single shared instance appended to the end of adapter.items while a page loads, so that it
     * can be removed by identity.
     */
    private ProgressItem progressItem;
    private GridLayoutManager gridLayoutManager;
    private ProfileMarginDecoration marginDecoration;
    private NavigationHelper navigationHelper;
    private AsyncAvatarSetter asyncAvatarSetter;

    /**
     * Set to true only in setUserData; until then onPrepareOptionsMenu keeps the edit and follow
     * items hidden.
     */
    private boolean isDataLoaded;
    /**
     * Whether the current user follows this profile; taken from the server in setUserData and
     * flipped before a FollowTask is queued.
     */
    boolean isFollow;

    private View headerPartial_view;

    private View followers_view;
    private ImageView avatar_imageView;
    private ProgressBar avatarUpload_progressBar;
    private ImageView verifiedUser_imageView;
    private TextView userName_textView;
    private TextView userLevel_textView;
    private TextView role_textView;
    private TextView location_textView;
    private TextView postsCount_textView;
    private TextView posts_textView;
    private TextView commentsCount_textView;
    private TextView comments_textView;
    private TextView followersCount_textView;
    private TextView followers_textView;
    private View following_view;
    private TextView followingCount_textView;
    private TextView following_textView;
    private TextView level_textView;
    private TextView points_textView;
    private TextView badges_textView;

    /**
     * Target file for the new avatar, created before the camera or gallery is launched; the later
     * crop and upload steps read it from here.
     */
    File photoFile;

    //region loaders
    private LoaderManager.LoaderCallbacks<LoaderResult<UserInfoResponse>> userInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<UserInfoResponse>>() {
        @Override
        public Loader<LoaderResult<UserInfoResponse>> onCreateLoader(int id, Bundle args) {
            // Uses the application context, so the loader holds no reference to the activity.
            return new UserInfoLoader(getActivity().getApplicationContext(), userId);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<UserInfoResponse>> loader, LoaderResult<UserInfoResponse> data) {
            // On a load error the header keeps whatever it already shows, such as the cached local
            // data.
            if (data.error != null) {
                handleUnknownException(data.error);
                return;
            }

            setUserData(data.value);

            // For one's own profile the fresh server data replaces the cached user info, so
            // loadLocalData shows it the next time this screen opens.
            if (isMyProfile()) {
                authManager.setGeneralUserInfo(data.value.generalUserInfo);
                authManager.setAdditionalUserInfo(data.value.additionalUserInfo);
                authManager.setDeviceUserInfo(data.value.deviceUserInfo);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<UserInfoResponse>> loader) {

        }
    };
    /**
     * Built while the field is initialized, so the presenter exists before onCreate; it gets its
     * loader manager only in onActivityCreated.
     */
    private final PaginationListPresenter<PostInfo> paginationListPresenter =
            registerPresenter(new PaginationListPresenter<>(), this);

    //endregion

    //region lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate dereferences authManager, so it must be set before this method runs.
        navigationHelper = NavigationHelper.create(this);

        adapter = new PhotoRecyclerViewAdapter(getActivity());
        adapter.setImageViewBackgroundResId(R.drawable.post_item_border);
        progressItem = new ProgressItem();

        // With no user id given, the profile shown is the signed-in user's own.
        if (userId == null) {
            userId = authManager.getGeneralUserInfo().id;
        }

        // Invalidates the options menu so the follow item is recomputed, then puts the adapter in
        // its empty state, which holds only the header item.
        refreshFollow();
        setData(new ArrayList<PostInfo>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The header is inflated here but not attached; initViews hands it to the adapter, which
        // shows it as item 0 of the grid.
        inflateHeaderPartial(inflater, container);

        return view;
    }

    private void inflateHeaderPartial(LayoutInflater inflater, ViewGroup container){
        // Passes false for attach, because the adapter places this view inside the RecyclerView
        // rather than the container.
        View view = inflater.inflate(R.layout.item_profile_header, container, false);

        followers_view = view.findViewById(R.id.followers_view);
        followers_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followers_view_click();
            }
        });
        // Stays not clickable until checkCount finds at least one follower, so tapping an empty
        // count opens no list.
        followers_view.setClickable(false);

        following_view = view.findViewById(R.id.following_view);
        following_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                following_view_click();
            }
        });
        // Enabled again by checkCount once the following count is 1 or more.
        following_view.setClickable(false);

        avatar_imageView = (ImageView) view.findViewById(R.id.avatar_imageView);
        avatar_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_imageView_click();
            }
        });
        avatarUpload_progressBar = (ProgressBar) view
                .findViewById(R.id.avatarUpload_progressBar);

        verifiedUser_imageView = (ImageView) view.findViewById(R.id.verifiedUser_imageView);
        userName_textView = (TextView) view.findViewById(R.id.userName_textView);
        userLevel_textView = (TextView) view.findViewById(R.id.userLevel_textView);
        role_textView = (TextView) view.findViewById(R.id.role_textView);
        location_textView = (TextView) view.findViewById(R.id.location_textView);

        postsCount_textView = (TextView) view.findViewById(R.id.postsCount_textView);
        posts_textView = (TextView) view.findViewById(R.id.posts_textView);

        commentsCount_textView = (TextView) view.findViewById(R.id.commentsCount_textView);
        comments_textView = (TextView) view.findViewById(R.id.comments_textView);

        followersCount_textView = (TextView) view.findViewById(R.id.followersCount_textView);
        followers_textView = (TextView) view.findViewById(R.id.followers_textView);

        followingCount_textView = (TextView) view.findViewById(R.id.followingCount_textView);
        following_textView = (TextView) view.findViewById(R.id.following_textView);

        level_textView = (TextView) view.findViewById(R.id.level_textView);
        points_textView = (TextView) view.findViewById(R.id.points_textView);
        badges_textView = (TextView) view.findViewById(R.id.badges_textView);

        headerPartial_view = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Gives the presenter the loader manager and the id of the posts loader, which it builds
        // through createLoader.
        paginationListPresenter.init(getLoaderManager(), Loader_Feeds);
    }

    @Override
    public void onStart() {
        super.onStart();

        navigationHelper.setTitle(isMyProfile() ? R.string.My_Profile : R.string.Profile);

        // initLoader reuses an existing loader with this id, so returning to the screen delivers
        // cached data instead of fetching again; follow_end uses restartLoader when a fresh fetch
        // is needed.
        getLoaderManager().initLoader(Loader_UserInfo, null, userInfoLoaderCallbacks);
        paginationListPresenter.reload(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open through the helper, such as the avatar source chooser or
        // a permission message.
        alertDialogHelper.dismissDialog();
    }
    //endregion

    //region init

    void initViews() {
        FragmentActivity activity = getActivity();

        // Created here because avatar_imageView exists only after inflateHeaderPartial has run.
        asyncAvatarSetter = new AsyncAvatarSetter(avatar_imageView);

        // Own profile: fills the header at once from data stored in authManager. Another user's
        // profile: the header stays blank until the user-info loader returns.
        if (isMyProfile()) {
            userName_textView.setTextColor(getResources().getColor(R.color.gray_414042));

            loadLocalData();
        } else {
            userName_textView.setText("");
            verifiedUser_imageView.setVisibility(View.GONE);
        }

        refreshViewState();
        recyclerView.setAdapter(adapter);

        gridLayoutManager = new GridLayoutManager(activity, 1);
        // Position 0 is the header and spans the full row, while each photo takes one cell. The
        // span count is read when each row is laid out, so the header fills the row whatever the
        // count is at that moment.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        marginDecoration = new ProfileMarginDecoration(0); //default spacing is 0.
        recyclerView.addItemDecoration(marginDecoration);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(activity) {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position) {
                // Only photo items react to taps; the header and the progress item are ignored.
                Object o = adapter.items.get(position);
                if (o instanceof PhotoRecyclerViewAdapter.PhotoItemUrl) {
                    PhotoRecyclerViewAdapter.PhotoItemUrl photoItem = (PhotoRecyclerViewAdapter.PhotoItemUrl) o;
                    photoClick(photoItem);
                }
            }

            // Left empty because the touch listener takes no part in parent intercept requests.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        paginationListPresenter.setView(recyclerView);

        // Setting the header and then fitting the grid come last, once the layout manager,
        // decoration and adapter are all in place.
        adapter.setHeaderView(headerPartial_view);
        makeEqualGridViewSpaces();
    }

    //endregion

    //region activity result

    protected void camera_onActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                // The camera wrote into photoFile, so that same file goes to cropping. A cancelled
                // capture or a missing file ends the flow here.
                AvatarHelper.performCropFragment(this, photoFile, RequestCode_Crop);
            }
        }
    }

    protected void gallery_onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && photoFile != null) {
                try {
                    // The gallery returns a content Uri; its bytes are copied into photoFile so
                    // that crop and upload can work on a local file.
                    Uri originalUri = data.getData();

                    AvatarHelper.copyToLocalFile(getActivity(), originalUri, photoFile);
                } catch (Exception ex) {
                    // The error is recorded and shown, and the return skips cropping, so a failed
                    // copy never reaches upload.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    alertDialogHelper.showError(ex);
                    return;
                }

                AvatarHelper.performCropFragment(this, photoFile, RequestCode_Crop);
            }
        }
    }

    protected void crop_onActivityResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a confirmed crop starts the upload; a cancelled crop leaves the current avatar
            // as it is.
            changePhoto_begin();
        }
    }

    protected void openPost_onActivityResult() {
        // Reloads the post list in case the opened post was changed or deleted.
        paginationListPresenter.reload();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE: {
                // Proceeds only when exactly one result came back and it is granted; an empty
                // array, which can happen on an interrupted request, counts as denied.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGalleryWithPermissions();
                } else {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            }
            case REQUEST_PERMISSION_CAMERA_STORAGE: {
                // Results follow the order of the request in requestCameraStoragePermission
                // (camera, then storage), and both must be granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraWithPermissions();
                } else {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //endregion

    //region groundy tasks

    @OnSuccess(UploadAvatarTask.class)
    public void avatarTaskCompleted(@Param("Success_AvatarUrl") String avatarUrl) {
        changePhoto_end(avatarUrl, null);
    }

    @OnFailure(UploadAvatarTask.class)
    public void avatarTaskFailed(@Param("failure_exception") Exception exception) {
        changePhoto_end(null, exception);
    }

    @OnSuccess(FollowTask.class)
    public void followTaskCompleted() {
        follow_end(null);
    }

    @OnFailure(FollowTask.class)
    public void followTaskFailed(@Param("failure_exception") Exception exception) {
        follow_end(exception);
    }

    //endregion

    //region optionsMenu

    void editProfile_menuItem_click() {
        EditProfileActivity_.intent(this).start();
        // Applies a custom open transition to the edit screen.
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    void followUnfollow_menuItem_click() {
        follow_begin();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Returns early because isMyProfile throws when authManager is null.
        if (authManager == null) {
            return;
        }

        if (isMyProfile()) {
            MenuItem editProfile_menuItem = menu.findItem(R.id.editProfile_menuItem);
            if (editProfile_menuItem != null) {
                editProfile_menuItem.setVisible(isDataLoaded);
            }
        } else {
            MenuItem follow_menuItem = menu.findItem(R.id.follow_menuItem);
            if (follow_menuItem != null) {
                follow_menuItem.setVisible(isDataLoaded);

                // The title shows the action a tap would do: Unfollow while following, Follow
                // otherwise.
                if (isFollow) {
                    follow_menuItem.setTitle(R.string.Unfollow);
                } else {
                    follow_menuItem.setTitle(R.string.Follow);
                }
            }
        }
    }
    //endregion

    //region PaginationListPresenter.IView implementation

    @Override
    public void setIsDataLoading(boolean isLoading) {
        // The item is removed first so that repeated loading calls never add it twice; when
        // loading it is added back at the end, below the photos.
        adapter.items.remove(progressItem);
        if (isLoading) {
            adapter.items.add(progressItem);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void processError(Exception exception) {
        handleUnknownException(exception);
    }

    @Override
    public void setData(List<PostInfo> data) {
        // Rebuilds the list from scratch: the header first, then one photo for each post that has
        // media. For example, three posts where the second has no media give [header, photo 1,
        // photo 3].
        adapter.items.clear();
        adapter.items.add(new PhotoRecyclerViewAdapter.HeaderItem());
        for (PostInfo i : data) {
            if (i.mediaObjects.isEmpty()) {
                continue;
            }

            // Only the first media object of a post is shown, using its preview URL when there is
            // one.
            String url = i.mediaObjects.get(0).getPreviewOrDefaultUrl();
            PhotoRecyclerViewAdapter.PhotoItemUrl photoItem = PhotoRecyclerViewAdapter.PhotoItem.create(url);
            // The post is kept on the item so that photoClick can open it.
            photoItem.tag = i;
            adapter.items.add(photoItem);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // Removes the header item as well, leaving the grid with no items until setData runs
        // again.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader<LoaderResult<List<PostInfo>>> createLoader(int loaderId) {
        // Same fallback as in onCreate, so a loader created first still targets the signed-in
        // user.
        if (userId == null) {
            userId = authManager.getGeneralUserInfo().id;
        }
        UserPostsDataSource dataSource = DataSource.UserPosts(userId);
        return PaginationLoader.create(getActivity(), dataSource);
    }

    //endregion

    //region private methods
    private boolean isMyProfile() {
        if (authManager == null) {
            // Fails fast when authManager is null, since the answer would depend on data that
            // isn't there.
            throw new RuntimeException("authManager is null");
        }

        // A signed-out viewer is never treated as the owner, even when userId is null.
        if (!authManager.isSignedIn()) {
            return false;
        }

        GeneralUserInfo generalUserInfo = authManager.getGeneralUserInfo();

        if (generalUserInfo == null) {
            throw new RuntimeException("generalUserInfo is null");
        }

        // A null userId counts as one's own profile; otherwise the ids are compared with equals,
        // since both are boxed Integers.
        return userId == null || userId.equals(generalUserInfo.id);
    }

    private void followers_view_click() {
        ProfileUsersFragment fragment = ProfileUsersFragment_
                .builder()
                .userId(userId)
                .currentTab(0)
                .build();
        navigationHelper.switchFragment(fragment);
    }

    private void following_view_click() {
        ProfileUsersFragment fragment = ProfileUsersFragment_
                .builder()
                .userId(userId)
                .currentTab(1)
                .build();
        navigationHelper.switchFragment(fragment);
    }

    private void avatar_imageView_click() {
        // Other users' avatars do nothing when tapped; only the owner gets the camera/gallery
        // chooser.
        if (!isMyProfile()) {
            return;
        }
        changeAvatar_showDialog();
    }

    private void makeEqualGridViewSpaces() {
        float rightOffset = getResources().getDimension(R.dimen.offset_small1);
        float minWidth = getResources().getDimension(R.dimen.profile_post_item_min_size);
        float dp_4 = getResources().getDimension(R.dimen.profile_post_item_spacing);

        // Hands the right offset, minimum item size and item spacing, all in pixels, to the
        // calculator, which fits the grid cells to the screen width.
        GridSizeCalculator.fitGridItemsToWidth(getActivity(), gridLayoutManager, marginDecoration, adapter, rightOffset, minWidth, dp_4);
    }

    private void follow_begin() {
        // Updates the UI before the server answers: the flag flips, the task is queued with the
        // new state, and the menu title switches at once. For example, false becomes true,
        // FollowTask(userId, true) is queued, and the item reads Unfollow.
        isFollow = !isFollow;
        queueGroundy(FollowTask.create(userId, isFollow));
        refreshFollow();
    }

    private void follow_end(Exception exception) {
        if (exception != null) {
            handleUnknownException(exception);
            // Undoes the early flip so the menu matches the server state again.
            isFollow = !isFollow;
            refreshFollow();
        } else {
            // Restarts rather than inits the loader so the follower counts and isFollowing are
            // fetched again.
            getLoaderManager().restartLoader(Loader_UserInfo, null, userInfoLoaderCallbacks);
        }
    }

    private void refreshFollow() {
        // Triggers onPrepareOptionsMenu, which sets the follow item's visibility and title from
        // the current fields.
        getActivity().invalidateOptionsMenu();
    }

    private void changePhoto_begin() {
        // The spinner stays visible until changePhoto_end runs on either the success or the
        // failure path.
        avatarUpload_progressBar.setVisibility(View.VISIBLE);
        queueGroundy(UploadAvatarTask.create(photoFile));
    }

    private void changePhoto_end(String avatarUrl, Exception exception) {
        avatarUpload_progressBar.setVisibility(View.GONE);
        if (exception != null) {
            handleUnknownException(exception);
        } else {
            // Loads the new avatar with a round transformation, cropped to fill the image view.
            Picasso
                    .with(getActivity())
                    .load(avatarUrl)
                    .transform(new RoundTransformation())
                    .fit()
                    .centerCrop()
                    .into(avatar_imageView);

            // Stores the new URL so that loadLocalData shows the new avatar next time, before the
            // server profile arrives.
            authManager.setAvatarPath(avatarUrl);
        }
    }

    private void changeAvatar_showDialog() {
        final String[] items = new String[]{getString(R.string.Take_from_camera), getString(R.string.Choose_from_gallery)};
        AlertDialog dialog = new AlertDialog
                .Builder(getActivity())
                .setTitle(R.string.Choose_Photos)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 matches Take_from_camera and index 1 matches
                        // Choose_from_gallery, in the order of items.
                        if (which == 0) {
                            startCamera();
                        } else if (which == 1) {
                            startGallery();
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        alertDialogHelper.showDialog(dialog);
    }

    private void startGallery() {
        FragmentActivity activity = getActivity();

        // The gallery flow checks only the external storage permission; the camera flow also needs
        // CAMERA.
        int readToExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readToExternalStorage != PackageManager.PERMISSION_GRANTED) {
            boolean externalStorage = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // If the user denied before, an explanation that can't be cancelled is shown first,
            // and dismissing it issues the request. Otherwise the request goes out directly.
            if (externalStorage) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_permission_to_let_you_upload_photos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermission();
                            }
                        });
            } else {
                requestStoragePermission();
            }
        } else {
            startGalleryWithPermissions();
        }
    }

    private void startCamera() {
        FragmentActivity activity = getActivity();

        int readToExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (readToExternalStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
            startCameraWithPermissions();
        } else {
            boolean externalStorage = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean camera2 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);

            // The explanation is shown if either permission has been denied before; the request
            // always asks for both.
            if (externalStorage || camera2) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_and_CAMERA_permissions_to_let_you_take_photos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCameraStoragePermission();
                            }
                        });
            } else {
                requestCameraStoragePermission();
            }
        }
    }

    private void requestCameraStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA_STORAGE);
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_STORAGE);
    }

    private void startCameraWithPermissions() {
        try {
            // Replaces the process-wide VM policy with one built from an empty builder, which has
            // no checks enabled, before the file is created and handed to the camera intent.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Creates a new file on each attempt, overwriting photoFile from any earlier attempt;
            // a failure here is shown to the user and the camera is not started.
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoFragment(this, photoFile, RequestCode_TakePhotoFromCamera);
        } catch (Exception ex) {
            alertDialogHelper.showError(ex);
        }
    }

    private void startGalleryWithPermissions() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The file is created before the gallery opens, so gallery_onActivityResult has a
            // target to copy the picked image into.
            photoFile = AvatarHelper.createImageFile();
            AvatarHelper.takePhotoFromGalleryFragment(this, RequestCode_LoadPhotoFromGallery);
        } catch (Exception ex) {
            alertDialogHelper.showError(ex);
        }
    }

    private void loadLocalData() {
        GeneralUserInfo generalUserInfo = authManager.getGeneralUserInfo();
        AdditionalUserInfo additionalUserInfo = authManager.getAdditionalUserInfo();
        // Fills the shared header fields from cached data, with no counts; those arrive only from
        // the server in setUserData.
        setBaseUserData(generalUserInfo, additionalUserInfo);

        // Leaves whatever the image view already shows when no avatar path is stored.
        if (authManager.getAvatarPath() != null) {
            asyncAvatarSetter.setUrl(authManager.getAvatarPath());
        }
    }

    private void setBaseUserData(GeneralUserInfo generalUserInfo, AdditionalUserInfo additionalUserInfo) {
        // Level is converted to text once and shown in both the badge next to the name and the
        // stats row.
        String level = String.valueOf(generalUserInfo.level);

        userName_textView.setText(generalUserInfo.userName);
        userLevel_textView.setVisibility(View.VISIBLE);
        userLevel_textView.setText(level);

        location_textView.setText(additionalUserInfo.location);

        level_textView.setText(level);
        points_textView.setText(String.valueOf(generalUserInfo.pointsCount));
        badges_textView.setText(String.valueOf(generalUserInfo.badgesCount));

        SpecialtyAbbreviationsSetter.setRoleTextView(generalUserInfo, role_textView, additionalUserInfo);
        VerifiedImageSetter.setVerifiedImage(verifiedUser_imageView, generalUserInfo);
    }

    private void setUserData(UserInfoResponse userInfoResponse) {
        GeneralUserInfo generalUserInfo = userInfoResponse.generalUserInfo;
        AdditionalUserInfo additionalUserInfo = userInfoResponse.additionalUserInfo;
        // Fills the shared fields first, then the counts. Only the followers and following rows
        // pass a view to checkCount, so only those two become tappable.
        setBaseUserData(generalUserInfo, additionalUserInfo);

        // posts

        checkCount(userInfoResponse.profileUserInfo.posts, null, postsCount_textView, posts_textView,
                R.string.No_Posts_Yet, R.plurals.Post);

        // comments

        checkCount(userInfoResponse.profileUserInfo.commentsCount, null, commentsCount_textView, comments_textView,
                R.string.No_Comments_Yet, R.plurals.Comment);

        // followers

        checkCount(userInfoResponse.profileUserInfo.followers, followers_view, followersCount_textView, followers_textView,
                R.string.No_Followers, R.plurals.Follower);

        // followings

        checkCount(userInfoResponse.profileUserInfo.followings, following_view, followingCount_textView, following_textView,
                R.string.Not_Following_Anyone, R.plurals.Following);

        isFollow = userInfoResponse.profileUserInfo.isFollowing;
        isDataLoaded = true;

        // Only another user's profile has a follow item to update, so the menu is refreshed just
        // for that case.
        if (!isMyProfile()) {
            refreshFollow();
        }

        asyncAvatarSetter.setUrl(generalUserInfo.avatarUrl);

        // Updates the location visibility for the new text and invalidates the menu, which now
        // shows the items because isDataLoaded is true.
        refreshViewState();
    }

    private void checkCount(Integer count,
                            View mainView,
                            TextView countView,
                            TextView textView,
                            int noResId,
                            int pluralResId) {
        // A null or zero count hides the number and shows the "none" text; for example, 0
        // followers shows No_Followers and the row stays not clickable. A count of 3 shows "3" and
        // the plural string chosen for 3.
        if (count == null || count < 1) {
            countView.setVisibility(View.GONE);
            textView.setText(noResId);

            if (mainView != null) {
                // The text turns gray when the row isn't tappable and blue when it is, so the
                // color tells the user which rows react to taps.
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_414042));
                mainView.setClickable(false);
            }
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
            textView.setText(getResources().getQuantityString(pluralResId, count));

            if (mainView != null) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_45a7cc));
                mainView.setClickable(true);
            }
        }
    }

    private void refreshViewState() {
        // Shows the location line only when its text is not null, empty or whitespace.
        if (!StringHelpers.IsNullOrEmptySpace(location_textView.getText().toString()))
            location_textView.setVisibility(View.VISIBLE);
        else
            location_textView.setVisibility(View.GONE);

        getActivity().invalidateOptionsMenu();
    }

    private void photoClick(PhotoRecyclerViewAdapter.PhotoItemUrl photoItem) {
        Object tag = photoItem.tag;
        if (tag instanceof PostInfo) {
            PostInfo postInfo = (PostInfo) tag;
            // Opens the tapped post's detail screen, passing the PostInfo that setData stored as
            // the item's tag.
            PostViewFragment fragment = PostViewFragment_
                    .builder()
                    .postInfo(postInfo)
                    .build();
            navigationHelper.switchFragment(fragment);
        }
    }
    //endregion
}
