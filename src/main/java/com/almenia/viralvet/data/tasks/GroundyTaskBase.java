/*
 * Base for the Groundy tasks that stamps every succeeded, failed, cancelled and progress payload
 * with the task id, and that supplies the API client to subclasses.
 */
package com.almenia.viralvet.data.tasks;

import android.os.Bundle;

import com.telly.groundy.GroundyTask;
import com.telly.groundy.TaskResult;
import com.almenia.viralvet.data.api.ApiFactory;
import com.almenia.viralvet.data.api.IApi;

public abstract class GroundyTaskBase extends GroundyTask {
    public static final String FAILURE_EXCEPTION = "failure_exception";
    public static final String PROGRESS = "com.telly.groundy.key.PROGRESS";
    public static final String RESULT_TASK_ID = "result_task_id";

    /**
     * Returns the API set through setApi if there is one; otherwise it builds a new one from
     * ApiFactory on each call without storing it.
     */
    protected IApi getApi() {
        IApi api = this.api;
        if (api != null) return api;

        ApiFactory apiFactory = ApiFactory.create(getContext());
        return apiFactory.createApi();
    }

    public void setApi(IApi api) {
        this.api = api;
    }

    private IApi api;

    @Override
    protected TaskResult succeeded() {
        return super.succeeded().add(RESULT_TASK_ID, getId());
    }

    @Override
    protected TaskResult failed() {
        return super.failed().add(RESULT_TASK_ID, getId());
    }

    /**
     * Goes through this.failed(), so the result carries RESULT_TASK_ID as well as the exception.
     */
    protected TaskResult failed(Exception e) {
        return this.failed().add(FAILURE_EXCEPTION, e);
    }

    @Override
    protected TaskResult cancelled() {
        return super.cancelled().add(RESULT_TASK_ID, getId());
    }

    @Override
    public void updateProgress(int progress, Bundle extras) {
        // A null extras bundle is replaced so that the id can always be attached.
        if (extras == null) extras = new Bundle();
        extras.putLong(RESULT_TASK_ID, getId());
        super.updateProgress(progress, extras);
    }
}
