/*
 * Tests the question form in QuestionActivity under Robolectric through AppDriver. Each test signs
 * in a fresh user with bob, opens the form, types into it and checks whether the submit button is
 * enabled, and which error texts, toasts and dialogs appear. After a submit, onlyQuestion reads
 * the single entry saved under questions and checks its fields and search keys.
 * signInWithClearedAppData empties the user's stored preferences before the next sign-in, so the
 * app cannot fall back on data it cached earlier.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Posting a question (QuestionActivity): the form's checks, the colour and font, the saved question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobTest {

    private static AppDriver bob(String email) {
        AppDriver d = new AppDriver();
        d.newUser(email, "Bob", 1999, R.id.register_radio_male,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        return d;
    }

    private static boolean submitEnabled(AppDriver d) {
        return d.view(R.id.question_submit_fab).isEnabled();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> onlyQuestion(AppDriver d) {
        Map<String, Object> questions = (Map<String, Object>) d.read("questions");
        assertEquals(1, questions.size());
        // Fails unless exactly one question was saved, then returns that one entry.
        return (Map<String, Object>) questions.values().iterator().next();
    }

    /** The phone's stored data is wiped (as after a reinstall), then the user signs in again. */
    private static void signInWithClearedAppData(AppDriver d, String email) {
        // The uid is read while still signed in, because it forms part of the preferences file
        // name below.
        String uid = d.uid();
        d.logout();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the file is already empty when the sign-in starts.
        app.getSharedPreferences(app.getString(R.string.userDataSharedPreferencesFileName) + "_" + uid, 0).edit().clear().commit();
        d.signIn(email, "Secret123");
    }

    private static void seekBars(View view, List<SeekBar> out) {
        // Walks the view tree depth first in child order, so the sliders come out in the order
        // they are laid out.
        if (view instanceof SeekBar) out.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) seekBars(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void postsACloseQuestionWithItsColourFontAndSearchKeys() {
        AppDriver d = bob("qj1@x.com");
        String uid = d.uid();
        d.tap(R.id.fab);
        assertTrue(d.top() instanceof QuestionActivity);
        d.type(R.id.questionQuestionEditText, "What is my favourite colour?");
        d.type(R.id.questionAnswer_et, "blue");
        d.type(R.id.questionMaxAttemptAllowedEditText, "3");
        // With only the attempt limit filled in, the picture-count field is still empty, so submit
        // stays off.
        assertFalse(submitEnabled(d));
        d.type(R.id.questionPictureAllowedNumberEditText, "10");
        assertTrue(submitEnabled(d));
        assertTrue(d.texts().containsAll(List.of("Each player gets 3 tries.", "Pictures can be sent after 10 messages.")));

        for (int i = 0; i < 7; i++) d.tapText("Font");   // 2, 3, 4, 5, 6, back to 1, then 2
        d.tapText("Colour");
        List<SeekBar> sliders = new ArrayList<>();
        seekBars(d.dialogOnTop().getWindow().getDecorView(), sliders);
        // These three slider positions must give the opaque colour 0xff00ff00, which becomes the
        // question field's background.
        sliders.get(0).setProgress(120);
        sliders.get(1).setProgress(100);
        sliders.get(2).setProgress(100);
        d.answerDialog(1);
        assertEquals(0xff00ff00, ((ColorDrawable) d.view(R.id.questionQuestionEditText).getBackground()).getColor());

        assertTrue(d.tap(R.id.question_submit_fab) instanceof MainActivity);
        Map<String, Object> q = onlyQuestion(d);
        assertEquals("What is my favourite colour?", q.get("question"));
        assertEquals("blue", q.get("answer"));
        assertEquals(false, q.get("isOpen"));
        assertEquals(3, ((Number) q.get("maxAttempt")).intValue());
        assertEquals(10, ((Number) q.get("photoNumber")).intValue());
        // The colour is saved as the signed decimal of the int, so 0xff00ff00 is stored as
        // "-16711936".
        assertEquals(String.valueOf(0xff00ff00), q.get("bgColor"));
        // Option "2" is where the seven taps on Font left the cycle.
        assertEquals("2", q.get("fontStyleOption"));
        assertEquals(uid, q.get("questionOwnerID"));
        assertEquals("Bob", q.get("username"));
        // The stamp is the stored timestamp plus Long.MAX_VALUE, computed in wrapping long
        // arithmetic. A stored value of -1000, for example, gives 9223372036854774807. Every key
        // below ends with this same stamp.
        String stamp = String.valueOf(Long.MAX_VALUE + ((Number) q.get("timestamp")).longValue());
        assertEquals(uid + "_" + stamp, q.get("ownerIDTimestamp"));
        assertEquals("B_US_" + stamp, q.get("popularityIndex"));
        assertEquals("M_B_US_" + stamp, q.get("genderPopularityIndex"));
        // The state appears as "PA", not as the full name given at sign-up. Only this key includes
        // the county; the gender key that follows leaves it out.
        assertEquals("B_US_PA_Philadelphia County_Philadelphia_" + stamp, q.get("countryStateCountyCityTimestamp"));
        assertEquals("M_B_US_PA_Philadelphia_" + stamp, q.get("genderCountryStateCityTimestamp"));

        String key = (String) q.get("questionID");
        assertEquals(uid, d.read("users/" + uid + "/questionsList/" + key + "/questionOwnerID"));
        // The owner's total is stored as the text "1". Opening the form again then reports 9
        // questions left.
        assertEquals("1", d.read("users/" + uid + "/myQuestionsCountTotal"));
        d.tap(R.id.fab);
        assertEquals("9 questions left", d.lastToast());
    }

    @Test
    public void questionWithALinkIsRefusedUntilTheLinkIsRemoved() {
        AppDriver d = bob("qj2@x.com");
        d.tap(R.id.fab);
        d.tap(R.id.radio_open);
        // Choosing open shows its description as a toast and hides the answer and attempt fields.
        assertEquals(d.top().getString(R.string.openQuestionDescriptionMessage), d.lastToast());
        assertEquals(View.GONE, d.view(R.id.questionAnswer_TextInputLayout).getVisibility());
        assertEquals(View.GONE, d.view(R.id.questionMaxAttemptAllowed_textInputLayout).getVisibility());
        d.type(R.id.questionPictureAllowedNumberEditText, "5");
        d.type(R.id.questionQuestionEditText, "Find me at www.example.com");
        assertTrue(d.texts().contains("Links are not allowed."));
        assertFalse(submitEnabled(d));

        d.type(R.id.questionQuestionEditText, "Find me at the park");
        assertFalse(d.texts().contains("Links are not allowed."));
        assertTrue(submitEnabled(d));
        d.tap(R.id.question_submit_fab);                  // the first tap opens the colour picker
        d.answerDialog(2);
        // The picker was closed with its second button, so the second tap submits, and the colour
        // saved is 0xff000000, stored as "-16777216".
        assertTrue(d.tap(R.id.question_submit_fab) instanceof MainActivity);
        Map<String, Object> q = onlyQuestion(d);
        assertEquals(true, q.get("isOpen"));
        assertEquals("N/A", q.get("answer"));
        // An open question is saved with the answer "N/A" and a limit of 1, although no limit was
        // typed.
        assertEquals(1, ((Number) q.get("maxAttempt")).intValue());
        assertEquals(String.valueOf(0xff000000), q.get("bgColor"));
    }

    @Test
    public void eachFieldIsCheckedOnEveryEdit() {
        AppDriver d = bob("qj3@x.com");
        d.tap(R.id.fab);
        // Seven lines are rejected.
        d.type(R.id.questionQuestionEditText, "a\nb\nc\nd\ne\nf\ng");
        assertTrue(d.texts().contains("Too many lines."));
        d.type(R.id.questionQuestionEditText, "");
        assertTrue(d.texts().contains("This field cannot be empty."));
        d.type(R.id.questionQuestionEditText, "Why not?");
        // 151 characters are too many for the answer.
        d.type(R.id.questionAnswer_et, "x".repeat(151));
        assertTrue(d.texts().contains("Too many characters."));
        d.type(R.id.questionAnswer_et, "no");
        // The attempt limit must lie from 1 to 100, so 101 fails.
        d.type(R.id.questionMaxAttemptAllowedEditText, "101");
        assertTrue(d.texts().contains("Enter a number from 1 to 100."));
        // The picture count must lie from 1 to 500, so 0 fails.
        d.type(R.id.questionPictureAllowedNumberEditText, "0");
        assertTrue(d.texts().contains("Enter a number from 1 to 500."));
        assertFalse(submitEnabled(d));

        d.type(R.id.questionPictureAllowedNumberEditText, "500");
        // 500 is accepted, but submit stays off while the closed question's limit still reads 101.
        assertFalse(submitEnabled(d));
        d.tap(R.id.radio_open);                             // the attempt limit no longer counts
        assertTrue(submitEnabled(d));
        d.tap(R.id.radio_close);
        // Switching back to closed shows its description, and the limit of 101 blocks submit
        // again.
        assertEquals(d.top().getString(R.string.closeQuestionDescriptionMessage), d.lastToast());
        assertFalse(submitEnabled(d));
    }

    @Test
    public void missingCachedProfileValueStopsTheSubmit() {
        AppDriver d = bob("qj4@x.com");
        c.d.b.s.j.a().b().q("users/" + d.uid() + "/county").u("");
        signInWithClearedAppData(d, "qj4@x.com");
        // The form is opened from the options menu this time, not from the floating button.
        d.top().openOptionsMenu();
        org.robolectric.Shadows.shadowOf(d.top()).clickMenuItem(R.id.main_create_question_option);
        d.settle();
        d.tap(R.id.radio_open);
        d.type(R.id.questionQuestionEditText, "Why?");
        d.type(R.id.questionPictureAllowedNumberEditText, "5");
        // As in the open-question test, the first tap opens the colour picker and the second tap
        // submits.
        d.tap(R.id.question_submit_fab);
        d.answerDialog(1);
        d.tap(R.id.question_submit_fab);
        // The submit must end with the e9 error toast, leaving the form on top with no dialog and
        // nothing saved under questions.
        assertEquals("Connection error. Please try again. e9", d.lastToast());
        assertTrue(d.top() instanceof QuestionActivity);
        assertNull(d.dialogOnTop());
        assertNull(d.read("questions"));
    }

    @Test
    public void feedbackSurveyAfterTwoWeeks() {
        AppDriver d = bob("qj5@x.com");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssSSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String uid = d.uid();
        // The value written is the time 15 days (1,296,000,000 ms) before now, formatted in UTC,
        // which is more than two weeks back.
        c.d.b.s.j.a().b().q("users/" + uid + "/firstLoginDateUTC").u(utc.format(new Date(System.currentTimeMillis() - 15 * 86400000L)));
        signInWithClearedAppData(d, "qj5@x.com");

        d.postQuestion(true, "Why?", null, 0, 5);
        // Posting a question after that period brings up the survey prompt.
        assertTrue(d.texts().contains("Would you take a short survey to help us improve the app?"));
        assertTrue(d.tapText("Yes") instanceof MainActivity);
        assertEquals("yes", d.read("users/" + uid + "/feedbackStatus"));
        // Answering Yes saves "yes" as the user's feedback status and sends the last outside
        // intent to the feedback address.
        assertEquals("https://www.example.com/feedback", d.outside.get(d.outside.size() - 1).getDataString());

        // Once answered, the survey does not return: the next post goes straight back to
        // MainActivity with no dialog.
        assertTrue(d.postQuestion(true, "Why not?", null, 0, 5) instanceof MainActivity);
        assertNull(d.dialogOnTop());
    }
}
