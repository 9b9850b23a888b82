/*
 * Drives the Records screen in both of its modes, reached from BulkWhatsapp's option list. History
 * opens it with type Records, listing sent runs from DataCenter; Contact Groups opens it with type
 * Groups for making, using, editing and deleting groups. Choosing a run or group writes its
 * numbers, joined by __/__, through DataHouse and starts StartSending, or GroupEdit for editing.
 * The static helpers lay out list rows, find views by text, tap options, feed back a contact pick
 * and fill the name dialog; GroupScrapperTest also uses openOption.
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
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;
import com.hp.payment.PaymentForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsTest extends AppTest {

    /** The row at position i of a list, laid out so the holder exists. */
    static View row(RecyclerView list, int i) {
        // A RecyclerView binds holders only for positions it has laid out, so the list is measured
        // and laid out at a fixed 1080 by 4000 first; without that,
        // findViewHolderForAdapterPosition returns null. Calling this again after a delete lays
        // out the changed list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    static View byText(View root, String text) {
        // Depth first from root, matching whole text only. A parent is checked before its
        // children, the first match in child order wins, and null comes back when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the option titled name in a screen's option list and returns what it started. */
    static Intent openOption(Activity screen, String name) {
        RecyclerView options = screen.findViewById(R.id.options);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View r = row(options, i);
            // Every row is checked, so all rows with this title are clicked, each through the
            // option_card inside it.
            if (text(r, R.id.title).equals(name)) r.findViewById(R.id.option_card).performClick();
        }
        // Null when the tap started nothing, as when a dialog is shown instead.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void historyListsResendsShowsAndDeletesRuns() {
        storeUser("Full User", "");
        DataCenter db = new DataCenter(app);
        // This run has empty image bytes, which the list later answers with a preview toast.
        // Messages are saved through GlobalData.encode and shown as plain text.
        db.saveRecord("01/05/2024", GlobalData.encode("Old run"), 2, 2, 0, "111__/__222", "", new byte[0]);
        db.saveRecord("02/05/2024", GlobalData.encode("Hello there"), 1, 1, 0, "919876543210", "",
                GlobalData.getBitmapAsByteArray(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        BulkWhatsapp bulk = Robolectric.buildActivity(BulkWhatsapp.class).setup().get();
        Intent open = openOption(bulk, "History");
        assertEquals("Records", open.getStringExtra("type"));
        Records records = Robolectric.buildActivity(Records.class, open).setup().get();
        RecyclerView list = records.findViewById(R.id.recordlist);
        assertEquals(2, list.getAdapter().getItemCount());

        // The run saved last is shown first, so position 0 holds the second save.
        View newest = row(list, 0);
        assertEquals("02/05/2024", text(newest, R.id.date));
        assertEquals("Hello there", text(newest, R.id.msg));
        assertEquals("01/05/2024", text(row(list, 1), R.id.date));
        // Tapping the row reveals its hidden actions area before its buttons are used.
        newest.findViewById(R.id.row).performClick();
        assertEquals(View.VISIBLE, newest.findViewById(R.id.other).getVisibility());
        newest.findViewById(R.id.viewmedia).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertNotNull(((android.widget.ImageView) image.findViewById(R.id.image)).getDrawable());
        image.findViewById(R.id.bt_close).performClick();
        row(list, 1).findViewById(R.id.viewmedia).performClick();
        assertEquals("Can't show Preview", lastToast());

        // Repeat writes the run's stored number string to DataHouse and starts StartSending with
        // type previous. The sending screen then comes up with the decoded message filled in.
        newest.findViewById(R.id.repeat).performClick();
        Intent resend = shadowOf(records).getNextStartedActivity();
        assertEquals("previous", resend.getStringExtra("type"));
        assertEquals("919876543210", new DataHouse(app).getNumber());
        StartSending sending = Robolectric.buildActivity(StartSending.class, resend).setup().get();
        assertEquals("Hello there", ((EditText) sending.findViewById(R.id.message)).getText().toString());

        // Deleting removes the row from the adapter and the run from the store at once. The list
        // is laid out again before the next row is read.
        row(list, 1).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.getRecord().size());
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());

        // A fresh screen on the same intent reads the now empty store, showing the empty layout
        // with its title and a toast.
        Records empty = Robolectric.buildActivity(Records.class, open).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptylayout).getVisibility());
        assertEquals(app.getString(R.string.record_empty_title), text(empty.findViewById(R.id.emptylayout), R.id.empty_title));
        assertEquals("No Records Found", lastToast());
    }

    @Test
    public void runsAreRecordedAfterOtherCallsOnTheSameStore() {
        // Saves a contact first, so the run table is written after another table on the same
        // store.
        DataCenter db = new DataCenter(app);
        db.saveContact("Asha", "919800000001");
        db.saveRecord("01/05/2024", GlobalData.encode("First"), 1, 1, 0, "111", "", null);
        // This list is read before the second save and still holds the first run afterwards, so
        // later writes do not change a list already returned by getRecord.
        List<ContentValues> before = db.getRecord();
        db.saveRecord("02/05/2024", GlobalData.encode("Second"), 2, 2, 0, "222", "", null);
        List<ContentValues> runs = db.getRecord();
        assertEquals(2, runs.size());
        assertEquals("02/05/2024", runs.get(0).getAsString("Date"));
        // The run ID from the list row looks up that run's number string.
        assertEquals("222", db.getNumbers(runs.get(0).getAsInteger("ID")));
        assertEquals("01/05/2024", before.get(0).getAsString("Date"));
    }

    /** Picks contacts through the started ContactClass and returns their result to Records. */
    static void pick(Records records, ArrayList<String> numbers, ArrayList<String> names, int result) {
        // Needs a Groups-mode screen. ContactClass is expected to be started for result and is
        // answered with Number and Name string lists under the given result code.
        records.findViewById(R.id.add_group).performClick();
        records.findViewById(R.id.contact).performClick();
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(ContactClass.class.getName(), started.intent.getComponent().getClassName());
        Intent data = new Intent().putStringArrayListExtra("Number", numbers).putStringArrayListExtra("Name", names);
        shadowOf(records).receiveResult(started.intent, result, data);
    }

    /** Fills the latest name dialog and presses its button. */
    static void nameDialog(String name, String numbers) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        // Null leaves the numbers field alone, for the dialog opened after a contact pick.
        if (numbers != null) ((EditText) dialog.findViewById(R.id.numbers)).setText(numbers);
        dialog.findViewById(R.id.create_group).performClick();
    }

    @Test
    public void groupsAreMadeUsedEditedAndDeleted() {
        storeUser("Full User", "");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        BulkWhatsapp bulk = Robolectric.buildActivity(BulkWhatsapp.class).setup().get();
        Intent open = openOption(bulk, "Contact Groups");
        assertEquals("Groups", open.getStringExtra("type"));
        Records records = Robolectric.buildActivity(Records.class, open).setup().get();
        assertEquals(app.getString(R.string.group_empty_title), text(records.findViewById(R.id.emptylayout), R.id.empty_title));
        DataCenter db = new DataCenter(app);

        // from picked contacts, named after a refused empty name
        pick(records, new ArrayList<>(Arrays.asList("919876543210", "919876543211")),
                new ArrayList<>(Arrays.asList("Asha", "Ravi")), Activity.RESULT_OK);
        // Two picked contacts show as 2 Selected before any group exists.
        assertEquals("2 Selected", ((TextView) records.findViewById(R.id.total_num)).getText().toString());
        records.findViewById(R.id.create_group).performClick();
        nameDialog("", null);
        assertEquals("Group not created without name", lastToast());
        // getGroup returns null, not an empty list, while no group is stored.
        assertNull(db.getGroup());
        // The latest dialog is filled again, this time with a name, creating the first group from
        // the two picked contacts.
        nameDialog("My Friends", null);
        // from typed numbers: the dialog with its numbers field, which only opens while the
        // create_group button is hidden (clicked here directly); refused while empty
        records.findViewById(R.id.create_group).performClick();
        nameDialog("Work", "");
        assertEquals("Empty Not Allowed", lastToast());
        assertEquals(1, db.getGroup().size());
        records.findViewById(R.id.create_group).performClick();
        // Typed numbers split on the dashes: 111--222 becomes two numbers, counted as 2 and later
        // sent as 111__/__222.
        nameDialog("Work", "111--222");

        RecyclerView list = records.findViewById(R.id.recordlist);
        assertEquals(2, list.getAdapter().getItemCount());
        // Groups appear in the order created, the picked group first, each row showing its own
        // count.
        assertEquals("My Friends", text(row(list, 0), R.id.name));
        assertEquals("2", text(row(list, 0), R.id.total_number));
        assertEquals("Work", text(row(list, 1), R.id.name));
        assertEquals("2", text(row(list, 1), R.id.total_number));

        // back from an unsaved pick returns to the groups; a cancelled pick only says so
        pick(records, new ArrayList<>(Arrays.asList("5550001111")), null, Activity.RESULT_OK);
        // A pick only fills the numbers area; nothing is saved until a group is created.
        assertEquals(View.VISIBLE, records.findViewById(R.id.numlist).getVisibility());
        records.onBackPressed();
        assertFalse(records.isFinishing());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.numlist).getVisibility());
        pick(records, new ArrayList<>(), null, Activity.RESULT_CANCELED);
        assertEquals("Not Selected any Contact", lastToast());
        assertEquals(2, db.getGroup().size());

        // use sends the typed group to StartSending
        row(list, 1).findViewById(R.id.send).performClick();
        Intent use = shadowOf(records).getNextStartedActivity();
        assertEquals("group", use.getStringExtra("type"));
        assertEquals("111__/__222", new DataHouse(app).getNumber());
        // groupName is a static list filled per number. Typed numbers have no contact name, so
        // each gets Manual.
        assertEquals(Arrays.asList("Manual", "Manual"), GroupEdit.groupName);

        // editing: filter, select all shown, delete, saved under the stored name
        row(list, 0).findViewById(R.id.group_row).performClick();
        GroupEdit edit = Robolectric.buildActivity(GroupEdit.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("My Friends", ((TextView) edit.findViewById(R.id.tool_title)).getText().toString());
        RecyclerView numbers = edit.findViewById(R.id.list);
        assertEquals(2, numbers.getAdapter().getItemCount());
        edit.findViewById(R.id.search).performClick();
        EditText search = edit.findViewById(R.id.search_input);
        // A lowercase query leaves one of the two members, and checkall then selects only the
        // shown row.
        search.setText("ravi");
        assertEquals(1, numbers.getAdapter().getItemCount());
        assertEquals("919876543211", text(row(numbers, 0), R.id.number));
        edit.findViewById(R.id.checkall).performClick();
        edit.findViewById(R.id.delete).performClick();
        search.setText("");
        // Clearing the search shows the single remaining member. The store already holds the
        // shrunken group with count 1.
        assertEquals(1, numbers.getAdapter().getItemCount());
        assertEquals("Asha", text(row(numbers, 0), R.id.name));
        List<ContentValues> saved = db.getGroup();
        assertEquals("1", saved.get(0).getAsString("Total_Numbers"));
        assertEquals("919876543210", saved.get(0).getAsString("Number"));

        // deleting groups, the spaced name included, until none is left (on the reopened list)
        records = Robolectric.buildActivity(Records.class, open).setup().get();
        list = records.findViewById(R.id.recordlist);
        assertEquals("1", text(row(list, 0), R.id.total_number));
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Work", db.getGroup().get(0).getAsString("Name"));
        row(list, 0).findViewById(R.id.delete).performClick();
        // Deleting the last group leaves getGroup null and brings back the empty layout with its
        // toast.
        assertNull(db.getGroup());
        assertEquals(View.VISIBLE, records.findViewById(R.id.emptylayout).getVisibility());
        assertEquals("No Groups Here..", lastToast());
    }

    @Test
    public void groupsAskNonFullUsersToGoPro() {
        storeUser("Demo User", "");
        BulkWhatsapp bulk = Robolectric.buildActivity(BulkWhatsapp.class).setup().get();
        // Null because a demo user gets the pro dialog and no started screen.
        assertNull(openOption(bulk, "Contact Groups"));
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        // Buy Pro in that dialog leads on to the payment screen.
        byText(pro.getWindow().getDecorView(), "Buy Pro").performClick();
        assertEquals(PaymentForm.class.getName(), nextStarted(bulk).getComponent().getClassName());
    }
}
