/*
 * Loads the header list and hosts the schedule fragment. That fragment shows the isScheduled flag
 * from the myprefs file in its switch. On each change to the switch, frequency or wifi-only
 * setting, it cancels or reschedules the wallpaper job through Utilities. Two stores are involved:
 * isScheduled lives in myprefs, while the frequency and wifi values come from the default shared
 * preferences.
 */
package com.melnovex.solidwalls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import java.util.List;

/**
 * The settings: a list of headers, of which the wallpaper schedule is the one the toolbar's
 * Schedule opens directly.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only this fragment's class name passes, so PreferenceActivity refuses to open any other
        // fragment named by a header or an intent.
        return NotificationPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * The wallpaper schedule: on and off, where the wallpaper comes from, which screen it goes to,
     * how often and whether only on wifi.
     */
    public static class NotificationPreferenceFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);

            SwitchPreference scheduleSwitch = (SwitchPreference) findPreference("schedule_switch");
            // The checked state is taken from isScheduled in myprefs, not from the switch's own
            // saved value.
            scheduleSwitch.setChecked(getActivity().getSharedPreferences("myprefs", Context.MODE_PRIVATE)
                    .getBoolean("isScheduled", false));
            // Only these three preferences use this listener, which is what lets the default
            // branch treat any other key as wifi_only.
            scheduleSwitch.setOnPreferenceChangeListener(this);
            findPreference("frequency_list").setOnPreferenceChangeListener(this);
            findPreference("wifi_only").setOnPreferenceChangeListener(this);
        }

        /** Runs before the new value is saved, so the changed setting is taken from newValue. */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Context context = getActivity();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean scheduled = context.getSharedPreferences("myprefs", Context.MODE_PRIVATE)
                    .getBoolean("isScheduled", false);
            // Falls back to "3600000" when no frequency has been saved yet.
            String frequency = prefs.getString("frequency_list", "3600000");
            boolean wifiOnly = prefs.getBoolean("wifi_only", false);

            switch (preference.getKey()) {
                case "schedule_switch":
                    // A SwitchPreference reports a Boolean, so this cast holds for the switch.
                    scheduled = (Boolean) newValue;
                    if (!scheduled) {
                        Utilities.cancelJob(context);
                    }
                    // mMenu is checked first because the menu may not exist yet.
                    if (MainActivity.mMenu != null) {
                        MainActivity.setMenuIconDisabled(scheduled);
                    }
                    break;
                case "frequency_list":
                    frequency = (String) newValue;
                    break;
                default:
                    // Reached for wifi_only, the only other key registered with this listener.
                    wifiOnly = (Boolean) newValue;
                    break;
            }
            // Reschedules whenever the schedule ends up on, using the new value for whichever
            // setting changed. The frequency must be a decimal integer string, or Integer.parseInt
            // throws.
            if (scheduled) {
                Utilities.scheduleJob(context.getPackageName(), context, Integer.parseInt(frequency), wifiOnly);
            }
            // Returning true lets the preference store newValue.
            return true;
        }
    }
}
