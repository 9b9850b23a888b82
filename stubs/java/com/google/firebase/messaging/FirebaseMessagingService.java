/* Stand-in for the Firebase Cloud Messaging SDK: base service receiving tokens and messages. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /**
     * Nothing here calls these methods, while in Firebase the service invokes them for new tokens
     * and incoming messages.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
