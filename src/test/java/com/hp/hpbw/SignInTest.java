/*
 * Drives the sign-in, registration and mobile-change flows through the real activities while a
 * test server stands in for the backend: each test builds Welcome, Login_Sign or NewLayout, types
 * into their fields, clicks buttons or dialog buttons, then waits for a toast, a visibility change
 * or a started activity. The helpers share one pattern: `open` consumes the hint chooser every
 * Login_Sign starts, so later `nextStarted` calls see only the flow's own navigation.
 * `requestCode` leaves a screen at the code step, and `register` seeds an account over HTTP.
 * Results are checked both in the stored user and on the server.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.payment.PaymentForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Sign-in, registration and change of mobile (jobs 1 and 2), from Welcome, Login_Sign and NewLayout's logout. */
public class SignInTest extends AppTest {
    /**
     * Ten digits starting with 9, which the field check accepts where leading 0, 1 or 2 are
     * refused.
     */
    static final String MOBILE = "9876543210";

    @Test
    public void newUserSignsUpFromWelcome() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Login_Sign login = open(nextStarted(welcome));
        requestCode(login, MOBILE);
        // Picks a code that surely differs from the one sent: if the server's code is "000000" it
        // types "111111", otherwise "000000", so the first attempt always fails.
        type(login, R.id.otpbody, "000000".equals(server.lastOtp(MOBILE)) ? "111111" : "000000");
        click(login, R.id.signin);
        waitFor(() -> "Invalid OTP".equals(lastToast()));
        type(login, R.id.otpbody, server.lastOtp(MOBILE));
        click(login, R.id.signin);
        // A correct code for an unregistered number opens the sign-up form rather than going home.
        waitFor(() -> login.findViewById(R.id.signup_form).getVisibility() == View.VISIBLE);
        assertEquals(MOBILE, text(login, R.id.phonebody));
        type(login, R.id.namebody, "Asha Rao");
        click(login, R.id.signup);
        // Confirms the registration dialog; the request is only sent after this.
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Registration Successfully".equals(lastToast()));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Let's Start").performClick();
        // `nextStarted` reads the next activity the login screen started, so the chooser must
        // already have been consumed by `open`.
        assertEquals(NewLayout.class.getName(), nextStarted(login).getComponent().getClassName());
        User user = new DataHouse(app).getUserInfo();
        assertEquals("Asha Rao", user.getName());
        assertEquals(MOBILE, user.getMobile());
        // A newly registered user starts as a demo user, and the server records the current device
        // for the number.
        assertEquals("Demo User", user.getStatus());
        assertEquals(DEVICE, server.deviceOf(MOBILE));
    }

    @Test
    public void welcomeOnKnownDeviceRefreshesUserAndOffersPro() {
        register(MOBILE, "Ravi", DEVICE);
        // Stores a stale local user so the wait below proves Welcome replaced it with the server's
        // record.
        new DataHouse(app).setUserInfo(new User("Old", "9000000000", "1", "", "Demo User"));
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        waitFor(() -> "Ravi".equals(new DataHouse(app).getUserInfo().getName()));
        assertEquals(MOBILE, new DataHouse(app).getUserInfo().getMobile());
        assertEquals("Demo User", new DataHouse(app).getUserStatus());
        // The pro offer is shown because the refreshed status is still "Demo User".
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy Now").performClick();
        assertEquals(PaymentForm.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void welcomeDemoUserWhoDeclinesProGoesHome() {
        register(MOBILE, "Ravi", DEVICE);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Waits until the pro offer dialog is actually showing before dismissing it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Backing out of the offer, rather than pressing a button, must still lead home and finish
        // Welcome.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(NewLayout.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("Demo User", new DataHouse(app).getUserStatus());
    }

    @Test
    public void signInOnSameDeviceThenOnAnotherDevice() {
        register(MOBILE, "Ravi", DEVICE);
        Login_Sign login = signIn();
        Intent home = nextStarted(login);
        assertEquals(NewLayout.class.getName(), home.getComponent().getClassName());
        assertEquals("Ravi", new DataHouse(app).getUserInfo().getName());

        // Changing the secure device id makes the second sign-in look like another phone.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-two");
        login = signIn();
        assertEquals(NewLayout.class.getName(), nextStarted(login).getComponent().getClassName());
        // Signing in from a new device moves the account there, and a toast reports that the old
        // device was logged out.
        assertTrue(lastToast().startsWith("Your are logout by Old Device"));
        assertEquals("device-two", server.deviceOf(MOBILE));
        assertEquals(MOBILE, new DataHouse(app).getUserInfo().getMobile());
    }

    @Test
    public void logoutChangesMobile() {
        register(MOBILE, "Asha", DEVICE);
        // A local user must exist for NewLayout to open with a profile.
        storeUser("Demo User", "");
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        ArrayList<View> profile = new ArrayList<>();
        // The profile entry is found by content description, not by id.
        home.getWindow().getDecorView().findViewsWithText(profile, "Profile", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        profile.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        Intent change = nextStarted(home);
        // Logout does not sign out; it reopens Login_Sign in change-mobile mode.
        assertEquals("change_mobile", change.getStringExtra("type"));
        Login_Sign login = open(change);
        String newMobile = "9123456780";
        requestCode(login, newMobile);
        type(login, R.id.otpbody, server.lastOtp(newMobile));
        click(login, R.id.signin);
        // Waits for an androidx AlertDialog specifically, so a progress dialog shown meanwhile is
        // not mistaken for the confirmation.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent again = nextStarted(login);
        assertEquals(Welcome.class.getName(), again.getComponent().getClassName());
        // After the change, the account lives only under the new number on the server.
        assertNull(server.userOf(MOBILE));
        assertEquals("Asha", server.userOf(newMobile).get("name").getAsString());
        // Starts Welcome with the intent the login screen sent, then waits for the local user to
        // pick up the new number.
        Robolectric.buildActivity(Welcome.class, again).setup();
        waitFor(() -> newMobile.equals(new DataHouse(app).getUserInfo().getMobile()));
    }

    @Test
    public void hintSmsRetrieverAndGuestLogin() {
        Login_Sign login = open(new Intent().putExtra("type", "register"));
        // The number hint is launched through an IntentSender, so its request code is read back to
        // deliver results to the same handler.
        int code = shadowOf(login).getLastIntentSenderRequest().requestCode;
        login.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+919812345678")));
        // A hint of "+919812345678" is trimmed to its last ten digits, "9812345678".
        assertEquals("9812345678", text(login, R.id.mobile));
        login.onActivityResult(code, CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE, null);
        assertEquals("No phone numbers found", lastToast());

        // No Play services here: the retriever's error dialog shows, and backing out of it fails the start.
        click(login, R.id.signin);
        // One-element array so the lambda can keep the dialog it found.
        Dialog[] playServices = new Dialog[1];
        // Picks a framework AlertDialog that is not a ProgressDialog, which separates the Play
        // services error dialog from the progress spinner.
        waitFor(() -> (playServices[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog)).findFirst().orElse(null)) != null);
        playServices[0].onBackPressed();
        waitFor(() -> String.valueOf(lastToast()).startsWith("Failure="));

        click(login, R.id.guestlogin);
        assertEquals(NewLayout.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void fieldErrors() {
        Login_Sign login = open(new Intent().putExtra("type", "register"));
        click(login, R.id.signin);
        assertEquals("Plz Fill this Field", error(login, R.id.mobile));
        // Ten-digit numbers starting with 0, 1 or 2 are each refused.
        for (String bad : new String[]{"0987654321", "1987654321", "2987654321"}) {
            ((TextView) login.findViewById(R.id.mobile)).setError(null);
            type(login, R.id.mobile, bad);
            click(login, R.id.signin);
            assertEquals(bad, "Input Valid Mobile", error(login, R.id.mobile));
        }
        // A refused number never reaches the server, so no code is recorded for it.
        assertNull(server.lastOtp("0987654321"));
        requestCode(login, MOBILE);
        click(login, R.id.signin);
        assertEquals("Fill Otp First", error(login, R.id.otpbody));
        type(login, R.id.otpbody, server.lastOtp(MOBILE));
        click(login, R.id.signin);
        waitFor(() -> login.findViewById(R.id.signup_form).getVisibility() == View.VISIBLE);
        click(login, R.id.signup);
        assertEquals("Fill this Field", error(login, R.id.namebody));
        // An empty name stops registration before any request is sent.
        assertNull(server.userOf(MOBILE));
    }

    @Test
    public void serverDownGivesTryAgain() {
        Login_Sign signup = open(new Intent().putExtra("type", "register"));
        requestCode(signup, MOBILE);
        type(signup, R.id.otpbody, server.lastOtp(MOBILE));
        click(signup, R.id.signin);
        // Leaves one screen at the sign-up form and another at the code step before the server
        // goes down, so each later step fails on its own request.
        waitFor(() -> signup.findViewById(R.id.signup_form).getVisibility() == View.VISIBLE);
        Login_Sign verify = open(new Intent().putExtra("type", "register"));
        requestCode(verify, "9123456780");
        server.stop();

        Robolectric.buildActivity(Welcome.class).setup();
        waitFor(() -> "Try Again Restart App ...".equals(lastToast()));
        Login_Sign send = open(new Intent().putExtra("type", "register"));
        type(send, R.id.mobile, "9988776655");
        click(send, R.id.signin);
        waitFor(() -> "Try Again After Sometime ...".equals(lastToast()));
        // Clears toasts so the next wait cannot match the toast already shown.
        ShadowToast.reset();
        type(verify, R.id.otpbody, "123456");
        click(verify, R.id.signin);
        waitFor(() -> "Try Again After Sometime ...".equals(lastToast()));
        ShadowToast.reset();
        type(signup, R.id.namebody, "Asha Rao");
        click(signup, R.id.signup);
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Try Again After Sometime ...".equals(lastToast()));
    }

    /** Opens Login_Sign, which offers the number hint (a chooser here) at once. */
    private static Login_Sign open(Intent intent) {
        // Every Login_Sign starts the number hint as a chooser on creation; asserting it also
        // removes it from the started-activity queue.
        Login_Sign login = Robolectric.buildActivity(Login_Sign.class, intent).setup().get();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(login).getNextStartedActivity().getAction());
        return login;
    }

    /** Types the mobile, asks for a code and waits for the code step. */
    private void requestCode(Login_Sign login, String mobile) {
        type(login, R.id.mobile, mobile);
        click(login, R.id.signin);
        waitFor(() -> login.findViewById(R.id.otpform).getVisibility() == View.VISIBLE);
        // A code must have been issued on the server before the caller types it.
        assertNotNull(server.lastOtp(mobile));
    }

    /**
     * Full sign-in for `MOBILE` up to the code check; the caller inspects what happens next.
     */
    private Login_Sign signIn() {
        Login_Sign login = open(new Intent().putExtra("type", "register"));
        requestCode(login, MOBILE);
        type(login, R.id.otpbody, server.lastOtp(MOBILE));
        click(login, R.id.signin);
        return login;
    }

    /** Registers an account on the server the way the app's registration call does. */
    private void register(String mobile, String name, String device) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/bulkmsg/index.php").openConnection();
            c.setDoOutput(true);
            // Form-encoded body with a fixed country code of 91; only the name is URL-encoded, so
            // mobile and device must contain no reserved characters.
            String body = "type=registration&CountryCode=91&mobile=" + mobile + "&name=" + URLEncoder.encode(name, "UTF-8") + "&deviceId=" + device;
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // Turns network failure into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the field's error message, or null when no error is set.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static View button(int which) {
        // The cast fails when the latest dialog is not an androidx AlertDialog, which also checks
        // which dialog is on top.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals `s` exactly;
     * returns null when none matches.
     */
    private static View withText(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), s);
                if (found != null) return found;
            }
        return null;
    }
}
