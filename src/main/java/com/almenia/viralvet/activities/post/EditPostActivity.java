/*
 * Creates a new post or edits an existing one. The user gathers media, writes a description with
 * user mentions, picks a species and specialities, and can add tags and linked posts; the result
 * is sent to the server through background Groundy tasks. onCreate starts a loader for the species
 * and speciality lists and, when postId is set, a task that loads the post; whichever of the two
 * arrives second still gets its selections restored. Media from the camera, library or video
 * screens goes into baseMediaItemsList, and an UploadMediaTask starts at once. Submitting
 * validates the form, asks for a privacy confirmation and then starts EditPostTask, either
 * directly or from the upload's success callback. currentTaskHandler marks the single task whose
 * callbacks are acted on, and currentState decides which progress fragment is shown.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telnonia.support.helpers.StringHelpers;
import com.telnonia.support.loaders.LoaderResult;
import com.telly.groundy.GroundyManager;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnCallback;
import com.telly.groundy.annotations.OnCancel;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.adapters.pagers.PostMediaPagerAdapter;
import com.almenia.viralvet.data.api.restobjects.Speciality;
import com.almenia.viralvet.data.api.restobjects.Species;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetRequest;
import com.almenia.viralvet.data.api.restobjects.batch.BatchGetResponse;
import com.almenia.viralvet.data.api.restobjects.batch.BatchRequestBuilder;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.LocalVideoInfo;
import com.almenia.viralvet.data.entities.Media;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.data.entities.ServerVideoInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.loaders.BatchGetLoader;
import com.almenia.viralvet.data.tasks.posts.DeletePostTask;
import com.almenia.viralvet.data.tasks.posts.EditPostTask;
import com.almenia.viralvet.data.tasks.posts.GetEditPostInfoTask;
import com.almenia.viralvet.data.tasks.posts.UploadMediaTask;
import com.almenia.viralvet.data.validation.ValidationException;
import com.almenia.viralvet.data.validation.ValidationMessage;
import com.almenia.viralvet.data.validation.Validators;
import com.almenia.viralvet.fragments.PostMediaItemFragment;
import com.almenia.viralvet.fragments.ProgressFragment;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.presenters.ConfirmEmailPresenter;
import com.almenia.viralvet.presenters.IConfirmEmailView;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.Connectivity;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.FieldValidator;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.NavigationDots;
import com.almenia.viralvet.utils.Objects;
import com.almenia.viralvet.utils.ProgressDialogHelper;
import com.almenia.viralvet.utils.SquareTransformer;
import com.almenia.viralvet.utils.SystemHelper;
import com.almenia.viralvet.utils.UserMentionsHelper;
import com.almenia.viralvet.utils.VideoDialogsHelper;
import com.almenia.viralvet.views.MaterialBetterSpinner;
import com.almenia.viralvet.views.MaterialSelectPopupTextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The AndroidAnnotations annotations bind the layout, the options menu, views, beans, preferences
 * and the postId extra, and route click, text, focus, menu and activity-result events to the
 * annotated methods below. ICallbacksReceiver lets hosted fragments ask for their callback objects
 * through getCallbacks.
 */
@OptionsMenu(R.menu.activity_editpost)
@EActivity(R.layout.activity_editpost)
public class EditPostActivity extends BaseAsyncActivity implements ICallbacksReceiver {
    /**
     * The two loader ids are different so that restarting the mentions loader on each keystroke
     * never replaces the species/specialities batch loader.
     */
    private static final int LOADER_RECEIVE_INFORMATION = 0;
    private static final int LOADER_ID_MENTIONS = 1;

    public static final int REQUEST_CODE_TAKE_PHOTO = 0;
    public static final int REQUEST_CODE_CHOOSE_FROM_LIBRARY = 1;
    public static final int REQUEST_CODE_EDIT_MEDIA = 2;
    public static final int REQUEST_CODE_CHOOSE_POST = 3;
    public static final int REQUEST_CODE_EDIT_TAGS = 4;
    public static final int REQUEST_CODE_CONFIRM_EMAIL_SUBMIT_POST = 5;
    public static final int REQUEST_CODE_SHOOT_VIDEO = 10;

    /**
     * Used both as the extra key of the result Intent and as the name of the PostInfo parameter in
     * EditPostTask's success callback.
     */
    public static final String RESULT_POST_INFO = "RESULT_POST_INFO";

    /**
     * Passed to setResult after a successful delete so that the caller can tell a deletion apart
     * from RESULT_OK, which carries the saved post.
     */
    public static final int RESULT_DELETED = 666;

    /**
     * Null means a new post is being created. It decides the title, the submit menu label, whether
     * the delete button shows, and which EditPostTask factory is used.
     */
    @Extra
    protected Long postId;

    // States
    private static final int STATE_LOAD_POST_INFO = 1;
    /**
     * refreshCurrentState maps these states to the UI. READY hides the progress area.
     * LOAD_POST_INFO and DELETING_POST show the plain progress fragment. SAVING_CHANGES shows
     * upload progress. LOAD_POST_INFO is also reused while an upload is being cancelled before
     * another media screen opens.
     */
    private static final int STATE_READY = 2;
    private static final int STATE_SAVING_CHANGES = 3;
    private static final int STATE_DELETING_POST = 4;

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected ViewPager media_viewPager;
    @ViewById
    protected NavigationDots photos_navigationDots;
    @ViewById
    protected View editPhotosButton_view;

    @ViewById
    protected EditText description_editText;
    @ViewById
    protected TextView descriptionCharactersLeft_textView;
    @ViewById
    protected MaterialBetterSpinner species_spinner;
    @ViewById
    protected MaterialSelectPopupTextView specialities_selectPopupTextView;
    @ViewById
    protected TextView tags_textView;

    /**
     * The layout id differs from the field name, so the id is given explicitly.
     */
    @ViewById(R.id.recyclerView)
    protected RecyclerView mentions_recyclerView;

    @ViewById
    protected View linkedPosts_view;
    @ViewById
    protected HListView linkedPosts_hListView;
    @ViewById
    protected View linkedPosts_container_view;
    @ViewById
    protected View editLinkedPostsButton_view;
    @ViewById
    protected View removeFromGroupButton_view;

    // Container Views
    @ViewById
    protected View fragment_container_view;
    @ViewById
    protected ScrollView scrollView;

    @Bean
    protected EventsHelper eventsHelper;

    @Bean
    protected KeyboardHelper keyboardHelper;

    @Bean
    protected FieldValidator fieldValidator;

    @Bean
    protected AlertDialogHelper alertDialogHelper;

    @Bean
    protected UserMentionsHelper userMentionsHelper;

    @Bean
    protected AuthManager authManager;

    @Bean
    protected RateUsManager rateUsManager;

    @Pref
    protected Preferences_ preferences;

    @Bean
    protected PopupManager popupManager;

    /**
     * Read by onBackPressed, by the upload success/cancel handlers and by refreshCurrentState.
     * Write it only through setCurrentState so that the UI can be refreshed with it.
     */
    protected int currentState;

    /**
     * Generated only on a fresh start in onCreate and passed as the first argument of every
     * PostInfo built for submission.
     */
    protected String uuid;

    /**
     * Holds the loaded post when editing. restoreSpeciesSelection and restoreSpecialtiesSelection
     * fall back to its species and specialities while the user has not chosen any.
     */
    protected PostInfo postInfo;

    /**
     * The one list of the post's media. The pager's items are rebuilt from it, and it is replaced
     * as a whole by editor results, by upload success and by partial results after a cancelled
     * upload.
     */
    protected ArrayList<BaseMediaInfo> baseMediaItemsList;
    protected ArrayList<PostInfo> linkedPosts;



    /**
     * The adapter's items are the displayable media plus, below the cap, the trailing
     * addPhotoItem. scrollToLastMediaItem finds that item by reference, so the same instance must
     * be reused.
     */
    private PostMediaPagerAdapter mediaAdapter;
    private PostMediaPagerAdapter.AddPhotoItem addPhotoItem;

    /**
     * Kept in the same order as the spinner entries, so the position of a spinner click indexes
     * straight into this list.
     */
    protected ArrayList<Species> speciesList = new ArrayList<>();
    private PhotoListViewAdapter linkedPostsListViewAdapter;

