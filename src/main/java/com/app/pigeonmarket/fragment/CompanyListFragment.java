/*
 * Loads companies for the category and country given in the arguments, shows them in a
 * RecyclerView, and opens AddCompanyActivity from a button. The request posts a filter of category
 * id and country code and rebuilds the adapter from the reply. It runs when the view is built and
 * again on every resume. A tapped company opens either the clocks screen or a CompanyDetails
 * fragment that gets the company, the country name and the category.
 */
package com.app.pigeonmarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.AddCompanyActivity;
import com.app.pigeonmarket.activity.ShowPigeonClocksActivity;
import com.app.pigeonmarket.adapter.CompaniesAdapter;
import com.app.pigeonmarket.model.Companies;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.FilterComapny;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the companies of one category given by Constants.COMPANY_TYPE in the country given by
 * Constants.COMPANY_DETAILS. Category 6 opens a clocks
 * screen for the tapped company; every other category opens CompanyDetails.
 */
public class CompanyListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rvCompany;
    /**
     * Replaced on each successful fetch and handed to a new adapter.
     */
    private ArrayList<CompaniesDetail> companyDetailArray;
    /**
     * Created on the first fetch and reused by later ones.
     */
    private Dialog progressDialog;
    private RelativeLayout llCompanyListcontainer;
    private View rootView;
    private Button btnAddCompany;

    /**
     * getInt returns 0 for a missing key, and 0 suppresses every fetch.
     */
    private int compType = 0;
    /**
     * Supplies the country code for the server filter.
     */
    private CountryDetail countryDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_list, container, false);
        // A failure while reading the arguments is printed, and the view is still initialised with
        // whatever values were set.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                compType = bundle.getInt(Constants.COMPANY_TYPE);
                countryDetail = (CountryDetail) bundle.getSerializable(Constants.COMPANY_DETAILS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializeView();
        return rootView;
    }

    private void initializeView() {
        rvCompany = rootView.findViewById(R.id.rv_company_list);
        llCompanyListcontainer = rootView.findViewById(R.id.ll_company_list_container);
        btnAddCompany = rootView.findViewById(R.id.btn_addCompany);
        btnAddCompany.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it skips relayout of itself.
        rvCompany.setHasFixedSize(true);
        rvCompany.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rvCompany.addItemDecoration(decoration);
        // Category 0 means no category was passed, so no request is sent.
        if (compType != 0) {
            getCompanies();
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Any failure here, such as a detached fragment with no activity, is printed and
            // ignored.
            getActivity().setTitle(R.string.nav_companies);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the compaines by category type id and country from server
     * */
    private void getCompanies() {

        // Without a connection no request is made and only a snackbar appears.
        if (Utility.isNetworkConnected(getActivity())) {

            if (progressDialog == null) {
                // The dialog is built with an empty message and reused on later fetches.
                progressDialog = Utility.showProgressDialog(getActivity(), "");
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            FilterComapny filterComapny = new FilterComapny();
            filterComapny.setCompany_type_id(compType);
            filterComapny.setCountry_code(countryDetail.getCountryCode());

            Call<Companies> call = Utility.getApiService().getCompanyListByType(filterComapny);
            call.enqueue(new Callback<Companies>() {
                @Override
                public void onResponse(Call<Companies> call, Response<Companies> response) {
                    // The dialog is closed before the response is inspected so every outcome hides
                    // it.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only HTTP 200 is parsed; a null body or null status ends here silently.
                    if (response.code() == 200) {
                        Companies companiesResponse = response.body();
                        if (companiesResponse != null) {
                            if (companiesResponse.getStatus() != null) {
                                // The status must equal "success" exactly; CompanyDetails expects
                                // "OK" for its own call.
                                if (companiesResponse.getStatus().equals("success")) {
                                    // The cast throws ClassCastException if the model returns a
                                    // list that is not an ArrayList.
                                    companyDetailArray = (ArrayList<CompaniesDetail>) companiesResponse.getCompanyDetails();
                                    // A null list leaves the previous adapter and rows in place.
                                    if (companyDetailArray != null) {
                                        populateCompanies();
                                    }
                                } else { // else part status not success
                                    Utility.ShowSnackBar(companiesResponse.getStatusMessage(), llCompanyListcontainer);
                                }
                            }
                        }
                    } else { //else part response code != 200
                        Utility.ShowSnackBar("Network Error", llCompanyListcontainer);
                    }
                }

                @Override
                public void onFailure(Call<Companies> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llCompanyListcontainer);
                }
            });
        } else { // else part of  network check
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llCompanyListcontainer);
        }
    }

    /**
     * populate the list of companies into the recycler view
     * */
    private void populateCompanies() {
        // A new adapter is built on every fetch, so a refetch replaces the whole list.
        CompaniesAdapter companiesAdapter = new CompaniesAdapter(getActivity(), companyDetailArray, new CompaniesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompaniesDetail companyDetail) {
                /*
                * Open pigeon clocks list
                * */
                if (compType == Constants.PIGEON_CLOCK) { // means clocks_provider list
                    Bundle bundle = new Bundle();
                    // The clocks screen receives the company's numeric id and unique id in a
                    // bundle under Constants.BUNDLE.
                    bundle.putInt("com_id", companyDetail.getId());
                    bundle.putString("com_uniq_id", companyDetail.getUniqueId());
                    Intent intent = new Intent(getContext(), ShowPigeonClocksActivity.class);
                    intent.putExtra(Constants.BUNDLE, bundle);
                    getContext().startActivity(intent);
                } else {
                    /*
                     * On item click open the fragment for the company details page
                     * and pass the company data to the next fragment
                     * */
                    if (companyDetail != null) {
                        try {
                            Bundle bundle = new Bundle();

                            // CompanyDetails reads this entry once and then removes it from its
                            // arguments.
                            bundle.putSerializable(Constants.COMPANY_DETAILS, companyDetail);
                            // The displayed name is derived from the country code, e.g. "IN" gives
                            // "India" under an English locale.
                            if (companyDetail.getCountryCode() != null) {
                                Locale locale = new Locale("", companyDetail.getCountryCode()); // get country name base on country code returned from server
                                bundle.putString(Constants.COUNTRY_NAME, locale.getDisplayCountry());
                            }
                            bundle.putInt(Constants.COMPANY_TYPE, compType);
                            // A false flag sends CompanyDetails down its arguments path, where
                            // compType chooses the type label.
                            bundle.putBoolean(Constants.FROM_NOTIFICATION, false);

                            CompanyDetails fragment = new CompanyDetails();
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                            // Adding to the back stack lets Back return to this list; its view is
                            // then rebuilt and it resumes, which fetches again.
                            fragmentTransaction.replace(R.id.fl_items_container, fragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        rvCompany.setAdapter(companiesAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add button is the only view that has this listener.
            case R.id.btn_addCompany:
                try {
                    startActivity(new Intent(getActivity(), AddCompanyActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches on each resume so the list reflects the server after returning from another
        // screen such as AddCompanyActivity; on first display this runs after the fetch already
        // started in initializeView.
        if (compType != 0) {
            getCompanies();
        }
    }
}
