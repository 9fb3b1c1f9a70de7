/*
 * Shows the members (fanciers) of one country. onCreate reads a serialized CountryDetail from the
 * launching intent. intitializeViews then uses it to fill the header and flag, and to request that
 * country's fanciers from the API. The asynchronous callback stores the returned list in
 * fanciersDetailArray, and populateFanciers binds it to the RecyclerView. Tapping a member who has
 * pigeons opens MemberDetailsActivity with both the member and the country attached. The header
 * TextView is written into a static field of ItemsContainerActivity rather than a field of this
 * class.
 */
package com.app.pigeonmarket.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.FancierMainAdapter;
import com.app.pigeonmarket.model.CountryCode;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.FancierDetail;
import com.app.pigeonmarket.model.FanciersResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryBaseFanciersActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvFanciers;
    private LinearLayout llContainer;
    /**
     * Stays null until the API answers with status OK; it is then set from the response and read
     * by populateFanciers.
     */
    private ArrayList<FancierDetail> fanciersDetailArray;
    /**
     * Null when the bundle or the extra is missing or the cast fails, and in that case no header
     * text, flag or request is produced.
     */
    private CountryDetail countryDetails;
    private ImageView ivFlag,ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21 or later; older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        }

        // The layout must be set before intitializeViews looks up its views, otherwise
        // findViewById returns null.
        setContentView(R.layout.activity_cantry_based_fanciers);

        // Any exception while reading the extras, such as a failed cast to CountryDetail, is
        // printed and leaves countryDetails null.
        try {
            Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);

            if(bundle != null){
                countryDetails = (CountryDetail) bundle.getSerializable(Constants.COUNTRY_DETAILS);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs after countryDetails is read, because it decides from that value whether to load
        // anything.
        intitializeViews();
    }

    private void intitializeViews() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_fanciers));

        // From here on, the static field in ItemsContainerActivity points at this screen's header
        // view.
        ItemsContainerActivity.tvHeader = (TextView) findViewById(R.id.tv_h_title);
        rvFanciers = (RecyclerView) findViewById(R.id.rv_country_based_fanciers);
        llContainer = (LinearLayout) findViewById(R.id.ll_fanciers_container);
        ivFlag = (ImageView) findViewById(R.id.iv_flag);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        // The toolbar's own title is hidden because the custom tv_h_title view shows the heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CountryBaseFanciersActivity.this);
        rvFanciers.setHasFixedSize(true);
        rvFanciers.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(CountryBaseFanciersActivity.this, DividerItemDecoration.VERTICAL);
        rvFanciers.addItemDecoration(dividerItemDecoration);


        ivBack.setOnClickListener(this);

        try {
            // Nothing loads without a country code; the ISO code and the flag are each optional.
            if(countryDetails != null && countryDetails.getCountryCode() != null ){

                if(countryDetails.getCountryIso() != null){
                    // The header becomes the ISO code, a space, then the members string resource.
                    ItemsContainerActivity.tvHeader.setText(String.format("%s %s", countryDetails.getCountryIso(), getResources().getString(R.string.members)));
                }

                if(countryDetails.getCountryFlag() != null){
                    Glide.with(this).load(countryDetails.getCountryFlag())
                            .fitCenter()
                            .placeholder(R.drawable.image_placeholder)
                            .dontAnimate()
                            .into(ivFlag);
                }

                getFanciers(countryDetails.getCountryCode());
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Wraps the code in a CountryCode request body and enqueues the call. Every outcome reports to
     * the user through a snackbar on llContainer, except success, which fills the list.
     */
    private void getFanciers(String countryCode) {
        if(Utility.isNetworkConnected(CountryBaseFanciersActivity.this)){

            CountryCode countryCode1 = new CountryCode();
            countryCode1.setCountry_code(countryCode);

            Call<FanciersResponse> fanciersResponseCall = Utility.getApiService().getFanciers(countryCode1);

            fanciersResponseCall.enqueue(new Callback<FanciersResponse>() {
                @Override
                public void onResponse(Call<FanciersResponse> call, Response<FanciersResponse> response) {
                    // Only HTTP 200 counts as success. A 200 whose body or status is null shows
                    // nothing at all.
                    if(response.code() == 200){

                        FanciersResponse fanciersResponse = response.body();

                        if(fanciersResponse!= null && fanciersResponse.getStatus() != null){
                            if(fanciersResponse.getStatus().equals("OK")){
                                // The result is cast to ArrayList, so getFancierDetails must
                                // return one, or a ClassCastException is thrown inside the
                                // callback.
                                fanciersDetailArray = (ArrayList<FancierDetail>) fanciersResponse.getFancierDetails();
                                if(fanciersDetailArray!= null){
                                    populateFanciers();
                                }
                            }else {
                                Utility.ShowSnackBar(fanciersResponse.getStatusMessage(), llContainer);
                            }
                        }
                    }else{
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<FanciersResponse> call, Throwable t) {
                    // Reached when no HTTP response arrives at all, for example when the
                    // connection fails.
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });


        }else{
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    /**
     * Builds a new adapter each time data arrives and replaces whatever adapter the RecyclerView
     * had.
     */
    private void populateFanciers() {

        FancierMainAdapter fancierMainAdapter = new FancierMainAdapter(CountryBaseFanciersActivity.this, fanciersDetailArray, new FancierMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FancierDetail item) {

                if(item!= null){
                    try {
                        // Members with a pigeon count of zero get a snackbar instead of the
                        // details screen.
                        if(item.getPigeonCount() != 0)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.MEMBER_DETAILS, item);
                            // The country travels under the COUNTRY_LIST key, and
                            // FROM_NOTIFICATION is set to false.
                            bundle.putSerializable(Constants.COUNTRY_LIST, countryDetails);
                            bundle.putBoolean(Constants.FROM_NOTIFICATION, false);

                            Intent intent = new Intent(CountryBaseFanciersActivity.this, MemberDetailsActivity.class);
                            intent.putExtra(Constants.BUNDLE, bundle);
                            startActivity(intent);
                        }else {
                            Utility.ShowSnackBar("No Pigeon", llContainer);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
        });

        rvFanciers.setAdapter(fancierMainAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen, the same as the iv_back icon in onClick.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
