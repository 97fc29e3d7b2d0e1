package com.beldemex.iseeu.filter;

import android.widget.Filter;

import com.beldemex.iseeu.adapter.ContactAdapter;
import com.beldemex.iseeu.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the full contact list by case-insensitive substring on name or number and replaces
 * adapter.list with the result.
 */
public class ContactFilter extends Filter {
    ContactAdapter adapter;
    List<ContactModel> contacts;

    public ContactFilter(List<ContactModel> contacts, ContactAdapter contactAdapter) {
        this.adapter = contactAdapter;
        this.contacts = contacts;
    }


    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        // A null or empty constraint yields the whole of contacts, as the same list object.
        if (charSequence != null && charSequence.length() > 0) {
            // CONSTRAINT TO UPPER
            charSequence = charSequence.toString().toUpperCase();

            List<ContactModel> filteredContacts = new ArrayList<ContactModel>();

            for (int i = 0; i < contacts.size(); i++) {
                // Contacts whose name or number is null never match a non-empty search.
                if (contacts.get(i).getName() != null && contacts.get(i).getNumber() != null) {
                    // Both sides are upper-cased, so "ann" matches "Ann"; digits are unchanged.
                    if (contacts.get(i).getName().toUpperCase().contains(charSequence) || contacts.get(i).getNumber().toUpperCase().contains(charSequence)) {
                        filteredContacts.add(contacts.get(i));
                    }
                }
            }
            results.count = filteredContacts.size();
            results.values = filteredContacts;
        } else {
            results.count = contacts.size();
            results.values = contacts;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero matches give an empty list, not the previous rows.
        if (results != null && results.count > 0) {
            // The cast needs contacts to be an ArrayList when the constraint is empty.
            adapter.list = (ArrayList<ContactModel>) results.values;
            adapter.notifyDataSetChanged();
        } else {
            adapter.list = new ArrayList<ContactModel>();
            adapter.notifyDataSetChanged();
        }
    }
}
