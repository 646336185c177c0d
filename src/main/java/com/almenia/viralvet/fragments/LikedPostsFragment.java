/*
 * Lists the user's starred posts as a paged grid of preview images, with an edit mode for
 * selecting posts and unstarring them. Paging is handled by a PaginationListPresenter, which pulls
 * pages from a feeds loader and pushes loading state, errors and data back through the IView
 * methods. Tapping a post either toggles its selection, in edit mode, or opens the post view.
 * Unstarring shows a progress dialog and queues DislikePostsTask with the selected ids. Both
 * outcomes end in dislike_end, which reloads the list on success. isEditMode and selectedPosts
 * survive recreation through the subclass's saved state.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.telnonia.support.loaders.PaginationLoader;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.PhotoListViewAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.FeedsDataSource;
import com.almenia.viralvet.data.tasks.posts.DislikePostsTask;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.GridSizeCalculator;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class LikedPostsFragment extends BaseAsyncFragment implements PaginationListPresenter.IView<PostInfo>
{
  protected AlertDialogHelper alertDialogHelper;

  protected ProgressDialogHelper progressDialogHelper;

  protected GridView gridView;

  protected MenuItem edit_menuItem;

  protected MenuItem unstar_menuItem;

  private PhotoListViewAdapter adapter;

  private ProgressItem progressItem;

  /**
   * Decides both what a grid tap does and which of the two menu items is visible.
   */
  protected boolean isEditMode;

  /**
   * Ids of the posts ticked in edit mode. A new list is created only when there is no saved state
   * to restore it from.
   */
  protected ArrayList<Long> selectedPosts;

  private NavigationHelper navigationHelper;

  // Request codes for startActivityForResult
  private static final int POST_VIEW_ACTIVITY_REQUEST = 101;

  /**
   * Loader id passed to the presenter for the feeds loader.
   */
  private static final int Loader_Feeds = 5;

  /**
   * Registered at construction so the presenter is tied to this fragment before any lifecycle
   * callback runs.
   */
  private final PaginationListPresenter<PostInfo> paginationListPresenter = registerPresenter(new PaginationListPresenter<PostInfo>(), this);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    adapter = new PhotoListViewAdapter(getActivity());
    adapter.setImageViewBackgroundResId(R.drawable.post_item_border);

    progressItem = new ProgressItem();
    navigationHelper = NavigationHelper.create(this);

    // When state is being restored, the subclass has already restored selectedPosts before this
    // runs.
    if (savedInstanceState == null)
    {
      selectedPosts = new ArrayList<Long>();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // Initialised here rather than in onCreate because it uses getLoaderManager after the activity
    // exists.
    paginationListPresenter.init(Loader_Feeds, 20, getLoaderManager());
  }

  @Override
  public void onStart()
  {
    super.onStart();

    navigationHelper.setTitle(R.string.Starred_Posts);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Reloads on every resume, so posts unstarred elsewhere disappear on return.
    paginationListPresenter.reload(true);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Dismisses the progress dialog so it does not outlive the fragment.
    progressDialogHelper.dismissDialog();
  }

  protected void initViews()
  {
    // Column sizing is done before the adapter is attached to the grid.
    makeEqualGridViewSpaces();
    gridView.setAdapter(adapter);

    paginationListPresenter.setView(gridView);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    checkMenuItemsVisibility();
  }

  protected void edit_menuItem_click()
  {
    isEditMode = true;
    checkMenuItemsVisibility();
  }

  protected void unstar_menuItem_click()
  {
    isEditMode = false;
    checkMenuItemsVisibility();

    // The dialog is shown even when nothing is selected. The else branch calls dislike_end, which
    // dismisses it.
    progressDialogHelper.showProgressDialog();

    if (selectedPosts != null && !selectedPosts.isEmpty())
    {
      queueGroundy(DislikePostsTask.create(selectedPosts));
      // The ids are cleared right after queueing, so a second unstar cannot send the same posts
      // again.
      selectedPosts.clear();
    }
    else
    {
      dislike_end(null);
    }
  }

  protected void item_click(Object item)
  {
    if (item instanceof PhotoListViewAdapter.PhotoItemUrl)
    {
      PhotoListViewAdapter.PhotoItemUrl photoItem = (PhotoListViewAdapter.PhotoItemUrl) item;
      Object tag = photoItem.tag;
      if (tag instanceof PostInfo)
      {
        PostInfo postInfo = (PostInfo) tag;
        if (isEditMode)
        {
          // Each tap flips the row's checked flag and adds or removes the post id to match, so
          // selectedPosts mirrors the checked rows.
          boolean isChecked = !photoItem.isChecked;
          if (isChecked)
          {
            selectedPosts.add(postInfo.id);
          }
          else
          {
            selectedPosts.remove(postInfo.id);
          }
          photoItem.isChecked = isChecked;
          adapter.notifyDataSetChanged();
        }
        else
        {
          // Outside edit mode the tap opens the post through the navigation helper.
          PostViewFragment postViewFragment = PostViewFragment_.builder().postInfo(postInfo).build();
          navigationHelper.switchFragment(postViewFragment);
        }
      }
    }
  }

  @OnSuccess(DislikePostsTask.class)
  public void dislikeTaskCompleted()
  {
    dislike_end(null);
  }

  @OnFailure(DislikePostsTask.class)
  public void dislikeTaskFailed(@Param("failure_exception") Exception exception)
  {
    dislike_end(exception);
  }

  @Override
  public void setIsDataLoading(boolean isLoading)
  {
    // The progress row is removed before any re-add, so the grid never holds more than one copy.
    adapter.items.remove(progressItem);
    if (isLoading)
    {
      adapter.items.add(progressItem);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void processError(Exception e)
  {
    handleUnknownException(e);
  }

  @Override
  public void setData(List<PostInfo> data)
  {
    // Each page update replaces the whole grid with the data list the presenter passes in.
    adapter.items.clear();

    for (PostInfo postInfo : data)
    {
      // Posts without media get a null preview URL instead of being skipped.
      String previewUrl = null;
      if (!postInfo.mediaObjects.isEmpty())
      {
        previewUrl = postInfo.mediaObjects.get(0).getPreviewOrDefaultUrl();
      }

      PhotoListViewAdapter.PhotoItemUrl photoItem = PhotoListViewAdapter.PhotoItem.create(previewUrl);
      // The PostInfo is stored as the tag so item_click can recover it from the grid row.
      photoItem.tag = postInfo;
      photoItem.isChecked = selectedPosts.contains(postInfo.id);
      adapter.items.add(photoItem);
    }

    adapter.notifyDataSetChanged();
  }

  @Override
  public void clearData()
  {
    adapter.items.clear();
    adapter.notifyDataSetChanged();
  }

  //region Implementation
  //region Loaders
  @Override
  public Loader<LoaderResult<List<PostInfo>>> createLoader(int id)
  {
    FeedsDataSource feedsDataSource = DataSource.Feeds(3);
    return PaginationLoader.create(getActivity(), feedsDataSource);
  }
  //endregion Loaders

  private void checkMenuItemsVisibility()
  {
    if (isEditMode)
    {
      // Only one of the two items is visible at a time. Edit shows Unstar and hides Edit.
      edit_menuItem.setVisible(false);
      unstar_menuItem.setVisible(true);
    }
    else
    {
      edit_menuItem.setVisible(true);
      unstar_menuItem.setVisible(false);
    }
  }

  private void makeEqualGridViewSpaces()
  {
    // getDimension returns pixels for the current display, so all three values are in pixels
    // despite the Dp names.
    float horizontalMarginDp = getResources().getDimension(R.dimen.choosePhoto_gridView_margin);
    float minItemWidthDp = getResources().getDimension(R.dimen.profile_post_item_min_size);
    float itemSpaceDp = getResources().getDimension(R.dimen.profile_post_item_spacing);

    GridSizeCalculator.fitGridItemsToWidth(getActivity(), gridView, adapter, horizontalMarginDp, minItemWidthDp, itemSpaceDp);
  }

  private void dislike_end(Exception exception)
  {
    progressDialogHelper.dismissDialog();
    // On failure it returns before the reload, so the list keeps showing the posts that were
    // selected.
    if (exception != null)
    {
      handleUnknownException(exception);
      return;
    }

    // On success the list is reloaded so the unstarred posts disappear.
    paginationListPresenter.reload();
  }

  protected void postClick_onActivityResult(int resultCode)
  {
  }
}
