/*
 * Shows the body mass index screen from values in SettingsUtils: last weight, height in
 * centimetres, and the units choice. It computes the BMI, the normal weight range and the category
 * through BMICalculator. Once the diagram image is laid out, an arrow image slides to the BMI's
 * position on it. Tapping the add-weight or edit-height icons starts AddWeightActivity (request 1)
 * or SetHeightActivity (request 2). A RESULT_OK from either makes MainActivity refresh its
 * fragments.
 */
package com.norvitia.weighttrackerandroid.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvitia.fitness.BMICalculator;
import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;
import com.norvitia.weighttrackerandroid.activities.AddWeightActivity;
import com.norvitia.weighttrackerandroid.activities.MainActivity;
import com.norvitia.weighttrackerandroid.activities.SetHeightActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class BMIFragment extends Fragment {

    /**
     * Inflated layout set in onCreateView. updateViews looks up every view through it, so it must
     * be assigned first.
     */
    private View rootView;

    public BMIFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_b_m_i, container, false);
        // Runs once per view creation. Fresh values appear only when the fragment view is
        // recreated.
        updateViews();
        return rootView;
    }

    private void updateViews() {

        // Only an exact "meters" counts as metric. Anything else is shown in imperial units.
        boolean unitsAreMeters = SettingsUtils.getUnitsSetting(getContext()).matches("meters");

        float weight = SettingsUtils.getLastWeightSetting(getContext());
        float height = SettingsUtils.getHeightSetting(getContext());

        // Weight views
        TextView weightValueView = rootView.findViewById(R.id.fragment_bmi_weight_value);
        String weightInUnits = UnitConversions.getWeightUnitsValue(weight, unitsAreMeters);
        String weightUnits = UnitConversions.getWeightUnits(getContext(), unitsAreMeters);
        weightValueView.setText(weightInUnits + " " + weightUnits);

        // Height views
        TextView heightValueView = rootView.findViewById(R.id.fragment_bmi_height_value_text_view);
        String heightInUnits = UnitConversions.getHeightValueInString(height, unitsAreMeters, getActivity());
        heightValueView.setText(heightInUnits);

        // Body mass index views
        TextView bmiValueView = rootView.findViewById(R.id.fragment_bmi_bmi_value_text_view);
        // Height is stored in centimetres, so it is converted to metres before the BMI formula.
        float bodyMassIndex  = BMICalculator.calculateBMIValue(weight, UnitConversions.convertCmsToMeters(height));
        bmiValueView.setText(UnitConversions.formatDecimal(bodyMassIndex, 1));

        // Weight range views
        float[] weightRange = BMICalculator.getNormalWeightRange(height);
        // weight range / from
        TextView weightRangeFromView = rootView.findViewById(R.id.fragment_bmi_normal_weight_from_value_text_view);
        // Index 0 is the lower bound of the normal range and index 1 the upper bound.
        String weightRangeFromInUnits = UnitConversions.getWeightUnitsValue(weightRange[0],unitsAreMeters);
        weightRangeFromView.setText(weightRangeFromInUnits + " " + UnitConversions.getWeightUnits(getContext(), unitsAreMeters));
        // weight range / to
        TextView weightRangeToView = rootView.findViewById(R.id.fragment_bmi_normal_weight_to_value_text_view);
        String weightRangeToInUnits = UnitConversions.getWeightUnitsValue(weightRange[1],unitsAreMeters);
        weightRangeToView.setText(weightRangeToInUnits + " " + UnitConversions.getWeightUnits(getContext(), unitsAreMeters));

        // Weight category value
        TextView weightCategoryView = rootView.findViewById(R.id.fragment_bmi_weight_category_value_text_view);
        String weightCategoryName = BMICalculator.getWeightCategory(getContext(), bodyMassIndex);
        weightCategoryView.setText(weightCategoryName);

        // Add weight image view
        ImageView addWeightImageView = rootView.findViewById(R.id.fragment_bmi_add_weight_image_view);
        addWeightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddWeightActivity.class);
                // Mode 1 with no entry id is the same mode WeightHistoryFragment uses for a new
                // entry.
                intent.putExtra("weight_selection_mode", 1);
                // Request codes 1 and 2 are both handled in onActivityResult below.
                startActivityForResult(intent, 1);
            }
        });

        // Edit height value
        ImageView editHeightView = rootView.findViewById(R.id.fragment_bmi_edit_height_image_view);
        editHeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SetHeightActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        // Body mass index indicator
        final ImageView bmiDiagramImageView = rootView.findViewById(R.id.fragment_bmi_bmi_diagram_background_image);
        final ImageView bmiIndicatorImageView = rootView.findViewById(R.id.fragment_bmi_bmi_indicator_image);

        ViewTreeObserver vto = bmiDiagramImageView.getViewTreeObserver();
        // Measured widths are zero until layout has run, so positioning waits for the first global
        // layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the animation runs only once per view, not on every
                // later layout pass.
                bmiDiagramImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width= bmiDiagramImageView.getMeasuredWidth();

                // Example: a 300 px diagram and a BMI of 22 give 100 + 100 × 3.5 / 6.5 ≈ 153.8 px
                // before the offset below.
                float pixels = calculateBodyMassIndexInPixels(width, bodyMassIndex);
                // Half the arrow's width is added to the computed position. The integer division
                // truncates, so a 25 px arrow adds 12.
                pixels = pixels + bmiIndicatorImageView.getMeasuredWidth() / 2;

                // Animates the view's x property from its current spot to the target over one
                // second.
                ObjectAnimator animation = ObjectAnimator.ofFloat(bmiIndicatorImageView, "x", pixels);
                animation.setDuration(1000);
                animation.start();
            }
        });

        // Missing weight image view
        ImageView weightIsMissingAlertImageView = rootView.findViewById(R.id.fragment_bmi_weight_alert_image_view);
        weightIsMissingAlertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), R.string.weight_is_not_added, Toast.LENGTH_LONG).show();
            }
        });
        if (SettingsUtils.getWeightIsSet(getContext())) {
            // INVISIBLE hides the alert icon but keeps its space, so the surrounding layout does
            // not shift.
            weightIsMissingAlertImageView.setVisibility(View.INVISIBLE);
        } else {
            weightIsMissingAlertImageView.setVisibility(View.VISIBLE);
        }

        // Missing height image view
        ImageView heightIsMissingAlertImageView = rootView.findViewById(R.id.fragment_bmi_height_alert_image_view);
        heightIsMissingAlertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), R.string.height_is_not_added, Toast.LENGTH_LONG).show();
            }
        });
        if (SettingsUtils.getHeightIsSet(getContext())) {
            heightIsMissingAlertImageView.setVisibility(View.INVISIBLE);
        } else {
            heightIsMissingAlertImageView.setVisibility(View.VISIBLE);
        }


    }

    // This is to set the arrow graphic position at different bmi value.
    public float calculateBodyMassIndexInPixels(int diagramWidthInPixels, float bodyMassIndexValue) {

        // The diagram is three equal sectors, for 16–18.5, 18.5–25 and 25–40. Integer division
        // truncates, so a width of 301 gives 100-pixel sectors ending at 300, while BMI 40 or
        // above returns 301.
        int sectorInPixels = diagramWidthInPixels / 3;

        // under 16
        if (bodyMassIndexValue < 16) {
            // Any BMI under 16 is pinned to the left edge.
            return 0;
        }
        // 16 - 18.5
        if (bodyMassIndexValue < 18.5) {
            // Example: width 300, BMI 17.25 gives 100 × 1.25 / 2.5 = 50 px.
            return sectorInPixels * (bodyMassIndexValue - 16) / 2.5f ;
        }
        // normal weight 18.5 - 24.9
        if (bodyMassIndexValue < 25) {
            return sectorInPixels + sectorInPixels * (bodyMassIndexValue - 18.5f) / 6.5f;
        }
        // 25 - 40
        if (bodyMassIndexValue < 40) {
            // The widest sector spans 15 BMI points. For example, BMI 30 on width 300 gives 200 +
            // 100 × 5 / 15 ≈ 233.3 px.
            return sectorInPixels * 2 + sectorInPixels * (bodyMassIndexValue - 25) / 15.0f;
        }
        // over 40
        return diagramWidthInPixels;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child activities trigger the same refresh. Cancelled results and other request
        // codes are ignored.
        if(resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            ((MainActivity)getActivity()).updateFragments();
        }
    }
}
