/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves.
 */
package com.telly.groundy;

import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the tasks queued through it attached to their screen across recreation: the tasks keep
 * running, onSaveInstanceState stores their ids, init(savedState) in the new instance takes them
 * over and linkCallbacks points their results at the new callback objects. Results that arrive
 * between onDestroy and linkCallbacks are held and delivered after linking.
 */
public class CallbacksManager {
    private static final String Key_TaskIds = "com.telly.groundy.CallbacksManager.TASK_IDS";

    final Set<Long> taskIds = ConcurrentHashMap.newKeySet();

    private CallbacksManager() {
    }

    public static CallbacksManager init(Bundle savedInstanceState) {
        CallbacksManager manager = new CallbacksManager();
        long[] ids = savedInstanceState == null ? null : savedInstanceState.getLongArray(Key_TaskIds);
        if (ids != null) {
            for (long id : ids) {
                Groundy.TaskRecord record = Groundy.tasks.get(id);
                if (record != null) {
                    record.manager = manager;
                    manager.taskIds.add(id);
                }
            }
        }
        return manager;
    }

    /**
     * Makes the given objects the callbacks of every task this manager holds.
     */
    public void linkCallbacks(Object... handlers) {
        for (long id : taskIds) {
            Groundy.TaskRecord record = Groundy.tasks.get(id);
            if (record != null) {
                record.link(handlers);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        Long[] ids = taskIds.toArray(new Long[0]);
        long[] values = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ids[i];
        }
        outState.putLongArray(Key_TaskIds, values);
    }

    /**
     * Detaches the callbacks; the tasks keep running and their results wait for linkCallbacks.
     */
    public void onDestroy() {
        linkCallbacks();
    }
}
