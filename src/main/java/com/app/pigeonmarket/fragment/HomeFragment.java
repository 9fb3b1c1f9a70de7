/*
 * Builds the home screen: a two-column grid of four fixed image tiles, a pager of recent pigeons
 * and a pager of adverts. onCreateView inflates and wires the views, and every onResume fetches
 * both lists again through the shared API service; both onResponse callbacks return early when the
 * fragment is no longer added. When pigeons arrive, the pager gets its adapter and a Timer starts
 * that posts a step to a main-thread Handler after one minute and then each minute, moving to the
 * next page and wrapping to the first. onDestroyView cancels that Timer, and the arrow buttons and
 * the scroll listener move the pager by hand and hide an arrow at either end.
 */
package com.app.pigeonmarket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.AdvertiseSliderPagerAdapter;
import com.app.pigeonmarket.adapter.HomeAdapter;
import com.app.pigeonmarket.adapter.SliderPagerAdapter;
import com.app.pigeonmarket.model.Advertise;
import com.app.pigeonmarket.model.AdvertiseResponse;
import com.app.pigeonmarket.model.LatestPigeonList;
import com.app.pigeonmarket.model.LatestPigeonList_Details;
import com.app.pigeonmarket.utilities.Utility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for the two slider arrows and as page-change listener for the pigeon
 * pager, so both kinds of event land in the methods below.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View rootView;
    /**
     * Drawable resource ids of the home tiles in display order, handed to HomeAdapter by
     * populateItems.
     */
    ArrayList<Integer> allItems = new ArrayList<>();
    private RecyclerView rvMainItems;
    private ArrayList<String> tabs = new ArrayList<>();
    private FrameLayout flSliderContainer;
    private ImageView ivSlidLeft, ivSlidRight;
    private ViewPager viewPager;
    private ViewPager vpAdvertise;
    /**
     * Pager position read at each arrow click; it only matters inside onClick.
     */
    private int tab;
    /**
     * Pigeons with a non-empty status, rebuilt by populatePigeonList; the pager shows one page per
     * entry, so its size minus one is the last page index that onPageScrolled checks.
     */
    private ArrayList<LatestPigeonList_Details> pigeonList;
    private SliderPagerAdapter mAdapter;
    private ProgressBar pbDashBoard;
    private AdvertiseSliderPagerAdapter advertiseSliderPagerAdapter;
    private ArrayList<Advertise> advertiseList;
    /**
     * Drives the pigeon auto slide; it stays null until a non-empty pigeon list arrives,
     * populatePigeonList replaces it and onDestroyView cancels it.
     */
    Timer timer;

    final long DELAY_MS = 60000;//delay in milliseconds before task is to be executed
    /**
     * Interval between auto-slide steps, also in milliseconds: 60000 ms is one minute.
     */
    final long PERIOD_MS = 60000;

    /**
     * Runs on every return to the foreground, after onCreateView has made the views, so both lists
     * are fetched again and the pagers follow the latest server data.
     */
    @Override
    public void onResume() {

        super.onResume();
        latestPigeon();
        latestAdvertise();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();

        return rootView;
    }

    /**
     * Starts a RemindTask at once and then every 60000 ms (1 * 60 * 1000), on a Timer held only in
     * this method's local variable.
     */
    public void handleAutomatingPaging() {

        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, 1 * 60 * 1000);
    }

    /**
     * Looks up views from rootView, so it must run after inflation; the tile grid is filled here,
     * while the pager adapters come later from the network callbacks.
     */
    private void initViews() {
        rvMainItems = (RecyclerView) rootView.findViewById(R.id.rv_items);
        flSliderContainer = (FrameLayout) rootView.findViewById(R.id.fl_slider_container);
        ivSlidLeft = (ImageView) rootView.findViewById(R.id.iv_slider_left);
        ivSlidRight = (ImageView) rootView.findViewById(R.id.iv_slider_right);
        pbDashBoard = (ProgressBar) rootView.findViewById(R.id.pb_dash_board);
        // Two columns, so the four tiles form a two-by-two grid.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        rvMainItems.setHasFixedSize(true);
        rvMainItems.setLayoutManager(manager);
        populateItems();
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        vpAdvertise = (ViewPager) rootView.findViewById(R.id.vp_advertise);
        viewPager.addOnPageChangeListener(this);
        ivSlidLeft.setOnClickListener(this);
        ivSlidRight.setOnClickListener(this);
    }

    /**
     * Fills allItems with the four entries; the view is made again on coming back through the back
     * stack, so the list is cleared first.
     */
    private void populateItems() {
        allItems.clear();
        allItems.add(R.drawable.pigeon_search);
        allItems.add(R.drawable.fanciers);
        allItems.add(R.drawable.companies);
        allItems.add(R.drawable.articles);
        HomeAdapter adapter = new HomeAdapter(getActivity(), allItems);
        rvMainItems.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Home");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The auto slide works on this view's pager; onResume schedules it again for a new view.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {

        tab = viewPager.getCurrentItem();
        switch (v.getId()) {

            case R.id.iv_slider_left:
                // Left arrow steps back one page, e.g. from page 2 to page 1; on page 0 it sets
                // page 0 again, so it never goes below the first page.
                if (tab > 0) {
                    tab--;
                    viewPager.setCurrentItem(tab);
                } else if (tab == 0) {
                    viewPager.setCurrentItem(tab);
                }
                break;
            case R.id.iv_slider_right:
                // Right arrow asks for the page after the current one, with no check against the
                // page count here.
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next);
                break;
            default:
                break;
        }

    }

    /**
     * Runs as the pager scrolls, so the arrows follow the page shown: the left one is gone on page
     * 0 and the right one on the last page; with three pigeons the right arrow hides on page 2.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPager.getCurrentItem() == 0) {
            ivSlidLeft.setVisibility(View.GONE);
        } else ivSlidLeft.setVisibility(View.VISIBLE);
        if (viewPager.getCurrentItem() == pigeonList.size() - 1) {
            ivSlidRight.setVisibility(View.GONE);
        } else ivSlidRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Moves the pigeon pager one page forward each time the Timer from handleAutomatingPaging
     * fires.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a separate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    // Nothing to slide before an adapter is set or while it has no pages.
                    if (viewPager.getAdapter() == null) {
                        return;
                    }

                    if (viewPager.getAdapter().getCount() == 0) {
                        return;
                    }

                    // Select the next item, starting from the beginning after the last one
                    int next = viewPager.getCurrentItem();
                    // Wraps after the last page: with 4 pages, current 3 becomes -1 and then 0,
                    // while current 1 becomes 2; the move is animated.
                    next = next == (viewPager.getAdapter().getCount() - 1) ? -1 : next;
                    next++;
                    viewPager.setCurrentItem(next, true);
                }
            });
        }
    }

    /**
     * Requests the recent pigeons while the progress bar shows, hiding it on any response or
     * failure; when offline nothing is requested and the pager stays as it was.
     */
    private void latestPigeon() {

        if (Utility.isNetworkConnected(getActivity())) {
            pbDashBoard.setVisibility(View.VISIBLE);
            Utility.getApiService().latestPigeonList().enqueue(new Callback<LatestPigeonList>() {
                @Override
                public void onResponse(Call<LatestPigeonList> call, Response<LatestPigeonList> response) {
                    // The reply can come after the fragment has been detached, when its views and
                    // child fragment manager are no longer usable, so it is dropped.
                    if (!isAdded()) return;

                    pbDashBoard.setVisibility(View.GONE);
                    if (response.code() == 200) {
                        LatestPigeonList list = response.body();
                        if (list != null && list.getStatus() != null) {
                            // Only an HTTP 200 whose body has status "OK" and a non-null pigeon
                            // list updates the pager; any other reply leaves it unchanged.
                            if (list.getStatus().equals("OK")) {

                                if (list.getPigeonList() != null)
                                    populatePigeonList((ArrayList<LatestPigeonList_Details>) list.getPigeonList());
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<LatestPigeonList> call, Throwable t) {

                    pbDashBoard.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the adverts from the server in the advert pager, which stays hidden when there are none.
     */
    private void latestAdvertise() {
        if (Utility.isNetworkConnected(getActivity())) {
            Utility.getApiService().getAdvertiseResponse().enqueue(new Callback<AdvertiseResponse>() {
                @Override
                public void onResponse(Call<AdvertiseResponse> call, Response<AdvertiseResponse> response) {
                    if (!isAdded()) return;
                    AdvertiseResponse advertiseResponse = response.body();
                    // Shows the advert pager only for an HTTP 200 with status "success" and at
                    // least one advert; any other reply or a failure hides it.
                    if (response.code() == 200 && advertiseResponse != null && "success".equals(advertiseResponse.getStatus())
                            && advertiseResponse.getAdvertiseList() != null && advertiseResponse.getAdvertiseList().size() > 0) {
                        // Copies the adverts into a new list for the adapter, which is built with
                        // this fragment's child fragment manager.
                        advertiseList = new ArrayList<>(advertiseResponse.getAdvertiseList());
                        advertiseSliderPagerAdapter = new AdvertiseSliderPagerAdapter(getChildFragmentManager(), advertiseList);
                        vpAdvertise.setAdapter(advertiseSliderPagerAdapter);
                        vpAdvertise.setVisibility(View.VISIBLE);
                    } else {
                        vpAdvertise.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<AdvertiseResponse> call, Throwable t) {
                    vpAdvertise.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Keeps the entries with a non-empty status, shows the slider when any remain, and restarts
     * the auto slide for the new list.
     */
    private void populatePigeonList(ArrayList<LatestPigeonList_Details> listPigeons) {
        pigeonList = new ArrayList<>();
        for (LatestPigeonList_Details details : listPigeons) {
            // matches("") holds only for an empty status, so such entries are left out of the
            // pager.
            if (!details.getStatus().matches("")) {
                pigeonList.add(details);
            }

        }
        if (pigeonList != null && pigeonList.size() > 0) {
            flSliderContainer.setVisibility(View.VISIBLE);
            mAdapter = new SliderPagerAdapter(getChildFragmentManager(), pigeonList);
            viewPager.setAdapter(mAdapter);
            // auto slide code
            final Handler handler = new Handler();
            // Posted through a Handler made here on the calling thread, the main thread for
            // Retrofit callbacks on Android, so the page change runs on the UI thread although the
            // Timer fires on its own thread.
            final Runnable update = new Runnable() {
                public void run() {

                    if (viewPager.getAdapter() == null) {
                        return;
                    }

                    if (viewPager.getAdapter().getCount() == 0) {
                        return;
                    }

                    // Select the next item, starting from the beginning after the last one
                    int next = viewPager.getCurrentItem();
                    // Same wrap as RemindTask: from the last page back to page 0, otherwise one
                    // page on.
                    next = next == (viewPager.getAdapter().getCount() - 1) ? -1 : next;
                    next++;
                    viewPager.setCurrentItem(next, true);
                }
            };

            // Cancels the Timer of an earlier response so repeated onResume calls do not stack
            // several auto slides.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // This will create a new Thread
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // First step after DELAY_MS, then one every PERIOD_MS; only the post happens
                    // on the Timer thread.
                    handler.post(update);
                }
            }, DELAY_MS, PERIOD_MS);
        }
    }

}
