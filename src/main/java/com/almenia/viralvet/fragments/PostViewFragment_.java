/*
 * Wires the post view fragment to its arguments, saved state, helper objects, layout views,
 * options menu and activity results on top of PostViewFragment, using the AndroidAnnotations
 * runtime. builder() stores the post id or PostInfo, the comment to jump to, the media height and
 * position, and the suspended flag in the argument Bundle. onCreate injects the arguments, fetches
 * the helpers, restores saved comment and reply state and calls initData, all before the
 * superclass onCreate. onViewCreated binds the views and the comment field's focus listener before
 * initViews. onActivityResult routes each result by request code to its handler.
 */
package com.almenia.viralvet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter_;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.popup.PopupManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;
import com.almenia.viralvet.utils.UserMentionsHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostViewFragment_
        extends PostViewFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_. Several use the same
     * string as a saved-state key, which does not clash because arguments and saved state live in
     * separate Bundles.
     */
    public static final String REDIRECT_TO_COMMENT_ID_ARG = "redirectToCommentId";
    public static final String MEDIA_ITEM_HEIGHT_ARG = "mediaItemHeight";
    public static final String IS_ACCOUNT_SUSPENDED_ARG = "isAccountSuspended";
    public static final String POST_ID_ARG = "postId";
    public static final String POST_INFO_ARG = "postInfo";
    public static final String CURRENT_MEDIA_POSITION_ARG = "currentMediaPosition";
    /**
     * Notifier owned by this instance; init_ registers this fragment on it, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one so that registration inside init_
        // attaches to it, then restores the previous notifier after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments, helpers, restored state and whatever
        // initData sets up are in place when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, which makes every lookup in
        // onViewChanged yield null at those times.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_post_view only when the superclass returns no view;
        // attachToRoot is false because the fragment manager attaches the result.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_post_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and all bound views releases the old hierarchy while the fragment
        // instance survives; onViewChanged rebinds them for the next view.
        contentView_ = null;
        swipyRefreshLayout = null;
        post_recyclerView = null;
        mentions_recyclerView = null;
        replyToComment_textView = null;
        exitReplyMode_imageButton = null;
        replyToComment_view = null;
        addComment_editText = null;
        addComment_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Every dependency is built from getActivity(), which is attached during onCreate.
        // preferences is set before the arguments are read.
        this.preferences = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each getInstance_ call receives the activity as its context; whether it returns a shared
        // or a new object is decided inside that class.
        this.popupManager = PopupManager_.getInstance_(getActivity());
        this.rateUsManager = RateUsManager_.getInstance_(getActivity());
        this.keyboardHelper = KeyboardHelper_.getInstance_(getActivity());
        this.progressDialogHelper = ProgressDialogHelper_.getInstance_(getActivity());
        this.alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        this.authManager = AuthManager_.getInstance_(getActivity());
        this.eventsHelper = EventsHelper_.getInstance_(getActivity());
        this.postViewAdapter = PostViewAdapter_.getInstance_(getActivity());
        this.progressItem = ProgressItem_.getInstance_(getActivity());
        this.userMentionsHelper = UserMentionsHelper_.getInstance_(getActivity());
        // Saved state is restored after the arguments. On recreation, the saved
        // redirectToCommentId, mediaItemHeight, postId, postInfo and currentMediaPosition
        // therefore replace the argument values; for example, an argument position of 0 becomes 2
        // if 2 was saved.
        restoreSavedInstanceState_(savedInstanceState);
        // initData runs with arguments, helpers and restored state all set, but before
        // onCreateView, so no view field is bound yet.
        initData();
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would never
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views and runs initViews for every newly created view, after the superclass
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Explicit casts: if the layout puts a different view class under one of these ids,
        // binding fails with ClassCastException, while a missing id just gives null.
        swipyRefreshLayout = (SwipyRefreshLayout) hasViews.internalFindViewById(R.id.swipyRefreshlayout);
        post_recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.post_recyclerView);
        mentions_recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.mentions_recyclerView);
        replyToComment_textView = (TextView) hasViews.internalFindViewById(R.id.replyToComment_textView);
        exitReplyMode_imageButton = (ImageButton) hasViews.internalFindViewById(R.id.exitReplyMode_imageButton);
        replyToComment_view = hasViews.internalFindViewById(R.id.replyToComment_view);
        addComment_editText = (EditText) hasViews.internalFindViewById(R.id.addComment_editText);
        addComment_button = (Button) hasViews.internalFindViewById(R.id.addComment_button);

        // Only the comment field gets a listener here; both focus gains and focus losses reach
        // addComment_editText_focusChange with the new focus flag.
        if (addComment_editText != null) {
            addComment_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    PostViewFragment_.this.addComment_editText_focusChange(view, isFocused);
                }
            });
        }
        // initViews runs after every view field is bound and the focus listener attached.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Only keys present in the Bundle overwrite fields. The Long values are boxed, so
            // postId or redirectToCommentId becomes null when the builder was given null.
            if (args.containsKey(REDIRECT_TO_COMMENT_ID_ARG)) {
                redirectToCommentId = (java.lang.Long) args.getSerializable(REDIRECT_TO_COMMENT_ID_ARG);
            }
            if (args.containsKey(MEDIA_ITEM_HEIGHT_ARG)) {
                mediaItemHeight = args.getInt(MEDIA_ITEM_HEIGHT_ARG);
            }
            if (args.containsKey(POST_ID_ARG)) {
                postId = (java.lang.Long) args.getSerializable(POST_ID_ARG);
            }
            if (args.containsKey(POST_INFO_ARG)) {
                postInfo = (PostInfo) args.getSerializable(POST_INFO_ARG);
            }
            if (args.containsKey(CURRENT_MEDIA_POSITION_ARG)) {
                currentMediaPosition = args.getInt(CURRENT_MEDIA_POSITION_ARG);
            }
            if (args.containsKey(IS_ACCOUNT_SUSPENDED_ARG)) {
                isAccountSuspended = args.getBoolean(IS_ACCOUNT_SUSPENDED_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the post_view_menu items before handing the menu on to the superclass.
        menuInflater.inflate(R.menu.post_view_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true marks the new-post item as handled. Every other item falls through to
        // super, which reports it unhandled unless a superclass overrides that.
        if (menuItem.getItemId() == R.id.newPost_menuItem) {
            PostViewFragment_.this.newPost_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves comment-adding, reply and expansion state alongside the navigation fields; each
        // key must match the one read in restoreSavedInstanceState_.
        outState.putSerializable("redirectToCommentId", redirectToCommentId);
        outState.putInt("mediaItemHeight", mediaItemHeight);
        outState.putSerializable("postId", postId);
        outState.putSerializable("postInfo", postInfo);
        outState.putInt("currentMediaPosition", currentMediaPosition);
        outState.putBoolean("isCommentAdding", isCommentAdding);
        outState.putBoolean("isAddCommentButtonEnabled", isAddCommentButtonEnabled);
        outState.putSerializable("replyCommentId", replyCommentId);
        outState.putString("replyUserName", replyUserName);
        outState.putInt("expandedCommentsCount", expandedCommentsCount);
        outState.putBoolean("forceCommentReload", forceCommentReload);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Absent keys give null for the Long, PostInfo and String fields, 0 for the ints and false
        // for the booleans.
        redirectToCommentId = (java.lang.Long) savedInstanceState.getSerializable("redirectToCommentId");
        mediaItemHeight = savedInstanceState.getInt("mediaItemHeight");
        postId = (java.lang.Long) savedInstanceState.getSerializable("postId");
        postInfo = (PostInfo) savedInstanceState.getSerializable("postInfo");
        currentMediaPosition = savedInstanceState.getInt("currentMediaPosition");
        isCommentAdding = savedInstanceState.getBoolean("isCommentAdding");
        isAddCommentButtonEnabled = savedInstanceState.getBoolean("isAddCommentButtonEnabled");
        replyCommentId = (java.lang.Long) savedInstanceState.getSerializable("replyCommentId");
        replyUserName = savedInstanceState.getString("replyUserName");
        expandedCommentsCount = savedInstanceState.getInt("expandedCommentsCount");
        forceCommentReload = savedInstanceState.getBoolean("forceCommentReload");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the request code picks one handler. For example, code 3 passes
        // resultCode and data to editComment_onActivityResult, code 2 calls share_onActivityResult
        // with neither, and an unlisted code such as 4 is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                this.editPost_onActivityResult(resultCode, data);
                this.editPost_createPost_onActivityResult(resultCode);
                break;
            case 2:
                this.share_onActivityResult();
                break;
            case 3:
                editComment_onActivityResult(resultCode, data);
                break;
            case 5:
                this.createPost_editPost_onActivityResult(resultCode);
                break;
        }
    }

    /**
     * Builds a PostViewFragment_ so the argument injection and view binding above take effect;
     * setters chain and fill the shared args Bundle.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PostViewFragment> {
        @Override
        public PostViewFragment build() {
            PostViewFragment_ fragment_ = new PostViewFragment_();
            // Arguments must be attached before the fragment is added, because onCreate reads them
            // through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Passing null stores a null entry; the key is then present, so injectFragmentArguments_
         * assigns null to the field rather than leaving it untouched.
         */
        public FragmentBuilder_ redirectToCommentId(java.lang.Long redirectToCommentId) {
            args.putSerializable(REDIRECT_TO_COMMENT_ID_ARG, redirectToCommentId);
            return this;
        }

        public FragmentBuilder_ mediaItemHeight(int mediaItemHeight) {
            args.putInt(MEDIA_ITEM_HEIGHT_ARG, mediaItemHeight);
            return this;
        }

        public FragmentBuilder_ postId(java.lang.Long postId) {
            args.putSerializable(POST_ID_ARG, postId);
            return this;
        }

        public FragmentBuilder_ postInfo(PostInfo postInfo) {
            args.putSerializable(POST_INFO_ARG, postInfo);
            return this;
        }

        public FragmentBuilder_ currentMediaPosition(int currentMediaPosition) {
            args.putInt(CURRENT_MEDIA_POSITION_ARG, currentMediaPosition);
            return this;
        }

        public FragmentBuilder_ isAccountSuspended(boolean isAccountSuspended) {
            args.putBoolean(IS_ACCOUNT_SUSPENDED_ARG, isAccountSuspended);
            return this;
        }
    }
}
