/*
 * Collects a new advertisement from a form and hands it to the plan selection screen. The user
 * fills in title, details, link and price, and picks a picture through a camera-or-gallery dialog.
 * The picked bitmap is shown in the preview and also kept as a Base64 string in strProductImage,
 * which is the one piece of state the two click handlers share. Pressing the select button runs
 * validate, and only when every field and the image are present is an Advertise built and sent as
 * the "advertise" extra to AdvertiseSelectPlanActivity.
 */
package com.app.pigeonmarket.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.activity.AdvertiseSelectPlanActivity;
import com.app.pigeonmarket.model.Advertise;
import com.app.pigeonmarket.utilities.Utility;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AdvertiseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdvertiseFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Base64 text of the chosen picture; it stays null until a pick result with a path arrives,
     * and validate will not proceed while it is null or empty.
     */
    private String strProductImage = null;


    private Button btnUploadImage;
    private Button selectPlanBtn;
    private EditText etProductTitle;
    private EditText etProductPrice;
    private EditText etProductDetails;
    private EditText etProductLnk;
    private ImageView ivProductImage;
    private LinearLayout llContainer;

    /**
     * Filled in onCreate from the arguments; they stay null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;


    public AdvertiseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AdvertiseFragment.
     */
    public static AdvertiseFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so the framework keeps them
        // when it recreates the fragment through the empty constructor.
        AdvertiseFragment fragment = new AdvertiseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor instead of
        // newInstance, and this check keeps onCreate from failing then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_advertise, container, false);
        llContainer = (LinearLayout) view.findViewById(R.id.container_advertize);
        selectPlanBtn = (Button) view.findViewById(R.id.btn_select);
        etProductTitle = (EditText) view.findViewById(R.id.et_product_title);
        etProductPrice = (EditText) view.findViewById(R.id.et_product_price);
        etProductDetails = (EditText) view.findViewById(R.id.et_product_desc);
        etProductLnk = (EditText) view.findViewById(R.id.et_product_link);
        ivProductImage = (ImageView) view.findViewById(R.id.iv_logo);
        btnUploadImage = (Button) view.findViewById(R.id.btn_upload);

        selectPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate already shows its own error and snackbar, so a false result simply ends
                // the click here.
                if (validate()) {
                    // Constructor argument order is title, details, link, image, price; the price
                    // text is turned into an Integer, so "250" becomes 250.
                    Advertise advertise = new Advertise(etProductTitle.getText().toString(), etProductDetails.getText().toString(), etProductLnk.getText().toString(), strProductImage,
                            Integer.valueOf(etProductPrice.getText().toString()));
                    Intent intent = new Intent(getActivity(), AdvertiseSelectPlanActivity.class);
                    // The receiving activity must read the object back under this same "advertise"
                    // key.
                    intent.putExtra("advertise", advertise);
                    startActivity(intent);

                }
            }
        });

        btnUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectImage();

            }
        });


        return view;
    }

    /**
     * Checks in a fixed order and stops at the first failure: title, details, link, price, then
     * image. Each failing text field gets an inline error, focus and a snackbar with the same
     * string; the image has only a snackbar because it has no field. Returns true only when all
     * five pass. matches("") is true only for an empty string, so a value of just spaces passes.
     */
    private boolean validate() {
        boolean ischeck = false;
        if (etProductTitle.getText() == null || etProductTitle.getText().toString().matches("")) {
            etProductTitle.setError(getResources().getString(R.string.advertise_product_title));
            etProductTitle.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.advertise_product_title), llContainer);
        } else if (etProductDetails.getText() == null || etProductDetails.getText().toString().matches("")) {
            etProductDetails.setError(getResources().getString(R.string.advertise_product_details));
            etProductDetails.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.advertise_product_details), llContainer);
        } else if (etProductLnk.getText() == null || etProductLnk.getText().toString().matches("")) {
            etProductLnk.setError(getResources().getString(R.string.advertise_product_link));
            etProductLnk.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.advertise_product_link), llContainer);
        } else if (etProductPrice.getText() == null || etProductPrice.getText().toString().matches("")) {
            etProductPrice.setError(getResources().getString(R.string.advertise_product_price));
            etProductPrice.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.advertise_product_price), llContainer);
        } else if (strProductImage == null || strProductImage.isEmpty()) {
            Utility.ShowSnackBar(getResources().getString(R.string.upload_image), llContainer);
        } else
            ischeck = true;
        return ischeck;
    }

    /**
     * Builds the pick dialog with localized labels and horizontal buttons and shows it over the
     * host activity; the result arrives later in the listener, not as a return value.
     */
    public void selectImage() {
        PickSetup setup = new PickSetup()
                .setTitle(getResources().getString(R.string.pick_image_title))
                .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                .setButtonOrientation(LinearLayout.HORIZONTAL);
        PickImageDialog.build(setup).setOnPickResult(new IPickResult() {
            @Override
            public void onPickResult(PickResult r) {
                // A result without a path counts as no pick, so the previous preview and
                // strProductImage are left unchanged.
                if (r.getPath() != null) {
                    ivProductImage.setImageBitmap(r.getBitmap());
                    // The string produced here is what validate checks and what is passed into the
                    // Advertise.
                    strProductImage = Utility.encodeToBase64(r.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                }
            }
        }).show(getActivity());
    }
}
