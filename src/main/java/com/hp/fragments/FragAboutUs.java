/*
 * Lets a user edit the "about us" text of their web profile, either as an individual or as a
 * company with a name and an established date, and saves it to or clears it on the server.
 * onCreateView binds the views and loads the stored user, and onViewCreated wires the buttons.
 * onResume starts loading only while PrepareWeb.screenName is "About". start sends users without
 * an email to ProfileActivity and users whose status is not "Full User" to a pro offer; everyone
 * else reaches initAbout, which fetches from the server when needed and then fills the form
 * through showAbout. Whether comp_field is visible, switched by the radio group, decides which
 * kind of record save builds.
 */
package com.hp.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.hp.connection.HpClient;
import com.hp.data.Database;
import com.hp.data.RunPermission;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.PrepareWeb;
import com.hp.hpbw.ProfileActivity;
import com.hp.hpbw.R;
import com.hp.payment.PaymentForm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragAboutUs extends Fragment implements FragmentLifecycle {
    RadioButton indi, comp;
    Button save, remove;
    EditText aboutcontent, name, date;
    RadioGroup type;
    CardView comp_field;
    /**
     * JSON record built by the save button and sent by setAbout. A new object is made on every
     * click, so fields from an earlier type never carry over.
     */
    JSONObject about;
    DatePickerDialog.OnDateSetListener listener;
    Database database;
    String phone;
    DataHouse dataHouse;
    GlobalData globalData;
    /**
     * Decoded JSON text last read by showAbout; remove passes it to database.delete, so it is null
     * until showAbout has run once.
     */
    String aboutdata;
    private User user;
    ImageButton bold, italic, left, middle, right, justify;
    /**
     * Shared by align and format; each call replaces it with a fresh copy of the current text.
     */
    SpannableString spannableString;

    public static Fragment newInstance() {
        return new FragAboutUs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        save = view.findViewById(R.id.save);
        remove = view.findViewById(R.id.remove);
        aboutcontent = view.findViewById(R.id.aboutcontent);
        name = view.findViewById(R.id.com_name);
        date = view.findViewById(R.id.establish);
        type = view.findViewById(R.id.type);
        comp_field = view.findViewById(R.id.com_fields);
        indi = view.findViewById(R.id.indi);
        comp = view.findViewById(R.id.com);

        bold = view.findViewById(R.id.format_bold);
        italic = view.findViewById(R.id.format_italic);
        left = view.findViewById(R.id.align_left);
        middle = view.findViewById(R.id.align_middle);
        right = view.findViewById(R.id.align_right);
        justify = view.findViewById(R.id.align_justify);

        // Database, DataHouse and GlobalData all need this fragment's context, so they are created
        // here rather than at field declaration.
        database = new Database(getContext());
        dataHouse = new DataHouse(getContext());
        user = dataHouse.getUserInfo();
        globalData = new GlobalData(getContext());
        // Every server call in this class is keyed by this mobile number. getUserInfo must have
        // returned a user, or this line throws.
        phone = user.getMobile();

        //Date Picker
        listener = (view1, year, month, dayOfMonth) -> {
            // Only a date strictly before now is accepted. The calendar keeps the current time of
            // day, so picking today gives the same instant as today, after() is false and the
            // toast is shown. Picking yesterday passes and is written as dd/MM/yyyy.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            Calendar calendar = Calendar.getInstance();
            Date today = calendar.getTime();

            // The picker's month is zero-based like Calendar.MONTH, so it is set without
            // adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date selected = calendar.getTime();
            if (today.after(selected)) {
                date.setText(dateFormat.format(calendar.getTime()));
            } else {
                GlobalData.makeToast("Invalid Date You Choose.", getContext(), Toast.LENGTH_SHORT);
            }
        };
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        save.setOnClickListener(v -> {
            about = new JSONObject();
            try {
                // The company form is in use exactly when comp_field is shown; the radio group
                // listener keeps the two in step.
                if (comp_field.getVisibility() == View.VISIBLE) {
                    // A name shorter than four characters is refused: three letters fail and four
                    // pass. The length test alone already rejects the empty case.
                    if (name.getText().toString().isEmpty() || name.getText().toString().length() < 4) {
                        name.setError("Invalid Name");
                    } else if (date.getText().toString().isEmpty()) {
                        date.setError("Invalid Established Date");
                    } else {
                        about.put("type", "Company");
                        about.put("name", name.getText().toString());
                        about.put("established", date.getText().toString());
                        // Single quotes are escaped with a backslash and the text is trimmed
                        // before GlobalData.encode. getText().toString() drops bold and italic
                        // spans, so only plain characters are stored. setAbout encodes the whole
                        // record again, and showAbout undoes both steps with two decodes.
                        about.put("about_us", GlobalData.encode(aboutcontent.getText().toString().replace("'", "\\'").trim()));

                        setAbout();
                    }
                } else {
                    //individual data in json
                    if (aboutcontent.getText().toString().isEmpty()) {
                        // An individual record needs only the about text; when that is empty, a
                        // warning opens and nothing is sent.
                        GlobalData.customDialogWarning(getActivity(), "input your about", "warning", "Okay");
                    } else {
                        about.put("type", "Individual");
                        about.put("about_us", GlobalData.encode(aboutcontent.getText().toString().replace("'", "\\'").trim()));
                        setAbout();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Choosing the individual button hides the company fields; any other checked id shows
        // them.
        type.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.indi) {
                comp_field.setVisibility(View.GONE);
            } else {
                comp_field.setVisibility(View.VISIBLE);
            }
        });
        date.setOnClickListener(v -> {
            // The picker opens on the current date, and listener decides whether the choice is
            // kept.
            new DatePickerDialog(getContext(), listener,
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
        });
        // Clearing reuses the insert_about call with an empty payload. Because the progress dialog
        // is shown before the empty check, the empty branch has to stop it itself.
        remove.setOnClickListener(v -> {
            globalData.showProgress();
            if (aboutcontent.getText().toString().isEmpty()) {
                globalData.stopProgress();
                GlobalData.customDialogWarning(getActivity(), "Ooops\nNo Content to Delete", "warning", "Okay");
            } else {
                HpClient.getToken().aboutset("insert_about", phone, "", new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission perResult, Response response) {
                        globalData.stopProgress();
                        // The local row and the "about" weblink are cleared in both branches, even
                        // when the server answers something other than "true". Only the second
                        // branch leaves the text field filled and shows the server's message.
                        if (perResult.getMsg().equalsIgnoreCase("true")) {
                            //update completed from server
                            //local saving
                            database.delete("about", aboutdata);
                            aboutcontent.setText("");
                            SharedData.setWeblink(getContext(), "about", "");
                            GlobalData.customDialogWarning(getActivity(), "About us removed", "success", "Okay");
                        } else {
                            database.delete("about", aboutdata);
                            SharedData.setWeblink(getContext(), "about", "");
                            GlobalData.customDialogWarning(getActivity(), "Ooops\n" + perResult.getMsg(), "warning", "Okay");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit about", error.toString());
                        // Failures are told apart only by the text of error.toString(). Every
                        // failure marks validity false, and an unresolved host also raises a
                        // notification.
                        if (error.toString().contains("unable to resolve host")) {
                            SharedData.setValidity(getContext(), false);
                            GlobalData.showNotification(getContext(), "Could Not Connect", "try Again after sometime");
                            GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                        } else {
                            SharedData.setValidity(getContext(), false);
                            GlobalData.customDialogWarning(getActivity(), "Ooops..\nTry After sometime \nError Ouccered...", "error", "Okay");
                        }
                    }
                });
            }
        });

        // Each style or alignment button passes itself in, and format and align tell them apart by
        // view id.
        bold.setOnClickListener(v -> format(bold));
        italic.setOnClickListener(v -> format(italic));

        left.setOnClickListener(v -> align(left));
        middle.setOnClickListener(v -> align(middle));
        right.setOnClickListener(v -> align(right));
        justify.setOnClickListener(v -> align(justify));

    }

    /**
     * Sends the encoded about record under phone. It must run after the save handler has filled
     * about. On a "true" reply the returned data goes to database.setAbout, and a save count of
     * zero or less is reported as not saved. The progress dialog is stopped on every path.
     */
    public void setAbout() {
        globalData.showProgress();
        HpClient.getToken().aboutset("insert_about", phone, GlobalData.encode(about.toString()), new Callback<RunPermission>() {
            @Override
            public void success(RunPermission perResult, Response response) {
                Log.e("FragAbout", "Success");
                if (perResult.getMsg().equalsIgnoreCase("true")) {
                    // The local store gets the data the server sent back in the reply, not the
                    // local about object.
                    long saved = database.setAbout(perResult.getData());
                    if (saved > 0) {
                        globalData.stopProgress();
                        GlobalData.customDialogWarning(getActivity(), "saving Complete", "Success", "Okay");
                    } else {
                        globalData.stopProgress();
                        GlobalData.customDialogWarning(getActivity(), "Not Saved\nTry after sometime", "error", "Okay");
                    }
                } else {
                    globalData.stopProgress();
                    GlobalData.customDialogWarning(getActivity(), "Ooops\n" + perResult.getMsg(), "warning", "Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                Log.e("Retrofit about", error.toString());
                // Same split as in the remove handler, except that here the generic failure also
                // raises a notification.
                if (error.toString().contains("unable to resolve host")) {
                    SharedData.setValidity(getContext(), false);
                    GlobalData.showNotification(getContext(), "Could Not Connect", "try Again after sometime");
                    GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                } else {
                    SharedData.setValidity(getContext(), false);
                    GlobalData.showNotification(getContext(), "Try After sometime", "Error Ouccered");
                    GlobalData.customDialogWarning(getActivity(), "Ooops..\nTry After sometime \nError Ouccered...", "error", "Okay");
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading begins only while PrepareWeb.screenName equals "About", compared without regard
        // to case.
        if (PrepareWeb.screenName.equalsIgnoreCase("About")) {
            start();
        }
    }

    //start Call
    private void start() {
        // A null email and an empty email are handled alike: the web view is reloaded and
        // ProfileActivity opened, and the about text is not loaded.
        if (user.getEmail() == null) {
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            load();
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        } else if (user.getEmail().isEmpty()) {
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            load();
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        } else {
            //check if full user
            if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
                // The dialog button starts as "Buy Pro", so a click whose text contains "Buy"
                // opens PaymentForm. Any other text closes the dialog, reloads the web view and
                // moves the pager to its first page. Both casts require the host to be PrepareWeb.
                AppCompatButton warn = GlobalData.customDialogWarning(getActivity(), "Be Pro For Add your About", "Acme BW PRO", "Buy Pro");
                warn.setOnClickListener(v -> {
                    if (((AppCompatButton) v).getText().toString().contains("Buy")) {
                        GlobalData.hideCustomDialogWarning();
                        GlobalData.goTo(getContext(), PaymentForm.class, null);
                    } else {
                        GlobalData.hideCustomDialogWarning();
                        //Go Back To First TabFragment
                        if (getContext() != null) {
                            ((PrepareWeb) getContext()).loadWeb();
                        }
                        if (getContext() != null) {
                            ((PrepareWeb) getContext()).viewPager.setCurrentItem(0);
                        }
                    }
                });
            } else {
                initAbout();

            }
        }
    }

    /**
     * Casts the context to PrepareWeb, so the host must be that activity; once the fragment is
     * detached, nothing happens.
     */
    private void load() {
        //reload webview
        if (getContext() != null) {
            ((PrepareWeb) getContext()).loadWeb();
        }
    }

    /**
     * The server is asked when the local store has no about record or the "About" first-time check
     * is true; otherwise the stored copy is shown straight away. database.setFirstTime("About") is
     * called after every server answer, "true" or not, but not after a network failure.
     */
    private void initAbout() {
        globalData.showProgress();
        if (!database.getAbout() || database.getFirstTime("About")) {
            HpClient.getToken().getAbout("get_about", phone, new Callback<RunPermission>() {
                @Override
                public void success(RunPermission perResult, Response response) {
                    if (perResult.getMsg().equalsIgnoreCase("true")) {
                        database.setFirstTime("About");
                        long saved = database.setAbout(perResult.getData());
                        if (saved > 0) {
                            // This re-enters initAbout, which keeps the one progress dialog showing, so
                            // that the stored copy is displayed through the local branch. If the
                            // save fails, the fields are left as they were.
                            initAbout();
                        }
                        globalData.stopProgress();
                    } else {
                        database.setFirstTime("About");
                        // A non-"true" answer means the server has no about text; the form is left
                        // as it was.
                        GlobalData.makeToast("No About us Set", getContext(), Toast.LENGTH_SHORT);
                        globalData.stopProgress();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    globalData.stopProgress();
                    if (error.toString().contains("unable to resolve host")) {
                        SharedData.setValidity(getContext(), false);
                        GlobalData.showNotification(getContext(), "Could Not Connect", "try Again after sometime");
                        GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                    } else {
                        SharedData.setValidity(getContext(), false);
                        GlobalData.showNotification(getContext(), "Try After sometime", "Error Ouccered");
                        GlobalData.customDialogWarning(getActivity(), "Ooops..\nTry After sometime \nError Ouccered...", "error", "Okay");
                    }
                }
            });
        } else {
            //data is already stored locally
            showAbout();
        }
    }

    /**
     * Reads the text kept under the "about" weblink key and decodes it once to get JSON, then
     * decodes about_us again, mirroring the two encodings on save. A type of "company", in any
     * letter case, fills the company form; any other type is shown as individual with name and
     * date blanked. Any exception, such as a missing key, is only logged, and the progress dialog
     * is stopped on both paths.
     */
    private void showAbout() {
        try {
            aboutdata = SharedData.getWeblink(getContext(), "about", "");
            aboutdata = GlobalData.decode(aboutdata);
            JSONObject about = new JSONObject(aboutdata);
            if (about.getString("type").equalsIgnoreCase("company")) {
                comp.setChecked(true);
                comp_field.setVisibility(View.VISIBLE);
                name.setText(about.getString("name"));
                date.setText(about.getString("established"));
                aboutcontent.setText(GlobalData.decode(about.getString("about_us")));
            } else {
                indi.setChecked(true);
                comp_field.setVisibility(View.GONE);
                name.setText("");
                date.setText("");
                aboutcontent.setText(GlobalData.decode(about.getString("about_us")));
            }
            globalData.stopProgress();
        } catch (Exception e) {
            globalData.stopProgress();
            Log.d("About", "error=" + e.getMessage());
        }

    }


    //text format List

    public void align(View view) {
        // Left and right use text start and end, so they follow the layout direction; justify maps
        // to TEXT_ALIGNMENT_INHERIT. Afterwards the text is set again from a SpannableString copy,
        // which keeps the existing spans.
        if (view.getId() == left.getId()) {
            aboutcontent.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else if (view.getId() == middle.getId()) {
            aboutcontent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if (view.getId() == right.getId()) {
            aboutcontent.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else if (view.getId() == justify.getId()) {
            aboutcontent.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
        }
        spannableString = new SpannableString(aboutcontent.getText());
        aboutcontent.setText(spannableString);

    }

    /**
     * The span runs from the smaller to the larger selection end, so a selection dragged backwards
     * is styled the same way. Spans already on the text stay, because the SpannableString copy
     * carries them.
     */
    public void format(View view) {
        if (view.getId() == bold.getId()) {
            spannableString = new SpannableString(aboutcontent.getText());
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), Math.min(aboutcontent.getSelectionStart(), aboutcontent.getSelectionEnd()), Math.max(aboutcontent.getSelectionStart(), aboutcontent.getSelectionEnd()), 0);
            aboutcontent.setText(spannableString);
        } else if (view.getId() == italic.getId()) {
            spannableString = new SpannableString(aboutcontent.getText());
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), Math.min(aboutcontent.getSelectionStart(), aboutcontent.getSelectionEnd()), Math.max(aboutcontent.getSelectionStart(), aboutcontent.getSelectionEnd()), 0);
            aboutcontent.setText(spannableString);
        }
    }

    //Fragment Lifecycle
    @Override
    public void onPauseFragment() {
        // Both FragmentLifecycle callbacks only write to the log.
        Log.i("FragLCycle", "AonPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle", "AonRause");
    }

}
