/*
 * Shows one Advertise as a slide: its title, details and image are filled into the inflated
 * layout, and a tap anywhere on the slide opens its link through a VIEW intent. The Advertise
 * comes only through the one-argument constructor; with the empty constructor it is null, so the
 * slide stays blank and taps do nothing. onCreateView inflates, initView binds the views and
 * registers this fragment as the click listener, then populateDetails fills them.
 */
package com.app.pigeonmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.Advertise;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A simple {@link Fragment} subclass.
 */
public class AdvertiseSliderFragment extends Fragment implements View.OnClickListener{

    private TextView tvName;
    private TextView tvPrice;
    private TextView tvDetails;
    private ImageView ivPigeonImage;
    /**
     * Set only by the one-argument constructor and not stored in arguments, so an instance rebuilt
     * through the empty constructor has null here.
     */
    private Advertise advertise;
    private View rootView;

    /**
     * Suppresses the lint check that a fragment should only have a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public AdvertiseSliderFragment(Advertise advertise) {
        this.advertise = advertise;
    }

    public AdvertiseSliderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_advertise_slider, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        tvName = (TextView)rootView.findViewById(R.id.tv_name);
        tvPrice = (TextView)rootView.findViewById(R.id.tv_price);
        tvDetails = (TextView)rootView.findViewById(R.id.tv_add_details);
        ivPigeonImage = (ImageView)rootView.findViewById(R.id.iv_image);
        // The whole root view is clickable, so onClick fires for a tap anywhere on the slide.
        rootView.setOnClickListener(this);
        populateDetails();
    }

    /**
     * Each view is set only when its value is non-null, otherwise the layout's default stays; any
     * exception is printed and swallowed.
     */
    private void populateDetails() {
        try {
            if (advertise != null) {
                if (advertise.getTitle() != null) {
                    try {
                        tvName.setText(advertise.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (advertise.getImage() != null) {
                    // Shows the placeholder until loading ends, scales with fitCenter, skips the
                    // fade-in, caches the source data on disk and asks for immediate priority.
                    Glide.with(this).
                            load(advertise.getImage()).
                            fitCenter().
                            placeholder(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.image_placeholder)).
                            dontAnimate().
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            priority(Priority.IMMEDIATE).
                            into(ivPigeonImage);
                }

                if (advertise.getDetails() != null) {
                    try {
                        tvDetails.setText(advertise.getDetails());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (advertise != null) {
                String productLink = advertise.getLink();
                if (productLink != null && !productLink.isEmpty()) {
                    if (URLUtil.isValidUrl(productLink)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productLink));
                        getActivity().startActivity(browserIntent);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
