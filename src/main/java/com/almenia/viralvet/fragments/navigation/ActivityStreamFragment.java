/*
 * Shows a paged list of activity stream events and sends a tapped event to a post, profile or
 * points screen. A PaginationListPresenter drives the data through an anonymous IView. The IView
 * rebuilds the adapter's items, toggles a progress row and the empty message, and creates a
 * PaginationLoader over ActivityStreamDataSource. The presenter is initialized with the loader
 * manager in onActivityCreated and bound to the ListView in initViews. It reloads on every resume
 * after the fragment has been stopped once. listView, list_emptyMessage_view, adapter and
 * layoutInflater are assigned by ActivityStreamFragment_ before initViews runs.
 */
package com.almenia.viralvet.fragments.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ActivityStreamAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.data.entities.ActivityStreamInfo;
import com.almenia.viralvet.data.loaders.activityStream.ActivityStreamDataSource;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.almenia.viralvet.fragments.PostViewFragment_;
import com.almenia.viralvet.fragments.ProfileFragment;
import com.almenia.viralvet.fragments.ProfileFragment_;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.presenters.pagination.PaginationLoader;
import com.almenia.viralvet.utils.NavigationHelper;

import java.util.List;

public class ActivityStreamFragment extends BaseFragment implements ActivityStreamAdapter.AdapterCallbacks {

    private static final int LoaderId_ActivityStream = 0;

    ViewGroup list_emptyMessage_view;

    ListView listView;

    ActivityStreamAdapter adapter;
    private ProgressItem progressItem;

    LayoutInflater layoutInflater;

    @LayoutRes
    private int emptyListLayoutResId = R.layout.partial_activity_stream_empty_message;

    private NavigationHelper navigationHelper;

    /**
     * Stays true until the first onStop. onResume skips the reload while it is true, so only
     * resumes that follow a stop reload the list.
     */
    protected boolean isFirstLaunch = true;

    //
    // Pagination list presenter
    //
    private PaginationListPresenter.IView<ActivityStreamInfo> paginationListViewPresenterView =
            new PaginationListPresenter.IView<ActivityStreamInfo>() {

        @Override
        public void setIsDataLoading(boolean isLoading) {
            // The progress row is removed first and re-added only while loading. This keeps at
            // most one copy in the list, placed after the items present at that moment.
            adapter.items.remove(progressItem);
            if (isLoading) {
                adapter.items.add(progressItem);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void processError(Exception e) {
            handleUnknownException(e);
        }

        @Override
        public void setData(List<ActivityStreamInfo> data) {
            // Replaces the whole list, which also drops the progress row. The empty message is
            // shown only when the new data has no entries.
            adapter.items.clear();

            for (ActivityStreamInfo activityStreamInfo : data) {
                adapter.items.add(new ActivityStreamAdapter.ActivityStreamItem(activityStreamInfo));
            }

            adapter.notifyDataSetChanged();

            boolean isEmptyData = data.isEmpty();
            setEmptyMessageVisible(isEmptyData);
        }

        @Override
        public void clearData() {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public Loader<LoaderResult<List<ActivityStreamInfo>>> createLoader(int id) {
            // The loader gets the application context rather than the activity.
            return new PaginationLoader<>(getActivity().getApplicationContext(), new ActivityStreamDataSource(),
                    "ActivityStreamItem");
        }

    };

    /**
     * The IView field is declared above this one, so it is already assigned when registerPresenter
     * receives it during construction.
     */
    private PaginationListPresenter<ActivityStreamInfo> paginationListPresenter =
            registerPresenter(new PaginationListPresenter<ActivityStreamInfo>(), paginationListViewPresenterView);
    //
    // end pagination list presenter
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressItem = new ProgressItem();

        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init gets the loader manager here, after the activity has been created.
        paginationListPresenter.init(getLoaderManager(), LoaderId_ActivityStream);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstLaunch) {
            paginationListPresenter.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(getString(R.string.Activity_Stream));
    }

    @Override
    public void onStop() {
        super.onStop();
        isFirstLaunch = false;
    }

    void initViews() {
        listView.setAdapter(adapter);
        adapter.setCallbacks(this);

        paginationListPresenter.setView(listView);

        // The empty-message container starts hidden and receives the empty layout as a child.
        // setData later shows it only for empty data.
        list_emptyMessage_view.setVisibility(View.INVISIBLE);
        layoutInflater.inflate(emptyListLayoutResId, list_emptyMessage_view, true);
    }

    void listView_itemClick(Object clickedItem) {
        // Any clicked item that is not an ActivityStreamItem is ignored.
        if (clickedItem instanceof ActivityStreamAdapter.ActivityStreamItem) {
            ActivityStreamAdapter.ActivityStreamItem item =
                    (ActivityStreamAdapter.ActivityStreamItem)clickedItem;

            redirectUserByEvent(item);
        }
    }

    @Override
    public void avatarClick(ActivityStreamAdapter.ActivityStreamItem item) {
        // get(0) requires the event's user list to have at least one entry.
        Integer userId = item.activityStreamInfo.userInfoList.get(0).id;

        ProfileFragment fragment = ProfileFragment_.builder().userId(userId).build();
        navigationHelper.switchFragment(fragment);
    }

    private void setEmptyMessageVisible(boolean isVisible) {
        list_emptyMessage_view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    // Opens the screen that matches the event's stream type
    private void redirectUserByEvent(ActivityStreamAdapter.ActivityStreamItem item) {

        // Four stream types open the post plainly and six open it at a comment. Type 3 opens the
        // profile just as an avatar tap does. Types 6 and 7 open the points screen with and
        // without the badges switch, and any other value does nothing.
        switch (item.activityStreamInfo.streamType) {
            case 0:
            case 9:
            case 10:
            case 11: {

                processOpenStarredPost(item.activityStreamInfo.activityStreamDetails.postId);
                break;
            }

            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 12: {

                // A missing comment id is passed on as null for these stream types.
                processOpenPost(item.activityStreamInfo.activityStreamDetails.postId,
                        item.activityStreamInfo.activityStreamDetails.commentId == null ? null
                                : item.activityStreamInfo.activityStreamDetails.commentId.longValue());

                break;
            }

            case 3: {
                avatarClick(item);
                break;
            }

            case 6: {
                processOpenPointsScreen(true);
                break;
            }

            case 7: {
                processOpenPointsScreen(false);
                break;
            }

            default:
                break;
        }

    }

    private void processOpenStarredPost(long postId) {
        PostViewFragment fragment = PostViewFragment_.builder().postId(postId).build();
        navigationHelper.switchFragment(fragment);
    }

    private void processOpenPost(long postId, Long commentId) {
        PostViewFragment fragment = PostViewFragment_.builder()
                .postId(postId)
                .redirectToCommentId(commentId)
                .build();

        navigationHelper.switchFragment(fragment);
    }

    private void processOpenPointsScreen(boolean switchToBadgesScreen) {
        PointsFragment fragment = PointsFragment_.builder().switchToBadgesScreen(switchToBadgesScreen).build();
        navigationHelper.switchFragment(fragment);
    }
}
