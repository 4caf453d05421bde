/*
 * Covers start-up, the permission request, the All and Recent lists, the SMS button, and filtering
 * by the search field. Expected names follow the contacts file's four people in case-insensitive
 * name order, with Alice and Carol starred.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.fragment.AllContactsFragment;
import app.fragment.CallingFragment;
import app.fragment.RecentContactsFragment;
import piper.app.maniya.voicecalldialer.R;

/** Start, the All and Recent lists, and the search field's filter. */
public class ContactListsTest extends AppTestBase {

    /**
     * The order that load's case-insensitive sort by display name produces.
     */
    private static final java.util.List<String> ALL =
            Arrays.asList("Alice Johnson", "Bob Smith", "Carol White", "David Brown");

    @Test
    public void opensOnAllContactsSortedByName() {
        start();
        assertTrue(shown() instanceof AllContactsFragment);
        assertEquals(ALL, names());
    }

    @Test
    public void asksForContactsPermissionAndListsOnceGranted() {
        // Denied before start, so onCreate loads nothing and requests the permission.
        shadowOf(application).denyPermissions(Manifest.permission.READ_CONTACTS);
        start();
        assertEquals(Collections.emptyList(), names());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));

        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric shows no permission dialog, so the test grants the permission and delivers
        // the result itself, using the request code the activity sent.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(ALL, names());
    }

    @Test
    public void recentListsStarredContactsOnly() {
        start();
        click(R.id.btn_recent);
        assertTrue(shown() instanceof RecentContactsFragment);
        // Only starred contacts appear, still in name order.
        assertEquals(Arrays.asList("Alice Johnson", "Carol White"), names());
    }

    @Test
    public void rowTapOpensCallingScreenAndSmsOpensMessages() {
        start();
        // The SMS button sends an SMSTO intent with Bob's number and does not open the calling
        // screen.
        row(1).findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+1 555 0102", sms.getDataString());

        row(1).performClick();
        idle();
        assertTrue(shown() instanceof CallingFragment);
        assertEquals("Bob Smith", text(R.id.tv_contact_name));
    }

    @Test
    public void filterMatchesNameIgnoringCaseEmptiesOnNoMatchAndClears() {
        start();
        // Matching ignores case, and "ol" occurs only in "Carol White".
        type("OL");
        assertEquals(Collections.singletonList("Carol White"), names());

        type("zz");
        assertEquals(Collections.emptyList(), names());
        assertEquals("No Contact Found", ShadowToast.getTextOfLatestToast());

        // An empty field clears the filter instead of filtering on an empty query.
        type("");
        assertEquals(ALL, names());

        // A tap on a filtered list opens the contact shown, not the one at that place in the whole list.
        type("white");
        row(0).performClick();
        idle();
        assertEquals("Carol White", text(R.id.tv_contact_name));
    }
}
