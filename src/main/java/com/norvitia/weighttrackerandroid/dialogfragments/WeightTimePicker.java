/*
 * Shows the system time picker preset to the hour and minute of the hosting AddWeightActivity's
 * weightTime, and uses that activity as the time-set listener. The fragment therefore only works
 * inside AddWeightActivity.
 */
package com.norvitia.weighttrackerandroid.dialogfragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;

import java.util.Calendar;

public class WeightTimePicker extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar currentTime = ((AddWeightActivity) getActivity()).weightTime;
        // HOUR_OF_DAY gives 0–23, which TimePickerDialog takes whatever clock format it displays.
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);

        // The last argument follows the device's 12/24-hour preference.
        return new TimePickerDialog(getActivity(), ((AddWeightActivity) getActivity()), hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
}
