/*
 * Holds, as one lazily created instance, every phone number from the contacts provider, plus the
 * matches from the last voice search. load must run, with READ_CONTACTS granted, before
 * getContacts or getStarredContacts return a list; before that they return null. searchByVoice
 * compares spoken texts with each name, and with each word of it, through
 * StringMatcher.similarity, and keeps the hits as the pending contacts.
 */
package contacts.store;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import matcher.StringMatcher;
import model.Contact;

/**
 * The phone's contacts, read from the contacts provider, and the last voice search's result.
 */
public class ContactStore {

    /**
     * Column order matters: load reads the columns by index, 0 to 3, in this order.
     */
    private static final String[] PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI, Phone.STARRED};

    private static ContactStore instance;

    /**
     * Null until the first load, then replaced whole on each load.
     */
    private List<Contact> contacts;
    private List<Contact> pendingContacts = new ArrayList<>();

    public static synchronized ContactStore getInstance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    /** Reads every phone number with its contact's name, photo and star, sorted by name. */
    public void load(Context context) {
        List<Contact> loaded = new ArrayList<>();
        // Rows come back sorted by display name ignoring case, which gives the All list its order.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
                Phone.DISPLAY_NAME + " COLLATE NOCASE ASC")) {
            // A null cursor yields an empty list instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                loaded.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3) == 1));
            }
        }
        // Assigned only after the whole cursor is read, so readers see either the old list or the
        // complete new one.
        contacts = loaded;
    }

    /** Null until load has run. */
    public List<Contact> getContacts() {
        return contacts;
    }

    public List<Contact> getStarredContacts() {
        // Before load this stays null, unlike the empty list it returns when nothing is starred.
        if (contacts == null) {
            return null;
        }
        List<Contact> starred = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.isStarred()) {
                starred.add(contact);
            }
        }
        return starred;
    }

    /** The last voice search's matches; empty before the first. */
    public List<Contact> getPendingContacts() {
        return pendingContacts;
    }

    /**
     * Keeps, as the pending contacts, those whose name or a word of it is at least tolerance
     * similar to one of the spoken texts, and returns them.
     */
    public List<Contact> searchByVoice(List<String> spokenTexts, float tolerance) {
        List<Contact> matches = new ArrayList<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                // Contacts without a name are skipped.
                if (contact.getName() != null && matchesSpoken(contact.getName(), spokenTexts, tolerance)) {
                    matches.add(contact);
                }
            }
        }
        // Replaced even when empty, so a search with no hits clears the previous matches.
        pendingContacts = matches;
        return matches;
    }

    private static boolean matchesSpoken(String name, List<String> spokenTexts, float tolerance) {
        for (String spoken : spokenTexts) {
            if (StringMatcher.similarity(spoken, name) >= tolerance) {
                return true;
            }
            // Splits on runs of whitespace: at tolerance 0.6, spoken "bop" misses "Bob Smith" (7
            // edits over 9 characters gives 0.22) but hits the word "Bob" (1 edit over 3 gives
            // 0.67).
            for (String word : name.split("\\s+")) {
                if (StringMatcher.similarity(spoken, word) >= tolerance) {
                    return true;
                }
            }
        }
        return false;
    }
}
