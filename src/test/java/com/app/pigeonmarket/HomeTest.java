/*
 * Drives MainActivity's home screen: the latest-pigeons slider and the adverts pager filled from
 * the test server, a slide opening its details and chat, the four tiles opening their category
 * screens, and reloads on resume that pick up a new pigeon and hide the adverts once none remain.
 * A second test closes home before its answers arrive, then checks that the slider survives
 * recreation and that no Timer thread outlives the destroyed screen. The first test tears its
 * ActivityController down in finally, so a failed assertion still destroys the activity.
 */
package com.app.pigeonmarket;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.pigeonmarket.activity.ChatDetailActivity;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.SliderPigeonDetails;
import com.app.pigeonmarket.fragment.ArticlesFragment;
import com.app.pigeonmarket.fragment.CompaniesFragment;
import com.app.pigeonmarket.fragment.FanciersFragment;
import com.app.pigeonmarket.fragment.PigeonSearchFragment;
import com.app.pigeonmarket.model.AddPigeon;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends BrowseTestBase {

    /**
     * Waits until a view with the given text is under the pager, then climbs its parents to the
     * pager's direct child, the page itself; the search runs again after the wait because the
     * lambda returns only a boolean.
     */
    private static View page(ViewPager pager, String name) throws Exception {
        waitFor("page " + name, () -> Ui.find(pager, 0, name) != null);
        View page = Ui.find(pager, 0, name);
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        return page;
    }

    @Test
    public void latestPigeonsSlideTilesOpenTheirScreensAdvertsShowWhenThereAreSome() throws Exception {
        // An advert, as PaymentActivity adds it after a payment.
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "Loft clearance");
        ad.addProperty("price", "50");
        ad.addProperty("image", Constants.SERVER_HOST + "images/flag_NL.png");
        // plan_type and trans_id make it look like an advert paid for.
        ad.addProperty("plan_type", "1");
        ad.addProperty("trans_id", "T-1");
        assertEquals("success", Utility.getApiService().addAdvertise(ad).execute().body().getStatus());
        signIn("jan@example.com", "secret1");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("HOME", "home_data")).setup();
        try {
            MainActivity main = home.get();
            ViewPager slider = main.findViewById(R.id.view_pager);
            ViewPager adverts = main.findViewById(R.id.vp_advertise);
            View slide = page(slider, "Channel Flyer");
            // Five latest pigeons at first; after one more is added below there are six.
            assertEquals(5, slider.getAdapter().getCount());
            page(adverts, "Loft clearance");
            assertEquals(View.VISIBLE, adverts.getVisibility());

            slide.performClick();
            SliderPigeonDetails details = (SliderPigeonDetails) startNext(main);
            assertEquals("Channel Flyer", text(root(details), R.id.tv_h_title));
            assertEquals("€600", text(root(details), R.id.tv_price));
            assertEquals(details.getString(R.string.strain) + ": Sion", text(root(details), R.id.tv_strain));
            assertEquals(details.getString(R.string.distance) + ": Long", text(root(details), R.id.tv_distance));
            assertEquals(details.getString(R.string.country) + ": United Kingdom", text(root(details), R.id.tv_country));
            // The chat opens once the owner is known; a tap before that does nothing.
            waitFor("the owner", () -> {
                details.findViewById(R.id.iv_chat).performClick();
                return shadowOf(details).peekNextStartedActivity() != null;
            });
            Intent chat = shadowOf(details).getNextStartedActivity();
            assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
            // The owner's name comes as stored, with a plus in place of the space.
            assertEquals("Tom+Baker", chat.getStringExtra("pigeon owner"));

            Class<?>[] screens = {PigeonSearchFragment.class, FanciersFragment.class, CompaniesFragment.class, ArticlesFragment.class};
            View tiles = main.findViewById(R.id.main_container);
            assertEquals(4, count(tiles, R.id.rv_items));
            // Each tile's position must reach the category screen through the bundle, and the
            // fragment shown must be the one listed at the same index in screens.
            for (int i = 0; i < 4; i++) {
                tap(tiles, R.id.rv_items, i);
                ItemsContainerActivity screen = (ItemsContainerActivity) startNext(main);
                assertEquals(i, screen.getIntent().getBundleExtra(Constants.BUNDLE).getInt(Constants.POSITION));
                assertEquals(screens[i], shown(screen).getClass());
            }

            // Coming back to Home shows a pigeon added meanwhile on the first page.
            AddPigeon added = forSale("Silver Wing", Constants.SERVER_HOST + "images/flag_NL.png");
            assertEquals("OK", Utility.getApiService().addPigeon(added).execute().body().getStatus());
            // Pausing and resuming home makes it load the latest pigeons again.
            home.pause().resume();
            page(slider, "Silver Wing");
            assertEquals(6, slider.getAdapter().getCount());

            // Coming back to Home reloads the adverts; with none left, their pager hides.
            server().reset();
            home.pause().resume();
            waitFor("no adverts", () -> adverts.getVisibility() == View.GONE);
        } finally {
            home.pause().stop().destroy();
        }
    }

    /**
     * Counts live threads whose names start with "Timer-", the default names that java.util.Timer
     * gives its threads.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theSliderOutlivesATurnAndEndsWithHome() throws Exception {
        signIn("jan@example.com", "secret1");
        Intent intent = new Intent().putExtra("HOME", "home_data");
        // Home closes before the latest pigeons and the adverts arrive.
        answerLate(() -> Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy());

        // The baseline is taken after the early home is gone, so only the next home's timers are
        // compared.
        long before = timers();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        page(home.get().findViewById(R.id.view_pager), "Channel Flyer");
        // Turning the device keeps the slides.
        page(home.recreate().get().findViewById(R.id.view_pager), "Channel Flyer");
        home.pause().stop().destroy();
        waitFor("the auto slide to stop", () -> timers() == before);
    }
}
