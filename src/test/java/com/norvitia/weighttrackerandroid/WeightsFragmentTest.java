/*
 * Exercises the chart screen of MainActivity against weights placed at known hours of the current
 * week. It reads the chart's points and gridlines through ChartData, along with the header and
 * summary texts. Navigation is driven by the previous and next buttons, horizontal flings on the
 * chart, and the week and month toggles. One test draws onto a recording Canvas to compare label
 * and point positions. Others pin day counting across a daylight-saving change in a fixed zone,
 * the rating prompt after ten visits, and NiceScale's axis rounding.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.charts.ChartData;
import com.norvitia.weighttrackerandroid.charts.NiceScale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The chart screen: the current week on start, moving between intervals, the month view, and
 * the request to rate the app.
 */
public class WeightsFragmentTest extends AppTestCase {

    /**
     * Returns midnight at the start of this week's Monday in the default zone. The first day of
     * the week is set to Monday before DAY_OF_WEEK is applied, so on a Sunday the result is the
     * Monday six days back rather than the following day.
     */
    static Calendar mondayOfThisWeek() {
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.clear(Calendar.MINUTE);
        monday.clear(Calendar.SECOND);
        monday.clear(Calendar.MILLISECOND);
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return monday;
    }

    /**
     * Adds whole calendar days first, then hours. For example, mondayPlus(2, 8) is Wednesday 08:00
     * and mondayPlus(7, 0) is the first instant of next week.
     */
    static long mondayPlus(int days, int hours) {
        Calendar time = mondayOfThisWeek();
        time.add(Calendar.DATE, days);
        time.add(Calendar.HOUR_OF_DAY, hours);
        return time.getTimeInMillis();
    }

    /**
     * Sends a down, move and up sequence along y = 100 over 40 ms, so the chart sees a horizontal
     * swipe from fromX to toX.
     */
    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void showsThisWeekAndMovesBetweenIntervals() throws Exception {
        database().insertWeightAndDate(70, mondayPlus(0, 9));
        database().insertWeightAndDate(72, mondayPlus(2, 8));
        database().insertWeightAndDate(74, mondayPlus(2, 20));
        MainActivity activity = startMainActivity();

        // The summary averages every entry in the week, (70 + 72 + 74) / 3 = 72, while the chart
        // below plots one point per day.
        assertEquals("Average  72.0 kg", text(activity, R.id.fragment_weights_weight_info_text_view));
        ChartData week = chartData(activity);
        assertEquals(2, week.points.size());
        // Each day's point sits mid-day: Monday at 0.5, and Wednesday at 2.5 with its two entries,
        // 72 and 74, averaged to 73.
        assertEquals(0.5, week.points.get(0).x_value, 0);
        assertEquals(70, week.points.get(0).y_value, 0.001);
        assertEquals(2.5, week.points.get(1).x_value, 0);
        assertEquals(73, week.points.get(1).y_value, 0.001);
        // A week has eight gridlines: one opening each of the seven days plus one closing the
        // last. The first is labelled Mon.
        assertEquals(8, week.gridlines.size());
        assertEquals("Mon", week.gridlines.get(0).gridlineLabel);
        String thisWeek = text(activity, R.id.fragment_weights_interval_info_text);

        click(activity, R.id.fragment_weights_prev_fab);
        // Last week has no entries, so the header changes, the summary is empty and the chart has
        // no points.
        assertNotEquals(thisWeek, text(activity, R.id.fragment_weights_interval_info_text));
        assertEquals("", text(activity, R.id.fragment_weights_weight_info_text_view));
        assertEquals(0, chartData(activity).points.size());
        // the empty chart still draws
        activity.findViewById(R.id.fragment_weights_chart).draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        click(activity, R.id.fragment_weights_next_fab);
        assertEquals(thisWeek, text(activity, R.id.fragment_weights_interval_info_text));
        assertEquals(2, chartData(activity).points.size());

        View chart = activity.findViewById(R.id.fragment_weights_chart);
        // A swipe to the right moves back one week, and a swipe to the left moves forward again.
        fling(chart, 50, 300);
        assertEquals(0, chartData(activity).points.size());
        fling(chart, 300, 50);
        assertEquals(thisWeek, text(activity, R.id.fragment_weights_interval_info_text));

        click(activity, R.id.fragment_weights_month_btn);
        ChartData month = chartData(activity);
        // The month view is expected to have 32 gridlines whatever month the test runs in.
        assertEquals(32, month.gridlines.size());
        Calendar monday = mondayOfThisWeek();
        // Month points sit at the day of the month minus 0.5, so this week's Monday entry lands
        // half a unit before its date.
        assertEquals(monday.get(Calendar.DAY_OF_MONTH) - 0.5, month.points.get(0).x_value, 0);
        assertEquals(new SimpleDateFormat("LLLL y", Locale.getDefault()).format(monday.getTime()),
                text(activity, R.id.fragment_weights_interval_info_text));
    }

    @Test
    public void aWeightAtTheFirstInstantOfNextWeekIsNextWeeksFirstDay() throws Exception {
        // Monday 00:00 of next week belongs to next week, not to the end of this one, and appears
        // at 0.5 once next week is shown.
        database().insertWeightAndDate(80, mondayPlus(7, 0));
        MainActivity activity = startMainActivity();
        assertEquals(0, chartData(activity).points.size());

        click(activity, R.id.fragment_weights_next_fab);
        assertEquals(1, chartData(activity).points.size());
        assertEquals(0.5, chartData(activity).points.get(0).x_value, 0);
        assertEquals("80.0 kg", text(activity, R.id.fragment_weights_weight_info_text_view));
    }

