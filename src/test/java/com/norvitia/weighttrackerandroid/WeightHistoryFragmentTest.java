/*
 * Fills the database with three weights logged out of date order, opens the history screen in
 * MainActivity and checks that its rows come out newest first. It then long-presses a row twice,
 * cancelling once and confirming once. Last, it adds an entry through the action bar's menu item.
 * Row texts are read from the list adapter after each step, and the database count is compared
 * alongside.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history screen: entries newest first, delete on long press, add from the action bar.
 */
public class WeightHistoryFragmentTest extends AppTestCase {

    /**
     * One day in milliseconds, 86,400,000, which still fits in int arithmetic before it is widened
     * to long.
     */
    private static final long DAY = 24 * 3600 * 1000;

    private static List<String> rowWeights(MainActivity activity) {
        ListView list = activity.findViewById(R.id.activity_tracks_list_view);
        List<String> weights = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no view to reuse, so rows are read
            // whether or not they are on screen.
            weights.add(text(list.getAdapter().getView(i, null, list), R.id.weights_fragment_list_row_weight));
        }
        return weights;
    }

    private static void longPressAndAnswer(MainActivity activity, int position, int button) {
        ListView list = activity.findViewById(R.id.activity_tracks_list_view);
        // The listener is invoked directly with a null view and the position doubling as the row
        // id; the dialog it raises is then the latest one shown.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    @Test
    public void listsNewestFirstDeletesOnConfirmAndAddsFromTheMenu() {
        long now = System.currentTimeMillis();
        database().insertWeightAndDate(70, now - 3 * DAY);
        database().insertWeightAndDate(72, now - DAY);
        // Inserted out of date order so that sorting, not insertion order, must produce 72, 71,
        // 70.
        database().insertWeightAndDate(71, now - 2 * DAY);
        MainActivity activity = startMainActivity();
        showScreen(activity, R.id.navigation_history);
        assertEquals(Arrays.asList("72.0 kg", "71.0 kg", "70.0 kg"), rowWeights(activity));

        longPressAndAnswer(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the dialog keeps all three entries in the database.
        assertEquals(3, database().getWeightLogs().size());

        longPressAndAnswer(activity, 1, DialogInterface.BUTTON_POSITIVE);
        // Confirming removes row 1, the 71 kg entry, from both the list and the database.
        assertEquals(Arrays.asList("72.0 kg", "70.0 kg"), rowWeights(activity));
        assertEquals(2, database().getWeightLogs().size());

        shadowOf(activity).clickMenuItem(R.id.weights_fragment_menu_item_log);
        AddWeightActivity add = startedActivity(activity, AddWeightActivity.class);
        // The extra reads as 0 when absent, so getting 1 shows the menu item set it.
        assertEquals(1, add.getIntent().getIntExtra("weight_selection_mode", 0));
        ((EditText) add.findViewById(R.id.activity_add_weight_value)).setText("69.5");
        click(add, R.id.activity_add_weight_save);
        returnResult(activity, add);
        // The new 69.5 kg entry takes the top row, being newer than the existing ones.
        assertEquals(Arrays.asList("69.5 kg", "72.0 kg", "70.0 kg"), rowWeights(activity));
    }
}