    /**
     * -1 means no species has been chosen yet. A null specialities array means the user never
     * chose any, which lets the restore methods fall back to postInfo. An empty array is a real,
     * empty choice.
     */
    protected int lastSelectedSpeciesId = -1;
    protected int[] lastSelectedSpecialitiesId = null;

    protected ArrayList<String> enteredTags;

    /**
     * Subtracted from in description_editText_textChanged to show how many characters remain; a
     * limit of 500 with 120 typed characters would display 380.
     */
    protected int description_maxLength;

    @Bean
    protected ProgressDialogHelper progressDialogHelper;
    /**
     * Set only after the species list has arrived. Until then, spinner clicks are ignored because
     * speciesList would not match the clicked position.
     */
    private boolean isInformationReceived;
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes only the Done action, to close the keyboard. Returning false for other
            // actions leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                keyboardHelper.hideKeyboard(EditPostActivity.this);
                return true;
            }
            return false;
        }
    };

    /**
     * Handed to ProgressFragment through getCallbacks, so that its cancel button stops the current
     * task and every queued Groundy task.
     */
    private ProgressFragment.ICancelCallbacks cancelCallbacks = new ProgressFragment.ICancelCallbacks() {
        @Override
        public void cancel() {
            cancelCurrentTask();
        }
    };

    private LoaderManager.LoaderCallbacks<LoaderResult<BatchGetResponse>> receiveInformationLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<BatchGetResponse>>() {
        @Override
        public Loader<LoaderResult<BatchGetResponse>> onCreateLoader(int id, Bundle args) {
            // Asks for species and specialities in one batch request, so both lists arrive
            // together in onLoadFinished.
            BatchGetRequest request = BatchRequestBuilder
                    .Get()
                    .species()
                    .specialities()
                    .build();

            return new BatchGetLoader(getApplicationContext(), request);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BatchGetResponse>> loader, LoaderResult<BatchGetResponse> result) {
            // On failure the form keeps empty pickers and isInformationReceived stays false, so
            // species clicks keep being ignored.
            if (result.error != null) {
                handleUnknownException(result.error);
                return;
            }

            BatchGetResponse batchGetResponse = result.value;
            setReceivedInformation(batchGetResponse.species, batchGetResponse.specialities);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<BatchGetResponse>> loader) {}
    };

    private MaterialSelectPopupTextView.OnSelectionChangedListener itemsSelectedChangedListener = new MaterialSelectPopupTextView.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(MaterialSelectPopupTextView materialSelectPopupTextView) {
            // The popup returns plain Objects; each is cast to Speciality so that only the ids are
            // kept in lastSelectedSpecialitiesId.
            Object[] selectedItems = specialities_selectPopupTextView.getSelectedItems();
            Speciality[] specialities = new Speciality[selectedItems.length];

            for (int i = 0; i < selectedItems.length; i++) {
                specialities[i] = (Speciality) selectedItems[i];
            }

            selectSpecialities(specialities);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isInformationReceived) {
                return;
            }

            Species selectedItem = speciesList.get(position);
            // A species whose id is -1 or lower counts as "no species" and stores -1. The
            // specialities popup then opens at once, so picking a species leads straight into
            // picking specialities.
            selectSpecies(selectedItem.id <= -1 ? null : selectedItem);
            specialities_selectPopupTextView.performClick();
        }
    };

    /**
     * Java runs field initialisers before the constructor body, so confirmEmailPresenter and
     * presenterView are already assigned here even though they are declared further down.
     */
    public EditPostActivity() {
        registerPresenter(confirmEmailPresenter, presenterView);
    }

    /**
     * Returned through getCallbacks to PostMediaItemFragment; its add action opens the same media
     * source dialog as the rest of the screen.
     */
    private PostMediaItemFragment.Callbacks editPostPhotoItemFragmentCallbacks =
            new PostMediaItemFragment.Callbacks() {
                @Override
                public void addMedia() {
                    addPhotos_showDialog();
                }
            };

    /**
     * Lets ConfirmEmailPresenter drive this screen: progress dialog, errors, alerts and toasts,
     * plus the signal that the email was confirmed.
     */
    private IConfirmEmailView presenterView = new IConfirmEmailView() {
        @Override
        public void setIsAsyncOperationInProgress(boolean isAsyncOperationInProgress) {
            if (isAsyncOperationInProgress) {
                progressDialogHelper.showProgressDialog();
            } else {
                progressDialogHelper.dismissDialog();
            }
        }

        @Override
        public void handleError(Exception ex) {
            handleUnknownException(ex);
        }

        @Override
        public void showAlertDialog(AlertDialog alertDialog) {
            alertDialogHelper.showDialog(alertDialog);
        }

        @Override
        public void showToast(int message) {
            Toast.makeText(EditPostActivity.this, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public void emailConfirmed(int requestCode) {
            // Only the submit request code resumes the submission, so after confirming the email
            // the post is submitted without pressing submit again.
            if (requestCode == REQUEST_CODE_CONFIRM_EMAIL_SUBMIT_POST) {
                submitPost();
            }
        }

        @Override
        public Context getContext() {
            return EditPostActivity.this;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            photos_navigationDots.setSelectedDotIndex(position);
            // The edit button shows only when there is at least one media item. refreshMediaItems
            // also calls this method directly to refresh the dots and the button.
            editPhotosButton_view.setVisibility(baseMediaItemsList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Only callbacks whose task id matches this handler are acted on; see isCurrentTask. It is set
     * to null whenever a task ends.
     */
    protected TaskHandler currentTaskHandler;
    private ConfirmEmailPresenter confirmEmailPresenter = new ConfirmEmailPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();

        setTitle(postId == null ? R.string.New_Post : R.string.Edit_Post);

        mediaAdapter = new PostMediaPagerAdapter(getSupportFragmentManager(), 21);
        addPhotoItem = new PostMediaPagerAdapter.AddPhotoItem();

        linkedPostsListViewAdapter = new PhotoListViewAdapter(this);
        linkedPostsListViewAdapter.setPhotoSize(resources.getDimensionPixelSize(R.dimen.editPost_linkedPosts_height));
        linkedPostsListViewAdapter.setImageItemLayout(R.layout.item_linked_post_with_icon, R.id.imageView);

        // initLoader reuses a loader that already exists for this id, so a recreated activity gets
        // the cached lists instead of fetching them again.
        getSupportLoaderManager().initLoader(LOADER_RECEIVE_INFORMATION, null, receiveInformationLoaderCallbacks);

        // First launch only: a new uuid and empty lists. The temp files directory is removed only
        // when storage permission is already granted.
        if (savedInstanceState == null) {
            uuid = UUID.randomUUID().toString();

            if (ContextCompat.checkSelfPermission(EditPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                clearStorage();
            }

            baseMediaItemsList = new ArrayList<>();
            linkedPosts = new ArrayList<>();

            // The refresh is skipped because the views may not be bound yet; initViews calls
            // refreshCurrentState after binding.
            if (postId != null) {
                loadPostInfo_begin();
                setCurrentState(STATE_LOAD_POST_INFO, false);
            } else {
                setCurrentState(STATE_READY, false);
            }

            // For a new post, the add-media dialog opens immediately when verifyEmail() returns
            // true.
            if (confirmEmailPresenter.verifyEmail() && postId == null) {
                addPhotos_showDialog();
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            alertDialogHelper.showErrorNotCancelable(R.string.You_cant_create_or_edit_post_without_at_least_READ_STORAGE_permission, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        keyboardHelper.showKeyboard(this);
        super.onResume();

        // Each return to the screen moves the pager to the last real media item rather than to the
        // add item.
        scrollToLastMediaItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both helpers' dialogs are dismissed so that none stays attached to the finished
        // activity.
        alertDialogHelper.dismissDialog();
        progressDialogHelper.dismissDialog();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.submit_menuItem);
        if (item != null) {
            // The same menu item reads Submit for a new post and Save when editing.
            item.setTitle(postId == null ? R.string.Submit : R.string.Save);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while saving, so the screen stays until the upload/edit callbacks return
        // the state to READY. Other states, including deleting, allow leaving.
        if (currentState == STATE_SAVING_CHANGES) {
            return;
        }

        super.onBackPressed();
    }

    @AfterInject
    void initData() {
        // Runs after the beans are injected but before the views exist, so the progress dialog
        // texts are ready before any task can show them.
        progressDialogHelper.title = getString(R.string.Processing);
        progressDialogHelper.message = getString(R.string.Just_a_moment_D2_);
    }

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);

        setupViewPager();
        // Builds the pager even for an empty list, so the add-photo page is present from the
        // start.
        refreshMediaItems();

        species_spinner.setOnItemClickListener(itemClickListener);

        specialities_selectPopupTextView.setDialogTitle(getString(R.string.Choose_Specialties));
        specialities_selectPopupTextView.setOnSelectionChangedListener(itemsSelectedChangedListener);
        specialities_selectPopupTextView.setSelectionMode(1);

        linkedPosts_hListView.setAdapter(linkedPostsListViewAdapter);
        linkedPosts_hListView.setDivider(null);
        linkedPosts_hListView.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.editPost_linkedPostItem_dividerSize));

        // The delete button exists only for an existing post.
        deletePost_button.setVisibility(postId != null ? View.VISIBLE : View.GONE);

        description_editText.setOnEditorActionListener(editorActionListener);

        // Called once by hand to fill the characters-left counter before the user types.
        description_editText_textChanged();
        // Applies the state that onCreate set without refreshing.
        refreshCurrentState();
        refreshLinkedPostsListView();

        // The mentions helper watches the description field, and its adapter feeds the suggestions
        // list below it.
        userMentionsHelper.setMentionField(description_editText);
        mentions_recyclerView.setAdapter(userMentionsHelper.getMentionAdapter());
        mentions_recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Click
    void description_editText_click() {
        description_editText.setCursorVisible(true);
    }

    @Click
    void editPhotosButton_view_click() {
        // While the media upload is the current task, the upload is cancelled first and the
        // pending action is recorded. uploadPhotosTask_cancel then opens the editor with the
        // partially uploaded list, and the progress fragment shows in between.
        if (currentTaskHandler != null && uploadMediaTaskId != null && currentTaskHandler.getTaskId() == uploadMediaTaskId) {
            setCurrentState(EditPostActivity.STATE_LOAD_POST_INFO, true);
            mediaUploadingState = UPLOAD_MEDIA_STATE_START_EDIT_PHOTOS_ACTIVITY;
            currentTaskHandler.cancel(EditPostActivity.this, 0, null);
        } else {
            startEditMediaActivity(null);
        }
    }

    @Click
    protected void tags_textView_click() {
        // The tag editor receives the tags parsed from the text view, so the comma-separated text
        // is the only store of tags on this screen.
        EditTagsActivity_.intent(this)
                .enteredTags(getTags())
                .startForResult(REQUEST_CODE_EDIT_TAGS);
    }

    @Click
    void linkToExistingPost_click() {
        linkToExistingPosts();
    }


    @Click
    protected void removeFromGroupButton_view_click() {
        showUnlinkAlert();
    }

    @Click
    void deletePost_button_click() {
        // postId is checked because the button is hidden only visually for new posts.
        if (postId != null) {
            deletePost_showDialog(postId);
            keyboardHelper.hideKeyboard(this);
        }
    }

    @TextChange
    void description_editText_textChanged() {
        String description = description_editText.getText().toString();
        // Can go negative once the text exceeds description_maxLength; no clamping is done.
        int remainCharacters = description_maxLength - description.length();
        descriptionCharactersLeft_textView.setText(String.valueOf(remainCharacters));

        // Looks up a mention token at the cursor. The token, the mode and, for existing posts, the
        // post id are passed as loader arguments.
        CharSequence mentionText = userMentionsHelper.findMention(description_editText, description_editText.getSelectionStart());
        // findMention returns this sentinel instance when there is no mention at the cursor
        if (mentionText != "INVALID_MENTION_TEXT") {
            Bundle mentionsLoaderArgs = new Bundle();
            mentionsLoaderArgs.putString("LOADER_ARG_USERNAME", mentionText.toString());
            mentionsLoaderArgs.putInt("LOADER_ARG_MODE", 1);

            if (postId != null) {
                mentionsLoaderArgs.putLong("LOADER_ARG_POST_ID", postId);
            }

            // restartLoader discards the previous mentions query, so only the latest token's
            // suggestions reach the list.
            getSupportLoaderManager().restartLoader(LOADER_ID_MENTIONS,
                    mentionsLoaderArgs,
                    userMentionsHelper.getLoaderCallback(mentions_recyclerView, new UserMentionsHelper.MentionsExceptionCallback() {
                        @Override
                        public void onError(Exception ex) {
                            handleUnknownException(ex);
                        }
                    }));
        } else {
            mentions_recyclerView.setVisibility(View.GONE);
        }
    }

    @FocusChange
    protected void description_editText_focusChange(View v, boolean hasFocus) {
        // Leaving the field hides the suggestions so that they do not cover the rest of the form.
        if (!hasFocus) {
            mentions_recyclerView.setVisibility(View.GONE);
        }
    }
    @OptionsItem(R.id.submit_menuItem)
    void submit_menuItem_click() {
        submitPost_confirmEmail();
    }

    @Override
    public <T> T getCallbacks(Class<T> callbackClass) {
        // Fragments ask by interface type. The unchecked casts hold because each branch returns an
        // object that implements the requested interface; other types get null.
        if (callbackClass.equals(ProgressFragment.ICancelCallbacks.class)) {
            return (T) cancelCallbacks;
        }

        if (callbackClass.equals(PostMediaItemFragment.Callbacks.class)) {
            return (T) editPostPhotoItemFragmentCallbacks;
        }

        return null;
    }

    @OnActivityResult(REQUEST_CODE_TAKE_PHOTO)
    protected void takePhoto_onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Photos from the camera are appended, and an upload starts right away so that
            // submitting has less to wait for.
            addMediaItems(Objects.<List<BaseMediaInfo>>castUnsafe(data.getSerializableExtra("RESULT_KEY_PHOTOS")));
            startUploadMediaTask();
        }
    }

    @OnActivityResult(REQUEST_CODE_CHOOSE_FROM_LIBRARY)
    protected void chooseFromLibrary_onActivityResult(int resultCode, Intent data) {
        // The library picker returns the whole new media list under the same key as the editor, so
        // the same replace-and-upload path is used.
        editPhotos_onActivityResult(resultCode, data);
    }

    @OnActivityResult(REQUEST_CODE_SHOOT_VIDEO)
    protected void takeVideo_onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK || resultCode == 100500) {
            // One recorded video is appended, then uploaded in the same way as photos.
            addMediaItem((LocalVideoInfo) data.getSerializableExtra("RESULT_KEY_RECORDED_VIDEO"));
            startUploadMediaTask();
        }
    }

    @OnActivityResult(REQUEST_CODE_EDIT_MEDIA)
    protected void editPhotos_onActivityResult(int resultCode, Intent data) {
        List<BaseMediaInfo> mediaItemsList;
        boolean hasVideos = false;

        // Only RESULT_OK is handled; any other code leaves the list unchanged.
        switch (resultCode) {
            case RESULT_OK :
                mediaItemsList = Objects.castUnsafe(data.getSerializableExtra("RESULT_KEY_MEDIA_ITEMS_LIST"));

                // The editor's list replaces the current one completely, so removals and
                // reordering made in the editor take effect.
                baseMediaItemsList.clear();
                baseMediaItemsList.addAll(mediaItemsList);

                for (BaseMediaInfo info : mediaItemsList) {
                    if (info instanceof BaseMediaInfo.IVideoType) {
                        hasVideos = true;
                        break;
                    }
                }

                // The video warning appears only when videos are present, the user has not yet
                // seen the dialog and the connection is not fast.
                if (hasVideos
                        && !preferences.isUserSawVideoUploadDialog().get()
                        && !Connectivity.isConnectedFast(this)) {
                    VideoDialogsHelper.showVideoWarningDialog(1,
                            preferences,
                            alertDialogHelper);
                }

                refreshMediaItems();
                startUploadMediaTask();
        }
    }

    @OnActivityResult(REQUEST_CODE_EDIT_TAGS)
    protected void editTags_onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> tags = Objects.castUnsafe(data.getSerializableExtra("RESULT_TAGS"));
            tags_textView.setText(getTagsString(tags));
        }
    }

    @OnActivityResult(REQUEST_CODE_CHOOSE_POST)
    protected void linkedPosts_onActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<PostInfo> posts = Objects.castUnsafe(data.getSerializableExtra("LINKED_POSTS"));
            linkedPosts.clear();
            linkedPosts.addAll(posts);

            refreshLinkedPostsListView();
        }
    }

    @OnProgress(UploadMediaTask.class)
    public void uploadPhotosTask_progress(@Param("com.telly.groundy.key.PROGRESS") int progress) {
        // Kept so that refreshCurrentState can show the same percentage when the saving state is
        // shown again.
        currentUploadProgress = progress;
        updateUploadProgressFragmentMessage(progress);
    }

    @OnCallback(name = "CALLBACK_SLOW_UPLOAD", value = UploadMediaTask.class)
    public void slowUploadPhotosTask_callback() {
        // Raised by the upload task; the warning is skipped once the preference records that the
        // user saw it.
        if (!preferences.isUserSawVideoUploadDialog().get()) {
            VideoDialogsHelper.showVideoWarningDialog(1, preferences, alertDialogHelper);
        }
    }

    @OnSuccess(UploadMediaTask.class)
    @OnFailure(UploadMediaTask.class)
    public void uploadPhotosTask_end(
            @Param("RESULT_UPLOADED_MEDIA_LIST") ArrayList<BaseMediaInfo> uploadedMediaList,
            @Param("failure_exception") Exception ex) {

        // Handles both success and failure; a non-null ex means failure. Resetting the upload
        // flags first lets a later submit or media action start a new upload.
        isMediaUploading = false;
        setCurrentTaskHandler(null);
        uploadMediaTaskId = null;

        if (ex != null) {
            isMediaFullyUploaded = false;
            cancelCurrentTask();
            // After a failure the form returns to READY with isMediaFullyUploaded false, so the
            // next submit uploads again.
            setCurrentState(STATE_READY, true);
            handleUnknownException(ex);
            return;
        }

        // The uploaded list replaces the local one; startEditPostTask collects media only from
        // ServerPhotoInfo and ServerVideoInfo items.
        baseMediaItemsList.clear();
        baseMediaItemsList.addAll(uploadedMediaList);

        isMediaFullyUploaded = true;

        // If submit was pressed while the upload ran, the edit task is chained here. Its PostInfo
        // is rebuilt from the current fields, so edits made during the upload are included.
        if (currentState == STATE_SAVING_CHANGES) {
            startEditPostTask(
                    new PostInfo(
                            uuid,
                            description_editText.getText().toString(),
                            getTags(),
                            getSelectedSpecies(),
                            getSelectedSpecialities()),
                    linkedPosts
            );
        }
    }

    @OnCancel(UploadMediaTask.class)
    public void uploadPhotosTask_cancel(
            @Param("RESULT_PARTIALLY_UPLOADED_MEDIA_LIST") ArrayList<BaseMediaInfo> partiallyUploadedMediaList) {

        // The partially uploaded list replaces the local one. Then the action recorded before the
        // cancel is run, and mediaUploadingState is reset so that a later cancel opens nothing.
        setCurrentState(STATE_READY, true);

        isMediaUploading = false;
        isMediaFullyUploaded = false;
        setCurrentTaskHandler(null);
        uploadMediaTaskId = null;
        baseMediaItemsList.clear();
        baseMediaItemsList.addAll(partiallyUploadedMediaList);

        if (currentState == STATE_SAVING_CHANGES) {
            setCurrentState(STATE_READY, true);
        }

        switch (mediaUploadingState) {
            case UPLOAD_MEDIA_STATE_START_EDIT_PHOTOS_ACTIVITY:
                startEditMediaActivity(null);
                break;
            case UPLOAD_MEDIA_STATE_START_TAKE_PHOTO_ACTIVITY:
                startTakePhotoActivity();
                break;
            case UPLOAD_MEDIA_STATE_START_CHOOSE_FROM_LIBRARY_ACTIVITY:
                startChooseFromLibraryActivity();
                break;
            case UPLOAD_MEDIA_STATE_START_RECORD_VIDEO_ACTIVITY:
                startRecordVideoActivity();
                break;
            default:
                break;
        }
        mediaUploadingState = UPLOAD_MEDIA_STATE_NORMAL;
    }

    @OnSuccess(EditPostTask.class)
    public void addPostTask_success(@Param("result_task_id") long taskId,
                                    @Param(RESULT_POST_INFO) PostInfo postInfo) {
        // Callbacks from a task that is no longer current, for example one replaced or cancelled
        // earlier, are ignored.
        if (isCurrentTask(taskId)) {
            submitPost_end(postInfo, null);
        }
    }

    @OnFailure(EditPostTask.class)
    public void addPostTask_failure(@Param("result_task_id") long taskId,
                                    @Param("failure_exception") Exception ex) {
        if (isCurrentTask(taskId)) {
            submitPost_end(null, ex);
        }
    }

    @OnCancel(EditPostTask.class)
    public void addPostTask_cancel(@Param("result_task_id") long taskId) {
        if (isCurrentTask(taskId)) {
            submitPost_canceled();
        }
    }

    @OnProgress(EditPostTask.class)
    public void addPostTask_progress(@Param("result_task_id") long taskId,
                                     @Param("PROGRESS_MESSAGE") String progressMessage) {
        if (isCurrentTask(taskId)) {
            submitPost_progress(progressMessage);
        }
    }

    @OnSuccess(DeletePostTask.class)
    public void deletePostTask_success(
            @Param("result_task_id") long taskId,
            @Param("Success_PostId") long postId
    ) {
        if (isCurrentTask(taskId)) {
            deletePost_end(postId, null);
        }
    }

    @OnFailure(DeletePostTask.class)
    public void deletePostTask_failure(
            @Param("result_task_id") long taskId,
            @Param("failure_exception") Exception ex) {
        if (isCurrentTask(taskId)) {
            // -1 is only a placeholder; deletePost_end ignores the id when ex is set.
            deletePost_end(-1, ex);
        }
    }

    @OnSuccess(GetEditPostInfoTask.class)
    public void getPostInfoTask_success(
            @Param("Success_PostInfo") PostInfo postInfo,
            @Param("Success_LinkedPosts") ArrayList<PostInfo> linkedPostInfo
    ) {
        // These callbacks are not filtered by task id because loadPostInfo_begin never stores the
        // handler of the load task.
        loadPostInfo_end(postInfo, linkedPostInfo, null);
    }

    @OnFailure(GetEditPostInfoTask.class)
    public void getPostInfoTask_failure(@Param("failure_exception") Exception ex) {
        loadPostInfo_end(null, null, ex);
    }

    private void setupViewPager() {
        // The square transformer is applied before the adapter and page listener are attached.
        SquareTransformer.transformToSquareView(this, media_viewPager);
        media_viewPager.setAdapter(mediaAdapter);
        media_viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void showUnlinkAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(EditPostActivity.this)
                .setTitle(R.string.Unlink_Post)
                .setMessage(R.string.Are_you_sure_you_want_to_unlink)
                .setPositiveButton(R.string.Unlink_Post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlinking clears the list here only; the change reaches the server with
                        // the next submit, because linkedPosts is passed to EditPostTask.
                        clearLinkedPosts();
                    }
                })
                .setNegativeButton(R.string.Cancel, null).create();
        alertDialogHelper.showDialog(alertDialog);
    }

    private void clearLinkedPosts() {
        if (linkedPosts != null) {
            linkedPosts.clear();
            refreshLinkedPostsListView();
        }
    }

    private void addPhotos_showDialog() {
        List<CharSequence> items = new ArrayList<>();
        // The list order fixes the meaning of which: 0 library, 1 take photos, 2 record video.
        // Without a camera only index 0 exists, so the indices still match.
        items.add(getString(R.string.Choose_from_Library));

        if (SystemHelper.hasHardwareCamera(this)) {
            items.add(getString(R.string.Take_Photos));
            items.add(getString(R.string.Record_Video));
        }

        new AlertDialog.Builder(EditPostActivity.this)
                .setTitle(R.string.Add_Photos)
                .setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            addMediaFromLibrary();
                        } else if (which == 1) {
                            addPhotosFromCamera();
                        } else if (which == 2) {
                            addVideoFromCamera();
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .setCancelable(true)
                .show();
    }

    private void addVideoFromCamera() {
        // All three permissions granted opens the camera directly. If any needs a rationale, a
        // dialog that cannot be cancelled explains it before the request; otherwise the request is
        // made at once. The answer arrives in onRequestPermissionsResult.
        int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (writePermissionResult == PackageManager.PERMISSION_GRANTED
                && cameraPermissionResult == PackageManager.PERMISSION_GRANTED
                && audioPermissionResult == PackageManager.PERMISSION_GRANTED) {
            startVideoCameraWithPermissions();
            return;
        }

        boolean needShowWritePermissionMessage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean needShowCameraPermissionMessage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        boolean needShowAudioPermissionMessage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

        if (needShowWritePermissionMessage
                || needShowCameraPermissionMessage
                || needShowAudioPermissionMessage) {
            alertDialogHelper.showMessageNotCancelable(
                    R.string.Permissions_request,
                    R.string.ViralVet_needs_READ_STORAGE_RECORD_AUDIO_and_CAMERA_permissions_to_let_you_shoot_videos,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestAudioCameraStoragePermissions();
                        }
                    });

            return;
        }

        requestAudioCameraStoragePermissions();
    }

    private void addPhotosFromCamera() {
        // Same flow as video without audio: storage and camera both granted starts the camera, and
        // otherwise the request is made, with a rationale dialog first when one is required.
        int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (writePermissionResult == PackageManager.PERMISSION_GRANTED
                && cameraPermissionResult == PackageManager.PERMISSION_GRANTED) {
            startPhotoCameraWithPermissions();
            return;
        }

        boolean needShowWritePermissionMessage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean needShowCameraPermissionMessage =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

        if (needShowWritePermissionMessage || needShowCameraPermissionMessage) {
            alertDialogHelper.showMessageNotCancelable(
                    R.string.Permissions_request,
                    R.string.Application_requires_READ_STORAGE_and_CAMERA_permissions_to_let_you_take_photos,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestCameraStoragePermissions();
                        }
                    });

            return;
        }

        requestCameraStoragePermissions();
    }

    private void addMediaFromLibrary() {
        // Library access needs only storage permission. Both request paths return, so the gallery
        // opens only when the permission is already held or through onRequestPermissionsResult.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            boolean needShowMessage = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (needShowMessage) {
                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request,
                        R.string.Application_requires_READ_STORAGE_permission_to_let_you_upload_photos,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                });
                return;
            }

            requestStoragePermission();
            return;
        }

        startGalleryWithPermissions();
    }

    private void requestCameraStoragePermissions() {
        // The order of the permissions array matters: onRequestPermissionsResult checks
        // grantResults by the same count.
        ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                REQUEST_PERMISSION_CAMERA_STORAGE);
    }

    private void requestAudioCameraStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO },
                REQUEST_PERMISSION_AUDIO_CAMERA_STORAGE);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(EditPostActivity.this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                REQUEST_PERMISSION_STORAGE_PHOTOS);
    }

    private void startPhotoCameraWithPermissions() {
        // As with the edit button: a running upload is cancelled and the camera opens from
        // uploadPhotosTask_cancel once the partial results are stored.
        if (currentTaskHandler != null && uploadMediaTaskId != null && currentTaskHandler.getTaskId() == uploadMediaTaskId) {
            setCurrentState(EditPostActivity.STATE_LOAD_POST_INFO, true);
            mediaUploadingState = UPLOAD_MEDIA_STATE_START_TAKE_PHOTO_ACTIVITY;
            currentTaskHandler.cancel(EditPostActivity.this, 0, null);
        } else {
            startTakePhotoActivity();
        }
    }

    private void startVideoCameraWithPermissions() {
        if (currentTaskHandler != null && uploadMediaTaskId != null && currentTaskHandler.getTaskId() == uploadMediaTaskId) {
            setCurrentState(EditPostActivity.STATE_LOAD_POST_INFO, true);
            mediaUploadingState = UPLOAD_MEDIA_STATE_START_RECORD_VIDEO_ACTIVITY;
            currentTaskHandler.cancel(EditPostActivity.this, 0, null);
        } else {
            startRecordVideoActivity();
        }
    }

    private void startGalleryWithPermissions() {
        if (currentTaskHandler != null && uploadMediaTaskId != null && currentTaskHandler.getTaskId() == uploadMediaTaskId) {
            setCurrentState(EditPostActivity.STATE_LOAD_POST_INFO, true);
            mediaUploadingState = UPLOAD_MEDIA_STATE_START_CHOOSE_FROM_LIBRARY_ACTIVITY;
            currentTaskHandler.cancel(EditPostActivity.this, 0, null);
        } else {
            startChooseFromLibraryActivity();
        }
    }

    private void startEditMediaActivity(ArrayList<BaseMediaInfo> mediaInfoList) {
        // A null argument means the current list. All shown callers pass null.
        EditMediaActivity_.IntentBuilder_ intent = EditMediaActivity_.intent(this);
        (mediaInfoList != null ? intent.baseMediaItemsList(mediaInfoList) : intent.baseMediaItemsList(baseMediaItemsList))
                .startForResult(REQUEST_CODE_EDIT_MEDIA);
        overridePendingTransition(4);
    }

    private void startTakePhotoActivity() {
        // The take-photo screen is capped at the remaining photo count; e.g. with 7 photos it may
        // return at most 2.
        int remainPhotos = getRemainPhotoCount();
        if (remainPhotos < 1) {
            Toast.makeText(EditPostActivity.this, R.string.You_ve_reached_the_limit_of_photos_and_or_videos_on_this_post, Toast.LENGTH_LONG).show();
            return;
        }

        eventsHelper.logTakePhotoEvent();

        TakePhotoActivity_.intent(EditPostActivity.this)
                .maxPhotoCount(remainPhotos)
                .startForResult(REQUEST_CODE_TAKE_PHOTO);
    }

    private void startRecordVideoActivity() {
        int remainVideos = getRemainVideoCount();
        // Blocked once three videos are attached; see getRemainVideoCount.
        if (remainVideos < 1) {
            Toast.makeText(EditPostActivity.this, R.string.You_ve_reached_the_limit_of_photos_and_or_videos_on_this_post, Toast.LENGTH_LONG).show();
            return;
        }

        RecordVideoActivity_.intent(EditPostActivity.this)
                .startForResult(REQUEST_CODE_SHOOT_VIDEO);
    }

    private void startChooseFromLibraryActivity() {
        int remainPhotos = getRemainPhotoCount();
        int remainVideos = getRemainVideoCount();

        // The picker gets both remaining limits and the current list, which it may use to mark
        // items already chosen.
        ChooseFromLibraryActivity_.intent(EditPostActivity.this)
                .maxPhotoCount(remainPhotos)
                .maxVideoCount(remainVideos)
                .baseMediaItemsList(baseMediaItemsList)
                .startForResult(REQUEST_CODE_CHOOSE_FROM_LIBRARY);
    }

    private void addMediaItem(BaseMediaInfo mediaInfo) {
        baseMediaItemsList.add(mediaInfo);
        refreshMediaItems();
        scrollToLastMediaItem();
    }

    private void addMediaItems(List<BaseMediaInfo> mediaInfoList) {
        baseMediaItemsList.addAll(mediaInfoList);
        refreshMediaItems();
        scrollToLastMediaItem();
    }

    private void refreshMediaItems() {
        // The adapter list is rebuilt from baseMediaItemsList. Only the four photo/video info
        // types are shown, then the add item is appended.
        mediaAdapter.items.clear();

        for (BaseMediaInfo info : baseMediaItemsList) {
            if (info instanceof ServerPhotoInfo
                    || info instanceof LocalPhotoInfo
                    || info instanceof ServerVideoInfo
                    || info instanceof LocalVideoInfo) {
                mediaAdapter.items.add(info);
            }
        }

        int photosCount = baseMediaItemsList.size();
        // One dot per media item plus one for the add page, except at exactly 12 items, where the
        // add page is left out. E.g. 3 items give 4 dots and an add page; 12 items give 12 dots
        // and none.
        int mediaItemsCount = photosCount + 1; // Add photo item

        if (mediaItemsCount == 13) { // We must not show 'AddPhoto button'
            photos_navigationDots.setDotsCount(mediaItemsCount - 1);
        } else {
            photos_navigationDots.setDotsCount(mediaItemsCount);
        }

        // 12 equals the 9-photo plus 3-video limits, so the add page disappears only when the post
        // is full.
        if (photosCount < 12) {
            mediaAdapter.items.add(addPhotoItem);
        }

        // Refresh navigation dots and edit button for the current page
        pageChangeListener.onPageSelected(media_viewPager.getCurrentItem());

        // The adapter is notified only after the items are complete, so the pager never sees a
        // half-built list.
        mediaAdapter.notifyDataSetChanged();
    }

    private void scrollToLastMediaItem() {
        List<Object> mediaItems = mediaAdapter.items;

        if (mediaItems.size() < 0) {
            return;
        }

        // When the last item is the add page, the item before it is selected; e.g. three media
        // plus the add page gives 4 items and index 2.
        if (mediaItems.size() < 1) {
            media_viewPager.setCurrentItem(0);
        } else if (mediaItems.get(mediaItems.size() - 1) == addPhotoItem) {
            media_viewPager.setCurrentItem(mediaItems.size() - 2);
        } else {
            media_viewPager.setCurrentItem(mediaItems.size() - 1);
        }
    }

    private void setReceivedInformation(List<Species> species, List<Speciality> specialties) {
        // The species list and its names are kept in the same order, so spinner positions map
        // straight to speciesList.
        speciesList.clear();
        speciesList.addAll(species);

        ArrayList<String> speciesNames = new ArrayList<>();
        for (Species item : species) {
            speciesNames.add(item.name);
        }

        species_spinner.setEntriesLowerHeight(speciesNames);
        // The spinner becomes focusable only once it has entries.
        if (!species_spinner.isFocusable()) {
            species_spinner.setFocusable(true);
            species_spinner.setFocusableInTouchMode(true);
        }

        // Restoring here, and again in setPostInfo, makes the post's species and specialities show
        // no matter which async result arrives last.
        restoreSpeciesSelection();

        specialities_selectPopupTextView.setItems(specialties.toArray());

        restoreSpecialtiesSelection();
        // Set last, so that species clicks are ignored until both lists and the restored
        // selections are in place.
        isInformationReceived = true;
    }

    private void selectSpecies(Species selectedSpecies) {
        // A null species stores -1, the "none chosen" value that the restore methods look for.
        lastSelectedSpeciesId = selectedSpecies != null ? selectedSpecies.id : -1;
    }

    private void selectSpecialities(Speciality[] selectedSpecialities) {
        // Only ids are kept, so the choice can be applied again to the Speciality objects of a
        // later-loaded list.
        int[] specialitiesIds = new int[selectedSpecialities.length];
        for (int i = 0; i < selectedSpecialities.length; i++) {
            specialitiesIds[i] = selectedSpecialities[i].id;
        }

        lastSelectedSpecialitiesId = specialitiesIds;
    }

    private Species getSelectedSpecies() {
        // An empty spinner text means no species, even if an id is still stored. An id missing
        // from speciesList also gives null, which validateData reports.
        if (species_spinner.getText().toString().isEmpty()) {
            return null;
        }

        int selectedPosition = findSpeciesPositionById(lastSelectedSpeciesId);
        if (selectedPosition < 0) {
            return null;
        }

        return speciesList.get(selectedPosition);
    }

    private ArrayList<Speciality> getSelectedSpecialities() {
        Object[] selectedItems = specialities_selectPopupTextView.getSelectedItems();

        // Null is passed on, and validateData treats null like an empty selection.
        if (selectedItems == null) {
            return null;
        }

        ArrayList<Speciality> specialities = new ArrayList<>();

        for (Object selectedItem : selectedItems) {
            specialities.add((Speciality) selectedItem);
        }

        return specialities;
    }

    private int findSpeciesPositionById(int speciesId) {
        // Linear search by id that returns the position in speciesList, or -1 when the id is
        // absent or the list is empty.
        if (!speciesList.isEmpty()) {
            for (int i = 0; i < speciesList.size(); i++) {
                Species item = speciesList.get(i);
                if (item.id == speciesId) {
                    return i;
                }
            }
        }

        return -1;
    }

    private Speciality findSpecialityById(int specialityId) {
        // The popup's items are copied into a typed array and searched by id. Null means the id is
        // not among the loaded specialities, for example before the lists arrive.
        Object[] items = specialities_selectPopupTextView.getItems();
        Speciality[] toFind = new Speciality[items.length];
        for (int i = 0; i < items.length; i++) {
            toFind[i] = (Speciality) items[i];
        }

        for (Speciality item : toFind) {
            if (item.id == specialityId) {
                return item;
            }
        }

        return null;
    }



    private void setCurrentTaskHandler(TaskHandler currentTaskHandler) {
        this.currentTaskHandler = currentTaskHandler;
    }

    private boolean isCurrentTask(long taskId) {
        // Compares by task id, so a handler set to null at the end of a task makes any late
        // callback for it return false.
        return currentTaskHandler != null && currentTaskHandler.getTaskId() == taskId;
    }

    private void cancelCurrentTask() {
        if (currentTaskHandler == null) {
            return;
        }

        // Besides the current handler, every Groundy task queued from this context is cancelled as
        // well.
        currentTaskHandler.cancel(this, 0, null);
        GroundyManager.cancelAll(this);
    }

    private void loadPostInfo_begin() {
        // The handler is discarded, so the result callbacks of this task are never filtered by
        // isCurrentTask.
        queueGroundy(GetEditPostInfoTask.create(postId));
    }

    private void loadPostInfo_end(PostInfo postInfo, ArrayList<PostInfo> linkedPosts, Exception ex) {
        // A load failure shows the error and finishes the screen when the dialog is dismissed,
        // because the post cannot be edited without its data.
        if (ex != null) {
            showError(ex, true);
            return;
        }

        setPostInfo(postInfo, linkedPosts);
        setCurrentState(STATE_READY, true);
    }

    private void setPostInfo(PostInfo postInfo, ArrayList<PostInfo> linkedPosts) {
        this.postInfo = postInfo;

        // The description is passed through the mentions helper before display, and the tags are
        // joined into the same ", " text that getTags splits.
        description_editText.setText(userMentionsHelper.parseSimpleText(postInfo.description));
        tags_textView.setText(getTagsString(postInfo.tags));
        restoreSpeciesSelection();
        restoreSpecialtiesSelection();

        baseMediaItemsList.clear();
        for (Media media : postInfo.mediaObjects) {
            BaseMediaInfo baseMediaInfo;

            // Media type 0 becomes a photo with a new uuid, type 1 a video; any other type is
            // skipped.
            if (media.mediaType == 0) {
                String uuid = UUID.randomUUID().toString();
                baseMediaInfo = new ServerPhotoInfo(media, uuid);
            } else if (media.mediaType == 1) {
                baseMediaInfo = new ServerVideoInfo(media);
            } else {
                continue;
            }

            baseMediaItemsList.add(baseMediaInfo);
        }
        refreshMediaItems();

        // The parameter hides the field, hence the explicit this.
        this.linkedPosts.clear();
        this.linkedPosts.addAll(linkedPosts);
        refreshLinkedPostsListView();
    }

    private void refreshLinkedPostsListView() {
        linkedPostsListViewAdapter.items.clear();

        for (PostInfo postInfo : linkedPosts) {
            // Linked posts without media are left out of the strip, but they still count for
            // hasLinkedPosts. Each shown item uses the first media's preview and keeps its
            // PostInfo in tag.
            if (postInfo.mediaObjects.size() < 1) {
                continue;
            }
            PhotoListViewAdapter.PhotoItemUrl photoItem =
                    PhotoListViewAdapter.PhotoItem
                            .create(postInfo.mediaObjects.get(0).getPreviewOrDefaultUrl());
            photoItem.tag = postInfo;
            linkedPostsListViewAdapter.items.add(photoItem);
        }

        linkedPostsListViewAdapter.notifyDataSetChanged();

        boolean hasLinkedPosts = !linkedPosts.isEmpty();
        // The remove button and the strip show only when links exist, and the link button shows
        // only when none exist, so links are replaced as a whole.
        removeFromGroupButton_view.setVisibility(hasLinkedPosts ? View.VISIBLE : View.GONE);
        linkedPosts_hListView.setVisibility(hasLinkedPosts ? View.VISIBLE : View.GONE);
        editLinkedPostsButton_view.setVisibility(hasLinkedPosts ? View.GONE : View.VISIBLE);
    }

    private void setCurrentState(int state, boolean needRefresh) {
        this.currentState = state;

        // Callers pass false only while the views are not yet bound.
        if (needRefresh) {
            refreshCurrentState();
        }
    }

    private void refreshCurrentState() {
        // Java matches case labels wherever default stands, so SAVING_CHANGES still reaches its
        // own case and default covers READY and any other value.
        switch (currentState) {
            case EditPostActivity.STATE_LOAD_POST_INFO: case EditPostActivity.STATE_DELETING_POST:
                fragment_container_view.setVisibility(View.VISIBLE);
                showProgressFragment(false);
                break;
            default:
                hideProgressFragment();
                fragment_container_view.setVisibility(View.GONE);
                break;
            case EditPostActivity.STATE_SAVING_CHANGES:
                fragment_container_view.setVisibility(View.VISIBLE);
                showUploadProgressFragment(currentUploadProgress);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code must receive exactly as many grants as it asked for, all granted, before the
        // matching launcher runs again; otherwise an error is shown. Unknown codes go to the
        // superclass.
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE_PHOTOS: //not camera
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGalleryWithPermissions();
                    return;
                } else {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            case REQUEST_PERMISSION_CAMERA_STORAGE: //camera and not audio
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoCameraWithPermissions();
                    return;
                } else {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            case REQUEST_PERMISSION_AUDIO_CAMERA_STORAGE:
                if (grantResults.length == 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startVideoCameraWithPermissions();
                    return;
                } else {
                    alertDialogHelper.showError(R.string.Permissions_were_not_granted);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void validateDescription() throws ValidationException {
        // Only emptiness is checked here; the length limit is shown by the counter, not enforced.
        Validators.notEmptyTextValidator(
                new ValidationMessage(
                        getString(R.string.DescriptionValidationMessage_Title),
                        getString(R.string.DescriptionValidationMessage_Message)))
                .validate(description_editText.getText().toString());
    }

    private void validateData() throws ValidationException {
        // Checks run in form order and the first failure is thrown, so the user sees one message
        // at a time: media, description, species, specialities.
        if (baseMediaItemsList.size() < 1) {
            throw new ValidationException(getString(R.string.OopsE), getString(R.string.Don_t_forget_to_add_a_photoD));
        }

        validateDescription();

        if (getSelectedSpecies() == null) {
            throw new ValidationException(getString(R.string.OopsE), getString(R.string.Don_t_forget_to_select_the_speciesD));
        }

        List<Speciality> specialities = getSelectedSpecialities();
        if (specialities == null || specialities.isEmpty()) {
            throw new ValidationException(getString(R.string.OopsE), getString(R.string.Please_select_at_least_one_specialty_for_your_postD));
        }
    }

    private ArrayList<String> getTags() {
        ArrayList<String> tags = new ArrayList<>();
        // Splits on a comma followed by any number of spaces; "cat, dog,bird" gives [cat, dog,
        // bird]. An empty text yields a list holding one empty string.
        tags.addAll(Arrays.asList(tags_textView.getText().toString().split(", *"))); //NON-NLS

        return tags;
    }

    private String getTagsString(List<String> tags) {
        // Joined with ", " so that getTags splits it back into the same list.
        return StringHelpers.joinStrings(tags, ", ");
    }

    private void submitPost_confirmEmail() {
        keyboardHelper.hideKeyboard(this);

        // When the email is not confirmed, the presenter takes over and later calls emailConfirmed
        // with this request code, which resumes at submitPost.
        if (!confirmEmailPresenter.verifyEmail(REQUEST_CODE_CONFIRM_EMAIL_SUBMIT_POST)) {
            return;
        }

        submitPost();
    }

    private void submitPost() {
        try {
            validateData();
        } catch (ValidationException ex) {
            alertDialogHelper.showMessage(ex.getTitle(), ex.getMessage());
            return;
        }

        // Built after validation, so the species and specialities are non-null, and carried
        // through the privacy dialog to submitPost_begin.
        final PostInfo postInfo = new PostInfo(
                uuid,
                description_editText.getText().toString(),
                getTags(),
                getSelectedSpecies(),
                getSelectedSpecialities()
        );
        final ArrayList<PostInfo> posts = linkedPosts;

        submitPost_showPrivacyCheckDialog(postInfo, posts);
    }

    private void submitPost_showPrivacyCheckDialog(final PostInfo postInfo, final ArrayList<PostInfo> linkedPosts) {
        AlertDialog alertDialog = new AlertDialog.Builder(EditPostActivity.this)
                .setTitle(R.string.Privacy_Check)
                .setMessage(R.string.PrivacyCheck_Message)
                .setNegativeButton(R.string.Review_Post, null)
                .setPositiveButton(R.string.Submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPost_begin(postInfo, linkedPosts);
                    }
                })
                .create();

        alertDialogHelper.showDialog(alertDialog);
    }

    private void submitPost_begin(PostInfo postInfo, ArrayList<PostInfo> linkedPosts) {
        // The saving state is set first, so that an upload finishing later chains into
        // startEditPostTask.
        setCurrentState(STATE_SAVING_CHANGES, true);

        // Media not fully uploaded starts an upload, which does nothing if one is already running.
        // A running upload is left alone, and its success handler submits the post. Only a
        // finished, idle upload submits directly.
        if (!isMediaFullyUploaded) {
            startUploadMediaTask();
        } else if (!isMediaUploading) {
            startEditPostTask(postInfo, linkedPosts);
        }
    }

    private void startUploadMediaTask() {
        // The flag prevents two uploads from running together. The task id is kept so that media
        // launchers can recognise the upload as the current task and cancel it.
        if (!isMediaUploading) {
            isMediaUploading = true;

            TaskHandler taskHandler = queueGroundy(
                    UploadMediaTask.create(baseMediaItemsList,
                            preferences.isUserSawVideoUploadDialog().get()));

            uploadMediaTaskId = taskHandler.getTaskId();
            setCurrentTaskHandler(taskHandler);
        }
    }

    private void startEditPostTask(PostInfo post, ArrayList<PostInfo> linkedPosts) {
        ArrayList<Media> media = new ArrayList<>();

        // Only server-side media is sent; local items not yet replaced by uploaded versions are
        // left out of the request.
        for (BaseMediaInfo baseMediaInfo : baseMediaItemsList) {
            if (baseMediaInfo instanceof ServerPhotoInfo) {
                media.add(((ServerPhotoInfo) baseMediaInfo).media);
            } else if (baseMediaInfo instanceof ServerVideoInfo) {
                media.add(((ServerVideoInfo) baseMediaInfo).media);
            }
        }

        TaskHandler taskHandler;

        // A new post and an edit use different factories; the edit one also carries postId.
        if (postId == null) {
            taskHandler = queueGroundy(EditPostTask.create_newPost(post, media, linkedPosts));
        } else {
            taskHandler = queueGroundy(EditPostTask.create_editPost(postId, post, media, linkedPosts));
        }

        setCurrentTaskHandler(taskHandler);
    }

    private void submitPost_end(PostInfo postInfo, Exception ex) {
        // The task reference is cleared and the state returned to READY before the error check, so
        // the form is usable again after a failure.
        setCurrentTaskHandler(null);
        setCurrentState(STATE_READY, true);

        if (ex != null) {
            handleUnknownException(ex);
            return;
        }

        int photoCount = 0;
        int videoCount = 0;

        // Media type 0 counts as a photo and 1 as a video, the same mapping setPostInfo uses.
        for (Media media : postInfo.mediaObjects) {
            if (media.mediaType == 0) {
                photoCount++;
            } else if (media.mediaType == 1) {
                videoCount++;
            }
        }

        if (postId == null) {
            eventsHelper.logNewPostEvent(
                    postInfo.species,
                    postInfo.specialities,
                    postInfo.tags,
                    photoCount,
                    videoCount
            );

            // A new post logs 20 points when it has a video, otherwise 10, plus 5 when it is
            // linked to other posts. Edits log an update event instead.
            if (videoCount > 0) {
                eventsHelper.logPointsEarnEvent(getString(R.string.Create_a_Post_with_Video), 20);
            } else {
                eventsHelper.logPointsEarnEvent(getString(R.string.Create_a_Post_with_Images), 10);
            }

            if (!linkedPosts.isEmpty()) {
                eventsHelper.logPointsEarnEvent(getString(R.string.Follow_Up_on_a_Post), 5);
            }
        } else {
            eventsHelper.logUpdatePostEvent(
                    postInfo.species,
                    postInfo.specialities,
                    postInfo.tags,
                    photoCount,
                    videoCount
            );
        }

        eventsHelper.logTagsEvent(postInfo.tags);

        // The saved post returns under RESULT_POST_INFO with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(RESULT_POST_INFO, postInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submitPost_canceled() {
        // The task reference is cleared before the state returns to READY, so a later submit or
        // delete can start.
        setCurrentTaskHandler(null);
        Toast.makeText(this, R.string.Cancel, Toast.LENGTH_LONG).show();
        setCurrentState(STATE_READY, true);
    }

    private void submitPost_progress(String message) {
        updateProgressFragmentMessage(message);
    }

    private void deletePost_showDialog(final long postId) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Are_you_sure_you_want_to_delete_this_post_Q)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id captured when the dialog was built is the one deleted.
                        deletePost_begin(postId);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();

        alertDialogHelper.showDialog(alertDialog);
    }

    private void deletePost_begin(long postId) {
        // Refuses while any task is current, including a running media upload.
        if (currentTaskHandler != null) {
            return;
        }

        // The handler is stored before the state changes, so the delete callbacks pass
        // isCurrentTask.
        setCurrentTaskHandler(queueGroundy(DeletePostTask.create(postId)));
        setCurrentState(STATE_DELETING_POST, true);
    }

    private void deletePost_end(long postId, Exception ex) {
        setCurrentTaskHandler(null);

        // On failure the form returns to READY and stays open; on success RESULT_DELETED is
        // returned and the screen closes.
        if (ex != null) {
            handleUnknownException(ex);
            setCurrentState(STATE_READY, true);
            return;
        }

        setResult(RESULT_DELETED);
        finish();
    }

    private void clearStorage() {
        try {
            // Any failure to delete the temp directory is shown without closing the screen.
            FileSystem.deleteTmpFilesDir();
        } catch (Exception ex) {
            showError(ex, false);
        }
    }

    private void showError(Exception ex, final boolean needFinish) {
        showError(ex.getMessage(), needFinish);
    }

    private void showError(String message, final boolean needFinish) {
        alertDialogHelper.showError(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is captured so that dismissing the dialog closes the activity only for
                // errors that make the screen unusable.
                if (needFinish) {
                    finish();
                }
            }
        });
    }

    private void linkToExistingPosts() {
        // The current post id is passed, which may be null for a new post; the chosen posts come
        // back in linkedPosts_onActivityResult.
        LinkToPostsActivity_.intent(this)
                .currentPostId(postId)
                .startForResult(REQUEST_CODE_CHOOSE_POST);
        overridePendingTransition(4);
    }

    private void restoreSpeciesSelection() {
        // Falls back to the loaded post's species only when the user has chosen none and that
        // species exists in the loaded list.
        if (lastSelectedSpeciesId < 0 && postInfo != null && postInfo.species != null) {
            int position = findSpeciesPositionById(postInfo.species.id);
            if (position > -1) {
                lastSelectedSpeciesId = postInfo.species.id;
            }
        }

        if (lastSelectedSpeciesId > -1) {
            int selectedPosition = findSpeciesPositionById(lastSelectedSpeciesId);
            if (selectedPosition > -1) {
                String speciesName = speciesList.get(selectedPosition).name;

                // The text is set only when it differs, so restoring twice does not reset the
                // spinner needlessly.
                if (!species_spinner.getText().toString().equals(speciesName)) {
                    species_spinner.setSelectedText(speciesName);
                }
            }
        }
    }

    private void restoreSpecialtiesSelection() {
        // The post's speciality ids are copied once and then reused. If the lists are not loaded
        // yet, no objects are found, and the later call from setReceivedInformation selects them.
        if (lastSelectedSpecialitiesId == null && postInfo != null) {
            lastSelectedSpecialitiesId = new int[postInfo.specialities.size()];

            for (int i = 0; i < lastSelectedSpecialitiesId.length; i++) {
                lastSelectedSpecialitiesId[i] = postInfo.specialities.get(i).id;
            }
        }

        if (lastSelectedSpecialitiesId != null) {
            List<Object> specialities = new ArrayList<>();
            // Ids without a loaded Speciality are dropped; e.g. stored ids [2, 5] with only 2
            // loaded select one item.
            for (int specialityId : lastSelectedSpecialitiesId) {
                Speciality speciality = findSpecialityById(specialityId);
                if (speciality != null) {
                    specialities.add(speciality);
                }
            }

            specialities_selectPopupTextView.setSelectedItems(specialities);
        }
    }

    private int getRemainPhotoCount() {
        int imagesCount = 0;

        for (BaseMediaInfo info : baseMediaItemsList) {
            if (info instanceof BaseMediaInfo.IPhotoType) {
                imagesCount++;
            }
        }

        // At most 9 photos per post; e.g. 4 photos leave 5.
        return 9 - imagesCount;
    }

    private int getRemainVideoCount() {
        int videosCount = 0;

        for (BaseMediaInfo info : baseMediaItemsList) {
            if (info instanceof BaseMediaInfo.IVideoType) {
                videosCount++;
            }
        }

        // At most 3 videos per post; e.g. 1 video leaves 2.
        return 3 - videosCount;
    }



    /**
     * Records which screen to open after a running upload is cancelled. uploadPhotosTask_cancel
     * acts on it and resets it to NORMAL.
     */
    private static final int UPLOAD_MEDIA_STATE_NORMAL = 10;
    private static final int UPLOAD_MEDIA_STATE_START_EDIT_PHOTOS_ACTIVITY = 11;
    private static final int UPLOAD_MEDIA_STATE_START_TAKE_PHOTO_ACTIVITY = 12;
    private static final int UPLOAD_MEDIA_STATE_START_CHOOSE_FROM_LIBRARY_ACTIVITY = 13;
    private static final int UPLOAD_MEDIA_STATE_START_RECORD_VIDEO_ACTIVITY = 14;

    /**
     * Matched in onRequestPermissionsResult, where each code expects grants for one, two or three
     * permissions.
     */
    private static final int REQUEST_PERMISSION_STORAGE_PHOTOS = 111;
    private static final int REQUEST_PERMISSION_CAMERA_STORAGE = 222;
    private static final int REQUEST_PERMISSION_AUDIO_CAMERA_STORAGE = 333;

    /**
     * Id of the running upload; compared with currentTaskHandler so that a media launcher knows
     * whether to cancel the upload first.
     */
    protected Long uploadMediaTaskId;
    /**
     * isMediaUploading blocks a second upload. isMediaFullyUploaded tells submitPost_begin whether
     * the list can be sent as is; it is set only by a successful upload.
     */
    protected boolean isMediaUploading;
    protected boolean isMediaFullyUploaded;
    protected int currentUploadProgress;
    protected int mediaUploadingState = UPLOAD_MEDIA_STATE_NORMAL;

    /**
     * Shown only when editing an existing post; see initViews.
     */
    @ViewById
    protected Button deletePost_button;
}
