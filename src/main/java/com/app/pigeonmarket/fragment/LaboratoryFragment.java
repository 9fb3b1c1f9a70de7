/*
 * Lists the countries the server returns for the laboratory company type in a three-column grid,
 * with a hint spinner that narrows the grid to one country. onCreateView wires the views and
 * starts the request; on an OK reply the spinner and the grid adapter are filled from the same
 * country list, so a spinner position indexes that list. Choosing a country swaps the spinner icon
 * to a close icon and shows only that country; tapping the icon then restores the full list, and
 * tapping it with no filter opens the spinner. Tapping a country that has companies opens
 * CompanyListFragment on the back stack, and the button starts AddCompanyActivity.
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
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaboratoryFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Spinner spLaborCountry;
    private RecyclerView rvLabor;
    private LinearLayout llLabortcontainer;
    private Button btnAddCompany;
    /**
     * Created on the first request and reused, shown again on later ones.
     */
    private Dialog progressDialog;
    /**
     * True while the grid shows a single filtered country; decides what a tap on the spinner icon
     * does.
     */
    private boolean closeFlag;
    /**
     * Code of the country last chosen in the spinner.
     */
    private String countryCode;
    /**
     * All countries from the last OK reply; the spinner names and the grid use this list in the
     * same order.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private FanciersAdapter rcAdapter;
    private ImageView ivSpinnerIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_laboratory, container, false);
        iitializeView();
        return rootView;
    }

    /**
     * Needs rootView, so it runs from onCreateView after inflation; it ends by starting the
     * request, so the grid stays empty until the reply arrives.
     */
    private void iitializeView() {

        spLaborCountry = (Spinner) rootView.findViewById(R.id.sp_labor_country);
        rvLabor = (RecyclerView) rootView.findViewById(R.id.rv_labor_items);
        llLabortcontainer = (LinearLayout) rootView.findViewById(R.id.ll_labor_container);
        btnAddCompany = (Button) rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon = (ImageView) rootView.findViewById(R.id.iv_spinner_icon);

        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // Three countries per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rvLabor.setHasFixedSize(true);
        rvLabor.setLayoutManager(manager);
        getCountiesByType();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.laboratory);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Asks the server for countries with their company counts for the laboratory type; being
     * offline, a non-200 reply, a status other than OK (with the server's message) and a failed
     * call each end in a snackbar on the container.
     */
    private void getCountiesByType() {

        if (Utility.isNetworkConnected(getActivity())) {

            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            CompanyTypeId companyTypeId = new CompanyTypeId();
            companyTypeId.setCompany_type_id(Constants.LABORATORY);
            Utility.getApiService().getCompanycountbytype(companyTypeId).enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // reply arrives after the fragment is detached.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (!isAdded())
                        return;
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        if (countries != null && countries.getStatus() != null) {

                            if (countries.getStatus().equals("OK")) {
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();

                                // The grid adapter is built even when the list is null; only the
                                // spinner is skipped.
                                if (countryDetailArray != null) {
                                    populateCountrySpinner(countryDetailArray);
                                }
                                pupulateLabor();
                            } else Utility.ShowSnackBar(countries.getStatusMessage(), llLabortcontainer);
                        }
                    } else Utility.ShowSnackBar("Network Error", llLabortcontainer);
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", llLabortcontainer);
                }
            });
        } else Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llLabortcontainer);

    }

    /**
     * Replaces the grid adapter with one over countryDetailArray, so it must run after that field
     * is set from the reply.
     */
    private void pupulateLabor() {

        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail detail) {

                if (detail != null) {
                    // A country with a zero company count opens nothing and shows a snackbar
                    // instead.
                    if (detail.getCompaniesCount() != 0) {
                        Bundle bundle = new Bundle();
                        // The selected country and the laboratory type are passed as arguments to
                        // CompanyListFragment.
                        bundle.putSerializable(Constants.COMPANY_DETAILS, detail);
                        bundle.putInt(Constants.COMPANY_TYPE, Constants.LABORATORY);
                        CompanyListFragment fragment = new CompanyListFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        // Replacing the activity's container and adding to the back stack lets
                        // Back return to this list; the two animations play for this forward
                        // replace.
                        transaction.replace(R.id.fl_items_container, fragment).addToBackStack(null);
                        transaction.commit();
                    } else Utility.ShowSnackBar("No Company", llLabortcontainer);
                }
            }
        });
        rvLabor.setAdapter(rcAdapter);
    }

    /**
     * Turns each country code into its name in the default locale, e.g. code FR shows as France in
     * English; names stay in list order, so a spinner position is also an index into
     * countryDetailList.
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {

        final ArrayList<String> countryNames = new ArrayList<>();

        if (countryDetailList != null) {
            for (CountryDetail detail : countryDetailList) {
                countryNames.add(new Locale("", detail.getCountryCode()).getDisplayCountry());
            }
        }

        // HintSpinner shows the find_country text until a choice is made, then calls back with the
        // chosen position and name.
        new HintSpinner<>(
                spLaborCountry,

                // Default layout - You don't need to pass in any layout id, just your hint text and
                // your list data
                new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countryNames),

                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {

                        // Keeps the chosen code and narrows the grid to that country.
                        countryCode = countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                }).init();
    }

    /**
     * Shows only the country at pos, e.g. pos 2 leaves a one-item grid with the third country, and
     * switches the icon to close so the next tap clears the filter; rcAdapter and
     * countryDetailArray must come from the same reply as the spinner.
     */
    void filter(int pos) {

        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag = true;

        ArrayList<CountryDetail> filterArray = new ArrayList<>();
        filterArray.add(countryDetailArray.get(pos));
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_addCompany) {
            startActivity(new Intent(getActivity(), AddCompanyActivity.class));
        } else if (v.getId() == R.id.iv_spinner_icon) {

            // With a filter on, the tap restores the arrow and the full list; otherwise it opens
            // the spinner's dropdown as if the spinner itself were tapped.
            if (closeFlag) {
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag = false;
            } else {
                spLaborCountry.performClick();
            }
        }

    }
}
