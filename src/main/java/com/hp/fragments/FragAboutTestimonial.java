/*
 * Keeps three testimonial slots, each with a person name, a profession, a text field and a hidden
 * id view, in step with a remote API reached through HpClient and with a local Database and
 * SharedData cache. On entry, start() checks the stored user's email and status, and only then
 * does initTest() fill the slots from the cache or from the server. A save button inserts when its
 * slot's id view is empty and updates when it is not. A delete button needs a stored id: it calls
 * the server, then removes the local row and clears the slot. Each request starts a GlobalData
 * progress indicator and answers in a Retrofit callback that compares the server's message string
 * with fixed replies such as "true", "over limit" and "no data exist".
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * WebLink testimonial page: lets the user add, update and delete up to three testimonials.
 * Implements {@link FragmentLifecycle} to receive pause/resume events.
 */
public class FragAboutTestimonial extends Fragment implements View.OnClickListener, FragmentLifecycle {

    FloatingActionButton addtestimonial;
    EditText name,name2,name3;
    EditText industory,industory2,industory3;
    EditText desc,desc2,desc3;
    /**
     * Hidden holders of each slot's server id. Empty text means the slot has not been inserted
     * yet, which makes save insert instead of update and makes delete refuse with a warning.
     */
    TextView test_id1, test_id2, test_id3;
    ImageButton deletea, deleteb, deletec;
    ImageButton savea, saveb, savec;
    /**
     * Containers for slots two and three; their visibility decides which slot the add button
     * reveals next. Slot one has no container field and is never hidden by this class.
     */
    LinearLayout testimonial2, testimonial3;
    Database database;
    private User user;
    /**
     * Mobile number of the stored user, set in onCreateView and sent with each insert, update,
     * delete and fetch request.
     */
    String phone;
    /**
     * Id built for the latest insert. One field is shared by all three slots and is read again
     * inside the success callback to store the row and fill the id view.
     */
    String id;
    /**
     * Reused for every local update; each update puts the same three column keys, overwriting the
     * previous values, before calling updateData.
     */
    ContentValues cv;
    GlobalData globalData;
    DataHouse dataHouse;
    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static Fragment newInstance() {
        return new FragAboutTestimonial();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, helpers and the user record are bound here, so onViewCreated, start() and the
        // request methods all depend on this running first. Android calls onCreateView before
        // onViewCreated.
        View root = inflater.inflate(R.layout.fragabout_testimonial, container, false);
        addtestimonial = root.findViewById(R.id.addtest);
        name = root.findViewById(R.id.personname);
        name2 = root.findViewById(R.id.personname2);
        name3 = root.findViewById(R.id.personname3);
        industory = root.findViewById(R.id.personindustory);
        industory2 = root.findViewById(R.id.personindustory2);
        industory3 = root.findViewById(R.id.personindustory3);
        desc = root.findViewById(R.id.desc);
        desc2 = root.findViewById(R.id.desc2);
        desc3 = root.findViewById(R.id.desc3);
        test_id1 = root.findViewById(R.id.testid1);
        test_id2 = root.findViewById(R.id.testid2);
        test_id3 = root.findViewById(R.id.testid3);
        deletea = root.findViewById(R.id.delete);
        deleteb = root.findViewById(R.id.delete2);
        deletec = root.findViewById(R.id.delete3);
        savea = root.findViewById(R.id.save);
        saveb = root.findViewById(R.id.save2);
        savec = root.findViewById(R.id.save3);
        testimonial2 = root.findViewById(R.id.second);
        testimonial3 = root.findViewById(R.id.third);
        globalData=new GlobalData(getContext());
        cv=new ContentValues();
        dataHouse=new DataHouse(getContext());
        // The user record is read here once; start() later checks the email and status through
        // this object and dataHouse.
        user=dataHouse.getUserInfo();
        database=new Database(getContext());
        phone=user.getMobile();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener, this fragment, handles all seven buttons and tells them apart by view id
        // in onClick.
        addtestimonial.setOnClickListener(this);
        deletea.setOnClickListener(this);
        deleteb.setOnClickListener(this);
        deletec.setOnClickListener(this);
        savea.setOnClickListener(this);
        saveb.setOnClickListener(this);
        savec.setOnClickListener(this);
        // The load runs here only when PrepareWeb's screenName equals "Testimonial", case ignored.
        // Otherwise it waits for onResumeFragment, which calls start() as well.
        if(PrepareWeb.screenName.equalsIgnoreCase("Testimonial")){
            start();
        }

    }




