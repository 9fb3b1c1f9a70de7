/*
 * Opens the screen a push notification leads to: reads NotificationData from the
 * "notification_bundle" extra, shows its decoded title in the header, and picks content by the
 * notification type. Pigeon and sold-pigeon notifications show PigeonDetails, articles show
 * ArticlesFragment, and companies show CompanyDetails. Each of these fragments gets the
 * notification data and a from-notification flag in its arguments. Chat notifications instead
 * start ChatDetailActivity on top of MainActivity as a new task stack, and an unknown or missing
 * type leaves the container empty.
 */
package com.app.pigeonmarket.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.ArticlesFragment;
import com.app.pigeonmarket.fragment.CompanyDetails;
import com.app.pigeonmarket.fragment.PigeonDetails;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

public class NotificationActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView ivBack;
    private TextView tvHeader;
    /**
     * Kept as a field so replaceFragment can hand it to whichever fragment is chosen.
     */
    private NotificationData notificationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_notification);
        toolbar = (Toolbar) findViewById(R.id.toolbar_noti);
        setSupportActionBar(toolbar);
        tvHeader = (TextView) findViewById(R.id.tv_h_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        // A failure while reading or dispatching the bundle is printed and leaves an empty screen
        // where only the back button works.
        try {
            Bundle bundle = getIntent().getBundleExtra("notification_bundle");
            if (bundle != null) {
                notificationData = (NotificationData) bundle.getSerializable("notification_data");
                if (notificationData != null) {
                    if (notificationData.getTitle() != null) {
                        // A decoding failure here leaves the header blank but still lets the type
                        // dispatch below run.
                        try {
                            String title = Utility.decodeString(notificationData.getTitle());
                            tvHeader.setText(title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Switching on a null String would throw NullPointerException, hence the check
                    // first.
                    if (notificationData.getType() != null)
                        switch (notificationData.getType()) {
                            case "pigeon_sold":
                                replaceFragment(new PigeonDetails());
                                break;
                            case "pigeon":
                                replaceFragment(new PigeonDetails());
                                break;
                            case "article":
                                // Sets the header again outside the inner try, so a decoding
                                // failure here jumps to the outer catch before the fragment is
                                // added.
                                tvHeader.setText(Utility.decodeString(notificationData.getTitle()));
                                replaceFragment(new ArticlesFragment());
                                break;
                            case "company":
                                replaceFragment(new CompanyDetails());
                                break;
                            case "chat":
                                // The whole notification bundle is passed to the chat screen, not
                                // only the NotificationData.
                                openScreenChat(bundle);
                                break;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openScreenChat(Bundle bundle) {
        // The builder stacks MainActivity beneath ChatDetailActivity, so backing out of the chat
        // returns to MainActivity; startActivities launches both at once.
        TaskStackBuilder builder = TaskStackBuilder.create(this);
        // Adds the back stack
        builder.addNextIntent(new Intent(this, MainActivity.class));
// Adds the Intents to be launched
        Intent notificationIntent = new Intent(this, ChatDetailActivity.class);
        notificationIntent.putExtras(bundle);
        builder.addNextIntent(notificationIntent);
        builder.startActivities();
    }

    private void replaceFragment(Fragment fragment) {
        try {
            if (fragment != null) {
                Bundle bundle = new Bundle();
                if (notificationData != null)
                    bundle.putSerializable("notification_data", notificationData);
                // The flag is set even when notificationData is null, so a fragment can see a
                // notification launch without data.
                bundle.putBoolean(Constants.FROM_NOTIFICATION, true);
                fragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                // Added to the back stack so the first back press pops this fragment before
                // onBackPressed finishes the activity.
                ft.replace(R.id.notification_container, fragment).addToBackStack(null);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super pops any back-stack entry, so a single back press always closes this
        // screen.
        finish();
    }
}
