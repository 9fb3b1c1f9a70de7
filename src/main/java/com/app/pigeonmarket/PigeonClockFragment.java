/*
 * Shows the countries that have pigeon-clock companies as a three-column grid, with a hint spinner
 * above it for narrowing the grid to one country. Creating the view fetches the country list from
 * the API. A status of "OK" fills both the spinner and the grid from the same list, which is kept
 * in countryDetailArray. Picking a spinner entry swaps the grid to that single country and sets
 * closeFlag, and tapping the spinner icon while closeFlag is set restores the full list. Tapping a
 * grid cell with a non-zero company count replaces the container with a CompanyListFragment.
 */
package com.app.pigeonmarket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.app.pigeonmarket.activity.AddCompanyActivity;
import com.app.pigeonmarket.adapter.FanciersAdapter;
import com.app.pigeonmarket.fragment.CompanyListFragment;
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

public class PigeonClockFragment extends Fragment implements View.OnClickListener{

    private Spinner spPigeonClockCountry;
    private RecyclerView rvPigeonClock;
    private LinearLayout llPigeonClocktcontainer;
    /**
     * Full country list from the last "OK" response; spinner positions index into it, and the
     * unfiltered grid is restored from it.
     */
    private ArrayList<CountryDetail>countryDetailArray;
    private String countryCode;
    private Dialog progressDialog;
    private Button btnAddCompany;
    private ImageView ivSpinnerIcon;
    private FanciersAdapter rcAdapter;
    /**
     * True while the grid shows one filtered country and the icon shows the close drawable;
     * decides what a tap on the icon does.
     */
    private boolean closeFlag;
    private View rootView;



    /**
     * Mandatory Empty Constructor
     **/
    public PigeonClockFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pigeon_clock,container,false);
        // Must run after rootView is assigned, since every view lookup goes through it; it also
        // starts the network request.
        iitializeView();
        return rootView;
    }

    /**
     * Binds the views, routes the button and icon to this fragment's click handler, and sets a
     * three-column grid before requesting the country list, so the layout manager is in place
     * before any adapter arrives.
     */
    private void iitializeView() {

        spPigeonClockCountry= (Spinner) rootView.findViewById(R.id.sp_pigeon_clock_country);
        rvPigeonClock= (RecyclerView) rootView.findViewById(R.id.rv_pigeon_clock_items);
        llPigeonClocktcontainer   = (LinearLayout) rootView.findViewById(R.id.ll_pigeon_clock_container);
        btnAddCompany   = (Button) rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon   = (ImageView) rootView.findViewById(R.id.iv_spinner_icon);

        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        rvPigeonClock.setHasFixedSize(true);
        rvPigeonClock.setLayoutManager(gridLayoutManager);

        getCountiesByType();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while setting the title is only printed and does not stop the view from
        // showing.
        try {
            getActivity().setTitle(R.string.pigeon_clock);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends the pigeon-clock company type to the API and, on a 200 reply with status "OK", fills
     * the spinner and the grid. Other statuses show the server's message, non-200 codes show
     * "Network Error", and a failed call shows "No Response". Without a connection no request is
     * made and only the no-internet message appears.
     */
    private void getCountiesByType(){
        if (Utility.isNetworkConnected(getActivity())){
            // The progress dialog is built on the first request and shown again on later ones.
            if (progressDialog==null){
                progressDialog=Utility.showProgressDialog(getActivity(),getResources().getString(R.string.loading));
                progressDialog.show();
            }else {
                progressDialog.show();
            }
            CompanyTypeId companyTypeId=new CompanyTypeId();
            companyTypeId.setCompany_type_id(Constants.PIGEON_CLOCK);
            Call<Countries> call= Utility.getApiService().getCompanycountbytype(companyTypeId);
            call.enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if (progressDialog!=null)progressDialog.dismiss();
                    // The reply can arrive after the fragment has left its activity; stopping here
                    // keeps the code below from touching views or the activity of a detached
                    // fragment.
                    if (!isAdded())return;
                    if (response.code()==200){
                        Countries countries= response.body();
                        if (countries!=null&& countries.getStatus()!=null){
                            // The comparison is case-sensitive, so any status other than exactly
                            // "OK" shows the server's message instead.
                            if (countries.getStatus().equals("OK")){
                                countryDetailArray=(ArrayList<CountryDetail>) countries.getCountryDetails();
                                // The spinner is filled only when the list is present, but the
                                // grid adapter is built either way.
                                if (countryDetailArray!=null){
                                    populateCountrySpinner(countryDetailArray);
                                }
                                pupulatePigeonClock();
                            }else {
                                Utility.ShowSnackBar(countries.getStatusMessage(),llPigeonClocktcontainer);
                            }
                        }
                    }else{
                        Utility.ShowSnackBar("Network Error",llPigeonClocktcontainer);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    if (progressDialog!=null)progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response",llPigeonClocktcontainer);
                }
            });
        }else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet),llPigeonClocktcontainer);
        }
    }

    /**
     * Builds the grid adapter over countryDetailArray; its click listener opens the company list
     * for a country that has companies and otherwise shows "No Company".
     */
    private void pupulatePigeonClock() {

        rcAdapter= new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail countryDetail) {
                if (countryDetail!=null){
                    if ((countryDetail.getCompaniesCount()!=0)) {

                        // The list fragment receives the whole CountryDetail plus the pigeon-clock
                        // type, and the replace is added to the back stack so Back returns to this
                        // grid.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.COMPANY_DETAILS, countryDetail);
                        bundle.putInt(Constants.COMPANY_TYPE, Constants.PIGEON_CLOCK);
                        CompanyListFragment companyListFragment = new CompanyListFragment();
                        companyListFragment.setArguments(bundle);
                        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        fragmentTransaction.replace(R.id.fl_items_container, companyListFragment).addToBackStack(null);
                        fragmentTransaction.commit();
                    }else {
                        Utility.ShowSnackBar("No Company",llPigeonClocktcontainer);
                    }

                }
            }
        });
        rvPigeonClock.setAdapter(rcAdapter);
    }

    /**
     * Turns each country code into its name in the device locale. For example, code "DE" becomes
     * "Germany" on an English device, so spinner entry i matches entry i of countryDetailList.
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryName=new ArrayList<>();
        if (countryDetailList!=null){
            for (CountryDetail countryDetails:countryDetailList) {
                Locale loc = new Locale("", countryDetails.getCountryCode());
                countryName.add(loc.getDisplayCountry());
            }
        }

        HintSpinner<String> hintSpinner = new HintSpinner<>(
                spPigeonClockCountry,
                new HintAdapter<String>(getActivity(),getResources().getString(R.string.find_country), countryName),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // The code is read from the same list that produced the names, so the
                        // selected position lines up with it.
                        countryCode =countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                });
        hintSpinner.init();

    }
    /**
     * Narrows the grid to the country at the given position and switches the icon to the close
     * drawable; position must be a valid index into countryDetailArray, as the spinner supplies
     * it.
     */
    void filter(int position){
        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag   =  true;
        ArrayList<CountryDetail>filterList= new ArrayList<>();
        filterList.add(countryDetailArray.get(position));
        rcAdapter.updateList(filterList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_addCompany){
            Intent intent=new Intent(getActivity(),AddCompanyActivity.class);
            startActivity(intent);
        }else if (v.getId()==R.id.iv_spinner_icon) {
            // With a filter active, the icon clears it by resetting the drawable and giving the
            // adapter the full list again; otherwise it opens the spinner dropdown.
            if (closeFlag) {
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag = false;
            } else {
                spPigeonClockCountry.performClick();
            }
        }
    }
}
