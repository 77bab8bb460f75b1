/*
 * Displays the privacy policy layout; the activity has no logic beyond setting its content view.
 */
package com.norvitia.weighttrackerandroid.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvitia.weighttrackerandroid.R;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
