/*
 * Builds the contact list in three ContentResolver passes. The first reads every contact's id and
 * name, sorted by name, into a map keyed by id. The second and third walk all phone and email rows
 * and attach the first value found to the matching contact. Contacts with no phone or email keep
 * null in that field.
 */
package com.beldemex.iseeu.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.beldemex.iseeu.model.ContactModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the phone's contacts with their first phone number and first email. Needs READ_CONTACTS.
 */
public class ContactFetcher {

    private Context context;

    public ContactFetcher(Context context) {
        this.context = context;
    }

    public ArrayList<ContactModel> fetchAll() {
        ContentResolver cr = context.getContentResolver();
        // LinkedHashMap keeps the name order of the first query while giving the later passes
        // lookups by id.
        LinkedHashMap<String, ContactModel> contacts = new LinkedHashMap<>();

        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (c != null) {
            while (c.moveToNext()) {
                ContactModel model = new ContactModel();
                model.setId(c.getString(0));
                model.setName(c.getString(1));
                contacts.put(model.getId(), model);
            }
            c.close();
        }

        c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // Rows whose contact id was not in the first pass are skipped.
                ContactModel model = contacts.get(c.getString(0));
                // The null check keeps only the first number seen. Since no sort order is given,
                // which of several numbers wins depends on the provider's row order.
                if (model != null && model.getNumber() == null) {
                    model.setNumber(c.getString(1));
                }
            }
            c.close();
        }

        c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ContactModel model = contacts.get(c.getString(0));
                if (model != null && model.getEmail() == null) {
                    model.setEmail(c.getString(1));
                }
            }
            c.close();
        }

        // Returns a new list, which is empty when there are no contacts or the first query returns
        // null.
        return new ArrayList<>(contacts.values());
    }
}
