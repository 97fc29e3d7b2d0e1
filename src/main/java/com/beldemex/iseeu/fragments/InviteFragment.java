/*
 * Shows the device contacts as a searchable, letter-indexed list from which a number can be
 * invited into a circle. onCreateView reads the circle id and name arguments and schedules
 * initView, which builds the adapter, wires the side letter bar and the search box, and asks for
 * contact permission. Once permission is granted, getContact reads contacts through
 * ContactFetcher; filledData_Nitu keeps those with a name and number and tags each with a sort
 * letter, and the adapter is refreshed. add_to_invite opens SingalInviteFragment with a chosen
 * number and the circle details.
 */
package com.beldemex.iseeu.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.adapter.ContactAdapter;
import com.beldemex.iseeu.helper.CharacterParser;
import com.beldemex.iseeu.helper.ContactFetcher;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.SideBar;
import com.beldemex.iseeu.model.ContactModel;

import java.util.ArrayList;

public class InviteFragment extends Fragment {

    @BindView(R.id.rec_contact)
    RecyclerView rec_contact;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    ArrayList<ContactModel> listContacts;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.rele_more)
    RelativeLayout rele_more;
    @BindView(R.id.relative_progress)
    RelativeLayout relative_progress;

    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    /**
     * Default to empty when no arguments are given; add_to_invite forwards both values.
     */
    String circlei_id = "", circle_name = "";

    private ContactAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Request code matched in onRequestPermissionsResult to tell the contacts request apart from
     * others.
     */
    private static final int PERMISSION_REQUEST_CONTACT = 123;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_friend_invite, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            circlei_id = getArguments().getString("CIRCLE_ID");
            circle_name = getArguments().getString("CIRCLE_NAME");
        }
        // initView runs 1000 ms after creation, if the user has not left this screen by then
        // (getActivity() is null then). Until then, adapter and listContacts are null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    initView();
            }
        }, 1000);


        return view;

    }

    private void initView() {
        // The more section stays hidden until getContact has loaded contacts.
        rele_more.setVisibility(View.GONE);
        listContacts = new ArrayList<ContactModel>();
        characterParser = CharacterParser.getInstance();
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (!TextUtils.isEmpty(s)) {
                    // adapter is assigned later in initView, but touch callbacks only run after
                    // initView has finished, so adapter is set by then.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {

                        rec_contact.scrollToPosition(position);
                    }
                }
            }
        });

        rec_contact.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactAdapter(this, listContacts);
        rec_contact.setAdapter(adapter);
        // listContacts is freshly empty at this point; getContact updates the empty text again
        // after loading.
        if (adapter.list.size() > 0) {
            txt_empty.setVisibility(View.GONE);
        } else {
            txt_empty.setVisibility(View.VISIBLE);
        }
        askForContactPermission();


        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters with the full current text; s + "" turns the
                // CharSequence into a String.
                adapter.getFilter().filter(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    public void askForContactPermission() {
        // With permission already granted, contacts load at once; otherwise the
        // is_contact_not_allow flag decides between sending the user to the app settings and
        // asking again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Once the flag is set, the user is sent to this app's details page in system settings
            // instead of the permission dialog.
            if (SecurePreferences.getBooleanPreference(getActivity(), "is_contact_not_allow", false)) {
                SecurePreferences.toastMsg(getActivity(), "Please Allow Require Permission");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {


                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                    // Set only in the rationale case, which arises after an earlier denial, so the
                    // next call without permission goes to settings instead.
                    SecurePreferences.savePreferences(getActivity(), "is_contact_not_allow", true);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                }
            }

        } else {
            getContact();
        }

    }

    public void getContact() {

        // Loads only while the adapter lists fewer than 5 contacts, so a later grant or repeated
        // call does not reload a list that is already filled.
        if (adapter.list.size() < 5) {
            try {
                ContactFetcher cfetcher = new ContactFetcher(getActivity());
                // Any exception from fetching or converting is caught below and only logged, so
                // the progress view then stays visible.
                ArrayList<ContactModel> con = filledData_Nitu(cfetcher.fetchAll());
                // Clearing and refilling the same list object keeps the reference that initView
                // handed to ContactAdapter.
                listContacts.clear();
                listContacts.addAll(con);
                adapter.notifyList();

                if (adapter.list.size() > 0) {
                    txt_empty.setVisibility(View.GONE);
                } else {
                    txt_empty.setVisibility(View.VISIBLE);
                }

                // Shown only after a successful load; if an exception is thrown, both views keep
                // their earlier state.
                rele_more.setVisibility(View.VISIBLE);
                relative_progress.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Contact Fetcher", "Not Call");
            }

        }

    }

    private ArrayList<ContactModel> filledData_Nitu(ArrayList<ContactModel> contactModels) {

        ArrayList<ContactModel> datas = new ArrayList<>();

        // Null input yields null rather than an empty list.
        if (contactModels == null)
            return null;

        for (int i = 0; i < contactModels.size(); i++) {
            ContactModel contactModel = contactModels.get(i);
            ContactModel sortModel = new ContactModel();
            sortModel.setId(contactModel.getId());
            sortModel.setName(contactModel.getName());
            sortModel.setNumber(contactModel.getNumber());
            // Contacts missing a name or a number are dropped; for example, an entry with only a
            // name never reaches the result.
            if (contactModel.getName() != null && contactModel.getNumber() != null) {

                sortModel.setEmail(contactModel.getEmail());
                // The first character of getSelling's output, upper-cased, becomes the sort
                // letter: "m…" gives M, while a digit or symbol gives #.
                try {
                    //汉字转换成拼音
                    String firstLetter = characterParser.getSelling(contactModel.getName()).substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (firstLetter.matches("[A-Z]")) {
                        sortModel.setSortLetters(firstLetter.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    // Added only when the letter step succeeds; an exception, such as substring(0,
                    // 1) on an empty converted name, drops the contact with a printed message.
                    datas.add(sortModel);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return datas;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_CONTACT:
                // A denial or an empty grantResults array leaves the contact list unloaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        // Returns to the previous screen by popping this fragment manager's back stack.
        getFragmentManager().popBackStack();
    }

    public void add_to_invite(String invite_number) {
        // Forwards the chosen number, plus the circle id and name from the arguments, to the
        // single-invite screen.
        SingalInviteFragment singalInviteFragment = new SingalInviteFragment(invite_number, circlei_id, circle_name);
        MyProgressDailog.loadFragmentFull(getFragmentManager(), singalInviteFragment, "SingalInviteFragment");
    }

}
