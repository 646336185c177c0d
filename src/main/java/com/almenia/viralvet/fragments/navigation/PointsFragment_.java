/*
 * Completes PointsFragment by filling its fields from fragment arguments, saved state and the
 * inflated layout. Before the parent onCreate runs, onCreate installs this instance's notifier,
 * and init_ registers the fragment as listener, reads the switchToBadgesScreen argument and
 * restores showTabsAnimation. onCreateView inflates fragment_points and onViewCreated fires the
 * notifier. onViewChanged then looks up both views and calls initViews, so the pager is set up
 * again each time a view is created. FragmentBuilder_ packs the argument into the Bundle the
 * fragment is given.
 */
package com.almenia.viralvet.fragments.navigation;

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

public final class PointsFragment_ extends PointsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the badges argument; it has the same text as the literal used by the builder
     * and by injectFragmentArguments_.
     */
    public final static String SWITCH_TO_BADGES_SCREEN_ARG = "switchToBadgesScreen";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static current notifier, so registerOnViewChangedListener inside
        // init_ attaches to this fragment's own notifier; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent chain returns no view, the points layout is inflated without attaching it
        // to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_points, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped along with the view, and onViewChanged looks them up
        // again when the next view is created.
        contentView_ = null;
        tabLayout = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PointsFragment_.FragmentBuilder_ builder() {
        return new PointsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves switchToBadgesScreen at its default of false.
        if (args_!= null) {
            if (args_.containsKey("switchToBadgesScreen")) {
                switchToBadgesScreen = args_.getBoolean("switchToBadgesScreen");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showTabsAnimation", showTabsAnimation);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getBoolean gives false if the key was never saved.
        showTabsAnimation = savedInstanceState.getBoolean("showTabsAnimation");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PointsFragment_.FragmentBuilder_, PointsFragment>
    {


        @Override
        public PointsFragment build() {
            // For example, builder().switchToBadgesScreen(true).build() gives a fragment whose
            // Bundle maps switchToBadgesScreen to true, and onCreate reads that value back.
            PointsFragment_ fragment_ = new PointsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PointsFragment_.FragmentBuilder_ switchToBadgesScreen(boolean switchToBadgesScreen) {
            args.putBoolean("switchToBadgesScreen", switchToBadgesScreen);
            return this;
        }

    }

}
