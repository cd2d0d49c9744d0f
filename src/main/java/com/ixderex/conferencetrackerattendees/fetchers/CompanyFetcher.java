/*
 * Loads one company by id and opens its screen, showing the shared progress dialog while the
 * request runs. As its own Requester listener, it shows the dialog in onRequestStart on the
 * calling thread. Finish or failure hides the dialog, then either pushes CompanyFragment or toasts
 * the error.
 */
package com.ixderex.conferencetrackerattendees.fetchers;

import android.widget.Toast;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.commons.utils.ProgressUtils;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.company.CompanyFragment;
import com.ixderex.conferencetrackerattendees.services.actions.company.CompanyGet;

public class CompanyFetcher implements Requester.RequestListener<CompanyGet.CompanyGetResponse> {

    private final MainActivity.Navigation navigation;

    public CompanyFetcher(MainActivity.Navigation navigation) {
        this.navigation = navigation;
    }

    public void fetch(String companyId) {
        new Requester<>(new CompanyGet(companyId), this).execute();
    }

    @Override
    public void onRequestStart() {
        // ProgressUtils keeps one dialog, so a second fetch replaces the first one's.
        ProgressUtils.loading(navigation.getActivity());
    }

    @Override
    public void onRequestFinish(CompanyGet.CompanyGetResponse response) {
        ProgressUtils.hide();
        navigation.push(CompanyFragment.newInstance(response.company));
    }

    @Override
    public void onRequestFailed(String error) {
        ProgressUtils.hide();
        Toast.makeText(navigation.getContext(), error, Toast.LENGTH_LONG).show();
    }
}
