/*
 * Loads a user's points overview in the background for the user id given at creation. It returns
 * the overview together with the show-rate-us flag, which is copied from argument to result
 * without being used in between. An ApiException from the points call ends the task as failed.
 */
package com.almenia.viralvet.data.tasks.points;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.points.PointsOverviewResponse;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class GetUserPointsTask extends GroundyTaskBase {

    /**
     * Sets no ARG_SHOW_RATE_US, so the result carries whatever getBooleanArg yields for an absent
     * key.
     */
    public static Groundy create(int userId) {
        return Groundy.create(GetUserPointsTask.class).arg(ARG_USER_ID, userId);
    }

    public static Groundy create(int userId, boolean showRateUs) {
        return Groundy.create(GetUserPointsTask.class)
                .arg(ARG_USER_ID, userId)
                .arg(ARG_SHOW_RATE_US, showRateUs);
    }

    public static final String RESULT_USER_POINTS = "RESULT_USER_POINTS";
    public static final String RESULT_SHOW_RATE_US = "RESULT_SHOW_RATE_US";

    private static final String ARG_USER_ID = "ARG_USER_ID";
    private static final String ARG_SHOW_RATE_US = "ARG_SHOW_RATE_US";

    @Override
    protected TaskResult doInBackground() {
        try {
            int userId = getIntArg(ARG_USER_ID);
            boolean showRateUs = getBooleanArg(ARG_SHOW_RATE_US);
            PointsOverviewResponse userPoints = getApi().getUserPoints(userId);
            return succeeded().add(RESULT_USER_POINTS, userPoints).add(RESULT_SHOW_RATE_US, showRateUs);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
