/*
 * Shows a paged list of users, each with a follow toggle and an avatar that opens that user's
 * profile. A PaginationListPresenter drives loading through the view callbacks below. These
 * callbacks fill the adapter's item list from the loaded pages, show a progress row while loading,
 * and show or hide the empty-message panel. setDataSource swaps the source and reloads. A follow
 * change is written to the adapter item at once and a FollowTask is queued; the task's success or
 * failure callback then shows a toast or flips the flag back. Unfollowing first asks for
 * confirmation through alertDialogHelper. The subclass ProfileUsersListFragment_ fills the views,
 * adapter, inflater and helper before initViews runs.
 */
package com.almenia.viralvet.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ProfileUsersAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.data.entities.user.UserInfo;
import com.almenia.viralvet.data.loaders.profileUsers.DataSource;
import com.almenia.viralvet.data.tasks.FollowTask;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.presenters.pagination.PaginationLoader;
import com.almenia.viralvet.utils.AlertDialogHelper;
import com.almenia.viralvet.utils.FragmentUtils;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

import java.util.List;

public class ProfileUsersListFragment extends BaseAsyncFragment implements ProfileUsersAdapter.AdapterCallbacks {

    //region outlets

    ViewGroup list_emptyMessage_view;

    ListView listView;

    //endregion

    //region injection

    ProfileUsersAdapter adapter;

    /**
     * Used only in initViews, to inflate the empty-message layout into list_emptyMessage_view.
     */
    LayoutInflater layoutInflater;

    //endregion

    //region state

    // arguments

    DataSource dataSource;

    // helpers

    AlertDialogHelper alertDialogHelper;

    //endregion

    //region ui state

    private ProgressItem progressItem;
    /**
     * Used by avatarClick only when no parent fragment implements IAnimationCallbacks.
     */
    private NavigationHelper navigationHelper;

    //endregion

    //region presenters

    private static final int LoaderId_Users = 0;

