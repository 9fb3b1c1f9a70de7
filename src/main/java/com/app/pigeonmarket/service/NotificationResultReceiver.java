/*
 * Final receiver of the chat ordered broadcast that FBNotificationRecieveService sends on API 26
 * and later. onReceive keeps the context and reads the broadcast's final result code and the
 * NOTI_CHAT_TYPE extra. Only when the code is RESULT_OK and the type is NOTI_TYPE_CHAT does
 * showChatNotification post a notification, which opens PushNotificationActivity with the same
 * extras.
 */
package com.app.pigeonmarket.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.PushNotificationActivity;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

public class NotificationResultReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationResultRecei";

    /**
     * Set at the start of onReceive and read by showChatNotification, so it must be assigned
     * before that method runs.
     */
    private Context context;
    //channel will be used in the creation of notifications
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // getResultCode returns the code left by earlier receivers; if one set it to, say,
        // RESULT_CANCELED, the outer switch skips posting.
        int resultCode = getResultCode();
        // get notification type
        int notificationType = intent != null && intent.getExtras() != null && intent.getExtras().containsKey(Constants.NOTI_CHAT_TYPE)
                ? intent.getExtras().getInt(Constants.NOTI_CHAT_TYPE) : 0;

        // An intent without NOTI_CHAT_TYPE yields type 0, which matches no case, so nothing is
        // posted.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (notificationType){
                    case Constants.NOTI_TYPE_CHAT:
                        showChatNotification(intent.getExtras());
                        break;
                }
                break;
            default:

        }
    }

    private void showChatNotification(Bundle bundle){
        // Sender and pigeon names pass through Utility.decodeString before filling the title
        // format; the message text is used as received.
        String notificationTitle = context.getString(R.string.noti_chat_title, Utility.decodeString(bundle.getString(Constants.NOTI_CHAT_SENDER_NAME)), Utility.decodeString(bundle.getString(Constants.NOTI_CHAT_PIGEON_NAME)));
        String notificationMessage = bundle.getString(Constants.NOTI_CHAT_MESSAGE);

        // Open The Application once user clicks on the notification.
        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        // All chat extras are forwarded, so PushNotificationActivity receives the same keys the
        // service packed.
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setColor(ContextCompat.getColor(context, R.color.noti_bg))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The system keeps a channel's lights and vibration settings from its first creation,
            // so if FBNotificationRecieveService created id "10001" first without them, these
            // settings have no effect.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating; after that, on and off durations in
            // milliseconds alternate: wait 100, buzz 200, pause 300, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 0 is the same id the service uses, so a chat notification replaces any notification
        // still shown from either path.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        int versionCodes = android.os.Build.VERSION.SDK_INT;
        // API 21 and later use the dedicated small icon; older versions fall back to the launcher
        // icon.
        if (versionCodes >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.noti_small_icon;
        }
        return R.mipmap.ic_launcher;

    }
}
