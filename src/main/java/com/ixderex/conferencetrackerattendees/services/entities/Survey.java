/*
 * A survey parsed from server JSON, together with its questions and each question's answers. The
 * constructor reads the scalar fields and then builds Question and Answer objects in JSON array
 * order, so the lists keep the server's order.
 */
package com.ixderex.conferencetrackerattendees.services.entities;

import com.ixderex.conferencetrackerattendees.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey {

    private final String id;
    private final String name;
    private final boolean published;
    private final Date publishDate;
    private final int answerTimeLimit;
    /**
     * Filled once by the constructor.
     */
    private final List<Question> questions = new ArrayList<>();

    public Survey(JSONObject json) throws JSONException {
        this.id = json.getString("Id");
        this.name = json.getString("Name");
        // optBoolean gives false when "Published" is missing.
        this.published = json.optBoolean("Published");
        // optString gives an empty string when "PublishDate" is missing, and that value goes to
        // DateUtils as is.
        this.publishDate = DateUtils.fromServerISO(json.optString("PublishDate"));
        // optInt gives 0 when "AnswerTimeLimit" is missing, which getAnswerTimeLimit treats as no
        // limit.
        this.answerTimeLimit = json.optInt("AnswerTimeLimit");
        // "Questions" is required and may be empty. Each element must be an object, or
        // getJSONObject throws.
        JSONArray questions = json.getJSONArray("Questions");
        for (int i = 0; i < questions.length(); i++) {
            this.questions.add(new Question(questions.getJSONObject(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPublished() {
        return published;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    /**
     * In seconds; 0 when there is no limit.
     */
    public int getAnswerTimeLimit() {
        return answerTimeLimit;
    }

    /**
     * Returns the list this Survey holds, not a copy.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * One question's text and its answers, kept in JSON order.
     */
    public static class Question {

        public final String text;
        public final List<Answer> answers = new ArrayList<>();

        Question(JSONObject json) throws JSONException {
            this.text = json.getString("Text");
            JSONArray answers = json.getJSONArray("Answers");
            for (int i = 0; i < answers.length(); i++) {
                this.answers.add(new Answer(answers.getJSONObject(i)));
            }
        }
    }

    /**
     * One selectable answer. Its id is the key used to look up its count in SurveySummary.
     */
    public static class Answer {

        public final String id;
        public final String text;

        Answer(JSONObject json) throws JSONException {
            this.id = json.getString("Id");
            this.text = json.getString("Text");
        }
    }
}
