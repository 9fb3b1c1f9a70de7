/*
 * Shows the user's pigeons and companies as swipeable tabs, with one tab for each list that has
 * items. onCreate reads both lists from the launching intent's bundle, and intViews builds the
 * pager and tab strip from them and reads the stored auth token. Whenever the static edited flag
 * is true, onResume fetches both lists again from the web API and rebuilds the pager with a new
 * adapter, keeping the selected tab index. A static field holds the most recently created
 * instance.
 */
package com.app.pigeonmarket.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.CompaniesTabFragment;
import com.app.pigeonmarket.fragment.PigeonFragment;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.PigeonAndCompany;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PigeonAndCompanyActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView ivBack;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Read from the bundle at start-up and replaced by each successful refresh; either may be null
     * or empty, and an empty list gets no tab.
     */
    private ArrayList<MyPigeonList_Details> pigeonList;
    private ArrayList<CompaniesDetail> companyList;
    private SharedPreferences spmain;
    private CoordinatorLayout container;
    /**
     * Read once in intViews; null when no token is stored, in which case the refresh request goes
     * out with its auth field unset.
     */
    private String authToken;
    private PigeonAndCompany pigeonAndCompany;
    private ViewPagerAdapter adapter;
    /**
     * Static, so its value is shared across instances and outlives any one of them; while it is
     * true, every onResume triggers a network refresh.
     */
    public static boolean edited = false;
    private Bundle bundle;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate on first launch, so intViews has already read
        // authToken and found mViewPager before the refresh uses them.
        if (edited)
            getPigeonAndCompanyDetails();
    }

    /**
     * Set in onCreate to the newest instance and not cleared anywhere in this class.
     */
    public static Activity pigeonAndComapanyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pigeon_and_company);
        pigeonAndComapanyActivity = this;

        try {
            // A missing extra gives a null bundle, which intViews tolerates by leaving both lists
            // null.
            bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intViews();
    }

    public void intViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_my_account);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        container = (CoordinatorLayout) findViewById(R.id.main_content);
        try {
            if (bundle != null) {
                // Unchecked casts: the bundle must carry ArrayLists under these keys, and a wrong
                // type throws and is caught, so the lists keep their earlier values.
                pigeonList = (ArrayList<MyPigeonList_Details>) bundle.getSerializable(Constants.MY_PIGEON_LIST);
                companyList = (ArrayList<CompaniesDetail>) bundle.getSerializable(Constants.MY_COMPANY_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // When both lists are null or empty no adapter is attached, so the pager and tabs stay
        // blank until a refresh supplies data.
        if ((pigeonList != null && pigeonList.size() > 0) || (companyList != null && companyList.size() > 0))
            setupViewPager(mViewPager, pigeonList, companyList);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle, so the tab strip follows whichever
        // adapter is attached to the pager.
        tabLayout.setupWithViewPager(mViewPager);

        ivBack.setOnClickListener(this);
        spmain = Utility.getPreferences(this);

        authToken = spmain.getString(Constants.SP_AUTH_TOKEN, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Viewpager Adapter used for swipe views
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i in each describes the same page, which is why addFragment always
         * appends to both together.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built up front in addFragment; this only hands them back by position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * @param viewPager    setup viewpager with data
     * @param pigeonDetail
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<MyPigeonList_Details> pigeonDetail, ArrayList<CompaniesDetail> cmpDetails) {
        // A new adapter on every call, so pages from an earlier refresh are never carried over.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Pigeons are added first, so with both lists filled pigeons are page 0 and companies page
        // 1; with pigeons empty, companies become page 0.
        if (pigeonDetail != null && pigeonDetail.size() > 0)
            adapter.addFragment(new PigeonFragment(pigeonDetail), getResources().getString(R.string.my_pigeons));
        if (cmpDetails != null && cmpDetails.size() > 0)
            adapter.addFragment(new CompaniesTabFragment(cmpDetails), getResources().getString(R.string.my_companies));

        viewPager.setAdapter(adapter);
    }


    /**
     * Web api used to update the data onResume of current activity
     */
    private void getPigeonAndCompanyDetails() {
        AuthToken authModel = new AuthToken();
        if (authToken != null)
            authModel.setAuth_token(authToken);

        if (Utility.isNetworkConnected(PigeonAndCompanyActivity.this))
            Utility.getApiService().getPigeonAndComapany(authModel).enqueue(new Callback<PigeonAndCompany>() {
                @Override
                public void onResponse(Call<PigeonAndCompany> call, Response<PigeonAndCompany> response) {
                    // Only HTTP 200 is processed; any other code shows a network error, and a 200
                    // with a null body or null status does nothing.
                    if (response.code() == 200) {
                        pigeonAndCompany = response.body();

                        if (pigeonAndCompany != null && pigeonAndCompany.getStatus() != null) {
                            // The status check is an exact, case-sensitive match on "OK"; any
                            // other value shows the server's message.
                            if (pigeonAndCompany.getStatus().equals("OK")) {

                                // Unchecked casts assume the response holds ArrayLists.
                                pigeonList = (ArrayList<MyPigeonList_Details>) pigeonAndCompany.getPigeons();
                                companyList = (ArrayList<CompaniesDetail>) pigeonAndCompany.getCompanies();

                                // A new adapter makes new tabs from the new lists; this adapter
                                // kind keeps no old tab fragment to reuse. The open tab stays.
                                int tab = mViewPager.getCurrentItem();
                                setupViewPager(mViewPager, pigeonList, companyList);
                                // If the new adapter has fewer pages, for example page 1 was open
                                // but companies came back empty, ViewPager clamps the index to the
                                // last page.
                                mViewPager.setCurrentItem(tab);

                            } else
                                Utility.ShowSnackBar(pigeonAndCompany.getStatusMessage(), container);

                        }
                    } else
                        Utility.ShowSnackBar("Network Error", container);
                }

                @Override
                public void onFailure(Call<PigeonAndCompany> call, Throwable t) {
                    // Transport failures such as no connection, a timeout or an unreadable body
                    // arrive here rather than in onResponse.
                    Utility.ShowSnackBar("No Response", container);
                }
            });
        else
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), container);

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework recreates fragments through this empty constructor, so any state has to
         * travel in the arguments bundle.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Storing the number with setArguments keeps it when the fragment is recreated, where
            // a constructor field would be lost.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pigeon_and_company, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Reads the number stored by newInstance; a fragment made with the bare constructor
            // has no arguments to read here.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
