/*
 * Hosts FragProfile in the activity's content root without a layout of its own.
 */
package com.hp.hpbw;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.fragments.FragProfile;

/**
 * Shows the profile form. FragProfile does the binding, the image pick and the submit, and
 * finishes this activity once the server has saved the details.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Profile");
        // After a recreation the fragment manager restores the form itself.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's root content view, so no layout file is
            // needed, and replace leaves only one form there.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FragProfile.newInstance())
                    .commit();
        }
    }
}
