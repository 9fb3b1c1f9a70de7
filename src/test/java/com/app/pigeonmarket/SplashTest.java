/*
 * Checks which screen the splash opens: Login when signed out, and Main when signed in, including
 * a launch whose id and subtitle come without a type.
 */
package com.app.pigeonmarket;

import android.content.Intent;

import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    private String nextScreen(Intent intent) {
        // Runs two seconds of looper time after the start so the splash's timed handover has
        // started the next activity.
        SplashScreenActivity splash = start(SplashScreenActivity.class, intent);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutGoesToLogin() {
        // With no one signed in, an empty intent leads to Login.
        assertEquals(LoginActivity.class.getName(), nextScreen(new Intent()));
    }

    @Test
    public void signedInGoesToMain() throws Exception {
        signIn("jan@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen(new Intent()));
        // A launch with an id and a subtitle but no type carries no notification.
        assertEquals(MainActivity.class.getName(), nextScreen(new Intent().putExtra("id", "7").putExtra("subtitle", "Flandre")));
    }
}
