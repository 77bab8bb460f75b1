/*
 * Lists the stored weight log entries from DatabaseHelper in a ListView. A tap opens
 * AddWeightActivity in mode 2 for the tapped entry. A long press remembers the entry in entryId
 * and shows WeightsFragmentEntryDeletionDialog. The action bar item opens AddWeightActivity in
 * mode 1 with id -1. After a RESULT_OK for request 1, or a call to deleteEntry, updateLayout
 * reloads the list and installs a new adapter.
 */
package com.norvitia.weighttrackerandroid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.WeightsFragmentListViewAdapter;
import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.dialogfragments.WeightsFragmentEntryDeletionDialog;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;
import com.norvitia.weighttrackerandroid.models.WeightLogData;

import java.util.ArrayList;

public class WeightHistoryFragment extends Fragment {

    private ListView listView;
    /**
     * The list the current adapter was built from. Click positions index into it, so it is
     * replaced whenever the adapter is.
     */
    private ArrayList<WeightLogData> weightLogArray;
    private DatabaseHelper myDb;
    /**
     * Id of the last tapped or long-pressed entry. deleteEntry removes whichever entry this
     * holds when it runs.
     */
    private long entryId;

    public WeightHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_weight_history, container, false);

        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        myDb = DatabaseHelper.getInstance(getActivity());
        listView = view.findViewById(R.id.activity_tracks_list_view);

        weightLogArray = myDb.getWeightLogs();
        final WeightsFragmentListViewAdapter adapter = new WeightsFragmentListViewAdapter(getActivity(), weightLogArray);
        listView.setAdapter(adapter);


        // Item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                // position is the row index in the adapter, which matches this list because both
                // come from the same load.
                WeightLogData logData = weightLogArray.get(position);
                entryId = logData.entryId;

                // Mode 2 with the entry's id. The menu item uses mode 1 with id -1.
                showWeightSelectionActivity(entryId, 2);
            }
        });

        // Item long click listener
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {

                WeightLogData logData = weightLogArray.get(position);
                entryId = logData.entryId;

                WeightsFragmentEntryDeletionDialog dialogFragment = new WeightsFragmentEntryDeletionDialog();
                // Shown by tag through the activity's fragment manager, which is where the dialog
                // can find this fragment again.
                dialogFragment.show(getActivity().getSupportFragmentManager(), "deleteEntryDialog");

                // Returning true consumes the long click so the item click is not fired as well.
                return true;
            }
        });

        return view;
    }

    private void showWeightSelectionActivity(long entryId, int selectionMode) {
        Intent intent = new Intent(getActivity(), AddWeightActivity.class);
        intent.putExtra("weight_selection_mode", selectionMode);
        intent.putExtra("weight_selection_entry_id", entryId);
        // Request code 1 is what onActivityResult waits for before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            updateLayout();
        }
    }

    public void deleteEntry() {
        // Deletes whichever id was stored last. After a long press that is the pressed entry.
        myDb.deleteEntryWithDb(entryId);

        // Update layout
        updateLayout();
    }

    public void updateLayout() {
        // The field is reloaded so click positions index the data the adapter shows.
        weightLogArray = myDb.getWeightLogs();
        // A new adapter over the fresh list replaces the old one on the next lines.
        WeightsFragmentListViewAdapter adapter = new WeightsFragmentListViewAdapter(getActivity(), weightLogArray);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.weights_fragment_menu, menu);
        // The inflated menu holds the weights_fragment_menu_item_log item handled below.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.weights_fragment_menu_item_log) {
            // -1 stands for no existing entry, paired with mode 1. Its result also arrives under
            // request code 1 and reloads the list.
            showWeightSelectionActivity(-1, 1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
