/*
 * Shows a full-screen splash for two seconds, then opens the main screen if both a user name and a
 * session token are saved, and the login screen otherwise. Before the layout is set, it applies
 * the saved app language. It reads notification data either as a serialized object in a nested
 * bundle or from plain "type", "id" and "subtitle" extras, and passes it on to the main screen in
 * the same nested-bundle form.
 */
package com.app.pigeonmarket.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.Locale;

@SuppressWarnings({"ALL", "deprecation"})
public class SplashScreenActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;
    private String userName = null;
    private String authToken = null;
    private NotificationData notificationData = null;
    SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before setContentView so the layout's strings are loaded in the chosen language.
        setAppLang();
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must be called before setContentView, which is why the window
        // settings come first.
        setContentView(R.layout.activity_splash_screen);

        // A missing key gives null, which later sends the user to login.
        userName = Utility.getPreferences(this).getString(Constants.SP_USER_NAME, null);
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);

        try {
            Bundle bundle = getIntent().getBundleExtra("notification_bundle");
            if (bundle != null) {
                notificationData = (NotificationData) bundle.getSerializable("notification_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // A "type" extra replaces any object read from the bundle with a new one holding only that
        // type.
        if (intent.hasExtra("type")) {
            notificationData = new NotificationData();
            notificationData.setType(intent.getStringExtra("type"));
        }
        // "id" and "subtitle" are copied onto the object that was read or built above, if any, and
        // "subtitle" is stored as the title.
        if (intent.hasExtra("id") && notificationData != null) {
            notificationData.setId(intent.getStringExtra("id"));
        }
        if (intent.hasExtra("subtitle") && notificationData != null) {
            notificationData.setTitle(intent.getStringExtra("subtitle"));
        }
        openNextScreen();
    }



    private void openNextScreen() {
        Handler handler = new Handler();
        // After 2000 ms on the main thread, the app goes to the main screen when a user name and a
        // session token are stored and to login otherwise. finish() takes the splash screen off the back
        // stack.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (userName != null && authToken != null) {
                        Bundle bundle = new Bundle();
                        if (notificationData != null) {
                            // The nested bundle is attached even when it is empty, so the main
                            // screen always gets the "notification_bundle" key on this path.
                            bundle.putSerializable("notification_data", notificationData);
                        }
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        intent.putExtra("notification_bundle", bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, SPLASH_TIME_OUT);
    }
    public void setAppLang() {
        String defaultLanguage = "en";
        // e.g. a device set to Arabic gives "ar", while French or any other language gives "en".
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")){
            defaultLanguage = "ar";
        }
        // A saved choice wins; the device's language ("ar", else "en") is only the default.
        String language= preferences.getString("appLang", defaultLanguage);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration changes the base context's resources in place, so later resource
        // lookups use the new locale; Locale.setDefault above also changes locale-dependent
        // formatting for the whole process.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
