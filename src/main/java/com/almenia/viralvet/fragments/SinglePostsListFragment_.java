/*
 * Concrete subclass that binds SinglePostsListFragment's views, arguments, inflater and adapter,
 * and builds instances from a Bundle of arguments. onCreate installs this fragment's notifier,
 * then init_ registers for view changes, reads arguments and restores state. The parent onCreate
 * runs only after that, so the adapter exists before the parent uses it. After onViewCreated the
 * notifier calls onViewChanged, which looks up the views, attaches the click listener and calls
 * initViews. onDestroyView drops the view references.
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

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ChoosePostsAdapter_;
import com.almenia.viralvet.data.loaders.posts.DataSource;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SinglePostsListFragment_
    extends SinglePostsListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String DATA_SOURCE_ARG = "dataSource";
    public static final String EMPTY_LIST_LAYOUT_RES_ID_ARG = "emptyListLayoutResId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this fragment's own notifier; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView has produced a view and after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the linked-posts list layout when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_linked_posts_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        headerTitle_textView = null;
        listView = null;
        listEmptyMessage_view = null;
        bottomSeparator_view = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        choosePostsAdapter = ChoosePostsAdapter_.getInstance_(getActivity());
        // Runs after argument injection, so a saved dataSource overrides the one from the
        // arguments.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SinglePostsListFragment_.FragmentBuilder_ builder() {
        return new SinglePostsListFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        headerTitle_textView = ((TextView) hasViews.internalFindViewById(R.id.headerTitle_textView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        listEmptyMessage_view = ((ViewGroup) hasViews.internalFindViewById(R.id.listEmptyMessage_view));
        bottomSeparator_view = ((View) hasViews.internalFindViewById(R.id.bottomSeparator_view));
        // A click passes the adapter item at that position to itemClick, which ignores rows that
        // are not posts.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClick(parent.getAdapter().getItem(position));
                }
            });
        }
        // Called last, once every view field has been assigned.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The literal key equals DATA_SOURCE_ARG, so the builder and this reader agree.
            if (args_.containsKey("dataSource")) {
                dataSource = ((DataSource) args_.getSerializable("dataSource"));
            }
            if (args_.containsKey(EMPTY_LIST_LAYOUT_RES_ID_ARG)) {
                emptyListLayoutResId = args_.getInt(EMPTY_LIST_LAYOUT_RES_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only dataSource is saved; emptyListLayoutResId is read again from the arguments when the
        // fragment is recreated.
        outState.putSerializable("dataSource", dataSource);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        dataSource = ((DataSource) savedInstanceState.getSerializable("dataSource"));
    }

    /**
     * Collects values in the inherited args bundle. build hands that bundle to a new instance, and
     * injectFragmentArguments_ reads it back in onCreate.
     */
    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder<SinglePostsListFragment_.FragmentBuilder_, SinglePostsListFragment>
    {


        @Override
        public SinglePostsListFragment build() {
            SinglePostsListFragment_ fragment_ = new SinglePostsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SinglePostsListFragment_.FragmentBuilder_ dataSource(DataSource dataSource) {
            args.putSerializable(DATA_SOURCE_ARG, dataSource);
            return this;
        }

        public SinglePostsListFragment_.FragmentBuilder_ emptyListLayoutResId(int emptyListLayoutResId) {
            args.putInt(EMPTY_LIST_LAYOUT_RES_ID_ARG, emptyListLayoutResId);
            return this;
        }

    }

}
