/*
 * Shows one pigeon listing and lets its owner edit, mark as sold or delete it. onCreate reads the
 * listing from the "item" intent extra and initViews binds the views, wires the listeners and
 * starts three async lookups (countries, strains, distances). Each lookup's callback builds a hint
 * spinner and preselects the pigeon's stored value, while populateData fills the text fields and
 * images. Spinner picks, image picks and text-watcher flags collect in fields that updatePigeon
 * reads to build a request holding only the values that were set. A successful update, sold or
 * delete finishes both this screen and PigeonAndCompanyActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.AddCompanyResponse;
import com.app.pigeonmarket.model.CategoryDetail;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.Distance;
import com.app.pigeonmarket.model.DistanceDetail;
import com.app.pigeonmarket.model.IDParameter;
import com.app.pigeonmarket.model.MyPigeonList_Details;
import com.app.pigeonmarket.model.PigeonSoldParameter;
import com.app.pigeonmarket.model.PigeonStrains;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.model.StrainsDetail;
import com.app.pigeonmarket.model.UpdatePigeon;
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

/**
 * Every tap goes through the single onClick switch. The AdapterView listener methods are empty
 * because the spinners report picks through HintSpinner callbacks instead.
 */
public class PigeonDetailsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;
    private ImageView ivBack, ivEdit, ivPigeon, ivPedigree, ivDelete;
    private Button btnMakeSold;
    private TextView tvHeaderTitle;
    private LinearLayout llContainer, llPigeon, llPedigree;
    private EditText etName, etAddNewStrain, etPrice, etDetails;
    private Spinner spCountry, spStrain, spDistance;
    private ImageView ivCountrySpinnerIcon, ivStrainSpinnerIcon, ivDistanceSpinnerIcon;
    private CircleImageView ivComp;
    private TextView tvType;

    /**
     * Country, strain and distance lists are filled from the lookup responses. The strain list
     * also gets a locally added "Other" entry, so spinner positions index straight into these
     * lists.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private ArrayList<StrainsDetail> strainDetailArray;
    private ArrayList<CategoryDetail> categoryDetailArray;
    private ArrayList<DistanceDetail> distanceDetailArray;
    private SharedPreferences spmain;
    private String phoneNo, eEmail, authToken;
    private int compType;
    /**
     * Created by whichever of sold, update or delete runs first and then reused by the others, so
     * its message stays that first call's text. For example, after a failed delete the update
     * dialog still shows the delete_pigeon message.
     */
    private ProgressDialog progressDialog;

    /**
     * Listing received through the intent and never modified here. Its id, stored codes and image
     * URLs drive preselection, the full-size viewer and every server request.
     */
    private MyPigeonList_Details pigeonDetails;
    /**
     * countryCode, strainId and distance hold the ids sent on update, and null means the field is
     * left out. The image strings are base64 JPEGs set only after a successful pick.
     */
    private String countryCode, strainId, distance, strPigeonImage, strPedigreeImage, strCompImage;
    /**
     * False in view mode and true in edit mode. It flips on each tap of the edit icon and also
     * decides whether tapping an image opens the viewer or the picker.
     */
    private boolean editClicked = false;
    /**
     * Each flag turns true on any text change and is never reset. Because populateData calls
     * setText after the watchers are attached, a stored name, price or details value already marks
     * its flag before the user types anything.
     */
    private boolean nameEdited, emailEdited, phoneEdited, addNewStrainEdited, priceEdited, detailsEdited;
    /**
     * Positions found when preselecting the stored country, strain and distance in their spinners.
     */
    private int typeIndex, index, strainIndex, distanceIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        }
        setContentView(R.layout.activity_pigeon_details);
        // A missing or wrongly typed extra is caught here and leaves pigeonDetails null, so
        // populateData is skipped later.
        try {
            pigeonDetails = (MyPigeonList_Details) getIntent().getSerializableExtra("item");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // All view lookups and network calls start from initViews, after setContentView has
        // inflated the layout.
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar_item_container);
        ivBack = findViewById(R.id.iv_back);
        ivEdit = findViewById(R.id.iv_edit);
        tvHeaderTitle = findViewById(R.id.tv_h_title);

        llContainer = findViewById(R.id.ll_update_pigeon_container);
        etName = findViewById(R.id.et_pname);
        spCountry = findViewById(R.id.sp_country);
        spStrain = findViewById(R.id.sp_strain);
        etAddNewStrain = findViewById(R.id.et_add_new_strains);
        spDistance = findViewById(R.id.sp_distance);
        etPrice = findViewById(R.id.et_price);
        etDetails = findViewById(R.id.et_details);
        ivCountrySpinnerIcon = findViewById(R.id.iv_country_icon);
        ivStrainSpinnerIcon = findViewById(R.id.iv_sstrain_icon);
        ivDistanceSpinnerIcon = findViewById(R.id.iv_distance_icon);
        ivPigeon = findViewById(R.id.iv_pigeon);
        ivPedigree = findViewById(R.id.iv_pedigree);
        llPigeon = findViewById(R.id.ll_pigeon);
        llPedigree = findViewById(R.id.ll_pedigree);
        ivDelete = findViewById(R.id.iv_delete);
        btnMakeSold = findViewById(R.id.btn_make_sold);

        // Read once and reused by every request. It may be null, and update then leaves the token
        // off the request.
        authToken = Utility.getPreferences(this).getString(Constants.SP_AUTH_TOKEN, null);

        // The three lookups run in parallel, and Retrofit delivers their callbacks on the main
        // thread in any order. Each one fills only its own spinner, so no ordering between them is
        // needed.
        getCounties();
        getStrain();
        getDistance();


        ivCountrySpinnerIcon.setOnClickListener(this);
        ivStrainSpinnerIcon.setOnClickListener(this);
        ivDistanceSpinnerIcon.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        llPigeon.setOnClickListener(this);
        llPedigree.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        btnMakeSold.setOnClickListener(this);


        // The new-strain field stays off until the strain callback sees "Other" selected.
        etAddNewStrain.setEnabled(false);

        // The watchers only record that a field changed. updatePigeon then sends name, price, new
        // strain and details only when their flag is set.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nameEdited = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etAddNewStrain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                addNewStrainEdited = true;


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                priceEdited = true;

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                detailsEdited = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Fields start read-only. populateData runs after the watchers are attached, so loading
        // the stored text sets the edited flags.
        normalMode();
        if (pigeonDetails != null) {
            populateData();
        }
    }

    private void populateData() {
        try {
            if (pigeonDetails != null) {
                // Glide loads the image URL with a placeholder while it downloads.
                // DiskCacheStrategy.SOURCE keeps the original download cached, so reopening the
                // same listing avoids a refetch.
                if (pigeonDetails.getImage() != null) {
                    Glide.with(this).load(pigeonDetails.getImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(ivPigeon);
                }
                if (pigeonDetails.getPedigreeImage() != null) {
                    Glide.with(this).load(pigeonDetails.getPedigreeImage())
                            .fitCenter()
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.image_placeholder))
                            .dontAnimate()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.IMMEDIATE)
                            .into(ivPedigree);
                }

                // The name is stored in encoded form and decoded for display, mirroring
                // encodeString in updatePigeon. Each field has its own try, so one bad value does
                // not stop the others from filling.
                if (pigeonDetails.getPigeonName() != null) {
                    try {
                        etName.setText(Utility.decodeString(pigeonDetails.getPigeonName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Price is shown as received, with no decoding.
                if (pigeonDetails.getPigeonPrice() != null) {
                    etPrice.setText(pigeonDetails.getPigeonPrice());
                }
                if (pigeonDetails.getPigeonDetails() != null) {
                    try {
                        etDetails.setText(Utility.decodeString(pigeonDetails.getPigeonDetails()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The header shows the same decoded name as the editable name field.
                if (pigeonDetails.getPigeonName() != null) {
                    try {
                        tvHeaderTitle.setText(Utility.decodeString(pigeonDetails.getPigeonName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A sold listing hides the sold button and the edit icon, so it can only be viewed
                // or deleted.
                if (pigeonDetails.getSold()) {
                    btnMakeSold.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Disables every input, including the new-strain field, so nothing changes outside edit mode.
     */
    private void normalMode() {
        etName.setEnabled(false);
        spCountry.setEnabled(false);
        spStrain.setEnabled(false);
        etAddNewStrain.setEnabled(false);
        spDistance.setEnabled(false);
        etPrice.setEnabled(false);
        etDetails.setEnabled(false);
    }

    /**
     * Enables the inputs but keeps the new-strain field off, leaving the strain selection callback
     * to enable it when "Other" is picked.
     */
    private void EditMode() {
        etName.setEnabled(true);
        spCountry.setEnabled(true);
        spStrain.setEnabled(true);
        etAddNewStrain.setEnabled(false);
        spDistance.setEnabled(true);
        etPrice.setEnabled(true);
        etDetails.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // A two-tap cycle. The first tap swaps in the update icon and enables the fields. The
            // second sends the update and returns to view mode at once without waiting for the
            // response, and a successful response then finishes the screen.
            case R.id.iv_edit:
                if (!editClicked) {
                    editClicked = true;
                    ivEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.update));
                    EditMode();

                } else {
                    updatePigeon();
                    editClicked = false;
                    ivEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit));
                    normalMode();

                }
                break;
            case R.id.btn_upload_pigeon:
                PickImageDialog.build(new PickSetup()
                        .setTitle(getResources().getString(R.string.pick_image_title))
                        .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                        .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                        .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                        .setButtonOrientation(LinearLayout.HORIZONTAL))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult result) {
                                // A null path means no image came back, so the previous image and
                                // string stay as they are.
                                if (result.getPath() != null) {
                                    ivComp.setImageBitmap(result.getBitmap());
                                    // The picked bitmap is stored as a base64 JPEG at quality 100
                                    // for sending.
                                    strCompImage = Utility.encodeToBase64(result.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                                }
                            }
                        }).show(getSupportFragmentManager());
                break;
            case R.id.btn_upload_pedigree:
                PickImageDialog.build(new PickSetup()
                        .setTitle(getResources().getString(R.string.pick_image_title))
                        .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                        .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                        .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                        .setButtonOrientation(LinearLayout.HORIZONTAL))
                        .setOnPickResult(new IPickResult() {
                            @Override
                            public void onPickResult(PickResult result) {
                                if (result.getPath() != null) {
                                    ivComp.setImageBitmap(result.getBitmap());
                                    strCompImage = Utility.encodeToBase64(result.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                                }
                            }
                        }).show(getSupportFragmentManager());
                break;
            // Marking sold needs no edit mode and sends only the id and token.
            case R.id.btn_make_sold:
                makePigeonSold();
                break;
            // In view mode the full-size viewer gets the raw stored name and image URL in a Bundle
            // under "bundle". Any exception, for example from a null pigeonDetails, is caught and
            // logged, so the tap does nothing.
            case R.id.ll_pigeon:
                if (!editClicked) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", pigeonDetails.getPigeonName());
                        bundle.putString("image", pigeonDetails.getImage());
                        Intent intent = new Intent(this, FullSizeImageActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In edit mode the tap opens the camera/gallery picker instead. A picked image
                    // replaces the shown one and sets strPigeonImage, which the next update sends.
                    PickImageDialog.build(new PickSetup()
                            .setTitle(getResources().getString(R.string.pick_image_title))
                            .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                            .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                            .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                            .setButtonOrientation(LinearLayout.HORIZONTAL))
                            .setOnPickResult(new IPickResult() {
                                @Override
                                public void onPickResult(PickResult result) {
                                    if (result.getPath() != null) {
                                        ivPigeon.setImageBitmap(result.getBitmap());
                                        strPigeonImage = Utility.encodeToBase64(result.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }
                break;
            // Same as the pigeon image branch but for the pedigree image. In view mode it opens
            // the pedigree URL, and in edit mode a pick fills strPedigreeImage.
            case R.id.ll_pedigree:
                if (!editClicked) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", pigeonDetails.getPigeonName());
                        bundle.putString("image", pigeonDetails.getPedigreeImage());
                        Intent intent = new Intent(this, FullSizeImageActivity.class);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PickImageDialog.build(new PickSetup()
                            .setTitle(getResources().getString(R.string.pick_image_title))
                            .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                            .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                            .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                            .setButtonOrientation(LinearLayout.HORIZONTAL))
                            .setOnPickResult(new IPickResult() {
                                @Override
                                public void onPickResult(PickResult result) {
                                    if (result.getPath() != null) {
                                        ivPedigree.setImageBitmap(result.getBitmap());
                                        strPedigreeImage = Utility.encodeToBase64(result.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                                    }
                                }
                            }).show(getSupportFragmentManager());
                }
                break;
            // Delete starts directly from the icon tap.
            case R.id.iv_delete:
                deletePigeon();
                break;
        }

    }

    /**
     * Offline, only a snackbar is shown and no request is sent.
     */
    private void makePigeonSold() {

        if (Utility.isNetworkConnected(this)) {

            // The dialog is created on first use and reshown afterward, and the callback dismisses
            // it on both success and failure.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.updating_Pigeon));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            PigeonSoldParameter pigeonSoldParameter = new PigeonSoldParameter();
            pigeonSoldParameter.setId(pigeonDetails.getId());
            pigeonSoldParameter.setAuth_token(authToken);
            // HTTP 200 with status "OK" closes this screen and the list screen. Another status
            // shows the server message, and any other HTTP code shows "Network Error". A 200 with
            // a null body or null status shows nothing.
            Utility.getApiService().PigeonSold(pigeonSoldParameter).enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, Response<AddCompanyResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        AddCompanyResponse pigeonMarketResponse = response.body();
                        if (pigeonMarketResponse != null) {
                            if (pigeonMarketResponse.getStatus() != null) {
                                if (pigeonMarketResponse.getStatus().equals("OK")) {
                                    Utility.ShowSnackBar(pigeonMarketResponse.getStatusMessage(), llContainer);
                                    // Closes the list activity through its static reference, so
                                    // both screens close together.
                                    PigeonAndCompanyActivity.pigeonAndComapanyActivity.finish();

                                    finish();
                                } else {
                                    Utility.ShowSnackBar(pigeonMarketResponse.getStatusMessage(), llContainer);

                                }
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);

                    }

                }


                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // onFailure covers transport errors such as timeouts or no route, as opposed
                    // to non-200 replies.
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }

    }


    /**
     * Loads the country list once per screen and hands it to populateCountrySpinner. Server errors
     * and failures only show a snackbar, leaving the spinner empty.
     */
    private void getCounties() {
        if (Utility.isNetworkConnected(this)) {

            Utility.getApiService().getContries().enqueue(new Callback<Countries>() {
                @Override
                public void onResponse(Call<Countries> call, Response<Countries> response) {
                    if (response.code() == 200) {
                        Countries countries = response.body();
                        if (countries != null) {
                            if (countries.getStatus() != null) {
                                if (countries.getStatus().equals("OK")) {
                                    // The cast requires getCountryDetails to return an ArrayList
                                    // at runtime; any other List type throws ClassCastException
                                    // here.
                                    countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                    if (countries != null) {
                                        populateCountrySpinner(countryDetailArray);
                                    }

                                } else {
                                    Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
                                }

                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<Countries> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }

    }

    /**
     * Builds parallel name and code lists in the same order as the input, so a spinner position
     * maps directly to countryDetailsList.
     */
    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailsList) {
        final ArrayList<String> countryNameList = new ArrayList<>();
        final ArrayList<String> countryIdList = new ArrayList<>();

        if (countryDetailsList != null) {
            for (CountryDetail country : countryDetailsList) {
                // The display name comes from a Locale with an empty language and the code as
                // region, shown in the device language. For example, code "BE" shows "Belgium" on
                // an English device, and an unrecognised code shows the code itself.
                countryNameList.add(new Locale("", country.getCountryCode()).getDisplayCountry());
                countryIdList.add(country.getCountryCode());
            }
        }
        new HintSpinner<>(
                spCountry,
                new HintAdapter<String>(this, getResources().getString(R.string.country), countryNameList),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // The HintSpinner callback position indexes the data list, so countryCode
                        // is the code of the chosen row.
                        countryCode = countryDetailsList.get(position).getCountryCode();

                    }
                }).init();
        // Preselects the pigeon's stored country and sets countryCode from the list, so an update
        // sends the country even when the user never touches this spinner. A stored code that is
        // not in the list leaves the hint showing.
        if (countryIdList.contains(pigeonDetails.getCountryCode())) {

            // indexOf returns the first match, so a duplicated code selects its first row.
            index = countryIdList.indexOf(pigeonDetails.getCountryCode());
            countryCode = countryDetailsList.get(index).getCountryCode();
            spCountry.setSelection(index);

        }
    }

    /**
     * Loads the distance options and passes them to populateDistanceSpinner only when the list is
     * non-null.
     */
    private void getDistance() {
        if (Utility.isNetworkConnected(this)) {

            Utility.getApiService().getDistance().enqueue(new Callback<Distance>() {
                @Override
                public void onResponse(Call<Distance> call, Response<Distance> response) {
                    if (response.code() == 200) {
                        Distance distance = response.body();
                        if (distance != null) {
                            if (distance.getStatus() != null) {
                                if (distance.getStatus().equals("OK")) {
                                    // Same runtime ArrayList requirement as the country cast.
                                    distanceDetailArray = (ArrayList<DistanceDetail>) distance.getDistanceDetails();
                                    if (distanceDetailArray != null) {
                                        populateDistanceSpinner(distanceDetailArray);
                                    }
                                } else {
                                    Utility.ShowSnackBar(distance.getStatusMessage(), llContainer);
                                }
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<Distance> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    /**
     * Distance labels come from a fixed map keyed by distance id, so an id the map lacks gets a
     * null label in the list.
     */
    private void populateDistanceSpinner(final ArrayList<DistanceDetail> distanceDetailsList) {
        final ArrayList<String> distanceNameList = new ArrayList<>();
        final ArrayList<Integer> distanceIdList = new ArrayList<>();

        if (distanceDetailsList != null) {
            for (DistanceDetail details : distanceDetailsList) {
                distanceNameList.add(StaticMaps.getDistancesMap().get(details.getDistanceId()));
                distanceIdList.add(details.getDistanceId());
            }
        }
        new HintSpinner<>(
                spDistance,
                new HintAdapter<String>(this, getResources().getString(R.string.distance), distanceNameList),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // distance holds the id as text; for example, id 3 is stored as "3", the
                        // form updatePigeon sends.
                        distance = distanceDetailsList.get(position).getDistanceId().toString();

                    }
                }).init();

        // The pigeon's distance arrives as a string and is parsed to match the Integer ids; a
        // missing, non-numeric or unknown one leaves the hint showing.
        if (pigeonDetails.getDistance() != null && pigeonDetails.getDistance().matches("\\d+")
                && distanceIdList.contains(Integer.valueOf(pigeonDetails.getDistance()))) {
            // Both the index and the distance field are set, so an unchanged distance is still
            // sent on update.
            distanceIndex = distanceIdList.indexOf(Integer.parseInt(pigeonDetails.getDistance()));
            distance = distanceDetailsList.get(distanceIndex).getDistanceId().toString();
            spDistance.setSelection(distanceIndex);
        }
    }

    /**
     * Loads the strain list and calls populateStrainSpinner, which works on the shared
     * strainDetailArray field rather than a parameter.
     */
    private void getStrain() {
        if (Utility.isNetworkConnected(this)) {

            Utility.getApiService().getPigeonStrains().enqueue(new Callback<PigeonStrains>() {
                @Override
                public void onResponse(Call<PigeonStrains> call, Response<PigeonStrains> response) {
                    if (response.code() == 200) {
                        PigeonStrains pigeonStrains = response.body();
                        if (pigeonStrains != null) {
                            if (pigeonStrains.getStatus() != null) {
                                if (pigeonStrains.getStatus().equals("OK")) {

                                    // Same runtime ArrayList requirement as the other lookups.
                                    strainDetailArray = (ArrayList<StrainsDetail>) pigeonStrains.getStrainsDetails();
                                    if (strainDetailArray != null) {
                                        populateStrainSpinner();
                                    }
                                } else {
                                    Utility.ShowSnackBar(pigeonStrains.getStatusMessage(), llContainer);
                                }
                            }
                        }
                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }
                }

                @Override
                public void onFailure(Call<PigeonStrains> call, Throwable t) {
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });

        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    /**
     * Appends a local "Other" entry with id 0 to the end of the server list, and this list also
     * backs the selection callback. Each call adds one more "Other" row.
     */
    private void populateStrainSpinner() {
        StrainsDetail strainsDetail = new StrainsDetail();
        strainsDetail.setName("Other");
        strainsDetail.setId(0);
        strainDetailArray.add(strainsDetail);
        final ArrayList<String> strainNameList = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();

        if (strainDetailArray != null) {
            for (StrainsDetail details : strainDetailArray) {
                strainNameList.add(details.getName());
                idList.add(details.getId());
            }
        }
        new HintSpinner<>(
                spStrain,
                new HintAdapter<String>(this, getResources().getString(R.string.strain), strainNameList),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Picking "Other" sets strainId to "0".
                        strainId = strainDetailArray.get(position).getId().toString();

                        // The check compares against the string resource, so the added entry
                        // enables the field only when R.string.other reads "Other".
                        if (strainDetailArray.get(position).getName().equals(getString(R.string.other))) {
                            etAddNewStrain.setEnabled(true);
                        } else {
                            etAddNewStrain.setEnabled(false);
                            // Leaving "Other" clears the typed strain, though addNewStrainEdited
                            // stays true once set.
                            etAddNewStrain.setText("");
                        }

                    }
                }).init();
        // A missing or non-numeric stored strain id leaves the hint showing.
        if (strainDetailArray != null && strainDetailArray.size() > 0
                && pigeonDetails.getStrainId() != null && pigeonDetails.getStrainId().matches("\\d+")) {
            // Only the spinner position is set here, and strainId is left to the selection
            // callback. indexOf gives -1 when the stored id is not in the list.
            strainIndex = idList.indexOf(Integer.parseInt(pigeonDetails.getStrainId()));
            spStrain.setSelection(strainIndex);
        }
    }

    /**
     * Required by the interface; the spinners use HintSpinner callbacks instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a partial UpdatePigeon in which each field is set only when its flag is true or its
     * value is non-null. For example, after changing only the price, the request carries the price
     * plus the preselected country and distance and any name or details marked during loading.
     * Offline, nothing is sent and no message is shown.
     */
    private void updatePigeon() {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.updating_Pigeon));
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            UpdatePigeon updatePigeon = new UpdatePigeon();
            if (authToken != null) {
                updatePigeon.setAuth_token(authToken);

            }
            if (nameEdited) {
                // Name and details are encoded before sending, the reverse of the decode in
                // populateData.
                updatePigeon.setPigeon_name(Utility.encodeString(etName.getText().toString().trim()));
            }
            if (countryCode != null) {
                updatePigeon.setCountry_code(countryCode);

            }
            if (strainId != null) {
                updatePigeon.setStrain_id(strainId);
            }
            if (distance != null) {
                updatePigeon.setDistance(distance);
            }
            if (priceEdited) {
                updatePigeon.setPigeon_price(etPrice.getText().toString().trim());
            }
            if (addNewStrainEdited) {
                // The typed strain name goes with strain id "0" when "Other" was picked.
                updatePigeon.setStrain_name(etAddNewStrain.getText().toString().trim());
            }
            if (detailsEdited) {
                updatePigeon.setPigeon_details(Utility.encodeString(etDetails.getText().toString().trim()));
            }
            if (strPigeonImage != null) {
                updatePigeon.setImage(strPigeonImage);
            }
            if (strPedigreeImage != null) {
                updatePigeon.setPedigree_image(strPedigreeImage);
            }
            if (pigeonDetails.getId() != null) {
                // The id arrives as text and is parsed to an int; non-numeric text throws
                // NumberFormatException.
                updatePigeon.setId(Integer.parseInt(pigeonDetails.getId()));
            }

            // On a 200 reply with status "OK", a toast shows the message and both screens close. A
            // non-OK status shows a snackbar, and other HTTP codes show nothing.
            Utility.getApiService().updatePigeon(updatePigeon).enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, Response<AddCompanyResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        AddCompanyResponse pigeonMarketResponse = response.body();
                        if (pigeonMarketResponse != null) {
                            if (pigeonMarketResponse.getStatus().equals("OK")) {
                                Utility.makeToast(PigeonDetailsActivity.this, pigeonMarketResponse.getStatusMessage());
                                PigeonAndCompanyActivity.pigeonAndComapanyActivity.finish();
                                finish();

                            } else {
                                Utility.ShowSnackBar(pigeonMarketResponse.getStatusMessage(), llContainer);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });

        }
    }

    /**
     * Sends the numeric id and token, with the same dialog and response handling as makePigeonSold
     * but a toast on success.
     */
    private void deletePigeon() {
        if (Utility.isNetworkConnected(this)) {
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(this, getResources().getString(R.string.delete_pigeon));
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            IDParameter idParameter = new IDParameter();
            // Parsing throws NumberFormatException for non-numeric ids, before the request is
            // built.
            idParameter.setId(Integer.parseInt(pigeonDetails.getId()));
            idParameter.setAuth_token(authToken);
            Utility.getApiService().deletePigeon(idParameter).enqueue(new Callback<AddCompanyResponse>() {
                @Override
                public void onResponse(Call<AddCompanyResponse> call, Response<AddCompanyResponse> response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        AddCompanyResponse pigeonMarketResponse = response.body();
                        if (pigeonMarketResponse != null) {
                            if (pigeonMarketResponse.getStatus() != null) {
                                if (pigeonMarketResponse.getStatus().equals("OK")) {
                                    Utility.makeToast(PigeonDetailsActivity.this, pigeonMarketResponse.getStatusMessage());
                                    // Closing the list activity too means the user lands on
                                    // whichever screen was below it.
                                    PigeonAndCompanyActivity.pigeonAndComapanyActivity.finish();
                                    finish();
                                } else {
                                    Utility.ShowSnackBar(pigeonMarketResponse.getStatusMessage(), llContainer);
                                }
                            }
                        }

                    } else {
                        Utility.ShowSnackBar("Network Error", llContainer);
                    }

                }

                @Override
                public void onFailure(Call<AddCompanyResponse> call, Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utility.ShowSnackBar("No Response", llContainer);
                }
            });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }
}
