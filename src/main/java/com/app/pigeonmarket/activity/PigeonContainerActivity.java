/*
 * Shows a single pigeon's details inside the shared items-container layout. onCreate styles the
 * status bar and toolbar and points the shared static ItemsContainerActivity.tvHeader at this
 * activity's title view, with a generic text. On a fresh start it then hands the launching
 * Intent's whole bundle to a new PigeonDetails as its arguments. onResume re-points the shared
 * field each time this activity returns to the foreground, because another activity may have
 * claimed it in the meantime.
 */
package com.app.pigeonmarket.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.PigeonDetails;
import com.app.pigeonmarket.utilities.Constants;

/**
 * Shows one pigeon (fragment PigeonDetails) from a member's list. Started with Constants.BUNDLE
 * {Constants.PIGEON_ITEM: PigeonList_Details}, which becomes the fragment's arguments.
 */
public class PigeonContainerActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_items_container);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_item_container));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // PigeonDetails writes the pigeon's name into ItemsContainerActivity.tvHeader.
        ItemsContainerActivity.tvHeader = (TextView) findViewById(R.id.tv_h_title);
        // This generic title stays until the fragment writes the pigeon's name.
        ItemsContainerActivity.tvHeader.setText(R.string.pigeon_details);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        if (savedInstanceState == null) {
            PigeonDetails pigeonDetails = new PigeonDetails();
            // The bundle is passed unchanged, so the fragment reads Constants.PIGEON_ITEM itself;
            // with no bundle the fragment gets null arguments.
            pigeonDetails.setArguments(getIntent().getBundleExtra(Constants.BUNDLE));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_items_container, pigeonDetails).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on every resume because ItemsContainerActivity assigns the same static field
        // in its own onCreate and onResume.
        ItemsContainerActivity.tvHeader = (TextView) findViewById(R.id.tv_h_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
