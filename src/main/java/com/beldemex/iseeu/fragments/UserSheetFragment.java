/*
 * Shows one member of a list as a bottom sheet and lets the user step through the list, contact
 * the member or act on their location. setData fills the views from the entry at position.
 * Previous and next wrap the index around the list and call setData again, which from its second
 * call on also asks the fragment tagged "MapFragment" to move to that member. The other click
 * handlers read the same entry to start dialer, navigation, social and chat intents, to open
 * AddGeoFragment at the member's location, or to save a named favourite place to favourite_master.
 */
package com.beldemex.iseeu.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.FavouriteModel;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.MemberModel;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserSheetFragment extends Fragment {

    @BindView(R.id.img_next)
    ImageView img_next;
    @BindView(R.id.img_previous)
    ImageView img_previous;
    @BindView(R.id.img_user_profile)
    ImageView img_user_profile;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.txt_mobile)
    TextView txt_mobile;
    @BindView(R.id.btn_mark_favourite)
    Button btn_mark_favourite;
    @BindView(R.id.txt_battery_status)
    TextView txt_battery_status;
    @BindView(R.id.txt_last_seen)
    TextView txt_last_seen;

    /**
     * Lets the first setData, run from onCreateView, skip moving the map; every later call moves
     * it.
     */
    boolean is_first_show = true;

    /**
     * Set only by the two-argument constructor; an instance built with the empty constructor has
     * it null, which onCreateView checks.
     */
    List<MemberModel> list;
    int position;

    /**
     * Precondition: position must be a valid index into list; nothing checks it before setData
     * reads it.
     */
    public UserSheetFragment(List<MemberModel> list, int position) {
        this.list = list;
        this.position = position;
    }

    public UserSheetFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system without its list: the sheet closes, the map shows again.
        if (list == null) {
            getFragmentManager().popBackStack();
            return null;
        }
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);
        ButterKnife.bind(this, view);
        setData();
        return view;
    }

    private void setData() {

        // user_type 0 is shown by first and last name and phone number; any other value is shown
        // by device name and IMEI.
        if (list.get(position).user_type == 0) {
            txt_name.setText(list.get(position).memaber_f_name + " " + list.get(position).member_l_name);
            txt_mobile.setText(list.get(position).member_phone_no);
        } else {
            txt_name.setText(list.get(position).device_name);
            txt_mobile.setText(list.get(position).IMEI);
        }
        txt_battery_status.setText("Battery Status: " + list.get(position).battery_status + "%");
        // Day-first date with a twelve-hour clock and an AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        txt_last_seen.setText("last seen: " + dateFormat.format(list.get(position).last_seen));

        // gender 0 selects the red user icon; any other value selects the female profile picture.
        if (list.get(position).gender == 0)
            img_user_profile.setImageResource(R.drawable.user_icon_red);
        else
            img_user_profile.setImageResource(R.drawable.profile_female);


        if (is_first_show)
            is_first_show = false;
        else {
            // The cast assumes that whatever is registered under this tag is a MapFragment; if the
            // tag is absent, the map simply stays where it is.
            Fragment fragment = getFragmentManager().findFragmentByTag("MapFragment");
            if (fragment != null)
                ((MapFragment) fragment).moveMap(list.get(position));
        }
    }

    @OnClick(2131296694)
    void close() {
        getFragmentManager().popBackStack();
    }


    @OnClick(2131296620)
    void onCall() {
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is involved.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).member_phone_no)));
    }

    @OnClick(2131296645)
    void onWaze() {
        String url = "";
        try {
            // The first attempt adds FLAG_ACTIVITY_NEW_TASK. If no activity accepts the link, the
            // same URL is retried without the flag, and only then does a toast ask for a map app.
            url = "https://www.waze.com/ul?ll=" + list.get(position).member_location.getLatitude() + ","
                    + list.get(position).member_location.getLongitude() + "&navigate=yes&zoom=17";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                ToastMessages.showToast(getActivity(), "Please install Map Application");
            }
        }
    }

    @OnClick(2131296630)
    void onInstagram() {
        // A null profile link makes the click do nothing; otherwise the named app package is tried
        // first, and a plain web intent is the fallback when that package is absent.
        if(list.get(position).instagram_profile!=null) {
            Uri uri = Uri.parse(list.get(position).instagram_profile);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/xxx")));

            }
        }
    }

    @OnClick(2131296624)
    void onFacebook() {
        // A null profile value makes the click do nothing; otherwise the link comes from
        // getFacebookPageURL.
        if(list.get(position).facebook_profile!=null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getFacebookPageURL(getActivity(),list.get(position).facebook_profile)));
            startActivity(browserIntent);
        }
    }

    /**
     * Wraps fb_id in a deep link when the checked package is installed at or above the version
     * threshold in the code; an older version or a missing package returns fb_id unchanged.
     */
    public String getFacebookPageURL(Context context,String fb_id) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850)
                return "fb://facewebmodal/f?href=" + fb_id;
        } catch (PackageManager.NameNotFoundException e) {
            return fb_id;
        }
        return fb_id;
    }

    @OnClick(R.id.linear_whatsapp)
    void onWhatsapp() {
        try {
            // Plus signs and spaces are removed, e.g. "+12 345 678" becomes "12345678", before the
            // number is used in the jid extra. The ACTION_MAIN given to the constructor is
            // replaced by ACTION_SEND below, and any exception, including a missing app, is caught
            // with nothing shown.
            String ph = list.get(position).member_phone_no.replace("+", "").replace(" ", "");
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.putExtra("jid", ph + "@s.whatsapp.net");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi..");
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception e) {

        }
    }


    @OnClick(R.id.img_previous)
    public void onPreviousClick() {
        // Wraps around: with three members, position 0 moves to 2.
        if (position > 0) {
            position--;
        } else {
            position = list.size() - 1;
        }
        setData();
    }

    @OnClick(R.id.img_next)
    public void onNextClick() {
        // Wraps around: with three members, position 2 moves back to 0.
        if (position < list.size() - 1) {
            position++;
        } else {
            position = 0;
        }
        setData();
    }

    @OnClick(2131296406)
    void createGeoFence() {
        // Only geo_location is set. The new fragment is added over R.id.frame_full and put on the
        // back stack, so Back returns to this sheet.
        GeoModel geoModel = new GeoModel();
        geoModel.geo_location = list.get(position).member_location;
        AddGeoFragment addGeoFragment = new AddGeoFragment(geoModel);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.frame_full, addGeoFragment, "AddGeoFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick(2131296410)
    void markFavourite() {
        showDialogForMarkFavourite();
    }

    /**
     * Runs only while attached. The dialog cannot be cancelled by Back or an outside touch, so it
     * closes only through the cancel button or a successful save; after a failed save it stays
     * open for another try.
     */
    private void showDialogForMarkFavourite() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialogue_title);
            Button btn_create = dialog.findViewById(R.id.btn_create);
            Button btn_cancle = dialog.findViewById(R.id.btn_cancle);
            final EditText edt_circle_name = dialog.findViewById(R.id.edt_circle_name);
            btn_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is checked only for being empty, then connectivity is checked;
                    // nothing is saved until both pass.
                    if (edt_circle_name.getText().toString().isEmpty()) {
                        ToastMessages.showToast(getActivity(), "Please enter Circle Name");
                    } else if (!SecurePreferences.isOnline(getActivity())) {
                        ToastMessages.showToast(getActivity(), "Please check internet connection");
                    }else {
                        MemberModel member = list.get(position);
                        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(member.member_location.getLatitude(), member.member_location.getLongitude());
                        FavouriteModel favouriteModel = new FavouriteModel();
                        favouriteModel.parseGeoPoint = parseGeoPoint;
                        favouriteModel.fav_title = edt_circle_name.getText().toString();
                        // The favourite is filed under the id stored in preferences, not under the
                        // member being shown; only the member's location is taken.
                        favouriteModel.fav_user_id = SecurePreferences.getStringPreference(getActivity(), "users_id");
                        ParseObject fav_master = new ParseObject("favourite_master");
                        fav_master.put("fav_title", favouriteModel.fav_title);
                        fav_master.put("fav_user_id", favouriteModel.fav_user_id);
                        fav_master.put("fav_location", favouriteModel.parseGeoPoint);
                        // Saved in the background; on success the dialog is dismissed, on failure
                        // only a toast appears.
                        fav_master.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    Toast.makeText(getActivity(), "Location Marked Successfully", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Geo Fancing Not Created", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
