/*
 * Shows the user's achievements as a pull-to-refresh list with two titled sections, firsts and
 * then milestones, loaded by a background Groundy task. Each fetch starts from onStart or a
 * pull-to-refresh: it appends a progress row to the shared adapter and queues the task. The single
 * callback below then either rebuilds the whole item list from the response, or drops the progress
 * row and reports the error. The views, progress item and adapter are never assigned here; the
 * AchievementsFragment_ subclass sets them before initViews runs.
 */
package com.almenia.viralvet.fragments;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.recycler.AchievementsAdapter;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.entities.achievements.FirstsInfo;
import com.almenia.viralvet.data.entities.achievements.MilestoneInfo;
import com.almenia.viralvet.data.tasks.points.GetAchievementsInfoTask;

public class AchievementsFragment extends BaseAsyncFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView recyclerView;

    protected ProgressItem progressItem;

    protected AchievementsAdapter adapter;

    /**
     * Pull-to-refresh runs the same fetch as onStart, and the spinner it shows is turned off in
     * the task callback.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            startGetAchievementsTask();
        }
    };

    /**
     * Must run only after swipeRefreshLayout, recyclerView and adapter are set, because it
     * dereferences all three.
     */
    protected void initViews() {
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startGetAchievementsTask();
    }

    /**
     * One method handles both success and failure of GetAchievementsInfoTask, so a non-null
     * exception is what marks the failure path. The refresh spinner is stopped first in either
     * case.
     */
    @OnSuccess(GetAchievementsInfoTask.class)
    @OnFailure(GetAchievementsInfoTask.class)
    public void getUserPointsTask_end(@Param("RESULT_ACHIEVEMENTS_INFO") AchievementsResponse response,
                                                @Param("failure_exception") Exception exception) {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (exception != null) {
            // Only the progress row is removed, so rows from an earlier successful load stay
            // visible under the error.
            adapter.items.remove(progressItem);
            adapter.notifyDataSetChanged();
            handleUnknownException(exception);
            return;
        }

        setData(response);
    }

    private void setupRecyclerView() {
        // Fixed size tells RecyclerView that changes to the items do not change its own bounds, so
        // item updates need no relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void startGetAchievementsTask() {
        // The progress item stays in the list until setData clears it; on failure it is
        // removed in the task callback.
        adapter.items.add(progressItem);
        // Notifies only the newly appended last position rather than the whole list.
        adapter.notifyItemInserted(adapter.items.size() - 1);
        queueGroundy(GetAchievementsInfoTask.create());
    }

    private void setData(AchievementsResponse response) {

        // Clearing first also removes the progress row that startGetAchievementsTask added.
        adapter.items.clear();

        // firsts
        String firstsTitle = getString(R.string.FIRSTS);
        AchievementsAdapter.CategoryItem firstsCategoryItem = new AchievementsAdapter.CategoryItem(firstsTitle);
        adapter.items.add(firstsCategoryItem);

        // A null list still leaves the section title in place, so the section shows just its
        // header.
        if (response.firsts != null) {
            int firstsCount = response.firsts.size();

            for (int i = 0; i < response.firsts.size(); i++) {

                FirstsInfo firsts = response.firsts.get(i);

                if (firsts == null) {
                    continue;
                }

                // The raw list size is used, so the last index never gets a divider: with three
                // firsts, indices 0 and 1 show one and index 2 does not.
                boolean needToShowDivider = i != (firstsCount - 1);

                AchievementsAdapter.FirstsItem firstsItem = new AchievementsAdapter.FirstsItem(
                        firsts.title,
                        firsts.isEarned,
                        firsts.description,
                        firsts.imageUrl,
                        needToShowDivider
                );
                adapter.items.add(firstsItem);
            }
        }

        // milestones
        String milestonesTitle = getString(R.string.MILESTONES);
        AchievementsAdapter.CategoryItem milestonesCategoryItem = new AchievementsAdapter.CategoryItem(milestonesTitle);
        adapter.items.add(milestonesCategoryItem);

        if (response.milestones != null) {
            int milestonesCount = response.milestones.size();

            for (int i = 0; i < milestonesCount; i++) {

                MilestoneInfo milestoneInfo = response.milestones.get(i);

                if (milestoneInfo == null) {
                    continue;
                }

                // The next-milestone text is built from the milestone's nextMilestone value and
                // its type through a format string resource.
                String nextMilestoneText = getString(R.string.Next_milestone__with_format, milestoneInfo.nextMilestone, milestoneInfo.type);

                // Unlike firsts, every milestone row is built with its divider flag set to true,
                // including the last one.
                AchievementsAdapter.MilestoneItem milestoneItem = new AchievementsAdapter.MilestoneItem(
                        milestoneInfo.title,
                        milestoneInfo.isEarned,
                        milestoneInfo.imageUrl,
                        milestoneInfo.imageId,
                        nextMilestoneText,
                        true
                );

                adapter.items.add(milestoneItem);
            }
        }

        // A single full refresh follows, because the list was cleared and rebuilt rather than
        // edited in place.
        adapter.notifyDataSetChanged();
    }
}
