/*
 * Home screen activity. It loads the stored user and shows a toolbar greeting and a profile
 * dialog. It lists the menu options through OptionsAdapter, built from two parallel arrays. On
 * create it also starts a Play in-app update check and shows a banner ad for any user whose status
 * is not "Full User". It also sends the device id and Firebase token to the server under
 * "update_key". The update flow shares the manager, the Update request code and one install-state
 * listener across checkUpdate, onActivityResult, onResume and onDestroy, while checkStatus reads
 * the user's validity date and may rewrite the stored record as "Demo User".
 */
package com.hp.hpbw;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.hp.adapter.OptionsAdapter;
import com.hp.connection.Connection;
import com.hp.data.ResponseHandler;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.payment.PaymentForm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewLayout extends AppCompatActivity implements OptionsAdapter.HandleActions {
    /**
     * Set by the first back press and cleared by a timer after 1200 ms; a second press while it is
     * still true finishes the activity.
     */
    boolean exit = false;
    Toolbar toolbar;
    /**
     * Parallel to icons: entry i of names is shown with icon i, so both arrays must keep the same
     * length and order.
     */
    String[] names = new String[]{"Bulk WhatsApp", "Direct WhatsApp", "My Website", "Greetings", "Group Scrapper", "Share App"};
    int[] icons = new int[]{R.drawable.ic_whatsapp, R.drawable.ic_whatsapp, R.drawable.ic_web, R.drawable.ic_image, R.drawable.ic_image, R.drawable.ic_share};
    /**
     * Profile dialog built once in showProfileDialog and reopened by showProfile; checkStatus also
     * reads this field to toggle its go_pro button.
     */
    Dialog dialog;
    private AdView adView;
    /**
     * Text views inside the profile dialog, looked up by setData; checkStatus rewrites validity
     * when the licence has lapsed.
     */
    TextView name, mob, validity;
    GlobalData globalData;
    DataHouse dataHouse;
    RecyclerView options;
    User user;
    OptionsAdapter adapter;
    AlertDialog.Builder alertshow;
    String TAG = "NewLayout";
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_layout);
        // getInfo must run first because it sets dataHouse and user, which the toolbar title, the
        // profile dialog and the ad check below all read.
        getInfo();
        initToolbar();
        showProfileDialog();
        globalData = new GlobalData(this);
        options = findViewById(R.id.options);
        options.setHasFixedSize(true);
        options.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OptionsAdapter(this, names, icons);
        options.setAdapter(adapter);
        adView = findViewById(R.id.addview);
        // The update manager has to exist before checkUpdate here and before onResume and
        // onDestroy, which use it with no null check.
        manager = AppUpdateManagerFactory.create(this);
        checkUpdate();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intersitial_home));
        // Ads are set up only when the stored status is not "Full User", compared ignoring case;
        // full users get the banner hidden.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            adView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        // onCreate already runs on the UI thread, so this block runs at once; both callbacks of
        // the key-saving request are empty, so its outcome is not acted on.
        runOnUiThread(() -> {
            Connection.getToken().saveKey("update_key", GlobalData.getDeviceId(this), GlobalData.getFirebaseToken(this), new Callback<ResponseHandler>() {
                @Override
                public void success(ResponseHandler responseHandler, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        });
    }

    AppUpdateManager manager;
    // Request code of the in-app update flow
    final int Update = 121;
    /**
     * Only one listener is kept at a time: checkUpdate swaps it, and a cancelled flow or onDestroy
     * unregisters it.
     */
    InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Starts a flexible update only when one is available and flexible is allowed. It also
     * registers an install-state listener in place of the one an earlier call, such as the retry
     * from a failed update, registered.
     */
    private void checkUpdate() {
        // The info lookup is asynchronous, so the install listener below is registered before
        // onSuccess decides whether to start the flow.
        Task<AppUpdateInfo> task = manager.getAppUpdateInfo();
        Log.d(TAG, "Checking for updates");
        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    Log.d(TAG, "Update available");
                    try {
                        // The outcome of the started flow comes back to onActivityResult under
                        // request code Update.
                        manager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, NewLayout.this, Update);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace(); 
                        GlobalData.makeToast("Error=>" + e.getLocalizedMessage(), NewLayout.this, Toast.LENGTH_SHORT);
                    }
                } else {
                    Log.d(TAG, "No Update available");
                }
            }
        });
        // Unregistering the previous listener keeps a retry from stacking a second one, which
        // would toast and call completeUpdate a second time for the same state.
        if (installStateUpdatedListener != null) {
            manager.unregisterListener(installStateUpdatedListener);
        }
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // DOWNLOADED triggers completeUpdate, which restarts the app into the new version.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    GlobalData.makeToast("Your Update is Ready to Install..", NewLayout.this, Toast.LENGTH_SHORT);
                    manager.completeUpdate();
                } else if (state.installStatus() == InstallStatus.FAILED) {
                    GlobalData.makeToast("Your Update downloading failed..", NewLayout.this, Toast.LENGTH_SHORT);
                }
            }
        };
        manager.registerListener(
                installStateUpdatedListener); 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the Update request code are handled: OK just logs, a cancel drops the
        // install listener, and a failure shows a dialog whose button reruns checkUpdate.
        if (requestCode == Update) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "Result Ok");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "Result Cancelled");
                manager.unregisterListener(installStateUpdatedListener);
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                Log.d(TAG, "Update Failure");
                Button but = GlobalData.customUpdateDialog(NewLayout.this, "Your Recent Update was Failed", "UPDATE FAILED", "Update");
                but.setOnClickListener(v -> {
                    checkUpdate();
                });
            }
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
        // An update flow the app started earlier that is still in progress is resumed as an
        // immediate update, and its result also reaches onActivityResult.
        manager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    manager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, NewLayout.this, Update);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
        if (adView != null) {
            // resume is wrapped so an ad error is only logged instead of breaking onResume.
            try {
                adView.resume();
            } catch (Exception e) {
                Log.d("ADDERROR", "Add_Resume" + e.getLocalizedMessage());
            }
        }
        // Non-full users get a fresh interstitial request on every resume; full users skip it.
        if (dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Removes the install listener so the manager stops calling back into this finished
        // activity.
        manager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    /**
     * With no stored user, Welcome is started and this activity finishes; onCreate still carries
     * on with user null.
     */
    private void getInfo() {
        dataHouse = new DataHouse(NewLayout.this);
        user = dataHouse.getUserInfo();
        if (user == null) {
            startActivity(new Intent(NewLayout.this, Welcome.class));
            GlobalData.makeToast("Restarting....", NewLayout.this, Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initToolbar() {
        // A null user or missing action bar throws here; the catch only logs, so onCreate carries
        // on without the greeting.
        try {
            toolbar = findViewById(R.id.newLayout_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Welcome " + user.getName());
        } catch (Exception e) {
            if (e.getLocalizedMessage() != null) {
                Log.e(TAG, e.getLocalizedMessage());
            } else {
                Log.e(TAG, "initToolbar Error in NewLayout");
            }
        }
    }

    private void showProfileDialog() {
        // The field is assigned before setData runs, because checkStatus, reached from setData,
        // uses this field to show go_pro.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the bt_close button dismisses it.
        dialog.setCancelable(false);
        setData(dialog);
        dialog.findViewById(R.id.bt_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.go_pro).setOnClickListener(v -> {
            GlobalData.goTo(NewLayout.this, PaymentForm.class, null);
        });
        TextView app = dialog.findViewById(R.id.version);
        TextView logout = dialog.findViewById(R.id.logout);
        logout.setOnClickListener(v -> {
            // Logout passes "change_mobile" to GlobalData.goTo with Login_Sign as the target.
            GlobalData.goTo(NewLayout.this, Login_Sign.class, "change_mobile");
        });
        try {
            // Shows the installed versionName; if the package lookup fails, the label keeps its
            // layout text.
            app.setText("Version : " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        dialog.findViewById(R.id.support_email).setOnClickListener(v -> {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.supportemail)});       
            email.putExtra(Intent.EXTRA_SUBJECT, "GBW Support");
            email.putExtra(Intent.EXTRA_TEXT, "Write your query or suggestions to us");
            // The send goes through a chooser; if starting it throws, a toast says no email client
            // is installed.
            email.setType("plain/text");
            GlobalData.makeToast("Tap Gmail app..", NewLayout.this, Toast.LENGTH_SHORT);
            try {
                startActivity(Intent.createChooser(email, "Send mail..."));
            } catch (Exception e1) {
                GlobalData.makeToast("There are no email clients installed.", NewLayout.this, Toast.LENGTH_SHORT);
            }
        });
        dialog.findViewById(R.id.support_call).setOnClickListener(v -> {
            alertshow = new AlertDialog.Builder(NewLayout.this);
            alertshow.setTitle("Support");
            alertshow.setMessage("Reach Us by below any of two methods. for your queries or feedbacks");
            // This local dialog shadows the profile dialog field inside this listener.
            AlertDialog dialog = alertshow.create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Whatsapp", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PackageManager packageManager = getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The link carries the support number and a greeting with the user's name; the
                    // intent is restricted to the package in GlobalData.type, and resolveActivity
                    // confirms that package can open it before starting.
                    String url = "https://api.whatsapp.com/send?phone=" + getResources().getString(R.string.supportcall) + " &text= Hello I'm " + user.getName();
                    i.setPackage(GlobalData.type);
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    } else {
                        GlobalData.makeToast("WhatsApp not Installed", NewLayout.this, Toast.LENGTH_SHORT);
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL only prefills the dialer with the support number, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getResources().getString(R.string.supportcall)));
                    startActivity(intent);
                }
            });
            dialog.show();
        });
    }

    private void setData(Dialog dialog) {
        try {
            name = dialog.findViewById(R.id.name);
            mob = dialog.findViewById(R.id.mobile);
            validity = dialog.findViewById(R.id.validity);
            GlobalData.setShared(NewLayout.this, "Name", user.getName());
            name.setText(user.getName());
            // Example: country code "91" and mobile "12345" give "+9112345".
            mob.setText(String.format("+%s%s", user.getCountry_code(), user.getMobile()));
            // An empty validity means a demo account with go_pro shown; any other value is shown
            // as the expiry and checked by checkStatus. Any exception here, such as one from a
            // null user, is only logged.
            if (user.getValidity().isEmpty()) {
                validity.setText("Demo User");
                dialog.findViewById(R.id.go_pro).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(R.id.go_pro).setVisibility(View.GONE);
                validity.setText(String.format("Valid till: %s", user.getValidity()));
                checkStatus();
            }
        } catch (Exception e) {
            Log.d(TAG, "Set dAta=" + e.getMessage());
        }
    }

    private void checkStatus() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date expire = null;
            // Dashes become slashes so dashed and slashed dates both parse as dd/MM/yyyy;
            // GlobalData.getDate must return today in the same pattern, or the ParseException
            // skips every check below.
            expire = sdf.parse(user.getValidity().replaceAll("-", "/"));
            Date inyourtime = sdf.parse(GlobalData.getDate());
            // Days left until the licence expires
            long diff = expire.getTime() - inyourtime.getTime();
            // Integer division truncates toward zero: 2.5 days (216,000,000 ms) gives 216,000 s,
            // 3,600 min, 60 h and 2 days, and a gap 12 hours in the past gives 0 days, not a
            // negative count.
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Expired: the stored record is rewritten with status "Demo User", the dialog switches
            // to demo with go_pro shown, and an indefinite snackbar on the ad view offers payment.
            if (days < 0) {
                User user2 = new User(user.getName(), user.getMobile(), user.getCountryCode(), GlobalData.formatDate(user.getValidity()), "Demo User");
                new DataHouse(this).updateGBW(user2);
                validity.setText("Demo User");
                dialog.findViewById(R.id.go_pro).setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar.make(getWindow().findViewById(R.id.addview),
                        "Your license expire..",
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Pay", v -> {
                    GlobalData.goTo(NewLayout.this, PaymentForm.class, null);
                });
                snackbar.show();
            } else if (days < 3) {
                Snackbar snackbar = Snackbar.make(getWindow().findViewById(R.id.addview),
                        "Software will be Demo after " + days + " days",
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Pay", v -> {
                    GlobalData.goTo(NewLayout.this, PaymentForm.class, null);
                });
                snackbar.show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reopens the dialog built in onCreate, showing whatever setData and checkStatus left in it.
     */
    public void showProfile(View view) {
        dialog.show();
    }

    public void showYoutube(View view) {
        // A new GlobalData drives the progress indicator; every callback branch stops it before
        // opening the video or toasting.
        globalData = new GlobalData(NewLayout.this);
        globalData.showProgress();
        Connection.getToken().getLink("demo_video", new Callback<ResponseHandler>() {
            @Override
            public void success(ResponseHandler responseHandler, Response response) {
                // A reply whose type is "success" carries the video id in url; any other type text
                // is shown as the toast.
                if (responseHandler.getType().equalsIgnoreCase("success")) {
                    globalData.stopProgress();
                    openYoutube(responseHandler.getUrl());
                } else {
                    globalData.stopProgress();
                    GlobalData.makeToast(responseHandler.getType(), NewLayout.this, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                GlobalData.makeToast("Something Goes Wrong", NewLayout.this, Toast.LENGTH_SHORT);
            }
        });
    }

    public void openYoutube(String url) {
        // The vnd.youtube intent targets an installed YouTube app; if no activity handles it, the
        // web watch URL with the same id is opened instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(intent1);
        }
    }

    @Override
    public void performActions(String type) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled: a grant as the first result opens the web option through
        // the adapter, anything else shows a storage permission warning.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.openWeb();
            } else {
                GlobalData.customDialogWarning(this, "Storage Permission Required", "Permission Request", "Okay");
            }
        }
    }

    /**
     * Writes the bytes as name.jpg in a GBW folder on external storage, replacing any file with
     * that name, and returns its path; on any exception it logs, toasts and returns an empty
     * string.
     */
    public String saveImg(byte[] byteArray, String name) {
        String path = "";
        InputStream inputStream = new ByteArrayInputStream(byteArray);
        byte[] buffer = new byte[1024];
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GBW";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(path, "/" + name + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            try (OutputStream output = new FileOutputStream(file)) {
                int size = 0;
                // Copies in 1024-byte chunks: 2500 bytes are written as 1024, 1024 and 452 before
                // read returns -1; try-with-resources closes the output stream.
                while ((size = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                inputStream.close();
                output.flush();
            }
            String filepath = file.getPath();
            Log.d("InstallService", "Path=" + filepath); 
            return filepath;
        } catch (Exception e) {
            Log.d("InstallService", "Error=>" + e.getMessage());
        }
        GlobalData.makeToast("Something goes Wrong!", NewLayout.this, Toast.LENGTH_SHORT);
        return "";
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            exit = true;
            GlobalData.makeToast("Press Again to exit", NewLayout.this, Toast.LENGTH_SHORT);
            // The TimerTask runs on a timer thread and only clears the flag, so a press after 1200
            // ms starts the cycle over.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 1200);
        }
    }
}
