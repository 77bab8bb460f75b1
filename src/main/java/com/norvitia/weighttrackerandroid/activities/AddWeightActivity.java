/*
 * Edits a weight log entry's weight and time. A new entry starts from the last inserted weight and
 * the current time, and an edited entry starts from its stored values. The date and time pickers
 * report back through onDateSet and onTimeSet, which update weightTime and redraw its two text
 * views. On save, the typed text is parsed, converted from pounds to kilograms if the units are
 * imperial, and then either inserted or used to update the entry; the activity returns RESULT_OK
 * so the caller can refresh.
 */
package com.norvitia.weighttrackerandroid.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;
import com.norvitia.weighttrackerandroid.dialogfragments.WeightDatePicker;
import com.norvitia.weighttrackerandroid.dialogfragments.WeightTimePicker;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;
import com.norvitia.weighttrackerandroid.models.WeightLogData;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Adds a weight (weight_selection_mode 1) or edits the entry weight_selection_entry_id (mode 2).
 * The weight is typed in the user's units and stored in kilograms.
 */
public class AddWeightActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    // date and time of the entry; the pickers start from it and write back to it
    public Calendar weightTime;

    /**
     * 2 means edit; any other value adds a new entry, including the default 1 used when the extra
     * is missing.
     */
    private int selectionMode;
    /**
     * Used only in edit mode; it is -1 when no id was passed.
     */
    private long entryId;
    private boolean unitsMetrics;
    private DatabaseHelper myDb;

    private EditText weightEditText;
    private TextView dateTextView;
    private TextView timeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight);

        myDb = DatabaseHelper.getInstance(this);
        unitsMetrics = SettingsUtils.getUnitsSetting(this).matches("meters");
        selectionMode = getIntent().getIntExtra("weight_selection_mode", 1);
        entryId = getIntent().getLongExtra("weight_selection_entry_id", -1);

        // Starts at the current moment, which a new entry keeps unless a picker changes it;
        // seconds and milliseconds stay those of this moment.
        weightTime = Calendar.getInstance();
        float weight;
        if (selectionMode == 2) {
            WeightLogData weightLogData = myDb.getWeightLog(entryId);
            weight = weightLogData.insertedWeight;
            weightTime.setTimeInMillis(weightLogData.insertionTimeStamp);
        } else {
            weight = (float) myDb.getLastInsertedWeight();
        }

        weightEditText = findViewById(R.id.activity_add_weight_value);
        weightEditText.setText(UnitConversions.getWeightUnitsValue(weight, unitsMetrics));
        TextView unitsTextView = findViewById(R.id.activity_add_weight_units);
        unitsTextView.setText(UnitConversions.getWeightUnits(this, unitsMetrics));

        dateTextView = findViewById(R.id.activity_add_weight_date);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeightDatePicker().show(getSupportFragmentManager(), "weightDatePicker");
            }
        });
        timeTextView = findViewById(R.id.activity_add_weight_time);
        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeightTimePicker().show(getSupportFragmentManager(), "weightTimePicker");
            }
        });
        updateDateAndTimeViews();

        findViewById(R.id.activity_add_weight_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWeight();
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Sets only year, month and day and keeps the chosen hour and minute; month is zero-based,
        // as the picker reports it.
        weightTime.set(year, month, dayOfMonth);
        updateDateAndTimeViews();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds and milliseconds are left as they were, so the stored time is exact only to the
        // chosen minute.
        weightTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        weightTime.set(Calendar.MINUTE, minute);
        updateDateAndTimeViews();
    }

    private void updateDateAndTimeViews() {
        dateTextView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(weightTime.getTime()));
        timeTextView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(weightTime.getTime()));
    }

    private void saveWeight() {
        double weight;
        try {
            // Commas become points, so "80,5" parses as 80.5; empty or other non-numeric text
            // throws, and the toast is shown instead of saving.
            weight = Double.parseDouble(weightEditText.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.add_weight_activity_invalid_weight, Toast.LENGTH_LONG).show();
            return;
        }
        // Imperial input is in pounds: 176.4 lbs divided by 2.20462262 gives about 80.01 kg.
        double weightInKg = unitsMetrics ? weight : UnitConversions.convertLBStoKG(weight);

        if (selectionMode == 2) {
            myDb.updateWeight(entryId, weightInKg, weightTime.getTimeInMillis());
        } else {
            myDb.insertWeightAndDate(weightInKg, weightTime.getTimeInMillis());
            // Only new entries update the stored last weight, and that save also marks the weight
            // as set.
            SettingsUtils.saveLastWeightSetting(this, (float) weightInKg);
        }
        setResult(RESULT_OK);
        finish();
    }
}
