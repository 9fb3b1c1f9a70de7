/*
 * Takes card details for an advertisement plan, charges the card and then registers the
 * advertisement. Save first runs Validate, then getCardToken builds a Card and asks the Start
 * library for a token, with the result coming back through onSuccess or onError. onSuccess passes
 * the token id to payAdvert, which posts email, token and plan cost to the payment endpoint. If
 * the reply status is "success", callAddAdvertiseService posts the advertisement read from the
 * intent and then opens PaymentStatusActivity. The progress dialog shown in getCardToken stays up
 * across this whole chain and is dismissed at its end or at any failure.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.Advertise;
import com.app.pigeonmarket.model.PaymentCard;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.gson.JsonObject;
import com.payfort.start.Card;
import com.payfort.start.Start;
import com.payfort.start.Token;
import com.payfort.start.TokenCallback;
import com.payfort.start.error.CardVerificationException;
import com.payfort.start.error.StartApiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Payment method activity.
//It was implemented by the third party API for making payment.
// First call the tokinization API to make token of the card details for further usage.
//API provider : payfort.


public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, TokenCallback {

    /**
     * The open key that the Start client below is built with.
     */
    private static final String API_OPEN_KEY = "YOUR_PAYFORT_OPEN_KEY";

    private LinearLayout llPaymentContainer;
    private EditText etCardNumber;
    private EditText etExpirationYear;
    private EditText etExpirationMonth;
    private EditText etHolderName;
    private EditText etCvv;
    private Button btnSave;
    private ImageView ivBack;
    /**
     * Created during field initialisation, so the client exists before onCreate runs.
     */
    Start start = new Start(API_OPEN_KEY);
    /**
     * Plan cost in whole units from the "planCost" extra; payAdvert sends it as a string, so 50
     * becomes "50".
     */
    private int paymentAmount;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() must not be null here, so the launching intent has to carry extras.
        // Bundle.getInt returns 0 when "planCost" is missing.
        paymentAmount = getIntent().getExtras().getInt("planCost");
        etCardNumber = findViewById(R.id.activity_payment_et_card_number);
        etExpirationYear = findViewById(R.id.activity_payment_et_expiration_year);
        etExpirationMonth = findViewById(R.id.activity_payment_et_expiration_month);
        etHolderName = findViewById(R.id.activity_payment_holder_name);
        etCvv = findViewById(R.id.activity_payment_et_cvv);
        btnSave = findViewById(R.id.activity_payment_btn_save);
        llPaymentContainer = findViewById(R.id.activity_payment_container);
        ivBack = findViewById(R.id.iv_back);
        btnSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onCancel() {

    }

    /*
     function for checking validation for all the fields matching the criteria
     eg-: length for expiry year is 4 digits ,Month is 2 digits and Cvv is 3 digits.
     return- true/false
    */
    private boolean Validate() {
        // Checks run in field order: card number, year, month, CVV, then holder name. Only the
        // first failing field gets an error, focus and a snackbar before false is returned.
        boolean isValid;
        isValid = false;

        // matches("") is true only for an empty string, so any typed character, even a space,
        // passes this check.
        if (etCardNumber.getText() == null || etCardNumber.getText().toString().matches("")) {
            etCardNumber.setError(getResources().getString(R.string.card_number));
            etCardNumber.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.card_number), llPaymentContainer);

        } else if (etExpirationYear.getText() == null || etExpirationYear.getText().toString().matches("") || etExpirationYear.getText().toString().length() != 4) {
            etExpirationYear.setError(getResources().getString(R.string.expiration_year));
            etExpirationYear.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.expiration_year), llPaymentContainer);

        } else if (etExpirationMonth.getText() == null || etExpirationMonth.getText().toString().matches("") || etExpirationMonth.getText().toString().length() != 2) {
            etExpirationMonth.setError(getResources().getString(R.string.expiration_month));
            etExpirationMonth.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.expiration_month), llPaymentContainer);

        } else if (etCvv.getText() == null || etCvv.getText().toString().matches("") || etCvv.getText().toString().length() != 3) {
            etCvv.setError(getResources().getString(R.string.cvv));
            etCvv.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.cvv), llPaymentContainer);
        } else if (etHolderName.getText() == null || etHolderName.getText().toString().matches("")) {
            etHolderName.setError(getResources().getString(R.string.holder_name));
            etHolderName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.holder_name), llPaymentContainer);
        } else {
            isValid = true;

        }
        return isValid;
    }

    /*
   function for implementing clicks action on button
    */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_payment_btn_save:
                // Tokenization starts only when every field has passed Validate.
                if (Validate()) {
                    getCardToken();
                }
                break;
            case R.id.iv_back:
                finish();
                break;


        }
    }

    /*
   function for unbinding all the field information and creating card for further passing it to API for retriving the token
  return- CardObject
   */

    private Card unbindCard() throws CardVerificationException {

        // The values are read straight from the fields; a malformed card makes the Card
        // constructor throw, and getCardToken catches that exception.
        String cardNumber = Utility.unbindString(etCardNumber);
        int expiryYear = Utility.unbindInteger(etExpirationYear);
        int expiryMonth = Utility.unbindInteger(etExpirationMonth);
        String cvv = Utility.unbindString(etCvv);
        String holderName = Utility.unbindString(etHolderName);

        // The Card constructor takes CVV before month and year, which is a different order from
        // how the fields are read above.
        return new Card(cardNumber, cvv, expiryMonth, expiryYear, holderName);
    }

    /*
 function for making actual payment calling the API.
 parameter:-token- String - Token return by the tokenization API call.
 return- call onresponse- if success it will call add advert plan API for further processing.

  */
    public void payAdvert(final String token) {

        // Email comes from preferences and is null if it was never stored; it is still sent as the
        // "email" property.
        String mEmail = Utility.getPreferences(this).getString(Constants.SP_EMAIL, null);
        if (Utility.isNetworkConnected(this)) {

            JsonObject json = new JsonObject();
            json.addProperty("email", mEmail);
            // "card" holds the token id from the Start library, not the raw card number.
            json.addProperty("card", token);
            json.addProperty("amount", String.valueOf(paymentAmount));

            // The charge goes to PAYMENT_URL, a different base URL from the advertisement call in
            // callAddAdvertiseService.
            Call<PaymentCard> response = Utility.getApiService(Constants.PAYMENT_URL).payAdvert(json);
            response.enqueue(new Callback<PaymentCard>() {
                @Override
                public void onResponse(Call<PaymentCard> call, Response<PaymentCard> response) {
                    // The body is read before the code check; only a 200 reply whose status equals
                    // "success" continues.
                    final PaymentCard messageCard = response.body();
                    if (response.code() == 200) {
                        if (messageCard.getStatus().equals("success")) {
                            // The dialog is left showing here because callAddAdvertiseService
                            // dismisses it when the second request finishes.
                            callAddAdvertiseService(token);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Utility.ShowSnackBar(messageCard.getStatusMessage(), llPaymentContainer);
                        }

                    }
                }

                @Override
                public void onFailure(Call<PaymentCard> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            // The dialog is normally already showing, since getCardToken opened it before
            // tokenization.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llPaymentContainer);
        }
    }

    //method for opening the payment status activity once the payment is done Successfully.
    public void openStatusActivity() {
        // Opened once the advertisement is saved; PaymentStatusActivity returns to MainActivity
        // after a delay.
        Intent intent = new Intent(this, PaymentStatusActivity.class);
        startActivity(intent);
    }

/*
 function for calling Add advert plan API for further procession.
 parameter:-transactionId- String - transaction id of payment return by payment API call.
 return- call onresponse- if success it will open the payment status screen.

  */

    public void callAddAdvertiseService(String transactionId) {
        // The launching intent must carry a Serializable "advertise" extra in addition to
        // "planCost" and "planType".
        Advertise advertise = (Advertise) getIntent().getSerializableExtra("advertise");
        if (Utility.isNetworkConnected(this)) {

            JsonObject json = new JsonObject();
            json.addProperty("title", advertise.getTitle());
            json.addProperty("details", advertise.getDetails());
            json.addProperty("price", advertise.getPrice() + "");
            json.addProperty("image", advertise.getImage());
            json.addProperty("link", advertise.getLink());
            // Both pay_type and plan_type are filled from the same "planType" extra.
            json.addProperty("pay_type", getIntent().getExtras().getString("planType"));
            json.addProperty("plan_type", getIntent().getExtras().getString("planType"));

            // The caller passes the card token id here, so trans_id holds that token.
            json.addProperty("trans_id", transactionId);





            // Every advertisement is sent with status "0".
            json.addProperty("status", "0");

            // No base URL is passed, so this uses Utility's default API service rather than
            // PAYMENT_URL.
            Call<PaymentCard> response = Utility.getApiService().addAdvertise(json);
            response.enqueue(new Callback<PaymentCard>() {
                @Override
                public void onResponse(Call<PaymentCard> call, Response<PaymentCard> response) {
                    final PaymentCard addAdvertiseCard = response.body();
                    if (response.code() == 200) {
                        if (addAdvertiseCard.getStatus().equals("success")) {
                            // A toast is used because the activity moves to the status screen
                            // right after, where a snackbar here would not be seen.
                            Utility.makeToast(PaymentActivity.this, addAdvertiseCard.getStatusMessage());
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            openStatusActivity();
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Utility.ShowSnackBar(addAdvertiseCard.getStatusMessage(), llPaymentContainer);

                        }

                    }
                }

                @Override
                public void onFailure(Call<PaymentCard> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

    }

/*
 function for getting the token of the card information by third party API.
 return- onsuccess(). if success it will call next API


  */
    public void getCardToken() {
        if (Utility.isNetworkConnected(this)) {
            // One dialog is created lazily and reused, so pressing Save again just reshows it.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.add_advert));
                progressDialog.show();

            } else {
                progressDialog.show();
            }
            try {
                Card card = unbindCard();
                // The token request uses the literal amount 1000 in "USD", not paymentAmount; the
                // later payAdvert call sends paymentAmount.
                start.createToken(PaymentActivity.this, card, this, 1000, "USD"); // Start::createToken() takes Activity, Card, TokenCallback, amount, currency
            } catch (CardVerificationException e) {
                // A card the library rejects locally never reaches the network; the dialog is
                // closed and a generic card-data error is shown.
                getTokenError();
            }
        } else {
            // When offline, the dialog is not shown and no token is requested.
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llPaymentContainer);
        }
    }

    @Override
    public void onSuccess(Token token) {
        // The progress dialog is still showing here; payAdvert or callAddAdvertiseService closes
        // it.
        payAdvert(token.getId());
    }

    @Override
    public void onError(StartApiException e) {
        // A failed token request ends the chain, so the dialog is closed and the library's message
        // is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Utility.ShowSnackBar(e.getMessage(), llPaymentContainer);
    }

    /**
     * Used only when building the Card throws CardVerificationException.
     */
    public void getTokenError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Utility.ShowSnackBar(getResources().getString(R.string.error_card_data), llPaymentContainer);
    }
}
