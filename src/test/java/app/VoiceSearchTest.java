/*
 * Drives MainActivity's voice search under Robolectric. Each test sets preferences, starts the
 * activity and feeds recognizer answers through speak, then checks which fragment is shown and
 * which names are listed. It advances the clock to time the auto-pick, which opens the first
 * result about one second after a voice search. With key_voice_search set to false, these tests
 * show no auto-pick happens.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.fragment.AllContactsFragment;
import app.fragment.CallingFragment;
import app.fragment.SearchResultFragment;
import piper.app.maniya.voicecalldialer.R;

/** Voice search through the speech recognizer, the tolerance and the auto-pick. */
public class VoiceSearchTest extends AppTestBase {

    /** Taps Speak and has the recognizer answer with the spoken texts. */
    private void speak(String... spoken) {
        click(R.id.btn_voice);
        // The tap must have launched an activity for result, and only a speech recognition request
        // is accepted here.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // Each spoken string becomes one recognizer alternative in EXTRA_RESULTS, returned with
        // RESULT_OK as the app would receive it from the recognizer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(spoken))));
        idle();
    }

    @Test
    public void spokenNameIsListedWithTheHintsHidden() {
        setPref(R.string.key_voice_search, false);
        start();
        // Matches from both alternatives are merged into one list, sorted by name in the assertion
        // below.
        speak("carl wite", "smith");
        assertTrue(shown() instanceof SearchResultFragment);
        assertEquals(Arrays.asList("Bob Smith", "Carol White"), names());
        // The hint that invites a tap is hidden while results are listed.
        assertEquals(View.INVISIBLE, shown().requireView().findViewById(R.id.tap_to).getVisibility());
        // Waiting twice the auto-pick delay shows that nothing opens when key_voice_search is off.
        idleFor(2000);
        assertTrue(shown() instanceof SearchResultFragment);
    }

    @Test
    public void toleranceDecidesWhatMatches() {
        setPref(R.string.key_voice_search, false);
        setPref(R.string.key_search_tolerance, "0.7");
        start();
        // "bop" is 2/3 similar to "Bob".
        speak("bop");
        // A similarity of 2/3 (about 0.667) is below 0.7, so nothing is listed; at 0.6 the same
        // word passes.
        assertEquals(Collections.emptyList(), names());

        setPref(R.string.key_search_tolerance, "0.6");
        speak("bop");
        assertEquals(Collections.singletonList("Bob Smith"), names());
    }

    @Test
    public void firstResultOpensTheCallingScreenAfterASecond() {
        start();
        speak("david");
        // 900 ms is just short of the delay and 1000 ms in total reaches it, which pins the delay
        // at one second.
        idleFor(900);
        assertTrue(shown() instanceof SearchResultFragment);
        idleFor(100);
        assertTrue(shown() instanceof CallingFragment);
        assertEquals("David Brown", text(R.id.tv_contact_name));
    }

    @Test
    public void filteringEverythingAwayDuringTheDelayOpensNothing() {
        start();
        speak("david");
        // Typing a filter that leaves no rows before the delay ends gives the pick nothing to
        // open.
        type("zzz");
        idleFor(1000);
        assertTrue(shown() instanceof SearchResultFragment);
    }

    @Test
    public void leavingDuringTheDelayHoldsThePickUntilReturn() {
        start();
        speak("david");
        // The activity is stopped and its state saved during the delay, so the pick must not fire
        // while it is away but must fire once it resumes.
        controller.pause().stop().saveInstanceState(new Bundle());
        idleFor(1000);
        controller.start().resume();
        idleFor(1000);
        assertTrue(shown() instanceof CallingFragment);

        click(R.id.btn_voice_list);
        speak("david");
        // Switching to all contacts during the delay drops the pending pick.
        click(R.id.btn_all);
        idleFor(1000);
        assertTrue(shown() instanceof AllContactsFragment);
    }

    @Test
    public void clearingTheFilterOnKeptResultsShowsThemAll() {
        setPref(R.string.key_voice_search, false);
        start();
        speak("carl wite", "smith");
        click(R.id.btn_voice_list);
        type("bob");
        assertEquals(Collections.singletonList("Bob Smith"), names());
        // An empty filter restores every kept result, not just the ones the last filter showed.
        type("");
        assertEquals(Arrays.asList("Bob Smith", "Carol White"), names());
    }

    @Test
    public void typingBeforeAnyVoiceSearchIsRefused() {
        start();
        click(R.id.btn_voice_list);
        type("a");
        // Typing in the list before any voice search has produced results is refused with this
        // toast.
        assertEquals("First Search via Voice Search", ShadowToast.getTextOfLatestToast());
    }
}
