/*
 * Displays one company's name and description in the shared info layout. The company comes from
 * the factory method, which stores it in a field that both the title and the view code read.
 */
package com.ixderex.conferencetrackerattendees.fragments.company;

import android.view.View;

import com.ixderex.conferencetrackerattendees.fragments.InfoFragment;
import com.ixderex.conferencetrackerattendees.services.entities.Company;

public class CompanyFragment extends InfoFragment {

    private Company company;

    /**
     * The company is held only in the field set here, so instances must come from this method for
     * title() and onViewCreated to have data.
     */
    public static CompanyFragment newInstance(Company company) {
        CompanyFragment fragment = new CompanyFragment();
        fragment.company = company;
        return fragment;
    }

    @Override
    public String title() {
        return company.getName();
    }

    @Override
    protected void onViewCreated(View view) {
        // The name is shown both as the title and as the first text, and the description is the
        // second text.
        setTexts(view, company.getName(), company.getDescription());
    }
}
