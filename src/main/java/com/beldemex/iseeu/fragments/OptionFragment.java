/*
 * Shows three option rows: group, geofence and favourite. Each one asks the fragment tagged
 * MapFragment to open drawer 1, 2 or 3, then pops this screen off the back stack.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.R;

public class OptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.options_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.linear_group)
    void clickGroup(){
      openDrawer(1);
    }

    @OnClick(R.id.linear_geofence)
    void clickGeofence(){
        openDrawer(2);
    }

    @OnClick(R.id.linear_favourite)
    void clickFavourite(){
        openDrawer(3);
    }

    /**
     * If no fragment has the MapFragment tag, the tap does nothing and this screen stays. The cast
     * expects the tagged fragment to be a MapFragment.
     */
    void openDrawer(int drawer){
        Fragment mapFragment = getFragmentManager().findFragmentByTag("MapFragment");
        if (mapFragment != null){
            ((MapFragment) mapFragment).showDrawer(drawer);
            getFragmentManager().popBackStack();
        }
    }
}
