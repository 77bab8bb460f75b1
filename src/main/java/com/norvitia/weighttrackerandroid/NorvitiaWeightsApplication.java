package com.norvitia.weighttrackerandroid;

import android.app.Application;

/**
 * The application; holds the units setting that the screens share.
 */
public class NorvitiaWeightsApplication extends Application {

    public String unitsSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        updateGlobalPreferences();
    }

    /**
     * Re-reads the settings after the user changed them.
     */
    public void updateGlobalPreferences() {
        unitsSetting = SettingsUtils.getUnitsSetting(this);
    }
}
