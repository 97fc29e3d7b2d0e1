/*
 * Lets the user pick a timer date for one geofence and saves it to Parse. The geofence id comes
 * from the "GEO_ID" argument. Ticking the checkbox shows the date row. The date picker writes a
 * formatted date into txt_select_date, and that text is the only place the chosen date is kept.
 * onDoneClick reads the text back, stores it as "timer_date" on the matching Geofence_Master
 * object, then closes the screen and refreshes GeoFragment.
 */
package com.beldemex.iseeu.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SelectTimeFragment extends Fragment {
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.linear_btn)
    LinearLayout linear_btn;
    @BindView(R.id.txt_select_date)
    TextView txt_select_date;

    /**
     * Stays null when the fragment has no arguments, and it is passed unchanged to getInBackground
     * in onDoneClick.
     */
    private String geoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_time, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        if (getArguments() != null) {
            // Arguments are read here rather than in a constructor, so a fragment the system
            // re-creates gets the id too.
            geoId = getArguments().getString("GEO_ID");
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linear_btn.setVisibility(View.VISIBLE);
                } else {
                    linear_btn.setVisibility(View.GONE);
                    // Unchecking puts the placeholder text back, so onDoneClick treats the date as
                    // not chosen again.
                    txt_select_date.setText(getResources().getString(R.string.select_date));
                }
            }
        });
    }

    @OnClick(R.id.txt_select_date)
    void onSelectDateClick() {
        final Calendar myCalendar = Calendar.getInstance();

        // monthOfYear is zero-based like Calendar.MONTH, so it is set without an offset. With the
        // "dd-MM-yyyy" pattern, day and month are written as two digits each.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                txt_select_date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        // A second calendar moved one day ahead gives the earliest selectable date. The picker
        // opens on today, but only tomorrow onward can be chosen.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.show();
    }

    @OnClick(R.id.btn_done)
    void onDoneClick() {
        // The placeholder string is the "no date" marker, so the check depends on it matching
        // R.string.select_date exactly.
        if (txt_select_date.getText().toString().equals(getResources().getString(R.string.select_date))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_select_date), Toast.LENGTH_SHORT).show();
        } else {
            MyProgressDailog.showProgressDailog(getActivity());
            ParseQuery query = ParseQuery.getQuery("Geofence_Master");
            // Fetches the Geofence_Master row by id and then saves it. The progress dialog is
            // hidden on each outcome: failed fetch, failed save or successful save.
            query.getInBackground(geoId, new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject object, ParseException e) {
                    if (e == null) {
                        // The date is stored as the displayed dd-MM-yyyy string, not as a Date.
                        object.put("timer_date", txt_select_date.getText().toString());
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                MyProgressDailog.hideProgressDailog();
                                if (e == null) {
                                    // Pops this screen first, then re-runs GeoFragment.initView so
                                    // the list shows the new timer. The null check covers a
                                    // fragment that is detached by the time the callback runs.
                                    onBackPress();
                                    if (getFragmentManager() != null) {
                                        Fragment frag_geo = getFragmentManager().findFragmentByTag("GeoFragment");
                                        if (frag_geo != null) {
                                            ((GeoFragment) frag_geo).initView();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        MyProgressDailog.hideProgressDailog();
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @OnClick(R.id.img_back)
    public void onBackPress() {
        // getFragmentManager is null once the fragment is detached, so the pop is skipped then.
        if(getFragmentManager() != null)
        getFragmentManager().popBackStack();
    }
}
