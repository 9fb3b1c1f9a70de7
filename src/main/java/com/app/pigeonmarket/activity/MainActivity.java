/*
 * Hosts the app's main screen: a navigation drawer whose items either swap a fragment into the
 * main container or start another activity, with a toolbar title and a notification badge.
 * onCreate applies the stored language before inflating the layout, wires the drawer, sends the
 * push registration token once, routes any notification passed in the launch intent, and loads the
 * home fragment. onResume refreshes the drawer header from preferences and fetches the unread
 * notification count. The default SharedPreferences keep the chosen language, and one lazily
 * created progress dialog is shared by the two network calls that show it.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.fragment.AddPigeonForSaleFragment;
import com.app.pigeonmarket.fragment.ArticlesFragment;
import com.app.pigeonmarket.fragment.CompaniesFragment;
import com.app.pigeonmarket.fragment.FanciersFragment;
import com.app.pigeonmarket.fragment.AdvertiseFragment;
import com.app.pigeonmarket.fragment.HomeFragment;
import com.app.pigeonmarket.fragment.SettingsFragment;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.FCM_Register_Details;
import com.app.pigeonmarket.model.GeneralResponse;
import com.app.pigeonmarket.model.NotificationCountRequest;
import com.app.pigeonmarket.model.NotificationCountResponse;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.model.PigeonCountResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * tvHeader acts as the toolbar title, because onCreate turns the action bar's own title off
     * and each drawer choice sets this text instead.
     */
    private TextView tvUserName, tvHeader;
    private CircleImageView civUserImage;
    /**
     * Filled only by sendRegistrationToServer; authTocken is read from the same preference key as
     * authToken below.
     */
    private String fcmRegToken, authTocken;
    /**
     * Mirrors the SP_FCM_UPLOADED preference, which turns true only after the server answers
     * "success", so every onCreate before that retries the upload.
     */
    private boolean fcmRegNoUpdated;
    private String authToken;
    NavigationView navigationView;
    ImageView ivNoti;
    View viewNoti;
    TextView tvNotiCount;
    /**
     * Set only from the "notification_bundle" extra of the launch intent, and stays null when that
     * extra is absent or unreadable.
     */
    private NotificationData notificationData;
    /**
     * Created on first use by getPigeonCount or getNotificationCount and then reused; each
     * callback dismisses it on both success and failure.
     */
    private ProgressDialog progressDialog;
    private FrameLayout flMainContainer;
    private RelativeLayout rlContainer;
    private String userName;
    private String userImage;
    /**
     * True only during the 2000 ms after a first Back press; a second press inside that window
     * finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Assigned at the top of onCreate before setAppLang runs, because setAppLang and initRadioBtns
     * read the "appLang" key from it.
     */
    SharedPreferences preferences;

    @Override
    protected void onResume() {
        // Name and image are reread on every resume, so values stored while another screen was in
        // front appear on return; the badge is refetched too, which shows the progress dialog each
        // time the device is online.
        super.onResume();
        userName = Utility.getPreferences(MainActivity.this).getString(Constants.SP_USER_NAME, null);
        userImage = Utility.getPreferences(MainActivity.this).getString(Constants.SP_IMAGE, null);
        populateUserDetails();
        getNotificationCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before setContentView so the layout and all strings inflate from resources of
        // the chosen locale.
        setAppLang();

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvHeader = (TextView) findViewById(R.id.tv_main_tb_title);
        flMainContainer = (FrameLayout) findViewById(R.id.main_container);
        rlContainer = (RelativeLayout) findViewById(R.id.content_main);
        viewNoti = (View) findViewById(R.id.view_circle);
        tvNotiCount = (TextView) findViewById(R.id.tv_noti_count);
        ivNoti = (ImageView) findViewById(R.id.iv_noti);
        ivNoti.setOnClickListener(this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first menu entry as selected, matching the home fragment loaded below.
        navigationView.getMenu().getItem(0).setChecked(true);
        View headerLayout = navigationView.getHeaderView(0);

        // Views that show the user details in the drawer header
        tvUserName = (TextView) headerLayout.findViewById(R.id.tv_nav_name);
        civUserImage = (CircleImageView) headerLayout.findViewById(R.id.civ_profile);

        // Kept for getPigeonCount, which sends it as the auth token of its request.
        authToken = Utility.getPreferences(MainActivity.this).getString(Constants.SP_AUTH_TOKEN, null);
        fcmRegNoUpdated = Utility.getPreferences(MainActivity.this).getBoolean(Constants.SP_FCM_UPLOADED, false);
        if (!fcmRegNoUpdated) {
            sendRegistrationToServer();
        }

        /*To check if we got any notification regarding this activity*/
        try {
            // A bad extra, such as a non-NotificationData value, would throw on the cast; the
            // catch only prints it, and notificationData stays null so no routing happens.
            Bundle bundleExtra = getIntent().getBundleExtra("notification_bundle");
            if (bundleExtra != null) {
                notificationData = (NotificationData) bundleExtra.getSerializable("notification_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load the home fragment on every start; a recreated activity keeps its fragments
        if (savedInstanceState == null) {
            replaceFragment(new HomeFragment());
            tvHeader.setText(getResources().getString(R.string.nav_home));
        }

        // If notification data is available, open the member details or the notification page
        Bundle bundle = new Bundle();
        // A type of "user" (in any letter case) opens MemberDetailsActivity, with the bundle under
        // Constants.BUNDLE and the FROM_NOTIFICATION flag; any other type, including null, opens
        // NotificationActivity under the same "notification_bundle" key this activity reads.
        if (notificationData != null) {
            if (notificationData.getType() != null && notificationData.getType().equalsIgnoreCase("user")) {
                bundle.putSerializable("notification_data", notificationData);
                bundle.putBoolean(Constants.FROM_NOTIFICATION, true);
                Intent intent = new Intent(MainActivity.this, MemberDetailsActivity.class);
                intent.putExtra(Constants.BUNDLE, bundle);
                startActivity(intent);
                // Returning here skips initRadioBtns, so in this case the current language's
                // drawer item stays enabled.
                return;
            } else {
                bundle.putSerializable("notification_data", notificationData);
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                intent.putExtra("notification_bundle", bundle);
                startActivity(intent);
            }
        }
        initRadioBtns();
    }

    /**
     * Empty or missing values leave the views as they were, which is the layout default on first
     * show or the previous value on later resumes.
     */
    private void populateUserDetails() {
        try {
            // Each value is shown only when it is stored and not empty.
            if (userName != null && !userName.isEmpty()) {
                try {
                    // If decoding throws, the inner catch keeps the old text and the image load
                    // below still runs.
                    tvUserName.setText(Utility.decodeString(userName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (userImage != null && !userImage.isEmpty()) {
                // Loads the stored image into a 200 by 200 target with the user icon shown
                // meanwhile, and without the crossfade animation.
                Glide.with(MainActivity.this).load(userImage).fitCenter().override(200, 200).placeholder(R.drawable.usericon).
                        dontAnimate()
                        .into(civUserImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because super is never called, Back never pops the fragment back stack that replaceFragment
     * builds; it only closes the drawer or exits. Example: press at 0 s shows the snackbar, a
     * press at 1.5 s finishes, but a press at 2.5 s finds the flag reset and starts over.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Utility.ShowSnackBar(getResources().getString(R.string.back_again), flMainContainer);
            // The Handler posts to the main looper, so the reset runs on the UI thread that reads
            // the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings action is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Disables the drawer entry of the stored language so it cannot be chosen again; any value
     * other than "en" or "ar" disables the German entry.
     */
    public void initRadioBtns() {

        NavigationView navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        if (navigationView != null) {
            Menu nav_Menu = navigationView.getMenu();

            // Defaults to "en" when nothing is stored, while setAppLang falls back to the device
            // language instead. Example: no stored value on a German device, so the UI is German
            // but the English item is the one disabled.
            String lang = preferences.getString("appLang", "en");


            if (lang.equals("en"))
                nav_Menu.findItem(R.id.english_layout).setEnabled(false);

            else if (lang.equals("ar"))
                nav_Menu.findItem(R.id.arabic_layout).setEnabled(false);

            else
                nav_Menu.findItem(R.id.german_layout).setEnabled(false);


            // Sets the same listener that onCreate already set.
            navigationView.setNavigationItemSelectedListener(this);
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Fragment fragment = null;

        int id = item.getItemId();

        // Fragment entries set the title and build a fragment; the search entry starts
        // ItemsContainerActivity with POSITION 0, leaving fragment null after changing the title;
        // the language entries leave it null and relaunch the app.
        switch (id){

            case R.id.nav_home:
                tvHeader.setText(getResources().getString(R.string.nav_home));
                fragment = new HomeFragment();
                break;
            case R.id.nav_articles:
                tvHeader.setText(getResources().getString(R.string.nav_articles));
                fragment = new ArticlesFragment();
                break;
            case R.id.nav_pigeon_search:
                tvHeader.setText(getResources().getString(R.string.nav_pigeon_search));
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.POSITION, 0);
                Intent intent = new Intent(this, ItemsContainerActivity.class);
                intent.putExtra(Constants.BUNDLE, bundle);
                startActivity(intent);
                break;
            case R.id.nav_addpign:
                // Whether the add screen opens depends on the server's count, so the fragment is
                // swapped in later by the callback and this case returns without reaching
                // replaceFragment.
                getPigeonCount();
                ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                return true;
            case R.id.nav_fanciers:
                tvHeader.setText(getResources().getString(R.string.nav_fanciers));
                fragment = new FanciersFragment();
                break;
            case R.id.nav_companies:
                tvHeader.setText(getResources().getString(R.string.nav_companies));
                fragment = new CompaniesFragment();
                break;
            case R.id.nav_settings:
                tvHeader.setText(getResources().getString(R.string.nav_settings));
                fragment = new SettingsFragment();
                break;
            case R.id.nav_advertise:
                tvHeader.setText(getResources().getString(R.string.nav_advertise));
                fragment = new AdvertiseFragment();
                break;

            case R.id.arabic_layout:
                changeAppLanguage("ar");
                break;

            case R.id.english_layout:
                changeAppLanguage("en");
                break;

            case R.id.german_layout:
                changeAppLanguage("de");
                break;

        }

        // Null means no fragment change; replaceFragment ignores it and the drawer still closes.
        replaceFragment(fragment);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void changeAppLanguage(String lang)
    {
        // apply() updates the in-memory preferences at once, so the relaunch started right after
        // reads the new value even before it reaches disk.
        preferences.edit().putString("appLang", lang).apply();

        restartApp();

    }

    public void restartApp()
    {
        // Starts the package's launcher activity; FLAG_ACTIVITY_CLEAR_TOP removes activities above
        // it when it is already in the task. The relaunched MainActivity applies the new language
        // in setAppLang, and this method does not finish the current activity itself.
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);

    }

    private void replaceFragment(Fragment fragment) {
        try {
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                // The transaction has no back stack name, and the slide animations apply only to
                // entering and leaving, not to popping.
                fragmentTransaction.replace(R.id.main_container, fragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            // A commit after the state is saved throws IllegalStateException; it is printed here
            // and the screen keeps its old fragment.
            e.printStackTrace();
        }
    }


    /*   Register the fcm Token to the server*/

    private void sendRegistrationToServer() {
        fcmRegToken = Utility.getPreferences(MainActivity.this).getString(Constants.SP_FCM_REG_TOKEN, null);
        authTocken = Utility.getPreferences(MainActivity.this).getString(Constants.SP_AUTH_TOKEN, null);
        // Nothing is sent until both the push token and the auth token are stored; the flag stays
        // false, so the next onCreate tries again.
        if (fcmRegToken != null && authTocken != null) {
            final SharedPreferences.Editor editor = Utility.getPreferences(MainActivity.this).edit();
            if (Utility.isNetworkConnected(MainActivity.this)) {
                FCM_Register_Details fcm_register_details = new FCM_Register_Details();
                // The request carries the auth token as its id and the push token as register_id.
                fcm_register_details.setId(authTocken);
                fcm_register_details.setRegister_id(fcmRegToken);
                Call<GeneralResponse> request = Utility.getApiService().setRegisterId(fcm_register_details);
                request.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, retrofit2.Response<GeneralResponse> response) {
                        if (response.code() == 200) {
                            GeneralResponse generalResponse = response.body();
                            if (generalResponse != null) {
                                if (generalResponse.getStatus() != null && generalResponse.getStatus().equals("success")) {
                                    // Only HTTP 200 with status exactly "success" stores the flag;
                                    // other answers and onFailure leave it false for a later
                                    // retry.
                                    editor.putBoolean(Constants.SP_FCM_UPLOADED, true);
                                    editor.apply();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    }
                });
            }
            // Runs synchronously right after enqueue, before any response, with no pending edits;
            // the stored flag comes from the apply() in the callback on the same editor.
            editor.commit();
        }
    }


    /*Method to call the pigeonCount service*/
    private void getPigeonCount() {
        // Offline, only the no-internet snackbar appears and the dialog is not shown.
        if (Utility.isNetworkConnected(MainActivity.this)) {

            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(MainActivity.this, getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            AuthToken authToken = new AuthToken();
            authToken.setAuth_token(MainActivity.this.authToken);

            Call<PigeonCountResponse> request = Utility.getApiService().getPigeonCount(authToken);
            request.enqueue(new Callback<PigeonCountResponse>() {
                @Override
                public void onResponse(Call<PigeonCountResponse> call, retrofit2.Response<PigeonCountResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        PigeonCountResponse pigeonCountResponse = response.body();

                        if (pigeonCountResponse != null) {
                            if (pigeonCountResponse.getStatus() != null) {
                                if (pigeonCountResponse.getStatus().equals("OK")) {

                                    // The add screen opens only below ten listed pigeons. Example:
                                    // a count of 9 opens AddPigeonForSaleFragment, while 10 or
                                    // more shows the limit snackbar.
                                    if (pigeonCountResponse.getPigeonCount() < 10) {
                                        tvHeader.setText(getResources().getString(R.string.nav_add_pegion));
                                        Fragment fragment = new AddPigeonForSaleFragment();
                                        replaceFragment(fragment);
                                    } else {
                                        Utility.ShowSnackBar(MainActivity.this.getString(R.string.pigeon_limit_reached), rlContainer);
                                    }
                                } else {
                                    // A non-"OK" status shows the server's message, while a null
                                    // status or body shows nothing beyond dismissing the dialog.
                                    Utility.ShowSnackBar(pigeonCountResponse.getStatusMessage(), rlContainer);
                                }

                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error",rlContainer);
                    }
                }

                @Override
                public void onFailure(Call<PigeonCountResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response",rlContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), rlContainer);
        }
    }


    public void setAppLang()
    {
        // getDisplayLanguage names the language in the default locale's own language, such as
        // "Deutsch" on a German device. Any other name, such as "français", falls back to "ar".
        // After Locale.setDefault below, later calls in the same process see the app's locale
        // rather than the device's.
        String Lang = Locale.getDefault().getDisplayLanguage();
        Lang = Lang.equals("Deutsch") ? "de" : Lang.equals("English") ? "en" : "ar";

        // A stored "appLang" always wins; the device-derived value is only a default and is never
        // written back.
        String appLang = preferences.getString("appLang", Lang);

        Locale locale = new Locale(appLang);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        // Updating the base context resources swaps the locale used by later resource lookups,
        // which is why setContentView must come after this call.
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /*Method to call the notification count service*/
    private void getNotificationCount() {
        if (Utility.isNetworkConnected(MainActivity.this)) {

            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(MainActivity.this, getResources().getString(R.string.loading));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            NotificationCountRequest notificationCountRequest = new NotificationCountRequest();
            // The request sends target "0" and the stored user id, and goes to the service at
            // Constants.BASE_URLNEW rather than the default one.
            notificationCountRequest.setTarget("0");
            notificationCountRequest.setUserId(Utility.getPreferences(MainActivity.this).getString(Constants.SP_USER_ID, null));

            Call<NotificationCountResponse> request = Utility.getApiService(Constants.BASE_URLNEW).getNotificationCount(notificationCountRequest);
            request.enqueue(new Callback<NotificationCountResponse>() {
                @Override
                public void onResponse(Call<NotificationCountResponse> call, retrofit2.Response<NotificationCountResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        NotificationCountResponse notificationCountResponse = response.body();

                        if (notificationCountResponse != null) {
                            if (notificationCountResponse.getCode() != null) {
                                if (notificationCountResponse.getCode().equals("1")) {

                                    // The badge shows the count text unless it is empty or "0".
                                    // Example: data "3" shows the circle with 3, while "0" hides
                                    // both views.
                                    if (!TextUtils.isEmpty(notificationCountResponse.getData()) && !notificationCountResponse.getData().equalsIgnoreCase("0")) {
                                        tvNotiCount.setVisibility(View.VISIBLE);
                                        viewNoti.setVisibility(View.VISIBLE);
                                        tvNotiCount.setText(notificationCountResponse.getData());
                                    } else {
                                        tvNotiCount.setVisibility(View.GONE);
                                        viewNoti.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Any code other than "1" shows the server message and leaves
                                    // the badge as it was.
                                    Utility.ShowSnackBar(notificationCountResponse.getMessage(), rlContainer);
                                }

                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error",rlContainer);
                    }
                }

                @Override
                public void onFailure(Call<NotificationCountResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response",rlContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), rlContainer);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the notification icon is registered with this listener, so it is the only id
        // handled; it opens NotificationNewActivity.
        switch (view.getId()) {
            case R.id.iv_noti:
                Intent i=new Intent(MainActivity.this,NotificationNewActivity.class);
                startActivity(i);
                break;
        }
    }
}
