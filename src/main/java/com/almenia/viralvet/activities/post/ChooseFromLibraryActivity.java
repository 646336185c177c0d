/*
 * Lets the user pick images and videos from the device media store, within limits set per type,
 * and hands copies of them on for editing. Once storage permission is confirmed, a cursor loader
 * fills the adapter with one item per image or video and restores check marks from the set of
 * selected URLs. Taps toggle items. Submitting copies the checked media into a temporary folder on
 * a background task, whose progress and result callbacks are matched by task id. The copied
 * entries are appended to the incoming media list and passed to the edit screen, and this screen
 * returns that screen's result to its caller before finishing.
 */
package com.almenia.viralvet.activities.post;

import android.Manifest;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.TaskHandler;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.data.entities.BaseMediaInfo;
import com.almenia.viralvet.data.io.FileSystem;
import com.almenia.viralvet.data.tasks.CopyImagesAndVideosTask;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.GridSizeCalculator;
import com.almenia.viralvet.utils.Objects;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

@EActivity(R.layout.activity_choose_from_library)
public class ChooseFromLibraryActivity extends BaseAsyncActivity {

    //region Constants
    public static final int LoaderId_Photos = 0;
    /**
     * Request codes. 222 is repeated as a literal in the generated subclass's result dispatch, so
     * the two must change together.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 111;
    private static final int REQUEST_CODE_EDIT_MEDIA = 222;

    //endregion
    protected ArrayList<BaseMediaInfo> baseMediaItemsList = new ArrayList<>();
    /**
     * URLs of checked items. Unlike the adapter items, this set is saved across recreation, and
     * onLoadFinished rebuilds each item's check mark from it.
     */
    protected HashSet<String> selectedItems;

    /**
     * Defaults to 0 when the extra is absent, and itemClick then refuses every photo: with a limit
     * of 0, a selected count of 0 already meets it.
     */
    @Extra
    protected int maxPhotoCount;
    @Extra
    protected int maxVideoCount;

    //region Views
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected GridView gridView;
    //endregion

    private PhotoListViewAdapter adapter;
    /**
     * Set when a copy is queued and cleared when it ends. It blocks new submits, drives the
     * progress overlay and identifies which task callbacks to accept.
     */
    protected TaskHandler currentTaskHandler;

    protected AlertDialogHelper alertDialogHelper;

    /**
     * Called from the generated onViewChanged once the layout is set, so the adapter created in
     * onCreate already exists here.
     */
    protected void initViews() {
        setSupportActionBar(toolbar);

        makeEqualGridViewSpaces();

        adapter.setSelectedImageResId(R.drawable.checkmark);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before the permission check, because loading can start right away
        // and the loader callbacks fill adapter.items.
        adapter = new PhotoListViewAdapter(this);

        checkStoragePermission();
        // On recreation the generated subclass has already restored selectedItems before this
        // runs, so the set is created fresh only the first time.
        if (savedInstanceState == null) {
            selectedItems = new HashSet<>();
        }
    }

    @OptionsItem
    protected void submit_menuItem_click() {
        // With nothing checked, the screen cancels instead of copying. Otherwise the temporary
        // directory is created, and any failure there is shown as an error dialog.
        if (selectedItems.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            try {
                copyFiles_begin(FileSystem.getAndCreateTmpFilesDir());
            } catch (Exception e) {
                alertDialogHelper.showError(e);
            }
        }
    }