    @Test
    public void drawsEachDaysGridlineOnTheScaleOfItsPoints() throws Exception {
        database().insertWeightAndDate(70, mondayPlus(0, 9));
        database().insertWeightAndDate(71, mondayPlus(6, 9));
        MainActivity activity = startMainActivity();
        final List<Float> pointXs = new ArrayList<>();
        final Map<String, Float> labelXs = new HashMap<>();
        // The canvas records the x of every circle and every text drawn; labels are keyed by their
        // text, so a repeated label keeps its last x.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                pointXs.add(cx);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labelXs.put(text, x);
            }
        };
        activity.findViewById(R.id.fragment_weights_chart).draw(canvas);

        // points sit mid-day; a day's label sits 10 px right of the gridline that opens the day
        float dayWidth = (pointXs.get(2) - pointXs.get(0)) / 6;
        // The gap between recorded circles 0 and 2 is divided by the six days from Monday to
        // Sunday to get one day's width in pixels.
        String sunday = chartData(activity).gridlines.get(6).gridlineLabel;
        assertEquals(pointXs.get(2) - dayWidth / 2 + 10, labelXs.get(sunday), 0.01);
    }

    @Test
    public void countsCalendarDaysAcrossTheAutumnClockChange() throws Exception {
        TimeZone machineZone = TimeZone.getDefault();
        // The zone is forced so the clock change falls in a known month, and restored in finally
        // so later tests see the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // the clocks go back on Sunday 25 October 2026 at 03:00
            database().insertWeightAndDate(71.5, new GregorianCalendar(2026, Calendar.OCTOBER, 25, 23, 30).getTimeInMillis());
            database().insertWeightAndDate(70.5, new GregorianCalendar(2026, Calendar.OCTOBER, 28, 23, 30).getTimeInMillis());
            MainActivity activity = startMainActivity();
            click(activity, R.id.fragment_weights_month_btn);
            // Steps back one month at a time until the header names the target month, capped at
            // 1000 clicks so the loop always ends.
            for (int steps = 0; steps < 1000 && !text(activity, R.id.fragment_weights_interval_info_text).equals("October 2026"); steps++) {
                click(activity, R.id.fragment_weights_prev_fab);
            }
            ChartData month = chartData(activity);
            // Counted as calendar days, 23:30 on the 25th is day 25 and sits at x 24.5. Dividing
            // elapsed time by 24 hours instead would give (24 × 24 + 24.5) / 24 ≈ 25.02 days from
            // the 1st, because that Sunday lasts 25 hours, putting the point at 25.5. The 28th
            // would likewise land at 28.5 instead of 27.5.
            assertEquals(24.5, month.points.get(0).x_value, 0);
            assertEquals(27.5, month.points.get(1).x_value, 0);

            // the week view starts on the first Monday of the month, October 5
            click(activity, R.id.fragment_weights_week_btn);
            // Two steps on from the first week, which starts on the 5th, reach the week of the
            // 19th.
            click(activity, R.id.fragment_weights_next_fab);
            click(activity, R.id.fragment_weights_next_fab);
            assertEquals("Oct 19 - 25, 2026", text(activity, R.id.fragment_weights_interval_info_text));
            ChartData week = chartData(activity);
            assertEquals(1, week.points.size());
            // The 25th is that week's Sunday, so its point sits at 6.5 despite the 25-hour day.
            assertEquals(6.5, week.points.get(0).x_value, 0);
            assertEquals(71.5, week.points.get(0).y_value, 0.001);

            click(activity, R.id.fragment_weights_next_fab);
            assertEquals("Oct 26 - Nov 1, 2026", text(activity, R.id.fragment_weights_interval_info_text));
            // The 28th is the Wednesday of the week that runs into November, so its point sits at
            // x 2.5.
            assertEquals(2.5, chartData(activity).points.get(0).x_value, 0);
        } finally {
            TimeZone.setDefault(machineZone);
        }
    }

    @Test
    public void asksOnceToRateAfterTenUsesOfTheChart() {
        MainActivity activity = startMainActivity();
        // Starting MainActivity counts as the first visit; the loop adds visits two to nine, one
        // short of the prompt.
        for (int use = 2; use < 10; use++) {
            showScreen(activity, R.id.navigation_weights);
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The tenth visit shows the prompt, and accepting it starts a VIEW intent for the app's
        // store page.
        showScreen(activity, R.id.navigation_weights);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent storePage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, storePage.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norvitia.weighttrackerandroid", storePage.getDataString());

        showScreen(activity, R.id.navigation_weights);
        // An eleventh visit adds no second dialog, so the prompt is shown only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void niceScaleSnapsOutwardToRoundTicks() {
        NiceScale scale = new NiceScale(69, 81);
        // 69 to 81 spans 12, which gets 5-unit ticks, so the bounds widen outward to the nearest
        // multiples, 65 and 85.
        assertEquals(5, scale.tickSpacing, 0);
        assertEquals(65, scale.niceMin, 0);
        assertEquals(85, scale.niceMax, 0);

        // one weight of 72 is drawn from 71 to 73
        scale = new NiceScale(71, 73);
        // A span of 2 gets 0.5 ticks, and 71 and 73 are already multiples of 0.5, so the bounds
        // stay where they are.
        assertEquals(0.5, scale.tickSpacing, 0);
        assertEquals(71, scale.niceMin, 0);
        assertEquals(73, scale.niceMax, 0);
    }
}
