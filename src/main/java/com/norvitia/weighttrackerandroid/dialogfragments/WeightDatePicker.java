/*
 * Shows the system date picker preset to the date held in the hosting AddWeightActivity's
 * weightTime. The activity is also passed as the date-set listener, so the picked date goes
 * straight back to it. The fragment therefore works only when hosted by AddWeightActivity.
 */
package com.norvitia.weighttrackerandroid.dialogfragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;

import java.util.Calendar;

public class WeightDatePicker extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar currentTime = ((AddWeightActivity) getActivity()).weightTime;
        int year = currentTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value is passed
        // unchanged.
        int month = currentTime.get(Calendar.MONTH);
        int day = currentTime.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), ((AddWeightActivity) getActivity()), year, month, day);
    }

}
