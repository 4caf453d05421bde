/*
 * Runs the launcher screen: it swaps contact lists into one container and filters the shown list
 * from the search field. It turns speech results into a list of voice matches and opens a calling
 * screen over the list. Picking a contact pushes the calling screen onto the back stack and, when
 * auto-call is on, starts a countdown that dials at zero. Every path that leaves or replaces the
 * calling screen, and onPause, first cancels the countdown through stopCountdown, so a pending
 * timer does not dial after its screen is gone. Contacts are read into the shared ContactStore
 * once READ_CONTACTS is granted.
 */
package app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.fragment.AllContactsFragment;
import app.fragment.CallingFragment;
import app.fragment.RecentContactsFragment;
import app.fragment.SearchResultFragment;
import contacts.store.ContactStore;
import contacts.ui.ContactListFragment;
import contacts.ui.SearchableContactListFragment;
import event.ContactsEvent;
import model.Contact;
import piper.app.maniya.voicecalldialer.R;
import util.CallPrefs;

/**
 * The launcher: a search field, the All, Recent and Voice lists, voice search, settings, and the
 * calling screen with its countdown.
 */
public class MainActivity extends FragmentActivity implements ContactListFragment.ContactActionListener,
        ContactListFragment.ContactSelectionListener, View.OnClickListener, TextWatcher {

    /**
     * Request codes that tell results apart: 1 for the startup permission pair, 2 for speech
     * recognition, 3 for CALL_PHONE asked for at dial time.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_VOICE = 2;
    private static final int REQUEST_CALL = 3;

    /**
     * The running auto-call timer, or null when none runs; onContactSelected sets it and only
     * stopCountdown clears it.
     */
    private CountDownTimer countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(this);
        for (int id : new int[]{R.id.btn_all, R.id.btn_recent, R.id.btn_voice_list, R.id.btn_voice, R.id.btn_settings}) {
            findViewById(id).setOnClickListener(this);
        }

        // Contacts are loaded at once only if they can already be read; otherwise
        // onRequestPermissionsResult loads them after the grant.
        boolean canReadContacts =
                checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        if (canReadContacts) {
            ContactStore.getInstance().load(this);
        }
        // Both permissions are asked for together whenever either one is missing.
        if (!canReadContacts || checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE},
                    REQUEST_PERMISSIONS);
        }
        // On recreation the fragment manager restores the shown fragment itself, so adding a list
        // here would replace it.
        if (savedInstanceState == null) {
            showList(AllContactsFragment.newInstance());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults, then reloads the store and shows
        // a fresh All list built from the loaded contacts.
        if (requestCode == REQUEST_PERMISSIONS
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactStore.getInstance().load(this);
            showList(AllContactsFragment.newInstance());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                showList(AllContactsFragment.newInstance());
                break;
            case R.id.btn_recent:
                showList(RecentContactsFragment.newInstance());
                break;
            case R.id.btn_voice_list:
                showList(SearchResultFragment.newInstance());
                break;
            case R.id.btn_voice:
                // Free-form speech recognition; its candidate texts come back in onActivityResult
                // under REQUEST_VOICE.
                startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                        REQUEST_VOICE);
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            // Every candidate text is matched against every contact at the tolerance from
            // settings, and the store also keeps the matches as its pending contacts.
            List<Contact> matches = ContactStore.getInstance().searchByVoice(
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS), CallPrefs.getTolerance(this));
            // The list is shown first, and commitNow has attached it, before the matches are
            // posted on EventBus.
            showList(SearchResultFragment.newInstance());
            EventBus.getDefault().post(new ContactsEvent(matches));
        }
    }

    /** Shows a list in the container, leaving the calling screen if it is open. */
    private void showList(Fragment list) {
        // Stopping the timer first keeps a countdown from dialing after its calling screen is
        // popped.
        stopCountdown();
        // Pops the calling screen if it is on the back stack, so the new list replaces the list
        // underneath it; with an empty back stack this does nothing.
        getSupportFragmentManager().popBackStackImmediate();
        // commitNow makes the list current at once, so afterTextChanged and the voice result can
        // find it straight away.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commitNow();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only searchable lists react; text typed while the calling screen is shown changes
        // nothing.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof SearchableContactListFragment) {
            if (s.length() == 0) {
                ((SearchableContactListFragment) shown).clearFilter();
            } else {
                ((SearchableContactListFragment) shown).filter(s.toString());
            }
        }
    }

    @Override
    public void onContactSelected(final Contact contact) {
        // A timer from an earlier selection is cancelled before a new one can start.
        stopCountdown();
        final CallingFragment calling = CallingFragment.newInstance(contact);
        // Added to the back stack so that Back, onDismiss and showList's pop all return to the
        // list underneath.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, calling).addToBackStack(null).commit();
        // Runs the commit now so the calling fragment exists before the timer's first tick calls
        // showCountdown.
        getSupportFragmentManager().executePendingTransactions();
        if (CallPrefs.isAutoCallEnabled(this)) {
            // Counts the delay setting, in seconds, down in one-second ticks; with auto-call off
            // no timer starts and dialing waits for onDialRequested.
            countdown = new CountDownTimer(CallPrefs.getCallDelay(this) * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up to whole seconds: 2999 ms shows 3 and 1 ms
                    // shows 1, so a 3-second delay shows 3, 2 and then 1.
                    calling.showCountdown(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    // Shows zero, then dials through onDialRequested, which also clears the
                    // finished timer.
                    calling.showCountdown("0");
                    onDialRequested(contact);
                }
            }.start();
        }
    }

    @Override
    public void onSmsRequested(Contact contact) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getNumber())));
    }

    @Override
    public void onDialRequested(Contact contact) {
        // Any pending countdown ends here, whether the dial comes from the timer or from a tap.
        stopCountdown();
        if (contact == null) {
            return;
        }
        // Without CALL_PHONE the permission is asked for, and this request places no call.
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            return;
        }
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getNumber())));
    }

    @Override
    public void onDismiss() {
        stopCountdown();
        // Pops the calling screen pushed by onContactSelected, returning to the list below it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        stopCountdown();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Leaving the activity cancels auto-call, and it does not restart on resume, so dialing
        // then needs a tap.
        stopCountdown();
        super.onPause();
    }

    /**
     * Cancels and forgets the timer, and does nothing when no timer runs.
     */
    private void stopCountdown() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }
}
