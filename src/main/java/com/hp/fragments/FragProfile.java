package com.hp.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hp.data.Database;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

/**
 * Profile tab. It only inflates fragabout_profile. The declared fields are never bound in this
 * class, and the FragmentLifecycle callbacks only log.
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
    boolean imagechange = false;


    /**
     * These are request codes used to tell result callbacks apart. They must differ from each
     * other.
     */
    int PICK_IMAGE_PERMISSION_REQUEST = 1;
    int PICK_IMAGE_REQUEST = 2;

    public static Fragment newInstance() {
        FragProfile aboutProfile = new FragProfile();
        return aboutProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragabout_profile, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
