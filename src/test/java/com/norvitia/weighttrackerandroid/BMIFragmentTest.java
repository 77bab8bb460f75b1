/*
 * Checks BMI behaviour at three levels. The first is an end-to-end flow through the BMI screen of
 * MainActivity. The second is the SetHeightActivity form in feet and inches. The third is direct
 * calls into BMICalculator and into the indicator arithmetic of BMIFragment. The flow sets a
 * height and logs a weight through the same activities a user opens, hands each result back to
 * MainActivity, and then reads the screen's text views. The lower-level tests pin exact boundary
 * numbers without any UI.
 */
package com.norvitia.weighttrackerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norvitia.fitness.BMICalculator;
import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.activities.SetHeightActivity;
import com.norvitia.weighttrackerandroid.fragments.BMIFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The BMI screen, setting the height, and the BMI rules it shows.
 */
public class BMIFragmentTest extends AppTestCase {

    /**
     * Replaces the field's text outright, so passing an empty string leaves the field blank, which
     * the feet test relies on to trigger the missing-height refusal.
     */
    private static void type(Activity activity, int viewId, String value) {
        ((EditText) activity.findViewById(viewId)).setText(value);
    }

    private static int visibility(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility();
    }

    @Test
    public void showsTheBmiOfTheSetHeightAndTheLoggedWeight() {
        MainActivity main = startMainActivity();
        showScreen(main, R.id.navigation_bmi);
        // With no weight logged and no height saved, both warning icons start out visible; after a
        // height is saved and a weight is logged, both are expected to be INVISIBLE.
        assertEquals(View.VISIBLE, visibility(main, R.id.fragment_bmi_weight_alert_image_view));
        assertEquals(View.VISIBLE, visibility(main, R.id.fragment_bmi_height_alert_image_view));
        click(main, R.id.fragment_bmi_height_alert_image_view);
        assertEquals("No height is set yet", ShadowToast.getTextOfLatestToast());

        // The form opens prefilled with 175, the height in use before any height is saved.
        click(main, R.id.fragment_bmi_edit_height_image_view);
        SetHeightActivity setHeight = startedActivity(main, SetHeightActivity.class);
        assertEquals("175", text(setHeight, R.id.activity_set_height_cms));
        type(setHeight, R.id.activity_set_height_cms, "180");
        click(setHeight, R.id.activity_set_height_save);
        returnResult(main, setHeight);
        // The saved height is checked twice: once as the formatted label on the BMI screen and
        // once as the last height the database stored.
        assertEquals("180 cm", text(main, R.id.fragment_bmi_height_value_text_view));
        assertEquals(180, database().getLastInsertedHeight(), 0);

        click(main, R.id.fragment_bmi_add_weight_image_view);
        AddWeightActivity add = startedActivity(main, AddWeightActivity.class);
        type(add, R.id.activity_add_weight_value, "81");
        click(add, R.id.activity_add_weight_save);
        returnResult(main, add);

        assertEquals("81.0 kg", text(main, R.id.fragment_bmi_weight_value));
        // 81 kg at 1.80 m gives 81 / 1.8² = 81 / 3.24 = 25.0, which lands in Overweight because
        // that category begins at exactly 25.
        assertEquals("25.0", text(main, R.id.fragment_bmi_bmi_value_text_view));
        assertEquals("Overweight", text(main, R.id.fragment_bmi_weight_category_value_text_view));
        // The normal range at 180 cm is 18.5 × 3.24 = 59.94 kg and 24.9 × 3.24 = 80.676 kg, shown
        // rounded to one decimal as 59.9 and 80.7.
        assertEquals("59.9 kg", text(main, R.id.fragment_bmi_normal_weight_from_value_text_view));
        assertEquals("80.7 kg", text(main, R.id.fragment_bmi_normal_weight_to_value_text_view));
        assertEquals(View.INVISIBLE, visibility(main, R.id.fragment_bmi_weight_alert_image_view));
        assertEquals(View.INVISIBLE, visibility(main, R.id.fragment_bmi_height_alert_image_view));
    }

