/*
 * Robolectric tests that drive LoginActivity, RegisterActivity and RegisterWithFacebookActivity
 * through their views. They check the snackbar or toast each action brings, the intent of the next
 * started screen, which screens finish, and what is kept in the app's preferences. Sign-up tests
 * then log in through the WebService to confirm what the server stored. The checking tests enter
 * fields one at a time, so each send must stop at the first failing check, in a fixed order.
 * Ui.offline switches the network off for the sends that follow.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pigeonmarket.activity.LoginActivity;
import com.app.pigeonmarket.activity.MainActivity;
import com.app.pigeonmarket.activity.RegisterActivity;
import com.app.pigeonmarket.activity.RegisterWithFacebookActivity;
import com.app.pigeonmarket.model.LoginResponse;
import com.app.pigeonmarket.model.User;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, forgotten password, sign-up with the form and the Facebook sign-up completion. */
public class AccountTest extends AppTestBase {

    /** Clicks the button and waits for the snackbar it should bring. */
    static void send(Activity activity, int button, String expected) throws Exception {
        activity.findViewById(button).performClick();
        // The snackbar can depend on a server answer whose callback Utility posts to the main
        // thread, so the test waits for it rather than asserting at once.
        Ui.waitForSnackbar(activity, expected);
    }

    /** Picks the country (by code, shown by name) once the list has arrived. */
    static void pickCountry(Activity activity, int spinnerId, String code) throws Exception {
        // Turns the ISO code into a name in the default locale (for example "DE" gives "Germany"
        // in English), the form the country spinner is chosen by.
        String name = new Locale("", code).getDisplayCountry();
        BrowseTestBase.choose(activity, spinnerId, name);
        assertEquals(name, ((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
    }

    static LoginResponse serverLogin(String email, String password, String fbId) throws Exception {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setFb_id(fbId);
        // A null Facebook id means a form login with email and password; otherwise the id alone
        // logs in through the Facebook login type.
        user.setLogin_type(fbId == null ? Constants.LOGIN_TYPE_FORM : Constants.LOGIN_TYPE_FB);
        // execute() runs the request on the test thread, so the body is returned directly rather
        // than through the main-thread callback executor.
        return Utility.getApiService().userLogin(user).execute().body();
    }

    private static Intent waitForNext(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so it can be read again here and by
        // later asserts.
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_register_now).performClick();
        // Reaching RegisterActivity from the login link leaves LoginActivity.loginActivity set,
        // which the registration test expects to be finished.
        return (RegisterActivity) startNext(login);
    }

    /** The intent RegisterActivity starts RegisterWithFacebookActivity with, once Facebook has answered. */
    private static Intent facebookIntent(String name, String email, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.NAME, name);
        bundle.putString(Constants.EMAIL, email);
        // Facebook's picture can't be had here: a picture that the server stand-in serves instead.
        bundle.putString(Constants.IMAGE_URL, Constants.SERVER_HOST + "images/flag_NL.png");
        // This id becomes the account's Facebook id, which serverLogin later uses to log in with
        // no email or password.
        bundle.putString(Constants.ID, id);
        return new Intent().putExtra(Constants.BUNDLE, bundle);
    }

    @Test
    public void signInOpensMainAndWrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_user_name, "jan@example.com");
        type(login, R.id.et_password, "nope");
        // A wrong password shows the message the server sends back.
        send(login, R.id.btn_login, "Wrong password");

        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home_data", next.getStringExtra("HOME"));
        // The name is kept URL-encoded: "Jan de Vries" is stored as "Jan+de+Vries", since
        // URLEncoder turns spaces into "+".
        assertEquals("Jan+de+Vries", Utility.getPreferences(login).getString(Constants.SP_USER_NAME, null));
        assertNull("no password is kept", Utility.getPreferences(login).getString(Constants.SP_PASSWORD, null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Both a known and an unknown email close the dialog after sending; only the snackbar text
        // differs.
        for (String email : new String[]{"marie@example.com", "nobody@example.com"}) {
            login.findViewById(R.id.tv_forget_password).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.et_forget_pass_email)).setText(email);
            dialog.findViewById(R.id.btn_send).performClick();
            assertFalse(dialog.isShowing());
            Ui.waitForSnackbar(login, email.startsWith("marie")
                    ? "Instructions to reset the password were sent to marie@example.com"
                    : "No account with the email nobody@example.com");
        }
    }

    @Test
    public void registerWithFormAndMismatchedPasswordsRefused() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_name, "Anna Schmidt");
        pickCountry(register, R.id.sp_country, "DE");
        // Picking the country fills its calling code, here +49 for Germany.
        assertEquals("+49", text(register.getWindow().getDecorView(), R.id.tv_country_code));
        type(register, R.id.et_phone_no, "1701234567");
        type(register, R.id.et_email_reg, "anna@example.com");
        type(register, R.id.et_password_reg, "pass12");
        type(register, R.id.et_confirm_password, "pass13");
        send(register, R.id.btn_register, register.getString(R.string.confirm_password));
        // The password mismatch is refused before anything is started.
        assertNull(shadowOf(register).peekNextStartedActivity());

        type(register, R.id.et_confirm_password, "pass12");
        register.findViewById(R.id.btn_register).performClick();
        Intent next = waitForNext(register);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        // A successful sign-up finishes the register screen and the login screen behind it.
        assertTrue(register.isFinishing() && LoginActivity.loginActivity.isFinishing());
        assertNull("no password is kept", Utility.getPreferences(register).getString(Constants.SP_PASSWORD, null));
        LoginResponse back = serverLogin("anna@example.com", "pass12", null);
        assertEquals("Anna+Schmidt", back.getUserDetails().getName());
        // The server stores the mobile as calling code, "/", number: "+49" and "1701234567" give
        // "+49/1701234567", with the ISO code kept apart.
        assertEquals("+49/1701234567", back.getUserDetails().getMobile());
        assertEquals("DE", back.getUserDetails().getCountryCode());
    }

    @Test
    public void facebookSignUpCompletionRegistersTheUser() throws Exception {
        // Opening the register screen first sets RegisterActivity.registerActivity, which a
        // completed Facebook sign-up finishes (checked below).
        openRegister();
        RegisterWithFacebookActivity fb = start(RegisterWithFacebookActivity.class,
                facebookIntent("Piet Jansen", "piet@example.com", "777"));
        // Name and email come prefilled from the intent's bundle.
        assertEquals("Piet Jansen", text(fb.getWindow().getDecorView(), R.id.tv_fname));
        assertEquals("piet@example.com", text(fb.getWindow().getDecorView(), R.id.et_email));
        pickCountry(fb, R.id.spn_country, "BE");
        type(fb, R.id.et_phone_no, "471000111");
        fb.findViewById(R.id.btn_fregister).performClick();
        Intent next = waitForNext(fb);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "signup" extra marks arrival from a sign-up, whereas a login passes "HOME".
        assertEquals("yes", next.getStringExtra("signup"));
        assertTrue(fb.isFinishing() && RegisterActivity.registerActivity.isFinishing());
        assertNull("no password is kept", Utility.getPreferences(fb).getString(Constants.SP_PASSWORD, null));
        LoginResponse back = serverLogin(null, null, "777");
        assertEquals("Piet+Jansen", back.getUserDetails().getName());
        assertEquals("+32/471000111", back.getUserDetails().getMobile());
    }

    @Test
    public void loginChecksBeforeSendingAndOffline() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The login checks run in this order: empty id, malformed email, empty password.
        send(login, R.id.btn_login, login.getString(R.string.please_enter_uid));
        type(login, R.id.et_user_name, "jan");
        send(login, R.id.btn_login, login.getString(R.string.invalid_mail));
        type(login, R.id.et_user_name, "jan@example.com");
        send(login, R.id.btn_login, login.getString(R.string.please_enter_pass));
        // No dialog, not even a progress dialog, appears while the checks refuse the input.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        login.findViewById(R.id.tv_forget_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_forget_pass_email)).setText("jan");
        dialog.findViewById(R.id.btn_send).performClick();
        Ui.waitForSnackbar(login, login.getString(R.string.invalid_mail));
        // A malformed email keeps the dialog open, unlike the valid ones above.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();

        Ui.offline();
        type(login, R.id.et_password, "secret1");
        // With valid input, the network check is the only thing that can refuse this send.
        send(login, R.id.btn_login, login.getString(R.string.no_internet));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerChecksEachFieldThenShowsServerRefusal() throws Exception {
        RegisterActivity register = openRegister();
        // Each send stops at the first empty or invalid field, in the order name, country, mobile,
        // email, email format, password, confirmation.
        send(register, R.id.btn_register, register.getString(R.string.name));
        type(register, R.id.et_name, "Jan Again");
        send(register, R.id.btn_register, register.getString(R.string.country));
        pickCountry(register, R.id.sp_country, "NL");
        send(register, R.id.btn_register, register.getString(R.string.mob_no));
        type(register, R.id.et_phone_no, "611111111");
        send(register, R.id.btn_register, register.getString(R.string.email));
        // "jan@example" has no dot after the "@", so the format check refuses it.
        type(register, R.id.et_email_reg, "jan@example");
        send(register, R.id.btn_register, register.getString(R.string.invalid_mail));
        type(register, R.id.et_email_reg, "jan@example.com");
        send(register, R.id.btn_register, register.getString(R.string.please_enter_pass));
        type(register, R.id.et_password_reg, "pass12");
        send(register, R.id.btn_register, register.getString(R.string.confirm_password));
        type(register, R.id.et_confirm_password, "pass12");
        // Every field passes, so the refusal comes from the server: this email already has an
        // account.
        send(register, R.id.btn_register, "The email jan@example.com is already registered: log in instead");
        Ui.offline();
        type(register, R.id.et_email_reg, "jan2@example.com");
        send(register, R.id.btn_register, register.getString(R.string.no_internet));
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void facebookCompletionChecksAndOffline() throws Exception {
        // A new Facebook id with an email that is already registered, so the server refuses it
        // below.
        Intent intent = facebookIntent("Jan de Vries", "jan@example.com", "778");
        RegisterWithFacebookActivity fb = start(RegisterWithFacebookActivity.class, intent);
        pickCountry(fb, R.id.spn_country, "NL");
        send(fb, R.id.btn_fregister, fb.getString(R.string.mob_no));
        type(fb, R.id.et_phone_no, "622222222");
        type(fb, R.id.et_email, "jan.example.com");
        send(fb, R.id.btn_fregister, fb.getString(R.string.invalid_mail));
        type(fb, R.id.et_email, "jan@example.com");
        send(fb, R.id.btn_fregister, "The email jan@example.com is already registered: log in instead");

        Ui.offline();
        // A screen started while offline reports the missing network as soon as it opens.
        RegisterWithFacebookActivity offlineFb = start(RegisterWithFacebookActivity.class, intent);
        Ui.waitForSnackbar(offlineFb, fb.getString(R.string.no_internet));
        type(offlineFb, R.id.et_phone_no, "622222222");
        // No country is picked on this screen, so the send stops at the country check.
        send(offlineFb, R.id.btn_fregister, fb.getString(R.string.country));
    }
}
