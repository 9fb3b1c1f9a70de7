/*
 * Collects a new company's name, email, phone, description, country, one or more types and a logo,
 * then posts them to the API. On creation it reads the stored auth token and starts two
 * asynchronous requests, one for countries and one for company categories, whose callbacks fill
 * the country hint spinner and the multi-select type spinner. Picking a country stores its code in
 * countryCode and its calling code in the read-only code field, and picking an image stores the
 * logo as a Base64 JPEG string. Saving runs Validate, which also rebuilds companyTypeIdArray from
 * the selected type names, and only then calls addCompany, which builds the request from these
 * shared fields.
 */
package com.app.pigeonmarket.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.AddCompany;
import com.app.pigeonmarket.model.AddCompanyResponse;
import com.app.pigeonmarket.model.CategoryDetail;
import com.app.pigeonmarket.model.CompanyType;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.app.pigeonmarket.widget.MultiSelectSpinner;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCompanyActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner spComcountry;
    private EditText etCmcountrycode;
    private EditText etCname;
    private EditText etCmemail;
    private EditText etcphone;
    private EditText etDetails;
    private TextView tvlogo;
    private Button btnSave;
    private Button btnUpload;
    private MultiSelectSpinner spCmtype;
    private String companytype;
    private LinearLayout addCompanyContainer;
    private ImageView ivBack;
    private String strLogo;
    /**
     * Base64 JPEG of the picked logo at quality 100; it stays null until an image with a path is
     * picked, and Validate refuses to save while it is null or empty.
     */
    private String strLogoImage;
    /**
     * Read from preferences in initializeViews; it is null if no token is stored or the read
     * throws, and it is sent as-is in the add request.
     */
    private String authToken;
    /**
     * Code of the chosen country, set by the hint spinner callback; Validate blocks saving while
     * it is null.
     */
    private String countryCode;
    private ProgressDialog progressDialog;
    private ArrayAdapter<String> adapter1;
    private ImageView ivCountrySpinnerIcon;
    private ImageView ivTypeSpinnerIcon;
    private ArrayAdapter<String> adapter;
    /**
     * Country list from the last OK countries response; its order matches the spinner's names, so
     * a spinner position indexes straight into it.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    /**
     * Category list from the API, used to build the type names shown and, in Validate, to map
     * selected names back to ids.
     */
    private ArrayList<CategoryDetail> categoryDetailArray;
    private LinearLayout lladdcompanyContainer;
    /**
     * companytype Id array list to store values according to
     * number of types id user select.
     */
    private ArrayList<Integer> companyTypeIdArray = new ArrayList<>();


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar request has to come before setContentView, because Android does not accept
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_company);
        initializeViews();
    }


    /**
     * initializeViews() method is used to initialize the UI components.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initializeViews() {

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_company);
        setSupportActionBar(toolbar);

        addCompanyContainer = (LinearLayout) findViewById(R.id.ll_addcompany_container);
        tvlogo = (TextView) findViewById(R.id.tv_logo);
        etCname = (EditText) findViewById(R.id.et_cname);
        spComcountry = (Spinner) findViewById(R.id.sp_comcountry);
        spCmtype = (MultiSelectSpinner) findViewById(R.id.sp_cmtype);
        etCmcountrycode = (EditText) findViewById(R.id.et_cmcountry_code);
        etcphone = (EditText) findViewById(R.id.et_cphone_no);
        etCmemail = (EditText) findViewById(R.id.et_cmemail);
        etDetails = (EditText) findViewById(R.id.et_details);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTypeSpinnerIcon = (ImageView) findViewById(R.id.iv_type_icon);
        ivCountrySpinnerIcon = (ImageView) findViewById(R.id.iv_country_icon);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnUpload = (Button) findViewById(R.id.btn_upload);

        lladdcompanyContainer = (LinearLayout) findViewById(R.id.ll_addcompany_container);


        // The calling code is filled only from the selected country, so the user cannot type into
        // this field.
        etCmcountrycode.setEnabled(false);

        btnUpload.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivTypeSpinnerIcon.setOnClickListener(this);
        ivCountrySpinnerIcon.setOnClickListener(this);


        spComcountry.setOnItemSelectedListener(this);
        spCmtype.setOnItemSelectedListener(this);

        try {
            // A failure reading preferences is only logged, so setup and both API requests still
            // go ahead with a null token.
            authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get countries from api
        getCounties();
        //getCompanyCategory
        getCompanyCategory();

    }


    /**
     * addCompany() method is used to call api
     * to add the company.
     */
    private void addCompany() {
        // Nothing is sent while offline; the progress dialog is created on the first save and
        // reused on later ones.
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.adding_company));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            AddCompany company = new AddCompany();

            company.setAuth_token(authToken);
            company.setImage(strLogoImage);
            company.setComapny_type_id(companyTypeIdArray);
            company.setCompany_email(etCmemail.getText().toString());
            // The name and description pass through Utility.encodeString, while the email and
            // phone are sent as typed.
            company.setCompany_description(Utility.encodeString(etDetails.getText().toString()));
            company.setCountry_code(countryCode);
            company.setCompany_name(Utility.encodeString(etCname.getText().toString()));
            // The phone is sent as calling code and number joined by a slash, so code 44 and
            // number 7700900 become 44/7700900.
            company.setCompany_phone(etCmcountrycode.getText().toString() + "/" + etcphone.getText().toString());


            Call<AddCompanyResponse> call = Utility.getApiService().addCompany(company);

            // Retrofit on Android delivers these callbacks on the main thread, which lets them
            // dismiss the dialog and touch views directly.
            call.enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, Response<AddCompanyResponse> response) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The dialog is dismissed before the status is checked, so it closes on any
                    // reply; a status code other than 200 does nothing more.
                    if (response.code() == 200) {

                        AddCompanyResponse addCompanyResponse = response.body();
                        if (addCompanyResponse != null) {
                            // An OK status shows the server message as a toast and closes the
                            // screen; any other status keeps the form open and shows the message
                            // in a snackbar.
                            if (addCompanyResponse.getStatus().equals("OK")) {
                                Utility.makeToast(AddCompanyActivity.this, addCompanyResponse.getStatusMessage());
                                finish();
                            } else {
                                Utility.ShowSnackBar(addCompanyResponse.getStatusMessage(), lladdcompanyContainer);
                            }
                        } else {
                            Utility.ShowSnackBar("No Response", lladdcompanyContainer);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", lladdcompanyContainer);
                }
            });
        }
    }


    /**
     * makeFormEmpty() method is used to clear the form inputs.
     */
    private void makeFormEmpty() {
        // Clears the name, description and logo label, plus the logo, country and type state; the
        // email, phone, calling code and spinner selections are left as they are.
        etCname.setText("");
        etDetails.setText("");
        tvlogo.setText("");
        strLogoImage = null;
        countryCode = null;
        companytype = null;
    }


    /**
     * getCounties() method is used to call api
     * and will get countries.
     *
     * @see CountryDetail
     * @see Countries
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void getCounties() {
        // Offline, only the no-internet snackbar is shown and the country spinner stays empty.
        if (Utility.isNetworkConnected(this)) {
            Call<Countries> call = Utility.getApiService().getContries();
            call.enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        // A body that is missing or has no status is passed over without a
                        // message; a status other than OK shows the server's message.
                        if (countries != null && countries.getStatus() != null) {
                            if (countries.getStatus().equals("OK")) {
                                // Kept in a field so onItemSelected can read calling codes by
                                // position after the spinner is built.
                                countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                if (countries != null) {
                                    populateCountrySpinner(countryDetailArray);
                                }
                            } else {
                                Utility.ShowSnackBar(countries.getStatusMessage(), lladdcompanyContainer);
                            }
                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", lladdcompanyContainer);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", lladdcompanyContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), lladdcompanyContainer);
        }
    }

    /**
     * populateCountrySpinner() method is used to
     * populate the country spinner.
     *
     * @param countryDetailList used for passing country detail to spinner
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {
        ArrayList<String> countryArrayList = new ArrayList<>();
        if (countryDetailList != null) {
            for (CountryDetail countryDetail : countryDetailList) {
                // A Locale built from only a country code gives the country's name in the device
                // language, so a code of FR shows as France on an English device.
                countryArrayList.add(new Locale("", countryDetail.getCountryCode()).getDisplayCountry());
            }
        }

        HintAdapter<String> adapter = new HintAdapter<>(this, getResources().getString(R.string.country), countryArrayList);
        // The callback uses its position directly as an index into countryDetailList, so the names
        // list must be built in the same order as that list.
        HintSpinner<String> hintSpinner = new HintSpinner<>(spComcountry, adapter, new HintSpinner.Callback<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {
                countryCode = countryDetailList.get(position).getCountryCode();
                etCmcountrycode.setText(countryDetailList.get(position).getCallingCode());

            }
        });
        hintSpinner.init();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the country spinner is handled here; it fills the calling code for position i, and
        // does nothing until the country list has loaded.
        if (adapterView.getId() == R.id.sp_comcountry) {
            if (countryDetailArray != null) {
                etCmcountrycode.setText(countryDetailArray.get(i).getCallingCode());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * getCompanyCategory() method is used to call api
     * and will get companyType.
     *
     * @see CategoryDetail
     * @see CompanyType
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void getCompanyCategory() {
        // Follows the same flow as getCounties, but fills the type spinner from the categories
        // returned.
        if (Utility.isNetworkConnected(this)) {
            Call<CompanyType> call = Utility.getApiService().getCompanyCategory();
            call.enqueue(new Callback<CompanyType>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<CompanyType> call, Response<CompanyType> response) {
                    if (response.code() == 200) {
                        CompanyType companyType = response.body();
                        if (companyType != null && companyType.getStatus() != null) {
                            if (companyType.getStatus().equals("OK")) {
                                categoryDetailArray = (ArrayList<CategoryDetail>) companyType.getCategoryDetails();
                                if (companyType != null) {
                                    populateCompanyCategorySpinner(categoryDetailArray);
                                }
                            } else {
                                Utility.ShowSnackBar(companyType.getStatusMessage(), lladdcompanyContainer);
                            }
                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", lladdcompanyContainer);
                    }
                }

                @Override
                public void onFailure(Call<CompanyType> call, Throwable t) {


                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), lladdcompanyContainer);
        }
    }

    /**
     * populateCompanyCategorySpinner() method is used to
     * populate the company type spinner.
     *
     * @param companyCategory used for passing company category detail to spinner
     */
    private void populateCompanyCategorySpinner(final ArrayList<CategoryDetail> companyCategory) {
        ArrayList<String> companyCategories = new ArrayList<>();
        if (companyCategory != null) {
            for (CategoryDetail categoryDetail : companyCategory) {
                // Each category id is turned into a display name through StaticMaps; Validate
                // repeats this same lookup to turn the selected names back into ids, so the two
                // must stay in step.
                companyCategories.add(StaticMaps.getCategoriesMap().get(categoryDetail.getId()));

            }
        }

        spCmtype.setItems(companyCategories);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action closes the screen, and the event is still passed to the superclass.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * on click to make button perform required action
     * of their assigned task
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_save:
                // Validate has to pass before anything is sent, and it also fills
                // companyTypeIdArray, which addCompany reads.
                if (Validate()) {
                    addCompany();
                }
                break;

            case R.id.btn_upload:

                PickImageDialog.build(new PickSetup()
                        .setTitle(getResources().getString(R.string.pick_image_title))
                        .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                        .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                        .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                        .setButtonOrientation(LinearLayout.HORIZONTAL))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult r) {
                                // A result counts only if it has a path; that path becomes the
                                // label, shown in its own case, and the bitmap is stored as a
                                // Base64 JPEG at quality 100.
                                if (r.getPath() != null) {
                                    tvlogo.setText(r.getPath());
                                    tvlogo.setAllCaps(false);
                                    strLogoImage = Utility.encodeToBase64(r.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                                }
                            }
                        }).show(this);


                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_country_icon:
                // The icon beside each spinner opens it as if the spinner itself had been tapped.
                spComcountry.performClick();
                break;
            case R.id.iv_type_icon:
                spCmtype.performClick();
                break;
        }

    }

    /**
     * Validate() method is used for input fields validation.
     */
    private boolean Validate() {
        boolean status = false;
        List<String> strings = spCmtype.getSelectedStrings();
        // The id list is rebuilt on every save attempt, so ids from an earlier selection are not
        // carried over.
        companyTypeIdArray.clear();
        if (strings != null && strings.size() > 0) {
          try{
              // For each selected name, every category whose mapped name equals it adds its id, so
              // two selected names that each match one category give two ids. An exception while
              // matching is logged and keeps the ids gathered so far.
              for (int i = 0; i < strings.size(); i++) {
                  for (CategoryDetail categoryDetail : categoryDetailArray) {
                      if (strings.get(i).equals(StaticMaps.getCategoriesMap().get(categoryDetail.getId())))
                          companyTypeIdArray.add(categoryDetail.getId());
                  }
              }
          }
          catch (Exception e){
              e.printStackTrace();
          }
        }

        // status records only whether the type spinner returned a list at all; the checks below
        // still run and decide the result.
        if (strings == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.company_type), lladdcompanyContainer);
        }
        else
            status = true;
        // Checks run in order: country, name, email present, email format, details, then logo. The
        // first one that fails shows its message and returns false, so each attempt reports only
        // one error.
        if (countryCode == null)
            Utility.ShowSnackBar(getResources().getString(R.string.country), lladdcompanyContainer);
        else if (etCname.getText() == null || etCname.getText().toString().matches("")) {
            etCname.setError(getResources().getString(R.string.company_name));
            etCname.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.company_name), lladdcompanyContainer);
        } else if (etCmemail.getText() == null || etCmemail.getText().toString().matches("")) {
            etCmemail.setError(getResources().getString(R.string.email));
            etCmemail.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.email), lladdcompanyContainer);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etCmemail.getText().toString().trim()).matches()) {
            etCmemail.setError(getResources().getString(R.string.invalid_mail));
            etCmemail.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.invalid_mail), lladdcompanyContainer);
        } else if (etDetails.getText() == null || etDetails.getText().toString().matches("")) {
            etDetails.setError(getResources().getString(R.string.details));
            etcphone.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.details), lladdcompanyContainer);
        } else if (strLogoImage == null || strLogoImage.isEmpty()) {
            Utility.ShowSnackBar(getResources().getString(R.string.logo_attach), lladdcompanyContainer);
        } else
            return status;

        return false;
    }

}
