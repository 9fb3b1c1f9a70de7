/*
 * Lists the countries that have shipping companies as a three-column grid, with a hint spinner
 * that narrows the grid to one country. One request fetches the countries for company type
 * SHIPPING while a progress dialog shows. An OK response fills the spinner and the grid adapter
 * from the same list, so spinner positions match list indexes. Picking a country filters the grid
 * to that single entry and turns the spinner icon into a close button, tracked by closeFlag; a tap
 * on it restores the full list. Tapping a country with companies replaces the container with
 * CompanyListFragment, and the button opens AddCompanyActivity.
 */
package com.app.pigeonmarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.AddCompanyActivity;
import com.app.pigeonmarket.adapter.FanciersAdapter;
import com.app.pigeonmarket.model.CompanyTypeId;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShippingFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Spinner spShippingCountry;
    private RecyclerView rvShipping;
    private LinearLayout llShippingscontainer;
    /**
     * Code of the last country picked in the spinner.
     */
    private String countryCode;
    /**
     * Full list from the last OK response. Spinner positions and the grid's unfiltered contents
     * both come from it.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Created on the first request and reused for later ones.
     */
    private Dialog progressDialog;
    private Button btnAddCompany;
    private FanciersAdapter rcAdapter;
    private ImageView ivSpinnerIcon;
    /**
     * True while the grid shows a single picked country; the icon click reads it to choose between
     * clearing the filter and opening the spinner.
     */
    private boolean closeFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shipping, container, false);
        iitializeView();
        return rootView;
    }

    private void iitializeView() {

        spShippingCountry = (Spinner) rootView.findViewById(R.id.sp_Shipping_country);
        rvShipping = (RecyclerView) rootView.findViewById(R.id.rv_shipping_items);
        llShippingscontainer = (LinearLayout) rootView.findViewById(R.id.ll_Shipping_container);
        btnAddCompany = (Button) rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon = (ImageView) rootView.findViewById(R.id.iv_spinner_icon);

        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // A new view shows the full list and the arrow, whatever filter the last view had.
        closeFlag = false;

        // Three countries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        rvShipping.setHasFixedSize(true);
        rvShipping.setLayoutManager(gridLayoutManager);

        getCountiesByType();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.shipping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCountiesByType() {

        if (Utility.isNetworkConnected(getActivity())) {

            // The dialog is built once and shown again on later calls instead of being rebuilt.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();
            } else
                progressDialog.show();

            CompanyTypeId companyTypeId = new CompanyTypeId();
            companyTypeId.setCompany_type_id(Constants.SHIPPING);

            Call<Countries> request = Utility.getApiService().getCompanycountbytype(companyTypeId);
            request.enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {

                    // The dialog is dismissed before the isAdded check, so it is closed even when
                    // the fragment has been detached meanwhile.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (!isAdded()) {
                        return;
                    }

                    // Only HTTP 200 is handled. A 200 with a null body or a null status only
                    // closes the dialog.
                    if (response.code() == 200) {

                        Countries countries = response.body();

                        if (countries != null) {

                            if (countries.getStatus() != null) {

                                if (countries.getStatus().equals("OK")) {

                                    countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                    if (countryDetailArray != null) {
                                        // The spinner is built from the same list the adapter
                                        // receives next, which keeps their indexes aligned.
                                        populateCountrySpinner(countryDetailArray);
                                    }

                                    // A new adapter replaces the old one on every OK response,
                                    // which also drops any filter the old adapter had.
                                    pupulateShipping();

                                } else {
                                    Utility.ShowSnackBar(countries.getStatusMessage(), llShippingscontainer);
                                }
                            }

                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", llShippingscontainer);
                    }

                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Utility.ShowSnackBar("No Response", llShippingscontainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llShippingscontainer);
        }
    }

    private void pupulateShipping() {

        // The click handler receives the CountryDetail itself, so it works the same whether the
        // grid is filtered or not.
        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail item) {

                if (item != null)
                    try {

                        // A country with a company count of 0 shows a snackbar instead of opening
                        // an empty list.
                        if (item.getCompaniesCount() != 0) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.COMPANY_DETAILS, item);
                            bundle.putInt(Constants.COMPANY_TYPE, Constants.SHIPPING);

                            CompanyListFragment fragment = new CompanyListFragment();

                            fragment.setArguments(bundle);

                            // Replacing the container with a back-stack entry lets back return to
                            // this grid, with the slide animations applied on entry.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
                            transaction.replace(R.id.fl_items_container,
                                    fragment).addToBackStack(null);
                            transaction.commit();



                        } else {
                            Utility.ShowSnackBar("No Company", llShippingscontainer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });
        rvShipping.setAdapter(rcAdapter);

    }

    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {

        // Display names come from each country code through Locale, in the device language; for
        // example, "FR" gives "France" in English.
        List<String> countries = new ArrayList<>();

        if (countryDetailList != null)
            for (CountryDetail countryDetail : countryDetailList) {
                Locale loc = new Locale("", countryDetail.getCountryCode());
                String country = loc.getDisplayCountry();
                countries.add(country);
            }

        final HintAdapter hintAdapter = new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countries);

        HintSpinner.Callback callback = new HintSpinner.Callback<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {

                // The position indexes countryDetailList directly, because the names were added in
                // the same order.
                countryCode = countryDetailList.get(position).getCountryCode();
                filter(position);
            }
        };

        HintSpinner hintSpinner = new HintSpinner<>(spShippingCountry, hintAdapter, callback);
        hintSpinner.init();
    }

    // Shows only the selected country and switches the spinner icon to "close"
    void filter(int pos) {

        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag = true;

        // A one-element list, so the grid shows only the picked country until the filter is
        // cleared.
        ArrayList<CountryDetail> filterArray = new ArrayList<CountryDetail>();

        filterArray.add(countryDetailArray.get(pos));
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_addCompany) {

            startActivity(new Intent(getActivity(), AddCompanyActivity.class));

        } else if (view.getId() == R.id.iv_spinner_icon) {


            // While filtered the icon clears the filter, otherwise it opens the spinner
            if (closeFlag) {
                // Clearing gives the adapter the full list and restores the arrow, so the next tap
                // opens the spinner.
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag = false;


            } else {
                // Opens the spinner's dropdown as if the spinner itself had been tapped.
                spShippingCountry.performClick();
            }

        }

    }


}
