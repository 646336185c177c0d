/*
 * Callback for reporting whether an asynchronous operation is currently running.
 */
package com.almenia.viralvet.fragments;

public interface IAsyncStateNotification {

    void setAsyncState(boolean isExecute);
}
