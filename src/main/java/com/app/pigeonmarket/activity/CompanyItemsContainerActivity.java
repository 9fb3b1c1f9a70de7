/*
 * Hosts one company category screen inside the shared items-container layout. onCreate tints the
 * status bar, sets up the toolbar with its own title view and back icon, and reads the tile
 * position from the launching Intent's bundle. That position picks both the title text and the
 * first fragment. The fragment is added only on a fresh start, so after recreation the fragment
 * manager's restored fragment stays and the newly built one is dropped. onClick sends the back
 * icon to the normal back handling, which pops the fragment back stack before it closes the
 * activity.
 */
package com.app.pigeonmarket.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.PigeonClockFragment;
import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.EquipmentsFragment;
import com.app.pigeonmarket.fragment.FoodFragment;
import com.app.pigeonmarket.fragment.LaboratoryFragment;
import com.app.pigeonmarket.fragment.ShippingFragment;
import com.app.pigeonmarket.fragment.VeterinaryFragment;
import com.app.pigeonmarket.utilities.Constants;

/**
 * Host of the company categories. Started with Constants.BUNDLE {Constants.POSITION}, the
 * CompaniesFragment tile: 0 equipments, 1 food, 2 shipping, 3 veterinary, 4 laboratory,
 * 5 pigeon clocks. The category screens swap their lists and details into fl_items_container.
 */
public class CompanyItemsContainerActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the status-bar colour needs API 21 (Lollipop); older devices keep the theme's
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_items_container);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_item_container));
        // The toolbar's built-in title is hidden so that only tv_h_title shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvTitle = (TextView) findViewById(R.id.tv_h_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        // A missing bundle or key leaves position at 0, which falls to the default branch.
        int position = 0;
        Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        if (bundle != null) {
            position = bundle.getInt(Constants.POSITION, 0);
        }

        Fragment fragment;
        switch (position) {
            case 1:
                tvTitle.setText(R.string.food);
                fragment = new FoodFragment();
                break;
            case 2:
                tvTitle.setText(R.string.shipping);
                fragment = new ShippingFragment();
                break;
            case 3:
                tvTitle.setText(R.string.veterinary);
                fragment = new VeterinaryFragment();
                break;
            case 4:
                tvTitle.setText(R.string.laboratory);
                fragment = new LaboratoryFragment();
                break;
            case 5:
                tvTitle.setText(R.string.pigeon_clock);
                fragment = new PigeonClockFragment();
                break;
            // Position 0 and any number outside 1 to 5 land here, so for example position 7 shows
            // equipments.
            default:
                tvTitle.setText(R.string.equipments);
                fragment = new EquipmentsFragment();
                break;
        }

        // On recreation the restored fragment is kept; replacing it again would throw away its
        // saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_items_container, fragment).commit();
        }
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
