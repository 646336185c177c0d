package com.almenia.viralvet.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.properties.UserInfoPreferences_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * This service is started when a GCM push is received. The device will be kept on while the service is running.
 */
public class GcmIntentService extends IntentService {
    /**
     * Extra keys read from the push payload. They must match the field names the server sends.
     */
    public static final String Key_Action = "action";
    public static final String Key_Message = "message";
    public static final String Key_EndOfSuspension = "endOfSuspension";
    public static final String Key_UserId = "userId";

    public static final String Key_PostId = "postId";
    public static final String Key_CommentId = "commentId";

    public static final String Key_Server = "server";

    @Pref
    Preferences_ preferences;

    @Pref
    UserInfoPreferences_ userInfoPreferences;

    public static final String Action_OpenUserProfile = "openUserProfile";
    public static final String Action_ViewPost = "viewPost";
    public static final int NOTIFICATION_ID = 1;

    @Bean
    AuthManager authManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Extras can be null here, and that would throw before the wake lock is released below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else // it's a regular GCM message, do some work.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                processMessage(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * The order matters: the unread-count refresh is sent even when the message text is missing,
     * but only while a registration id is stored.
     */
    private void processMessage(Bundle extras) {
        // in case user logged out and message BROADCAST is received
        if (!preferences.gcmRegId().exists())
            return;

        updateUnreadMessages();

        String message = extras.getString(Key_Message);
        if (message == null)
            return;

        String action = extras.getString(Key_Action);
        if (action != null) {
            // A false result means the action was not recognised or was missing data, so the
            // message falls through to the plain notification.
            if (processAction(action, message, extras)) {
                return;
            }
        }
        // Ban info is applied only on the plain-message path. Messages handled as an action skip
        // it.
        updateBanInfo(extras.getString(Key_EndOfSuspension), extras.getString(Key_UserId));
        showSimpleMessage(message);
    }

    private void updateUnreadMessages() {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "UpdateFeedUnreadMessages");
        DataUpdateNotificationManager.sendMessage(this, "NewActivityStream", bundle);
    }

    private void updateBanInfo(String endOfSuspension, String userId) {
        if (endOfSuspension == null || userId == null)
            return;

        Integer currentUserId = authManager.getGeneralUserInfo().id;
        // A userId that is not numeric throws NumberFormatException and ends message handling.
        Integer messageToUserId = Integer.valueOf(Integer.parseInt(userId));
        // Comparing through Integer.equals makes a null stored user id count as "not the current
        // user" instead of throwing.
        if (!messageToUserId.equals(currentUserId))
            return;
        Long endOfSuspensionTime = Long.parseLong(endOfSuspension);
        authManager.setEndOfSuspension(endOfSuspensionTime);
    }

    private void showSimpleMessage(String message) {
        // An empty intent is used, so tapping the notification only dismisses it.
        showNotification(message, message, createPendingIntent(new Intent()));

    }

    private boolean processAction(String action, String message, Bundle extras) {
        if (action.equals(Action_OpenUserProfile)) {
            return processOpenUserProfileAction(message, extras);
        }

        if (action.equals(Action_ViewPost)) {
            return processViewPostAction(message, extras);
        }
        return false;
    }

    private boolean processOpenUserProfileAction(String message, Bundle bundle) {
        // A missing userId passes null into the navigation target, while a missing postId below
        // falls back to a plain message.
        NavigationActivity.NavigateTo navigateTo = NavigationActivity.NavigateTo.userProfileView(convertStringToInteger(bundle.getString(Key_UserId)));
        showNotification(message, message,
                createPendingIntent(NavigationActivity_.intent(getApplicationContext()).navigateTo(navigateTo).get()));
        return true;
    }

    private boolean processViewPostAction(String message, Bundle bundle) {
        Long postId = convertStringToLong(bundle.getString(Key_PostId));
        if (postId == null) {
            return false;
        }

        Long commentId = convertStringToLong(bundle.getString(Key_CommentId));
        NavigationActivity.NavigateTo navigateTo = NavigationActivity.NavigateTo.postView(postId, commentId);
        showNotification(message, message,
                createPendingIntent(NavigationActivity_.intent(getApplicationContext()).navigateTo(navigateTo).get()));
        return true;
    }

    private void showNotification(String message, String ticker, PendingIntent contentIntent) {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.action_bar_icon).setContentTitle(getString(R.string.ViralVet))
                .setContentText(message).setTicker(ticker).setSound(soundUri).setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        // Every notification uses the same id, so each new push replaces the one already showing
        // instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private PendingIntent createPendingIntent(Intent intent) {
        // Request code 0 is shared, and FLAG_ACTIVITY_NEW_TASK is passed in the PendingIntent
        // flags slot. Intents that match per filterEquals may therefore reuse an earlier
        // PendingIntent and its extras.
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private Integer convertStringToInteger(String data) {
        if (data == null) {
            return null;
        }

        // Null gives null, but non-numeric text throws NumberFormatException rather than returning
        // null.
        return Integer.parseInt(data);

    }

    private Long convertStringToLong(String data) {
        if (data == null) {
            return null;
        }

        return Long.parseLong(data);
    }

}
