/*
 * Settings menu with three entries. Profile and change password both open
 * SettingsContainerActivity, with Constants.POSITION set to 0 or 1 in the bundle. Logout first
 * asks for confirmation through a yes/no dialog. Only "yes" reaches gotoLogin, which unsubscribes
 * from the per-user push topic, logs out of Facebook, removes the stored session keys, opens the
 * login screen and finishes the hosting activity.
 */
package com.app.pigeonmarket.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.activity.SettingsContainerActivity;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.PreferenceHelper;
import com.app.pigeonmarket.utilities.Utility;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView tvProfile, tvChangePassword, tvLogout;
    private ImageView ivEnglish, ivArabic, ivGerman;
    SharedPreferences preferences;
    private String loginType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        loginType = Utility.getPreferences(getActivity()).getString(Constants.SP_LOGIN_TYPE, null);
        preferences = PreferenceManager.
                getDefaultSharedPreferences(getContext());
        initializeView();
        return rootView;
    }

    private void initializeView() {

        tvProfile = (TextView) rootView.findViewById(R.id.tv_profile);
        tvChangePassword = (TextView) rootView.findViewById(R.id.tv_change_pass);
        tvLogout = (TextView) rootView.findViewById(R.id.tv_logout);

        tvProfile.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Settings");
    }

    @Override
    public void onClick(View view) {

        // A fresh bundle per click; only the profile and password cases put a position into it.
        Bundle bundle = new Bundle();

        switch (view.getId()) {

            case R.id.tv_profile:
                // Position 0 selects the profile entry; the password case below sends 1.
                bundle.putInt(Constants.POSITION, 0);
                gotoContainer(bundle);
                break;

            case R.id.tv_change_pass:

                bundle.putInt(Constants.POSITION, 1);
                gotoContainer(bundle);
                break;

            case R.id.tv_logout:

                logout();

                break;

        }

    }

    private void logout() {

        try {
            // "Yes" goes straight to gotoLogin and "no" only dismisses, so nothing is cleared
            // until the user confirms.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.logout))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            gotoLogin();

                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoLogin() {

        try {

            // The topic name is "Android_" plus the stored user id; for example, user id 42 gives
            // "Android_42".
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Android_" + PreferenceHelper.newInstance().getUserId(getContext()));
            LoginManager.getInstance().logOut();


            // Only these six keys are removed; SP_LOGIN_TYPE and any other stored values remain.
            SharedPreferences.Editor editor = Utility.getPreferences(getActivity()).edit();
            editor.remove(Constants.SP_EMAIL);
            editor.remove(Constants.SP_USER_NAME);
            editor.remove(Constants.SP_AUTH_TOKEN);
            editor.remove(Constants.SP_PASSWORD);
            editor.remove(Constants.SP_IMAGE);
            editor.remove(Constants.SP_FCM_UPLOADED);
            // apply and commit both write the same removals.
            editor.apply();
            editor.commit();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // The hosting activity is finished right after, so back from the login screen does not
            // return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared launcher for both container entries. The bundle rides under Constants.BUNDLE, and any
     * launch exception is only printed.
     */
    private void gotoContainer(Bundle bundle) {

        try {
            Intent intent = new Intent(getActivity(), SettingsContainerActivity.class);
            intent.putExtra(Constants.BUNDLE, bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
