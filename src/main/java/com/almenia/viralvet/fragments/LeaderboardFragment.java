/*
 * Shows a two-section leaderboard, one section for the month and one for all time, in a
 * pull-to-refresh list, and opens a profile or post when a row is tapped. Each fetch starts by
 * appending the shared progress row to the adapter's items and queueing GetLeaderboardInfoTask.
 * Fetches run on start and on every swipe. The single result callback stops the refresh spinner
 * and then either reports the error or hands the response to setData. setData rebuilds
 * adapter.items from scratch, which also drops the progress row.
 */
package com.almenia.viralvet.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.recycler.LeaderboardAdapter;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.entities.leaderboard.AllTimeInfo;
import com.almenia.viralvet.data.entities.leaderboard.LeadPost;
import com.almenia.viralvet.data.entities.leaderboard.LeadUser;
import com.almenia.viralvet.data.entities.leaderboard.MonthlyInfo;
import com.almenia.viralvet.data.tasks.points.GetLeaderboardInfoTask;
import com.almenia.viralvet.fragments.navigation.PointsFragment;
import com.almenia.viralvet.utils.FragmentUtils;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ItemClickSupport;
import com.almenia.viralvet.utils.NavigationHelper;

import java.util.ArrayList;

public class LeaderboardFragment extends BaseAsyncFragment
{
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView recyclerView;

    /**
     * Its items list is both the data rendered by the RecyclerView and the list the click listener
     * indexes by position, so the two must always match.
     */
    protected LeaderboardAdapter adapter;

    /**
     * Appended at the start of every fetch. The clear in setData or a failed fetch removes it.
     */
    protected ProgressItem progressItem;

    private NavigationHelper navigationHelper;

    /**
     * Pull-to-refresh reruns the same fetch as onStart, so a swipe appends another progress row
     * until the result arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh()
        {
            startGetLeaderboardInfoTask();
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v)
        {
            // Navigation happens only when the nearest IAnimationCallbacks parent is a
            // PointsFragment. Any other host makes the tap do nothing.
            IAnimationCallbacks parent = FragmentUtils.getParent(LeaderboardFragment.this, IAnimationCallbacks.class);
            if (parent instanceof PointsFragment)
            {
                BaseAsyncFragment fragment = null;
                // The clicked position indexes straight into adapter.items, because that list is
                // exactly what the RecyclerView shows.
                Object item = adapter.items.get(position);
                if (item instanceof LeaderboardAdapter.UserItem)
                {
                    // User rows open the profile of the embedded user's id.
                    Integer userId = ((LeaderboardAdapter.UserItem) item).userInfo.generalUserInfo.id;
                    fragment = ProfileFragment_.builder().userId(userId).build();
                }
                else if (item instanceof LeaderboardAdapter.PostItem)
                {
                    // Post rows open the post by its id.
                    Long postId = ((LeaderboardAdapter.PostItem) item).postInfo.id;
                    fragment = PostViewFragment_.builder().postId(postId).build();
                }

                // Category headers and the progress row match neither type, so fragment stays null
                // and the tap is ignored.
                if (fragment != null)
                {
                    // The parent runs its leave animation and then shows the new fragment.
                    parent.animateLeave(fragment);
                }
            }
        }
    };

    protected void initViews()
    {
        // Must run after the views are bound, because swipeRefreshLayout is null until then.
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);

        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);
        // adapter must already be assigned when this runs. The subclass creates it in its init
        // step before calling this onCreate.
        adapter.setMentionCallback(new LeaderboardAdapter.UserMentionCallback() {
            @Override
            public void userMentionClick(int userId)
            {
                ProfileFragment profileFragment = ProfileFragment_.builder().userId(userId).build();
                // Mention taps switch fragments directly through navigationHelper rather than
                // through the parent's leave animation that row taps use.
                navigationHelper.switchFragment(profileFragment);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Reloads every time the fragment becomes visible, not only on first creation.
        startGetLeaderboardInfoTask();
    }

    /**
     * One handler serves both outcomes. On success exception is null, and on failure the exception
     * is set and the leaderboard is not used.
     */
    @OnFailure(GetLeaderboardInfoTask.class)
    @OnSuccess(GetLeaderboardInfoTask.class)
    public void getUserPointsTask_end(@Param("RESULT_LEADERBOARD_INFO") LeaderboardResponse leaderboard,
                                      @Param("failure_exception") Exception exception)
    {
        // The spinner is stopped for success and failure alike, so a failed swipe does not leave
        // it spinning.
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Handle exceptions
        if (exception != null)
        {
            // Returns before setData, so the list keeps whatever rows it had, apart from the
            // progress row this fetch added.
            adapter.items.remove(progressItem);
            adapter.notifyDataSetChanged();
            handleUnknownException(exception);
            return;
        }
        setData(leaderboard);
    }

