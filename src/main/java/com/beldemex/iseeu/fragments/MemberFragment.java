/*
 * Shows the members of one circle and lets the user change that circle in Parse. The circle comes
 * from the fragment arguments as a serialized ViewCircleModel. callApi loads its
 * Circle_Member_Master rows into the shared list field, which the inner MemberAdapter then
 * renders. Whether is_owner is "1" decides three things: whether invite, scanner and per-row
 * remove controls show, and whether the bottom button deletes the circle or leaves it. Each
 * backend action is a chain of Parse background callbacks that shows the progress dialog first and
 * hides it in a callback. On success, the circle-level actions pop this screen and ask the
 * fragment tagged "MyGroupsFrag" to reload.
 */
package com.beldemex.iseeu.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.MemberModel;
import com.beldemex.iseeu.model.ViewCircleModel;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends Fragment {

    @BindView(R.id.rv_member)
    RecyclerView rv_member;
    @BindView(R.id.txt_circle_name)
    TextView txt_circle_name;
    @BindView(R.id.img_invite)
    ImageView img_invite;
    /**
     * Circle being shown, read from the arguments in onCreateView; every later method reads its
     * circle_id, circle_name or is_owner, so it must be set first.
     */
    ViewCircleModel viewCircleModel;
    MemberAdapter memberAdapter;
    /**
     * Member rows built by callApi and read by MemberAdapter; the adapter is only created after
     * this list is filled, and a row remove edits it in place.
     */
    ArrayList<MemberModel> list;
    @BindView(R.id.img_scanner)
    ImageView img_scanner;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    /**
     * Snapshot of membership rows that deleteGroup hands to deleteMeber, so each chained callback
     * can reach the next row by index.
     */
    List<ParseObject> memberList;
    /**
     * Index of the next memberList row to delete; it starts at 0 and grows by one after each
     * successful delete.
     */
    int pos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        ButterKnife.bind(this, view);

        // The fragment must be created with an argument bundle holding a ViewCircleModel under
        // "CIRCLE_MODEL"; the next line dereferences it.
        viewCircleModel = (ViewCircleModel) getArguments().getSerializable("CIRCLE_MODEL");
        txt_circle_name.setText(viewCircleModel.circle_name);

        // For non-owners the invite icon keeps its layout space but is hidden, and the button gets
        // the exit label that onBtnDeleteClick later compares against.
        if (!viewCircleModel.is_owner.equalsIgnoreCase("1")) {
            img_invite.setVisibility(View.INVISIBLE);
            btn_delete.setText(getResources().getString(R.string.exit_from_group));
        }
        rv_member.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Members load only when online; offline, no adapter is ever set and only the toast
        // appears.
        if (SecurePreferences.isOnline(getActivity())) {
            callApi();
        } else {
            ToastMessages.showToast(getActivity(), "Please check internet connection");
        }

        // GONE, unlike the INVISIBLE used for invite, removes the scanner icon from the layout
        // entirely for non-owners.
        if (viewCircleModel.is_owner.equals("1"))
            img_scanner.setVisibility(View.VISIBLE);
        else
            img_scanner.setVisibility(View.GONE);
        return view;
    }

    @OnClick(R.id.img_invite)
    public void onInviteClick() {
        // InviteFragment receives the circle id and name as plain strings rather than the whole
        // model.
        InviteFragment fragment = new InviteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CIRCLE_ID", viewCircleModel.circle_id);
        bundle.putString("CIRCLE_NAME", viewCircleModel.circle_name);
        fragment.setArguments(bundle);
        MyProgressDailog.loadFragmentFull(getFragmentManager(), fragment, "InviteFragment");
    }

    @OnClick(R.id.img_scanner)
    public void onScannerClick() {
        // Runtime permission check on Lollipop and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!checkCameraPermission()) {
                // Request code 1 asks for the camera; this path opens no scanner, so the user taps
                // again once the permission is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                // The scanner is added on top of frame_full with a back-stack entry, so Back
                // returns to this list with its views intact.
                getFragmentManager().beginTransaction().add(R.id.frame_full, new ScannerFragment(viewCircleModel),
                        "ScannerFragment").addToBackStack(null).commit();
            }
        } else {
            // On older releases the camera permission is not checked at runtime and the scanner
            // opens directly.
            getFragmentManager().beginTransaction().add(R.id.frame_full, new ScannerFragment(viewCircleModel),
                    "ScannerFragment").addToBackStack(null).commit();
        }
    }

    /**
     * Returns true only when CAMERA has been granted to the hosting activity.
     */
    public boolean checkCameraPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);

        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @OnClick(R.id.btn_delete)
    public void onBtnDeleteClick() {
        // The branch is chosen by label text: onCreateView set the exit label only for non-owners,
        // so owners reach the delete dialog below.
        if (btn_delete.getText().toString().equalsIgnoreCase(getResources().getString(R.string.exit_from_group))) {
            new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.exit_from_group))
                    .setMessage(getResources().getString(R.string.areyousureexit) + " " + viewCircleModel.circle_name + " ?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The progress dialog opens before the request; exitFromGroup's
                            // callbacks are responsible for hiding it.
                            MyProgressDailog.showProgressDailog(getActivity());
                            exitFromGroup();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            // For owners, confirming runs updateGroup, which marks the circle by status rather
            // than deleting rows.
            new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.deletegroup))
                    .setMessage(getResources().getString(R.string.areyousuregroup) + " " + viewCircleModel.circle_name + " ?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The progress dialog opens here, and updateGroup hides it once its
                            // query returns.
                            MyProgressDailog.showProgressDailog(getActivity());
                            updateGroup();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Only forwards to the superclass; this fragment handles no result codes itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the Circle_Master row by objectId and saves it with status set to "2"; membership rows
     * are left unchanged.
     */
    private void updateGroup() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Master");
        query.whereEqualTo("objectId", viewCircleModel.circle_id);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Progress is hidden as soon as the query returns, so the save below runs with
                    // no dialog showing.
                    MyProgressDailog.hideProgressDailog();
                    // Exactly one match is required; an empty result falls to the failure toast
                    // without logging.
                    if (objects.size() == 1) {
                        objects.get(0).put("status", "2");
                        objects.get(0).saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // Leaves this screen, then refreshes the groups list
                                    // underneath so it reflects the new status. The callback can
                                    // run after this fragment has been detached.
                                    if (getFragmentManager() != null) {
                                        getFragmentManager().popBackStack();
                                        Fragment groupsFrag = getFragmentManager().findFragmentByTag("MyGroupsFrag");
                                        if (groupsFrag != null)
                                            ((MyGroupsFrag) groupsFrag).callApi();
                                    }
                                } else {
                                    // A failed save leaves this screen open and only logs and
                                    // toasts.
                                    ToastMessages.showToast(getActivity(), "Failed to delete");
                                    Constans.addLog(e.getLocalizedMessage());
                                }
                            }
                        });
                    } else {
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

    /**
     * Removes the current user's membership row, matching circle_id and the "users_id" preference.
     * Only the first match is deleted. Its callback hides progress and leaves the screen only when
     * the delete succeeded.
     */
    private void exitFromGroup() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        query.whereMatches("circle_id", viewCircleModel.circle_id);
        query.whereMatches("member_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // A query error and an empty result both end in the same toast, and neither is
                // logged here.
                if (e == null && objects.size() > 0) {
                    objects.get(0).deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            MyProgressDailog.hideProgressDailog();
                            if (e == null) {
                                // The callback can run after this fragment has been detached.
                                if (getFragmentManager() != null) {
                                    // Unlike updateGroup, this path reloads the groups list before
                                    // popping this screen.
                                    Fragment groupsFrag = getFragmentManager().findFragmentByTag("MyGroupsFrag");
                                    if (groupsFrag != null)
                                        ((MyGroupsFrag) groupsFrag).callApi();
                                    getFragmentManager().popBackStack();
                                }
                            } else {
                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                Constans.addLog(e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                }
            }
        });

    }

    /**
     * Hard delete: loads every membership row of the circle, deletes them through deleteMeber,
     * then deletes the Circle_Master row. With no rows, deleteCircle runs only when the local list
     * is null or empty.
     */
    private void deleteGroup() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        query.whereMatches("circle_id", viewCircleModel.circle_id);
        query.include("member_id");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        memberList = new ArrayList<>();
                        // The rows are copied into the field so that deleteMeber's recursive
                        // callbacks can reach them by index.
                        memberList.addAll(objects);
                        // The chain starts at the current pos rather than at a literal 0.
                        deleteMeber(pos);
                    } else {
                        if (list == null || list.size() == 0) {
                            deleteCircle();
                        }
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    Constans.addLog(e.getLocalizedMessage());
                }
            }
        });
    }

    // Deletes the members one after another, then the circle itself
    private void deleteMeber(int index) {
        // The stop test uses pos while the row is picked by index; callers always pass pos, so the
        // two agree. For example, with 3 rows, indexes 0, 1 and 2 are deleted, pos becomes 3, and
        // the next call goes to deleteCircle.
        if (memberList.size() > 0 && pos < memberList.size()) {
            memberList.get(index).deleteInBackground(new DeleteCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // The next delete starts only after this one succeeds, so deletes never
                        // overlap; a failure ends the chain and the circle row is kept.
                        pos++;
                        deleteMeber(pos);
                    } else {
                        MyProgressDailog.hideProgressDailog();
                        ToastMessages.showToast(getActivity(), "Failed to delete");
                        Constans.addLog(e.getLocalizedMessage());
                    }
                }
            });

        } else {
            deleteCircle();
        }
    }

    /**
     * Fetches the Circle_Master row by objectId as a single object and deletes it; any lookup or
     * delete error ends with a logged failure toast.
     */
    private void deleteCircle() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Master");
        query.whereEqualTo("objectId", viewCircleModel.circle_id);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    object.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                MyProgressDailog.hideProgressDailog();
                                ToastMessages.showToast(getActivity(), "Successfully delete");

                                // Mirrors updateGroup's success path: pop first, then reload the
                                // groups list if that fragment is still present.
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                    Fragment groupsFrag = getFragmentManager().findFragmentByTag("MyGroupsFrag");
                                    if (groupsFrag != null)
                                        ((MyGroupsFrag) groupsFrag).callApi();
                                }

                            } else {
                                MyProgressDailog.hideProgressDailog();
                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                Constans.addLog(e.getLocalizedMessage());
                            }

                        }
                    });
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    Constans.addLog(e.getLocalizedMessage());
                }

            }
        });
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        // Goes back one back-stack entry, which returns to whatever screen added this one.
        getFragmentManager().popBackStack();
    }


    /**
     * Shows progress and loads this circle's membership rows; including member_id brings each
     * linked user object in the same response.
     */
    public void callApi() {
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
        query.whereMatches("circle_id", viewCircleModel.circle_id);
        query.include("member_id");
        // Oldest first, so row 0 is the owner who created the circle.
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    MyProgressDailog.hideProgressDailog();
                    if (objects.size() > 0) {
                        // A non-empty result replaces the list and installs a new adapter; an
                        // empty result leaves any earlier list and adapter in place.
                        list = new ArrayList<>();
                        for (int i = 0; i < objects.size(); i++) {
                            MemberModel model = new MemberModel();
                            ParseObject parseObject = objects.get(i);
                            model.id = parseObject.getObjectId();
                            // The included user object decides the row type: user_type 0 is a
                            // person with name and phone, while any other value is a device with
                            // its name and IMEI.
                            ParseObject childObject = parseObject.getParseObject("member_id");
                            if (childObject.getInt("user_type") == 0) {
                                model.member_circle_id = parseObject.getString("circle_id");
                                model.member_u_id = parseObject.getString("member_id");
                                model.member_is_owner = parseObject.getString("is_owner");
                                model.memaber_f_name = childObject.getString("first_name");
                                model.member_l_name = childObject.getString("last_name");
                                model.member_phone_no = childObject.getString("phone_number");
                                model.user_type = childObject.getInt("user_type");
                                list.add(model);
                            } else {
                                model.member_circle_id = parseObject.getString("circle_id");
                                model.member_u_id = parseObject.getString("member_id");
                                model.member_is_owner = parseObject.getString("is_owner");
                                model.IMEI = childObject.getString("IMEI");
                                model.device_name = childObject.getString("device_name");
                                model.user_type = childObject.getInt("user_type");
                                list.add(model);
                            }
                        }
                        // The adapter is created only after list is filled, because getItemCount
                        // reads list directly.
                        memberAdapter = new MemberAdapter();
                        rv_member.setAdapter(memberAdapter);
                    } else {
                        ToastMessages.showToast(getActivity(), "No Item Found");
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    // A query error shows the Parse message itself rather than a fixed text.
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    /**
     * Renders the fragment's list field and reads the fragment's viewCircleModel directly, so it
     * is only usable inside this fragment.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_member, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
            final MemberModel model = list.get(position);
            // A person row shows first and last name joined by one space, with the phone below; a
            // device row shows the device name, with the IMEI below.
            if (model.user_type == 0) {
                itemViewHolder.txt_name.setText(model.memaber_f_name + " " + model.member_l_name);
                itemViewHolder.txt_phone.setText(model.member_phone_no);
            } else {
                itemViewHolder.txt_name.setText(model.device_name);
                itemViewHolder.txt_phone.setText(model.IMEI);
            }

            // Owners see a remove icon on every row except row 0, which callApi's ordering makes
            // the creator. Both visibilities are set each time, since recycled holders keep their
            // old state.
            if (viewCircleModel.is_owner.equalsIgnoreCase("1")) {
                itemViewHolder.img_remove_member.setVisibility(View.VISIBLE);
                if (position == 0)
                    itemViewHolder.img_remove_member.setVisibility(View.GONE);
            } else {
                itemViewHolder.img_remove_member.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures this bind's model and position.
            itemViewHolder.img_remove_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyProgressDailog.showProgressDailog(getActivity());
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Circle_Member_Master");
                    // The row is fetched again by objectId before the delete, so a row already
                    // gone ends in the silent branch below.
                    query.whereEqualTo("objectId", model.id);
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if (e == null) {
                                if (objects.size() > 0) {
                                    objects.get(0).deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                // On success the row at the captured position is
                                                // removed, and the whole list is redrawn.
                                                list.remove(position);
                                                MemberAdapter.this.notifyDataSetChanged();
                                                MyProgressDailog.hideProgressDailog();
                                            } else {
                                                MyProgressDailog.hideProgressDailog();
                                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                                Constans.addLog(e.getLocalizedMessage());
                                            }
                                        }
                                    });
                                } else {
                                    // When no row matches, the dialog is closed without a toast.
                                    MyProgressDailog.hideProgressDailog();
                                }
                            } else {
                                MyProgressDailog.hideProgressDailog();
                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                Constans.addLog(e.getLocalizedMessage());
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read live from the fragment's list, so it reflects removals made in the
            // click handler.
            return list.size();
        }

        /**
         * Holder for one member row; ButterKnife.bind fills its three views through the matching
         * _ViewBinding class.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.txt_name)
            TextView txt_name;
            @BindView(R.id.txt_phone)
            TextView txt_phone;
            @BindView(R.id.img_remove_member)
            ImageView img_remove_member;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
