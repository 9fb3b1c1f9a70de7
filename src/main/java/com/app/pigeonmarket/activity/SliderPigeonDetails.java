package com.app.pigeonmarket.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.LatestPigeonList_Details;
import com.app.pigeonmarket.model.PigeonOwner;
import com.app.pigeonmarket.model.PigeonOwnerResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.PreferenceHelper;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderPigeonDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivPigeons, ivMakeCall, ivChat, ivSendEmail;
    private TextView tvPrice, tvStrain, tvDistance, tvCountry, tvDetails, tvHeader;
    private Button btnPedigree;
    private boolean fromMember;
    private LatestPigeonList_Details pigeonDetails;
    private Intent intentCall;
    private String phoneNo = null;
    private String email = null;
    private Bundle bundle;
    private PigeonOwner pigeonOwner;
    private RelativeLayout rlContainer;
    private ImageView ivSoldOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour can only be set from API 21 up; older devices keep the theme's
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_slider_pigeon_details);

        try {
            bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bundle has to be read first, since populating the views in this call depends on it.
        // If it is missing or unreadable, the views stay empty and no owner request is sent.
        intitializeViews();
    }

    private void intitializeViews() {
        // Initialize Toolbar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_pigeon_container));
        tvHeader = (TextView) findViewById(R.id.tv_h_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initialize Views.
        ivPigeons = (ImageView) findViewById(R.id.iv_pigeon);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStrain = (TextView) findViewById(R.id.tv_strain);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvDetails = (TextView) findViewById(R.id.tv_details);
        btnPedigree = (Button) findViewById(R.id.btn_pedigree);
        ivMakeCall = (ImageView) findViewById(R.id.iv_call);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        ivSendEmail = (ImageView) findViewById(R.id.iv_email);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_pigeon_details_container);
        ivSoldOut = (ImageView) findViewById(R.id.iv_sold_out);

        // set Scrollable text.
        tvDetails.setMovementMethod(new ScrollingMovementMethod());

        btnPedigree.setOnClickListener(this);
        ivMakeCall.setOnClickListener(this);
        ivChat.setOnClickListener(this);
        ivSendEmail.setOnClickListener(this);
        ivPigeons.setOnClickListener(this);

        // Populate views.
        try {
            if (bundle != null) {
                fromMember = bundle.getBoolean(Constants.FROM_MEMBER);
                pigeonDetails = (LatestPigeonList_Details) bundle.getSerializable(Constants.PIGEON_ITEM);
                if (pigeonDetails != null) {
                    populatePigeonDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields whose value is null keep whatever the layout gives them. Only a missing string
     * resource is caught here; any other exception goes up to the catch in intitializeViews, and
     * fetchOwnerDetails is then skipped.
     */
    private void populatePigeonDetails() {
        try {
            if (pigeonDetails != null) {
                if (pigeonDetails.getImage() != null) {
                    Glide.with(this)
                            .load(pigeonDetails.getImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(ivPigeons);
                }
                if (pigeonDetails.getPigeonPrice() != null) {
                    // The price is shown as it arrives with a euro sign in front, so "150" becomes
                    // "€150".
                    tvPrice.setText("€" + pigeonDetails.getPigeonPrice());
                }
                if (pigeonDetails.getStrainName() != null) {
                    tvStrain.setText(getResources().getString(R.string.strain) + ": " + pigeonDetails.getStrainName());
                }
                if (pigeonDetails.getDistanceName() != null) {
                    tvDistance.setText(getResources().getString(R.string.distance) + ": " + pigeonDetails.getDistanceName());
                }
                if (pigeonDetails.getCountryName() != null) {
                    tvCountry.setText(getResources().getString(R.string.country) + ": " + pigeonDetails.getCountryName());
                }
                // matches("") is true only for an empty string, so details made only of spaces are
                // still shown.
                if (pigeonDetails.getPigeonDetails() == null || pigeonDetails.getPigeonDetails().matches("")) {
                    tvDetails.setVisibility(View.GONE);
                } else {
                    try {
                        tvDetails.setText(Utility.decodeString(pigeonDetails.getPigeonDetails()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When the screen is opened from a member, the header is left as it is and the
                // pigeon name is not shown.
                if (pigeonDetails.getPigeonName() != null && !fromMember) {
                    try {
                        tvHeader.setText(Utility.decodeString(pigeonDetails.getPigeonName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // email and phoneNo stay null when the pigeon has no contact data. The call and
                // share handlers depend on that.
                if (pigeonDetails.getUsrEmail() != null) {
                    email = pigeonDetails.getUsrEmail();
                }
                if (pigeonDetails.getUsrMobile() != null) {
                    phoneNo = pigeonDetails.getUsrMobile();
                }

                // This only ever shows the badge and nothing here hides it. Any value other than
                // "1" leaves the badge as the layout sets it.
                if (pigeonDetails.getSold().equals("1")){
                    ivSoldOut.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // This runs even after a missing string resource has been caught above. It needs
        // pigeonDetails to be non-null, which the caller already checks.
        fetchOwnerDetails();
    }

    private void fetchOwnerDetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pigeonId", pigeonDetails.getId());
        Utility.getApiService(Constants.BASE_URLNEW).getPigeonOwner(jsonObject).enqueue(new Callback<PigeonOwnerResponse>() {
            @Override
            public void onResponse(Call<PigeonOwnerResponse> call, Response<PigeonOwnerResponse> response) {
                // Chat is rebound or cleared only on a successful response with code "1" and a
                // non-null owner. A failure, any other code or a null owner leaves the listener
                // that was set during view setup unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getCode().equals("1")) {
                        pigeonOwner = response.body().getPigeonOwner();
                        if (pigeonOwner == null) {
                            return;
                        }
                        // Chat is only enabled when the pigeon belongs to someone else.
                        if (!pigeonOwner.getOwnerId().equals(String.valueOf(PreferenceHelper.newInstance().getUserId(SliderPigeonDetails.this)))) {
                            ivChat.setOnClickListener(SliderPigeonDetails.this);
                            ivChat.setBackgroundColor(ContextCompat.getColor(SliderPigeonDetails.this, R.color.colorPrimary));
                        } else {
                            ivChat.setBackgroundColor(ContextCompat.getColor(SliderPigeonDetails.this, R.color.colorPrimary20));
                            ivChat.setOnClickListener(null);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<PigeonOwnerResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pigeon:
                if (pigeonDetails != null) {
                    // This local bundle hides the field of the same name. The viewer reads the
                    // keys "name" and "image".
                    Bundle bundle = new Bundle();
                    bundle.putString("name",pigeonDetails.getPigeonName());
                    bundle.putString("image",pigeonDetails.getImage());

                    Intent intent = new Intent(this, FullSizeImageActivity.class);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                }

                break;


            case R.id.btn_pedigree:
                // With no pedigree image, a snackbar is shown instead of the full-size viewer.
                if (pigeonDetails.getPedigreeImage() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name",pigeonDetails.getPigeonName());
                    bundle.putString("image",pigeonDetails.getPedigreeImage());

                    Intent intent = new Intent(this, FullSizeImageActivity.class);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.no_pedigree), rlContainer);
                }
                break;

            case R.id.iv_call:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // Uri.fromParts encodes the number, so characters such as '+' or '#' keep their
                // meaning.
                if (phoneNo != null) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null));
                    startActivity(dialIntent);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.no_phone_no), rlContainer);
                }
                break;

            case R.id.iv_chat:
                onChatClick();
                break;

            case R.id.iv_email:
                shareAction();
                break;
        }
    }

    private void onChatClick() {
        // Until the owner lookup has answered there is no one to chat with.
        if (pigeonOwner == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("pigeonId", pigeonDetails.getId());
        bundle.putString("send_to", pigeonOwner.getOwnerId());
        bundle.putString("pigeon owner", pigeonOwner.getOwnerName());
        bundle.putString("pigeonName", pigeonDetails.getPigeonName());
        Intent intent = new Intent(this, ChatDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array means the request was cancelled, and that is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intentCall);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.permission_denied_call), rlContainer);
                }
            return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes this screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*to share pigeon detail to email,add in reminder, send to sms etc.*/
    private void shareAction() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "Enquire ! - Give the detailed description about the "+pigeonDetails.getPigeonName()+", "
                +pigeonDetails.getStrainName()+". Email Id:" + email;
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pigeon Market");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

}