    @Override
    public void onClick(View view) {
        // Each button maps to a slot flag, "first", "second" or "third", which the save and delete
        // methods use to pick that slot's views.
        switch (view.getId()){
            case R.id.addtest:
                // Slot two is revealed before slot three. Trace: two hidden shows two; two visible
                // and three hidden shows three; both visible only gives the limit toast. If a
                // delete hid slot two while three is still visible, the next tap shows two again.
                if (testimonial2.getVisibility()==View.VISIBLE &&testimonial3.getVisibility()==View.VISIBLE){
                    GlobalData.makeToast("Max. Testimonial are added already",getContext(),Toast.LENGTH_SHORT);
                }else if(testimonial2.getVisibility()==View.GONE){
                   testimonial2.setVisibility(View.VISIBLE);
                   GlobalData.makeToast("Testimonial2 Added",getContext(),Toast.LENGTH_SHORT);
               }else {
                   GlobalData.makeToast("Testimonial3 Added",getContext(),Toast.LENGTH_SHORT);
                    testimonial3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.delete:
                deleteTestimonials("first");
                break;
            case R.id.delete2:
                deleteTestimonials("second");
                break;
            case R.id.delete3:
                deleteTestimonials("third");
                break;
            case R.id.save:
                saveTestimonials("first");
                break;
            case R.id.save2:
                saveTestimonials("second");
                break;
            case R.id.save3:
                saveTestimonials("third");
                break;
        }
    }


    /**
     * Chooses between insert and update per slot. An insert runs only when VerifyInfo passes and
     * the slot's id view is empty; every other case goes to updateTestimonials. There VerifyInfo
     * runs again, so a slot with an empty field ends with its field error and no request. A valid
     * slot with a stored id is sent as an update using that id.
     */
    private void saveTestimonials(String flag) {
        if (flag.equalsIgnoreCase("first")){
            if (VerifyInfo("first") && test_id1.getText().toString().isEmpty()) {
                globalData.showProgress();
                // The new id is the weblink id followed by the phone number. It is sent to the
                // server and, on success, written to the local table and to the id view.
                id=GlobalData.getWeblinkId()+phone;
                // The request is asynchronous, so the callback below runs later. Only its "true"
                // branch fills test_id1, and that filled id turns the next save of this slot into
                // an update.
                HpClient.getToken().testimonialset("insert_testimonial",id,phone,
                        name.getText().toString().trim(),industory.getText().toString().trim(),
                        desc.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                // Logs the HTTP reason phrase and the server's message before the
                                // message is checked.
                                Log.d("test", response.getReason());
                                Log.d("test", run.getMsg());
                                // "true" stores the row locally and fills the id view. "over
                                // limit" is shown as the three-testimonial limit. Any other
                                // message only stops the progress indicator and is logged.
                                if (run.getMsg().equalsIgnoreCase("true")) {
                                    // The local copy uses the untrimmed field text, while the
                                    // request above sent trimmed text.
                                    database.setTestimonial(id,
                                            name.getText().toString(),
                                            industory.getText().toString(),
                                            desc.getText().toString());
                                    test_id1.setText(id);
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Saving Complete","sucess","Okay");
                                } else if (run.getMsg().equalsIgnoreCase("over limit")){
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                }
                                else{
                                    globalData.stopProgress();
                                    Log.d("Test",run.getMsg());
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                globalData.stopProgress();
                                Log.e("Retrofit", error.toString());
                                // A failure whose text contains "unable to resolve host" is shown
                                // as a connection problem, with a notification as well. Both
                                // branches set SharedData validity to false.
                                if (error.toString().contains("unable to resolve host")){
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                                    GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                                }else{
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });

                globalData.stopProgress();

            } else {
                updateTestimonials("first");
            }
        }else if (flag.equalsIgnoreCase("second")){
            // Same insert flow for slot two. Its failure callback shows the dialogs only and does
            // not change SharedData validity.
            if (VerifyInfo("second") && test_id2.getText().toString().isEmpty()) {
                globalData.showProgress();
                id=GlobalData.getWeblinkId()+phone;
                HpClient.getToken().testimonialset("insert_testimonial",id,phone,
                        name2.getText().toString().trim(),industory2.getText().toString().trim(),
                        desc2.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                if (run.getMsg().equalsIgnoreCase("true")) {
                                    database.setTestimonial(id,name2.getText().toString(),
                                            industory2.getText().toString(),
                                            desc2.getText().toString());
                                    test_id2.setText(id);
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Saving Complete","sucess","Okay");
                                } else if (run.getMsg().equalsIgnoreCase("over limit")){
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                }
                                else{
                                    globalData.stopProgress();
                                    Log.d("Test",run.getMsg());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                globalData.stopProgress();
                                Log.e("Retrofit", error.toString());
                                if (error.toString().contains("unable to resolve host")){
                                    GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                                }else{
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });

            } else {
                updateTestimonials("second");
            }
        }else if (flag.equalsIgnoreCase("third")){
            // Same insert flow for slot three, with SharedData validity set to false on any
            // failure.
            if (VerifyInfo("third") && test_id3.getText().toString().isEmpty()) {
                globalData.showProgress();
                id=GlobalData.getWeblinkId()+phone;
                HpClient.getToken().testimonialset("insert_testimonial",id,phone,
                        name3.getText().toString().trim(),industory3.getText().toString().trim(),
                        desc3.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                if (run.getMsg().equalsIgnoreCase("true")) {
                                    database.setTestimonial(id,name3.getText().toString(),
                                            industory3.getText().toString(),
                                            desc3.getText().toString());
                                    test_id3.setText(id);
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Saving Complete","sucess","Okay");
                                } else if (run.getMsg().equalsIgnoreCase("over limit")){
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                }
                                else{
                                    globalData.stopProgress();
                                    Log.d("Test",run.getMsg());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                globalData.stopProgress();
                                Log.e("Retrofit", error.toString());
                                if (error.toString().contains("unable to resolve host")){
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                                }else{
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });
            } else {
                updateTestimonials("third");
            }
        }
    }

    /**
     * Reached from saveTestimonials. It sends the slot's current id, taken from the id view that
     * an insert or showTestimonials filled, together with the trimmed fields, to the update
     * endpoint.
     */
    private void updateTestimonials(String flag) {
        if (flag.equalsIgnoreCase("first")){
            if(VerifyInfo("first")){
                globalData.showProgress();
                HpClient.getToken().updateTestimonial("update_testimonial",test_id1.getText().toString(),phone,
                        name.getText().toString().trim(),industory.getText().toString().trim(),
                        desc.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                Log.d("test_up", response.getReason());
                                Log.d("test_up", run.getMsg());
                                // On "true" the local Testimonial row whose TestID matches the id
                                // view is updated. A result above zero from updateData gives the
                                // success dialog, and any other result gives "Not Updated".
                                if (run.getMsg().equalsIgnoreCase("true")){
                                    cv.put("Testimonial_Person",name.getText().toString());
                                    cv.put("Testimonial_Profession",industory.getText().toString());
                                    cv.put("Testimonial_Content",desc.getText().toString());
                                    long result=database.updateData("Testimonial","TestID",test_id1.getText().toString(),cv);
                                    if (result>0){
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Update Complete","sucess","Okay");
                                    }else {
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Oops\nNot Updated","warning","Okay");
                                    }
                                }else if (run.getMsg().equalsIgnoreCase("no data exist")) {
                                        globalData.stopProgress();
                                        test_id1.setText("");
                                    }else if (run.getMsg().equalsIgnoreCase("over limit")){
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                    }
                                else{
                                    globalData.stopProgress();
                                    Log.d("test_up", run.getMsg());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                globalData.stopProgress();
                                Log.e("Retrofit", error.toString());
                                // Connection failures also post a notification; both branches set
                                // SharedData validity to false.
                                if (error.toString().contains("unable to resolve host")){
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                                    GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                                }else{
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });
            }else{
                // Validation failed, so VerifyInfo has already marked the field; this only stops
                // the progress indicator.
                globalData.stopProgress();
            }
        }
        else if (flag.equalsIgnoreCase("second")){
            // Same update flow for slot two, with its own dialog texts and SharedData validity set
            // to false on failure.
            if(VerifyInfo("second")){
                globalData.showProgress();
                HpClient.getToken().updateTestimonial("update_testimonial",test_id2.getText().toString(),phone,
                        name2.getText().toString().trim(),industory2.getText().toString().trim(),
                        desc2.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                Log.d("test_up", response.getReason());
                                Log.d("test_up", run.getMsg());
                                if (run.getMsg().equalsIgnoreCase("true")){
                                    cv.put("Testimonial_Person",name2.getText().toString());
                                    cv.put("Testimonial_Profession",industory2.getText().toString());
                                    cv.put("Testimonial_Content",desc2.getText().toString());
                                    long result=database.updateData("Testimonial","TestID",test_id2.getText().toString(),cv);
                                    if (result>0){
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Success updated","sucess","Okay");
                                    }else {
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Oops\nNot Updated..","warning","Okay");
                                    }
                                }else if (run.getMsg().equalsIgnoreCase("no data exist")) {
                                    globalData.stopProgress();
                                    test_id2.setText("");
                                }else if (run.getMsg().equalsIgnoreCase("over limit")){
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                }
                                else{
                                    globalData.stopProgress();
                                    Log.d("test_up", run.getMsg());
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
                                }else{
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });
            }else{
                globalData.stopProgress();
            }
        }
        else if (flag.equalsIgnoreCase("third")){
            // Same update flow for slot three.
            if(VerifyInfo("third")){
                globalData.showProgress();
                HpClient.getToken().updateTestimonial("update_testimonial",test_id3.getText().toString(),phone,
                        name3.getText().toString().trim(),industory3.getText().toString().trim(),
                        desc3.getText().toString().trim(),
                        new Callback<RunPermission>() {
                            @Override
                            public void success(RunPermission run, Response response) {
                                Log.d("test_up", response.getReason());
                                Log.d("test_up", run.getMsg());
                                if (run.getMsg().equalsIgnoreCase("true")){
                                    cv.put("Testimonial_Person",name3.getText().toString());
                                    cv.put("Testimonial_Profession",industory3.getText().toString());
                                    cv.put("Testimonial_Content",desc3.getText().toString());
                                    long result=database.updateData("Testimonial","TestID",test_id3.getText().toString(),cv);
                                    if (result>0){
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Success updated","sucess","Okay");
                                    }else {
                                        globalData.stopProgress();
                                        GlobalData.customDialogWarning(getActivity(),"Oops\nNot Updated..","warning","Okay");
                                    }
                                }else if (run.getMsg().equalsIgnoreCase("no data exist")) {globalData.stopProgress();
                                    test_id3.setText("");
                                }else if (run.getMsg().equalsIgnoreCase("over limit")){
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(),"Oops\nYou already set 3 testimonials..","warning","Okay");
                                }
                                else{
                                    globalData.stopProgress();
                                    Log.d("test_up", run.getMsg());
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
                                }else{
                                    SharedData.setValidity(getContext(),false);
                                    GlobalData.customDialogWarning(getActivity(),"Error Occured\ntry again later","error","Okay");
                                }
                            }
                        });
            }else{
                globalData.stopProgress();
            }
        }
    }

    /**
     * Delete needs a stored id. An empty id view gets a warning dialog instead of a request.
     */
    private void deleteTestimonials(String flag) {
        if (flag.equalsIgnoreCase("first")){
            if (test_id1.getText().toString().isEmpty()){
                GlobalData.customDialogWarning(getActivity(),"Add First","warning","Okay");
            }else
            {
                globalData.showProgress();
                HpClient.getToken().deleteTestimonial("delete_testimonial", test_id1.getText().toString(), phone,
                        new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission run, Response response) {
                        // A null message only stops the progress indicator. A message other than
                        // "true" is shown to the user exactly as the server sent it.
                        if (run.getMsg()!=null){
                            if (run.getMsg().equalsIgnoreCase("true")) {
                                // The local row is removed by id from the "testimonial" table.
                                // Only when that returns true is the slot cleared through
                                // ClearInfo, which empties the id view so a later save inserts
                                // again. Slot one stays visible with empty fields.
                                boolean status = database.delete("testimonial", test_id1.getText().toString());
                                if (status) {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(), "Success Delete", "sucess", "Okay");
                                    ClearInfo("first");
                                }
                            }else{
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(), "Oops\n"+run.getMsg(), "warning", "Okay");
                            }
                        }else{
                            globalData.stopProgress();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")) {
                            GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                        } else {
                            GlobalData.customDialogWarning(getActivity(), "Error Occured\ntry again later", "error", "Okay");
                        }
                    }
                });
            }
        }else if (flag.equalsIgnoreCase("second")){
            // Slot two follows the same path. After a local delete it is cleared and hidden, so
            // the add button can reveal it again.
            if (test_id2.getText().toString().isEmpty()){
                GlobalData.customDialogWarning(getActivity(),"Insert Second","warning","Okay");
            }else{
                globalData.showProgress();
                HpClient.getToken().deleteTestimonial("delete_testimonial", test_id2.getText().toString(), phone,
                        new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission run, Response response) {
                        if (run.getMsg()!=null){
                            if (run.getMsg().equalsIgnoreCase("true")) {
                                boolean status = database.delete("testimonial", test_id2.getText().toString());
                                if (status) {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(), "Success Delete", "sucess", "Okay");
                                    ClearInfo("second");
                                    testimonial2.setVisibility(View.GONE);
                                }
                            }else{
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(), "Oops\n"+run.getMsg(), "warning", "Okay");
                            }
                        }else{
                            globalData.stopProgress();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")) {
                            GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                        } else {
                            GlobalData.customDialogWarning(getActivity(), "Error Occured\ntry again later", "error", "Okay");
                        }
                    }
                });
            }
        }else if (flag.equalsIgnoreCase("third")){
            // Slot three follows the same path and is hidden after the delete; its success dialog
            // reads "Success updated".
            if (test_id3.getText().toString().isEmpty()){
                GlobalData.customDialogWarning(getActivity(),"Insert Third","warning","Okay");
            }else{
                globalData.showProgress();
                HpClient.getToken().deleteTestimonial("delete_testimonial", test_id3.getText().toString(), phone,
                        new Callback<RunPermission>() {
                    @Override
                    public void success(RunPermission run, Response response) {
                        if (run.getMsg()!=null){
                            if (run.getMsg().equalsIgnoreCase("true")) {
                                boolean status = database.delete("testimonial", test_id3.getText().toString());
                                if (status) {
                                    globalData.stopProgress();
                                    GlobalData.customDialogWarning(getActivity(), "Success updated", "sucess", "Okay");
                                    ClearInfo("third");
                                    testimonial3.setVisibility(View.GONE);
                                }
                            }else{
                                globalData.stopProgress();
                                GlobalData.customDialogWarning(getActivity(), "Oops\n"+run.getMsg(), "warning", "Okay");
                            }
                        }else{
                            globalData.stopProgress();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        globalData.stopProgress();
                        Log.e("Retrofit", error.toString());
                        if (error.toString().contains("unable to resolve host")) {
                            GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                        } else {
                            GlobalData.customDialogWarning(getActivity(), "Error Occured\ntry again later", "error", "Okay");
                        }
                    }
                });
            }
        }

    }
    /**
     * Fills the slots once the user passes start(). The progress indicator shown here is stopped
     * by showTestimonials or by the fetch callback.
     */
    private void initTest() {
        Log.i("Test","initTEst");
        globalData.showProgress();
        // Show the locally stored testimonials unless they have to be fetched from the server again
        if (database.getTestimonial() && !database.getNewTime("Testimonial")) {
            Log.i("Test","inittest>getTEst");
            // The slot index comes from the SharedData key "Testimonial" and is read as an
            // integer. The default "-1" fills no slot, because showTestimonials handles only 0, 1
            // and 2.
            showTestimonials(Integer.parseInt(SharedData.getWeblink(getContext(), "Testimonial", "-1")));
        }else{
            Log.i("Test","inittest>getTEst,Else");
            // Fetch path: the list for this phone number is requested. setFirstTime is recorded on
            // any successful response, whether or not rows came back.
            HpClient.getToken().getTestimonial("get_testimonial",phone, new Callback<RunPermission.weblinkTestimonial>() {
                @Override
                public void success(RunPermission.weblinkTestimonial run, Response response) {
                    database.setFirstTime("Testimonial");
                    // A non-null message means the list is not used: "true" is shown as a warning
                    // dialog, and any other message only stops the progress indicator. Only a null
                    // message leads to the rows below.
                    if (run.getMsg()!=null){
                        globalData.stopProgress();
                        Log.i("Test","inittest>getTEst,Api call success Data Found");
                        if (run.getMsg().equalsIgnoreCase("true")){
                            GlobalData.customDialogWarning(getActivity(),run.getMsg(),"warning","Okay");
                        }else{
                            Log.i("Test","inittest>getTEst,Api call success NO dAta");
                            globalData.stopProgress();
                        }
                    }else {
                        // Slots are filled from the last index of the list first. Then each row is
                        // stored locally and the slots are filled again from the count kept in
                        // SharedData.
                        showTestimonials(run.getData().size() - 1);
                        // Each returned row is stored with its id, person, profession and text, in
                        // list order.
                        for (int i = 0; i < run.getData().size(); i++) {
                            database.setTestimonial(
                                    run.getData().get(i).getTestId(),
                                    run.getData().get(i).getTestimonial_user(),
                                    run.getData().get(i).getTestimonial_user_profession(),
                                    run.getData().get(i).getTestimonial_text());
                        }
                        database.setFirstTime("Testimonial");
                        database.getTestimonial();
                        // The default here is "0", so a missing count still fills slot one from
                        // the cached keys.
                        showTestimonials(Integer.parseInt(SharedData.getWeblink(getContext(), "Testimonial", "0")));
                        globalData.stopProgress();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    Log.i("Test","inittest>getTEst,Api call Failure");
                    globalData.stopProgress();
                    // Both failure kinds set SharedData validity to false and post a notification
                    // before the dialog; the host-resolution text picks the connection wording.
                    if (error.toString().contains("unable to resolve host")){
                        SharedData.setValidity(getContext(),false);
                        GlobalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                        GlobalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                    }else{
                        SharedData.setValidity(getContext(),false);
                        GlobalData.showNotification(getContext(),"Try After sometime","Error Ouccered");
                        GlobalData.customDialogWarning(getActivity(),"Ooops..\nTry After sometime \nError Ouccered...","error","Okay");
                    }
                }
            });
        }
    }



    /**
     * size is the last slot index, not a count. 0 fills slot one; 1 fills slots one and two and
     * shows slot two; 2 fills all three and shows both containers. Example: a server list of three
     * rows gives size() - 1 = 2. Any other value, such as -1 from an empty list, fills nothing,
     * and slots already visible are not hidden here.
     */
    private void showTestimonials(int size) {
        database.getTestimonial();
        if (size==0){
            // Values come from the SharedData keys TestimonialId, TestimonialName, TestimonialProf
            // and TestimonialCont with suffixes 0 to 2, passing empty text as the default.
            test_id1.setText(SharedData.getWeblink(getContext(),"TestimonialId0",""));
            name.setText(SharedData.getWeblink(getContext(),"TestimonialName0",""));
            industory.setText(SharedData.getWeblink(getContext(),"TestimonialProf0",""));
            desc.setText(SharedData.getWeblink(getContext(),"TestimonialCont0",""));
            globalData.stopProgress();
        }else if (size==1){
            testimonial2.setVisibility(View.VISIBLE);
            test_id1.setText(SharedData.getWeblink(getContext(),"TestimonialId0",""));
            name.setText(SharedData.getWeblink(getContext(),"TestimonialName0",""));
            industory.setText(SharedData.getWeblink(getContext(),"TestimonialProf0",""));
            desc.setText(SharedData.getWeblink(getContext(),"TestimonialCont0",""));

            test_id2.setText(SharedData.getWeblink(getContext(),"TestimonialId1",""));
            name2.setText(SharedData.getWeblink(getContext(),"TestimonialName1",""));
            industory2.setText(SharedData.getWeblink(getContext(),"TestimonialProf1",""));
            desc2.setText(SharedData.getWeblink(getContext(),"TestimonialCont1",""));
            globalData.stopProgress();
        }else if (size==2){
            testimonial2.setVisibility(View.VISIBLE);
            testimonial3.setVisibility(View.VISIBLE);
            test_id1.setText(SharedData.getWeblink(getContext(),"TestimonialId0",""));
            name.setText(SharedData.getWeblink(getContext(),"TestimonialName0",""));
            industory.setText(SharedData.getWeblink(getContext(),"TestimonialProf0",""));
            desc.setText(SharedData.getWeblink(getContext(),"TestimonialCont0",""));

            test_id2.setText(SharedData.getWeblink(getContext(),"TestimonialId1",""));
            name2.setText(SharedData.getWeblink(getContext(),"TestimonialName1",""));
            industory2.setText(SharedData.getWeblink(getContext(),"TestimonialProf1",""));
            desc2.setText(SharedData.getWeblink(getContext(),"TestimonialCont1",""));

            test_id3.setText(SharedData.getWeblink(getContext(),"TestimonialId2",""));
            name3.setText(SharedData.getWeblink(getContext(),"TestimonialName2",""));
            industory3.setText(SharedData.getWeblink(getContext(),"TestimonialProf2",""));
            desc3.setText(SharedData.getWeblink(getContext(),"TestimonialCont2",""));
            globalData.stopProgress();
        }
        // The progress indicator is stopped for every size, including values that match no branch.
        globalData.stopProgress();
    }

    /**
     * Checks name, then profession, then text, on the untrimmed field text. The first empty field
     * gets an error and focus and the method returns false, so at most one field is marked per
     * call. Any flag other than "first" or "second" checks slot three.
     */
    private boolean VerifyInfo(String flag) {
        if (flag.equalsIgnoreCase("first")){
            if (name.getText().toString().isEmpty()){
                name.setError("Invalid name");
                name.requestFocus();
                return false;
            }else if (industory.getText().toString().isEmpty()){
                industory.setError("Invalid Industory");
                industory.requestFocus();
                return false;
            }else if (desc.getText().toString().isEmpty()){
                desc.setError("Invalid Desc");
                desc.requestFocus();
                return false;
            }
            return true;
        }else if (flag.equalsIgnoreCase("second")){
            if (name2.getText().toString().isEmpty()){
                name2.setError("Invalid name");
                name2.requestFocus();
                return false;
            }else if (industory2.getText().toString().isEmpty()){
                industory2.setError("Invalid Industory");
                industory2.requestFocus();
                return false;
            }else if (desc2.getText().toString().isEmpty()){
                desc2.setError("Invalid Desc");
                desc2.requestFocus();
                return false;
            }
            return true;
        }else{
            if (name3.getText().toString().isEmpty()){
                name3.setError("Invalid name");
                name3.requestFocus();
                return false;
            }else if (industory3.getText().toString().isEmpty()){
                industory3.setError("Invalid Industory");
                industory3.requestFocus();
                return false;
            }else if (desc3.getText().toString().isEmpty()){
                desc3.setError("Invalid Desc");
                desc3.requestFocus();
                return false;
            }
            return true;
        }


    }
    /**
     * Empties one slot's input fields, its id view (so its next save inserts) and the cached
     * SharedData keys. The "second" flag also clears the slot-one keys, and any flag other than
     * "first" or "second" clears the keys of all three slots.
     */
    private void ClearInfo(String flag) {
        if (flag.equalsIgnoreCase("first")) {
            name.setText("");
            industory.setText("");
            desc.setText("");
            test_id1.setText("");
            SharedData.setWeblink(getContext(),"TestimonialId0","");
            SharedData.setWeblink(getContext(),"TestimonialName0","");
            SharedData.setWeblink(getContext(),"TestimonialProf0","");
            SharedData.setWeblink(getContext(),"TestimonialCont0","");
        }else if (flag.equalsIgnoreCase("second")){
            name2.setText("");
            industory2.setText("");
            desc2.setText("");
            test_id2.setText("");
            SharedData.setWeblink(getContext(),"TestimonialId0","");
            SharedData.setWeblink(getContext(),"TestimonialName0","");
            SharedData.setWeblink(getContext(),"TestimonialProf0","");
            SharedData.setWeblink(getContext(),"TestimonialCont0","");
            SharedData.setWeblink(getContext(),"TestimonialId1","");
            SharedData.setWeblink(getContext(),"TestimonialName1","");
            SharedData.setWeblink(getContext(),"TestimonialProf1","");
            SharedData.setWeblink(getContext(),"TestimonialCont1","");
        }
        else{
            name3.setText("");
            industory3.setText("");
            desc3.setText("");
            test_id3.setText("");
            SharedData.setWeblink(getContext(),"TestimonialId0","");
            SharedData.setWeblink(getContext(),"TestimonialName0","");
            SharedData.setWeblink(getContext(),"TestimonialProf0","");
            SharedData.setWeblink(getContext(),"TestimonialCont0","");
            SharedData.setWeblink(getContext(),"TestimonialId1","");
            SharedData.setWeblink(getContext(),"TestimonialName1","");
            SharedData.setWeblink(getContext(),"TestimonialProf1","");
            SharedData.setWeblink(getContext(),"TestimonialCont1","");
            SharedData.setWeblink(getContext(),"TestimonialId2","");
            SharedData.setWeblink(getContext(),"TestimonialName2","");
            SharedData.setWeblink(getContext(),"TestimonialProf2","");
            SharedData.setWeblink(getContext(),"TestimonialCont2","");

        }
    }

    /**
     * Gate before loading. A null or empty user email calls load(), shows a toast and opens
     * ProfileActivity. A status other than "Full User", case ignored, opens a dialog. Only a user
     * with an email and that status reaches initTest().
     */
    public void start() {
        if (user.getEmail()==null){
            load();
            GlobalData.makeToast("Save Your Missing Details First.",getContext(),Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }
        else if (user.getEmail().isEmpty()){
            load();
            GlobalData.makeToast("Save Your Missing Details First.",getContext(),Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }
        else if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
            // The listener is set on the view that customDialogWarning returns and branches on
            // that button's text. Text containing "Buy" closes the dialog and opens PaymentForm;
            // any other text closes it and calls load().
            GlobalData.customDialogWarning(getActivity(),"Be Pro For Add Testimonials","Acme BW PRO","Buy Pro").setOnClickListener(view -> {
                if (((AppCompatButton) view).getText().toString().contains("Buy")) {
                    GlobalData.hideCustomDialogWarning();
                    GlobalData.goTo(getContext(), PaymentForm.class, null);
                } else {
                    GlobalData.hideCustomDialogWarning();
                    load();
                }
            });
        }else{
            initTest();
        }
    }

    /**
     * Asks the host to load its web page. The host context must be a PrepareWeb or the cast fails,
     * and a fragment with no context does nothing.
     */
    private void load() {
        if (getContext()!=null) {
            ((PrepareWeb) getContext()).loadWeb();
        }
    }

    @Override
    public void onPauseFragment() {
        // Pausing only logs; no request is cancelled here.
        Log.i("FragLCycle","TonPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle","TonRes");
        // Each resume runs start() again, so the profile checks and the load repeat every time
        // this page returns.
        start();
    }
}
