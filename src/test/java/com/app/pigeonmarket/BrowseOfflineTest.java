/*
 * Checks that each browsing screen shows the no_internet snackbar when the network is off. First a
 * category's countries load while online; then a country is tapped offline, so the request for its
 * companies fails. After that each list screen is started offline in turn. The test waits for each
 * screen's snackbar before starting the next, since only one shows at a time.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.pigeonmarket.activity.CompanyItemsContainerActivity;
import com.app.pigeonmarket.activity.CountryBaseFanciersActivity;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.activity.ShowPigeonClocksActivity;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.utilities.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

public class BrowseOfflineTest extends BrowseTestBase {

    private static void saysNoInternet(Activity screen) throws Exception {
        // Matches the text of R.string.no_internet, so a change to that string's wording does not
        // break the test.
        Ui.waitForSnackbar(screen, screen.getString(R.string.no_internet));
    }

    @Test
    public void withoutANetworkEachBrowsingScreenSaysSo() throws Exception {
        // The countries of a category came while online; a country's companies are asked offline.
        CompanyItemsContainerActivity food = start(CompanyItemsContainerActivity.class, tile(1));
        // item waits until the list has rows, so the countries are loaded before the network goes
        // off.
        item(root(food), R.id.rv_food_items, 0);
        Ui.offline();
        tap(root(food), R.id.rv_food_items, 0);
        saysNoInternet(food);
        // One snackbar shows at a time, so each screen is checked before the next starts.
        saysNoInternet(start(ItemsContainerActivity.class, tile(0)));
        saysNoInternet(start(ItemsContainerActivity.class, tile(1)));
        // Tile positions 0 to 5 of the company container, six screens in all.
        for (int i = 0; i < 6; i++) {
            saysNoInternet(start(CompanyItemsContainerActivity.class, tile(i)));
        }
        // The fanciers screen reads a CountryDetail from its bundle; only the country code is set
        // here.
        CountryDetail netherlands = new CountryDetail();
        netherlands.setCountryCode("NL");
        Bundle country = new Bundle();
        country.putSerializable(Constants.COUNTRY_DETAILS, netherlands);
        saysNoInternet(start(CountryBaseFanciersActivity.class, new Intent().putExtra(Constants.BUNDLE, country)));
        Bundle company = new Bundle();
        company.putString("com_uniq_id", "C1");
        saysNoInternet(start(ShowPigeonClocksActivity.class, new Intent().putExtra(Constants.BUNDLE, company)));
        // The latest dialog belongs to the clock screen; after its failed load the dialog must no
        // longer be showing.
        assertFalse("the clocks' spinner is gone", ShadowDialog.getLatestDialog().isShowing());
    }
}
