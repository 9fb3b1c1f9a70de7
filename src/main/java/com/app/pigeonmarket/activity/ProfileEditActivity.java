/*
 * Lets the user edit their name, country, mobile number and photo, then sends the changes to the
 * web API. onCreate reads the user details from the intent bundle and the stored image URL, and
 * initViews then requests the country list; only when that list arrives are the fields filled and
 * the country spinner built, because the calling code shown before the number is looked up in it.
 * A new photo goes through the crop library: pick, a storage permission request if needed, crop,
 * and then the cropped bitmap is Base64-encoded into strImage. Upload validates the name and
 * number first and closes the screen after a successful reply.
 */
package com.app.pigeonmarket.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.Profile;
import com.app.pigeonmarket.model.UpdateUserDetails;
import com.app.pigeonmarket.model.UserDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditActivity extends AppCompatActivity implements View.OnClickListener {
    private CircleImageView ivProfile;
    private EditText etName, etPhoneNo, etEmail, etCountryCode;
    private Spinner spCountry;
    private Toolbar toolbar;
    private ImageView ivBack, ivEdit, ivSpinnerIcon;
    private LinearLayout llContainer;
    private TextView tvUploadImage;
    private Button btnUpload;
    private UserDetail userDetails;
    /**
     * strImage stays null until a crop succeeds, so no image is sent otherwise; countryCode is the
     * code sent to the server and countryCallingCode the prefix shown in etCountryCode.
     */
    private String strImage, authToken, countryCode, countryCallingCode, mobileStr, imageUrl;
    private ArrayAdapter<String> adapterCountry;
    private ArrayList<CountryDetail> countryDetailArray;
    private ProgressDialog progressDialog;
    private Bundle bundle;
    /**
     * Index of the user's country in the country list; stays 0 when no entry matches.
     */
    private int countryPos;
    private Uri resultUri;

    /**
     * Holds the picked image while the storage permission request is pending, so
     * onRequestPermissionsResult can go on to the crop.
     */
    private Uri mCropImageUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the status bar colour needs Lollipop or later; older devices keep the theme's
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.profile_edit_fragment);

        try {
            bundle = getIntent().getBundleExtra(Constants.BUNDLE);
            // Used as the photo for users whose login type is Constants.LOGIN_TYPE_FB, in place of
            // the image in the user details.
            imageUrl = Utility.getPreferences(this).getString(Constants.SP_IMAGE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        ivProfile = (CircleImageView) findViewById(R.id.civ_profile);
        etName = (EditText) findViewById(R.id.et_name);
        spCountry = (Spinner) findViewById(R.id.sp_country);
        etCountryCode = (EditText) findViewById(R.id.et_country_code);
        etPhoneNo = (EditText) findViewById(R.id.et_phone_no);
        etEmail = (EditText) findViewById(R.id.et_email);
        toolbar = (Toolbar) findViewById(R.id.toolbar_item_container);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llContainer = (LinearLayout) findViewById(R.id.ll_profile_edit);
        tvUploadImage = (TextView) findViewById(R.id.tv_upload_image);
        btnUpload = (Button) findViewById(R.id.btn_upload);
        ivSpinnerIcon = (ImageView) findViewById(R.id.iv_spinner_icon);

        // The calling code is filled only from the chosen country, and the email cannot be edited
        // on this screen.
        etCountryCode.setEnabled(false);

        ivBack.setOnClickListener(this);
        tvUploadImage.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        ivSpinnerIcon.setOnClickListener(this);

        etEmail.setEnabled(false);

        etCountryCode.setEnabled(false);
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);
        try {
            if (bundle != null) {
                userDetails = (UserDetail) bundle.getSerializable(Constants.USER_DETAILS);
                // The country request starts only when user details came in the bundle; without
                // them the fields and the spinner stay empty.
                getCounties();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Webappi to update profile
     */
    private void updateProfile() {
        UpdateUserDetails user = new UpdateUserDetails();
        if (authToken != null)
            user.setAuth_token(authToken);
        // The name is sent through Utility.encodeString, and populateUserDetails reverses this
        // with Utility.decodeString when it shows the name.
        user.setName(Utility.encodeString(etName.getText().toString().trim()));
        // Joins the calling code and the trimmed number with a slash, for example "91" and "12345"
        // give "91/12345", the same form populateUserDetails splits apart.
        user.setMobile(etCountryCode.getText().toString() + "/" + etPhoneNo.getText().toString().trim());
        user.setCountry_code(countryCode);
        user.setDevice_type(Constants.DEVICE_TYPE);
        if (strImage != null)
            user.setImage(strImage);


        if (Utility.isNetworkConnected(ProfileEditActivity.this)) {
            // The dialog is built on the first upload and reused for later ones.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(ProfileEditActivity.this, "Updating...");
                progressDialog.show();
            } else
                progressDialog.show();

            Utility.getApiService().updateProfile(user).enqueue(new Callback<Profile>() {
                @Override
                public void onResponse(Call<Profile> call, Response<Profile> response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (response.code() == 200) {
                        Profile profile = response.body();
                        if (profile != null && profile.getStatus() != null) {
                            // This reply is checked for "success", while the country and list
                            // calls check for "OK"; the screen closes only when the reply also
                            // carries user details.
                            if (profile.getStatus().equals("success")) {
                                userDetails = profile.getUserDetails();
                                if (userDetails != null) {
                                    Utility.makeToast(ProfileEditActivity.this, profile.getStatusMessage());
                                    finish();
                                }
                            } else
                                Utility.ShowSnackBar(profile.getStatusMessage(), llContainer);
                        }
                    } else
                        Utility.ShowSnackBar("Network Error", llContainer);

                }

                @Override
                public void onFailure(Call<Profile> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }

    }

    /**
     * Show userDetails value
     */
    private void populateUserDetails() {
        String photo = null;
        try {
            if (userDetails != null) {
                // If getLoginType returns null, the outer catch swallows the exception and none of
                // the fields below are filled.
                if (userDetails.getLoginType().equals(Constants.LOGIN_TYPE_FB))
                    photo = imageUrl;
                else if (userDetails.getImage() != null)
                    photo = userDetails.getImage();

                // The image is loaded at 200 by 200 pixels, with the default user icon shown until
                // it loads or if loading fails.
                if (photo != null)
                    Glide.with(ProfileEditActivity.this).load(photo).fitCenter().override(200, 200)
                            .placeholder(R.drawable.usericon).dontAnimate().into(ivProfile);

                if (userDetails.getName() != null)
                    try {
                        etName.setText(Utility.decodeString(userDetails.getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                if (userDetails.getCountryCode() != null) {
                    // Scans the whole list and keeps the calling code of the last matching entry;
                    // with no match, countryCallingCode keeps any earlier value.
                    if (countryDetailArray != null && countryDetailArray.size() > 0)
                        for (int k = 0; k < countryDetailArray.size(); k++) {
                            if (countryDetailArray.get(k).getCountryCode().equals(userDetails.getCountryCode())) {
                                countryCallingCode = countryDetailArray.get(k).getCallingCode();
                            }
                        }
                    if (countryCallingCode != null)
                        etCountryCode.setText(countryCallingCode);
                    // The country code is kept even when no entry matched, so an upload still
                    // sends the user's existing code.
                    countryCode = userDetails.getCountryCode();
                }
                if (userDetails.getEmail() != null)
                    etEmail.setText(userDetails.getEmail());
                if (userDetails.getMobile() != null)
                    try {
                        // stored as "<calling code>/<number>"
                        String[] mobile = userDetails.getMobile().split("/");
                        // A value with no slash splits into one element, so mobile[1] throws and
                        // is caught, which leaves the number field empty.
                        etPhoneNo.setText(mobile[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Web api used to fetch Coutry List
     */
    private void getCounties() {
        if (Utility.isNetworkConnected(ProfileEditActivity.this)) {
            Utility.getApiService().getContries().enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if (response.code() == 200) {
                        Countries data = response.body();

                        if (data != null && data.getStatus() != null) {
                            if (data.getStatus().equals("OK")) {
                                // Unchecked cast assumes the response list is an ArrayList.
                                countryDetailArray = (ArrayList<CountryDetail>) data.getCountryDetails();
                                // Fields are filled before the spinner is built, because
                                // populateUserDetails needs the list to map the user's country
                                // code to a calling code.
                                if (countryDetailArray != null && userDetails != null)
                                    populateUserDetails();
                                populateCountrySpinner(countryDetailArray);
                            } else
                                Utility.ShowSnackBar(data.getStatusMessage(), llContainer);
                        }
                    } else
                        Utility.ShowSnackBar("Network Error", llContainer);
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);

    }

    /**
     * Set country names in spinner
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryArray) {
        final ArrayList<String> countryArrayList = new ArrayList<>();

        if (countryArray != null)
            for (CountryDetail item : countryArray) {
                // Names come from each country code through Locale, in the device's language; for
                // example "FR" shows as "France" on an English device.
                Locale loc = new Locale("", item.getCountryCode());
                countryArrayList.add(loc.getDisplayCountry());
            }

        adapterCountry = new ArrayAdapter<String>(this, R.layout.spinner_layout,
                R.id.tv_country_name, countryArrayList);
        spCountry.setAdapter(adapterCountry);
        HintSpinner<String> hintSpinner = new HintSpinner<>(
                spCountry,
                new HintAdapter<>(this, getResources().getString(R.string.country), countryArrayList),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {

                        // Assumes the position is the index in countryArray, since the names were
                        // added in the same order as that list.
                        countryCode = countryArray.get(position).getCountryCode();
                        etCountryCode.setText(countryArray.get(position).getCallingCode());
                    }
                });
        hintSpinner.init();
        // Preselects the user's country using the last matching index, or 0 when nothing matches.
        if (countryArray != null && userDetails != null && userDetails.getCountryCode() != null) {
            for (int k = 0; k < countryDetailArray.size(); k++) {
                if (countryDetailArray.get(k).getCountryCode().equals(userDetails.getCountryCode())) {
                    countryPos = k;
                }
            }
            spCountry.setSelection(countryPos, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_image:
                onSelectImageClick(view);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_upload:
                // Nothing is sent unless both required fields hold text.
                if (Validate())
                    updateProfile();
                break;
            case R.id.civ_profile:
                onSelectImageClick(view);
                break;
            case R.id.iv_spinner_icon:
                // The arrow icon opens the same dropdown as tapping the spinner itself.
                spCountry.performClick();
                break;
        }
    }

    /**
     * @return used to validate input feilds
     */
    private boolean Validate() {
        // The name is trimmed as updateProfile trims it, so a name of spaces is refused.
        if (etName.getText() == null || etName.getText().toString().trim().matches("")) {
            // The field's own label string doubles as the error text and the snackbar message.
            etName.setError(getResources().getString(R.string.name));
            etName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.name), llContainer);

        } else if (etPhoneNo.getText() == null || etPhoneNo.getText().toString().matches("")) {
            etPhoneNo.setError(getResources().getString(R.string.mob_no));
            etPhoneNo.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.mob_no), llContainer);

        } else {
            return true;
        }
        // Only the first empty field is flagged; the number check is reached only once the name
        // passes.
        return false;
    }

    /**
     * Start pick image activity with chooser.
     */
    public void onSelectImageClick(View view) {
        // The chosen image comes back through onActivityResult with
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Step one of the photo flow: a picked image either goes straight to cropping or waits for
        // the storage permission first.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // The request code is not checked in onRequestPermissionsResult, which relies on
                // mCropImageUri being set instead.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        // Step two: the crop result; a cancelled crop matches neither branch below, so it changes
        // nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                ivProfile.setImageURI(result.getUri());
                // Encodes the bitmap now shown in the view as JPEG at quality 100, and this string
                // is sent as the image on the next upload.
                strImage = Utility.encodeToBase64(((BitmapDrawable) ivProfile.getDrawable()).getBitmap(), Bitmap.CompressFormat.JPEG, 100);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utility.ShowSnackBar("Try again..", llContainer);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Needs both a pending image and a grant for the first permission; a denial, or an empty
        // result from an interrupted request, shows the message.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Utility.ShowSnackBar("Cancelling, required permissions are not granted", llContainer);
        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Guidelines and multi-touch are turned on, and the result comes back to onActivityResult
        // with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }
}
