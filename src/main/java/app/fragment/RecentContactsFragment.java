/*
 * Lists the starred contacts from the shared ContactStore and forwards taps on a row, or on its
 * SMS action, to the host activity, which must implement ContactActionListener. onCreateView reads
 * the starred list once into the contacts field. filter narrows the adapter to the entries in that
 * field whose names match, and clearFilter fetches the starred list again and shows it in full. It
 * reuses the fragment_all layout and its rv_all list.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import contacts.adapter.ContactsAdapter;
import contacts.adapter.DividerItemDecoration;
import contacts.store.ContactStore;
import contacts.ui.ContactListFragment;
import contacts.ui.SearchableContactListFragment;
import matcher.StringMatcher;
import model.Contact;
import piper.app.maniya.voicecalldialer.R;
import util.ActivityRegistry;

public class RecentContactsFragment extends SearchableContactListFragment implements ContactsAdapter.ContactClickListener {

    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private ContactListFragment.ContactActionListener listener;
    private boolean hasContacts = false;
    private List<Contact> contacts;

    static {
        // The static block registers the class once, when it is loaded.
        ActivityRegistry.register(RecentContactsFragment.class);
    }

    public static RecentContactsFragment newInstance() {
        Bundle args = new Bundle();
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        try {
            // If the cast fails, a host that lacks the listener is caught as soon as the fragment
            // attaches.
            listener = (ContactListFragment.ContactActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onContactClick(int position) {
        listener.onContactSelected(adapter.getContact(position));
    }

    @Override
    public void onSmsClick(int position) {
        // Maps the adapter's current row, which may be a filtered one, to its contact before
        // handing it to the host.
        listener.onSmsRequested(adapter.getContact(position));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_all, container, false);

        recyclerView = view.findViewById(R.id.rv_all);

        contacts = ContactStore.getInstance().getStarredContacts();

        // With no starred list from the store, no adapter is built and the view is an empty list;
        // filter and clearFilter then skip all work.
        if (contacts != null) {
            adapter = new ContactsAdapter(contacts, getContext(), this);
            hasContacts = true;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void filter(String query) {
        List<Contact> searchResults = new ArrayList<>();

        if (contacts != null) {
            for (Contact contact : contacts) {
                String name = contact.getName();
                // StringMatcher decides what counts as a match; contacts without a name are
                // skipped.
                if (name != null && StringMatcher.matches(name, query)) {
                    searchResults.add(contact);
                }
            }
            adapter.setContacts(searchResults);

            // An empty result still replaces the adapter rows, so the list goes blank along with
            // the toast.
            if (searchResults.size() <= 0) {
                Toast.makeText(getContext(), "No Contact Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void clearFilter() {
        if (hasContacts) {
            // The list is fetched again rather than reused, so the rows follow the store's current
            // starred list, not the one read in onCreateView.
            contacts = ContactStore.getInstance().getStarredContacts();
            adapter.setContacts(contacts);
        }
    }
}
