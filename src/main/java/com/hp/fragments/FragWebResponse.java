/*
 * Shows the contact responses recorded for the stored user's mobile number as a swipeable list.
 * onCreateView binds the views, creates four empty parallel lists and reads the user from
 * DataHouse. onViewCreated runs start only when PrepareWeb.screenName is "Web Response". start
 * checks the user: a missing email sends them to ProfileActivity, "Full User" status fetches the
 * report, and any other status gets an upgrade dialog. getReport fills the lists from the server
 * callback, and showList then binds them to a ResponseAdapter.
 */
package com.hp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.SwipeItemCallback;
import com.hp.SwipeItemTouchHelper;
import com.hp.adapter.ResponseAdapter;
import com.hp.connection.HpClient;
import com.hp.data.RunPermission;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.PrepareWeb;
import com.hp.hpbw.ProfileActivity;
import com.hp.hpbw.R;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragWebResponse extends Fragment implements FragmentLifecycle {

    DataHouse dataHouse;
    RecyclerView list;
    LinearLayout empty,progress;
    GlobalData globalData;
    User user;
    String phone;
    /**
     * Parallel lists: index i of each describes the same contact entry, because getReport appends
     * one value to every list per entry and ResponseAdapter receives all four together.
     */
    ArrayList<String> username , email_or_phone, message, contact_date;
    public static Fragment newInstance(){
        return new FragWebResponse();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web_response, container, false);
        list  = view.findViewById(R.id.responselist);
        empty = view.findViewById(R.id.empty);
        progress = view.findViewById(R.id.progress);
        username = new ArrayList<>();
        email_or_phone = new ArrayList<>();
        message = new ArrayList<>();
        contact_date = new ArrayList<>();
        globalData = new GlobalData(getContext());
        dataHouse = new DataHouse(getContext());
        user = dataHouse.getUserInfo();
        phone = user.getMobile();

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        // The case-insensitive name check ties loading to the screen selected in the hosting
        // PrepareWeb; for any other name the list stays set up but empty.
        if (PrepareWeb.screenName.equalsIgnoreCase("Web Response")) {
            start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    private void start() {
        // The null check comes first so that isEmpty in the next branch only runs on a non-null
        // email; both branches do the same redirect.
        if (user.getEmail()==null){
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            load();
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }else if (user.getEmail().isEmpty()){
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            load();
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }else if (dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
            getReport();
        }else {
            // The listener decides by the clicked button's text: text containing "Buy" only
            // dismisses the dialog, while any other text dismisses it and reloads the web view
            // through load.
            globalData.customDialogWarning(getActivity(),"Be Pro to see your popularity","Sample BW PRO","Buy Pro").setOnClickListener(view -> {
                if (((AppCompatButton) view).getText().toString().contains("Buy")) {
                    globalData.hideCustomDialogWarning();
                } else {
                    globalData.hideCustomDialogWarning();
                    load();
                }
            });


        }
    }

    private void load() {
        // The context is cast to PrepareWeb, so this fragment must be hosted by that activity; a
        // null context (fragment detached) skips the reload.
        if (getContext() != null){
            ((PrepareWeb)getContext()).loadWeb();
        }
    }


    private void getReport() {
        progress.setVisibility(View.VISIBLE);
        // Requests the "contact_report" action for the user's phone; progress stays visible until
        // one of the callbacks hides it.
        HpClient.getToken().responseReport("contact_report", phone, new Callback<RunPermission.responseContact>() {
            @Override
            public void success(RunPermission.responseContact contact, Response response) {
                // The server marks success with msg "true" in any letter case; a null data list
                // with that flag shows the empty layout instead of the list.
                if (contact.getMsg().equalsIgnoreCase("true")){
                    if (contact.getData()!=null){
                        // Entries are appended to the lists created in onCreateView; nothing here
                        // clears them first.
                        for(RunPermission.responseContact.ResponseContact resCon: contact.getData()){
                            username.add(resCon.getUsername());
                            email_or_phone.add(resCon.getEmail_or_phone());
                            message.add(resCon.getMessage());
                            contact_date.add(resCon.getContact_date());
                        }
                        empty.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        showList();
                    }else {
                        progress.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }else {
                    progress.setVisibility(View.GONE);
                    // Any other msg value is shown in a warning dialog after the word "Oops".
                    globalData.customDialogWarning(getActivity(),"Oops"+contact.getMsg(),"Warning","Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.setVisibility(View.GONE);
                Log.e("Retrofit",error.toString());
                // Failures whose text mentions host resolution get a connection message; both
                // branches mark validity false through SharedData before showing their dialog.
                if (error.toString().contains("unable to resolve host")){
                    SharedData.setValidity(getContext(),false);
                    globalData.customDialogWarning(getActivity(),"Unable to connect at the moment try After some time..","Connection Refused","Okay");
                }else {
                    SharedData.setValidity(getContext(),false);
                    globalData.customDialogWarning(getActivity(), "Error Occured\ntry again later", "Error", "Okay");
                }
            }
        });
    }

    private void showList() {
       // A new adapter is built over the same list objects, and a swipe touch helper wrapping that
       // adapter is attached to the RecyclerView.
       ResponseAdapter adapter = new ResponseAdapter(getContext(), username, email_or_phone, message, contact_date);
        list.setAdapter(adapter);
        SwipeItemCallback callback = new SwipeItemCallback(adapter);
        SwipeItemTouchHelper helper = new SwipeItemTouchHelper(callback);
        helper.attachToRecyclerView(list);
    }

    @Override
    public void onPauseFragment() {
        Log.i("FragLCycle", "Service onPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle","Service onResume");
    }
}
