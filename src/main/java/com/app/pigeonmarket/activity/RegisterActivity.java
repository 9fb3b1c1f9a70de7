/*
 * Registers a new user either through a form or by handing a Facebook profile to another sign-up
 * screen. On creation it builds the screen, fetches the country list from the API and fills the
 * country spinner; picking a country stores its code in countryCode and shows its calling code.
 * Pressing register runs Validate, and register sends a RegisterUser request only when Validate
 * returns true; an "OK" reply leads to registerSuccess, which saves the profile to shared
 * preferences, subscribes to a messaging topic and opens MainActivity. For Facebook, a current
 * access token, whether already present or from the login callback, triggers RequestData, and its
 * Graph reply is passed on to RegisterWithFacebookActivity.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    private Spinner spCountry;
    private EditText etName, etPhoneNo, etEmail, etPassword, etConfirmPassword;
    private TextView tvCountryCode;
    private LinearLayout llRegisterContainer;
    private ProgressDialog progressDialog;
    private Button btnRegister;
    /**
     * Set from a successful country response and read by position in onItemSelected; null until
     * that response arrives.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private ArrayAdapter<String> adapter;
    private ImageView ivSpinnerIcon;
    /**
     * Assigned the current instance in onCreate so the screen can be reached through the class; it
     * keeps pointing at the most recently created instance.
     */
    public static RegisterActivity registerActivity;
    /**
     * Null until a country is picked through the HintSpinner callback; Validate refuses to
     * continue while it is null, and register sends it as country_code.
     */
    private String countryCode;

    LoginButton login;
    /**
     * Created in onCreate before registerCallback uses it; onActivityResult must forward results
     * here or the login callback never fires.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the window feature can
        // no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);

        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        login = (LoginButton) findViewById(R.id.login_facebook);
        // Requesting email lets the Graph request in RequestData return the address; without it,
        // optString falls back to null.
        login.setReadPermissions("public_profile", "email");
        // Set before initializeViews and the login checks, so the static reference is already
        // valid if the Facebook flow starts at once.
        registerActivity = this;
        initializeViews();
        // When a Facebook session survives from earlier, the profile is fetched immediately and
        // the user is sent to the Facebook sign-up screen without pressing the button.
        if (AccessToken.getCurrentAccessToken() != null)
        {
            RequestData();
        }
        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
            }
        });
        // Only onSuccess acts, and it re-checks the token before fetching the profile; cancel and
        // error leave the user on the form with no message.
        login.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                if (AccessToken.getCurrentAccessToken() != null)
                {
                    RequestData();
                }

            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void onError(FacebookException exception)
            {

            }
        });

    }

    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_register);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        etName = findViewById(R.id.et_name);
        spCountry = findViewById(R.id.sp_country);
        tvCountryCode = findViewById(R.id.tv_country_code);
        etPhoneNo = findViewById(R.id.et_phone_no);
        etEmail = findViewById(R.id.et_email_reg);
        etPassword = findViewById(R.id.et_password_reg);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnRegister = findViewById(R.id.btn_register);
        llRegisterContainer = findViewById(R.id.ll_register_container);
        ivSpinnerIcon = findViewById(R.id.iv_spinner_icon);

        // The calling code is filled only from the country selection, so the field is disabled to
        // stop typing into it.
        tvCountryCode.setEnabled(false);
        btnRegister.setOnClickListener(this);
        spCountry.setOnItemSelectedListener(this);
        ivSpinnerIcon.setOnClickListener(this);
        // Called last so llRegisterContainer is already bound when a snackbar has to be shown for
        // a network problem.
        getCounties();
    }


    /**
     * Builds a Graph "me" request for the current token and runs it asynchronously; the callback
     * fires later, on completion, and may open the Facebook sign-up screen.
     */
    public void RequestData(){
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // The JSON is read from the response rather than the object parameter; it is null
                // when the request failed, and then nothing happens.
                JSONObject json = response.getJSONObject();
                try {
                    if(json != null){

                        // name and id are required: getString throws JSONException if either is
                        // absent, which is caught below and ends the flow; email is optional.
                        String name = json.getString("name");
                        String socialId = json.getString("id");
                        String email = json.optString("email", null);

                        // The picture address is formed by inserting the social id into the Graph
                        // picture path with the large size.
                        String imageUrl = "http://graph.facebook.com/"+socialId+"/picture?type=large";

                        gotoFacebookRegiterActivity(name,socialId,email,imageUrl);

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        Bundle parameters = new Bundle();
        // link and picture are requested as well, but only name, id and email are read from the
        // reply.
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Checks connectivity before calling the API. Only an HTTP 200 with a non-null body and status
     * "OK" fills the spinner; any other status shows the server's message, a null body or null
     * status shows nothing, a non-200 code shows "Network Error", and a transport failure shows
     * "No Response".
     */
    private void getCounties() {
        if (Utility.isNetworkConnected(this)) {
            Utility.getApiService().getContries().enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        if (countries != null) {
                            if (countries.getStatus() != null) {
                                if (countries.getStatus().equals("OK")) {
                                    // The cast requires the model to hold an ArrayList; any other
                                    // List type would throw ClassCastException here.
                                    countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                    if (countries != null) {
                                        populateCountrySpinner(countryDetailArray);
                                    }
                                } else
                                    Utility.ShowSnackBar(countries.getStatusMessage(), llRegisterContainer);
                            }
                        }
                    } else
                        Utility.ShowSnackBar("Network Error", llRegisterContainer);
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llRegisterContainer);
                }
            });
        } else
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llRegisterContainer);
    }

    /**
     * Turns each ISO country code into a name through a Locale with an empty language, so a code
     * of "DE" shows as "Germany" on an English device; names follow the device's default locale. A
     * null list gives a spinner holding only the hint.
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryNames = new ArrayList<>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                Locale loc = new Locale("", countryDetail.getCountryCode());
                countryNames.add(loc.getDisplayCountry());
            }
        }
        // The country string is shown as a hint until a real choice is made.
        HintAdapter hintAdapter = new HintAdapter<String>(this, getResources().getString(R.string.country), countryNames);
        HintSpinner hintSpinner = new HintSpinner<>(spCountry, hintAdapter, new HintSpinner.Callback<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {
                // position indexes countryDetailList directly; this works because countryNames was
                // built from the same list in the same order.
                countryCode = countryDetailList.get(position).getCountryCode();
                tvCountryCode.setText(countryDetailList.get(position).getCallingCode());
            }
        });
        // Until init runs, the hint adapter and callback are not attached to spCountry.
        hintSpinner.init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // register runs only after Validate has passed every field check.
            case R.id.btn_register:
                if (Validate())
                    register();
                break;
            case R.id.iv_spinner_icon:
                // Tapping the arrow icon opens the spinner's dropdown as if the spinner itself
                // were tapped.
                spCountry.performClick();
        }
    }

    /**
     * Checks fields in a fixed order: name, country, phone, email presence, email format,
     * password, confirmation presence, then match. It stops at the first failure, sets an error on
     * that field, focuses it and shows a snackbar, and returns true only when every check passes.
     * matches("") is true only for empty text, so whitespace-only input passes the presence
     * checks. For example, name "Ann" with no country shows the country snackbar and returns false
     * without any field error.
     */
    private boolean Validate() {
        boolean isAllSet = false;
        if (etName.getText() != null && !etName.getText().toString().matches("")) {
            if (countryCode == null)
                Utility.ShowSnackBar(getResources().getString(R.string.country), llRegisterContainer);
            else if (etPhoneNo.getText() != null && !etPhoneNo.getText().toString().matches(""))
                if (etEmail.getText() != null && !etEmail.getText().toString().matches(""))
                    if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                        etEmail.setError(getResources().getString(R.string.invalid_mail));
                        etEmail.requestFocus();
                        Utility.ShowSnackBar(getResources().getString(R.string.invalid_mail), llRegisterContainer);
                    } else if (etPassword.getText() != null && !etPassword.getText().toString().matches(""))
                        if (etConfirmPassword.getText() != null && !etConfirmPassword.getText().toString().matches(""))
                            if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                                etConfirmPassword.setError(getResources().getString(R.string.confirm_password));
                                etConfirmPassword.requestFocus();
                                Utility.ShowSnackBar(getResources().getString(R.string.confirm_password), llRegisterContainer);
                            } else
                                isAllSet = true;
                        else {
                            etConfirmPassword.setError(getResources().getString(R.string.confirm_password));
                            etConfirmPassword.requestFocus();
                            Utility.ShowSnackBar(getResources().getString(R.string.confirm_password), llRegisterContainer);
                        }
                    else {
                        etPassword.setError(getResources().getString(R.string.password));
                        etPassword.requestFocus();
                        Utility.ShowSnackBar(getResources().getString(R.string.please_enter_pass), llRegisterContainer);
                    }
                else {
                    etEmail.setError(getResources().getString(R.string.email));
                    etEmail.requestFocus();
                    Utility.ShowSnackBar(getResources().getString(R.string.email), llRegisterContainer);
                }
            else {
                etPhoneNo.setError(getResources().getString(R.string.mob_no));
                etPhoneNo.requestFocus();
                Utility.ShowSnackBar(getResources().getString(R.string.mob_no), llRegisterContainer);
            }
        } else {
            etName.setError(getResources().getString(R.string.name));
            etName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.name), llRegisterContainer);
        }
        return isAllSet;

    }

    /**
     * Checks connectivity, shows a progress dialog, and builds the request from the form. The
     * dialog is created once and reused on later attempts, so repeated presses do not stack
     * dialogs.
     */
    private void register() {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, "Registering...");
                progressDialog.show();
            } else
                progressDialog.show();
            RegisterUser registerUser = new RegisterUser();
            // Only the name passes through Utility.encodeString; email and passwords are trimmed
            // and sent as typed.
            registerUser.setName(Utility.encodeString(etName.getText().toString().trim()));
            // Joins the displayed calling code and the number with a slash; a label of "91" and a
            // number "98765" gives "91/98765".
            registerUser.setMobile(tvCountryCode.getText().toString() + "/" + etPhoneNo.getText().toString().trim());
            registerUser.setEmail(etEmail.getText().toString().trim());
            registerUser.setCountry_code(countryCode);
            registerUser.setPassword(etPassword.getText().toString().trim());
            registerUser.setConfirm_password(etConfirmPassword.getText().toString().trim());
            registerUser.setDevice_type(Constants.DEVICE_TYPE);
            registerUser.setLogin_type(Constants.LOGIN_TYPE_FORM);
            Utility.getApiService().register(registerUser).enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    // The dialog is dismissed first on every response path and on failure, so the
                    // spinner never stays up.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (response.code() == 200) {
                        RegisterResponse registerResponse = response.body();
                        if (registerResponse != null) {
                            if (registerResponse.getStatus() != null) {
                                if (registerResponse.getStatus().equals("OK")) {
                                    Utility.makeToast(RegisterActivity.this, registerResponse.getStatusMessage());
                                    // Values are re-read from the fields when the reply arrives,
                                    // not taken from registerUser; the phone number is passed
                                    // without its calling code, and the spinner's selected text
                                    // becomes the country name.
                                    registerSuccess(etName.getText().toString().trim(), etPhoneNo.getText().toString().trim(),
                                            etEmail.getText().toString().trim(), tvCountryCode.getText().toString().trim(),
                                            etPassword.getText().toString().trim(), Constants.DEVICE_TYPE, Constants.LOGIN_TYPE_FORM,
                                            registerResponse.getAuth_token(), registerResponse.getUser_id(), spCountry.getSelectedItem().toString());
                                } else
                                    Utility.ShowSnackBar(registerResponse.getStatusMessage(), llRegisterContainer);
                            }
                        }
                    } else
                        Utility.ShowSnackBar("Network Error", llRegisterContainer);
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", llRegisterContainer);
                }
            });
        } else
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llRegisterContainer);

    }

    /**
     * Saves the profile to preferences, subscribes to a per-user topic, opens MainActivity with a
     * signup flag, and closes both the login screen and this one. Any exception is caught and
     * printed, which leaves the user on this screen.
     */
    private void registerSuccess(String name, String mobile, String email, String countryCode, String password,
                                String deviceType, String loginType, String authToken, String userId,String countryName) {
        try {
            SharedPreferences.Editor editor = Utility.getPreferences(this).edit();
            editor.putString(Constants.SP_USER_NAME, Utility.encodeString(name));
            // The stored password entry is removed rather than written, so no password is kept in
            // preferences after signing up.
            editor.remove(Constants.SP_PASSWORD);
            editor.putString(Constants.SP_MOBILE, mobile);
            editor.putString(Constants.SP_EMAIL, email);
            editor.putString(Constants.SP_COUNTRY_CODE, countryCode);
            editor.putString(Constants.SP_DEVICE_TYPE, deviceType);
            editor.putString(Constants.SP_LOGIN_TYPE, loginType);
            editor.putString(Constants.SP_AUTH_TOKEN, authToken);
            editor.putString(Constants.SP_USER_ID, userId);
            editor.putString(Constants.SP_AUTH_TOKEN, authToken);
            editor.putString(Constants.SP_COUNTRY_NAME, countryName);
            // commit writes synchronously, so the values are stored before MainActivity starts.
            editor.commit();
            // The topic name adds the user id to a fixed prefix; a user id of 42 gives
            // "Android_42".
            FirebaseMessaging.getInstance().subscribeToTopic("Android_" + userId);
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.putExtra("signup", "yes");
            startActivity(mainActivity);
            // Closing the login screen as well means back from MainActivity does not return to
            // either form.
            LoginActivity.loginActivity.finish();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the calling code from the row at position i once the country list has loaded; before
     * that, selections are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (countryDetailArray != null)
            tvCountryCode.setText(countryDetailArray.get(i).getCallingCode());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Packs the profile into a Bundle stored under Constants.BUNDLE; email may be null when it was
     * not granted. This screen stays open, so back returns to the form.
     */
    private void gotoFacebookRegiterActivity(String name,String id,String email,String image){
        try {
            Intent intent = new Intent(RegisterActivity.this, RegisterWithFacebookActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.NAME, name);
            bundle.putString(Constants.EMAIL, email);
            bundle.putString(Constants.IMAGE_URL, image);
            bundle.putString(Constants.ID, id);

            intent.putExtra(Constants.BUNDLE, bundle);
            startActivity(intent);
        }catch (Exception e){e.printStackTrace();}

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode,  data);
        // Passing the result on lets the Facebook SDK finish the login and invoke the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
