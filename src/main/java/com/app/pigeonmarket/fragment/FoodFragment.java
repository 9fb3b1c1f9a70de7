/*
 * Lists the countries that have food companies in a three-column grid and lets a hint spinner
 * reduce it to one country. Building the view binds the widgets and requests company counts for
 * the food type. An "OK" reply stores countryDetailArray, fills the spinner when the list exists
 * and always sets a fresh adapter. closeFlag with the icon image tracks the one-country filter: a
 * spinner pick turns it on, and an icon tap turns it off and restores the list. Tapping a country
 * with companies opens CompanyListFragment for the food type, and the add button opens
 * AddCompanyActivity.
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

public class FoodFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rvFood;
    private LinearLayout llFoodscontainer;

    /**
     * Set while the grid holds only the picked country; it decides what an icon tap does.
     */
    private boolean closeFlag;
    private Button btnAddCompany;
    /**
     * Complete list from the last "OK" reply, kept whole so a filter can be undone.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Made once, then reshown for each later request.
     */
    private Dialog progressDialog;
    private Spinner spFoodCountry;
    private String countryCode;
    private View rootView;
    /**
     * Set up once an "OK" reply arrives; filter and onClick replace its data through updateList.
     */
    private FanciersAdapter rcAdapter;
    private ImageView ivSpinnerIcon;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_food, container, false);
        // The food request is sent as part of building the view.
        iitializeView();
        return rootView;
    }

    private void iitializeView() {
        spFoodCountry = (Spinner) rootView.findViewById(R.id.sp_food_country);
        rvFood = (RecyclerView) rootView.findViewById(R.id.rv_food_items);
        llFoodscontainer = (LinearLayout) rootView.findViewById(R.id.ll_Food_container);
        btnAddCompany=(Button) rootView.findViewById(R.id.btn_addCompany);
        ivSpinnerIcon=(ImageView) rootView.findViewById(R.id.iv_spinner_icon);


        btnAddCompany.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // A new view shows the full list and the arrow, whatever filter the last view had.
        closeFlag=false;

        // Grid of three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvFood.setHasFixedSize(true);
        rvFood.setLayoutManager(gridLayoutManager);

        getCountiesByType();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A failure while setting the title is only printed.
        try {
            getActivity().setTitle(R.string.food);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    private void getCountiesByType() {
        // With no connection the request is skipped and a snackbar is shown instead.
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();

            } else {
                progressDialog.show();

            }

            // The FOOD type id in the body limits the reply to food companies per country.
            CompanyTypeId id=new CompanyTypeId();
            id.setCompany_type_id(Constants.FOOD);
            Utility.getApiService().getCompanycountbytype(id).enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // Dismissed first so the dialog never stays up, even if the fragment has been
                    // detached.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After detachment the fragment has no activity or resources to update, so the
                    // reply is ignored.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        // Nothing is shown for a null body or status; a non-"OK" status shows the
                        // server's message.
                        if (countries != null && countries.getStatus() != null)
                            if (countries.getStatus().equals("OK")) {
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if (countryDetailArray != null) {
                                    // The spinner receives the same list the grid uses, keeping
                                    // positions aligned.
                                    populateCountrySpinner(countryDetailArray);

                                }
                                // Called for every "OK" reply, outside the null check on the list.
                                pupulateFood();
                            } else {
                                Utility.ShowSnackBar(countries.getStatusMessage(), llFoodscontainer);
                            }
                    } else {
                        Utility.ShowSnackBar("Network Error", llFoodscontainer);
                        
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Network-level failures land here with a fixed message.
                    Utility.ShowSnackBar("No Response", llFoodscontainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llFoodscontainer);
        }

    }

    private void pupulateFood() {
        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail item) {
                if(item!=null){
                    try {
                        // A zero company count shows "No Company" instead of opening the list
                        // screen.
                        if(item.getCompaniesCount()!=0){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.COMPANY_DETAILS, item);
                            // The FOOD type travels with the country so CompanyListFragment
                            // receives both.
                            bundle.putInt(Constants.COMPANY_TYPE, Constants.FOOD);
                            Fragment fragment = new CompanyListFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                            // Placing the transaction on the back stack lets back return to this
                            // grid.
                            fragmentTransaction.replace(R.id.fl_items_container, fragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        }else{
                            Utility.ShowSnackBar("No Company",llFoodscontainer);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        rvFood.setAdapter(rcAdapter);
    }


    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryNames = new ArrayList<String>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                // The code is used as a region, giving a localized country name, e.g. "IT" gives
                // "Italy" on an English device.
                countryNames.add(new Locale("", countryDetail.getCountryCode()).getDisplayCountry());
            }
        }
        HintSpinner<String> spinner = new HintSpinner<>(
                spFoodCountry,
                new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countryNames),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Position indexes countryDetailList in the order the names were added.
                        countryCode = countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                });
        spinner.init();
    }
    /**
     * Shows the close icon, sets closeFlag and gives the adapter a new single-entry list; choosing
     * the second of five countries leaves just that one tile.
     */
    void filter(int position){
        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag=true;
        ArrayList<CountryDetail> filterArray=new ArrayList<>();
        filterArray.add(countryDetailArray.get(position));
        // countryDetailArray itself stays complete for the restore in onClick.
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_addCompany){
            startActivity(new Intent(getActivity(),AddCompanyActivity.class));
        }else if(v.getId()==(R.id.iv_spinner_icon)){
            // When filtered the icon clears the filter; otherwise it opens the spinner's dropdown.
            if(closeFlag){
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag=false;
            }else{
                spFoodCountry.performClick();
            }

        }


    }
}
