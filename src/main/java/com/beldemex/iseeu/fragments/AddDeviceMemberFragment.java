/*
 * Adds a GPS device, known by its IMEI, as a member of a circle stored in Parse. onCreateView
 * reads the IMEI and circle from the arguments and shows them. The add click runs a chain of
 * background calls: find the Users_Master row with that IMEI, create one if none exists or else
 * check Circle_Member_Master for an existing membership, then save the membership in
 * addGpsDevicetoDb. The progress dialog opened before the first query is hidden on every branch
 * that ends the chain, and a success refreshes MemberFragment and leaves the screen.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import java.util.List;

public class AddDeviceMemberFragment extends Fragment {

    /**
     * IMEI read from the arguments in onCreateView; it is the lookup key for Users_Master and the
     * IMEI stored on a newly created device row.
     */
    private String device_id;
    /**
     * Circle the device joins: circle_name is shown, and circle_id builds the Circle_Master
     * pointer in both the membership query and the saved membership.
     */
    ViewCircleModel model;

    /**
     * Filled by the generated binding inside ButterKnife.bind and set back to null when that
     * binding is unbound.
     */
    @BindView(R.id.edt_device_name)
    EditText edt_device_name;
    @BindView(R.id.txt_id)
    TextView txt_id;
    @BindView(R.id.txt_circle_name)
    TextView txt_circle_name;

    /**
     * The system re-creates fragments through this no-argument constructor and then restores the
     * arguments saved by the other constructor.
     */
    public AddDeviceMemberFragment() {
    }

    /**
     * The IMEI and circle go into the arguments, so that a fragment the system re-creates after a
     * rotation or process restore has them too.
     */
    public AddDeviceMemberFragment(String imeiNo, ViewCircleModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", imeiNo);
        bundle.putSerializable("model", model);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_divice_member, container, false);
        // Must run before the fields below are touched, since the view fields stay null until the
        // binding assigns them.
        ButterKnife.bind(this, view);
        // Requires arguments put in place by the two-argument constructor; after a re-creation the
        // same keys are read back here.
        device_id = getArguments().getString("device_id");
        model = (ViewCircleModel) getArguments().getSerializable("model");
        txt_id.setText(device_id);
        txt_circle_name.setText(model.circle_name);
        return view;
    }

    @OnClick(R.id.btn_add_member)
    void onAddMemberClick() {
        // Connectivity is checked first, so no dialog opens and no query starts while offline.
        if (!SecurePreferences.isOnline(getActivity())) {
            ToastMessages.showToast(getActivity(), "Please check internet connection");
            return;
        }
        // The name is trimmed, so input of only spaces is refused like an empty field.
        if (edt_device_name.getText().toString().trim().isEmpty()) {
            ToastMessages.showToast(getActivity(), "Please enter device name!");
        } else {
            // From here the dialog stays open across the nested callbacks until one of them hides
            // it.
            MyProgressDailog.showProgressDailog(getActivity());
            ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Users_Master");
            parseQuery.whereEqualTo("IMEI", device_id);
            parseQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(final List<ParseObject> list, final ParseException parseException) {

                    if (parseException == null) {
                        // A match means the device is already registered; only the first row is
                        // used, even if several share the IMEI.
                        if (list.size() > 0) {
                            ParseQuery<ParseObject> memberQuery = ParseQuery.getQuery("Circle_Member_Master");
                            // createWithoutData builds pointer objects from ids alone, so the
                            // membership query needs no extra fetch of the circle or the user.
                            memberQuery.whereEqualTo("circle_id", ParseObject.createWithoutData("Circle_Master", model.circle_id));
                            memberQuery.whereEqualTo("member_id", ParseObject.createWithoutData("Users_Master", list.get(0).getObjectId()));
                            memberQuery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(final List<ParseObject> memberships, final ParseException membershipException) {
                                    if (membershipException == null) {
                                        // An existing membership for this circle and device ends
                                        // the chain without saving a duplicate row.
                                        if (memberships.size() > 0) {
                                            MyProgressDailog.hideProgressDailog();
                                            // getActivity() is null if the user has left this screen.
                                            if (getActivity() != null)
                                                ToastMessages.showToast(getActivity(), "This Device Already in Group");
                                            return;
                                        } else {
                                            // The dialog stays open here because addGpsDevicetoDb
                                            // hides it when its save completes; the typed device
                                            // name is not written to the existing row.
                                            addGpsDevicetoDb(list.get(0).getObjectId());
                                        }
                                    } else {
                                        MyProgressDailog.hideProgressDailog();
                                        if (getActivity() != null)
                                            ToastMessages.showToast(getActivity(), membershipException.getMessage());
                                    }
                                }
                            });
                        } else {
                            // No row has this IMEI, so a device row is created first with
                            // user_type 1, device_type GPS and the trimmed name.
                            final ParseObject usermasterentry = new ParseObject("Users_Master");
                            usermasterentry.put("IMEI", device_id);
                            usermasterentry.put("device_name", edt_device_name.getText().toString().trim());
                            usermasterentry.put("user_type", 1);
                            usermasterentry.put("device_type", "GPS");
                            usermasterentry.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(final ParseException parseException) {
                                    if (parseException == null) {
                                        // The objectId is assigned by the save, so it is read only
                                        // in the success branch before linking the row into the
                                        // circle.
                                        final String memberId = usermasterentry.getObjectId();
                                        addGpsDevicetoDb(memberId);
                                    } else {
                                        MyProgressDailog.hideProgressDailog();
                                        if (getActivity() != null)
                                            ToastMessages.showToast(getActivity(), parseException.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        MyProgressDailog.hideProgressDailog();
                        if (getActivity() != null)
                            ToastMessages.showToast(getActivity(), parseException.getMessage());
                    }
                }
            });
        }
    }

    private void addGpsDevicetoDb(final String memberId) {
        // Links the device row to the circle through two pointers; is_owner is stored as the
        // string "0", not as a number.
        ParseObject circlemembermasterentry = new ParseObject("Circle_Member_Master");
        circlemembermasterentry.put("circle_id", ParseObject.createWithoutData("Circle_Master", model.circle_id));
        circlemembermasterentry.put("member_id", ParseObject.createWithoutData("Users_Master", memberId));
        circlemembermasterentry.put("is_owner", "0");
        circlemembermasterentry.saveInBackground(new SaveCallback() {
            @Override
            public void done(final ParseException parseException) {
                // The save can end after the user has left this screen, when getFragmentManager()
                // and getActivity() are null; then there is no screen left to tell or to close.
                if (getFragmentManager() == null) {
                    MyProgressDailog.hideProgressDailog();
                    return;
                }
                if (parseException == null) {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Successfully add in Circle");
                    // A MemberFragment found under this tag reloads its list through callApi
                    // before this screen is popped, so the new member shows on return.
                    Fragment fragment = getFragmentManager().findFragmentByTag("MemberFragment");
                    if (fragment != null) {
                        ((MemberFragment) fragment).callApi();
                    }
                    getFragmentManager().popBackStack();
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), parseException.getMessage());
                }
            }
        });
    }

    @OnClick(R.id.img_back)
    void onBackClick() {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }

}
