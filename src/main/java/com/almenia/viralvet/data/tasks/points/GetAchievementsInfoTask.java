/*
 * Fetches the achievements data in the background through the API supplied by GroundyTaskBase and
 * hands it back in the task result under RESULT_ACHIEVEMENTS_INFO. An ApiException ends the task
 * as failed, with that exception attached.
 */
package com.almenia.viralvet.data.tasks.points;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.points.AchievementsResponse;
import com.almenia.viralvet.data.tasks.GroundyTaskBase;

public class GetAchievementsInfoTask extends GroundyTaskBase {
    public static final String RESULT_ACHIEVEMENTS_INFO = "RESULT_ACHIEVEMENTS_INFO";

    /**
     * Needs no arguments, because doInBackground reads none.
     */
    public static Groundy create() {
        return Groundy.create(GetAchievementsInfoTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            AchievementsResponse response = getApi().getAchievementsInfo();
            return succeeded().add(RESULT_ACHIEVEMENTS_INFO, response);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
