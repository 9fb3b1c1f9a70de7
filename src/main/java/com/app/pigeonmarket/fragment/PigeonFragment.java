/*
 * Shows a list of MyPigeonList_Details items in a three-column grid. The one-argument constructor
 * keeps the list in a field and in the arguments. onCreate reads it back from the arguments when
 * the field is empty, as after re-creation through the empty constructor. onCreateView then builds
 * the grid, spacing and adapter, and a null or empty list leaves the grid with no adapter.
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
import com.app.pigeonmarket.adapter.PigeonTabAdapter;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.widget.ItemDecorationAlbumColumns;

import java.util.ArrayList;

public class PigeonFragment extends Fragment {
    private View rootView;
    private RecyclerView rvPigeonList;
    private PigeonTabAdapter rcAdapter;

    private ArrayList<MyPigeonList_Details> pigeonList;

    public PigeonFragment() {
        // Required empty public constructor
    }

    /**
     * The list is held in a field and in the arguments, where a fragment that the system
     * re-creates through the empty constructor finds it.
     */
    @SuppressLint("ValidFragment")
    public PigeonFragment(ArrayList<MyPigeonList_Details> pigeonlist){
        pigeonList=pigeonlist;
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.MY_PIGEON_LIST, pigeonlist);
        setArguments(bundle);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A directly constructed fragment already has the field; a re-created one reads the list
        // back from the arguments.
        if (pigeonList == null && getArguments() != null) {
            pigeonList = (ArrayList<MyPigeonList_Details>) getArguments().getSerializable(Constants.MY_PIGEON_LIST);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pigeon, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){
        rvPigeonList =  rootView.findViewById(R.id.rv_pigeon_list);
        // The grid uses 3 columns here, while the spacing decoration takes its column count from
        // the photo_list_preview_columns resource.
        int columnCount = 3;
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        rvPigeonList.setHasFixedSize(true);
        rvPigeonList.setLayoutManager(mLayoutManager);
        rvPigeonList.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                getResources().getInteger(R.integer.photo_list_preview_columns)) );
        populatePigeons();
    }

    private void populatePigeons(){
        // A null or empty list sets no adapter or animator, so the grid stays blank.
        if(pigeonList!=null && pigeonList.size()>0){
            rcAdapter = new PigeonTabAdapter(getActivity(), pigeonList);
            rvPigeonList.setAdapter(rcAdapter);
            rvPigeonList.setItemAnimator(new DefaultItemAnimator());

        }
    }
}
