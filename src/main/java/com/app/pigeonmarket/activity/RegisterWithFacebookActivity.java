/*
 * Shows a registration form prefilled from Facebook profile data passed in the launching intent,
 * lets the user pick a country and enter a phone number, and posts the result to the register API.
 * onCreate reads the bundle, then initViews wires the listeners, fills the fields and starts the
 * country fetch. The fetched list is kept in countryDetailArray and shared by the spinner
 * callbacks, which set countryCode and the calling code text. A button tap runs Validate and then
 * register. On a successful response, registerSuccess saves the session to shared preferences,
 * opens MainActivity and finishes both registration screens.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.app.pigeonmarket.model.RegisterResponse;
import com.app.pigeonmarket.model.RegisterUser;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the register button and the spinner icon, and for item selection on the
 * country spinner; all three listeners are set in initViews.
 */
public class RegisterWithFacebookActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
private TextView tv_fbname, tvCountryCode;
private EditText etEmail, etPhoneNo;
private ImageView ivSpinnerIcon;
private Spinner spCountry;
/**
 * Filled from the intent bundle in onCreate; any of them stays null if the bundle or its key is
 * absent, and populateUserDetails skips the null ones.
 */
private String name, email, imageUrl, fb_id;
/**
 * Null until a country is picked through the hint spinner callback; Validate refuses to register
 * while it is null.
 */
private String countryCode;
private CircleImageView userImage;
private ProgressDialog progressDialog;
private Button btnRegister;
private LinearLayout llFBRegisterContainer;
/**
 * Set only after a successful countries response; the spinner callbacks index into it, so spinner
 * positions must follow its order.
 */
private ArrayList<CountryDetail> countryDetailArray;
private ArrayAdapter<String> adapter;

    @Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Colouring the status bar needs API 21 or higher, so older devices keep the default colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
    }
            setContentView(R.layout.activity_registerwithfacebook);
          try {
              // The profile values arrive nested in a bundle stored under Constants.BUNDLE, not as
              // top-level extras; a missing bundle leaves all four fields null.
              Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
              if (bundle != null) {
                  name = bundle.getString(Constants.NAME);
                  email = bundle.getString(Constants.EMAIL);
                  imageUrl = bundle.getString(Constants.IMAGE_URL);
                  fb_id = bundle.getString(Constants.ID);

              }
          } catch (Exception e) {
              e.printStackTrace();
          }

            // Runs after setContentView so that the findViewById calls in initViews can find the
            // layout's views.
            initViews();
            }

private void initViews() {
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        etEmail = findViewById(R.id.et_email);
        spCountry = findViewById(R.id.spn_country);
        llFBRegisterContainer = findViewById(R.id.ll_facebook_container);
        userImage = findViewById(R.id.iv_profPic);
        tvCountryCode = findViewById(R.id.tv_country_code);
        etPhoneNo = findViewById(R.id.et_phone_no);
        tv_fbname = findViewById(R.id.tv_fname);
        btnRegister = findViewById(R.id.btn_fregister);
        ivSpinnerIcon = findViewById(R.id.iv_spinner_icon);
        // The calling code is filled in from the country selection rather than typed by the user.
        tvCountryCode.setEnabled(false);

        btnRegister.setOnClickListener(this);
        spCountry.setOnItemSelectedListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // Uses the fields read in onCreate, so it must run after the bundle is parsed.
        populateUserDetails();
        // Starts an asynchronous request; the spinner stays empty until its callback calls
        // populateCountrySpinner.
        getCounties();
        }

private void populateUserDetails() {
        try {
            if (name != null)
                tv_fbname.setText(name);
            // Glide loads the image in the background, scaled to 200 by 200, and shows the
            // placeholder until it arrives.
            if (imageUrl != null)
                Glide.with(this).load(imageUrl).fitCenter().override(200, 200).placeholder(R.drawable.usericon).dontAnimate().into(userImage);
            if (email != null)
                etEmail.setText(email);
        } catch (Exception e) {
            e.printStackTrace();
        }

        }

    @Override
public void onClick(View view) {
        switch (view.getId()) {

        case R.id.btn_fregister:
        // Validate shows its own error message, so nothing more is done here when it fails.
        if (Validate()) {
        register();

        }
        break;
        case R.id.iv_spinner_icon:
        // Tapping the arrow icon opens the spinner's dropdown, as if the spinner itself had been
        // tapped.
        spCountry.performClick();
        break;
        }
        }

