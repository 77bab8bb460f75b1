/*
 * Lays out one list row per weight log entry. Each row shows the entry's timestamp as a medium
 * date with a short time, and its weight converted from kilograms to the user's units with one
 * decimal, such as "68.2 kg".
 */
package com.norvitia.weighttrackerandroid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvitia.weighttrackerandroid.models.WeightLogData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row an entry of the weight log: its date and time, and its weight in the user's units.
 */
public class WeightsFragmentListViewAdapter extends ArrayAdapter<WeightLogData> {

    private final boolean unitsMetrics;

    public WeightsFragmentListViewAdapter(Activity activity, ArrayList<WeightLogData> weightLogs) {
        super(activity, R.layout.weights_fragment_list_row, weightLogs);
        // Read once when the adapter is built, so a units change shows only in a new adapter;
        // matches needs the whole string to equal "meters".
        unitsMetrics = SettingsUtils.getUnitsSetting(activity).matches("meters");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses the recycled row when one is given and inflates a fresh row only otherwise.
        if (row == null) {
            row = View.inflate(getContext(), R.layout.weights_fragment_list_row, null);
        }
        WeightLogData weightLogData = getItem(position);

        TextView dateView = row.findViewById(R.id.weights_fragment_list_row_date);
        dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new Date(weightLogData.insertionTimeStamp)));

        TextView weightView = row.findViewById(R.id.weights_fragment_list_row_weight);
        weightView.setText(UnitConversions.getWeightUnitsValue(weightLogData.insertedWeight, unitsMetrics)
                + " " + UnitConversions.getWeightUnits(getContext(), unitsMetrics));
        return row;
    }
}
