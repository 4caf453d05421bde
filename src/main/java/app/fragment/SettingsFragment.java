/*
 * Loads the app's preferences from R.xml.settings and keeps the summaries of two list preferences,
 * call delay and search tolerance, in step with the stored values. onCreate builds both summaries.
 * While the fragment is between onResume and onPause, every shared-preference change rebuilds
 * them.
 */
package app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import piper.app.maniya.voicecalldialer.R;
import util.CallPrefs;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference delayPreference;
    private String delayValue;

    private ListPreference tolerancePreference;
    private String toleranceValue;

    /**
     * Only the strings "0.5", "0.6" and "0.7" have labels; any other tolerance text gives an empty
     * label.
     */
    private String toleranceLabel(String s) {
        switch (s) {
            case "0.5":
                return getActivity().getString(R.string.low_tolerance);
            case "0.6":
                return getActivity().getString(R.string.normal_tolerance);
            case "0.7":
                return getActivity().getString(R.string.high_tolerance);

            default: return "";
        }
    }

    private void updateDelaySummary() {
        delayValue = String.valueOf(CallPrefs.getCallDelay(getActivity()));

        setSummary(delayPreference, delayValue, getString(R.string.delay));
    }

    private void updateToleranceSummary() {
        toleranceValue = String.valueOf(CallPrefs.getTolerance(getActivity()));

        setSummary(tolerancePreference, toleranceLabel(toleranceValue),
                getString(R.string.tolerance));
    }

    private void setSummary(final Preference preference, final String value, final String field) {

        // In the current-value template, each "$" becomes the value, and then each occurrence of
        // the value string resource becomes the field name.
        preference.setSummary(getString(R.string.current_value)
                .replace("$", value).replace(getString(R.string.value), field));
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before findPreference, which finds nothing until the XML is loaded; the
        // casts throw if either key names a preference that is not a ListPreference.
        addPreferencesFromResource(R.xml.settings);
        delayPreference = (ListPreference) findPreference(getString(R.string.key_time_before_call));
        tolerancePreference = (ListPreference) findPreference(getString(R.string.key_search_tolerance));

        updateDelaySummary();
        updateToleranceSummary();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener is active only while the fragment
        // is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change rebuilds both summaries, not only the one for the key that changed.
        updateDelaySummary();
        updateToleranceSummary();
    }
}
