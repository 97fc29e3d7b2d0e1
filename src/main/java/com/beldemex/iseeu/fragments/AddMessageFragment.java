/*
 * Shows and saves the single alert message kept for a geofence. The geofence comes in through the
 * constructor. onCreateView binds the views with ButterKnife, and initView reads any saved message
 * from DbHelper into the form and into messageModel. onSaveClick builds a fresh MessageModel from
 * the form, copying the saved message_id when there is one, and writes it through insertMessage.
 * On success it pops the back stack.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.MessageModel;

/**
 * Edits the geofence's alert message and its repeat flag ("1" repeats daily) in the local database.
 */
public class AddMessageFragment extends Fragment {

    @BindView(R.id.edt_message)
    EditText edt_message;
    @BindView(R.id.checkbox_repeat)
    CheckBox checkbox_repeat;
    GeoModel geoModel;
    /**
     * The saved message, or null; its message_id makes insertMessage update instead of insert.
     */
    MessageModel messageModel;

    /**
     * The system uses this constructor when it re-creates the fragment, which leaves geoModel
     * null; onCreateView checks for that.
     */
    public AddMessageFragment() {
    }

    public AddMessageFragment(GeoModel geoModel) {
        this.geoModel = geoModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system without its geofence: close, the screens below reload their own.
        if (geoModel == null) {
            getFragmentManager().popBackStack();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_add_message, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Kept in the field because onSaveClick reads its message_id later.
        messageModel = new DbHelper(getActivity()).getMessage(geoModel.geo_id);
        if (messageModel != null) {
            edt_message.setText(messageModel.message);
            // Only the exact string "1" ticks the box; null or any other value leaves it unticked.
            checkbox_repeat.setChecked("1".equals(messageModel.is_repeat));
        }
    }

    @OnClick(R.id.btn_save)
    void onSaveClick() {
        // The text is trimmed first, so text made only of spaces counts as empty and nothing is
        // written.
        if (edt_message.getText().toString().trim().isEmpty()) {
            ToastMessages.showToast(getActivity(), getString(R.string.enter_message));
        } else {
            MessageModel model = new MessageModel();
            model.message = edt_message.getText().toString().trim();
            model.is_repeat = checkbox_repeat.isChecked() ? "1" : "0";
            model.geo_id = geoModel.geo_id;
            if (messageModel != null)
                model.message_id = messageModel.message_id;
            // A result above 0 counts as saved. A result of 0 or less shows "Fail" and keeps the
            // screen open so the user can retry.
            if (new DbHelper(getActivity()).insertMessage(model) > 0) {
                ToastMessages.showToast(getActivity(), getString(R.string.message_saved));
                onBackPress();
            } else {
                ToastMessages.showToast(getActivity(), "Fail");
            }
        }
    }

    @OnClick(R.id.img_back)
    public void onBackPress() {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
