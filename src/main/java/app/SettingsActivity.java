/*
 * Shows the settings fragment as the whole content of a plain activity.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import app.fragment.SettingsFragment;

/**
 * Hosts the settings screen.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the framework restores the fragment itself, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
