/*
 * Shows the signed-in user's saved favourite places from the Parse class favourite_master as a
 * list, and lets each one be deleted after a confirm dialog. onCreateView binds the views and
 * calls initView, which queries rows whose fav_user_id matches the stored users_id, copies each
 * into favlist, and installs the inner adapter or shows the empty text. The adapter reads favlist
 * directly. Its delete image stores the row's model in favouriteModel and calls
 * deleteFavouritePlace with the row position, which finds the row again by objectId, deletes it
 * and removes that index from favlist.
 */
package com.beldemex.iseeu.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.FavouriteModel;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    @BindView(R.id.rec_geo)
    RecyclerView rec_geo;
    /**
     * Created only once initView's query returns rows; deleteFavouritePlace calls
     * notifyDataSetChanged on it, which works because delete is reachable only from rows this
     * adapter draws.
     */
    FavouriteAdapter favouriteAdapter;
    /**
     * Backing list for the adapter, filled by initView and shrunk by deleteFavouritePlace; the
     * adapter keeps no list of its own.
     */
    List<FavouriteModel> favlist;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * The model picked for deletion, set just before deleteFavouritePlace runs; its fav_id selects
     * the row to delete.
     */
    FavouriteModel favouriteModel;
    ParseObject parseObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.favourite_fragment, container, false);
        ButterKnife.bind(this, view);
        rec_geo.setLayoutManager(new LinearLayoutManager(getActivity()));
        initView();
        return view;


    }

    public void initView() {
        // A new list on each call, so running initView again does not append duplicates to earlier
        // results.
        favlist = new ArrayList<FavouriteModel>();
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("favourite_master");
        // whereMatches applies the stored users_id as a regular-expression pattern on fav_user_id
        // rather than as a plain equality.
        query.whereMatches("fav_user_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // The dialog is closed first, so it is hidden on success, on an empty result and
                // on error alike.
                MyProgressDailog.hideProgressDailog();
                if (null == e) {

                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            FavouriteModel favouritemodel = new FavouriteModel();
                            favouritemodel.fav_user_id = objects.get(i).getString("fav_user_id");
                            favouritemodel.fav_title = objects.get(i).getString("fav_title");
                            // The objectId is kept as fav_id so a later delete can find this exact
                            // row again.
                            favouritemodel.fav_id = objects.get(i).getObjectId();
                            favouritemodel.parseGeoPoint = objects.get(i).getParseGeoPoint("fav_location");
                            favlist.add(favouritemodel);

                        }

                        if (favlist.size() > 0) {
                            favouriteAdapter = new FavouriteAdapter();
                            rec_geo.setAdapter(favouriteAdapter);
                            rec_geo.setVisibility(View.VISIBLE);
                            txt_empty.setVisibility(View.GONE);

                        } else {
                            txt_empty.setVisibility(View.VISIBLE);
                            rec_geo.setVisibility(View.GONE);
                        }

                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                        rec_geo.setVisibility(View.GONE);
                    }
                } else {
                    // On a query error only a toast with the Parse message appears; the list and
                    // empty-text visibility stay as they were.
                    ToastMessages.showToast(getActivity(), e.getMessage());

                }
            }
        });


    }


    /**
     * Draws one row per favlist entry, with the title and a delete image. It reads the fragment's
     * favlist field on every call, so changes to that list show up after a notify call.
     */
    class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ContactViewHolder> {

        @Override
        public FavouriteAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adaptor_favourite, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int position) {
            // position is captured as final here and reused later by the dialog, so the index
            // passed to deleteFavouritePlace is the one from bind time.
            final FavouriteModel f_model = favlist.get(position);
            holder.fav_title.setText(f_model.fav_title);

            holder.img_fav_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    new AlertDialog.Builder(getActivity())
                            .setTitle(getActivity().getResources().getString(R.string.deletefav))
                            .setMessage(FavouriteFragment.this.getResources().getString(R.string.areyousuredelete) + " " + f_model.fav_title + " ?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Must be set before deleteFavouritePlace, whose query reads
                                    // favouriteModel.fav_id.
                                    favouriteModel = f_model;
                                    deleteFavouritePlace(position);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });

        }


        @Override
        public int getItemCount() {
            return favlist.size();
        }

        /**
         * Holds the row title and the delete image; ButterKnife fills both fields through the
         * generated binding in the constructor.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.fav_title)
            TextView fav_title;
            @BindView(R.id.img_fav_location)
            ImageView img_fav_location;

            public ContactViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Fetches the row by objectId, deletes the first match, then removes index position from
     * favlist. The progress dialog is closed in the delete callback, or here on a query error or
     * when the row is no longer on the server.
     */
    private void deleteFavouritePlace(final int position) {
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("favourite_master");
        // Matching on objectId gives at most one row, which the callback takes as objects.get(0).
        query.whereEqualTo("objectId", favouriteModel.fav_id);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (null == e) {
                    if (objects.size() > 0) {


                        objects.get(0).deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (null == e) {
                                    // Removes by the index captured when the row was bound: for
                                    // example, deleting the third row removes favlist index 2, and
                                    // notifyDataSetChanged then redraws every row.
                                    favlist.remove(position);
                                    favouriteAdapter.notifyDataSetChanged();
                                    MyProgressDailog.hideProgressDailog();
                                } else {
                                    MyProgressDailog.hideProgressDailog();
                                    ToastMessages.showToast(getActivity(), "Failed to delete");
                                    Constans.addLog(e.getLocalizedMessage());
                                }
                            }
                        });
                    } else {
                        // No row with that id remains on the server, so nothing is removed from
                        // favlist.
                        MyProgressDailog.hideProgressDailog();
                        ToastMessages.showToast(getActivity(), "Failed to delete");
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    Constans.addLog(e.getLocalizedMessage());
                }
            }
        });
    }
}
