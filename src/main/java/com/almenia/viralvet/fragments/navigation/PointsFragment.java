/*
 * Shows a tabbed points screen in which a pager of pages from PointsPagerAdapter is tied to a
 * TabLayout, optionally opening on the page at index 2, and it runs the base class's tab enter and
 * leave animations. A subclass fills tabLayout, viewPager and switchToBadgesScreen before
 * initViews runs, and onStart skips the enter animation only on the first start.
 */
package com.almenia.viralvet.fragments.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.pagers.PointsPagerAdapter;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

public class PointsFragment extends BaseFragment
    implements IAnimationCallbacks {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    /**
     * When true, initViews opens the pager on index 2 instead of the first page.
     */
    protected boolean switchToBadgesScreen;

    private ISwitchFragmentCallbacks switchFragmentCallbacks;

    /**
     * Stays false until the first onStart has run, so the first start has no enter animation and
     * every later start has one.
     */
    protected boolean showTabsAnimation = false;

    private NavigationHelper navigationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement ISwitchFragmentCallbacks or this cast throws
        // ClassCastException; onDetach drops the reference.
        switchFragmentCallbacks = (ISwitchFragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        switchFragmentCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(getString(R.string.Points));
        if(showTabsAnimation)
        {
            animateEnter(tabLayout, viewPager, true);
        }
        showTabsAnimation = true;
    }

    protected void initViews() {

        PointsPagerAdapter adapter = new PointsPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setPageMargin(10);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (switchToBadgesScreen) {
            // Jumps straight to index 2 without a scroll animation.
            viewPager.setCurrentItem(2, false);
        }
    }

    @Override
    public void animateLeave(Fragment nextFragment) {
        super.animateLeave(tabLayout, viewPager, nextFragment, switchFragmentCallbacks, 2);
    }
}