    @ItemClick
    protected void itemClick(Object item) {
        if (!(item instanceof PhotoListViewAdapter.BaseCheckableItem)) {
            return;
        }
        PhotoListViewAdapter.BaseCheckableItem _item = (PhotoListViewAdapter.BaseCheckableItem) item;
        // The limit is checked only when turning an item on, so unchecking always works. Example:
        // with maxVideoCount 2 and two videos checked, tapping a third unchecked video returns
        // below unchanged, while tapping a checked video clears it.
        boolean nextIsChecked = !_item.isChecked;

        if (_item instanceof PhotoListViewAdapter.PhotoItemUrl) {
            if (nextIsChecked && getSelectedPhotoItems().size() >= maxPhotoCount) {
                return;
            }
        } else if (_item instanceof PhotoListViewAdapter.VideoItemUrl) {
            if (nextIsChecked && getSelectedVideoItems().size() >= maxVideoCount) {
                return;
            }
        }
        _item.isChecked = nextIsChecked;

        // Redraws the grid so the checkmark drawable follows the new state.
        adapter.notifyDataSetChanged();

        // The URL set mirrors the check marks, so the selection survives a reload of the cursor or
        // recreation of the activity.
        if (_item instanceof PhotoListViewAdapter.UrlItem) {
            PhotoListViewAdapter.UrlItem urlItem = (PhotoListViewAdapter.UrlItem) _item;
            if (_item.isChecked) {
                selectedItems.add(urlItem.getUrl());
            } else {
                selectedItems.remove(urlItem.getUrl());

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Exactly one result is expected, since only one permission is requested.
            case REQUEST_PERMISSION_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, load the media
                    loadPhotos();

                } else {
                    // permission denied, close the screen once the user confirms

                    alertDialogHelper.showErrorNotCancelable(R.string.Permissions_were_not_granted,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnSuccess(CopyImagesAndVideosTask.class)
    public void copyImagesTask_success(@Param("result_task_id") long result_taskId,
                                       @Param("Success_Files") ArrayList<BaseMediaInfo> fileList) {
        // Results from a task other than the current one, or arriving after the handler was
        // cleared, are dropped.
        if (isCurrentTask(result_taskId)) {
            copyFiles_end(fileList, null);
        }
    }

    @OnFailure(CopyImagesAndVideosTask.class)
    public void copyImagesTask_fail(@Param("result_task_id") long result_taskId,
                                    @Param("failure_exception") Exception exception) {
        if (isCurrentTask(result_taskId)) {
            copyFiles_end(null, exception);
        }
    }

    @OnProgress(CopyImagesAndVideosTask.class)
    public void copyImagesTask_progress(@Param("result_task_id") long result_taskId,
                                        @Param("Progress_Message") String progressMessage) {
        // Progress text goes to the overlay only while this task is the running one.
        if (isCurrentTask(result_taskId)) {
            copyFiles_updateProgress(progressMessage);
        }
    }

    @OnActivityResult(REQUEST_CODE_EDIT_MEDIA)
    protected void editMedia_onActivityResult(int resultCode, Intent data) {
        // Any other result code finishes without setting a result, leaving the caller with the
        // default cancelled result. On success the edited list is put back under the same key in a
        // fresh intent for the caller.
        if (resultCode == RESULT_OK) {
            ArrayList<BaseMediaInfo> result_mediaItemsList = Objects.castUnsafe(data.getSerializableExtra(
                    "RESULT_KEY_MEDIA_ITEMS_LIST"));

            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("RESULT_KEY_MEDIA_ITEMS_LIST", result_mediaItemsList);

            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Loads at once when permission is granted. Otherwise, when the platform asks for a rationale,
     * a non-cancelable message is shown first and the request is made only after the user
     * dismisses it. The answer arrives in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // Check if the storage permission is already granted.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                alertDialogHelper.showMessageNotCancelable(R.string.Permissions_request, R.string.Application_requires_READ_STORAGE_permission_to_choose_photos_and_videos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermission();
                            }
                        });

            } else {

                // No explanation needed, we can request the permission.

                requestStoragePermission();
            }
        } else {
            loadPhotos();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_STORAGE);
    }

    //region Load Photos

    private LoaderManager.LoaderCallbacks<Cursor> mediaLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // The files table is filtered by media type so that only images and videos come back, and
        // the projected columns are exactly those onLoadFinished reads by name.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries all images and videos, newest first.
            Uri queryUri = MediaStore.Files.getContentUri("external");

