/*
 * Signs a user in either with the email and password typed into the form or with a Facebook
 * account, and both paths go through the same userLogin request. A Facebook token that exists at
 * start, or one obtained through the login button, triggers a Graph "me" request. Its id, optional
 * email and a picture URL are then sent as a Facebook login. When the server answers with status
 * OK, loginSucccess stores the user data in shared preferences, subscribes to a per-user Firebase
 * topic and opens MainActivity. The screen also offers registration and a forgotten-password
 * dialog, and both network calls share one lazily created progress dialog.
 */
package com.app.pigeonmarket.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.Email;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.model.LoginResponse;
import com.app.pigeonmarket.model.User;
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
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etUserName, etPassword;
    private Button btnLogin;
    private TextView tvForgetPassword, tvRegisterNow;
    /**
     * Created by whichever network call runs first and reused afterwards; it is shown before each
     * request and dismissed in both callbacks.
     */
    private ProgressDialog progressDialog;
    private LoginResponse loginResponse;
    /**
     * The Graph picture URL captured in login; loginSucccess stores it in place of the server's
     * image for Facebook logins.
     */
    private String fbImageUrl;
    private  LinearLayout llLoginContainer;

    /**
     * onActivityResult forwards results to this manager; without that forwarding, the callbacks
     * registered on the login button never fire.
     */
    CallbackManager callbackManager;
    LoginButton login;

    private static String TAG = "Test";
    /**
     * Static field set to this instance in onCreate; it keeps that reference until it is
     * reassigned.
     */
    public static Activity loginActivity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        login = (LoginButton) findViewById(R.id.login_button);
        // Requests the email permission so the Graph response can include an email field.
        login.setReadPermissions("public_profile", "email");

        loginActivity = LoginActivity.this;

        initializeViews();

        // With a token already cached, the Facebook login starts at once, without the user
        // pressing the button.
        if(AccessToken.getCurrentAccessToken() != null){
            RequestData();
        }

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
            }
        });

        // Success continues only when the SDK now holds a current token; cancel and error leave
        // the screen unchanged.
        login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(AccessToken.getCurrentAccessToken() != null){
                    RequestData();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    private void initializeViews(){

        llLoginContainer = (LinearLayout) findViewById(R.id.ll_login_container);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvRegisterNow = (TextView) findViewById(R.id.tv_register_now);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        btnLogin = (Button) findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    /**
     * Asks the Graph API for the current user asynchronously; onCompleted turns the reply into a
     * Facebook-type call to login.
     */
    public void RequestData()
    {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        JSONObject json = response.getJSONObject();

                        // A null JSON object ends the flow with no message to the user.
                        if(json != null){
                            try {
                                String fbId = json.getString("id");
                                // When the email field is absent, the email is null and login
                                // sends a null email.
                                String email = json.optString("email", null);
                                // For id 123 the URL is graph.facebook.com/123/picture?type=large,
                                // prefixed with the scheme.
                                String imageUrl = "http://graph.facebook.com/"+json.getString("id")+"/picture?type=large";

                                // A missing id throws JSONException before this line, so that
                                // error is printed and no login is attempted.
                                login(Constants.LOGIN_TYPE_FB, fbId,email,imageUrl);

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph response to these five fields.
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * loginType decides where the credentials come from: the Facebook type uses the arguments, and
     * any other type reads the form fields. Both paths then add the device and login type, post
     * through userLogin, and reach loginSucccess only on status OK.
     */
    private void login(final String loginType, final String fbId, final String email, final String imageUrl){

        if(Utility.isNetworkConnected(LoginActivity.this)) {

            // Reuses an existing dialog, so its text stays whatever the first caller set.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(LoginActivity.this, getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            final User loginParams = new User();



            if(loginType.equals(Constants.LOGIN_TYPE_FB)){
                try{
                    loginParams.setEmail(email);
                    loginParams.setFb_id(fbId);
                    loginParams.setImage(imageUrl);
                    // Kept for loginSucccess, which runs later in the response callback.
                    fbImageUrl= imageUrl;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else{

                // Both values are trimmed, matching the trimmed email check in Validate.
                loginParams.setEmail(etUserName.getText().toString().trim());
                loginParams.setPassword(etPassword.getText().toString().trim());
            }

            loginParams.setDevice_type(Constants.DEVICE_TYPE);
            loginParams.setLogin_type(loginType);

            Log.e("loginParam===>>", loginType);
            Call<LoginResponse> loginResponseCall = Utility.getApiService().userLogin(loginParams);

            loginResponseCall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    Log.e("response===>>", String.valueOf(response.code()));
                    // The dialog is dismissed first, so every response outcome clears it.
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    if(response.code() == 200){
                        loginResponse = response.body();

                        // A 200 response with a null body or status leaves the screen with no
                        // message.
                        if(loginResponse != null && loginResponse.getStatus()!= null){
                            if(loginResponse.getStatus().equals("OK")){
                                loginSucccess(etUserName.getText().toString().trim(), etPassword.getText().toString().trim(), loginResponse);

                            }else {
                                Utility.ShowSnackBar(loginResponse.getStatusMessage(), llLoginContainer);
                            }
                        }
                    }else{
                        Utility.ShowSnackBar("Network Error", llLoginContainer);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Logs the request URL serialized as JSON when the call fails without an HTTP
                    // response.
                    Log.e("responseURL===>>",new Gson().toJson(call.request().url()));
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llLoginContainer);
                }
            });
        }else{
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llLoginContainer);
        }
    }

    /**
     * Stores each returned value only when it is non-null, so keys from an earlier session survive
     * whenever the new response lacks that value. The commit happens before the topic subscription
     * and before MainActivity starts.
     */
    private void loginSucccess(String userName, String password, LoginResponse loginResponse){

        SharedPreferences preferences = Utility.getPreferences(LoginActivity.this);
        SharedPreferences.Editor editor = preferences.edit();

        // Any saved password is removed on every successful login.
        editor.remove(Constants.SP_PASSWORD);
        if(loginResponse != null){

            if(loginResponse.getAuth_token() != null){
                editor.putString(Constants.SP_AUTH_TOKEN, loginResponse.getAuth_token());
            }

            if(loginResponse.getUserDetails() != null){
                if(loginResponse.getUserDetails().getName() != null){
                    editor.putString(Constants.SP_USER_NAME, loginResponse.getUserDetails().getName());
                }

                if(loginResponse.getUserDetails().getImage() != null){
                    try{
                        // For Facebook logins, the Graph URL replaces the server's image, but only
                        // when the server sent some image. A null login type throws here and is
                        // caught, so no image is stored.
                        if(loginResponse.getUserDetails().getLoginType().equals(Constants.LOGIN_TYPE_FB)){
                            editor.putString(Constants.SP_IMAGE, fbImageUrl);
                        }else {
                            editor.putString(Constants.SP_IMAGE, loginResponse.getUserDetails().getImage());
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(loginResponse.getUserDetails().getMobile() != null){
                    editor.putString(Constants.SP_MOBILE, loginResponse.getUserDetails().getMobile());
                }

                if(loginResponse.getUserDetails().getEmail() != null){
                    editor.putString(Constants.SP_EMAIL, loginResponse.getUserDetails().getEmail());
                }

                if(loginResponse.getUserDetails().getLoginType() != null){
                    editor.putString(Constants.SP_LOGIN_TYPE, loginResponse.getUserDetails().getLoginType());
                }

                if(loginResponse.getUserDetails().getId()!= null){
                    // The id is stored as a String via String.valueOf.
                    editor.putString(Constants.SP_USER_ID, String.valueOf(loginResponse.getUserDetails().getId()));
                }
            }

        }
        // commit writes synchronously, so the values are saved before MainActivity is started
        // below.
        editor.commit();

        if(loginResponse != null && loginResponse.getUserDetails() != null)
            FirebaseMessaging.getInstance().subscribeToTopic("Android_"+loginResponse.getUserDetails().getId());
        Intent homeIntent = new Intent(LoginActivity.this, MainActivity.class);
        Bundle args=new Bundle();
        // MainActivity receives the extra "HOME" with the value "home_data".
        args.putString("HOME","home_data");
        homeIntent.putExtras(args);
        startActivity(homeIntent);
        // Finishing removes this screen, so Back from MainActivity does not return to login.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:

                if(Validate()){
                    // The Facebook arguments are null because form login reads the text fields
                    // instead.
                    login(Constants.LOGIN_TYPE_FORM, null, null, null);
                }

                break;
            case R.id.tv_register_now:


                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:

                forgetPassword();

                break;
        }
    }

    /**
     * Builds a non-cancelable dialog, so only Cancel or a valid Send closes it.
     */
    private void forgetPassword() {

        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.forget_password_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final EditText forgetPassMailId = (EditText)dialog.findViewById(R.id.et_forget_pass_email);
        Button btnCancel = (Button)dialog.findViewById(R.id.btn_cancel);
        Button btnSend = (Button)dialog.findViewById(R.id.btn_send);

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input must be non-empty and match the platform email pattern;
                // otherwise the dialog stays open with an error on the field.
                if(forgetPassMailId.getText().toString().trim() != null && !forgetPassMailId.getText().toString().trim().matches("")
                        && Patterns.EMAIL_ADDRESS.matcher(forgetPassMailId.getText().toString().trim()).matches()){

                    forgetPassSendEmail(forgetPassMailId.getText().toString().trim());
                    // The dialog closes right after the request is enqueued, and the result later
                    // appears as a snackbar on the login layout.
                    dialog.dismiss();
                }else{

                    forgetPassMailId.setError(getResources().getString(R.string.email_id));
                    forgetPassMailId.requestFocus();
                    Utility.ShowSnackBar(getResources().getString(R.string.invalid_mail), llLoginContainer);
                }
            }
        });

        dialog.show();
    }

    /**
     * Posts the address wrapped in an Email body and reports the server's status message, or a
     * network message, through a snackbar.
     */
    private void forgetPassSendEmail(String mailId) {

        if(Utility.isNetworkConnected(LoginActivity.this)){

            if(progressDialog == null){
                // "Sending..." shows only if no dialog exists yet; after a login attempt, the
                // older dialog and its text are reused.
                progressDialog = Utility.showProgressDialog(LoginActivity.this, "Sending...");
                progressDialog.show();
            }else{
                progressDialog.show();
            }

            Email email = new Email();
            email.setEmail(mailId);

            Call<GeneralResponse> generalResponseCall = Utility.getApiService().forgetPassword(email);

            generalResponseCall.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }

                    if(response.code() == 200){
                        GeneralResponse generalResponse = response.body();
                        if(generalResponse != null && generalResponse.getStatus() != null){
                            // Both status branches show the server's message, so success and
                            // failure differ only in its text.
                            if(generalResponse.getStatus().equals("OK")){
                                Utility.ShowSnackBar(generalResponse.getStatusMessage(), llLoginContainer);
                            }else{
                                Utility.ShowSnackBar(generalResponse.getStatusMessage(), llLoginContainer);
                            }

                        }
                    }else {
                        Utility.ShowSnackBar("Network Error", llLoginContainer);
                    }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llLoginContainer);
                }
            });

        }else{
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llLoginContainer);
        }

    }

    /**
     * Checks run in order: user name present, user name in email format, password present. The
     * first failure sets an error, takes focus, shows one snackbar and stops the chain, so an
     * empty user name reports only please_enter_uid.
     */
    private boolean Validate(){
        boolean result = true;

        if(etUserName.getText() == null || etUserName.getText().toString().matches("")){
            etUserName.setError(getResources().getString(R.string.user_name));
            result = false;
            etUserName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.please_enter_uid), llLoginContainer);
        }else if(!Patterns.EMAIL_ADDRESS.matcher(etUserName.getText().toString().trim()).matches()){
            etUserName.setError(getResources().getString(R.string.user_name));
            result = false;
            etUserName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.invalid_mail), llLoginContainer);
        }
        else if(etPassword.getText() == null || etPassword.getText().toString().matches("")){
            etPassword.setError(getResources().getString(R.string.password));
            etPassword.requestFocus();
            result = false;
            Utility.ShowSnackBar(getResources().getString(R.string.please_enter_pass), llLoginContainer);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onStop() {
        super.onStop();

    }

}
