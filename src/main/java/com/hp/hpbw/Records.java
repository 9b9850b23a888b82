/*
 * Shows, in one activity, either saved send records or saved contact groups, chosen by the "type"
 * extra. In groups mode the add button opens a small menu. It leads either to a contact picker or
 * to a number-entry activity, and both return through onActivityResult. That method shows the
 * chosen numbers in numlist and swaps add_group for create_group, whose dialog saves them with
 * db.createGroup. The check flag ties these steps together, and recordlist hosts either the record
 * adapter or the group adapter. The public showNumbers splits a group's joined strings and passes
 * them to StartSending or GroupEdit through static fields on those classes.
 */
package com.hp.hpbw;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.adapter.GroupAdapter;
import com.hp.adapter.GroupNumbers;
import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Records extends AppCompatActivity {
    /**
     * Request code for the StartSending number entry; onActivityResult handles it exactly like
     * PickContact.
     */
    private static final int INPUT_NUMBERS = 3;
    final int PickContact = 0;
    /**
     * Numbers currently chosen; onActivityResult refills it in place, and pickMannually saves it
     * when create_group is showing.
     */
    ArrayList<String> numberlist = new ArrayList<>();
    ArrayList<String> names;
    LinearLayout group_header;
    static RecyclerView numlist;
    FloatingActionButton contact, mannual;
    static RecyclerView recordlist;
    SwitchCompat switchCompat;
    FloatingActionButton add_group, create_group;
    DataCenter db;
    TextView total_num, empty_title, empty_desc;
    String type;
    LinearLayout empty, more_options;
    DataHouse dataHouse;
    private AdView adView;
    /**
     * check is cleared by inputNumber and pickPhonebook and restored by onResume; groupavailable
     * is set only by emptyGroup and read by onBackPressed.
     */
    boolean check = true, groupavailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        initToolbar();
        initViews();
        dataHouse = new DataHouse(this);
        // The mode is matched case-insensitively, and groups mode makes add_group visible, which
        // is what onResume later tests to choose between reloading groups and reloading records.
        if (type.equalsIgnoreCase("records")) {
            getNumList();
            empty_title.setText(R.string.record_empty_title);
            empty_desc.setText(getString(R.string.record_empty_desc));
        } else if (type.equalsIgnoreCase("groups")) {
            empty_title.setText(getString(R.string.group_empty_title));
            empty_desc.setText(getString(R.string.group_empty_desc));
            add_group.setVisibility(View.VISIBLE);
            getGroups();
        }
        // The same button both opens and closes the contact/manual menu, and each menu choice
        // hides it again.
        add_group.setOnClickListener(view -> {
            if (more_options.getVisibility() == View.GONE) {
                more_options.setVisibility(View.VISIBLE);
            } else {
                more_options.setVisibility(View.GONE);
            }
        });
        contact.setOnClickListener(view -> {
            more_options.setVisibility(View.GONE);
            pickPhonebook();
        });
        mannual.setOnClickListener(view -> {
            more_options.setVisibility(View.GONE);
            inputNumber();
        });
        create_group.setOnClickListener(view -> pickMannually());

        adView = findViewById(R.id.addview);
        // Ads are hidden only when the stored user status equals "Full User", ignoring case; any
        // other status initializes the ads SDK and loads a banner.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            adView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (add_group.getVisibility() == View.VISIBLE || create_group.getVisibility() == View.VISIBLE) {
            // check is cleared before a picker opens. onActivityResult runs before onResume, so
            // skipping getGroups here keeps the numbers it just showed from being replaced by the
            // group list, once.
            if (check) {
                getGroups();
            } else check = true;
        } else {
            // Records mode re-reads the records table on every resume, in addition to the load in
            // onCreate.
            getNumList();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Clearing check keeps the onResume that follows the result from replacing the shown numbers,
     * and the static group names are emptied before StartSending opens for a result.
     */
    private void inputNumber() {
        check = false;
        GroupEdit.groupName.clear();
        Intent intent = new Intent(this, StartSending.class);
        startActivityForResult(intent, INPUT_NUMBERS);
    }

    /**
     * The toolbar title is the raw type string; it stays null when the extra is absent.
     */
    private void initToolbar() {
        View contentView = findViewById(R.id.tool);
        Toolbar toolbar = contentView.findViewById(R.id.newLayout_toolbar);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        toolbar.setTitle(type);
        contentView.findViewById(R.id.extra_layout).setVisibility(View.GONE);
        switchCompat = contentView.findViewById(R.id.switch_type);
        switchCompat.setTextOn("BWh");
        switchCompat.setTextOff("Wha");
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        // The record header view is stored in a static field of StartSending, and getNumList shows
        // it from there.
        StartSending.record_header = findViewById(R.id.record_header);
        group_header = findViewById(R.id.group_header);
        numlist = findViewById(R.id.numlist);
        total_num = findViewById(R.id.total_num);
        recordlist = findViewById(R.id.recordlist);
        add_group = findViewById(R.id.add_group);
        create_group = findViewById(R.id.create_group);
        contact = findViewById(R.id.contact);
        mannual = findViewById(R.id.mannual);
        empty_title = findViewById(R.id.empty_title);
        empty_desc = findViewById(R.id.empty_desc);
        more_options = findViewById(R.id.more_options);
        empty = findViewById(R.id.emptylayout);
        db = new DataCenter(this);

        numlist.setHasFixedSize(true);
        numlist.setLayoutManager(new LinearLayoutManager(this));

        recordlist.setHasFixedSize(true);
        recordlist.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Builds a fresh DataCenter and, for a non-empty record list, puts a NumListAdapter in
     * recordlist and hides numlist; a null or empty list shows the empty layout and a toast
     * instead.
     */
    private void getNumList() {
        db = new DataCenter(this);
        final List<ContentValues> list = db.getRecord();
        if (list != null && list.size() > 0) {
            StartSending.record_header.setVisibility(View.VISIBLE);
            NumListAdapter adapter = new NumListAdapter(this, list, db, new StartSending());
            recordlist.setAdapter(adapter);
            empty.setVisibility(View.GONE);
            recordlist.setVisibility(View.VISIBLE);
            numlist.setVisibility(View.GONE);
        } else {
            recordlist.setVisibility(View.GONE);
            numlist.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            GlobalData.makeToast("No Records Found", this, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reloads groups from a fresh DataCenter into recordlist, and emptyGroup switches the visible
     * views and sets groupavailable.
     */
    private void getGroups() {
        List<ContentValues> list = null;
        db = new DataCenter(this);
        list = db.getGroup();
        if (list != null && list.size() > 0) {
            group_header.setVisibility(View.VISIBLE);
            GroupAdapter adapter = new GroupAdapter(this, list, db);
            recordlist.setAdapter(adapter);
            emptyGroup(false);
        } else emptyGroup(true);
    }

    /**
     * Splits on "__/__" when present, otherwise on "--": "111--222" and "111__/__222" both give
     * ["111","222"]. Because split drops trailing empty pieces, a string made only of separators
     * such as "--" gives an empty list, while "" gives one empty entry.
     */
    public void showNumbers(String gname, String listnumber, String listname, String type) {
        if (listnumber.contains("__/__")) {
            numberlist = new ArrayList<String>(Arrays.asList(listnumber.split("__/__")));
        } else {
            numberlist = new ArrayList<String>(Arrays.asList(listnumber.split("--")));
        }

        // With a null listname, names keeps whatever list it held before.
        if (listname != null) {
            names = new ArrayList<>();
            if (listname.contains("__/__")) {
                names = new ArrayList<String>(Arrays.asList(listname.split("__/__")));
            } else {
                names = new ArrayList<String>(Arrays.asList(listname.split("--")));
            }
        }

        // This type is the parameter, not the activity's mode field; "use" saves the numbers for
        // sending and opens StartSending in group mode.
        if (type.equalsIgnoreCase("use")) {
            BulkWhatsapp.saveList(this, numberlist);
            GroupEdit.groupName.clear();
            GroupEdit.groupName = names;
            Intent intent = new Intent(this, StartSending.class);
            intent.putExtra("type", "group");
            startActivity(intent);
        } else if (numberlist.size() != 0) {
            GroupEdit.groupNumber = numberlist;
            GroupEdit.groupName = names;
            GroupEdit.groupEditName = gname;
            GroupEdit.db = db;
            Intent intent = new Intent(this, GroupEdit.class);
            startActivity(intent);
        } else {
            group_header.setVisibility(View.GONE);
            recordlist.setVisibility(View.GONE);
            numlist.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            GlobalData.makeToast("No Numbers Found", this, Toast.LENGTH_SHORT);
        }
    }

    private void pickPhonebook() {
        // Clearing check here covers both the picker path and the permission-request path.
        check = false;
        // The permission is only checked above API 21 (LOLLIPOP). The
        // permission request code 0 is what onRequestPermissionsResult tests, and the activity
        // request code 0 equals PickContact.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                GlobalData.makeToast("Allow Permission\n And Try Again", this, Toast.LENGTH_SHORT);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
            } else {
                Intent phonebook = new Intent(this, ContactClass.class);
                startActivityForResult(phonebook, PickContact);
            }
        } else {
            Intent phonebook = new Intent(this, ContactClass.class);
            startActivityForResult(phonebook, PickContact);
        }
    }

    /**
     * Has two modes, chosen by whether create_group is showing. With chosen numbers on screen, the
     * dialog asks only for a name and saves numberlist and names. Otherwise it asks for a name
     * plus "--"-separated numbers. An empty name keeps the dialog open with an error.
     */
    private void pickMannually() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Add Group");
        dialog.setContentView(R.layout.mannual_add);
        EditText name, numbers;
        AppCompatButton create_btn;
        name = dialog.findViewById(R.id.name);
        numbers = dialog.findViewById(R.id.numbers);
        create_btn = dialog.findViewById(R.id.create_group);
        if (create_group.getVisibility() == View.VISIBLE) {
            dialog.setTitle("Give Name");
            numbers.setVisibility(View.GONE);
            create_btn.setText("Create Group");
            dialog.findViewById(R.id.note).setVisibility(View.GONE);
        }
        // The layout params copy the window's current attributes, so only width and height change;
        // they are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        create_btn.setOnClickListener(view -> {
            if (name.getText().toString().isEmpty()) {
                name.setError("Input Group's Name");
                GlobalData.makeToast("Group not created without name", this, Toast.LENGTH_SHORT);
            } else {
                if (create_group.getVisibility() == View.VISIBLE) {
                    // The stored count is the size of numberlist, and afterwards the buttons swap
                    // back so the add menu returns.
                    db.createGroup(GlobalData.encode(name.getText().toString()), GlobalData.convertArrayToString(numberlist), GlobalData.convertArrayToString(names), String.valueOf(numberlist.size()));
                    create_group.setVisibility(View.GONE);
                    add_group.setVisibility(View.VISIBLE);
                } else {
                    if (numbers.getText().toString().isEmpty()) {
                        numbers.setError("Input Some Numbers..");
                        GlobalData.makeToast("Empty Not Allowed", this, Toast.LENGTH_SHORT);
                    } else {
                        // The typed text is stored as entered, but it is split to size the names
                        // list: "111--222" gives two "Manual" names and a count of "2".
                        String[] typedNumbers = numbers.getText().toString().split("--");
                        names = new ArrayList<>(Collections.nCopies(typedNumbers.length, "Manual"));
                        db.createGroup(GlobalData.encode(name.getText().toString()), numbers.getText().toString(), GlobalData.convertArrayToString(names), String.valueOf(typedNumbers.length));
                    }
                }
                // After either save the dialog closes and the group list reloads; an empty number
                // field also reaches here without saving.
                dialog.cancel();
                getGroups();
            }
        });
        dialog.show();
        window.setAttributes(lp);
    }

    /**
     * Handles both request codes the same way: numbers come from the "Number" extra. Names come
     * from the "Name" extra, or one "Manual" per number when it is absent, so three unnamed
     * numbers show "3 Selected". It then swaps to create_group, so pickMannually takes its
     * name-only path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PickContact || requestCode == INPUT_NUMBERS) {
            if (resultCode == RESULT_OK && data != null) {
                names = new ArrayList<>();
                numberlist.clear();
                Bundle bundle = data.getExtras();
                if (bundle.getStringArrayList("Number") != null) {
                    numberlist.addAll(bundle.getStringArrayList("Number"));
                }
                if (bundle.getStringArrayList("Name") != null) {
                    names.addAll(bundle.getStringArrayList("Name"));
                } else {
                    names = new ArrayList<>(Collections.nCopies(numberlist.size(), "Manual"));
                }
                total_num.setText(numberlist.size() + " Selected");
                total_num.setVisibility(View.VISIBLE);
                GroupNumbers adapter = new GroupNumbers(this, null, numberlist, names, db);
                numlist.setAdapter(adapter);
                create_group.setVisibility(View.VISIBLE);
                add_group.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                numlist.setVisibility(View.VISIBLE);
                recordlist.setVisibility(View.GONE);
            } else if (resultCode == RESULT_CANCELED) {
                GlobalData.makeToast("Not Selected any Contact", this, Toast.LENGTH_SHORT);
            } else {
                GlobalData.makeToast("Process Not Performed", this, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Request code 0 is the contacts permission; on denial the warning button calls pickPhonebook
     * again, which asks for the permission once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhonebook();
            } else {
                GlobalData.customDialogWarning(this, "Permission Necessary for Running", "Warning", "Okay").setOnClickListener(view -> {
                    pickPhonebook();
                    GlobalData.hideCustomDialogWarning();
                });
            }
        }
    }

    /**
     * true shows the empty layout and marks no groups; false shows recordlist and marks groups
     * present.
     */
    public void emptyGroup(boolean b) {
        if (b) {
            groupavailable = false;
            group_header.setVisibility(View.GONE);
            recordlist.setVisibility(View.GONE);
            numlist.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            GlobalData.makeToast("No Groups Here..", this, Toast.LENGTH_SHORT);
        } else {
            empty.setVisibility(View.GONE);
            recordlist.setVisibility(View.VISIBLE);
            numlist.setVisibility(View.GONE);
            groupavailable = true;
        }
    }

    /**
     * In groups mode, back while chosen numbers are showing returns to the group list and restores
     * the add button. It does this only when groups exist; otherwise, and in records mode, the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        if (type.equalsIgnoreCase("Records")) {
            super.onBackPressed();
        } else if (numlist.getVisibility() == View.VISIBLE && groupavailable) {
            numlist.setVisibility(View.GONE);
            recordlist.setVisibility(View.VISIBLE);
            add_group.setVisibility(View.VISIBLE);
            create_group.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
