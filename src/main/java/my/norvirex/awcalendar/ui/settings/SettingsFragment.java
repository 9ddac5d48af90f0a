package my.norvirex.awcalendar.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import my.norvirex.awcalendar.R;

/**
 * Writes the default preferences that HomeFragment.loadSettings reads, such as first_day_entries.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey lets a nested screen open as its own root; null loads the whole file.
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
