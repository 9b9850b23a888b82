/*
 * Robolectric tests of the My Website flow: the profile check behind NewLayout's option list, the
 * ProfileActivity form, and PrepareWeb's web tab, all run against the test server and stored user
 * that AppTest provides. Each test stores a user, builds an activity, clicks through it, and
 * builds the next activity from the intent the previous one started. It then checks both
 * server.profileOf(PHONE) and the local DataHouse record. Asynchronous work is either drained with
 * idle or awaited with waitFor. The static helpers are package-visible so other tests in the
 * package can reuse them.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

/** My Website: the profile check from NewLayout, the profile form and the Website tab. */
public class WebsiteTest extends AppTest {
    /**
     * The phone number the tests expect for the stored user: the form shows it after "+91 ", the
     * server keys profiles by it, and the web tab's URL ends with it.
     */
    static final String PHONE = "9876543210";

    /** A full user whose profile email is stored, as openWeb stores it after get_user_info. */
    static void fullUserWithProfile(AppTest test, String status) {
        test.storeUser(status, "31/12/2099");
        DataHouse house = new DataHouse(test.app);
        // Reads back the user storeUser just wrote, so only the email and address change;
        // updateLTC then writes the whole record back.
        User user = house.getUserInfo();
        user.setEmail("asha@example.com");
        user.setAddress("Pune");
        house.updateLTC(user);
    }

