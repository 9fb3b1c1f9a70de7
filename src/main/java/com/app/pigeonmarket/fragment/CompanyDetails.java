/*
 * Shows one company's name, email, phone, type, country, image and description, taken either from
 * a CompaniesDetail passed in the fragment arguments or, when the arguments carry the notification
 * flag, fetched from the server by the id and type in a NotificationData. Both paths end in
 * populateCompanyDetails, which reads the shared fields companyDetails, countryName, compType,
 * companyTypeNames and fromNoti. It also records phoneNo and eEmail for the click handlers. The
 * call, email and image views hand off to the dialer, a share chooser and FullSizeImageActivity.
 * The progress dialog is created by the fetch and dismissed on the reply or in onDestroy.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.FullSizeImageActivity;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.CompanyById;
import com.app.pigeonmarket.model.IdAndTypeParam;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyDetails extends Fragment implements View.OnClickListener {

    private TextView tvName, tvEmail, tvPhone, tvType, tvCountry, tvDescription;
    private ImageView ivCountry, ivMakeCall, ivSendEmail;
    private RelativeLayout rlContainer;
    private View rootView;
    private Bundle bundle;
    /**
     * The call button builds its own local Intent of the same name; this field is read only in
     * onRequestPermissionsResult.
     */
    private Intent intentCall;
    /**
     * Set only on the notification path, where it makes populateCompanyDetails show the server's
     * companyTypeNames instead of mapping compType.
     */
    private boolean fromNoti;
    /**
     * phoneNo and eEmail stay null until populateCompanyDetails finds non-empty values; the call
     * button checks phoneNo for null to choose between the dialer and a snackbar.
     */
    private String phoneNo, countryName, companyTypeNames, eEmail;
    private CompaniesDetail companyDetails;
    /**
     * Category code, read from the arguments or parsed from the server's type id, and matched
     * against the Constants categories.
     */
    private int compType;
    private NotificationData notificationData;
    /**
     * Created on the first fetch and reused by later ones.
     */
    private ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and bundle must be set before intitializeViews, which both looks up views in
        // rootView and branches on the arguments.
        rootView = inflater.inflate(R.layout.fragment_company_details, container, false);
        bundle = getArguments();
        intitializeViews();
        return rootView;
    }

    /**
     * With no arguments the views keep their layout text and no request is made.
     */
    private void intitializeViews() {
        ivCountry = rootView.findViewById(R.id.iv_country);
        tvName = rootView.findViewById(R.id.tv_name);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvType = rootView.findViewById(R.id.tv_type);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvDescription = rootView.findViewById(R.id.tv_description);
        ivMakeCall = rootView.findViewById(R.id.iv_call);
        ivSendEmail = rootView.findViewById(R.id.iv_email);
        rlContainer = rootView.findViewById(R.id.rl_company_details_container);

        // Listeners are attached before any data arrives, so the handlers null-check phoneNo and
        // companyDetails to cope with early taps.
        ivMakeCall.setOnClickListener(this);
        ivSendEmail.setOnClickListener(this);
        ivCountry.setOnClickListener(this);

        if (bundle != null) {
            // The false default sends a bundle without the flag down the arguments path.
            if (bundle.getBoolean(Constants.FROM_NOTIFICATION, false)) {
                notificationData = (NotificationData) bundle.getSerializable("notification_data");
                fromNoti = bundle.getBoolean(Constants.FROM_NOTIFICATION);
                if (notificationData != null) {
                    getCompanyById(notificationData);
                }
            } else {
                // countryName is shown later only when it is non-null and non-empty.
                countryName = bundle.getString(Constants.COUNTRY_NAME);
                compType = bundle.getInt(Constants.COMPANY_TYPE);
                // A view re-created on this instance keeps the company it read first.
                if (bundle.containsKey(Constants.COMPANY_DETAILS))
                    companyDetails = (CompaniesDetail) bundle.getSerializable(Constants.COMPANY_DETAILS);
                if (companyDetails != null) {
                    populateCompanyDetails();
                }
            }
            // The details are dropped from the arguments after being read. A new instance made
            // from the same arguments (after a rotation) finds companyDetails null and the fields
            // are not filled again.
            getArguments().remove(Constants.COMPANY_DETAILS);
        }

    }

    /**
     * Fills each text view only when its source value is non-empty, so an empty value leaves that
     * view as it was. Each text is built as "label: value" from a string resource; name and
     * description pass through Utility.decodeString first. A missing resource outside the two
     * inner try blocks is caught by the outer catch, and every view after that point stays unset.
     */
    private void populateCompanyDetails() {
        try {
             if (companyDetails != null) {
                 if (!companyDetails.getImage().isEmpty()) {
                     // The image URL loads into ivCountry with the placeholder shown until it
                     // arrives; DiskCacheStrategy.SOURCE caches the downloaded data and IMMEDIATE
                     // priority orders it ahead of other loads.
                     Glide.with(this)
                             .load(companyDetails.getImage())
                             .fitCenter()
                             .placeholder(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.image_placeholder))
                             .dontAnimate()
                             .fitCenter()
                             .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                             .priority(Priority.IMMEDIATE)
                             .into(ivCountry);
                 }
                 if (!companyDetails.getCompanyName().isEmpty()) {
                     try {
                         tvName.setText(getResources().getString(R.string.company_name) + ": " + Utility.decodeString(companyDetails.getCompanyName()));
                     } catch (Resources.NotFoundException e) {
                         e.printStackTrace();
                     }
                 }
                 if (!companyDetails.getCompanyEmail().isEmpty()) {
                     tvEmail.setText(getResources().getString(R.string.email) + ": " + companyDetails.getCompanyEmail());
                     eEmail = companyDetails.getCompanyEmail();
                 }
                 if (!companyDetails.getCompanyPhone().isEmpty()) {
                     tvPhone.setText(getResources().getString(R.string.phone_no) + ": " + companyDetails.getCompanyPhone());
                     phoneNo = companyDetails.getCompanyPhone();
                 }
                 // On the arguments path compType picks a localized category name, and a value
                 // matching none of the five cases leaves tvType unchanged. When fromNoti is true
                 // or the company type is empty, companyTypeNames is shown instead if present.
                 if (!companyDetails.getCompanyType().isEmpty() && !fromNoti) {
                     switch (compType) {
                         case Constants.EQUIPMENTS:
                             tvType.setText(getResources().getString(R.string.company_type) + ": " + getResources().getString(R.string.equipments));
                             break;
                         case Constants.FOOD:
                             tvType.setText(getResources().getString(R.string.company_type) + ": " + getResources().getString(R.string.food));
                             break;
                         case Constants.SHIPPING:
                             tvType.setText(getResources().getString(R.string.company_type) + ": " + getResources().getString(R.string.shipping));
                             break;
                         case Constants.VETERINARY:
                             tvType.setText(getResources().getString(R.string.company_type) + ": " + getResources().getString(R.string.veterinary));
                             break;
                         case Constants.LABORATORY:
                             tvType.setText(getResources().getString(R.string.company_type) + ": " + getResources().getString(R.string.laboratory));
                             break;

                     }
                 } else if (companyTypeNames != null && !companyTypeNames.isEmpty()) {
                     tvType.setText(getResources().getString(R.string.company_type) + ": " + companyTypeNames);
                 }
                 if (countryName != null && !countryName.isEmpty()) {
                     tvCountry.setText(getResources().getString(R.string.country) + ": " + countryName);
                 }
                 if (!companyDetails.getCompanyDescription().isEmpty()) {
                     try {
                         tvDescription.setText(getResources().getString(R.string.company_description) + ": " + Utility.decodeString(companyDetails.getCompanyDescription()));
                     } catch (Resources.NotFoundException e) {
                         e.printStackTrace();
                     }
                 }
             }

         } catch (Resources.NotFoundException e) {
             e.printStackTrace();
         }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment while a request is still
        // pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_call:
                if (phoneNo != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null));
                    startActivity(intentCall);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.no_phone_no), rlContainer);
                }
                break;
            case R.id.iv_email:
                // Taps before the company is loaded do nothing. The body includes the decoded
                // company name and whatever eEmail holds at that moment.
                if (companyDetails == null) break;
                // A text/plain ACTION_SEND through a chooser lets the user pick any app that
                // accepts text; no recipient address is set.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                String name = getResources().getString(R.string.company_name);
                String body = "Enquire ! - Give the detailed description about this Company. "
                        + name + ": " + Utility.decodeString(companyDetails.getCompanyName())
                        + ". Email Id:" + eEmail;
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pigeon Market");
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(emailIntent, "Share via"));
                break;
            case R.id.iv_country:
                try {
                    if (companyDetails != null) {
                        // The viewer gets the undecoded name and the image URL in a nested bundle
                        // stored under the key "bundle".
                        Bundle bundle = new Bundle();
                        bundle.putString("name", companyDetails.getCompanyName());
                        bundle.putString("image", companyDetails.getImage());
                        Intent  intent = new Intent(getActivity(), FullSizeImageActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                //do nothing
                break;
        }
    }


    /*
     * get detail of the item
     * */
    private void getCompanyById(NotificationData notificationData) {
        // Without a connection no request is made and only a snackbar appears.
        if (Utility.isNetworkConnected(getActivity())) {

            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            // A null id or type from the notification is simply not set on the request.
            IdAndTypeParam idAndTypeParam = new IdAndTypeParam();
            if (notificationData.getId() != null) {
                idAndTypeParam.setId(notificationData.getId());
            }
            if (notificationData.getType() != null) {
                idAndTypeParam.setType(notificationData.getType());
            }

            Call<CompanyById> call = Utility.getApiService().getCompanyById(idAndTypeParam);
            // Retrofit runs the request off the main thread and delivers these callbacks on the
            // Android main thread.
            call.enqueue(new Callback<CompanyById>() {
                @Override
                public void onResponse(Call<CompanyById> call, Response<CompanyById> response) {
                    // The dialog is dismissed before the isAdded check so it closes even when the
                    // reply is dropped.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After the fragment is detached, resources and views cannot be used, so the
                    // reply is ignored.
                    if (!isAdded()) {
                        return;
                    }
                    // Only HTTP 200 is parsed; a null body or null status ends here without any
                    // message.
                    if (response.code() == 200) {
                        CompanyById companyResponse = response.body();
                        if (companyResponse != null) {
                            if (companyResponse.getStatus() != null) {
                                // The status must equal "OK" exactly; any other value shows the
                                // server's status message.
                                if (companyResponse.getStatus().equals("OK")) {
                                    if (companyResponse.getCompaniesDetails() != null) {
                                        populateCompany(companyResponse.getCompaniesDetails());
                                    } else {
                                        Utility.ShowSnackBar("no Data", rlContainer);
                                    }
                                } else {
                                    Utility.ShowSnackBar(companyResponse.getStatusMessage(), rlContainer);
                                }
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", rlContainer);
                    }
                }

                @Override
                public void onFailure(Call<CompanyById> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Reached when the request fails without an HTTP response, for example on a
                    // network error.
                    Utility.ShowSnackBar("No Response", rlContainer);
                }
            });

        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), rlContainer);
        }
    }

    /*
     * populate the company details
     * */
    private void populateCompany(CompaniesDetail companyDetails) {

        // A Locale with an empty language and the country code gives the country name in the
        // device language, e.g. code "DE" gives "Germany" under English.
        countryName = new Locale("", companyDetails.getCountryCode()).getDisplayCountry(); // get display name for country code
        // parseInt throws NumberFormatException for a non-numeric type id, which leaves onResponse
        // before the screen is filled.
        compType = Integer.parseInt(companyDetails.getCompanyTypeId());
        companyTypeNames = companyDetails.getCompanyType();
        // The field is set before populateCompanyDetails, which reads the field rather than the
        // parameter; this also enables the email and image taps.
        this.companyDetails = companyDetails;

         if (this.companyDetails != null) {
             populateCompanyDetails();
         }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the only one handled; the first grant result decides between starting
        // intentCall and the denial snackbar.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intentCall);
                } else {
                    Utility.ShowSnackBar(getResources().getString(R.string.permission_denied_call), rlContainer);
                }
        }
    }
}
