package com.norvitia.weighttrackerandroid;

import android.content.Context;

import java.util.Locale;

/**
 * Conversions between the stored metric values (kilograms, centimetres) and the units the user
 * picked, and their display strings.
 */
public class UnitConversions {

    private static final double LBS_IN_KG = 2.20462262;
    private static final float CMS_IN_INCH = 2.54f;
    public static final int INCHES_IN_FOOT = 12;

    public static String formatDecimal(float value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    public static String getWeightUnits(Context context, boolean metric) {
        return context.getString(metric ? R.string.units_kg : R.string.units_lbs);
    }

    /**
     * The weight given in kilograms, in the chosen units with one decimal.
     */
    public static String getWeightUnitsValue(float weightInKg, boolean metric) {
        return formatDecimal(metric ? weightInKg : (float) convertKGtoLBS(weightInKg), 1);
    }

    /**
     * The height given in centimetres, as "180 cm" or, in imperial units, "5 ft 11 in".
     */
    public static String getHeightValueInString(float heightInCms, boolean metric, Context context) {
        if (metric) {
            return formatDecimal(heightInCms, 0) + " " + context.getString(R.string.units_cm);
        }
        int inches = convertCmsToInches(heightInCms);
        return inches / INCHES_IN_FOOT + " " + context.getString(R.string.units_ft) + " "
                + inches % INCHES_IN_FOOT + " " + context.getString(R.string.units_in);
    }

    public static float convertCmsToMeters(float cms) {
        return cms / 100;
    }

    /**
     * Whole inches, rounded, so that feet and inches never show 12 inches.
     */
    public static int convertCmsToInches(float cms) {
        return Math.round(cms / CMS_IN_INCH);
    }

    public static float convertFeetAndInchesToCms(float feet, float inches) {
        return (feet * INCHES_IN_FOOT + inches) * CMS_IN_INCH;
    }

    public static double convertKGtoLBS(double kg) {
        return kg * LBS_IN_KG;
    }

    public static double convertLBStoKG(double lbs) {
        return lbs / LBS_IN_KG;
    }
}
