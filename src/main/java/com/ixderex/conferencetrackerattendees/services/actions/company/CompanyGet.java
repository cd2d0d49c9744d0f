/*
 * Fetches one company by id. The response requires a "Company" object and turns it into a Company
 * entity.
 */
package com.ixderex.conferencetrackerattendees.services.actions.company;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.IdRequest;
import com.ixderex.conferencetrackerattendees.services.entities.Company;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyGet extends IdRequest<CompanyGet.CompanyGetResponse> {

    public CompanyGet(String id) {
        super(CompanyGetResponse.class, id);
    }

    @Override
    protected String getMethod() {
        // Method name the request sends to the server for this call.
        return "company.get";
    }

    public static class CompanyGetResponse extends Response {

        public final Company company;

        public CompanyGetResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // getJSONObject throws JSONException if "Company" is missing. Company itself also
            // requires "Id".
            this.company = new Company(response.getJSONObject("Company"));
        }
    }
}
