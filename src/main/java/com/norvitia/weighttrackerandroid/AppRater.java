/*
 * Counts each call in private preferences and, from the tenth call on, shows a dialog asking the
 * user to rate the app until either button is pressed. The stored count and done flag persist
 * across launches, so the prompt depends on the total number of calls rather than on one session.
 */
package com.norvitia.weighttrackerandroid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Counts the uses of the chart screen and, after enough of them, asks once to rate the app.
 */
public class AppRater {

    private static final String PREFERENCES_NAME = "app_rater";
    private static final String KEY_USE_COUNT = "use_count";
    private static final String KEY_DONE = "done";
    /**
     * The prompt first shows on the call that brings the count to 10; calls 1 to 9 only store the
     * new count.
     */
    private static final int USES_UNTIL_PROMPT = 10;

    public static void rateCounted(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_DONE, false)) {
            return;
        }
        // Dismissing the dialog without pressing a button leaves done unset, so the next call
        // raises the count again and shows the dialog again.
        int useCount = preferences.getInt(KEY_USE_COUNT, 0) + 1;
        preferences.edit().putInt(KEY_USE_COUNT, useCount).apply();
        if (useCount < USES_UNTIL_PROMPT) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_rater_title)
                .setMessage(R.string.app_rater_message)
                .setPositiveButton(R.string.app_rater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons set done, after which every call returns at the first check
                        // without counting.
                        preferences.edit().putBoolean(KEY_DONE, true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.app_rater_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .show();
    }
}
