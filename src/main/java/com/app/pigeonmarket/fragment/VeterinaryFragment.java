/*
 * Lists the countries that have veterinary companies in a three-column grid and lets the user
 * narrow it to one country through a hint spinner. Each new view sends a company count request for
 * the VETERINARY type. An "OK" reply stores the countries in countryDetailArray, fills the spinner
 * and builds the grid adapter. Picking a country calls filter, which shows only that country and
 * sets closeFlag so the spinner icon acts as a close button; tapping the icon then restores the
 * full list. Tapping a country that has companies swaps in a CompanyListFragment for it.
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

public class VeterinaryFragment extends Fragment implements View.OnClickListener {

    private Button btnAddCompany;
    private View rootView;
    private Spinner spVeterCountry;
    private RecyclerView rvVeter;
    /**
     * Full country list from the last "OK" reply; the spinner positions, filter and the reset on
     * the close icon all index into or reuse this list.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private FanciersAdapter rcAdapter;
    private String countryCode;
    /**
     * Created on the first request and reused for later ones, so repeated loads show the same
     * dialog.
     */
    private Dialog progressDialog;
    private LinearLayout llVetercontainer;
    private ImageView ivSpinnerIcon;
    /**
     * True while the grid shows one filtered country; it decides whether the spinner icon resets
     * the list or opens the spinner.
     */
    private boolean closeFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_veterinary, container, false);
        iitializeView();
        return rootView;
    }

    private void iitializeView() {
        spVeterCountry = rootView.findViewById(R.id.sp_vet_country);
        rvVeter = rootView.findViewById(R.id.rv_veter_items);
        llVetercontainer = rootView.findViewById(R.id.ll_veter_container);
        btnAddCompany = rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon = rootView.findViewById(R.id.iv_spinner_icon);
        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // A new view shows the full list and the arrow, whatever filter the last view had.
        closeFlag = false;

        // Three countries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        rvVeter.setHasFixedSize(true);
        rvVeter.setLayoutManager(gridLayoutManager);
        // The request runs on every view creation, so returning to this fragment from the back
        // stack loads the list again.
        getCountiesByType();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.veterinary);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCountiesByType() {
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();
            } else
                progressDialog.show();
            CompanyTypeId companyTypeId = new CompanyTypeId();
            // The same VETERINARY constant later goes to CompanyListFragment as the company type.
            companyTypeId.setCompany_type_id(Constants.VETERINARY);
            Utility.getApiService().getCompanycountbytype(companyTypeId).enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // The dialog is dismissed before the isAdded check, so it does not stay on
                    // screen when the fragment was detached in the meantime.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A reply that arrives after the fragment has left its activity is dropped,
                    // since the views and resources below need an attached fragment.
                    if (!isAdded())
                        return;
                    // Only HTTP 200 is parsed; any other code shows a generic network error.
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        if (countries != null && countries.getStatus() != null) {
                            // A status other than "OK" shows the server's own message; a null body
                            // or null status shows nothing.
                            if (countries.getStatus().equals("OK")) {
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if (countryDetailArray != null)
                                    populateCountrySpinner(countryDetailArray);
                                // The grid adapter is rebuilt from the full list after the spinner
                                // is filled.
                                pupulateVeter();
                            } else
                                Utility.ShowSnackBar(countries.getStatusMessage(), llVetercontainer);
                        }
                    } else
                        Utility.ShowSnackBar("Network Error", llVetercontainer);
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    // A transport failure also clears the dialog before telling the user there was
                    // no response.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", llVetercontainer);
                }
            });
        } else
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llVetercontainer);
    }

    private void pupulateVeter() {
        // Each call makes a new adapter over countryDetailArray, dropping any filter applied to
        // the old one.
        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail item) {
                if (item != null) {
                    try {
                        // Countries with no companies show a message instead of opening an empty
                        // list.
                        if (item.getCompaniesCount() != 0) {
                            Bundle bundle = new Bundle();
                            // The tapped country and the company type go to the list fragment as
                            // arguments.
                            bundle.putSerializable(Constants.COMPANY_DETAILS, item);
                            bundle.putInt(Constants.COMPANY_TYPE, Constants.VETERINARY);
                            CompanyListFragment companyListFragment = new CompanyListFragment();
                            companyListFragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                            // Adding the transaction to the back stack lets Back return to this
                            // grid.
                            transaction.replace(R.id.fl_items_container, companyListFragment).addToBackStack(null);
                            transaction.commit();
                        } else
                            Utility.ShowSnackBar("No Company", llVetercontainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        rvVeter.setAdapter(rcAdapter);
    }

    private void populateCountrySpinner(ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryList = new ArrayList<>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                // Names are built in the same order as countryDetailList, so a spinner position is
                // also an index into that list. For example, a code such as "NL" shows as
                // "Netherlands" on an English device.
                countryList.add(new Locale("", countryDetail.getCountryCode()).getDisplayCountry());
            }
        }
        new HintSpinner<>(
                spVeterCountry,
                // Default layout - no layout id is passed, only the hint text and the list data
                new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countryList),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // The position is read against the list passed in, while filter reads
                        // countryDetailArray; both are the same list when this is called from the
                        // network reply.
                        countryCode = countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                }).init();
    }

    /**
     * The grid is cut down to the single country at position, and the icon switches to a close
     * button.
     */
    void filter(int position) {
        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag = true;
        ArrayList<CountryDetail> filterArray = new ArrayList<>();

        // The grid is handed a new one-item list, so the full list in countryDetailArray stays
        // intact for the reset.
        filterArray.add(countryDetailArray.get(position));
        //calling a method of the adapter class and passing the filtered list
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_addCompany) {
            Intent intent = new Intent(getActivity(), AddCompanyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_spinner_icon) {
            // With a filter active, the icon resets the grid to the full list and the arrow;
            // otherwise it opens the spinner's dropdown.
            if (closeFlag) {
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag = false;
            } else
                spVeterCountry.performClick();

        }
    }
}
