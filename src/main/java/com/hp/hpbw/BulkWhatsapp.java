/*
 * Runs the bulk-sending start screen. It shows a list of source options, and taps on them come
 * back through performActions. For users whose status is not "Full User", each path first tries to
 * show an interstitial ad, then opens the matching picker. Phone-book and StartSending results
 * arrive in onActivityResult, and CSV imports go through a column-choice dialog in readFile. Both
 * paths fill the static StartSending.numberslist and GroupEdit.groupName lists, store the numbers
 * as one joined string through DataHouse, and launch StartSending with a "type" extra naming the
 * source. Ads are created in onCreate and requested in onResume, so a tapped path can only show an
 * ad loaded on an earlier resume; chooseSend separately edits the shared GlobalData target package
 * and dual flag.
 */
package com.hp.hpbw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hp.adapter.OptionsAdapter;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.payment.PaymentForm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OptionsAdapter.HandleActions so the adapter can pass the key of a tapped option row
 * back to performActions.
 */
public class BulkWhatsapp extends AppCompatActivity implements OptionsAdapter.HandleActions {
    Toolbar toolbar;
    /**
     * These request codes go to startActivityForResult. onActivityResult handles READContact and
     * PICK_CONTACT the same way and treats PickFile as a CSV pick. Permission callbacks use their
     * own codes, 0 to 2, in onRequestPermissionsResult.
     */
    final int READContact = 1;
    final int PickFile = 2;
    final int PICK_CONTACT = 3;
    /**
     * Holds the last line read from the CSV: first the header, then each data row inside
     * readFile's column callback.
     */
    String data;
    String TAG = "BulkWhatsapp";
    DataHouse dataHouse;
    AlertDialog.Builder alertshow;
    AlertDialog dialog;
    /**
     * Fields of the most recently split CSV line: the column titles after the header read, then
     * each data row in turn.
     */
    String[] columns;
    /**
     * Gate checked by readFile; onActivityResult sets it to true before each file read.
     */
    boolean checkcolum = true;
    User user;
    /**
     * One interstitial per entry path. Four share the bulk-screen ad unit, while the cancel ad
     * uses the home-screen unit and is shown only when the user dismisses the upgrade warning.
     */
    public InterstitialAd contact_group;
    public InterstitialAd contactbook;
    public InterstitialAd mannual;
    public InterstitialAd importcsv;
    public InterstitialAd mInterstitialAd_cancel;
    private AdView adView;
    RecyclerView options;
    /**
     * names and icons are parallel arrays: position i of each describes the same option row, so
     * both must keep the same length and order.
     */
    String[] names = {"Manual Contacts", "Contact Book", "Import CSV", "Contact Groups", "History"};
    int[] icons = {
            R.drawable.ic_mannual,
            R.drawable.ic_contact_book,
            R.drawable.ic_attach,
            R.drawable.ic_web,
            R.drawable.ic_database
    };

