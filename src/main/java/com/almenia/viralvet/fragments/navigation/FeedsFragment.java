/*
 * Sets the Feed title on each start and fills the pager from a FeedsPagerAdapter with tabs linked
 * to it. It holds the host as ISwitchFragmentCallbacks from attach to detach for animateLeave.
 * Activity results reaching this fragment are passed on to the tab now shown.
 */
package com.almenia.viralvet.fragments.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.pagers.FeedsPagerAdapter;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.utils.FragmentUtils;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Feed screen: Home, Following and Global tabs, each a PostsListFragment. The pager must keep the
 * id view_pager, because the tabs find each other through FragmentUtils.findFragmentFromViewPager
 * to share a new sorting.
 */
@EFragment(R.layout.fragment_feeds)
public class FeedsFragment extends BaseFragment implements IAnimationCallbacks {

    @ViewById
    protected TabLayout tabLayout;

    /**
     * The id is given explicitly because it differs from the field name; FeedsFragment_ looks up
     * the same id.
     */
    @ViewById(R.id.view_pager)
    protected ViewPager viewPager;

    private ISwitchFragmentCallbacks switchFragmentCallbacks;

    private NavigationHelper navigationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ISwitchFragmentCallbacks.
        switchFragmentCallbacks = (ISwitchFragmentCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A leave animation after detach gets null callbacks.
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
        navigationHelper.setTitle(R.string.Feed);
    }

    @AfterViews
    protected void initViews() {
        // Tab fragments live in the child fragment manager, which is what
        // findFragmentFromViewPager searches.
        viewPager.setAdapter(new FeedsPagerAdapter(getContext(), getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    public int getCurrentTab() {
        // viewPager is null without a view, so call this only between view creation and
        // onDestroyView.
        return viewPager.getCurrentItem();
    }

    /**
     * The tabs start their share intents from this parent, so the results arrive here and are
     * handed to the tab on screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the tab fragment at the current pager index; it can be null if that tab was not
        // yet created.
        Fragment tab = FragmentUtils.findFragmentFromViewPager(getChildFragmentManager(), getCurrentTab());
        if (tab != null) {
            // A result that arrives after the user switched tabs goes to the tab shown now.
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void animateLeave(Fragment nextFragment) {
        super.animateLeave(tabLayout, viewPager, nextFragment, switchFragmentCallbacks, 2);
    }
}
