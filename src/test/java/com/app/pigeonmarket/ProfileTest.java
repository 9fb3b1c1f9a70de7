/*
 * Robolectric tests of the signed-in member's profile pages reached from the main screen's
 * Settings. settings signs in, opens Settings and stores the main screen in the field main. page,
 * openEdit and serverProfile build on that field, so settings runs first in each test that uses
 * them. pickAndCrop answers the image chooser with a file Uri, runs the cropping screen and hands
 * its result back to the editing screen. The nested FileImageDecoder shadow lets ImageDecoder read
 * such a file. Other tests cover validation messages, answers arriving after a screen is left, a
 * member registered with the Facebook login type, logging out and offline behaviour.
 */
package com.app.pigeonmarket;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.ProfileEditActivity;
import com.app.pigeonmarket.activity.SettingsContainerActivity;
import com.app.pigeonmarket.fragment.ChangePassword;
import com.app.pigeonmarket.model.AuthToken;
import com.app.pigeonmarket.model.RegisterUser;
import com.app.pigeonmarket.model.UserDetail;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.app.pigeonmarket.AccountTest.pickCountry;
import static com.app.pigeonmarket.AccountTest.send;
import static com.app.pigeonmarket.AccountTest.serverLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: view, edit with a cropped photo, change password, log out. */
public class ProfileTest extends AppTestBase {

    /**
     * Set by settings and read by page, serverProfile and the later taps, so settings must run
     * before any of them.
     */
    private MainActivity main;

