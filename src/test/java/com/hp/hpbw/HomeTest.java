/*
 * Every test builds NewLayout through home(), which stores a user with the given status and
 * validity, builds the activity and then drains the main looper. That way posted work such as
 * snackbars and the update check has run before any assertion. Views are found by their exact
 * visible words through find(), on the activity window or a dialog window, and options are tapped
 * through their whole row. The offer set with the static AppUpdateManager.offerUpdate is cleared
 * after each test, so it never reaches the next one.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.InstallState;
import com.hp.connection.Connection;
import com.hp.dataset.DataHouse;
import com.hp.payment.PaymentForm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Home screen (NewLayout): options, profile dialog, expiry check, update check, ads, demo video. */
@Config(qualifiers = "w400dp-h1200dp")
public class HomeTest extends AppTest {

    /**
     * Runs after every test, passing or failing, so a FLEXIBLE or IMMEDIATE offer made in one test
     * is not seen by the next test's update check.
     */
    @After
    public void noUpdate() {
        AppUpdateManager.clearUpdateOffer();
    }

    /**
     * The user must be stored before the build, since creation reads it; with none stored the
     * screen restarts at Welcome instead. Calling this again within one test builds a fresh screen
     * over the newly stored user.
     */
    private NewLayout home(String status, String validity) {
        storeUser(status, validity);
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        // Without idling, work posted during setup, such as the snackbar or the update result,
        // would still be queued when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The view showing exactly these words (text or content description) in the activity. */
    private static View find(Activity a, String words) {
        return find(a.getWindow().getDecorView(), words);
    }

    private static View inDialog(Dialog d, String words) {
        return find(d.getWindow().getDecorView(), words);
    }

    /**
     * findViewsWithText matches text contained in a view, ignoring case. The loop therefore keeps
     * only a view whose full text equals the words, or its content description when it is not a
     * TextView. The first such view wins, and null means none, which tests use to assert absence.
     */
    private static View find(View root, String words) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, words, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : out)
            if (words.equals(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription())))
                return v;
        return null;
    }

    /**
     * Climbs from the title up to the item view that is a direct child of the list, so the click
     * goes to the whole row. The title must lie inside the options list, or the climb runs past
     * it.
     */
    private static void tapOption(NewLayout home, String title) {
        RecyclerView options = home.findViewById(R.id.options);
        View row = find(home, title);
        while (row.getParent() != options) row = (View) row.getParent();
        row.performClick();
    }

    /**
     * Today plus offset days as dd/MM/yyyy, the form validity is stored in; for example, -1 gives
     * yesterday, and Calendar rolls over month and year ends. Locale.US keeps the digits plain
     * whatever the default locale is.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    private static String started(Activity a) {
        // Class name of the next activity the screen started, through the inherited nextStarted.
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void homeShowsOptionsAndProfileWithGoPro() {
        NewLayout home = home("Demo User", "");
        assertEquals("Welcome Asha", ((Toolbar) home.findViewById(R.id.newLayout_toolbar)).getTitle().toString());
        RecyclerView options = home.findViewById(R.id.options);
        // Child count covers only rows that are laid out, so the tall w400dp-h1200dp configuration
        // is what lets all six rows be counted.
        assertEquals(6, options.getChildCount());
        for (String title : new String[]{"Bulk WhatsApp", "Direct WhatsApp", "My Website", "Greetings", "Group Scrapper", "Share App"})
            assertNotNull(title, find(home, title));

        find(home, "Profile").performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("+919876543210", ((TextView) profile.findViewById(R.id.mobile)).getText().toString());
        assertEquals("Demo User", ((TextView) profile.findViewById(R.id.validity)).getText().toString());
        assertEquals("Version : 6.3", ((TextView) profile.findViewById(R.id.version)).getText().toString());
        // For a demo user the profile shows the status in place of a date, and Go Pro leads to the
        // payment screen.
        profile.findViewById(R.id.go_pro).performClick();
        assertEquals(PaymentForm.class.getName(), started(home));
    }

    @Test
    public void expiryCheckByDaysLeft() {
        // Already past: stored back as a demo user, with the licence snackbar whose Pay opens the plans.
        NewLayout home = home("Full User", day(-1));
        // A lapsed full user is rewritten as a demo user in the store, while the lapsed date
        // itself is kept.
        assertEquals("Demo User", new DataHouse(app).getUserStatus());
        assertEquals(day(-1), new DataHouse(app).getUserInfo().getValidity());
        assertNotNull(find(home, "Your license expire.."));
        find(home, "Pay").performClick();
        assertEquals(PaymentForm.class.getName(), started(home));
        find(home, "Profile").performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("Demo User", ((TextView) profile.findViewById(R.id.validity)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.go_pro).getVisibility());
        // The banner shows from now on, as for any demo user.
        assertEquals(View.VISIBLE, home.findViewById(R.id.addview).getVisibility());

        // Within three days: a warning, the status stays.
        home = home("Full User", day(2));
        assertNotNull(find(home, "Software will be Demo after 2 days"));
        assertEquals("Full User", new DataHouse(app).getUserStatus());
        // Zero days left, an expiry of today, still warns and is not treated as lapsed. So 0 to 2
        // days left warn, and only a date already past demotes.
        home = home("Full User", day(0));
        assertNotNull(find(home, "Software will be Demo after 0 days"));

        // Further off: no snackbar, the validity shown and Go Pro hidden.
        home = home("Full User", day(3));
        // Three days left is past the warning window. The profile then shows the date after Valid
        // till: and hides Go Pro.
        assertNull(find(home, "Software will be Demo after 3 days"));
        assertNull(find(home, "Your license expire.."));
        find(home, "Profile").performClick();
        profile = ShadowDialog.getLatestDialog();
        assertEquals("Valid till: " + day(3), ((TextView) profile.findViewById(R.id.validity)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.go_pro).getVisibility());
    }

    @Test
    public void updateCheckRunsThroughPlayCore() {
        NewLayout home = home("Full User", "");
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Only an immediate update on offer: the flexible flow is not started.
        AppUpdateManager.offerUpdate(AppUpdateType.IMMEDIATE);
        home = home("Full User", "");
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // A flexible offer starts the update flow for result with request code 121, with the flow
        // intent wrapped in EXTRA_INTENT.
        AppUpdateManager.offerUpdate(AppUpdateType.FLEXIBLE);
        home = home("Full User", "");
        ShadowActivity.IntentForResult flow = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(121, flow.requestCode);
        assertEquals(AppUpdateManager.ACTION_UPDATE_FLOW, ((Intent) flow.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A cancelled flow ends quietly; a failed one offers to check again.
        shadowOf(home).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        // Results are fed back with the intent the flow was started with, as the activity's result
        // callback would receive them. This one carries the failure code, which opens the dialog
        // but starts nothing until Update is pressed.
        shadowOf(home).receiveResult(flow.intent, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotNull(inDialog(failed, "Your Recent Update was Failed"));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        inDialog(failed, "Update").performClick();
        // The renewed check answers on the main looper, so the looper is idled before the second
        // flow is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(121, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void downloadedUpdateIsCompleted() {
        NewLayout home = home("Full User", "");
        // The listener is called directly with a DOWNLOADED state, as Play Core calls it once a
        // flexible download ends.
        home.installStateUpdatedListener.onStateUpdate(new InstallState(InstallStatus.DOWNLOADED));
        assertEquals("Your Update is Ready to Install..", lastToast());
    }

    @Test
    public void noStoredUserRestartsAtWelcome() {
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        assertEquals(Welcome.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerOnlyForNonFullUsersAndOptionsLeadOnWithoutInterstitial() {
        assertEquals(View.VISIBLE, home("Demo User", "").findViewById(R.id.addview).getVisibility());
        NewLayout home = home("Full User", "");
        assertEquals(View.GONE, home.findViewById(R.id.addview).getVisibility());

        home = home("Demo User", "");
        // With no interstitial loaded, each tap goes straight on to its screen and no ad is waited
        // for.
        assertFalse(home.mInterstitialAd.isLoaded());
        tapOption(home, "Bulk WhatsApp");
        assertEquals(BulkWhatsapp.class.getName(), started(home));
        tapOption(home, "Direct WhatsApp");
        assertEquals(DirectWhatsapp.class.getName(), started(home));
        tapOption(home, "Group Scrapper");
        assertEquals(GroupScrapper.class.getName(), started(home));
        // No profile on the profile server yet: both lead to the profile form.
        tapOption(home, "Greetings");
        assertEquals(ProfileActivity.class.getName(), started(home));
        assertEquals("Save Missing Information First", lastToast());

        // My Website asks for storage first; a refusal explains, a grant carries on.
        tapOption(home, "My Website");
        // Without the storage permission, the tap only requests it; Robolectric records that
        // request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied result shows the explanation dialog. A granted result then carries on to the
        // same place the tap would have gone, and once the permission is held the tap skips the
        // request.
        home.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(inDialog(ShadowDialog.getLatestDialog(), "Storage Permission Required"));
        home.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ProfileActivity.class.getName(), started(home));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapOption(home, "My Website");
        assertEquals(ProfileActivity.class.getName(), started(home));

        tapOption(home, "Share App");
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, whose text carries the store link with
        // this package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.hp.hpbw"));
    }

    @Test
    public void updateKeyDemoVideoAndBackTwice() {
        // The token is stored before home is built so the screen can send it to the server on
        // creation. waitFor polls until the server holds it for DEVICE.
        GlobalData.setFirebaseToken(app, "push-token-1");
        NewLayout home = home("Full User", "");
        waitFor(() -> "push-token-1".equals(server.tokenOf(DEVICE)));

        // The server's demo video id is turned into a vnd.youtube URI for the YouTube app.
        server.setDemoVideo("vid42");
        find(home, "Watch Demo Video").performClick();
        assertEquals(Uri.parse("vnd.youtube:vid42"), nextStarted(home).getData());

        // No YouTube app: the watch link in a browser.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric only starts intents that something resolves. The
        // vnd.youtube intent therefore fails, and the fallback web intent is started through the
        // browser registered for it here.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=vid42"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        find(home, "Watch Demo Video").performClick();
        assertEquals(web.getData(), nextStarted(home).getData());

        // Server out of reach: a toast, nothing opened.
        Connection.BULK_SERVER = "http://127.0.0.1:1";
        // Port 1 on the loopback refuses the connection, so the request fails. The toast comes
        // from background work, hence waitFor rather than a direct check.
        find(home, "Watch Demo Video").performClick();
        waitFor(() -> "Something Goes Wrong".equals(lastToast()));

        home.onBackPressed();
        // The first back press only warns; the second finishes the screen.
        assertEquals("Press Again to exit", lastToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
