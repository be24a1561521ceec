package me.sync.callerid;

import java.util.List;

import me.sync.callerid.contacts.send.Contact;

/**
 * Pairs a name with a list of contacts.
 */
public interface ContactData {
    String getName();
    List<Contact> getContacts();
}
