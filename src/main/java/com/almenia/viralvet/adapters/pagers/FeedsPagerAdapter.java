/*
 * Supplies three feed tabs, each a PostsListFragment backed by a FeedsDataSource. getItem maps a
 * tab position to a feed type code. createFeedsListFragment then reads the user's post sorting
 * method from AuthManager_, stores it on the data source and passes the source to the fragment
 * builder. Only the following tab gets a custom empty-list layout.
 */
package com.almenia.viralvet.adapters.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.loaders.posts.DataSource;
import com.almenia.viralvet.data.loaders.posts.FeedsDataSource;
import com.almenia.viralvet.fragments.PostsListFragment;
import com.almenia.viralvet.fragments.PostsListFragment_;
import com.almenia.viralvet.managers.auth.AuthManager_;

public class FeedsPagerAdapter
        extends FragmentPagerAdapter {

    public static final int FRAGMENT_HOME_FEED = 0;
    public static final int FRAGMENT_FOLLOWING_FEED = 1;
    public static final int FRAGMENT_GLOBAL_FEED = 2;

    private static final int TABS_COUNT = 3;

    private Context context;

    public FeedsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // feeds type codes passed to DataSource.Feeds
        if (position == FRAGMENT_HOME_FEED) {
            return createFeedsListFragment(0);
        } else if (position == FRAGMENT_FOLLOWING_FEED) {
            return createFeedsListFragment(2, R.layout.partial_following_feeds_empty_message);
        } else if (position == FRAGMENT_GLOBAL_FEED) {
            return createFeedsListFragment(5);
        }

        throw new RuntimeException("This item is not supported");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case FRAGMENT_HOME_FEED:
                return context.getString(R.string.Home);
            // The case order differs from the tab order, but each case matches its own constant;
            // unlike the other pager adapters here, an unknown position throws instead of
            // returning null.
            case FRAGMENT_GLOBAL_FEED:
                return context.getString(R.string.Global);
            case FRAGMENT_FOLLOWING_FEED:
                return context.getString(R.string.Following);

            default:
                throw new RuntimeException("This item is not supported");
        }
    }

    private PostsListFragment createFeedsListFragment(int feedsType) {
        // Zero means no empty-list layout, so the builder keeps its default.
        return createFeedsListFragment(feedsType, 0);
    }

    private PostsListFragment createFeedsListFragment(int feedsType, int emptyListLayoutResId) {

        // The sorting method is read once, when the fragment is built; fragments that already
        // exist keep the value they were given.
        int postSortingMethod = AuthManager_.getInstance_(context).getPostSortingMethod();

        FeedsDataSource feedsDataSource = DataSource.Feeds(feedsType);
        feedsDataSource.sortingMethod = postSortingMethod;

        PostsListFragment_.FragmentBuilder_ fragmentBuilder_ = PostsListFragment_.builder();
        fragmentBuilder_.dataSource(feedsDataSource);

        // Only a positive resource id is applied. The following tab passes
        // partial_following_feeds_empty_message, while home and global pass 0 and skip this call.
        if (emptyListLayoutResId > 0) {
            fragmentBuilder_.emptyListLayoutResId(emptyListLayoutResId);
        }

        return fragmentBuilder_.build();
    }
}
