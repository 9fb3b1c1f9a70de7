/*
 * Tests chat between two seed users, Jan and Marie, through ChatDetailActivity, FirebaseDatabase
 * and the pushes the server records. A test signs in as one user and opens a chat. It opens it
 * either from a pigeon's chat button or with the extras a push tap gives. Then it signs in as the
 * other user in the same process, so both chat screens stay alive side by side. shown lays out the
 * message list and reads its rows. held and pushTo read the server's private store by reflection
 * under the server's lock. deliver feeds a push to the messaging service, and notification reads
 * what it posted.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.pigeonmarket.activity.ChatDetailActivity;
import com.app.pigeonmarket.activity.PushNotificationActivity;
import com.app.pigeonmarket.activity.SliderPigeonDetails;
import com.app.pigeonmarket.adapter.ChatDetailAdapter;
import com.app.pigeonmarket.model.LatestPigeonList_Details;
import com.app.pigeonmarket.service.FBNotificationRecieveService;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import marketserver.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    @Before
    public void emptyChats() throws Exception {
        // Nulls FirebaseDatabase's static instance field before each test, so the next use builds
        // a new instance instead of reusing one from an earlier test.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A seed pigeon as the home slider has it. */
    static LatestPigeonList_Details pigeon(String name) throws Exception {
        // Names from the API are passed through Utility.decodeString before comparing, so the
        // plain name can be asked for.
        for (LatestPigeonList_Details p : Utility.getApiService().latestPigeonList().execute().body().getPigeonList()) {
            if (Utility.decodeString(p.getPigeonName()).equals(name)) {
                return p;
            }
        }
        throw new AssertionError("no pigeon " + name);
    }

    /** Opens the pigeon from the home slider, as SliderFragment does. */
    static Intent slide(String pigeonName) throws Exception {
        Bundle bundle = new Bundle();
        // FROM_MEMBER false marks the pigeon as opened from the home slider, not from a member's
        // list.
        bundle.putSerializable(Constants.PIGEON_ITEM, pigeon(pigeonName));
        bundle.putBoolean(Constants.FROM_MEMBER, false);
        return new Intent().putExtra(Constants.BUNDLE, bundle);
    }

    /** Opens the pigeon and, once its owner is known, the chat with the owner. */
    ChatDetailActivity openChat(String pigeonName) throws Exception {
        final SliderPigeonDetails details = start(SliderPigeonDetails.class, slide(pigeonName));
        // Cleared so that any start seen below comes from the chat taps, not from earlier
        // navigation.
        shadowOf(details).clearNextStartedActivities();
        // A tap before the owner has answered does nothing.
        waitFor("the owner", () -> {
            // Taps again on each poll until a start is recorded; peek leaves the intent in place
            // for startNext to take.
            details.findViewById(R.id.iv_chat).performClick();
            return shadowOf(details).peekNextStartedActivity() != null;
        });
        return (ChatDetailActivity) startNext(details);
    }

    /** Marie's chat with Jan about Flandre (pigeon 7), with the extras a chat push's tap gives. */
    ChatDetailActivity mariesChat() {
        Bundle b = new Bundle();
        // pigeonId "7" and send_to "1" address Jan about Flandre, as the tap on a chat push would.
        b.putString("pigeonId", "7");
        b.putString("send_to", "1");
        b.putString("pigeon owner", "Jan+de+Vries");
        b.putString("pigeonName", "Flandre");
        return start(ChatDetailActivity.class, new Intent().putExtras(b));
    }

    static void send(Activity chat, String text) {
        type(chat, R.id.et_msg, text);
        // An empty text only gives a toast, as the first test checks.
        chat.findViewById(R.id.ib_send).performClick();
    }

    /** The message texts the chat shows, top to bottom; received ones start with "<". */
    static List<String> shown(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_message);
        // A 480 by 20000 frame is tall enough that every message, such as all 22 in the refresh
        // test, is bound as a child; without a layout the list may have no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Sent and received rows differ only in their view holder type, so the "<" prefix is
            // chosen from that.
            boolean received = list.getChildViewHolder(row) instanceof ChatDetailAdapter.ReceiverViewHolder;
            texts.add((received ? "<" : "") + ((TextView) row.findViewById(R.id.message)).getText());
        }
        return texts;
    }

    /** What the server stand-in keeps in the given field of its store. */
    static Object held(String field) throws Exception {
        // Holds the lock the server answers under, so the store is not read while a request is
        // changing it.
        synchronized (server()) {
            // Reads the server's private "store" by reflection, then the named field of the
            // store's own class.
            Field store = MarketServer.class.getDeclaredField("store");
            store.setAccessible(true);
            Object data = store.get(server());
            Field f = data.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(data);
        }
    }

    /** The data of the last push the server keeps for the topic, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, String> pushTo(String topic) throws Exception {
        synchronized (server()) {
            // pushes maps a topic to the payloads sent to it; the last one is taken, or null if
            // the topic never got a push.
            List<JsonObject> kept = ((Map<String, List<JsonObject>>) held("pushes")).get(topic);
            if (kept == null) {
                return null;
            }
            Map<String, String> data = new HashMap<>();
            // Flattens the payload's "data" object to strings with getAsString.
            for (Map.Entry<String, JsonElement> e : kept.get(kept.size() - 1).getAsJsonObject("data").entrySet()) {
                data.put(e.getKey(), e.getValue().getAsString());
            }
            return data;
        }
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown (the app always uses id 0), or null. */
    static Notification notification() {
        return shadowOf(notifications()).getNotification(0);
    }

    static void deliver(Map<String, String> data) {
        // Builds the service through its lifecycle and calls onMessageReceived directly; idling
        // then runs what it posted, such as the notification.
        Robolectric.setupService(FBNotificationRecieveService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
    }

    /** Records TaskStackBuilder's starts (startActivitiesAsUser), which Robolectric leaves unrecorded. */
    @Implements(Instrumentation.class)
    public static class StackStarts extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            // Passes the intents to execStartActivities, which Robolectric does record, so
            // PushNotificationActivity's starts can be read back.
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    @Test
    public void messageReachesTheOtherUsersOpenChat() throws Exception {
        signIn("jan@example.com", "secret1");
        final ChatDetailActivity jan = openChat("Flandre");
        // Opened as Jan from Flandre's page, the header names the pigeon's owner.
        assertEquals("Marie Dubois", text(jan.getWindow().getDecorView(), R.id.tv_header_title));

        // Signing in as Marie replaces the stored token, while Jan's chat screen stays open and
        // listening.
        signIn("marie@example.com", "secret2");
        final ChatDetailActivity marie = mariesChat();
        send(marie, "");
        assertEquals("Please enter some message", ShadowToast.getTextOfLatestToast());
        send(marie, "Is Flandre still for sale?");
        // Jan's list gets Marie's message as a received row, hence the "<" prefix below.
        waitFor("the message in Jan's chat", () -> shown(jan).size() == 1);
        assertEquals(Arrays.asList("<Is Flandre still for sale?"), shown(jan));
        assertEquals(Arrays.asList("Is Flandre still for sale?"), shown(marie));
        // The input is cleared once the message is sent.
        assertEquals("", text(marie.getWindow().getDecorView(), R.id.et_msg));

        // A message to user 1 is pushed to both the Android and iOS topics for that id; the
        // payload carries sender "2", pigeon "7" and type "12".
        waitFor("the push to Jan", () -> pushTo("/topics/Android_1") != null && pushTo("/topics/iOS_1") != null);
        Map<String, String> push = pushTo("/topics/Android_1");
        assertEquals("Is Flandre still for sale?", push.get("message"));
        assertEquals("2", push.get("senderId"));
        assertEquals("7", push.get("pigeonId"));
        assertEquals("12", push.get("type"));
    }

    @Test
    public void chatWithAnUnknownOwnerOpensNothing() throws Exception {
        signIn("jan@example.com", "secret1");
        // A pigeon the server no longer has: its owner lookup answers code 0.
        JsonObject gone = new Gson().toJsonTree(pigeon("Flandre")).getAsJsonObject();
        gone.addProperty("id", "999");
        Intent intent = slide("Flandre");
        intent.getBundleExtra(Constants.BUNDLE).putSerializable(Constants.PIGEON_ITEM, new Gson().fromJson(gone, LatestPigeonList_Details.class));
        SliderPigeonDetails details = start(SliderPigeonDetails.class, intent);
        // The owner lookup answers off the main thread; with nothing expected to start there is no
        // condition to wait on, so a fixed pause comes before idling.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        shadowOf(details).clearNextStartedActivities();
        details.findViewById(R.id.iv_chat).performClick();
        // With no owner known, the chat button starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aClosedChatNoLongerListens() throws Exception {
        signIn("jan@example.com", "secret1");
        ChatDetailActivity jan = openChat("Flandre");
        // Pauses, stops and destroys Jan's chat, so a message sent afterwards must not reach its
        // list.
        leave(jan);

        signIn("marie@example.com", "secret2");
        send(mariesChat(), "Still there?");
        ShadowLooper.idleMainLooper();
        // shown still lays out the destroyed screen's list; it must have received nothing.
        assertTrue(shown(jan).isEmpty());
    }

    @Test
    public void olderMessagesLoadOnRefresh() throws Exception {
        signIn("jan@example.com", "secret1");
        final ChatDetailActivity jan = openChat("Flandre");
        for (int i = 0; i < 22; i++) {
            send(jan, "m" + i);
        }
        waitFor("Jan's messages", () -> shown(jan).size() == 22);

        signIn("marie@example.com", "secret2");
        final ChatDetailActivity marie = mariesChat();
        // A chat first loads only the latest 20 messages, so of m0 to m21 the top row is m2.
        waitFor("the last 20", () -> shown(marie).size() == 20);
        assertEquals("<m2", shown(marie).get(0));

        // The swipe: SwipeRefreshLayout shows its spinner and calls the screen's listener.
        SwipeRefreshLayout refresh = marie.findViewById(R.id.refresh);
        // SwipeRefreshLayout exposes no getter for its listener, so the private field is read and
        // onRefresh called after turning the spinner on, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor("the older ones", () -> shown(marie).size() == 22);
        // The two older messages are put above m2, so the list now starts m0, m1, m2.
        assertEquals(Arrays.asList("<m0", "<m1", "<m2"), shown(marie).subList(0, 3));
        // The spinner is turned off once the older messages have loaded.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    @Config(shadows = StackStarts.class)
    public void chatPushShowsUnlessThatChatIsOpenAndItsTapOpensTheChat() throws Exception {
        signIn("jan@example.com", "secret1");
        send(openChat("Flandre"), "Hello Marie");
        // Jan's message to Marie, user 2, goes to that user's Android topic.
        waitFor("the push to Marie", () -> pushTo("/topics/Android_2") != null);
        Map<String, String> push = pushTo("/topics/Android_2");

        signIn("marie@example.com", "secret2");
        // Delivered while Marie has no chat open, so a notification is shown.
        deliver(push);
        Notification shown = notification();
        assertEquals("New message from Jan de Vries about Flandre", shadowOf(shown).getContentTitle());
        assertEquals("Hello Marie", shadowOf(shown).getContentText());

        // The tap: PushNotificationActivity starts main and chat, and finishes.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        PushNotificationActivity router = start(PushNotificationActivity.class, tap);
        // The router finishes at once after starting its activities.
        assertTrue(router.isFinishing());
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), next.getComponent().getClassName());
        final ChatDetailActivity chat = start(ChatDetailActivity.class, next);
        assertEquals("Jan de Vries", text(chat.getWindow().getDecorView(), R.id.tv_header_title));
        waitFor("the message", () -> shown(chat).size() == 1);
        assertEquals("<Hello Marie", shown(chat).get(0));

        // With the notifications cleared and that chat open, the same push must show nothing.
        notifications().cancelAll();
        deliver(push);
        assertNull(notification());
        // One about another pigeon still shows while this chat is open.
        push.put("pigeonId", "8");
        push.put("message", "And Petite Etoile?");
        deliver(push);
        assertEquals("And Petite Etoile?", shadowOf(notification()).getContentText());
    }
}
