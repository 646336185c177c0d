/*
 * Sends a password restore request for one email address through the API in a Groundy task; the
 * address travels as the EMAIL_ADDRESS argument that createTask sets.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class RestorePasswordTask extends GroundyTaskBase {
    public final static String EMAIL_ADDRESS = "email_address";

    public static Groundy createTask(String emailAddress) {
        return Groundy.create(RestorePasswordTask.class)
                .arg(EMAIL_ADDRESS, emailAddress);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            restorePassword(getStringArg(EMAIL_ADDRESS));
            return succeeded();
        } catch (ApiException e) {
            return failed(e);
        }
    }

    /**
     * Public and callable outside the task flow; it throws the ApiException instead of wrapping
     * it, leaving doInBackground to turn it into a failed result.
     */
    public void restorePassword(String emailAddress) throws ApiException {
        IApi api = getApi();
        api.restorePassword(emailAddress);
    }
}
