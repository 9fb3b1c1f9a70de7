/*
 * Hosts one settings page, chosen by the position in the launching Intent's bundle, in a layout
 * that holds only the fragment container. onCreate tints the status bar on API 21 and up and reads
 * the position, with 0 as the fallback. It adds the page only on a fresh start, so a page restored
 * after recreation is not replaced.
 */
package com.app.pigeonmarket.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.ChangePassword;
import com.app.pigeonmarket.fragment.ProfileFragment;
import com.app.pigeonmarket.utilities.Constants;

/**
 * Host of the settings pages. Started with Constants.BUNDLE {Constants.POSITION}: 0 profile,
 * 1 change password. Both pages bring their own toolbar and back icon, so the host holds only
 * fl_items_container.
 */
public class SettingsContainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_settings_container);

        int position = 0;
        Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        if (bundle != null) {
            position = bundle.getInt(Constants.POSITION, 0);
        }

        // Only 1 opens ChangePassword. Position 0, a missing bundle or any other number, for
        // example 4, opens the profile.
        Fragment fragment = position == 1 ? new ChangePassword() : new ProfileFragment();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_items_container, fragment).commit();
        }
    }
}
