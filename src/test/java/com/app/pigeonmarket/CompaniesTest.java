/*
 * Covers the company screens: for each of five category tiles, the per-country counts, the empty
 * country that opens nothing, one country's single-company list and that company's detail
 * fragment; a second test leaves each of the six category screens before its data arrives. The
 * first test adds a Belgian equipment company through the API, so equipment reads "1 1" while the
 * Dutch list still holds one company. Parallel arrays indexed by tile position hold each tile's
 * expected values.
 */
package com.app.pigeonmarket;

import android.view.View;

import com.app.pigeonmarket.activity.CompanyItemsContainerActivity;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.fragment.CompanyDetails;
import com.app.pigeonmarket.fragment.CompanyListFragment;
import com.app.pigeonmarket.model.AddCompany;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class CompaniesTest extends BrowseTestBase {

    @Test
    public void eachCategoryItsCountriesThatCountrysCompaniesAndACompany() throws Exception {
        // A second equipment company, in Belgium, must not show among the Dutch ones.
        signIn("marie@example.com", "secret2");
        // The request carries the token of the user signed in just before.
        AddCompany more = new AddCompany();
        more.setAuth_token(token());
        more.setComapny_type_id(Collections.singletonList(Constants.EQUIPMENTS));
        more.setCompany_name("Outils");
        more.setCompany_email("outils@example.com");
        more.setCompany_phone("+32/20000000");
        more.setCountry_code("BE");
        more.setImage(Constants.SERVER_HOST + "images/flag_BE.png");
        assertEquals("OK", Utility.getApiService().addCompany(more).execute().body().getStatus());

        ItemsContainerActivity companies = start(ItemsContainerActivity.class, tile(2));
        int[] grids = {R.id.rv_equip_items, R.id.rv_food_items, R.id.rv_shipping_items, R.id.rv_veter_items, R.id.rv_labor_items};
        // Per tile: the counts of NL, BE, DE, GB, PL, AE; the country opened; its company.
        String[] counts = {"1 1 0 0 0 0", "1 0 0 0 0 0", "0 0 1 0 0 0", "0 1 0 0 0 0", "0 1 0 0 0 0"};
        // Country index opened per tile; for example tile 2, shipping, opens index 2, Germany,
        // whose only company is Rhein Transport.
        int[] countries = {0, 0, 2, 1, 1};
        String[] countryNames = {"Netherlands", "Netherlands", "Germany", "Belgium", "Belgium"};
        String[] names = {"Loft Supplies", "Loft Supplies", "Rhein Transport", "Clinique Colombe", "Clinique Colombe"};
        int[] types = {R.string.equipments, R.string.food, R.string.shipping, R.string.veterinary, R.string.laboratory};
        for (int i = 0; i < 5; i++) {
            tap(root(companies), R.id.rv_comitems, i);
            CompanyItemsContainerActivity category = (CompanyItemsContainerActivity) startNext(companies);
            // The tapped tile's position travels in the bundle under Constants.POSITION.
            assertEquals(i, category.getIntent().getBundleExtra(Constants.BUNDLE).getInt(Constants.POSITION));
            // Each category lays its countries out in its own grid, picked by grids[i].
            assertEquals(counts[i], counts(category, grids[i]));
            // The United Arab Emirates have no company: nothing opens.
            tap(root(category), grids[i], 5);
            Ui.waitForSnackbar(category, "No Company");

            tap(root(category), grids[i], countries[i]);
            View list = waitForShown(category, CompanyListFragment.class);
            View company = item(list, R.id.rv_company_list, 0);
            assertEquals(1, count(list, R.id.rv_company_list));
            assertEquals(names[i], text(company, R.id.tv_name));

            company.performClick();
            View details = waitForShown(category, CompanyDetails.class);
            // Each detail line is a localized label, a colon and a space, then the value, such as
            // the company name label followed by ": Loft Supplies" for tile 0.
            assertEquals(category.getString(R.string.company_name) + ": " + names[i], text(details, R.id.tv_name));
            assertEquals(category.getString(R.string.company_type) + ": " + category.getString(types[i]), text(details, R.id.tv_type));
            assertEquals(category.getString(R.string.country) + ": " + countryNames[i], text(details, R.id.tv_country));
        }
    }

    @Test
    public void categoriesLeftBeforeTheyAnswerStayQuiet() throws Exception {
        // Each category screen (equipment to clocks) left before its countries arrive.
        for (int i = 0; i < 6; i++) {
            // The loop index is copied because the lambda may only capture an effectively final
            // local.
            int tile = i;
            answerLate(() -> leave(start(CompanyItemsContainerActivity.class, tile(tile))));
        }
    }
}
