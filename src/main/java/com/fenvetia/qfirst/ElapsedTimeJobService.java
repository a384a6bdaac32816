package com.fenvetia.qfirst;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;
import android.text.format.DateUtils;

import c.d.b.s.c_2;
import c.d.b.s.d_2;
import c.d.b.s.j;
import c.d.b.s.p;

import c.g.a.AppUtils;

import com.google.firebase.auth.FirebaseAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Background job that rewrites the elapsed time since creation ("3w", "2d", "5h", "10m", "40s")
 * on every question the user owns.
 */
public class ElapsedTimeJobService extends JobService {
    private static final String logTagString = "ElapsedTimeJobServiceIXM";
    /**
     * JobScheduler identifies jobs by this id, which is read through getJOB_ID. It must differ
     * from UpdateAgeJobService's 2222.
     */
    private final int JOB_ID = 3333;

    public String currentUserID;
    public boolean isUserIDAvailable = false;

    public ElapsedTimeJobService() {
    }

    public int getJOB_ID() {
        return JOB_ID;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startUpdateElapsedTimeProcess();

                // false tells JobScheduler not to reschedule; the periodic schedule runs it again.
                jobFinished(params, false);
            }
        }).start();

        // The work continues on the thread started above and ends with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job after it has been stopped.
        return true;
    }

    private void startUpdateElapsedTimeProcess() {
        AppUtils.startGetUserIDProcess(FirebaseAuth.getInstance(), logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();

        if (isUserIDAvailable) {
            j.a().b().q(getString(R.string.FirebaseNodeQuestions))
                    .h(getString(R.string.FirebaseNodeQuestionsNodeOwnerID))
                    .d(currentUserID)
                    .b(new p() {
                        @Override
                        public void onDataChange(c_2 dataSnapshot) {
                            if (dataSnapshot.b()) {
                                for (c_2 questionSnapshot : dataSnapshot.c()) {
                                    Object retrievedDateCreation = questionSnapshot.a(getString(R.string.FirebaseNodeQuestionsNodeDateCreation)).f();
                                    Object retrievedElapsedTime = questionSnapshot.a(getString(R.string.FirebaseNodeQuestionsNodeElapsedTime)).f();

                                    String calculatedElapsedTime = calculateElapsedTime(String.valueOf(retrievedDateCreation));

                                    // only write when the elapsed time has changed
                                    if (!calculatedElapsedTime.equalsIgnoreCase("n/a")
                                            && !TextUtils.isEmpty(calculatedElapsedTime)
                                            && !calculatedElapsedTime.equalsIgnoreCase(String.valueOf(retrievedElapsedTime))) {
                                        questionSnapshot.a(getString(R.string.FirebaseNodeQuestionsNodeElapsedTime))
                                                .b.u(calculatedElapsedTime);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(d_2 databaseError) {
                        }
                    });
        }
    }

    /**
     * The time since the creation date in its largest unit (w, d, h, m, s), as MainActivity
     * computes it; "n/a" when the date does not parse. QuestionActivity writes the creation date
     * as UTC text in dateTimeUTCPattern.
     */
    private String calculateElapsedTime(String dateCreation) {
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateTimeUTCPattern), Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String elapsedTime;

        try {
            Date creationDate = dateFormat.parse(dateCreation);

            long difference = currentCalendar.getTime().getTime() - creationDate.getTime();

            long weeks = difference / DateUtils.WEEK_IN_MILLIS;
            long remainder = difference % DateUtils.WEEK_IN_MILLIS;

            long days = remainder / DateUtils.DAY_IN_MILLIS;
            remainder = remainder % DateUtils.DAY_IN_MILLIS;

            long hours = remainder / DateUtils.HOUR_IN_MILLIS;
            remainder = remainder % DateUtils.HOUR_IN_MILLIS;

            long minutes = remainder / DateUtils.MINUTE_IN_MILLIS;
            long seconds = (remainder % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS;

            if (weeks != 0L) {
                elapsedTime = weeks + "w";
            } else if (days != 0L) {
                elapsedTime = days + "d";
            } else if (hours != 0L) {
                elapsedTime = hours + "h";
            } else if (minutes != 0L) {
                elapsedTime = minutes + "m";
            } else {
                elapsedTime = seconds + "s";
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
            elapsedTime = "n/a";
        }

        return elapsedTime;
    }
}
