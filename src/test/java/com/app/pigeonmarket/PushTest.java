/*
 * Tests what happens when a push message arrives and when the push token changes. tapPush feeds a
 * data payload through ChatTest, checks the notification's text and channel, and replays the tap
 * intent through the splash onto the main screen; callers then follow startNext once more to the
 * screen for the item's type and id. Later tests cover a missing item, a screen left early, a lost
 * connection, and the token reaching the server record. Token state is read from two places: the
 * SP_FCM_UPLOADED preference and the member's registerId, taken by reflection from ChatTest's held
 * users map.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.MemberDetailsActivity;
import com.app.pigeonmarket.activity.NotificationActivity;
import com.app.pigeonmarket.activity.SplashScreenActivity;
import com.app.pigeonmarket.service.FireBaseAuthService;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** Delivers a push, taps its notification and lets the splash hand over to the main screen. */
    Activity tapPush(String type, String id, String subtitle) throws Exception {
        // The map stands for the push's data payload, so it holds only strings: type and id choose
        // the screen, and subtitle is the title that screen shows.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("id", id);
        data.put("subtitle", subtitle);
        data.put("title", "Pigeon Market");
        data.put("body", "News about " + subtitle);
        ChatTest.deliver(data);
        Notification shown = ChatTest.notification();
        assertEquals("News about " + subtitle, shadowOf(shown).getContentText());
        // From Android O on a notification shows only on a channel.
        assertNotNull(ChatTest.notifications().getNotificationChannel(shown.getChannelId()));
        // The saved intent is the one the content PendingIntent wraps, so starting the splash with
        // it replays the user's tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity splash = start(SplashScreenActivity.class, tap);
        // Moves the main looper's clock on two seconds so that the splash's timed handover has run
        // before startNext reads the activity it started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Returns the main screen, not the item screen; the tests call startNext on it to reach
        // the screen for the item.
        return startNext(splash);
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        // The item's details come from the server after the screen opens, so the text is polled
        // rather than read once.
        waitFor(text, () -> text.equals(text(activity.getWindow().getDecorView(), id)));
    }

    /** The push token the server keeps for the member. */
    static String registerIdOf(int member) throws Exception {
        // Users are keyed by member number; in these tests 1 is the member signing in as jan and 2
        // the one signing in as marie.
        Object user = ((Map<?, ?>) ChatTest.held("users")).get(member);
        Field registerId = user.getClass().getDeclaredField("registerId");
        registerId.setAccessible(true);
        return (String) registerId.get(user);
    }

    static boolean uploaded() {
        // Reads false when the flag was never written, as before any upload.
        return Utility.getPreferences(RuntimeEnvironment.getApplication()).getBoolean(Constants.SP_FCM_UPLOADED, false);
    }

    @Test
    public void otherPushOpensSplashThenTheItemItNames() throws Exception {
        signIn("jan@example.com", "secret1");

        // Each tapPush ends on the main screen, and this startNext moves on to the pushed item.
        Activity pigeon = startNext(tapPush("pigeon", "7", "Flandre"));
        assertTrue(pigeon instanceof NotificationActivity);
        assertEquals("Flandre", text(pigeon.getWindow().getDecorView(), R.id.tv_h_title));
        // The price arrives later than the title, which comes straight from the subtitle, so it is
        // waited for.
        waitForText(pigeon, R.id.tv_price, "\u20AC800");

        Activity article = startNext(tapPush("article", "2", "Feeding"));
        WebView page = article.findViewById(R.id.wb_article);
        // The article page is the detailed URL with the pushed id appended, so id "2" loads
        // ARTICLE_DETAILED_URL followed by "2".
        assertEquals(Constants.ARTICLE_DETAILED_URL + "2", shadowOf(page).getLastLoadedUrl());

        Activity company = startNext(tapPush("company", "10", "Loft+Supplies"));
        // The shown name is "Loft Supplies" with a space, while the pushed subtitle carried a plus
        // sign.
        waitForText(company, R.id.tv_name, "Company name: Loft Supplies");

        Activity member = startNext(tapPush("user", "2", "Marie"));
        assertTrue(member instanceof MemberDetailsActivity);
        waitForText(member, R.id.tv_name, "Marie Dubois");
    }

    @Test
    public void pushedItemFailures() throws Exception {
        signIn("jan@example.com", "secret1");
        // Id 99 names no pigeon, so the screen opens and then reports it in a snackbar.
        Activity gone = startNext(tapPush("pigeon", "99", "Gone"));
        Ui.waitForSnackbar(gone, "No pigeon with id 99 (it may have been deleted)");
        // With no pigeon to show, email and pedigree do nothing.
        shadowOf(gone).clearNextStartedActivities();
        gone.findViewById(R.id.iv_email).performClick();
        gone.findViewById(R.id.btn_pedigree).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
        // A company that is gone: its email icon does nothing; one left before it arrives is quiet.
        Activity company = startNext(tapPush("company", "99", "Gone"));
        Ui.waitForSnackbar(company, "No company with id 99 (it may have been deleted)");
        company.findViewById(R.id.iv_email).performClick();
        Activity splash = tapPush("company", "10", "Loft+Supplies");
        answerLate(() -> leave(startNext(splash)));

        Activity main = tapPush("user", "2", "Marie");
        // The connection drops after the main screen is up, so only the member screen's request
        // meets it.
        Ui.offline();
        Ui.waitForSnackbar(startNext(main), "No internet connection");
    }

    @Test
    public void tokenRefreshRegistersTheToken() throws Exception {
        signIn("jan@example.com", "secret1");
        // setupService creates the service, and onTokenRefresh is then called directly as if a new
        // token had been issued.
        Robolectric.setupService(FireBaseAuthService.class).onTokenRefresh();
        waitFor("the upload", PushTest::uploaded);
        // The server record must hold the same token the instance reports now.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registerIdOf(1));
    }

    @Test
    public void mainScreenSendsATokenNotYetTaken() throws Exception {
        // A token refreshed before signing in is refused (there is no auth token yet).
        Robolectric.setupService(FireBaseAuthService.class).onTokenRefresh();
        signIn("jan@example.com", "secret1");
        // The refused upload leaves both the preference flag and the server record empty.
        assertFalse(uploaded());
        assertNull(registerIdOf(1));
        // Signing in started MainActivity; its intent is reused, so the main screen is built as it
        // would be after a real sign in.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, home);
        // The main screen sends the token that was refused earlier, which sets the flag.
        waitFor("the upload", PushTest::uploaded);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registerIdOf(1));

        // After a log out from Settings, the next member's main screen sends the token again.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Lets the Settings screen appear before its logout view is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signIn("marie@example.com", "secret2");
        start(MainActivity.class, home);
        // The first member's upload already set the flag, so this poll compares the token with
        // member 2's record instead.
        waitFor("the second upload", () -> FirebaseInstanceId.getInstance().getToken().equals(registerIdOf(2)));
    }
}
