/*
 * Shows two tabs, labelled from the mygroup and myrequest strings, and swaps the content of
 * frame_tab between MyGroupsFrag and RequestFragment. onCreateView binds the TabLayout, adds the
 * tabs and the listener, then loads MyGroupsFrag to match the first tab. Each selection builds a
 * new fragment instance and replaces whatever sits in frame_tab.
 */
package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.beldemex.iseeu.R;

public class GroupTabFrag extends Fragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.group_tab_frag, null);
        ButterKnife.bind(this, view);
        initView();
        loadFragment(new MyGroupsFrag(), "MyGroupsFrag");
        return view;
    }


    private void loadFragment(Fragment fragment, String tag) {
        // getFragmentManager returns the manager this fragment itself belongs to, so the replace
        // targets frame_tab through that manager rather than a child manager.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_tab, fragment, tag);
        ft.commit();
    }

    private void initView() {

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.mygroup)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.myrequest)));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is the first tab added, so any other position, here only 1, loads
                // RequestFragment.
                if (tab.getPosition() == 0) {
                    loadFragment(new MyGroupsFrag(), "MyGroupsFrag");
                } else {
                    loadFragment(new RequestFragment(), "RequestFragment");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab does nothing, so the current fragment is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
