/*
 * Loads three Parse queries in a chain behind one progress dialog: the geofence's existing member
 * rows, then the user's circles, then every member of those circles. The merged list shows a tick
 * for each member already linked. Each step starts only after the previous one succeeds, and every
 * end of the chain hides the dialog. A tick change then saves or deletes a row at once; on failure
 * the list is redrawn from the unchanged model, so the box flips back. The geofence must arrive
 * through the one-argument constructor.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.MemberModel;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of the user's circles, each ticked when it has a Geofence_Member_Master row for this
 * geofence. Ticking adds the row NotificationService watches, unticking deletes it.
 */
public class AddMemberGeoFragment extends Fragment {

    @BindView(R.id.rv_member)
    RecyclerView rv_member;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * The geofence being edited; it is null when the system re-creates the fragment through the
     * empty constructor.
     */
    GeoModel geoModel;
    /**
     * Rows shown by the adapter, one per distinct member; getMembers replaces it, and it stays
     * empty when no circle qualifies.
     */
    ArrayList<MemberModel> list;
    /**
     * user_id values from the geofence's member rows, read once by callApi and used to set each
     * member's initial tick.
     */
    List<String> geoMemberIds;
    /**
     * Created in showList only when there are rows, and used on failure to redraw the boxes.
     */
    MemberGeoAdapter memberGeoAdapter;

    /**
     * The system uses this constructor when it re-creates the fragment; onCreateView then closes
     * the screen because geoModel stays null.
     */
    public AddMemberGeoFragment() {
    }

    public AddMemberGeoFragment(GeoModel geoModel) {
        this.geoModel = geoModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system without its geofence: close, the screens below reload their own.
        if (geoModel == null) {
            getFragmentManager().popBackStack();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_add_member_geo, container, false);
        ButterKnife.bind(this, view);
        rv_member.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty so that showList shows the empty text if the chain ends before getMembers.
        list = new ArrayList<>();
        // When offline, no query runs and the list is never filled.
        if (SecurePreferences.isOnline(getActivity()))
            callApi();
        else
            ToastMessages.showToast(getActivity(), "Please check internet connection");
        return view;
    }

