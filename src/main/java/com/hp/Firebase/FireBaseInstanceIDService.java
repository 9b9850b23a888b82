/*
 * Handles messaging callbacks: each new token is logged and passed to GlobalData.setFirebaseToken,
 * and each incoming message that carries a notification part is logged and turned into a system
 * notification by sendNotification. The message's data map decides what a tap on that notification
 * opens: the message's own target for a "click" message, the Welcome screen otherwise.
 */
package com.hp.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Welcome;

import java.util.Map;

/**
 * Receives push messages and the messaging token, and shows each message that has a notification
 * part as a system notification.
 */
public class FireBaseInstanceIDService extends FirebaseMessagingService {
    String TAG = "FirebaseService";
    /**
     * Holds the latest token received; onNewToken writes it and nothing else in this class reads
     * it.
     */
    String token;
    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);
        token = newToken;
        Log.i(TAG, "NewToken received");
        GlobalData.setFirebaseToken(this, token);
    }

    /**
     * Only the notification part's title and body are shown; the data map is passed on only to
     * choose the tap action.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.v(TAG, "MsgReceived=" + remoteMessage.getCollapseKey() + remoteMessage.getFrom());
        // A data-only message has no notification part, so there is no title or body to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.v(TAG, "Notification Message TITLE: " + remoteMessage.getNotification().getTitle());
        Log.v(TAG, "Notification Message BODY: " + remoteMessage.getNotification().getBody());

        Log.v(TAG, "Notification Message DATA: " + remoteMessage.getData().toString());

        Log.v(TAG, "Notification Message Time: " + remoteMessage.getSentTime());

        sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());

    }

    /**
     * Builds the tap action first, then the notification. Both "type" and "target" must be present
     * for the target to be used. For example, type "Click" with a target URI string opens that URI
     * through ACTION_VIEW, while type "open", or a "click" with no target, opens Welcome.
     */
    private void sendNotification(String title, String messageBody, Map<String, String> data) {
        PendingIntent pendingIntent;
        if (data.containsKey("type") && data.containsKey("target")) {
            if (data.get("type").equalsIgnoreCase("click")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.get("target")));
                // The link action uses request code 0 and the Welcome action uses 1, so the two
                // kinds of tap action are kept as separate pending intents.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            }
            else {
                Intent intent = new Intent(this, Welcome.class);
                pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
            }
        }
        else {
            Intent intent = new Intent(this, Welcome.class);
            pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
        }

        // The notification plays the device's default notification sound and is dismissed once
        // tapped.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_push_icon))
                .setSmallIcon(R.drawable.ic_push_icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means a new notification replaces the one still showing instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
