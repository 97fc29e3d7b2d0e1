/*
 * Bottom sheet for a list of favourite places. It shows the current item's title, steps through
 * the list with wrap-around previous and next buttons, and can open the place as a waze.com
 * navigation link. As in CircleSheetFragment, the first setData from onCreateView only fills the
 * text. Each later call copies the index into MapFragment.favPosition and asks MapFragment to move
 * to that favourite. Tapping the root layout pops the back stack.
 */
package com.beldemex.iseeu.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.FavouriteModel;

import java.util.List;

public class FavSheetFragment extends Fragment {
    List<FavouriteModel> list;

    int position;
    /**
     * Suppresses the map update for the initial fill, so only browsing moves the map.
     */
    boolean is_first_show=true;

    @BindView(R.id.img_user_profile)
    ImageView img_user_profile;
    @BindView(R.id.txt_last_seen)
    TextView txt_last_seen;
    @BindView(R.id.img_previous)
    ImageView img_previous;
    @BindView(R.id.img_next)
    ImageView img_next;

    /**
     * The list must be non-empty and position must be in 0..size-1, because setData and onWaze
     * index the list directly.
     */
    public FavSheetFragment(List<FavouriteModel> list, int position) {
        this.list=list;
        this.position=position;

    }

    public FavSheetFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system without its list: the sheet closes, the map shows again.
        if (list == null) {
            getFragmentManager().popBackStack();
            return null;
        }

        View rootView = inflater.inflate(R.layout.fav_sheet, container, false);
        ButterKnife.bind(this,rootView);
        setData();

        return rootView;
    }


    private void setData() {
        // The favourite's fav_title is shown in the view bound as txt_last_seen.
        txt_last_seen.setText(list.get(position).fav_title);
        if (is_first_show){
            is_first_show=false;

        }else {
            Fragment fragment = getFragmentManager().findFragmentByTag("MapFragment");
            if (fragment != null) {
                MapFragment mapFragment= ((MapFragment) fragment);
                // MapFragment's favPosition is kept equal to this sheet's index, and it is
                // assigned before moveFavMap runs.
                mapFragment.favPosition=position;
                mapFragment.moveFavMap(list.get(position));
            }

        }
    }

    @OnClick({R.id.rel_main})
    void close(){
        getFragmentManager().popBackStack();
    }


    @OnClick(R.id.linear_waze)
    void onWaze(){
        // The URL is declared outside the try so the fallback in the catch can reuse it.
        String url="";
        try {
            // The coordinates are inserted as decimal text. For example, latitude 1.5 and
            // longitude 2.5 give "ll=1.5,2.5&navigate=yes&zoom=17".
            url="https://www.waze.com/ul?ll="+list.get(position).parseGeoPoint.getLatitude()+","+list.get(position).parseGeoPoint.getLongitude()+"&navigate=yes&zoom=17";
            Intent wazeIntent;
            wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no activity handles the intent with FLAG_ACTIVITY_NEW_TASK, the catch retries
            // without the flag, and a toast appears only when that also fails.
            wazeIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(wazeIntent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent wazeIntent;
                wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(wazeIntent);
            } catch (ActivityNotFoundException e) {
                ToastMessages.showToast(getActivity(),"Please install Map Application");

            }
        }
    }

    @OnClick(R.id.img_previous)
    public void onPreviousClick(){
        // Wraps backwards. With 4 favourites, position 0 becomes 3.
        if (position>0){
            position--;

        }else {
            position=(list.size()-1);
        }
        setData();
    }

    @OnClick(R.id.img_next)
    public void onNextClick(){
        // Wraps forwards. With 4 favourites, position 3 becomes 0.
        if (position<list.size()-1){
            position++;

        }else {
            position=0;
        }
        setData();

    }
}
