/*
 * Shows groups of posts as a paged list that allows one choice, and writes the chosen group's
 * posts into LinkToPostsActivity's selection. A PaginationListPresenter is registered when the
 * field is initialised and started in onActivityCreated. It builds its loader through createLoader
 * from dataSource, then reports back through setIsDataLoading, setData, clearData and
 * processError. The view fields and helpers are left for a subclass to assign, and initViews
 * expects them to be set before it runs. itemClick expects the hosting activity to be a
 * LinkToPostsActivity.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.telnonia.support.loaders.IDataSource;
import com.telnonia.support.loaders.LoaderResult;
import com.telnonia.support.loaders.PaginationLoader;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.post.LinkToPostsActivity;
import com.almenia.viralvet.adapters.ChoosePostGroupAdapter;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.presenters.pagination.PaginationListPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupPostsListFragment extends BaseFragment implements
        PaginationListPresenter.IView<List<PostInfo>> {

    /**
     * Loader id passed to the presenter. createLoader does not read the id and always returns a
     * PaginationLoader over dataSource.
     */
    private static final int LOADER_GROUP_POSTS = 0;

    protected IDataSource dataSource;

    /**
     * Layout inflated into listEmptyMessage_view. A subclass may replace it any time before
     * initViews runs.
     */
    protected int emptyListLayoutResId = R.layout.partial_my_feeds_empty_message;

    protected ChoosePostGroupAdapter choosePostGroupAdapter;

    private final PaginationListPresenter<List<PostInfo>> paginationListPresenter = registerPresenter(
            new PaginationListPresenter<List<PostInfo>>(), this
    );

    protected ListView listView;

    protected ViewGroup listEmptyMessage_view;

    protected TextView headerTitle_textView;

    private TextView title_textView;

    private TextView emptyMessage_textView;

    protected LayoutInflater layoutInflater;

    protected View bottomSeparator_view;

    /**
     * A single row reused as the loading indicator. It is created in onCreate so setIsDataLoading
     * can add and remove the same object.
     */
    private ProgressItem progressItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressItem = new ProgressItem();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so initViews has already handed listView to
        // the presenter before loading starts.
        paginationListPresenter.init(getLoaderManager(), LOADER_GROUP_POSTS);
    }

    protected void initViews() {
        headerTitle_textView.setText(R.string.Link_this_new_post);

        // Hidden until setData reports an empty result.
        listEmptyMessage_view.setVisibility(View.GONE);
        // attachToRoot is true, so inflate returns listEmptyMessage_view itself and the two
        // lookups below search that whole container. Either lookup is null if the chosen layout
        // lacks that id.
        View emptyMessage_view = layoutInflater.inflate(emptyListLayoutResId, listEmptyMessage_view, true);
        title_textView = (TextView) emptyMessage_view.findViewById(R.id.title_textView);
        emptyMessage_textView = (TextView) emptyMessage_view.findViewById(R.id.emptyMessage_textView);

        listView.setAdapter(choosePostGroupAdapter);

        paginationListPresenter.setView(listView);
    }

    protected void itemClick(Object item) {
        if (item instanceof ChoosePostGroupAdapter.PostGroupItem) {
            ChoosePostGroupAdapter.PostGroupItem postGroupItem = (ChoosePostGroupAdapter.PostGroupItem) item;
            // Toggles the clicked group. The loop below then unchecks every other group, so at
            // most one group is checked.
            postGroupItem.isChecked = !postGroupItem.isChecked;

            LinkToPostsActivity activity = (LinkToPostsActivity) getActivity();

            // clean selected posts from single posts list
            ArrayList<PostInfo> selectedPosts = activity.getSelectedPosts();
            // The selection is rebuilt from scratch on every click, and the activity's
            // single-posts list is unchecked, so earlier single-post choices are dropped.
            selectedPosts.clear();

            activity.setShouldCleanSelectedPosts(true);
            activity.uncheckSinglePostsList();

            // clean selections from other items and select chosen items
            for (Object adapterItem : choosePostGroupAdapter.items) {
                if (adapterItem instanceof ChoosePostGroupAdapter.PostGroupItem) {
                    if (!adapterItem.equals(item)) {
                        ((ChoosePostGroupAdapter.PostGroupItem) adapterItem).isChecked = false;
                        continue;
                    }
                    if (postGroupItem.isChecked) {
                        for (PostInfo postInfo : postGroupItem.postInfos) {
                            selectedPosts.add(postInfo);
                        }
                    }
                }
            }

            choosePostGroupAdapter.notifyDataSetChanged();
        }
    }

    public void uncheckAllItems() {
        for (Object item: choosePostGroupAdapter.items) {
            if (item instanceof ChoosePostGroupAdapter.PostGroupItem) {
                ((ChoosePostGroupAdapter.PostGroupItem) item).isChecked = false;
            }
        }

        choosePostGroupAdapter.notifyDataSetChanged();
    }

    private void setEmptyMessageVisible(boolean visible) {
        listEmptyMessage_view.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomSeparator_view.setVisibility(visible ? View.GONE : View.VISIBLE);
        // The texts are set only when the message is being shown, and only if both views were
        // found in the empty-list layout.
        if (visible && emptyMessage_textView != null && title_textView != null) {
            title_textView.setText(R.string.No_Post_Groups_Here_Just_Yet);
            emptyMessage_textView.setText(R.string.Each_set_of_posts_you_link_together_then_creates_a_group);
        }
    }

    @Override
    public void setIsDataLoading(boolean isLoading) {
        // Removing first keeps at most one progress row, always after the list items. When
        // isLoading is false the row is simply taken out.
        choosePostGroupAdapter.items.remove(progressItem);
        if (isLoading) {
            choosePostGroupAdapter.items.add(progressItem);
        }
        choosePostGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void processError(Exception exception) {
        // Every loader error goes to the base handler, and the list is left unchanged here.
        handleUnknownException(exception);
    }

    @Override
    public void setData(List<List<PostInfo>> data) {
        // Replaces the whole list, one PostGroupItem per inner list, rather than appending.
        // Clearing also drops the progress row if it is present.
        choosePostGroupAdapter.items.clear();
        ArrayList<PostInfo> selectedPosts = ((LinkToPostsActivity) getActivity()).getSelectedPosts();

        for (List<PostInfo> postInfoList : data) {
            ChoosePostGroupAdapter.PostGroupItem item = new ChoosePostGroupAdapter.PostGroupItem(postInfoList);
            // Check marks are restored from the activity's selection.
            item.isChecked = !postInfoList.isEmpty() && selectedPosts.containsAll(postInfoList);
            choosePostGroupAdapter.items.add(item);
        }

        // An empty result shows the empty message and hides the bottom separator. Any other result
        // does the reverse.
        if (data.isEmpty()) {
            setEmptyMessageVisible(true);
        } else {
            setEmptyMessageVisible(false);
        }

        choosePostGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        choosePostGroupAdapter.items.clear();
        choosePostGroupAdapter.notifyDataSetChanged();
        // Hides the empty message too, so a cleared list shows neither rows nor the empty text.
        setEmptyMessageVisible(false);
    }

    @Override
    public Loader<LoaderResult<List<List<PostInfo>>>> createLoader(int id) {
        // Uses the dataSource the subclass set during onCreate. If dataSource is null, null is
        // passed on unchanged.
        return PaginationLoader.create(getActivity(), dataSource);
    }

}
