/*
 * Extends PostsListFragment with the lifecycle wiring it relies on. onCreate installs this
 * instance's OnViewChangedNotifier while init_ loads preferences, date-range labels, fragment
 * arguments, shared helper instances and saved state, then calls initData. onCreateView falls back
 * to inflating fragment_feeds_list, and onViewCreated triggers onViewChanged, which looks up the
 * list and chooser views, hooks the view-by click listener and calls initViews. onDestroyView
 * clears every view reference so a recreated view is looked up afresh. FragmentBuilder_ packs
 * title, empty-list layout and data source into the arguments that injectFragmentArguments_ reads
 * back.
 */
package com.almenia.viralvet.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.FeedSortingAdapter_;
import com.almenia.viralvet.adapters.FeedsAdapter_;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.popup.PopupManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.managers.settings.SettingsManager_;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostsListFragment_
        extends PostsListFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one side alone breaks the handoff.
     */
    public static final String TITLE_ARG =
            "title";
    public static final String EMPTY_LIST_LAYOUT_RES_ID_ARG =
            "emptyListLayoutResId";
    public static final String DATA_SOURCE_ARG =
            "dataSource";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped to this instance's one while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so injected fields, arguments and restored state are
        // already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView sets contentView_ and after onDestroyView clears it,
        // instead of searching a view tree that is not there.
        return (contentView_== null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is fragment_feeds_list
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_feeds_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be released while the fragment
        // instance itself stays alive, for example on the back stack.
        contentView_ = null;
        swipeRefreshLayout = null;
        list_emptyMessage_view = null;
        listView = null;
        viewByChooser_view = null;
        emptyItem_view = null;
        viewBy_listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; init_ is only called from onCreate, where getActivity is
        // available.
        Resources resources_ = getActivity().getResources();
        preferences = new Preferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dateAllTimeSpanned = Html.fromHtml(resources_.getString(R.string.Date_All_time));
        activityLast7DaysSpanned = Html.fromHtml(resources_.getString(R.string.Activity_Last_7_Days));
        activityLast30DaysSpanned = Html.fromHtml(resources_.getString(R.string.Activity_Last_30_Days));
        // Arguments are injected before restoreSavedInstanceState_ runs, so on recreation the
        // saved dataSource replaces the one from the arguments.
        injectFragmentArguments_();
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        adapter = FeedsAdapter_.getInstance_(getActivity());
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        popupManager = PopupManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        rateUsManager = RateUsManager_.getInstance_(getActivity());
        authManager = AuthManager_.getInstance_(getActivity());
        eventsHelper = EventsHelper_.getInstance_(getActivity());
        feedSortingAdapter = FeedSortingAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        // initData runs last, once helpers, arguments and restored state are all in place.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, then binds the view fields through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PostsListFragment_.FragmentBuilder_ builder() {
        return new PostsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        list_emptyMessage_view = ((ViewGroup) hasViews.internalFindViewById(R.id.list_emptyMessage_view));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        viewByChooser_view = hasViews.internalFindViewById(R.id.viewByChooser_view);
        emptyItem_view = hasViews.internalFindViewById(R.id.emptyItem_view);
        viewBy_listView = ((ListView) hasViews.internalFindViewById(R.id.viewBy_listView));
        // Guarded because internalFindViewById returns null when the layout has no
        // viewBy_listView.
        if (viewBy_listView != null) {
            viewBy_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Hands the clicked adapter item, not its position, to
                    // viewBy_listView_itemClick.
                    PostsListFragment_.this.viewBy_listView_itemClick(parent.getAdapter().getItem(position));
                }
            });
        }
        // Called only after all six view fields are assigned, so initViews can use any of them.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // containsKey guards keep a field's default when the key is absent; without it getInt
            // would overwrite emptyListLayoutResId with 0.
            if (args_.containsKey(EMPTY_LIST_LAYOUT_RES_ID_ARG)) {
                emptyListLayoutResId = args_.getInt(EMPTY_LIST_LAYOUT_RES_ID_ARG);
            }
            if (args_.containsKey(DATA_SOURCE_ARG)) {
                dataSource = ((DataSource) args_.getSerializable(DATA_SOURCE_ARG));
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("allowFeedStatsAdding", allowFeedStatsAdding);
        outState.putBoolean("isFragmentVisible", isFragmentVisible);
        // Written under the same keys that restoreSavedInstanceState_ reads back on recreation.
        outState.putSerializable("dataSource", dataSource);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On first creation the bundle is null and the fields keep their values from
            // construction and arguments.
            return ;
        }
        allowFeedStatsAdding = savedInstanceState.getBoolean("allowFeedStatsAdding");
        isFragmentVisible = savedInstanceState.getBoolean("isFragmentVisible");
        dataSource = ((DataSource) savedInstanceState.getSerializable("dataSource"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 goes to the share handler and 1 to the home-feed customisation handler,
        // which alone receives resultCode and data; other codes are ignored after the base call.
        switch (requestCode) {
            case 0:
                share_onActivityResult();
                break;
            case 1:
                customizeHomeFeed_onActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PostsListFragment_.FragmentBuilder_, PostsListFragment> {
        @Override
        public PostsListFragment build() {
            // Creates this subclass so the wiring above runs, while callers receive it typed as
            // PostsListFragment.
            PostsListFragment_ fragment_ = new PostsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PostsListFragment_.FragmentBuilder_ emptyListLayoutResId(int emptyListLayoutResId) {
            args.putInt(EMPTY_LIST_LAYOUT_RES_ID_ARG, emptyListLayoutResId);
            return this;
        }

        public PostsListFragment_.FragmentBuilder_ dataSource(DataSource dataSource) {
            args.putSerializable(DATA_SOURCE_ARG, dataSource);
            return this;
        }

        public PostsListFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
