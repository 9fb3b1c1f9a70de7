/*
 * Routes a tapped notification by reading its chat type from the extras, opens the matching screen
 * if there is one, and then closes.
 */
package com.app.pigeonmarket.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.pigeonmarket.utilities.Constants;

/**
 * Routes a tapped notification by its type. Only type 12 is handled; this activity, which has no
 * layout, finishes in every case.
 */
public class PushNotificationActivity extends AppCompatActivity {

    /**
     * Used to store the chat_type of the notification
     */
    private int notificationType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras there is nothing to route, so the activity closes at once.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            // A missing key reads as 0.
            notificationType = bundle.getInt(Constants.NOTI_CHAT_TYPE);
            initOperation(notificationType, bundle);
        } else {
            finish();
        }
    }

    private void initOperation(int pushType, Bundle bundle) {

        if (pushType == Constants.NOTI_TYPE_CHAT) {
            openScreenChat(bundle);
            finish();
        } else {
            finish();
        }
    }


    private void openScreenChat(Bundle bundle) {
        // Stacks MainActivity under ChatDetailActivity, so Back from the chat lands on the main
        // screen; all notification extras are passed on to the chat.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent parentIntent = new Intent(this, MainActivity.class);
        stackBuilder.addNextIntent(parentIntent);

        Intent resultIntent = new Intent(this, ChatDetailActivity.class);
        resultIntent.putExtras(bundle);
        stackBuilder.addNextIntent(resultIntent);
        stackBuilder.startActivities();

    }

}
