/*
 * Supplies two tabs for linking to posts: a SinglePostsListFragment fed by a feeds data source,
 * and a GroupPostsListFragment fed by a new LinkedGroupsDataSource. Each getItem call builds a
 * fresh data source, so the two tabs share no loading state. Titles come from string resources
 * through the stored context.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.LinkedGroupsDataSource;
import com.almenia.viralvet.fragments.BaseFragment;
import com.almenia.viralvet.fragments.GroupPostsListFragment;
import com.almenia.viralvet.fragments.GroupPostsListFragment_;
import com.almenia.viralvet.fragments.SinglePostsListFragment;
import com.almenia.viralvet.fragments.SinglePostsListFragment_;

public class LinkToPostsPagerAdapter extends FragmentPagerAdapter {

    public static final int FRAGMENT_SINGLE_POSTS = 0;
    public static final int FRAGMENT_GROUP_POSTS = 1;

    private static final int TABS_COUNT = 2;

    private Context context;

    public LinkToPostsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the two tabs reported by getCount throw.
        switch (position) {
            case FRAGMENT_SINGLE_POSTS:
                // feeds type code passed to DataSource.Feeds
                return createSinglePostsListFragment(4);

            case FRAGMENT_GROUP_POSTS:
                return createGroupPostsListFragment();

            default:
                throw new RuntimeException("This item is not supported");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRAGMENT_SINGLE_POSTS:
                // Title keys are not named after the tabs: position 0 shows New_Post_Group and
                // position 1 shows Add_to_Existing.
                return context.getString(R.string.New_Post_Group);

            case FRAGMENT_GROUP_POSTS:
                return context.getString(R.string.Add_to_Existing);

            default:
                // An unknown position gets a null title rather than an exception.
                return null;
        }
    }

    private SinglePostsListFragment createSinglePostsListFragment(int feedsType) {
        SinglePostsListFragment_.FragmentBuilder_ fragmentBuilder_ = SinglePostsListFragment_.builder();
        // Unlike the feeds tabs, no sorting method is set on this data source.
        fragmentBuilder_.dataSource(DataSource.Feeds(feedsType));
        return fragmentBuilder_.build();
    }

    private GroupPostsListFragment createGroupPostsListFragment() {
        GroupPostsListFragment_.FragmentBuilder_ fragmentBuilder_ = GroupPostsListFragment_.builder();
        fragmentBuilder_.dataSource(new LinkedGroupsDataSource());
        return fragmentBuilder_.build();
    }
}
