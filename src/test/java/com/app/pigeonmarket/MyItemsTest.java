/*
 * Robolectric tests of the signed-in member's own pigeons and companies, each checked against a
 * fresh fetch from the server rather than against the screen. The helper open walks from the
 * Profile settings page to My account and then to a tile's details screen, and stores the list
 * screen in the field mine. tapAndWaitClosed and the assertions read that field, so open must run
 * before either. changed builds an altered copy of a shown item through its JSON form. onServer
 * turns the server's two lists into one map keyed by shown name, so an item renamed by a test is
 * looked up under its new name.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.app.pigeonmarket.activity.CompanyDetailsActivity;
import com.app.pigeonmarket.activity.PigeonAndCompanyActivity;
import com.app.pigeonmarket.activity.PigeonDetailsActivity;
import com.app.pigeonmarket.activity.SettingsContainerActivity;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.PigeonAndCompany;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyItemsTest extends AppTestBase {

    /**
     * The My account screen from the latest open or recreate. tapAndWaitClosed asserts it has
     * finished, so it must be the screen behind the details being closed.
     */
    private PigeonAndCompanyActivity mine;

    /**
     * Opens Profile (as the settings menu does), then My account, the tab (0 pigeons, 1 companies)
     * and the tile of that name; returns the details screen the tile starts.
     */
    private Activity open(int tab, String name) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.POSITION, 0);
        Activity profile = start(SettingsContainerActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        // Clears intents started while the profile loaded, so the wait below sees only the one
        // that the My account tap starts.
        shadowOf(profile).clearNextStartedActivities();
        // The click is repeated on every poll until some activity has been started, so a tap that
        // starts nothing while the profile is still loading does not fail the test.
        waitFor("my pigeons and companies", () -> {
            profile.findViewById(R.id.tv_my_account).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        // startNext launches the queued intent, and the cast requires that My account is a
        // PigeonAndCompanyActivity.
        mine = (PigeonAndCompanyActivity) startNext(profile);
        TabLayout tabs = mine.findViewById(R.id.tabs);
        // Checks the index against its title before clicking: index 0 must read my_pigeons and 1
        // my_companies, otherwise the click below would open the wrong list.
        assertEquals(mine.getString(tab == 0 ? R.string.my_pigeons : R.string.my_companies), tabs.getTabAt(tab).getText());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // Runs the posted tab switch so the chosen list's tiles exist before they are searched by
        // text.
        ShadowLooper.idleMainLooper();
        ((View) Ui.withText(mine, name).getParent()).performClick();
        // The tile's parent takes the click and starts the details screen. Its spinners are
        // awaited so that a later save sends loaded choices.
        return waitForChoices(startNext(mine));
    }

    /** Waits until the details screen's spinners hold the choices the server sent. */
    private static Activity waitForChoices(Activity details) throws Exception {
        // The four ids cover both kinds of details screen. An id this screen lacks gives null and
        // is skipped.
        for (int spinner : new int[]{R.id.sp_country, R.id.sp_strain, R.id.sp_distance, R.id.sp_comcountry}) {
            View view = details.findViewById(spinner);
            if (view != null) {
                // A count above 1 is taken as loaded, the single starting entry being the hint.
                waitFor("choices", () -> ((Spinner) view).getAdapter() != null && ((Spinner) view).getAdapter().getCount() > 1);
            }
        }
        return details;
    }

    /** The item of the screen's intent with these JSON fields set (null removes one), as a server may send it. */
    private static <T> T changed(Activity details, Class<T> type, String... fieldsAndValues) {
        // Round-trips the intent's item through Gson, so fields are addressed by their JSON names,
        // such as country_code and strain_id, rather than by their Java names.
        JsonObject item = new Gson().toJsonTree(details.getIntent().getSerializableExtra("item")).getAsJsonObject();
        // Arguments come in name/value pairs, so the array must have even length. With
        // ("distance", null) the field is only removed; with ("country_code", "XX") it is removed
        // and then set to "XX".
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            item.remove(fieldsAndValues[i]);
            if (fieldsAndValues[i + 1] != null) {
                item.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
            }
        }
        // Deserialising gives a new object of the requested type, so the item held by the open
        // screen is left as it was.
        return new Gson().fromJson(item, type);
    }

    /** The signed-in member's pigeons and companies on the server, by their decoded names. */
    private static Map<String, Object> onServer(Context context) throws Exception {
        // Reuses the token saved by signIn, so this must follow it. The request runs synchronously
        // on the test thread through execute.
        AuthToken token = new AuthToken();
        token.setAuth_token(Utility.getPreferences(context).getString(Constants.SP_AUTH_TOKEN, null));
        PigeonAndCompany mine = Utility.getApiService().getPigeonAndComapany(token).execute().body();
        Map<String, Object> byName = new HashMap<>();
        // Keys are decoded names, as the screens show them. Pigeons and companies share one map,
        // so a company with a pigeon's name would replace that pigeon's entry.
        for (MyPigeonList_Details pigeon : mine.getPigeons()) {
            byName.put(Utility.decodeString(pigeon.getPigeonName()), pigeon);
        }
        for (CompaniesDetail company : mine.getCompanies()) {
            byName.put(Utility.decodeString(company.getCompanyName()), company);
        }
        return byName;
    }

    /** Taps the view and waits until it has closed its screen and the list behind it. */
    private void tapAndWaitClosed(Activity details, int id) throws Exception {
        // The same id is the save (second tap on iv_edit) or a one-shot action such as sold or
        // delete; in each case success is expected to close the details screen.
        details.findViewById(id).performClick();
        waitFor("screens closed", () -> details.isFinishing());
        // Checked only once details has finished, so it asserts that a successful action also
        // closes My account. Each later open therefore starts again from Profile.
        assertTrue(mine.isFinishing());
    }

    @Test
    public void myPigeonEditedMarkedSoldAndDeleted() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(0, "Blue Arrow");
        // The first tap makes the form editable; the second, inside tapAndWaitClosed, saves it.
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_pname, "Blue Arrow & Son");
        type(details, R.id.et_price, "475");
        tapAndWaitClosed(details, R.id.iv_edit);
        assertEquals("Pigeon updated", ShadowToast.getTextOfLatestToast());
        // Looked up under the new name. The details text, country and distance, which were not
        // touched on the form, must come back unchanged.
        MyPigeonList_Details updated = (MyPigeonList_Details) onServer(details).get("Blue Arrow & Son");
        assertEquals("475", updated.getPigeonPrice());
        assertEquals("Strong long distance cock, 2021.", Utility.decodeString(updated.getPigeonDetails()));
        assertEquals("NL", updated.getCountryCode());
        assertEquals("1", updated.getDistance());

        // A country the list lacks, no distance and no strain leave their hints; the rest is saved.
        MyPigeonList_Details odd = changed(open(0, "Blue Arrow & Son"), MyPigeonList_Details.class,
                "country_code", "XX", "distance", null, "strain_id", null);
        // The altered item is shown in a PigeonDetailsActivity started directly, as if the server
        // had sent it. The screen returned by open is left alone.
        Activity oddDetails = waitForChoices(start(PigeonDetailsActivity.class, new Intent().putExtra("item", odd)));
        oddDetails.findViewById(R.id.iv_edit).performClick();
        type(oddDetails, R.id.et_price, "500");
        tapAndWaitClosed(oddDetails, R.id.iv_edit);
        // Only the price is checked: the save must succeed even with those spinners left on their
        // hints.
        assertEquals("500", ((MyPigeonList_Details) onServer(details).get("Blue Arrow & Son")).getPigeonPrice());

        tapAndWaitClosed(open(0, "Dutch Lady"), R.id.btn_make_sold);
        assertTrue(((MyPigeonList_Details) onServer(details).get("Dutch Lady")).getSold());

        // A pigeon marked sold is still listed, and it can be opened and deleted.
        tapAndWaitClosed(open(0, "Dutch Lady"), R.id.iv_delete);
        assertEquals("Pigeon deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(onServer(details).containsKey("Dutch Lady"));
    }

    @Test
    public void myCompanyEditedAndDeleted() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(1, "Loft Supplies");
        // Turned with the device, My account still lists the companies.
        mine = recreate(mine);
        // Waits on the new instance, now held in mine, so the later isFinishing check applies to
        // the recreated screen.
        waitFor("my companies", () -> Ui.withText(mine, "Rhein Transport") != null);
        // The details screen splits the stored phone into code and number. The save checked below
        // joins them again with a slash.
        assertEquals("+31", text(details.getWindow().getDecorView(), R.id.et_cmcountry_code));
        assertEquals("201234567", text(details.getWindow().getDecorView(), R.id.et_cphone_no));
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_cname, "Loft Supplies & Grit");
        type(details, R.id.et_details, "Feeders, drinkers and grit.");
        tapAndWaitClosed(details, R.id.iv_edit);
        assertEquals("Company updated", ShadowToast.getTextOfLatestToast());
        CompaniesDetail updated = (CompaniesDetail) onServer(details).get("Loft Supplies & Grit");
        assertEquals("Feeders, drinkers and grit.", Utility.decodeString(updated.getCompanyDescription()));
        // The phone and email were not edited and come back as they were, the phone rejoined as
        // code/number.
        assertEquals("+31/201234567", updated.getCompanyPhone());
        assertEquals("shop@loftsupplies.example", updated.getCompanyEmail());

        // A company without a type id is still sent with its unique id.
        CompaniesDetail typeless = changed(open(1, "Rhein Transport"), CompaniesDetail.class, "company_type_id", null);
        // The company copy with no type id is opened directly in CompanyDetailsActivity, in the
        // same way as the odd pigeon above.
        Activity typelessDetails = waitForChoices(start(CompanyDetailsActivity.class, new Intent().putExtra("item", typeless)));
        typelessDetails.findViewById(R.id.iv_edit).performClick();
        type(typelessDetails, R.id.et_cname, "Rhein Transport GmbH");
        tapAndWaitClosed(typelessDetails, R.id.iv_edit);
        // Finding the new name shows that the save without a type id reached the server.
        assertTrue(onServer(details).containsKey("Rhein Transport GmbH"));

        tapAndWaitClosed(open(1, "Rhein Transport GmbH"), R.id.iv_delete);
        assertFalse(onServer(details).containsKey("Rhein Transport GmbH"));
    }

    @Test
    public void aRefreshAfterAnEditShowsTheServersLists() throws Exception {
        signIn("jan@example.com", "secret1");
        // Opened with out-of-date lists (one company, no pigeons) after an edit elsewhere.
        ArrayList<CompaniesDetail> stale = new ArrayList<>();
        // onServer needs a Context only for the saved token, so the application serves before any
        // activity exists.
        stale.add((CompaniesDetail) onServer(RuntimeEnvironment.getApplication()).get("Loft Supplies"));
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.MY_COMPANY_LIST, stale);
        // edited is a static flag on the activity, set here as an edit elsewhere would set it.
        // With it set, the screen is expected to fetch its own lists instead of using the
        // bundle's.
        PigeonAndCompanyActivity.edited = true;
        PigeonAndCompanyActivity refreshed = start(PigeonAndCompanyActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        TabLayout tabs = refreshed.findViewById(R.id.tabs);
        // Waits for both tabs to be built before the second one is tapped.
        waitFor("both tabs", () -> tabs.getTabCount() == 2);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // This company was not in the stale list, so finding it proves that the server's lists
        // replaced the bundle's.
        assertTrue(Ui.withText(refreshed, "Rhein Transport") != null);
    }

    /**
     * A sold pigeon shows its badge and can't be edited or sold again; the server's refusals show;
     * offline, delete says so and sends nothing.
     */
    @Test
    public void soldPigeonLockedRefusalsShownOfflineDeleteKept() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(0, "Old Timer");
        // The tiles are read from mine, which stays open behind the details, through the parents
        // of their name views.
        View soldTile = (View) Ui.withText(mine, "Old Timer").getParent();
        View forSaleTile = (View) Ui.withText(mine, "Blue Arrow").getParent();
        assertEquals(View.VISIBLE, soldTile.findViewById(R.id.iv_sold_out).getVisibility());
        assertEquals(View.GONE, forSaleTile.findViewById(R.id.iv_sold_out).getVisibility());
        // A sold pigeon's details hide both the sold button and the edit icon.
        assertEquals(View.GONE, details.findViewById(R.id.btn_make_sold).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_edit).getVisibility());

        // open starts again from Profile, while the sold pigeon's details screen stays open below.
        details = open(0, "Blue Arrow");
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_price, "a lot");
        details.findViewById(R.id.iv_edit).performClick();
        // The server's validation text is shown unchanged in a snackbar.
        Ui.waitForSnackbar(details, "pigeon_price must be a number, not \"a lot\"");
        // On a refusal neither screen closes, and the stored price keeps its earlier value of 450.
        assertFalse(details.isFinishing() || mine.isFinishing());
        assertEquals("450", ((MyPigeonList_Details) onServer(details).get("Blue Arrow")).getPigeonPrice());

        details = open(1, "Loft Supplies");
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_cmemail, "shop at loft");
        details.findViewById(R.id.iv_edit).performClick();
        Ui.waitForSnackbar(details, "company_email is not an email address: \"shop at loft\"");
        assertFalse(details.isFinishing() || mine.isFinishing());

        Ui.offline();
        details.findViewById(R.id.iv_delete).performClick();
        Ui.waitForSnackbar(details, details.getString(R.string.no_internet));
        assertFalse(details.isFinishing());
        // The company is still on the server, so the refused delete changed nothing.
        assertTrue(onServer(details).containsKey("Loft Supplies"));
    }

    @Test
    public void myPigeonsStayAfterATurn() throws Exception {
        signIn("jan@example.com", "secret1");
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.POSITION, 0);
        Activity profile = start(SettingsContainerActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        waitFor("my pigeons and companies", () -> {
            profile.findViewById(R.id.tv_my_account).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        // Built with its own controller from the queued intent, rather than through startNext, so
        // the test can recreate it and must tear it down in the finally block.
        ActivityController<PigeonAndCompanyActivity> turned = Robolectric.buildActivity(PigeonAndCompanyActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        try {
            waitFor("my pigeons", () -> Ui.withText(turned.get(), "Blue Arrow") != null);
            // recreate replaces the instance, and turned.get() then returns the new one, which
            // must list the pigeons again.
            turned.recreate();
            waitFor("my pigeons after the turn", () -> Ui.withText(turned.get(), "Blue Arrow") != null);
        } finally {
            turned.pause().stop().destroy();
        }
    }
}
