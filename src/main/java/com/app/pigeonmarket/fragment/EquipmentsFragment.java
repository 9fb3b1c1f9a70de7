/*
 * Shows the countries that have equipment companies as a three-column grid, with a hint spinner
 * that narrows the grid to one country. Building the view binds the widgets and sends one request
 * for company counts by type. Only an "OK" reply sets countryDetailArray, which then feeds both
 * the spinner and the adapter, so filtering and restoring work only after that reply. closeFlag
 * and the spinner icon track whether a single-country filter is showing: picking a country sets
 * it, and tapping the icon clears it and restores the full list. Tapping a country that has
 * companies opens CompanyListFragment in the shared container.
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
import android.widget.RelativeLayout;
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

public class EquipmentsFragment extends Fragment implements View.OnClickListener {
private RecyclerView rvEquipment;
    private RelativeLayout llEquipmentscontainer;

    /**
     * True while the grid shows one filtered country; the icon click reads it to choose between
     * restoring the full list and opening the spinner.
     */
    private boolean closeFlag;
    private Button btnAddCompany;
    /**
     * Full country list from the last "OK" reply, null until then; filter indexes into it and the
     * icon click restores it.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Built on the first request and reused by later ones, so repeated loads don't stack dialogs.
     */
    private Dialog progressDialog;
    private Spinner spEquiCountry;
    private String countryCode;
    private View rootView;
    /**
     * Exists only after a successful reply; filter and the icon click both call updateList on it.
     */
    private FanciersAdapter rcAdapter;
    private ImageView ivSpinnerIcon;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equipments, container, false);
        // The request starts from here, as soon as the layout is inflated and before the view is
        // returned.
        iitializeView();
        return rootView;
    }

    private void iitializeView() {
        spEquiCountry = (Spinner) rootView.findViewById(R.id.sp_equip_find);
        rvEquipment = (RecyclerView) rootView.findViewById(R.id.rv_equip_items);
        llEquipmentscontainer = (RelativeLayout) rootView.findViewById(R.id.ll_Equipments_container);
        btnAddCompany=(Button) rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon=(ImageView) rootView.findViewById(R.id.iv_spinner_icon);


        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // A new view shows the full list and the arrow, whatever filter the last view had.
        closeFlag=false;

        // Three country tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvEquipment.setHasFixedSize(true);
        rvEquipment.setLayoutManager(gridLayoutManager);

        getCountiesByType();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception from setting the title is printed and view creation carries on.
        try {
            getActivity().setTitle(R.string.equipments);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    private void getCountiesByType() {
        // Without a connection no request is sent, the snackbar is the only result and the grid
        // stays empty.
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();

            } else {
                progressDialog.show();

            }

            // The body carries the equipments type id, so the reply holds per-country counts for
            // that company type only.
            CompanyTypeId id=new CompanyTypeId();
            id.setCompany_type_id(Constants.EQUIPMENTS);
            Utility.getApiService().getCompanycountbytype(id).enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // The dialog is dismissed before the isAdded check so it closes even when the
                    // fragment has already left.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A detached fragment has no activity or resources, so the reply is dropped
                    // here.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        // A null body or null status shows nothing at all; any status other than
                        // "OK" shows the server's own message.
                        if (countries != null && countries.getStatus() != null)
                            if (countries.getStatus().equals("OK")) {
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if (countryDetailArray != null) {
                                   // Spinner and grid get the same list object, so a spinner
                                   // position is also an index into the grid data.
                                   populateCountrySpinner(countryDetailArray);
                                    pupulateEquipments();

                                }
                            } else {
                                Utility.ShowSnackBar(countries.getStatusMessage(), llEquipmentscontainer);
                            }
                    } else {
                        Utility.ShowSnackBar("Network Error", llEquipmentscontainer);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Transport failures such as a timeout or an unreachable host end here with a
                    // generic message.
                    Utility.ShowSnackBar("No Response", llEquipmentscontainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llEquipmentscontainer);
        }

    }

    private void pupulateEquipments() {
        // A new adapter is built over the whole list on every successful reply, replacing any
        // earlier one.
        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail item) {
                if(item!=null){
                    try {
                        // A country with zero companies only shows a snackbar rather than opening
                        // an empty list.
                        if(item.getCompaniesCount()!=0){
                            Bundle bundle = new Bundle();
                            // The tapped CountryDetail and the EQUIPMENTS type go to
                            // CompanyListFragment as arguments.
                            bundle.putSerializable(Constants.COMPANY_DETAILS, item);
                            bundle.putInt(Constants.COMPANY_TYPE, Constants.EQUIPMENTS);
                            Fragment fragment = new CompanyListFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                            // addToBackStack lets the back button pop the company list and bring
                            // this grid back.
                            fragmentTransaction.replace(R.id.fl_items_container, fragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        }else{
                            Utility.ShowSnackBar("No Company",llEquipmentscontainer);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        rvEquipment.setAdapter(rcAdapter);
    }


    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryNames = new ArrayList<String>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                // An empty language with the code as region yields the country's name in the
                // device language, e.g. "DE" gives "Germany" on an English device.
                countryNames.add(new Locale("", countryDetail.getCountryCode()).getDisplayCountry());
            }
        }
        HintSpinner<String> spinner = new HintSpinner<>(
                spEquiCountry,
                new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countryNames),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Names were added in list order, so the chosen position maps straight
                        // back to the matching CountryDetail.
                        countryCode = countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                });
        spinner.init();
    }
    /**
     * Swaps the icon to a close mark, sets closeFlag and hands the adapter a one-element list;
     * picking position 3 of 10 countries leaves a single tile.
     */
    void filter(int position){
        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag=true;
        ArrayList<CountryDetail> filterArray=new ArrayList<>();
        filterArray.add(countryDetailArray.get(position));
        // A fresh list is passed, so countryDetailArray keeps every entry for the later restore.
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_addCompany){
            startActivity(new Intent(getActivity(),AddCompanyActivity.class));
        }else if(v.getId()==(R.id.iv_spinner_icon)){
            // While filtered the icon acts as a clear button; otherwise it opens the spinner's
            // dropdown.
            if(closeFlag){
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag=false;
            }else{
                spEquiCountry.performClick();
            }

        }


    }
}
