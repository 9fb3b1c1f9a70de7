/*
 * Supplies an advertisement slider with one page per Advertise in the given list, building a new
 * AdvertiseSliderFragment whenever the pager asks for a page.
 */
package com.app.pigeonmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.pigeonmarket.fragment.AdvertiseSliderFragment;
import com.app.pigeonmarket.model.Advertise;

import java.util.ArrayList;

public class AdvertiseSliderPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Advertise> advertiseList;

    public AdvertiseSliderPagerAdapter(FragmentManager fm, ArrayList<Advertise> advertiseList) {
        super(fm);
        this.advertiseList = advertiseList;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index maps straight to the list index, so position must stay below getCount().
        return new AdvertiseSliderFragment(advertiseList.get(position));
    }

    @Override
    public int getCount() {
        return advertiseList.size();
    }
}
