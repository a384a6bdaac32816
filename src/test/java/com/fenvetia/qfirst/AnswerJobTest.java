/*
 * Drives the answer flow end to end through AppDriver under Robolectric: an owner posts questions
 * and signs out, and a second user on the same device answers them. Tests check the screens,
 * including styling, the info counters, hints, the submit button's enabled state and the match
 * splash with its sound and animations. They also check the records that answering writes:
 * matches, chats, contacts, per-player stats, question counters, answers, answered entries and
 * notifications. The bob helper signs the owner out, so it is called only after her questions are
 * posted.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Answering someone's question (AnswerActivity) and the match splash (SplashActivity) that leads to the chat. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobTest {

    /**
     * Creates a fresh driver and a female owner born in 1995 in Philadelphia; she is left signed
     * in, so the caller can post her questions next.
     */
    private static AppDriver alice(String email) {
        AppDriver d = new AppDriver();
        d.newUser(email, "Alice", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        return d;
    }

    /** Alice signs out and Bob, of her age range and country, signs up on the same phone. */
    private static String bob(AppDriver d, String email) {
        // The uid returned at the end is read after Bob has signed in, so it is his and not
        // Alice's.
        d.logout();
        d.register(email, "Secret123", "Bob", 1993, 6, 15, R.id.register_radio_male);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        return d.uid();
    }

    /**
     * Returns the generated key of the question whose text matches, by scanning every child under
     * questions; if none matches, the test fails with that text.
     */
    @SuppressWarnings("unchecked")
    private static String questionID(AppDriver d, String text) {
        for (Map.Entry<String, Object> q : ((Map<String, Object>) d.read("questions")).entrySet()) {
            if (text.equals(((Map<String, Object>) q.getValue()).get("question"))) return q.getKey();
        }
        throw new AssertionError(text);
    }

    /**
     * Asserts that a path has exactly one child and returns it; used where a single answer or
     * notification is expected.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> only(AppDriver d, String path) {
        Map<String, Object> children = (Map<String, Object>) d.read(path);
        assertEquals(1, children.size());
        return (Map<String, Object>) children.values().iterator().next();
    }

    /**
     * The tests expect this to be off before any input, after a repeated answer and for each
     * refused text.
     */
    private static boolean submitEnabled(AppDriver d) {
        return d.view(R.id.answer_submit_fab).isEnabled();
    }

    @Test
    public void rightAnswerToACloseQuestionMatchesThroughTheSplashIntoTheChat() {
        AppDriver d = alice("aj1a@x.com");
        String alice = d.uid();
        d.tap(R.id.fab);
        d.tap(R.id.radio_close);
        d.type(R.id.questionQuestionEditText, "Favourite fruit?");
        d.type(R.id.questionAnswer_et, "Green Apple");
        // Three attempts allowed, so one winning try leaves 2 remaining in the stats checked
        // below.
        d.type(R.id.questionMaxAttemptAllowedEditText, "3");
        d.type(R.id.questionPictureAllowedNumberEditText, "10");
        d.tapText("Font");                                  // font 2: bold serif, black text
        d.tap(R.id.question_submit_fab);
        d.answerDialog(1);                                  // black background
        d.tap(R.id.question_submit_fab);
        // A second close question from the same owner, used at the end to show the already-matched
        // hint.
        d.postQuestion(false, "Capital of France?", "Paris", 1, 5);
        String bob = bob(d, "aj1b@x.com");
        String q = questionID(d, "Favourite fruit?");

        // The answer screen shows the owner's chosen style: bold black text on the black
        // background picked in the dialog.
        assertTrue(d.tapText("Favourite fruit?") instanceof AnswerActivity);
        TextView shown = d.view(R.id.questions_question);
        assertEquals(Typeface.BOLD, shown.getTypeface().getStyle());
        assertEquals(Color.BLACK, shown.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) shown.getBackground()).getColor());
        // The info texts show the owner's stored age followed by F, the 0% success before anyone
        // has answered, and the 3 tries.
        assertTrue(d.texts().containsAll(List.of(d.read("questions/" + q + "/age") + "F", "0%", "3")));
        assertFalse(submitEnabled(d));

        // The spaces and case differ from Green Apple, yet the answer counts as right, so matching
        // ignores both.
        d.type(R.id.answerAnswer_et, " green APPLE ");
        // The click is made on the view itself and the driver settled by one step, which leaves
        // the splash on top before it is allowed to finish and open the chat.
        d.view(R.id.answer_submit_fab).performClick();
        Activity splash = d.settle(1);
        assertTrue(splash instanceof SplashActivity);
        // The splash fades its layout in while the logo is visible; once fully settled, it has
        // played the splash sound, scaled the logo and hidden it.
        assertTrue(shadowOf((View) splash.findViewById(R.id.main_relative_layout)).getAnimations().get(0) instanceof AlphaAnimation);
        View logo = splash.findViewById(R.id.logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        Activity chat = d.settle();
        assertTrue(chat instanceof ChatActivity);
        assertTrue(shadowOf(DeviceSoundPool.latest).wasResourcePlayed(R.raw.heavy_splash_cut));
        assertTrue(shadowOf(logo).getAnimations().get(0) instanceof ScaleAnimation);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        // The ID has the same shape as getChatID's: question, owner, player; the player is the
        // sender and the owner the receiver.
        String chatID = q + "|" + alice + "|" + bob;
        assertEquals(chatID, chat.getIntent().getStringExtra("chatID"));
        assertEquals(bob, chat.getIntent().getStringExtra("senderID"));
        assertEquals(alice, chat.getIntent().getStringExtra("receiverID"));
        assertEquals("Alice", chat.getIntent().getStringExtra("receiverUsername"));

        // Matches are written in both directions, each user keyed under the other.
        assertEquals(bob, d.read("matches/" + alice + "/" + bob + "/matchedUserID"));
        assertEquals(alice, d.read("matches/" + bob + "/" + alice + "/matchedUserID"));
        assertEquals(bob, d.read("chats/" + chatID + "/playerID"));
        assertEquals("no", d.read("contacts/" + bob + "/" + chatID + "/isChatPartnerAlreadyMatched"));
        assertEquals("yes", d.read("contacts/" + alice + "/" + chatID + "/newMessageReceivedStatus"));
        // 2 remaining is 3 allowed minus the winning try; following the user success rule, (2 + 1)
        // / 3 gives the question's 100.
        assertEquals("2", d.read("stats/" + q + "/" + bob + "/remainingAttempt"));
        assertEquals("Unlocked", d.read("stats/" + q + "/" + bob + "/status"));
        assertEquals("100", d.read("questions/" + q + "/successPercent"));
        Map<String, Object> note = only(d, "notifications/" + alice);
        assertEquals("newMatch", note.get("type"));
        // The body joins the player's name and that success percent with ~~~.
        assertEquals("Bob~~~100", note.get("body"));

        // The owner's other question now shows the already-matched hint instead of taking an
        // answer.
        assertTrue(d.back() instanceof MainActivity);
        d.tapText("Capital of France?");
        assertEquals("You are already matched with this person.", ((TextView) d.view(R.id.answerAnswer_et)).getHint().toString());
    }

    @Test
    public void wrongAnswersVibrateHintAndCountDownToTheMainScreen() {
        AppDriver d = alice("aj2a@x.com");
        // A close question with three attempts, answered wrongly three times below.
        d.postQuestion(false, "Favourite fruit?", "Green Apple", 3, 10);
        String bob = bob(d, "aj2b@x.com");
        String q = questionID(d, "Favourite fruit?");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        d.tapText("Favourite fruit?");
        d.type(R.id.answerAnswer_et, "banana");
        d.tap(R.id.answer_submit_fab);
        // A wrong answer vibrates for 200 ms, shows its percent of match and leaves 2 tries. The
        // same text is then refused as already tried, and the submit button stays off.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(d.texts().containsAll(List.of("Your answer is a 20% match. Try again.", "2", "You already tried this answer.")));
        assertFalse(submitEnabled(d));

        d.back();                                           // earlier answers are remembered
        d.tapText("Favourite fruit?");
        d.type(R.id.answerAnswer_et, "banana");
        assertTrue(d.texts().containsAll(List.of("2", "You already tried this answer.")));
        // A closer guess scores 50%, and with one try left the message warns that it is the last.
        d.type(R.id.answerAnswer_et, "apple");
        d.tap(R.id.answer_submit_fab);
        assertTrue(d.texts().containsAll(List.of("50% match. This is your last try!", "1")));
        d.type(R.id.answerAnswer_et, "pear");
        // The third wrong answer uses up the tries and returns straight to MainActivity.
        assertTrue(d.tap(R.id.answer_submit_fab) instanceof MainActivity);

        // The stats end locked at 0, totalAttempt counts all three submissions, uniqueUserCount
        // counts the one player, and each wrong answer is stored, with no match or notification
        // made.
        assertEquals("0", d.read("stats/" + q + "/" + bob + "/remainingAttempt"));
        assertEquals("locked", d.read("stats/" + q + "/" + bob + "/status"));
        assertEquals("3", d.read("questions/" + q + "/totalAttempt"));
        assertEquals("1", d.read("questions/" + q + "/uniqueUserCount"));
        assertEquals("0", d.read("questions/" + q + "/successPercent"));
        assertEquals(3, ((Map<?, ?>) d.read("answers/" + q)).size());
        assertNull(d.read("matches"));
        assertNull(d.read("notifications"));
    }

    @Test
    public void openAnswerIsCheckedThenSavedForTheOwnersMyQuestions() {
        AppDriver d = alice("aj3a@x.com");
        String alice = d.uid();
        // An open question has no answer to check and no attempt limit.
        d.postQuestion(true, "Tell me a joke", null, 0, 10);
        String bob = bob(d, "aj3b@x.com");
        String q = questionID(d, "Tell me a joke");

        d.tapText("Tell me a joke");
        // Each refused input shows its message and keeps submit off: blank text, six lines, a
        // link, and 151 characters.
        String[][] refused = {{"   ", "This field cannot be empty."}, {"a\nb\nc\nd\ne\nf", "Too many lines."},
                {"see www.jokes.com", "Links are not allowed."}, {"x".repeat(151), "Too many characters."}};
        for (String[] mistake : refused) {
            d.type(R.id.answerAnswer_et, mistake[0]);
            assertTrue(mistake[1], d.texts().contains(mistake[1]));
            assertFalse(submitEnabled(d));
        }
        d.type(R.id.answerAnswer_et, "Knock knock");
        assertTrue(submitEnabled(d));
        d.tap(R.id.answer_submit_fab);

        // The open answer is stored as typed for the owner, with no match; the player's remaining
        // count is 0 and the answered entry is flagged open.
        Map<String, Object> answer = only(d, "answers/" + q);
        assertEquals("Knock knock", answer.get("answer"));
        assertEquals(bob, answer.get("playerID"));
        assertEquals("0", d.read("stats/" + q + "/" + bob + "/remainingAttempt"));
        assertEquals(true, d.read("answered/" + bob + "/" + q + "/isOpen"));
        assertEquals("newAnswer", only(d, "notifications/" + alice).get("type"));
        assertNull(d.read("matches"));

        // Back as the owner, the question under Mine shows the saved answer.
        d.back();
        d.logout();
        d.signIn("aj3a@x.com", "Secret123");
        d.tapText("Mine");
        d.tapText("Tell me a joke");
        assertTrue(d.texts().contains("Knock knock"));
    }

    @Test
    public void rightAnswerToAnInactiveOwnerMakesNoMatch() {
        AppDriver d = alice("aj4a@x.com");
        String alice = d.uid();
        d.postQuestion(false, "Capital of France?", "Paris", 2, 5);
        bob(d, "aj4b@x.com");
        // Marking the owner's account Deleted directly in the store makes a right answer end with
        // a toast and a return to MainActivity, without any match or chat.
        d.write("users/" + alice + "/accountStatus", "Deleted");

        d.tapText("Capital of France?");
        d.type(R.id.answerAnswer_et, "paris");
        assertTrue(d.tap(R.id.answer_submit_fab) instanceof MainActivity);
        assertTrue(ShadowToast.showedToast("The author's account is no longer active."));
        assertNull(d.read("matches"));
        assertNull(d.read("chats"));
    }
}
