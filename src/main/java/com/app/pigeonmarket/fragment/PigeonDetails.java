/*
 * Shows one pigeon listing: its image, price, strain, distance, country, description and a
 * sold-out marker, with taps that open full-size images, the phone dialer, a share chooser and a
 * chat screen. The listing comes from one of two places. It is either a serialized item in the
 * fragment arguments, or, when the arguments carry the notification flag, it is fetched by id from
 * the server and copied into the same item type by populatePigeon. Both paths end in
 * populatePigeonDetails, which fills the views, keeps the contact email and phone, and then asks
 * the server for the owner. The owner reply sets pigeonOwner and turns the chat button on or off;
 * onChatClick does nothing until that reply has arrived.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.ChatDetailActivity;
import com.app.pigeonmarket.activity.FullSizeImageActivity;
import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.model.IdAndTypeParam;
import com.app.pigeonmarket.model.LatestPigeonList_Details;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.model.PigeonById;
import com.app.pigeonmarket.model.PigeonList_Details;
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

public class PigeonDetails extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button btnPedigree;
    private TextView tvPrice, tvStrain, tvDetails, tvCountry, tvDistance;
    private LinearLayout rlContainer;
    private ImageView ivPigeons, ivMakeCall, ivSendEmail, ivChat, ivSoldOut;
    private PigeonList_Details pigeonDetails;
    private Bundle bundle;
    /**
     * Read by onRequestPermissionsResult when permission request code 1 is granted.
     */
    private Intent intentCall;
    /**
     * phoneNo and email are copied from the listing by populatePigeonDetails and read later by the
     * call tap and shareAction; while they are null, the call tap does nothing.
     */
    private String phoneNo, email, countryName, distanceName;
    /**
     * Created on the first fetch and reused by later fetches, so repeated notification loads show
     * the same dialog.
     */
    private ProgressDialog progressDialog;
    private  NotificationData notificationData;
    /**
     * When either flag is true, populatePigeonDetails leaves the activity header text unchanged.
     */
    private boolean fromNoti,fromMember;
    private PigeonOwner pigeonOwner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The false flag leaves attaching the view to the fragment manager; intitializeViews reads
        // rootView, so it must be assigned first.
        rootView = inflater.inflate(R.layout.fragment_pigeon_details, container, false);
        try {
            bundle = getArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after bundle is read, because view setup also decides which data path to follow
        // from it.
        intitializeViews();
        return rootView;
    }

    private void intitializeViews() {
        ivPigeons =  rootView.findViewById(R.id.iv_pigeon);
        tvPrice =  rootView.findViewById(R.id.tv_price);
        tvStrain =  rootView.findViewById(R.id.tv_strain);
        tvDistance =  rootView.findViewById(R.id.tv_distance);
        tvCountry =  rootView.findViewById(R.id.tv_country);
        tvDetails =  rootView.findViewById(R.id.tv_details);
        btnPedigree =  rootView.findViewById(R.id.btn_pedigree);
        ivMakeCall =  rootView.findViewById(R.id.iv_call);
        ivSendEmail =  rootView.findViewById(R.id.iv_email);
        ivChat =  rootView.findViewById(R.id.iv_chat);
        rlContainer =  rootView.findViewById(R.id.rl_pigeon_details_container);
        ivSoldOut=rootView.findViewById(R.id.iv_sold_out);
        btnPedigree.setOnClickListener(this);
        ivMakeCall.setOnClickListener(this);
        ivSendEmail.setOnClickListener(this);
        // Chat is clickable at once; until the owner reply arrives, onChatClick returns early
        // because pigeonOwner is null.
        ivChat.setOnClickListener(this);
        ivPigeons.setOnClickListener(this);

        // Lets the description scroll inside the TextView when its text is longer than the space
        // the layout gives it.
        tvDetails.setMovementMethod(new ScrollingMovementMethod());

        try {
            if (bundle != null) {
                // Notification path: fromMember stays at its default false, and the views are only
                // filled later, from the network callback.
                if (bundle.getBoolean(Constants.FROM_NOTIFICATION, false)) {
                    notificationData= (NotificationData) bundle.getSerializable("notification_data");
                    fromNoti=bundle.getBoolean(Constants.FROM_NOTIFICATION);
                    if(notificationData!=null){
                        getPigeonById(notificationData);
                    }
                }else {
                    // These values are read before populatePigeonDetails runs, because it uses
                    // countryName, distanceName and fromMember while filling the views.
                    fromMember=bundle.getBoolean(Constants.FROM_MEMBER);
                    fromNoti=bundle.getBoolean(Constants.FROM_NOTIFICATION);
                    countryName=bundle.getString(Constants.COUNTRY_NAME);
                    distanceName=bundle.getString(Constants.DISTANCE_NAME);
                    // A view re-created on this instance keeps the listing it read first.
                    if (bundle.containsKey(Constants.PIGEON_ITEM))
                        pigeonDetails = (PigeonList_Details) bundle.getSerializable(Constants.PIGEON_ITEM);
                    if (pigeonDetails != null) {
                        populatePigeonDetails();
                    }
                }
                // Once the item is removed, a new instance made from these arguments (after a
                // rotation) reads null for PIGEON_ITEM and leaves the views unpopulated. The call
                // cannot be null here because bundle came from getArguments().
                getArguments().remove(Constants.PIGEON_ITEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Precondition: pigeonDetails is set, because its id is sent as "pigeonId" in the JSON body.
     * The request goes to the service built for Constants.BASE_URLNEW rather than the default one.
     */
    private void fetchOwnerDetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pigeonId", pigeonDetails.getId());
        Utility.getApiService(Constants.BASE_URLNEW).getPigeonOwner(jsonObject).enqueue(new Callback<PigeonOwnerResponse>() {
            @Override
            public void onResponse(Call<PigeonOwnerResponse> call, Response<PigeonOwnerResponse> response) {
                // The reply can arrive after the fragment is detached, when getContext and
                // getActivity give no host; such replies are dropped.
                if (!isAdded()) return;
                // Only a successful HTTP reply whose body code is "1" is used; any other reply
                // leaves pigeonOwner unset, so chat taps stay inert.
                if (response.isSuccessful() && response.body() != null && response.body().getCode().equals("1")) {
                    pigeonOwner = response.body().getPigeonOwner();
                    if(pigeonOwner == null)
                        return;

                    String ownerId = pigeonOwner.getOwnerId();
                    int myUserId = PreferenceHelper.newInstance().getUserId(getContext());
                    // Compares the owner id string with the stored user id turned into text: owner
                    // "42" and stored 42 match, so chat is greyed with colorPrimary20 and its
                    // listener removed; owner "7" leaves it active in colorPrimary.
                    if(!ownerId.equals(String.valueOf(myUserId))){
                        ivChat.setOnClickListener(PigeonDetails.this);
                        ivChat.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }
                    else{
                        ivChat.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary20));
                        ivChat.setOnClickListener(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<PigeonOwnerResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Each view is set only when its value is non-null, so a missing field keeps whatever the
     * layout shows. Catches only Resources.NotFoundException; the owner lookup at the end runs on
     * every call.
     */
    private void populatePigeonDetails() {
        try {

            if (pigeonDetails != null) {
                if (pigeonDetails.getImage() != null) {
                    // Loads the image with a placeholder and no crossfade, and caches the
                    // downloaded source on disk.
                    Glide.with(this).load(pigeonDetails.getImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(ivPigeons);
                }
                if (pigeonDetails.getPigeonPrice() != null) {
                    // Prefixes the euro sign to the raw price text, so a price of "250" shows
                    // "€250".
                    tvPrice.setText("\u20AC" + pigeonDetails.getPigeonPrice());
                }
                if (pigeonDetails.getStrainName() != null) {
                    tvStrain.setText(getResources().getString(R.string.strain) + ": " + pigeonDetails.getStrainName());
                }

                if (distanceName != null) {
                    tvDistance.setText(getResources().getString(R.string.distance) + ": " + distanceName);
                }

                if (countryName != null) {
                    tvCountry.setText(getResources().getString(R.string.country) + ": " + countryName);
                }

                // matches("") is true only for the empty string, so a null or empty description
                // hides the view rather than showing a blank area.
                if (pigeonDetails.getPigeonDetails() == null || pigeonDetails.getPigeonDetails().matches("")) {
                    tvDetails.setVisibility(View.GONE);
                } else {
                    try {
                        // The text passes through Utility.decodeString; if that throws, the error
                        // is caught here so the rest of the listing still fills.
                        tvDetails.setText(Utility.decodeString(pigeonDetails.getPigeonDetails()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The name goes into the static header of ItemsContainerActivity only when the
                // screen was opened neither from a member nor from a notification.
                if (pigeonDetails.getPigeonName() != null) {
                    if(!fromMember){
                        if (!fromNoti){
                            try {
                                ItemsContainerActivity.tvHeader.setText(Utility.decodeString(pigeonDetails.getPigeonName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                if (pigeonDetails.getUsrEmail() != null) {
                    email = pigeonDetails.getUsrEmail();
                }

                if (pigeonDetails.getUsrMobile() != null) {
                    phoneNo = pigeonDetails.getUsrMobile();
                }
                // A sold value of "1" shows the marker; this code only ever makes it visible and
                // never hides it again.
                if (pigeonDetails.getSold().equals("1")) {
                    ivSoldOut.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        //Disabling chat for pigeons posted by logged in user.
        fetchOwnerDetails();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every listener set in intitializeViews and fetchOwnerDetails.
        switch (v.getId()) {
            case R.id.iv_pigeon:
                try {
                    // The full-size screen gets the name and image URL in a nested Bundle under
                    // the extra "bundle".
                    if (pigeonDetails != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", pigeonDetails.getPigeonName());
                        bundle.putString("image", pigeonDetails.getImage());
                        Intent intent = new Intent(getActivity(), FullSizeImageActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_pedigree:
                // Nothing to show while the listing is not loaded.
                if (pigeonDetails == null) break;
                // The pedigree image opens through the same full-size screen and keys; without
                // one, a snackbar says there is no pedigree.
                if (pigeonDetails.getPedigreeImage() != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", pigeonDetails.getPigeonName());
                        bundle.putString("image", pigeonDetails.getPedigreeImage());
                        Intent intent = new Intent(getActivity(), FullSizeImageActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.no_pedigree), rlContainer);
                }
                break;

            case R.id.iv_call:
                if (phoneNo != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed here.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null)));
                }
                break;

            case R.id.iv_email:
                shareAction();
                break;
            case R.id.iv_chat:
                onChatClick();
                break;
        }
    }

    /**
     * Reads pigeonOwner, which only fetchOwnerDetails assigns; until it has, a tap does nothing.
     * The extra keys, including "pigeon owner" with its space, are what the chat screen is handed.
     */
    private void onChatClick() {
        if (pigeonOwner == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("pigeonId", pigeonDetails.getId());
        bundle.putString("send_to", pigeonOwner.getOwnerId());
        bundle.putString("pigeon owner", pigeonOwner.getOwnerName());
        bundle.putString("pigeonName", pigeonDetails.getPigeonName());
        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a progress dialog, then asks the default API service for the pigeon by the
     * notification's id and type. Each of those is copied only when non-null. Without a connection
     * it shows a snackbar and sends nothing.
     */
    private void getPigeonById(NotificationData notificationData) {
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            IdAndTypeParam idAndTypeParam = new IdAndTypeParam();
            if(notificationData.getId()!=null){
                idAndTypeParam.setId(notificationData.getId());
            }
            if(notificationData.getType()!=null){
                idAndTypeParam.setType(notificationData.getType());
            }
            Utility.getApiService().getPigeonById(idAndTypeParam).enqueue(new Callback<PigeonById>() {
                @Override
                public void onResponse(Call<PigeonById> call, Response<PigeonById> response) {
                    // The dialog is dismissed first, so it closes on every reply whatever the
                    // outcome.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Only HTTP 200 is parsed; a 200 with a null body or null status leaves the
                    // screen empty and shows no message.
                    if (response.code() == 200) {
                        PigeonById pigeonById = response.body();
                        if (pigeonById != null && pigeonById.getStatus() != null) {
                            // Status "OK" with a list fills the screen; "OK" without a list shows
                            // "no Data", and any other status shows the server's status message.
                            if (pigeonById.getStatus().equals("OK")) {
                                if (pigeonById.getPigeonList() != null) {
                                    populatePigeon(pigeonById.getPigeonList());

                                } else {
                                    Utility.ShowSnackBar("no Data", rlContainer);
                                }
                            } else {
                                Utility.ShowSnackBar(pigeonById.getStatusMessage(), rlContainer);
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", rlContainer);
                    }

                }

                @Override
                public void onFailure(Call<PigeonById> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Utility.ShowSnackBar("No Response", rlContainer);
                }
            });

        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), rlContainer);
        }
    }

    /**
     * Turns the fetched listing into the PigeonList_Details that populatePigeonDetails reads.
     * fromMember is reset, and country and distance come from this object rather than from the
     * arguments. Each field is copied only when non-null, so the new item keeps its defaults for
     * the rest. Any exception is caught so a bad reply cannot crash the screen.
     */
    private void populatePigeon(LatestPigeonList_Details pigeonList_details) {
        try {
            fromMember=false;
            countryName=pigeonList_details.getCountryName();
            distanceName=pigeonList_details.getDistanceName();
            PigeonList_Details pigeonItem = new PigeonList_Details();
            if (pigeonList_details != null) {
                if (pigeonList_details.getId() != null) {
                    pigeonItem.setId(pigeonList_details.getId());
                }
                if (pigeonList_details.getPigeonName() != null) {
                    pigeonItem.setPigeonName(pigeonList_details.getPigeonName());
                }
                if (pigeonList_details.getAuthToken() != null) {
                    pigeonItem.setAuthToken(pigeonList_details.getAuthToken());
                }
                if (pigeonList_details.getCountryCode() != null) {
                    pigeonItem.setCountryCode(pigeonList_details.getCountryCode());
                }
                if (pigeonList_details.getStrainId() != null) {
                    pigeonItem.setStrainId(pigeonList_details.getStrainId());
                }
                if (pigeonList_details.getDistance() != null) {
                    pigeonItem.setDistance(pigeonList_details.getDistance());
                }
                if (pigeonList_details.getPigeonPrice() != null) {
                    pigeonItem.setPigeonPrice(pigeonList_details.getPigeonPrice());
                }
                if (pigeonList_details.getPigeonDetails() != null) {
                    pigeonItem.setPigeonDetails(pigeonList_details.getPigeonDetails());
                }
                if (pigeonList_details.getImage() != null) {
                    pigeonItem.setImage(pigeonList_details.getImage());
                }
                if (pigeonList_details.getPedigreeImage() != null) {
                    pigeonItem.setPedigreeImage(pigeonList_details.getPedigreeImage());
                }
                if (pigeonList_details.getStatus() != null) {
                    pigeonItem.setStatus(pigeonList_details.getStatus());
                }
                if (pigeonList_details.getStrainName() != null) {
                    pigeonItem.setStrainName(pigeonList_details.getStrainName());
                }
                if (pigeonList_details.getUsrMobile() != null) {
                    pigeonItem.setUsrMobile(pigeonList_details.getUsrMobile());
                }

                if (pigeonList_details.getUsrImage() != null) {
                    pigeonItem.setUsrImage(pigeonList_details.getUsrImage());
                }
                if (pigeonList_details.getUsrEmail() != null) {
                    pigeonItem.setUsrEmail(pigeonList_details.getUsrEmail());
                }
                if (pigeonList_details.getSold() != null) {
                    pigeonItem.setSold(pigeonList_details.getSold());
                }
            }
            pigeonDetails=pigeonItem;

            if (pigeonDetails != null) {
                populatePigeonDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled. An empty result array, which means the request was
        // cancelled, counts as denied, as does a first entry that is not granted.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intentCall);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.permission_denied_call), rlContainer);
                }
                return;
            }
        }
    }

    /**
     * Does nothing until a listing is loaded. Otherwise it offers a plain-text message through the
     * system chooser. String concatenation turns a null name, strain or email into the text
     * "null".
     */
    private void shareAction() {
        if (pigeonDetails == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareBody = "Enquire ! - Give the detailed description about the " + pigeonDetails.getPigeonName() + ", " + pigeonDetails.getStrainName() + ". Email Id:" + email;
        share.putExtra(Intent.EXTRA_SUBJECT, "Pigeon Market");
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(share, "Share via"));
    }
}
