/*
 * Reads the four settings stored by the settings screen from the default SharedPreferences, with
 * each key and default taken from resources. The delay and the tolerance are stored as strings and
 * parsed on every call, so a stored value that is not a number throws when read.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import piper.app.maniya.voicecalldialer.R;

/**
 * Reads the values that res/xml/settings.xml stores in the default SharedPreferences, with the same
 * defaults as settings.xml.
 */
public final class CallPrefs {

    private CallPrefs() {
    }

    /**
     * Each call looks up the default preferences afresh, so a change saved on the settings screen
     * is seen on the next read.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAutoCallEnabled(Context context) {
        return prefs(context).getBoolean(context.getString(R.string.key_auto_call),
                context.getResources().getBoolean(R.bool.default_auto_call));
    }

    public static boolean isVoiceSearchEnabled(Context context) {
        return prefs(context).getBoolean(context.getString(R.string.key_voice_search),
                context.getResources().getBoolean(R.bool.default_voice_search));
    }

    /** Seconds to count down before dialing. */
    public static int getCallDelay(Context context) {
        // A stored "3" gives 3, which MainActivity multiplies by 1000 into a 3000 ms countdown.
        return Integer.parseInt(prefs(context).getString(context.getString(R.string.key_time_before_call),
                context.getString(R.string.default_delay)));
    }

    /** The similarity that a spoken text must reach: 0.5f, 0.6f or 0.7f. */
    public static float getTolerance(Context context) {
        // A stored "0.7" gives 0.7f; searchByVoice keeps only names scoring at least this.
        return Float.parseFloat(prefs(context).getString(context.getString(R.string.key_search_tolerance),
                context.getString(R.string.default_tolerance)));
    }
}