    /**
     * Joins the numbers into one string with GlobalData.convertArrayToString and stores it through
     * a new DataHouse. It is static so dialog callbacks can call it with any Context.
     */
    public static void saveList(Context context, ArrayList<String> numberslist) {
        String joinedNumbers = GlobalData.convertArrayToString(numberslist);
        DataHouse dataHouse = new DataHouse(context);
        dataHouse.setNumber(joinedNumbers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_whatsapp);
        // getInfo must run before initToolbar, because the toolbar title reads user, and before
        // the status check below, which reads dataHouse.
        getInfo();
        initToolbar();

        options = findViewById(R.id.options);
        options.setHasFixedSize(true);
        options.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this activity as its HandleActions, so row taps return to
        // performActions.
        OptionsAdapter boxAdapter = new OptionsAdapter(this, names, icons);
        options.setAdapter(boxAdapter);

        adView = findViewById(R.id.addview);
        mannual = new InterstitialAd(this);
        importcsv = new InterstitialAd(this);
        contact_group = new InterstitialAd(this);
        contactbook = new InterstitialAd(this);
        mInterstitialAd_cancel = new InterstitialAd(this);
        mannual.setAdUnitId(getString(R.string.intersitial_bulkwhatsapp));
        contactbook.setAdUnitId(getString(R.string.intersitial_bulkwhatsapp));
        importcsv.setAdUnitId(getString(R.string.intersitial_bulkwhatsapp));
        contact_group.setAdUnitId(getString(R.string.intersitial_bulkwhatsapp));
        mInterstitialAd_cancel.setAdUnitId(getString(R.string.intersitial_home));
        // The banner is set up only when the stored status is not "Full User" (compared ignoring
        // case). Full users get the banner hidden and no Mobile Ads initialization here.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            adView.setVisibility(View.VISIBLE);
            // The completion callback is empty, so the banner request below is sent without
            // waiting for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void getInfo() {
        dataHouse = new DataHouse(this);
        user = dataHouse.getUserInfo();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.newLayout_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(user.getName());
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

            // A resume failure is only logged, so a banner problem does not stop the screen from
            // resuming.
            try {
                adView.resume();
            } catch (Exception e) {
                Log.d("ADDERROR", "Add_Resume" + e.getLocalizedMessage());
            }
        }

        // Interstitials are requested on every resume for non-full users. Full users never load
        // one, so isLoaded stays false and every ad-gated path goes straight to its picker.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            mannual.loadAd(new AdRequest.Builder().build());
            contactbook.loadAd(new AdRequest.Builder().build());
            importcsv.loadAd(new AdRequest.Builder().build());
            contact_group.loadAd(new AdRequest.Builder().build());
            mInterstitialAd_cancel.loadAd(new AdRequest.Builder().build());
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
     * Fills a profile dialog with the name, the full phone number and the validity. The number is
     * a plus sign, the country code and the mobile joined: code 91 and mobile 9876543210 give
     * +919876543210. An empty validity string shows as a demo user.
     */
    private void setData(Dialog mDialog) {
        TextView name = mDialog.findViewById(R.id.name);
        TextView mobile = mDialog.findViewById(R.id.mobile);
        TextView validity = mDialog.findViewById(R.id.validity);
        name.setText(user.getName());
        mobile.setText(String.format("+%s%s", user.getCountry_code(), user.getMobile()));
        if (user.getValidity().isEmpty()) {
            validity.setText("Valid till: Demo User");
        } else {
            validity.setText(String.format("Valid till: %s", user.getValidity()));
        }
    }

