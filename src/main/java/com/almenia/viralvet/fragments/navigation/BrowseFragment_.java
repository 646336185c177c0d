/*
 * Subclass of BrowseFragment that binds its views. onCreate registers it on a temporary notifier
 * around the base onCreate. The root from onCreateView is kept, and onViewCreated then looks up
 * tabLayout and viewPager in it and runs initViews. onDestroyView drops the root and both fields,
 * and lookups return null until a new view exists. builder() yields instances of this class
 * carrying the given arguments.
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

/**
 * Binds the tabs and pager of BrowseFragment; create it through builder().
 */
public final class BrowseFragment_ extends BrowseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view, held from onCreateView to onDestroyView; internalFindViewById searches only
     * inside it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so fields bound then stay null.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used; fragment_browse is inflated only when it
        // returns null, unattached because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_browse, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops a fragment kept alive without a view from holding destroyed views.
        contentView_ = null;
        tabLayout = null;
        viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated; each new view gets fresh bindings and a new pager
        // adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BrowseFragment_.FragmentBuilder_ builder() {
        return new BrowseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BrowseFragment_.FragmentBuilder_, BrowseFragment>
    {

        @Override
        public BrowseFragment build() {
            // Returns this subclass, since a plain BrowseFragment would never have its views
            // bound.
            BrowseFragment_ fragment_ = new BrowseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
