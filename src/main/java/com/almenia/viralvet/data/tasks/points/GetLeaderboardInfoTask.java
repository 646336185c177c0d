/*
 * Fetches the leaderboard data in the background through the API supplied by GroundyTaskBase and
 * hands it back in the task result under RESULT_LEADERBOARD_INFO. An ApiException ends the task as
 * failed, with that exception attached.
 */
package com.almenia.viralvet.data.tasks.points;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.points.LeaderboardResponse;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class GetLeaderboardInfoTask extends GroundyTaskBase {
    public static final String RESULT_LEADERBOARD_INFO = "RESULT_LEADERBOARD_INFO";

    /**
     * Needs no arguments, because doInBackground reads none.
     */
    public static Groundy create() {
        return Groundy.create(GetLeaderboardInfoTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            LeaderboardResponse response = getApi().getLeaderboardInfo();
            return succeeded().add(RESULT_LEADERBOARD_INFO, response);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
