/*
 * Subclass of BrowseListFragment that supplies its layout, its mode argument, its helper instances
 * and its view bindings around the fragment lifecycle. Before the base onCreate runs, onCreate
 * makes this fragment's OnViewChangedNotifier the current one so init_ can register onViewChanged
 * on it. init_ also reads the mode argument and fetches the AuthManager, BrowseAdapter and
 * AlertDialogHelper instances. onCreateView keeps the view it returns. onViewCreated then fires
 * the notifier, which binds listView and progressBar, hooks up item clicks and calls initViews.
 * Instances are created through builder(), which stores mode in the arguments bundle.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.BrowseAdapter_;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BrowseListFragment_ extends BrowseListFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key used by both the builder's mode setter and injectFragmentArguments_, so both
     * sides must read and write this same constant.
     */
    public final static String MODE_ARG = "mode";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_, because registerOnViewChangedListener attaches to
        // whichever notifier is current. The previous notifier is put back after the base
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup made while
        // contentView_ is unset yields null views instead of failing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view wins. fragment_browse_list is inflated only when the base returns
        // null, and it is not attached to container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the stored root and the bound views so the destroyed view hierarchy is not kept
        // reachable until the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Assigned before super.onCreate, so these helpers are already set when the base onCreate
        // runs.
        authManager = AuthManager_.getInstance_(getActivity());
        adapter = BrowseAdapter_.getInstance_(getActivity());
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so the view bindings and initViews come last. By then
        // listView and progressBar are already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BrowseListFragment_.FragmentBuilder_ builder() {
        return new BrowseListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        {
            // Looks up listView again, as an AdapterView, for the click listener. If the layout
            // has no such view, no listener is set.
            AdapterView view = ((AdapterView) hasViews.internalFindViewById(R.id.listView));
            if (view!= null) { view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Hands listItemClick the adapter's item at the clicked position, not the
                    // position itself.
                    BrowseListFragment_.this.listItemClick(adapterView.getAdapter().getItem(position));
                }
            });
            }
        }
        initViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments, or no mode key, mode keeps whatever value the base class gives it.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MODE_ARG)) {
                mode = args_.getInt(MODE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<BrowseListFragment_.FragmentBuilder_, BrowseListFragment> {


        @Override
        public BrowseListFragment build() {
            // Always builds this subclass so the injection and bindings above run, even though the
            // builder is typed to the base class.
            BrowseListFragment_ fragment_ = new BrowseListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BrowseListFragment_.FragmentBuilder_ mode(int mode) {
            args.putInt(MODE_ARG, mode);
            return this;
        }

    }

}
