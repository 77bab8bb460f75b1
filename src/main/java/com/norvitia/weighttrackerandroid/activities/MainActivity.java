package com.norvitia.weighttrackerandroid.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.fragments.BMIFragment;
import com.norvitia.weighttrackerandroid.fragments.ProfileFragment;
import com.norvitia.weighttrackerandroid.fragments.WeightHistoryFragment;
import com.norvitia.weighttrackerandroid.fragments.WeightsFragment;

/**
 * Holds the four screens, switched by the bottom navigation bar. The screen shown is always tagged
 * "visible_fragment", which the dialogs use to find it.
 */
public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        bottomNavigationView = findViewById(R.id.activity_main_bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showScreen(item.getItemId());
                return true;
            }
        });
        if (savedInstanceState == null) {
            showScreen(R.id.navigation_weights);
        }
    }

    // show the screen of the given navigation item as a new fragment, so it reads its data afresh
    private void showScreen(int navigationItemId) {
        Fragment fragment;
        if (navigationItemId == R.id.navigation_history) {
            fragment = new WeightHistoryFragment();
        } else if (navigationItemId == R.id.navigation_bmi) {
            fragment = new BMIFragment();
        } else if (navigationItemId == R.id.navigation_profile) {
            fragment = new ProfileFragment();
        } else {
            fragment = new WeightsFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_fragment_container, fragment, "visible_fragment")
                .commit();
    }

    /**
     * Shows the visible screen afresh after its data changed.
     */
    public void updateFragments() {
        showScreen(bottomNavigationView.getSelectedItemId());
    }

    public void firebaseEventAddWeight() {
        firebaseAnalytics.logEvent("add_weight", new Bundle());
    }
}