            return new CursorLoader(ChooseFromLibraryActivity.this, queryUri, new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.ORIENTATION,
                    MediaStore.MediaColumns.DURATION,
            }, MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                    null
                    , MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Items are cleared first so a reload replaces the list rather than appending to it.
            // On a null cursor the grid is left empty and the case is reported to Crashlytics.
            adapter.items.clear();

            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("cursor == null"));
                adapter.notifyDataSetChanged();
                return;
            }

            // Column indexes are looked up once, before iterating the rows.
            int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int orientationColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION);
            int mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int durationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
            while (cursor.moveToNext()) {

                // Get the field values
                int id = cursor.getInt(idColumn);
                int media_type = cursor.getInt(mediaTypeColumn);

                switch (media_type) {
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE: {
                        int orientation = cursor.getInt(orientationColumn);

                        // The URL is the images content URI with the row id appended; for example,
                        // id 42 gives that URI ending in /42. The same string is the key in
                        // selectedItems.
                        PhotoListViewAdapter.PhotoItemUrl photoItem = PhotoListViewAdapter.PhotoItem.create(
                                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)).toString());
                        photoItem.isChecked = selectedItems.contains(photoItem.getUrl());

                        // Orientation travels in the tag until copyFiles_begin reads it for the
                        // copy task.
                        ChooseFromLibraryActivity.PhotoItemTag tag = new ChooseFromLibraryActivity.PhotoItemTag();
                        tag.orientation = orientation;
                        photoItem.tag = tag;

                        adapter.items.add(photoItem);
                        break;
                    }
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO: {
                        // Duration is read as text so a missing value stays null. A null or "0"
                        // duration skips the video, and anything else is parsed to a long.
                        String duration = cursor.getString(durationColumn);

                        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        // videos without a known duration are skipped
                        if (duration != null && !duration.equals(String.valueOf(0))) {
                            PhotoListViewAdapter.VideoItemUrl videoItem =
                                    new PhotoListViewAdapter.VideoItemUrl(uri.toString(),
                                            Long.valueOf(Long.parseLong(duration)));
                            videoItem.isChecked = selectedItems.contains(videoItem.getUrl());
                            adapter.items.add(videoItem);
                        }
                        break;
                    }
                    // The selection clause admits only the two media types above, so this branch
                    // is reached only if the query returns some other type.
                    default:
                        throw new RuntimeException("Unsupported mediaType: " + media_type);
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };


    private void loadPhotos() {
        // onContentChanged asks the loader to query again even when initLoader returned an
        // existing loader for this id.
        getLoaderManager().initLoader(LoaderId_Photos, null, mediaLoaderCallbacks).onContentChanged();
    }

    //endregion Load Photos

    private void makeEqualGridViewSpaces() {
        // getDimension returns pixel values, which GridSizeCalculator uses to fit the columns
        // across the grid's width.
        float gridView_margin = getResources().getDimension(R.dimen.choosePhoto_gridView_margin);
        float minColumnWidth_dp = getResources().getDimension(R.dimen.profile_post_item_min_size);
        float requestedHorizontalSpacing = getResources().getDimension(R.dimen.profile_post_item_spacing);

        GridSizeCalculator.fitGridItemsToWidth(this, gridView, adapter, gridView_margin, minColumnWidth_dp,
                requestedHorizontalSpacing);
    }

    /**
     * Counts come from the adapter's check marks, not from selectedItems, so only items in the
     * current load are counted.
     */
    private ArrayList<PhotoListViewAdapter.PhotoItemUrl> getSelectedPhotoItems() {
        ArrayList<PhotoListViewAdapter.PhotoItemUrl> result = new ArrayList<>();
        for (Object obj : adapter.items) {
            if (obj instanceof PhotoListViewAdapter.PhotoItemUrl) {
                PhotoListViewAdapter.PhotoItemUrl photoItemUrl = (PhotoListViewAdapter.PhotoItemUrl) obj;
                if (photoItemUrl.isChecked) {
                    result.add(photoItemUrl);
                }
            }
        }
        return result;
    }

    private ArrayList<PhotoListViewAdapter.VideoItemUrl> getSelectedVideoItems() {
        ArrayList<PhotoListViewAdapter.VideoItemUrl> result = new ArrayList<>();
        for (Object obj : adapter.items) {
            if (obj instanceof PhotoListViewAdapter.VideoItemUrl) {
                PhotoListViewAdapter.VideoItemUrl videoItem = (PhotoListViewAdapter.VideoItemUrl) obj;
                if (videoItem.isChecked) {
                    result.add(videoItem);
                }
            }
        }
        return result;
    }


    /**
     * Per-photo data attached to adapter items by the loader. copyFiles_begin casts each photo's
     * tag to this type.
     */
    public static class PhotoItemTag {
        public int orientation;
    }

    //region Copy

    private void copyFiles_begin(File destinationDir) {
        // A second submit while a copy is running is ignored.
        if (currentTaskHandler != null) {
            return;
        }
        ArrayList<PhotoListViewAdapter.PhotoItemUrl> photoItems = getSelectedPhotoItems();
        ArrayList<PhotoListViewAdapter.VideoItemUrl> videoItems = getSelectedVideoItems();

        // Photos are listed before videos, each group in adapter order. Photos carry their
        // orientation from the tag, and videos their parsed duration.
        ArrayList<CopyImagesAndVideosTask.BaseFileInfo> fileInfoList = new ArrayList<>();
        for (PhotoListViewAdapter.PhotoItemUrl item : photoItems) {
            PhotoItemTag tag = (ChooseFromLibraryActivity.PhotoItemTag) item.tag;
            fileInfoList.add(new CopyImagesAndVideosTask.ImageFileInfo(item.getUrl(), tag.orientation));
        }
        for (PhotoListViewAdapter.VideoItemUrl item : videoItems) {
            fileInfoList.add(new CopyImagesAndVideosTask.VideoFileInfo(item.getUrl(), item.duration));
        }
        // Queuing through the base class and storing the handler shows the progress overlay until
        // copyFiles_end clears it.
        TaskHandler newTaskHandler = queueGroundy(CopyImagesAndVideosTask.create(destinationDir, fileInfoList));
        setCurrentTaskHandler(newTaskHandler);
    }

    private void copyFiles_end(ArrayList<BaseMediaInfo> copiedFileInfos, Exception e) {
        // The handler is cleared before branching, so on both success and failure the overlay
        // hides and later submits are accepted.
        setCurrentTaskHandler(null);

        if (e != null) {
            handleUnknownException(e);
        } else {
            // Copied items are appended after any media received as an extra, and the combined
            // list goes to the edit screen, whose result is handled by editMedia_onActivityResult.
            baseMediaItemsList.addAll(copiedFileInfos);

            EditMediaActivity_.intent(this)
                    .baseMediaItemsList(baseMediaItemsList)
                    .startForResult(REQUEST_CODE_EDIT_MEDIA);

            overridePendingTransition(4);
        }
    }

    /**
     * Called only for progress from the current task, through copyImagesTask_progress.
     */
    private void copyFiles_updateProgress(String progressMessage) {
        updateProgressFragmentMessage(progressMessage);
    }

    //endregion Copy

    //region Task helper methods

    private void setCurrentTaskHandler(TaskHandler taskHandler) {
        this.currentTaskHandler = taskHandler;

        refreshTaskState();
    }

    /**
     * The overlay depends only on whether a handler is held, so every change to currentTaskHandler
     * should pass through setCurrentTaskHandler.
     */
    private void refreshTaskState() {
        if (currentTaskHandler != null) {
            // task is running
            showProgressFragment(false, getString(R.string.SavingD3));
        } else {
            // task is not running
            hideProgressFragment();
        }
    }

    /**
     * Compares the id carried by a task callback with the running handler's id, and is false when
     * no handler is held.
     */
    private boolean isCurrentTask(long result_taskId) {
        return currentTaskHandler != null && currentTaskHandler.getTaskId() == result_taskId;
    }

    //endregion Task helper methods
}
