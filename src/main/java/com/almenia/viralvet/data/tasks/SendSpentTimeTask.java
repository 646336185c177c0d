/*
 * Posts the time spent in the app for one user to the API in a Groundy task, echoing the user id
 * on success and both values on failure.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.exceptions.ApiException;
import com.almenia.viralvet.data.api.restobjects.TimeInAppRequest;

public class SendSpentTimeTask extends GroundyTaskBase {
    public static final String TIME_IN_APP = "TIME_IN_APP";
    public static final String USER_ID = "USER_ID";

    /**
     * Held as fields so the catch block can add the values already read from the arguments.
     */
    private double timeInApp;
    private int userId;

    public static Groundy createTask(double timeInApp, Integer userId) {
        Groundy groundyTask = Groundy.create(SendSpentTimeTask.class)
                .arg(SendSpentTimeTask.TIME_IN_APP, timeInApp)
                .arg(SendSpentTimeTask.USER_ID, userId);
        return groundyTask;
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            timeInApp = getDoubleArg(TIME_IN_APP);
            userId = getIntArg(USER_ID);

            TimeInAppRequest timeInAppRequest = new TimeInAppRequest(timeInApp, userId);
            getApi().postSpentTimeInApp(timeInAppRequest);
            return succeeded().add(USER_ID, userId);
        } catch (ApiException e) {
            // Example: arguments 12.5 and 7 give a failed result carrying TIME_IN_APP 12.5 and
            // USER_ID 7 next to the exception.
            return failed(e).add(FAILURE_EXCEPTION, e)
                    .add(TIME_IN_APP, timeInApp)
                    .add(USER_ID, userId);
        }
    }
}
