/*
 * Shows ContactModel entries in a RecyclerView for an InviteFragment, one card per contact with
 * its name and photo. Tapping a row passes the contact's number, with spaces and dashes removed,
 * to the fragment's add_to_invite. The adapter reads and sorts the shared list in place, and
 * filtering goes to a ContactFilter built lazily over that same list. Labels and photos come
 * through the fragment's activity, so the fragment must be attached while rows bind.
 */
package com.beldemex.iseeu.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.filter.ContactFilter;
import com.beldemex.iseeu.fragments.InviteFragment;
import com.beldemex.iseeu.model.ContactModel;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> implements Filterable {

    private InviteFragment fragment;
    /**
     * The caller, filterContacts and the filter all share this list by reference. getItemCount and
     * binding read it by position.
     */
    public List<ContactModel> list;
    List<ContactModel> filterContacts;
    ContactFilter contactFilter;

    public ContactAdapter(InviteFragment fragment, List<ContactModel> list) {
        this.fragment = fragment;
        this.list = list;
        // filterContacts points at the same list object as list; it is not a separate copy.
        this.filterContacts = list;
    }

    @Override
    public Filter getFilter() {

        // The filter is built once and then reused. It keeps the list reference it was given, so a
        // later reassignment of the list field is not seen by it.
        if (contactFilter == null) {
            contactFilter = new ContactFilter(list, this);
        }

        return contactFilter;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.adaptor_friendlist, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        final ContactModel mContent = list.get(position);
        holder.tvTitle.setText(mContent.getName());

        // A row without a name or a number is hidden with GONE but still takes a position, and
        // getItemCount still counts it.
        if (mContent.getName() != null && mContent.getNumber() != null) {
            holder.card_view.setVisibility(View.VISIBLE);
        } else {
            holder.card_view.setVisibility(View.GONE);
        }

        // A contacts query runs on every bind.
        Uri uri = getPhotoUri(mContent.id);
        if (uri != null) {
            holder.profilePic.setImageURI(uri);
            // If loading the URI leaves no drawable, the red user icon is shown as a fallback.
            if (holder.profilePic.getDrawable() == null) {
                holder.profilePic.setImageResource(R.drawable.user_icon_red);
            }
        } else {
            holder.profilePic.setImageResource(R.drawable.user_icon_red);
        }

        holder.row_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContent.getNumber() != null) {
                    // For example, " 555-123 4567" becomes "5551234567". Only spaces and dashes
                    // are removed, so a leading + or parentheses stay in the number.
                    String number = mContent.getNumber().trim().replace(" ", "").replace("-", "");
                    fragment.add_to_invite(number);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This only sorts the list in place with ContactModel.sortContact and does not notify the
     * adapter. A caller that needs the rows redrawn has to notify separately.
     */
    public void notifyList() {
        Collections.sort(list, ContactModel.sortContact);
    }


    /**
     * Returns the contact's photo URI only when the Data table has a row of the Photo type for
     * this contact id. A null cursor, no matching row or any exception from the query gives null.
     */
    public Uri getPhotoUri(String contactId) {

        Cursor photoCursor;
        try {

            ContentResolver cr = fragment.getActivity().getContentResolver();
            photoCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=? AND "
                    + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);

            if (photoCursor == null) {
                return null;
            }

            boolean hasPhoto = photoCursor.moveToFirst();
            photoCursor.close();
            if (!hasPhoto) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

        // Long.parseLong sits outside the try, so a non-numeric id throws NumberFormatException
        // here. For id "42" the result is Contacts.CONTENT_URI with 42 appended, followed by the
        // photo directory segment.
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * Finds the first item whose sort letter matches the given section character.
     *
     * @param section character value of the section
     * @return The first position with that sort letter, or -1 if none
     */
    public int getPositionForSection(int section) {

        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Only the first character of the upper-cased sort letters is compared. For example,
            // "b" matches section 'B' (66). Null or empty sort letters throw here.
            char fstChar = sortStr.toUpperCase().charAt(0);
            if (fstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The fields are package-visible so that ContactAdapter$ContactViewHolder_ViewBinding can
     * assign them when ButterKnife.bind runs.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contactName)
        TextView tvTitle;
        @BindView(R.id.profilePic)
        ImageView profilePic;
        @BindView(R.id.rel_row)
        RelativeLayout row_item;
        @BindView(R.id.card_view)
        CardView card_view;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
