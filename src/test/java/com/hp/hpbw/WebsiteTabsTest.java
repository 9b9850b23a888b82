/*
 * Exercises the editing tabs of PrepareWeb (About, Portfolio, Testimonial, Services, Web Response)
 * and the standalone WebResponse screen against the test server. Each test opens a tab through
 * `openTab`, takes the shown fragment's view, types or clicks, and waits for a toast, a dialog
 * text or a list count. It then checks both the server's stored data and what a reopened tab
 * shows. Deleting the "GBWeb" database removes the local copy, so a reopened tab must load from
 * the server, while `server.clear()` shows the opposite case. Dates, swipes and picked images are
 * driven through the real dialogs, touch events and activity results.
 */
package com.hp.hpbw;

import static com.hp.hpbw.WebsiteTest.PHONE;
import static com.hp.hpbw.WebsiteTest.dialogText;
import static com.hp.hpbw.WebsiteTest.fullUserWithProfile;
import static com.hp.hpbw.WebsiteTest.openTab;
import static com.hp.hpbw.WebsiteTest.pngFile;
import static com.hp.hpbw.WebsiteTest.shown;
import static com.hp.hpbw.WebsiteTest.text;
import static com.hp.hpbw.WebsiteTest.type;
import static com.hp.hpbw.WebsiteTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.payment.PaymentForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Calendar;

/** The editing tabs of PrepareWeb (pro) and the Web Response screen. */
public class WebsiteTabsTest extends AppTest {

    /**
     * The root view of the fragment that `shown` returns for this activity; `requireView` throws
     * if that fragment has no view yet.
     */
    private View tabView(PrepareWeb web) {
        return shown(web).requireView();
    }

    private static int count(RecyclerView list) {
        // Treats a list with no adapter yet as empty, so waits can poll before the tab has loaded
        // anything.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Month is zero-based as in Calendar: `pickDate(2010, 2, 5)` chooses 5 March 2010.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending work so the field reflects the chosen date before the caller checks it.
        WebsiteTest.idle();
    }

