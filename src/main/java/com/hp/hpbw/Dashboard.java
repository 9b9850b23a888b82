/*
 * Runs the main screen and sends each tap on it to the right next step. ButterKnife fills the view
 * fields in onCreate, which also creates the two data helpers and starts a label blinking without
 * end. The static select field records the chosen platform, "whatsapp" or "bwhatsapp", and decides
 * which of the two platform cards is green; GlobalData.type holds the package name used for
 * support chats. The add-number path runs a daily-limit check, then the country code picker, then
 * an optional reminder dialog, and ends in changeScreen, which starts StartSending with a "type"
 * extra. onResume shows the count of saved records each time the screen returns.
 */
package com.hp.hpbw;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.payment.PaymentForm;

import java.util.List;

/**
 * Main screen. The cards in options are read by index: 0 addnumber, 1 attachmsg, 2 records, 3
 * share, 4 wcard, 5 bwcard. In sendOptions, 0 is whap and 1 is b_whap. Reordering either id list
 * breaks every get(n) below.
 */
public class Dashboard extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.showprofile)ImageButton showprofile;
    @BindView(R.id.usage)TextView usage;
    @BindView(R.id.logout)TextView logout;
    /**
     * Blinks for as long as the activity lives, driven by the two chained animations built in
     * startBlink.
     */
    @BindView(R.id.warning) TextView warning;
    @BindViews({R.id.whap,R.id.b_whap})List<LinearLayout> sendOptions;
    @BindViews({R.id.addnumber,R.id.attachmsg,R.id.records,R.id.share,R.id.wcard,R.id.bwcard})List<CardView> options;
    /**
     * Static, so its value is shared by every Dashboard instance for the life of the process and
     * survives the activity being recreated. It starts as "whatsapp", so the wcard is green on
     * first launch, and it is compared without regard to case. changeScreen treats an empty value
     * as no platform chosen.
     */
    public static String select="whatsapp";
    User user;
    DataCenter dataCenter;
    DataHouse dataHouse;
    /**
     * Reused by each dialog that is built, including the support dialog inside the profile screen.
     */
    AlertDialog.Builder alertshow;
    /**
     * Holds the country code picker or the reminder dialog, whichever was created last. The long
     * press on the addnumber card reads it, and it stays null until one of them has been shown.
     */
    AlertDialog dialog;
    boolean exit=false;
    /**
     * animation1 fades from 0.2 to full opacity and animation2 fades back; each one's end listener
     * starts the other.
     */
    Animation animation1,animation2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // The bound fields stay null until this call, so initOnClick and the card colouring below
        // must come after it.
        ButterKnife.bind(this);
        dataCenter = new DataCenter(this);
        dataHouse = new DataHouse(this);
        initOnClick();
        // Colours both cards so that a recreated activity matches the static select: green for the
        // chosen platform, white for the other.
        if (select.equalsIgnoreCase("whatsapp")) {
            options.get(4).setCardBackgroundColor(getResources().getColor(R.color.green_300));
            options.get(5).setCardBackgroundColor(getResources().getColor(R.color.white));
        } else {
            options.get(5).setCardBackgroundColor(getResources().getColor(R.color.green_300));
            options.get(4).setCardBackgroundColor(getResources().getColor(R.color.white));
        }
        startBlink();
    }

    /**
     * One cycle is 500 ms of fading in followed by 500 ms of fading out, so the label pulses once
     * a second. No listener ever stops the loop.
     */
    private void startBlink(){
        animation1 = new AlphaAnimation(0.2f, 1.0f);
        animation1.setDuration(500);

        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade-in starts the fade-out, and the fade-out at 111 restarts the
                // fade-in, which closes the loop.
                warning.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation2 = new AlphaAnimation(1.0f, 0.2f);
        animation2.setDuration(500);

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                warning.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starts the loop. Nothing after this keeps it going except the two end listeners.
        warning.startAnimation(animation1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the count reflects records saved elsewhere. Both
        // null and an empty list show the no_usage string, and three records show "3".
        List<ContentValues> records=dataCenter.getRecord();
        if(records!=null) {
            if (records.size() > 0)
                usage.setText(String.valueOf(records.size()));
            else usage.setText(getResources().getString(R.string.no_usage));
        }
        else usage.setText(getResources().getString(R.string.no_usage));
        // Sets only the selected card to green and leaves the other card's colour as onCreate or
        // onClick last set it.
        if (select.equalsIgnoreCase("whatsapp")) {
            options.get(4).setCardBackgroundColor(getResources().getColor(R.color.green_300));
        } else {
            options.get(5).setCardBackgroundColor(getResources().getColor(R.color.green_300));
        }
    }

    /**
     * Cards 0 to 3 and both send rows get the shared onClick. Cards 4 and 5 get no listener, so
     * the platform changes only through the sendOptions rows, and the cards just show which one is
     * chosen.
     */
    private void initOnClick() {
        options.get(0).setOnClickListener(this);
        options.get(1).setOnClickListener(this);
        options.get(2).setOnClickListener(this);
        options.get(3).setOnClickListener(this);
        sendOptions.get(0).setOnClickListener(this);
        sendOptions.get(1).setOnClickListener(this);
         // Returning true consumes the long press, so the normal click on this card does not also
         // run on release.
         options.get(1).setOnLongClickListener(view -> {
             startActivity(new Intent(Dashboard.this,PrepareWeb.class));
            return true;
        });
        showprofile.setOnClickListener(this);
        // Reopens whichever dialog was built last, either the country code picker or the reminder.
        // The long press is consumed only when it reopened one, so the click does not also build
        // a new picker on top of it.
        options.get(0).setOnLongClickListener(view -> {
            // reopen the last created dialog, if any
            if (dialog != null) dialog.show();
            return dialog != null;
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addnumber:
                    // Accounts other than "Full User" with more than 5 saves today get the upgrade
                    // dialog; 6 saves blocks them and 5 lets them through. Any such account above
                    // 500 is also above 5, so only "Full User" accounts reach the over-500 branch.
                    if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")
                            && dataCenter.getSaveDaily(GlobalData.getDate()) > 5) {
                            GlobalData.customDialogWarning(this,
                                    "Reached Limit in one day.\nBuy pro for unlimited Usage..",
                                    "Goyral BW PRO", "Buy Pro").setOnClickListener(view1 -> {
                                AppCompatButton b = (AppCompatButton) view1;
                                if (b.getText().toString().contains("Buy")) {
                                    GlobalData.hideCustomDialogWarning();
                                    GlobalData.goTo(this, PaymentForm.class, null);
                                } else GlobalData.hideCustomDialogWarning();

                            });

                    } else if (dataCenter.getSaveDaily(GlobalData.getDate())>500){
                                GlobalData.customDialogWarning(this,
                                        "You're Crossed the limit of Sending Messages in a day.\nProbably Whatsapp can block you.",
                                        "Limit Exceed","Okay")
                                        .setOnClickListener(v->{
                                            GlobalData.setSendType(Dashboard.this,"mannual");
                                            showCountryCodePicker();
                                            GlobalData.hideCustomDialogWarning();
                                        });

                    } else {
                        GlobalData.setSendType(this, "mannual");
                        showCountryCodePicker();
                    }
                break;
            case R.id.attachmsg:
                // Uses the same limit of 5 a day for accounts other than "Full User". There is no
                // over-500 check and no country code picker here; the path goes straight to
                // StartSending with "attach_msg".
                if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
                    if (dataCenter.getSaveDaily(GlobalData.getDate()) > 5) {
                        GlobalData.customDialogWarning(this,
                                "Reached Limit in one day.\nBuy pro for unlimited Usage..",
                                "Goyral BW PRO", "Buy Pro").setOnClickListener(view1 -> {
                            AppCompatButton b = (AppCompatButton) view1;
                            if (b.getText().toString().contains("Buy")) {
                                GlobalData.hideCustomDialogWarning();
                                GlobalData.goTo(this, PaymentForm.class, null);
                            } else GlobalData.hideCustomDialogWarning();

                        });

                    } else  changeScreen("attach_msg");

                } else changeScreen("attach_msg");

                break;
            case R.id.records:
                // changeScreen lets "records" through even when select is empty, so this screen
                // opens without a platform chosen.
                GlobalData.setSendType(this, "records");
                changeScreen("records");
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.showprofile:
                showProfileDialog();
                break;
            case R.id.b_whap:
                // The platform switches only if the business app is installed. GlobalData.type is
                // updated even when that platform is already selected, and the cards are swapped
                // only when select is currently "whatsapp".
                if (GlobalData.isPackageInstalled("com.whatsapp.w4b", getPackageManager())) {
                    GlobalData.type = "com.whatsapp.w4b";
                    //change card color
                    if (select.equalsIgnoreCase("whatsapp")) {
                        options.get(5).setCardBackgroundColor(getResources().getColor(R.color.green_300));
                        options.get(4).setCardBackgroundColor(getResources().getColor(R.color.white));
                        select = "bwhatsapp";
                    } else if(select.equalsIgnoreCase("bwhatsapp"))
                        GlobalData.makeToast("Allready Selected BWhatsapp", this, Toast.LENGTH_SHORT);
                } else GlobalData.makeToast("Bussiness Whatsapp Not Found", this, Toast.LENGTH_SHORT);

                break;
            case R.id.whap:
                // Does the same as the business branch, in the other direction: it needs the
                // standard package installed and swaps the cards only from "bwhatsapp".
                if (GlobalData.isPackageInstalled("com.whatsapp", getPackageManager())) {
                    GlobalData.type = "com.whatsapp";
                    if (select.equalsIgnoreCase("bwhatsapp")) {
                        options.get(4).setCardBackgroundColor(getResources().getColor(R.color.green_300));
                        options.get(5).setCardBackgroundColor(getResources().getColor(R.color.white));
                        select = "whatsapp";
                    } else if(select.equalsIgnoreCase("whatsapp"))
                        GlobalData.makeToast("Allready Selected Whatsapp", this, Toast.LENGTH_SHORT);
                } else GlobalData.makeToast("Whatsapp Not Found", this, Toast.LENGTH_SHORT);

                break;

        }

    }

    /**
     * The dialog is not cancelable, so back presses and taps outside are ignored and only its two
     * buttons close it. Storing it in the dialog field lets a long press on addnumber reopen it
     * later.
     */
    private void showCountryCodePicker() {
        alertshow = new AlertDialog.Builder(this);
        View pickerview = getLayoutInflater().inflate(R.layout.countrycode, null);
        CountryCodePicker ccp = pickerview.findViewById(R.id.ccp);
        alertshow.setCancelable(false);
        alertshow.setTitle("Choose Country Code");
        alertshow.setView(pickerview);
        dialog = alertshow.create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Select",
                (dialogInterface, i) -> {
                    GlobalData.setCountrycode(Dashboard.this, ccp.getSelectedCountryCode());
                    // Both branches end in changeScreen("add_number"), because createShowAlert
                    // calls it from its Okay button. The reminder dialog is only added in between.
                    if (GlobalData.getShowStatus(this)) createShowAlert();
                    else changeScreen("add_number");
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "cancel",
                (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.show();
    }

    private void changeScreen(String screen) {
        GlobalData.getCountryCode(Dashboard.this);
        // With select "" and screen "attach_msg", this shows the toast and nothing starts; with
        // select "" and screen "records", StartSending starts.
        if (select.isEmpty() && !screen.equalsIgnoreCase("records"))
            GlobalData.makeToast("Select One Platform form both", Dashboard.this, Toast.LENGTH_SHORT);
        else {
            // StartSending receives the target through the lowercase "type" extra, for example
            // "add_number", "attach_msg" or "records".
            Intent intent = new Intent(this, StartSending.class);
            intent.putExtra("type", screen);
            startActivity(intent);
        }
    }

    /**
     * Sends a plain-text share through the system chooser, so the user picks which app receives
     * the link.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Your Friend Send you Something Interesting \n Check That out https://play.google.com/store/apps/details?id=com.hp.hpbw");
        startActivity(Intent.createChooser(shareIntent, "Choose App"));
    }

    private void showProfileDialog() {
        // This local variable hides the dialog field, so the profile dialog is never stored there
        // and the long press on addnumber cannot reopen it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses are ignored, so bt_close is the only way to close this dialog.
        dialog.setCancelable(false);
        // Must run after setContentView, because it looks up the name, mobile and validity views
        // inside this dialog's layout.
        setData(dialog);
        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.support_email).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{getResources().getString(R.string.supportemail)});
            intent.putExtra(Intent.EXTRA_SUBJECT, "TBW Support");
            intent.putExtra(Intent.EXTRA_TEXT, "Write your query or suggestions to us");
            intent.setType("plain/text");
            // This toast appears before the chooser opens, whether or not any app can handle the
            // mail.
            GlobalData.makeToast("Tap Gmail app..", this, Toast.LENGTH_SHORT);
            try {
                // Any exception from starting the chooser becomes the "no email clients" toast and
                // does not crash the screen.
                startActivity(Intent.createChooser(intent, "Send mail..."));
            } catch (Exception e) {
                GlobalData.makeToast("There are no email clients installed.", Dashboard.this, Toast.LENGTH_SHORT);
            }
        });
        dialog.findViewById(R.id.support_call).setOnClickListener(v -> {
            // The support dialog is kept in a local variable, so the dialog field still points to
            // the picker or reminder dialog.
            alertshow = new AlertDialog.Builder(this);
            alertshow.setTitle("Support");
            alertshow.setMessage("Reach Us by below any of two methods. for your querries or feedbacks");
            AlertDialog supportDialog = alertshow.create();
            supportDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Whatsapp",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PackageManager packageManager = getPackageManager();
                            Intent i1 = new Intent(Intent.ACTION_VIEW);
                            // user is never null here, because setData set it when the profile
                            // dialog opened, and this button exists only inside that dialog.
                            // Setting the package to GlobalData.type sends the link to the chosen
                            // app; if that app cannot resolve it, a toast is shown instead.
                            String url = "https://api.whatsapp.com/send?phone=" + getResources().getString(R.string.supportcall) +
                                    " &text=" + " Hello I'm " + user.getName();
                            i1.setPackage(GlobalData.type);
                            i1.setData(Uri.parse(url));
                            if (i1.resolveActivity(packageManager) != null) startActivity(i1);
                            else GlobalData.makeToast("WhatsApp not Installed", Dashboard.this, Toast.LENGTH_SHORT);
                        }
                    });
            supportDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Call",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // ACTION_DIAL only opens the dialer with the support number filled in,
                            // so no call starts without the user.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.supportcall)));
                            startActivity(callIntent);
                        }
                    });
            supportDialog.show();
        });
        dialog.show();
    }

    /**
     * Creates its own DataHouse and stores the result in the user field, which the WhatsApp
     * support button reads later.
     */
    private void setData(Dialog dialog) {
        DataHouse dataHouse = new DataHouse(this);
        user = dataHouse.getUserInfo();
        TextView uname = dialog.findViewById(R.id.name);
        TextView mobile = dialog.findViewById(R.id.mobile);
        TextView validity = dialog.findViewById(R.id.validity);
        uname.setText(user.getName());
        // The country code and mobile are joined after a plus sign, so "44" and "1234567" become
        // "+441234567".
        mobile.setText(String.format("+%s%s", user.getCountry_code(), user.getMobile()));
        // An empty validity string marks a demo account and shows fixed text instead of a date.
        if (user.getValidity().isEmpty())
            validity.setText("Valid till: Demo User");
        else validity.setText(String.format("Valid till: %s", user.getValidity()));
    }

    /**
     * The reminder is stored in the dialog field, so a long press on addnumber can bring it back.
     */
    private void createShowAlert(){
        alertshow = new AlertDialog.Builder(this);
        View pickerview = getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
        CheckBox checkBox =  pickerview.findViewById(R.id.status);
        alertshow.setTitle("Remember Points");
        alertshow.setMessage(R.string.alert_msg);
        alertshow.setView(pickerview);
        alertshow.setCancelable(false);
        dialog = alertshow.create();
        // This dialog is shown only when the show status is true, so the box always starts
        // checked.
        checkBox.setChecked(GlobalData.getShowStatus(this));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Okay",
                (dialogInterface, i) -> {
                    // A checked box stores false, so the reminder is skipped after the next
                    // Select. Unchecking the box stores true, and the reminder appears again.
                    if (checkBox.isChecked())
                        GlobalData.setShowStatus(this, false);
                    else
                        GlobalData.setShowStatus(this, true);
                    changeScreen("add_number");
                    dialogInterface.dismiss();
                });
        dialog.show();
    }

    /**
     * Unlike changeScreen, this uses the capitalised "Type" key. Any value other than the two
     * listed starts StartSending with no extra at all.
     */
    private void change(String Type){
        Intent i=new Intent(this,StartSending.class);
        switch (Type){
            case "Whatsapp":i.putExtra("Type","Whatsapp");
            break;
            case "BWhatsapp":i.putExtra("Type","BWhatsapp");
        }
        startActivity(i);
    }

}
