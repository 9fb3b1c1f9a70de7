/*
 * Shows the signed-in user's notifications and lets them filter the list by tab or open one as a
 * chat. On every resume, getNOtificationList fetches the full list, keeps it in dataGloble and
 * splits it by status into dataOld and dataRecent, then selects the All tab. Tab clicks only call
 * setNotificationStatus, which re-highlights a tab and hands one of those three lists to the
 * adapter without another network call. Tapping an item calls changeNotificationStatus, which
 * sends a status request and, on success, opens ChatDetailActivity for that notification. One
 * ProgressDialog field is created lazily and reused by both requests.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.NotificationAdapter;
import com.app.pigeonmarket.intrfc.NotificationCLick;
import com.app.pigeonmarket.model.NotificationCountRequest;
import com.app.pigeonmarket.model.NotificationListResponse;
import com.app.pigeonmarket.model.NotificationStatusRequest;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationNewActivity extends AppCompatActivity implements View.OnClickListener, NotificationCLick {
    private ProgressDialog progressDialog;
    private RecyclerView rvNotification;
    private ImageView ivBack;
    private Toolbar toolbarFanciers;
    LinearLayout llMain;
    NotificationAdapter notificationAdapter;
    /**
     * Every notification from the last successful load, in server order; the source for the All
     * tab.
     */
    ArrayList<NotificationListResponse.Data> dataGloble = new ArrayList<>();
    /**
     * Notifications whose status is anything other than "1"; shown under the Recent tab.
     */
    ArrayList<NotificationListResponse.Data> dataRecent = new ArrayList<>();
    /**
     * Notifications whose status is "1"; shown under the Old tab.
     */
    ArrayList<NotificationListResponse.Data> dataOld = new ArrayList<>();
    TextView tvAll;
    TextView tvRecent;
    TextView tvOld;
    TextView tvNOtificationCount;
    TextView tvError;
    RelativeLayout rlTop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_notification_new);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is fetched here rather than in onCreate, so returning from ChatDetailActivity
        // reloads it and picks up status changes from changeNotificationStatus.
        getNOtificationList();


    }

    private void initView() {
        llMain = findViewById(R.id.ll_main);
        toolbarFanciers = findViewById(R.id.toolbar_fanciers);
        setSupportActionBar(toolbarFanciers);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ivBack = findViewById(R.id.iv_back);
        rvNotification = findViewById(R.id.rv_notifications);
        ivBack.setOnClickListener(this);
        tvAll = findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        tvRecent = findViewById(R.id.tv_recent);
        tvRecent.setOnClickListener(this);
        tvOld = findViewById(R.id.tv_old);
        tvOld.setOnClickListener(this);
        tvNOtificationCount = findViewById(R.id.tv_notificationcount);
        tvError = findViewById(R.id.tv_error);
        rlTop = findViewById(R.id.rl_top);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvNotification.setLayoutManager(layoutManager);

        // The activity is passed for both constructor arguments; it implements NotificationCLick,
        // so item taps reach onItemClick below.
        notificationAdapter = new NotificationAdapter(this, this);
        rvNotification.setAdapter(notificationAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // Tab clicks only re-filter the lists already loaded; they never start a request.
                setNotificationStatus(1);
                break;
            case R.id.tv_recent:

                setNotificationStatus(2);

                break;
            case R.id.tv_old:
                setNotificationStatus(3);


                break;
        }
    }

    private void getNOtificationList() {

        if (Utility.isNetworkConnected(this)) {

            // The dialog is built once and then reused, so the second and later loads just show it
            // again.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.loading));
                progressDialog.show();

            } else {
                progressDialog.show();
            }
            NotificationCountRequest notificationListRequest = new NotificationCountRequest();
            // The request asks the server for the list with target "2" for the user id stored in
            // preferences; that id is null if it was never saved.
            notificationListRequest.setTarget("2");
            notificationListRequest.setUserId(Utility.getPreferences(this).getString(Constants.SP_USER_ID, null));

            Call<NotificationListResponse> call = Utility.getApiService(Constants.BASE_URLNEW).getNotificationList(notificationListRequest);
            call.enqueue(new Callback<NotificationListResponse>() {
                @Override
                public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                    }
                    if (response.code() == 200) {
                        NotificationListResponse notificationListResponse = response.body();
                        if (notificationListResponse != null) {
                            // This branch is taken only when the server code is exactly "1" and at
                            // least one item came back. Any other code, or an empty list, goes to
                            // the else branch. That branch shows the server message and leaves the
                            // three lists and the adapter holding the previous load.
                            if (!TextUtils.isEmpty(notificationListResponse.getCode()) && notificationListResponse.getCode().equals("1")
                                    && notificationListResponse.getData().size() > 0) {
                                // The three lists are cleared before refilling because onResume
                                // calls this on every return to the screen; without this the items
                                // would pile up.
                                if (dataGloble.size() > 0)
                                    dataGloble.clear();
                                if (dataOld.size() > 0)
                                    dataOld.clear();
                                if (dataRecent.size() > 0)
                                    dataRecent.clear();
                                dataGloble.addAll(notificationListResponse.getData());
                                // A status of "1" (any case) sends an item to dataOld, and
                                // anything else sends it to dataRecent. For example, statuses
                                // "1","0","1" give dataGloble 3, dataOld 2 and dataRecent 1.
                                for (int i = 0; i < notificationListResponse.getData().size(); i++) {
                                    if (notificationListResponse.getData().get(i).getStatus().equalsIgnoreCase("1"))
                                        dataOld.add(notificationListResponse.getData().get(i));
                                    else
                                        dataRecent.add(notificationListResponse.getData().get(i));
                                }

                                // After a reload the All tab is always selected again, whichever
                                // tab was active before.
                                setNotificationStatus(1);


                                rlTop.setVisibility(View.VISIBLE);
                                tvError.setVisibility(View.GONE);

                            } else {
                                rlTop.setVisibility(View.GONE);
                                tvError.setVisibility(View.VISIBLE);
                                tvError.setText(notificationListResponse.getMessage());

                            }
                        }
                    } else {
                        // A non-200 reply shows the error text but leaves rlTop as it was, so tabs
                        // from an earlier load stay visible.
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText("Network Error");


                    }
                }

                @Override
                public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("No Response");
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llMain);
        }
    }

    @Override
    public void onItemClick(NotificationListResponse.Data data) {

        // A tap goes straight to the status request; the chat screen opens only after the server
        // confirms.
        changeNotificationStatus(data);

    }

    private void changeNotificationStatus(final NotificationListResponse.Data data) {

        if (Utility.isNetworkConnected(this)) {

            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.loading));
                progressDialog.show();

            } else {
                progressDialog.show();
            }
            NotificationStatusRequest notificationStatusRequest = new NotificationStatusRequest();
            // Target "3" together with the notification id selects the status-change action. The
            // lists are not updated locally; the onResume reload does that when the user comes
            // back.
            notificationStatusRequest.setTarget("3");
            notificationStatusRequest.setNotId(data.getNotId());
            Call<NotificationListResponse> call = Utility.getApiService(Constants.BASE_URLNEW).getNotificationStatus(notificationStatusRequest);
            call.enqueue(new Callback<NotificationListResponse>() {
                @Override
                public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (response.code() == 200) {
                        NotificationListResponse notificationListResponse = response.body();
                        if (notificationListResponse != null) {
                            if (!TextUtils.isEmpty(notificationListResponse.getCode()) && notificationListResponse.getCode().equals("1")) {

                                // The extras carry exactly these key strings, including "pigeon
                                // owner" with a space. The receiving screen gets them only under
                                // these names, and send_to holds the notification's sender id.
                                Bundle bundle = new Bundle();
                                bundle.putString("pigeonId", data.getPigeonId());
                                bundle.putString("send_to", data.getSenderId());
                                bundle.putString("pigeon owner", data.getUserName());
                                bundle.putString("pigeonName", data.getPigeonName());
                                Intent intent = new Intent(NotificationNewActivity.this, ChatDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            } else {
                                // A rejected status change shows the server message and stays on
                                // this screen without opening the chat.
                                Utility.ShowSnackBar(notificationListResponse.getMessage(), llMain);

                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llMain);

                    }
                }

                @Override
                public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response", llMain);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llMain);

        }
    }

    /**
     * Maps tab 1, 2 and 3 to All, Recent and Old. It highlights the chosen tab, clears the other
     * two backgrounds with resource 0, and shows that list's size, for example "2 notifications".
     * Any other value changes nothing.
     */
    void setNotificationStatus(int tab) {

        switch (tab) {
            case 1:
                tvAll.setBackgroundResource(R.drawable.text_bg_normal_skyblue);

                tvRecent.setBackgroundResource(0);
                tvOld.setBackgroundResource(0);
                tvNOtificationCount.setText(dataGloble.size() + " notifications");
                getAllNotifications();
                break;
            case 2:
                tvAll.setBackgroundResource(0);
                tvRecent.setBackgroundResource(R.drawable.text_bg_normal_skyblue);

                tvOld.setBackgroundResource(0);
                tvNOtificationCount.setText(dataRecent.size() + " notifications");
                getRecentNotifications();
                break;
            case 3:
                tvAll.setBackgroundResource(0);
                tvRecent.setBackgroundResource(0);
                tvOld.setBackgroundResource(R.drawable.text_bg_normal_skyblue);
                tvNOtificationCount.setText(dataOld.size() + " notifications");
                getOldNotifications();
                break;
        }

    }

    void getAllNotifications() {
        // The adapter receives the activity's own list field, which getNOtificationList clears and
        // refills on the next load.
        notificationAdapter.addItems(dataGloble);

    }

    void getRecentNotifications() {
        // Recent means every item from the last load whose status is not "1".
        notificationAdapter.addItems(dataRecent);
    }

    void getOldNotifications() {
        // Old means every item from the last load whose status is "1".
        notificationAdapter.addItems(dataOld);
    }
}
