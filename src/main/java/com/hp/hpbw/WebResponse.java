/*
 * Fetches the contact report for the user's stored mobile number through HpClient and shows each
 * entry in a RecyclerView whose rows can be swiped. The reply is copied into four parallel lists,
 * where the same index in each list describes one entry, and those same list objects are handed to
 * ResponseAdapter in showList. A GlobalData progress indicator starts before the request and is
 * stopped on every outcome. A network failure sets SharedData validity to false and shows a
 * warning dialog. A server reply whose flag is not "true" also shows a warning dialog.
 */
package com.hp.hpbw;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.SwipeItemCallback;
import com.hp.SwipeItemTouchHelper;
import com.hp.adapter.ResponseAdapter;
import com.hp.connection.HpClient;
import com.hp.data.RunPermission;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebResponse extends AppCompatActivity {

    RecyclerView list;
    LinearLayout empty;
    /**
     * These four lists are parallel: entry i is username[i], email_or_phone[i], message[i] and
     * contact_date[i]. Each entry appends to all four, so they always stay the same length.
     */
    ArrayList<String>username;
    ArrayList<String>email_or_phone;
    ArrayList<String>message;
    ArrayList<String>contact_date;
    GlobalData globalData;
    String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_response);
        list=findViewById(R.id.responselist);
        empty =findViewById(R.id.empty);
        username=new ArrayList<String>();
        email_or_phone=new ArrayList<String>();
        message=new ArrayList<String>();
        contact_date=new ArrayList<String>();
        globalData=new GlobalData(this);
        // The mobile number is read once when the screen is created, and that value is the one
        // sent with the request.
        phone=new DataHouse(this).getUserInfo().getMobile();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setHasFixedSize(true);
        getReport();

    }

    private void getReport() {
        globalData.showProgress();
        // The request is asynchronous. The "contact_report" action and the phone number go to the
        // server, and exactly one of the two callbacks below handles the result.
        HpClient.getToken().responseReport("contact_report",phone, new Callback<RunPermission.responseContact>() {
            @Override
            public void success(RunPermission.responseContact responseContact, Response response) {
                // The msg field works as a success flag. Any value other than "true" (compared
                // case-insensitively) is shown to the user after the prefix "Oops".
                if(responseContact.getMsg().equalsIgnoreCase("true"))
                {
                    // Only a null data field shows the empty layout. A non-null list with no items
                    // still shows the list view, which then has no rows.
                    if(responseContact.getData()!=null) {
                        for (RunPermission.responseContact.ResponseContact res : responseContact.getData()) {
                            globalData.stopProgress();
                            username.add(res.getUsername());
                            email_or_phone.add(res.getEmail_or_phone());
                            message.add(res.getMessage());
                            contact_date.add(res.getContact_date());
                        }
                        empty.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        showList();
                    }
                    else
                    {
                        globalData.stopProgress();
                        empty.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);

                    }
                }
                else
                {
                    globalData.stopProgress();
                    GlobalData.customDialogWarning(WebResponse.this,"Oops"+responseContact.getMsg(),"Warning","Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                Log.e("Retrofit",error.toString());
                // A failed host lookup gets a connection message, and every other error gets a
                // generic one. Both branches set validity to false.
                if(error.toString().contains("unable to resolve host"))
                {
                    SharedData.setValidity(WebResponse.this,false);
                    GlobalData.customDialogWarning(WebResponse.this,"Unable to connect at the moment try After some time..","Connection Refused","Okay");
                }
                else
                {
                    SharedData.setValidity(WebResponse.this,false);
                    GlobalData.customDialogWarning(WebResponse.this,"Error Occured\ntry again later","Error","Okay");
                }
            }
        });
    }

    /**
     * The adapter wraps the same list instances that were filled above. The swipe helper is built
     * from a callback around that adapter, so swipe gestures on the list are handled through the
     * adapter.
     */
    private void showList() {
        ResponseAdapter adapter=new ResponseAdapter(this,username,email_or_phone,message,contact_date);
        list.setAdapter(adapter);
        SwipeItemCallback swipeItemCallback=new SwipeItemCallback(adapter);
        SwipeItemTouchHelper swipeItemTouchHelper = new SwipeItemTouchHelper(swipeItemCallback);
        swipeItemTouchHelper.attachToRecyclerView(list);
        globalData.stopProgress();

    }
}
