/*
 * Asks the API to resend the email confirmation; the task takes no arguments and returns plain
 * success, or a failed result carrying the ApiException and the task id.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class ResendEmailConfirmationTask extends GroundyTaskBase {
    public static Groundy create() {
        return Groundy.create(ResendEmailConfirmationTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            IApi api = getApi();
            api.resendEmailConfirmation();
            return succeeded();
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
