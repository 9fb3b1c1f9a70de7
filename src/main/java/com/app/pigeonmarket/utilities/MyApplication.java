package com.app.pigeonmarket.utilities;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * The app's Application: initialises the Facebook SDK and gives code without a Context of its own
 * (model/StaticMaps) the application context through getAppContext().
 */
public class MyApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Initialises the Facebook SDK in Application.onCreate, which runs before any activity, so
        // every screen can use it.
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

}
