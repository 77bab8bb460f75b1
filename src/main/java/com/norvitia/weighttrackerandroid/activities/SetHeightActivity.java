/*
 * Shows either the centimetre field or the feet and inches fields, prefilled from the stored
 * height, and hides the other group. On save it parses the visible fields and converts feet and
 * inches to centimetres. It then writes the result to the settings and a rounded copy to the
 * database, and returns RESULT_OK.
 */
package com.norvitia.weighttrackerandroid.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;
import com.norvitia.weighttrackerandroid.models.DatabaseHelper;

/**
 * Sets the user's height, typed in centimetres or, in imperial units, in feet and inches, and
 * stores it in centimetres.
 */
public class SetHeightActivity extends AppCompatActivity {

    private boolean unitsMetrics;
    private EditText cmsEditText;
    private EditText feetEditText;
    private EditText inchesEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_height);

        unitsMetrics = SettingsUtils.getUnitsSetting(this).matches("meters");
        float height = SettingsUtils.getHeightSetting(this);

        cmsEditText = findViewById(R.id.activity_set_height_cms);
        feetEditText = findViewById(R.id.activity_set_height_feet);
        inchesEditText = findViewById(R.id.activity_set_height_inches);
        if (unitsMetrics) {
            findViewById(R.id.activity_set_height_imperial).setVisibility(View.GONE);
            cmsEditText.setText(UnitConversions.formatDecimal(height, 0));
        } else {
            findViewById(R.id.activity_set_height_metric).setVisibility(View.GONE);
            // The stored centimetres are rounded to whole inches before splitting, so the default
            // 175 cm becomes 69 inches, shown as 5 feet and 9 inches.
            int inches = UnitConversions.convertCmsToInches(height);
            feetEditText.setText(String.valueOf(inches / UnitConversions.INCHES_IN_FOOT));
            inchesEditText.setText(String.valueOf(inches % UnitConversions.INCHES_IN_FOOT));
        }

        findViewById(R.id.activity_set_height_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHeight();
            }
        });
    }

    private void saveHeight() {
        float heightInCms;
        try {
            if (unitsMetrics) {
                heightInCms = readNumber(cmsEditText);
            } else {
                // Both fields must parse or the toast is shown; 5 ft 9 in gives (60 + 9) × 2.54 =
                // 175.26 cm.
                heightInCms = UnitConversions.convertFeetAndInchesToCms(readNumber(feetEditText), readNumber(inchesEditText));
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.set_height_activity_invalid_height, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsUtils.saveHeightSetting(this, heightInCms);
        // The database gets whole centimetres, so 175.26 is stored there as 175 while the settings
        // keep 175.26.
        DatabaseHelper.getInstance(this).updateUserPropertiesTable(Math.round(heightInCms), 0, "", "heightDialog");
        setResult(RESULT_OK);
        finish();
    }

    private float readNumber(EditText editText) {
        // Accepts a comma as decimal separator; empty text throws NumberFormatException, which
        // saveHeight catches.
        return Float.parseFloat(editText.getText().toString().replace(',', '.'));
    }
}
