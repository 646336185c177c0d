/*
 * Supplies ProfileUsersFragment with its arguments and views. onCreate registers this instance for
 * view changes and reads the currentTab and userId arguments before the base onCreate runs.
 * onCreateView inflates fragment_profile_users when the base supplies no view, and once the view
 * exists onViewChanged binds tabLayout and viewPager and calls initViews. FragmentBuilder_ writes
 * both arguments as Serializable Integers, so either may be left null.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileUsersFragment_
        extends ProfileUsersFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Keys shared by FragmentBuilder_ and injectFragmentArguments_; both sides must use the same
     * strings.
     */
    public static final String USER_ID_ARG =
            "userId";
    public static final String CURRENT_TAB_ARG =
            "currentTab";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ and super.onCreate run, then
        // the earlier one is restored.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // No saved state is restored here, so currentTab comes only from the arguments and does
        // not track later tab changes across recreation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the view's lifetime, since contentView_ is set in onCreateView and cleared
        // in onDestroyView.
        return (contentView_== null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout used when the base onCreateView returns null; it is not attached to
            // the container here.
            contentView_ = inflater.inflate(R.layout.fragment_profile_users, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the view; they are assigned again by onViewChanged the next time a view is
        // created.
        tabLayout = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileUsersFragment_.FragmentBuilder_ builder() {
        return new ProfileUsersFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // initViews dereferences both views, so the layout must contain the tabLayout and
        // viewPager ids.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // An absent key leaves the field null, which initViews reads as "signed-in user" for
            // userId and "no preselected tab" for currentTab.
            if (args_.containsKey(CURRENT_TAB_ARG)) {
                currentTab = ((Integer) args_.getSerializable(CURRENT_TAB_ARG));
            }
            if (args_.containsKey(USER_ID_ARG)) {
                userId = ((Integer) args_.getSerializable(USER_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ProfileUsersFragment_.FragmentBuilder_, ProfileUsersFragment> {
        @Override
        public ProfileUsersFragment build() {
            // Builds this subclass and attaches the collected arguments before returning it as
            // ProfileUsersFragment.
            ProfileUsersFragment_ fragment_ = new ProfileUsersFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder, so calls chain, for example
         * builder().userId(5).currentTab(1).build().
         */
        public ProfileUsersFragment_.FragmentBuilder_ currentTab(Integer currentTab) {
            args.putSerializable(CURRENT_TAB_ARG, currentTab);
            return this;
        }

        public ProfileUsersFragment_.FragmentBuilder_ userId(Integer userId) {
            args.putSerializable(USER_ID_ARG, userId);
            return this;
        }
    }
}
