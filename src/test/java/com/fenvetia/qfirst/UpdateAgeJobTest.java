package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import c.g.a.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.TimeZone;

/**
 * The age job MainActivity schedules. The age is computed from the device's local date, so a
 * birthday passes when the device moves from UTC-12 to UTC+14: a birthday on today's UTC+14 date
 * has not come yet at UTC-12, where the user registers.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAgeJobTest {
    private static final String WEST = "Etc/GMT+12", EAST = "Pacific/Kiritimati";
    private static final LocalDate BIRTHDAY = LocalDate.now(ZoneId.of(EAST)).minusYears(26);
    private final TimeZone zone = TimeZone.getDefault();
    private final JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
            .getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** From the login screen: registers with BIRTHDAY in the given time zone and signs in. */
    private void newUser(AppDriver d, String zoneId, String email, String name, int genderId) {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        d.register(email, "Secret123", name, BIRTHDAY.getYear(), BIRTHDAY.getMonthValue(), BIRTHDAY.getDayOfMonth(), genderId);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
    }

    /** Posts a question from the main screen's FAB: colour picker once, then submit. */
    private void ask(AppDriver d, String question) {
        d.tap(R.id.fab);
        d.type(R.id.questionQuestionEditText, question);
        d.type(R.id.questionAnswer_et, "blue");
        d.type(R.id.questionMaxAttemptAllowedEditText, "3");
        d.type(R.id.questionPictureAllowedNumberEditText, "10");
        d.tap(R.id.question_submit_fab);
        d.answerDialog(1);
        d.tap(R.id.question_submit_fab);
    }

    /**
     * Runs the pending age job as the system does (the main looper runs meanwhile) and waits until it
     * reports it has finished, by which time its question writes must be done.
     */
    private void runJob(AppDriver d) throws InterruptedException {
        JobInfo job = scheduler.getPendingJob(2222);
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertEquals(UpdateAgeJobService.class.getName(), job.getService().getClassName());
        UpdateAgeJobService service = Robolectric.buildService(UpdateAgeJobService.class).create().get();
        assertTrue(service.onStartJob(params));
        ShadowJobService shadow = shadowOf(service);
        for (int i = 0; i < 250 && !shadow.getIsJobFinished(); i++) {
            Thread.sleep(20);
            if (!shadow.getIsJobFinished()) shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("job finished", shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
        Object questionsWhenFinished = d.read("questions");
        d.settle();
        assertEquals("questions written after the job reported finished", questionsWhenFinished, d.read("questions"));
    }

    private static Map<?, ?> onlyQuestion(AppDriver d) {
        return (Map<?, ?>) ((Map<?, ?>) d.read("questions")).values().iterator().next();
    }

    @Test
    public void birthdayPassedMovesAgeAndAgeRangeEverywhere() throws Exception {
        AppDriver d = new AppDriver();
        d.launch();
        newUser(d, WEST, "agejob1@x.com", "Alice", R.id.register_radio_female);
        ask(d, "What is my favourite colour?");
        assertEquals("25", d.read("users/" + d.uid() + "/age"));
        assertEquals("A_US_PA", ((String) onlyQuestion(d).get("countryStateTimestamp")).substring(0, 7));
        JobInfo job = scheduler.getPendingJob(2222);
        assertTrue(job.isPeriodic() && job.isPersisted());
        assertEquals(15 * 60_000L, job.getIntervalMillis());

        TimeZone.setDefault(TimeZone.getTimeZone(EAST));
        runJob(d);

        assertEquals("26", d.read("users/" + d.uid() + "/age"));
        assertEquals("26", AppUtils.getUserAge());
        Map<?, ?> question = onlyQuestion(d);
        assertEquals("26", question.get("age"));
        int keys = 0;
        for (Map.Entry<?, ?> entry : question.entrySet()) {
            String name = (String) entry.getKey();
            if (name.endsWith("Timestamp") && !name.startsWith("ownerID") || name.endsWith("opularityIndex")) {
                assertTrue(name + "=" + entry.getValue(), ((String) entry.getValue()).startsWith(name.startsWith("gender") ? "F_B_US_" : "B_US_"));
                keys++;
            }
        }
        assertEquals(14, keys);
    }

    @Test
    public void onlyTheSignedInUsersQuestionsMove() throws Exception {
        AppDriver d = new AppDriver();
        d.launch();
        newUser(d, WEST, "agejob2@x.com", "Bob", R.id.register_radio_male);
        ask(d, "Which city am I from?");
        d.logout();
        newUser(d, WEST, "agejob3@x.com", "Carol", R.id.register_radio_female);

        TimeZone.setDefault(TimeZone.getTimeZone(EAST));
        runJob(d);

        assertEquals("26", d.read("users/" + d.uid() + "/age"));
        Map<?, ?> bobs = onlyQuestion(d);
        assertEquals("25", bobs.get("age"));
        assertEquals("M_A_US_PA", ((String) bobs.get("genderCountryStateTimestamp")).substring(0, 9));
    }

    @Test
    public void ageNotHigherSignedOutOrEmptyDateOfBirthChangeNothing() throws Exception {
        AppDriver d = new AppDriver();
        d.launch();
        // Registered at UTC+14 (26), the job runs at UTC-12, where the computed age is 25.
        newUser(d, EAST, "agejob4@x.com", "Dave", R.id.register_radio_male);
        String dave = d.uid();
        TimeZone.setDefault(TimeZone.getTimeZone(WEST));
        runJob(d);
        assertEquals("26", d.read("users/" + dave + "/age"));
        assertEquals("26", AppUtils.getUserAge());

        // Signed out: the job stays scheduled and finishes without a user.
        d.logout();
        runJob(d);

        // An account record without a date of birth (the register screen refuses an empty one),
        // made at UTC-12 (25); at UTC+14 its birthday would have passed.
        d.register("agejob5@x.com", "Secret123", "Erin", BIRTHDAY.getYear(), BIRTHDAY.getMonthValue(), BIRTHDAY.getDayOfMonth(), R.id.register_radio_female);
        for (Object uid : ((Map<?, ?>) d.read("users")).keySet()) {
            if (!uid.equals(dave)) c.d.b.s.j.a().b().q("users/" + uid + "/dob").u("");
        }
        d.signIn("agejob5@x.com", "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        assertEquals("", AppUtils.getUserDob());
        TimeZone.setDefault(TimeZone.getTimeZone(EAST));
        runJob(d);
        assertEquals("25", d.read("users/" + d.uid() + "/age"));
        assertEquals("25", AppUtils.getUserAge());
    }
}