    /** PrepareWeb with the named tab selected, its fragment's first load done. */
    static PrepareWeb openTab(String name) {
        // setup() takes the activity through create, start and resume, so the tab strip and its
        // default fragment already exist before a tab is chosen.
        PrepareWeb web = Robolectric.buildActivity(PrepareWeb.class).setup().get();
        TabLayout tabs = web.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // An exact text match, via contentEquals so styled tab text still compares. If no tab
            // matches, the default tab stays selected; if two match, the later one ends up
            // selected.
            if (name.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Runs the work the tab change posted, so the new fragment has done its first load before
        // the caller looks at it.
        idle();
        return web;
    }

    static void idle() {
        // Runs every task currently due on the main looper, so posted fragment transactions and
        // callbacks finish before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Fragment shown(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
        // Falls back to a fragment added straight into the content view; gives null when neither
        // container holds one.
        return f != null ? f : activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The message of the latest app dialog (GlobalData.customDialogWarning), or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is not an androidx AlertDialog, or when it has
        // been dismissed, so a stale dialog never counts.
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        TextView msg = d.findViewById(android.R.id.message);
        return msg == null ? null : msg.getText().toString();
    }

    static void waitForDialog(String part) {
        try {
            waitFor(() -> dialogText() != null && dialogText().contains(part));
        } catch (AssertionError e) {
            // Rethrows waitFor's failure with the message actually on screen, so a wrong dialog is
            // reported as such rather than as a bare timeout.
            throw new AssertionError("no dialog with " + part + ", shown: " + dialogText());
        }
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small PNG in a file, as a picker would hand back. */
    static Uri pngFile(String name) throws IOException {
        // Files live in the app's cache dir, and the same name overwrites the earlier file. The
        // quality argument of 100 has no effect on PNG, which is lossless.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00c853);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static View findByText(View root, String text) {
        // A depth-first search that can match the root itself and returns the first exact match;
        // substrings don't count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clickMyWebsite(NewLayout home) {
        RecyclerView options = home.findViewById(R.id.options);
        View row = findByText(options, "My Website");
        while (row.getId() != R.id.option_card) row = (View) row.getParent();
        // The loop above climbs from the label to the enclosing option_card, and the click goes to
        // that card rather than to the text view.
        row.performClick();
    }

    /** Submits the open profile form with the given email and waits for the activity to finish. */
    private void submitProfile(ProfileActivity form, String email) {
        View root = shown(form).requireView();
        type(root, R.id.et_email, email);
        root.findViewById(R.id.submit).performClick();
        // The form finishes itself only after it has handled the submit, so once isFinishing is
        // true the server and DataHouse already hold the result.
        waitFor(form::isFinishing);
    }

    @Test
    public void myWebsiteRegistersTheProfileThenOpensPrepareWeb() throws IOException {
        // Stored with no email, so NewLayout's profile check fails and sends the user to the form,
        // with the toast asserted below.
        storeUser("Full User", "31/12/2099");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        clickMyWebsite(home);
        Intent next = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Save Missing Information First", lastToast());

        // Built from the exact intent NewLayout started, so any extras it passed reach the form.
        ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        View root = shown(form).requireView();
        assertEquals("Asha", text(root, R.id.et_name));
        // The form is prefilled from the stored user, and the phone number is shown with a +91
        // prefix.
        assertEquals("+91 " + PHONE, text(root, R.id.et_phone));
        root.findViewById(R.id.pickImage).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // Delivers the cached PNG as the chooser's result, just as if the user had picked it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pngFile("face")));
        type(root, R.id.et_address, "Pune");
        submitProfile(form, "asha@example.com");
        assertEquals("asha@example.com", server.profileOf(PHONE).get("email").getAsString());
        assertEquals("Pune", server.profileOf(PHONE).get("address").getAsString());
        // Only a length check, so any non-trivial value the upload stored for the picture passes.
        assertTrue(server.profileOf(PHONE).get("userprofile").getAsString().length() > 20);
        assertEquals("asha@example.com", new DataHouse(app).getUserInfo().getEmail());

        clickMyWebsite(home);
        next = nextStarted(home);
        // The second click now finds an email on record and opens PrepareWeb directly.
        assertEquals(PrepareWeb.class.getName(), next.getComponent().getClassName());
        // The avatar path comes from the registration, so it proves that the picture upload
        // reached the local record.
        assertTrue(new DataHouse(app).getUserInfo().getAvatar().contains("uploads/profile/"));
    }

    @Test
    public void websiteTabLoadsTheProfilePageAndSharesIt() {
        fullUserWithProfile(this, "Full User");
        PrepareWeb web = Robolectric.buildActivity(PrepareWeb.class).setup().get();
        View root = shown(web).requireView();
        String link = app.getString(R.string.web_url) + PHONE;
        // The first screen of PrepareWeb loads web_url with PHONE appended.
        assertEquals(link, shadowOf((WebView) root.findViewById(R.id.web_present)).getLastLoadedUrl());
        root.findViewById(R.id.share_link).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // Sharing wraps the actual ACTION_SEND intent inside a chooser, under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    /** A page (main frame) or a part of it failing to load, as the WebView reports it. */
    private static void loadFails(WebViewClient client, WebView page, String url, boolean mainFrame) {
        // Any call other than getUrl answers mainFrame, which serves isForMainFrame. A method with
        // a non-boolean result would throw ClassCastException, so the client under test may only
        // call these two.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
        // Reports a failed host lookup, which is how the WebView reports being offline.
        client.onReceivedError(page, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void websiteTabShowsThePageAfterAFailedLoadOrAFailedImageAndSurvivesMissingApps() {
        fullUserWithProfile(this, "Full User");
        ActivityController<PrepareWeb> screen = Robolectric.buildActivity(PrepareWeb.class).setup();
        WebView page = shown(screen.get()).requireView().findViewById(R.id.web_present);
        String link = app.getString(R.string.web_url) + PHONE;
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A failed sub-resource, such as an image, must leave the page visible once loading
        // finishes.
        loadFails(client, page, link + "/logo.png", false);
        client.onPageFinished(page, link);
        assertEquals(View.VISIBLE, page.getVisibility());
        // A failed main frame hides the page when onPageFinished follows.
        loadFails(client, page, link, true);
        client.onPageFinished(page, link);
        assertEquals(View.GONE, page.getVisibility());
        // Back online, the page loaded on resume is shown.
        screen.pause().resume();
        // Read again after the resume, so the checks use whichever client the WebView holds now.
        client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, link);
        assertEquals(View.VISIBLE, page.getVisibility());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no app
        // resolves an intent. The client must still claim tel: and mailto: URLs and show a toast
        // instead of crashing.
        shadowOf(app).checkActivities(true); // no dialer or mail app, as on a tablet
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:" + PHONE));
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:asha@example.com"));
        assertEquals("App You Choose is Missing from device", lastToast());
    }

    @Test
    public void profileFormRefusesEmptyEmailThenRegistersAndUpdatesFromShowReport() throws IOException {
        // No email is stored, so the Profile button opens an empty form to register.
        storeUser("Full User", "31/12/2099");
        PrepareWeb web = Robolectric.buildActivity(PrepareWeb.class).setup().get();
        View profileButton = findByText(web.getWindow().getDecorView(), "Profile");
        profileButton.performClick();
        ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        View root = shown(form).requireView();
        // A lone space must count as empty; the field error appears and nothing is sent to the
        // server.
        type(root, R.id.et_email, " ");
        root.findViewById(R.id.submit).performClick();
        assertEquals("Input Your Email", ((EditText) root.findViewById(R.id.et_email)).getError().toString());
        assertEquals(null, server.profileOf(PHONE));
        // A picture is picked here and only here; the later update must keep it.
        root.findViewById(R.id.pickImage).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pngFile("face")));
        submitProfile(form, "asha@example.com");
        String picture = server.profileOf(PHONE).get("userprofile").getAsString();

        profileButton.performClick();
        form = Robolectric.buildActivity(ProfileActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        root = shown(form).requireView();
        // Reopening the form prefills it from the saved profile.
        assertEquals("asha@example.com", text(root, R.id.et_email));
        type(root, R.id.et_address, "Mumbai");
        submitProfile(form, "new@example.com");
        assertEquals("new@example.com", server.profileOf(PHONE).get("email").getAsString());
        // Submitting without picking a new picture leaves the server's picture unchanged.
        assertEquals(picture, server.profileOf(PHONE).get("userprofile").getAsString());
        assertEquals("Mumbai", new DataHouse(app).getUserInfo().getAddress());

        profileButton.performClick();
        form = Robolectric.buildActivity(ProfileActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // With the server stopped, a submit must fail with the dialog and leave the stored email
        // as it was, so the local record changes only after a successful save.
        server.stop();
        shown(form).requireView().findViewById(R.id.submit).performClick();
        waitForDialog("Try After sometime");
        assertEquals("new@example.com", new DataHouse(app).getUserInfo().getEmail());
    }

    @Test
    public void myWebsiteWithoutTheServerShowsTheErrorDialog() {
        storeUser("Full User", "31/12/2099");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        // Stopped after setup but before the click, so the profile check itself is the first call
        // that fails.
        server.stop();
        clickMyWebsite(home);
        waitForDialog("Error Ouccered");
        // Neither the form nor PrepareWeb is started when the check cannot reach the server.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
