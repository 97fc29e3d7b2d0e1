/*
 * Lets the user invite a phone number into a circle and send the invite text over one of three
 * channels. Each share row's click handler sets type and calls add_to_invite, which queries
 * Invite_Master for an existing invite of this number in this circle. If none matches, callApi
 * saves a new Invite_Master row and, on success, starts the chosen app with the invite text and
 * pops this fragment. number, circlei_id and circle_name are read from the arguments in
 * onCreateView. type must be set before add_to_invite runs, because callApi reads it only inside
 * its save callback.
 */
package com.beldemex.iseeu.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class SingalInviteFragment extends Fragment {
    @BindView(R.id.edt_code)
    EditText edt_code;

    @BindView(R.id.edt_number)
    EditText edt_number;

    /**
     * Filled from the arguments in onCreateView; number may be shortened there, and that shortened
     * form is what both the duplicate check and the saved phone_number use.
     */
    String number, circlei_id, circle_name;
    /**
     * Channel picked by the last click: 0 for the package-specific share, 1 for SMS, 2 for email.
     * Any other value saves the invite but opens nothing.
     */
    int type;

    /**
     * Used when the system re-creates the fragment; the values then come only from the arguments
     * set by the three-argument constructor.
     */
    public SingalInviteFragment() {
    }

    /**
     * The number and circle go into the arguments, so that a fragment the system re-creates after
     * a rotation or process restore has them too.
     */
    public SingalInviteFragment(String number, String circlei_id, String circle_name) {
        Bundle bundle = new Bundle();
        bundle.putString("number", number);
        bundle.putString("circlei_id", circlei_id);
        bundle.putString("circle_name", circle_name);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_singalinvite, container, false);
        ButterKnife.bind(this, view);
        // Precondition: the fragment must carry arguments with a non-null "number"; otherwise
        // these reads or the length check below throw.
        number = getArguments().getString("number");
        circlei_id = getArguments().getString("circlei_id");
        circle_name = getArguments().getString("circle_name");

        // Keeps only the last nine characters, e.g. "12345678901" becomes "345678901"; shorter
        // numbers are shown as given. Later steps read the number field, not edt_number's text;
        // only edt_code is read back from the screen.
        if (number.length() > 9) {
            number = number.substring(number.length() - 9);
            edt_number.setText(number);
        } else {
            edt_number.setText(number);
        }

        return view;
    }

    private void callApi() {

        // add_to_invite hides its dialog just before calling here, so it is shown again for the
        // save, and every branch of the callback below hides it.
        MyProgressDailog.showProgressDailog(getActivity());
        final ParseObject parseObject = new ParseObject("Invite_Master");
        // The stored number is the trimmed code followed by number, e.g. code "+52" and number
        // "345678901" give "+52345678901".
        parseObject.put("phone_number", edt_code.getText().toString().trim() +
                number);
        parseObject.put("request_status", "0");
        // A pointer built from the id alone, so the circle is referenced without being fetched
        // first.
        ParseObject po = ParseObject.createWithoutData("Circle_Master", circlei_id);
        parseObject.put("circle_id", po);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The save can end after the user has left this screen (getActivity() is null
                // then); the invite is saved, but there is no screen left to send it from.
                if (getActivity() == null) {
                    MyProgressDailog.hideProgressDailog();
                    return;
                }
                if (e == null) {
                    MyProgressDailog.hideProgressDailog();
                    try {
                        String invite_text = getResources().getString(R.string.youwhereinvite) + " " + circle_name + " " + getResources().getString(R.string.createdby) + " " + SecurePreferences
                                .getStringPreference(getActivity(), "first_name");
                        String data = invite_text + "\nhttps://play.google.com/store/apps/details?id=com.beldemex.iseeu\n\n";
                        if (type == 0) {
                            PackageManager pm = getActivity().getPackageManager();

                            try {
                                Intent waIntent = new Intent(Intent.ACTION_SEND);
                                waIntent.setType("text/plain");

                                // If the package is missing, the invite is already saved, no
                                // chooser opens, a toast says so and the fragment stays.
                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                                //Check if package exists or not. If not then code
                                //in catch block will be called
                                waIntent.setPackage("com.whatsapp");
                                waIntent.putExtra(Intent.EXTRA_TEXT, data);
                                // The fragment is popped right after the chooser starts, so
                                // returning from the share lands on the screen beneath.
                                startActivity(Intent.createChooser(waIntent, "Share with"));
                                getFragmentManager().popBackStack();

                            } catch (Exception ex) {
                                ToastMessages.showToast(getActivity(), "WhatsApp not installed");
                            }
                        } else if (type == 1) {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            sendIntent.setType("vnd.android-dir/mms-sms");
                            sendIntent.putExtra("sms_body", data);
                            startActivity(sendIntent);
                            getFragmentManager().popBackStack();
                        } else if (type == 2) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, data);
                            // Among the activities that accept this plain-text send, the last one
                            // whose package ends in ".gm" or whose class name contains "gmail" is
                            // chosen. With no match, the intent stays implicit and the system
                            // picks the handler.
                            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
                            ResolveInfo best = null;
                            for (final ResolveInfo info : resInfoList) {
                                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                                    best = info;
                                }
                            }
                            if (best != null) {
                                sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                            }
                            startActivity(sendIntent);
                            getFragmentManager().popBackStack();
                        }

                    } catch (Exception e1) {
                        // Reached when the SMS or email start finds no activity.
                        ToastMessages.showToast(getActivity(), e1.getMessage());
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });

    }


    /**
     * Each row records its channel before the check starts. The check and the save both run in the
     * background, so type is read well after this click and a later click can change it.
     */
    @OnClick(R.id.linear_whatsapp)
    void openWhatsApp() {
        type = 0;
        add_to_invite();
    }

    @OnClick(R.id.linear_sms)
    void openSMSApp() {
        type = 1;
        add_to_invite();
    }

    @OnClick(R.id.linear_email)
    void openEmailApp() {
        type = 2;
        add_to_invite();
    }

    /**
     * getFragmentManager() returns null once the fragment is detached, hence the guard.
     */
    @OnClick(R.id.img_back)
    public void onBackClick() {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }

    /**
     * The query asks only for this circle's rows that contain the number, so that one page holds
     * every row the check below can match however many invites exist.
     */
    public void add_to_invite(){
        // The dialog stays up for the duration of the query; every branch of the callback hides
        // it.
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query_invite = ParseQuery.getQuery("Invite_Master");
        query_invite.whereEqualTo("circle_id", ParseObject.createWithoutData("Circle_Master", circlei_id));
        query_invite.whereContains("phone_number", number);
        query_invite.include("circle_id");
        query_invite.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // The user may have left this screen while the check ran (getActivity() is null
                // then); then no invite is saved.
                if (getActivity() == null) {
                    MyProgressDailog.hideProgressDailog();
                    return;
                }
                if (e == null) {
                    // An empty result means no invite exists for this circle and number, so the
                    // save goes ahead without the loop.
                    if (objects.size() > 0) {
                        boolean isAlreadyInvited = false;
                        for (int i = 0; i < objects.size(); i++) {
                            // Rows without a circle pointer are skipped, and the id comparison
                            // repeats the query's circle filter on the client.
                            ParseObject circle_obj = objects.get(i).getParseObject("circle_id");
                            if (circle_obj != null) {
                                if (circle_obj.getObjectId().equals(circlei_id)) {
                                    // Containment rather than equality: a stored "+52345678901"
                                    // contains "345678901", so the code prefix added in callApi
                                    // does not hide a duplicate.
                                    if (objects.get(i).getString("phone_number").contains(number)) {
                                        isAlreadyInvited = true;
                                        break;
                                    }
                                    // The reverse check counts for the same circle too, but only
                                    // as the whole number: a shorter or empty stored number is
                                    // another number, not this one.
                                    if (number.equals(objects.get(i).getString("phone_number"))) {
                                        isAlreadyInvited = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The dialog is hidden before callApi, because callApi shows its own.
                        if (!isAlreadyInvited) {
                            MyProgressDailog.hideProgressDailog();
                            callApi();
                        } else {
                            MyProgressDailog.hideProgressDailog();
                            ToastMessages.showToast(getActivity(), "Already Invited");
                        }
                    } else {
                        MyProgressDailog.hideProgressDailog();
                        callApi();
                    }
                } else {
                    MyProgressDailog.hideProgressDailog();
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

}
