/*
 * Confirms the deletion of a weight log entry. The positive button fetches the fragment tagged
 * "visible_fragment" from the activity's fragment manager, casts it to WeightHistoryFragment and
 * calls its deleteEntry.
 */
package com.norvitia.weighttrackerandroid.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.fragments.WeightHistoryFragment;

/**
 * Asks before a weight log entry is deleted; confirming deletes it through the history screen,
 * the fragment tagged "visible_fragment".
 */
public class WeightsFragmentEntryDeletionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cancel button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.entry_deletion_dialog_message)
                .setPositiveButton(R.string.entry_deletion_dialog_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeightHistoryFragment weightHistoryFragment = (WeightHistoryFragment) getActivity()
                                .getSupportFragmentManager().findFragmentByTag("visible_fragment");
                        // No entry is passed from here, so the history screen must already hold
                        // the one to delete.
                        weightHistoryFragment.deleteEntry();
                    }
                })
                .setNegativeButton(R.string.entry_deletion_dialog_cancel, null)
                .create();
    }
}