private void register() {
        if (Utility.isNetworkConnected(this)) {

        // The dialog is created once and reused on later attempts; both callbacks dismiss it.
        if (progressDialog == null) {
        progressDialog = Utility.showProgressDialog(this, "Registering...");
        progressDialog.show();
        } else {
        progressDialog.show();
        }
            RegisterUser registerUser = null;
try {
        registerUser = new RegisterUser();
        registerUser.setName(Utility.encodeString(tv_fbname.getText().toString().trim()));
        // Joins the shown calling code and the trimmed phone number with a slash, e.g. "91" and
        // "12345" give "91/12345".
        registerUser.setMobile(tvCountryCode.getText().toString() + "/" + etPhoneNo.getText().toString().trim());
        registerUser.setEmail(etEmail.getText().toString().trim());
        // Holds the code of the selected CountryDetail, which Validate has already checked is not
        // null.
        registerUser.setCountry_code(countryCode);
        registerUser.setDevice_type(Constants.DEVICE_TYPE);
        registerUser.setLogin_type(Constants.LOGIN_TYPE_FB);
        registerUser.setImage(imageUrl);
        registerUser.setFb_id(fb_id);
        }catch (Exception e){
        e.printStackTrace();
        }
            // Retrofit runs the request off the main thread and delivers the callbacks on the main
            // thread, so they can update views directly.
            Utility.getApiService().register(registerUser).enqueue(new Callback<RegisterResponse>() {
@Override
public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
        if (progressDialog != null)
        progressDialog.dismiss();

        // Only HTTP 200 is read; any other code shows a generic network message, while a 200 with
        // no body or no status shows nothing.
        if (response.code() == 200) {
        RegisterResponse registerResponse = response.body();
        if (registerResponse != null && registerResponse.getStatus() != null) {
        if (registerResponse.getStatus().equals("OK")) {
        Utility.makeToast(RegisterWithFacebookActivity.this, registerResponse.getStatusMessage());
                    // Saves the values currently on screen, the token and user id from the server,
                    // and the spinner's selected country name.
                    registerSuccess(name, etPhoneNo.getText().toString().trim(), etEmail.getText().toString().trim(),
                    tvCountryCode.getText().toString().trim(), "00000", Constants.DEVICE_TYPE, Constants.LOGIN_TYPE_FORM,
                    registerResponse.getAuth_token(), registerResponse.getUser_id(),spCountry.getSelectedItem().toString());
        } else {
        Utility.ShowSnackBar(registerResponse.getStatusMessage(), llFBRegisterContainer);
        }
        }
        } else {
        Utility.ShowSnackBar("Network Error", llFBRegisterContainer);
        }
        }

@Override
public void onFailure(Call<RegisterResponse> call, Throwable t) {
        if (progressDialog != null)
        progressDialog.dismiss();
        // Reached on transport failures such as no connection or a timeout, not on HTTP error
        // codes.
        Utility.ShowSnackBar("No Response", llFBRegisterContainer);
        }
        });
        } else {
        // Without a connection no request is made and the dialog is not shown.
        Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llFBRegisterContainer);
        }
        }

/**
 * Persists the new session and moves to the main screen; the password argument is not stored.
 */
