/*
 * Hosts one home-tile screen in the shared items-container layout and keeps the toolbar title in
 * step with the pages shown. onCreate picks a title resource and a first fragment from the
 * position in the launching Intent's bundle and stores the title in titleRes. It also publishes
 * the title view through the static tvHeader so that hosted fragments can rename it. A back-stack
 * listener puts titleRes back once every pushed page is popped. onResume re-points tvHeader at
 * this activity's view because other activities overwrite that shared field.
 */
package com.app.pigeonmarket.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.ArticlesFragment;
import com.app.pigeonmarket.fragment.CompaniesFragment;
import com.app.pigeonmarket.fragment.FanciersFragment;
import com.app.pigeonmarket.fragment.PigeonSearchFragment;
import com.app.pigeonmarket.utilities.Constants;

/**
 * Host of the home tiles' screens. Started with Constants.BUNDLE {Constants.POSITION}: 0 pigeon
 * search, 1 fanciers, 2 companies, 3 articles. The screens swap their next pages into
 * fl_items_container, and the back icon and back key return through those pages.
 */
public class ItemsContainerActivity extends AppCompatActivity implements View.OnClickListener {

    /** The toolbar's title; hosted fragments (PigeonListFragment, PigeonDetails) set its text. */
    public static TextView tvHeader;

    /**
     * Title of the screen chosen in onCreate; the back-stack listener applies it again whenever
     * the stack empties.
     */
    private int titleRes;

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
        // Set in onCreate so that the static field already points at this activity's title when
        // its fragments run.
        tvHeader = (TextView) findViewById(R.id.tv_h_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        int position = 0;
        Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        if (bundle != null) {
            position = bundle.getInt(Constants.POSITION, 0);
        }

        Fragment fragment;
        switch (position) {
            case 1:
                titleRes = R.string.nav_fanciers;
                fragment = new FanciersFragment();
                break;
            case 2:
                titleRes = R.string.nav_companies;
                fragment = new CompaniesFragment();
                break;
            case 3:
                titleRes = R.string.nav_articles;
                fragment = new ArticlesFragment();
                break;
            // Position 0 and any number outside 1 to 3, for example 9, show pigeon search.
            default:
                titleRes = R.string.nav_pigeon_search;
                fragment = new PigeonSearchFragment();
                break;
        }
        tvHeader.setText(titleRes);

        // Back from the pages the screen opened restores the screen's own title.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The title is restored only at a count of 0. Going from two pushed pages to one
                // keeps whatever title the remaining page set.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    tvHeader.setText(titleRes);
                }
            }
        });

        // The first fragment is added only on a fresh start; after recreation the restored
        // fragment and back stack are kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_items_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens (CountryBaseFanciersActivity) point tvHeader at their own title.
        tvHeader = (TextView) findViewById(R.id.tv_h_title);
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
