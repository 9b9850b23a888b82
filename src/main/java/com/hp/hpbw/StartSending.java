/*
 * The activity gathers recipient numbers and a message, then passes them to SendActivity. Numbers
 * come from manual entry with a country code, the phonebook picker, a comma-separated text file,
 * or stored records. Each route fills the static numberslist, with labels in GroupEdit.groupName
 * where it has them, stores the list through DataHouse as one string, and redraws it with
 * showList. The "type" intent extra picks which panels show at start. Sending reads
 * ContactAdapter.number, checks the target app and the user's limit, requires the accessibility
 * service, and copies the numbers into GlobalData.FinalNumber.
 */
package com.hp.hpbw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hbb20.CountryCodePicker;
import com.hp.adapter.ContactAdapter;
import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;
import com.hp.payment.PaymentForm;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class StartSending extends AppCompatActivity implements View.OnClickListener {
    ImageView set_msg, add, attach, savedmsg, send, clear, phonebook, file, db;
    EditText message, mannualnum;
    LinearLayout empty;
    public FloatingActionButton done;
    CountryCodePicker countryCodePicker;
    /**
     * Serialized form of the number list as last read from or written to DataHouse; checkSaved,
     * resend and saveList overwrite it.
     */
    static String savenumlist = "";
    /**
     * Static so it keeps the bitmap set from a PickImage result; it points at the view of the most
     * recently created instance.
     */
    static ImageView pickedImage;
    /**
     * Holds the current line of an imported file; readFile and its column dialog both overwrite
     * it.
     */
    String data;
    String sendtype;
    TextView image_attached;
    String sep = "\",\"";
    /**
     * Holds the header's column names first, then the fields of each data line while an import
     * runs.
     */
    String[] columns;
    /**
     * readFile only opens the file while this is true, and onActivityResult sets it true before
     * each import.
     */
    boolean checkcolum = true;
    AlertDialog.Builder alertshow;
    AlertDialog dialog;
    /**
     * Created in onCreate before any branch runs, because checkSaved and the click handlers read
     * numbers and user status from it.
     */
    static DataHouse dataHouse;
    static LinearLayout record_header, mannualadd, messageview;
    Toolbar toolbar;
    /**
     * Static, so it outlives an instance; onCreate clears it. Manual and phonebook additions push
     * matching labels to GroupEdit.groupName, but file imports add none.
     */
    static ArrayList<String> numberslist = new ArrayList<>();
    static ArrayList<String> namelist = new ArrayList<>();
    static RecyclerView numlist, recordlist;
    static String TAG = "Sending";
    /**
     * Distinct request codes let onActivityResult tell the pickers apart; PickImage also serves as
     * a permission request code.
     */
    int PickContact = 0, PickFile = 1, PickImage = 2, PICKSAVEMSG = 3;
    /**
     * addNumber appends only while this is true; when it is false, addNumber empties the list
     * instead.
     */
    boolean firstmannual = true;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_sending);
        initToolbar();
        initViews();
        dataHouse = new DataHouse(this);
        // Any image chosen on an earlier visit is dropped, so each new screen starts without an
        // attachment.
        GlobalData.imguri = null;
        image_attached.setVisibility(View.GONE);
        // The static list may still hold an earlier screen's numbers, so it is emptied before any
        // branch reloads saved ones.
        numberslist.clear();
        // Until this screen lists numbers, send finds none, not those of an earlier screen.
        ContactAdapter.number = null;
        sendtype = getIntent().getStringExtra("type");
        // With no type, stale group labels are cleared and no saved list is loaded, so the screen
        // starts empty.
        if (sendtype == null) {
            GroupEdit.groupName.clear();
        } else if (sendtype.equalsIgnoreCase("add_number")) {
            mannualadd.setVisibility(View.VISIBLE);
            messageview.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
            toolbar.setSubtitle("Add Number");
            checkSaved();
        } else if (sendtype.equalsIgnoreCase("manual") || sendtype.equalsIgnoreCase("import_csv") || sendtype.equalsIgnoreCase("group")) {
            mannualadd.setVisibility(View.GONE);
            messageview.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
            toolbar.setSubtitle("Write Message");
            checkSaved();

        } else if (sendtype.equalsIgnoreCase("phonebook")) {
            // Same as the branch above, except the clear button keeps its layout default.
            mannualadd.setVisibility(View.GONE);
            messageview.setVisibility(View.GONE);
            toolbar.setSubtitle("Write Message");
            checkSaved();

        } else if (sendtype.equalsIgnoreCase("previous")) {
            // Prefills the message box with the "msg" extra passed by the caller.
            String msg = getIntent().getStringExtra("msg");
            mannualadd.setVisibility(View.GONE);
            messageview.setVisibility(View.GONE);
            message.setText(msg);
            toolbar.setSubtitle("Write Message");
            checkSaved();
        } else if (sendtype.equalsIgnoreCase("attach_msg")) {
            messageview.setVisibility(View.VISIBLE);
            mannualadd.setVisibility(View.GONE);
            toolbar.setSubtitle("Add Message");
            checkSaved();

        } else if (sendtype.equalsIgnoreCase("records")) {
            // Shows stored records through getNumList instead of loading the saved number string.
            mannualadd.setVisibility(View.GONE);
            messageview.setVisibility(View.GONE);
            getNumList();
        }
        // Runs after every branch, so listeners are set whatever the type, including unknown ones.
        attachListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Blanks the attachment label text when no image uri remains; its visibility is left as it
        // was.
        if (GlobalData.imguri == null) {
            image_attached.setText("");
        }
    }

    /**
     * Replaces numberslist with the list converted from the stored string, rather than merging. If
     * it yields entries, they are shown and the manual panel gives way to the message panel. An
     * empty stored string does nothing, and a string that converts to no entries only shows a
     * toast. Labels in GroupEdit.groupName are not reloaded, so showList uses whatever labels are
     * in memory.
     */
    public  void checkSaved() {
        savenumlist = dataHouse.getNumber();
        if (!savenumlist.isEmpty()) {
            numberslist = GlobalData.convertStringToArray(savenumlist);
            if (numberslist.size() > 0) {
                showList(numberslist,this);
                messageview.setVisibility(View.VISIBLE);
                mannualadd.setVisibility(View.GONE);

            } else {
                GlobalData.makeToast("Add Numbers", this, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Same load as checkSaved, but it leaves both panels as they are.
     */
    public  void resend() {
        savenumlist = dataHouse.getNumber();
        if (!savenumlist.isEmpty()) {
            numberslist = GlobalData.convertStringToArray(savenumlist);
            if (numberslist.size() > 0) {
                showList(numberslist,this);
            } else {
                GlobalData.makeToast("Add Numbers", this, Toast.LENGTH_SHORT);
            }
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.newLayout_toolbar);
        setSupportActionBar(toolbar);
        // The title follows Dashboard.select; only the generic title also clears the subtitle.
        if (Dashboard.select != null) {
            if (Dashboard.select.equalsIgnoreCase("whatsapp"))
                toolbar.setTitle("Whatsapp");
            else if (Dashboard.select.equalsIgnoreCase("bwhatsapp"))
                toolbar.setTitle("B Whatsapp");
            else {
                toolbar.setTitle("Bulk Whatsapp");
                toolbar.setSubtitle("");
            }
        } else {
            toolbar.setTitle("Bulk Whatsapp");
            toolbar.setSubtitle("");
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void initViews() {
        record_header = findViewById(R.id.listheader);
        add = findViewById(R.id.add);
        attach = findViewById(R.id.attach);
        savedmsg = findViewById(R.id.savedmsg);
        send = findViewById(R.id.send);
        set_msg = findViewById(R.id.set_msg);
        pickedImage = findViewById(R.id.pickedImage);
        clear = findViewById(R.id.clear);
        phonebook = findViewById(R.id.phonebook);
        file = findViewById(R.id.file);
        db = findViewById(R.id.database);
        numlist = findViewById(R.id.numlist);
        recordlist = findViewById(R.id.recordlist);
        message = findViewById(R.id.message);
        mannualnum = findViewById(R.id.numbers);
        countryCodePicker = findViewById(R.id.ccp);
        done = findViewById(R.id.done_check);
        empty = findViewById(R.id.emptylayout);
        mannualadd = findViewById(R.id.mannualadd);
        messageview = findViewById(R.id.msg);
        image_attached = findViewById(R.id.image_name);
        // Gives the static list a fresh instance before onCreate clears it, so this screen never
        // writes into a list an older instance still holds.
        numberslist = new ArrayList<>();
        numlist.setHasFixedSize(true);
        numlist.setLayoutManager(new LinearLayoutManager(this));
        recordlist.setHasFixedSize(true);
        recordlist.setLayoutManager(new LinearLayoutManager(this));
    }

    private void attachListener() {
        add.setOnClickListener(this);
        attach.setOnClickListener(this);
        savedmsg.setOnClickListener(this);
        clear.setOnClickListener(this);
        phonebook.setOnClickListener(this);
        file.setOnClickListener(this);
        send.setOnClickListener(this);
        db.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attach:
                // Only the "Full User" status may attach an image. Others get an upgrade dialog
                // whose button opens PaymentForm when its text contains "Buy" and otherwise just
                // closes.
                if (dataHouse.getUserStatus().equalsIgnoreCase("Full User"))
                    pickImage();
                else GlobalData.customDialogWarning(StartSending.this,
                        "Move to Pro & Open All Benifits", "Goyral BW PRO", "Buy Pro").setOnClickListener(v1 -> {
                            AppCompatButton bt = (AppCompatButton) v1;
                            if (bt.getText().toString().contains("Buy")){
                                GlobalData.hideCustomDialogWarning();
                                GlobalData.goTo(StartSending.this, PaymentForm.class,null );
                            }
                            else GlobalData.hideCustomDialogWarning();
                        });
                break;

            case R.id.phonebook:
                pickPhonebook();
                break;
            case R.id.file:
                pickFile();
                break;
            case R.id.send:
                GlobalData.getSendPrefrence(this);
                // The counters stored under count, sent and fail are reset to "0" only when a list
                // exists, so an empty press keeps the old totals.
                if (ContactAdapter.number != null) {
                    GlobalData.setShared(this, "count", "0");
                    GlobalData.setShared(this, "sent", "0");
                    GlobalData.setShared(this, "fail", "0");
                    // A type containing "w4b" targets the business package, and any other type
                    // targets the regular WhatsApp package.
                    if (GlobalData.type.contains("w4b")) {
                        if (GlobalData.isPackageInstalled("com.whatsapp.w4b", getPackageManager()))
                            startSend();
                        else
                            GlobalData.makeToast("Business WhatsApp Not Found", this, Toast.LENGTH_SHORT);
                    } else {
                        if (GlobalData.isPackageInstalled("com.whatsapp", getPackageManager()))
                            startSend();
                        else
                            GlobalData.makeToast("WhatsApp Not Found", this, Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalData.makeToast("Empty List ", this, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.add:
                // The number list is shown again in case clearList or getNumList hid it.
                if (numlist.getVisibility() == View.GONE) {
                    numlist.setVisibility(View.VISIBLE);
                }
                addNumber();
                break;
            case R.id.database:
                // checkSaved loads the saved numbers into numlist, then getNumList hides numlist
                // behind the record list if records exist.
                checkSaved();
                getNumList();
                break;
            case R.id.clear:
                clearList();
                break;
            case R.id.savedmsg:
                // The chosen template comes back under PICKSAVEMSG in the "Message" extra.
                startActivityForResult(new Intent(this, Templates.class), PICKSAVEMSG);
                break;
            case R.id.done_check:
                // Returns numbers and labels to the calling screen; an empty list gives
                // RESULT_CANCELED with no extras.
                Intent i = new Intent();
                if (numberslist.size() == 0) {
                    setResult(RESULT_CANCELED, i);
                } else {
                    i.putExtra("Number", numberslist);
                    i.putExtra("Name", GroupEdit.groupName);
                    setResult(RESULT_OK, i);
                }
                finish();
                break;
        }
    }

    /**
     * Requires ContactAdapter.number to be non-null, which onClick checks first. A "Full User"
     * sending more than 50 numbers sees a warning, and its button still sends. Other users with
     * more than 10 get a dialog that only closes, so nothing is sent. For example, a free user
     * with 11 numbers is blocked, while one with 10 goes straight to sendWhatsapp.
     */
    private void startSend() {
        if (dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            if (ContactAdapter.number.size() > 50) {
                GlobalData.customDialogWarning(this, "You're Cross the limit at once.\nProbably WhatsApp can block you.", "Limit Exceed", "Okay").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendWhatsapp();
                        GlobalData.hideCustomDialogWarning();
                    }
                });
            } else sendWhatsapp();
        } else if (ContactAdapter.number.size() > 10) {
            GlobalData.customDialogWarning(this, "In Free Mode More than 10 numbers in a go not Allowed.\n Buy Pro for Unlimited sending", "Goyral BW PRO", "Buy Pro").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalData.hideCustomDialogWarning();
                }
            });
        } else sendWhatsapp();

    }

    /**
     * Clears the stored numbers, the in-memory numberslist with its names, and hides the view.
     */
    private void clearList() {
        dataHouse.clearNumber();
        numberslist.clear();
        GroupEdit.groupName.clear();
        numlist.setVisibility(View.GONE);
    }

    /**
     * With an image already attached, the dialog offers removal (bt_close) or a new pick
     * (bt_choose). Without one, it goes straight to cropping. Cropping needs both read and write
     * storage. If either is missing, both are requested under PickImage, and a grant of both
     * calls pickImage again.
     */
    private void pickImage() {
        View promptsView = this.getLayoutInflater().inflate(R.layout.yes_no_option, null);
        alertshow = new AlertDialog.Builder(this);
        alertshow.setView(promptsView);
        dialog = alertshow.create();
        AppCompatButton button1, button2;
        button1 = promptsView.findViewById(R.id.bt_choose);
        button2 = promptsView.findViewById(R.id.bt_close);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (GlobalData.imguri != null) {
            button2.setOnClickListener(view -> {
                GlobalData.imguri = null;
                image_attached.setVisibility(View.GONE);
                dialog.dismiss();
            });
            button1.setOnClickListener(view -> {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } else
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PickImage);
                dialog.dismiss();
            });
            dialog.show();

        } else {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PickImage);
        }
    }

    private void sendWhatsapp() {
        // The empty-list and empty-message checks run before anything is copied, so a rejected
        // send leaves FinalNumber untouched.
        if (ContactAdapter.number.size() > 0) {
            if (message.getText().toString().isEmpty()) {
                GlobalData.makeToast("Empty Message Not Allowed", this, Toast.LENGTH_SHORT);
            } else {
                // Sending needs the accessibility service; without it, the user is sent to the
                // accessibility settings and nothing is queued.
                if (GlobalData.isAccessibilityOn(this, WhatsAccessService.class)) {
                    // Cleared before filling, so FinalNumber holds only this run's numbers.
                    GlobalData.FinalNumber.clear();
                    GlobalData.FinalNumber.addAll(ContactAdapter.number);
                    Intent i = new Intent(this, SendActivity.class);
                    // The message is trimmed, then encoded with GlobalData.encode before it goes
                    // to SendActivity.
                    i.putExtra("Message", GlobalData.encode(message.getText().toString().trim()));
                    startActivity(i);
                } else {
                    Intent in = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    GlobalData.makeToast("Turn On GBW Accessibility", this, Toast.LENGTH_LONG);
                    startActivity(in);
                }
            }
        } else {
            GlobalData.makeToast("Number's List Looks empty", this, Toast.LENGTH_SHORT);
        }
    }

    private void pickPhonebook() {
        // On SDK levels above 21, a denied contacts permission makes the user tap again after
        // granting; lower levels open the picker directly. The picker's result arrives under
        // PickContact.
        if (Build.VERSION.SDK_INT > 21) {
            int hasReadContact = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (hasReadContact == PackageManager.PERMISSION_DENIED) {
                GlobalData.makeToast("Allow Permission\n And Try Again", this, Toast.LENGTH_SHORT);
                GlobalData.requestPermission(this, new String[]{Manifest.permission.READ_CONTACTS});
            } else
                startActivityForResult(new Intent(this, ContactClass.class), PickContact);

        } else
            startActivityForResult(new Intent(this, ContactClass.class), PickContact);
    }

    private void pickFile() {
        // Reuses pickImage's dialog layout with new labels: bt_close now downloads the sample and
        // bt_choose picks a file.
        View promptsView = this.getLayoutInflater().inflate(R.layout.yes_no_option, null);
        alertshow = new AlertDialog.Builder(this);
        alertshow.setView(promptsView);
        dialog = alertshow.create();
        AppCompatButton button1, button2;
        button1 = promptsView.findViewById(R.id.bt_choose);
        button2 = promptsView.findViewById(R.id.bt_close);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        button2.setText("Download Sample");
        button1.setText("Pick File");
        button2.setBackground(getDrawable(R.drawable.btn_rounded_accent));
        button1.setBackground(getDrawable(R.drawable.btn_rounded_blue));

        button2.setOnClickListener(view -> {
            // Saving the sample needs write storage on SDK levels above 21. After a denial, the
            // save happens only in onRequestPermissionsResult once the permission is granted.
            if (Build.VERSION.SDK_INT > 21) {
                int hasWriteExternalStorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalStorage == PackageManager.PERMISSION_DENIED) {
                    GlobalData.requestPermission(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else
                    GlobalData.saveFile(this);
            } else GlobalData.saveFile(this);
            dialog.dismiss();
        });
        button1.setOnClickListener(view -> {
            // Asks for an openable text document, so readFile can open it through the content
            // resolver; the uri comes back under PickFile.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            startActivityForResult(intent, PickFile);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void getNumList() {
        // A null or empty record list hides both lists and shows the empty layout. Otherwise the
        // record list and its header replace numlist.
        DataCenter dataCenter = new DataCenter(this);
        List<ContentValues> list = dataCenter.getRecord();
        if (list != null && list.size() > 0) {
            record_header.setVisibility(View.VISIBLE);
            NumListAdapter adapter = new NumListAdapter(this, list, dataCenter, new StartSending());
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

    private void addNumber() {
        // A valid input is non-empty, at least 10 characters long, and does not start with 0, 1, 2
        // or 3; this first-character check covers only the whole input.
        if (firstmannual) {
            String num = mannualnum.getText().toString();
            if (!num.isEmpty() && num.length() >= 10 && !num.startsWith("2") && !num.startsWith("1") && !num.startsWith("3") && !num.startsWith("0")) {
                // Input longer than 10 characters is read as a comma-separated list, and each part
                // with at least 10 characters is formatted and added without a country code. For
                // example, "9876543210,8765432109" (21 characters) yields two entries. Unlike the
                // single-number path, this branch leaves the input text and the done button as
                // they are.
                if (num.length() > 10) {
                    String[] numbers = num.split(",");
                    for (String s : numbers)
                        if (s.length() >= 10) {
                            if (!numberslist.contains(GlobalData.FormatNumbers(s))) {
                                numberslist.add(GlobalData.FormatNumbers(s));
                                GroupEdit.groupName.add("manual");
                            } else {
                                GlobalData.makeToast("Allready exist", this, Toast.LENGTH_SHORT);

                            }
                        }
                } else {
                    // A single 10-character number is stored as picker code, a hyphen, then the
                    // formatted number, e.g. the code "91" with "9876543210" gives "91-" followed
                    // by the formatted digits.
                    String codeNumber = countryCodePicker.getSelectedCountryCode() + "-" + GlobalData.FormatNumbers(num);
                    if (!numberslist.contains(codeNumber)) {
                        mannualnum.setText("");
                        numberslist.add(codeNumber);
                        GroupEdit.groupName.add("manual");
                        done.setVisibility(View.VISIBLE);
                    } else {
                        GlobalData.makeToast("Allready exist", this, Toast.LENGTH_SHORT);

                    }
                }
            } else
                GlobalData.makeToast("Input Valid Number", this, Toast.LENGTH_SHORT);
        } else {
            numberslist.clear();
        }
        // Runs even after invalid input, so the unchanged list is stored and redrawn again.
        saveList(numberslist);
        showList(numberslist,this);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked contacts are appended after the existing numbers, and their names after the
        // existing labels, so both lists grow together; duplicates are not filtered here.
        if (requestCode == PickContact) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.getStringArrayListExtra("Number") != null)
                    numberslist.addAll(numberslist.size(), data.getStringArrayListExtra("Number"));
                if (data.getStringArrayListExtra("Name") != null)
                    GroupEdit.groupName.addAll(GroupEdit.groupName.size(), data.getStringArrayListExtra("Name"));
                done.setVisibility(View.VISIBLE);
                saveList(numberslist);
                showList(numberslist,this);

            } else if (resultCode == RESULT_CANCELED) {
                GlobalData.makeToast("Not Selected any Contact", this, Toast.LENGTH_SHORT);
            } else {
                GlobalData.makeToast("Process Not Performed", this, Toast.LENGTH_SHORT);
            }
        } else if (requestCode == PickFile) {
            if (resultCode == RESULT_OK && data != null) {
                Log.d(TAG, "uri=" + data.getData());
                checkcolum = true;
                readFile(data.getData());

            } else
                GlobalData.makeToast("Action Can't Done", this, Toast.LENGTH_SHORT);
        } else if (requestCode == PickImage) {
            // A returned uri is loaded as a bitmap into pickedImage. A read failure hides the view
            // and clears the uri, and a null intent reopens pickImage.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    GlobalData.imguri = data.getData();
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), GlobalData.imguri);
                        pickedImage.setVisibility(View.VISIBLE);
                        pickedImage.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        pickedImage.setVisibility(View.GONE);
                        Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                        GlobalData.imguri = null;
                    }

                } else pickImage();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropped image is stored as a file, and the label shows its file name.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.d("picUri", resultUri.toString());
                GlobalData.img = new File(resultUri.getPath());
                image_attached.setVisibility(View.VISIBLE);
                image_attached.setText(GlobalData.img.getName() == null ? "image_picked" : GlobalData.img.getName());
                // Android 7 and later reject file uris shared with other apps, so there a
                // FileProvider content uri is built; older versions use the plain file uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    GlobalData.imguri = FileProvider.getUriForFile(this, "com.hp.hpbw.fileprovider", GlobalData.img);
                } else {
                    GlobalData.imguri = Uri.fromFile(GlobalData.img);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                image_attached.setVisibility(View.GONE);
                if (result.getError() != null) {
                    Log.d(TAG, "Img_pick_Error=>" + result.getError());
                } else Log.d(TAG, "Img_pick_Error");

            }

        } else if (requestCode == PICKSAVEMSG && data != null) {
            if (resultCode == RESULT_OK) {
                String msg = data.getStringExtra("Message");
                message.setText(msg);
            } else
                GlobalData.makeToast("Not", this, Toast.LENGTH_SHORT);
        } else
            GlobalData.makeToast("No Msg Choosen!", this, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 0 is the sample-file storage request, and a grant saves the file. pickPhonebook's
        // contacts request shares code 0 and is followed by another tap instead.
        if (requestCode == 0 && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GlobalData.saveFile(this);
            } else {
                GlobalData.customDialogWarning(this, "Storage Permission Necessary for save Sample file in Your Phone", "Allow Permission", "Okay");
            }
        }
        // The image request asks for read and write storage, and pickImage needs both.
        if (requestCode == PickImage) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                GlobalData.customDialogWarning(this, "Storage Permission Necessary Get images from your device", "Allow Permission", "Okay");
            }
        }
    }

    /**
     * Converts the list with GlobalData.convertArrayToString, stores it through DataHouse and
     * refreshes savenumlist. Only numbers are stored; labels stay in memory.
     */
    private void saveList(ArrayList<String> arrayList) {
        savenumlist = GlobalData.convertArrayToString(arrayList);
        dataHouse.setNumber(savenumlist);
    }

    /**
     * The list and its names are cleared first, so an import replaces the numbers rather than
     * adding to them.
     * Lines are split on plain commas, so a quoted field that contains a comma shifts later
     * columns. The reader stays open until a column is chosen. Cancel leaves the list empty and
     * nothing is saved.
     */
    @SuppressLint("NewApi")
    private void readFile(Uri uri) {
        // A fresh builder on each call keeps an earlier import's title, buttons and adapter from
        // carrying over.
        alertshow = new AlertDialog.Builder(this);
        numberslist.clear();
        GroupEdit.groupName.clear();
        try {
            if (checkcolum) {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                // A file with no first line shows no dialog, and the list stays empty.
                data = reader.readLine();
                if (data != null) {
                    Log.d(TAG, data);
                    // The first line holds the column names; the chosen column is read from every following line
                    columns = data.split(",");
                    alertshow.setTitle("Choose Number's Column");
                    ArrayAdapter<String> columnAdapter = new ArrayAdapter<String>(this, R.layout.layout_column, columns);
                    alertshow.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    // which is the index of the clicked column. For example, with the header
                    // name,phone,city, tapping phone gives 1, and the line a,9876543210,b
                    // contributes the formatted second field if it is longer than 9 characters.
                    alertshow.setAdapter(columnAdapter, (dialog, which) -> {
                        try {
                            while ((data = reader.readLine()) != null) {
                                columns = data.split(",");
                                // A line with too few fields ends the import there, and the
                                // numbers read before it are kept.
                                if (columns.length <= which)
                                    break;
                                // Duplicates are checked on the formatted value, so two spellings
                                // of the same number are added once.
                                if (GlobalData.FormatNumbers(columns[which]).length() > 9 && !numberslist.contains(GlobalData.FormatNumbers(columns[which])))
                                    numberslist.add(GlobalData.FormatNumbers(columns[which]));
                            }
                            reader.close();
                            saveList(numberslist);
                            messageview.setVisibility(View.VISIBLE);
                            mannualadd.setVisibility(View.GONE);
                            showList(numberslist,this);
                        } catch (IOException | ArrayIndexOutOfBoundsException e) {
                            GlobalData.makeToast("Something goes Wrong!", this, Toast.LENGTH_SHORT);
                        }
                    });
                    alertshow.show();
                }

            }
            Log.d(TAG, "Done");
        } catch (NumberFormatException e) {
            Log.wtf(TAG, e.getLocalizedMessage());
            GlobalData.makeToast(e.getLocalizedMessage(), this, Toast.LENGTH_SHORT);
            if (columns != null) {
                if (columns.length > 0) {
                    if (!numberslist.contains(columns[0]))
                        numberslist.add(GlobalData.FormatNumbers(columns[0]));
                    Log.d(TAG, columns[0]);
                }
            } else GlobalData.makeToast("columns null", this, Toast.LENGTH_SHORT);
        } catch (IOException e) {
            Log.wtf(TAG, e.getLocalizedMessage());
            GlobalData.makeToast("Unable to pick file ERR.Code:-AW-232", this, Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Static, so other classes can redraw the list; it draws into the views of the most recently
     * created instance. With labels present, the adapter pairs each label with a number, otherwise
     * it shows numbers alone. The record list and its header are hidden, so only one list shows.
     */
    public static void showList(ArrayList<String> arrayList, Context context) {
        record_header.setVisibility(View.GONE);
        ContactAdapter adapter;
        if (GroupEdit.groupName.size() > 0) {
            adapter = new ContactAdapter(context, GroupEdit.groupName, arrayList);
        } else adapter = new ContactAdapter(context, arrayList);
        numlist.setAdapter(adapter);
        numlist.setVisibility(View.VISIBLE);
        recordlist.setVisibility(View.GONE);
    }

    /**
     * Switches from the record view back to the number list without changing its adapter.
     */
    public static void showmsg() {
        record_header.setVisibility(View.GONE);
        numlist.setVisibility(View.VISIBLE);
        recordlist.setVisibility(View.GONE);
    }
}
