/*
 * Subclass of GroupPostsListFragment that fills in the fields the base leaves open and ties them
 * to the fragment lifecycle. Before the base onCreate, init_ registers this fragment for
 * view-change callbacks and reads the dataSource and emptyListLayoutResId arguments. It also gets
 * a LayoutInflater and the ChoosePostGroupAdapter, then restores dataSource from saved state.
 * After the view is created, onViewChanged binds the header, list, empty-message container and
 * separator, routes list clicks to itemClick, and calls initViews. dataSource is saved on every
 * onSaveInstanceState, and builder() creates instances with their arguments.
 */
package com.almenia.viralvet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonia.support.loaders.IDataSource;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ChoosePostGroupAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupPostsListFragment_ extends GroupPostsListFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys used by both the builder setters and injectFragmentArguments_.
     */
    public final static String DATA_SOURCE_ARG = "dataSource";
    public final static String EMPTY_LIST_LAYOUT_RES_ID_ARG = "emptyListLayoutResId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while onViewChangedNotifier_ is the current notifier so this fragment's
        // registration lands on it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView. In that case the field bindings in
        // onViewChanged hold null and the click listener is skipped.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_linked_posts_list is used only when the base onCreateView returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_linked_posts_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the view references on teardown. onViewChanged binds them again when a new view is
        // created.
        headerTitle_textView = null;
        listView = null;
        listEmptyMessage_view = null;
        bottomSeparator_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before saved state, so a restored dataSource replaces the one from
        // the arguments.
        injectFragmentArguments_();
        // Fetched from the hosting activity before the base onCreate, so initViews can later
        // inflate the empty-list layout.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        choosePostGroupAdapter = ChoosePostGroupAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which ends with initViews, only after the base onViewCreated has
        // run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupPostsListFragment_.FragmentBuilder_ builder() {
        return new GroupPostsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerTitle_textView = ((TextView) hasViews.internalFindViewById(R.id.headerTitle_textView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        listEmptyMessage_view = ((ViewGroup) hasViews.internalFindViewById(R.id.listEmptyMessage_view));
        // Bound as a plain View because only its visibility is changed.
        bottomSeparator_view = hasViews.internalFindViewById(R.id.bottomSeparator_view);
        {
            AdapterView view = ((AdapterView) hasViews.internalFindViewById(R.id.listView));
            if (view!= null) { view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Passes the item rather than the position. itemClick ignores anything that is
                    // not a PostGroupItem, such as the progress row.
                    GroupPostsListFragment_.this.itemClick(adapterView.getAdapter().getItem(position));
                }
            });
            }
        }
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(DATA_SOURCE_ARG)) {
                // Read back with getSerializable and cast, so the value the builder stored comes
                // back as an IDataSource.
                dataSource = ((IDataSource) args_.getSerializable(DATA_SOURCE_ARG));
            }
            if (args_.containsKey(EMPTY_LIST_LAYOUT_RES_ID_ARG)) {
                emptyListLayoutResId = args_.getInt(EMPTY_LIST_LAYOUT_RES_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key string as DATA_SOURCE_ARG, but in the state bundle.
        // emptyListLayoutResId is not saved here; it comes back only from the arguments.
        outState.putSerializable("dataSource", dataSource);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A saved bundle without this key sets dataSource to null, overriding the value from the
        // arguments.
        dataSource = ((IDataSource) savedInstanceState.getSerializable("dataSource"));
    }

    public static class FragmentBuilder_ extends FragmentBuilder<GroupPostsListFragment_.FragmentBuilder_, GroupPostsListFragment> {


        @Override
        public GroupPostsListFragment build() {
            // Builds this subclass so the bindings above run, while callers get it typed as the
            // base class.
            GroupPostsListFragment_ fragment_ = new GroupPostsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupPostsListFragment_.FragmentBuilder_ dataSource(IDataSource dataSource) {
            args.putSerializable(DATA_SOURCE_ARG, dataSource);
            return this;
        }

        public GroupPostsListFragment_.FragmentBuilder_ emptyListLayoutResId(int emptyListLayoutResId) {
            args.putInt(EMPTY_LIST_LAYOUT_RES_ID_ARG, emptyListLayoutResId);
            return this;
        }

    }

}
