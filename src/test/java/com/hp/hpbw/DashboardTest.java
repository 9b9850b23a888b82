/*
 * Drives the Dashboard home screen under Robolectric and checks where each card leads: the dialogs
 * it shows, the screen it starts, the usage count and the daily limits that depend on the stored
 * user status. Each test stores a user, then builds the screen, because the screen reads that
 * state as it opens. Dashboard.select and GlobalData.type are static, so they outlive both screens
 * and tests. Dialogs are read back through ShadowDialog's latest dialog, so each step must press
 * or dismiss the current dialog before the next click.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.hp.data.DataCenter;
import com.hp.payment.PaymentForm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older home screen: usage, add number, attach message, records, share and platform cards. */
public class DashboardTest extends AppTest {

    @Before
    public void whatsappChosen() {
        // Both fields are static and one test changes them, so every test is reset to plain
        // WhatsApp; the green WhatsApp card checked at the start of
        // platformCardsSwitchOnlyWhenInstalled depends on this reset.
        Dashboard.select = "whatsapp";
        GlobalData.type = "com.whatsapp";
    }

    private Dashboard dashboard(String status) {
        // The user goes in before the screen is built. Tests that later call storeUser again on a
        // live screen show that the next click reads the new status.
        storeUser(status, "");
        return open();
    }

    /** Robolectric's frames would follow the endless warning blink for ever: it is stopped before the screen shows. */
    private static Dashboard open() {
        // Only create has run at this point, so the warning view exists but has drawn no frame.
        // Clearing its animation here, before start, keeps the later lifecycle steps from looping
        // on it.
        ActivityController<Dashboard> screen = Robolectric.buildActivity(Dashboard.class).create();
        screen.get().findViewById(R.id.warning).clearAnimation();
        return screen.start().postCreate(null).resume().visible().get();
    }

    private static String usage(Dashboard d) {
        return ((TextView) d.findViewById(R.id.usage)).getText().toString();
    }

