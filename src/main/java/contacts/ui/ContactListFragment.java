/*
 * Base type of the app's fragments, defining the two callback sets that the host activity
 * implements.
 */
package contacts.ui;

import androidx.fragment.app.Fragment;

import model.Contact;

/**
 * Base of the app's fragments, with the callbacks that their host activity implements.
 */
public class ContactListFragment extends Fragment {

    /** Taps on a contact list, handled by the host activity. */
    public interface ContactActionListener {
        /**
         * Opens the calling screen for this contact.
         */
        void onContactSelected(Contact contact);

        void onSmsRequested(Contact contact);
    }

    /** Taps on the calling screen, handled by the host activity. */
    public interface ContactSelectionListener {
        /**
         * Leaves the calling screen without dialing.
         */
        void onDismiss();

        void onDialRequested(Contact contact);
    }
}
