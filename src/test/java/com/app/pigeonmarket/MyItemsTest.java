package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.app.pigeonmarket.activity.PigeonAndCompanyActivity;
import com.app.pigeonmarket.activity.SettingsContainerActivity;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.PigeonAndCompany;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyItemsTest extends AppTestBase {

    private PigeonAndCompanyActivity mine;

    /**
     * Opens Profile (as the settings menu does), then My account, the tab (0 pigeons, 1 companies)
     * and the tile of that name; returns the details screen the tile starts.
     */
    private Activity open(int tab, String name) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.POSITION, 0);
        Activity profile = start(SettingsContainerActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        shadowOf(profile).clearNextStartedActivities();
        waitFor("my pigeons and companies", () -> {
            profile.findViewById(R.id.tv_my_account).performClick();
            return shadowOf(profile).peekNextStartedActivity() != null;
        });
        mine = (PigeonAndCompanyActivity) startNext(profile);
        TabLayout tabs = mine.findViewById(R.id.tabs);
        assertEquals(mine.getString(tab == 0 ? R.string.my_pigeons : R.string.my_companies), tabs.getTabAt(tab).getText());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        ((View) Ui.withText(mine, name).getParent()).performClick();
        Activity details = startNext(mine);
        for (int spinner : new int[]{R.id.sp_country, R.id.sp_strain, R.id.sp_distance, R.id.sp_comcountry}) {
            View view = details.findViewById(spinner);
            if (view != null) {
                waitFor("choices", () -> ((Spinner) view).getAdapter() != null && ((Spinner) view).getAdapter().getCount() > 1);
            }
        }
        return details;
    }

    /** The signed-in member's pigeons and companies on the server, by their decoded names. */
    private static Map<String, Object> onServer(Activity activity) throws Exception {
        AuthToken token = new AuthToken();
        token.setAuth_token(Utility.getPreferences(activity).getString(Constants.SP_AUTH_TOKEN, null));
        PigeonAndCompany mine = Utility.getApiService().getPigeonAndComapany(token).execute().body();
        Map<String, Object> byName = new HashMap<>();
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
        details.findViewById(id).performClick();
        waitFor("screens closed", () -> details.isFinishing());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void myPigeonEditedMarkedSoldAndDeleted() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(0, "Blue Arrow");
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_pname, "Blue Arrow & Son");
        type(details, R.id.et_price, "475");
        tapAndWaitClosed(details, R.id.iv_edit);
        assertEquals("Pigeon updated", ShadowToast.getTextOfLatestToast());
        MyPigeonList_Details updated = (MyPigeonList_Details) onServer(details).get("Blue Arrow & Son");
        assertEquals("475", updated.getPigeonPrice());
        assertEquals("Strong long distance cock, 2021.", Utility.decodeString(updated.getPigeonDetails()));
        assertEquals("NL", updated.getCountryCode());
        assertEquals("1", updated.getDistance());

        tapAndWaitClosed(open(0, "Dutch Lady"), R.id.btn_make_sold);
        assertTrue(((MyPigeonList_Details) onServer(details).get("Dutch Lady")).getSold());

        tapAndWaitClosed(open(0, "Dutch Lady"), R.id.iv_delete);
        assertEquals("Pigeon deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(onServer(details).containsKey("Dutch Lady"));
    }

    @Test
    public void myCompanyEditedAndDeleted() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(1, "Loft Supplies");
        assertEquals("+31", text(details.getWindow().getDecorView(), R.id.et_cmcountry_code));
        assertEquals("201234567", text(details.getWindow().getDecorView(), R.id.et_cphone_no));
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_cname, "Loft Supplies & Grit");
        type(details, R.id.et_details, "Feeders, drinkers and grit.");
        tapAndWaitClosed(details, R.id.iv_edit);
        assertEquals("Company updated", ShadowToast.getTextOfLatestToast());
        CompaniesDetail updated = (CompaniesDetail) onServer(details).get("Loft Supplies & Grit");
        assertEquals("Feeders, drinkers and grit.", Utility.decodeString(updated.getCompanyDescription()));
        assertEquals("+31/201234567", updated.getCompanyPhone());
        assertEquals("shop@loftsupplies.example", updated.getCompanyEmail());

        tapAndWaitClosed(open(1, "Rhein Transport"), R.id.iv_delete);
        assertFalse(onServer(details).containsKey("Rhein Transport"));
    }

    /**
     * A sold pigeon shows its badge and can't be edited or sold again; the server's refusals show;
     * offline, delete says so and sends nothing.
     */
    @Test
    public void soldPigeonLockedRefusalsShownOfflineDeleteKept() throws Exception {
        signIn("jan@example.com", "secret1");
        Activity details = open(0, "Old Timer");
        View soldTile = (View) Ui.withText(mine, "Old Timer").getParent();
        View forSaleTile = (View) Ui.withText(mine, "Blue Arrow").getParent();
        assertEquals(View.VISIBLE, soldTile.findViewById(R.id.iv_sold_out).getVisibility());
        assertEquals(View.GONE, forSaleTile.findViewById(R.id.iv_sold_out).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_make_sold).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_edit).getVisibility());

        details = open(0, "Blue Arrow");
        details.findViewById(R.id.iv_edit).performClick();
        type(details, R.id.et_price, "a lot");
        details.findViewById(R.id.iv_edit).performClick();
        Ui.waitForSnackbar(details, "pigeon_price must be a number, not \"a lot\"");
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
        ActivityController<PigeonAndCompanyActivity> turned = Robolectric.buildActivity(PigeonAndCompanyActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        try {
            waitFor("my pigeons", () -> Ui.withText(turned.get(), "Blue Arrow") != null);
            turned.recreate();
            waitFor("my pigeons after the turn", () -> Ui.withText(turned.get(), "Blue Arrow") != null);
        } finally {
            turned.pause().stop().destroy();
        }
    }
}
