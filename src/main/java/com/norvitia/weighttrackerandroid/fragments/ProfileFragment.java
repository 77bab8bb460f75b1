/*
 * Shows the profile settings screen: the units label, the stored height in the chosen units, and
 * rows that open the units dialog, SetHeightActivity or PrivacyPolicyActivity. onCreateView sets
 * rootView and myDb and wires the rows before the first setResults call, because setResults uses
 * both fields. ProfileFragmentUnitSelectionDialog calls setResults again after its OK button. A
 * RESULT_OK from SetHeightActivity makes MainActivity refresh its fragments.
 */
package com.norvitia.weighttrackerandroid.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvitia.weighttrackerandroid.NorvitiaWeightsApplication;
import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;
import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.activities.PrivacyPolicyActivity;
import com.norvitia.weighttrackerandroid.activities.SetHeightActivity;
import com.norvitia.weighttrackerandroid.dialogfragments.ProfileFragmentUnitSelectionDialog;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment {

    private static String FRAGMENT_NAME = "birthDateDialog";
    private OnFragmentInteractionListener mListener;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * Set in onLayoutsSelected. The units row listener uses it.
     */
    private NorvitiaWeightsApplication app;
    private View rootView;
    private DatabaseHelper myDb;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must be assigned before setResults on the next lines, which calls myDb.
        myDb = DatabaseHelper.getInstance(getActivity());
        // Wires the click listeners and sets app, so it runs before setResults and before any row
        // can be tapped.
        onLayoutsSelected();
        setResults();
        return rootView;
    }

    public void onLayoutsSelected() {

        app = (NorvitiaWeightsApplication) getActivity().getApplication();
        calendar = Calendar.getInstance();

        LinearLayout settingsFragmentUnitsLinearLayout = rootView.findViewById(R.id.settings_fragment_units);
        settingsFragmentUnitsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ProfileFragmentUnitSelectionDialog dialog = ProfileFragmentUnitSelectionDialog.newInstance();
                // show commits the transaction for the dialog. Its OK button later finds this
                // fragment again by the "visible_fragment" tag.
                dialog.show(ft, "select_data_set_dialog");
                // Runs right after the dialog is shown, before the user has picked anything. The
                // dialog's OK button calls it again after the choice is saved.
                app.updateGlobalPreferences();
            }
        });

        LinearLayout settingsFragmentHeightLinearLayout = rootView.findViewById(R.id.settings_fragment_height);
        settingsFragmentHeightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SetHeightActivity.class);
                // Request code 2 is the one onActivityResult checks.
                startActivityForResult(intent, 2);
            }
        });

        LinearLayout privacyPolicyLayout = rootView.findViewById(R.id.activity_settings_privacy_policy);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                // Started without a request code, so nothing is refreshed on return.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    // Update TextViews
    public void setResults() {

        // Reads the units setting each time, so a call after the units dialog's OK reflects the
        // new choice.
        boolean unitsAreMeters = SettingsUtils.getUnitsSetting(getContext()).matches("meters");

        myDb.getUserProperties();

        TextView settingsFragmentUnitsTextView = rootView.findViewById(R.id.settings_fragment_units_value);
        // The label is taken from string resources for the metric or imperial case.
        settingsFragmentUnitsTextView.setText(unitsAreMeters ? getString(R.string.profile_fragment_metric) : getString(R.string.profile_fragment_imperial));

        TextView settingsFragmentHeightTextView = rootView.findViewById(R.id.settings_fragment_height_value);
        float height = SettingsUtils.getHeightSetting(getContext());
        // Height is kept in settings in one stored form and only formatted for the selected units
        // here.
        String heightInUnits = UnitConversions.getHeightValueInString(height, unitsAreMeters, getContext());
        settingsFragmentHeightTextView.setText(heightInUnits);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful height change triggers a refresh. Cancelling SetHeightActivity leaves
        // the screen as it was.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ((MainActivity)getActivity()).updateFragments();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
