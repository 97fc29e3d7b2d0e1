/*
 * Shows one geofence from a shared list in a bottom sheet and lets the user step through that list
 * with previous and next buttons that wrap around at both ends. The constructor stores the list
 * and the starting index. onCreateView inflates the layout, binds the views with ButterKnife and
 * calls setData, which fills the sheet for the current index. Each setData call after the first
 * also asks the fragment tagged "MapFragment" to show the newly selected geofence, so the map
 * follows the sheet while the user browses.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.DbHelper;
import com.beldemex.iseeu.model.GeoModel;

import java.util.List;

public class CircleSheetFragment extends Fragment {

    @BindView(R.id.txt_circle_name)
    TextView txt_circle_name;
    @BindView(R.id.txt_circle_radius)
    TextView txt_circle_radius;
    @BindView(R.id.txt_circle_show_on_map)
    TextView txt_circle_show_on_map;
    @BindView(R.id.txt_sound_name)
    TextView txt_sound_name;
    @BindView(R.id.img_previous)
    ImageView img_previous;
    @BindView(R.id.img_next)
    ImageView img_next;
    List<GeoModel> list_geo;
    /**
     * Stays true until the first setData, which runs from onCreateView. That first fill only sets
     * text, and only later browsing moves the map.
     */
    boolean is_first_show=true;

    int position;
    /**
     * The list must be non-empty and position must be in 0..size-1, because setData indexes the
     * list directly without a range check.
     */
    public CircleSheetFragment(List<GeoModel> list_geo,int position) {
        this.list_geo=list_geo;
        this.position=position;

    }

    public CircleSheetFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system without its list: the sheet closes, the map shows again.
        if (list_geo == null) {
            getFragmentManager().popBackStack();
            return null;
        }

        View rootView = inflater.inflate(R.layout.circle_bottom_sheet, container, false);
        ButterKnife.bind(this,rootView);
        setData();

        return rootView;
    }

    private void setData() {
        txt_circle_name.setText(list_geo.get(position).geo_name);
        txt_circle_radius.setText(getResources().getString(R.string.radius)+" "+list_geo.get(position).geo_radius+" "+getResources().getString(R.string.meter));

        // Compared as the string "1". Any other value, including "0", shows the "no" text.
        if (list_geo.get(position).geo_show_on_map.equals("1")){
            txt_circle_show_on_map.setText(getResources().getString(R.string.showonmapyes));
        }else {
            txt_circle_show_on_map.setText(getResources().getString(R.string.showonmapno));
        }
        // Reads the locally stored ringtone titles for this geo_id. Only the first title is shown,
        // and an empty result shows "---".
        List<String> list_ringtone= new DbHelper(getActivity()).getRingtone_Title(list_geo.get(position).geo_id);
        if (list_ringtone.size()>0){
            txt_sound_name.setText(list_ringtone.get(0));

        }else {
            txt_sound_name.setText("---");

        }

        if (is_first_show){
            is_first_show=false;

        }
        else {
            Fragment fragment = getFragmentManager().findFragmentByTag("MapFragment");
            if (fragment != null) {
                ((MapFragment) fragment).showOnMapGeoFance(list_geo.get(position),true);
            }

        }
    }

    @OnClick({R.id.rel_main})
    void close(){
        getFragmentManager().popBackStack();
    }


    @OnClick(R.id.img_previous)
    public void onPreviousClick(){
        // Wraps backwards. With 3 items, position 0 becomes 2. With a single item, position stays
        // 0.
        if (position>0){
            position--;

        }else {
            position=(list_geo.size()-1);
        }
        setData();


    }

    @OnClick(R.id.img_next)
    public void onNextClick(){
        // Wraps forwards. With 3 items, position 2 becomes 0 and positions 0 and 1 simply advance.
        if (position<list_geo.size()-1){
            position++;

        }else {
            position=0;
        }
        setData();
        
    }
}
