/*
 * Shows one pigeon as a slide with its name, a euro price and an image, and opens a details screen
 * when the slide is tapped. The pigeon arrives through the constructor, which also copies it into
 * the fragment arguments. When the field is still null, onCreateView reads the pigeon back from
 * those arguments, so a fragment re-created through the empty constructor still finds it. initView
 * looks up the views before populateDetails fills them, and onClick hands the same pigeon to the
 * details activity.
 */
package com.app.pigeonmarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.SliderPigeonDetails;
import com.app.pigeonmarket.model.LatestPigeonList_Details;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Lint check is suppressed because this fragment receives its pigeon through a constructor
 * argument; the constructor also keeps it in the arguments, where a re-created fragment finds it.
 */
@SuppressLint("ValidFragment")
public class SliderFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until set by the constructor or read back from the arguments; every later step checks
     * it before use.
     */
    private LatestPigeonList_Details pigeonList_details;
    private View rootView;
    private TextView tvName, tvPrice;
    private ImageView ivPigeonImage;

    public SliderFragment(LatestPigeonList_Details pigeonList_details) {
        this.pigeonList_details = pigeonList_details;
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.PIGEON_ITEM, pigeonList_details);
        setArguments(bundle);
    }

    /**
     * Used when the system re-creates the fragment; the details then come from the arguments.
     */
    public SliderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slider_item_raw, container, false);
        // The field is null after the empty constructor, so the arguments are read in that case.
        if (pigeonList_details == null && getArguments() != null) {
            pigeonList_details = (LatestPigeonList_Details) getArguments().getSerializable(Constants.PIGEON_ITEM);
        }
        initView();
        return rootView;
    }

    private void initView() {
        tvName = rootView.findViewById(R.id.tv_name);
        tvPrice = rootView.findViewById(R.id.tv_price);
        ivPigeonImage = rootView.findViewById(R.id.iv_image);
        // The whole slide is the tap target, not a single child view.
        rootView.setOnClickListener(this);
        populateDetails();
    }

    private void populateDetails() {
        try {
            if (pigeonList_details != null) {
                if (pigeonList_details.getPigeonName() != null) {
                    try {
                        // Decoding sits in its own try, so a failure there still lets the price
                        // and image be filled.
                        tvName.setText(Utility.decodeString(pigeonList_details.getPigeonName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pigeonList_details.getPigeonPrice() != null) {
                    // The price is prefixed with the euro sign as text, so a price of "250" shows
                    // as "€250".
                    tvPrice.setText("\u20AC" + pigeonList_details.getPigeonPrice());
                }
                if (pigeonList_details.getImage() != null) {
                    // Glide is bound to this fragment, shows the placeholder until the image
                    // loads, and keeps the source data in its disk cache.
                    Glide.with(this).
                            load(pigeonList_details.getImage())
                            .fitCenter().placeholder(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.image_placeholder)).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(ivPigeonImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (pigeonList_details != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constants.PIGEON_ITEM, pigeonList_details);
                bundle.putBoolean(Constants.FROM_MEMBER, false);
                Intent intent = new Intent(getActivity(), SliderPigeonDetails.class);
                // The pigeon and flag travel inside a nested bundle under Constants.BUNDLE rather
                // than as direct extras, so the receiving activity has to unpack that bundle.
                intent.putExtra(Constants.BUNDLE, bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
