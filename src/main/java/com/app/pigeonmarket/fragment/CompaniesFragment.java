/*
 * Shows a two-column grid of six fixed category images by passing their drawable resource ids to
 * CompanyAdapter, and sets the activity title to the companies label once the view exists.
 */
package com.app.pigeonmarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.CompanyAdapter;

import java.util.ArrayList;

public class CompaniesFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private RecyclerView rvMainItems;
    /**
     * Drawable resource ids, one per grid cell; the field outlives each view, so populateItems
     * clears it before refilling.
     */
    ArrayList<Integer> allItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_companies,container,false);
        initViews();
        return rootView;
    }

    private void initViews() {
        rvMainItems = (RecyclerView)rootView.findViewById(R.id.rv_comitems);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Declares that the RecyclerView's own size does not depend on its contents, so adapter
        // changes need not resize it.
        rvMainItems.setHasFixedSize(true);
        rvMainItems.setLayoutManager(layoutManager);
        populateItems();
    }

    private void populateItems() {
        // Without this clear, creating the view again would append a second set of six ids.
        allItems.clear();
        // The order here is the cell order: with two columns, equipment and food fill the first
        // row.
        allItems.add(R.drawable.equpments);
        allItems.add(R.drawable.food);
        allItems.add(R.drawable.shipping);
        allItems.add(R.drawable.veterinary);
        allItems.add(R.drawable.laborotary);
        allItems.add(R.drawable.pigeon_clock);
        CompanyAdapter rcAdapter = new CompanyAdapter(getActivity(), allItems);
        rvMainItems.setAdapter(rcAdapter);
        rvMainItems.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The catch covers a fragment no longer attached, where getActivity returns null.
            getActivity().setTitle(R.string.nav_companies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
