/*
 * Tests the fanciers browse path: country tiles with member counts, one country's member list, a
 * member's details with their pigeons, and one pigeon's details. It then rebinds a recycled row to
 * another member and checks the country filter and the empty cases. The second and third tests
 * first change server data through the API, registering a member without a picture or deleting a
 * member's only pigeon, so the screen checks see those changes. Each screen is reached by tapping
 * in the previous one and taking the activity it started.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.pigeonmarket.activity.CountryBaseFanciersActivity;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.activity.MemberDetailsActivity;
import com.app.pigeonmarket.activity.PigeonContainerActivity;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.IDParameter;
import com.app.pigeonmarket.model.RegisterUser;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FanciersTest extends BrowseTestBase {

    @Test
    public void countriesFanciersAMemberAndOneOfTheirPigeons() throws Exception {
        ItemsContainerActivity screen = start(ItemsContainerActivity.class, tile(1));
        // NL, BE, DE, GB, PL, AE with their number of fanciers.
        assertEquals("1 1 0 1 0 0", counts(screen, R.id.rv_fanc_items));

        tap(root(screen), R.id.rv_fanc_items, 0);
        Activity country = (CountryBaseFanciersActivity) startNext(screen);
        // The title joins the three-letter code NLD with the localized members label.
        assertEquals("NLD " + country.getString(R.string.members), text(root(country), R.id.tv_h_title));
        View jan = item(root(country), R.id.rv_country_based_fanciers, 0);
        assertEquals("Jan de Vries", text(jan, R.id.tv_name));
        // The pigeon count on the row matches the three pigeon rows counted on his details screen.
        assertEquals("3", text(jan, R.id.tv_pigeon_count));

        jan.performClick();
        Activity member = (MemberDetailsActivity) startNext(country);
        assertEquals("Jan de Vries", text(root(member), R.id.tv_name));
        assertEquals("Netherlands", text(root(member), R.id.tv_country));
        // The tap comes before the count check; the pigeon screen it started is taken afterwards.
        tap(root(member), R.id.rv_mem_pigeon, 0);
        assertEquals(3, count(root(member), R.id.rv_mem_pigeon));

        PigeonContainerActivity pigeon = (PigeonContainerActivity) startNext(member);
        settle();
        // The details fragment's view is read only after settle has run.
        View details = shown(pigeon).getView();
        assertEquals("Dutch Lady", text(root(pigeon), R.id.tv_h_title));
        // The price is shown with a euro sign and no decimals.
        assertEquals("€300", text(details, R.id.tv_price));
        assertEquals(pigeon.getString(R.string.strain) + ": Van Loon", text(details, R.id.tv_strain));
        assertEquals("Hen from a winning line.", text(details, R.id.tv_details));
        // The distance label is followed by the localized name for middle distance.
        assertEquals(pigeon.getString(R.string.distance) + ": " + pigeon.getString(R.string.distance_middle), text(details, R.id.tv_distance));
        assertEquals(pigeon.getString(R.string.country) + ": Netherlands", text(details, R.id.tv_country));
    }

    @Test
    public void aRowShownAgainForAnotherFancierShowsOnlyTheirs() throws Exception {
        // A second Dutch member, without a picture.
        RegisterUser kees = new RegisterUser();
        // The name is sent with a plus where the screen shows a space, so the row later reads
        // "Kees Smit".
        kees.setName("Kees+Smit");
        kees.setEmail("kees@example.com");
        kees.setMobile("+31/611111111");
        kees.setCountry_code("NL");
        kees.setPassword("secret4");
        kees.setConfirm_password("secret4");
        kees.setLogin_type(Constants.LOGIN_TYPE_FORM);
        assertEquals("OK", Utility.getApiService().register(kees).execute().body().getStatus());

        ItemsContainerActivity screen = start(ItemsContainerActivity.class, tile(1));
        tap(root(screen), R.id.rv_fanc_items, 0);
        RecyclerView list = root(startNext(screen)).findViewById(R.id.rv_country_based_fanciers);
        View row = item(list, R.id.rv_country_based_fanciers, 0);
        ImageView picture = row.findViewById(R.id.civ_user);
        // Jan's row must first hold a Glide-loaded picture, so the last check can show that
        // rebinding clears it.
        waitFor("Jan's picture", () -> picture.getDrawable() instanceof GlideDrawable);
        // The row view of Jan, bound to Kees as a scrolled list does.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals("Kees Smit", text(row, R.id.tv_name));
        assertEquals(screen.getString(R.string.email) + ": kees@example.com", text(row, R.id.tv_email));
        assertEquals(screen.getString(R.string.mob_no) + ": +31/611111111", text(row, R.id.tv_mobile));
        assertFalse(picture.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void countryFilterAndCountriesAndMembersWithNothingToShow() throws Exception {
        // Tom's only pigeon goes.
        signIn("tom@example.com", "secret3");
        AuthToken tom = new AuthToken();
        tom.setAuth_token(token());
        IDParameter pigeon = new IDParameter();
        pigeon.setAuth_token(token());
        // The pigeon id arrives as a string and is parsed into the int that IDParameter takes.
        pigeon.setId(Integer.parseInt(Utility.getApiService().getPigeonByFancier(tom).execute().body().getPigeonList().get(0).getId()));
        assertEquals("OK", Utility.getApiService().deletePigeon(pigeon).execute().body().getStatus());

        ItemsContainerActivity screen = start(ItemsContainerActivity.class, tile(1));
        // A country picked in the spinner narrows the tiles to it; the icon brings them all back.
        choose(screen, R.id.sp_country_find, "United Kingdom");
        // With the United Kingdom chosen only its tile remains, with a count of 1.
        assertEquals("1", counts(screen, R.id.rv_fanc_items));
        screen.findViewById(R.id.iv_spinner_icon).performClick();
        settle();
        // After the icon click all six country tiles are back.
        assertEquals(6, count(root(screen), R.id.rv_fanc_items));

        tap(root(screen), R.id.rv_fanc_items, 2);
        // Index 2, Germany, has no fanciers, so the tap only shows a snackbar.
        Ui.waitForSnackbar(screen, "No Fanciers");
        tap(root(screen), R.id.rv_fanc_items, 3);
        Activity country = startNext(screen);
        tap(root(country), R.id.rv_country_based_fanciers, 0);
        Ui.waitForSnackbar(country, "No Pigeon");
    }
}
