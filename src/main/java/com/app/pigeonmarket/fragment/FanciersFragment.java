/*
 * Shows every country returned by the countries endpoint in a three-column grid, with a hint
 * spinner that narrows it to one country. Building the view binds the widgets and sends a single
 * request. An "OK" reply stores countryDetailArray, fills the spinner when the list is present and
 * always sets a new adapter. closeFlag and the icon image record whether the one-country filter is
 * on; the icon either clears it or opens the spinner. Tapping a country that has fanciers starts
 * CountryBaseFanciersActivity with that country.
 */
package com.app.pigeonmarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.CountryBaseFanciersActivity;
import com.app.pigeonmarket.adapter.FanciersAdapter;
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

public class FanciersFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rvFanciers;
    private LinearLayout llContainer;
    /**
     * True while only the picked country is shown; the icon click reads it to decide between
     * restoring and opening the spinner.
     */
    private boolean closeFlag;

    /**
     * Every country from the last "OK" reply; filter reads one entry from it and the icon click
     * hands it back to the adapter.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Created on the first load and shown again on later loads instead of being rebuilt.
     */
    private Dialog progressDialog;
    private Spinner spFindCountry;
    private String countryCode;
    private View rootView;
    /**
     * Built after an "OK" reply; filter and onClick update its list.
     */
    private FanciersAdapter rcAdapter;
    private ImageView ivSpinnerIcon;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fanciers, container, false);
        // Inflating the view also triggers the country request.
        iitializeView();
        return rootView;
    }

    private void iitializeView() {
        spFindCountry = (Spinner) rootView.findViewById(R.id.sp_country_find);
        rvFanciers = (RecyclerView) rootView.findViewById(R.id.rv_fanc_items);
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_fanciers_container);
        ivSpinnerIcon=(ImageView) rootView.findViewById(R.id.iv_spinner_icon);



        ivSpinnerIcon.setOnClickListener(this);

        // Countries are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvFanciers.setHasFixedSize(true);
        rvFanciers.setLayoutManager(gridLayoutManager);

        getCounties();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setting the title throws, the exception is printed and the view still appears.
        try {
            getActivity().setTitle(R.string.nav_fanciers);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getCounties() {
        // Offline, only a snackbar appears and no adapter is set.
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();

            } else {
                progressDialog.show();

            }
            // No company type is sent here, unlike the company screens; the reply covers countries
            // with their fancier counts.
            Utility.getApiService().getContries().enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    // The dialog closes on every reply before the body is checked.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        // Null body or status shows nothing; a non-"OK" status shows the server's
                        // message.
                        if (countries != null && countries.getStatus() != null)
                            if (countries.getStatus().equals("OK")) {
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();

                                if (countryDetailArray != null) {
                                    // The same list object feeds the spinner, so its positions
                                    // line up with the grid data.
                                    populateCountrySpinner(countryDetailArray);

                                }
                                // Runs on every "OK" reply, outside the null check on the list.
                                pupulateFanciers();

                            } else {
                                Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
                            }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Reached on transport errors, where no HTTP reply exists.
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }

    }

    private void pupulateFanciers() {
        rcAdapter = new FanciersAdapter(getActivity(), countryDetailArray, new FanciersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CountryDetail item) {
                if(item!=null){
                    try {
                        // Countries with no fanciers get a snackbar instead of opening the next
                        // screen.
                        if(item.getFancierCount()!=0){
                            Bundle bundle = new Bundle();
                            // The country goes in a Bundle, and that Bundle is itself stored under
                            // Constants.BUNDLE in the intent, so the receiver must read the bundle
                            // extra first.
                            bundle.putSerializable(Constants.COUNTRY_DETAILS, item);
                            Intent intent=new Intent(getActivity(), CountryBaseFanciersActivity.class);
                            intent.putExtra(Constants.BUNDLE,bundle);
                            startActivity(intent);

                        }else{
                            Utility.ShowSnackBar("No Fanciers",llContainer);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        rvFanciers.setAdapter(rcAdapter);
    }


    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryNames = new ArrayList<String>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                // Each code becomes a display name in the device language, e.g. "FR" gives
                // "France" on an English device.
                countryNames.add(new Locale("", countryDetail.getCountryCode()).getDisplayCountry());
            }
        }
        HintSpinner<String> spinner = new HintSpinner<>(
                spFindCountry,
                new HintAdapter<>(getActivity(), getResources().getString(R.string.find_country), countryNames),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // countryNames was built in list order, so position indexes the same
                        // country in countryDetailList.
                        countryCode = countryDetailList.get(position).getCountryCode();
                        filter(position);
                    }
                });
        spinner.init();
    }
    /**
     * Marks the grid as filtered, shows the close icon and replaces the adapter's data with a list
     * holding only the chosen country.
     */
    void filter(int position){
        ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.close_icon));
        closeFlag=true;
        ArrayList<CountryDetail> filterArray=new ArrayList<>();
        filterArray.add(countryDetailArray.get(position));
        // The full list is left untouched so the icon click can put it back.
        rcAdapter.updateList(filterArray);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==(R.id.iv_spinner_icon)){
            // A tap while filtered restores all countries and the arrow icon; otherwise it opens
            // the spinner as if the spinner itself were tapped.
            if(closeFlag){
                ivSpinnerIcon.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.arrow_down));
                rcAdapter.updateList(countryDetailArray);
                closeFlag=false;
            }else{
                spFindCountry.performClick();
            }

        }
    }
}
