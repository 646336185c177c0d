/*
 * Extends the support library's pagination loader so that a data-update notification for the given
 * action either triggers a refresh at once or is remembered for later. The receiver is registered
 * in the constructor and unregistered in reset. While the presenter is started it holds callbacks
 * here and reloads immediately. While callbacks are null, the loader only records that it is
 * stale, and the presenter checks isUpToDate when it next registers.
 */
package com.almenia.viralvet.presenters.pagination;

import android.content.Context;
import android.content.Intent;

import com.telnonia.support.loaders.IDataSource;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationReceiver;

public class PaginationLoader<T> extends com.telnonia.support.loaders.PaginationLoader<T> implements ILoaderWithNotificationSupport {

    private boolean isUpToDate;
    private Callbacks callbacks;

    private DataUpdateNotificationReceiver updateNotificationReceiver = new DataUpdateNotificationReceiver() {
        @Override
        protected void receiveNotification(Intent intent) {
            if (callbacks != null) {
                callbacks.updateData(intent);
            } else {
                isUpToDate = false;
            }
        }
    };

    public PaginationLoader(Context context, IDataSource<T> dataSource, String notificationAction) {
        super(context, dataSource);
        DataUpdateNotificationManager.registerReceiver(getContext(), updateNotificationReceiver, notificationAction);
        // A new loader starts fresh, so registration in the presenter's createLoader does not
        // trigger a reload.
        isUpToDate = true;
    }

    @Override
    public void reset() {
        super.reset();
        DataUpdateNotificationManager.unregisterReceiver(getContext(), updateNotificationReceiver);
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    public void setIsUpToDate(boolean status) {
        isUpToDate = status;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface Callbacks {
        void updateData(Intent intent);
    }
}
