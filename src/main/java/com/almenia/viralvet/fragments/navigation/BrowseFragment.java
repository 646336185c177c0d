/*
 * Sets the Browse title on each start and fills the pager from a BrowsePagerAdapter, linking the
 * tabs to it. The host activity is held as ISwitchFragmentCallbacks from attach to detach.
 * animateLeave gets it, together with the tab and pager views.
 */
package com.almenia.viralvet.fragments.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.pagers.BrowsePagerAdapter;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Browse screen: Species and Specialty tabs, each a BrowseListFragment that opens the posts of
 * the tapped category through this fragment's leave animation.
 */
@EFragment(R.layout.fragment_browse)
public class BrowseFragment extends BaseFragment implements IAnimationCallbacks {

    /**
     * Bound by BrowseFragment_ once the view exists; null before that and after the view is
     * destroyed.
     */
    @ViewById
    protected TabLayout tabLayout;

    @ViewById
    protected ViewPager viewPager;

    private ISwitchFragmentCallbacks switchFragmentCallbacks;

    private NavigationHelper navigationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ISwitchFragmentCallbacks makes this cast throw
        // ClassCastException.
        switchFragmentCallbacks = (ISwitchFragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, a leave animation receives null callbacks.
        switchFragmentCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onStart sets the title.
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Browse);
    }

    @AfterViews
    protected void initViews() {
        // The child fragment manager makes this fragment own the tab fragments, so they go with
        // it.
        viewPager.setAdapter(new BrowsePagerAdapter(getContext(), getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void animateLeave(Fragment nextFragment) {
        super.animateLeave(tabLayout, viewPager, nextFragment, switchFragmentCallbacks, 2);
    }
}
