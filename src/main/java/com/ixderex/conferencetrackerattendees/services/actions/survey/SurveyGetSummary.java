/*
 * Fetches the results summary of one survey by id and builds a SurveySummary from the whole
 * response object.
 */
package com.ixderex.conferencetrackerattendees.services.actions.survey;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.IdRequest;
import com.ixderex.conferencetrackerattendees.services.entities.SurveySummary;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyGetSummary extends IdRequest<SurveyGetSummary.SurveyGetSummaryResponse> {

    public SurveyGetSummary(String id) {
        super(SurveyGetSummaryResponse.class, id);
    }

    @Override
    protected String getMethod() {
        return "survey.getsummary";
    }

    public static class SurveyGetSummaryResponse extends Response {

        public final SurveySummary summary;

        public SurveyGetSummaryResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // The full response is passed, so "Survey", "Respondents" and "Counts" are read from
            // its top level.
            this.summary = new SurveySummary(response);
        }
    }
}
