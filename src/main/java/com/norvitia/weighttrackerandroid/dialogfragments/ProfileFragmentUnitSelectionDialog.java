/*
 * Shows a metric or imperial units picker whose radio buttons save the choice to settings the
 * moment they are tapped, as "meters" or "feet". The OK button does not save anything itself. It
 * calls the application's updateGlobalPreferences and then asks the fragment tagged
 * "visible_fragment", cast to ProfileFragment, to redraw its texts. onCreateDialog builds the
 * content view by calling onCreateDialogView and onViewCreated directly, which assigns app before
 * the OK listener can ever run.
 */
package com.norvitia.weighttrackerandroid.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvitia.weighttrackerandroid.NorvitiaWeightsApplication;
import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.fragments.ProfileFragment;

public class ProfileFragmentUnitSelectionDialog extends DialogFragment {

    /**
     * Assigned in onViewCreated, which onCreateDialog invokes before the dialog exists, so it is
     * set by the time OK is pressed.
     */
    private NorvitiaWeightsApplication app;

    public static ProfileFragmentUnitSelectionDialog newInstance() {
        return new ProfileFragmentUnitSelectionDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title. A theme of 0 lets the style pick its default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // onCreateDialog passes a null container, so the inflated layout comes back unattached and
        // can be handed to the AlertDialog builder.
        return inflater.inflate(R.layout.fragment_profile_unit_selection_dialog, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // By now the units setting is already written by the radio listeners, so
                        // this sees the final choice.
                        app.updateGlobalPreferences();

                        // Set results back
                        ProfileFragment profileFragment = (ProfileFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("visible_fragment"));
                        // setResults reads the units setting again and rewrites the profile's unit
                        // label and height text in the new units.
                        profileFragment.setResults();

                        dialog.dismiss();
                    }
                });

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The view is built here by hand and not by the normal fragment view lifecycle, so the
        // radio setup in onViewCreated is triggered explicitly on the next line with a null
        // bundle.
        View view = onCreateDialogView(layoutInflater, null, null);
        onViewCreated(view, null);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
       super.onViewCreated(view, bundle);

       app = (NorvitiaWeightsApplication) getActivity().getApplication();

        // Get unit buttons
        final RadioButton unitsSettingsUnitsMetricsButton = view.findViewById(R.id.activity_settings_unit_selection_dialog_metric_button);
        final RadioButton unitsSettingsUnitsImperialButton = view.findViewById(R.id.activity_settings_unit_selection_dialog_imperial_button);

        String unitsSetting = SettingsUtils.getUnitsSetting(getActivity());

        // matches needs the whole stored string to equal "meters". "feet", or any other value,
        // falls to the imperial button.
        if (unitsSetting.matches("meters")) {
            unitsSettingsUnitsMetricsButton.setChecked(true);
        }else{
            unitsSettingsUnitsImperialButton.setChecked(true);
        }

        unitsSettingsUnitsMetricsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save to setting
                SettingsUtils.saveUnitsSetting(getActivity(), "meters");
                // Unchecks the other button by hand so only one of the pair stays checked after a
                // tap.
                unitsSettingsUnitsImperialButton.setChecked(false);
            }
        });

        unitsSettingsUnitsImperialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save to setting
                SettingsUtils.saveUnitsSetting(getActivity(), "feet");
                // Mirror of the metric listener: saves "feet" and clears the metric button.
                unitsSettingsUnitsMetricsButton.setChecked(false);
            }
        });
    }
}
