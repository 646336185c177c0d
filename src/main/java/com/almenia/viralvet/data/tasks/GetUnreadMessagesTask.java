/*
 * Fetches the count of unread messages from the API in a Groundy background task and returns it
 * under RESULT_NOT_READ_MESSAGES_COUNT; an ApiException instead yields a failed result carrying
 * the exception and the task id.
 */
package com.almenia.viralvet.data.tasks;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.exceptions.ApiException;

public class GetUnreadMessagesTask extends GroundyTaskBase {
    public static final String RESULT_NOT_READ_MESSAGES_COUNT = "RESULT_NOT_READ_MESSAGES_COUNT";

    /**
     * Builds the Groundy launcher; the task takes no arguments.
     */
    public static Groundy create() {
        return Groundy.create(GetUnreadMessagesTask.class);
    }

    @Override
    protected TaskResult doInBackground() {
        try {
            IApi api = getApi();
            Integer count = api.getNotReadMessages().count;
            return succeeded().add(RESULT_NOT_READ_MESSAGES_COUNT, count);
        } catch (ApiException e) {
            return failed(e);
        }
    }
}