private void registerSuccess(String name, String mobileNo, String email, String countryCode, String password,
                             String deviceType, String loginType, String authToken, String userId, String countryName) {
           try {
            SharedPreferences sharedPreferences = Utility.getPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
               editor.putString(Constants.SP_USER_NAME, Utility.encodeString(name));
               editor.putString(Constants.SP_IMAGE, imageUrl);
               // Clears any password left over from an earlier form login.
               editor.remove(Constants.SP_PASSWORD);
               editor.putString(Constants.SP_MOBILE, mobileNo);
               editor.putString(Constants.SP_EMAIL, email);
               editor.putString(Constants.SP_COUNTRY_CODE, countryCode);
               editor.putString(Constants.SP_DEVICE_TYPE, deviceType);
               editor.putString(Constants.SP_LOGIN_TYPE, loginType);
               editor.putString(Constants.SP_AUTH_TOKEN, authToken);
               editor.putString(Constants.SP_USER_ID, userId);
               editor.putString(Constants.SP_AUTH_TOKEN, authToken);
               editor.putString(Constants.SP_COUNTRY_NAME, countryName);
               // commit writes synchronously, so MainActivity can read the new values as soon as
               // it starts.
               editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("signup", "yes");
            startActivity(intent);
               // Closes the earlier registration screen held in RegisterActivity's static field,
               // so the back button does not return to it.
               RegisterActivity.registerActivity.finish();
           finish();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        }

/**
 * Checks country, phone, email presence and email format, in that order, and reports only the
 * first failure; e.g. no country plus an empty phone shows only the country message.
 */
private boolean Validate() {
        boolean result = false;
        if (countryCode == null) {
               Utility.ShowSnackBar(getResources().getString(R.string.country), llFBRegisterContainer);
        } else if ((etPhoneNo.getText() == null) || (etPhoneNo.getText().toString().matches(""))) {
               etPhoneNo.setError(getResources().getString(R.string.mob_no));
               etPhoneNo.requestFocus();
                Utility.ShowSnackBar(getResources().getString(R.string.mob_no), llFBRegisterContainer);
        } else if ((etEmail.getText() == null) || (etEmail.getText().toString().matches(""))) {
                etEmail.setError(getResources().getString(R.string.email));
                etEmail.requestFocus();
                Utility.ShowSnackBar(getResources().getString(R.string.email), llFBRegisterContainer);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                etEmail.setError(getResources().getString(R.string.invalid_mail));
                etEmail.requestFocus();
                Utility.ShowSnackBar(getResources().getString(R.string.invalid_mail), llFBRegisterContainer);
        } else {
        result = true;
        }
        return result;
        }

/**
 * Fetches the country list and fills the spinner; without a connection it only shows a message and
 * the spinner stays empty.
 */
private void getCounties() {

        if (Utility.isNetworkConnected(this)) {

        Utility.getApiService().getContries().enqueue(new Callback<Countries>() {
@Override
public void onResponse(Call<Countries> call, Response<Countries> response) {
        if (response.code() == 200) {
        Countries countries = response.body();
        if (countries != null && countries.getStatus() != null) {
        if (countries.getStatus().equals("OK")) {
        // Kept in the field so the selection callbacks can map a spinner position back to its
        // country.
        countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
        if (countries != null) {
        populateCountrySpinner(countryDetailArray);
        }
        } else {
        Utility.ShowSnackBar(countries.getStatusMessage(), llFBRegisterContainer);
        }
        }
        } else {
        Utility.ShowSnackBar("Network Error", llFBRegisterContainer);
        }
        }

@Override
public void onFailure(Call<Countries> call, Throwable t) {
        Utility.ShowSnackBar("No Response", llFBRegisterContainer);
        }
        });
        } else {
        Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llFBRegisterContainer);
        }
        }

/**
 * Turns each country code into its name in the device language, then wraps the list in a
 * HintSpinner that shows the country hint until a choice is made.
 */
private void populateCountrySpinner(ArrayList<CountryDetail> countryDetail) {
        ArrayList<String> countryList = new ArrayList<>();
        if (countryDetail != null) {

        for (CountryDetail detail : countryDetail) {
        // A Locale with an empty language and the code as its region gives, e.g., "Germany" for
        // "DE" on an English-language device.
        Locale loc = new Locale("", detail.getCountryCode());
        countryList.add(loc.getDisplayCountry());
        }
        }
        HintSpinner<String> hintSpinner = new HintSpinner<>(spCountry, new HintAdapter<>(this, getResources().getString(R.string.country), countryList), new HintSpinner.Callback<String>() {
@Override
public void onItemSelected(int i, String s) {
        // i indexes countryList, which was built in the same order as countryDetailArray, so the
        // same index picks the matching country.
        countryCode = countryDetailArray.get(i).getCountryCode();
        tvCountryCode.setText(countryDetailArray.get(i).getCallingCode());
        }
        });
        hintSpinner.init();
        }

@Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

/**
 * Plain spinner listener set in initViews; it only updates the calling code text and never sets
 * countryCode.
 */
@Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Guards against selections made before the country list has loaded.
        if (countryDetailArray != null) {
        tvCountryCode.setText(countryDetailArray.get(position).getCallingCode());
        }
        }
        }
