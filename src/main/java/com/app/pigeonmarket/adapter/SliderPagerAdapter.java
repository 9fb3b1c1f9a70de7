package com.app.pigeonmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.pigeonmarket.fragment.SliderFragment;
import com.app.pigeonmarket.model.LatestPigeonList_Details;

import java.util.ArrayList;

/**
 * Builds one SliderFragment per latest pigeon. FragmentPagerAdapter reuses fragments it has
 * already created, so changes to the list do not refresh existing pages.
 */
public class SliderPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<LatestPigeonList_Details> pigeonList;

    public SliderPagerAdapter(FragmentManager fm, ArrayList<LatestPigeonList_Details> pigeonArrayList) {
        super(fm);
        pigeonList = pigeonArrayList;

    }

    @Override
    public Fragment getItem(int position) {
        // Called only when no fragment exists yet for this position.
        return new SliderFragment(pigeonList.get(position));
    }

    @Override
    public int getCount() {

        return pigeonList.size();
    }
}
