/*
 * Builds the screen for putting a pigeon up for sale. It loads countries, strains and distances
 * from the API into three hint spinners, lets the user pick a pigeon photo and a pedigree photo,
 * checks the form, and posts everything as one AddPigeon request. onViewCreated starts the three
 * lookups, and each callback stores its list in a field and builds the matching spinner, whose
 * selection callback writes countryCode, strainId or distance. The image pickers store encoded
 * image strings, and Validate reads those fields and the text boxes before submitDetails copies
 * them into the request. On an OK reply the form is cleared and the fragment is popped off the
 * back stack.
 */
package com.app.pigeonmarket.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.AddPigeon;
import com.app.pigeonmarket.model.AddPigeonResponse;
import com.app.pigeonmarket.model.Commision;
import com.app.pigeonmarket.model.Countries;
import com.app.pigeonmarket.model.CountryDetail;
import com.app.pigeonmarket.model.Distance;
import com.app.pigeonmarket.model.DistanceDetail;
import com.app.pigeonmarket.model.PigeonStrains;
import com.app.pigeonmarket.model.StaticMaps;
import com.app.pigeonmarket.model.StrainsDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.util.ArrayList;
import java.util.Locale;

import me.srodrigo.androidhintspinner.HintAdapter;
import me.srodrigo.androidhintspinner.HintSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so onClick dispatches by view id for the three spinner icons,
 * the two upload buttons and the submit button.
 */
public class AddPigeonForSaleFragment extends Fragment implements View.OnClickListener {


