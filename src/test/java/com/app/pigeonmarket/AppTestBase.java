package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import marketserver.MarketServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric against the backend stand-in, started on the port that
 * Constants names and put back to its seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static MarketServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new MarketServer().start(URI.create(Constants.SERVER_HOST).getPort());
        }
        server.reset();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app itself
            }
        }
    }

    /** Starts an activity as its callers do, with the given intent. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the activity that the given activity asked for last. */
    protected Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Leaves the activity as a user does: paused, stopped and destroyed. */
    protected void leave(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Makes the activity again from its saved state, as a rotation does; returns the new one. */
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not started here");
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the steps while the server (which answers under its own lock) holds its answers, then lets them arrive. */
    protected static void answerLate(Step steps) throws Exception {
        synchronized (server) {
            steps.run();
        }
        long end = System.currentTimeMillis() + 1000;
        waitFor("the late answers", () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in through the login screen, as a user does. */
    protected void signIn(String email, String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_user_name, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utility.getPreferences(login).getString(Constants.SP_AUTH_TOKEN, null) != null;
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static MarketServer server() {
        return server;
    }
}
