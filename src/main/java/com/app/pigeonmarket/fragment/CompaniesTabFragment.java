/*
 * Shows a list of CompaniesDetail in a three-column grid with spacing taken from resources. The
 * list arrives through the one-argument constructor, which stores it both in a field and in the
 * arguments under MY_COMPANY_LIST. onCreate reads it back from the arguments when the field is
 * null, as after the system rebuilds the fragment with the empty constructor. An adapter is set
 * only for a non-empty list, so an empty or missing list leaves the grid without one.
 */
package com.app.pigeonmarket.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.CompanyTabAdapter;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.widget.ItemDecorationAlbumColumns;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class CompaniesTabFragment extends Fragment {

    private RecyclerView rvComapanyList;
    private View rootView;
    /**
     * Assigned only when populateCompanies finds a non-empty list, so it stays null otherwise.
     */
    private CompanyTabAdapter rcAdapter;
    private ArrayList<CompaniesDetail> companyList;

    /**
     * The company list arrives through this constructor and is kept in the arguments, from which
     * a recreation through the no-arg constructor reads it back.
     */
    @SuppressLint("ValidFragment")
    public CompaniesTabFragment(ArrayList<CompaniesDetail> companyList) {
        this.companyList = companyList;
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.MY_COMPANY_LIST, companyList);
        setArguments(bundle);
    }

    public CompaniesTabFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only when the field is empty; the cast assumes the stored value
        // is an ArrayList of CompaniesDetail.
        if (companyList == null && getArguments() != null) {
            companyList = (ArrayList<CompaniesDetail>) getArguments().getSerializable(Constants.MY_COMPANY_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_companies_tab, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        rvComapanyList = (RecyclerView) rootView.findViewById(R.id.rv_company_list);
        // The span count is fixed at 3 here, while the decoration reads its column count from an
        // integer resource; changing one does not change the other.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvComapanyList.setHasFixedSize(true);
        rvComapanyList.setLayoutManager(layoutManager);
        rvComapanyList.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                getResources().getInteger(R.integer.photo_list_preview_columns)
        ));
        populateCompanies();
    }

    private void populateCompanies() {
        // A list of size zero and a null list are handled alike: no adapter is set and the grid
        // stays empty.
        if (companyList != null && companyList.size() > 0) {
            rcAdapter = new CompanyTabAdapter(getActivity(), companyList);
            rvComapanyList.setAdapter(rcAdapter);
            rvComapanyList.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
