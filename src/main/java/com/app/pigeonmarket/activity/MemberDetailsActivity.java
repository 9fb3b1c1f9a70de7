/*
 * Shows one member's profile (photo, decoded name, country) and a three-column grid of their
 * pigeons, with buttons to dial the member, share their contact details as text, or open an SMS
 * compose screen. Member data comes from one of two places. It either arrives as serialized extras
 * in the launching bundle, or, when the bundle is flagged as coming from a notification, it is
 * fetched by a getUserById request whose reply is merged into the same memberDetails and
 * countryDetail objects. In both paths populateDetails fills the header and getPigeon then fetches
 * the pigeon list with the member's token. The notification path defers that fetch until the user
 * reply arrives, and one ProgressDialog is created lazily and reused across requests.
 */
package com.app.pigeonmarket.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.MembersPigeonListAdapter;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.FancierDetail;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.model.IdAndTypeParam;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.model.Pedigree;
import com.app.pigeonmarket.model.PigeonList;
import com.app.pigeonmarket.model.PigeonList_Details;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.model.UserById;
import com.app.pigeonmarket.model.UserDetails;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the three contact icons itself; the listeners are registered in
 * intitializeViews.
 */
public class MemberDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView rvPigeons;
    private CircleImageView ivMemberImage;
    private TextView tvMemberName, tvMemberCountry;
    private ImageView ivMakeCall, ivEmail, ivChat;
    /**
     * Both start as empty objects so the notification path has instances for populateUserDetails
     * to fill; the extras path replaces them with the deserialized ones, which are null if a key
     * is absent.
     */
    private FancierDetail memberDetails = new FancierDetail();
    private CountryDetail countryDetail = new CountryDetail();
    /**
     * strPedigreeImage is only read by addPedigreeImage. authToken holds the token stored in
     * preferences; the local of the same name in getPigeon shadows it and carries the member's
     * token instead.
     */
    private String strPedigreeImage, authToken;
    /**
     * Created on the first request and reused afterwards; every callback dismisses it before
     * handling the result.
     */
    private ProgressDialog progressDialog;
    private ArrayList<PigeonList_Details> pigeonList;
    /**
     * intentSms is kept in a field so onRequestPermissionsResult can launch it once SEND_SMS is
     * granted.
     */
    private Intent intentCall, intentSms;
    /**
     * Set only when the activity was opened from a notification; intitializeViews uses it to skip
     * the immediate pigeon fetch.
     */
    private NotificationData notificationData;
    private LinearLayout llContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colouring the status bar needs API 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_member_details);
        try {
            // Extras are expected inside a nested bundle under Constants.BUNDLE, not directly on
            // the intent.
            Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
            if (bundle != null) {
                // A notification supplies only an id and a type, so the member must be fetched
                // before anything can be shown.
                if (bundle.getBoolean(Constants.FROM_NOTIFICATION)) {
                    notificationData = (NotificationData) bundle.getSerializable("notification_data");
                    if (notificationData != null)
                        GetUserById(notificationData);
                } else {
                    // On the extras path the member and country arrive complete, so no user lookup
                    // is needed.
                    memberDetails = (FancierDetail) bundle.getSerializable(Constants.MEMBER_DETAILS);
                    countryDetail = (CountryDetail) bundle.getSerializable(Constants.COUNTRY_LIST);
                }
            }
        } catch (Exception e) {
            // A bad cast or missing content is printed and swallowed, so the screen still opens
            // with whatever the fields hold.
            e.printStackTrace();
        }
        // Runs after the extras are read because it fills views from memberDetails and decides
        // whether to fetch pigeons.
        intitializeViews();
    }

    /*
    * Initialize Views
    * */
    private void intitializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is hidden; the up arrow shown above is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rvPigeons = (RecyclerView) findViewById(R.id.rv_mem_pigeon);
        ivMemberImage = (CircleImageView) findViewById(R.id.civ_userp);
        tvMemberName = (TextView) findViewById(R.id.tv_name);
        tvMemberCountry = (TextView) findViewById(R.id.tv_country);
        ivMakeCall = (ImageView) findViewById(R.id.iv_make_call);
        ivEmail = (ImageView) findViewById(R.id.iv_email);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        llContainer = (LinearLayout) findViewById(R.id.ll_member_container);
        // Three pigeon cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvPigeons.setHasFixedSize(true);
        rvPigeons.setLayoutManager(layoutManager);
        ivMakeCall.setOnClickListener(this);
        ivEmail.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        // Read from shared preferences; null when no token is stored.
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);
        // On the notification path memberDetails is still empty here, so this shows nothing yet;
        // populateUserDetails calls it again when the reply arrives.
        populateDetails();
        // Opened from a notification, the pigeons are fetched once GetUserById has the member.
        if (memberDetails != null && notificationData == null) {
            getPigeon();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads memberDetails, which on the notification path stays empty until the user
        // lookup returns.
        switch (v.getId()) {
            case R.id.iv_make_call:
                if (memberDetails.getMobile() != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is requested here.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", memberDetails.getMobile(), null));
                    startActivity(intent);
                } else
                    Utility.ShowSnackBar(getResources().getString(R.string.no_phone_no), llContainer);
                break;
            case R.id.iv_email:
                // Shares the details as plain text through a chooser rather than addressing an
                // email; a missing phone or email is concatenated as the literal text null.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "Member Details. Member phone No: " + memberDetails.getMobile() + ". Email Id:" +
                        memberDetails.getEmail();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pigeon Market");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.iv_chat:
                // Opens the messaging app with the member's number prefilled and the body set to
                // "Text".
                intentSms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + memberDetails.getMobile()));
                intentSms.putExtra("sms_body", "Text");
                // Request code 2 ties the permission reply back to intentSms in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 2);

                else {
                    startActivity(intentSms);
                }
                break;
        }
    }


    /*
    * Populate Data in views
    * */
    private void populateDetails() {
        // Any exception from loading or decoding is printed, and fields not yet set keep their
        // previous text.
        try {
            if (memberDetails != null) {
                if (memberDetails.getImage() != null) {
                    // Glide loads asynchronously, scaled to 200 by 200, showing the user icon
                    // until the image arrives.
                    Glide.with(this).load(memberDetails.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .placeholder(R.drawable.usericon)
                            .dontAnimate().into(ivMemberImage);
                }
                if (memberDetails.getName() != null) {
                    // Names are stored encoded, so they are decoded before display.
                    String name = Utility.decodeString(memberDetails.getName());
                    tvMemberName.setText(name);
                }
                // The country comes from the separate countryDetail object, filled from extras or
                // from the user reply.
                if (countryDetail != null && countryDetail.getCountryName() != null)
                    tvMemberCountry.setText(countryDetail.getCountryName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes match those passed to requestPermissions; the chat button uses 2.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the request was interrupted, so it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intentCall);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.permission_denied_call), llContainer);
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intentSms);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.permission_denied_sms), llContainer);
                }
            }
        }
    }

    /*
        * Fetch the pigeons of this member
        */
    private void getPigeon() {
        // Without a connection no dialog is shown and only the no-internet snackbar appears.
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // The body carries the member's token, not the stored one, so the server returns that
            // member's pigeons; if the member has none, the body is sent without a token.
            AuthToken authToken = new AuthToken();
            if (memberDetails.getAuthToken() != null)
                authToken.setAuth_token(memberDetails.getAuthToken());
            Call<PigeonList> call = Utility.getApiService().getPigeonByFancier(authToken);
            // Retrofit runs the request off the main thread and delivers callbacks on it, so views
            // can be updated inside them.
            call.enqueue(new Callback<PigeonList>() {
                @Override
                public void onResponse(Call<PigeonList> call, Response<PigeonList> response) {
                    // Dismissed before the result is inspected so every outcome hides the dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only HTTP 200 is parsed; any other code shows a generic error.
                    if (response.code() == 200) {
                        PigeonList pigeonList = response.body();
                        // A null body or null status ends here with no message and no grid.
                        if (pigeonList != null && pigeonList.getStatus() != null) {
                            // Success is signalled by status "OK"; any other status shows the
                            // server's message.
                            if (pigeonList.getStatus().equals("OK")) {
                                // A null list shows "no Data"; an empty list reaches
                                // populatePigeonList, which shows the no-pigeon message.
                                if (pigeonList.getPigeonList() != null)
                                    populatePigeonList((ArrayList<PigeonList_Details>) pigeonList.getPigeonList());
                                else {
                                    Utility.ShowSnackBar("no Data", llContainer);
                                }
                            } else {
                                Utility.ShowSnackBar(pigeonList.getStatusMessage(), llContainer);
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<PigeonList> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }


    /**
     * Builds a new adapter on each call, replacing any earlier one on the grid.
     */
    private void populatePigeonList(ArrayList<PigeonList_Details> pigeon_lists) {
        if (pigeon_lists != null && pigeon_lists.size() > 0) {
            MembersPigeonListAdapter adapter = new MembersPigeonListAdapter(this, pigeon_lists, new MembersPigeonListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PigeonList_Details pigeon_list) {
                    // A click opens PigeonContainerActivity with the pigeon and two display
                    // strings computed here.
                    if (pigeon_list != null)
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.PIGEON_ITEM, pigeon_list);
                            // A Locale with an empty language and the country code gives the
                            // country's name in the device language, e.g. "DE" yields "Germany" on
                            // an English device.
                            if (pigeon_list.getCountryCode() != null)
                                bundle.putString(Constants.COUNTRY_NAME, new Locale("", pigeon_list.getCountryCode()).getDisplayCountry());
                            // The distance is a numeric string converted with Integer.valueOf and
                            // looked up in the distances map; a non-numeric value throws
                            // NumberFormatException, caught below, so nothing opens.
                            if (pigeon_list.getDistance() != null)
                                bundle.putString(Constants.DISTANCE_NAME, StaticMaps.getDistancesMap().get(Integer.valueOf(pigeon_list.getDistance())));
                            Intent intent = new Intent(MemberDetailsActivity.this, PigeonContainerActivity.class);
                            intent.putExtra(Constants.BUNDLE, bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any failure while building the bundle stops the navigation and only
                            // prints the stack trace.
                            e.printStackTrace();
                        }

                }
            });
            rvPigeons.setAdapter(adapter);
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_pigeon_found), llContainer);
        }
    }

    /**
     * Sends the pigeon's id and token with the image string held in strPedigreeImage; fields that
     * are null are left unset in the request.
     */
    private void addPedigreeImage(PigeonList_Details pigeon_list) {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, "Uploading...");
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            Pedigree pedigree = new Pedigree();
            if (pigeon_list.getAuthToken() != null)
                pedigree.setAuth_token(pigeon_list.getAuthToken());
            if (pigeon_list.getId() != null)
                pedigree.setId(pigeon_list.getId());
            if (strPedigreeImage != null)
                pedigree.setPedigree_image(strPedigreeImage);
            Utility.getApiService().addPedigree(pedigree).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        GeneralResponse generalResponse = response.body();
                        if (generalResponse != null && generalResponse.getStatus() != null) {
                            // Either status shows the server's message; only a non-200 code or a
                            // failure shows fixed text.
                            if (generalResponse.getStatus().equals("OK")) {
                                Utility.ShowSnackBar(generalResponse.getStatusMessage(), llContainer);
                            } else {
                                Utility.ShowSnackBar(generalResponse.getStatusMessage(), llContainer);
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });

        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }


    /**
     * Runs from onCreate, so the progress dialog appears while the views are still being set up.
     */
    private void GetUserById(NotificationData notificationData) {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // The notification's id and type are what the server uses to look up the user.
            IdAndTypeParam idAndTypeParam = new IdAndTypeParam();
            if (notificationData.getId() != null)
                idAndTypeParam.setId(notificationData.getId());
            if (notificationData.getType() != null)
                idAndTypeParam.setType(notificationData.getType());

            Call<UserById> call = Utility.getApiService().getUserById(idAndTypeParam);
            call.enqueue(new Callback<UserById>() {
                @Override
                public void onResponse(Call<UserById> call, Response<UserById> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Same status handling as getPigeon; only an "OK" reply carrying user details
                    // reaches populateUserDetails.
                    if (response.code() == 200) {
                        UserById userById = response.body();
                        if (userById != null && userById.getStatus() != null) {
                            if (userById.getStatus().equals("OK")) {
                                if (userById.getUserDetails() != null)
                                    populateUserDetails(userById.getUserDetails());
                                else {
                                    Utility.ShowSnackBar("no Data", llContainer);
                                }
                            } else {
                                Utility.ShowSnackBar(userById.getStatusMessage(), llContainer);
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }

                }

                @Override
                public void onFailure(Call<UserById> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            // Called from onCreate before intitializeViews has set llContainer.
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), findViewById(R.id.ll_member_container));
        }
    }


    /**
     * Copies only the non-null fields of the reply onto the existing objects, so values already
     * present survive when the reply lacks them.
     */
    private void populateUserDetails(UserDetails userDetails) {
        if (userDetails != null) {
            if (userDetails.getAuthToken() != null)
                memberDetails.setAuthToken(userDetails.getAuthToken());
            if (userDetails.getImage() != null)
                memberDetails.setImage(userDetails.getImage());
            if (userDetails.getName() != null)
                memberDetails.setName(userDetails.getName());
            if (userDetails.getCountryName() != null)
                countryDetail.setCountryName(userDetails.getCountryName());
            if (userDetails.getMobile() != null)
                memberDetails.setMobile(userDetails.getMobile());
            if (userDetails.getEmail() != null)
                memberDetails.setEmail(userDetails.getEmail());
            if (memberDetails != null) {
                // The header refresh and pigeon fetch come after the token copy above, because
                // getPigeon sends memberDetails.getAuthToken().
                populateDetails();
                getPigeon();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
