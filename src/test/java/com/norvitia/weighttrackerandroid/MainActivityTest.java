/*
 * Launches MainActivity the way the launcher does and confirms the chart screen is shown first
 * with a laid-out chart. It then taps each bottom bar item in turn, checking which fragment is
 * visible after every tap.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.fragments.BMIFragment;
import com.norvitia.weighttrackerandroid.fragments.ProfileFragment;
import com.norvitia.weighttrackerandroid.fragments.WeightHistoryFragment;
import com.norvitia.weighttrackerandroid.fragments.WeightsFragment;

import org.junit.Test;

/**
 * The start: MainActivity launched as Android does, the chart first, each bottom bar item its
 * screen.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheChartAndTheBottomBarSwitchesScreens() {
        MainActivity activity = startMainActivity();
        assertTrue(visibleFragment(activity) instanceof WeightsFragment);
        View chart = activity.findViewById(R.id.fragment_weights_chart);
        assertTrue(chart.isShown());
        // A positive height shows the chart has been measured and laid out, not merely added to
        // the view tree.
        assertTrue(chart.getHeight() > 0);

        showScreen(activity, R.id.navigation_history);
        assertTrue(visibleFragment(activity) instanceof WeightHistoryFragment);
        showScreen(activity, R.id.navigation_bmi);
        assertTrue(visibleFragment(activity) instanceof BMIFragment);
        showScreen(activity, R.id.navigation_profile);
        assertTrue(visibleFragment(activity) instanceof ProfileFragment);
        showScreen(activity, R.id.navigation_weights);
        assertTrue(visibleFragment(activity) instanceof WeightsFragment);
        // After five switches the fragment manager holds a single fragment, so earlier screens are
        // not kept alongside the current one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
