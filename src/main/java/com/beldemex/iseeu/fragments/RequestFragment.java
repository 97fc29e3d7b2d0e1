/*
 * Lists pending circle invitations addressed to the signed-in user's phone number and lets the
 * user accept or reject them on the Parse backend. When the device is online, onCreateView calls
 * callApi, which queries Invite_Master and fills list. showList then shows that list through a new
 * RequestAdapter, or shows the empty text instead. Each row's buttons go to acceptRequest or
 * straight to updateRequest, and on success updateRequest drops the model from list and calls
 * showList again. The progress dialog opened for an action stays up across the chained saves and
 * is hidden by whichever callback ends the chain.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.RequestModel;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Open circle invitations (Invite_Master, request_status "0") sent to the user's phone number.
 * Accept joins the circle and sets "1", reject sets "2".
 */
public class RequestFragment extends Fragment {

    @BindView(R.id.rv_request)
    RecyclerView rv_request;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    /**
     * Shared by callApi, the adapter and updateRequest. callApi replaces it wholesale, and each
     * successful update removes one element.
     */
    ArrayList<RequestModel> list;
    RequestAdapter requestAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);
        ButterKnife.bind(this, view);
        rv_request.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty so showList and getItemCount work before any query result arrives.
        list = new ArrayList<>();
        if (SecurePreferences.isOnline(getActivity()))
            callApi();
        else
            ToastMessages.showToast(getActivity(), "Please check internet connection");
        return view;
    }

    public void callApi() {
        // Invitations store the number's last 9 digits after the country code, as SingalInviteFragment keeps them.
        String phone = SecurePreferences.getStringPreference(getActivity(), "phone_number");
        // Example: a stored "+12345678901" has 12 characters, so the last 9, "345678901", are
        // kept. A number of 9 or fewer characters is used whole.
        if (phone.length() > 9)
            phone = phone.substring(phone.length() - 9);
        // No number is saved, so no query runs and showList shows the empty text.
        if (phone.isEmpty()) {
            showList();
            return;
        }
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Invite_Master");
        query.whereEqualTo("request_status", "0");
        // Ends-with matching lets stored numbers carry any prefix before those digits.
        query.whereEndsWith("phone_number", phone);
        // Both includes fetch the circle and its owner together with the invitation, so the
        // getString calls below read loaded data rather than bare pointers.
        query.include("circle_id");
        query.include("circle_id.user_id");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                MyProgressDailog.hideProgressDailog();
                if (e == null) {
                    list = new ArrayList<>();
                    for (ParseObject obj : objects) {
                        ParseObject circle = obj.getParseObject("circle_id");
                        // Invitations whose circle is missing, not loaded, or has a status other
                        // than "1" are left out.
                        if (circle != null && circle.isDataAvailable() && "1".equals(circle.getString("status"))) {
                            RequestModel model = new RequestModel();
                            model.request_id = obj.getObjectId();
                            model.rq_circle_id = circle.getObjectId();
                            model.rq_circle_name = circle.getString("circle_name");
                            ParseObject owner = circle.getParseObject("user_id");
                            model.rq_circle_email = owner != null && owner.isDataAvailable() ? owner.getString("email") : "";
                            // The invited user joins as a plain member; acceptRequest stores this
                            // value in Circle_Member_Master.
                            model.is_owner = "0";
                            model.rq_status = obj.getString("request_status");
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
        if (list.size() > 0) {
            requestAdapter = new RequestAdapter();
            rv_request.setAdapter(requestAdapter);
            rv_request.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
        } else {
            rv_request.setVisibility(View.GONE);
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    private void acceptRequest(final RequestModel model) {
        MyProgressDailog.showProgressDailog(getActivity());
        // Accepting takes two saves in order: the membership row first, then the invitation
        // status. That way an invitation is marked "1" only after the user is in the circle.
        ParseObject member = new ParseObject("Circle_Member_Master");
        member.put("circle_id", ParseObject.createWithoutData("Circle_Master", model.rq_circle_id));
        member.put("member_id", ParseObject.createWithoutData("Users_Master", SecurePreferences.getStringPreference(getActivity(), "users_id")));
        member.put("is_owner", model.is_owner);
        member.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    updateRequest(model, "1");
                } else {
                    // The chain stops here, so the invitation stays at "0" and its row stays in
                    // the list.
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private void updateRequest(final RequestModel model, String status) {
        // createWithoutData points at the existing invitation by id, so the save sends only
        // request_status.
        ParseObject request = ParseObject.createWithoutData("Invite_Master", model.request_id);
        request.put("request_status", status);
        request.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                MyProgressDailog.hideProgressDailog();
                if (e == null) {
                    // The model is the same instance the row was bound from, so this removes that
                    // row. showList then builds a new adapter, or shows the empty text once the
                    // last invitation is handled.
                    list.remove(model);
                    showList();
                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_request, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final RequestModel model = list.get(position);
            holder.txt_circle_name.setText(model.rq_circle_name);
            holder.txt_circle_email.setText(model.rq_circle_email);
            // Listeners are set on every bind so a recycled holder acts on the model it now shows,
            // not the one it first showed.
            holder.btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptRequest(model);
                }
            });
            holder.btn_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reject has no membership save, so the dialog is opened here and
                    // updateRequest's callback hides it.
                    MyProgressDailog.showProgressDailog(getActivity());
                    updateRequest(model, "2");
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
            @BindView(R.id.txt_circle_email)
            TextView txt_circle_email;
            @BindView(R.id.btn_accept)
            Button btn_accept;
            @BindView(R.id.btn_reject)
            Button btn_reject;

            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(ItemHolder.this, itemView);
            }
        }
    }
}
