/*
 * Walks Robolectric through the Direct WhatsApp, saved-message templates and greeting card
 * screens, reaching each the way a user would: through the home option list, then by building the
 * started intent into an activity. Helpers lay out RecyclerViews large enough to give every row a
 * holder, and find buttons by their label text. User state is set through the shared base helpers
 * or DataHouse before a screen opens. Results from Templates travel back by handing the finished
 * screen's result to the caller's shadow, and images come from the test server. Storage, installed
 * apps and gallery writes are set up on the application shadow per test.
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
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hp.adapter.GreetingCard;
import com.hp.dataset.GreetingModel;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class DirectTemplatesGreetingsTest extends AppTest {

    /**
     * The four messages the template store holds before any edit, in store order; tests compare
     * rows by position against this array.
     */
    private static final String[] SEEDED = {"Hello,I'm using direct WhatsApp Feature of GBW",
            "Hello, Nice to Talk With you", "Hello,How Are You?", "Hello,Save Me in Your Contact book"};

    // ---- helpers -------------------------------------------------------------------------

    private void storeProfile(String status, String email) {
        // The stored user is replaced by this record; the card tests read the name, number, email
        // and profession back from it.
        storeUser(status, "");
        new DataHouse(app).updateLTC(new User("Asha", "9876543210", "91", "", status, email,
                "Pune", "Designer", ""));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The list is measured and laid out 20000 pixels tall so every row gets a holder; a row
        // outside the laid-out area would return a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the home option with this title and returns the screen it starts. */
    private Intent openOption(String title) {
        // The home screen is rebuilt on each call, and its rows are searched in adapter order. The
        // first exact title match is clicked, and an unknown title fails with that title as the
        // message.
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        RecyclerView options = home.findViewById(R.id.options);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View item = row(options, i).itemView;
            if (((TextView) item.findViewById(R.id.title)).getText().toString().equals(title)) {
                item.performClick();
                return nextStarted(home);
            }
        }
        throw new AssertionError(title);
    }

    private DirectWhatsapp openDirect() {
        Intent intent = openOption("Direct WhatsApp");
        assertEquals(DirectWhatsapp.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so the extras the home screen put in
        // reach it.
        return Robolectric.buildActivity(DirectWhatsapp.class, intent).setup().get();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // A depth-first search that returns the first view of the class, the root included, or
        // null.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void send(DirectWhatsapp direct, String number, String msg) {
        ((EditText) direct.findViewById(R.id.destno)).setText(number);
        ((EditText) direct.findViewById(R.id.message)).setText(msg);
        // The message is set before the click, and an empty field is kept empty, so the error
        // tests can reach the checks.
        clickText(direct, "Send");
    }

    private static void clickText(Activity a, String label) {
        View root = a.getWindow().getDecorView();
        // A failure names the label. No match means no Button carries exactly that text, or the
        // one that does has no click listener.
        assertTrue(label, clickText(root, label));
    }

    private static boolean clickText(View v, String label) {
        // Only Buttons count, so a TextView or title with the same words is skipped. performClick
        // returns false when no listener ran, so the search then goes on to later views.
        if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(label))
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    private Templates openTemplates(Intent started) {
        assertEquals(Templates.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Templates.class, started).setup().get();
    }

    private Greetings openGreetings() {
        Intent intent = openOption("Greetings");
        assertEquals(Greetings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Greetings.class, intent).setup().get();
    }

    private GreetingSet openCard(Greetings greetings, int position) {
        RecyclerView list = greetings.findViewById(R.id.data_list);
        // The click goes to the row's icon, not the row itself; opening the card screen hangs on
        // that view.
        row(list, position).itemView.findViewById(R.id.icon).performClick();
        Intent intent = nextStarted(greetings);
        assertEquals(GreetingSet.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GreetingSet.class, intent).setup().get();
    }

    // ---- one test a job ------------------------------------------------------------------

    @Test
    public void directWhatsappOpensChatWithCodeNumberAndMessage() throws Exception {
        installApp("com.whatsapp", null, "*/*");
        storeUser("Full User", "");
        DirectWhatsapp direct = openDirect();
        // The picker's code is joined to the typed number without a plus: 44 and 7700900123 give
        // phone=447700900123.
        direct.ccp.setCountryForPhoneCode(44);
        send(direct, "7700900123", "Hi there & bye");
        Intent chat = shadowOf(direct).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The message is form-encoded into the link: spaces become "+" and "&" becomes "%26".
        assertEquals("https://api.whatsapp.com/send?phone=447700900123&text=Hi+there+%26+bye",
                chat.getDataString());
    }

    @Test
    public void templatesListAndPickReturnsMessage() {
        storeUser("Full User", "");
        DirectWhatsapp direct = openDirect();
        // This button starts Templates, which is expected to answer with a result rather than only
        // being shown.
        clickText(direct, "Saved Messages");
        Intent started = nextStarted(direct);
        Templates templates = openTemplates(started);
        RecyclerView list = templates.recyclerView;
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++)
            assertEquals(SEEDED[i], ((TextView) row(list, i).itemView.findViewById(R.id.viewmsg)).getText().toString());
        // Picking the third row finishes Templates with RESULT_OK. Its result intent is then
        // handed to the Direct screen as if the system delivered it.
        row(list, 2).itemView.findViewById(R.id.select_msg).performClick();
        assertTrue(templates.isFinishing());
        ShadowActivity shadow = shadowOf(templates);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(direct).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(SEEDED[2], text(direct, R.id.message));
    }

    @Test
    public void greetingCardLoadsOpensWithUsersDetailsAndAvatarAndIsSaved() throws Exception {
        storeUser("Full User", "");
        // Both the profile save and the later card save write to storage, so the permission is
        // granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity form = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View root = WebsiteTest.shown(form).requireView();
        root.findViewById(R.id.pickImage).performClick();
        // The image picker is answered with a PNG file Uri in the data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(WebsiteTest.pngFile("face")));
        WebsiteTest.type(root, R.id.et_email, "asha@example.com");
        root.findViewById(R.id.submit).performClick();
        // Submitting runs asynchronously, so the test waits for the form to finish before going
        // on.
        waitFor(form::isFinishing);

        Greetings greetings = openGreetings();
        RecyclerView list = greetings.findViewById(R.id.data_list);
        // The icon turns visible only once the card image has loaded, so the second row is only
        // opened after its load.
        waitFor(() -> row(list, 1).itemView.findViewById(R.id.icon).getVisibility() == View.VISIBLE);
        GreetingSet card = openCard(greetings, 1);
        // The card URL is the test server base joined to the card's path, so every image in these
        // tests comes from that server.
        assertEquals(server.url() + "/web-app/users_data/90/exams_data/images/157275828590k5888.jpg",
                card.getIntent().getStringExtra("GUrl"));
        assertEquals("Asha", text(card, R.id.your_name));
        assertEquals("9876543210", text(card, R.id.your_number));
        // After the upload, the stored avatar points to the server's profile path, named by the
        // user's number.
        assertEquals(server.url() + "/application/api/uploads/profile/9876543210.jpg", new DataHouse(app).getUserInfo().getAvatar());
        waitFor(() -> ((ImageView) card.findViewById(R.id.profile_pic)).getDrawable() != null);
        // String.valueOf keeps the check from failing on a null toast.
        assertFalse(String.valueOf(lastToast()).startsWith("Your Profile Not Found"));
        clickText(card, "Save");
        // The file name joins the tab title and the row position: row 1 in the first tab gives
        // "Happy Monday1.jpg".
        File saved = new File(Environment.getExternalStorageDirectory(), "GBW/Happy Monday1.jpg");
        assertTrue(saved.isFile() && saved.length() > 0);
        assertEquals("Greeting Saved in storage/GBW/Happy Monday1.jpg", lastToast());
    }

    // ---- rules and error paths -----------------------------------------------------------

    @Test
    public void recycledGreetingRowDropsTheFailedLook() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GreetingModel model = new GreetingModel();
        // Both items share a colour and differ only in path; the first is expected to fail to
        // load, the second to succeed.
        GreetingCard cards = new GreetingCard(host, List.of(model.new ImageData("/none.jpg", "#FF5722"),
                model.new ImageData("/web-app/users_data/1.jpg", "#FF5722")), "Eid");
        RecyclerView.ViewHolder holder = cards.onCreateViewHolder(new FrameLayout(host), 0);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 1080, 600);
        View icon = holder.itemView.findViewById(R.id.icon), error = holder.itemView.findViewById(R.id.error_imm);
        // Binding the first item leaves its failed look on the holder. Rebinding the same holder
        // to a good item must show the icon and hide the error view again.
        cards.onBindViewHolder((GreetingCard.SecondViewHolder) holder, 0);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        cards.onBindViewHolder((GreetingCard.SecondViewHolder) holder, 1);
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void directWhatsappFieldErrorsModeAndAdBanner() throws Exception {
        // Only the business app is installed, and a demo user sees the ad banner.
        installApp("com.whatsapp.w4b", null, "*/*");
        storeUser("Demo User", "");
        DirectWhatsapp direct = openDirect();
        assertEquals(View.VISIBLE, direct.findViewById(R.id.addview).getVisibility());
        EditText number = direct.findViewById(R.id.destno), msg = direct.findViewById(R.id.message);

        send(direct, "", "Hello");
        // Each empty field gets its own error, and the other field's error stays null.
        assertEquals("Specify Destination", number.getError().toString());
        assertNull(msg.getError());
        send(direct, "9876501234", "");
        assertEquals("Tell Him/er Something.", msg.getError().toString());
        // Neither failed send starts a chat.
        assertNull(shadowOf(direct).getNextStartedActivity());

        // Business chosen by its icon; the picker's code comes first
        direct.findViewById(R.id.imbwh).performClick();
        // Tapping the business icon also checks the business radio button, so icon and radio group
        // stay in step.
        assertEquals(R.id.bwh, direct.mode.getCheckedRadioButtonId());
        direct.ccp.setCountryForPhoneCode(91);
        send(direct, "9876501234", "Hi");
        Intent chat = shadowOf(direct).getNextStartedActivity();
        assertEquals("com.whatsapp.w4b", chat.getPackage());
        // The code 91 and the number give phone=919876501234.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=919876501234&text=Hi"), chat.getData());

        // back to WhatsApp, which is not installed here: nothing opens
        direct.findViewById(R.id.imwh).performClick();
        assertEquals(R.id.wh, direct.mode.getCheckedRadioButtonId());
        send(direct, "9876501234", "Hi");
        // With WhatsApp absent, the send starts nothing at all.
        assertNull(shadowOf(direct).getNextStartedActivity());

        // leaving the templates without a pick changes nothing
        clickText(direct, "Saved Messages");
        Intent started = nextStarted(direct);
        // A cancelled result with no data shows a toast and leaves the message field as it was.
        shadowOf(direct).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("Select Msg Failed!", lastToast());
        assertEquals("Hi", msg.getText().toString());

        storeUser("Full User", "");
        // No intent is given here. A full user's screen hides the banner.
        DirectWhatsapp full = Robolectric.buildActivity(DirectWhatsapp.class).setup().get();
        assertEquals(View.GONE, full.findViewById(R.id.addview).getVisibility());
    }

    @Test
    public void templatesAddEditDeleteAndEmptyView() {
        Templates templates = Robolectric.buildActivity(Templates.class).setup().get();
        // The add button is found by its type rather than by an id.
        View fab = find(templates.getWindow().getDecorView(),
                com.google.android.material.floatingactionbutton.FloatingActionButton.class);

        fab.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.name);
        // An empty entry gets both a toast and a field error, and the dialog stays open for
        // another try.
        dialog.findViewById(R.id.create_group).performClick();
        assertEquals("Empty Not Allowed", lastToast());
        assertEquals("Input Something..", field.getError().toString());
        assertTrue(dialog.isShowing());
        field.setText("Meet at 5? 100% sure");
        dialog.findViewById(R.id.create_group).performClick();
        // A good entry closes the dialog, and the new message is stored last, at index 4, with its
        // text unchanged.
        assertEquals("Msg. Added..", lastToast());
        assertFalse(dialog.isShowing());
        RecyclerView list = templates.recyclerView;
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Meet at 5? 100% sure", new DataHouse(app).getmsg().get(4).getMsg());

        // edit: empty refused, then saved
        View first = row(list, 0).itemView;
        first.findViewById(R.id.edit_msg).performClick();
        EditText editor = first.findViewById(R.id.editmsg);
        // Edit opens an inline editor inside the row.
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText("");
        first.findViewById(R.id.save_msg).performClick();
        // An empty edit is refused, and the editor stays open.
        assertEquals("Can't empty everything", lastToast());
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText("Hi & welcome");
        first.findViewById(R.id.save_msg).performClick();
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals("Hi & welcome", ((TextView) first.findViewById(R.id.viewmsg)).getText().toString());
        assertEquals("Hi & welcome", new DataHouse(app).getmsg().get(0).getMsg());
        // Saving an edit replaces the first message in place; the count stays at 5.
        assertEquals(5, new DataHouse(app).getmsg().size());

        // delete all: the empty view replaces the list after the last
        for (int left = 5; left > 0; left--) {
            assertEquals(View.VISIBLE, list.getVisibility());
            row(list, 0).itemView.findViewById(R.id.delete_msg).performClick();
            assertEquals(left - 1, new DataHouse(app).getmsg().size());
        }
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, templates.empty.getVisibility());
        Templates again = Robolectric.buildActivity(Templates.class).setup().get();
        // A new screen over the empty store opens straight on the empty view.
        assertEquals(View.VISIBLE, again.empty.getVisibility());
    }

    @Test
    public void savedEditSurvivesARebind() {
        Templates templates = Robolectric.buildActivity(Templates.class).setup().get();
        View first = row(templates.recyclerView, 0).itemView;
        first.findViewById(R.id.edit_msg).performClick();
        ((EditText) first.findViewById(R.id.editmsg)).setText("Hi & welcome");
        first.findViewById(R.id.save_msg).performClick();
        // deleting another row redraws the list from the adapter's items
        row(templates.recyclerView, 1).itemView.findViewById(R.id.delete_msg).performClick();
        View shown = row(templates.recyclerView, 0).itemView;
        assertEquals("Hi & welcome", ((TextView) shown.findViewById(R.id.viewmsg)).getText().toString());
        shown.findViewById(R.id.select_msg).performClick();
        // The pick returns the edited text in the "Message" extra.
        assertEquals("Hi & welcome", shadowOf(templates).getResultIntent().getStringExtra("Message"));
    }

    @Test
    public void templatePickReachesStartSending() {
        StartSending sending = Robolectric.buildActivity(StartSending.class).setup().get();
        // StartSending opens the same Templates screen for a result, and the pick fills its
        // message field.
        sending.findViewById(R.id.savedmsg).performClick();
        Intent started = nextStarted(sending);
        Templates templates = openTemplates(started);
        row(templates.recyclerView, 1).itemView.findViewById(R.id.select_msg).performClick();
        shadowOf(sending).receiveResult(started, shadowOf(templates).getResultCode(),
                shadowOf(templates).getResultIntent());
        assertEquals(SEEDED[1], text(sending, R.id.message));
    }

    @Test
    public void greetingsRouteByStoredEmail() {
        storeUser("Full User", "");
        // The user stored here has no email on record, so the Greetings option opens the profile
        // form instead, with a toast.
        Intent intent = openOption("Greetings");
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Save Missing Information First", lastToast());
    }

    @Test
    public void greetingTabsCardsAndCardDetails() {
        storeProfile("Full User", "asha@example.com");
        Greetings greetings = openGreetings();
        TabLayout tabs = greetings.findViewById(R.id.heading_list);
        String[] names = {"HAPPY MONDAY", "MOTHER'S DAY", "GOOD MORNING", "ANNIVERSARY", "BIRTHDAY",
                "GOOD LUCK", "EARTH", "EID"};
        // The expected card count for each tab, in tab order; selecting a tab must swap the list's
        // items.
        int[] counts = {13, 12, 12, 15, 15, 12, 10, 10};
        assertEquals(names.length, tabs.getTabCount());
        RecyclerView list = greetings.findViewById(R.id.data_list);
        for (int i = 0; i < names.length; i++) {
            tabs.getTabAt(i).select();
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
        // Tab 4 is BIRTHDAY, whose card screen shows the subtitle in a different case, "BirthDay".
        tabs.getTabAt(4).select();
        GreetingSet card = openCard(greetings, 2);
        assertEquals(server.url() + "/web-app/users_data/73/exams_data/images/1570206468731931874240.jpg",
                card.getIntent().getStringExtra("GUrl"));
        assertEquals("BirthDay", card.getSupportActionBar().getSubtitle().toString());
        assertEquals("9876543210", text(card, R.id.your_number));
        assertEquals("asha@example.com", text(card, R.id.your_email));
        assertEquals("Designer", text(card, R.id.your_profession));
        // The details strip's background is a plain ColorDrawable with this exact colour.
        assertEquals(0xFF6F645C, ((ColorDrawable) card.findViewById(R.id.details).getBackground()).getColor());
        // the card image loads from the replacement
        waitFor(() -> ((android.widget.ImageView) card.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void greetingShareAndWhatsappIntentsAndMissingApp() throws Exception {
        storeProfile("Full User", "asha@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installApp("com.whatsapp", null, "*/*");
        // the gallery takes the card images (first ids of a resolver's inserts)
        for (int id = 1; id < 9; id++)
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), ByteArrayOutputStream::new);
        GreetingSet card = openCard(openGreetings(), 0);
        // The regards text wraps the name in asterisks and ends with a link that carries the
        // user's number.
        String regards = "With Best Regards From *Asha*Meet Me at \nhttps://greetings-share.example/9876543210";

        clickText(card, "Share");
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(regards, share.getStringExtra(Intent.EXTRA_TEXT));
        // The image goes along as a stream extra, next to the text.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(app).checkActivities(true); // an app that is missing fails to start, as on a device
        clickText(card, "WhatsApp");
        Intent wa = shadowOf(card).getNextStartedActivity();
        // The WhatsApp button sends the same text and image to the installed WhatsApp package.
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(regards, wa.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(wa.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(card, "Business");
        assertNull(shadowOf(card).getNextStartedActivity());
        // With activity checks on, the start fails because the business app is not installed; the
        // user sees a toast and no intent is recorded.
        assertEquals("App You Choose is Missing from device", lastToast());
        installApp("com.whatsapp.w4b", null, "*/*");
        clickText(card, "Business");
        // After the business app is installed, the same button starts it.
        assertEquals("com.whatsapp.w4b", shadowOf(card).getNextStartedActivity().getPackage());
    }

    @Test
    public void greetingSaveAsksStoragePermissionThenRuns() {
        storeProfile("Full User", "asha@example.com");
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GreetingSet card = openCard(openGreetings(), 3);
        // Row 3 in the first tab gives "Happy Monday3.jpg".
        File saved = new File(Environment.getExternalStorageDirectory(), "GBW/Happy Monday3.jpg");

        clickText(card, "Save");
        // Saving without permission asks for storage first and writes nothing yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertFalse(saved.exists());

        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer shows a dialog with this message and still writes no file.
        assertEquals("Storage Permission Required", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same request answered as granted runs the save that was put on hold, and the file
        // appears.
        card.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(saved.isFile());
    }
}
