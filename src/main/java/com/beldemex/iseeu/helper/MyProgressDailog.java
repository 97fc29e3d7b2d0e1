/*
 * Shows and hides one shared progress dialog, and swaps fragments into the main or full-screen
 * container.
 */
package com.beldemex.iseeu.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldemex.iseeu.R;

public class MyProgressDailog {
    /**
     * Holds only the most recently shown dialog; hideProgressDailog acts on that one.
     */
    public static ProgressDialog progressDialog;

    public static void showProgressDailog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    public static void hideProgressDailog() {
        // Needs an earlier showProgressDailog call, since progressDialog is null until then.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void loadFragment(FragmentManager fragmentManager,Fragment fragment,String tag) {
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Replaces the fragment in frame_main without a back-stack entry, so Back does not
            // return to the previous fragment.
            ft.replace(R.id.frame_main, fragment, tag);
            ft.commit();
        }
    }

    public static void loadFragmentFull(FragmentManager fragmentManager,Fragment fragment,String tag) {
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Adds the fragment on top in frame_full and records a back-stack entry, so Back
            // removes it.
            ft.add(R.id.frame_full, fragment, tag).addToBackStack(null);
            ft.commit();
        }
    }

}
