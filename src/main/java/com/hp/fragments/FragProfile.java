/*
 * Fills the profile form from the stored user, lets the user pick a new picture from the device
 * and sends the form through a registration or update call. Below Android 13 picking first asks
 * for storage permission, and both the permission result and the chosen image return through
 * fragment callbacks matched by the two request codes. A picked image is shown at once and marked
 * with imagechange, and submit later reads it back from imageView. Both server calls share the
 * callback made by saveCallback, which copies the sent values into the user object on a "true"
 * reply.
 */
package com.hp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hp.connection.HpClient;
import com.hp.data.Database;
import com.hp.data.RunPermission;
import com.hp.data.SharedData;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Profile form shown by ProfileActivity. Name and mobile come from the stored user and are only
 * shown; email, address and the picture are sent to the server. A user without a stored email is
 * registered, any other user is updated. On success the details are stored through
 * DataHouse.updateLTC and the hosting activity finishes. The FragmentLifecycle callbacks only log.
 */
public class FragProfile extends Fragment implements FragmentLifecycle {
    TextView et_phone, et_name;
    EditText et_email, et_address;
    Button submit;
    ImageView imageView;
    FrameLayout pickImage;
    ContentValues cv;
    Database database;
    String phone, name, email, address;
    User user;
    GlobalData globalData;
    /**
     * Set only after a picked image has been decoded, so submit attaches a picture only when the
     * user chose a new one.
     */
    boolean imagechange = false;


    /**
     * These two request codes tell the permission result and the picker result apart, so they must
     * differ from each other.
     */
    int PICK_IMAGE_PERMISSION_REQUEST = 1;
    int PICK_IMAGE_REQUEST = 2;

    public static Fragment newInstance() {
        return new FragProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragabout_profile, container, false);
        et_phone = view.findViewById(R.id.et_phone);
        et_name = view.findViewById(R.id.et_name);
        et_email = view.findViewById(R.id.et_email);
        et_address = view.findViewById(R.id.et_address);
        submit = view.findViewById(R.id.submit);
        imageView = view.findViewById(R.id.imageView);
        pickImage = view.findViewById(R.id.pickImage);
        globalData = new GlobalData(getContext());
        // getUserInfo can return null; onViewCreated checks for that before any user field is
        // read.
        user = new DataHouse(getContext()).getUserInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a logged-in user there is no mobile number to save the profile under.
        if (user == null) {
            GlobalData.makeToast("Login First", getContext(), Toast.LENGTH_SHORT);
            getActivity().finish();
            return;
        }
        phone = user.getMobile();
        name = user.getName();
        et_name.setText(name);
        // With country code 1 and mobile 5550100, the label reads "+1 5550100".
        et_phone.setText(String.format("+%s %s", user.getCountry_code(), phone));
        et_email.setText(user.getEmail());
        et_address.setText(user.getAddress());
        // The stored avatar is the address the server returned, as GreetingSet loads it.
        if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
            Glide.with(this).load(user.getAvatar()).into(imageView);
        }
        pickImage.setOnClickListener(v -> {
            // Storage permission is only needed to read the picked image below Android 13.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGE_PERMISSION_REQUEST);
            } else {
                pickImage();
            }
        });
        submit.setOnClickListener(v -> submit());
    }

    /**
     * Any app that offers image content can answer the chooser. Its result arrives in
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICK_IMAGE_PERMISSION_REQUEST) {
            // An empty grant array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                GlobalData.customDialogWarning(getActivity(), "Storage Permission Necessary Get images from your device", "Allow Permission", "Okay");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST) {
            // A cancelled pick, or one without a content address, only shows a toast and keeps the
            // earlier picture and flag.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    // The whole image is decoded here. If reading fails, imagechange keeps its
                    // earlier value and a warning opens.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    imageView.setImageBitmap(bitmap);
                    // The picture is read back from imageView on submit.
                    imagechange = true;
                } catch (IOException e) {
                    GlobalData.customDialogWarning(getActivity(), "Unable to get Image", "warning", "Okay");
                }
            } else {
                GlobalData.makeToast("No Image Selected", getContext(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * An empty email is refused on the field. A new picture is sent as Base64; without one the
     * picture field is left out (null), so the server keeps the picture it has.
     */
    private void submit() {
        email = et_email.getText().toString().trim();
        address = et_address.getText().toString().trim();
        if (email.isEmpty()) {
            et_email.setError("Input Your Email");
            return;
        }
        // The Base64 string is built only when a new image was picked and the view still holds a
        // bitmap drawable.
        String userprofile = null;
        if (imagechange && imageView.getDrawable() instanceof BitmapDrawable) {
            userprofile = GlobalData.getBaseforBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        }
        // A null profession is sent as an empty string.
        String profession = user.getProfession() == null ? "" : user.getProfession();
        // Registration and update take email and profession in opposite order.
        boolean newProfile = user.getEmail() == null || user.getEmail().isEmpty();
        globalData.showProgress();
        if (newProfile) {
            HpClient.getToken().registration("registration", phone, user.getCountry_code(), name, profession,
                    email, address, phone, "", userprofile, saveCallback());
        } else {
            HpClient.getToken().update("update", phone, user.getCountry_code(), name, email,
                    profession, address, phone, "", userprofile, saveCallback());
        }
    }

    /**
     * A reply whose msg is null or not "true" is shown as a warning with that message, and the
     * form stays open. On success, email and address come from the values submit read, not from
     * the fields again.
     */
    private Callback<RunPermission> saveCallback() {
        return new Callback<RunPermission>() {
            @Override
            public void success(RunPermission perResult, Response response) {
                globalData.stopProgress();
                if (perResult.getMsg() != null && perResult.getMsg().equalsIgnoreCase("true")) {
                    user.setEmail(email);
                    user.setAddress(address);
                    // The server answers with the picture's address when one was uploaded.
                    if (perResult.getUrl() != null && !perResult.getUrl().isEmpty())
                        user.setAvatar(perResult.getUrl());
                    // Stores the updated user object, so later reads of the stored user see the
                    // new email, address and avatar.
                    new DataHouse(getContext()).updateLTC(user);
                    GlobalData.makeToast("Profile Saved", getContext(), Toast.LENGTH_SHORT);
                    getActivity().finish();
                } else {
                    GlobalData.customDialogWarning(getActivity(), "Ooops\n" + perResult.getMsg(), "warning", "Okay");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                globalData.stopProgress();
                Log.e("Retrofit profile", error.toString());
                // Every failure marks validity false; only the dialog text depends on whether the
                // host could be resolved.
                SharedData.setValidity(getContext(), false);
                if (error.toString().contains("unable to resolve host")) {
                    GlobalData.customDialogWarning(getActivity(), "Connection Refused\nUnable to connect at the moment \ntry After some time..", "error", "Okay");
                } else {
                    GlobalData.customDialogWarning(getActivity(), "Ooops..\nTry After sometime \nError Ouccered...", "error", "Okay");
                }
            }
        };
    }


    //Fragment Lifecycle
    @Override
    public void onPauseFragment() {
        Log.i("FragLCycle", "Service onPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle", "Service onResume");
    }
}
