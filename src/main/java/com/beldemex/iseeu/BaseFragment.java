/*
 * Gives screen fragments their host activity and a shared contract: initView builds the screen's
 * state and onBack handles its back control, both left to each subclass.
 */
package com.beldemex.iseeu;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment that keeps its host activity in activity once attached.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field stays null until this runs, so subclasses can't rely on it before attachment;
        // a host context that isn't an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    public abstract void initView();

    public abstract void onBack();
}
