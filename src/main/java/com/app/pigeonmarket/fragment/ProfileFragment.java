/*
 * Shows the signed-in user's profile (photo, name, country, email and mobile) and opens screens to
 * edit the profile or to browse the user's own pigeons and companies. Three requests feed it: the
 * country list, the profile, and the pigeon and company lists, each sent with the auth token read
 * from preferences. onCreateView starts one country fetch. Each onResume fetches the profile and
 * the lists, and a successful profile response fetches the countries again. Each successful
 * country response fills the views through populateUserDetails from whatever profile is held at
 * that moment. The pigeon and company lists are only stored until the "my account" click passes
 * them on.
 */
package com.app.pigeonmarket.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.PigeonAndCompanyActivity;
import com.app.pigeonmarket.activity.ProfileEditActivity;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.PigeonAndCompany;
import com.app.pigeonmarket.model.Profile;
import com.app.pigeonmarket.model.UserDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private CircleImageView ivProfile;
    private TextView tvName, tvCountry, tvMyAccount;
    private TextInputEditText tieEmail, tieMobile;
    private Toolbar toolbar;
    private ImageView ivBack, ivEdit;
    private RecyclerView rvMainItems;
    ArrayList<Integer> allItems = new ArrayList<>();
    /**
     * imageUrl is read once per view creation from SP_IMAGE and used as the picture for Facebook
     * logins; a later write to SP_IMAGE reaches it only when the view is created again.
     */
    private String authToken, countryName, imageUrl;
    private LinearLayout llContainer;
    private SharedPreferences spmain;
    /**
     * Filled from the last OK country response and searched by country code to name the user's
     * country.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Latest profile from a "success" response, null until one arrives; it is also what the edit
     * screen receives.
     */
    private UserDetail userDetails;
    private PigeonAndCompany pigeonAndCompany;
    /**
     * Both lists stay null until the first OK response, are replaced on each later one, and are
     * kept as they were when a request fails.
     */
    private ArrayList<MyPigeonList_Details> pigeonList;
    private ArrayList<CompaniesDetail> companyList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // Read before initViews, so the first populateUserDetails run already has the stored
        // picture for a Facebook login.
        imageUrl = Utility.getPreferences(getActivity()).getString(Constants.SP_IMAGE, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        ivProfile = (CircleImageView) rootView.findViewById(R.id.civ_profile);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvCountry = (TextView) rootView.findViewById(R.id.tv_country);
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_profile_container);
        tieEmail = (TextInputEditText) rootView.findViewById(R.id.tie_email);
        tieMobile = (TextInputEditText) rootView.findViewById(R.id.tie_mob_no);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_item_container);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivEdit = (ImageView) rootView.findViewById(R.id.iv_edit);
        tvMyAccount = (TextView) rootView.findViewById(R.id.tv_my_account);

        // Email and mobile are display-only here; changes go through ProfileEditActivity.
        tieMobile.setEnabled(false);
        tieEmail.setEnabled(false);

        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        tvMyAccount.setOnClickListener(this);

        spmain = Utility.getPreferences(getActivity());
        // Null when no token is stored; the requests then send an AuthToken whose token was never
        // set.
        authToken = spmain.getString(Constants.SP_AUTH_TOKEN, null);

        // On a new fragment userDetails is still null, so this first response only stores the
        // country list and commits an empty edit.
        getCounties();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from the edit or the pigeon screens both the
        // profile and the lists are fetched again.
        getProfile();
        getPigeonAndCompanyDetails();

    }

    private void getCounties() {
        if (Utility.isNetworkConnected(getActivity())) {

            Call<Countries> request = Utility.getApiService().getContries();
            request.enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // Only HTTP 200 is handled; other codes show a generic snackbar. A 200 with a
                    // null body or a null status shows nothing at all.
                    if (response.code() == 200) {

                        Countries countries = response.body();

                        if (countries != null) {

                            if (countries.getStatus() != null) {

                                // The country endpoint reports success as "OK", while the profile
                                // endpoint uses "success".
                                if (countries.getStatus().equals("OK")) {

                                    // The cast requires getCountryDetails to return an ArrayList;
                                    // any other List type throws ClassCastException inside the
                                    // callback.
                                    countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                    populateUserDetails();

                                } else {
                                    Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
                                }
                            }

                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }

                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    private void getProfile() {

        AuthToken authModel = new AuthToken();

        if (authToken != null)
            authModel.setAuth_token(authToken);


        if (Utility.isNetworkConnected(getActivity())) {

            Call<Profile> request = Utility.getApiService().getProfile(authModel);
            request.enqueue(new Callback<Profile>() {
                @Override
                public void onResponse(Call<Profile> call, Response<Profile> response) {
                    // A response arriving after the fragment is detached is dropped before it
                    // touches views or resources.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.code() == 200) {

                        Profile profile = response.body();

                        if (profile != null) {

                            if (profile.getStatus() != null) {

                                if (profile.getStatus().equals("success")) {

                                    userDetails = profile.getUserDetails();

                                    // Country names are resolved once the country list is loaded
                                    if (userDetails != null) {
                                        // The views are not filled here. They wait for this extra
                                        // country response, so if it fails, whatever was shown
                                        // before stays on screen.
                                        getCounties();
                                    }
                                } else {
                                    Utility.ShowSnackBar(profile.getStatusMessage(), llContainer);
                                }
                            }

                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }

                }

                @Override
                public void onFailure(Call<Profile> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    private void populateUserDetails() {

        // An exception at any step skips every later field and the commit, and is only printed.
        try {

            String loadUrl = null;

            SharedPreferences.Editor editor = spmain.edit();

            if (userDetails != null) {


                // Facebook logins take the picture saved in preferences; others take the profile
                // image. If neither exists, no load happens and the image view keeps what it had.
                if (userDetails.getLoginType().equals(Constants.LOGIN_TYPE_FB)) {
                    loadUrl = imageUrl;

                } else {

                    if (userDetails.getImage() != null) {
                        loadUrl = userDetails.getImage();

                    }
                }

                if (loadUrl != null) {

                    // Glide loads asynchronously into the circle view, shows usericon until then
                    // and caches the source image on disk.
                    Glide.with(this).load(loadUrl)
                            .fitCenter().placeholder(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.usericon))
                            .dontAnimate().fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.IMMEDIATE).
                            into(ivProfile);

                    // This saves the image shown, so a Facebook login keeps its saved picture.
                    editor.putString(Constants.SP_IMAGE, loadUrl);
                }

                // The name is decoded for display but stored undecoded. If decoding fails, the old
                // text stays, but the raw name is still saved.
                if (userDetails.getName() != null) {

                    try {
                        tvName.setText(Utility.decodeString(userDetails.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    editor.putString(Constants.SP_USER_NAME, userDetails.getName());
                }

                if (userDetails.getCountryCode() != null) {

                    // Linear search over the country list, where the last match wins. If nothing
                    // matches, countryName keeps its value from an earlier run and that value is
                    // shown again.
                    if (countryDetailArray != null)
                        if (countryDetailArray.size() > 0)
                            for (int i = 0; i < countryDetailArray.size(); i++) {

                                if (countryDetailArray.get(i).getCountryCode().equals(userDetails.getCountryCode())) {
                                    // The name comes from the code through Locale, not from the
                                    // server list. For example, code "DE" gives "Germany" on an
                                    // English device.
                                    countryName = new Locale("", countryDetailArray.get(i).getCountryCode()).getDisplayCountry();
                                }
                            }

                    if (countryName != null)
                        tvCountry.setText(countryName);
                }

                if (userDetails.getEmail() != null)
                    tieEmail.setText(userDetails.getEmail());

                if (userDetails.getMobile() != null)
                    tieMobile.setText(userDetails.getMobile());


            }

            // commit writes synchronously. It also runs when userDetails is null, with nothing
            // put.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.label_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:

                getActivity().finish();
                break;

            case R.id.iv_edit:

                try {

                    Bundle bundle = new Bundle();
                    // If no profile has loaded yet, the edit screen receives a null entry.
                    bundle.putSerializable(Constants.USER_DETAILS, userDetails);

                    Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
                    intent.putExtra(Constants.BUNDLE, bundle);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_my_account:

                try {

                    // The screen opens when at least one list has items. For example, 0 pigeons
                    // and 2 companies still opens it, with the empty pigeon list passed along.
                    if ((pigeonList != null && pigeonList.size() > 0) || (companyList != null && companyList.size() > 0)) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.MY_PIGEON_LIST, pigeonList);
                        bundle.putSerializable(Constants.MY_COMPANY_LIST, companyList);

                        Intent intent = new Intent(getActivity(), PigeonAndCompanyActivity.class);
                        intent.putExtra(Constants.BUNDLE, bundle);
                        startActivity(intent);

                    } else {
                        Utility.ShowSnackBar("No items...", llContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }


    }

    private void getPigeonAndCompanyDetails() {

        // Same token handling as getProfile: the token is set only when one is stored.
        AuthToken authModel = new AuthToken();

        if (authToken != null)
            authModel.setAuth_token(authToken);


        if (Utility.isNetworkConnected(getActivity())) {

            Call<PigeonAndCompany> request = Utility.getApiService().getPigeonAndComapany(authModel);
            request.enqueue(new Callback<PigeonAndCompany>() {
                @Override
                public void onResponse(Call<PigeonAndCompany> call, Response<PigeonAndCompany> response) {
                    if (response.code() == 200) {

                        pigeonAndCompany = response.body();

                        if (pigeonAndCompany != null) {

                            if (pigeonAndCompany.getStatus() != null) {

                                if (pigeonAndCompany.getStatus().equals("OK")) {

                                    // Both casts require ArrayList results. The lists are only
                                    // stored here and used on the next "my account" click.
                                    pigeonList = (ArrayList<MyPigeonList_Details>) pigeonAndCompany.getPigeons();

                                    companyList = (ArrayList<CompaniesDetail>) pigeonAndCompany.getCompanies();


                                } else {
                                    Utility.ShowSnackBar(pigeonAndCompany.getStatusMessage(), llContainer);
                                }
                            }

                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }

                }

                @Override
                public void onFailure(Call<PigeonAndCompany> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }


    }
}
