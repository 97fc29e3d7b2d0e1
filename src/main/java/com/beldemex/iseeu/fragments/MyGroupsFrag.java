/*
 * Shows the circles the signed-in user belongs to and lets them create a new one. onCreateView
 * binds the views, sets up the list and the add button, and, when online, calls callApi. callApi
 * queries Parse for Circle_Member_Master rows of the stored users_id, builds one ViewCircleModel
 * per active circle into the shared list field, and installs a fresh ViewCircleAdpter that reads
 * that list. Creating a circle goes through a dialog into addCircle, which saves a Circle_Master
 * row, then an owner membership row, and then calls callApi again to reload. A row tap opens
 * MemberFragment with the model, while the map icon stores the circle id and shows MapFragment.
 */
package com.beldemex.iseeu.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.ViewCircleModel;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsFrag extends Fragment {

    @BindView(R.id.rv_circle)
    RecyclerView rv_circle;
    @BindView(R.id.fab_add_circle)
    FloatingActionButton fab_add_circle;
    /**
     * Replaced on each non-empty query result and read directly by the adapter, so it must be
     * filled before an adapter is set. When the query returns no rows, it keeps its old content,
     * but the adapter is removed.
     */
    ArrayList<ViewCircleModel> list;
    ViewCircleAdpter viewCircleAdpter;

    public MyGroupsFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_view_circle, container, false);
        ButterKnife.bind(MyGroupsFrag.this, view);
        // Setup and the first load run only while attached to an activity, because the helpers and
        // the preference reads need it. Otherwise the bare view is returned.
        if (getActivity() != null) {
            intView();
            if (SecurePreferences.isOnline(getActivity()))
                callApi();
            else
                ToastMessages.showToast(getActivity(), "Please check internet connection");
        }
        return view;
    }

    public void callApi() {
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        // Rows are matched on member_id against the stored users_id preference. The two include
        // calls fetch the referenced member and circle objects in the same request, so their
        // fields can be read in the callback without more fetches.
        query.whereMatches("member_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        query.include("member_id");
        query.include("circle_id");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // Runs when the background query finishes. The progress dialog shown above is
                // hidden on both the success and error branches.
                if (e == null) {
                    MyProgressDailog.hideProgressDailog();
                    if (objects.size() > 0) {
                        // A new list replaces the old one, so a reload after addCircle does not
                        // duplicate entries.
                        list = new ArrayList<ViewCircleModel>();
                        for (ParseObject obj : objects) {
                            ParseObject member = obj.getParseObject("member_id");
                            ParseObject circle = obj.getParseObject("circle_id");
                            ViewCircleModel model = new ViewCircleModel();
                            model.circle_id = circle.getObjectId();
                            model.circle_name = circle.getString("circle_name");
                            model.is_owner = obj.getString("is_owner");
                            // The owner_* fields come from the member row matched by the query,
                            // which is the stored user, not necessarily whoever owns the circle.
                            model.owner_name = member.getString("first_name") + " " + member.getString("last_name");
                            model.owner_email = member.getString("email");
                            model.owner_phone = member.getString("phone_number");
                            // Only circles whose status string is "1" are listed, which is the
                            // value addCircle saves. For example, three memberships where one
                            // circle has status "0" give a list of two.
                            if (circle.getString("status").equals("1"))
                                list.add(model);
                        }
                        // "No rows returned" and "all rows filtered out" end the same way: no
                        // adapter and a "No Item Found" toast.
                        if (list.size() > 0) {
                            viewCircleAdpter = new ViewCircleAdpter();
                            rv_circle.setAdapter(viewCircleAdpter);
                        } else {
                            rv_circle.setAdapter(null);
                            ToastMessages.showToast(getActivity(), "No Item Found");
                        }
                    } else {
                        rv_circle.setAdapter(null);
                        ToastMessages.showToast(getActivity(), "No Item Found");
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    /**
     * A non-static inner adapter, so it can read the fragment's list, resources and fragment
     * manager. Its item count and positions follow whatever list holds when it binds.
     */
    public class ViewCircleAdpter extends RecyclerView.Adapter<ViewCircleAdpter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_view_circle, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final ViewCircleModel model = list.get(position);
            // The label is the name string resource, a space, then the circle name in upper case.
            holder.txt_circle_name.setText(getResources().getString(R.string.name) + " " + model.circle_name.toUpperCase());
            // An is_owner value of "1", in any case, shows the admin text; addCircle sets this for
            // the creator. Any other value shows the member text.
            if (model.is_owner.equalsIgnoreCase("1"))
                holder.txt_member_type.setText(getResources().getString(R.string.youareadmin));
            else
                holder.txt_member_type.setText(getResources().getString(R.string.youaremember));

            holder.linear_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberFragment memberFragment = new MemberFragment();
                    Bundle bundle = new Bundle();
                    // The model is stored under the CIRCLE_MODEL key in the new fragment's
                    // arguments, so the member screen receives the whole circle record.
                    bundle.putSerializable("CIRCLE_MODEL", model);
                    memberFragment.setArguments(bundle);
                    MyProgressDailog.loadFragmentFull(getFragmentManager(), memberFragment, "MemberFragment");
                }
            });
            holder.img_view_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the model captured for this position when the row was bound.
                    getListOfCircleMember(model);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txt_circle_name)
            TextView txt_circle_name;
            @BindView(R.id.txt_member_type)
            TextView txt_member_type;
            @BindView(R.id.linear_row)
            LinearLayout linear_row;
            @BindView(R.id.img_view_map)
            ImageView img_view_map;

            public ItemHolder(View itemView) {
                super(itemView);
                // Fills the four fields so onBindViewHolder can use them.
                ButterKnife.bind(ItemHolder.this, itemView);
            }
        }
    }

    private void intView() {
        // Must run after binding, since it uses both bound views.
        rv_circle.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab_add_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForCreateCircle();
            }
        });
    }

    private void showDialogForCreateCircle() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be cancelled, so only the two buttons close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialogue_caption);
            Button btn_create = dialog.findViewById(R.id.btn_create);
            Button btn_cancle = dialog.findViewById(R.id.btn_cancle);
            final EditText edt_circle_name = dialog.findViewById(R.id.edt_circle_name);
            btn_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a zero-length name is rejected; a name made only of spaces passes this
                    // check.
                    if (edt_circle_name.getText().toString().isEmpty()) {
                        ToastMessages.showToast(getActivity(), "Please enter Circle Name");
                    } else {
                        if (SecurePreferences.isOnline(getActivity())) {
                            // The dialog closes only after a save starts. When offline it stays
                            // open with its text, so the user can retry.
                            addCircle(edt_circle_name.getText().toString());
                            dialog.dismiss();
                        } else {
                            ToastMessages.showToast(getActivity(), "Please check internet connection");
                        }
                    }
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Two saves are chained: the circle first, then the creator's owner membership, then a reload
     * of the list.
     */
    private void addCircle(final String circle_name) {

        MyProgressDailog.showProgressDailog(getActivity());
        final ParseObject addcircle = new ParseObject("Circle_Master");
        addcircle.put("circle_name", circle_name);
        addcircle.put("user_id", ParseObject.createWithoutData("Users_Master", SecurePreferences.getStringPreference(getActivity(), "users_id")));
        // The status "1" makes the new circle pass the filter in callApi.
        addcircle.put("status", "1");
        addcircle.saveInBackground(new SaveCallback() {
            public void done(com.parse.ParseException e) {
                if (e == null) {
                    // The progress dialog is hidden once the circle is saved, before the
                    // membership save finishes.
                    MyProgressDailog.hideProgressDailog();
                    final ParseObject addCircleMember = new ParseObject("Circle_Member_Master");
                    // The membership needs the circle's objectId, which exists only after the
                    // first save succeeds; that is why this save is nested in its callback.
                    addCircleMember.put("circle_id", ParseObject.createWithoutData("Circle_Master", addcircle.getObjectId()));
                    addCircleMember.put("member_id", ParseObject.createWithoutData("Users_Master", SecurePreferences.getStringPreference(getActivity(), "users_id")));
                    addCircleMember.put("is_owner", "1");
                    addCircleMember.saveInBackground(new SaveCallback() {
                        public void done(com.parse.ParseException e) {
                            if (e == null) {
                                // The list reloads only after both rows are saved, so the new
                                // circle appears with the admin label.
                                callApi();
                                ToastMessages.showToast(getActivity(), "Successfully Create Circle");
                            } else {
                                ToastMessages.showToast(getActivity(), e.getMessage());
                            }
                        }
                    });
                } else {
                    // If the circle save fails, no membership row is written and the list is left
                    // as it was.
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private void getListOfCircleMember(ViewCircleModel model) {
        // Pops the top back-stack entry, then stores the circle id under ALWAYS_CIRCLE_ID before
        // loading MapFragment, so the selected circle is already saved when that fragment loads.
        getFragmentManager().popBackStack();
        MapFragment f = new MapFragment();
        SecurePreferences.savePreferences(getActivity(), "ALWAYS_CIRCLE_ID", model.circle_id);
        MyProgressDailog.loadFragment(getFragmentManager(), f, "MapFragment");
    }
}