    /**
     * Callbacks the presenter uses to push loading state, data and errors into the adapter. Each
     * one touches adapter.items, so the adapter must already be injected when the presenter calls
     * them.
     */
    private PaginationListPresenter.IView<UserInfoResponse> paginationListViewPresenterView = new PaginationListPresenter.IView<UserInfoResponse>() {

        @Override
        public void setIsDataLoading(boolean isDataLoading) {

            // Removing first keeps the single shared progressItem from being added twice when
            // loading is reported twice in a row. With a null dataSource the row is never shown.
            adapter.items.remove(progressItem);
            if (isDataLoading && dataSource != null)
                adapter.items.add(progressItem);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void processError(Exception error) {

            handleUnknownException(error);
        }

        @Override
        public void setData(List<UserInfoResponse> data) {

            // Clearing also drops the progress row, so after setData the row is back only if
            // setIsDataLoading(true) is called again.
            adapter.items.clear();

            for (UserInfoResponse item : data)
                adapter.items.add(new ProfileUsersAdapter.UserItem(item));

            adapter.notifyDataSetChanged();

            // The message shows only when a source is set and it returned no items; a null
            // dataSource with zero items keeps it hidden. INVISIBLE keeps the panel's space in the
            // layout.
            boolean showEmptyMessage = dataSource != null && data.isEmpty();
            list_emptyMessage_view.setVisibility(showEmptyMessage ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void clearData() {

            adapter.items.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public Loader<LoaderResult<List<UserInfoResponse>>> createLoader(int id) {

            // Uses the application context rather than the activity. It reads dataSource when the
            // loader is created, so a loader created after setDataSource gets the new source.
            return new PaginationLoader<UserInfoResponse>(getActivity().getApplicationContext(), dataSource, "UserInfo");
        }
    };

    /**
     * Registered in a field initializer, so the presenter exists before onCreate runs and before
     * init is called.
     */
    private PaginationListPresenter<UserInfoResponse> paginationListPresenter = registerPresenter(
            new PaginationListPresenter<UserInfoResponse>(),
            paginationListViewPresenterView);

    //endregion

    //region lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // One instance is kept for the fragment's life, so remove() in setIsDataLoading finds the
        // same object it added earlier.
        progressItem = new ProgressItem();
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Initialised here because the loader manager is needed and the activity exists by now.
        paginationListPresenter.init(getLoaderManager(), LoaderId_Users);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Dismisses any dialog still shown, such as an unfollow confirmation, so it is not left
        // open after the fragment is destroyed.
        alertDialogHelper.dismissDialog();
    }

    //endregion

    //region binding

    void initViews() {

        // initViews runs each time a view is created, so the adapter, its callbacks and the
        // presenter are rebound to the fresh ListView.
        listView.setAdapter(adapter);
        adapter.setCallbacks(this);
        paginationListPresenter.setView(listView);

        list_emptyMessage_view.setVisibility(View.INVISIBLE);
        // With attachToRoot true, the layout is added as a child of the panel. The panel stays
        // hidden until setData finds an empty result.
        layoutInflater.inflate(R.layout.partial_users_search_empty_message, list_emptyMessage_view, true);
    }

    //endregion

    //region events

    @OnSuccess(FollowTask.class)
    public void followTaskCompleted(@Param("id") int followTaskId) {

        // The "id" value is the same id that follow_begin passed to FollowTask.create, and
        // follow_end uses it to find the adapter item again.
        follow_end(followTaskId, null);
    }

    @OnFailure(FollowTask.class)
    public void followTaskFailed(@Param("failure_exception") Exception error, @Param("id") int followTaskId) {

        follow_end(followTaskId, error);
    }

    //endregion

    //region methods

    public void setDataSource(DataSource dataSource) {

        // Hides any empty message left over from the previous source before the reload starts.
        list_emptyMessage_view.setVisibility(View.INVISIBLE);
        this.dataSource = dataSource;
        paginationListPresenter.reload();
    }

    private void follow(final UserInfo userInfo, boolean isFollow) {

        FragmentActivity activity = getActivity();
        String userName = userInfo.userName;

        // Following starts at once. Unfollowing starts only when OK is pressed in the dialog, and
        // Cancel leaves everything unchanged.
        if (isFollow)
            follow_begin(userInfo.id, true);
        else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.Stop_following_s_Q, userName))
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            follow_begin(userInfo.id, false);
                        }
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .create();

            alertDialogHelper.showDialog(dialog);
        }
    }

    private void follow_begin(int followId, boolean isFollow) {

        // The task is queued first, then the item's flag is set right away so the button changes
        // before the server answers. If the item is no longer in the list, only the task runs.
        queueGroundy(FollowTask.create(followId, isFollow));
        ProfileUsersAdapter.UserItem item = adapter.getItemById(followId);
        if (item == null)
            return;
        item.userInfo.profileUserInfo.isFollowing = isFollow;
        adapter.notifyDataSetChanged();
    }

    private void follow_end(int followId, Exception error) {

        ProfileUsersAdapter.UserItem item = adapter.getItemById(followId);
        // On failure the flag is flipped back, unless handleException reports that it handled the
        // error. For example, a failed follow goes from true back to false.
        if (error != null) {
            if (handleException(error, false))
                return;
            // revert the optimistic follow state change
            if (item != null)
                item.userInfo.profileUserInfo.isFollowing = !item.userInfo.profileUserInfo.isFollowing;
            // The list is refreshed even when the item was not found.
            adapter.notifyDataSetChanged();
        }
        else if (item != null) {
            // Only a successful follow shows a toast; a successful unfollow shows nothing.
            if (item.userInfo.profileUserInfo.isFollowing) {

                String message = getString(R.string.You_are_now_following_1s, item.userInfo.generalUserInfo.userName);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //endregion

    //region ProfileUsersAdapter.AdapterCallbacks implementation

    @Override
    public void followClick(ProfileUsersAdapter.UserItem userItem) {

        // Asks for the opposite of the current state. For example, isFollowing true leads to
        // follow(info, false), which opens the confirmation dialog.
        follow(userItem.userInfo.generalUserInfo, !userItem.userInfo.profileUserInfo.isFollowing);
    }

    @Override
    public void avatarClick(ProfileUsersAdapter.UserItem userItem) {

        ProfileFragment fragment = ProfileFragment_.builder()
                .userId(userItem.userInfo.generalUserInfo.id)
                .build();

        // A parent that implements IAnimationCallbacks runs its leave animation with the new
        // fragment. Otherwise the fragment is switched in directly.
        IAnimationCallbacks callbacks = FragmentUtils.getParent(this, IAnimationCallbacks.class);
        if (callbacks != null)
            callbacks.animateLeave(fragment);
        else
            navigationHelper.switchFragment(fragment);
    }

    //endregion
}
