/*
 * Tells the API that the home feed has been built, as a Groundy task with no arguments; a failure
 * returns the ApiException under FAILURE_EXCEPTION along with the task id.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class SendHomeFeedBuildTask extends GroundyTaskBase {
    public static Groundy create() {
        return Groundy.create(SendHomeFeedBuildTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            getApi().sendHomeFeedIsBuilt();
            return succeeded();
        } catch (ApiException e) {
            return failed(e).add(FAILURE_EXCEPTION, e);
        }
    }
}
