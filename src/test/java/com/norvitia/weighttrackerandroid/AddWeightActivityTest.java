/*
 * Drives the add-and-edit weight screen through Robolectric as a user would. It covers adding from
 * the chart screen with the date and time pickers, editing from a tapped history row, an empty
 * weight entered directly, and imperial units. Each test checks the stored database rows, the
 * settings and the screen text that result. startAdding opens the screen in add mode without a
 * calling activity, for the tests that need no result delivered.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.models.WeightLogData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Adding a weight from the chart screen and editing one from the history, in the user's units.
 */
public class AddWeightActivityTest extends AppTestCase {

    /**
     * Sets the weight field and taps save, which parses the text and finishes the activity only on
     * success.
     */
    private static void typeWeight(Activity activity, String weight) {
        ((EditText) activity.findViewById(R.id.activity_add_weight_value)).setText(weight);
        click(activity, R.id.activity_add_weight_save);
    }

    private static AddWeightActivity startAdding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWeightActivity.class)
                .putExtra("weight_selection_mode", 1);
        return Robolectric.buildActivity(AddWeightActivity.class, intent).setup().get();
    }

    @Test
    public void addsAWeightFromTheChartThroughTheDateAndTimePickers() throws Exception {
        MainActivity main = startMainActivity();
        click(main, R.id.fragment_weight_add_weight);
        AddWeightActivity add = startedActivity(main, AddWeightActivity.class);

        // Picking a date and 7:30 through the real dialogs exercises onDateSet and onTimeSet.
        Calendar monday = WeightsFragmentTest.mondayOfThisWeek();
        click(add, R.id.activity_add_weight_date);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(add, R.id.activity_add_weight_time);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(7, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        typeWeight(add, "80.5");

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        WeightLogData saved = database().getWeightLogs().get(0);
        assertEquals(80.5, saved.insertedWeight, 0.001);
        monday.set(Calendar.HOUR_OF_DAY, 7);
        monday.set(Calendar.MINUTE, 30);
        // Compared to the minute, since the seconds of weightTime come from the moment the
        // activity was created.
        assertEquals(monday.getTimeInMillis() / 60000, saved.insertionTimeStamp / 60000);

        // Delivers RESULT_OK to the main screen, which then shows the new weight.
        returnResult(main, add);
        assertEquals("80.5 kg", text(main, R.id.fragment_weights_weight_info_text_view));
        assertEquals(0.5, chartData(main).points.get(0).x_value, 0);
    }

    @Test
    public void editsTheEntryTappedInTheHistory() {
        // The entry is one hour old, so tapping its row edits an existing time that must survive
        // the save unchanged.
        database().insertWeightAndDate(70, System.currentTimeMillis() - 3600000);
        WeightLogData entry = database().getWeightLogs().get(0);
        MainActivity main = startMainActivity();
        showScreen(main, R.id.navigation_history);
        ListView list = main.findViewById(R.id.activity_tracks_list_view);
        list.performItemClick(null, 0, 0);
        AddWeightActivity edit = startedActivity(main, AddWeightActivity.class);
        // Prefilled in kilograms with one decimal.
        assertEquals("70.0", text(edit, R.id.activity_add_weight_value));

        typeWeight(edit, "68.2");
        returnResult(main, edit);
        WeightLogData edited = database().getWeightLog(entry.entryId);
        assertEquals(68.2, edited.insertedWeight, 0.001);
        assertEquals(entry.insertionTimeStamp, edited.insertionTimeStamp);
        // Editing replaces the entry rather than adding a second one.
        assertEquals(1, database().getWeightLogs().size());
        list = main.findViewById(R.id.activity_tracks_list_view);
        assertEquals("68.2 kg", text(list.getAdapter().getView(0, null, list), R.id.weights_fragment_list_row_weight));
    }

    @Test
    public void refusesAnEmptyWeight() {
        AddWeightActivity add = startAdding();
        typeWeight(add, "");
        // An empty field fails to parse, so the activity stays open and nothing is stored or
        // marked as set.
        assertFalse(add.isFinishing());
        assertEquals("Please enter a weight", ShadowToast.getTextOfLatestToast());
        assertEquals(0, database().getWeightLogs().size());
        assertFalse(SettingsUtils.getWeightIsSet(add));
    }

    @Test
    public void storesAnImperialWeightInKilograms() {
        // Set before the activity starts, because the activity reads the units only in onCreate.
        SettingsUtils.saveUnitsSetting(RuntimeEnvironment.getApplication(), "feet");
        AddWeightActivity add = startAdding();
        assertEquals("lbs", text(add, R.id.activity_add_weight_units));
        // the starting weight of 40 kg, in pounds
        assertEquals("88.2", text(add, R.id.activity_add_weight_value));

        typeWeight(add, "176.4");
        // 176.4 lbs over 2.20462262 is about 80.01 kg, both in the new row and in the last weight
        // setting.
        assertEquals(80.01, database().getWeightLogs().get(0).insertedWeight, 0.01);
        assertEquals(80.01, SettingsUtils.getLastWeightSetting(add), 0.01);
    }
}
