package com.app.pigeonmarket.application;

import android.app.Application;

import com.facebook.FacebookSdk;

public class PigeonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the Facebook SDK in Application.onCreate, which runs before any activity, so
        // every screen can use it.
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

}
