/*
 * Acts as the entry screen. It opens a link passed in the launch extras, then checks the device's
 * registration with the server and routes the user according to the reply. onResume gets a device
 * id from GlobalData; if that id is the "Permission denied" marker, it asks for READ_PHONE_STATE,
 * and otherwise it calls check. check sends the id to the "check_validity" action and branches on
 * the reply's type and then its msg. Depending on the reply, the user is stored through DataHouse
 * and subscribed to a Firebase topic, sent to a main screen, shown purchase prompts, or sent to
 * registration. The permission callback either asks again or ends the process.
 */
package com.hp.hpbw;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.hp.connection.Connection;
import com.hp.data.ResponseHandler;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.payment.PaymentForm;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Welcome extends AppCompatActivity {

    final String tag="WelcomeActivity";
    String deviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Log.d(tag,"startWelcome");
        GlobalData.SENDWHATS=false;
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            if(bundle.get("type")!=null)
            {
                if(bundle.getString("type").equalsIgnoreCase("click"))
                {
                    if(bundle.get("target")!=null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bundle.get("target").toString()));
                        startActivity(i);
                    }
                }
            }
        }
    }

    /**
     * The check sits in onResume instead of onCreate, so it runs again each time the screen
     * returns to the foreground, for example after the permission dialog closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        deviceId=GlobalData.getDeviceId(this);
        Log.d(tag,"DeviceId="+deviceId);
        // GlobalData reports a refused permission as the literal text "Permission denied" instead
        // of an id, so the server call is skipped until the permission is granted.
        if (deviceId.equalsIgnoreCase("Permission denied")) {
            GlobalData.requestPermission(this,new String[]{"android.permission.READ_PHONE_STATE"});
        }else
            check();
    }

    /**
     * The finish call removes this screen, so pressing back on the register screen does not return
     * here.
     */
    private void goRegister() {
        GlobalData.goTo(this,Login_Sign.class,"register");
        finish();
    }
    /**
     * Unlike goRegister, this does not finish, so this screen stays underneath the payment form.
     */
    private void goPayment()
    {
        //call your payment activity
        GlobalData.goTo(this, PaymentForm.class,null);
    }
    private void check() {
        Log.d(tag,"DeviceId="+deviceId);
        // The reply is routed first by type (success, info or danger, compared case-insensitively)
        // and then by msg. Any other type is only logged.
        Connection.getToken().checkUser("check_validity", deviceId, new Callback<ResponseHandler>() {
            @Override
            public void success(ResponseHandler responseHandler, Response response) {
                Log.d(tag,"Call Success");
                Log.d(tag,"type="+responseHandler.getType());
                Log.d(tag,"message="+responseHandler.getMsg());
                if(responseHandler.getType().equalsIgnoreCase("success"))
                {
                    // A full user gets the full-access topic, has the user record stored and goes
                    // straight to NewLayout. Any other msg under success is handled as a demo
                    // user.
                    if(responseHandler.getMsg().equalsIgnoreCase("Full User"))
                    {
                        Log.d(tag,"full user");
                        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.full_topic));
                        User user;

                        // An empty validity is stored as "" instead of being passed to formatDate.
                        // The last field records the server's msg, here "Full User".
                        user = new User(responseHandler.getData().getName(), responseHandler.getData().getMobile(),
                                responseHandler.getData().getCountry_code(), !responseHandler.getData().getValidity().isEmpty() ? GlobalData.formatDate(responseHandler.getData().getValidity()) : "", responseHandler.getMsg());

                        new DataHouse(Welcome.this).updateGBW(user);
                        GlobalData.goTo(Welcome.this,NewLayout.class,null);
                        finish();
                    }
                    else
                    {
                        Log.d(tag,"demo user");
                        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.demo_topic));
                        // The demo record uses the formatted purchase date and the fixed label
                        // "Demo User" instead of the server's msg.
                        User user = new User(responseHandler.getData().getName(), responseHandler.getData().getMobile(),
                                responseHandler.getData().getCountryCode(), GlobalData.formatDate(responseHandler.getData().getPurchasedate()), "Demo User");
                        new DataHouse(Welcome.this).updateGBW(user);
                        // customDialogWarning returns its button. The handler reads the button's
                        // text at click time: text containing "Buy Now" hides the dialog and opens
                        // payment, and any other text goes to Dashboard and finishes this screen.
                        AppCompatButton k=GlobalData.customDialogWarning(Welcome.this,"Go With Pro Version & enjoy Benifits","Goyral BW PRO","Buy Now");
                        k.setOnClickListener(view-> {
                           if(((AppCompatButton)view).getText().toString().contains("Buy Now")) {
                               GlobalData.hideCustomDialogWarning();
                               goPayment();
                           }
                           else
                           {
                               //call your Main activity
                               GlobalData.goTo(Welcome.this,Dashboard.class,null);
                               finish();
                           }
                        });
                        // The server's msg is also shown three more ways: as a second warning
                        // dialog, as a notification and as a toast. A duration of 0 equals
                        // Toast.LENGTH_SHORT.
                        GlobalData.customDialogWarning(Welcome.this,responseHandler.getMsg(),"Warning","Contact Us:-5550100123");
                        GlobalData.showNotification(Welcome.this,responseHandler.getMsg(),"Contact Us:-5550100123");
                        GlobalData.makeToast(responseHandler.getMsg(),Welcome.this,0);
                    }
                }
                else if(responseHandler.getType().equalsIgnoreCase("info"))
                {
                        // This follows the demo path above, but the date comes from validity, as
                        // in the full-user branch, and the non-payment exit goes to NewLayout.
                        if(responseHandler.getMsg().equalsIgnoreCase("Demo User"))
                        {
                            User user = new User(responseHandler.getData().getName(), responseHandler.getData().getMobile(),
                                    responseHandler.getData().getCountry_code(), !responseHandler.getData().getValidity().isEmpty() ? GlobalData.formatDate(responseHandler.getData().getValidity()) : "", responseHandler.getMsg());
                            FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.demo_topic));
                            new DataHouse(Welcome.this).updateGBW(user);
                            AppCompatButton k=GlobalData.customDialogWarning(Welcome.this,"Go With Pro Version & enjoy Benifits","Goyral BW PRO","Buy Now");
                            k.setOnClickListener(view-> {
                               if(((AppCompatButton)view).getText().toString().contains("Buy Now")) {
                                   GlobalData.hideCustomDialogWarning();
                                   goPayment();
                               }
                               else
                               {
                                   //call your Mainactivity
                                   GlobalData.goTo(Welcome.this,NewLayout.class,null);
                                   finish();
                               }
                            });
                        }
                        else
                        {
                            // Any other info message stores no user and subscribes to no topic. A
                            // click that is not a purchase replaces the prompt with an Info dialog
                            // that shows the server's msg.
                            AppCompatButton k=GlobalData.customDialogWarning(Welcome.this,"Go With Pro Version & enjoy Benifits","Goyral BW PRO","Buy Now");
                            k.setOnClickListener(view-> {
                               if(((AppCompatButton)view).getText().toString().contains("Buy Now")) {
                                   GlobalData.hideCustomDialogWarning();
                                   goPayment();
                               }
                               else {
                                   GlobalData.hideCustomDialogWarning();
                                   GlobalData.customDialogWarning(Welcome.this,responseHandler.getMsg(),"Info","Contact Us:-5550100123");
                               }
                            });
                            GlobalData.showNotification(Welcome.this,responseHandler.getMsg(),"Contact Us:-5550100123");
                            GlobalData.makeToast(responseHandler.getMsg(),Welcome.this,0);
                        }

                }
                else if(responseHandler.getType().equalsIgnoreCase("danger"))
                {
                    Log.d(tag,"danger");
                    Log.d(tag,"Msg="+responseHandler.getMsg());
                    // Only this message acts; any other danger message is only logged and leaves
                    // the user on this screen.
                    if(responseHandler.getMsg().equalsIgnoreCase("User doesn't exist"))
                    {
                       //call Register or Login activity
                        goRegister();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                    Log.d(tag,"Call Failure="+error.getMessage());
                    // The failure text is matched exactly, ignoring case. Putting the constant
                    // first means a null message gives false here, so a null message falls through
                    // to the generic toast.
                    if("timeout".equalsIgnoreCase(error.getMessage()))
                    {
                        GlobalData.makeToast("Unable to Reach Server..",Welcome.this,0);
                    }
                    else if("connect timed out".equalsIgnoreCase(error.getMessage()))
                    {
                        GlobalData.makeToast("TimeOut Try Again Restart App ...",Welcome.this,0);
                    }
                    else
                    {
                        GlobalData.makeToast("Try Again Restart App ...",Welcome.this,0);
                    }
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled. A granted permission needs no action here, because
        // onResume runs again and this time reaches check.
        switch (requestCode) {
            case 0:
                // An empty results array, which happens when the request is cancelled, skips both
                // branches.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If Android will still show the rationale, the permission is requested again
                    // after 1000 ms. Otherwise the user can no longer be asked from the app, so
                    // the process is ended after 1300 ms, which gives the long toast time to
                    // appear first.
                    if (shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                        GlobalData.makeToast("You Need to Allow Permission", this, Toast.LENGTH_LONG);
                        new Handler().postDelayed(() ->
                                GlobalData.requestPermission(Welcome.this, new String[]{"android.permission.READ_PHONE_STATE"}), 1000);
                    } else {
                        GlobalData.makeToast("Give Permission from settings", this, Toast.LENGTH_LONG);
                        new Handler().postDelayed(() -> {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }, 1300);
                    }
                }
                break;
        }
    }
}
