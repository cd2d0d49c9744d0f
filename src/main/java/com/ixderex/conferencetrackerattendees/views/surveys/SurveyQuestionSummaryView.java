/*
 * Builds a vertical list of text views for one survey question: the question text in larger type,
 * then one line per answer with its count and its share of respondents.
 */
package com.ixderex.conferencetrackerattendees.views.surveys;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderex.conferencetrackerattendees.services.entities.Survey;
import com.ixderex.conferencetrackerattendees.services.entities.SurveySummary;

/**
 * One question of a survey summary: the question, then each answer with its count and share.
 */
public class SurveyQuestionSummaryView extends LinearLayout {

    private SurveyQuestionSummaryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is in pixels; the text sizes passed to line are in sp.
        setPadding(32, 32, 32, 32);
    }

    public static SurveyQuestionSummaryView createView(SurveySummary summary, int position, Context context) {
        SurveyQuestionSummaryView view = new SurveyQuestionSummaryView(context);
        Survey.Question question = summary.getSurvey().getQuestions().get(position);
        view.line(question.text, 20);
        // At least 1, so zero respondents never divides by zero.
        int respondents = Math.max(1, summary.getNumberOfRespondents());
        for (Survey.Answer answer : question.answers) {
            int count = summary.getCount(answer.id);
            // Multiplying before dividing keeps integer precision, and the result truncates: 2 of
            // 3 respondents shows 66%.
            view.line(answer.text + ": " + count + " (" + count * 100 / respondents + "%)", 16);
        }
        return view;
    }

    private void line(String text, int size) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(size);
        addView(line);
    }
}
