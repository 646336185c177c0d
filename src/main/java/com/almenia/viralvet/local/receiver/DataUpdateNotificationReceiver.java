/*
 * Base receiver for local data-update broadcasts that forwards each received intent to the
 * subclass's receiveNotification.
 */
package com.almenia.viralvet.local.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DataUpdateNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		receiveNotification(intent);
	}

	/**
	 * Called if action received
	 */
	protected abstract void receiveNotification(Intent intent);
}
