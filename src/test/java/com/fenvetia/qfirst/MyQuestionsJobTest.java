/*
 * Robolectric tests for the Mine section and the answers dialog that opens from it. Bob posts
 * questions through d.postQuestion, then logs out. Alice registers on the same phone and answers
 * them. Bob signs back in and opens Mine to accept, decline or block an answer, clear all answers,
 * or delete a question, and the tests check the dialog texts and the stored paths. Helpers find
 * the answers dialog among the shown dialogs by its close button, read the list rows from top to
 * bottom, and find question keys and notification records by scanning the maps read from the
 * database.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My questions: the list, the answers dialog (accept, decline, block, clear all) and deleting a question. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsJobTest {

    /**
     * Registers Bob with a full profile and location and returns his uid.
     */
    private static String bob(AppDriver d, String email) {
        d.newUser(email, "Bob", 1999, R.id.register_radio_male,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        return d.uid();
    }

    /** Bob signs out; Alice (new) joins on the same phone and answers his questions. */
    private static String alice(AppDriver d, String email) {
        // Bob is still signed in, so he logs out before Alice registers.
        d.logout();
        d.register(email, "Secret123", "Alice", 1999, 6, 15, R.id.register_radio_female);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        return d.uid();
    }

    /**
     * Opens the question by its text, submits the answer and goes back to the list.
     */
    private static void answer(AppDriver d, String question, String text) {
        d.tapText(question);
        d.type(R.id.answerAnswer_et, text);
        d.tap(R.id.answer_submit_fab);
        d.back();
    }

    /**
     * Bob signs back in and opens the Mine section.
     */
    private static void bobsMine(AppDriver d, String email) {
        d.logout();
        d.signIn(email, "Secret123");
        d.tapText("Mine");
    }

    /**
     * A linear scan over all questions for the one with this text. Returns null if there is none,
     * or whichever match the map yields first.
     */
    private static String key(AppDriver d, String question) {
        for (Map.Entry<?, ?> q : ((Map<?, ?>) d.read("questions")).entrySet()) {
            if (question.equals(((Map<?, ?>) q.getValue()).get("question"))) return q.getKey().toString();
        }
        return null;
    }

    /** The newest answers dialog while it shows (an alert over it may have closed since). */
    private static Dialog answersDialog() {
        // The last dialog in the shown list that is still showing and has the close button.
        // Returns null when none is open.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.close_dialog_fab) != null) found = dialog;
        }
        return found;
    }

    private static void tapInAnswers(AppDriver d, int id) {
        // Fails with a NullPointerException if no answers dialog is showing.
        answersDialog().findViewById(id).performClick();
        d.settle();
    }

    private static List<String> answersTexts() {
        return AppDriver.texts(answersDialog());
    }

    /** A user's notification record of this type. */
    private static Map<?, ?> notice(AppDriver d, String uid, String type) {
        // Needs at least one notification for the user; otherwise the cast map is null and
        // values() throws. Returns the first record of the type.
        for (Object n : ((Map<?, ?>) d.read("notifications/" + uid)).values()) {
            if (type.equals(((Map<?, ?>) n).get("type"))) return (Map<?, ?>) n;
        }
        return null;
    }

    /** The questions of the rows of my list, top to bottom. */
    private static List<String> rows(AppDriver d) {
        // Reads the first child of the view with this id and takes each of its children as a row.
        // Only rows that exist as views are counted.
        ViewGroup list = (ViewGroup) ((ViewGroup) d.top().findViewById(R.id.find_my_questions_recycler_list)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.questions_question)).getText().toString());
        }
        return out;
    }

    @Test
    public void acceptingAnAnswerToMyOpenQuestionStartsAChatWithThePlayer() {
        AppDriver d = new AppDriver();
        String bob = bob(d, "mq1b@x.com");
        d.postQuestion(true, "What makes you laugh?", null, 0, 5);
        d.postQuestion(true, "Where to travel?", null, 0, 5);
        String q = key(d, "What makes you laugh?"), travel = key(d, "Where to travel?");
        String alice = alice(d, "mq1a@x.com");
        answer(d, "What makes you laugh?", "Puns");
        answer(d, "Where to travel?", "Rome");
        bobsMine(d, "mq1b@x.com");
        // Alice answered both, and the later question comes first.
        assertEquals(List.of("Where to travel?", "What makes you laugh?"), rows(d));   // newest first

        d.tapText("What makes you laugh?");
        // The dialog shows the Clear all button, the answer, and a label for the player.
        assertEquals(List.of("Clear all", "Puns", "27F"), answersTexts());
        tapInAnswers(d, R.id.playerAnswerAccept_iv);
        assertEquals("[Start a chat, Accept this answer and start a chat with this player?, Later, Yes]", d.texts().toString());
        d.answerDialog(2);                                  // later: nothing changes
        assertNotNull(d.read("answers/" + q));
        tapInAnswers(d, R.id.playerAnswerAccept_iv);
        d.answerDialog(1);

        assertTrue(d.top() instanceof ChatActivity);
        assertTrue(d.texts().contains("Alice"));
        // The chat id is the question key, then owner and player, joined with "|".
        String chat = q + "|" + bob + "|" + alice;
        assertNull(d.read("answers/" + q));
        // Accepting unlocks the question for Alice, counts a success, records the match for both
        // users, adds her contact and the chat, and notifies her.
        assertEquals("Unlocked", d.read("stats/" + q + "/" + alice + "/status"));
        assertEquals("1", d.read("questions/" + q + "/totalSuccess"));
        assertNotNull(d.read("matches/" + bob + "/" + alice));
        assertNotNull(d.read("matches/" + alice + "/" + bob));
        assertEquals("Puns", d.read("contacts/" + alice + "/" + chat + "/playerAnswer"));
        assertEquals(bob, d.read("chats/" + chat + "/ownerID"));
        assertEquals("true", notice(d, alice, "newMatch").get("body"));

        d.back();                                           // Bob blocks Alice from his other question
        d.tapText("Mine");
        d.tapText("Where to travel?");
        assertEquals(List.of("Clear all", "Rome", "27F"), answersTexts());
        tapInAnswers(d, R.id.playerAnswerBlock_iv);
        d.answerDialog(1);
        d.answerDialog(1);
        // Blocking removes the chat, both users' contacts, and the answers to the other question.
        for (String gone : new String[]{"chats/" + chat, "contacts/" + bob, "contacts/" + alice, "answers/" + travel}) {
            assertNull(gone, d.read(gone));
        }
        assertEquals(alice, d.read("blockedQuestions/" + alice + "/" + q + "/playerID"));
        assertEquals("Bob", notice(d, alice, "blockedFromChat").get("title"));
        // The record carries ids joined by ~~~ with notNeeded placeholders and ends with a comma.
        assertEquals(alice + "~~~notNeeded~~~" + bob + "~~~notNeeded~~~" + chat + ",", notice(d, alice, "blockedFromChat").get("chatInfo"));
    }

    @Test
    public void declineBlockAndClearAllRemoveAnswersAndACloseQuestionTellsHowManyTried() {
        AppDriver d = new AppDriver();
        String bob = bob(d, "mq2b@x.com");
        for (String question : new String[]{"Q one?", "Q two?", "Q three?"}) d.postQuestion(true, question, null, 0, 5);
        // The false call posts a closed question with its answer and 3 attempts. Tapping it later
        // shows how many tried instead of an answers dialog.
        d.postQuestion(false, "Colour?", "blue", 3, 5);
        String one = key(d, "Q one?"), two = key(d, "Q two?"), three = key(d, "Q three?");
        String alice = alice(d, "mq2a@x.com");
        answer(d, "Q one?", "One");
        answer(d, "Q two?", "Two");
        answer(d, "Q three?", "Three");
        answer(d, "Colour?", "red");
        bobsMine(d, "mq2b@x.com");

        d.tapText("Colour?");
        assertEquals("1 player has tried this question.", d.lastToast());
        assertNull(answersDialog());

        d.tapText("Q one?");
        tapInAnswers(d, R.id.playerAnswerDecline_iv);
        assertEquals("[Decline answer, Decline and delete this answer?, Cancel, Yes]", d.texts().toString());
        // The second button cancels, and the answer stays.
        d.answerDialog(2);
        assertNotNull(d.read("answers/" + one));
        tapInAnswers(d, R.id.playerAnswerDecline_iv);
        d.answerDialog(1);
        assertEquals("[Decline answer, The answer has been deleted., OK]", d.texts().toString());
        d.answerDialog(1);
        // After a decline, the dialog stays open and shows the empty message.
        assertEquals(List.of("Clear all", "No answers yet."), answersTexts());
        assertNull(d.read("answers/" + one));
        assertNotNull(d.read("answers/" + two));
        tapInAnswers(d, R.id.close_dialog_fab);
        assertNull(answersDialog());

        d.tapText("Q two?");
        // Clear all confirms twice, then closes the dialog. Only this question's answers go.
        tapInAnswers(d, R.id.player_answer_clear_all_button);
        assertEquals("[Clear all answers, Delete all answers to this question?, Cancel, Yes]", d.texts().toString());
        d.answerDialog(1);
        assertEquals("[Clear all answers, All answers have been deleted., OK]", d.texts().toString());
        d.answerDialog(1);
        assertNull(answersDialog());
        assertNull(d.read("answers/" + two));
        assertNotNull(d.read("answers/" + three));

        d.tapText("Q three?");
        assertEquals(List.of("Clear all", "Three", "27F"), answersTexts());
        tapInAnswers(d, R.id.playerAnswerBlock_iv);
        assertEquals("[Block user, Block this player? You will no longer see each other's questions., Cancel, Yes]", d.texts().toString());
        d.answerDialog(1);
        assertEquals("[Block user, The user has been blocked., OK]", d.texts().toString());
        d.answerDialog(1);
        assertEquals(List.of("Clear all", "No answers yet."), answersTexts());
        assertNull(d.read("answers"));                        // Alice's answers to all Bob's questions
        assertNull(d.read("answered/" + alice));
        assertEquals(bob, d.read("blocked/" + bob + "|" + alice + "/blockedBy"));
        assertEquals(bob, d.read("blocked/" + alice + "|" + bob + "/blockedUserID"));
        // Being blocked raises Alice's block count to 1, and she gets a notice sent from Bob.
        assertEquals("1", d.read("users/" + alice + "/blockCount"));
        assertEquals(bob, notice(d, alice, "blockByRandomUser").get("from"));
    }

    @Test
    public void myQuestionsPageDeleteAndRefreshAndAnOpenQuestionWithoutAnswersOnlySaysSo() {
        AppDriver d = new AppDriver();
        d.launch();
        d.register("mq3b@x.com", "Secret123", "Bob", 1999, 6, 15, R.id.register_radio_male);
        String bob = c.d.a.c.g.f.jg.accountByEmail("mq3b@x.com").uid;
        // The limit is stored before Bob signs in, so all 11 posts are allowed.
        c.d.b.s.j.a().b().q("users/" + bob + "/maxQuestionCountTotal").u("11");   // the server allows 11
        d.signIn("mq3b@x.com", "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        List<String> all = new ArrayList<>();
        // The expected order is newest first: Q11 down to Q1.
        for (int i = 11; i >= 1; i--) all.add("Q" + i + "?");
        for (int i = 1; i <= 11; i++) d.postQuestion(true, "Q" + i + "?", null, 0, 5);
        String q11 = key(d, "Q11?");
        d.tapText("Mine");
        // The first page holds only 10 rows.
        assertEquals(all.subList(0, 10), rows(d));                  // the first page, newest first

        d.tapText("Q11?");                                         // the harmless mistake: no answers yet
        assertEquals("No answers yet.", d.lastToast());
        assertNull(answersDialog());

        // Dragging up past the end loads the next page, and all 11 rows show.
        d.drag(R.id.find_my_questions_recycler_list, -1500);
        assertEquals("Loading more...", d.lastToast());
        assertEquals(all, rows(d));

        d.tap(R.id.questions_block_user_image_view);               // the top row's delete icon
        assertEquals("[Delete question, Delete this question and all its answers?, Cancel, Yes]", d.texts().toString());
        // Cancel keeps the question.
        d.answerDialog(2);
        assertNotNull(d.read("questions/" + q11));
        d.tap(R.id.questions_block_user_image_view);
        d.answerDialog(1);
        assertEquals("[Delete question, The question has been deleted., OK]", d.texts().toString());
        d.answerDialog(1);
        // Deleting removes Q11 from the rows, the questions node and Bob's own questionsList.
        assertEquals(all.subList(1, 11), rows(d));
        assertNull(d.read("questions/" + q11));
        assertNull(d.read("users/" + bob + "/questionsList/" + q11));

        Fragment mine = d.top().getFragmentManager().findFragmentById(R.id.fragment_container);
        d.drag(R.id.find_my_questions_recycler_list, 3000);        // back to the top,
        d.drag(R.id.find_my_questions_recycler_list, 3000);        // and pull
        // Pulling at the top replaces the fragment, and the list still lacks Q11.
        assertNotSame(mine, d.top().getFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(all.subList(1, 11), rows(d));
    }

    @Test
    public void anAnswerOfADeletedAccountOrAlreadyGoneIsRemovedAndADeletedQuestionLeavesTheList() {
        AppDriver d = new AppDriver();
        bob(d, "mq4b@x.com");
        for (String question : new String[]{"Q one?", "Q two?", "Q three?"}) d.postQuestion(true, question, null, 0, 5);
        String one = key(d, "Q one?"), two = key(d, "Q two?"), three = key(d, "Q three?");
        alice(d, "mq4a@x.com");
        answer(d, "Q one?", "One");
        answer(d, "Q two?", "Two");
        // Alice deletes her account from My account while her answers remain.
        d.top().openOptionsMenu();
        shadowOf(d.top()).clickMenuItem(R.id.main_my_account_option);
        d.settle();
        d.tap(R.id.myAccountDeleteAccountButton);
        d.answerDialog(1);
        d.answerDialog(1);
        d.signIn("mq4b@x.com", "Secret123");
        d.tapText("Mine");

        d.tapText("Q one?");
        // Accepting an answer from a deleted account shows a notice and then removes the answer.
        tapInAnswers(d, R.id.playerAnswerAccept_iv);
        assertEquals("[Account deleted, This player has deleted their account. Their answer will be removed., OK]", d.texts().toString());
        d.answerDialog(1);
        assertEquals("[Decline answer, The answer has been deleted., OK]", d.texts().toString());
        d.answerDialog(1);
        assertEquals(List.of("Clear all", "No answers yet."), answersTexts());
        assertNull(d.read("answers/" + one));
        tapInAnswers(d, R.id.close_dialog_fab);

        d.tapText("Q two?");
        c.d.b.s.j.a().b().q("answers/" + two).t();                 // cleared on Bob's other phone meanwhile
        tapInAnswers(d, R.id.playerAnswerAccept_iv);
        // The answer vanished while the dialog was open, so accepting only shows a toast.
        assertEquals("This answer is no longer available.", d.lastToast());
        tapInAnswers(d, R.id.close_dialog_fab);

        c.d.b.s.j.a().b().q("questions/" + three).t();             // deleted on Bob's other phone
        d.tapText("Q three?");
        // A question deleted elsewhere shows an alert, and it leaves the list.
        assertEquals("[This question has been deleted., OK]", d.texts().toString());
        d.answerDialog(1);
        assertEquals(List.of("Q two?", "Q one?"), rows(d));
    }
}
