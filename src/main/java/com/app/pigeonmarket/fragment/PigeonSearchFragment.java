/*
 * Lets the user filter pigeon listings by country, strain and distance, and opens
 * PigeonListFragment with the matches. Once the view exists, three separate requests load the
 * countries, strains and distances; each success fills a HintSpinner whose callback writes the
 * chosen code or id into one of three string fields, which stay empty until a choice is made.
 * Search sends those three fields in a SearchPigeon request, and View All clears them first.
 * Listings whose status is not empty go into the list fragment's arguments together with the
 * country and distance lists loaded here, which that fragment uses to turn codes into names.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.Distance;
import com.app.pigeonmarket.model.DistanceDetail;
import com.app.pigeonmarket.model.PigeonList;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.model.PigeonStrains;
import com.app.pigeonmarket.model.SearchPigeon;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.model.StrainsDetail;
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

public class PigeonSearchFragment extends Fragment implements View.OnClickListener
{
    /**
     * Filled only after their lookup requests succeed; until then they keep the layout's empty
     * state.
     */
    private Spinner spCountry, spStrain, spDistance;
    private View rootView;
    private Button btnSearch, btnViewAll;
    /**
     * Kept so a spinner position can be mapped back to its entry, and, for country and distance,
     * passed on to the list screen.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private ArrayList<StrainsDetail> strainDetailArray;
    private ArrayList<DistanceDetail> distanceDetailArray;
    /**
     * Rebuilt on each search from the filtered results.
     */
    private ArrayList<PigeonList_Details> pigeonList;
    /**
     * The three filter values sent on search; they are empty strings until a spinner choice writes
     * the code or id as text.
     */
    private String countryCode = "";
    private String strainId = "";
    private String distance = "";
    /**
     * Built on the first search and reused afterwards.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout llContainer;
    /**
     * Tapping an icon opens the dropdown of the spinner next to it.
     */
    private ImageView ivCountrySpinnerIcon, ivStrainSpinnerIcon, ivDistanceSpinnerIcon;

    public PigeonSearchFragment()
    {
        // required empty constructor
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_pigeon_search, container, false);
        // The new spinners show their hints, so no earlier choice is kept.
        countryCode = "";
        strainId = "";
        distance = "";
        initializeViews();
        return rootView;
    }

    private void initializeViews()
    {
        spCountry = rootView.findViewById(R.id.sp_country_search);
        spStrain = rootView.findViewById(R.id.sp_strain);
        spDistance = rootView.findViewById(R.id.sp_distance);
        btnSearch = rootView.findViewById(R.id.btn_search);
        btnViewAll = rootView.findViewById(R.id.btn_view_all);
        llContainer = rootView.findViewById(R.id.ll_search_container);
        ivCountrySpinnerIcon = rootView.findViewById(R.id.iv_country_icon);
        ivStrainSpinnerIcon = rootView.findViewById(R.id.iv_sstrain_icon);
        ivDistanceSpinnerIcon = rootView.findViewById(R.id.iv_distance_icon);
        btnSearch.setOnClickListener(this);
        btnViewAll.setOnClickListener(this);
        ivCountrySpinnerIcon.setOnClickListener(this);
        ivStrainSpinnerIcon.setOnClickListener(this);
        ivDistanceSpinnerIcon.setOnClickListener(this);

    }

    private void getDistance()
    {
        if (Utility.isNetworkConnected(getActivity()))
        {
            Utility.getApiService().getDistance().enqueue(new Callback<Distance>()
            {
                @Override
                public void onResponse(final Call<Distance> call, final Response<Distance> response)
                {
                    // A response that arrives after the fragment has left its activity is dropped,
                    // since resources and views are then out of reach.
                    if (!isAdded())
                    {
                        return;
                    }
                    if (response.code() == 200)
                    {
                        Distance distance = response.body();
                        if (distance != null && distance.getStatus() != null)
                        {
                            if (distance.getStatus().equals("OK"))
                            {
                                // The cast assumes the parsed list is an ArrayList; the field is
                                // set before the spinner is filled, so later searches can pass it
                                // on.
                                distanceDetailArray = (ArrayList<DistanceDetail>) distance.getDistanceDetails();
                                if (distanceDetailArray != null)
                                {
                                    populateDistanceSpinner(distanceDetailArray);
                                }
                            } else
                            {
                                Utility.ShowSnackBar(distance.getStatusMessage(), llContainer);
                            }
                        }
                    } else
                    {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(final Call<Distance> call, final Throwable t)
                {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    private void populateDistanceSpinner(final ArrayList<DistanceDetail> distanceDetailArray)
    {

        // Labels are added in the same order as the entries, so a spinner position indexes
        // straight back into distanceDetailArray; an id missing from the StaticMaps table adds a
        // null label.
        List<String> distanceList = new ArrayList<>();
        if (distanceDetailArray != null)
        {
            for (DistanceDetail distance : distanceDetailArray)
            {
                distanceList.add(StaticMaps.getDistancesMap().get(distance.getDistanceId()));
            }
        }

        HintAdapter hintDistanceAdapter = new HintAdapter(getActivity(), getResources().getString(R.string.search_by_distance), distanceList);
        HintSpinner spinner = new HintSpinner(spDistance, hintDistanceAdapter, new HintSpinner.Callback()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // The chosen id is stored as text, e.g. id 5 becomes "5", which is the form the
                // search request carries.
                distance = distanceDetailArray.get(position).getDistanceId().toString();
            }
        });

        // init attaches the hint adapter and selection callback to the spinner.
        spinner.init();
    }

    private void getStrain()
    {
        if (Utility.isNetworkConnected(getActivity()))
        {
            Utility.getApiService().getPigeonStrains().enqueue(new Callback<PigeonStrains>()
            {
                @Override
                public void onResponse(final Call<PigeonStrains> call, final Response<PigeonStrains> response)
                {
                    if (!isAdded())
                    {
                        return;
                    }
                    if (response.code() == 200)
                    {
                        PigeonStrains strains = response.body();
                        if (strains != null && strains.getStatus() != null)
                        {
                            if (strains.getStatus().equals("OK"))
                            {
                                // Same flow as distances: the field is stored first, then the
                                // strain spinner is filled.
                                strainDetailArray = (ArrayList<StrainsDetail>) strains.getStrainsDetails();
                                if (strainDetailArray != null)
                                {
                                    populateStrainSpinner(strainDetailArray);
                                }
                            } else
                            {
                                Utility.ShowSnackBar(strains.getStatusMessage(), llContainer);
                            }
                        }
                    } else
                    {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(final Call<PigeonStrains> call, final Throwable t)
                {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    private void populateStrainSpinner(final ArrayList<StrainsDetail> strainDetailArray)
    {
        // Strain names are listed in entry order, so the callback's position finds the matching
        // entry and its id.
        List<String> strains = new ArrayList<>();
        if (strainDetailArray != null)
        {
            for (StrainsDetail strain : strainDetailArray)
            {
                strains.add(strain.getName());
            }
        }

        HintAdapter hintStrainAdapter = new HintAdapter(getActivity(), getResources().getString(R.string.search_by_strain), strains);
        HintSpinner spinner = new HintSpinner(spStrain, hintStrainAdapter, new HintSpinner.Callback()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // The strain id is sent, not the name shown in the spinner.
                strainId = strainDetailArray.get(position).getId().toString();
            }
        });

        spinner.init();
    }

    private void getCounties()
    {
        if (Utility.isNetworkConnected(getActivity()))
        {
            Utility.getApiService().getContries().enqueue(new Callback<Countries>()
            {
                @Override
                public void onResponse(final Call<Countries> call, final Response<Countries> response)
                {
                    if (!isAdded())
                    {
                        return;
                    }
                    if (response.code() == 200)
                    {
                        Countries countries = response.body();
                        if (countries != null && countries.getStatus() != null)
                        {
                            if (countries.getStatus().equals("OK"))
                            {
                                // Same flow as the other two lookups: the field is stored first,
                                // then the country spinner is filled.
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if (countryDetailArray != null)
                                {
                                    populateCountrySpinner(countryDetailArray);
                                }
                            } else
                            {
                                Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
                            }
                        }
                    } else
                    {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(final Call<Countries> call, final Throwable t)
                {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList)
    {
        List<String> countries = new ArrayList<>();
        if (countryDetailList != null)
        {
            for (CountryDetail country : countryDetailList)
            {
                // Display names come from the JVM's locale data in the device language, so "NL"
                // shows as "Netherlands" under English; if no name is known, the code itself is
                // shown.
                Locale locale = new Locale("", country.getCountryCode());
                countries.add(locale.getDisplayCountry());
            }
        }

        HintAdapter hintAdapter = new HintAdapter(getActivity(), getResources().getString(R.string.search_by_country), countries);
        HintSpinner spinner = new HintSpinner(spCountry, hintAdapter, new HintSpinner.Callback()
        {
            @Override
            public void onItemSelected(int position, Object o)
            {
                // The two-letter code is stored, not the shown name, because the search request
                // and the list screen both work with codes.
                countryCode = countryDetailList.get(position).
                        getCountryCode();
            }
        });

        spinner.init();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The three lookups run in parallel and may finish in any order; each fills only its own
        // spinner and field.
        getCounties();
        getStrain();
        getDistance();
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.btn_search:
                searchPigeon();
                break;
            // View All runs the same search with the three filters cleared to empty strings.
            case R.id.btn_view_all:
                countryCode = "";
                strainId = "";
                distance = "";
                searchPigeon();
                break;
            // The icons forward taps to the spinners, so the icon and the spinner open the same
            // dropdown.
            case R.id.iv_country_icon:
                spCountry.performClick();
                break;
            case R.id.iv_sstrain_icon:
                spStrain.performClick();
                break;
            case R.id.iv_distance_icon:
                spDistance.performClick();
                break;

        }
    }

    private void searchPigeon()
    {
        // When offline nothing is sent and the current filters are left as they are.
        if (Utility.isNetworkConnected(getActivity()))
        {
            if (progressDialog == null)
            {
                progressDialog = Utility.showProgressDialog(getActivity(),
                        getResources().getString(R.string.loading));
                progressDialog.show();
            } else
            {
                progressDialog.show();
            }
            SearchPigeon pigeonModel = new SearchPigeon();
            // The filters are read at click time, so a choice made before the search is what gets
            // sent.
            pigeonModel.setCountry_code(countryCode);
            pigeonModel.setStrain_id(strainId);
            pigeonModel.setDistance(distance);
            Utility.getApiService().searchPigeonList(pigeonModel).enqueue(new Callback<PigeonList>()
            {
                @Override
                public void onResponse(final Call<PigeonList> call, final Response<PigeonList> response)
                {
                    if (!isAdded())
                    {
                        return;
                    }
                    // The dialog is closed only after the isAdded check has passed.
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    // Non-200 codes show "Network Error"; a 200 with a null body or null status
                    // shows nothing.
                    if (response.code() == 200)
                    {
                        PigeonList pigeonListDetails = response.body();
                        if (pigeonListDetails != null && pigeonListDetails.getStatus() != null)
                        {
                            if (pigeonListDetails.getStatus().equals("OK"))
                            {
                                // A null list shows "no Data"; an empty list goes on and ends at
                                // the "no pigeon found" message in populatePigeonList.
                                if (pigeonListDetails.getPigeonList() != null)
                                {
                                    populatePigeonList((ArrayList<PigeonList_Details>) pigeonListDetails.getPigeonList());
                                } else
                                {
                                    Utility.ShowSnackBar("no Data", llContainer);
                                }
                            } else
                            {
                                Utility.ShowSnackBar(pigeonListDetails.getStatusMessage(), llContainer);
                            }
                        }
                    } else
                    {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(final Call<PigeonList> call, final Throwable t)
                {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }

    }

    private void populatePigeonList(final ArrayList<PigeonList_Details> pigeonListDetails)
    {
        try
        {
            pigeonList = new ArrayList<>();
            for (PigeonList_Details p : pigeonListDetails)
            {
                // matches("") is true only for the empty string, so entries with an empty status
                // are dropped and any other status, such as "active", is kept.
                if (!p.getStatus().matches(""))
                {
                    pigeonList.add(p);
                }
            }
            // Nothing opens when every result was filtered out; the user sees the "no pigeon
            // found" message instead.
            if (pigeonList != null && pigeonList.size() > 0)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.PIGEON_LIST, pigeonList);
                // A lookup that failed or has not returned yet is left out, and the list screen
                // then has no names for that field.
                if (countryDetailArray != null)
                {
                    bundle.putSerializable(Constants.COUNTRY_LIST, countryDetailArray);
                }
                if (distanceDetailArray != null)
                {
                    bundle.putSerializable(Constants.DISTANCE_LIST, distanceDetailArray);
                }
                final PigeonListFragment listFragment = new PigeonListFragment();
                listFragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                ft.replace(R.id.fl_items_container, listFragment).addToBackStack(null);
                // The answer may come after the app went to the background and saved its state.
                ft.commitAllowingStateLoss();
            } else
            {
                Utility.ShowSnackBar(getResources().getString(R.string.no_pigeon_found), llContainer);
            }
        } catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
