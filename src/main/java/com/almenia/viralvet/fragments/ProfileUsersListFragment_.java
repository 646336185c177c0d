/*
 * Fills ProfileUsersListFragment's fields and supplies its layout. onCreate installs this
 * instance's notifier while init_ registers the listener, injects the dataSource argument, looks
 * up the inflater, dialog helper and adapter, and restores saved state. After the view is created,
 * the notifier calls onViewChanged, which finds the two views and calls initViews. dataSource is
 * saved and restored under "dataSource", and FragmentBuilder_ puts it into the arguments.
 */
package com.almenia.viralvet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.ProfileUsersAdapter_;
import com.almenia.viralvet.data.loaders.profileUsers.DataSource;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileUsersListFragment_ extends ProfileUsersListFragment
    implements HasViews, OnViewChangedListener {

    public static final String DATA_SOURCE_ARG = "dataSource";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ attaches to
        // this instance's notifier. The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view has been created yet or it has been destroyed.
        return (contentView_== null? null: (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base returns no view, this class's own layout is inflated, without attaching it
        // to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_users_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared once the view is gone; onViewChanged sets them again
        // when a new view is created.
        contentView_ = null;
        list_emptyMessage_view = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() must be non-null here, which holds because init_ runs from onCreate.
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        adapter = ProfileUsersAdapter_.getInstance_(getActivity());
        // State is restored after the arguments are read, so a saved source wins. For example,
        // with argument A, a later setDataSource(B) and a recreation, B is saved and B is what
        // gets restored.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is not in the layout gives null here.
        list_emptyMessage_view = ((ViewGroup) hasViews.internalFindViewById(R.id.list_emptyMessage_view));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        // Called only after both views are assigned, because initViews uses both.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(DATA_SOURCE_ARG)) {
                // If the key is absent, dataSource stays null. The list then shows neither the
                // progress row nor the empty message.
                dataSource = ((DataSource) args_.getSerializable(DATA_SOURCE_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This literal equals DATA_SOURCE_ARG, the key used for the argument.
        outState.putSerializable("dataSource", dataSource);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A null saved value replaces any source that came from the arguments.
        dataSource = ((DataSource) savedInstanceState.getSerializable("dataSource"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileUsersListFragment> {

        @Override
        public ProfileUsersListFragment build() {
            ProfileUsersListFragment_ fragment_ = new ProfileUsersListFragment_();
            // args is the Bundle filled by the builder's setters, such as dataSource().
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ dataSource(DataSource dataSource) {
            args.putSerializable(DATA_SOURCE_ARG, dataSource);
            return this;
        }
    }

}