    @Test
    public void takesTheHeightInFeetAndInchesAndRefusesAnEmptyOne() {
        // The units setting is written before the activity is built, so the form comes up with
        // feet and inches fields instead of centimetres.
        SettingsUtils.saveUnitsSetting(RuntimeEnvironment.getApplication(), "feet");
        SetHeightActivity setHeight = Robolectric.buildActivity(SetHeightActivity.class).setup().get();
        // the starting height of 175 cm
        assertEquals("5", text(setHeight, R.id.activity_set_height_feet));
        // 175 cm is about 68.9 inches, which shows as 5 ft with the remaining 8.9 inches rounded
        // to 9.
        assertEquals("9", text(setHeight, R.id.activity_set_height_inches));

        type(setHeight, R.id.activity_set_height_inches, "");
        click(setHeight, R.id.activity_set_height_save);
        // A blank inches field is refused: the activity stays open, a toast asks for a height, and
        // the height is still marked as not set.
        assertFalse(setHeight.isFinishing());
        assertEquals("Please enter a height", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsUtils.getHeightIsSet(setHeight));

        type(setHeight, R.id.activity_set_height_inches, "11");
        click(setHeight, R.id.activity_set_height_save);
        // 5 ft 11 in is 71 inches, and 71 × 2.54 = 180.34 cm is the value that gets stored.
        assertEquals(180.34, SettingsUtils.getHeightSetting(setHeight), 0.01);
        assertEquals("5 ft 11 in", UnitConversions.getHeightValueInString(180.34f, false, setHeight));
    }

    @Test
    public void bmiValueRangeAndCategoryEdges() {
        // calculateBMIValue takes the height in metres, while getNormalWeightRange below takes
        // centimetres.
        assertEquals(25.0, BMICalculator.calculateBMIValue(81, 1.8f), 0.001);
        float[] range = BMICalculator.getNormalWeightRange(180);
        assertEquals(59.94, range[0], 0.001);
        assertEquals(80.676, range[1], 0.001);

        Context context = RuntimeEnvironment.getApplication();
        // The category bounds are half-open: 18.5, 25 and 30 each belong to the higher category,
        // and anything just below stays in the lower one.
        assertEquals("Underweight", BMICalculator.getWeightCategory(context, 18.49f));
        assertEquals("Normal weight", BMICalculator.getWeightCategory(context, 18.5f));
        assertEquals("Normal weight", BMICalculator.getWeightCategory(context, 24.99f));
        assertEquals("Overweight", BMICalculator.getWeightCategory(context, 25f));
        assertEquals("Overweight", BMICalculator.getWeightCategory(context, 29.99f));
        assertEquals("Obese", BMICalculator.getWeightCategory(context, 30f));
    }

    @Test
    public void indicatorMeetsTheSectorEdges() {
        BMIFragment fragment = new BMIFragment();
        // With a 300 px bar the indicator is split into three 100 px sectors, BMI 16 to 18.5, 18.5
        // to 25 and 25 to 40, each mapped linearly. So 17.25 lands at 50, 18.5 at 100 and 32.5 at
        // 250, and values below 16 stay at 0.
        assertEquals(0, fragment.calculateBodyMassIndexInPixels(300, 15), 0);
        assertEquals(0, fragment.calculateBodyMassIndexInPixels(300, 16), 0);
        assertEquals(50, fragment.calculateBodyMassIndexInPixels(300, 17.25f), 0.01);
        assertEquals(100, fragment.calculateBodyMassIndexInPixels(300, 18.5f), 0.01);
        assertEquals(200, fragment.calculateBodyMassIndexInPixels(300, 25), 0.01);
        assertEquals(250, fragment.calculateBodyMassIndexInPixels(300, 32.5f), 0.01);
        assertEquals(300, fragment.calculateBodyMassIndexInPixels(300, 40), 0);
    }
}
