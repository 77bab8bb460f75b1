/*
 * Drives the profile screen inside MainActivity. It switches the units from metric to imperial
 * through the selection dialog, then visits the chart, history and BMI screens to see each one
 * convert its stored values. It also edits the height through SetHeightActivity in feet and
 * inches. Last, it builds the privacy policy activity from the intent the profile screen starts
 * and checks its text.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.activities.PrivacyPolicyActivity;
import com.norvitia.weighttrackerandroid.activities.SetHeightActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile: the units choice reaching every screen, the height row, the privacy policy.
 */
public class ProfileFragmentTest extends AppTestCase {

    @Test
    public void switchesEveryScreenToImperialAndOpensThePrivacyPolicy() {
        // One 80 kg entry on Monday of this week gives the chart and history screens a value to
        // convert.
        database().insertWeightAndDate(80, WeightsFragmentTest.mondayPlus(0, 9));
        MainActivity main = startMainActivity();
        showScreen(main, R.id.navigation_profile);
        assertEquals("Metric (kg, cm)", text(main, R.id.settings_fragment_units_value));
        assertEquals("175 cm", text(main, R.id.settings_fragment_height_value));

        click(main, R.id.settings_fragment_units);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with the current choice, metric, already checked; imperial takes effect
        // only once the positive button confirms it.
        assertTrue(((RadioButton) dialog.findViewById(R.id.activity_settings_unit_selection_dialog_metric_button)).isChecked());
        dialog.findViewById(R.id.activity_settings_unit_selection_dialog_imperial_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Imperial (lbs, ft)", text(main, R.id.settings_fragment_units_value));
        // 175 cm is about 68.9 inches, shown as 5 ft 9 in.
        assertEquals("5 ft 9 in", text(main, R.id.settings_fragment_height_value));

        showScreen(main, R.id.navigation_weights);
        // 80 kg × 2.20462 ≈ 176.37, shown as 176.4 lbs.
        assertEquals("176.4 lbs", text(main, R.id.fragment_weights_weight_info_text_view));
        showScreen(main, R.id.navigation_history);
        ListView list = main.findViewById(R.id.activity_tracks_list_view);
        // The first history row is built straight from the adapter, so its text can be read
        // without the list being laid out.
        assertEquals("176.4 lbs", text(list.getAdapter().getView(0, null, list), R.id.weights_fragment_list_row_weight));
        showScreen(main, R.id.navigation_bmi);
        // The lower normal weight at the default 175 cm is 18.5 × 1.75² ≈ 56.66 kg, or 124.9 lbs.
        assertEquals("124.9 lbs", text(main, R.id.fragment_bmi_normal_weight_from_value_text_view));
        assertEquals("5 ft 9 in", text(main, R.id.fragment_bmi_height_value_text_view));

        showScreen(main, R.id.navigation_profile);
        click(main, R.id.settings_fragment_height);
        SetHeightActivity setHeight = startedActivity(main, SetHeightActivity.class);
        ((EditText) setHeight.findViewById(R.id.activity_set_height_feet)).setText("6");
        ((EditText) setHeight.findViewById(R.id.activity_set_height_inches)).setText("0");
        click(setHeight, R.id.activity_set_height_save);
        returnResult(main, setHeight);
        // A height entered as 6 ft 0 in in the imperial form comes back as the same text on the
        // profile.
        assertEquals("6 ft 0 in", text(main, R.id.settings_fragment_height_value));

        click(main, R.id.activity_settings_privacy_policy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The policy activity is built from the exact intent the click started, so it receives the
        // same action and extras.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        // The policy text is read from the first child of the scroll view that fills the
        // activity's content.
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("only on this device"));
    }
}
