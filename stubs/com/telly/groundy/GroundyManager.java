/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves.
 */
package com.telly.groundy;

import android.content.Context;

public class GroundyManager {
    public interface CancelListener {
        void onCancelResult(long taskId, boolean wasUnfinished);
    }

    /**
     * Makes every unfinished task quit, as TaskHandler.cancel does for one.
     */
    public static void cancelAll(Context context) {
        for (Groundy.TaskRecord record : Groundy.tasks.values()) {
            record.task.quit();
        }
    }
}
