/*
 * Brings together a survey, its respondent count, an optional ad and the per-answer counts from a
 * summary response. Counts are kept as the raw JSON object and looked up by answer id on demand.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey's results: how many answered, and how many chose each answer.
 */
public class SurveySummary {

    private final Survey survey;
    private final int numberOfRespondents;
    private final Ad ad;
    /**
     * Maps each answer id to the number of respondents who chose it.
     */
    private final JSONObject counts;

    public SurveySummary(JSONObject json) throws JSONException {
        this.survey = new Survey(json.getJSONObject("Survey"));
        // "Respondents" is required, and getInt throws JSONException if it is missing or not
        // numeric.
        this.numberOfRespondents = json.getInt("Respondents");
        // The ad is null when the summary carries no "Ad" object.
        this.ad = json.has("Ad") ? new Ad(json.getJSONObject("Ad")) : null;
        this.counts = json.getJSONObject("Counts");
    }

    public Survey getSurvey() {
        return survey;
    }

    public int getNumberOfRespondents() {
        return numberOfRespondents;
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * optInt gives 0 for an id not in the counts. For example, with Counts {"a1":3},
     * getCount("a1") is 3 and getCount("a2") is 0.
     */
    public int getCount(String answerId) {
        return counts.optInt(answerId);
    }
}
