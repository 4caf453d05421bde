package contacts.ui;

import androidx.fragment.app.Fragment;

import model.Contact;

/**
 * Base of the app's fragments. The lifecycle calls the hooks A0 (onStart), B0 (onStop), y0
 * (onPause) and l0 (onDestroy).
 */
public class ContactListFragment extends Fragment {

    /** Taps on a contact list, handled by the host activity. */
    public interface ContactActionListener {
        void onContactSelected(Contact contact);

        void onSmsRequested(Contact contact);
    }

    /** Taps on the calling screen, handled by the host activity. */
    public interface ContactSelectionListener {
        void onDismiss();

        void onDialRequested(Contact contact);
    }

    public void A0() {
    }

    public void B0() {
    }

    public void y0() {
    }

    public void l0() {
    }

    @Override
    public void onStart() {
        super.onStart();
        A0();
    }

    @Override
    public void onStop() {
        super.onStop();
        B0();
    }

    @Override
    public void onPause() {
        super.onPause();
        y0();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        l0();
    }
}
