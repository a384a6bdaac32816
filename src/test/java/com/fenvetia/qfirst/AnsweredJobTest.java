/*
 * Exercises the Answered tab: AnsweredFragment lists the questions the signed-in user answered,
 * newest first, ten rows a page, loads more on scroll and rebuilds on a pull. Tests seed users and
 * questions through AppDriver, switching accounts with signUp and signInAgain. They read the rows
 * straight from the list's views and check both the screen and the stored answered, blocked, chat,
 * contact, user and notification records. Row taps lead to the answer screen, a match's chat or a
 * no-tries toast, and the row's block icon offers Block, Report spam and Hide, which drop the
 * owner's rows.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Answered section (AnsweredFragment with QuestionAdapter): the list, its paging and reload, deleted questions, the rows' actions. */
@RunWith(RobolectricTestRunner.class)
public class AnsweredJobTest {

    /** From the main screen: sign out, then a new user registers, signs in and shares the location. */
    private static String signUp(AppDriver d, String email, String name) {
        d.logout();
        // Every account shares the same birth year and Philadelphia location, and the tests rely
        // on each seeing the others' questions.
        d.register(email, "Secret123", name, 1995, 6, 15, R.id.register_radio_female);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        return d.uid();
    }

    /**
     * Creates the scenario's first user, the question owner, and leaves him signed in to post.
     */
    private static String bob(AppDriver d, String email) {
        d.newUser(email, "Bob", 1995, R.id.register_radio_male,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        return d.uid();
    }

    /**
     * Switches back to an account made earlier in the test, with the password that all the
     * sign-ups share.
     */
    private static void signInAgain(AppDriver d, String email) {
        d.logout();
        d.signIn(email, "Secret123");
    }

    /** From the Questions list: answer a question, then back to the main screen. */
    private static void answer(AppDriver d, String question, String answer) {
        d.tapText(question);
        d.type(R.id.answerAnswer_et, answer);
        // A submit may open a chat or return on its own, so the helper backs out until
        // MainActivity is on top.
        d.tap(R.id.answer_submit_fab);
        while (!(d.top() instanceof MainActivity)) d.back();
    }

    /**
     * The list's first child holds the row views, so child order here is screen order.
     */
    private static ViewGroup rowViews(AppDriver d) {
        return (ViewGroup) ((ViewGroup) d.view(R.id.find_answered_recycler_list)).getChildAt(0);
    }

    /** The questions of the Answered list, top to bottom. */
    private static List<String> rows(AppDriver d) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rowViews(d).getChildCount(); i++) {
            out.add(((TextView) rowViews(d).getChildAt(i).findViewById(R.id.questions_question)).getText().toString());
        }
        return out;
    }

    /** Taps the block icon of the row showing this question and picks an option. */
    private static void rowOption(AppDriver d, String question, String option) {
        // The row is picked by the question's position among the current rows; the block icon
        // opens a menu, which the driver settles before the option is tapped by its text.
        View row = rowViews(d).getChildAt(rows(d).indexOf(question));
        row.findViewById(R.id.questions_block_user_image_view).performClick();
        d.settle();
        d.tapText(option);
    }

    /**
     * The fragment now in the main container, compared by identity to detect a reload.
     */
    private static Fragment shown(AppDriver d) {
        return d.top().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The notifications of that type sent to a user. */
    private static List<Map<?, ?>> notes(AppDriver d, String uid, String type) {
        List<Map<?, ?>> out = new ArrayList<>();
        Map<?, ?> all = (Map<?, ?>) d.read("notifications/" + uid);
        // A user with no notifications node gets an empty list rather than a null.
        for (Object note : all == null ? List.of() : all.values()) {
            if (type.equals(((Map<?, ?>) note).get("type"))) out.add((Map<?, ?>) note);
        }
        return out;
    }

    /**
     * Expected row texts counting down, so questions(11, 2) is Q11? through Q2?, the ten newest.
     */
    private static List<String> questions(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i >= to; i--) out.add("Q" + i + "?");
        return out;
    }

    @Test
    public void answeredQuestionsShowNewestFirstLoadMoreOnScrollAndReloadOnPull() {
        AppDriver d = new AppDriver();
        // Bob posts ten open questions and Alice answers all of them; Carl then posts an eleventh,
        // which Alice answers last, so Q11 is her newest answer.
        bob(d, "aj1b@x.com");
        for (int i = 1; i <= 10; i++) d.postQuestion(true, "Q" + i + "?", null, 0, 5);
        String alice = signUp(d, "aj1a@x.com", "Alice");
        for (int i = 1; i <= 10; i++) answer(d, "Q" + i + "?", "yes");
        signUp(d, "aj1c@x.com", "Carl");
        d.postQuestion(true, "Q11?", null, 0, 5);
        signInAgain(d, "aj1a@x.com");
        answer(d, "Q11?", "yes");
        assertEquals(11, ((Map<?, ?>) d.read("answered/" + alice)).size());

        d.tapText("Answered");
        assertTrue(shown(d) instanceof c.g.a.AnsweredFragment);
        assertEquals(questions(11, 2), rows(d));                // one page, newest answer first
        // A long upward drag reaches the end of the first page, which shows the loading toast and
        // appends the next page.
        d.drag(R.id.find_answered_recycler_list, -1500);
        assertEquals("Loading more...", d.lastToast());
        assertEquals(questions(11, 1), rows(d));                // the next page, no row twice
        d.drag(R.id.find_answered_recycler_list, -1500);
        assertEquals(questions(11, 1), rows(d));                // the end: nothing more

        Fragment answered = shown(d);
        d.drag(R.id.find_answered_recycler_list, 3000);        // back to the top
        assertSame(answered, shown(d));
        // A pull down at the top replaces the fragment with a new instance that starts again at
        // the first page.
        d.drag(R.id.find_answered_recycler_list, 400);         // pull
        assertNotSame(answered, shown(d));
        assertEquals(questions(11, 2), rows(d));
    }

    @Test
    public void pagesKeepLoadingAfterTheSecondOne() {
        AppDriver d = new AppDriver();
        bob(d, "aj5b@x.com");
        for (int i = 1; i <= 10; i++) d.postQuestion(true, "Q" + i + "?", null, 0, 5);   // ten each at most
        signUp(d, "aj5c@x.com", "Carl");
        for (int i = 11; i <= 20; i++) d.postQuestion(true, "Q" + i + "?", null, 0, 5);
        signUp(d, "aj5d@x.com", "Dan");
        d.postQuestion(true, "Q21?", null, 0, 5);
        String alice = signUp(d, "aj5a@x.com", "Alice");
        answer(d, "Q21?", "yes");
        // The twenty others she answered earlier on another phone, one second apart.
        Map<String, Object> latest = (Map<String, Object>) ((Map<?, ?>) d.read("answered/" + alice)).values().iterator().next();
        for (Object q : ((Map<?, ?>) d.read("questions")).values()) {
            // The number comes from the question text with the non-digits stripped, so Q17? gives
            // 17.
            int n = Integer.parseInt(((String) ((Map<?, ?>) q).get("question")).replaceAll("\\D", ""));
            Map<String, Object> entry = new java.util.HashMap<>(latest);
            entry.put("questionID", ((Map<?, ?>) q).get("questionID"));
            // Lower numbers get larger times: Q20 is 1000 above Q21 and Q1 is 20000 above it.
            // Since Q21 is the first row, the list shows entries in ascending answeredTime order.
            entry.put("answeredTime", ((Number) latest.get("answeredTime")).longValue() + 1000L * (21 - n));
            // Q21 keeps its real entry; the other twenty are written under their own question IDs.
            if (n < 21) d.write("answered/" + alice + "/" + entry.get("questionID"), entry);
        }

        d.tapText("Answered");
        assertEquals(questions(21, 12), rows(d));
        d.drag(R.id.find_answered_recycler_list, -3000);
        // Each drag adds one page of ten, and the third page holds only Q1.
        assertEquals(questions(21, 2), rows(d));
        d.drag(R.id.find_answered_recycler_list, -3000);
        assertEquals(questions(21, 1), rows(d));                // the third page
    }

    @Test
    public void aRowOpensTheAnswerScreenOrTheChatOrSaysNoTriesAreLeft() {
        AppDriver d = new AppDriver();
        String bob = bob(d, "aj2b@x.com");
        // Close questions with three attempts and one attempt, both answered wrongly below.
        d.postQuestion(false, "Capital of France?", "paris", 3, 5);
        d.postQuestion(false, "Two plus two?", "four", 1, 5);
        String alice = signUp(d, "aj2a@x.com", "Alice");
        answer(d, "Capital of France?", "london");
        answer(d, "Two plus two?", "five");

        d.tapText("Answered");
        // The later answer comes first.
        assertEquals(List.of("Two plus two?", "Capital of France?"), rows(d));
        assertTrue(d.texts().containsAll(List.of("0", "2")));  // tries left
        d.tapText("Two plus two?");
        // A row with no tries left only shows a toast and stays on the main screen.
        assertEquals("You have no tries left for this question.", d.lastToast());
        assertTrue(d.top() instanceof MainActivity);

        d.tapText("Capital of France?");
        assertTrue(d.top() instanceof AnswerActivity);
        d.type(R.id.answerAnswer_et, "Paris");
        // From the answer screen, a right answer moves on to the chat.
        assertTrue(d.tap(R.id.answer_submit_fab) instanceof ChatActivity);
        while (!(d.top() instanceof MainActivity)) d.back();
        d.tapText("Answered");
        // The winning answer moves its question to the top of the list.
        assertEquals(List.of("Capital of France?", "Two plus two?"), rows(d));
        d.tapText("Capital of France?");                        // a match: its chat
        assertTrue(d.top() instanceof ChatActivity);
        // The extra is read under the app's resource key; the ID ends with owner then player, as
        // in getChatID's order.
        String chat = d.top().getIntent().getStringExtra(d.top().getString(R.string.FirebaseNodeMessagesChatID));
        assertTrue(chat.endsWith("|" + bob + "|" + alice));
    }

    @Test
    public void anAnsweredQuestionTheOwnerDeletedIsDroppedFromTheListAndTheAnsweredEntries() {
        AppDriver d = new AppDriver();
        bob(d, "aj3b@x.com");
        d.postQuestion(true, "Q1?", null, 0, 5);
        d.postQuestion(true, "Q2?", null, 0, 5);
        String alice = signUp(d, "aj3a@x.com", "Alice");
        answer(d, "Q1?", "yes");
        answer(d, "Q2?", "no");
        signInAgain(d, "aj3b@x.com");
        d.tapText("Mine");
        d.tap(R.id.questions_block_user_image_view);            // delete the newest, Q2
        // Both confirmation dialogs are answered with option 1 to complete the deletion.
        d.answerDialog(1);
        d.answerDialog(1);
        signInAgain(d, "aj3a@x.com");
        // Deleting the question leaves both of Alice's answered entries in place until she opens
        // the list.
        assertEquals(2, ((Map<?, ?>) d.read("answered/" + alice)).size());

        d.tapText("Answered");
        // Opening the list drops Q2's row and also removes its answered entry.
        assertEquals(List.of("Q1?"), rows(d));
        Map<?, ?> left = (Map<?, ?>) d.read("answered/" + alice);
        assertEquals(1, left.size());
        String q1 = (String) left.keySet().iterator().next();

        d.write("questions/" + q1, null);                      // meanwhile the owner deletes Q1 on his phone
        d.tapText("Q1?");
        // Tapping a row whose question has gone shows a notice; confirming it removes the row and
        // stays on the main screen.
        assertEquals(List.of("This question has been deleted.", "OK"), d.texts());
        d.answerDialog(1);
        assertEquals(List.of(), rows(d));
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void blockReportSpamAndHideDropTheOwnersQuestionsAndReload() {
        AppDriver d = new AppDriver();
        String bob = bob(d, "aj4b@x.com");
        // Bob's close question leads to a match with a chat, while Carl's and Dan's open questions
        // are only answered.
        d.postQuestion(false, "Capital of France?", "paris", 3, 5);
        String carl = signUp(d, "aj4c@x.com", "Carl");
        d.postQuestion(true, "Favourite film?", null, 0, 5);
        String dan = signUp(d, "aj4d@x.com", "Dan");
        d.postQuestion(true, "Best pizza?", null, 0, 5);
        String alice = signUp(d, "aj4a@x.com", "Alice");
        d.tapText("Capital of France?");
        d.type(R.id.answerAnswer_et, "Paris");
        d.tap(R.id.answer_submit_fab);                           // a match and its chat
        while (!(d.top() instanceof MainActivity)) d.back();
        answer(d, "Favourite film?", "Jaws");
        answer(d, "Best pizza?", "Margherita");
        // After the match, Alice's only contact key is the chat's ID.
        String chat = (String) ((Map<?, ?>) d.read("contacts/" + alice)).keySet().iterator().next();
        d.tapText("Answered");
        assertEquals(List.of("Best pizza?", "Favourite film?", "Capital of France?"), rows(d));

        rowOption(d, "Capital of France?", "Block");
        // Blocking drops Bob's row and records the block under both pair orders with Alice as
        // blocker. It also deletes the chat and Alice's contacts, notifies Bob and raises his
        // blockCount without a spamCount.
        assertEquals(List.of("Block user", "The user has been blocked.", "OK"), d.texts());
        d.answerDialog(1);
        assertEquals(List.of("Best pizza?", "Favourite film?"), rows(d));
        assertEquals(alice, d.read("blocked/" + alice + "|" + bob + "/blockedBy"));
        assertEquals(alice, d.read("blocked/" + bob + "|" + alice + "/blockedBy"));
        assertNull(d.read("chats/" + chat));
        assertNull(d.read("contacts/" + alice));
        Map<?, ?> note = notes(d, bob, "blockedFromChat").get(0);
        assertEquals("Alice", note.get("title"));
        // The chat info joins its fields with ~~~ and ends with a comma.
        assertEquals(bob + "~~~notNeeded~~~" + alice + "~~~notNeeded~~~" + chat + ",", note.get("chatInfo"));
        assertEquals("1", d.read("users/" + bob + "/blockCount"));
        assertNull(d.read("users/" + bob + "/spamCount"));

        rowOption(d, "Favourite film?", "Report spam");
        // A spam report raises both of Carl's counts and sends no blockByRandomUser notification.
        assertEquals(List.of("Report spam", "Thank you. The user has been reported.", "OK"), d.texts());
        d.answerDialog(1);
        assertEquals(List.of("Best pizza?"), rows(d));
        assertEquals("1", d.read("users/" + carl + "/blockCount"));
        assertEquals("1", d.read("users/" + carl + "/spamCount"));
        assertEquals(List.of(), notes(d, carl, "blockByRandomUser"));

        rowOption(d, "Best pizza?", "Hide");
        // Hide only drops Dan's row: his blockCount stays 0 and no notification is sent.
        assertEquals("Hide user", d.texts().get(0));
        d.answerDialog(1);
        assertEquals(List.of(), rows(d));
        // With the last row gone, the empty-list text shows and Alice's whole answered node is
        // removed.
        assertTrue(d.texts().contains("You have not answered any question yet."));
        assertEquals("0", d.read("users/" + dan + "/blockCount"));
        assertEquals(List.of(), notes(d, dan, "blockByRandomUser"));
        assertNull(d.read("answered/" + alice));
    }
}
