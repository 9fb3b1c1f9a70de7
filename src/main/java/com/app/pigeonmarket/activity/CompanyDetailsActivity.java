/*
 * Shows one company record passed in the launching intent under "item", lets the user switch into
 * edit mode, and sends an update or a delete request to the server through Retrofit. onCreate
 * reads the record and calls initViews, which wires listeners, starts the asynchronous country
 * fetch, locks the fields with normalMode and fills them with populateData. The edit icon toggles
 * between EditMode and a save that calls updateCompany, and per-field flags set by text watchers
 * decide which fields go into that request. When an update or delete succeeds, this screen and the
 * PigeonAndCompanyActivity instance held in its static field are both finished.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.AddCompanyResponse;
import com.app.pigeonmarket.model.CategoryDetail;
import com.app.pigeonmarket.model.CompaniesDetail;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.IDParameter;
import com.app.pigeonmarket.model.UpdateCompany;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyDetailsActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    private EditText  etCname;
    private Spinner   spComcountry;
    private EditText  etCmcountrycode;
    private EditText  etcphone;
    private EditText  etCmemail;
    private EditText  etDetails;
    private ImageView ivCountrySpinnerIcon;
    private ImageView ivBack;
    private TextView  tvHeaderTitle;
    private LinearLayout container;
    private ImageView ivEdit;
    private Toolbar   toolbar;
    /**
     * False while the screen is read-only; true in edit mode, where the next edit click saves and
     * the image click opens the picker instead of the full-size view.
     */
    private boolean   editClicked = false;
    private CircleImageView ivComp;
    private SharedPreferences spmain;
    private ProgressDialog progressDialog;
    private String authToken;
    /**
     * Base64 JPEG of a newly picked image; stays null until the user picks one, and updateCompany
     * sends an image only when it is non-null.
     */
    private String strCompImage;
    /**
     * Filled by the getCounties callback; spinner positions and the preselection index are used
     * directly as indexes into this list.
     */
    private ArrayList<CountryDetail> countryDetailArray = null;
    private int index;
    /**
     * Country ISO code sent by updateCompany; set either by the preselection in
     * populateCountrySpinner or by the spinner callback, and null if neither succeeded.
     */
    private String countryCode;
    private ArrayList<CategoryDetail>categoryDetailArray = null;
    private TextView tvType;
    private ImageView ivDelete;
    private int typeIndex;
    private CompaniesDetail companyDetails;
    /**
     * Each flag is set by its field's text watcher and never reset, and updateCompany includes a
     * field only when its flag is true.
     */
    private boolean emailEdited;
    private boolean detailsEdited;
    private boolean nameEdited;
    private boolean phoneEdited;
    private String phoneNo;
    private String eEmail;
    private int compType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));
        }

        setContentView(R.layout.activity_company_details);
        // When the extra is absent this stays null and initViews skips populateData, leaving the
        // fields empty.
        companyDetails = (CompaniesDetail) getIntent().getSerializableExtra("item");
        initViews();
    }

    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_item_container);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivEdit = (ImageView)findViewById(R.id.iv_edit);
        tvHeaderTitle = (TextView)findViewById(R.id.tv_h_title);
        container = (LinearLayout)findViewById(R.id.rl_company_details_container);
        etCname = (EditText) findViewById(R.id.et_cname);
        spComcountry = (Spinner) findViewById(R.id.sp_comcountry);
        etCmcountrycode = (EditText) findViewById(R.id.et_cmcountry_code);
        etcphone = (EditText) findViewById(R.id.et_cphone_no);
        etCmemail = (EditText) findViewById(R.id.et_cmemail);
        etDetails = (EditText) findViewById(R.id.et_details);
        ivCountrySpinnerIcon = (ImageView)findViewById(R.id.iv_country_icon);
        ivComp = (CircleImageView)findViewById(R.id.civ_comp);
        tvType = (TextView)findViewById(R.id.tv_cmtype);
        ivDelete =(ImageView)findViewById(R.id.iv_delete);
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);

        // The request is asynchronous, so its callback fills the spinner later, after populateData
        // has already run synchronously below.
        getCounties();

        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        // The calling-code field stays disabled in both modes because EditMode does not enable it;
        // it changes only through the country spinner.
        etCmcountrycode.setEnabled(false);
        ivCountrySpinnerIcon.setOnClickListener(this);
        spComcountry.setOnItemSelectedListener(this);
        ivComp.setOnClickListener(this);
        ivComp.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        spmain = Utility.getPreferences(this);
        authToken = spmain.getString(Constants.SP_AUTH_TOKEN,null);
        // These watchers are registered before populateData, so its setText calls also fire them,
        // and every field filled from the record is flagged as edited and sent on the next save.
        etCmemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any text change, including programmatic setText, and the flag stays
                // true for the life of the activity.
                emailEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etcphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                detailsEdited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Locks the fields first so the screen opens read-only, then fills them from the record
        // when one was passed.
        normalMode();
        if(companyDetails!=null)
            populateData();
    }

    private void populateData() {
        if(companyDetails!=null)
        {
            // Loads the image URL with a placeholder while loading and caches the source data on
            // disk; with a null image the view keeps its layout content.
            if(companyDetails.getImage()!=null)
            {
                Glide.with(CompanyDetailsActivity.this)
                        .load(companyDetails.getImage())
                        .fitCenter()
                        .placeholder(ContextCompat.getDrawable(getApplicationContext(),R.drawable.image_placeholder))
                        .dontAnimate()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .priority(Priority.IMMEDIATE)
                        .into(ivComp);
            }

            // The name is stored encoded and shown through Utility.decodeString; if decoding
            // throws, the stack trace is printed and the field stays empty.
            if(!companyDetails.getCompanyName().isEmpty())
                try {
                    etCname.setText(Utility.decodeString(companyDetails.getCompanyName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if(!companyDetails.getCompanyEmail().isEmpty())
            {
                etCmemail.setText(companyDetails.getCompanyEmail());
                // Keeps the loaded email alongside the field text.
                eEmail = companyDetails.getCompanyEmail();
            }
            // For example "91/12345" splits into "91" and "12345", and only "12345" goes into the
            // phone field; a value with no slash gives one part and leaves the field empty.
            if(companyDetails.getCompanyPhone()!=null){
                // stored as "<calling code>/<number>"
                String[] parts = companyDetails.getCompanyPhone().split("/");
                // The calling code before the slash is not shown here; the calling-code field is
                // filled from the country list instead.
                if(parts!=null && parts.length > 1)
                {
                    phoneNo = parts[1];
                    etcphone.setText(phoneNo);
                }
            }
            if(companyDetails.getCompanyTypeId()!=null)
            {
                // The type id string must parse as an integer, and an id that matches none of the
                // five constants leaves the type label with its layout text.
                int compType = Integer.parseInt(companyDetails.getCompanyTypeId());
                switch (compType)
                {
                    case Constants.EQUIPMENTS:
                        tvType.setText(getResources().getString(R.string.equipments));
                        break;
                    case Constants.FOOD:
                        tvType.setText(getResources().getString(R.string.food));
                        break;
                    case Constants.SHIPPING:
                        tvType.setText(getResources().getString(R.string.shipping));
                        break;
                    case Constants.VETERINARY:
                        tvType.setText(getResources().getString(R.string.veterinary));
                        break;
                    case Constants.LABORATORY:
                        tvType.setText(getResources().getString(R.string.laboratory));
                        break;
                }

            }
            // Decoded the same way as the name; a decoding failure leaves the details field empty.
            if(companyDetails.getCompanyDescription()!=null)
            {
                try {
                    etDetails.setText(Utility.decodeString(companyDetails.getCompanyDescription()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The header shows the decoded company name, again left unchanged if decoding throws.
            if(companyDetails.getCompanyName()!=null)
            {
                try {
                    tvHeaderTitle.setText(Utility.decodeString(companyDetails.getCompanyName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disables every input, including the country spinner, so nothing can be edited until EditMode
     * runs.
     */
    private void normalMode() {
        etCname.setEnabled(false);
        spComcountry.setEnabled(false);
        etCmcountrycode.setEnabled(false);
        etcphone.setEnabled(false);
        etCmemail.setEnabled(false);
        etDetails.setEnabled(false);
    }

    /**
     * Enables every input except the calling-code field, which only the spinner updates.
     */
    private void EditMode(){
        etCname.setEnabled(true);
        spComcountry.setEnabled(true);
        etcphone.setEnabled(true);
        etCmemail.setEnabled(true);
        etDetails.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            // The first click switches to edit mode and shows the update icon; the second click
            // starts updateCompany and returns to read-only right away, without waiting for the
            // server's reply.
            case R.id.iv_edit:
                if(!editClicked)
                {
                    editClicked = true;
                    ivEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.update));
                    EditMode();
                }
                else
                {
                    updateCompany();
                    editClicked =false;
                    ivEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.edit));
                    normalMode();
                }
                break;
            // In read-only mode a click opens FullSizeImageActivity with the stored name and image
            // URL packed in a bundle under "bundle"; in edit mode it opens the image picker.
            case R.id.civ_comp:

                if(!editClicked)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("name",companyDetails.getCompanyName());
                    bundle.putString("image",companyDetails.getImage());
                    Intent iFullsize = new Intent(this, FullSizeImageActivity.class);
                    iFullsize.putExtra("bundle",bundle);
                    startActivity(iFullsize);
                }
                else
                {

                    PickImageDialog.build(new PickSetup()
                            .setTitle(getResources().getString(R.string.pick_image_title))
                            .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                            .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                            .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                            .setButtonOrientation(LinearLayout.HORIZONTAL))
                            .setOnPickResult(new IPickResult() {
                        @Override
                        public void onPickResult(PickResult r) {
                            // A result with a null path is ignored, so cancelling the picker keeps
                            // the previous image and strCompImage unchanged.
                            if(r.getPath()!=null)
                            {
                                ivComp.setImageBitmap(r.getBitmap());
                                // The picked bitmap is encoded as JPEG at quality 100 into Base64
                                // for the next updateCompany call.
                                strCompImage = Utility.encodeToBase64(r.getBitmap(),Bitmap.CompressFormat.JPEG,100);
                            }
                        }
                    }).show(getSupportFragmentManager());
                }

                break;
            // Sends the delete request as soon as the icon is tapped, in either mode.
            case R.id.iv_delete:
                deleteComapany();
                break;
        }
    }

    /**
     * The progress dialog is created lazily and reused, and updateCompany shares the same field,
     * so whichever of the two calls creates it first fixes its message for both.
     */
    private void deleteComapany() {
        if(Utility.isNetworkConnected(this))
        {
            if(progressDialog==null)
            {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.delete_company));
                progressDialog.show();
            }
            else
                progressDialog.show();
            IDParameter iDParameter = new IDParameter();
            // Only the record's id is sent to identify the company to delete.
            iDParameter.setId(companyDetails.getId());
            Call<AddCompanyResponse> call = Utility.getApiService().deleteCompany(iDParameter);
            call.enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, Response<AddCompanyResponse> response) {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    // A non-200 code shows "Network Error", while a 200 with a null body or null
                    // status shows nothing.
                    if(response.code()==200)
                    {
                       AddCompanyResponse companyResponse = response.body();
                       if(companyResponse!=null)
                       {
                           if(companyResponse.getStatus()!=null)
                            if(companyResponse.getStatus().equals("OK"))
                            {
                                Utility.ShowSnackBar(companyResponse.getStatusMessage(),container);
                                // On "OK" the PigeonAndCompanyActivity instance referenced by its
                                // static field is finished before this screen, so the user does
                                // not return to it.
                                PigeonAndCompanyActivity.pigeonAndComapanyActivity.finish();
                                finish();

                            }
                            else
                                Utility.ShowSnackBar(companyResponse.getStatusMessage(),container);
                       }
                    }
                    else
                    {
                        Utility.ShowSnackBar("Network Error",container);
                    }
                }

                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    // Transport failures dismiss the dialog and show a fixed "No Response"
                    // message.
                    Utility.ShowSnackBar("No Response",container);
                }
            });
        }
        else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet),container);
        }
    }

    /**
     * Runs without a progress dialog; offline, it only shows the no-internet message, and the
     * spinner stays empty.
     */
    private void getCounties() {
        if(Utility.isNetworkConnected(this))
        {
            Call<Countries> call = Utility.getApiService().getContries();
            call.enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if(response.code()==200)
                    {
                        Countries countries = response.body();
                        if(countries!=null )
                        {
                            if(countries.getStatus()!=null)
                            if(countries.getStatus().equals("OK"))
                            {
                                // The cast requires the model to return an ArrayList, and the list
                                // is stored for the spinner callback and the update request.
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if(countries!=null)
                                    populateCountrySpinner(countryDetailArray);
                            }
                            else
                            {
                                Utility.ShowSnackBar(countries.getStatusMessage(),container);
                            }
                        }

                    }
                    else
                    {
                        Utility.ShowSnackBar("Network Error",container);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response",container);
                }
            });
        }
        else
        {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet),container);
        }
    }
    /**
     * Builds two lists in the same order as countryDetailArray, so position i in either matches
     * entry i of the source list.
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailArray)
    {
        ArrayList<String> country = new ArrayList<>();
        ArrayList<String> countryCodes = new ArrayList<>();
        if(countryDetailArray != null)
        {
            try
            {
                for(CountryDetail countryDetail:countryDetailArray)
                {
                    // A Locale built from an empty language and the ISO country code yields the
                    // country's display name in the device language.
                    Locale loc = new Locale("",countryDetail.getCountryCode());
                    country.add(loc.getDisplayCountry());
                    countryCodes.add(countryDetail.getCountryCode());

                }
            }catch (Exception e)
            {
                // If any entry throws, the loop stops there and both lists hold only the entries
                // before it.
                e.printStackTrace();
            }
        }

        // The adapter shows the "country" string as a hint when nothing is chosen.
        HintSpinner<String> hintSpinner = new HintSpinner<>(
                spComcountry,
                new HintAdapter<>(this, getResources().getString(R.string.country), country),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        try {
                            // The position is used directly as an index into countryDetailArray;
                            // an out-of-range index is caught and printed, leaving countryCode and
                            // the calling code as they were.
                            countryCode = countryDetailArray.get(position).getCountryCode();

                            etCmcountrycode.setText(countryDetailArray.get(position).getCallingCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
        hintSpinner.init();
        // Preselects the record's country: if its code is missing from the list, indexOf gives -1,
        // get(-1) throws, and the catch leaves the spinner unselected and countryCode unset.
        if(countryCodes.size()>0)
        {
            try {
                index = countryCodes.indexOf(companyDetails.getCountryCode());
                countryCode = countryDetailArray.get(index).getCountryCode();

                etCmcountrycode.setText(countryDetailArray.get(index).getCallingCode());
                spComcountry.setSelection(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * When offline this method returns without sending anything or showing a message, although
     * onClick has already returned the screen to read-only.
     */
    private void updateCompany() {
        if(Utility.isNetworkConnected(this))
        {
            if(progressDialog==null)
            {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.updating_company));
                progressDialog.show();
            }
            else
                progressDialog.show();
            UpdateCompany updateCompany = new UpdateCompany();
            // The auth token read in initViews is always sent; each other field is added only
            // under its condition below.
            updateCompany.setAuth_token(authToken);
            if(strCompImage!=null)
                updateCompany.setImage(strCompImage);
            if(emailEdited)
                updateCompany.setCompany_email(etCmemail.getText().toString());
            if(detailsEdited)
                updateCompany.setCompany_description(Utility.encodeString(etDetails.getText().toString()));
            // Sent whenever a country code is set, which includes the code picked by the
            // preselection, even if the user never touched the spinner.
            if(countryCode!=null)
                updateCompany.setCountry_code(countryCode);
            if(nameEdited)
                updateCompany.setCompany_name(Utility.encodeString(etCname.getText().toString()));
            // Rebuilds the stored format, so calling code "91" and number "12345" are sent as
            // "91/12345", the form populateData splits.
            if(phoneEdited)
                updateCompany.setCompany_phone(etCmcountrycode.getText().toString()+"/"+etcphone.getText().toString());
            // The unique id identifies which company the server should update.
            if(companyDetails.getUniqueId()!=null)
                updateCompany.setUnique_id(companyDetails.getUniqueId());

            Call<AddCompanyResponse> call = Utility.getApiService().updateCompany(updateCompany);
            call.enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, retrofit2.Response<AddCompanyResponse> response) {
                    if(progressDialog!=null)
                        progressDialog.dismiss();

                    // A non-200 code dismisses the dialog and shows nothing.
                    if(response.code()==200)
                    {
                        AddCompanyResponse addCompanyResponse = response.body();
                        if(addCompanyResponse!=null)
                        {
                            // Comparing from the literal keeps a null status on the else branch
                            // instead of throwing.
                            if("OK".equals(addCompanyResponse.getStatus()))
                            {
                            try {
                                Utility.makeToast(CompanyDetailsActivity.this,addCompanyResponse.getStatusMessage());
                                // Marks PigeonAndCompanyActivity as edited, then finishes it and
                                // this screen; any exception here is caught and printed, and this
                                // screen then stays open.
                                PigeonAndCompanyActivity.edited = true;
                                PigeonAndCompanyActivity.pigeonAndComapanyActivity.finish();
                                finish();

                                } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                            else
                            {
                                Utility.ShowSnackBar(addCompanyResponse.getStatusMessage(),container);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    // Transport failures dismiss the dialog and show a fixed "No Response"
                    // message, with the screen already back in read-only mode.
                    Utility.ShowSnackBar("No Response",container);
                }
            });
        }
    }

    /**
     * Left empty; country choices are handled by the HintSpinner callback in
     * populateCountrySpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
