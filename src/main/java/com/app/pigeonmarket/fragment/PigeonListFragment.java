/*
 * Shows a two-column grid of pigeon listings passed in through the fragment arguments, together
 * with country and distance lookup lists carried in the same bundle. onCreateView inflates the
 * layout and keeps the arguments, then intitializeViews sets up the grid and builds the adapter.
 * Tapping a listing turns that item's country code and distance id into display names and replaces
 * the shared container with a PigeonDetails fragment that gets the item and both names. The "list
 * your pigeon" button sends the stored auth token to ask how many pigeons the user already lists,
 * and opens AddPigeonForSaleFragment only while that count is under ten.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.adapter.PigeonListAdapter;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.DistanceDetail;
import com.app.pigeonmarket.model.PigeonCountResponse;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.app.pigeonmarket.widget.ItemDecorationAlbumColumns;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PigeonListFragment extends Fragment implements View.OnClickListener
{
    private RecyclerView rvPigeons;
    private View rootView;
    private Bundle bundle;
    /**
     * Listings to show; the list object is read straight from the arguments and handed to the
     * adapter.
     */
    private ArrayList<PigeonList_Details> pigeonMainList;
    /**
     * Lookup lists used only to turn a tapped item's codes into names; either may stay null when
     * the arguments lack it, and the matching name then stays null.
     */
    private ArrayList<CountryDetail> countryList;
    private ArrayList<DistanceDetail> distanceList;
    /**
     * Read once per view creation from shared preferences; null when no token is stored, and that
     * null is then sent in the count request.
     */
    private String authToken;
    private Button btnListYourPigeon;
    private RelativeLayout rlContainer;
    /**
     * Built on the first count request and reused for later ones.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by each item tap and sent to the details screen; null when no lookup entry matches.
     */
    private String countryName;
    private String distanceName;

    public PigeonListFragment()
    {
        // required empty constructor
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_pigeon_list, container, false);
        // Taken before intitializeViews, which reads the lists from it.
        bundle = getArguments();
        intitializeViews();
        return rootView;
    }

    private void intitializeViews()
    {
        rvPigeons = rootView.findViewById(R.id.rv_pigeon_list);
        btnListYourPigeon = rootView.findViewById(R.id.btn_list_your_pigeon);
        rlContainer = rootView.findViewById(R.id.rl_container);
        // Two spans per row; the spacing decoration below reads its own column count from a
        // resource, apart from this value.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                2);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        rvPigeons.setHasFixedSize(true);
        rvPigeons.setLayoutManager(gridLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.photos_list_spacing_16);
        int numColumns = getResources().getInteger(R.integer.two_photo_list_preview_columns);
        ItemDecorationAlbumColumns albumColumns = new ItemDecorationAlbumColumns(spacing, numColumns);
        rvPigeons.addItemDecoration(albumColumns);
        btnListYourPigeon.setOnClickListener(this);
        // A missing token gives null rather than an empty string.
        authToken = Utility.getPreferences(getActivity())
                .getString(Constants.SP_AUTH_TOKEN, null);

        try
        {
            // Without arguments no adapter is set and the grid stays empty.
            if (bundle != null)
            {
                // Unchecked cast: an entry of another type throws ClassCastException, which the
                // catch below only prints, and the grid then stays empty.
                pigeonMainList =
                        (ArrayList<PigeonList_Details>) bundle.getSerializable(Constants.PIGEON_LIST);
                // A view re-created on this instance, as after Back, keeps the lists it read first.
                if (bundle.containsKey(Constants.COUNTRY_LIST))
                    countryList = (ArrayList<CountryDetail>) bundle.getSerializable(Constants.COUNTRY_LIST);
                if (bundle.containsKey(Constants.DISTANCE_LIST))
                    distanceList = (ArrayList<DistanceDetail>) bundle.getSerializable(Constants.DISTANCE_LIST);
                // A missing listing entry leaves the grid without an adapter, though the lookup
                // lists are still read.
                if (pigeonMainList != null)
                {
                    populatePigeonList();
                }
                getArguments().remove(Constants.PIGEON_ITEM);
                // The country and distance lists are dropped from the arguments after being copied
                // into fields; a view re-created on this instance keeps the fields.
                getArguments().remove(Constants.COUNTRY_LIST);
                getArguments().remove(Constants.DISTANCE_LIST);
            }
        } catch (final Exception e)
        {
            e.printStackTrace();
        }


    }


    private void populatePigeonList()
    {
        // The adapter gets the same list object the field holds, and its callback reads the lookup
        // fields when the tap happens, not when the adapter is built.
        PigeonListAdapter pigeonListAdapter = new PigeonListAdapter(getActivity(), pigeonMainList, new PigeonListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final PigeonList_Details item)
            {
                if (item != null)
                {
                    try
                    {
                        // Names from an earlier tap must not carry over to this item.
                        countryName = null;
                        distanceName = null;
                        // An item without a country code skips the lookup, so COUNTRY_NAME goes
                        // out as null.
                        if (item.getCountryCode() != null)
                        {
                            if (countryList != null && countryList.size() > 0)
                            {
                                // The loop never stops early, so if several entries share the code
                                // the last one decides; the name comes from the JVM's locale data
                                // in the device language, e.g. "DE" gives "Germany" under an
                                // English default locale.
                                for (int c = 0; c < countryList.size(); c++)
                                {
                                    if (countryList.get(c).getCountryCode().equals(item.getCountryCode()))
                                    {

                                        Locale locale = new Locale("", countryList.get(c).getCountryCode());
                                        countryName = locale.getDisplayCountry();
                                    }
                                }
                            }
                        }

                        if (item.getDistance() != null)
                        {
                            if (distanceList != null && distanceList.size() > 0)
                            {
                                for (int c = 0; c < distanceList.size(); c++)
                                {
                                    // The numeric id is compared as text, so id 3 matches an item
                                    // distance of "3"; the label then comes from the StaticMaps
                                    // table keyed by that id, and is null if the table has no such
                                    // key.
                                    if (String.valueOf(distanceList.get(c).getDistanceId()).equals(item.getDistance()))
                                    {
                                        distanceName = StaticMaps.getDistancesMap().get(distanceList.get(c).getDistanceId());
                                    }
                                }
                            }
                        }

                        // This local bundle hides the field of the same name; the fragment's own
                        // arguments are left as they are.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.PIGEON_ITEM, item);
                        // Both flags are set false for a details screen opened from this grid.
                        bundle.putBoolean(Constants.FROM_MEMBER, false);
                        bundle.putBoolean(Constants.FROM_NOTIFICATION, false);
                        bundle.putString(Constants.COUNTRY_NAME, countryName);
                        bundle.putString(Constants.DISTANCE_NAME, distanceName);
                        PigeonDetails pigeonDetails = new PigeonDetails();
                        pigeonDetails.setArguments(bundle);
                        // replace with addToBackStack lets Back bring this fragment back, and its
                        // view is then rebuilt through onCreateView from the same instance.
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        ft.replace(R.id.fl_items_container, pigeonDetails).addToBackStack(null);
                        // commit throws IllegalStateException once the activity has saved its
                        // state; the catch below prints it and no screen opens.
                        ft.commit();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });


        rvPigeons.setAdapter(pigeonListAdapter);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The header is a static view on the host activity, set each time this view is created, so
        // returning here with Back puts the title back.
        ItemsContainerActivity.tvHeader.setText(getResources().getString(R.string.pigeon_listing));
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            // Only the list button is handled; clicks from any other view are ignored.
            case R.id.btn_list_your_pigeon:
                getPigeonCount();
                break;
        }
    }

    private void getPigeonCount()
    {
        // When offline the request is never sent and no dialog appears.
        if (Utility.isNetworkConnected(getActivity()))
        {
            if (progressDialog == null)
            {
                progressDialog = Utility.showProgressDialog(getContext(),
                        getResources().getString(R.string.loading));
                progressDialog.show();
            } else
            {
                progressDialog.show();
            }
            AuthToken authModel = new AuthToken();
            authModel.setAuth_token(authToken);

            // enqueue runs the request off the main thread; Retrofit on Android posts the
            // callbacks back to the main thread.
            Utility.getApiService().getPigeonCount(authModel).enqueue(new Callback<PigeonCountResponse>()
            {
                @Override
                public void onResponse(final Call<PigeonCountResponse> call, final Response<PigeonCountResponse> response)
                {
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // fragment has already left its activity.
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    if (!isAdded())
                    {
                        return;
                    }
                    // Only HTTP 200 is read; a 200 with a null body or null status shows nothing,
                    // and the dialog is already closed.
                    if (response.code() == 200)
                    {
                        PigeonCountResponse pigeonCountResponse = response.body();
                        if (pigeonCountResponse != null && pigeonCountResponse.getStatus() != null)
                        {
                            if (pigeonCountResponse.getStatus().equals("OK"))
                            {
                                int count = pigeonCountResponse.getPigeonCount();
                                // The limit is strict: a count of 9 opens the form, while 10 or
                                // more shows the limit message.
                                if (count < 10)
                                {
                                    try
                                    {
                                        AddPigeonForSaleFragment addPigeonForSaleFragment = new AddPigeonForSaleFragment();
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                        ft.replace(R.id.fl_items_container, addPigeonForSaleFragment).addToBackStack(null);
                                        ft.commit();
                                    } catch (final Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    Utility.ShowSnackBar(getString(R.string.pigeon_limit_reached), rlContainer);
                                }

                            } else
                            {
                                // Any status other than "OK" shows the server's own message.
                                Utility.ShowSnackBar(pigeonCountResponse.getStatusMessage(), rlContainer);
                            }
                        }
                    } else
                    {
                        Utility.ShowSnackBar("Network Error", rlContainer);
                    }
                }

                @Override
                public void onFailure(final Call<PigeonCountResponse> call, final Throwable t)
                {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    // Called when no HTTP response arrives at all, for example on a lost
                    // connection or a timeout.
                    Utility.ShowSnackBar("No Response", rlContainer);
                }
            });
        } else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), rlContainer);
        }
    }
}
