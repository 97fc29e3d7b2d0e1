package com.beldemex.iseeu.filter;

import android.widget.Filter;

import com.beldemex.iseeu.adapter.ContactAdapter;
import com.beldemex.iseeu.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the full list topic by case-insensitive substring on name or number and replaces
 * adapter.list with the result.
 */
public class ContactFilter extends Filter {
    ContactAdapter adapter;
    List<ContactModel> topic;

    public ContactFilter(List<ContactModel> ordersCalls, ContactAdapter contactAdapter) {
        this.adapter = contactAdapter;
        this.topic = ordersCalls;
    }


    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();

        // A null or empty constraint yields the whole of topic, as the same list object.
        if (charSequence != null && charSequence.length() > 0) {
            // CONSTRAINT TO UPPER
            charSequence = charSequence.toString().toUpperCase();

            List<ContactModel> filteredPlayers = new ArrayList<ContactModel>();

            for (int i = 0; i < topic.size(); i++) {
                // Contacts whose name or number is null never match a non-empty search.
                if (topic.get(i).getName() != null && topic.get(i).getNumber() != null) {
                    // Both sides are upper-cased, so "ann" matches "Ann"; digits are unchanged.
                    if (topic.get(i).getName().toUpperCase().contains(charSequence) || topic.get(i).getNumber().toUpperCase().contains(charSequence)) {
                        filteredPlayers.add(topic.get(i));
                    }
                }
            }
            results.count = filteredPlayers.size();
            results.values = filteredPlayers;
        } else {
            results.count = topic.size();
            results.values = topic;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Zero matches give an empty list, not the previous rows.
        if (results != null && results.count > 0) {
            // The cast needs topic to be an ArrayList when the constraint is empty.
            adapter.list = (ArrayList<ContactModel>) results.values;
            adapter.notifyDataSetChanged();
        } else {
            adapter.list = new ArrayList<ContactModel>();
            adapter.notifyDataSetChanged();
        }
    }
}
