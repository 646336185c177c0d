/*
 * Sends one async-state change to every registered listener, while itself acting as a single
 * IAsyncStateNotification.
 */
package com.almenia.viralvet.utils;

import com.almenia.viralvet.fragments.IAsyncStateNotification;

import java.util.ArrayList;
import java.util.List;

public class AsyncStateNotificationList implements IAsyncStateNotification {

    private final List<IAsyncStateNotification> list = new ArrayList<>();

    public void add(IAsyncStateNotification stateNotification){
        list.add(stateNotification);
    }

    public void remove(IAsyncStateNotification stateNotification) {
        list.remove(stateNotification);
    }

    @Override
    public void setAsyncState(boolean asyncState) {
        // Listeners are called in the order they were added. One added twice is called twice, and
        // remove drops only its first occurrence. Adding or removing from inside a callback would
        // throw ConcurrentModificationException.
        for (IAsyncStateNotification item : list) {
            item.setAsyncState(asyncState);
        }
    }
}
