/*
 * Carries a voice search's matches from the activity to a subscribed list.
 */
package event;

import java.util.List;

import model.Contact;

/**
 * Posted on EventBus with the contacts that a voice search found.
 */
public class ContactsEvent {

    public final List<Contact> contacts;

    public ContactsEvent(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
