/*
 * Sends and subscribes to in-process broadcasts through LocalBroadcastManager. The data-type
 * string serves as the intent action and as the filter action. sendMessage wraps an optional
 * Bundle under Key_Bundle, and registerReceiver subscribes a receiver to one data type.
 */
package com.almenia.viralvet.local.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DataUpdateNotificationManager {

	/**
	 * Action and data-type constants are plain strings; only the data types passed to sendMessage
	 * or registerReceiver take part in the matching below.
	 */
	public final static String Action_Delete = "Delete";
	public final static String Action_UpdateFeedUnreadMessages = "UpdateFeedUnreadMessages";

	public final static String DataType_PostInfo = "PostInfo";
	public final static String DataType_RateUsLevelUpEvent = "RateUsLevelUpEvent";
	public final static String DataType_RateUsActionEvent = "RateUsActionEvent";
	public final static String DataType_NewActivityStream = "NewActivityStream";
	public final static String DataType_ActivityStreamItem = "ActivityStreamItem";
	public final static String DataType_UserInfo = "UserInfo";

	public final static String Key_Action = "Action";
	public final static String Key_Bundle = "Bundle";

	public static void sendMessage(Context context, String dataType, Bundle bundle) {
		// A null bundle becomes an empty one, so receivers can always read an extra under
		// Key_Bundle.
		if (bundle == null)
			bundle = new Bundle();

		Intent i = new Intent();
		i.setAction(dataType);
		i.putExtra(Key_Bundle, bundle);
		// Delivery stays in this app's process and reaches only receivers registered for the same
		// action.
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);
	}

	public static void registerReceiver(Context context, DataUpdateNotificationReceiver receiver, String dataType) {
		IntentFilter filter = new IntentFilter(dataType);
		// Registering the same receiver again with another data type adds a second filter, so it
		// can listen to several types.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(Context context, DataUpdateNotificationReceiver receiver) {
		// Removes the receiver from every filter it was registered under.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
