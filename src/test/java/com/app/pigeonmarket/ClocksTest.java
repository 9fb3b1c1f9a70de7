/*
 * Walks the clock category end to end in one test: the category screen's per-country counts, a
 * country with no company, a company's clock list, a clock's link, the add-clock form's checks,
 * and the server's record after the add. The company bundle read from the clocks screen's intent
 * ties the screen steps to direct API calls that read the stored clocks and then delete the
 * company. The steps must run in this order, since each screen is started from the one before and
 * the last check depends on the deletion.
 */
package com.app.pigeonmarket;

import android.os.Bundle;
import android.view.View;

import com.app.pigeonmarket.activity.AddClockActivity;
import com.app.pigeonmarket.activity.CompanyItemsContainerActivity;
import com.app.pigeonmarket.activity.ShowPigeonClocksActivity;
import com.app.pigeonmarket.fragment.CompanyListFragment;
import com.app.pigeonmarket.model.IDParameter;
import com.app.pigeonmarket.model.PigeonClock;
import com.app.pigeonmarket.model.PigeonsClocksRequest;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClocksTest extends BrowseTestBase {

    @Test
    public void clockCompaniesTheirClocksAddingOneWithTheFormsChecks() throws Exception {
        CompanyItemsContainerActivity companies = start(CompanyItemsContainerActivity.class, tile(5));
        // The six counts follow the country order NL, BE, DE, GB, PL, AE, so only the United
        // Kingdom has a clock company.
        assertEquals("0 0 0 1 0 0", counts(companies, R.id.rv_pigeon_clock_items));
        tap(root(companies), R.id.rv_pigeon_clock_items, 5);
        // Index 5 is a country whose count is 0, so the tap opens nothing and only shows the
        // snackbar.
        Ui.waitForSnackbar(companies, "No Company");
        tap(root(companies), R.id.rv_pigeon_clock_items, 3);
        View raceTimers = item(waitForShown(companies, CompanyListFragment.class), R.id.rv_company_list, 0);
        assertEquals("Race Timers", text(raceTimers, R.id.tv_name));

        raceTimers.performClick();
        ShowPigeonClocksActivity clocks = (ShowPigeonClocksActivity) startNext(companies);
        // Kept so the later API calls can reach the same company by its com_uniq_id and com_id.
        Bundle company = clocks.getIntent().getBundleExtra(Constants.BUNDLE);
        View timerOne = item(root(clocks), R.id.rv_pigeon_clock, 0);
        assertEquals(2, count(root(clocks), R.id.rv_pigeon_clock));
        assertEquals("Timer One", text(timerOne, R.id.tv_pigeon_clock_name));
        timerOne.performClick();
        // A clock tap starts an activity that carries a link as its data rather than an in-app
        // screen.
        assertEquals("http://127.0.0.1:8089/articles/", shadowOf(clocks).getNextStartedActivity().getDataString());

        // The add button (the layout's onClick) opens the form for this company.
        Ui.withText(clocks, clocks.getString(R.string.label_a_add_clock)).performClick();
        AddClockActivity form = (AddClockActivity) startNext(clocks);
        // Each submit reports one missing or bad field, and the expected message shows which field
        // is checked next, so filling the fields in this order walks through every message.
        submitShows(form, R.string.add_clock_name);
        type(form, R.id.et_cname, "Timer Lite");
        submitShows(form, R.string.add_clock_desc);
        type(form, R.id.et_desc, "Small and light");
        submitShows(form, R.string.add_clock_link);
        type(form, R.id.et_clink, "racetimers lite");
        // Text without a scheme fails the link check even though the field is no longer empty.
        submitShows(form, R.string.validate_link);
        type(form, R.id.et_clink, "https://racetimers.example/lite");
        submitShows(form, R.string.add_clock_price);
        type(form, R.id.et_cprice, "149");
        submitShows(form, R.string.upload_image);
        Ui.pickImage(form, form.findViewById(R.id.btn_upload));
        form.findViewById(R.id.btn_submit).performClick();
        // The submit finishes later, so the test polls until the form is finishing before it reads
        // the toast.
        waitFor("the form to close", form::isFinishing);
        assertEquals("Clock added", ShadowToast.getTextOfLatestToast());
        PigeonsClocksRequest request = new PigeonsClocksRequest();
        request.setComp_id(company.getString("com_uniq_id"));
        List<PigeonClock> held = Utility.getApiService().getPigeonsClocks(request).execute().body().getPigeonClocks();
        // The company listed two clocks before, so there are three now, with the new one last at
        // index 2.
        assertEquals(3, held.size());
        assertEquals("Timer Lite", held.get(2).getTitle());

        // Once the company is gone, its clock list shows the server's answer.
        IDParameter id = new IDParameter();
        id.setId(company.getInt("com_id"));
        // The company is deleted through the API, and the clocks screen restarted from the same
        // intent then shows the server's error naming the company's unique id.
        assertEquals("OK", Utility.getApiService().deleteCompany(id).execute().body().getStatus());
        Ui.waitForSnackbar(start(ShowPigeonClocksActivity.class, clocks.getIntent()),
                "No company with unique id " + company.getString("com_uniq_id"));
    }
}
