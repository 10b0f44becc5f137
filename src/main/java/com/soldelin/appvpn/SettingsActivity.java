/*
 * Puts a preference fragment, filled from the settings XML resource, in place of the window
 * content. The framework writes each change the fragment makes.
 */
package com.soldelin.appvpn;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.soldelin.hotvpn.R;

/**
 * The preference screen stores into the default SharedPreferences, which Prefs reads.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set because replacing android.R.id.content makes the fragment the whole
        // screen. The framework fragment manager is used because PreferenceFragment is not a
        // support fragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
