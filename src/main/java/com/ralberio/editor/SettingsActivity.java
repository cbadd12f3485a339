/*
 * Shows the preferences screen in a fragment that fills the activity content, adds an up button
 * when an action bar exists, and keeps the summaries of two preferences showing their current
 * values.
 */
package com.ralberio.editor;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity {

    private static Preference.OnPreferenceChangeListener summaryListener =
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // For a ListPreference the summary is the entry label paired with the value; a
                    // value not in the list gives index -1 and clears the summary. Returning true
                    // lets every change be saved.
                    String stringValue = value.toString();
                    if (preference instanceof ListPreference) {
                        ListPreference listPreference = (ListPreference) preference;
                        int index = listPreference.findIndexOfValue(stringValue);
                        preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                    } else {
                        preference.setSummary(stringValue);
                    }
                    return true;
                }
            };

    private static void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        // Reads the stored string, or an empty string when the key is absent, then runs the
        // listener once by hand so the summary is right before any change is made.
        String value = preferences.getString(preference.getKey(), "");

        summaryListener.onPreferenceChange(preference, value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        SettingsFragment settingsFragment = new SettingsFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, settingsFragment)
                .commit();
    }

    /**
     * Set up the {@link android.app.ActionBar}, if one is present.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Both keys must exist in R.xml.preferences, because bindSummary works directly on the
            // preference that findPreference returns.
            SettingsActivity.bindSummary(findPreference("optimize_export_for_quality_v1"));
            SettingsActivity.bindSummary(findPreference("project_aspect_ratio"));
        }

    }
}
