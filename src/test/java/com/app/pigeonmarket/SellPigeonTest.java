/*
 * Tests selling a pigeon through the form that MainActivity's drawer opens. A test signs in, opens
 * Home, moves through the drawer, fills the form (fill gives a valid set of values) and submits
 * it. It then checks the screen shown afterwards and the record the server holds, read with
 * getPigeonByFancier. The tests also cover the ten-pigeon limit, the order in which the form
 * checks its fields, and an activity turned, stopped or destroyed while a request is still
 * pending.
 */
package com.app.pigeonmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.fragment.AddPigeonForSaleFragment;
import com.app.pigeonmarket.fragment.CompaniesFragment;
import com.app.pigeonmarket.fragment.HomeFragment;
import com.app.pigeonmarket.model.AddPigeon;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SellPigeonTest extends BrowseTestBase {

    /** MainActivity as LoginActivity starts it, on Home. */
    private MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("HOME", "home_data"));
        // Waits until Home is shown, so every later drawer action starts from the same screen.
        waitForShown(main, HomeFragment.class);
        return main;
    }

    private static View drawer(MainActivity main, int itemId, Class<?> screen) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return waitForShown(main, screen);
    }

    /** The signed-in user's latest pigeon, as the server holds it. */
    private static PigeonList_Details latestOwnPigeon() throws Exception {
        AuthToken auth = new AuthToken();
        // Sends the session token of whoever is signed in, so the list returned is that member's
        // own.
        auth.setAuth_token(token());
        // Element 0 is taken as the latest, so the list must not be empty; an empty list makes
        // get(0) throw.
        return Utility.getApiService().getPigeonByFancier(auth).execute().body().getPigeonList().get(0);
    }

    @Test
    public void sellAPigeonWithItsImagesUpToTheLimitOfTen() throws Exception {
        signIn("jan@example.com", "secret1");
        MainActivity main = home();
        drawer(main, R.id.nav_addpign, AddPigeonForSaleFragment.class);
        fill(main, "Silver Wing");
        type(main, R.id.et_details, "Young & fast");
        main.findViewById(R.id.btn_submit).performClick();

        // Back on Home, whose view is made again: still four tiles.
        View home = waitForShown(main, HomeFragment.class);
        Ui.waitForSnackbar(main, "Pigeon added for sale");
        // Home rebuilt its list with the same four tiles after the sale.
        assertEquals(4, count(home, R.id.rv_items));
        PigeonList_Details sold = latestOwnPigeon();
        assertEquals("Silver+Wing", sold.getPigeonName());
        assertEquals("PL", sold.getCountryCode());
        assertEquals("Janssen", sold.getStrainName());
        // The short distance chosen in fill is stored as "5".
        assertEquals("5", sold.getDistance());
        assertEquals("Young+%26+fast", sold.getPigeonDetails());
        // The uploaded image is stored under the server's images path.
        assertTrue(sold.getImage().startsWith(Constants.SERVER_HOST + "images/"));

        // Six more make ten; the eleventh is refused before the form opens.
        AddPigeon more = forSale("More", sold.getImage());
        for (int i = 0; i < 6; i++) {
            assertEquals("OK", Utility.getApiService().addPigeon(more).execute().body().getStatus());
        }
        drawer(main, R.id.nav_addpign, HomeFragment.class);
        // The limit is checked when the drawer item is chosen, so the form never replaces Home.
        Ui.waitForSnackbar(main, main.getString(R.string.pigeon_limit_reached));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void theFormChecksEachFieldInTurnAndTakesANewStrain() throws Exception {
        signIn("marie@example.com", "secret2");
        MainActivity main = home();
        // Opens Companies first, so the end of the test checks that a sale returns to the screen
        // shown before the form.
        drawer(main, R.id.nav_companies, CompaniesFragment.class);
        drawer(main, R.id.nav_addpign, AddPigeonForSaleFragment.class);
        // Each submitShows asserts the message for the first field still missing, so this sequence
        // fixes the order of the checks, from name through to pedigree.
        submitShows(main, R.string.pigeon_name);
        type(main, R.id.et_pname, "Lucky");
        submitShows(main, R.string.country);
        choose(main, R.id.sp_country, "Belgium");
        submitShows(main, R.string.strain);
        // The free-text strain field stays disabled until the strain spinner is set to Other.
        assertFalse(main.findViewById(R.id.et_add_new_strains).isEnabled());
        choose(main, R.id.sp_strain, main.getString(R.string.other));
        assertTrue(main.findViewById(R.id.et_add_new_strains).isEnabled());
        submitShows(main, R.string.add_new_strains);
        type(main, R.id.et_add_new_strains, "Bricoux");
        submitShows(main, R.string.distance);
        choose(main, R.id.sp_distance, main.getString(R.string.distance_middle));
        submitShows(main, R.string.price);
        type(main, R.id.et_price, "90");
        submitShows(main, R.string.pigeon_details);
        type(main, R.id.et_details, "Hen");
        submitShows(main, R.string.upload_pigeon);
        Ui.pickImage(main, main.findViewById(R.id.btn_upload_pigeon));
        submitShows(main, R.string.upload_pedigree);
        Ui.pickImage(main, main.findViewById(R.id.btn_upload_pedigree));
        // With every field set, this submit goes to the server.
        main.findViewById(R.id.btn_submit).performClick();

        // Back on Companies, whose view is made again: still six tiles.
        assertEquals(6, count(waitForShown(main, CompaniesFragment.class), R.id.rv_comitems));
        // The strain typed in by hand is stored as the pigeon's strain.
        assertEquals("Bricoux", latestOwnPigeon().getStrainName());
    }

    /** Fills the open form with a valid pigeon of that name. */
    private static void fill(MainActivity main, String name) throws Exception {
        // These values pass every check the form makes, and both images must be picked too, as the
        // second test shows.
        type(main, R.id.et_pname, name);
        choose(main, R.id.sp_country, "Poland");
        choose(main, R.id.sp_strain, "Janssen");
        choose(main, R.id.sp_distance, main.getString(R.string.distance_short));
        type(main, R.id.et_price, "275");
        type(main, R.id.et_details, "Young");
        Ui.pickImage(main, main.findViewById(R.id.btn_upload_pigeon));
        Ui.pickImage(main, main.findViewById(R.id.btn_upload_pedigree));
    }

    @Test
    public void leavingTheFormBeforeTheServerAnswers() throws Exception {
        signIn("jan@example.com", "secret1");
        // A controller is kept so the test can drive the activity's lifecycle by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("HOME", "home_data")).setup();
        drawer(controller.get(), R.id.nav_addpign, AddPigeonForSaleFragment.class);
        // Turned, then closed, before the choices arrive.
        answerLate(() -> controller.recreate().pause().stop().destroy());

        // In the background when the pigeon is added: the emptied form waits for the user.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("HOME", "home_data")).setup();
        MainActivity main = again.get();
        drawer(main, R.id.nav_addpign, AddPigeonForSaleFragment.class);
        fill(main, "Away");
        answerLate(() -> {
            main.findViewById(R.id.btn_submit).performClick();
            // Saving state and stopping while the add is pending puts the activity in the
            // background when the answer comes.
            again.pause().saveInstanceState(new Bundle()).stop();
        });
        // The add reaches the server even though the activity was stopped.
        assertEquals("Away", latestOwnPigeon().getPigeonName());
        again.restart().resume();
        // After restarting, the form is still shown, with its name field empty.
        assertTrue(shown(main) instanceof AddPigeonForSaleFragment);
        assertEquals("", text(root(main), R.id.et_pname));

        // Closed while the pigeon is being added.
        fill(main, "Gone");
        answerLate(() -> {
            main.findViewById(R.id.btn_submit).performClick();
            // Destroying the activity before the answer does not stop the add from being stored.
            again.pause().stop().destroy();
        });
        assertEquals("Gone", latestOwnPigeon().getPigeonName());
    }
}
