/*
 * Prepares every test before the launcher starts: it resets the contact store, fills the contacts
 * provider with ContactsProviderStandIn from stubs/contacts.csv, and grants both permissions.
 * Tests change preferences or permissions and then call start, which runs MainActivity through
 * setup. The helpers click, type and inspect the fragment in the container, and idle or idleFor
 * advance the main looper so posted work and countdown ticks run.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contacts.adapter.ContactsAdapter;
import contacts.store.ContactStore;
import piper.app.maniya.voicecalldialer.R;
import standin.ContactsProviderStandIn;

/**
 * Starts the launcher activity as the phone would, on the stand-in's contacts from
 * stubs/contacts.csv (Carol and Alice starred, Alice with a photo).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application application;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpPhone() throws Exception {
        // The store is a process-wide singleton, and Robolectric keeps classes across tests.
        Field instance = ContactStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        application = RuntimeEnvironment.getApplication();
        ContactsProviderStandIn.register();
        ContactsProviderStandIn.fill(application.getContentResolver(), new File("stubs/contacts.csv"));
        // Granted before start, so onCreate loads contacts and asks for nothing; a test can deny a
        // permission again before calling start.
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // Ends the activity's lifecycle, and through onPause stops any countdown left running.
            controller.pause().stop().destroy();
        }
    }

    protected void start() {
        // setup runs create, start, resume and makes the activity visible, like a launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected void setPref(int key, String value) {
        // apply updates the in-memory preferences at once, so a value set before start is what
        // CallPrefs reads.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString(application.getString(key), value).apply();
    }

    protected void setPref(int key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(application.getString(key), value).apply();
    }

    protected static void idle() {
        // Runs the main-thread tasks that are due without moving the clock, such as list layout
        // and fragment work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward, which is what makes the CountDownTimer tick and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        idle();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected View row(int position) {
        RecyclerView list = shown().requireView().findViewById(R.id.rv_all);
        // Only rows that have been laid out have a view holder; any other position throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names in the list shown. */
    protected List<String> names() {
        RecyclerView list = shown().requireView().findViewById(R.id.rv_all);
        ContactsAdapter adapter = (ContactsAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // A list without an adapter counts as empty.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            names.add(adapter.getContact(i).getName());
        }
        return names;
    }

    protected String text(int id) {
        return ((TextView) shown().requireView().findViewById(id)).getText().toString();
    }
}
