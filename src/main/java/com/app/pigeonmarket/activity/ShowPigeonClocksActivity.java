/*
 * Shows the clocks belonging to one company in a list, fetched from the server by the company id
 * passed in the launching intent. onCreate reads the id, shows a progress dialog and requests the
 * list, and onResume requests it again. Each successful response builds a new adapter for the
 * RecyclerView. openAddClockActivity hands the same id to AddClockActivity, and returning from
 * there triggers onResume and a refresh.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.PigeonClockAdapter;
import com.app.pigeonmarket.model.PigeonClock;
import com.app.pigeonmarket.model.PigeonsClocksRequest;
import com.app.pigeonmarket.model.PigeonsClocksResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowPigeonClocksActivity  extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous callback can pass it as a Context.
     */
    ShowPigeonClocksActivity context;
    private RecyclerView rvPigeonClocks;
    private ImageView ivBack;
    private ProgressDialog progressDialog;
    private ArrayList<PigeonClock> pigeonClocks;
    /**
     * Read once in onCreate and reused for every fetch and for opening the add screen.
     */
    private String companyUniqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pigeon_clocks);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rvPigeonClocks = findViewById(R.id.rv_pigeon_clock);
        context = this;
        // Expects the id under "com_uniq_id" inside the bundle stored at Constants.BUNDLE.
        Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        companyUniqId = bundle.getString("com_uniq_id");
        if (progressDialog == null) {
            progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.get_clocks));
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // onResume runs right after onCreate, so on first start the list is requested twice; only
        // this first request is paired with the dialog.
        getPigeonsClocks();
    }

    private void getPigeonsClocks() {
        // The container is used only as the anchor for snackbar messages.
        LinearLayout showClocksContainer=findViewById(R.id.show_clocks_container);
        PigeonsClocksRequest pigeonsClocksRequest = new PigeonsClocksRequest();
        pigeonsClocksRequest.setComp_id(companyUniqId);
        if (Utility.isNetworkConnected(this)) {

            Utility.getApiService().getPigeonsClocks(pigeonsClocksRequest).enqueue(new Callback<PigeonsClocksResponse>() {
                @Override
                public void onResponse(Call<PigeonsClocksResponse> call, Response<PigeonsClocksResponse> response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (response.code() == 200) {
                        PigeonsClocksResponse pigeonsClocksResponse = response.body();
                        if (pigeonsClocksResponse != null && pigeonsClocksResponse.getStatus() != null) {
                            // Success is signalled by the string "success"; any other status shows
                            // the server's own message.
                            if (pigeonsClocksResponse.getStatus().equals("success")) {
                                ArrayList<PigeonClock> pigeonClocks = (ArrayList<PigeonClock>) pigeonsClocksResponse.getPigeonClocks();
                                if (pigeonClocks != null) {
                                    // A fresh adapter and layout manager are set on every
                                    // response, replacing the previous list.
                                    PigeonClockAdapter pigeonClockAdapter = new PigeonClockAdapter(context, pigeonClocks);
                                    rvPigeonClocks.setLayoutManager(new LinearLayoutManager(context));
                                    rvPigeonClocks.setAdapter(pigeonClockAdapter);
                                }
                            } else {
                                Utility.ShowSnackBar(pigeonsClocksResponse.getStatusMessage(), showClocksContainer);
                            }
                        }
                    } else {
                        // Non-200 HTTP codes end here; a 200 without a body or a status leaves the
                        // list as it was.
                        Utility.ShowSnackBar("Network Error", showClocksContainer);
                    }
                }

                @Override
                public void onFailure(Call<PigeonsClocksResponse> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", showClocksContainer);
                }
            });
        } else {
            // The dialog is dismissed here as well, because no callback will run to dismiss it.
            if (progressDialog != null)
                progressDialog.dismiss();
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), showClocksContainer);
        }
    }
    /**
     * Takes a View so it can act as a click handler; passes the company id on under the same key
     * and bundle it was received with.
     */
    public void openAddClockActivity(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("com_uniq_id", companyUniqId);
        Intent intent =new Intent(this, AddClockActivity.class);
        intent.putExtra(Constants.BUNDLE, bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list whenever the screen returns to the foreground, for example after a
        // clock has been added.
        getPigeonsClocks();
    }
}