    private void callApi() {
        // The dialog opened here stays up until the last query in the chain, or any query that
        // fails, hides it.
        MyProgressDailog.showProgressDailog(getActivity());
        // First step: every existing link row for this geofence, so that members already watched
        // can be ticked later.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Member_Master");
        query.whereMatches("geo_id", geoModel.geo_id);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Built fresh before getCircles is called, so getMembers can always read it.
                    geoMemberIds = new ArrayList<>();
                    for (ParseObject obj : objects)
                        geoMemberIds.add(obj.getString("user_id"));
                    getCircles();
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private void getCircles() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        // Finds rows where the saved users_id is the member; include fetches each row's circle
        // object in the same call.
        query.whereMatches("member_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        query.include("circle_id");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    List<ParseObject> circles = new ArrayList<>();
                    for (ParseObject obj : objects) {
                        ParseObject circle = obj.getParseObject("circle_id");
                        // Keeps only circles whose status field is the string "1"; a missing
                        // circle or any other status drops the row.
                        if (circle != null && "1".equals(circle.getString("status")))
                            circles.add(circle);
                    }
                    // With no qualifying circle the third query is skipped and the empty list from
                    // onCreateView is shown.
                    if (circles.size() > 0) {
                        getMembers(circles);
                    } else {
                        MyProgressDailog.hideProgressDailog();
                        showList();
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private void getMembers(List<ParseObject> circles) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        // Takes all membership rows of the kept circles, with each member's user object included,
        // so the list covers everyone who shares a kept circle with the user.
        query.whereContainedIn("circle_id", circles);
        query.include("member_id");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                MyProgressDailog.hideProgressDailog();
                if (e == null) {
                    list = new ArrayList<>();
                    // Object ids already added; for example, rows X in A, Y in A and X in B give
                    // two entries, X then Y, in first-seen order.
                    List<String> ids = new ArrayList<>();
                    for (ParseObject obj : objects) {
                        ParseObject user = obj.getParseObject("member_id");
                        // A member of several circles is listed once.
                        if (user != null && !ids.contains(user.getObjectId())) {
                            ids.add(user.getObjectId());
                            MemberModel model = new MemberModel();
                            model.member_u_id = user.getObjectId();
                            model.user_type = user.getInt("user_type");
                            // Devices (user_type 1) have a device name and IMEI instead of a name and phone.
                            if (model.user_type == 0) {
                                model.memaber_f_name = user.getString("first_name");
                                model.member_l_name = user.getString("last_name");
                                model.member_phone_no = user.getString("phone_number");
                            } else {
                                model.memaber_f_name = user.getString("device_name");
                                model.member_l_name = "";
                                model.member_phone_no = user.getString("IMEI");
                            }
                            // Each model carries the geofence id, so the add and remove calls need
                            // only the model.
                            model.geo_id = geoModel.geo_id;
                            // A member is ticked when its object id appears among the user_id
                            // values of the geofence's rows; otherwise it starts unticked.
                            model.isin_geo = geoMemberIds.contains(model.member_u_id);
                            list.add(model);
                        }
                    }
                    showList();
                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private void showList() {
        // An empty list hides the list view and shows the empty text instead.
        if (list.size() > 0) {
            memberGeoAdapter = new MemberGeoAdapter();
            rv_member.setAdapter(memberGeoAdapter);
            rv_member.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
        } else {
            rv_member.setVisibility(View.GONE);
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    private void addGeoMember(final MemberModel model) {
        MyProgressDailog.showProgressDailog(getActivity());
        // Each row links one member to one geofence and stores the names and notification_trigger
        // alongside the two ids.
        ParseObject parseObject = new ParseObject("Geofence_Member_Master");
        parseObject.put("user_id", model.member_u_id);
        parseObject.put("geo_id", model.geo_id);
        parseObject.put("first_name", model.memaber_f_name);
        parseObject.put("last_name", model.member_l_name);
        // This fragment never assigns notification_trigger, so the model's current value is what
        // gets saved.
        parseObject.put("notification_trigger", model.notification_trigger);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                MyProgressDailog.hideProgressDailog();
                if (e == null) {
                    // Success only updates the model; the box already shows the tick the user
                    // made.
                    model.isin_geo = true;
                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                    // The model still reads as not in the geofence, so rebinding unticks the box;
                    // because bind clears the listener before setting the state, this doesn't
                    // trigger another save.
                    memberGeoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void removeGeoMember(final MemberModel model) {
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Member_Master");
        // Matches every link row for this user and geofence, so all of them are deleted together
        // however many exist.
        query.whereEqualTo("user_id", model.member_u_id);
        query.whereMatches("geo_id", model.geo_id);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    ParseObject.deleteAllInBackground(objects, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            MyProgressDailog.hideProgressDailog();
                            if (e == null) {
                                // The model changes only after the delete succeeds; until then it
                                // still reads as ticked.
                                model.isin_geo = false;
                            } else {
                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                // Rebinding from the unchanged model ticks the box again.
                                memberGeoAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // A failed lookup is handled like a failed delete: the dialog is hidden and
                    // the box restored.
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    memberGeoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        // The fragment may already be detached; then there is no manager and nothing happens.
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }

    public class MemberGeoAdapter extends RecyclerView.Adapter<MemberGeoAdapter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_member_geo, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // The listener captures this row's model, so a change acts on the member the row
            // showed when it was bound.
            final MemberModel model = list.get(position);
            // Device rows have an empty last name, so their text ends with a trailing space.
            holder.txt_name.setText(model.memaber_f_name + " " + model.member_l_name);
            holder.txt_phone.setText(model.member_phone_no);
            // The listener is cleared first so setting a recycled row's state saves nothing.
            holder.checkbox.setOnCheckedChangeListener(null);
            holder.checkbox.setChecked(model.isin_geo);
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change calls the server at once; there is no separate save step.
                    if (isChecked)
                        addGeoMember(model);
                    else
                        removeGeoMember(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txt_name)
            TextView txt_name;
            @BindView(R.id.txt_phone)
            TextView txt_phone;
            @BindView(R.id.checkbox)
            CheckBox checkbox;

            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(ItemHolder.this, itemView);
            }
        }
    }
}
