package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import contacts.adapter.ContactsAdapter;
import contacts.adapter.DividerItemDecoration;
import contacts.store.ContactStore;
import contacts.ui.ContactListFragment;
import contacts.ui.SearchableContactListFragment;
import event.ContactsEvent;
import matcher.StringMatcher;
import model.Contact;
import piper.app.maniya.voicecalldialer.R;
import util.ActivityRegistry;
import util.CallPrefs;

/**
 * Shows contacts from a voice search. New results arrive as ContactsEvent through EventBus.
 */
public class SearchResultFragment extends SearchableContactListFragment
        implements ContactsAdapter.ContactClickListener {

    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private List<Contact> contacts;
    private boolean hasResults = false;
    private TextView tapToText;
    private TextView startSearchText;
    private boolean searchPending;
    private final Handler handler = new Handler();
    private ContactListFragment.ContactActionListener listener;

    static {
        ActivityRegistry.register(SearchResultFragment.class);
    }

    public static SearchResultFragment newInstance() {
        Bundle args = new Bundle();
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only between onStart and onStop.
        // EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        // A pick that onStop cancelled before it ran starts again.
        if (searchPending && adapter.getItemCount() > 0) {
            handler.postDelayed(new DelayedSearchTask(this), 1000);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        try {
            // The host activity must implement ContactActionListener, or attaching throws
            // ClassCastException.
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
        listener.onSmsRequested(adapter.getContact(position));
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater
                .inflate(R.layout.fragment_search_result, container, false);

        tapToText = view.findViewById(R.id.tap_to);
        startSearchText = view.findViewById(R.id.start_search);
        recyclerView = view.findViewById(R.id.rv_all);
        // getPendingContacts must not return null, because size() is called on it. A non-empty
        // list hides the search hints.
        List<Contact> pendingContacts = ContactStore.getInstance().getPendingContacts();

        if (pendingContacts.size() > 0) {
            hasResults = true;
            tapToText.setVisibility(View.INVISIBLE);
            startSearchText.setVisibility(View.INVISIBLE);
        }

        adapter = new ContactsAdapter(pendingContacts, getContext(), this);

        // contacts is the same list object the adapter received.
        contacts = pendingContacts;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        return view;
    }


    /**
     * With the default posting mode, this runs on the poster's thread, so the event must be posted
     * from the main thread because views are touched.
     */
    @Subscribe
    public void onMessageEvent(final ContactsEvent event) {
        tapToText.setVisibility(View.INVISIBLE);
        startSearchText.setVisibility(View.INVISIBLE);
        adapter.setContacts(event.contacts);
        contacts = event.contacts;
        hasResults = true;
        // Read on every event, so a settings change applies to the next search.
        searchPending = CallPrefs.isVoiceSearchEnabled(getContext());

        if (searchPending) {
            if (adapter.getItemCount() > 0) {
                // After 1000 ms, the first result is opened as if tapped. The Handler is bound to
                // the looper of the thread that created the fragment.
                handler.postDelayed(new DelayedSearchTask(this), 1000);
            }
        }
    }

    @Override
    public void filter(String query) {
        // A visible hint means no search result has arrived yet, so filtering is refused.
        if (tapToText.getVisibility() == View.VISIBLE) {
            Toast.makeText(getContext(), "First Search via Voice Search", Toast.LENGTH_SHORT).show();
            return;
        }

        List<Contact> searchResults = new ArrayList<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                String name = contact.getName();
                if (name != null && StringMatcher.matches(name, query)) {
                    searchResults.add(contact);
                }
            }

            adapter.setContacts(searchResults);

            if (searchResults.size() <= 0) {
                Toast.makeText(getContext(), "No Contact Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void clearFilter() {
        if (hasResults) {
            // Passes a fresh copy, so the adapter never holds the contacts object itself. Until
            // results are shown, hasResults is false and this does nothing.
            adapter.setContacts(new ArrayList<>(contacts));
        }
    }


    // Picks the first result once the delay has passed
    class DelayedSearchTask implements Runnable {
        private final SearchResultFragment owner;

        DelayedSearchTask(SearchResultFragment owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Position 0 refers to the adapter's list when the task runs, which may have been
            // filtered during the delay; a list filtered empty opens nothing.
            owner.searchPending = false;
            if (owner.adapter.getItemCount() > 0) {
                owner.onContactClick(0);
            }
        }
    }
}
