/*
 * Lists the signed-in user's geofences from the Parse class Geofence_Master and opens
 * AddGeoFragment from the add button. onCreateView binds the views, calls initView and wires the
 * button. initView queries rows whose geo_user_id matches the stored users_id, turns each into a
 * GeoModel with a zero member count, and hands the list to GeoAdapter. After the adapter is set,
 * countMembers runs once per row, and each count callback writes into the adapter's list and
 * refreshes only that row, so counts appear one by one as they arrive.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.adapter.GeoAdapter;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.GeoModel;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class GeoFragment extends Fragment
{

    @BindView(R.id.fab_add_geofance)
    FloatingActionButton fab_add_geofance;
    @BindView(R.id.rec_geo)
    RecyclerView rec_geo;
    @BindView(R.id.txt_empty)
    TextView txt_empty;
    GeoModel geoModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.geo_fragment, container, false);
        ButterKnife.bind(this, view);
        rec_geo.setLayoutManager(new LinearLayoutManager(getActivity()));
        initView();

        fab_add_geofance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddGeoFragment addGeoFragment = new AddGeoFragment(null);
                MyProgressDailog.loadFragmentFull(getFragmentManager(), addGeoFragment, "AddGeoFragment");
            }
        });


        return view;
    }

    public void initView() {
        // The dialog is hidden as the first step of the callback, whatever the outcome.
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Master");
        // whereMatches applies the stored users_id as a regular-expression pattern on geo_user_id.
        query.whereMatches("geo_user_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> geolists, ParseException e) {
                MyProgressDailog.hideProgressDailog();
                if (null == e) {

                    if (geolists.size() > 0) {
                        List<GeoModel> list_geo = new ArrayList<GeoModel>();
                        for (int i = 0; i < geolists.size(); i++) {
                            GeoModel geoModel = new GeoModel();
                            geoModel.geo_id = geolists.get(i).getObjectId();
                            geoModel.geo_name = geolists.get(i).getString("geo_name");
                            geoModel.geo_radius = geolists.get(i).getString("geo_radius");
                            geoModel.geo_show_on_map = geolists.get(i).getString("geo_show_on_map");
                            geoModel.geo_user_id = geolists.get(i).getString("geo_user_id");
                            // The date is read from the timer_date column, unlike the
                            // geo_-prefixed columns around it.
                            geoModel.geo_date_time=geolists.get(i).getString("timer_date");
                            geoModel.geo_location = geolists.get(i).getParseGeoPoint("geo_location");
                            // Every entry starts with zero members; countMembers sets the count
                            // once the adapter is shown.
                            geoModel.member_count=0;
                            list_geo.add(geoModel);
                        }

                        if (list_geo.size() > 0) {
                            // The adapter must be in place before countMembers runs, since each
                            // count callback reads and updates geoAdapter.list by index.
                            GeoAdapter geoAdapter = new GeoAdapter(GeoFragment.this, list_geo);
                            rec_geo.setAdapter(geoAdapter);
                            for (int i = 0; i < list_geo.size(); i++) {
                                // One count query per fence: with three fences, positions 0, 1 and
                                // 2 each get their own background query, and the callbacks may
                                // return in any order.
                                countMembers(geoAdapter, i);
                            }
                            rec_geo.setVisibility(View.VISIBLE);
                            txt_empty.setVisibility(View.GONE);

                        } else {
                            txt_empty.setVisibility(View.VISIBLE);
                            rec_geo.setVisibility(View.GONE);
                        }


                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                        rec_geo.setVisibility(View.GONE);
                    }
                } else {

                    // On a query failure only the Parse message is shown; the list keeps whatever
                    // adapter and visibility it had.
                    ToastMessages.showToast(getActivity(), e.getMessage());

                }
            }
        });

    }

    /**
     * Counts the fence's Geofence_Member_Master rows, as AddMemberGeoFragment stores them, and
     * shows the count in the fence's row.
     */
    private void countMembers(final GeoAdapter geoAdapter, final int position) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Geofence_Member_Master");
        // The fence id is read from the adapter's list at call time, so position must be a valid
        // index into that list.
        query.whereMatches("geo_id", geoAdapter.list.get(position).geo_id);
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                // On error the row keeps its zero count, and no message is shown.
                if (e == null) {
                    geoAdapter.list.get(position).member_count = count;
                    // notifyItemChanged redraws only this row, so the other rows keep their own
                    // counts.
                    geoAdapter.notifyItemChanged(position);
                }
            }
        });
    }

}
