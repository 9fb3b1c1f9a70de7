/*
 * Robolectric tests of the notifications screen, which lists chat messages about the signed-in
 * member's pigeons under All, Recent and Old tabs. Messages are first posted straight to the
 * server with the helpers login, pigeonId and chat. Only then is the member signed in, so the
 * screen's first load already sees them. tab reads back what a tab shows as one string, the count
 * followed by each row's text, and the tests compare that string whole. A second load shows that a
 * message once opened moves from Recent to Old.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.pigeonmarket.activity.ChatDetailActivity;
import com.app.pigeonmarket.activity.NotificationNewActivity;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.ChatMessage;
import com.app.pigeonmarket.model.LoginResponse;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.User;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestBase {

    /**
     * Signs in through the API alone and returns the server's answer with its token and user
     * details. The app's own sign-in is done later by signIn.
     */
    private static LoginResponse login(String email, String password) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setLogin_type(Constants.LOGIN_TYPE_FORM);
        return Utility.getApiService().userLogin(user).execute().body();
    }

    private static int pigeonId(LoginResponse owner, String name) throws Exception {
        AuthToken token = new AuthToken();
        token.setAuth_token(owner.getAuth_token());
        // Fetches the owner's list with the owner's token and matches the decoded name. The id
        // arrives as a string and is parsed to an int.
        for (MyPigeonList_Details pigeon : Utility.getApiService().getPigeonAndComapany(token).execute().body().getPigeons()) {
            if (name.equals(Utility.decodeString(pigeon.getPigeonName()))) {
                return Integer.parseInt(pigeon.getId());
            }
        }
        // A missing name fails the test here instead of sending a chat about the wrong pigeon.
        throw new AssertionError("no pigeon " + name);
    }

    /** Sends a chat message the way ChatDetailActivity records it on the server. */
    private static void chat(LoginResponse from, LoginResponse to, int pigeonId, String text) throws Exception {
        ChatMessage message = new ChatMessage();
        message.setSenderId(from.getUserDetails().getId());
        message.setReciverId(to.getUserDetails().getId());
        message.setPigeonId(pigeonId);
        message.setMsg(text);
        message.setTarget(1L);
        // Posted to Constants.BASE_URLNEW rather than the default base URL. A 200 status is
        // required, so a failed post stops the test at once.
        assertEquals(200, Utility.getApiService(Constants.BASE_URLNEW).addChatMessage(message).execute().code());
    }

    /** Taps the list's tab and answers the count it then shows, with the rows' texts. */
    private static String tab(Activity screen, int tab) {
        screen.findViewById(tab).performClick();
        // Gives the tab switch and list rebind 100 ms of looper time before the views are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView rows = screen.findViewById(R.id.rv_notifications);
        // Starts with the count label, then appends " | " and each attached row's message, giving
        // strings such as "1 notifications | <sender>  <text>".
        StringBuilder shown = new StringBuilder(text(screen.getWindow().getDecorView(), R.id.tv_notificationcount));
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(" | ").append(text(rows.getChildAt(i), R.id.message));
        }
        return shown.toString();
    }

    private NotificationNewActivity openList() throws Exception {
        NotificationNewActivity screen = start(NotificationNewActivity.class, new Intent());
        // A non-empty count label marks the first load as done. The started-activity queue is then
        // cleared so the tap below sees only the chat it opens.
        waitFor("notifications", () -> !text(screen.getWindow().getDecorView(), R.id.tv_notificationcount).isEmpty());
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    @Test
    public void listsAllRecentAndOldAndTapOpensTheChat() throws Exception {
        LoginResponse jan = login("jan@example.com", "secret1");
        LoginResponse tom = login("tom@example.com", "secret3");
        chat(login("marie@example.com", "secret2"), jan, pigeonId(jan, "Blue Arrow"), "Is Blue Arrow still for sale?");
        chat(tom, jan, pigeonId(jan, "Dutch Lady"), "Would you take 250?");
        signIn("jan@example.com", "secret1");

        NotificationNewActivity screen = openList();
        // The newer message comes first. Before either one is opened, both are Recent and Old is
        // empty.
        String both = "2 notifications | Tom Baker  Would you take 250? | Marie Dubois  Is Blue Arrow still for sale?";
        assertEquals(both, tab(screen, R.id.tv_all));
        assertEquals(both, tab(screen, R.id.tv_recent));
        assertEquals("0 notifications", tab(screen, R.id.tv_old));

        tab(screen, R.id.tv_all);
        ((RecyclerView) screen.findViewById(R.id.rv_notifications)).getChildAt(0).performClick();
        // The row tap starts the chat screen. Its extras carry the pigeon id and sender id as
        // strings, and the owner and pigeon names in encoded form.
        waitFor("chat", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(pigeonId(jan, "Dutch Lady")), chat.getStringExtra("pigeonId"));
        assertEquals(String.valueOf(tom.getUserDetails().getId()), chat.getStringExtra("send_to"));
        assertEquals("Tom Baker", Utility.decodeString(chat.getStringExtra("pigeon owner")));
        assertEquals("Dutch Lady", Utility.decodeString(chat.getStringExtra("pigeonName")));

        NotificationNewActivity again = openList();
        // A fresh load shows the opened message under Old and the other still under Recent.
        assertEquals("1 notifications | Marie Dubois  Is Blue Arrow still for sale?", tab(again, R.id.tv_recent));
        assertEquals("1 notifications | Tom Baker  Would you take 250?", tab(again, R.id.tv_old));
    }

    @Test
    public void noNotificationsSaysSoAndOfflineSaysNoConnection() throws Exception {
        signIn("tom@example.com", "secret3");
        NotificationNewActivity screen = start(NotificationNewActivity.class, new Intent());
        View error = screen.findViewById(R.id.tv_error);
        // With no messages, the error text shows and the list's top bar is hidden.
        waitFor("empty list", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("No notifications yet", text(error, R.id.tv_error));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_top).getVisibility());

        Ui.offline();
        Activity offline = start(NotificationNewActivity.class, new Intent());
        // Offline, the load of a new screen reports no_internet in a snackbar.
        Ui.waitForSnackbar(offline, offline.getString(R.string.no_internet));
    }
}
