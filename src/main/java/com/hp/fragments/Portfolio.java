/*
 * Manages a two-column grid of portfolio images for the stored user: it loads them from the
 * server, lets the user pick a new image, uploads it as Base64 and adds it to the grid.
 * onViewCreated wires the add and upload buttons and runs start only when PrepareWeb.screenName is
 * "Portfolio". start uses the same email and "Full User" check as the web response screen before
 * initPortfoliyo. Displayed images live in the static SharedData.imagelist and imageidlist, and
 * every adapter is built over those lists, so uploadImage can append to them and just notify the
 * adapter. Picked or cropped images come back through onActivityResult, which converts them and
 * calls uploadImage.
 */
package com.hp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.adapter.PortfiliyoAdapter;
import com.hp.connection.HpClient;
import com.hp.data.Database;
import com.hp.data.PortfolioResponse;
import com.hp.data.RunPermission;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.PrepareWeb;
import com.hp.hpbw.ProfileActivity;
import com.hp.hpbw.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Portfolio extends Fragment implements FragmentLifecycle {
    byte[] imagearray;
    /**
     * Request code 0 passed to startActivityForResult in pickImage and matched first in
     * onActivityResult.
     */
    int PORT_IMAGES = 0;

    FloatingActionButton add_image,upload_img ;
    Bitmap bitmap;
    RecyclerView recyclerView;
    DataHouse dataHouse;
    User user;
    String phone;
    Database database;
    PortfiliyoAdapter adapter;
    ArrayList<byte[]> imagelist = new ArrayList<>();
    ArrayList<String> imageidlist = new ArrayList<>();
    ArrayList<String> imgstring = new ArrayList<>();
    LinearLayout empty;
    GlobalData globalData;
    /**
     * Index read by showImage to pick one id and path from its lists.
     */
    int size;


    public static Fragment newInstance(){
        return new Portfolio();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portfolio, container, false);
        add_image  = view.findViewById(R.id.add_image);
        upload_img = view.findViewById(R.id.upload_img);
        recyclerView = view.findViewById(R.id.imagelist);
        empty = view.findViewById(R.id.empty);
        globalData = new GlobalData(getContext());
        dataHouse = new DataHouse(getContext());
        user = dataHouse.getUserInfo();
        phone = user.getMobile();
        database = new Database(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              pickImage();
            }
        });
        upload_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The upload button only shows the current weblink id in a toast.
             GlobalData.makeToast(GlobalData.getWeblinkId(),getContext(),Toast.LENGTH_SHORT);
            }
        });

        if (PrepareWeb.screenName.equalsIgnoreCase("Portfolio")) {
            start();
        }
    }

    private void initPortfoliyo() {
        // The shared lists are cleared before the request, so after a successful load they hold
        // only the server's current images.
        SharedData.imagelist.clear();
        SharedData.imageidlist.clear();
        globalData.showProgress();
        HpClient.getToken().getPortfoliyo("get_portfoliyo", phone, new Callback<RunPermission.weblinkPortfoliyo>() {
            @Override
            public void success(RunPermission.weblinkPortfoliyo portfoliyo, Response response) {
                // The fetch time is recorded under "Portfoliyo" in the database for both the empty
                // and the filled response.
                database.setNewTime("Portfoliyo");
                // a message from the server means there are no images
                if (portfoliyo.getMsg()!=null) {
                    Log.i("Port", "initport>getPort,Api call success NO dAta");
                    globalData.stopProgress();
                    showList(false);
                }else {
                    // Each returned entry adds its image string and its id at the same index,
                    // keeping the two shared lists aligned for the adapter.
                    for (RunPermission.weblinkPortfoliyo.PortfoliyoPojo por : portfoliyo.getData()) {
                        SharedData.imagelist.add(por.getPortfolio_image());
                        SharedData.imageidlist.add(por.getPortfolio_id());
                    }
                    adapter = new PortfiliyoAdapter(getContext(), SharedData.imagelist, SharedData.imageidlist, SharedData.imagepath, phone, database, globalData);
                    showList(true);
                    globalData.stopProgress();
                    recyclerView.setAdapter(adapter);
                }
            }


            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                // A host-resolution failure is told apart only by the error text; both branches
                // mark validity false, post a notification and show a dialog.
                if(error.toString().contains("unable to resolve host")){
                    SharedData.setValidity(getContext(),false);
                    globalData.showNotification(getContext(),"Could Not Connect","try Again after sometime");
                    globalData.customDialogWarning(getActivity(),"Connection Refused\nUnable to connect at the moment \ntry After some time..","error","Okay");
                }else {
                    SharedData.setValidity(getContext(),false);
                    globalData.showNotification(getContext(), "Try After sometime", "Error Ouccered");
                    globalData.customDialogWarning(getActivity(), "Ooops..\nTry After sometime \nError Ouccered...", "error", "Okay");
                }
            }
        });
    }

    /**
     * Rebinds the grid from whatever the shared lists already hold, without a network call.
     */
    private void showImages() {
        globalData.stopProgress();
        adapter = new PortfiliyoAdapter(getContext(),SharedData.imagelist,SharedData.imageidlist,SharedData.imagepath,phone,database,globalData);
        recyclerView.setAdapter(adapter);
        showList(true);
    }

    private void showList(boolean show){
        if (show) {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Decodes each entry's Base64 image, writes it to a file with saveImg and stores the id and
     * path in the database. The return value comes from the last setPortfoliyo call only, and it
     * is false for an empty list.
     */
    private boolean saveImage(List<RunPermission.weblinkPortfoliyo.PortfoliyoPojo> data) {
        String savePath = "";
        boolean success = false;
        for(RunPermission.weblinkPortfoliyo.PortfoliyoPojo po : data){
            byte[] decodedByte = Base64.decode(po.getPortfolio_image(), Base64.DEFAULT);
            savePath = saveImg(decodedByte, po.getPortfolio_id());
            success = database.setPortfoliyo(po.getPortfolio_id(), savePath);
        }

        return success;
    }

    private void pickImage() {
        // The limit is counted from rows of the database's "portfoliyo" table: with 9 rows the
        // chooser opens, and with 10 or more the warning is shown.
        int countRow = database.countRow("portfoliyo");
        if (countRow<10) {
            Intent intent  = new Intent();
            // Accepts any image MIME type through the system chooser; the result arrives in
            // onActivityResult with PORT_IMAGES.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Select Picture"),PORT_IMAGES);
        }else {

            globalData.customDialogWarning(getActivity(),"Only 10 Image Can select","warning","Okay");
        }
    }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Two result sources share one pipeline: gallery URI or cropped URI, then bytes, then
       // Bitmap, then Base64, then uploadImage.
       if (requestCode == PORT_IMAGES){
           if (resultCode == Activity.RESULT_OK && data != null) {
               Uri uri = data.getData();
               // Progress is shown before the conversion and stopped early if getByteForUri
               // returns null; otherwise uploadImage's callbacks stop it.
               globalData.showProgress();
               byte[] bytes = getByteForUri(uri);
               if (bytes == null) {
                   globalData.stopProgress();
                   return;
               }
               Bitmap bitmap = GlobalData.getByteAsBitmap(bytes);
               String base64 = GlobalData.getBaseforBitmap(bitmap);
               uploadImage(base64);

           }else {
               globalData.customDialogWarning(getActivity(),"Unable to get Image","warning","Okay");
           }
       }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
           // The crop result is read before checking resultCode so the error branch can log its
           // message; a null result logs a plain marker instead.
           CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
           if (resultCode == Activity.RESULT_OK){
               globalData.showProgress();
               byte[] bytes = getByteForUri(activityResult.getUri());
               if (bytes == null) {
                   globalData.stopProgress();
                   return;
               }
               Bitmap bitmap = GlobalData.getByteAsBitmap(bytes);
               String base64 = GlobalData.getBaseforBitmap(bitmap);
               uploadImage(base64);

           }else if (resultCode== CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
               if (activityResult!=null) {
                   Log.d("ContentValues", "Crop_Error=" + activityResult.getError().getLocalizedMessage());
               }else{
                   Log.d("ContentValues", "Crop_Error");
               }
           }
       }
   }

    public void uploadImage(String base64) {
        // The new image id is the weblink id with the phone number appended, for example "W1" and
        // "555" give "W1555". The same value is later added to imageidlist.
        String portfolio_id = GlobalData.getWeblinkId()+phone;
        HpClient.getToken().portfoliyoset("insert_portfoliyo", portfolio_id, phone, base64, new Callback<PortfolioResponse>() {
            @Override
            public void success(PortfolioResponse newPortfoliyo, Response response) {
               if (newPortfoliyo.getData()!= null){
                   // Only the first entry of the response is checked; msg "true" means the server
                   // stored the image.
                   if(newPortfoliyo.getData().get(0).getMsg().equalsIgnoreCase("true")){
                       globalData.stopProgress();
                       // The grid URL is built from the web_url string resource, then
                       // "application/api/", then the relative path the server returned, and its
                       // id is added at the matching index.
                       SharedData.imagelist.add(getString(R.string.web_url)+"application/api/"+newPortfoliyo.getData().get(0).getUrl());
                       SharedData.imageidlist.add(portfolio_id);
                       // With no adapter yet (for example when the portfolio was empty), one is
                       // created and the grid is made visible. Otherwise the existing adapter
                       // already shares these lists, so a data-set notification is enough.
                       if (adapter == null){
                           adapter = new PortfiliyoAdapter(getContext(), SharedData.imagelist, SharedData.imageidlist, SharedData.imagepath, phone, database, globalData);
                           showList(true);
                           recyclerView.setAdapter(adapter);
                       }else {
                           adapter.notifyDataSetChanged();
                       }
                   }else {
                       globalData.stopProgress();
                       // The server's msg value is passed as the second dialog text when the
                       // upload is refused.
                       globalData.customDialogWarning(getActivity(),"Can't Add More Images",newPortfoliyo.getData().get(0).getMsg(),"Okay");
                   }
               }else {
                   globalData.stopProgress();
                   globalData.customDialogWarning(getActivity(),"Ooops","Warning","Okay");
               }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                globalData.customDialogWarning(getActivity(),"Something goes wrong upl"+error.getMessage(),"error","Okay");
            }
        });
    }

    private byte[] getByteForUri(Uri uri) {
        byte[] array = null;
        try {
             // The decoded bitmap and its byte array are also kept in the fields. An IOException
             // shows a toast and makes the method return null, which onActivityResult treats as a
             // cancelled upload.
             bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
             imagearray=GlobalData.getBitmapAsByteArray(bitmap);
             array = imagearray;
        } catch (IOException e) {
            GlobalData.makeToast("Unable to load image", getContext(), Toast.LENGTH_SHORT);
            Log.w("Portfoliyo", e.getMessage());
        }

        return array;
    }


    /**
     * Copies the bytes in 1024-byte chunks into a file named after the portfolio id in a "GBW"
     * folder under external storage, creating that folder when absent. It returns the file path,
     * or an empty string if any exception occurs.
     */
    private String saveImg(byte[] imagebyte, String portfolio_id) {
        String path="";
        InputStream inputStream = new ByteArrayInputStream(imagebyte);
        byte[] buffer = new byte[1024];
        int bytesRead;

        try {
            File storage = Environment.getExternalStorageDirectory();

            String root = storage.getAbsolutePath()+"/GBW";
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File myfile = new File(root,"/"+portfolio_id+".jpg");

            OutputStream outputStream = new FileOutputStream(myfile);

            while ((bytesRead=inputStream.read(buffer))!=-1){
                outputStream.write(buffer,0,bytesRead);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            path = myfile.getPath();
            Log.d("InstallService",  "Path=" + path);
        }catch (Exception e){
            Log.d("InstallService",  "Error=>"+e.getMessage());
            GlobalData.makeToast("Something goes Wrong!",getContext(),Toast.LENGTH_SHORT);
        }

      return path;
    }


    private void showImage(ArrayList<String> ids,ArrayList<String> paths) {
        // Only the entry at index size is written to the database; the adapter is then rebuilt
        // from the shared lists.
        database.setPortfoliyo(ids.get(size), paths.get(size));
            adapter = new PortfiliyoAdapter(getContext(),SharedData.imagelist,SharedData.imageidlist,SharedData.imagepath,phone, database,globalData);
            showList(true);
            recyclerView.setAdapter(adapter);

    }

    private void start() {
        if (user.getEmail()==null){
            // Missing or empty email reloads the web view first, then asks for profile details and
            // opens ProfileActivity.
            load();
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }else if (user.getEmail().isEmpty()){
            load();
            GlobalData.makeToast("Save Your Missing Details First.", getContext(), Toast.LENGTH_SHORT);
            getActivity().startActivity(new Intent(getActivity(), ProfileActivity.class));
        }else if (dataHouse.getUserStatus().equalsIgnoreCase("Full User")){
            initPortfoliyo();
        }else {
            // A button whose text contains "Buy" only closes the dialog; any other button closes
            // it and reloads the web view.
            globalData.customDialogWarning(getActivity(),"Be Pro For Add Portfolio Images","Sample BW PRO","Buy Pro").setOnClickListener(view -> {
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
        // Requires a PrepareWeb host, as the context is cast to it; a detached fragment skips the
        // reload.
        if (getContext() != null){
            ((PrepareWeb)getContext()).loadWeb();
        }
    }

    @Override
    public void onPauseFragment() {
        // Both lifecycle hooks only log and change no state.
        Log.i("FragLCycle","PonPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle","PonResume");
    }
}
