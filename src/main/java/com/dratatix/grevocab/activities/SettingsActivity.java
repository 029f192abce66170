/*
 * Inflates the preference screen from an XML resource, and the framework stores each change as the
 * user makes it.
 */
package com.dratatix.grevocab.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dratatix.grevocab.R;

/**
 * Shows the preferences of res/xml/preferences.xml; the screens read them from the default
 * shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression on
		// onCreate.
		addPreferencesFromResource(R.xml.preferences);
	}
}
