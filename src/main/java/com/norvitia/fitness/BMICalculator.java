package com.norvitia.fitness;

import android.content.Context;

import com.norvitia.weighttrackerandroid.R;

/**
 * Body mass index rules: BMI is the weight in kilograms over the height in metres squared.
 */
public class BMICalculator {

    private static final float NORMAL_BMI_FROM = 18.5f;
    private static final float NORMAL_BMI_TO = 24.9f;

    public static float calculateBMIValue(float weightInKg, float heightInMeters) {
        return weightInKg / (heightInMeters * heightInMeters);
    }

    /**
     * The weights in kilograms of a normal BMI, 18.5 to 24.9, at the given height in centimetres.
     */
    public static float[] getNormalWeightRange(float heightInCms) {
        float heightInMeters = heightInCms / 100;
        float squaredHeight = heightInMeters * heightInMeters;
        return new float[]{NORMAL_BMI_FROM * squaredHeight, NORMAL_BMI_TO * squaredHeight};
    }

    public static String getWeightCategory(Context context, float bodyMassIndex) {
        if (bodyMassIndex < NORMAL_BMI_FROM) {
            return context.getString(R.string.bmi_category_underweight);
        }
        if (bodyMassIndex < 25) {
            return context.getString(R.string.bmi_category_normal);
        }
        if (bodyMassIndex < 30) {
            return context.getString(R.string.bmi_category_overweight);
        }
        return context.getString(R.string.bmi_category_obese);
    }
}
