package com.app.pigeonmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.pigeonmarket.fragment.SliderFragment;
import com.app.pigeonmarket.model.LatestPigeonList_Details;

import java.util.ArrayList;

/**
 * Builds one SliderFragment per latest pigeon. Pages are keyed by the pigeon's id, so a changed
 * list gets new pages for the pigeons that are new at a position.
 */
public class SliderPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<LatestPigeonList_Details> pigeonList;

    public SliderPagerAdapter(FragmentManager fm, ArrayList<LatestPigeonList_Details> pigeonArrayList) {
        super(fm);
        pigeonList = pigeonArrayList;

    }

    @Override
    public Fragment getItem(int position) {
        // Called only when no fragment exists yet for this pigeon.
        return new SliderFragment(pigeonList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(pigeonList.get(position).getId());
    }

    @Override
    public int getCount() {

        return pigeonList.size();
    }
}
