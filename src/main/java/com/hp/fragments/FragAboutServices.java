/*
 * Keeps up to three service entries, each a heading and a description, in step with a remote API
 * reached through HpClient and with the local Database. Entering the screen runs start. Users with
 * no email go to the profile screen, and users whose status isn't "Full User" get a buy dialog.
 * Anyone else has the rows filled by initServ, from local preferences or from the server. Each
 * row's save button inserts when the row's id label is empty and updates under that id otherwise.
 * Its delete button removes the entry on the server, then locally, then clears the row. The three
 * id labels are the shared state that decides insert versus update, and onCreateView must run
 * before onViewCreated and start, since both use the views and helpers it sets up.
 */
package com.hp.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragAboutServices extends Fragment implements View.OnClickListener, FragmentLifecycle {
    /**
     * Id built by the latest insert. The insert callbacks read this field, not a copy, when their
     * response arrives, so they store whatever value it holds at that moment.
     */
    String id;
    String phone;
    Database database;
    /**
     * One ContentValues object shared by all updates. Each successful update puts the same two
     * keys again, overwriting the previous values, before handing it to updateData.
     */
    ContentValues cv;
    EditText heading, heading2, heading3,desc,desc2,desc3;
    /**
     * Server id of each row. Empty means the row is not saved yet: saveService then inserts
     * instead of updating, and deleteService shows "Add First" instead of calling the server.
     */
    TextView ser_id1, ser_id2, ser_id3;
    /**
     * Containers for rows two and three. The add button reveals them, showServices reveals them
     * for loaded data, and a confirmed delete hides them again.
     */
    LinearLayout service2, service3;
    ImageButton saveb, savec,deletea,deleteb,deletec,savea;
    FloatingActionButton addservice;
    User user;
    DataHouse dataHouse;
    GlobalData globalData;


    /**
     * Builds a fragment with no arguments bundle; all of its state comes from the views and
     * helpers set up in onCreateView.
     */
    public static Fragment newInstance() {
        return new FragAboutServices();

    }

    /**
     * Inflates the layout, binds every field and button, and creates the database and helper
     * objects. Nothing is filled in or wired here: listeners are attached in onViewCreated, and
     * data arrives through start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragabout_service, container, false);
        heading = view.findViewById(R.id.ser_heading);
        desc = view.findViewById(R.id.serv_desc);
        heading2 = view.findViewById(R.id.ser_heading2);
        desc2 = view.findViewById(R.id.serv_desc2);
        heading3 = view.findViewById(R.id.ser_heading3);
        desc3 = view.findViewById(R.id.serv_desc3);
        ser_id1 = view.findViewById(R.id.service1);
        ser_id2 = view.findViewById(R.id.service2);
        ser_id3 = view.findViewById(R.id.service3);
        service2 = view.findViewById(R.id.second);
        service3 = view.findViewById(R.id.third);
        deletea = view.findViewById(R.id.delete);
        deleteb = view.findViewById(R.id.delete2);
        deletec = view.findViewById(R.id.delete3);
        savea=view.findViewById(R.id.save);
        saveb = view.findViewById(R.id.save2);
        savec = view.findViewById(R.id.save3);
        addservice = view.findViewById(R.id.addservice);
        database = new Database(getContext());
        cv = new ContentValues();
        dataHouse=new DataHouse(getContext());
        // The user record is read once per view creation. The phone taken from it is sent with
        // every insert, update, delete and fetch, so a profile change is not seen here until the
        // view is created again.
        user=dataHouse.getUserInfo();
        globalData=new GlobalData(getContext());
        phone = user.getMobile();
        return view;
    }

    /**
     * Wires this fragment as the listener for the add button and all six row buttons. It then
     * loads data at once only when the host reports "Services" as the current screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addservice.setOnClickListener(this);
        deletea.setOnClickListener(this);
        deleteb.setOnClickListener(this);
        deletec.setOnClickListener(this);
        savea.setOnClickListener(this);
        saveb.setOnClickListener(this);
        savec.setOnClickListener(this);
        // The comparison ignores case, so "services" also matches. For any other screen name,
        // start runs later from onResumeFragment instead.
        if(PrepareWeb.screenName.equalsIgnoreCase("Services"))
            start();
    }
    /**
     * Gate that runs before any service data is shown. A missing or empty email loads the host's
     * web view, shows a toast and opens ProfileActivity. A status other than "Full User", compared
     * ignoring case, shows a buy dialog. Only a user who passes both checks reaches initServ.
     */
    private void start()
    {
        // The null check comes first because calling isEmpty on a null email would throw; both
        // cases then take the same three steps.
        if(user.getEmail()==null){
            load();
            GlobalData.makeToast("Save Your Missing Details First.",getContext(),Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }
        else if(user.getEmail().isEmpty()) {
            load();
            GlobalData.makeToast("Save Your Missing Details First.",getContext(),Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));

        }
        else if(!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            // The listener goes on the button returned by customDialogWarning, and the button's
            // label decides the action. Text containing "Buy" hides the dialog and opens
            // PaymentForm; any other text hides it and loads the web view.
            GlobalData.customDialogWarning(getActivity(), "Be Pro For Add Services You Serve","Nova BW PRO","Buy Pro").setOnClickListener(v -> {
                AppCompatButton button=(AppCompatButton) v;
                if(button.getText().toString().contains("Buy")) {
                    GlobalData.hideCustomDialogWarning();
                    GlobalData.goTo(getContext(), PaymentForm.class,null);
                }
                else {
                    GlobalData.hideCustomDialogWarning();
                    load();
                }
            });
        }
        else
            initServ();
    }
    /**
     * Asks the host activity to reload its web view. The cast means the host must be a PrepareWeb;
     * when the fragment has no context, for example after detaching, nothing happens.
     */
    private void load()
    {
        if(getContext()!=null)
            ((PrepareWeb)getContext()).loadWeb();
    }
    /**
     * Routes every click by view id. The six row buttons forward a slot name, "first", "second" or
     * "third", which the helpers use to pick the matching views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.addservice:
                // Rows are revealed in order. With both rows visible, a toast reports the limit;
                // if row two is GONE, it is shown; otherwise row three is shown. For example, with
                // row two visible and row three gone, the second test fails and row three appears.
                // The add button only changes visibility and sends nothing to the server.
                if (service2.getVisibility() == View.VISIBLE && service3.getVisibility() == View.VISIBLE)
                    GlobalData.makeToast("Max. Services are added allready", getContext(), Toast.LENGTH_SHORT);
               else  if (service2.getVisibility() == View.GONE ) {
                        service2.setVisibility(View.VISIBLE);
                        GlobalData.makeToast("Testimonial2 Added", getContext(), Toast.LENGTH_SHORT);
                    } else {
                        GlobalData.makeToast("Testimonial3 Added", getContext(), Toast.LENGTH_SHORT);
                        service3.setVisibility(View.VISIBLE);
                    }
                break;

            case R.id.save:
                saveService("first");
                break;

            case R.id.save2:
                saveService("second");
                break;

            case R.id.save3:
                saveService("third");
                break;

            case R.id.delete:
                deleteService("first");
                break;

            case R.id.delete2:
                deleteService("second");
                break;

            case R.id.delete3:
                deleteService("third");
                break;
        }
    }

    /**
     * slot picks the row: "first", "second", and any other value means the third.
     */
    private void saveService(String slot) {
        if (slot.equalsIgnoreCase("first")){
            // Inserts only when validation passes and the row has no id yet; every other case goes
            // to updateService, which validates again. An already saved row is then updated, while
            // a row that fails validation only gets a stopProgress call and the error marks that
            // VerifyInfo set.
            if(VerifyInfo("first") && ser_id1.getText().toString().isEmpty()) {
                globalData.showProgress();
                // The id is the weblink id followed by the phone number; for example, "W1" and
                // "5550" give "W15550". All three slots build it from the same two values.
                id = GlobalData.getWeblinkId()+phone;
                // The server receives the trimmed heading and description, while the local copy
                // written in success takes the untrimmed text.
                HpClient.getToken().servicesset("insert_service", id, phone, heading.getText().toString().trim(), desc.getText().toString().trim(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        // Logs the HTTP reason and the server message before the message is
                        // inspected.
                        Log.d("Serv" ,response.getReason());
                        Log.d("Serv" ,result.getMsg());
                        // The message text picks one of three outcomes. "true" saves locally and
                        // shows the id, "over limit" reports that three services already exist,
                        // and anything else reports that the heading wasn't saved.
                        if (result.getMsg().equalsIgnoreCase("true")) {
                            database.setService(id, heading.getText().toString(), desc.getText().toString());
                            // Once the label holds the id, the next save of this row goes to
                            // updateService.
                            ser_id1.setText(id);
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Saving Complete","sucess","Okay");
                        }
                        else if (result.getMsg().equalsIgnoreCase("over limit")) {
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"You already set 3 services..","warning","Okay");
                        }
                        else {
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Ooops..\n"+heading.getText().toString()+" not Saved\ntry again","warning","Okay");
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        // Failures are told apart only by the error's text. Both branches mark
                        // validity false in SharedData, and only the host-resolution case also
                        // posts a notification.
                        if (error.toString().contains("unable to resolve host")) {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        }
                        else {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                        }
                    }
                });
            }
            else {
                updateService("first");
            }
        }

        else if (slot.equalsIgnoreCase("second")) {
            // VerifyInfo("second") also checks row one's fields, so an incomplete row one blocks
            // this insert.
            if (VerifyInfo("second") && ser_id2.getText().toString().isEmpty()) {
                globalData.showProgress();
                id = GlobalData.getWeblinkId()+phone;
                HpClient.getToken().servicesset("insert_service", id, phone, heading2.getText().toString().trim(), desc2.getText().toString().trim(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        // Row two treats every message other than "true", "over limit" included,
                        // as a plain not-saved warning.
                        if (result.getMsg().equalsIgnoreCase("true")) {
                            database.setService(id, heading2.getText().toString(), desc2.getText().toString());
                            ser_id2.setText(id);
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Saving Complete","success","Okay");
                        }

                        else {
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Ooops..\n"+heading2.getText().toString()+" not Saved\ntry again","warning","Okay");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        // Unlike the insert failures of rows one and three, row two's leaves the
                        // SharedData validity flag untouched and posts no notification.
                        if (error.toString().contains("unable to resolve host"))
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        else
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                    }
                });
            }
            else {
                updateService("second");
            }
        }

        else{
            // Row three follows row one's flow, and VerifyInfo here checks all three rows before
            // the insert.
            if(VerifyInfo("third") && ser_id3.getText().toString().isEmpty()) {
                globalData.showProgress();
                id = GlobalData.getWeblinkId()+phone;
                HpClient.getToken().servicesset("insert_service", id, phone, heading3.getText().toString().trim(), desc3.getText().toString().trim(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        if (result.getMsg().equalsIgnoreCase("true")) {
                            database.setService(id, heading3.getText().toString(), desc3.getText().toString());
                            ser_id3.setText(id);
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Saving Complete","success","Okay");
                        }
                        else {
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Ooops..\n"+heading3.getText().toString()+" not Saved\ntry again","warning","Okay");
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        // Both branches set validity false, but for row three no notification is
                        // posted.
                        if (error.toString().contains("unable to resolve host")) {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        }
                        else {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                        }
                    }
                });
            }
            else {
                updateService("third");
            }
        }

    }
    /**
     * Sends the current text under the id already shown in the slot's label. slot picks the row the
     * same way as in saveService, but a value that matches none of the three does nothing.
     */
    private void updateService(String slot) {
        if (slot.equalsIgnoreCase("first")){
            // When validation fails, the else branch calls stopProgress and sends nothing;
            // VerifyInfo has already flagged the empty field.
            if(VerifyInfo("first")) {
                globalData.showProgress();
                // The update sends the text untrimmed, under the id currently shown in the row's
                // label.
                HpClient.getToken().updateService("update_service", ser_id1.getText().toString(),phone, heading.getText().toString(),desc.getText().toString(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        Log.d("ser_update" ,"success");
                        if (result.getMsg().equalsIgnoreCase("true")){
                            // Local values are written only after the server returns "true", so a
                            // server refusal leaves the local row as it was.
                            cv.put("Heading", heading.getText().toString());
                            cv.put("Service_Description", desc.getText().toString());
                            // updateData's result is read as a count of changed rows, and anything
                            // above zero counts as done. If it returns 0, the dialog reports
                            // failure even though the server has already accepted the change.
                            if ((database.updateData("Service", "Ser_ID", ser_id1.getText().toString(), cv)) > 0) {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Updation Complete","success","Okay");
                            } else {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Ooops..\n Update Not Done\ntry again","warning","Okay");
                            }
                        }
                        else if (result.getMsg().equalsIgnoreCase("no data exist")){
                            globalData.stopProgress();
                            ser_id1.setText("");
                        }
                        else if (result.getMsg().equalsIgnoreCase("over limit")){
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Ooops..\n You already set 3 Services..","warning","Okay");
                        }
                        else {
                            globalData.stopProgress();
                            Log.d("ser_update" ,result.getMsg());
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")) {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        }
                        else {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                        }
                    }
                });
            }
            else
                globalData.stopProgress();
        }
        else if (slot.equalsIgnoreCase("second")){
            if(VerifyInfo("second")) {
                globalData.showProgress();
                HpClient.getToken().updateService("update_service", ser_id2.getText().toString(),phone, heading2.getText().toString(),desc2.getText().toString(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        Log.d("ser_update" ,"success");
                        // Row two mirrors row one, with heading2, desc2 and ser_id2 as the source
                        // values and the key.
                        if (result.getMsg().equalsIgnoreCase("true")) {
                            cv.put("Heading", heading2.getText().toString());
                            cv.put("Service_Description", desc2.getText().toString());
                            if ((database.updateData("Service", "Ser_ID", ser_id2.getText().toString(), cv)) > 0) {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Updation Complete","success","Okay");
                            } else {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Updation Not Done\nTry Again","warning","Okay");
                            }
                        }
                        else if (result.getMsg().equalsIgnoreCase("no data exist")){
                            globalData.stopProgress();
                            // Emptying ser_id2 turns the next save of row two into an insert.
                            ser_id2.setText("");
                        }
                        else if (result.getMsg().equalsIgnoreCase("over limit")){
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 Services..","warning","Okay");
                        }
                        else {
                            globalData.stopProgress();
                            Log.d("ser_update" ,result.getMsg());
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")){
                            SharedData.setValidity(getContext(),false);
                            GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        }
                        else {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                        }
                    }
                });
            }
            else
                globalData.stopProgress();
        }
        else if (slot.equalsIgnoreCase("third")){
            if(VerifyInfo("third")) {
                globalData.showProgress();
                HpClient.getToken().updateService("update_service", ser_id3.getText().toString(),phone, heading3.getText().toString(),desc3.getText().toString(), new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        Log.d("ser_update" ,"success");
                        // Row three mirrors row one, with heading3, desc3 and ser_id3.
                        if (result.getMsg().equalsIgnoreCase("true")) {
                            cv.put("Heading", heading3.getText().toString());
                            cv.put("Service_Description", desc3.getText().toString());
                            if ((database.updateData("Service", "Ser_ID", ser_id3.getText().toString(), cv)) > 0) {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Updation Complete","success","Okay");
                            } else {
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(),"Updation Not Done\nTry Again","warning","Okay");
                            }
                        }
                        else if (result.getMsg().equalsIgnoreCase("no data exist")){
                            globalData.stopProgress();
                            // Emptying ser_id3 turns the next save of row three into an insert.
                            ser_id3.setText("");
                        }
                        else if (result.getMsg().equalsIgnoreCase("over limit")){
                            globalData.stopProgress();
                            GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 Services..","warning","Okay");
                        }
                        else {
                            globalData.stopProgress();
                            Log.d("ser_update" ,result.getMsg());
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")) {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        }
                        else {
                            SharedData.setValidity(getContext(),false);
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                        }
                    }
                });
            }
            else
                globalData.stopProgress();
        }

    }

    /**
     * Deletes one row in three steps: the server call, then the local row in the "service" table,
     * then clearing the fields through ClearInfo. A row with an empty id label shows "Add First"
     * and sends nothing. After a full delete, rows two and three are also hidden, while row one
     * stays visible but empty.
     */
    private void deleteService(String slot) {

        if (slot.equalsIgnoreCase("first")){
            if(ser_id1.getText().toString().isEmpty())
                GlobalData.customDialogWarning(getActivity(),"Add First.","warning","Okay");
            else {
                globalData.showProgress();
                HpClient.getToken().deleteService("delete_service", ser_id1.getText().toString(), phone, new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        // A response without a message only stops the progress.
                        if (result.getMsg()!=null) {
                            if (result.getMsg().equalsIgnoreCase("true")) {
                                // Local deletion runs only after the server confirms with "true".
                                // If database.delete returns false, a warning is shown and the
                                // row's fields and id stay, so the row still looks saved.
                                if (database.delete("service", ser_id1.getText().toString())) {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Deletion Complete","sucess","Okay");
                                    // Clearing the id label makes the next save of row one an
                                    // insert.
                                    ClearInfo("first");
                                } else {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nDelete Not Properly Done.","warning","Okay");
                                }
                            }

                            else {
                                // Any other server message is shown to the user as it is, after
                                // "Oops".
                                GlobalData.customDialogWarning(getActivity(),"Oops\n"+result.getMsg(),"warning","Okay");
                                globalData.stopProgress();
                            }
                        }
                        else
                            globalData.stopProgress();
                    }

                    // Delete failures show a dialog, but unlike save and update failures, they do
                    // not change SharedData validity.
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host"))
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        else
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                    }
                });
            }
        }
        else if (slot.equalsIgnoreCase("second")){
            if(ser_id2.getText().toString().isEmpty()) {
                GlobalData.customDialogWarning(getActivity(),"Add First","warning","Okay");
            }
            else {
                globalData.showProgress();
                HpClient.getToken().deleteService("delete_service", ser_id2.getText().toString(), phone, new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        if (result.getMsg()!=null){
                            if (result.getMsg().equalsIgnoreCase("true")) {
                                if (database.delete("service", ser_id2.getText().toString())) {
                                    globalData.stopProgress();
                                    ClearInfo("second");
                                    GlobalData.customDialogWarning(getActivity(),"Delete Complete","sucess","Okay");
                                    // The row is hidden after its fields are cleared, so revealing
                                    // it again with the add button shows an empty row.
                                    service2.setVisibility(View.GONE);
                                } else {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Delete Not Done\nTry Again","warning","Okay");
                                }
                            }
                      else {
                                GlobalData.customDialogWarning(getActivity(),"Oops\n"+result.getMsg(),"warning","Okay");
                                globalData.stopProgress();
                            }
                        }
                        else
                            globalData.stopProgress();
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host"))
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        else
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                    }
                });
            }
        }
        else if (slot.equalsIgnoreCase("third")){
            if(ser_id3.getText().toString().isEmpty()){
                GlobalData.customDialogWarning(getActivity(),"Add First","warning","Okay");
            }
            else {
                globalData.showProgress();
                HpClient.getToken().deleteService("delete_service", ser_id3.getText().toString(),phone, new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission result, Response response) {
                        if (result.getMsg()!=null) {
                            if (result.getMsg().equalsIgnoreCase("true")) {
                                if (database.delete("service", ser_id3.getText().toString())) {
                                    globalData.stopProgress();
                                    ClearInfo("third");
                                    // After a confirmed delete, row three is cleared and hidden in
                                    // the same way as row two.
                                    GlobalData.customDialogWarning(getActivity(),"Updation Complete","sucess","Okay");
                                    service3.setVisibility(View.GONE);
                                } else {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Updation Not Complete","warning","Okay");
                                }
                            }
                            else {
                                GlobalData.customDialogWarning(getActivity(),"Ooops...\n"+result.getMsg(),"warning","Okay");
                                globalData.stopProgress();
                            }
                        }
                        else
                            globalData.stopProgress();
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host"))
                            GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                        else
                            GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                    }
                });
            }
        }
    }

    /**
     * Fills the rows either from local data or from the server. The progress indicator is shown
     * first and is stopped later by showServices or by the callbacks.
     */
    private void initServ()
    {
        Log.i("Ser","initSEr");
        globalData.showProgress();
        // The local path runs when database.getService() returns true and
        // database.getNewTime("Service") returns false. Otherwise the list is fetched with
        // "get_service" for this phone.
        if(database.getService()&&!database.getNewTime("Service"))
        {
            Log.i("Ser","initser>getSer");
            // The row count comes from the "Service" preference, with "-1" as its default.
            // parseInt throws on a non-numeric value, and showServices calls stopProgress only for
            // 0, 1 or 2.
            showServices(Integer.parseInt(SharedData.getWeblink(getContext(),"Service","-1")));
        }
        else {
            Log.i("Ser","initser>getSer,Else");
            HpClient.getToken().getService("get_service", phone, new Callback<RunPermission.weblinkService>() {
                @Override
                public void success(RunPermission.weblinkService result, Response response) {
                    // setFirstTime("Service") runs before the message is inspected, so it happens
                    // whether or not data came back.
                    database.setFirstTime("Service");
                    // A null message marks a response that carries data; any message at all is
                    // treated as no services.
                    if (result.getMsg()==null) {
                        Log.i("Test","inittest>getSer,Api call success Data Found");
                        // Each returned entry is written to the local database with its server id,
                        // heading and content, in the order received.
                        for (int i = 0; i < result.getData().size(); i++) {
                            database.setService(result.getData().get(i).getServId(), result.getData().get(i).getService_heading(), result.getData().get(i).getService_content());
                        }
                        // getService is called again after the inserts, with its result unused,
                        // before showServices reads the preferences.
                        database.getService();
                        // Here the default is "0", so with no "Service" preference, row one is
                        // filled from the ServiceId0, ServiceHead0 and ServiceCont0 preferences,
                        // each defaulting to "".
                        showServices(Integer.valueOf(SharedData.getWeblink(getContext(),"Service","0")));
                        globalData.stopProgress();
                    } else {
                         database.setFirstTime("Service");
                        Log.i("Ser","initSer>getSer,Api call success NO data");
                        globalData.stopProgress();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.i("Ser","initser>getSer,Api call Failure");
                    globalData.stopProgress();
                    // Both failure branches mark validity false and post a notification before
                    // showing the dialog; only the text differs.
                    if(error.toString().contains("unable to resolve host")) {
                        SharedData.setValidity(getContext(),false);
                        GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                        GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                    }
                    else {
                        SharedData.setValidity(getContext(), false);
                        GlobalData.showNotification(getContext(), "Try After sometime","Error Ouccered");
                        GlobalData.customDialogWarning(getActivity(),"Ooops..\nTry After sometime \nError Ouccered...","error","Okay");
                    }
                }
            });
        }
    }

    /**
     * lastIndex is the last filled slot. 0 fills row one, 1 fills rows one and two, and 2
     * fills all three. Other values change nothing. Each preference key ends in the slot index,
     * e.g. "ServiceHead1" is row two's heading and "ServiceId2" is row three's id.
     */
    private void showServices(int lastIndex)
    {
        // Each branch fills its rows and then stops the progress indicator. For example, 1 reveals
        // row two and fills rows one and two from the keys ending in 0 and 1.
        if(lastIndex==0) {
            ser_id1.setText(SharedData.getWeblink(getContext(),"ServiceId0", ""));
            heading.setText(SharedData.getWeblink(getContext(),"ServiceHead0", ""));
            desc.setText(SharedData.getWeblink(getContext(),"ServiceCont0", ""));
            globalData.stopProgress();
        }
        else if(lastIndex==1){
            // Rows are only revealed here and never hidden, so a smaller count leaves a row shown
            // earlier visible with its old text.
            service2.setVisibility(View.VISIBLE);
            ser_id1.setText(SharedData.getWeblink(getContext(),"ServiceId0", ""));
            heading.setText(SharedData.getWeblink(getContext(),"ServiceHead0", ""));
            desc.setText(SharedData.getWeblink(getContext(),"ServiceCont0", ""));
            ser_id2.setText(SharedData.getWeblink(getContext(),"ServiceId1", ""));
            heading2.setText(SharedData.getWeblink(getContext(),"ServiceHead1", ""));
            desc2.setText(SharedData.getWeblink(getContext(),"ServiceCont1", ""));
            globalData.stopProgress();
        }
        else if(lastIndex==2) {
            service2.setVisibility(View.VISIBLE);
            service3.setVisibility(View.VISIBLE);
            ser_id1.setText(SharedData.getWeblink(getContext(),"ServiceId0", ""));
            heading.setText(SharedData.getWeblink(getContext(),"ServiceHead0", ""));
            desc.setText(SharedData.getWeblink(getContext(),"ServiceCont0", ""));
            ser_id2.setText(SharedData.getWeblink(getContext(),"ServiceId1", ""));
            heading2.setText(SharedData.getWeblink(getContext(),"ServiceHead1", ""));
            desc2.setText(SharedData.getWeblink(getContext(),"ServiceCont1", ""));
            ser_id3.setText(SharedData.getWeblink(getContext(),"ServiceId2", ""));
            heading3.setText(SharedData.getWeblink(getContext(),"ServiceHead2", ""));
            desc3.setText(SharedData.getWeblink(getContext(),"ServiceCont2", ""));
            globalData.stopProgress();
        }
    }

    /**
     * Validation is cumulative: "first" checks row one, "second" checks rows one and two, and any
     * other value checks all three. The first empty field in that order gets an error and focus,
     * and the method returns false. For example, saving row two while row one's heading is empty
     * flags row one's heading. Only empty text fails; a value made of spaces passes.
     */
    private boolean VerifyInfo(String slot){
        if(slot.equalsIgnoreCase("first")){
            if (heading.getText().toString().isEmpty()) {
                heading.setError("Invalid heading");
                heading.requestFocus();
                return false;
            }
            if (desc.getText().toString().isEmpty()) {
                desc.setError("Invalid Desc");
                desc.requestFocus();
                return false;
            }
            return true;
        }
        else if(slot.equalsIgnoreCase("second")){
            // Row one is checked again before row two, so row two can't be saved or updated while
            // row one is incomplete.
            if (heading.getText().toString().isEmpty()) {
                heading.setError("Invalid heading");
                heading.requestFocus();
                return false;
            }
            if (desc.getText().toString().isEmpty()) {
                desc.setError("Invalid Desc");
                desc.requestFocus();
                return false;
            }
            if (heading2.getText().toString().isEmpty()) {
                heading2.setError("Invalid heading");
                heading2.requestFocus();
                return false;
            }
            if (desc2.getText().toString().isEmpty()) {
                desc2.setError("Invalid Desc");
                desc2.requestFocus();
                return false;
            }
            return true;
        }
        else {
            // Any slot name other than "first" or "second" lands here and needs every field of all
            // three rows filled.
            if (heading.getText().toString().isEmpty()) {
                heading.setError("Invalid heading");
                heading.requestFocus();
                return false;
            }
            if (desc.getText().toString().isEmpty()) {
                desc.setError("Invalid Desc");
                desc.requestFocus();
                return false;
            }
            if (heading2.getText().toString().isEmpty()) {
                heading2.setError("Invalid heading");
                heading2.requestFocus();
                return false;
            }
            if (desc2.getText().toString().isEmpty()) {
                desc2.setError("Invalid Desc");
                desc2.requestFocus();
                return false;
            }
            if (heading3.getText().toString().isEmpty()) {
                heading3.setError("Invalid heading");
                heading3.requestFocus();
                return false;
            }
            if (desc3.getText().toString().isEmpty()) {
                desc3.setError("Invalid Desc");
                desc3.requestFocus();
                return false;
            }
            return true;
        }

    }

    /**
     * Clears the heading, description and id label, so the next save of the row is an insert. Any
     * value other than "first" or "second" clears row three.
     */
    private void ClearInfo(String slot){
        if(slot.equalsIgnoreCase("first")) {
            heading.setText("");
            desc.setText("");
            ser_id1.setText("");
        }
        else if(slot.equalsIgnoreCase("second")){
            heading2.setText("");
            desc2.setText("");
            ser_id2.setText("");
        }
        else {
            heading3.setText("");
            desc3.setText("");
            ser_id3.setText("");
        }
    }

    /**
     * Pause is only logged, and nothing is saved or cancelled here.
     */
    @Override
    public void onPauseFragment() {
        Log.i("FragLCycle","Service onPause");
    }

    /**
     * Each resume through FragmentLifecycle runs start again. This repeats the email and status
     * checks and reloads the rows from local data or the server.
     */
    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle","Service onResume");
        start();
    }
}
