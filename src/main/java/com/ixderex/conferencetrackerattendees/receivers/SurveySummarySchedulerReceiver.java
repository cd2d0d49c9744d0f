/*
 * Schedules and shows the notification that a survey's answer window has closed.
 * scheduleNotification puts the survey id, title and message into a broadcast intent as byte-array
 * extras and sets a wake-up alarm for the survey's end. onReceive decodes those extras and posts a
 * notification whose tap runs a StarterTask. The task requests the survey summary and, on success,
 * pushes the summary screen onto the main activity's navigation.
 */
package com.ixderex.conferencetrackerattendees.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixderex.commons.services.base.Requester;
import com.ixderex.commons.utils.ProgressUtils;
import com.ixderex.conferencetrackerattendees.AttendeesApplication;
import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.activities.MainActivity;
import com.ixderex.conferencetrackerattendees.fragments.survey.SurveySummaryFragment;
import com.ixderex.conferencetrackerattendees.services.actions.survey.SurveyGetSummary;
import com.ixderex.conferencetrackerattendees.services.entities.Survey;
import com.ixderex.conferencetrackerattendees.utils.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SurveySummarySchedulerReceiver extends BroadcastReceiver {

    public static final String SURVEY_ID = "SURVEY_ID";
    public static final String TITLE = "TITLE";
    public static final String MESSAGE = "MESSAGE";

    public static void scheduleNotification(Survey survey, Context context) {
        Intent intent = new Intent(context, SurveySummarySchedulerReceiver.class);
        // Strings go in as bytes, and onReceive rebuilds them with new String, both using the
        // platform default charset.
        intent.putExtra(SURVEY_ID, survey.getId().getBytes());
        intent.putExtra(TITLE, context.getString(R.string.x_has_ended, survey.getName()).getBytes());
        intent.putExtra(MESSAGE, context.getString(R.string.tap_here_to_view_results).getBytes());
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent that already
        // exists keeps its identity but takes these new extras.
        PendingIntent timerIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //calcula el tiempo en el que la notificacion se va a disparar
        int answerTimeLimit = survey.getAnswerTimeLimit();
        // The end time is the publish date plus the answer limit in seconds, so a limit of 300
        // targets five minutes after publishing.
        Date when = DateUtils.add(survey.getPublishDate(), Calendar.SECOND, answerTimeLimit);
        long triggerAtMillis = System.currentTimeMillis() + DateUtils.diff(new Date(), when);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP lets the alarm wake the device at that wall-clock time.
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, timerIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each extra is read back as the byte array that scheduleNotification wrote under the same
        // key.
        String surveyId = new String(intent.getByteArrayExtra(SURVEY_ID));
        String title = new String(intent.getByteArrayExtra(TITLE));
        String message = new String(intent.getByteArrayExtra(MESSAGE));

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // One request code per survey, so each notification keeps its own task.
        PendingIntent pendingIntent = PendingIntent.getService(context, surveyId.hashCode(), new AttendeesApplication.MainTaskIntent.Builder(context).setTask(new StarterTask(surveyId)).build(), 0);

        // The notification uses the "surveys" channel, dismisses itself when tapped, plays the
        // default notification sound and vibrates with the pattern 1000, 1000, 1000 ms.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "surveys")
                .setSmallIcon(R.drawable.ic_survey_summary)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setColorized(true)
                .setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id per notification means each new one is added next to earlier ones instead of
        // replacing them, unless two random ids happen to match.
        nm.notify(new Random().nextInt(), nb.build());
    }

    /**
     * The only state is the survey id string, which execute uses to request that survey's summary.
     */
    private static final class StarterTask extends AttendeesApplication.MainTask implements Serializable {

        private final String survey;

        StarterTask(String survey) {
            this.survey = survey;
        }

        @Override
        public void execute(Context context) {
            // Requester runs the summary request, and the callback below drives the progress
            // indicator and the navigation.
            new Requester<>(new SurveyGetSummary(survey), new SurveyGetSummaryCallback()).execute();
        }

        private class SurveyGetSummaryCallback implements Requester.RequestListener<SurveyGetSummary.SurveyGetSummaryResponse> {

            /**
             * Read once, when the callback is created inside execute, and used by the start and
             * finish callbacks.
             */
            MainActivity activity = AttendeesApplication.getInstance().getActivity();

            @Override
            public void onRequestStart() {
                ProgressUtils.loading(activity);
            }

            @Override
            public void onRequestFinish(SurveyGetSummary.SurveyGetSummaryResponse response) {
                ProgressUtils.hide();
                SurveySummaryFragment summary = SurveySummaryFragment.newInstance(response.summary);
                activity.getNavigation().push(summary, MainActivity.PushModes.PUSH_CLEAR_KEEP_FIRST);
            }

            @Override
            public void onRequestFailed(String error) {
                // A failure only removes the progress indicator; no screen is pushed and no
                // message is shown.
                ProgressUtils.hide();
            }
        }
    }
}
