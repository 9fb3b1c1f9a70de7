/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a user notification.
 * onMessageReceived hands the data map to sendNotification. For type "12" chat messages,
 * sendNotification calls showChatNotification, which sends an in-app ordered broadcast. For every
 * other type, it posts a notification that opens SplashScreenActivity with a NotificationData
 * bundle. Exceptions from either path are printed and dropped, so a bad payload shows nothing.
 */
package com.app.pigeonmarket.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.SplashScreenActivity;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FBNotificationRecieveService extends FirebaseMessagingService {

    private static final String TAG = "FBNotificationRecieveSe";

    //channel will be used in the creation of notifications
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived: "  );

        try {
            // getNotification() is never read, so only keys inside the data map affect what is
            // shown.
            sendNotification(remoteMessage.getData()); // do remoteMessage.getData() to receive data portion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data Map of data received.
     */
    private void sendNotification(Map<String,String> data) {
        if(data != null) {
            // prepare notification data.
            try {
                NotificationData notificationData = new NotificationData();
                notificationData.setType(data.get("type"));
                // containsKey keeps equals from running on a missing key; with type "12" the
                // method returns here and builds no SplashScreenActivity notification, while any
                // other value, including a missing one, falls through.
                if(data.containsKey("type") && data.get("type").equals("12")){
                    showChatNotification(data);
                    return;
                }
                notificationData.setId(data.get("id"));
                // NotificationData takes its title from the "subtitle" key, while the visible
                // notification title below uses the "title" key.
                notificationData.setTitle(data.get("subtitle"));
                Bundle ndb = new Bundle();
                ndb.putSerializable("notification_data", notificationData);

                Intent intent = new Intent(this, SplashScreenActivity.class);
                // NEW_TASK is needed to start an activity from a service; CLEAR_TASK also clears
                // the app's existing task, so a tap restarts from the splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("notification_bundle", ndb);
                // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent of
                // this kind, so only the newest notification's extras are delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(getNotificationIcon())
                                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.noti_bg))
                                .setContentTitle(data.get("title"))
                                .setContentText(data.get("body"))
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android O on, a notification is shown only on a channel.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channel id "10001" matches NotificationResultReceiver's, so both
                    // notification paths post to one channel.
                    notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                            "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH));
                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                }
                // The fixed notification id 0 means each new notification replaces the one before,
                // including chat notifications posted with the same id.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs the chat fields into a bundle and sends it as an ordered broadcast restricted to this
     * app; nothing is posted directly from here.
     */
    private void showChatNotification(Map<String,String> data){
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.NOTI_CHAT_TYPE, Constants.NOTI_TYPE_CHAT);
        bundle.putString("pigeonId", data.get(Constants.NOTI_CHAT_PIGEON_ID));
        bundle.putString("send_to", data.get(Constants.NOTI_CHAT_SENDER_ID));
        // The sender name is stored twice, under "pigeon owner" and NOTI_CHAT_SENDER_NAME, and the
        // pigeon name under "pigeonName" and NOTI_CHAT_PIGEON_NAME, so readers of either key get
        // the same value.
        bundle.putString("pigeon owner", data.get(Constants.NOTI_CHAT_SENDER_NAME));
        bundle.putString("pigeonName", data.get(Constants.NOTI_CHAT_PIGEON_NAME));
        bundle.putString(Constants.NOTI_CHAT_MESSAGE, data.get(Constants.NOTI_CHAT_MESSAGE));
        bundle.putString(Constants.NOTI_CHAT_SENDER_NAME, data.get(Constants.NOTI_CHAT_SENDER_NAME));
        bundle.putString(Constants.NOTI_CHAT_PIGEON_NAME, data.get(Constants.NOTI_CHAT_PIGEON_NAME));

        Intent intent = new Intent("com.app.pigeonmarket.NOTIFICATION");
        intent.setPackage(getPackageName());
        intent.putExtras(bundle);
        // from Android O on, a result receiver shows the notification when no one else handles the broadcast
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The broadcast starts with result code RESULT_OK; NotificationResultReceiver posts
            // only if the code is still RESULT_OK when it runs last, so any earlier receiver that
            // changes the code suppresses the notification.
            sendOrderedBroadcast(intent, null, new NotificationResultReceiver(), null, Activity.RESULT_OK, null, null);
        } else{
            // Below API 26 no final receiver is attached, so only ordinary registered receivers
            // see the chat message.
            sendOrderedBroadcast(intent, null);
        }
    }

    private int getNotificationIcon() {
        int versionCodes = android.os.Build.VERSION.SDK_INT;
        if (versionCodes >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.mipmap.ic_launcher;

    }
}
