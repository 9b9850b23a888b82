/*
 * Shows a selectable list of device contacts and returns the chosen names and numbers to the
 * activity that started it. On creation it resets the shared name and number lists in GlobalData
 * and calls pickPhonebook. pickPhonebook uses the copy stored in DataCenter if there is one.
 * Otherwise pickContact queries the contacts provider, removes duplicates, sorts, saves both lists
 * as strings and calls pickPhonebook again to build the ContactBook adapter. The two GlobalData
 * lists are parallel: index i of listname belongs to index i of listnum, and every step here keeps
 * them the same length. Select-all, search filtering and the done button all act through the
 * adapter once it exists.
 */
package com.hp.hpbw;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.adapter.ContactBook;
import com.hp.data.DataCenter;
import com.hp.dataset.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ContactClass extends AppCompatActivity implements View.OnClickListener{
    public CheckBox checkall;
    public FloatingActionButton done;
    ContactBook adapter;
    RecyclerView numlist;
    ArrayList<User.Contact> contactList;
    DataCenter dataCenter;
    String TAG = "ContactClass";
    ImageView back, search, reload;
    /**
     * Set by the reload button so that pickPhonebook shows a completion toast; nothing resets it,
     * so later loads in this activity show the toast as well.
     */
    boolean refresh = false;
    RelativeLayout select;
    EditText searchinput;
    Toolbar toolbar;
    /**
     * Hold the joined name and number strings that pickContact last passed to saveContact.
     */
    String Name, Number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_class);
        initView();
        dataCenter = new DataCenter(this);
        // Fresh lists are needed before pickPhonebook runs, since it may fall through to
        // pickContact, which clears and refills them.
        GlobalData.listnum = new ArrayList<>();
        GlobalData.listname = new ArrayList<>();
        contactList = new ArrayList<>();
        back.setOnClickListener(this);
        done.setOnClickListener(this);
        search.setOnClickListener(this);
        numlist.setLayoutManager(new LinearLayoutManager(this));
        numlist.setHasFixedSize(true);
        if (checkall == null) {
            initView();
        }

        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (adapter != null) {
                    // Passes the new checked state to the adapter; before the adapter is built,
                    // toggling the box does nothing.
                    adapter.selectAll(isChecked);
                }
            }
        });

        searchinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (adapter != null) {
                    // Filters on every change using the full current text, so clearing the box, as
                    // the search button does, passes an empty string.
                    adapter.filter(searchinput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        reload.setOnClickListener(view -> {
            // Forces a fresh provider query even when saved contacts exist; pickContact saves the
            // new lists and then calls pickPhonebook, which sees refresh and shows the completion
            // toast.
            reload.animate().rotation(360).start();
            refresh = true;
            GlobalData.makeToast("List Refreshing...", ContactClass.this, Toast.LENGTH_LONG);
            pickContact();
        });
        pickPhonebook();
    }

    private void initView() {
        toolbar = findViewById(R.id.title);
        searchinput = findViewById(R.id.search_input);
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        reload = findViewById(R.id.reload);
        done = findViewById(R.id.done_check);
        checkall = findViewById(R.id.checkall);
        select = findViewById(R.id.selectall);
        numlist = findViewById(R.id.numlist);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                goBack("back");
                break;
            case R.id.done_check:
                goBack("done");
                break;
            case R.id.search:
                // With an empty query the button toggles between the toolbar title and the search
                // box, swapping its icon between cancel and search; with text present it only
                // clears the text, which refilters the list through the text watcher.
                if (searchinput.getText().toString().isEmpty()) {
                    if (searchinput.getVisibility() == View.INVISIBLE) {
                        searchinput.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.INVISIBLE);
                        search.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        searchinput.setVisibility(View.INVISIBLE);
                        search.setImageDrawable(getResources().getDrawable(R.drawable.ic_search));
                    }
                } else {
                    searchinput.setText("");
                }
                break;
        }
    }

    /**
     * The back action sets result code 1 with no data. Done returns RESULT_CANCELED when nothing
     * is selected, else RESULT_OK with the adapter's selected numbers and names as the Number and
     * Name extras, so done relies on the adapter having been built. The activity finishes in every
     * case.
     */
    private void goBack(String action) {
        if (action.equalsIgnoreCase("back")) {
            setResult(1);
        } else {
            Intent intent = new Intent();
            if (adapter.selectnum.size() == 0) {
                setResult(RESULT_CANCELED, intent);
            } else {
                intent.putExtra("Number", adapter.selectnum);
                intent.putExtra("Name", adapter.selectname);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * Uses the contacts saved in DataCenter when there are any. Otherwise it queries the device
     * through pickContact, which calls back here after saving. Names and numbers are stored as two
     * strings and split back into parallel lists.
     */
    private void pickPhonebook() {
        Log.i(TAG, "pickPhonebook starts");
        HashMap map = dataCenter.getContact();
        // An empty map sends control to pickContact, which fills and saves the lists before
        // calling back here.
        if (map.size() != 0) {
            Log.i(TAG,"Contacts saved in Db");
            Log.i(TAG,"Contacts Name=>"+(String)map.get("Name"));
            Log.i(TAG,"Contacts Numb=>"+(String)map.get("Number"));
            // Each list is replaced only when its key is present; a missing key leaves the list
            // from onCreate or from the last pickContact run.
            if (map.get("Name") != null) {
                GlobalData.listname = GlobalData.convertStringToArray((String) map.get("Name"));
            }
            if (map.get("Number") != null) {
                GlobalData.listnum =GlobalData.convertStringToArray((String) map.get("Number"));
            }
            if (refresh) {
                GlobalData.makeToast("List Refresh complete..", ContactClass.this, Toast.LENGTH_SHORT);
            }
            // The adapter receives the shared GlobalData lists themselves, which the next
            // pickContact run clears and refills.
            adapter = new ContactBook(this, GlobalData.listname, GlobalData.listnum);
            numlist.setAdapter(adapter);
        }else{
            Log.i(TAG,"Contacts Not Founded call PicContact");
            pickContact();
        }
    }

    private void pickContact() {
        // Clearing first means a reload rebuilds from scratch instead of appending to the lists
        // pickPhonebook loaded.
        GlobalData.listname.clear();
        GlobalData.listnum.clear();
        contactList.clear();

        Cursor cursor, cursor2;
        String[] projection = new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, "account_type", ContactsContract.Data.DATA3};
        String[] selectionArgs = new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp"};
        ContentResolver resolver = getContentResolver();

        // Selects Data rows whose MIME type and account type match the two selectionArgs, in that
        // order.
        cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, ContactsContract.Data.MIMETYPE + " =?" + " and " + "account_type" + "=?", selectionArgs, null);
        // Phone rows in visible groups, sorted by display name; used when the first query returns
        // no rows or is null.
        cursor2 = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + " = '1'", null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " Asc");
        Log.i(TAG,"Cursor Initaialized");

        // Three paths: the first query has rows and only they are used; it has no rows and the
        // phone query is used; or it is null and the phone query is used. Each path saves only
        // when the cursor it reads has at least one row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Removing the word Message and all spaces from DATA3 leaves the string used
                    // as the number and as the duplicate key.
                    contactNumber = contactNumber.replace("Message", "").replace(" ", "").trim();
                    // A number already in listnum is skipped, so each number appears once.
                    if (!GlobalData.listnum.contains(contactNumber)) {
                        // A repeated name gets a numeric suffix so names stay unique, which
                        // sortList depends on. Example: with Ann listed once, frequency is 1 and
                        // Ann 1 is free, so Ann 1 is added; if Ann 1 also exists, n rises to 2 and
                        // Ann 2 is added. Frequency counts only exact matches of the base name.
                        if (GlobalData.listname.contains(name)) {
                            int n = Collections.frequency(GlobalData.listname, name);
                            while (GlobalData.listname.contains(name + " " + n)) n++;
                            GlobalData.listname.add(name + " " + n);
                            GlobalData.listnum.add(contactNumber);
                        } else {
                            GlobalData.listname.add(name);
                            GlobalData.listnum.add(contactNumber);
                        }
                    }
                    Log.v("WhatsApp", "name " + name + " - number - " + contactNumber);
                } while (cursor.moveToNext());
                // Sorting before saving stores the strings in name order; pickPhonebook then
                // reloads them from DataCenter rather than using these lists directly.
                sortList();
                Name= GlobalData.convertArrayToString(GlobalData.listname);
                Number=GlobalData.convertArrayToString(GlobalData.listnum);
                Log.i(TAG,"String Data"+Name);
                Log.i(TAG,"String Data"+Number);
                // On success pickPhonebook runs again, now finds the saved map and builds the
                // adapter.
                boolean result=dataCenter.saveContact(Name,Number);
                if(result){
                    Log.i(TAG,"Saved");
                    pickPhonebook();
                }else{
                    GlobalData.makeToast("Something Wrong with Contacts", ContactClass.this, Toast.LENGTH_SHORT);
                }
                cursor.close();
                cursor2.close();
            }else{
                if (cursor2.moveToFirst()) {
                    do {
                        String phonenumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        phonenumber = GlobalData.FormatNumbers(phonenumber);
                        // Keeps only formatted numbers longer than nine characters that do not
                        // start with 1 or an asterisk; for example a ten-digit number starting
                        // with 9 passes, while one starting with 1 is dropped.
                        if (phonenumber.length() > 9 && !phonenumber.startsWith("1") && !phonenumber.startsWith("*")) {
                            if (!GlobalData.listnum.contains(phonenumber)) {
                                if (GlobalData.listname.contains(name)) {
                                    int n = Collections.frequency(GlobalData.listname, name);
                                    while (GlobalData.listname.contains(name + " " + n)) n++;
                                    GlobalData.listname.add(name + " " + n);
                                    GlobalData.listnum.add(phonenumber);
                                } else {
                                    GlobalData.listname.add(name);
                                    GlobalData.listnum.add(phonenumber);
                                }
                            }
                        }
                        Log.v("PhoneBook", "name " + name + " - number - " + phonenumber);
                    } while (cursor2.moveToNext());
                    sortList();
                    Name=GlobalData.convertArrayToString(GlobalData.listname);
                    Number=GlobalData.convertArrayToString(GlobalData.listnum);
                    Log.i(TAG,"String Data"+Name);
                    Log.i(TAG,"String Data"+Number);
                    boolean result=dataCenter.saveContact(Name,Number);
                    if(result){
                        Log.i(TAG,"Saved");
                        pickPhonebook();
                    }else{
                        GlobalData.makeToast("Something Wrong with Contacts", ContactClass.this, Toast.LENGTH_SHORT);
                    }
                }
                cursor2.close();
                cursor.close();
            }
        } else {
            // Same phone-book pass as above, used when the first query returned null; only cursor2
            // is closed here because cursor is null.
            if (cursor2.moveToFirst()) {
                do {
                    String phonenumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phonenumber = GlobalData.FormatNumbers(phonenumber);
                    if (phonenumber.length() > 9 && !phonenumber.startsWith("1") && !phonenumber.startsWith("*")) {
                        if (!GlobalData.listnum.contains(phonenumber)) {
                            if (GlobalData.listname.contains(name)) {
                                int n = Collections.frequency(GlobalData.listname, name);
                                while (GlobalData.listname.contains(name + " " + n)) n++;
                                GlobalData.listname.add(name + " " + n);
                                GlobalData.listnum.add(phonenumber);
                            } else {
                                GlobalData.listname.add(name);
                                GlobalData.listnum.add(phonenumber);
                            }
                        }
                    }
                    Log.v("PhoneBook", "name " + name + " - number - " + phonenumber);
                } while (cursor2.moveToNext());
                sortList();
                Name = GlobalData.convertArrayToString(GlobalData.listname);
                Number = GlobalData.convertArrayToString(GlobalData.listnum);
                Log.i(TAG, "String Data" + Name);
                Log.i(TAG, "String Data" + Number);
                boolean result = dataCenter.saveContact(Name, Number);
                if (result) {
                    Log.i(TAG, "Saved");
                    pickPhonebook();
                } else {
                    GlobalData.makeToast("Something Wrong with Contacts", ContactClass.this, Toast.LENGTH_SHORT);
                }
            }
            cursor2.close();
        }
    }

    /**
     * Pairs each name with its number by looking up the name's index, sorts the pairs by name with
     * String.compareTo, and rewrites both lists in that order. indexOf returns the first match, so
     * pairing is correct only because pickContact keeps names unique. compareTo is case-sensitive,
     * so for example Zed sorts before ann.
     */
    private void sortList() {
        ArrayList<User.Contact> list = new ArrayList<>();

        for (String name : GlobalData.listname) {
            list.add(new User.Contact(name, GlobalData.listnum.get(GlobalData.listname.indexOf(name))));
        }
        GlobalData.listname.clear();
        GlobalData.listnum.clear();
        Collections.sort(list, (contact1, contact2) -> contact1.getName().compareTo(contact2.getName()));
        for (User.Contact contact : list) {
            GlobalData.listnum.add(contact.getNumber());
            GlobalData.listname.add(contact.getName());
        }
    }
}
