/*
 * Reads and writes the units choice, the last logged weight and the height in one private
 * preferences file, and each getter falls back to a fixed default when nothing is stored. Saving a
 * weight or height also sets a matching is-set flag, so callers can tell a real value from the
 * default of 40 kg or 175 cm.
 */
package com.norvitia.weighttrackerandroid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file. Weights are kept in kilograms and
 * heights in centimetres, whatever the units setting says.
 */
public class SettingsUtils {

    private static final String PREFERENCES_NAME = "norvitia_weights_settings";
    private static final String KEY_UNITS = "units";
    private static final String KEY_LAST_WEIGHT = "last_weight";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WEIGHT_IS_SET = "weight_is_set";
    /**
     * The is-set flags are written only together with their value, and nothing here clears them.
     */
    private static final String KEY_HEIGHT_IS_SET = "height_is_set";

    // The same starting values DatabaseHelper uses before anything is logged.
    private static final float DEFAULT_WEIGHT = 40f;
    private static final float DEFAULT_HEIGHT = 175f;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "meters" for metric units, "feet" for imperial ones.
     */
    public static String getUnitsSetting(Context context) {
        // The shown callers test this with matches("meters"), so any other stored value is treated
        // as imperial.
        return getPreferences(context).getString(KEY_UNITS, "meters");
    }

    public static void saveUnitsSetting(Context context, String units) {
        getPreferences(context).edit().putString(KEY_UNITS, units).apply();
    }

    public static float getLastWeightSetting(Context context) {
        return getPreferences(context).getFloat(KEY_LAST_WEIGHT, DEFAULT_WEIGHT);
    }

    /**
     * The value and its flag go into one edit, so they are applied together.
     */
    public static void saveLastWeightSetting(Context context, float weightInKg) {
        getPreferences(context).edit().putFloat(KEY_LAST_WEIGHT, weightInKg).putBoolean(KEY_WEIGHT_IS_SET, true).apply();
    }

    public static float getHeightSetting(Context context) {
        return getPreferences(context).getFloat(KEY_HEIGHT, DEFAULT_HEIGHT);
    }

    public static void saveHeightSetting(Context context, float heightInCms) {
        getPreferences(context).edit().putFloat(KEY_HEIGHT, heightInCms).putBoolean(KEY_HEIGHT_IS_SET, true).apply();
    }

    /**
     * Stays false until saveLastWeightSetting has run once, even though getLastWeightSetting
     * already returns 40.
     */
    public static boolean getWeightIsSet(Context context) {
        return getPreferences(context).getBoolean(KEY_WEIGHT_IS_SET, false);
    }

    public static boolean getHeightIsSet(Context context) {
        return getPreferences(context).getBoolean(KEY_HEIGHT_IS_SET, false);
    }
}
