package com.beldemex.iseeu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.model.ViewCircleModel;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment extends Fragment implements ZXingScannerView.ResultHandler{
    private ZXingScannerView mScannerView;
    ViewCircleModel model;

    public ScannerFragment() {
    }

    /**
     * The circle goes into the arguments, so that a fragment the system re-creates after a
     * rotation or process restore has it too.
     */
    public ScannerFragment(ViewCircleModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        model = (ViewCircleModel) getArguments().getSerializable("model");
        // The view is built in code with no layout file, so it is the fragment's whole view.
        mScannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        return mScannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register the handler before starting the camera so the first decoded frame already has a
        // receiver.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void handleResult(Result rawResult) {
        // No further results come in after this one unless the preview is resumed, so each visit
        // handles one code.
        Log.d("RESULT",rawResult.getText());
        Log.d("AAAAA",rawResult.getText());
        // Wait 1000 ms, then pop the scanner off the back stack and open AddDeviceMemberFragment
        // with the scanned text and the model given to the constructor, unless the user has left
        // the scanner by then (getFragmentManager() and getActivity() are null then).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                getFragmentManager().popBackStack();
                Toast.makeText(getActivity(), "Contents = " + rawResult.getText() +
                        ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();
                MyProgressDailog.loadFragmentFull(getFragmentManager(), new AddDeviceMemberFragment(rawResult.getText(),model), "AddDeviceMemberFragment");
            }
        },1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startCamera in onResume, so the camera is held only while the fragment is
        // resumed.
        mScannerView.stopCamera();           // Stop camera on pause
    }
}
