/*
 * Uploads a refreshed Firebase registration token to the app's server. onTokenRefresh reads the
 * new token and the saved auth token. sendRegistrationToServer then saves the token with
 * SP_FCM_UPLOADED set to false and, when online, posts it. Only a 200 reply whose status is
 * "success" flips the flag to true.
 */
package com.app.pigeonmarket.service;

import android.content.SharedPreferences;

import com.app.pigeonmarket.model.FCM_Register_Details;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FireBaseAuthService extends FirebaseInstanceIdService {

    private String authToken;
    private GeneralResponse generalResponse;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // authToken is null when no SP_AUTH_TOKEN is saved, and is then sent as a null id.
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        final SharedPreferences.Editor editor = Utility.getPreferences(this).edit();
        editor.putString(Constants.SP_FCM_REG_TOKEN, token);
        // The flag starts false on every refresh, so an offline device or a failed call leaves the
        // saved token marked as not uploaded.
        editor.putBoolean(Constants.SP_FCM_UPLOADED, false);
        if(Utility.isNetworkConnected(this)) {
            FCM_Register_Details fcm_register_details = new FCM_Register_Details();
            fcm_register_details.setId(authToken);
            fcm_register_details.setRegister_id(token);
            Utility.getApiService().setRegisterId(fcm_register_details).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if(response.code() == 200){
                        generalResponse = response.body();
                        if(generalResponse != null && generalResponse.getStatus() != null
                                && generalResponse.getStatus().equals("success")){
                            // The callback reuses the outer editor, so this commit writes the
                            // token again and sets the flag to true.
                            editor.putBoolean(Constants.SP_FCM_UPLOADED, true);
                            editor.commit();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {

                }
            });
        }
        // enqueue is asynchronous, so this commit normally runs before the reply arrives and
        // persists the token with the false flag.
        editor.commit();
    }


}
