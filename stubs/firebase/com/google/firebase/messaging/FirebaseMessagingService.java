/*
 * Stand-in for Firebase Cloud Messaging: FirebaseMessagingService, the service a push is handed
 * to. No push system runs here; whoever delivers pushes (the host) calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives pushes for this app.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
