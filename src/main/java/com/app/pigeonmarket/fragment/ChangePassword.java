/*
 * Lets a signed-in user set a new password. View setup reads the stored auth token from
 * preferences. Pressing the change button runs Validate, and only when both fields are filled and
 * equal does changePass send the new password, its confirmation and the token to the API. A
 * progress dialog covers the request and is dismissed on either callback. A 200 response whose
 * status is "success" closes the host activity, and the back icon closes it too.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends Fragment implements View.OnClickListener {


    private View rootView;
    private RecyclerView rvFanciers;
    /**
     * Read once in iitializeView; null when no token is stored, and sent as is.
     */
    private String authToken;
    private LinearLayout llContainer;
    private ArrayList<CountryDetail> countryDetailArray;
    private Spinner spFindCountry;
    private Button btnChange;
    private EditText etNewpass;
    private EditText etCnfrmPass;
    /**
     * Created on the first request and reused for later ones.
     */
    private ProgressDialog progressDialog;
    private String countryCode;
    private ImageView ivBack;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
       iitializeView();
        return rootView;
    }


    private void iitializeView() {
        llContainer=(LinearLayout)rootView.findViewById(R.id.ll_changePassword_container);
        etNewpass=(EditText)rootView.findViewById(R.id.et_newpass);
        etCnfrmPass=(EditText)rootView.findViewById(R.id.et_cnfrmPass);
        btnChange=(Button)rootView.findViewById(R.id.btn_change);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        // Both views share this fragment as listener and are told apart by id in onClick.
        btnChange.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        authToken = Utility.getPreferences(getActivity()).getString(Constants.SP_AUTH_TOKEN, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.label_change_password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                if (Validate()) {

                    changePass();
                }
                break;
            case R.id.iv_back:
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void changePass() {

        // Without a network connection nothing happens and no message is shown.
        if (Utility.isNetworkConnected(getActivity())) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), "Updating...");
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Fully qualified because this fragment class has the same simple name as the request
            // model.
            com.app.pigeonmarket.model.ChangePassword changePassword = new com.app.pigeonmarket.model.ChangePassword();
            changePassword.setConfirm_password(etCnfrmPass.getText().toString());
            changePassword.setNew_password(etNewpass.getText().toString());
            changePassword.setAuth_token(authToken);
            Call<GeneralResponse> call = Utility.getApiService().changePassword(changePassword);
            // enqueue runs the request in the background; Retrofit delivers the callbacks on the
            // main thread, so the views can be touched there.
            call.enqueue(new Callback<GeneralResponse>() {

                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The dialog is dismissed first, then a fragment no longer attached stops
                    // here, because getActivity would return null below.
                    if (!isAdded()) return;
                    // Only HTTP 200 with a body whose status equals "success" closes the screen;
                    // any other response just hides the dialog.
                    if (response.code() == 200) {
                        GeneralResponse generalResponse = response.body();
                        if (generalResponse != null) {
                            if (generalResponse.getStatus().equals("success")) {
                                getActivity().finish();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Any transport failure shows the same fixed text.
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        }
    }

    /**
     * Clears both password fields.
     */
    private void makeFormEmpty() {
        etNewpass.setText("");
        etCnfrmPass.setText("");
    }

    /**
     * Checks in order: new password empty, confirmation empty, then mismatch, stopping at the
     * first failure. The mismatch case reuses the confirm-password string. For example "abc" and
     * "abd" pass the first two checks and fail the third. Returns true only when both are
     * non-empty and equal.
     */
    private boolean Validate() {
        boolean ischeck = false;
        if (etNewpass.getText() == null || etNewpass.getText().toString().matches("")) {
            etNewpass.setError(getResources().getString(R.string.new_password));
            etNewpass.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.new_password), llContainer);
        } else if (etCnfrmPass.getText() == null || etCnfrmPass.getText().toString().matches("")) {
            etCnfrmPass.setError(getResources().getString(R.string.confirm_password));
            etCnfrmPass.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.confirm_password), llContainer);

        } else if (!etNewpass.getText().toString().equals(etCnfrmPass.getText().toString())) {
            etCnfrmPass.setError(getResources().getString(R.string.confirm_password));
            etCnfrmPass.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.confirm_password), llContainer);
        } else {
            ischeck = true;
        }
        return ischeck;
    }


}
