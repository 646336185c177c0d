/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;

import com.telly.groundy.annotations.OnCallback;
import com.telly.groundy.annotations.OnCancel;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnProgress;
import com.telly.groundy.annotations.OnSuccess;

/**
 * A unit of background work. doInBackground runs on Groundy's queue thread and returns
 * succeeded(), failed() or cancelled() with the values the callbacks receive.
 */
public abstract class GroundyTask {
    /**
     * Key of the progress value in the bundle that @OnProgress methods receive.
     */
    private static final String KEY_PROGRESS = "com.telly.groundy.key.PROGRESS";

    private Context context;
    private long id;
    private Bundle args;
    private Groundy.TaskRecord record;
    private volatile boolean quitting;

    void init(Context context, long id, Bundle args, Groundy.TaskRecord record) {
        this.context = context;
        this.id = id;
        this.args = args;
        this.record = record;
    }

    protected abstract TaskResult doInBackground();

    protected TaskResult succeeded() {
        return new TaskResult(OnSuccess.class);
    }

    protected TaskResult failed() {
        return new TaskResult(OnFailure.class);
    }

    protected TaskResult cancelled() {
        return new TaskResult(OnCancel.class);
    }

    /**
     * The application context the task was queued with.
     */
    public Context getContext() {
        return context;
    }

    public long getId() {
        return id;
    }

    public Bundle getArgs() {
        return args;
    }

    protected String getStringArg(String key) {
        return args.getString(key);
    }

    protected int getIntArg(String key) {
        return args.getInt(key);
    }

    protected long getLongArg(String key) {
        return args.getLong(key);
    }

    protected boolean getBooleanArg(String key) {
        return args.getBoolean(key);
    }

    protected double getDoubleArg(String key) {
        return args.getDouble(key);
    }

    /**
     * True once the task was cancelled; a long task should check it and return cancelled().
     */
    protected boolean isQuitting() {
        return quitting;
    }

    void quit() {
        quitting = true;
    }

    public void updateProgress(int progress) {
        updateProgress(progress, null);
    }

    /**
     * Sends progress, with any extras, to the @OnProgress methods under KEY_PROGRESS; a task not
     * queued through Groundy (e.g. run directly by a test) sends nothing.
     */
    public void updateProgress(int progress, Bundle extras) {
        Bundle data = extras == null ? new Bundle() : new Bundle(extras);
        data.putInt(KEY_PROGRESS, progress);
        if (record != null) {
            record.post(new Groundy.Event(OnProgress.class, null, data, false));
        }
    }

    /**
     * Sends the merged bundles to the @OnCallback methods declared with this name.
     */
    protected void callback(String name, Bundle... data) {
        Bundle merged = new Bundle();
        for (Bundle bundle : data) {
            merged.putAll(bundle);
        }
        if (record != null) {
            record.post(new Groundy.Event(OnCallback.class, name, merged, false));
        }
    }
}