    /** Jan signed in, on the main screen with Settings chosen in the drawer; the settings view. */
    private View settings() throws Exception {
        signIn("jan@example.com", "secret1");
        // startNext launches what the static login screen instance started after signIn, which is
        // expected to be MainActivity.
        main = (MainActivity) startNext(LoginActivity.loginActivity);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Lets the drawer's selection commit the settings fragment before its view is fetched.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    /** Opens a settings page (tv_profile or tv_change_pass) in SettingsContainerActivity. */
    private Activity page(int item) throws Exception {
        settings().findViewById(item).performClick();
        // The item's tap starts SettingsContainerActivity from main, and startNext launches it.
        return startNext(main);
    }

    /** Opens the profile, waits for Jan's details, then the edit screen and its filled form. */
    private ProfileEditActivity openEdit() throws Exception {
        Activity host = page(R.id.tv_profile);
        View root = host.getWindow().getDecorView();
        // The profile loads from the server, and the name text matching is the sign that it has
        // arrived.
        waitFor("profile", () -> text(root, R.id.tv_name).equals("Jan de Vries"));
        assertEquals("Netherlands", text(root, R.id.tv_country));
        assertEquals("jan@example.com", text(root, R.id.tie_email));
        // The phone is stored as the code and the number joined by a slash.
        assertEquals("+31/612345678", text(root, R.id.tie_mob_no));
        root.findViewById(R.id.iv_edit).performClick();
        // startNext is called on host, since the edit icon is on the profile page.
        ProfileEditActivity edit = (ProfileEditActivity) startNext(host);
        // The edit form fills after its own load, so its name field is awaited as well.
        waitFor("form", () -> text(edit.getWindow().getDecorView(), R.id.et_name).equals("Jan de Vries"));
        return edit;
    }

    private UserDetail serverProfile() throws Exception {
        AuthToken token = new AuthToken();
        // Uses the token the app saved, read through main.
        token.setAuth_token(Utility.getPreferences(main).getString(Constants.SP_AUTH_TOKEN, null));
        return Utility.getApiService().getProfile(token).execute().body().getUserDetails();
    }

    /** Picks the image at uri in the chooser and crops it, answering each screen as the system would. */
    private void pickAndCrop(Activity activity, Uri uri) throws Exception {
        // The upload tap starts a chooser for a result. Answering it with RESULT_OK and the Uri
        // makes the screen start the cropper.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request runs as a real CropImageActivity. If it finishes on start, nothing is
        // tapped.
        Activity cropper = start(CropImageActivity.class, crop.intent);
        if (!cropper.isFinishing()) {
            ViewGroup layout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
            // Taps the second child of the cropper's content layout to end the crop.
            layout.getChildAt(1).performClick();
        }
        // Whatever code and data the cropper set, success or not, are delivered to the editing
        // screen as the answer to its crop request.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Robolectric's legacy graphics lack ImageDecoder's file source (setImageURI with a file Uri) on SDK 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) {
            // Sends file-descriptor decoding to the input-stream path of ShadowImageDecoder by
            // wrapping the descriptor in a FileInputStream.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void viewProfileAndEditNameCountryAndCroppedPhoto() throws Exception {
        ProfileEditActivity edit = openEdit();
        View form = edit.getWindow().getDecorView();
        assertEquals("+31", text(form, R.id.et_country_code));
        assertEquals("612345678", text(form, R.id.et_phone_no));
        type(edit, R.id.et_name, "Jan van Dijk");
        // Choosing DE also changes the country code field from +31 to +49, while the number stays.
        pickCountry(edit, R.id.sp_country, "DE");
        assertEquals("+49", text(form, R.id.et_country_code));

        File picture = new File(edit.getCacheDir(), "picked.png");
        // Downloads a picture from the test server into the cache, so the chooser can answer with
        // a file Uri.
        try (InputStream in = new URL(server().baseUrl() + "images/flag_PL.png").openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        edit.findViewById(R.id.tv_upload_image).performClick();
        pickAndCrop(edit, Uri.fromFile(picture));
        // The cropped image is set on the profile picture before the save.
        assertNotNull(((ImageView) edit.findViewById(R.id.civ_profile)).getDrawable());

        edit.findViewById(R.id.btn_upload).performClick();
        waitFor("saved", edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        UserDetail saved = serverProfile();
        // Each space typed in the name comes back from the server as a plus sign.
        assertEquals("Jan+van+Dijk", saved.getName());
        assertEquals("DE", saved.getCountryCode());
        // The unchanged number is joined with the new code.
        assertEquals("+49/612345678", saved.getMobile());
        // The uploaded photo is stored under a .jpg name; the path itself is the failure message.
        assertTrue(saved.getImage(), saved.getImage().endsWith(".jpg"));
    }

    @Test
    public void changePasswordNeedsMatchingConfirmation() throws Exception {
        FragmentActivity host = (FragmentActivity) page(R.id.tv_change_pass);
        // The change-password page is a ChangePassword fragment in the settings container.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_items_container) instanceof ChangePassword);
        // Each send expects the message for the first field still wrong: the new password while it
        // is empty, then the confirmation while it is empty, then while it differs.
        send(host, R.id.btn_change, host.getString(R.string.new_password));
        type(host, R.id.et_newpass, "newpass1");
        send(host, R.id.btn_change, host.getString(R.string.confirm_password));
        type(host, R.id.et_cnfrmPass, "newpass2");
        send(host, R.id.btn_change, host.getString(R.string.confirm_password));
        // A mismatch keeps the page open.
        assertFalse(host.isFinishing());

        type(host, R.id.et_cnfrmPass, "newpass1");
        host.findViewById(R.id.btn_change).performClick();
        waitFor("changed", host::isFinishing);
        // A server sign-in with the new password proves that the change was saved.
        assertEquals("OK", serverLogin("jan@example.com", "newpass1", null).getStatus());
    }

    @Test
    public void screensLeftBeforeTheServerAnswersStayQuiet() throws Exception {
        FragmentActivity host = (FragmentActivity) page(R.id.tv_change_pass);
        type(host, R.id.et_newpass, "newpass1");
        type(host, R.id.et_cnfrmPass, "newpass1");
        // The button is pressed, and both the password page and a newly opened profile page are
        // left before any answer arrives. The change must still reach the server.
        answerLate(() -> {
            host.findViewById(R.id.btn_change).performClick();
            leave(host);
            main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView()
                    .findViewById(R.id.tv_profile).performClick();
            // The profile page is left as soon as it starts, before its details load.
            leave(startNext(main));
        });
        assertEquals("OK", serverLogin("jan@example.com", "newpass1", null).getStatus());
    }

    @Test
    public void facebookMemberKeepsThePictureSavedAtSignIn() throws Exception {
        // Registers a member through the API, not the app, with login type Constants.LOGIN_TYPE_FB
        // and a picture URL on the test server.
        RegisterUser piet = new RegisterUser();
        piet.setName("Piet+Jansen");
        piet.setEmail("piet@example.com");
        piet.setMobile("+32/471000111");
        piet.setCountry_code("BE");
        piet.setLogin_type(Constants.LOGIN_TYPE_FB);
        piet.setFb_id("777");
        piet.setImage(Constants.SERVER_HOST + "images/flag_BE.png");
        String token = Utility.getApiService().register(piet).execute().body().getAuth_token();
        // The picture Facebook gave at the last sign-in, which the server does not keep.
        String picture = Constants.SERVER_HOST + "images/flag_NL.png";
        SharedPreferences preferences = Utility.getPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the screen started next reads this token and picture.
        preferences.edit().putString(Constants.SP_AUTH_TOKEN, token).putString(Constants.SP_IMAGE, picture).commit();

        Bundle profile = new Bundle();
        profile.putInt(Constants.POSITION, 0);
        View root = start(SettingsContainerActivity.class, new Intent().putExtra(Constants.BUNDLE, profile)).getWindow().getDecorView();
        waitFor("profile", () -> text(root, R.id.tv_name).equals("Piet Jansen"));
        // Loading the profile must not replace the stored picture with the server's image.
        assertEquals(picture, preferences.getString(Constants.SP_IMAGE, null));
    }

    @Test
    public void logOutAfterConfirming() throws Exception {
        settings().findViewById(R.id.tv_logout).performClick();
        // The logout tap opens a confirmation dialog, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming starts the login screen and finishes main.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Both the token and the saved password are removed from the preferences.
        assertNull(Utility.getPreferences(main).getString(Constants.SP_AUTH_TOKEN, null));
        assertNull(Utility.getPreferences(main).getString(Constants.SP_PASSWORD, null));
    }

    @Test
    public void editOpenedBeforeTheProfileHasLoadedStillListsTheCountries() throws Exception {
        Bundle bundle = new Bundle();
        // The bundle exists but its user details are null, as when edit opens before the profile
        // has loaded.
        bundle.putSerializable(Constants.USER_DETAILS, null);
        ProfileEditActivity edit = start(ProfileEditActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        Spinner countries = edit.findViewById(R.id.sp_country);
        // The country spinner must still fill from its own request.
        waitFor("countries", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1);
    }

    @Test
    public void editChecksPhotoFailuresAndOffline() throws Exception {
        ProfileEditActivity edit = openEdit();
        // The name is emptied, then the phone, and each save is refused with a message naming that
        // field.
        type(edit, R.id.et_name, "");
        send(edit, R.id.btn_upload, edit.getString(R.string.name));
        type(edit, R.id.et_name, "Jan");
        type(edit, R.id.et_phone_no, "");
        send(edit, R.id.btn_upload, edit.getString(R.string.mob_no));

        // A picture that cannot be read: the screen asks for the storage permission; refused, then granted
        Uri gone = Uri.fromFile(new File(edit.getCacheDir(), "gone.jpg"));
        edit.findViewById(R.id.tv_upload_image).performClick();
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(gone));
        // The permission callback is called directly with a denial, as the system would after its
        // request.
        edit.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Ui.waitForSnackbar(edit, "Cancelling, required permissions are not granted");
        // With the permission granted, the missing file gets as far as the cropper, and the screen
        // then asks to try again.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.tv_upload_image).performClick();
        pickAndCrop(edit, gone);
        Ui.waitForSnackbar(edit, "Try again..");

        // Offline, an otherwise valid save reports no_internet and keeps the screen open.
        Ui.offline();
        type(edit, R.id.et_phone_no, "612345678");
        send(edit, R.id.btn_upload, edit.getString(R.string.no_internet));
        assertFalse(edit.isFinishing());
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView()
                .findViewById(R.id.tv_profile).performClick();
        // The profile page, opened from main while offline, reports the same message.
        Ui.waitForSnackbar(startNext(main), edit.getString(R.string.no_internet));
    }
}
