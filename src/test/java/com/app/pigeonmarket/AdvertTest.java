/*
 * Drives the advert flow through Robolectric: the form in MainActivity's drawer, then the plan
 * screen, then the payment screen. Each screen is started from the intent the previous one asked
 * for. advertForm must run first, since it signs in and opens the form whose fields fillForm types
 * into; card fills and submits the payment form. The tests check the extras each step hands on and
 * the snackbar each bad input gives. A declined payment must start nothing and leave the server
 * with no adverts.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.CompoundButton;

import com.app.pigeonmarket.activity.AdvertiseSelectPlanActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.PaymentActivity;
import com.app.pigeonmarket.model.Advertise;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertTest extends AppTestBase {

    /** Signs in and opens the advert form from the main screen's drawer. */
    MainActivity advertForm() throws Exception {
        // The login screen starts MainActivity once the token is stored, so the next started
        // activity's intent is reused to start it with the extras login gave.
        signIn("jan@example.com", "secret1");
        MainActivity main = start(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_advertise, 0);
        // Lets work posted by the drawer action run, so the form's fields exist when fillForm
        // looks them up.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * The image is left out on purpose, so advertChecks can reach the "Upload an image" check
     * after filling the text fields.
     */
    static void fillForm(Activity main) {
        type(main, R.id.et_product_title, "Loft clock");
        type(main, R.id.et_product_desc, "Nearly new");
        type(main, R.id.et_product_link, "https://loft.example");
        type(main, R.id.et_product_price, "120");
    }

    /** Pays with the card number and expiry year given, month 12, CVV 123. */
    static void card(Activity payment, String number, String year) {
        type(payment, R.id.activity_payment_et_card_number, number);
        type(payment, R.id.activity_payment_et_expiration_year, year);
        type(payment, R.id.activity_payment_et_expiration_month, "12");
        type(payment, R.id.activity_payment_et_cvv, "123");
        type(payment, R.id.activity_payment_holder_name, "Jan de Vries");
        // The save click runs the checks; callers read the outcome from the snackbar with
        // Ui.waitForSnackbar rather than from a return value.
        payment.findViewById(R.id.activity_payment_btn_save).performClick();
    }

    @Test
    public void paidAdvertIsDeclinedByTheBilling() throws Exception {
        MainActivity main = advertForm();
        fillForm(main);
        // Without an image, btn_select stops at the "Upload an image" snackbar, as advertChecks
        // shows.
        Ui.pickImage(main, main.findViewById(R.id.btn_upload));
        main.findViewById(R.id.btn_select).performClick();

        // startNext fails the test here if btn_select started nothing.
        Activity plans = startNext(main);
        // The form's values travel as one Serializable extra; the typed price "120" arrives as the
        // Integer 120.
        Advertise advertise = (Advertise) plans.getIntent().getSerializableExtra("advertise");
        assertEquals("Loft clock", advertise.getTitle());
        assertEquals(Integer.valueOf(120), advertise.getPrice());
        assertFalse(advertise.getImage().isEmpty());
        // With only the annual switch on, the payment screen receives planCost 100 and planType
        // "0".
        plans.findViewById(R.id.sw_annual_plan_cost).performClick();
        plans.findViewById(R.id.btn_proceed_payment).performClick();

        Activity payment = startNext(plans);
        assertEquals(100, payment.getIntent().getIntExtra("planCost", 0));
        assertEquals("0", payment.getIntent().getStringExtra("planType"));
        // This number is rejected locally with "not valid"; the next one passes the local checks
        // and reaches billing, which declines it.
        card(payment, "4242424242424241", "2099");
        Ui.waitForSnackbar(payment, "The card details are not valid");
        card(payment, "4242424242424242", "2099");
        Ui.waitForSnackbar(payment, "Payment declined: card payments are not available.");

        // A decline must not move on: either nothing was started or the intent names no component.
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
        // Asks the server directly through the app's API service, so an advert stored despite the
        // decline would show here.
        assertTrue(Utility.getApiService().getAdvertiseResponse().execute().body().getAdvertiseList().isEmpty());
    }

    @Test
    public void advertChecks() throws Exception {
        MainActivity main = advertForm();
        // With the form empty, the title is the first field reported.
        main.findViewById(R.id.btn_select).performClick();
        Ui.waitForSnackbar(main, "Product title");
        fillForm(main);
        main.findViewById(R.id.btn_select).performClick();
        Ui.waitForSnackbar(main, "Upload an image");
        // Neither failed submit may have started the plan screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Starts the plan screen directly with a prebuilt Advertise, skipping the form and the
        // image picker.
        Advertise advertise = new Advertise("Loft clock", "Nearly new", "https://loft.example", "aW1n", 120);
        Activity plans = start(AdvertiseSelectPlanActivity.class, new Intent().putExtra("advertise", advertise));
        // Proceeding with no switch on is refused with a snackbar.
        plans.findViewById(R.id.btn_proceed_payment).performClick();
        Ui.waitForSnackbar(plans, "Please choose a plan");
        plans.findViewById(R.id.sw_annual_plan_cost).performClick();
        // Turning monthly on turns annual off, so only one plan can be chosen at a time.
        plans.findViewById(R.id.sw_monthly_plan_cost).performClick();
        assertFalse(((CompoundButton) plans.findViewById(R.id.sw_annual_plan_cost)).isChecked());
        plans.findViewById(R.id.btn_proceed_payment).performClick();
        Intent pay = shadowOf(plans).getNextStartedActivity();
        // The monthly plan gives planCost 15 and planType "2".
        assertEquals(15, pay.getIntExtra("planCost", 0));
        assertEquals("2", pay.getStringExtra("planType"));

        Activity payment = start(PaymentActivity.class, pay);
        // A two-digit year is refused with a hint asking for four digits.
        card(payment, "4242424242424242", "99");
        Ui.waitForSnackbar(payment, "Expiry year (4 digits, YYYY)");
        // With the network off, the card that reached billing in the other test now gets the
        // no-connection message instead.
        Ui.offline();
        card(payment, "4242424242424242", "2099");
        Ui.waitForSnackbar(payment, "No internet connection");
    }
}
