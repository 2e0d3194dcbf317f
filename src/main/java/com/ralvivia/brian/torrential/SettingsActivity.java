package com.ralvivia.brian.torrential;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Chooses the sources that SearchUrlBuilder searches.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
