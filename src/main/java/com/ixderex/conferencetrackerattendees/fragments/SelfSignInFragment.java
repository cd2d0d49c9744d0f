/*
 * Hosts a camera barcode view as a MainActivity screen and sends each scanned text to the server
 * as a SelfSignIn request. decodeSingle stops after one code, so a new scan is armed only after a
 * failure; success toasts the server's message and navigates back. The camera follows the
 * fragment's resume and pause.
 */
package com.ixderex.conferencetrackerattendees.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.services.actions.account.SelfSignIn;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

/**
 * The camera scanner: a scanned code signs the user in; the answer shows and the screen goes
 * back, an error shows and the scanner waits for another code.
 */
public class SelfSignInFragment extends MainActivity.FragmentBase implements BarcodeCallback {

    private BarcodeView scanner;

    @Override
    public String title() {
        return getString(R.string.self_sign_in_action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here so the lifecycle methods and the request callbacks share the same view.
        return scanner = new BarcodeView(requireContext());
    }

    @Override
    protected void onViewCreated(View view) {
        // Runs after onCreateView, so scanner is already set.
        scanner.decodeSingle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.resume();
    }

    @Override
    public void onPause() {
        scanner.pause();
        super.onPause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        new Requester<>(new SelfSignIn(result.getText()), new Requester.SimpleRequesterListener<SelfSignIn.SelfSignInResponse>() {
            @Override
            public void onRequestFinish(SelfSignIn.SelfSignInResponse response) {
                // Results arrive on the main thread through Requester, so the toast and navigation
                // are done directly.
                Toast.makeText(scanner.getContext(), response.message, Toast.LENGTH_LONG).show();
                getNavigation().back();
            }

            @Override
            public void onRequestFailed(String error) {
                Toast.makeText(scanner.getContext(), error, Toast.LENGTH_LONG).show();
                // Re-arms one scan, because decodeSingle stopped decoding after the first result.
                scanner.decodeSingle(SelfSignInFragment.this);
            }
        }).execute();
    }

    public static class Companion {
        /**
         * Factory returning a fresh fragment without arguments.
         */
        public static SelfSignInFragment newInstance() {
            return new SelfSignInFragment();
        }
    }
}
