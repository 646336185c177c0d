/*
 * Supplies three fixed tabs for points: overview, leaderboard and achievements. Each tab's
 * fragment is built from its builder with no arguments, and titles come from string resources
 * through the stored context.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.R;
import com.almenia.viralvet.fragments.AchievementsFragment_;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.fragments.LeaderboardFragment_;
import com.almenia.viralvet.fragments.OverviewFragment_;

public class PointsPagerAdapter
        extends FragmentPagerAdapter {

    /**
     * Public, unlike the counts in the other adapters, so outside code can read it; it must match
     * the three position constants.
     */
    public static final int TABS_COUNT = 3;

    public static final int FRAGMENT_OVERVIEW = 0;
    public static final int FRAGMENT_LEADERBOARD = 1;
    public static final int FRAGMENT_ACHIEVEMENTS = 2;

    private Context context;

    public PointsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == FRAGMENT_OVERVIEW) {
            return OverviewFragment_.builder().build();
        } else if (position == FRAGMENT_LEADERBOARD) {
            return LeaderboardFragment_.builder().build();
        } else if (position == FRAGMENT_ACHIEVEMENTS) {
            return AchievementsFragment_.builder().build();
        }

        // Any position other than 0, 1 or 2 throws.
        throw new RuntimeException("This item is not supported");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRAGMENT_OVERVIEW:
                return context.getString(R.string.Overview);
            case FRAGMENT_LEADERBOARD:
                return context.getString(R.string.Leaderboard);
            case FRAGMENT_ACHIEVEMENTS:
                // The achievements tab is titled with the Badges string.
                return context.getString(R.string.Badges);

            default:
                // Unknown positions get a null title instead of an exception.
                return null;
        }
    }
}
