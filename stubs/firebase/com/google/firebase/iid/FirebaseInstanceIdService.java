/*
 * Stand-in for Firebase Instance ID: FirebaseInstanceIdService, the service the push system tells
 * about a new or changed token. No push system runs here; whoever delivers pushes (the host)
 * calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told when this install's token is new or has changed; read it with
 * FirebaseInstanceId.getInstance().getToken().
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