    @Test
    public void aboutTabSavesBothFormsWithTheirChecksLoadsBackLocallyAndRemoves() {
        fullUserWithProfile(this, "Full User");
        PrepareWeb web = openTab("About");
        View v = tabView(web);
        // A user with no saved About text is told so by a toast on opening.
        waitFor(() -> "No About us Set".equals(lastToast()));
        type(v, R.id.aboutcontent, "We build homes");
        v.findViewById(R.id.save).performClick();
        waitForDialog("saving Complete");
        // The stored About text is decoded twice before it is readable; it records the default
        // "Individual" form type.
        assertTrue(GlobalData.decode(GlobalData.decode(server.aboutOf(PHONE))).contains("Individual"));

        ((RadioButton) v.findViewById(R.id.com)).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.com_fields).getVisibility());
        type(v, R.id.com_name, "Acm");
        v.findViewById(R.id.save).performClick();
        // A three-letter company name is refused.
        assertEquals("Invalid Name", ((EditText) v.findViewById(R.id.com_name)).getError().toString());
        type(v, R.id.com_name, "Acme Homes");
        v.findViewById(R.id.save).performClick();
        assertEquals("Invalid Established Date", ((EditText) v.findViewById(R.id.establish)).getError().toString());
        v.findViewById(R.id.establish).performClick();
        // A date in the next year, on 1 January, is refused with a toast and the field stays
        // empty.
        pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        assertEquals("Invalid Date You Choose.", lastToast());
        assertEquals("", text(v, R.id.establish));
        v.findViewById(R.id.establish).performClick();
        pickDate(2010, 2, 5);
        // The chosen date is shown as day/month/year, so 5 March 2010 becomes "05/03/2010".
        assertEquals("05/03/2010", text(v, R.id.establish));
        v.findViewById(R.id.save).performClick();
        waitForDialog("saving Complete");

        // With the local copy gone the tab loads it from the server, and no progress stays.
        web.finish();
        // Removing the local database forces the reopened tab to fetch from the server.
        app.deleteDatabase("GBWeb");
        View loaded = tabView(web = openTab("About"));
        waitFor(() -> "Acme Homes".equals(text(loaded, R.id.com_name)));
        // The load must not leave a progress dialog on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());

        // After a restart the form comes back from the local copy, not from the server.
        server.clear();
        web.finish();
        v = tabView(openTab("About"));
        assertTrue(((RadioButton) v.findViewById(R.id.com)).isChecked());
        assertEquals("Acme Homes", text(v, R.id.com_name));
        assertEquals("05/03/2010", text(v, R.id.establish));
        assertEquals("We build homes", text(v, R.id.aboutcontent));

        v.findViewById(R.id.remove).performClick();
        waitForDialog("About us removed");
        assertEquals("", text(v, R.id.aboutcontent));
        // After removal neither copy holds text, so the reopened tab reports none.
        View reopened = tabView(openTab("About"));
        waitFor(() -> "No About us Set".equals(lastToast()));
        assertEquals("", text(reopened, R.id.aboutcontent));
    }

    @Test
    public void aboutTabStylesABackwardSelection() {
        fullUserWithProfile(this, "Full User");
        View v = tabView(openTab("About"));
        EditText content = v.findViewById(R.id.aboutcontent);
        content.setText("We build homes");
        // A backward selection, with start after end, must still style the characters between
        // them.
        content.setSelection(8, 3); // dragged from right to left
        v.findViewById(R.id.format_bold).performClick();
        content.setSelection(14, 9);
        v.findViewById(R.id.format_italic).performClick();
        StyleSpan[] spans = content.getText().getSpans(0, content.length(), StyleSpan.class);
        assertEquals(2, spans.length);
        for (StyleSpan span : spans) {
            // In "We build homes", bold covers "build" (3 to 8) and italic covers "homes" (9 to
            // 14); each span is five characters long.
            int start = span.getStyle() == Typeface.BOLD ? 3 : 9;
            assertEquals(start, content.getText().getSpanStart(span));
            assertEquals(start + 5, content.getText().getSpanEnd(span));
        }
    }

    @Test
    public void aboutTabForANonFullUserOffersPro() {
        fullUserWithProfile(this, "Demo User");
        PrepareWeb web = openTab("About");
        // A demo user gets a pro offer instead of the editor, and nothing reaches the server.
        assertEquals("Be Pro For Add your About", dialogText());
        View buy = WebsiteTest.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy Pro");
        buy.performClick();
        assertEquals(PaymentForm.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.aboutOf(PHONE));
    }

    /**
     * Clicks add, expects a chooser, and returns a PNG named "p" plus the index as the picked
     * image.
     */
    private void pickPortfolioImage(PrepareWeb web, View v, int n) throws Exception {
        v.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pngFile("p" + n)));
    }

    @Test
    public void portfolioTabUploadsShowsDeletesAndRefusesAnEleventhImage() throws Exception {
        fullUserWithProfile(this, "Full User");
        PrepareWeb web = openTab("Portfolio");
        View v = tabView(web);
        RecyclerView grid = v.findViewById(R.id.imagelist);
        // With no images the empty view shows first.
        waitFor(() -> v.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        pickPortfolioImage(web, v, 0);
        waitFor(() -> count(grid) == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, server.portfolioIds(PHONE).size());
        String id = server.portfolioIds(PHONE).get(0);
        // Measuring and laying out the grid makes RecyclerView create its rows, so `getChildAt(0)`
        // is not null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Each row carries the server's id for its image.
        assertEquals(id, text(grid.getChildAt(0), R.id.portid));
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        waitForDialog("Deleted");
        assertEquals(0, server.portfolioIds(PHONE).size());
        assertEquals(0, count(grid));

        // Adds ten images one by one, waiting for each to appear before picking the next.
        for (int i = 1; i <= 10; i++) {
            pickPortfolioImage(web, v, i);
            int n = i;
            waitFor(() -> count(grid) == n);
        }
        // An eleventh pick is refused and the server still holds ten.
        pickPortfolioImage(web, v, 11);
        waitForDialog("Can't Add More Images");
        assertEquals(10, server.portfolioIds(PHONE).size());

        // Reopened, the grid is filled from the server.
        RecyclerView again = tabView(openTab("Portfolio")).findViewById(R.id.imagelist);
        waitFor(() -> count(again) == 10);
    }

    /** MediaStore reads the picked image through the resolver, as on a device. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DeviceMedia.class)
    public void portfolioSkipsAnUnreadablePickAndSharesAnImageAsAUri() throws Exception {
        fullUserWithProfile(this, "Full User");
        // Gives writes to the first entry under the external images uri an in-memory stream, so a
        // write there succeeds under Robolectric.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), ByteArrayOutputStream::new);
        PrepareWeb web = openTab("Portfolio");
        View v = tabView(web);
        waitFor(() -> v.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.add_image).performClick();
        // Picks a file that was never created.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        assertEquals("Unable to load image", lastToast());
        // A failed pick must not leave a progress dialog showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        pickPortfolioImage(web, v, 1);
        waitFor(() -> server.portfolioIds(PHONE).size() == 1);

        RecyclerView grid = tabView(web = openTab("Portfolio")).findViewById(R.id.imagelist);
        waitFor(() -> count(grid) == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        ImageView image = grid.getChildAt(0).findViewById(R.id.image);
        // Waits for the image to be loaded into the row before sharing it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        grid.getChildAt(0).findViewById(R.id.share).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        // The share intent carries the image as a stream uri.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void testimonialTabAddsUpdatesDeletesAndShowsThemAfterReopening() {
        fullUserWithProfile(this, "Full User");
        View v = tabView(openTab("Testimonial"));
        type(v, R.id.personname, "Ravi");
        type(v, R.id.personindustory, "Builder");
        type(v, R.id.desc, "Good work");
        v.findViewById(R.id.save).performClick();
        waitForDialog("Saving Complete");
        assertEquals(1, server.testimonialIds(PHONE).size());
        // The saved testimonial's server id is written into the first slot's hidden id field.
        assertEquals(server.testimonialIds(PHONE).get(0), text(v, R.id.testid1));
        type(v, R.id.desc, "Great work");
        v.findViewById(R.id.save).performClick();
        // Saving again with an id present updates instead of adding.
        waitForDialog("Update Complete");
        v.findViewById(R.id.addtest).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.second).getVisibility());
        type(v, R.id.personname2, "Meena");
        type(v, R.id.personindustory2, "Doctor");
        type(v, R.id.desc2, "Kind");
        v.findViewById(R.id.save2).performClick();
        // A filled second id field means the second testimonial was stored.
        waitFor(() -> !text(v, R.id.testid2).isEmpty());
        assertEquals(2, server.testimonialIds(PHONE).size());

        // Reopened from the server's copy (the local one gone), both are back as saved.
        app.deleteDatabase("GBWeb");
        View w = tabView(openTab("Testimonial"));
        waitFor(() -> "Meena".equals(text(w, R.id.personname2)));
        assertEquals("Great work", text(w, R.id.desc));
        w.findViewById(R.id.delete).performClick();
        waitForDialog("Success Delete");
        assertEquals(1, server.testimonialIds(PHONE).size());
        View x = tabView(openTab("Testimonial"));
        // After deleting the first, the remaining testimonial moves into the first slot and the
        // second slot is hidden.
        assertEquals("Meena", text(x, R.id.personname));
        assertEquals(View.GONE, x.findViewById(R.id.second).getVisibility());
    }

    @Test
    public void servicesTabAddsUpdatesDeletesAndShowsThemAfterReopening() {
        fullUserWithProfile(this, "Full User");
        View v = tabView(openTab("Services"));
        type(v, R.id.ser_heading, "Design");
        type(v, R.id.serv_desc, "Plans");
        v.findViewById(R.id.save).performClick();
        waitFor(() -> !text(v, R.id.service1).isEmpty());
        // The list of server ids must match exactly, proving the save added one service.
        assertEquals(server.serviceIds(PHONE), java.util.List.of(text(v, R.id.service1)));
        type(v, R.id.serv_desc, "Plans and permits");
        v.findViewById(R.id.save).performClick();
        waitForDialog("Updation Complete");
        v.findViewById(R.id.addservice).performClick();
        type(v, R.id.ser_heading2, "Build");
        type(v, R.id.serv_desc2, "Homes");
        v.findViewById(R.id.save2).performClick();
        waitFor(() -> !text(v, R.id.service2).isEmpty());
        assertEquals(2, server.serviceIds(PHONE).size());

        app.deleteDatabase("GBWeb");
        View w = tabView(openTab("Services"));
        waitFor(() -> "Build".equals(text(w, R.id.ser_heading2)));
        assertEquals("Plans and permits", text(w, R.id.serv_desc));
        w.findViewById(R.id.delete2).performClick();
        // Deleting the second service is checked on the server, since no dialog text is awaited.
        waitFor(() -> server.serviceIds(PHONE).size() == 1);
        View x = tabView(openTab("Services"));
        assertEquals("Design", text(x, R.id.ser_heading));
        assertEquals(View.GONE, x.findViewById(R.id.second).getVisibility());
    }

    @Test
    public void aDeletedServiceOrTestimonialSavedAgainIsStoredAsNew() {
        fullUserWithProfile(this, "Full User");
        View v = tabView(openTab("Services"));
        type(v, R.id.ser_heading, "Design");
        type(v, R.id.serv_desc, "Plans");
        v.findViewById(R.id.save).performClick();
        waitForDialog("Saving Complete");
        v.findViewById(R.id.delete).performClick();
        waitForDialog("Deletion Complete");
        type(v, R.id.ser_heading, "Build");
        type(v, R.id.serv_desc, "Homes");
        v.findViewById(R.id.save).performClick();
        waitForDialog("Saving Complete");
        assertEquals(java.util.List.of(text(v, R.id.service1)), server.serviceIds(PHONE));

        View t = tabView(openTab("Testimonial"));
        type(t, R.id.personname, "Ravi");
        type(t, R.id.personindustory, "Builder");
        type(t, R.id.desc, "Good work");
        t.findViewById(R.id.save).performClick();
        waitForDialog("Saving Complete");
        t.findViewById(R.id.delete).performClick();
        waitForDialog("Success Delete");
        type(t, R.id.personname, "Meena");
        type(t, R.id.personindustory, "Doctor");
        type(t, R.id.desc, "Kind");
        t.findViewById(R.id.save).performClick();
        waitForDialog("Saving Complete");
        assertEquals(java.util.List.of(text(t, R.id.testid1)), server.testimonialIds(PHONE));
    }

    /** Drags the row across the list as a finger would. */
    private static void swipe(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, x = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * list.getWidth() / 20f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + list.getWidth(), y, 0));
        // Advances the main looper two seconds in 100 ms steps so the swipe animation and the
        // removal finish before the caller counts rows.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void webResponseListsResponsesSwipeDeletesAndNoneShowsEmpty() {
        fullUserWithProfile(this, "Full User");
        View v = tabView(openTab("Web Response"));
        waitFor(() -> v.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        // Responses are added on the server after the first open, so the second open must fetch
        // them.
        server.addContactResponse(PHONE, "ravi", "ravi@example.com", "Call me");
        server.addContactResponse(PHONE, "meena", "9000000000", "Price?");
        View w = tabView(openTab("Web Response"));
        RecyclerView list = w.findViewById(R.id.responselist);
        waitFor(() -> count(list) == 2);
        // A name stored in lower case is shown with a capital first letter.
        assertEquals("Ravi", text(list.getChildAt(0), R.id.name));
        swipe(list, list.getChildAt(0));
        // A swipe removes the row from the list straight away.
        assertEquals(1, count(list));
        assertEquals("Meena", text(list.getChildAt(0), R.id.name));

        WebResponse screen = Robolectric.buildActivity(WebResponse.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.responselist);
        // The standalone screen reloads from the server and again sees both responses, even though
        // one was swiped away in the tab.
        waitFor(() -> count(rows) == 2);
        swipe(rows, rows.getChildAt(1));
        assertEquals(1, count(rows));
    }

    @Test
    public void tabsWithoutTheServerShowErrorDialogs() {
        fullUserWithProfile(this, "Full User");
        // With the server stopped, About and Testimonial show one error text and Web Response
        // another.
        server.stop();
        openTab("About");
        waitForDialog("Try After sometime");
        openTab("Web Response");
        waitForDialog("Error Occured");
        openTab("Testimonial");
        waitForDialog("Try After sometime");
        WebResponse screen = Robolectric.buildActivity(WebResponse.class).setup().get();
        waitForDialog("Error Occured");
        // On failure the WebResponse screen shows the error dialog and keeps its empty view
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
    }
}
