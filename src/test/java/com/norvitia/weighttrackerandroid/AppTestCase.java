/*
 * Base for the Robolectric tests: its helpers start MainActivity, tap views, read text, reach the
 * chart's data and the visible fragment, and pass activity results back by hand. After each test
 * the DatabaseHelper singleton is closed and its static field cleared through reflection, so no
 * helper outlives its test. Clicks and fragment commits post work to the main looper, so each
 * action helper idles that looper before returning.
 */
package com.norvitia.weighttrackerandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.charts.ChartData;
import com.norvitia.weighttrackerandroid.charts.ChartView;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Starts the app as Android does and drives it as a user would. DatabaseHelper is a process-wide
 * singleton, so each test drops it to start from an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void dropDatabaseHelper() throws Exception {
        // Reads the private static sInstance field; the null check covers tests that never touched
        // the database.
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        // Setting the field to null drops the closed helper from the static field.
        instance.set(null, null);
    }

    protected static DatabaseHelper database() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected MainActivity startMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as pending fragment transactions and work
        // posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    protected static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    protected static ChartData chartData(Activity activity) throws Exception {
        // Reads the chart's private chartData field by reflection, from the view with id
        // fragment_weights_chart.
        Field field = ChartView.class.getDeclaredField("chartData");
        field.setAccessible(true);
        return (ChartData) field.get(activity.findViewById(R.id.fragment_weights_chart));
    }

    protected static Fragment visibleFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("visible_fragment");
    }

    protected static void showScreen(MainActivity activity, int navigationItemId) {
        activity.findViewById(navigationItemId).performClick();
        idle();
    }

    /**
     * Runs the activity that the caller started for a result, lets the user act on it, and hands
     * its result back to the caller.
     */
    protected static <T extends Activity> T startedActivity(Activity caller, Class<T> type) {
        // Peeks without removing the request, so returnResult can later take the same request and
        // answer it.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void returnResult(Activity caller, Activity started) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // Passes the started activity's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }
}