    private static AlertDialog latest() {
        // The cast assumes the newest dialog is an androidx AlertDialog. Comparing the result with
        // an earlier one tells whether a new dialog appeared.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button; AlertDialog hands the press on through the looper. */
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sentToday(int numbers) {
        // Each call adds one record dated today. Usage counts records, while the daily limit adds
        // up the numbers in them, so sentToday(2) and sentToday(3) give usage "2" but five
        // numbers.
        new DataCenter(app).saveRecord(GlobalData.getDate(), "Hello", numbers, numbers, 0, "", "", null);
    }

    /** The StartSending screen the dashboard opened, with its "type". */
    private static String sendingType(Dashboard d) {
        Intent i = nextStarted(d);
        // Fails unless the most recently started screen is StartSending.
        assertEquals(StartSending.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("type");
    }

    private static int colour(Dashboard d, int card) {
        // Reads the default colour of the card's background list, so it can be compared with a
        // resolved colour resource.
        return ((CardView) d.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void addNumberGoesThroughCountryCodeAndReminder() {
        Dashboard d = dashboard("Demo User");
        // With no records at all, the label shows the no_usage string rather than a count.
        assertEquals(app.getString(R.string.no_usage), usage(d));

        d.findViewById(R.id.addnumber).performClick();
        AlertDialog picker = latest();
        assertTrue(picker.isShowing());
        // Pressing OK on the picker keeps its default choice, which the last assertion shows is
        // stored as "91".
        press(picker);
        AlertDialog reminder = latest();
        assertTrue(reminder != picker && reminder.isShowing());
        // The reminder opens already ticked. Pressing OK with it ticked stores false for
        // show-status, so the reminder is skipped from then on.
        assertTrue(((CheckBox) reminder.findViewById(R.id.status)).isChecked());
        press(reminder);
        assertEquals("add_number", sendingType(d));
        assertFalse(GlobalData.getShowStatus(app));
        assertEquals("91", GlobalData.getCountryCode(app));
    }

    @Test
    public void reminderShowsUntilTicked() {
        Dashboard d = dashboard("Demo User");
        // Unticked: it stays on and comes back; ticked: the next pick goes straight on.
        for (boolean tick : new boolean[]{false, true}) {
            d.findViewById(R.id.addnumber).performClick();
            press(latest());
            AlertDialog reminder = latest();
            ((CheckBox) reminder.findViewById(R.id.status)).setChecked(tick);
            press(reminder);
            assertEquals("add_number", sendingType(d));
            assertEquals(!tick, GlobalData.getShowStatus(app));
        }
        d.findViewById(R.id.addnumber).performClick();
        AlertDialog picker = latest();
        press(picker);
        // The latest dialog is still the picker, which proves the reminder was not shown.
        assertTrue(latest() == picker);
        assertEquals("add_number", sendingType(d));
    }

    @Test
    public void usageCountAndDailyLimit() {
        sentToday(2);
        sentToday(3);
        Dashboard d = dashboard("Demo User");
        assertEquals("2", usage(d));

        // Five numbers today: a demo user still goes on.
        d.findViewById(R.id.attachmsg).performClick();
        assertEquals("attach_msg", sendingType(d));
        // Six: add number and attach message show the pro dialog; Buy Pro opens the plans.
        sentToday(1);
        for (int card : new int[]{R.id.attachmsg, R.id.addnumber}) {
            d.findViewById(card).performClick();
            assertNotNull(shows(latest(), "Reached Limit in one day.\nBuy pro for unlimited Usage.."));
            // With the limit reached, neither card starts a screen; only the dialog appears.
            assertNull(shadowOf(d).getNextStartedActivity());
        }
        AlertDialog pro = latest();
        shows(pro, "Buy Pro").performClick();
        assertFalse(pro.isShowing());
        assertEquals(PaymentForm.class.getName(), nextStarted(d).getComponent().getClassName());

        // A full user has no such limit, only a warning past 500 before the country code picker.
        storeUser("Full User", "");
        d.findViewById(R.id.attachmsg).performClick();
        assertEquals("attach_msg", sendingType(d));
        d.findViewById(R.id.addnumber).performClick();
        assertNotNull(shows(latest(), "Choose Country Code"));
        latest().dismiss();
        // 6 + 495 = 501 numbers today, which is over 500, so the warning now comes before the
        // picker.
        sentToday(495);
        d.findViewById(R.id.addnumber).performClick();
        AlertDialog warning = latest();
        // Okay closes only the warning; the picker opens after it.
        shows(warning, "Okay").performClick();
        assertFalse(warning.isShowing());
        assertNotNull(shows(latest(), "Choose Country Code"));
    }

    @Test
    public void attachRecordsShareAndProfileLeadWhereTheCodeSays() {
        Dashboard d = dashboard("Demo User");
        d.findViewById(R.id.attachmsg).performClick();
        assertEquals("attach_msg", sendingType(d));
        // A long press leads somewhere other than a plain click: PrepareWeb instead of
        // StartSending.
        d.findViewById(R.id.attachmsg).performLongClick();
        assertEquals(PrepareWeb.class.getName(), nextStarted(d).getComponent().getClassName());
        d.findViewById(R.id.records).performClick();
        assertEquals("records", sendingType(d));
        d.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the store id of the app, inside the SEND intent that the chooser
        // wraps.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.hp.hpbw"));

        d.findViewById(R.id.showprofile).performClick();
        android.app.Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("+919876543210", ((TextView) profile.findViewById(R.id.mobile)).getText().toString());
        // The validity line shows the stored status string as it is.
        assertEquals("Valid till: Demo User", ((TextView) profile.findViewById(R.id.validity)).getText().toString());
        profile.findViewById(R.id.bt_close).performClick();
        assertFalse(profile.isShowing());
    }

    @Test
    public void platformCardsSwitchOnlyWhenInstalled() {
        Dashboard d = dashboard("Demo User");
        int green = app.getColor(R.color.green_300), white = app.getColor(R.color.white);
        assertEquals(green, colour(d, R.id.wcard));
        assertEquals(white, colour(d, R.id.bwcard));

        d.findViewById(R.id.b_whap).performClick();
        // Without the business app installed, the click only shows a toast; neither the selection
        // nor the card colour changes.
        assertEquals("Bussiness Whatsapp Not Found", lastToast());
        assertEquals("whatsapp", Dashboard.select);
        assertEquals(white, colour(d, R.id.bwcard));

        // Once the business package is registered, the same click switches both the static
        // selection and GlobalData.type.
        installApp("com.whatsapp.w4b", null, "*/*");
        d.findViewById(R.id.b_whap).performClick();
        assertEquals("bwhatsapp", Dashboard.select);
        assertEquals("com.whatsapp.w4b", GlobalData.type);
        assertEquals(green, colour(d, R.id.bwcard));
        assertEquals(white, colour(d, R.id.wcard));
        d.findViewById(R.id.b_whap).performClick();
        assertEquals("Allready Selected BWhatsapp", lastToast());

        d.findViewById(R.id.whap).performClick();
        assertEquals("Whatsapp Not Found", lastToast());
        assertEquals("bwhatsapp", Dashboard.select);
        // The choice outlives the screen.
        Dashboard again = open();
        assertEquals(green, colour(again, R.id.bwcard));
        assertEquals(white, colour(again, R.id.wcard));

        installApp("com.whatsapp", null, "*/*");
        // This click goes to the old screen, d, which still reacts after a second screen was
        // opened.
        d.findViewById(R.id.whap).performClick();
        assertEquals("whatsapp", Dashboard.select);
        assertEquals("com.whatsapp", GlobalData.type);
        assertEquals(green, colour(d, R.id.wcard));
        assertEquals(white, colour(d, R.id.bwcard));
        d.findViewById(R.id.whap).performClick();
        assertEquals("Allready Selected Whatsapp", lastToast());
    }

    /** The view in the dialog showing exactly these words, or null. */
    private static TextView shows(android.app.Dialog dialog, String words) {
        java.util.ArrayList<android.view.View> out = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the words, ignoring case. The
        // loop below keeps only an exact match and casts it to TextView.
        dialog.getWindow().getDecorView().findViewsWithText(out, words, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : out)
            if (words.equals(((TextView) v).getText().toString())) return (TextView) v;
        return null;
    }
}
