/*
 * Drives the group-text screen the way a user reaches it. The home option list opens it, text with
 * no number is refused, and pasted text with repeated numbers is counted, stored and handed to
 * StartSending. The second test calls the static extractNumbers directly, so its parsing rules are
 * pinned down without any screen.
 */
package com.hp.hpbw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.dataset.DataHouse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class GroupScrapperTest extends AppTest {

    @Test
    public void pastedGroupTextGoesToSending() {
        // A demo user with no validity is enough for the home screen to open, rather than restart
        // at Welcome.
        storeUser("Demo User", "");
        NewLayout home = Robolectric.buildActivity(NewLayout.class).setup().get();
        Intent open = RecordsTest.openOption(home, "Group Scrapper");
        assertEquals(GroupScrapper.class.getName(), open.getComponent().getClassName());
        // Built from the intent the option tap returned, so the screen receives what home sent.
        GroupScrapper scrapper = Robolectric.buildActivity(GroupScrapper.class, open).setup().get();
        EditText text = scrapper.findViewById(R.id.group_text);
        TextView count = scrapper.findViewById(R.id.number_count);

        text.setText("Meeting at 10:30, see you all");
        scrapper.findViewById(R.id.send_numbers).performClick();
        assertEquals("No Number Found in Text", lastToast());
        assertNotNull(text.getError());
        // Null means the refused send started no activity at all.
        assertNull(shadowOf(scrapper).getNextStartedActivity());

        text.setText("Asha\n+91 98765 43210\nRavi\n+91 98765 43211\n+91 98765 43210");
        // The count follows the text as it changes, before any button is pressed. Five lines hold
        // three numbers, one a repeat in the same spelling, so two are counted.
        assertEquals("Numbers Found: 2", count.getText().toString());
        scrapper.findViewById(R.id.send_numbers).performClick();
        Intent send = shadowOf(scrapper).getNextStartedActivity();
        assertEquals(StartSending.class.getName(), send.getComponent().getClassName());
        // The two distinct numbers are stored in text order, with the plus sign and spaces
        // dropped, joined by the __/__ separator.
        assertEquals("919876543210__/__919876543211", new DataHouse(app).getNumber());
        StartSending sending = Robolectric.buildActivity(StartSending.class, send).setup().get();
        assertEquals(View.VISIBLE, sending.findViewById(R.id.msg).getVisibility());
    }

    @Test
    public void numbersAreFoundOnceWithTenDigitsOrMore() {
        // repeats, written differently, count once, in the order of the text
        assertEquals(Arrays.asList("919876543210", "919876543211"), GroupScrapper.extractNumbers(
                "+91 98765 43210, +91 98765 43211, +919876543210, 91-98765-43210"));
        // short numbers, dates and times are not numbers
        assertEquals(Collections.singletonList("9876543210"), GroupScrapper.extractNumbers(
                "12/03/2024, 10:30 - 12345 said 987654321 or 9876543210"));
        // spaces (no-break ones too) and + go, the country code stays
        assertEquals(Arrays.asList("919876543212", "15551234567"), GroupScrapper.extractNumbers(
                "+91\u00A098765\u00A043212\n+1 (555) 123-4567"));
        // an exported chat line: the sender's number, not the dash after the time
        assertEquals(Arrays.asList("919876543213", "9876543214"), GroupScrapper.extractNumbers(
                "3/12/24, 9:05 PM - +91 98765-43213: call 98765-43214 today"));
    }
}
