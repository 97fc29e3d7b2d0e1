/*
 * Edit screen for one geofence. Most rows open another full-screen fragment for members, radius,
 * alert message or timer, and other rows pick a notification ringtone or delete the geofence.
 * Deletion is a chain of Parse background calls. deleteGeofence finds the geofence's
 * Geofence_Member_Master rows, deleteMember removes them one at a time using the shared pos
 * counter, and deleteGeo then fetches and deletes the Geofence_Master object. On success the
 * screen pops and asks GeoFragment to reload. Any failure hides the progress dialog, shows a
 * toast, logs the error and stops the chain. A chosen ringtone returns through onActivityResult
 * with request code 5 and is stored locally per geo_id.
 */
package com.beldemex.iseeu.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.GeoModel;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class EditGeoFenceFragment extends Fragment {
    /**
     * Set only by the one-argument constructor. The no-argument constructor leaves it null, which
     * onCreateView handles by closing the screen.
     */
    private GeoModel geoModel;
    /**
     * memberList holds the member rows queued for deletion, and pos is the index of the next row
     * to delete. deleteGeofence writes both, and deleteMember's callback advances pos.
     */
    private List<ParseObject> memberList;
    private int pos=0;

    public EditGeoFenceFragment() {
    }

    /**
     * geoModel is the geofence of the tapped GeoAdapter row, never null.
     */
    public EditGeoFenceFragment(GeoModel geoModel) {
        this.geoModel=geoModel;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system without its geofence: close, the list below reloads its own.
        if (geoModel == null) {
            getFragmentManager().popBackStack();
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_edit_geofence, container, false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }


    @OnClick(R.id.linear_user)
    void onUsersClick(){
        if (geoModel!=null) {
            if (getFragmentManager() != null) {
                // The member screen receives the same GeoModel instance through its constructor.
                AddMemberGeoFragment addMemberGeoFragment = new AddMemberGeoFragment(geoModel);
                MyProgressDailog.loadFragmentFull(getFragmentManager(), addMemberGeoFragment, "AddMemberGeoFragment");
            }
        }

    }

    @OnClick(R.id.linear_ringtone)
    void onRingtoneClick(){
        if (geoModel!=null){
            setRingtone();
        }
    }



    @OnClick(R.id.linear_radius)
    void onRadiusClick(){
        // This handler and the following ones can only fire once views exist, and views exist only
        // when onCreateView found geoModel non-null.
        AddGeoFragment addGeoFragment = new AddGeoFragment(geoModel);
        MyProgressDailog.loadFragmentFull(getFragmentManager(), addGeoFragment, "AddGeoFragment");
    }


    @OnClick(R.id.linear_Alert)
    void onEditAlertClick(){
        AddMessageFragment addMessageFragment = new AddMessageFragment(geoModel);
        MyProgressDailog.loadFragmentFull(getFragmentManager(), addMessageFragment, "AddMessageFragment");
    }

    @OnClick(R.id.linear_timer)
    void onTimerClick(){
        SelectTimeFragment selectTimeFragment = new SelectTimeFragment();
        // Unlike the other screens, the timer screen receives the geofence id through its
        // arguments bundle under the key "GEO_ID".
        Bundle bundle=new Bundle();
        bundle.putString("GEO_ID",geoModel.geo_id);
        selectTimeFragment.setArguments(bundle);
        MyProgressDailog.loadFragmentFull(getFragmentManager(), selectTimeFragment, "SelectTimeFragment");
    }

    @OnClick(R.id.linear_delete)
    void onDeleteClick(){
        if (geoModel!=null && getActivity()!=null) {
            // Only the positive button starts deletion. The negative button has a null listener,
            // so it just dismisses the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.deletegeofence1))
                    .setMessage(getResources().getString(R.string.areyousuregeo)+" " + geoModel.geo_name + " ?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteGeofence();
                        }})
                    .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        }

    }

    @OnClick(R.id.img_back)
    public void onBackPress(){
        if (getFragmentManager()!=null){
            getFragmentManager().popBackStack();
        }
    }

    private void deleteGeofence() {
        // This dialog is hidden at every end of the chain: each failure branch and the final
        // successful delete.
        MyProgressDailog.showProgressDailog(getActivity());

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Member_Master");
        // whereMatches compares geo_id as a regular expression pattern, while deleteGeo matches
        // its row with whereEqualTo.
        query.whereMatches("geo_id", geoModel.geo_id);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size()>0) {
                        memberList = new ArrayList<>();
                        memberList.addAll(objects);
                        // A new list starts at its first row, also after an earlier delete failed.
                        pos = 0;
                        deleteMember(pos);

                    }else {
                        // When the geofence has no member rows, the flow goes straight to deleting
                        // the geofence itself.
                        deleteGeo();

                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    // Something went wrong.
                    Constans.addLog(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The parameter shadows the field, and the range check reads the field. Every call shown
     * passes the field's value. With 3 members, rows 0, 1 and 2 are deleted in turn, then pos
     * reaches 3 and the check hands over to deleteGeo.
     */
    private void deleteMember(int pos) {
        if (!(memberList.size() > 0 && EditGeoFenceFragment.this.pos < memberList.size()) ) {
            deleteGeo();
            return;
        }
        memberList.get(pos).deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // pos advances only after a successful delete. The next delete starts from
                    // this callback, so only one delete is in flight at a time.
                    EditGeoFenceFragment.this.pos = EditGeoFenceFragment.this.pos + 1;
                    deleteMember(EditGeoFenceFragment.this.pos);

                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    // Something went wrong.
                    Constans.addLog(e.getLocalizedMessage());
                }
            }
        });

    }
    public void deleteGeo() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Master");

        // Retrieve the object by id
        query.whereEqualTo("objectId",geoModel.geo_id);
        // If no Geofence_Master row matches, getFirstInBackground reports an error, so the failure
        // branch below runs.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e==null){
                    object.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e==null){
                                MyProgressDailog.hideProgressDailog();
                                // The callback can run after this fragment has been detached,
                                // when getActivity() and getFragmentManager() return null.
                                if (getFragmentManager() != null) {
                                    ToastMessages.showToast(getActivity(), "Successfully delete");
                                    // This pops the edit screen, and GeoFragment is then found by
                                    // its tag and asked to rebuild its list without the deleted
                                    // geofence.
                                    onBackPress();
                                    Fragment fragment= getFragmentManager().findFragmentByTag("GeoFragment");
                                    if (fragment!=null){
                                        ((GeoFragment)fragment).initView();
                                    }
                                }
                            }else {
                                MyProgressDailog.hideProgressDailog();
                                ToastMessages.showToast(getActivity(), "Failed to delete");
                                Constans.addLog(e.getLocalizedMessage());
                            }

                        }
                    });
                }else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), "Failed to delete");
                    Constans.addLog(e.getLocalizedMessage());
                }
            }
        });
    }
    public void  setRingtone(){
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Limits the system picker to notification sounds and opens it with nothing preselected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,(Uri)null);
        // Request code 5 is the value onActivityResult checks for.
        startActivityForResult(intent, 5);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK && requestCode==5){
            // The picker returns a null URI when the user chooses no sound, and then nothing is
            // stored.
            Uri uri= data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri!=null) {
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);

                String title=ringtone.getTitle(getActivity());

                // The URI string serves as the ringtone id. The title is saved next to it, and
                // CircleSheetFragment later reads that title by geo_id.
                String ringtone_id=uri.toString();
                long row_id=new DbHelper(getActivity()).insertUpdateRingtone(title,ringtone_id,geoModel.geo_id);
                // A row id above 0 counts as success. Zero or a negative value shows "Fail".
                if (row_id>0){
                    ToastMessages.showToast(getActivity(),"Success");
                }else {
                    ToastMessages.showToast(getActivity(),"Fail");

                }

            }
        }
    }
}
