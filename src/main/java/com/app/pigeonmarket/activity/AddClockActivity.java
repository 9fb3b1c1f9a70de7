/*
 * Collects a clock's name, description, link, price and a picked image for one company and submits
 * them to the API as an AddClock request. onCreate reads the company id from the launching
 * intent's bundle. The submit button then runs Validate, and only a true result leads to addClock.
 * The picked image is kept as a Base64 JPEG string in strClockImage, which both Validate and the
 * request read. A "success" status shows the server's message as a toast and closes the screen;
 * other statuses and failed calls show a snackbar.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.AddClock;
import com.app.pigeonmarket.model.AddClockResponse;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddClockActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView ivBack,ivCImage;
    private EditText etCName,etCDesc,etCLink,etCPrice;
    private Button btnUploadImage,btnSubmit;
    private ProgressDialog progressDialog;
    /**
     * strClockImage stays null until an image is picked; companyId is set once from the launch
     * bundle.
     */
    private String strClockImage =null,companyId;
    private LinearLayout lladdclockContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, because window features cannot
        // be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_clock);
        // The launching intent must carry a bundle under Constants.BUNDLE that holds the company
        // id at key "com_uniq_id".
        Bundle bundle   = getIntent().getBundleExtra(Constants.BUNDLE);
        companyId   = bundle.getString("com_uniq_id");
        initializeViews();
    }

    private void initializeViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_add_clock);
        setSupportActionBar(myToolbar);
        ivCImage    =   (ImageView) findViewById(R.id.iv_logo);
        etCName     =   (EditText) findViewById(R.id.et_cname);
        etCDesc     =   (EditText) findViewById(R.id.et_desc);
        etCLink     =   (EditText) findViewById(R.id.et_clink);
        etCPrice    =   (EditText) findViewById(R.id.et_cprice);
        btnUploadImage=(Button) findViewById(R.id.btn_upload);
        btnSubmit    = (Button) findViewById(R.id.btn_submit);
        ivBack=(ImageView)findViewById(R.id.iv_back);
        lladdclockContainer=(LinearLayout)findViewById(R.id.activity_add_clock);

        btnUploadImage.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen; every item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home ) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the request from the current form values and sends it. With no connection nothing is
     * sent and no message is shown.
     */
    private void addClock() {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.adding_clock));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            AddClock addClock =new AddClock();
            // The image is the Base64 string from the last successful pick, and the price is sent
            // as the typed text.
            addClock.setImage(strClockImage);
            addClock.setComp_id(companyId);
            addClock.setTitle(etCName.getText().toString());
            addClock.setDescription(etCDesc.getText().toString());
            addClock.setLink(etCLink.getText().toString());
            addClock.setPrice(etCPrice.getText().toString());
            Call<AddClockResponse> call = Utility.getApiService().addClock(addClock);
            call.enqueue(new Callback<AddClockResponse>() {
                @Override
                public void onResponse(Call<AddClockResponse> call, Response<AddClockResponse> response) {
                    if (progressDialog != null) progressDialog.dismiss();
                    // Only a 200 reply with a body goes on to the status check.
                    if (response.code() ==200) {
                        AddClockResponse addClockResponse=response.body();
                        if (addClockResponse!= null){
                            // On exactly "success" the server's message is shown as a toast, which
                            // stays visible after finish closes the activity.
                            if (addClockResponse.getStatus().equals("success")) {
                                Utility.makeToast(AddClockActivity.this,addClockResponse.getStatusMessage());
                                finish();
                            } else {
                                Utility.ShowSnackBar(addClockResponse.getStatusMessage(),lladdclockContainer);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddClockResponse> call, Throwable t) {
                    if (progressDialog != null) progressDialog.dismiss();
                    Utility.ShowSnackBar("No Response",lladdclockContainer);
                }



            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_upload:
                // Opens a camera-or-gallery chooser with localized titles and a horizontal row of
                // buttons; the listener below handles the result once the user has picked.
                PickImageDialog.build(new PickSetup().setTitle(getResources().getString(R.string.pick_image_title)).setCameraButtonText(getResources().getString(R.string.pick_image_camera_title)).setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title)).setCancelText(getResources().getString(R.string.pick_image_cancel_title)).setButtonOrientation(LinearLayout.HORIZONTAL)).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        // A pick with no path is ignored, so any earlier image and its encoded
                        // string stay in place.
                        if (r.getPath() != null) {
                            // The bitmap is resized before it is both displayed and encoded, so
                            // the preview matches what is uploaded; the JPEG is encoded at quality
                            // 100.
                            Bitmap bitmap= Utility.resizeImage(r.getBitmap(),377,647);
                            ivCImage.setImageBitmap(bitmap);
                            strClockImage =  Utility.encodeToBase64(bitmap,Bitmap.CompressFormat.JPEG,100);
                        }
                    }
                }).show(this);
                break;

            case R.id.btn_submit:
                // Validate shows its own messages, so a false result just ends the click here.
                if (Validate()){
                    addClock();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: name, description, link present, link a valid URL,
     * price, then image. It stops at the first failure, marks that field with an error, focuses it
     * and shows the same text in a snackbar; a missing image gets only the snackbar. For example,
     * a filled name with an empty description flags the description and never checks the link.
     * matches("") is true only for an empty string, so a value made of spaces passes.
     */
    private boolean Validate() {
        boolean validate=false;
        if (etCName.getText() !=null && !etCName.getText().toString().matches("") ){
            if (etCDesc.getText() !=null&& !etCDesc.getText().toString().matches("")){
                if (etCLink.getText() !=null && !etCLink.getText().toString().matches("")){
                    if (URLUtil.isValidUrl(etCLink.getText().toString())) {
                        if (etCPrice.getText() != null && !etCPrice.getText().toString().matches("")) {
                            if (strClockImage != null && !strClockImage.isEmpty()) {
                                validate = true;
                            } else {
                                Utility.ShowSnackBar(getResources().getString(R.string.upload_image),lladdclockContainer);
                            }
                        } else {
                            etCPrice.setError(getResources().getString(R.string.add_clock_price));
                            etCPrice.requestFocus();
                            Utility.ShowSnackBar(getResources().getString(R.string.add_clock_price),lladdclockContainer);
                        }
                    }else {
                        etCLink.setError(getResources().getString(R.string.validate_link));
                        etCLink.requestFocus();
                        Utility.ShowSnackBar(getResources().getString(R.string.validate_link),lladdclockContainer);
                    }
                } else {
                    etCLink.setError(getResources().getString(R.string.add_clock_link));
                    etCLink.requestFocus();
                    Utility.ShowSnackBar(getResources().getString(R.string.add_clock_link),lladdclockContainer);
                }
            }else {
                etCDesc.setError(getResources().getString(R.string.add_clock_desc));
                etCDesc.requestFocus();
                Utility.ShowSnackBar(getResources().getString(R.string.add_clock_desc),lladdclockContainer);
            }
        }else {
            etCName.setError(getResources().getString(R.string.add_clock_name));
            etCName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.add_clock_name),lladdclockContainer);
        }
        return validate;
    }
}
