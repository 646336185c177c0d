/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a queued task; Parcelable so activities can keep it in their saved state.
 */
public class TaskHandler implements Parcelable {
    private final long taskId;

    TaskHandler(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Makes the task quit: one not started yet reports @OnCancel, a running one sees isQuitting().
     * The listener, if any, learns whether the task was still unfinished.
     */
    public void cancel(Context context, int reason, GroundyManager.CancelListener listener) {
        Groundy.TaskRecord record = Groundy.tasks.get(taskId);
        if (record != null) {
            record.task.quit();
        }
        if (listener != null) {
            listener.onCancelResult(taskId, record != null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
    }

    public static final Creator<TaskHandler> CREATOR = new Creator<TaskHandler>() {
        @Override
        public TaskHandler createFromParcel(Parcel source) {
            return new TaskHandler(source.readLong());
        }

        @Override
        public TaskHandler[] newArray(int size) {
            return new TaskHandler[size];
        }
    };
}
