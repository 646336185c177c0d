/*
 * Supplies a two-tab pager for one user's follower and following lists. Positions 0 and 1 map,
 * through the same pair of constants, both to a localized tab title and to a list fragment built
 * with a data source for that user id. The context and user id are fixed when the adapter is
 * constructed, and any other position throws.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.loaders.profileUsers.DataSource;
import com.almenia.viralvet.fragments.ProfileUsersListFragment;
import com.almenia.viralvet.fragments.ProfileUsersListFragment_;

public class ProfileUsersPagerAdapter extends FragmentPagerAdapter {
    /**
     * These two positions drive both switches below, so they must stay distinct and within 0 to
     * TABS_COUNT - 1.
     */
    public static final int FRAGMENT_FOLLOWERS = 0;
    public static final int FRAGMENT_FOLLOWING = 1;

    private Context context;

    /**
     * Must equal the number of position constants handled in getPageTitle and getItem; a larger
     * count would make the pager ask for a position that throws.
     */
    private static final int TABS_COUNT = 2;
    /**
     * Fixed at construction, so both tabs always list data for the same user.
     */
    private int userId;

    public ProfileUsersPagerAdapter(Context context, FragmentManager fm, int userId) {
        super(fm);

        this.context = context;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRAGMENT_FOLLOWERS:
                return context.getString(R.string.Followers);

            case FRAGMENT_FOLLOWING:
                return context.getString(R.string.Following);

            default:
                // Only reached if the pager asks for a position above 1, which getCount prevents
                // while it returns 2.
                throw new RuntimeException("This item is not supported");
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each builder call normally runs once per tab.
        switch (position) {
            case FRAGMENT_FOLLOWERS:
                return createFollowersListFragment(userId);

            case FRAGMENT_FOLLOWING:
                return createFollowingListFragment(userId);

            default:
                throw new RuntimeException("This item is not supported");
        }
    }

    /**
     * Position 0 gets a list fragment whose data source is DataSource.followers for this user id.
     */
    private ProfileUsersListFragment createFollowersListFragment(int userId) {
        return ProfileUsersListFragment_.builder()
                .dataSource(DataSource.followers(userId))
                .build();
    }

    /**
     * Position 1 gets the same fragment type, differing only in using DataSource.following for the
     * user id.
     */
    private ProfileUsersListFragment createFollowingListFragment(int userId) {
        return ProfileUsersListFragment_.builder()
                .dataSource(DataSource.following(userId))
                .build();
    }
}