    /**
     * Dispatches the option key from OptionsAdapter, compared ignoring case. Keys other than the
     * three handled below fall through and do nothing.
     */
    @Override
    public void performActions(String action) {
        if (action.equalsIgnoreCase("ContactBook")) {
            // The permission check runs only above API 21; on 21 and below the contact picker
            // opens directly.
            if (Build.VERSION.SDK_INT > 21) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    // The permission result arrives later in onRequestPermissionsResult.
                    GlobalData.requestPermission(this, new String[]{Manifest.permission.READ_CONTACTS});
                }
            } else {
                pickContact();
            }
        } else if (action.equalsIgnoreCase("ImportCSV")) {
            // Non-full users cannot import. They see an interstitial, then the upgrade warning
            // when it closes, or the warning at once if no ad is loaded. Full users go straight to
            // pickFile.
            if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
                if (importcsv.isLoaded()) {
                    importcsv.show();
                } else {
                    // The warning's listener tells its buttons apart by label. Text containing
                    // "Buy" opens PaymentForm; any other button shows the cancel interstitial if
                    // it is loaded and then closes the warning.
                    GlobalData.customDialogWarning(this, "Be Pro for importing files", "Acme BW PRO", "Buy Pro").setOnClickListener(view -> {
                        AppCompatButton button = (AppCompatButton) view;
                        if (button.getText().toString().contains("Buy")) {
                            GlobalData.hideCustomDialogWarning();
                            GlobalData.goTo(this, PaymentForm.class, null);
                        } else {
                            if (mInterstitialAd_cancel.isLoaded()) {
                                mInterstitialAd_cancel.show();
                            }
                            GlobalData.hideCustomDialogWarning();
                        }
                    });
                }
                // The close callback repeats the upgrade warning, so the user still sees it after
                // dismissing the ad. Each tap replaces the listener set by an earlier one.
                importcsv.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        GlobalData.customDialogWarning(BulkWhatsapp.this, "Be Pro for importing files", "Acme BW PRO", "Buy Pro").setOnClickListener(view -> {
                            AppCompatButton button = (AppCompatButton) view;
                            if (button.getText().toString().contains("Buy")) {
                                GlobalData.hideCustomDialogWarning();
                                GlobalData.goTo(BulkWhatsapp.this, PaymentForm.class, null);
                            } else {
                                if (mInterstitialAd_cancel.isLoaded()) {
                                    mInterstitialAd_cancel.show();
                                }
                                GlobalData.hideCustomDialogWarning();
                            }
                        });
                    }
                });
            } else {
                pickFile();
            }
        } else if (action.equalsIgnoreCase("manual")) {
            // The manual path uses the contact_group interstitial. StartSending opens either at
            // once or after the ad closes, and its result comes back as PICK_CONTACT.
            if (contact_group.isLoaded()) {
                contact_group.show();
            } else {
                Intent sending = new Intent(this, StartSending.class);
                startActivityForResult(sending, PICK_CONTACT);
            }
            contact_group.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent sending = new Intent(BulkWhatsapp.this, StartSending.class);
                    startActivityForResult(sending, PICK_CONTACT);
                }
            });

        }
    }

    /**
     * Opens ContactClass for a phone-book pick, after the contactbook interstitial if one is
     * loaded. The result returns under READContact.
     */
    private void pickContact() {
        if (contactbook.isLoaded()) {
            contactbook.show();
        } else {
            Intent PhoneBookContact = new Intent(this, ContactClass.class);
            startActivityForResult(PhoneBookContact, READContact);
        }
        contactbook.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent PhoneBookContact = new Intent(BulkWhatsapp.this, ContactClass.class);
                startActivityForResult(PhoneBookContact, READContact);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 reruns the full pickContact path, including its ad. Code 1 opens ContactClass
        // directly with no ad. Code 2 is the storage request from the Save Demo File button and
        // reopens the file dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request here asks for one permission, so only grantResults[0] is read. An
        // interrupted request gives empty arrays and counts as denied.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // A denial only shows a warning dialog with an Allow button.
                GlobalData.customDialogWarning(this, "Contact Permission Necessary for Pick Contacts from Your PhoneBook", "Allow Permission", "Allow");
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent PhoneBookContact = new Intent(this, ContactClass.class);
                startActivityForResult(PhoneBookContact, READContact);
            } else {
                GlobalData.customDialogWarning(this, "Contact Permission Necessary for Pick Contacts from Your PhoneBook", "Allow Permission", "Allow");
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                GlobalData.customDialogWarning(this, "Storage Permission Necessary for Import File from Your Phone", "Allow Permission", "Allow");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // numberslist is replaced with a new empty list on every result, before the request code
        // is checked, so even a cancelled or unknown result drops the previous list.
        StartSending.numberslist = new ArrayList<>();
        // Phone-book picks and StartSending results are read alike, from the "Number" and "Name"
        // string-list extras.
        if (requestCode == READContact || requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // groupName is cleared even when the result carries no names, so names from an
                // earlier list never pair with the new numbers.
                GroupEdit.groupName.clear();
                if (data.getStringArrayListExtra("Number") != null) {
                    StartSending.numberslist.addAll(data.getStringArrayListExtra("Number"));
                }
                if (data.getStringArrayListExtra("Name") != null) {
                    GroupEdit.groupName.addAll(data.getStringArrayListExtra("Name"));
                }

                // Numbers are saved before StartSending starts; the "phonebook" type is used for
                // both contact sources.
                saveList(this, StartSending.numberslist);
                Intent sending = new Intent(this, StartSending.class);
                sending.putExtra("type", "phonebook");
                startActivity(sending);
            } else if (resultCode == Activity.RESULT_CANCELED)
                GlobalData.makeToast("Not Selected any Contact", this, Toast.LENGTH_SHORT);
            else {
                GlobalData.makeToast("Not Selected any Contact", this, Toast.LENGTH_SHORT);
            }
        } else if (requestCode == PickFile) {
            // A cancelled or empty file pick is silently ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.d(TAG, "uri=" + data.getData());
                checkcolum = true;
                readFile(data.getData());
            }
        } else {
            // Any other request code only shows a generic failure toast.
            GlobalData.makeToast("Action Can't Done", this, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a dialog from the yes_no_option layout with three actions: open an external
     * conversion web page, save a demo file, or launch the system file picker. The dialog is kept
     * in the dialog field so the button lambdas can dismiss it.
     */
    private void pickFile() {
        View customlayout = getLayoutInflater().inflate(R.layout.yes_no_option, null);

        alertshow = new AlertDialog.Builder(this);
        alertshow.setView(customlayout);
        dialog = alertshow.create();

        AppCompatButton file = customlayout.findViewById(R.id.bt_choose);
        AppCompatButton savefile = customlayout.findViewById(R.id.bt_close);

        savefile.setText("Save Demo File");
        file.setText("Choose File");
        savefile.setBackground(getResources().getDrawable(R.drawable.btn_rounded_accept));
        file.setBackground(getResources().getDrawable(R.drawable.btn_rounded_accept));
        customlayout.findViewById(R.id.sample).setVisibility(View.VISIBLE);
        customlayout.findViewById(R.id.bt_convert).setVisibility(View.VISIBLE);
        customlayout.findViewById(R.id.bt_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cloudconvert.com/xlsx-to-csv"));
                startActivity(browserIntent);
            }
        });

        savefile.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT > 21) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    GlobalData.saveFile(this);
                } else {
                    // Request code 2 brings the user back to pickFile once storage permission is
                    // granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            } else {
                GlobalData.saveFile(this);
            }
            // The dialog closes whether the file was saved or a permission request was started.
            dialog.dismiss();
        });

        file.setOnClickListener(view -> {
            Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            filePickerIntent.setType("text/*");
            startActivityForResult(filePickerIntent, PickFile);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Reads the header line and offers its fields as a column list. The remaining rows are read
     * from the same open reader only after the user picks a column. Example: header "name,phone",
     * choice index 1, rows "A,919876543210" and "B,12345" import only the first number, formatted.
     */
    private void readFile(Uri uri) {
        alertshow = new AlertDialog.Builder(this);
        StartSending.numberslist.clear();
        // No names come with these numbers, so names left from an earlier list are dropped.
        GroupEdit.groupName.clear();
        try {

            if (checkcolum) {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                // The first line holds the column headers the user picks from
                data = reader.readLine();
                if (data != null) {
                    Log.d(TAG, data);
                    // Header fields are offered by position, so the chosen index i is applied to
                    // the same position in every later row.
                    columns = data.split(",");
                    alertshow.setTitle("Choose Number's Column");

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_column, columns);
                    alertshow.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    alertshow.setAdapter(arrayAdapter, (dialogInterface, i) -> {
                        try {
                            // The reader stays open from the header read until this click, and the
                            // rows are read here on the UI thread.
                            while ((data = reader.readLine()) != null) {
                                columns = data.split(",");
                                // A row with too few fields ends the scan. Later rows are skipped,
                                // but the numbers found so far are still saved and sent.
                                if (columns.length <= i) {
                                    break;
                                }
                                // Only fields longer than nine characters count as numbers.
                                // Formatting happens before the duplicate check, so two spellings
                                // that FormatNumbers maps to the same string are kept once.
                                if (columns[i].length() > 9) {
                                    if (!StartSending.numberslist.contains(GlobalData.FormatNumbers(columns[i]))) {
                                        StartSending.numberslist.add(GlobalData.FormatNumbers(columns[i]));
                                    }
                                }
                            }
                            reader.close();
                            saveList(BulkWhatsapp.this, StartSending.numberslist);
                            Intent sending = new Intent(BulkWhatsapp.this, StartSending.class);
                            sending.putExtra("type", "import_csv");
                            startActivity(sending);
                        } catch (IOException | ArrayIndexOutOfBoundsException ignored) {
                            GlobalData.makeToast("Something goes Wrong!", this, Toast.LENGTH_SHORT);
                        }
                    });
                    AlertDialog dialog = alertshow.create();
                    dialog.show();

                }

            }
            Log.d(TAG, "Done");

        } catch (NumberFormatException n) {
            Log.wtf(TAG, n.getLocalizedMessage());
            GlobalData.makeToast(n.getLocalizedMessage(), this, Toast.LENGTH_SHORT);
            if (columns != null) {
                if (columns.length > 0) {
                    if (!StartSending.numberslist.contains(columns[0])) {
                        StartSending.numberslist.add(GlobalData.FormatNumbers(columns[0]));
                    }
                    Log.d(TAG, columns[0]);
                }
            } else {
                GlobalData.makeToast("columns null", this, Toast.LENGTH_SHORT);
            }
        } catch (IOException ex) {
            Log.wtf(TAG, ex.getLocalizedMessage());
            GlobalData.makeToast("Unable to pick file ERR.Code:-AW-232", this, Toast.LENGTH_SHORT);
            ex.printStackTrace();
        }
    }

    /**
     * Shows a dialog for typed numbers separated by "--": "111--222" becomes the two entries "111"
     * and "222", which are saved and sent with type "manual". Entries are not trimmed, formatted
     * or deduplicated here.
     */
    private void pickMannually() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Add Numbers");
        dialog.setContentView(R.layout.mannual_add);
        EditText group_name = dialog.findViewById(R.id.name);
        EditText numbers = dialog.findViewById(R.id.numbers);
        AppCompatButton sendButton = dialog.findViewById(R.id.create_group);
        // numberslist is reset when the dialog opens, before anything is typed.
        StartSending.numberslist = new ArrayList<>();
        group_name.setVisibility(View.GONE);
        sendButton.setText("Send Message");
        // Full width and wrapped height are prepared here and applied after dialog.show() below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        sendButton.setOnClickListener(view -> {
            if (numbers.getText().toString().isEmpty()) {
                numbers.setError("Input Atleast One Contact..");
                GlobalData.makeToast("No Contact Added", this, Toast.LENGTH_SHORT);
            } else {
                StartSending.numberslist = new ArrayList<>(Arrays.asList(numbers.getText().toString().split("--")));
                GroupEdit.groupName.clear();
                BulkWhatsapp.saveList(this, StartSending.numberslist);
                Intent sending = new Intent(this, StartSending.class);
                sending.putExtra("type", "manual");
                startActivity(sending);
            }
            // The dialog closes after either branch, so empty input also ends it, leaving only the
            // toast.
            dialog.cancel();
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Lets the user pick one of four send targets: the regular or the business app package, each
     * single or dual. It first loads the saved choice into GlobalData and checks the matching
     * radio button. On save it writes GlobalData.type and GlobalData.dual back through
     * setSendPrefrence.
     */
    public void chooseSend(View view) {
        GlobalData.getSendPrefrence(this);
        Dialog sendOption = new Dialog(this);
        sendOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendOption.setContentView(R.layout.platform_option);
        // Back presses and outside touches do not close it; only the close view or the save button
        // does.
        sendOption.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(sendOption.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final RadioButton dual_w4BWA = sendOption.findViewById(R.id.dual_bus_wa);
        final RadioButton single_w4BWA = sendOption.findViewById(R.id.normal_bus_wa);
        final RadioButton dual_WA = sendOption.findViewById(R.id.dual_wa);
        final RadioButton single_WA = sendOption.findViewById(R.id.normal_wa);

        LinearLayout mdual_WA = sendOption.findViewById(R.id.whatsapp_dual);
        LinearLayout msingle_WA = sendOption.findViewById(R.id.whatsapp);
        LinearLayout mdual_w4BWA = sendOption.findViewById(R.id.waBusinessdual);
        LinearLayout msingle_w4BWA = sendOption.findViewById(R.id.waBusiness);
        View cancel = sendOption.findViewById(R.id.close);
        cancel.setOnClickListener(view1 -> sendOption.cancel());

        // A type containing "w4b" selects a business row; any other value selects a regular row.
        if (GlobalData.type.contains("w4b")) {
            if (GlobalData.dual) {
                dual_w4BWA.setChecked(true);
                single_w4BWA.setChecked(false);
                dual_WA.setChecked(false);
                single_WA.setChecked(false);
            } else {
                dual_w4BWA.setChecked(false);
                single_w4BWA.setChecked(true);
                single_WA.setChecked(false);
                dual_WA.setChecked(false);
            }
        } else {
            if (GlobalData.dual) {
                dual_w4BWA.setChecked(false);
                single_w4BWA.setChecked(false);
                single_WA.setChecked(false);
                dual_WA.setChecked(true);
            } else {
                dual_w4BWA.setChecked(false);
                single_w4BWA.setChecked(false);
                single_WA.setChecked(true);
                dual_WA.setChecked(false);
            }
        }

        // Each row listener checks its own button and clears the other three by hand, keeping
        // exactly one of the four checked.
        msingle_WA.setOnClickListener(view1 -> {
            dual_w4BWA.setChecked(false);
            single_w4BWA.setChecked(false);
            single_WA.setChecked(true);
            dual_WA.setChecked(false);
        });

        mdual_WA.setOnClickListener(view1 -> {
            dual_w4BWA.setChecked(false);
            single_w4BWA.setChecked(false);
            single_WA.setChecked(false);
            dual_WA.setChecked(true);
        });

        mdual_w4BWA.setOnClickListener(view1 -> {
            dual_w4BWA.setChecked(true);
            single_w4BWA.setChecked(false);
            dual_WA.setChecked(false);
            single_WA.setChecked(false);
        });

        msingle_w4BWA.setOnClickListener(view1 -> {
            dual_w4BWA.setChecked(false);
            single_w4BWA.setChecked(true);
            single_WA.setChecked(false);
            dual_WA.setChecked(false);
        });

        sendOption.findViewById(R.id.bt_save).setOnClickListener(view1 -> {
            // Since the listeners keep exactly one button checked, exactly one of these branches
            // sets the values before they are saved.
            if (single_WA.isChecked()) {
                GlobalData.type = "com.whatsapp";
                GlobalData.dual = false;
            } else if (single_w4BWA.isChecked()) {
                GlobalData.type = "com.whatsapp.w4b";
                GlobalData.dual = false;
            } else if (dual_WA.isChecked()) {
                GlobalData.type = "com.whatsapp";
                GlobalData.dual = true;
            } else if (dual_w4BWA.isChecked()) {
                GlobalData.type = "com.whatsapp.w4b";
                GlobalData.dual = true;
            }
            GlobalData.setSendPrefrence(this);
            sendOption.cancel();
        });

        // Any dismissal, whether by close or save, destroys the activity's banner AdView.
        sendOption.setOnDismissListener(dialogInterface -> adView.destroy());
        sendOption.getWindow().setAttributes(layoutParams);
        sendOption.show();
    }
}
