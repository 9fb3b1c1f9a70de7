/*
 * Checks MainActivity's drawer and toolbar: the header name, the unread badge and bell, each
 * drawer entry's fragment and title, the sell form and the search entry, a language switch that
 * survives a restart through the splash screen, offline behaviour, and a start with no extras.
 * signedInMain signs in and takes the MainActivity that the login screen started, so most tests
 * begin signed in as Jan. The SCREENS table is shared by the online and offline tests.
 */
package com.app.pigeonmarket;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.NotificationNewActivity;
import com.app.pigeonmarket.activity.PaymentStatusActivity;
import com.app.pigeonmarket.activity.SplashScreenActivity;
import com.app.pigeonmarket.fragment.AddPigeonForSaleFragment;
import com.app.pigeonmarket.fragment.AdvertiseFragment;
import com.app.pigeonmarket.fragment.ArticlesFragment;
import com.app.pigeonmarket.fragment.CompaniesFragment;
import com.app.pigeonmarket.fragment.FanciersFragment;
import com.app.pigeonmarket.fragment.HomeFragment;
import com.app.pigeonmarket.fragment.SettingsFragment;
import com.app.pigeonmarket.model.ChatMessage;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.app.pigeonmarket.AccountTest.serverLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: drawer header and items, the notification bell and the language switch. */
public class MainScreenTest extends AppTestBase {

    /**
     * Each row holds a drawer item id, the fragment class expected in main_container, and the
     * toolbar title.
     */
    private static final Object[][] SCREENS = {
            {R.id.nav_articles, ArticlesFragment.class, "Articles"},
            {R.id.nav_fanciers, FanciersFragment.class, "Fanciers"},
            {R.id.nav_companies, CompaniesFragment.class, "Companies"},
            {R.id.nav_advertise, AdvertiseFragment.class, "Advertise"},
            {R.id.nav_settings, SettingsFragment.class, "Settings"},
            {R.id.nav_home, HomeFragment.class, "Home"},
    };

    /** Signs Jan in through the login screen and opens the main screen it asks for. */
    private MainActivity signedInMain() throws Exception {
        signIn("jan@example.com", "secret1");
        // The screen is taken from the static LoginActivity.loginActivity, which started it after
        // the sign-in.
        return (MainActivity) startNext(LoginActivity.loginActivity);
    }

    private static void select(MainActivity main, int itemId) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The item fires as if chosen in the drawer; idling the main looper lets the fragment
        // change and the new title land before any check.
        menu.performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private static String title(MainActivity main) {
        return text(main.getWindow().getDecorView(), R.id.tv_main_tb_title);
    }

    @Test
    public void drawerHeaderScreensAndBell() throws Exception {
        // Marie writes to Jan about one of the market's pigeons: one unread notification for Jan
        ChatMessage message = new ChatMessage();
        message.setTarget(1L);
        message.setSenderId(serverLogin("marie@example.com", "secret2", null).getUserDetails().getId());
        // Jan is the receiver, so the message counts as one unread notification on his badge.
        message.setReciverId(serverLogin("jan@example.com", "secret1", null).getUserDetails().getId());
        message.setPigeonId(Integer.parseInt(Utility.getApiService().latestPigeonList().execute().body()
                .getPigeonList().get(0).getId()));
        message.setMsg("Is he still for sale?");
        // Sent through the service for BASE_URLNEW, a base URL other than the default one.
        Utility.getApiService(Constants.BASE_URLNEW).addChatMessage(message).execute();

        MainActivity main = signedInMain();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Jan de Vries", text(header, R.id.tv_nav_name));
        View count = main.findViewById(R.id.tv_noti_count);
        waitFor("unread count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_noti_count));
        main.findViewById(R.id.iv_noti).performClick();
        assertEquals(NotificationNewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        for (Object[] screen : SCREENS) {
            select(main, (Integer) screen[0]);
            assertEquals(screen[1], main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
            assertEquals(screen[2], title(main));
        }
        select(main, R.id.nav_addpign);
        // Only this entry is polled; the entries in the loop above are checked at once.
        waitFor("add pigeon form", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.main_container) instanceof AddPigeonForSaleFragment);
        assertEquals("Sell a pigeon", title(main));
        select(main, R.id.nav_pigeon_search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemsContainerActivity.class.getName(), search.getComponent().getClassName());
        // The default of -1 makes a missing position fail; 0 is the search tile's position.
        assertEquals(0, search.getBundleExtra(Constants.BUNDLE).getInt(Constants.POSITION, -1));
    }

    @Test
    public void chosenLanguageSticksAfterRestart() throws Exception {
        MainActivity main = signedInMain();
        String[][] languages = {{"de", "Startseite", "Einstellungen"}, {"ar", "الرئيسية", "الإعدادات"}};
        for (String[] language : languages) {
            // Choosing a language stores its code under appLang and starts the splash screen.
            select(main, language[0].equals("de") ? R.id.german_layout : R.id.arabic_layout);
            assertEquals(language[0], PreferenceManager.getDefaultSharedPreferences(main).getString("appLang", null));
            SplashScreenActivity splash = (SplashScreenActivity) startNext(main);
            // Two seconds on the main looper let the splash screen start the next MainActivity.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            main = (MainActivity) startNext(splash);
            assertEquals(language[1], title(main));
            Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            assertEquals(language[2], menu.findItem(R.id.nav_settings).getTitle().toString());
            // The entry for the language in use is disabled.
            assertFalse(menu.findItem(language[0].equals("de") ? R.id.german_layout : R.id.arabic_layout).isEnabled());
        }
    }

    @Test
    public void offlineDrawerScreensSaySo() throws Exception {
        MainActivity main = signedInMain();
        Ui.offline();
        // Offline, the sell entry shows the no-internet snackbar and leaves Home in the container.
        select(main, R.id.nav_addpign);
        Ui.waitForSnackbar(main, main.getString(R.string.no_internet));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        // Offline, the other entries still swap in their fragments.
        for (Object[] screen : SCREENS) {
            select(main, (Integer) screen[0]);
            assertEquals(screen[1], main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass());
        }
        Ui.waitForSnackbar(main, main.getString(R.string.no_internet));
    }

    @Test
    public void startWithoutExtrasShowsHome() throws Exception {
        signIn("jan@example.com", "secret1");
        PaymentStatusActivity status = start(PaymentStatusActivity.class, new Intent());
        // After five seconds on the main looper the payment status screen has started a
        // MainActivity with no extras.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(status).getNextStartedActivity();
        assertTrue(next.getExtras() == null);
        // Started from that bare intent, MainActivity must show Home and its title.
        MainActivity main = (MainActivity) start(MainActivity.class, next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        assertEquals("Home", title(main));
    }
}
