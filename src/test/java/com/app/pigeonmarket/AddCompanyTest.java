/*
 * Signs in, then tests AddCompanyActivity. The company types are chosen in the multi-choice
 * dialog; a picked country fills the phone prefix; a logo is attached; the form's checks run in
 * their order. typesOnServer then asks the server, one category at a time, which categories list
 * the company. Ticked list positions come back as category ids one higher: positions 2 and 4 are
 * stored as 3 and 5.
 */
package com.app.pigeonmarket;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.pigeonmarket.activity.AddCompanyActivity;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.FetchCompany;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddCompanyTest extends AppTestBase {

    private AddCompanyActivity form;

    private AddCompanyActivity open() throws Exception {
        signIn("jan@example.com", "secret1");
        form = start(AddCompanyActivity.class, new Intent());
        Spinner country = form.findViewById(R.id.sp_comcountry);
        // The test waits for more than one row, which shows the countries have arrived beyond a
        // single entry.
        waitFor("countries", () -> country.getAdapter().getCount() > 1);
        return form;
    }

    /** Opens the type list, ticks or unticks the rows at these positions, and closes it with OK. */
    private void tickTypes(int... positions) throws Exception {
        // The dialog can open before all six types have arrived; each attempt with fewer rows is
        // dismissed and tried again.
        waitFor("company types", () -> {
            form.findViewById(R.id.iv_type_icon).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            boolean loaded = dialog.getListView().getCount() == 6;
            if (!loaded) {
                dialog.dismiss();
            }
            return loaded;
        });
        // Lets the dialog's list lay out its rows, so the next check can find every row as a child
        // view.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(list.getCount(), list.getChildCount());
        for (int position : positions) {
            // Clicking a row toggles it, so a row ticked on an earlier opening is unticked.
            list.performItemClick(null, position, position);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks the country as shown in the spinner; its calling code then fills the phone prefix. */
    private void pickCountry(String code, String callingCode) throws Exception {
        AccountTest.pickCountry(form, R.id.sp_comcountry, code);
        waitFor("calling code", () -> callingCode.equals(text(form.getWindow().getDecorView(), R.id.et_cmcountry_code)));
    }

    private void fill(String name, String email, String details) {
        type(form, R.id.et_cname, name);
        type(form, R.id.et_cmemail, email);
        type(form, R.id.et_cphone_no, "201112233");
        type(form, R.id.et_details, details);
    }

    /** The category ids under which the server lists the company of that name. */
    private static List<Integer> typesOnServer(String name) throws Exception {
        List<Integer> types = new ArrayList<>();
        // Category ids 1 to 6 are queried one request each.
        for (int type = 1; type <= 6; type++) {
            FetchCompany request = new FetchCompany();
            request.setCat_id(String.valueOf(type));
            for (CompaniesDetail company : Utility.getApiService().fetchCompanyByType(request).execute().body().getCompanyDetails()) {
                // Names come back URL-encoded (for example "Sky Lofts & Co" as
                // "Sky+Lofts+%26+Co"), so they are decoded before comparing.
                if (name.equals(Utility.decodeString(company.getCompanyName()))) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    @Test
    public void addsCompanyWithTheChosenTypesCountryAndLogo() throws Exception {
        open();
        tickTypes(2, 4);
        // The spinner shows the ticked type names joined by ", ".
        assertEquals(form.getString(R.string.shipping) + ", " + form.getString(R.string.laboratory),
                ((Spinner) form.findViewById(R.id.sp_cmtype)).getSelectedItem());
        pickCountry("BE", "+32");
        fill("Sky Lofts & Co", "info@skylofts.example", "Lofts, nest boxes & perches");
        Ui.pickImage(form, form.findViewById(R.id.btn_upload));
        assertTrue(text(form.getWindow().getDecorView(), R.id.tv_logo).endsWith("picked.jpg"));

        form.findViewById(R.id.btn_save).performClick();
        waitFor("company added", () -> form.isFinishing());
        assertEquals("Company added", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(3, 5), typesOnServer("Sky Lofts & Co"));
    }

    /** Each check in its order, then a changed choice of types: only the final choice is sent. */
    @Test
    public void formRefusesIncompleteInputAndSendsOnlyTheFinalTypes() throws Exception {
        open();
        fill("Sky Lofts", "info@skylofts.example", "Lofts");
        form.findViewById(R.id.btn_save).performClick();
        // The checks run country, logo and type first, then name, email, email format and details.
        Ui.waitForSnackbar(form, form.getString(R.string.country));
        pickCountry("NL", "+31");
        form.findViewById(R.id.btn_save).performClick();
        Ui.waitForSnackbar(form, form.getString(R.string.logo_attach));
        Ui.pickImage(form, form.findViewById(R.id.btn_upload));
        form.findViewById(R.id.btn_save).performClick();
        Ui.waitForSnackbar(form, form.getString(R.string.company_type));

        // Ticks position 0 so the type check passes and the text field checks can be reached.
        tickTypes(0);
        String[][] steps = {
                {"", "info@skylofts.example", "Lofts", form.getString(R.string.company_name)},
                {"Sky Lofts", "", "Lofts", form.getString(R.string.email)},
                {"Sky Lofts", "info at skylofts", "Lofts", form.getString(R.string.invalid_mail)},
                {"Sky Lofts", "info@skylofts.example", "", form.getString(R.string.details)},
        };
        for (String[] step : steps) {
            fill(step[0], step[1], step[2]);
            form.findViewById(R.id.btn_save).performClick();
            Ui.waitForSnackbar(form, step[3]);
        }
        assertFalse(form.isFinishing());
        // None of the refused sends reached the server.
        assertEquals(new ArrayList<Integer>(), typesOnServer("Sky Lofts"));

        // Position 0 is still ticked from before, so clicking it again unticks it; only positions
        // 1 and 3 stay, sent as categories 2 and 4.
        tickTypes(0, 1, 3);
        fill("Sky Lofts", "info@skylofts.example", "Lofts");
        form.findViewById(R.id.btn_save).performClick();
        waitFor("company added", () -> form.isFinishing());
        assertEquals(Arrays.asList(2, 4), typesOnServer("Sky Lofts"));
    }
}
