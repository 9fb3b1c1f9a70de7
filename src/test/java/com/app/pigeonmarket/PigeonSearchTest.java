/*
 * Robolectric tests of browsing pigeons for sale inside one ItemsContainerActivity started with
 * tile(0). The search form, the result list and a result's details are shown there as fragments.
 * Inherited helpers choose spinner entries, wait for a given fragment to be shown and read list
 * rows. The local open finds a row by name, taps it and returns the details view. The tests check
 * which filters each button applies, what Back keeps, that reused rows and details carry nothing
 * over from an earlier item, and that answers arriving after a screen is left or paused do no
 * harm.
 */
package com.app.pigeonmarket;

import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.adapter.PigeonListAdapter;
import com.app.pigeonmarket.fragment.PigeonDetails;
import com.app.pigeonmarket.fragment.PigeonListFragment;
import com.app.pigeonmarket.fragment.PigeonSearchFragment;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.model.StaticMaps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PigeonSearchTest extends BrowseTestBase {

    @Test
    public void searchWithCountryStrainAndDistanceThenOpenAResult() throws Exception {
        ItemsContainerActivity screen = start(ItemsContainerActivity.class, tile(0));
        // The distance label is read from resources, so the test matches the text the spinner
        // shows for that choice.
        String middleLong = screen.getString(R.string.distance_middle_long);
        choose(screen, R.id.sp_country_search, "Belgium");
        choose(screen, R.id.sp_strain, "Delbar");
        choose(screen, R.id.sp_distance, middleLong);
        screen.findViewById(R.id.btn_search).performClick();

        View list = waitForShown(screen, PigeonListFragment.class);
        assertEquals(screen.getString(R.string.pigeon_listing), text(root(screen), R.id.tv_h_title));
        // Belgium, Delbar and the middle-long distance together match exactly one pigeon.
        assertEquals(1, count(list, R.id.rv_pigeon_list));
        assertEquals("Flandre", text(item(list, R.id.rv_pigeon_list, 0), R.id.tv_name));

        tap(list, R.id.rv_pigeon_list, 0);
        View details = waitForShown(screen, PigeonDetails.class);
        assertEquals("Flandre", text(root(screen), R.id.tv_h_title));
        // The price shows with a euro sign, and strain, distance and country each show as label,
        // colon and value.
        assertEquals("€800", text(details, R.id.tv_price));
        assertEquals(screen.getString(R.string.strain) + ": Delbar", text(details, R.id.tv_strain));
        assertEquals(screen.getString(R.string.distance) + ": " + middleLong, text(details, R.id.tv_distance));
        assertEquals(screen.getString(R.string.country) + ": Belgium", text(details, R.id.tv_country));
        assertEquals("National winner 2023.", text(details, R.id.tv_details));
    }

    @Test
    public void viewAllWithoutFiltersNoMatchAndListingWhenSignedOut() throws Exception {
        // With no filter chosen, View all lists every pigeon, newest first; only the sold one has
        // the badge.
        ItemsContainerActivity all = start(ItemsContainerActivity.class, tile(0));
        all.findViewById(R.id.btn_view_all).performClick();
        View list = waitForShown(all, PigeonListFragment.class);
        // Six pigeons are on the server, newest first, so row 5 is the oldest and the only sold
        // one.
        assertEquals(6, count(list, R.id.rv_pigeon_list));
        assertEquals("Old Timer", text(item(list, R.id.rv_pigeon_list, 5), R.id.tv_name));
        assertEquals(View.VISIBLE, item(list, R.id.rv_pigeon_list, 5).findViewById(R.id.iv_sold_out).getVisibility());
        assertEquals(View.GONE, item(list, R.id.rv_pigeon_list, 0).findViewById(R.id.iv_sold_out).getVisibility());
        // A row shown again for a pigeon without a price keeps nothing of the last one.
        View row = item(list, R.id.rv_pigeon_list, 0);
        String last = text(row, R.id.tv_name);
        PigeonList_Details unpriced = new PigeonList_Details();
        unpriced.setPigeonName("Grey+Hen");
        // Takes the holder of a row already showing a priced pigeon, so the bind below reuses its
        // views.
        RecyclerView.ViewHolder holder = ((RecyclerView) list.findViewById(R.id.rv_pigeon_list)).getChildViewHolder(row);
        new PigeonListAdapter(all, new ArrayList<>(Collections.singletonList(unpriced)), null)
                .bindViewHolder((PigeonListAdapter.PigeonListViewHolder) holder, 0);
        // An empty price and a changed name show that the bind overwrote both fields instead of
        // keeping the last values.
        assertEquals("", text(row, R.id.tv_price));
        assertNotEquals(last, text(row, R.id.tv_name));
        // Listing one's own pigeon from there needs a signed-in user: the server's answer shows.
        all.findViewById(R.id.btn_list_your_pigeon).performClick();
        Ui.waitForSnackbar(all, "auth_token is missing: log in first");

        // A fresh screen, so no choice made on the first one carries over.
        ItemsContainerActivity none = start(ItemsContainerActivity.class, tile(0));
        choose(none, R.id.sp_country_search, "Belgium");
        choose(none, R.id.sp_strain, "Janssen");
        none.findViewById(R.id.btn_search).performClick();
        // With no match, the search form stays shown and says so in a snackbar instead of opening
        // an empty list.
        Ui.waitForSnackbar(none, none.getString(R.string.no_pigeon_found));
        assertEquals(PigeonSearchFragment.class, shown(none).getClass());
    }

    /** Opens the result of that name and returns its details. */
    private static View open(ItemsContainerActivity screen, String name) throws Exception {
        // Waits for the list, then walks the rows by index until a name matches; the loop ends
        // only by returning.
        View list = waitForShown(screen, PigeonListFragment.class);
        for (int i = 0; ; i++) {
            if (name.equals(text(item(list, R.id.rv_pigeon_list, i), R.id.tv_name))) {
                tap(list, R.id.rv_pigeon_list, i);
                return waitForShown(screen, PigeonDetails.class);
            }
        }
    }

    @Test
    public void backForgetsTheFiltersViewAllIgnoresThemAndEachResultKeepsItsOwnDetails() throws Exception {
        // Built by hand so onBackPressed can move between the fragments of one activity, and so
        // the finally block can tear it down.
        ActivityController<ItemsContainerActivity> controller = Robolectric.buildActivity(ItemsContainerActivity.class, tile(0)).setup();
        try {
            ItemsContainerActivity screen = controller.get();
            choose(screen, R.id.sp_country_search, "Belgium");
            choose(screen, R.id.sp_strain, "Delbar");
            screen.findViewById(R.id.btn_search).performClick();
            assertEquals(1, count(waitForShown(screen, PigeonListFragment.class), R.id.rv_pigeon_list));
            // Back shows the choices' hints again, and a search then has no filter.
            screen.onBackPressed();
            // Back returns to the search fragment, whose spinners reload, so they are awaited
            // before the next search.
            waitForShown(screen, PigeonSearchFragment.class);
            for (int id : new int[]{R.id.sp_country_search, R.id.sp_strain, R.id.sp_distance}) {
                Spinner spinner = screen.findViewById(id);
                waitFor("choices", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
            }
            // With every spinner on its hint, Search lists all six pigeons.
            screen.findViewById(R.id.btn_search).performClick();
            assertEquals(6, count(waitForShown(screen, PigeonListFragment.class), R.id.rv_pigeon_list));
            // View all lists every pigeon, whatever is chosen.
            screen.onBackPressed();
            // After Back the form shows again. The country chosen here is ignored by View all.
            choose(screen, R.id.sp_country_search, "Belgium");
            screen.findViewById(R.id.btn_view_all).performClick();
            assertEquals(6, count(waitForShown(screen, PigeonListFragment.class), R.id.rv_pigeon_list));

            // After one result's details and Back, another result shows its own country and distance.
            open(screen, "Flandre");
            // Goes back to the list from one result's details before opening a second result.
            screen.onBackPressed();
            View details = open(screen, "Blue Arrow");
            assertEquals(screen.getString(R.string.country) + ": Netherlands", text(details, R.id.tv_country));
            // The expected distance text comes from StaticMaps for key 1 rather than from a
            // literal, so it follows that map.
            assertEquals(screen.getString(R.string.distance) + ": " + StaticMaps.getDistancesMap().get(1), text(details, R.id.tv_distance));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void answersAfterLeavingAScreenAreDropped() throws Exception {
        // The search screen closes before its choices or results arrive.
        answerLate(() -> {
            // Destroyed inside answerLate, before any answer arrives, with the View all request
            // already sent.
            ActivityController<ItemsContainerActivity> search = Robolectric.buildActivity(ItemsContainerActivity.class, tile(0)).setup();
            search.get().findViewById(R.id.btn_view_all).performClick();
            search.pause().stop().destroy();
        });

        // Results that come while the app is in the background show on coming back.
        ActivityController<ItemsContainerActivity> away = Robolectric.buildActivity(ItemsContainerActivity.class, tile(0)).setup();
        try {
            answerLate(() -> {
                away.get().findViewById(R.id.btn_view_all).performClick();
                // Paused, with its state saved, then stopped, so View all's answer comes while the
                // app is in the background.
                away.pause().saveInstanceState(new Bundle()).stop();
            });
            // restart and resume bring it back, and the list must then appear with all six rows.
            away.restart().resume();
            assertEquals(6, count(waitForShown(away.get(), PigeonListFragment.class), R.id.rv_pigeon_list));
        } finally {
            away.pause().stop().destroy();
        }

        // Chat does nothing before the owner is known, and Back before the owner arrives is fine.
        ItemsContainerActivity screen = start(ItemsContainerActivity.class, tile(0));
        screen.findViewById(R.id.btn_view_all).performClick();
        // Reading row 0 waits for the list to fill before the late-answer block runs.
        item(waitForShown(screen, PigeonListFragment.class), R.id.rv_pigeon_list, 0);
        answerLate(() -> {
            open(screen, "Flandre");
            screen.findViewById(R.id.iv_chat).performClick();
            // The owner's details have not arrived yet, so the chat tap starts no activity.
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.onBackPressed();
        });
        // Back from the details leaves the list shown, and it stays shown after the held answers
        // arrive.
        assertEquals(PigeonListFragment.class, shown(screen).getClass());
    }
}
