/*
 * Drives the calling screen that opens when a row is tapped: the countdown, OK, Cancel, pausing,
 * and the contact photo. Each test reads the next started activity to see whether a call intent
 * was sent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import app.fragment.AllContactsFragment;
import piper.app.maniya.voicecalldialer.R;

/** The calling screen's countdown, OK, Cancel and leaving the screen. */
public class CallingTest extends AppTestBase {

    private void callBob() {
        start();
        // Row 1 is Bob Smith, the second name in sorted order.
        row(1).performClick();
        idle();
    }

    private void assertCalledBob() {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 555 0102", call.getDataString());
    }

    /**
     * With a 3-second delay each idleFor(1000) moves one tick, and no call is sent until the timer
     * finishes.
     */
    @Test
    public void countdownOfTheDelaySettingThenDials() {
        setPref(R.string.key_time_before_call, "3");
        callBob();
        assertEquals("Calling in 3 seconds", text(R.id.tv_calling_to));
        idleFor(1000);
        assertEquals("Calling in 2 seconds", text(R.id.tv_calling_to));
        idleFor(1000);
        assertEquals("Calling in 1 second", text(R.id.tv_calling_to));
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1000);
        assertEquals("Calling", text(R.id.tv_calling_to));
        assertCalledBob();
    }

    @Test
    public void cancelStopsTheCountdownAndGoesBack() {
        callBob();
        activity.findViewById(R.id.btn_cancel).performClick();
        // Ten seconds is longer than the default 5-second delay, so a surviving timer would have
        // dialed by now.
        idleFor(10_000);
        assertTrue(shown() instanceof AllContactsFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoCallOffWaitsForOk() {
        // With auto-call off no timer starts, so only OK can dial.
        setPref(R.string.key_auto_call, false);
        callBob();
        idleFor(10_000);
        assertEquals(application.getString(R.string.auto_call_disabled_tv_text), text(R.id.tv_calling_to));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.btn_ok);
        assertCalledBob();
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        callBob();
        // onPause cancels the timer, and resuming does not restart it, so OK is needed afterwards.
        controller.pause();
        idleFor(10_000);
        assertEquals(application.getString(R.string.auto_call_disabled_tv_text), text(R.id.tv_calling_to));
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        click(R.id.btn_ok);
        assertCalledBob();
    }

    @Test
    public void contactPhotoReplacesThePlaceholder() throws InterruptedException {
        start();
        // Row 0 is Alice Johnson, the contact with a photo.
        row(0).performClick();
        ImageView photo = activity.findViewById(R.id.iv_avatar);
        // Glide loads on another thread, so this waits in real time, up to 100 × 50 ms, running
        // the main looper each time.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(photo.getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.call_avatar).getVisibility());
    }
}
