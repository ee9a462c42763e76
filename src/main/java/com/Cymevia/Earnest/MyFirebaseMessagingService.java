/*
 * Receives Firebase Cloud Messaging pushes. onMessageReceived logs each message and calls
 * handleNow for data payloads. When a notification payload is present, it builds a system
 * notification whose tap target is chosen by matching the exact title text. onNewToken logs a
 * fresh registration token, passes it to sendRegistrationToServer and stores it in the tokenId
 * preferences file under key token. Notifications go to the channel named by
 * default_notification_channel_id, which is created on Android O and later.
 */
package com.Cymevia.Earnest;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A message that carries only a data payload goes no further than this log-only call
            // and shows nothing to the user.
            handleNow();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Title and body are passed on exactly as received, and either may be null when the
            // sender omitted it.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new FCM registration token is generated; stores it in preferences.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);

        // MODE_PRIVATE limits the file to this app. apply() writes in the background, so the
        // stored token can briefly lag behind this callback.
        SharedPreferences sharedPreferences = getSharedPreferences("tokenId",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token",token);
        editor.apply();
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = null;
        // Routing compares the full title exactly and case-sensitively, with the literal first so
        // a null title is handled. Any unmatched title, including null, falls through to
        // MainDrawerActivity. Example: "Check out result now!" opens Game_Results_Activity.
        if("Account points Debited".equals(title)||"Account points Credited".equals(title)) {
            intent = new Intent(this, TransactionActivity.class);
            // CLEAR_TOP reuses an existing instance of the target in the task and removes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if("Check out result now!".equals(title)){
            intent = new Intent(this, Game_Results_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else if("Points Withdraw request Update".equals(title)){
            intent = new Intent(this, WithdrawHistory.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if("Points Deposit Request Update".equals(title)){
            intent = new Intent(this, Deposit_history.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if("Account Details updated".equals(title)){
            intent = new Intent(this, My_account.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent = new Intent(this, MainDrawerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Current milliseconds truncated to int serve as both the request code and the
        // notification id. Messages therefore get their own PendingIntent and appear as separate
        // notifications rather than replacing one another.
        int requestCode = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logosmall)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists reuses that channel, so running this for
            // every message does not make duplicates.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Uses the same per-message id as the request code above.
        notificationManager.notify(requestCode, notificationBuilder.build());
    }

    /**
     * Does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
