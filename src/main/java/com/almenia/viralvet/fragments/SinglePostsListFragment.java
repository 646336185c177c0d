/*
 * Shows a paginated list of posts that the user can check or uncheck, keeping the selection in the
 * hosting LinkToPostsActivity's shared selected-posts list. A PaginationListPresenter drives
 * loading through createLoader. It reports back through setIsDataLoading, setData, clearData and
 * processError, which rebuild the adapter rows and toggle the empty message. The view fields,
 * adapter, inflater and arguments are assigned by the subclass before onCreate and initViews run,
 * so that order must hold. Item clicks reach itemClick, which edits the activity's list in place.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.telnonia.support.loaders.LoaderResult;
import com.telnonia.support.loaders.PaginationLoader;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.post.LinkToPostsActivity;
import com.almenia.viralvet.adapters.ChoosePostsAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;
import com.almenia.viralvet.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class SinglePostsListFragment extends BaseFragment implements PaginationListPresenter.IView<PostInfo> {


    /**
     * Loader id passed to the presenter; createLoader ignores the id it receives.
     */
    private static final int LOADER_SINGLE_POSTS = 0;

    /**
     * True until the first post click, and only that click compares the existing selection against
     * the rows now shown.
     */
    private boolean isFirstClick = true;

    protected DataSource dataSource;

    protected TextView headerTitle_textView;

    protected ListView listView;

    protected ViewGroup listEmptyMessage_view;

    protected View bottomSeparator_view;

    /**
     * Runs once the view fields are bound. Inflating with attachToRoot true returns the container,
     * so the message text view is looked up inside it. The empty view stays hidden until setData
     * decides.
     */
    protected void initViews() {
        headerTitle_textView.setText(R.string.Create_a_new_post_group);

        //empty message subordinate views
        listEmptyMessage_view.setVisibility(View.GONE);
        emptyMessage_textView = (TextView) layoutInflater.inflate(emptyListLayoutResId, listEmptyMessage_view, true)
                .findViewById(R.id.emptyMessage_textView);

        listView.setAdapter(choosePostsAdapter);

        paginationListPresenter.setView(listView);
    }

    /**
     * Ignores anything that is not a post row, such as the progress row. Toggles the row's check
     * mark and adds or removes its post in the activity's selected list, the same list setData
     * reads to restore checks.
     */
    protected void itemClick(Object clickedObject) {
        if (clickedObject instanceof ChoosePostsAdapter.PostItem) {
            ChoosePostsAdapter.PostItem item = ((ChoosePostsAdapter.PostItem) clickedObject);
            PostInfo postInfo = item.postInfo;

            LinkToPostsActivity activity = (LinkToPostsActivity) getActivity();
            ArrayList<PostInfo> selectedPosts = activity.getSelectedPosts();

            boolean shouldCleanSelectedPosts = activity.getShouldCleanSelectedPosts();

            // On the first click the flag ends false if any selected post is among the current
            // rows. It ends true if there are selected posts and rows but none match. It keeps the
            // activity's value when either list is empty. Example: selected [A], rows [B, C] gives
            // true, so A is dropped before the new pick is added.
            if (isFirstClick) {
                loop:
                for (PostInfo selectedPostInfo : selectedPosts) {
                    for (Object i : choosePostsAdapter.items) {

                        if (i instanceof ChoosePostsAdapter.PostItem
                                && ((ChoosePostsAdapter.PostItem) i).postInfo.equals(selectedPostInfo)) {
                            shouldCleanSelectedPosts = false;
                            break loop;
                        }
                        shouldCleanSelectedPosts = true;
                    }
                }
            }

            // Clearing before the toggle below means the clicked post goes into an emptied list;
            // resetting the activity flag keeps later clicks from clearing again.
            if (shouldCleanSelectedPosts) {
                selectedPosts.clear();
                activity.setShouldCleanSelectedPosts(false);
            }

            activity.uncheckGroupPostsList();

            // Relies on isChecked matching list membership: a checked row's post is removed, an
            // unchecked one's is added.
            boolean shouldSelect = !item.isChecked;
            if (shouldSelect) {
                selectedPosts.add(postInfo);
            } else {
                selectedPosts.remove(postInfo);
            }
            item.isChecked = shouldSelect;
            choosePostsAdapter.notifyDataSetChanged();


            if (isFirstClick) {
                isFirstClick = false;
            }
        }
    }

    /**
     * Resets only the row check marks; the activity's selected list is left as it is.
     */
    public void uncheckAllItems () {
        for (Object object : choosePostsAdapter.items) {

            if (object instanceof ChoosePostsAdapter.PostItem) {
                ((ChoosePostsAdapter.PostItem) object).isChecked = false;
            }
        }
        choosePostsAdapter.notifyDataSetChanged();
    }

    /**
     * The message and the bottom separator are shown alternately; the text is set only if the
     * inflated message view was found.
     */
    private void setEmptyMessageVisible(boolean isVisible) {
        listEmptyMessage_view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottomSeparator_view.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        if (isVisible) {
            if (emptyMessage_textView != null) {
                emptyMessage_textView.setText(R.string.You_havent_created_any_other_individual_posts);
            }
        }
    }

    /**
     * Assigned by the subclass before super.onCreate, because onCreate sets its mention callback
     * straight away.
     */
    protected ChoosePostsAdapter choosePostsAdapter;

    /**
     * Layout inflated into the empty-message container; a fragment argument can replace this
     * default.
     */
    protected int emptyListLayoutResId = R.layout.partial_my_feeds_empty_message;

    protected LayoutInflater layoutInflater;
    private TextView emptyMessage_textView;

    private ProgressItem progressItem;

    private NavigationHelper navigationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same instance is added and removed by setIsDataLoading.
        progressItem = new ProgressItem();
        navigationHelper = NavigationHelper.create(this);
        // Tapping a user mention in a row opens that user's profile through the navigation helper.
        choosePostsAdapter.setMentionCallback(new ChoosePostsAdapter.UserMentionCallback() {
            @Override
            public void userMentionClick(int userId) {
                ProfileFragment profileFragment = ProfileFragment_.builder()
                        .userId(userId)
                        .build();
                navigationHelper.switchFragment(profileFragment);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts after onViewCreated has run initViews, so the adapter, dataSource and the
        // presenter's list view are all set by then.
        paginationListPresenter.init(LOADER_SINGLE_POSTS, 50, getLoaderManager());
    }

    /**
     * Registered with the base fragment at construction, with this fragment serving as the
     * presenter's view.
     */
    private final PaginationListPresenter<PostInfo> paginationListPresenter = registerPresenter(new PaginationListPresenter<PostInfo>(), this);

    @Override
    public void setIsDataLoading(boolean isDataLoading) {
        // Removing first keeps at most one progress row; while loading it is re-added at the end,
        // after the posts.
        choosePostsAdapter.items.remove(progressItem);

        if (isDataLoading) {
            choosePostsAdapter.items.add(progressItem);
        }

        choosePostsAdapter.notifyDataSetChanged();
    }

    @Override
    public void processError(Exception ex) {
        handleUnknownException(ex);
    }

    @Override
    public void setData(List<PostInfo> items) {
        // Replaces the adapter contents with the full list each time, which also drops any
        // progress row; check marks are restored from the activity's selection.
        choosePostsAdapter.items.clear();

        // When the activity has a current post id, that post is left out of the rows; when it is
        // null every post is shown. Check marks come from contains, so they depend on PostInfo
        // equality.
        Long thisPostId = ((LinkToPostsActivity) getActivity()).getCurrentPostId();
        ArrayList<PostInfo> selectedPosts = ((LinkToPostsActivity) getActivity()).getSelectedPosts();

        for (PostInfo item : items) {

            if (thisPostId != null) {
                if (!item.id.equals(thisPostId)) {
                    ChoosePostsAdapter.PostItem itemP = new ChoosePostsAdapter.PostItem(item);
                    itemP.isChecked = selectedPosts.contains(item);
                    choosePostsAdapter.items.add(itemP);
                }
            } else {
                ChoosePostsAdapter.PostItem itemP = new ChoosePostsAdapter.PostItem(item);
                itemP.isChecked = selectedPosts.contains(item);
                choosePostsAdapter.items.add(itemP);
            }

        }

        // The message shows only when no row remains after filtering, e.g. a single loaded post
        // that is the current post.
        if (choosePostsAdapter.items.isEmpty()) {
            setEmptyMessageVisible(true);
        } else {
            setEmptyMessageVisible(false);
        }


        choosePostsAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the rows and hides the message, so nothing shows until the next setData.
     */
    @Override
    public void clearData() {
        choosePostsAdapter.items.clear();
        choosePostsAdapter.notifyDataSetChanged();
        setEmptyMessageVisible(false);
    }

    /**
     * Every call makes a new PaginationLoader over the current dataSource, whatever the id.
     */
    @Override
    public Loader<LoaderResult<List<PostInfo>>> createLoader(int id) {
        return PaginationLoader.create(getActivity(), dataSource);
    }


}