    private void startGetLeaderboardInfoTask()
    {
        // Show loading progress
        adapter.items.add(progressItem);
        adapter.notifyItemInserted(adapter.items.size() - 1);

        // The result comes back through getUserPointsTask_end via the task annotations.
        queueGroundy(GetLeaderboardInfoTask.create());
    }

    private void setupRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        // setHasFixedSize only promises that the RecyclerView's own size does not depend on the
        // adapter's contents, so item changes do not force it to re-measure itself.
        recyclerView.setAdapter(adapter);

        // Make recyclerView clickable
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(itemClickListener);
    }

    private void setData(LeaderboardResponse leaderboardInfo)
    {
        // Clearing first removes the old rows and the progress row, so repeated fetches never
        // stack duplicates.
        adapter.items.clear();

        //region Monthly
        MonthlyInfo monthlyInfo = leaderboardInfo.monthlyInfo;
        // The monthly header uses the month name sent by the server.
        LeaderboardAdapter.CategoryItem categoryItem = new LeaderboardAdapter.CategoryItem(monthlyInfo.monthName);
        adapter.items.add(categoryItem);

        // One maximum is shared by every user and post row in a section. For example, users 40 and
        // 25 plus a post of 60 give 60, so the row with 40 gets (40, 60).
        int itemsMaxValue = 0;

        ArrayList<LeadUser> leadUsers = monthlyInfo.leadUsers;
        ArrayList<LeadPost> leadPosts = monthlyInfo.leadPosts;
        // Fetch max value for items
        if (leadUsers != null)
        {
            // Each list present is scanned, and null entries are skipped.
            for (LeadUser leadUser : leadUsers)
            {
                if ((leadUser != null) && (leadUser.value > itemsMaxValue))
                {
                    itemsMaxValue = leadUser.value;
                }
            }
        }
        if (leadPosts != null)
        {
            for (LeadPost leadPost : leadPosts)
            {
                if ((leadPost != null) && (leadPost.value > itemsMaxValue))
                {
                    itemsMaxValue = leadPost.value;
                }
            }
        }

        if (leadUsers != null)
        {
            for (LeadUser leadUser : leadUsers)
            {
                // Null entries are skipped, so a section can end up with just its header.
                if (leadUser != null)
                {
                    LeaderboardAdapter.UserItem leadUserItem = new LeaderboardAdapter.UserItem(leadUser.title,
                      leadUser.value, itemsMaxValue, leadUser.userInfo);
                    adapter.items.add(leadUserItem);
                }
            }
        }

        if (leadPosts != null)
        {
            for (LeadPost leadPost : leadPosts)
            {
                if (leadPost != null)
                {
                    LeaderboardAdapter.PostItem leadPostItem = new LeaderboardAdapter.PostItem(leadPost.title,
                      leadPost.value, itemsMaxValue, leadPost.postInfo);
                    adapter.items.add(leadPostItem);
                }
            }
        }
        //endregion Monthly

        //region All time
        AllTimeInfo allTimeInfo = leaderboardInfo.allTimeInfo;
        // The all-time header comes from a string resource rather than the response.
        categoryItem = new LeaderboardAdapter.CategoryItem(getString(R.string.ALL_TIME));
        adapter.items.add(categoryItem);

        // Reset so the monthly maximum does not carry over into the all-time rows.
        itemsMaxValue = 0;

        // The all-time section is built the same way: the header, then users, then posts, all
        // scaled against that section's own maximum.
        leadUsers = allTimeInfo.leadUsers;
        leadPosts = allTimeInfo.leadPosts;
        // Fetch max value for items
        if (leadUsers != null)
        {
            for (LeadUser leadUser : leadUsers)
            {
                if ((leadUser != null) && (leadUser.value > itemsMaxValue))
                {
                    itemsMaxValue = leadUser.value;
                }
            }
        }
        if (leadPosts != null)
        {
            for (LeadPost leadPost : leadPosts)
            {
                if ((leadPost != null) && (leadPost.value > itemsMaxValue))
                {
                    itemsMaxValue = leadPost.value;
                }
            }
        }

        if (leadUsers != null)
        {
            for (LeadUser leadUser : leadUsers)
            {
                if (leadUser != null)
                {
                    LeaderboardAdapter.UserItem leadUserItem = new LeaderboardAdapter.UserItem(leadUser.title,
                      leadUser.value, itemsMaxValue, leadUser.userInfo);
                    adapter.items.add(leadUserItem);
                }
            }
        }

        if (leadPosts != null)
        {
            for (LeadPost leadPost : leadPosts)
            {
                if (leadPost != null)
                {
                    LeaderboardAdapter.PostItem leadPostItem = new LeaderboardAdapter.PostItem(leadPost.title,
                      leadPost.value, itemsMaxValue, leadPost.postInfo);
                    adapter.items.add(leadPostItem);
                }
            }
        }
        //endregion All time

        adapter.notifyDataSetChanged();
    }
}
