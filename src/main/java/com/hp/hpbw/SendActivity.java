/*
 * Sends a message to each number in GlobalData.FinalNumber by opening WhatsApp (package
 * GlobalData.type) once per number, then advancing when this activity resumes. sendText opens a
 * send URL for the number at position and sets SENDWHATS. The next onResume files that number
 * under SendedNumber or FailedNumber, using GlobalData.send/fail, and resets those two flags. With
 * an image attached, each number takes two round trips: a chat opened without text, then sendMedia
 * sharing the image with the message. After the last number, showComplete starts the review flow
 * and offers a dialog that saves the run as a record.
 */
package com.hp.hpbw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.hp.data.DataCenter;
import com.hp.dataset.DataHouse;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SendActivity extends AppCompatActivity {
    TextView status, all, processed, sended, fail;
    /**
     * total is the FinalNumber size taken in onCreate and bounds position in onResume.
     */
    public static int process, total;
    /**
     * Index into FinalNumber of the number being handled; only onResume advances it.
     */
    int position = 0;
    static Context context;
    static String Msg;
    static Bitmap picBitmap;
    static String Mob;
    DataCenter db;
    ReviewInfo reviewInfo;
    ReviewManager manager;
    Task<ReviewInfo> request;
    DataHouse dataHouse;
    Handler processhandler;
    static String TAG = "SendActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_screen);
        Log.d(TAG, "Oncreate");
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        context = getApplicationContext();
        status = findViewById(R.id.status);
        all = findViewById(R.id.totalContactsTextView);
        processed = findViewById(R.id.totalProcessedTextView);
        sended = findViewById(R.id.totalSentTextView);
        fail = findViewById(R.id.totalNotFoundTextView);
        db = new DataCenter(this);
        dataHouse = new DataHouse(this);
        processhandler = new Handler();
        total = GlobalData.FinalNumber.size();
        Msg = getIntent().getStringExtra("Message");
        // The attached image, kept for the record that "Send More." saves.
        picBitmap = GlobalData.imguri != null ? BitmapFactory.decodeFile(GlobalData.img.getPath()) : null;
        // Without a message there is nothing to send, so the screen closes before any numbers are
        // touched.
        if (Msg != null) {
            Log.d(TAG, "makeToast=" + Msg);
        } else {
            GlobalData.makeToast("Message Empty", this, Toast.LENGTH_LONG);
            onBackPressed();
            return;
        }
        // Earlier results are cleared before the first send, which is delayed 900 ms and runs on
        // the Timer's background thread.
        if (total != 0) {
            GlobalData.SendedNumber.clear();
            GlobalData.FailedNumber.clear();
            all.setText(total + "");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendText(position);
                    // The one task has run, so the timer's thread ends.
                    timer.cancel();
                }
            }, 900);
        } else {
            // An empty number list shows a dialog whose only button leaves the screen.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("AutoWhatsapp");
            AlertDialog dialog = alert.create();
            dialog.setMessage("list Empty");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Back", (dialog1, which) -> onBackPressed());
            dialog.show();
        }
        // The review request starts now, and showComplete attaches its listener to the same task.
        manager = ReviewManagerFactory.create(this);
        request = manager.requestReviewFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENDWHATS is set only by sendText, so a resume with no send in progress changes nothing.
        if (GlobalData.SENDWHATS) {
            // analyze send or failed...
            if (GlobalData.send) {
                GlobalData.SendedNumber.add(GlobalData.FinalNumber.get(position));
            } else if (GlobalData.fail) {
                GlobalData.FailedNumber.add(GlobalData.FinalNumber.get(position));
            }
            GlobalData.send = false;
            GlobalData.fail = false;

            // With an image, sendtext false means the chat was just opened by sendText, so the
            // image share follows for the same number. sendMedia sets sendtext true, so the next
            // resume advances position.
            if (GlobalData.imguri != null) {
                GlobalData.sendimg = true;
                if (GlobalData.sendtext) {
                    position++;
                    processed.setText(String.valueOf(position));
                    sended.setText(String.valueOf(GlobalData.SendedNumber.size()));
                    fail.setText(String.valueOf(GlobalData.FailedNumber.size()));
                    if (position < total) {
                        sendText(position);
                    } else {
                        GlobalData.SENDWHATS = false;
                        showComplete();
                    }
                } else {
                    Mob = GlobalData.FinalNumber.get(position);
                    sendMedia();
                }
            } else {
                // Text-only sending advances one number per resume; when position reaches total,
                // SENDWHATS is cleared and the completion dialog appears.
                GlobalData.sendtext = true;
                position++;
                processed.setText(String.valueOf(position));
                sended.setText(String.valueOf(GlobalData.SendedNumber.size()));
                fail.setText(String.valueOf(GlobalData.FailedNumber.size()));
                if (position < total) {
                    sendText(position);
                } else {
                    GlobalData.SENDWHATS = false;
                    showComplete();
                }
            }
        }
    }

    /**
     * The review listener runs whenever the request finishes, while the dialog cannot be dismissed
     * without its button. "Send More." posts the save and then leaves the screen.
     */
    private void showComplete() {
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnSuccessListener(task1 -> {
                });
            } else {
                GlobalData.makeToast("Error On show Review", this, Toast.LENGTH_SHORT);
            }
        });
        Log.d(TAG, "showComplete total=" + total);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Auto Whatsapp");
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.setMessage("Messages Sent Successfully");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Send More.", (dialog1, which) -> {
            processhandler.post(() -> {
                // Counts come from the list sizes and the numbers are joined with
                // convertArrayToString; the image, when present, is stored as bytes.
                String msgdate = GlobalData.getDate();
                String sendednumber = GlobalData.convertArrayToString(GlobalData.SendedNumber);
                String failednumber = GlobalData.convertArrayToString(GlobalData.FailedNumber);

                dataHouse.clearNumber();

                // before store data check if img is available or not

                if (picBitmap != null) {
                    db.saveRecord(msgdate, Msg, GlobalData.FinalNumber.size(), GlobalData.SendedNumber.size(), GlobalData.FailedNumber.size(), sendednumber, failednumber, GlobalData.getBitmapAsByteArray(picBitmap));
                } else {
                    db.saveRecord(msgdate, Msg, GlobalData.FinalNumber.size(), GlobalData.SendedNumber.size(), GlobalData.FailedNumber.size(), sendednumber, failednumber, null);
                }
                new DataHouse(this);

                // Clearing the bitmap and the shared image URI means the next send starts
                // text-only.
                picBitmap = null;
                GlobalData.imguri = null;
            });
            onBackPressed();
        });
        runOnUiThread(dialog::show);
    }

    private void sendMedia() {
        GlobalData.sendimg = false;
        GlobalData.sendtext = true;
        GlobalData.first = true;
        GlobalData.search = false;
        try {
            String toNumber = GlobalData.countrycode.replace("+", "") + Mob.replaceFirst(Pattern.quote(GlobalData.countrycode), "").trim().replace(" ", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra(Intent.EXTRA_STREAM, GlobalData.imguri);
            intent.putExtra("jid", toNumber + "@s.whatsapp.net");
            intent.putExtra(Intent.EXTRA_TEXT, GlobalData.decode(Msg));
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(GlobalData.type);
            intent.setType("image/*");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "WhatsApp not installed or check app settings", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With an image, the flags make onResume call sendMedia next, and the URL carries empty text
     * because the message travels with the image.
     */
    private void sendText(int pos) {
        GlobalData.SENDWHATS = true;
        GlobalData.first = true;
        if (GlobalData.imguri != null) {
            GlobalData.sendimg = true;
            GlobalData.sendtext = false;
            GlobalData.search = true;
        }
        String text = "";
        if (GlobalData.imguri == null)
            text = Msg;
        PackageManager packageManager = this.getPackageManager();
        Intent i = new Intent("android.intent.action.VIEW");
        String url = "https://api.whatsapp.com/send?phone=" + "+" + GlobalData.FinalNumber.get(pos) + "&text=" + text;
        i.setPackage(GlobalData.type);
        i.setData(Uri.parse(url));
        // The URL is opened only if an activity in the chosen package can handle it; otherwise a
        // toast is shown.
        if (i.resolveActivity(packageManager) != null) {
            this.startActivity(i);
        } else
            GlobalData.makeToast("WhatsApp not Installed", this, Toast.LENGTH_SHORT);
    }
}