    public static final int PAYPAL_REQUEST_CODE = 123;
    /**
     * Lists returned by the lookups. A spinner position indexes straight into its list, because
     * the spinner labels are built from the list in the same order.
     */
    private ArrayList<CountryDetail> countryDetailArray;
    private ArrayList<StrainsDetail> strainDetailArray;
    private ArrayList<DistanceDetail> distanceDetailArray;
    private LinearLayout llContainer;
    private EditText etName;
    private Spinner spCountry, spStrain, spDistance;
    private EditText etAddNewStrain;
    private EditText etPrice;
    private EditText etDetails;
    private Button btnUploadPigeon, btnUploadPedigree;
    private ImageView ivCountrySpinnerIcon, ivStrainSpinnerIcon, ivDistanceSpinnerIcon;
    private Button btnSubnit;
    private TextView tvPigeonFileName, tvPedigreeFileName;
    /**
     * Encoded photo strings. Each stays null until an image with a path is picked, and Validate
     * refuses to submit while either is null.
     */
    private String strPigeonImage;
    private String strPedigreeImage;
    private ProgressDialog progressDialog;
    private View rootView;
    /**
     * Selections written by the spinner callbacks. Null means nothing has been chosen yet, which
     * Validate reports as missing; a strainId of "0" marks the Other entry appended to the strain
     * list.
     */
    private String countryCode;
    private String strainId;
    private String distance;
    private AddPigeonResponse addPigeonResponse;
    /**
     * Read once in initializeViews from shared preferences, and null if no token was ever saved
     * there.
     */
    private String authToken;
    /**
     * Set only by getCommision, from the commission value in its reply.
     */
    private String paymentAmount;
    private String create_time;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the framework attaches the returned view to container itself;
        // passing true would attach it a second time.
        rootView = inflater.inflate(R.layout.fragment_add_pigeon_for_sale, container, false);
        // Views and listeners must be ready here, before onViewCreated starts the requests whose
        // callbacks fill the spinners and show snackbars in llContainer.
        initializeViews();
        return rootView;
    }

    private void initializeViews() {

        llContainer = rootView.findViewById(R.id.ll_add_pigeon_container);
        etName = rootView.findViewById(R.id.et_pname);
        spCountry = rootView.findViewById(R.id.sp_country);
        spStrain = rootView.findViewById(R.id.sp_strain);
        etAddNewStrain = rootView.findViewById(R.id.et_add_new_strains);
        spDistance = rootView.findViewById(R.id.sp_distance);
        etPrice = rootView.findViewById(R.id.et_price);
        etDetails = rootView.findViewById(R.id.et_details);
        btnUploadPigeon = rootView.findViewById(R.id.btn_upload_pigeon);
        btnUploadPedigree = rootView.findViewById(R.id.btn_upload_pedigree);
        btnSubnit = rootView.findViewById(R.id.btn_submit);
        tvPigeonFileName = rootView.findViewById(R.id.tv_file_name_pigeon);
        tvPedigreeFileName = rootView.findViewById(R.id.tv_file_name_pedigree);
        ivCountrySpinnerIcon = rootView.findViewById(R.id.iv_country_icon);
        ivStrainSpinnerIcon = rootView.findViewById(R.id.iv_sstrain_icon);
        ivDistanceSpinnerIcon = rootView.findViewById(R.id.iv_distance_icon);
        authToken = Utility.getPreferences(getActivity()).getString(Constants.SP_AUTH_TOKEN, null);
        // The new-strain box stays disabled until the strain spinner's Other entry is chosen, and
        // is disabled and cleared again for any other strain.
        etAddNewStrain.setEnabled(false);

        //set Listeners
        btnUploadPigeon.setOnClickListener(this);
        btnUploadPedigree.setOnClickListener(this);
        btnSubnit.setOnClickListener(this);
        ivCountrySpinnerIcon.setOnClickListener(this);
        ivStrainSpinnerIcon.setOnClickListener(this);
        ivDistanceSpinnerIcon.setOnClickListener(this);
    }

    private void getDistance() {

        // When offline, no request is made and only the no-internet message is shown. The distance
        // spinner then stays empty until the view is created again, because only onViewCreated
        // calls this.
        if (Utility.isNetworkConnected(getActivity())) {

            Utility.getApiService().getDistance()
                    .enqueue(new Callback<Distance>() {
                        @Override
                        public void onResponse(Call<Distance> call, retrofit2.Response<Distance> response) {
                            // The reply can arrive after the fragment has left its activity, so it
                            // returns before touching resources or views.
                            if (!isAdded()) return;

                            // Only HTTP 200 is inspected further. A 200 with a null body or a null
                            // status shows nothing at all.
                            if (response.code() == 200) {
                                Distance distance = response.body();
                                if (distance != null && distance.getStatus() != null) {
                                    // The lookup replies mark success with the exact,
                                    // case-sensitive string "OK"; any other status shows the
                                    // server's message instead.
                                    if (distance.getStatus().equals("OK")) {
                                        distanceDetailArray = (ArrayList<DistanceDetail>) distance.getDistanceDetails();
                                        if (distanceDetailArray != null) {
                                            populateDistanceSpinner(distanceDetailArray);
                                        }
                                    } else {
                                        Utility.ShowSnackBar(distance.getStatusMessage(), llContainer);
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

    private void populateDistanceSpinner(final ArrayList<DistanceDetail> distanceDetailArray) {
        // This notice is shown each time the distance list loads, so the user sees it when the
        // form opens.
        Utility.ShowSnackBar("ADD RACING PIGEONS WITH PEDIGREE OTHER PIGEONS WILL BE REMOVED AUTOMATICALLY", llContainer);
        ArrayList<String> distances = new ArrayList<>();
        if (distanceDetailArray != null) {
            for (DistanceDetail item : distanceDetailArray) {
                // Each label is the distance-map entry for the item's distance id, so label i
                // always belongs to distanceDetailArray item i.
                distances.add(StaticMaps.getDistancesMap().get(item.getDistanceId()));
            }
        }

        new HintSpinner<>(
                spDistance,
                new HintAdapter<String>(getActivity(), getResources().getString(R.string.distance), distances),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Stores the id of the chosen item as a string, not the label shown, so
                        // the request carries the server's distance id.
                        distance = distanceDetailArray.get(position).getDistanceId().toString();
                    }
                }).init();

    }

    private void getStrain() {

        if (Utility.isNetworkConnected(getActivity())) {

            Utility.getApiService().getPigeonStrains()
                    .enqueue(new Callback<PigeonStrains>() {
                        @Override
                        public void onResponse(Call<PigeonStrains> call, retrofit2.Response<PigeonStrains> response) {
                            if (!isAdded()) return;

                            if (response.code() == 200) {
                                PigeonStrains pigeonStrains = response.body();
                                if (pigeonStrains != null && pigeonStrains.getStatus() != null) {
                                    if (pigeonStrains.getStatus().equals("OK")) {
                                        strainDetailArray = (ArrayList<StrainsDetail>) pigeonStrains.getStrainsDetails();
                                        if (strainDetailArray != null) {
                                            populateStrainSpinner();
                                        }
                                    } else {
                                        Utility.ShowSnackBar(pigeonStrains.getStatusMessage(), llContainer);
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

    private void populateStrainSpinner() {
        // Appends an Other entry with id 0 after the server's strains, so it is the last label in
        // the spinner. Validate recognises it by that id 0 when it requires a typed strain name.
        StrainsDetail strainsDetail = new StrainsDetail();
        strainsDetail.setName("Other");
        strainsDetail.setId(0);
        strainDetailArray.add(strainsDetail);

        ArrayList<String> strains = new ArrayList<>();
        if (strainDetailArray != null) {
            for (StrainsDetail item : strainDetailArray) {
                strains.add(item.getName());
            }
        }

        new HintSpinner<>(
                spStrain,
                new HintAdapter<String>(getActivity(), getResources().getString(R.string.strain), strains),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Records the id first, so strainId is "0" whenever Other is chosen.
                        strainId = strainDetailArray.get(position).getId().toString();
                        // Compares the chosen name with the other string resource. On any other
                        // strain the box is also emptied, so a name typed earlier is not sent with
                        // a listed strain.
                        if (strainDetailArray.get(position).getName().equals(getString(R.string.other))) {
                            etAddNewStrain.setEnabled(true);
                        } else {
                            etAddNewStrain.setEnabled(false);
                            etAddNewStrain.setText("");
                        }
                    }
                }).init();

    }

    private void getCounties() {

        if (Utility.isNetworkConnected(getActivity())) {

            Utility.getApiService().getContries()
                    .enqueue(new Callback<Countries>() {
                        @Override
                        public void onResponse(Call<Countries> call, Response<Countries> response) {
                            if (!isAdded()) return;

                            if (response.code() == 200) {
                                Countries countries = response.body();
                                if (countries != null && countries.getStatus() != null) {
                                    if (countries.getStatus().equals("OK")) {
                                        countryDetailArray = (ArrayList<CountryDetail>) countries.getCountryDetails();
                                        if (countryDetailArray != null) {
                                            populateCountrySpinner(countryDetailArray);

                                        }
                                    } else {
                                        Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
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

    private void populateCountrySpinner(final ArrayList<CountryDetail> countryDetailList) {

        ArrayList<String> countries = new ArrayList<>();
        Locale locale;
        if (countryDetailList != null) {
            for (CountryDetail item : countryDetailList) {
                // Builds a Locale with an empty language and only the country code, so
                // getDisplayCountry returns the country name in the device's language; for
                // example, "FR" shows as France on an English device.
                locale = new Locale("", item.getCountryCode());
                countries.add(locale.getDisplayCountry());
            }
        }

        new HintSpinner<>(
                spCountry,
                new HintAdapter<String>(getActivity(), getResources().getString(R.string.country), countries),
                new HintSpinner.Callback<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // Keeps the country code from the list, not the displayed name, because
                        // the request needs the code.
                        countryCode = countryDetailList.get(position).getCountryCode();
                    }
                }).init();
    }

    /**
     * Fetches the listing commission into paymentAmount. Unlike the lookups, this reply counts as
     * successful only when its status is the string "success".
     */
    private void getCommision() {

        if (Utility.isNetworkConnected(getActivity())) {

            Utility.getApiService().getCommission()
                    .enqueue(new Callback<Commision>() {
                        @Override
                        public void onResponse(Call<Commision> call, Response<Commision> response) {

                            if (response.code() == 200) {
                                Commision countries = response.body();
                                if (countries != null && countries.getStatus() != null) {
                                    if (countries.getStatus().equals("success")) {
                                        paymentAmount = countries.getCommision();
                                    } else {
                                        Utility.ShowSnackBar(countries.getStatusMessage(), llContainer);
                                    }
                                }
                            } else {
                                Utility.ShowSnackBar("Network Error", llContainer);
                            }
                        }

                        @Override
                        public void onFailure(Call<Commision> call, Throwable t) {
                            Utility.ShowSnackBar("No Response", llContainer);
                        }
                    });
        } else {
            Utility.ShowSnackBar(getResources().getString(R.string.no_internet), llContainer);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three requests run at the same time and their replies can arrive in any order. Each
        // callback fills only its own spinner, so no ordering between them is needed.
        getCounties();
        getStrain();
        getDistance();
        getActivity().setTitle("Add Pigeon For Sale");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_country_icon:
                // The arrow icons beside each spinner open its dropdown by simulating a tap on the
                // spinner.
                spCountry.performClick();
                break;
            case R.id.iv_sstrain_icon:
                spStrain.performClick();
                break;
            case R.id.iv_distance_icon:
                spDistance.performClick();
                break;
            case R.id.btn_submit:
                // Validate shows its own message for the first missing field, so a failed check
                // needs no handling here.
                if (Validate()) {
                    submitDetails();
                }
                break;
            case R.id.btn_upload_pigeon:
                PickImageDialog.build(new PickSetup()
                        .setTitle(getResources().getString(R.string.pick_image_title))
                        .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                        .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                        .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                        .setButtonOrientation(LinearLayout.HORIZONTAL)
                ).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        // A result without a path leaves the earlier file name and encoded image
                        // unchanged.
                        if (r.getPath() != null) {
                            tvPigeonFileName.setText(r.getPath());
                            // The bitmap is encoded as JPEG at quality 100, and the resulting
                            // string is kept in memory until it is submitted or the form is
                            // cleared.
                            strPigeonImage = Utility.encodeToBase64(r.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                        }
                    }
                }).show(getActivity().getSupportFragmentManager());
                break;
            case R.id.btn_upload_pedigree:
                PickImageDialog.build(new PickSetup()
                        .setTitle(getResources().getString(R.string.pick_image_title))
                        .setCameraButtonText(getResources().getString(R.string.pick_image_camera_title))
                        .setGalleryButtonText(getResources().getString(R.string.pick_image_gallery_title))
                        .setCancelText(getResources().getString(R.string.pick_image_cancel_title))
                        .setButtonOrientation(LinearLayout.HORIZONTAL)
                ).setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        if (r.getPath() != null) {
                            tvPedigreeFileName.setText(r.getPath());
                            strPedigreeImage = Utility.encodeToBase64(r.getBitmap(), Bitmap.CompressFormat.JPEG, 100);
                        }
                    }
                }).show(getActivity().getSupportFragmentManager());
                break;
        }

    }

    private void submitDetails() {

        if (Utility.isNetworkConnected(getActivity())) {

            // The dialog is created on the first submit and reused by later ones. onDestroy
            // dismisses it if the screen closes while a request is still running.
            if (progressDialog == null) {
                progressDialog = Utility.showProgressDialog(getActivity(), getResources().getString(R.string.adding_pigeon));
                progressDialog.show();
            } else {
                progressDialog.show();
            }

            //update the pigeon data according to UI indicators
            final AddPigeon addPigeon = new AddPigeon();
            // Name and details go through Utility.encodeString, while price and strain name are
            // sent trimmed as typed. strain_name is empty unless Other was chosen, because
            // selecting a listed strain clears that box.
            addPigeon.setAuth_token(authToken);
            addPigeon.setPigeon_name(Utility.encodeString(etName.getText().toString().trim()));
            addPigeon.setCountry_code(countryCode);
            addPigeon.setStrain_id(strainId);
            addPigeon.setDistance(distance);
            addPigeon.setPigeon_price(etPrice.getText().toString().trim());
            addPigeon.setStrain_name(etAddNewStrain.getText().toString().trim());
            addPigeon.setPigeon_details(Utility.encodeString(etDetails.getText().toString().trim()));
            addPigeon.setImage(strPigeonImage);
            addPigeon.setPedigree_image(strPedigreeImage);

            // The request runs asynchronously. Retrofit delivers these callbacks on the Android
            // main thread, so they can update views directly.
            Utility.getApiService().addPigeon(addPigeon)
                    .enqueue(new Callback<AddPigeonResponse>() {
                        @Override
                        public void onResponse(Call<AddPigeonResponse> call, Response<AddPigeonResponse> response) {
                            // A closed screen has dismissed the dialog in onDestroy.
                            if (!isAdded()) return;
                            // The dialog is dismissed before any result is shown, on every path
                            // past the isAdded guard.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Uses the same rules as the lookups: only HTTP 200 with a non-null
                            // body and status is read, and an OK status counts as success.
                            if (response.code() == 200) {
                                addPigeonResponse = response.body();
                                if (addPigeonResponse != null && addPigeonResponse.getStatus() != null) {
                                    if (addPigeonResponse.getStatus().equals("OK")) {
                                        Utility.ShowSnackBar(addPigeonResponse.getStatusMessage(), llContainer);
                                        // The form is cleared before leaving, so the fields are
                                        // already empty if the fragment stays on the back stack.
                                        makeFormEmpty();
                                        // In the background the emptied form stays until the user is back.
                                        if (!isStateSaved()) {
                                            // popBackStackImmediate throws an
                                            // IllegalStateException once the activity has saved
                                            // its state, so the pop is skipped then.
                                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                                        }
                                    } else {
                                        // A rejected listing keeps all the entered data, so the
                                        // user can correct it and submit again.
                                        Utility.ShowSnackBar(addPigeonResponse.getStatusMessage(), llContainer);
                                    }
                                }
                            } else {
                                Utility.ShowSnackBar("Network Error", llContainer);
                            }
                        }

                        @Override
                        public void onFailure(Call<AddPigeonResponse> call, Throwable t) {
                            // On a failed call the dialog is closed and the form is kept as it
                            // was, so the user can retry.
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

    /**
     * Besides emptying the visible text, this nulls the stored selections and images. Validate
     * then blocks the next submit until a country, strain, distance and both images are chosen
     * again.
     */
    private void makeFormEmpty() {
        etName.setText("");
        etPrice.setText("");
        etDetails.setText("");
        etAddNewStrain.setText("");
        tvPedigreeFileName.setText("");
        tvPigeonFileName.setText("");
        strPedigreeImage = null;
        strPigeonImage = null;
        countryCode = null;
        strainId = null;
        distance = null;
    }

    /**
     * Checks the fields in form order and stops at the first failure, which shows its own message
     * and leaves the method returning false. It returns true only when every check passes. For
     * example, with a name entered, a country chosen, Other selected and the new-strain box empty,
     * the fourth check fails and marks that box.
     */
    private boolean Validate() {
        boolean flag = false;

        // matches("") is true only for an empty string, so this catches a box left blank.
        if (etName.getText() == null || etName.getText().toString().matches("")) {
            etName.setError(getResources().getString(R.string.pigeon_name));
            etName.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.pigeon_name), llContainer);
        } else if (countryCode == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.country), llContainer);
        } else if (strainId == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.strain), llContainer);
        } else if (Integer.parseInt(strainId) == 0 && (etAddNewStrain.getText().toString() == null || etAddNewStrain.getText().toString().matches(""))) {
            etAddNewStrain.setError(getResources().getString(R.string.add_new_strains));
            etAddNewStrain.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.add_new_strains), llContainer);
        } else if (distance == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.distance), llContainer);
        } else if (etPrice.getText() == null || etPrice.getText().toString().matches("")) {
            etPrice.setError(getResources().getString(R.string.price));
            etPrice.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.price), llContainer);
        } else if (etDetails.getText() == null || etDetails.getText().toString().matches("")) {
            etDetails.setError(getResources().getString(R.string.pigeon_details));
            etDetails.requestFocus();
            Utility.ShowSnackBar(getResources().getString(R.string.pigeon_details), llContainer);
        } else if (strPigeonImage == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.upload_pigeon), llContainer);
        } else if (strPedigreeImage == null) {
            Utility.ShowSnackBar(getResources().getString(R.string.upload_pedigree), llContainer);
        } else {
            flag = true;
        }

        return flag;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A submit still in flight must not leave its dialog on a closed screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
