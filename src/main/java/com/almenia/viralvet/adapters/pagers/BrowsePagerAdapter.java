/*
 * Supplies two fixed tabs, species and specialty, each a BrowseListFragment. The fragment's mode
 * is the tab's own position constant, so tab 0 gets mode 0 and tab 1 gets mode 1. Titles come from
 * string resources through the stored context.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.R;
import com.almenia.viralvet.fragments.BrowseListFragment;
import com.almenia.viralvet.fragments.BrowseListFragment_;

public class BrowsePagerAdapter extends FragmentPagerAdapter {

    public static final int FRAGMENT_SPECIES = 0;
    public static final int FRAGMENT_SPECIALTY = 1;

    private static final int TABS_COUNT = 2;

    /**
     * Kept only to resolve tab title strings.
     */
    private Context context;

    public BrowsePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 are rejected with an exception, matching the two tabs
        // reported by getCount.
        switch (position) {
            case FRAGMENT_SPECIES:
                return createBrowseListFragment(FRAGMENT_SPECIES);

            case FRAGMENT_SPECIALTY:
                return createBrowseListFragment(FRAGMENT_SPECIALTY);

            default:
                throw new RuntimeException("This item is not supported");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRAGMENT_SPECIES:
                return context.getString(R.string.Species);

            case FRAGMENT_SPECIALTY:
                return context.getString(R.string.Specialty);

            default:
                // Unlike getItem, an unknown position yields a null title instead of failing.
                return null;
        }
    }

    private BrowseListFragment createBrowseListFragment(int fragmentMode) {
        return BrowseListFragment_.builder().mode(fragmentMode).build();
    }
}
