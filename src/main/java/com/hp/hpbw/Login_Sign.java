/*
 * Runs phone-number sign-in with a one-time passcode, plus registration of new users and a change
 * of mobile number. onCreate binds the views, wires the listeners, loads the stored user and the
 * "type" extra, then opens the phone-number hint picker, whose result fills the mobile field. The
 * sign-in button works in two steps chosen by its label: validate() checks the number and asks the
 * server to send an OTP, and verify() sends the typed OTP back. The reply to verify() decides
 * whether to store the user and open NewLayout, show the sign-up form, or start the change-mobile
 * dialog. Each Retrofit call shows GlobalData's progress indicator and hides it in its callbacks.
 */
package com.hp.hpbw;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.hp.connection.Connection;
import com.hp.data.ResponseHandler;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick method serves every view registered in setListeners() and dispatches on the view id,
 * so a newly registered view also needs a case there.
 */
public class Login_Sign extends AppCompatActivity implements View.OnClickListener {

    /**
     * The list order follows the annotation: index 0 is the sign-in form, 1 the sign-up form and 2
     * the OTP form. Code elsewhere reaches them only by index.
     */
    @BindViews({R.id.signin_form, R.id.signup_form, R.id.otpform})
    List<LinearLayout> forms;
    /**
     * Index 0 is the mobile/email entry and index 1 the OTP entry.
     */
    @BindViews({R.id.mobile, R.id.otpbody})
    List<TextInputEditText> signinFields;
    /**
     * Index 0 holds the phone number, 1 the full name and 2 the sponsor.
     */
    @BindViews({R.id.phonebody, R.id.namebody, R.id.sponsorbody})
    List<TextInputEditText> signupFields;
    /**
     * Index 0 is the sign-in/verify button and index 1 the sign-up button.
     */
    @BindViews({R.id.signin, R.id.signup})
    List<Button> buttons;
    /**
     * Index 0 is guest login, 1 user login, 2 the heading text and 3 the change-number link. Index
     * 2 gets no click listener; verify() only sets its text.
     */
    @BindViews({R.id.guestlogin,R.id.userlogin,R.id.typetext,R.id.changeid})
    List<TextView> extraoptions;
    /**
     * Set by the text watcher on the mobile field and read by validate() to choose between phone
     * and email checks.
     */
    boolean ismobile;
    /**
     * mobile is captured in validate() when an OTP is requested. verify(), performRegistration()
     * and performChangeMobile() then reuse it, so they send the number the OTP went to.
     */
    String mobile,otp,formtype;
    /**
     * Assigned in setListeners() after the watcher is attached. The watcher reads these fields
     * only when text changes, which happens after onCreate has finished wiring them.
     */
    InputFilter email,number;
    CountryCodePicker ccp;
    GlobalData globalData;
    DataHouse dataHouse;
    User user;
    String deviceId;
    boolean go;
    SmsRetrieverClient client;
    final String tag="Login";
    /**
     * Double-back-to-exit flag: set by the first back press and cleared by a timer 900 ms later.
     */
    boolean exit=false;
    String name,sponsor;
    HintRequest hintRequest;
    /**
     * Request code passed to the hint picker; onActivityResult uses it to recognise the picker's
     * result.
     */
    final int CREDENTIAL_PICKER_REQUEST=101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login__sign);
        // Must run before setListeners(), because the listeners are attached through the view
        // lists this call fills.
        ButterKnife.bind(this);
        ccp=findViewById(R.id.ccp);
        globalData=new GlobalData(this);
        client= SmsRetriever.getClient(this);
        setListeners();
        dataHouse=new DataHouse(this);
        deviceId=GlobalData.getDeviceId(this);
        Log.d(tag,"deviceId="+deviceId);
        user=dataHouse.getUserInfo();
        // Read later by verify() to send a "new device" reply into the change-mobile flow when the
        // value is "change_mobile".
        formtype=getIntent().getStringExtra("type");
        // Opens the phone-number picker as soon as the screen starts, so a chosen number can fill
        // the mobile field before the user types.
        showHint();
    }
    public void showHint(){
        // Asks only for phone-number identifiers, so the picker offers the device's numbers rather
        // than email accounts.
        hintRequest=new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent= Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            // The picker's result arrives in onActivityResult with request code 101.
            startIntentSenderForResult(intent.getIntentSender(),CREDENTIAL_PICKER_REQUEST,null,0,0,0,new Bundle());
        } catch (IntentSender.SendIntentException e) {
            // If the picker cannot be launched, the failure is only logged and the user types the
            // number by hand.
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only two outcomes of the picker are handled; any other result code, such as a cancelled
        // picker, leaves the field unchanged.
        if (requestCode == CREDENTIAL_PICKER_REQUEST && resultCode == RESULT_OK) {
            Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);
            // Keeps the picked identifier after its first three characters. Setting the text fires
            // the mobile field's watcher, so ismobile and the input filters update as if the user
            // had typed it.
            signinFields.get(0).setText(credential.getId().substring(3));
        } else
        if (requestCode == CREDENTIAL_PICKER_REQUEST && resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE) {
            Toast.makeText(this, "No phone numbers found", Toast.LENGTH_LONG).show();
        }
    }
    private void setListeners() {
        buttons.get(0).setOnClickListener(this);
        buttons.get(1).setOnClickListener(this);
        // Only indexes 0, 1 and 3 of extraoptions get clicks; index 2 is display text.
        extraoptions.get(0).setOnClickListener(this);
        extraoptions.get(1).setOnClickListener(this);
        extraoptions.get(3).setOnClickListener(this);
        // switches the input filters between mobile number and email entry
        signinFields.get(0).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first character decides the mode: a digit switches to phone entry and
                // anything else to email. Clearing the field resets the mode to email.
                if (signinFields.get(0).getText() != null) {
                    if (signinFields.get(0).getText().toString().length() == 1) {
                        try {
                            Integer.parseInt(s.toString());
                            ismobile = true;
                        } catch (NumberFormatException e) {
                            ismobile = false;

                        }
                    } else if (signinFields.get(0).getText().toString().isEmpty()) {
                        ismobile = false;
                    }
                }
                // The filters are replaced on every change, so they follow ismobile. Phone mode
                // allows digits up to 10 characters and email mode allows letters, digits, '_',
                // '.' and '@' up to 50.
                if (ismobile) {
                    signinFields.get(0).setFilters(new InputFilter[]{number,new InputFilter.LengthFilter(10)});
                } else {
                    signinFields.get(0).setFilters(new InputFilter[]{email,new InputFilter.LengthFilter(50)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the mode from the whole text after every edit. Long is used because a
                // 10-digit number such as 9876543210 is above the int limit of 2147483647. "98a"
                // or an empty field gives false.
                try {
                    Long.parseLong(s.toString());
                    ismobile = true;
                }catch (NumberFormatException e){
                    ismobile=false;
                }
            }
        });
         // Returning null accepts the inserted text as is; returning "" drops all of it. So if any
         // character in the chunk is not allowed, the whole chunk is discarded: pasting "ab#c"
         // inserts nothing.
         email = (source, start, end, dest, dstart, dend) -> {
            boolean keepOriginal = true;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!isCharAllowed(c))
                    keepOriginal = false;
            }
            if (keepOriginal)
                return null;
            else {
                return "";
            }
        };
         // Same all-or-nothing rule as the email filter, but only the digits 0-9 are accepted.
         number = (source, start, end, dest, dstart, dend) -> {
            boolean keepOriginal = true;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!isCharAllowedNumber(c))
                    keepOriginal = false;
            }
            if (keepOriginal)
                return null;
            else {
                return "";
            }
        };
        // Long press skips sign-in. Returning true consumes the long press, so the click handler
        // does not also run on release.
        buttons.get(0).setOnLongClickListener(view -> {
            startActivity(new Intent(this,NewLayout.class));
            finish();
            return true;
        });
    }

    private static boolean isCharAllowed(char c) {
        // Tests a single character against ASCII letters, digits, '_', '.' and '@'. For example,
        // 'a' passes while '-' and 'é' fail.
        Pattern ps = Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_.@]");
        Matcher ms = ps.matcher(String.valueOf(c));
        return ms.matches();
    }
    private static boolean isCharAllowedNumber(char c) {
        // Accepts only the ASCII digits 0-9.
        Pattern ps = Pattern.compile("[1234567890]");
        Matcher ms = ps.matcher(String.valueOf(c));
        return ms.matches();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signin:
                // The label picks the step. Once validate() has sent the OTP, the label becomes
                // R.string.verify_otp, and verify() runs only if that text equals "verify"
                // ignoring case. Other labels, such as R.string.get_otp, lead back to validate().
                if (buttons.get(0).getText().toString().equalsIgnoreCase("verify")){
                    verify();
                }else {
                    validate();
                }
                break;
            case R.id.signup:
                if (signupFields.get(1).getText()!=null) {
                    // The name must be non-blank and longer than three characters: "Ann" is
                    // rejected and "Anna" accepted.
                    if (signupFields.get(1).getText().toString().trim().isEmpty()||signupFields.get(1).getText().toString().length()<=3) {
                        signupFields.get(1).setError("Fill this Field");
                        signupFields.get(1).requestFocus();
                    }else {
                        performRegistration(signupFields.get(1).getText().toString());

                    }
                }else {
                    signupFields.get(1).setError("Fill this Field");
                    signupFields.get(1).requestFocus();
                }
                break;
            case R.id.userlogin:
                forms.get(0).setVisibility(View.VISIBLE);
                forms.get(1).setVisibility(View.GONE);
                break;
            case R.id.changeid:
                // Returns to number entry: hides the OTP form and the change link, clears the
                // typed OTP, unlocks the mobile field and restores the get-OTP label so the next
                // press runs validate() again.
                extraoptions.get(3).setVisibility(View.GONE);
                forms.get(2).setVisibility(View.GONE);
                signinFields.get(1).setText("");
                signinFields.get(0).setFocusableInTouchMode(true);
                signinFields.get(0).requestFocus();
                signinFields.get(0).setEnabled(true);
                buttons.get(0).setText(R.string.get_otp);
                break;
            case R.id.guestlogin:
                // Guest login opens NewLayout with no stored user and closes this screen.
                startActivity(new Intent(this,NewLayout.class));
                finish();
        }

    }

    /**
     * Shows a non-cancelable confirmation first, and the registration request is sent only from
     * its Proceed button. The number sent is the one OTP-verified in validate(), not the text of
     * the sign-up phone field.
     */
    private void performRegistration(String fullname) {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Disclaimer");
        builder.setMessage("Details are provided by you can't modified. So, Enter Carefully");
        builder.setPositiveButton("Proceed", (dialog, which) -> {
            // The sponsor text is sent as typed, including empty.
            sponsor=signupFields.get(2).getText().toString();
            globalData.showProgress();
            Connection.getToken().registration("registration", ccp.getSelectedCountryCode(), mobile, fullname, deviceId, sponsor, new Callback<ResponseHandler>() {
                @Override
                public void success(ResponseHandler responseHandler, Response response) {
                    // A registration counts as successful only when the type is "success" and the
                    // message is exactly "Registration Successfully", ignoring case. Any other
                    // reply is shown as a toast and the form stays open.
                    if (responseHandler.getType().equalsIgnoreCase("success")) {
                        if (responseHandler.getMsg().equalsIgnoreCase("Registration Successfully")) {
                            globalData.stopProgress();
                            // The new user is stored with an empty validity and the status "Demo
                            // User".
                            User user = new User(fullname, mobile, ccp.getSelectedCountryCode(), "","Demo User");
                            dataHouse.setUserInfo(user);
                            GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                            // The congratulation dialog's button is the only way forward from
                            // here; it opens NewLayout and closes this screen.
                            Button letsstart=GlobalData.congratsDialog(Login_Sign.this);
                            letsstart.setOnClickListener(v -> {
                                startActivity(new Intent(Login_Sign.this,NewLayout.class));
                                finish();
                            });
                        } else {
                            globalData.stopProgress();
                            GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                        }
                    } else {
                        globalData.stopProgress();
                        GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    globalData.stopProgress();
                    // The constant is on the left, so a null error message falls through to the
                    // generic toast instead of throwing. This same three-way message mapping is
                    // repeated in every network callback in this class.
                    if ("timeout".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("Unable to Reach Server..", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("TimeOut Try Again ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else {
                        GlobalData.makeToast("Try Again After Sometime ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }
            });
        });
        // "Change" only closes the dialog and leaves the sign-up form open for editing.
        builder.setNegativeButton("Change", (dialog, which) -> {
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
    /**
     * Reached from verify() when the OTP matches on a new device and the screen was opened with
     * type "change_mobile". The progress indicator from verify() is still showing when this dialog
     * opens.
     */
    private void performChangeMobile() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Disclaimer");
        builder.setMessage("You are Trying to Change Mobile Number with Your GBW Account");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            sponsor=signupFields.get(2).getText().toString();
            globalData.showProgress();
            // Sends the device id, the mobile number of the user stored on this device and the
            // newly verified number.
            Connection.getToken().mobilechange("change_no",  deviceId,user.getMobile(), mobile,new Callback<ResponseHandler>() {
                @Override
                public void success(ResponseHandler responseHandler, Response response) {
                    if (responseHandler.getType().equalsIgnoreCase("success")) {
                        // The change is treated as done only on the message "Registration
                        // Successfully"; that path opens Welcome.
                        if (responseHandler.getMsg().equalsIgnoreCase("Registration Successfully")) {
                            globalData.stopProgress();
                            startActivity(new Intent(Login_Sign.this,Welcome.class));
                            finish();
                        } else {
                            globalData.stopProgress();
                            GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                        }
                    } else {
                        globalData.stopProgress();
                        GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    globalData.stopProgress();
                    if ("timeout".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("Unable to Reach Server..", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("TimeOut Try Again ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else {
                        GlobalData.makeToast("Try Again After Sometime ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }
            });
        });
        // Declining hides the progress indicator left over from verify() and goes to Welcome.
        builder.setNegativeButton("No", (dialog, which) -> {
            globalData.stopProgress();
            GlobalData.goTo(this,Welcome.class,"");
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }
    /**
     * Checks the entered number and requests an OTP for it. On success the screen switches to OTP
     * entry, and the next sign-in press runs verify().
     */
    private void validate() {
        if (signinFields.get(0).getText() != null) {
            if (signinFields.get(0).getText().toString().isEmpty()) {
                signinFields.get(0).setError("Plz Fill this Field");
                signinFields.get(0).requestFocus();
            } else {
                if (ismobile) {
                    // A valid number has at least 9 characters and must not start with 0, 1 or 2.
                    // For example, 9876543210 passes, while 0123456789 and 98765432 fail. In phone
                    // mode the filter caps it at 10 digits.
                    if (signinFields.get(0).getText().toString().length() >= 9 && !signinFields.get(0).getText().toString().startsWith("0") && !signinFields.get(0).getText().toString().startsWith("1") && !signinFields.get(0).getText().toString().startsWith("2")) {
                        mobile = signinFields.get(0).getText().toString();
                        Log.d(tag,"mob="+mobile);
                        globalData.showProgress();
                        // The SMS listener is started before the OTP request is sent, so it is
                        // already listening when the message arrives.
                        startRetreiveOtp();
                        GlobalData.makeToast("Please Wait...", this,Toast.LENGTH_SHORT);
                        Connection.getToken().otpMethod("send_otp", mobile, null, null, new Callback<ResponseHandler>() {
                            @Override
                            public void success(ResponseHandler responseHandler, Response response) {
                                if (responseHandler.getType().equalsIgnoreCase("success")) {
                                    globalData.stopProgress();
                                    // Locks the number so the OTP is checked against the number it
                                    // was sent to. The change link is the way to unlock it.
                                    signinFields.get(1).setVisibility(View.VISIBLE);
                                    signinFields.get(0).setFocusableInTouchMode(false);
                                    signinFields.get(0).setEnabled(false);
                                    forms.get(2).setVisibility(View.VISIBLE);
                                    buttons.get(0).setText(R.string.verify_otp);
                                    extraoptions.get(3).setVisibility(View.VISIBLE);
                                } else {
                                    globalData.stopProgress();
                                    GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                globalData.stopProgress();
                                Log.i(tag,"SendOTP="+error.getMessage());
                                if ("timeout".equalsIgnoreCase(error.getMessage())) {
                                    GlobalData.makeToast("Unable to Reach Server..", Login_Sign.this,Toast.LENGTH_SHORT);
                                } else if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                                    GlobalData.makeToast("TimeOut Try Again ...", Login_Sign.this,Toast.LENGTH_SHORT);
                                } else {
                                    GlobalData.makeToast("Try Again After Sometime ...", Login_Sign.this,Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        signinFields.get(0).setError("Input Valid Mobile");
                        signinFields.get(0).requestFocus();
                    }
                } else {
                    // Non-numeric input is checked against the platform's email pattern, and an
                    // invalid entry gets the field error.
                    if (!Patterns.EMAIL_ADDRESS.matcher(signinFields.get(0).getText().toString()).matches()) {
                        signinFields.get(0).setError("Input Valid Mobile");
                        signinFields.get(0).requestFocus();
                    }
                }
            }
        }
    }
    /**
     * Starts the Play services SMS Retriever through the client created in onCreate. Both outcomes
     * only show a toast, and nothing in this class reads the received message.
     */
    private void startRetreiveOtp() {
        Task<Void> voidTask=client.startSmsRetriever();
        voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
               GlobalData.makeToast("Success",Login_Sign.this,Toast.LENGTH_SHORT);
            }
        });
        voidTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                GlobalData.makeToast("Failure="+e.getMessage(),Login_Sign.this,Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Sends the typed OTP with the number captured in validate() and this device's id. The reply
     * message then picks the next screen.
     */
    private void verify() {
        otp=signinFields.get(1).getText().toString();
        // An empty OTP never reaches the server; the field gets an error instead.
        if (!otp.isEmpty()){
            globalData.showProgress();
            Connection.getToken().otpMethod("match_otp",mobile,deviceId,otp,new Callback<ResponseHandler>() {
                @Override
                public void success(ResponseHandler responseHandler, Response response) {
                    if (responseHandler.getType().equalsIgnoreCase("success")) {

                        // "new device" means the OTP matched but this number has no account on
                        // this device. The screen then either changes the stored mobile or opens
                        // sign-up with the phone prefilled.
                        if(responseHandler.getMsg().equalsIgnoreCase("new device")){
                            if (formtype.equalsIgnoreCase("change_mobile")){
                                performChangeMobile();
                            }else {
                                globalData.stopProgress();
                                extraoptions.get(2).setText(getResources().getString(R.string.signup_text));
                                GlobalData.makeToast("Join Us", Login_Sign.this,Toast.LENGTH_SHORT);
                                forms.get(0).setVisibility(View.GONE);
                                forms.get(1).setVisibility(View.VISIBLE);
                                signupFields.get(0).setText(mobile);
                            }
                        }else if (responseHandler.getMsg().equalsIgnoreCase("same device")) {

                            // For "same device" the user comes from the server's data. An empty
                            // validity is stored as "", and otherwise it is passed through
                            // GlobalData.formatDate.
                            User user = new User(
                                    responseHandler.getData().getName(),
                                    mobile,
                                    responseHandler.getData().getCountry_code(),
                                    !responseHandler.getData().getValidity().isEmpty() ? GlobalData.formatDate(responseHandler.getData().getValidity()) : "",
                                    responseHandler.getData().getStatus());
                            dataHouse.setUserInfo(user);
                            globalData.stopProgress();
                            GlobalData.goTo(Login_Sign.this,NewLayout.class,"finish");

                        }else if (responseHandler.getMsg().equalsIgnoreCase("device change")) {
                            // "device change" builds and stores the user the same way as "same
                            // device", but first shows a long toast about the old device.
                            GlobalData.makeToast("Your are logout by Old Device.\n please wait while login here...",Login_Sign.this,Toast.LENGTH_LONG);
                            User user = new User(
                                    responseHandler.getData().getName(),
                                    mobile,
                                    responseHandler.getData().getCountry_code(),
                                    !responseHandler.getData().getValidity().isEmpty() ? GlobalData.formatDate(responseHandler.getData().getValidity()) : "",
                                    responseHandler.getData().getStatus());
                            dataHouse.setUserInfo(user);
                            globalData.stopProgress();
                            GlobalData.goTo(Login_Sign.this,NewLayout.class,"finish");
                        }
                    } else if(responseHandler.getType().equalsIgnoreCase("danger")) {
                        globalData.stopProgress();
                        GlobalData.makeToast(responseHandler.getMsg(), Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    globalData.stopProgress();
                    if ("timeout".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("Unable to Reach Server..", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                        GlobalData.makeToast("TimeOut Try Again ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    } else {
                        GlobalData.makeToast("Try Again After Sometime ...", Login_Sign.this,Toast.LENGTH_SHORT);
                    }
                }
            });
        }else {
            signinFields.get(1).setError("Fill Otp First");
            signinFields.get(1).requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press within 900 ms of the first closes the screen; otherwise it only
        // warns.
        if (exit){
            finish();
        }else {
            exit=true;
            GlobalData.makeToast("Press Again to exit",this,Toast.LENGTH_SHORT);
            // Each first press schedules a fresh Timer. Its task runs on the timer's thread and
            // only clears the flag.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exit=false;
                }
            },900);
        }
    }
}
