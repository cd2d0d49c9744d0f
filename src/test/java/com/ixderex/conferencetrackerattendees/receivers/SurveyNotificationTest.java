/*
 * Follows a survey's end notification from scheduling to the summary screen. The test fetches a
 * survey, schedules its alarm and fires the receiver by hand with the alarm's intent. It then
 * sends the notification's content intent through MainTaskIntent into the running MainActivity and
 * checks the summary that opens, down to its banner ad.
 */
package com.ixderex.conferencetrackerattendees.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixderex.conferencetrackerattendees.*;
import com.ixderex.conferencetrackerattendees.fragments.company.CompanyFragment;
import com.ixderex.conferencetrackerattendees.fragments.survey.SurveySummaryFragment;
import com.ixderex.conferencetrackerattendees.services.actions.survey.SurveyGetSummary;
import com.ixderex.conferencetrackerattendees.services.entities.Survey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SurveyNotificationTest extends AppTest {

    @Test
    public void theEndedSurveyNotificationOpensItsSummary() {
        signInWithoutAvatarPrompt();
        Survey survey = ((SurveyGetSummary.SurveyGetSummaryResponse) run(new SurveyGetSummary("s1"))).summary.getSurvey();

        SurveySummarySchedulerReceiver.scheduleNotification(survey, activity);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm fires 3725 s after publishing, the same span the summary shows as 1:02:05 h.
        assertEquals(survey.getPublishDate().getTime() + 3725000L, alarm.getTriggerAtMs());

        // The broadcast the alarm would send, taken from its pending intent.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // An earlier survey's notification must not lend its summary to this one.
        new SurveySummarySchedulerReceiver().onReceive(activity, new Intent(fired).putExtra(SurveySummarySchedulerReceiver.SURVEY_ID, "s0".getBytes()));
        // Clears the notification for the mismatched id, so get(0) below is the one for this
        // survey.
        nm.cancelAll();
        new SurveySummarySchedulerReceiver().onReceive(activity, fired);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("surveys", notification.getChannelId());
        assertEquals("Feedback has ended", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap here to view the results", notification.extras.getString(Notification.EXTRA_TEXT));

        // The service receives the notification's intent and starts the activity; Robolectric only
        // records that start, so it is delivered to the live screen as a new intent.
        Robolectric.buildService(AttendeesApplication.MainTaskIntent.class, shadowOf(notification.contentIntent).getSavedIntent()).create().startCommand(0, 1);
        main.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        // A dialog shows while the summary loads and is gone once its screen is up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> top() instanceof SurveySummaryFragment);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View summary = top().getView();
        assertEquals("Feedback", activity.getSupportActionBar().getTitle());
        assertEquals("1:02:05 h", ((TextView) summary.findViewById(R.id.time_allocated)).getText().toString());
        assertEquals("3", ((TextView) summary.findViewById(R.id.respondents)).getText().toString());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.tabs).getVisibility());
        // One page per question, with the tabs shown.
        assertEquals(2, ((ViewPager) summary.findViewById(R.id.pager)).getAdapter().getCount());
        ArrayList<View> answers = new ArrayList<>();
        // 2 of 3 respondents: 2 * 100 / 3 truncates to 66.
        summary.findViewsWithText(answers, "Great: 2 (66%)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, answers.size());

        // The summary's banner opens the advertised company and reports one click.
        summary.findViewById(R.id.banner).performClick();
        idleUntil(() -> top() instanceof CompanyFragment);
        assertEquals(1, (int) server.adClicks.get("a3"));
    }
}
