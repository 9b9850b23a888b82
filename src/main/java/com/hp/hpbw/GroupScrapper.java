/*
 * An activity with one text box. Every edit rescans the whole text with extractNumbers and shows
 * the count, and Send scans once more before handing the list on. The list travels through the
 * static StartSending.numberslist and BulkWhatsapp.saveList; the intent carries only the "group"
 * type. GroupEdit.groupName is emptied first, so no names from an earlier list pair with these
 * numbers.
 */
package com.hp.hpbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the phone numbers out of text copied from a WhatsApp group (its participants list or an
 * exported chat) and hands them to StartSending the same way the BulkWhatsapp sources do.
 */
public class GroupScrapper extends AppCompatActivity {
    EditText group_text;
    TextView number_count;
    Button send_numbers;
    /**
     * Digits with spaces, dashes or parentheses between them, optionally led by "+". At most two
     * separator characters may stand together, so "10:30 - +91 98765 43210" gives only the
     * number. Line breaks, commas and other characters end a number.
     */
    static final Pattern NUMBER = Pattern.compile("\\+?\\(?\\d(?:[ \\-()]{0,2}\\d)+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_scrapper);
        setTitle("Group Scrapper");
        group_text = findViewById(R.id.group_text);
        number_count = findViewById(R.id.number_count);
        send_numbers = findViewById(R.id.send_numbers);
        showCount(0);
        // The count follows the pasted text, so the user sees what Send will hand on.
        group_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is scanned again on every change, so the cost grows with the size
                // of the pasted text.
                showCount(extractNumbers(s.toString()).size());
            }
        });
        send_numbers.setOnClickListener(this::sendNumbers);
    }

    private void showCount(int count) {
        number_count.setText(String.format("Numbers Found: %s", count));
    }

    /**
     * Each match is formatted by GlobalData.FormatNumbers and kept when it has 10 or more
     * characters. Repeats are dropped and the order of the text is kept.
     */
    static ArrayList<String> extractNumbers(String text) {
        ArrayList<String> numbers = new ArrayList<>();
        // Copied numbers may hold no-break spaces, which FormatNumbers would keep.
        Matcher matcher = NUMBER.matcher(text.replace('\u00A0', ' ').replace('\u202F', ' '));
        while (matcher.find()) {
            String number = GlobalData.FormatNumbers(matcher.group());
            // At least ten characters after formatting. "+91 98765 43210" becomes "919876543210"
            // (12 characters) and is kept, while "10" and "30" are dropped.
            if (number.length() > 9 && !numbers.contains(number))
                numbers.add(number);
        }
        return numbers;
    }

    private void sendNumbers(View view) {
        ArrayList<String> numbers = extractNumbers(group_text.getText().toString());
        // The count is refreshed before validation so the label matches what is actually sent.
        showCount(numbers.size());
        if (numbers.isEmpty()) {
            group_text.setError("No Number Found");
            GlobalData.makeToast("No Number Found in Text", this, Toast.LENGTH_SHORT);
            return;
        }
        // No names come with these numbers, so names left from an earlier list are dropped.
        GroupEdit.groupName.clear();
        // The list itself is handed on, not a copy.
        StartSending.numberslist = numbers;
        BulkWhatsapp.saveList(this, StartSending.numberslist);
        Intent sending = new Intent(this, StartSending.class);
        sending.putExtra("type", "group");
        startActivity(sending);
    }
}
