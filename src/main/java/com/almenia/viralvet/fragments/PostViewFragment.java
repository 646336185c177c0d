/*
 * Shows a single post as one RecyclerView list: a media item first, then post details, linked
 * posts, action buttons, comments and a progress row, with a comment box and mention suggestions
 * below it. The post comes from the fragment arguments or from a GetPostByIdTask. Linked posts and
 * comments come from two loaders, and each arrival rebuilds the list through refreshItems, gated
 * by ViewState. User actions (starring, flagging, sharing, liking, reacting, replying, editing and
 * deleting comments) change the shown data at once and queue a Groundy task. The matching
 * @OnSuccess/@OnFailure handler then reconciles or reverts that change. Posting a comment first
 * passes account-suspension and email-confirmation checks.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.loaders.LoaderResult;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.activities.PopupDialogActivity;
import com.almenia.viralvet.activities.RateUsActivity;
import com.almenia.viralvet.activities.post.EditCommentDialogActivity_;
import com.almenia.viralvet.activities.post.PostViewPhotoActivity_;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.data.api.Api;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostCommentInfo;
import com.almenia.viralvet.data.entities.PostDetailedInfo;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.user.GeneralUserInfo;
import com.almenia.viralvet.data.loaders.PostCommentsLoader;
import com.almenia.viralvet.data.loaders.posts.BrowseDataSource;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.LinkedPostsLoader;
import com.almenia.viralvet.data.loaders.posts.TagDataSource;
import com.almenia.viralvet.data.tasks.SetCommentReactionTask;
import com.almenia.viralvet.data.tasks.SharePostTask;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.data.tasks.posts.AddPostCommentTask;
import com.almenia.viralvet.data.tasks.posts.DeleteCommentTask;
import com.almenia.viralvet.data.tasks.posts.GetPostByIdTask;
import com.almenia.viralvet.data.tasks.posts.LikeCommentTask;
import com.almenia.viralvet.data.tasks.posts.LikePostTask;
import com.almenia.viralvet.data.tasks.posts.MarkCommentAsSpamTask;
import com.almenia.viralvet.data.tasks.posts.MarkPostAsSpamTask;
import com.almenia.viralvet.fragments.navigation.FeedsFragment_;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.presenters.ConfirmEmailPresenter;
import com.almenia.viralvet.presenters.IConfirmEmailView;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.Connectivity;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.UserMentionsHelper;
import com.almenia.viralvet.utils.VideoDialogsHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostViewFragment extends BaseAsyncFragment {
    /**
     * Sentinel for redirectToCommentId: -1 asks for a scroll to the first comment, while any
     * larger value is treated as a real comment id to scroll to.
     */
    public final static long REDIRECT_TO_FIRST_COMMENT = -1L;

    /**
     * IDs for the three loaders this fragment runs on its own LoaderManager; restarting one with
     * the same ID replaces its previous query and delivers to the callbacks passed at restart.
     */
    private static final int LOADER_ID_LINKED_POSTS = 0;
    private static final int LOADER_ID_COMMENTS = 1;
    private static final int LOADER_ID_MENTIONS = 2;
    /**
     * Wait before scrolling to a redirect target after comments are set, so the rebuilt list has
     * been laid out and getChildAtPosition can find attached children.
     */
    private static final long DELAY_500_MS = 500;
    /**
     * Milliseconds the media may take to report onVideoLoaded before the video warning dialog is
     * shown; used as both duration and tick interval, so the timer does nothing but fire onFinish.
     */
    private static final long VIDEO_LOADING_DIALOG_TIMEOUT = 5000;
    private static final int RequestCode_ViewPhoto = 0;
    private static final int RequestCode_EditPost = 1;
    private static final int RequestCode_Share = 2;
    private static final int RequestCode_EditComment = 3;
    private static final int RequestCode_CreatePost = 5;
    /**
     * Passed to the email-confirmation presenter rather than to an activity, and compared again in
     * presenterView.emailConfirmed to resume posting a comment.
     */
    private final static int ConfirmEmail_RequestCode_AddMessage = 0;

    /**
     * At least one of postId and postInfo must be given: with only postId, onCreate fetches the
     * post; with only postInfo, initData fills postId from it.
     */
    @FragmentArg
    @InstanceState
    protected Long postId;

    @InstanceState
    @FragmentArg
    protected PostInfo postInfo;

    /**
     * True while a comment add or edit request is running; it drives the progress dialog via
     * refreshAddCommentState and makes addComment_begin ignore further submissions. Kept in
     * instance state so a restored screen still shows the progress.
     */
    @InstanceState
    protected boolean isCommentAdding;

    protected boolean isAccountSuspended;

    protected AlertDialogHelper alertDialogHelper;

    @ViewById(R.id.post_recyclerView)
    protected RecyclerView post_recyclerView;

    @ViewById(R.id.swipyRefreshlayout)
    protected SwipyRefreshLayout swipyRefreshLayout;

    @ViewById(R.id.addComment_button)
    protected Button addComment_button;

    @ViewById(R.id.addComment_editText)
    protected EditText addComment_editText;

    @ViewById(R.id.replyToComment_view)
    protected View replyToComment_view;

    @ViewById(R.id.replyToComment_textView)
    protected TextView replyToComment_textView;

    @ViewById(R.id.exitReplyMode_imageButton)
    protected ImageButton exitReplyMode_imageButton;

    @ViewById(R.id.mentions_recyclerView)
    protected RecyclerView mentions_recyclerView;

    /**
     * Height for the media item, set once to the screen width in initViews (0 means not yet
     * measured) and saved so a restored screen keeps the same height.
     */
    @InstanceState
    protected int mediaItemHeight;
    /**
     * Remembered enabled state of the send button, reapplied in initAddCommentViewFooter whenever
     * the views are created.
     */
    protected boolean isAddCommentButtonEnabled;

    @Bean
    protected PostViewAdapter postViewAdapter;

    /**
     * Index of the media being shown, copied from postMediaItem in onPause and put back into it in
     * initItems; also passed to the photo viewer.
     */
    @InstanceState
    protected int currentMediaPosition;

    @Pref
    protected Preferences_ preferences;

    /**
     * When true, the next comments result replaces the list even if reaction panels are open, and
     * resets expandedCommentsCount; set before every restart whose result must be shown.
     */
    @InstanceState
    protected boolean forceCommentReload;

    @Bean
    protected ProgressItem progressItem;

    /**
     * Number of comment reaction panels currently open; while it is above zero, ordinary comment
     * reloads are dropped so a rebuild does not close the open panels.
     */
    @InstanceState
    protected int expandedCommentsCount;

    @Bean
    protected ProgressDialogHelper progressDialogHelper;

    @Bean
    protected AuthManager authManager;

    @Bean
    protected RateUsManager rateUsManager;

    /**
     * Comment to scroll to once comments load: null for none, REDIRECT_TO_FIRST_COMMENT for the
     * first comment, or a comment id. Cleared after the scroll and when the user starts typing, so
     * it is acted on at most once.
     */
    @InstanceState
    @FragmentArg
    protected Long redirectToCommentId;

    @Bean
    protected EventsHelper eventsHelper;

    @Bean
    protected PopupManager popupManager;

    @Bean
    protected UserMentionsHelper userMentionsHelper;

    @Bean
    protected KeyboardHelper keyboardHelper;

    private NavigationHelper navigationHelper;
    /**
     * comments and linkedPosts stay null until their loaders deliver; ViewState reads that null to
     * decide which list sections are ready.
     */
    private List<PostCommentInfo> comments;
    private List<PostInfo> linkedPosts;
    /**
     * List items created once in initItems and reused by every rebuild, so the state they carry
     * (media position, button busy flags) survives refreshItems.
     */
    private PostViewAdapter.PostMediaItem postMediaItem;
    private PostViewAdapter.PostInfoItem postInfoItem;
    private PostViewAdapter.LinkItem linkItem;
    private PostViewAdapter.ButtonsItem buttonsItem;
    /**
     * Pending timeout for the slow-video warning; replaced on every refreshMediaItem and cancelled
     * by onVideoLoaded or onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Kept for getChildAtPosition, which needs the first visible position to map an adapter
     * position to an attached child view.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Runs the second, 100 ms delayed scrollToEnd calls; created in onCreate and cancelled in
     * onDestroy.
     */
    private Timer timer;

    /**
     * Id of the comment being replied to; null means the next comment is top-level. Passed to
     * AddPostCommentTask and cleared by replyCommentModeOff.
     */
    protected Long replyCommentId = null;
    protected String replyUserName;

    private final SwipyRefreshLayout.OnRefreshListener refreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Pull-to-refresh only reloads comments, and does not set forceCommentReload, so the
            // result is dropped while any reaction panel is open; onLoadFinished still stops the
            // spinner.
            getLoaderManager().restartLoader(LOADER_ID_COMMENTS, null, loadComments_loaderCallbacks);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Reacting only to SCROLL_STATE_DRAGGING means programmatic smooth scrolls, such as
            // scrollToEnd, leave the keyboard open.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                //Hide the keyboard
                keyboardHelper.hideKeyboard(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };

    private LoaderManager.LoaderCallbacks<LoaderResult<List<PostCommentInfo>>> loadComments_loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<PostCommentInfo>>>() {
        @Override
        public Loader<LoaderResult<List<PostCommentInfo>>> onCreateLoader(int id, Bundle args) {
            return new PostCommentsLoader(getActivity(), postId);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<PostCommentInfo>>> loader, LoaderResult<List<PostCommentInfo>> result) {
            // The spinner is stopped first so it also stops when the result is an error or is
            // skipped.
            swipyRefreshLayout.setRefreshing(false);

            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }
            // Example: with one reaction panel open (expandedCommentsCount 1), a swipe refresh
            // returns here without touching the list. After a failed reaction, forceCommentReload
            // is true, so the count drops to 0 and the fresh list is shown.
            if (forceCommentReload) {
                expandedCommentsCount = 0;
                forceCommentReload = false;
            } else {
                if (expandedCommentsCount > 0)
                    return;
            }

            setComments(result.value);

            // Scrolling to a target comment is delayed by DELAY_500_MS so the rebuilt items are
            // laid out first. Values below -1 match neither branch and are left in place.
            if (redirectToCommentId != null && !isAccountSuspended) {
                if (redirectToCommentId == REDIRECT_TO_FIRST_COMMENT)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redirectToFirstCommentIfExists();
                        }
                    }, DELAY_500_MS);
                else if(redirectToCommentId > REDIRECT_TO_FIRST_COMMENT)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redirectToCommentId(redirectToCommentId);
                        }
                    }, DELAY_500_MS);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<PostCommentInfo>>> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<LoaderResult<List<PostInfo>>> linkedLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<PostInfo>>>() {
        @Override
        public Loader<LoaderResult<List<PostInfo>>> onCreateLoader(int id, Bundle args) {
            return new LinkedPostsLoader(getActivity(), postId);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<PostInfo>>> loader, LoaderResult<List<PostInfo>> result) {
            // On error linkedPosts stays null, so ViewState keeps buttons and comments hidden and
            // the progress row in the list.
            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }

            setLinkedPosts(result.value);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<PostInfo>>> loader) {
        }
    };

    /**
     * Connects ConfirmEmailPresenter to this fragment, mapping its progress, error, dialog and
     * toast requests onto the fragment's helpers.
     */
    private IConfirmEmailView presenterView = new IConfirmEmailView() {
        @Override
        public void setIsAsyncOperationInProgress(boolean value) {
            if (value)
                progressDialogHelper.showProgressDialog();
            else
                progressDialogHelper.dismissDialog();
        }

        @Override
        public void handleError(Exception exception) {
            handleUnknownException(exception);
        }

        @Override
        public void showAlertDialog(AlertDialog alertDialog) {
            alertDialogHelper.showDialog(alertDialog);
        }

        @Override
        public void showToast(int resourceId) {
            Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
        }

        @Override
        public void emailConfirmed(int requestCode) {
            // The presenter hands back the code given to verifyEmail. For the add-comment code,
            // posting resumes at addComment_begin, skipping the checks in addComment that already
            // ran.
            if (requestCode == ConfirmEmail_RequestCode_AddMessage)
                addComment_begin();
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener(){

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
            // Next and Done on the comment field's keyboard both submit the comment; returning
            // true consumes the action so the IME does not also move focus.
            if (v.getId() == R.id.addComment_editText) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE){
                    keyboardHelper.hideKeyboard(addComment_editText);
                    addComment();
                    return true;
                }
            }
            return false;
        }
    };

    private final TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            CharSequence mention = userMentionsHelper.findMention(addComment_editText, addComment_editText.getSelectionStart());
            if (mention == "INVALID_MENTION_TEXT") {
                mentions_recyclerView.setVisibility(View.GONE);
            } else {
                // For a mention at the cursor, the mention loader is restarted with the typed
                // name, mode 0 and the post's id. restartLoader discards the previous lookup, so
                // only the latest keystroke's results are shown.
                Bundle bundle = new Bundle();
                bundle.putString("LOADER_ARG_USERNAME", mention.toString());
                bundle.putInt("LOADER_ARG_MODE", 0);
                bundle.putLong("LOADER_ARG_POST_ID", postId == null ? postInfo.id : postId);
                getLoaderManager().restartLoader(LOADER_ID_MENTIONS, bundle, userMentionsHelper.getLoaderCallback(mentions_recyclerView, new UserMentionsHelper.MentionsExceptionCallback() {
                    @Override
                    public void onError(Exception exception) {
                        handleUnknownException(exception);
                    }
                }));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Handlers the adapter calls for taps in the list. Most either navigate through
     * navigationHelper or start an optimistic update, and several sit behind the suspension check.
     */
    private PostViewAdapter.AdapterCallbacks postViewAdapterCallbacks = new PostViewAdapter.AdapterCallbacks() {
        @Override
        public void linkedPostClick(PostInfo postInfo) {
            // The linked post is opened from its PostInfo, so that fragment's onCreate has no post
            // to fetch.
            PostViewFragment postListFragment = PostViewFragment_.builder().postInfo(postInfo).build();
            navigationHelper.switchFragment(postListFragment);
        }

        @Override
        public void starClick() {
            // Suspended accounts get the suspension dialog instead of the action; the same gate
            // guards post flagging, comment likes and comment flags below.
            if (isAccountSuspended())
                alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
            else
                likePost_begin();
        }

        @Override
        public void editClick() {
            if (isAccountSuspended()) {
                String message = getString(R.string.Your_account_is_currently_suspended_so_you_cannot_edit);
                alertDialogHelper.showDialog(createSuspendedDialog(null, message, authManager.getGeneralUserInfo().endOfSuspension));
            } else {
                // Editing reuses the post editor with this post's id; its result reaches both
                // editPost_onActivityResult and createPost_editPost_onActivityResult.
                createNewPost(postId, RequestCode_EditPost);
            }
        }

        @Override
        public void shareClick() {
            showShareDialog(postId);
        }

        @Override
        public void markPostAsSpamClick() {
            if (isAccountSuspended())
                alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
            else
                markPostAsSpam();
        }

        @Override
        public void tagClick(String title) {
            // Tags, species and specialties each open a PostsListFragment titled with the chosen
            // name and fed by a matching DataSource.
            TagDataSource dataSource = DataSource.Tags(title);
            PostsListFragment fragment = PostsListFragment_.builder().title(title).dataSource(dataSource).build();
            navigationHelper.switchFragment(fragment);
        }

        @Override
        public void speciesClick(Species species) {
            BrowseDataSource dataSource = DataSource.Browse(0, species.id);
            PostsListFragment fragment = PostsListFragment_.builder().title(species.name).dataSource(dataSource).emptyListLayoutResId(R.layout.partial_browse_empty_message).build();
            navigationHelper.switchFragment(fragment);
        }

        @Override
        public void specialtiesClick(Speciality speciality) {
            BrowseDataSource dataSource = DataSource.Browse(1, speciality.id);
            PostsListFragment fragment = PostsListFragment_.builder().title(speciality.name).dataSource(dataSource).emptyListLayoutResId(R.layout.partial_browse_empty_message).build();
            navigationHelper.switchFragment(fragment);
        }

        @Override
        public void myAvatarClick() {
            // myAvatarClick opens the post author's profile; commentAvatarClick opens the comment
            // author's.
            ProfileFragment profileFragment = ProfileFragment_.builder().userId(postInfo.userInfo.id).build();
            navigationHelper.switchFragment(profileFragment);
        }

        @Override
        public void commentAvatarClick(PostViewAdapter.PostCommentItem commentItem) {
            ProfileFragment profileFragment = ProfileFragment_.builder().userId(commentItem.postCommentInfo.userInfo.id).build();
            navigationHelper.switchFragment(profileFragment);
        }

        @Override
        public void likeCommentClick(PostViewAdapter.PostCommentItem item) {
            if (isAccountSuspended())
                alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
            else
                likePostComment_begin(item);
        }

        @Override
        public void spamCommentClick(PostViewAdapter.PostCommentItem item) {
            if (isAccountSuspended())
                alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
            else
                markPostCommentAsSpam(item.postCommentInfo.id);
        }

        @Override
        public void editCommentClick(PostViewAdapter.PostCommentItem item) {
            // The dialog's result comes back in editComment_onActivityResult with the edited item.
            EditCommentDialogActivity_.intent(PostViewFragment.this).postCommentItem(item).startForResult(RequestCode_EditComment);
        }

        @Override
        public void deleteComment(PostViewAdapter.PostCommentItem commentItem) {
            deletePostComment(commentItem);
        }

        @Override
        public void replyToCommentClick(PostViewAdapter.PostCommentItem commentItem) {
            // Remembers who is being replied to and which comment, so addComment_begin sends
            // replyCommentId and initViews can show the reply bar again.
            replyUserName = commentItem.postCommentInfo.userInfo.userName;
            replyCommentId = commentItem.postCommentInfo.id;
            replyCommentModeOn(replyUserName);
        }

        @Override
        public void expandReactionsClick(PostViewAdapter.PostCommentItem item) {
            // Toggles the panel and keeps expandedCommentsCount in step with the number of open
            // panels. Example: opening two panels gives 2 and closing one gives 1. Loader results
            // stay dropped until the count is back to 0 or a reload is forced.
            if (item.isReactionsExpanded) {
                item.isReactionsExpanded = false;
                expandedCommentsCount--;
            } else {
                item.isReactionsExpanded = true;
                expandedCommentsCount++;
            }
            notifyDataSetChangedExceptMediaItem();
        }

        @Override
        public void commentReactionClick(PostViewAdapter.PostCommentItem item, int reactionId) {
            // The reaction is shown at once and the panel closed before the request. If
            // SetCommentReactionTask fails, its handler forces a comments reload to bring back the
            // server's data.
            item.postCommentInfo.reaction = reactionId;
            if (item.isReactionsExpanded) {
                item.isReactionsExpanded = false;
                expandedCommentsCount--;
            }
            notifyDataSetChangedExceptMediaItem();
            Long commentId = item.postCommentInfo.id;
            queueGroundy(SetCommentReactionTask.create(commentId, reactionId));
        }

        @Override
        public void mediaItemClick(PostInfo postInfo, int position) {
            // Opens the photo viewer with this fragment's postInfo and its saved
            // currentMediaPosition.
            PostViewPhotoActivity_.intent(PostViewFragment.this).postInfo(PostViewFragment.this.postInfo).position(currentMediaPosition).startForResult(RequestCode_ViewPhoto);

        }

        @Override
        public void onVideoLoaded() {
            // Если видео прогрузится быстро - не давать пользователю видеть диалог.
            if (countDownTimer != null)
                countDownTimer.cancel();
        }

        @Override
        public void enableDisableSwipeRefresh(boolean enabled) {
            swipyRefreshLayout.setEnabled(enabled);
        }

        @Override
        public void mentionedUserClick(int userId) {
            ProfileFragment profileFragment = ProfileFragment_.builder().userId(userId).build();
            navigationHelper.switchFragment(profileFragment);
        }

        @Override
        public void onPostBumpClick(CharSequence bumpText, View v) {
            // Shows the bump text in a popup next to the tapped view; the view's top edge in
            // window coordinates decides whether the popup goes above or below it.
            View popupContentView = inflatePostBumpView(bumpText);
            final PopupWindow popupWindow = setupPopupWindow(popupContentView);

            Rect windowLocation = new Rect();
            v.getGlobalVisibleRect(windowLocation);

            int buttonPosY = windowLocation.top;

            showPopupWindowAsDropDown(popupWindow, v, buttonPosY);
        }

        @Override
        public void beginWriteCommentClick() {
            editMessageText(true);
        }
    };

    private View inflatePostBumpView(CharSequence bumpText) {
        View popupContentView = getActivity().getLayoutInflater().inflate(R.layout.item_post_bump_window, null);
        TextView textView = popupContentView.findViewById(R.id.postBump_textView);
        textView.setText(bumpText);
        return popupContentView;
    }

    private PopupWindow setupPopupWindow(View popupContentView) {
        // Focusable popup sized to its content. A background drawable is set because PopupWindow
        // relies on one to dismiss on outside touches on older platforms. The interceptor also
        // dismisses on any touch and consumes it, so taps never reach the popup content.
        final PopupWindow popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                popupWindow.dismiss();
                return true;
            }
        });
        return popupWindow;
    }

    private void showPopupWindowAsDropDown(PopupWindow popupWindow, View v, int buttonPosY) {
        // Example: with the anchor's top at 400 px and a popup height of 300 px, the TOP branch is
        // used with both offsets negated. An anchor top of 200 px takes the BOTTOM branch, where
        // the xDown shift is passed as a positive offset.
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.postBump_window_height);
        int y = getResources().getDimensionPixelSize(R.dimen.postBump_window_shift_y);
        int xForShowOnTopPopup = getResources().getDimensionPixelSize(R.dimen.postBump_window_shift_xUp);
        int xForShowOnBottomPopup = getResources().getDimensionPixelSize(R.dimen.postBump_window_shift_xDown);

        if (buttonPosY > popupHeight)
            PopupWindowCompat.showAsDropDown(popupWindow, v, -y, -xForShowOnTopPopup, Gravity.TOP);
        else
            PopupWindowCompat.showAsDropDown(popupWindow, v, -y, xForShowOnBottomPopup, Gravity.BOTTOM);
    }


    /**
     * Runs on every touch of the comment field. Returning false lets the EditText still handle the
     * touch for focus and cursor placement. The exception is a suspended account's ACTION_UP,
     * which returns true and so consumes the tap.
     */
    private View.OnTouchListener addComment_editText_touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Disallow ScrollView to intercept touch events.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (isAccountSuspended()) {
                    alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
                    return true;
                }
                // Allow ScrollView to intercept touch events.
                view.getParent().requestDisallowInterceptTouchEvent(false);

                // Starts email verification without a request code, then opens the field for
                // typing; sending is checked again in addComment.
                confirmEmailPresenter.verifyEmail();
                addComment_button.setEnabled(true);
                editMessageText(true);
            }
            return false;
        }
    };

    /**
     * Registered in the constructor, so the presenter is tied to presenterView before any
     * lifecycle callback of this fragment runs.
     */
    private ConfirmEmailPresenter confirmEmailPresenter = new ConfirmEmailPresenter();

    public PostViewFragment() {
        registerPresenter(confirmEmailPresenter, presenterView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);

        // Only a fresh screen fetches the post, logs the view and reports it to the server; a
        // restored screen skips them, so a rotation is not logged as another view.
        if (savedInstanceState == null) {
            // screen is not restored
            if (postInfo == null)
                queueGroundy(GetPostByIdTask.create(postId));

            // postId may be null here when the fragment was built from postInfo alone, so in that
            // case the id is taken from postInfo.
            eventsHelper.logDetailPostViewEvent(postId == null ? postInfo.id : postId);
            sendPostIsViewed();
        }

        // Builds the list items even before views exist; with no postInfo yet, this leaves only
        // the progress row.
        initItems();

        timer = new Timer();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The counter is reset so comment reloads delivered after a restart are accepted again.
        expandedCommentsCount = 0;
        navigationHelper.setTitle(getString(R.string.ViralVet));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Forces the first comments result to apply. initLoader reuses an existing loader after a
        // configuration change and delivers its last result again.
        forceCommentReload = true;
        getLoaderManager().initLoader(LOADER_ID_LINKED_POSTS, null, linkedLoaderCallbacks);
        getLoaderManager().initLoader(LOADER_ID_COMMENTS, null, loadComments_loaderCallbacks);
    }

    @AfterViews
    void initViews() {
        initAddCommentViewFooter();

        // Example: on a 1080-px-wide screen mediaItemHeight becomes 1080, giving a square media
        // area; a value restored from instance state is kept as is.
        if (mediaItemHeight == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mediaItemHeight = size.x;
        }
        postViewAdapter.setPostMediaHeight(mediaItemHeight);

        postViewAdapter.setFragmentManager(getChildFragmentManager());

        swipyRefreshLayout.setDistanceToTriggerSync(100);
        swipyRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        swipyRefreshLayout.setOnRefreshListener(refreshListener);

        layoutManager = new LinearLayoutManager(getContext());
        // With no item animator, the frequent range notifications redraw rows in place instead of
        // running change animations.
        post_recyclerView.setItemAnimator(null);

        post_recyclerView.setLayoutManager(layoutManager);
        post_recyclerView.setAdapter(postViewAdapter);
        post_recyclerView.addOnScrollListener(scrollListener);

        userMentionsHelper.setMentionField(addComment_editText);
        mentions_recyclerView.setAdapter(userMentionsHelper.getMentionAdapter());
        mentions_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        refreshAddCommentState();

        // Restores the reply bar when the views are rebuilt while replyCommentId is still set on
        // this instance.
        if (replyCommentId != null)
            replyCommentModeOn(replyUserName);
        if (isAccountSuspended)
            alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
    }

    @FocusChange
    protected void addComment_editText_focusChange(View v, boolean isFocused) {
        // Losing focus hides the mention suggestions; they reappear only when typing finds a
        // mention again.
        if (!isFocused)
            mentions_recyclerView.setVisibility(View.GONE);
    }

    @Click(R.id.newPost_menuItem)
    void newPost_menuItem_click() {
        if (isAccountSuspended())
            alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
        else
            createNewPost(RequestCode_CreatePost);
    }

    /**
     * Success and failure both end in likePost_end; the failure path passes 0 as the count, which
     * likePost_end does not read.
     */
    @OnSuccess(LikePostTask.class)
    public void likeTaskCompleted(@Param("count") int count, @Param("state") boolean newState) {
        likePost_end(count, newState, null);
    }

    @OnFailure(LikePostTask.class)
    public void likeTaskFailed(@Param("failure_exception") Exception failureException, @Param("state") boolean newState) {
        likePost_end(0, newState, failureException);
    }

    @OnSuccess(AddPostCommentTask.class)
    @OnFailure(AddPostCommentTask.class)
    public void addPostCommentTask_end(@Param("Success_PostCommentInfo") PostCommentInfo postCommentInfo, @Param("failure_exception") Exception failureException) {
        // On success, the new-comment and points events are logged only when postInfo is loaded;
        // addComment_end runs either way.
        if (failureException != null) {
            addComment_end(null, failureException);
        } else {
            if (postInfo != null) {
                eventsHelper.logNewCommentEvent(postInfo.id, postInfo.species, postInfo.specialities);
                eventsHelper.logPointsEarnEvent(getString(R.string.Comment_on_a_Post), 3);
            }
            addComment_end(postCommentInfo, null);
        }
    }

    @OnSuccess(SetCommentReactionTask.class)
    @OnFailure(SetCommentReactionTask.class)
    public void setCommentReactionTask_end(@Param("failure_exception") Exception failureException, @Param("ARG_REACTION_ID") int reactionId) {
        // A failed reaction forces a comments reload, even with panels open, so the server's data
        // replaces the reaction set locally in commentReactionClick.
        if (failureException != null) {
            forceCommentReload = true;
            getLoaderManager().restartLoader(LOADER_ID_COMMENTS, null, loadComments_loaderCallbacks);
            handleUnknownException(failureException);
        } else if (postInfo != null) {
            eventsHelper.logCommentReactionEvent(postInfo.id, reactionId, getContext());
            eventsHelper.logPointsEarnEvent(getString(R.string.React_to_a_comment_on_one_of_your_posts), 1);
        }
    }

    @OnSuccess(LikeCommentTask.class)
    public void likeCommentTask_success(@Param("Success_CommentId") long commentId, @Param("Success_NewState") boolean newState, @Param("Success_LikesCount") int amount) {
        likePostComment_end(commentId, newState, amount, null);
    }

    @OnFailure(LikeCommentTask.class)
    public void likeCommentTask_failure(@Param("Success_CommentId") long commentId, @Param("failure_exception") Exception failureException) {
        // A failure carries no state or count, so false and -1 are passed for them.
        likePostComment_end(commentId, false, -1, failureException);
    }

    @OnFailure(DeleteCommentTask.class)
    @OnSuccess(DeleteCommentTask.class)
    public void deleteCommentTask_end(@Param("Success_CommentId") long commentId, @Param("failure_exception") Exception exception) {
        if (exception != null)
            deletePostComment_end(-1, exception);
        else
            deletePostComment_end(commentId, null);
    }

    @OnSuccess(MarkCommentAsSpamTask.class)
    public void markCommentAsSpamTask_success(@Param("Success_CommentId") long id, @Param("Success_NewState") boolean newState) {
        markPostCommentAsSpam_end(id, newState, null);
    }

    @OnFailure(MarkCommentAsSpamTask.class)
    public void markCommentAsSpamTask_failure(@Param("failure_exception") Exception failureException) {
        markPostCommentAsSpam_end(-1, false, failureException);
    }

    @OnSuccess(MarkPostAsSpamTask.class)
    public void markPostAsSpamTask_success(@Param("Param_State") boolean state) {
        markPostAsSpam_end(state, null);
    }

    @OnFailure(MarkPostAsSpamTask.class)
    public void markPostAsSpamTask_error(@Param("Param_State") boolean state, @Param("failure_exception") Exception e) {
        markPostAsSpam_end(state, e);
    }

    @OnSuccess(GetPostByIdTask.class)
    public void getPostByIdTask_success(@Param("Success_PostInfo") PostInfo postInfo) {
        getPostInfoTask_end(postInfo, null);
    }

    @OnFailure(GetPostByIdTask.class)
    public void getPostByIdTask_failure(@Param("failure_exception") Exception failureException) {
        getPostInfoTask_end(null, failureException);
    }

    @OnActivityResult(RequestCode_EditComment)
    protected void editComment_onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The edit dialog returns the comment item with the typed text in newText; blank or
            // whitespace-only text is rejected before any request.
            PostViewAdapter.PostCommentItem item = (PostViewAdapter.PostCommentItem) data.getSerializableExtra("EXTRA_POST_COMMENT_ITEM");
            final PostViewAdapter.PostCommentItem finalItem = item;
            String message = item.newText;
            if (StringHelpers.IsNullOrEmptySpace(message)) {
                alertDialogHelper.showMessage(R.string.OopsE, R.string.Comment_cannot_be_empty_or_contain_spaces_only);
                return;
            }

            keyboardHelper.hideKeyboard(getActivity());

            try {
                // Reuses isCommentAdding to show the progress dialog during the edit request.
                isCommentAdding = true;
                refreshAddCommentState();
                ApiFactory.create(getContext()).createApi().editComment(item.postCommentInfo.id, message, new Callback<PostCommentInfo>() {
                    @Override
                    public void success(PostCommentInfo comment, Response response) {
                        isCommentAdding = false;
                        refreshAddCommentState();
                        // The position is looked up again on return because the list may have been
                        // rebuilt while the request ran.
                        int commentPosition = postViewAdapter.findCommentPosition(finalItem.postCommentInfo.id);

                        // if comment position was not found -> comments list has been already changed,
                        // let's simply refresh the whole comments list
                        if (commentPosition == -1) {
                            postViewAdapter.notifyDataSetChanged();
                            return;
                        }

                        // The edited item is put back into both the adapter list and comments. The
                        // next refreshItems rebuild, which starts from comments, therefore still
                        // shows the new text.
                        finalItem.postCommentInfo.messageText = comment.messageText;
                        finalItem.newText = null;
                        postViewAdapter.items.set(commentPosition, finalItem);
                        for (int i = 0; i < comments.size(); i++) {
                            if (comments.get(i).id.equals(finalItem.postCommentInfo.id)) {
                                comments.set(i, finalItem.postCommentInfo);
                                break;
                            }
                        }

                        postViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request, like an ApiException while creating the call, clears
                        // the progress, reports the error and redraws the list.
                        isCommentAdding = false;
                        refreshAddCommentState();
                        handleUnknownException(error);
                        postViewAdapter.notifyDataSetChanged();
                    }
                });
            } catch (ApiException e) {
                isCommentAdding = false;
                refreshAddCommentState();
                handleUnknownException(e);
                postViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnActivityResult(RequestCode_EditPost)
    void editPost_onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Fields are copied into the existing postInfo so the items holding it see the change.
            // refreshMediaItem must run before refreshItems so the media item ends up first in the
            // list.
            final PostInfo updatedPostInfo = (PostInfo) data.getSerializableExtra("RESULT_POST_INFO");

            postInfo.description = updatedPostInfo.description;
            postInfo.tags = updatedPostInfo.tags;
            postInfo.specialities = updatedPostInfo.specialities;
            postInfo.species = updatedPostInfo.species;

            postInfo.mediaObjects = updatedPostInfo.mediaObjects;
            refreshMediaItem();

            refreshItems();
            getFragmentManager().popBackStack();
        } else if (resultCode == 666) {
            navigationHelper.goBack(this);
        }
    }

    @OnActivityResult(RequestCode_CreatePost)
    protected void createPost_editPost_onActivityResult(int resultCode) {
        // Runs for both new and edited posts: on OK the feed is shown and the activity offers its
        // post-creation popups.
        if (resultCode == Activity.RESULT_OK) {
            navigationHelper.switchFragment(FeedsFragment_.builder().build());
            ((BaseActivity) getActivity()).showPopupAfterPostCreation(authManager, popupManager, rateUsManager);
        }
    }

    @OnActivityResult(RequestCode_EditPost)
    protected void editPost_createPost_onActivityResult(int resultCode) {
        createPost_editPost_onActivityResult(resultCode);
    }

    @OnActivityResult(RequestCode_Share)
    protected void share_onActivityResult() {
        // The first return from sharing shows popup 2 and records that it was seen. Later returns
        // queue GetUserPointsTask, with canAwardPoints true only when getRateUsState() returns
        // 101.
        Integer userId = authManager.getGeneralUserInfo().id;
        if (!popupManager.getIsUserSawSharePopupDialog()) {
            popupManager.setIsUserSawSharePopupDialog(true);
            PopupDialogActivity.createAndShowPopup(this, 2, userId);
        } else {
            boolean canAwardPoints = rateUsManager.getRateUsState() == 101;
            Application app = getActivity().getApplication();
            GetUserPointsTask.create(userId, canAwardPoints).callback(app).queueUsing(app);
        }
    }

    @OnSuccess(SharePostTask.class)
    public void shareTaskSuccess(@Param("Result_PostId") long postId, @Param("Success_Count") int count, @Param("Arg_ShareMethod") String shareMethod) {
        sharePost_end(postId, count, shareMethod, null);
    }

    @OnFailure(SharePostTask.class)
    public void shareTaskFailure(@Param("failure_exception") Exception e) {
        sharePost_end(-1, -1, null, e);
    }

    /**
     * Fails fast when the fragment has neither argument, fills postId from postInfo, then wires
     * the adapter's callbacks to this fragment.
     */
    void initData() {
        if (postId == null && postInfo == null)
            throw new IllegalArgumentException("You must specify postId or postInfo argument");

        if (postId == null)
            postId = postInfo.id;

        postViewAdapter.setCallbacks(postViewAdapterCallbacks);
    }

    // Show PopupDialog about Comment
    private void showCommentPopup() {
        // Same flow as share_onActivityResult but with popup 1: the popup is shown once, and later
        // comments queue the points task.
        Integer userId = authManager.getGeneralUserInfo().id;
        if (!popupManager.getIsUserSawCommentPopupDialog()) {
            popupManager.setIsUserSawCommentPopupDialog(true);
            PopupDialogActivity.createAndShowPopup(this, 1, userId);
        } else {
            boolean canAwardPoints = rateUsManager.getRateUsState() == 101;
            Application app = getActivity().getApplication();
            GetUserPointsTask.create(userId, canAwardPoints).callback(app).queueUsing(app);
        }
    }

    private void initAddCommentViewFooter() {
        addComment_editText.setOnTouchListener(addComment_editText_touchListener);
        addComment_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        // Reapplies the remembered send-button state to the freshly bound button.
        if (isAddCommentButtonEnabled)
            addComment_button.setEnabled(true);
        else
            addComment_button.setEnabled(false);

        addComment_editText.setOnEditorActionListener(editorActionListener);
        addComment_editText.addTextChangedListener(commentTextWatcher);
    }

    private void sendPostIsViewed() {
        // The view report is sent without waiting: network success and failure are both ignored,
        // and only a failure to build the call is reported.
        IApi api = ApiFactory.create(getContext()).createApi();
        try {
            api.sendPostIsViewed(postId, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (ApiException e) {
            handleUnknownException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        postViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the child fragments on pause; the adapter is given the child fragment manager in
        // initViews.
        removeAllFragmentsFromChildFragmentManager();

        // hide keyboard when leaving this screen for any reason
        currentMediaPosition = postMediaItem.currentMediaPosition;
        keyboardHelper.hideKeyboard(getView());
    }

    private void removeAllFragmentsFromChildFragmentManager() {
        // Each entry is null-checked before removal, and a single transaction removes them all.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dialogs and both timers are shut down with the fragment so none of their callbacks runs
        // against a destroyed screen.
        progressDialogHelper.dismissDialog();
        alertDialogHelper.dismissDialog();

        if (countDownTimer != null)
            countDownTimer.cancel();

        timer.cancel();
        timer = null;
    }

    //region share
    private void exitReplyMode() {
        // Confirming the cancel clears the typed text and leaves reply mode; No keeps both.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Cancel_Reply)
                .setMessage(R.string.Are_you_sure_you_want_to_cancel_your_reply_Q)
                .setNegativeButton(R.string.No, null)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addComment_editText.setText("");
                        replyCommentModeOff();
                    }
                })
                .create();

        // The positive button is made bold in onShow because AlertDialog buttons exist only once
        // the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        });

        alertDialogHelper.showDialog(dialog);
    }

    /**
     * Shows the reply bar and scrolls to the end twice, once now and again after 100 ms, so the
     * scroll still reaches the end after the bar and keyboard change the layout. scrollToEnd posts
     * to the RecyclerView, so the call from the timer thread still scrolls on the main thread.
     */
    private void replyCommentModeOn(String userName) {
        replyToComment_view.setVisibility(View.VISIBLE);
        replyToComment_textView.setText(getString(R.string.Reply_to_s_s_comment, userName));
        exitReplyMode_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReplyMode();
            }
        });
        scrollToEnd();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scrollToEnd();
            }
        }, 100);
    }

    private void replyCommentModeOff() {
        replyToComment_view.setVisibility(View.GONE);
        replyCommentId = null;
    }

    private void showShareDialog(final Long postId) {
        // Item 0 launches email and any other index launches SMS. The share is counted only if the
        // launch did not throw, since sharePost_begin comes after it; a thrown exception shows a
        // toast instead.
        CharSequence[] items = new CharSequence[]{getString(R.string.Email), getString(R.string.Text_message)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Share_Post)
                .setNegativeButton(R.string.Cancel, null)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            try {
                                shareEmail();
                                sharePost_begin(postId, "Email");
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), getString(R.string.Share_ErrorD2_No_Email_Application_on_Phone), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                shareSms();
                                sharePost_begin(postId, "SMS");
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), getString(R.string.Share_ErrorD2_Text_Messaging_is_Not_Set_Up), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        builder.create().show();
    }

    private void shareSms() throws Exception {
        Context ctx = getContext();

        // The link is the API scheme and host, then the share path part, then the post id; the
        // sms: Uri opens a messaging app with the body prefilled.
        String post_url = Api.getSchemeHostUrl(ctx).concat(ctx.getString(R.string.go_share_post_link_part)).concat(postId.toString());
        String share_text = getString(R.string.I_found_a_really_interesting_case_on_ViralVet___check_it_out_at_1s, post_url);

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", share_text);
        startActivityForResult(smsIntent, RequestCode_Share);
    }

    private void shareEmail() throws Exception {
        Context ctx = getContext();
        String post_url = Api.getSchemeHostUrl(ctx).concat(ctx.getString(R.string.go_share_post_link_part)).concat(postId.toString());
        String share_text = getString(R.string.I_found_a_really_interesting_case_on_ViralVet___check_it_out_at_1s, post_url);

        // ACTION_SENDTO with a mailto Uri narrows the targets to email apps; subject and body are
        // prefilled, and the return is handled under RequestCode_Share.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        smsIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Check_out_this_post_on_ViralVet));
        smsIntent.putExtra(Intent.EXTRA_TEXT, share_text);
        startActivityForResult(smsIntent, RequestCode_Share);
    }

    /**
     * Optimistic: shareCount rises by one at once, and sharePost_end later overwrites it with the
     * server's count. Example: a post with 4 shares shows 5 right away, then whatever
     * SharePostTask returns.
     */
    private void sharePost_begin(long postId, String method) {
        // Task will call a web service
        queueGroundy(SharePostTask.create(postId, method));

        // And update UI
        if (postInfo != null) {
            PostDetailedInfo postDetailedInfo = postInfo.detailedInfo;

            postDetailedInfo.shareCount += 1;

            notifyDataSetChangedExceptMediaItem();
        }
    }

    /**
     * newState carries the share count returned by SharePostTask, not a flag.
     */
    private void sharePost_end(long postId, int newState, String loggedShareMethod, Exception ex) {
        if (ex != null) {
            handleUnknownException(ex);
        } else {
            eventsHelper.logPostShareEvent(postId, loggedShareMethod);
            eventsHelper.logPointsEarnEvent(getString(R.string.Share_a_post), 3);

            if (postInfo != null) {
                PostDetailedInfo postDetailedInfo = postInfo.detailedInfo;
                postDetailedInfo.shareCount = newState;
                notifyDataSetChangedExceptMediaItem();
            }
        }
    }
    //endregion

    private void initItems() {
        // Items are created empty; refreshMediaItem and refreshItems attach postInfo when it
        // exists.
        postMediaItem = new PostViewAdapter.PostMediaItem();
        postInfoItem = new PostViewAdapter.PostInfoItem();
        linkItem = new PostViewAdapter.LinkItem(null);
        buttonsItem = new PostViewAdapter.ButtonsItem();

        refreshMediaItem();
        refreshItems();

        // Puts the saved media index into the fresh media item.
        postMediaItem.currentMediaPosition = currentMediaPosition;
    }

    //region ListAdapter.Metadata
    private boolean isMyPost() {
        // Without the signed-in user's info, the error is recorded and the user signed out. A post
        // with no owner id is recorded and the screen closed. Both cases return false.
        GeneralUserInfo me = authManager.getGeneralUserInfo();

        if (me == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("generalUserInfo is null"));
            authManager.signOut();
            return false;
        }

        if (postInfo == null || postInfo.userInfo == null || postInfo.userInfo.id == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("postInfo == null || postInfo.userInfo == null || postInfo.userInfo.id == null"));
            navigationHelper.goBack(this);
            return false;
        }

        return me.id.equals(postInfo.userInfo.id);
    }
    //endregion

    //region linked post
    private void setLinkedPosts(List<PostInfo> linkedPosts) {
        // New linked posts rebuild every item except the media item.
        this.linkedPosts = linkedPosts;

        refreshItems();
    }
    //endregion

    //region comments
    private void setComments(List<PostCommentInfo> comments) {
        // Each new comments list updates the message count and then rebuilds the list.
        this.comments = comments;

        refreshCommentsCount();
        refreshItems();
    }

    private void refreshCommentsCount() {
        // Needs both comments and postInfo; until both have arrived the count is left alone.
        if (comments == null || postInfo == null)
            return;

        // messageCount becomes the size of comments, which includes entries with deletedBy set
        // that are shown as removed items.
        PostDetailedInfo postDetailedInfo = postInfo.detailedInfo;
        postDetailedInfo.messageCount = comments.size();

        notifyDataSetChangedExceptMediaItem();
    }

    private void addComment() {
        // Order matters: suspension first, then email confirmation. If confirmation is pending,
        // posting resumes later through presenterView.emailConfirmed, which calls
        // addComment_begin.
        if (isAccountSuspended()) {
            alertDialogHelper.showDialog(createSuspendedDialog(authManager.getGeneralUserInfo().endOfSuspension));
            return;
        }

        if (!confirmEmailPresenter.verifyEmail(ConfirmEmail_RequestCode_AddMessage))
            return;

        keyboardHelper.hideKeyboard(getActivity());
        addComment_editText.clearFocus();

        addComment_begin();
    }

    private void addComment_begin() {
        // Example: "  hi " is sent as "hi", while a message of only spaces trims to empty, so the
        // field is cleared and an error is shown.
        String message = addComment_editText.getText().toString().trim();
        if (StringHelpers.IsNullOrEmpty(message)) {
            addComment_editText.getText().clear();
            alertDialogHelper.showMessage(R.string.OopsE, R.string.Comment_cannot_be_empty_or_contain_spaces_only);
            return;
        }

        // Dropping repeat taps while a request runs keeps one comment from being posted twice.
        if (isCommentAdding)
            return;

        isCommentAdding = true;
        refreshAddCommentState();

        // replyCommentId is null for a top-level comment; the result arrives in
        // addPostCommentTask_end.
        queueGroundy(AddPostCommentTask.create(postId, message, replyCommentId));
    }

    private void addComment_end(PostCommentInfo comment, Exception e) {
        isCommentAdding = false;
        refreshAddCommentState();

        // On failure the method returns before the composer is reset, so the typed text and reply
        // mode stay for a retry.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
            handleUnknownException(e);
            return;
        }

        // A top-level comment is appended locally and the list scrolled to it after layout. A
        // reply belongs under its parent, so the whole list is reloaded and forced through.
        if (replyCommentId == null) {
            comments.add(comment);

            PostViewAdapter.PostCommentItem commentItem = new PostViewAdapter.PostCommentItem(postInfo, comment);
            postViewAdapter.items.add(commentItem);

            notifyDataSetChangedExceptMediaItem();

            post_recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    post_recyclerView.scrollToPosition(postViewAdapter.items.size() - 1);
                }
            });
        } else {
            forceCommentReload = true;
            getLoaderManager().restartLoader(LOADER_ID_COMMENTS, null, loadComments_loaderCallbacks);
        }

        // Resets the composer (text, button and reply mode), updates the count and shows the
        // comment popup.
        addComment_editText.setText(null);
        addComment_button.setEnabled(false);
        isAddCommentButtonEnabled = false;

        refreshCommentsCount();
        replyCommentModeOff();
        showCommentPopup();
    }

    /**
     * Optimistic toggle. Example: a comment with 7 likes, not liked, shows 8 and liked, and
     * LikeCommentTask is sent true. isLikeButtonBusy blocks a second tap until the result arrives.
     */
    private void likePostComment_begin(final PostViewAdapter.PostCommentItem item) {
        final PostCommentInfo commentInfo = item.postCommentInfo;

        if (item.isLikeButtonBusy)
            return;

        item.isLikeButtonBusy = true;

        if (commentInfo.isLiked) {
            commentInfo.likesCount--;
        } else {
            commentInfo.likesCount++;
        }

        boolean newState = !commentInfo.isLiked;
        commentInfo.isLiked = newState;

        queueGroundy(LikeCommentTask.create(commentInfo.id, newState));
        notifyDataSetChangedExceptMediaItem();
    }

    /**
     * Success overwrites the local guess with the server's state and count; failure takes the
     * guess back.
     */
    private void likePostComment_end(long commentId, boolean newState, int amount, Exception exception) {
        PostViewAdapter.PostCommentItem item = postViewAdapter.findCommentItemById(commentId);
        if (item != null)
            item.isLikeButtonBusy = false;

        if (exception != null) {
            if (item != null) {
                PostCommentInfo comment = item.postCommentInfo;
                comment.likesCount += comment.isLiked ? -1 : 1;
                comment.isLiked = !comment.isLiked;
                notifyDataSetChangedExceptMediaItem();
            }
            handleUnknownException(exception);
        } else {
            if(item == null)
                return;
            PostCommentInfo comment = item.postCommentInfo;
            comment.isLiked = newState;
            comment.likesCount = amount;
            notifyDataSetChangedExceptMediaItem();
        }
    }

    private void deletePostComment(final PostViewAdapter.PostCommentItem postCommentItem) {
        // Deletion needs confirmation; only the Delete button starts the request.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Are_you_sure_you_want_to_delete_this_comment_Q)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletePostComment_begin(postCommentItem);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();

        alertDialogHelper.showDialog(dialog);
    }

    private void deletePostComment_begin(PostViewAdapter.PostCommentItem item) {
        // isDeleteButtonBusy blocks repeat deletes of the same comment and is drawn at once.
        if (item.isDeleteButtonBusy)
            return;

        item.isDeleteButtonBusy = true;
        queueGroundy(DeleteCommentTask.create(item.postCommentInfo.id));
        notifyDataSetChangedExceptMediaItem();
    }

    private void deletePostComment_end(long commentId, Exception exception) {
        PostViewAdapter.PostCommentItem item = postViewAdapter.findCommentItemById(commentId);

        if (item != null)
            item.isDeleteButtonBusy = false;

        if (exception != null) {
            handleUnknownException(exception);
        } else {
            if(item == null)
                return;
            PostCommentInfo comment = item.postCommentInfo;
            // A comment without replies is dropped locally. One with replies is refetched with the
            // reload forced past open panels, so the server decides how the thread is shown.
            if (!postViewAdapter.isCommentHasChildren(commentId)) {
                comments.remove(comment);
            } else {
                forceCommentReload = true;
                getLoaderManager().restartLoader(LOADER_ID_COMMENTS, null, loadComments_loaderCallbacks);
            }
            refreshCommentsCount();
            refreshItems();
        }
    }
    //endregion

    //region spam
    private void markPostAsSpam() {
        // Flagging asks for confirmation; unflagging an already flagged post goes ahead at once.
        if (buttonsItem.isFlagButtonBusy)
            return;

        if (!postInfo.detailedInfo.isSpam)
            markPostAsSpam_showDialog();
        else
            markPostAsSpam_begin(false);
    }

    private void markPostAsSpam_showDialog() {
        Spanned title = Html.fromHtml("<b>" + getString(R.string.Are_you_sure_want_to_flag_this_post_as_inappropriate_Q) + "</b>");
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(title)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markPostAsSpam_begin(true);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();

        alertDialogHelper.showDialog(dialog);
    }

    /**
     * Shows the new flag state before the server answers; isFlagButtonBusy blocks further taps
     * until markPostAsSpam_end.
     */
    private void markPostAsSpam_begin(final boolean newState) {
        PostDetailedInfo detailedInfo = postInfo.detailedInfo;

        if (buttonsItem.isFlagButtonBusy)
            return;

        queueGroundy(MarkPostAsSpamTask.create(postId, newState));

        buttonsItem.isFlagButtonBusy = true;
        detailedInfo.isSpam = newState;

        notifyDataSetChangedExceptMediaItem();
    }

    /**
     * On failure the flag is set to the opposite of the requested state. Example: requesting true
     * and failing sets isSpam back to false.
     */
    private void markPostAsSpam_end(boolean state, Exception ex) {
        buttonsItem.isFlagButtonBusy = false;
        if (ex != null) {
            handleUnknownException(ex);
            postInfo.detailedInfo.isSpam = !state;
            notifyDataSetChangedExceptMediaItem();
        } else {
            postInfo.detailedInfo.isSpam = state;
            notifyDataSetChangedExceptMediaItem();
        }
    }

    /**
     * Missing or busy items are ignored; flagging a comment asks first, while unflagging goes
     * ahead directly.
     */
    private void markPostCommentAsSpam(long id) {
        final PostViewAdapter.PostCommentItem item = postViewAdapter.findCommentItemById(id);
        if (item == null || item.isSpamButtonBusy || item.postCommentInfo == null)
            return;

        if (!item.postCommentInfo.isMarkedAsSpam)
            markPostCommentAsSpam_showDialog(item);
        else
            markPostCommentAsSpam_begin(item);
    }

    private void markPostCommentAsSpam_showDialog(final PostViewAdapter.PostCommentItem postCommentItem) {
        Spanned title = Html.fromHtml("<b>" + getString(R.string.Are_you_sure_you_want_to_flag_this_comment_as_inappropriate_Q) + "</b>");
        new AlertDialog.Builder(getActivity())
                .setMessage(title)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markPostCommentAsSpam_begin(postCommentItem);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Flips isMarkedAsSpam locally and sends the flipped value to the server.
     */
    private void markPostCommentAsSpam_begin(PostViewAdapter.PostCommentItem postCommentItem) {
        postCommentItem.isSpamButtonBusy = true;

        final PostCommentInfo comment = postCommentItem.postCommentInfo;
        final boolean newState = !comment.isMarkedAsSpam;

        comment.isMarkedAsSpam = newState;
        queueGroundy(MarkCommentAsSpamTask.create(comment.id, newState));

        notifyDataSetChangedExceptMediaItem();
    }

    private void markPostCommentAsSpam_end(long commentId, boolean newState, Exception ex) {
        PostViewAdapter.PostCommentItem item = postViewAdapter.findCommentItemById(commentId);

        if (ex != null) {
            handleUnknownException(ex);
            return;
        }

        // Success writes the server's state and clears the busy flag.
        if (item != null) {
            item.postCommentInfo.isMarkedAsSpam = newState;
            item.isSpamButtonBusy = false;
            notifyDataSetChangedExceptMediaItem();
        }
    }
    //endregion

    //region like post
    private void likePost_begin() {

        // Example: 4 stars, not starred, gives newLikeState true and newCount 5; unstarring at 5
        // gives 4. Starring also shows the rate-us dialog when the rate-us state is 101.
        boolean newLikeState = !postInfo.detailedInfo.isLikedByMe;
        int newCount = postInfo.detailedInfo.likesCount;
        if (newLikeState) {
            if (rateUsManager.getRateUsState() == 101)
                RateUsActivity.showRateUsDialog(getContext());

            newCount++;
        } else {
            newCount--;
        }

        setLikeState(newLikeState, newCount);

        queueGroundy(LikePostTask.create(postId, newLikeState));
    }

    private void likePost_end(int count, boolean state, Exception ex) {
        if (ex != null) {
            handleUnknownException(ex);
        } else {
            // Only a successful star, not an unstar, is logged, and only when postInfo is loaded.
            if (state && postInfo != null)
                eventsHelper.logStarPostEvent(postInfo.id, postInfo.species, postInfo.specialities);
            // Не award points для stars
        }
    }

    private void setLikeState(boolean newLikeState, int newCount) {
        postInfo.detailedInfo.isLikedByMe = newLikeState;
        postInfo.detailedInfo.likesCount = newCount;

        notifyDataSetChangedExceptMediaItem();
    }
    //endregion

    //region refreshView
    private void refreshAddCommentState() {
        // The same progress dialog covers both adding and editing a comment.
        if (isCommentAdding)
            progressDialogHelper.showProgressDialog();
        else
            progressDialogHelper.dismissDialog();
    }

    /**
     * Refresh all view items except PostMediaItem.
     */
    private void notifyDataSetChangedExceptMediaItem() {
        // Example: items [media, info, buttons, comment, comment] put the media item at 0, so
        // positions 1 to 4 (count 4) are rebound and the media item's views are left as they are.
        int startFrom = -1;
        List<Object> items = postViewAdapter.items;

        if (items.isEmpty())
            return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof PostViewAdapter.PostMediaItem) {
                startFrom = i;
                break;
            }
        }

        postViewAdapter.notifyItemRangeChanged(startFrom + 1, items.size() - 1);
    }

    private void refreshMediaItem() {
        // Does nothing before postInfo is known. The media item is removed and appended, which
        // puts it last for the moment. Callers then run refreshItems, which rebuilds every other
        // item after it, so it ends up first. Each call also restarts the slow-video timeout.
        ViewState vs = new ViewState();
        if (!vs.isPostInfoReady)
            return;

        // remove from adapter
        for (int i = 0; i < postViewAdapter.items.size(); i++) {
            if (postViewAdapter.items.get(i) instanceof PostViewAdapter.PostMediaItem) {
                postViewAdapter.items.remove(i);
                break;
            }
        }

        // add to adapter
        postMediaItem.postInfo = postInfo;
        postViewAdapter.items.add(postMediaItem);

        startSlowVideoLoadingTimer();

        postViewAdapter.notifyDataSetChanged();
    }

    private void refreshItems() {
        // Removes everything except the media item, walking backwards so removals do not shift
        // indices not yet visited.
        for (int i = postViewAdapter.items.size() - 1; i >= 0; i--) {
            if (!(postViewAdapter.items.get(i) instanceof PostViewAdapter.PostMediaItem))
                postViewAdapter.items.remove(i);
        }

        // Rebuild order: post info, linked posts (only when non-empty), buttons, comments, then
        // the progress row while anything is still loading.
        ViewState vs = new ViewState();
        if (vs.isPostInfoReady) {
            this.postInfoItem.postInfo = this.postInfo;
            postViewAdapter.items.add(this.postInfoItem);
        }

        if (vs.isLinkedPostsReady) {
            // The item gets a fresh copy of linkedPosts. Buttons appear only once linked posts are
            // ready, because ViewState chains readiness.
            this.linkItem.postInfos = new ArrayList<>(this.linkedPosts);
            if (!linkItem.postInfos.isEmpty())
                postViewAdapter.items.add(this.linkItem);

            this.buttonsItem.postInfo = this.postInfo;
            this.buttonsItem.isMyPost = isMyPost();
            postViewAdapter.items.add(this.buttonsItem);
        }

        if (vs.isCommentsReady) {
            for (int i = 0; i < comments.size(); i++) {
                PostCommentInfo comment = comments.get(i);

                PostViewAdapter.PostCommentItemBase commentItem;

                // Comments with deletedBy set become RemovedPostCommentItem placeholders instead
                // of normal comment items.
                if(comment.deletedBy == null)
                    commentItem = new PostViewAdapter.PostCommentItem(this.postInfo, comment);
                else
                    commentItem = new PostViewAdapter.RemovedPostCommentItem(this.postInfo, comment);
                postViewAdapter.items.add(commentItem);
            }
        }

        if (vs.isLoading)
            postViewAdapter.items.add(progressItem);

        notifyDataSetChangedExceptMediaItem();
    }

    private void startSlowVideoLoadingTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Any media whose mediaType is 1 sets hasVideo; the warning logic runs only while
        // isUserSawVideoViewDialog is false.
        boolean hasVideo = false;
        for (Media media : postInfo.mediaObjects) {
            if (media.mediaType == 1) {
                hasVideo = true;
                break;
            }
        }

        if (hasVideo && !preferences.isUserSawVideoViewDialog().get()) {

            // On a slow connection the warning is shown at once, and the timeout is still started.
            if (!Connectivity.isConnectedFast(getContext())) {
                VideoDialogsHelper.showVideoWarningDialog(0, preferences, alertDialogHelper);
            }

            // Show the video warning if the video has not loaded within the timeout
            countDownTimer = new CountDownTimer(VIDEO_LOADING_DIALOG_TIMEOUT, VIDEO_LOADING_DIALOG_TIMEOUT) {
                public void onTick(long millisUntilFinished) {
                }

                // Checks the preference and the activity again because 5 s pass after scheduling:
                // the dialog may have been seen meanwhile, or the screen closed.
                public void onFinish() {
                    FragmentActivity activity = getActivity();
                    if (!preferences.isUserSawVideoViewDialog().get() && activity != null && !activity.isFinishing())
                        VideoDialogsHelper.showVideoWarningDialog(0, preferences, alertDialogHelper);
                }
            }.start();
        }
    }

    private void redirectToFirstCommentIfExists() {
        // Starts at 0, so with no comments the list scrolls to the top.
        int commentPosition = 0;
        for (int i = 0; i < postViewAdapter.items.size(); i++) {
            if (postViewAdapter.items.get(i) instanceof PostViewAdapter.PostCommentItemBase) {
                commentPosition = i;
                break;
            }
        }

        smoothScrollToPositionFromTop(post_recyclerView, commentPosition);
        // Clearing redirectToCommentId makes the redirect happen once.
        redirectToCommentId = null;
    }

    private void editMessageText(boolean showKeyboard) {
        // Enables sending and focuses the field, scrolling to the end only when nothing has been
        // typed yet, and clears redirectToCommentId.
        addComment_editText.setCursorVisible(true);
        addComment_editText.requestFocus();
        addComment_button.setEnabled(true);
        isAddCommentButtonEnabled = true;

        if (showKeyboard)
            keyboardHelper.showKeyboard(addComment_editText);

        // Scroll to the end only when no comment text has been typed yet
        if (addComment_editText.getText().toString().isEmpty()) {
            scrollToEnd();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scrollToEnd();
                }
            }, 100);
        }
        redirectToCommentId = null;
    }

    private void redirectToCommentId(Long commentId) {
        // The scroll is skipped when the comment is not in the list or the user has started
        // typing.
        int commentPosition = -1;
        for (int i = 0; i < postViewAdapter.items.size(); i++)
            if (postViewAdapter.items.get(i) instanceof PostViewAdapter.PostCommentItemBase &&
                    ((PostViewAdapter.PostCommentItemBase) postViewAdapter.items.get(i)).postCommentInfo.id.equals(commentId)) {
                commentPosition = i;
                break;
            }

        if (addComment_editText.getText().toString().isEmpty() && commentPosition != -1)
            smoothScrollToPositionFromTop(post_recyclerView, commentPosition);
        redirectToCommentId = null;
    }

    private void smoothScrollToPositionFromTop(final RecyclerView view, final int position) {
        // Example: a target child at top 300 px with no more room to scroll down stays put. A
        // child that is off screen (null), or one the list can still bring higher, gets a posted
        // smooth scroll.
        final View child = getChildAtPosition(view, position);

        // Если есть элемент И( Он расположен вверху по оси Y ИЛИ <расположен ниже начала экрана> И <Скрол вниз больше невозможен> )
        if (child != null && (child.getTop() == 0 || child.getTop() > 0 && !view.canScrollVertically(1)))
            return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPosition(position);
            }
        });
    }

    private View getChildAtPosition(final RecyclerView view, final int position) {
        // Example: with first visible position 3 and target 5, the child index is 2. With only 2
        // children attached that index is out of range, so null is returned and the target counts
        // as off screen.
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        final int childPosition = position - firstPosition;
        if (childPosition < 0 || childPosition >= view.getChildCount())
            return null;
        return view.getChildAt(childPosition);
    }

    private void scrollToEnd() {
        // Scrolls to the last item after pending layout, since the call is posted to the view.
        post_recyclerView.post(new Runnable() {
            @Override
            public void run() {
                post_recyclerView.smoothScrollToPosition(postViewAdapter.items.size() - 1);
            }
        });
    }

    private void getPostInfoTask_end(PostInfo postInfo, Exception exc) {
        // An ApiException leads to the not-found dialog only when its message is exactly "Post not
        // found"; any other exception goes to handleUnknownException. On success the media item is
        // set first, then the count and the other items.
        if (exc != null) {
            if (exc instanceof ApiException && "Post not found".equals(exc.getMessage())) {
                handlePostNotFoundException();
            } else {
                handleUnknownException(exc);
            }
        } else {
            this.postInfo = postInfo;

            refreshMediaItem(); // set PostInfo
            refreshCommentsCount();
            refreshItems();
        }
    }

    private void handlePostNotFoundException() {
        // Hides the list and shows a non-cancelable dialog whose button returns to the previous
        // screen.
        post_recyclerView.setVisibility(View.GONE);
        alertDialogHelper.showMessageNotCancelable(R.string.OopsE, R.string.This_post_could_not_be_opened, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigationHelper.goBack(PostViewFragment.this);
            }
        });
    }
    //endregion

    private class ViewState {
        /**
         * Records which data had arrived when the object was built, and each stage requires the
         * previous one. Example: postInfo and comments loaded but linked posts still null makes
         * isLinkedPostsReady and isCommentsReady false and isLoading true. The comments then stay
         * hidden behind the progress row.
         */
        public final boolean isPostInfoReady;
        public final boolean isLinkedPostsReady;
        public final boolean isCommentsReady;
        public final boolean isLoading;

        public ViewState() {
            isPostInfoReady = PostViewFragment.this.postInfo != null;
            isLinkedPostsReady = this.isPostInfoReady && PostViewFragment.this.linkedPosts != null;
            isCommentsReady = this.isLinkedPostsReady && PostViewFragment.this.comments != null;

            isLoading = !isCommentsReady;
        }
    }
}
