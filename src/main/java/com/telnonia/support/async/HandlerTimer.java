package com.telnonia.support.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once on the main thread after a delay.
 */
public class HandlerTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, int delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
