/*
 * Assigns the four row views of a ContactAdapter.ContactViewHolder by looking each one up by id
 * under the given source view, and clears them again in unbind. The constructor does all of the
 * binding. unbind then nulls its own target and the holder's fields, so a second call throws
 * IllegalStateException.
 */
package com.beldemex.iseeu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldemex.iseeu.R;

public class ContactAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ContactViewHolder target;

  public ContactAdapter$ContactViewHolder_ViewBinding(ContactAdapter.ContactViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found or the view is not of the given class. The quoted
    // string names the field in that error.
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilePic, "field 'profilePic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'tvTitle'", TextView.class);
    target.row_item = Utils.findRequiredViewAsType(source, R.id.rel_row, "field 'row_item'", RelativeLayout.class);
    target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
  }

  @Override
  public void unbind() {
    ContactAdapter.ContactViewHolder target = this.target;
    // A null target means an earlier unbind already ran, so a repeat call fails at once instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePic = null;
    target.tvTitle = null;
    target.row_item = null;
    target.card_view = null;
  }
}
