/*
 * Opens the settings screen from the launcher, checks the delay and tolerance summaries before and
 * after new values, and then confirms the new delay drives the next countdown. SettingsActivity is
 * built by hand from the intent the button started.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import piper.app.maniya.voicecalldialer.R;

/** The settings screen's summaries, and its values reaching the calling screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void summariesShowTheValuesAndTheDelayDrivesTheCountdown() {
        start();
        click(R.id.btn_settings);
        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the settings screen.
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListPreference delay = (ListPreference) fragment.findPreference(application.getString(R.string.key_time_before_call));
        ListPreference tolerance = (ListPreference) fragment.findPreference(application.getString(R.string.key_search_tolerance));
        // Defaults: a 5-second delay and the Normal tolerance.
        assertEquals("Current delay: 5", delay.getSummary());
        assertEquals("Current tolerance: Normal", tolerance.getSummary());

        // Setting a value saves it to the default preferences that CallPrefs reads.
        delay.setValue("3");
        tolerance.setValue("0.7");
        assertEquals("Current delay: 3", delay.getSummary());
        assertEquals("Current tolerance: High", tolerance.getSummary());
        settings.pause().stop().destroy();

        // The launcher reads the saved delay when the countdown starts, so the next call counts
        // from 3.
        row(0).performClick();
        idle();
        assertEquals("Calling in 3 seconds", text(R.id.tv_calling_to));
    }
}
