/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves.
 */
package com.telly.groundy;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.annotation.Annotation;

/**
 * Outcome of a task: which callbacks it goes to and the values they receive by key.
 */
public class TaskResult {
    final Class<? extends Annotation> callbackType;
    final Bundle data = new Bundle();

    TaskResult(Class<? extends Annotation> callbackType) {
        this.callbackType = callbackType;
    }

    public TaskResult add(String key, String value) {
        data.putString(key, value);
        return this;
    }

    public TaskResult add(String key, int value) {
        data.putInt(key, value);
        return this;
    }

    public TaskResult add(String key, long value) {
        data.putLong(key, value);
        return this;
    }

    public TaskResult add(String key, boolean value) {
        data.putBoolean(key, value);
        return this;
    }

    public TaskResult add(String key, Serializable value) {
        data.putSerializable(key, value);
        return this;
    }
}
