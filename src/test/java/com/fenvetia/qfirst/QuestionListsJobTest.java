/*
 * Drives the app end to end under Robolectric through AppDriver, with several accounts created one
 * after another on a single device, each posting questions before the next one signs up. The
 * helpers find the list fragment that is currently shown, collect its RecyclerView rows by walking
 * the view tree, and look up a row by its question text. That lookup lets a test check a row's
 * attempts counter and padlock icon and open the row's action dialog. rowAction checks the fixed
 * option list, picks one option, captures the texts of the success dialog, confirms it, and
 * requires that the list fragment was replaced. Results are read back through d.read paths such as
 * blocked, users, notifications and chats, and removeElsewhere changes the database outside the UI
 * while a list is still on screen.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Browsing others' questions (Questions, Nearby, Area tabs): what each list holds and in which
 * order, paging and refresh, the row taps and Hide / Block / Report spam. Several users share the
 * phone; MainActivity's blocked-list listeners of users who signed out stay registered and may
 * overwrite the blocked map (first-commit behaviour), so a user signs in again before the lists
 * are checked after a block.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionListsJobTest {

    /** The next user of the phone (the first one starts the app): signs up, signs in, shares the location. */
    private static String user(AppDriver d, String email, String name, int year, int gender, String city, String state, String county) {
        // If settle yields no activity, nothing has been started yet, so the app is launched;
        // otherwise the previous account is signed out first.
        if (d.settle() == null) d.launch();
        else d.logout();
        // Every user shares the password Secret123 and a June 15 birthday, so only the birth year
        // tells their ages apart.
        d.register(email, "Secret123", name, year, 6, 15, gender);
        d.signIn(email, "Secret123");
        // Country, country name and zip are fixed for everyone; city, state and county decide
        // whether a user's questions show on the Nearby and Area tabs of another user.
        d.shareLocation(city, state, "US", "United States", "19000", county);
        // The uid of the account just signed in is returned so tests can build database paths such
        // as users/<uid> and blocked/<a>|<b>.
        return d.uid();
    }

    private static String philadelphian(AppDriver d, String email, String name, int year, int gender) {
        return user(d, email, name, year, gender, "Philadelphia", "Pennsylvania", "Philadelphia County");
    }

    /**
     * The tab on screen is whatever fragment fills fragment_container of the top activity; a tab
     * switch or a rebuilt list puts a new instance there, which tests detect by identity.
     */
    private static Fragment shown(AppDriver d) {
        return d.top().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list's rows (item views), top to bottom. */
    private static List<View> rowViews(View view) {
        List<View> out = new ArrayList<>();
        // A view counts as a row when its grandparent is a RecyclerView, and the search stops
        // there. Other ViewGroups are searched child by child in index order, so rows come out in
        // layout order.
        if (view.getParent().getParent() instanceof RecyclerView) out.add(view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(rowViews(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    private static List<String> rows(AppDriver d) {
        List<String> out = new ArrayList<>();
        // Every row must hold a questions_question TextView; its text is the key that row,
        // attempts and padlock use to find a row again.
        for (View row : rowViews(shown(d).getView())) out.add(((TextView) row.findViewById(R.id.questions_question)).getText().toString());
        return out;
    }

    private static View row(AppDriver d, String question) {
        // The row is picked by the index of its text in rows(). With duplicate texts the first one
        // wins, and a missing question gives index -1, so get throws and the test fails.
        return rowViews(shown(d).getView()).get(rows(d).indexOf(question));
    }

    private static String attempts(AppDriver d, String question) {
        return ((TextView) row(d, question).findViewById(R.id.questions_user_remainingAttempt)).getText().toString();
    }

    private static int padlock(AppDriver d, String question) {
        // Compares by the resource id the lock drawable was created from, using Robolectric's
        // drawable shadow, so tests can assert ids such as R.drawable.ic_card_locked.
        return shadowOf(((ImageView) row(d, question).findViewById(R.id.questions_locked_status)).getDrawable()).getCreatedFromResId();
    }

    /** Long press or block icon, the option, then OK on the success dialog (whose texts it returns). */
    private static List<String> rowAction(AppDriver d, String question, boolean longPress, String option) {
        View row = row(d, question);
        // The long press and the block icon open the same chooser dialog, which is checked right
        // after.
        if (longPress) row.performLongClick();
        else row.findViewById(R.id.questions_block_user_image_view).performClick();
        d.settle();
        // Every action checks the chooser title and its three options in this exact order.
        assertEquals(List.of("What do you want to do?", "Report spam", "Block", "Hide"), d.texts());
        d.tapText(option);
        // The success dialog's texts are taken before answerDialog closes it.
        List<String> success = d.texts();
        // The old fragment is kept so the assertion below can show that confirming rebuilt the
        // list.
        Fragment before = shown(d);
        d.answerDialog(1);
        assertNotSame(before, shown(d));   // the list is built again
        return success;
    }

    private static String questionID(AppDriver d, String text) {
        // Scans every record under questions, matching on the question field, and returns the
        // questionID of the first match in map order, or null when none matches.
        for (Object q : ((Map<?, ?>) d.read("questions")).values()) {
            if (text.equals(((Map<?, ?>) q).get("question"))) return (String) ((Map<?, ?>) q).get("questionID");
        }
        return null;
    }

    /** Another phone's change to the database (the owner's). */
    private static void removeElsewhere(String path) {
        // Paths are given from the database root, for example questions/<questionID> or
        // chats/<chatID>.
        c.d.b.s.j.a().b().q(path).t();
    }

    /** A quick double tap on a deleted question opens two "deleted" dialogs; OK on both. */
    private static void confirmDeletedTwice(AppDriver d, String question) {
        View text = row(d, question).findViewById(R.id.questions_question);
        // Both clicks are made before settling, so each one is handled against the stale row and
        // opens its own dialog.
        text.performClick();
        text.performClick();
        d.settle();
        assertEquals(List.of("This question has been deleted.", "OK"), d.texts());
        // Each dialog that is still showing the deleted message is confirmed with its positive
        // button, so both dialogs from the double tap get closed.
        for (Dialog open : ShadowDialog.getShownDialogs()) {
            if (open.isShowing() && AppDriver.texts(open).contains("This question has been deleted.")) {
                ((AlertDialog) open).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Settling after each confirmation lets its effect finish before the next dialog
                // is handled.
                d.settle();
            }
        }
    }

    @Test
    public void aUserBrowsesTheThreeListsAnswersHidesAndReportsOwners() {
        AppDriver d = new AppDriver();
        // The first argument of postQuestion picks an open question (no answer, 0 tries) or a
        // closed one with an answer and a try count; Alice posts an open question of her own.
        String alice = philadelphian(d, "ql1a@x.com", "Alice", 1995, R.id.register_radio_female);
        d.postQuestion(true, "Alice own?", null, 0, 10);
        String bob = philadelphian(d, "ql1b@x.com", "Bob", 1996, R.id.register_radio_male);
        // Bob's closed question has the answer blue and 3 tries, which the attempts column shows
        // below.
        d.postQuestion(false, "Bob close?", "blue", 3, 10);
        d.postQuestion(true, "Bob open?", null, 0, 10);
        // Carol lives in the same state as the others but in another county, so she should appear
        // on the Questions and Area tabs but not on Nearby.
        String carol = user(d, "ql1c@x.com", "Carol", 1994, R.id.register_radio_female, "Pittsburgh", "Pennsylvania", "Allegheny County");
        d.postQuestion(true, "Carol open?", null, 0, 10);
        // Alice is signed in last, so hers are the lists under test.
        d.logout();
        d.signIn("ql1a@x.com", "Secret123");

        assertEquals(List.of("Carol open?", "Bob open?", "Bob close?"), rows(d));   // newest first, not her own
        assertEquals("Questions from your whole country.", d.lastToast());
        // Each row shows its author's age with a gender initial, and these labels are checked
        // among the screen texts.
        assertTrue(d.texts().containsAll(List.of("32F", "30M", "0%")));
        assertEquals("3", attempts(d, "Bob close?"));
        d.tapText("Nearby");
        assertEquals(List.of("Bob open?", "Bob close?"), rows(d));                  // same county only
        assertEquals("Philadelphia County, PA", d.lastToast());
        d.tapText("Area");
        assertEquals(List.of("Carol open?", "Bob open?", "Bob close?"), rows(d));   // same state
        assertEquals("PA, US", d.lastToast());

        d.tapText("Questions");
        // A closed question with tries left opens AnswerActivity; the wrong answer red takes one
        // try, so 3 becomes 2 and the padlock stays locked.
        assertTrue(d.tapText("Bob close?") instanceof AnswerActivity);
        d.type(R.id.answerAnswer_et, "red");
        d.tap(R.id.answer_submit_fab);
        d.back();
        assertEquals("2", attempts(d, "Bob close?"));                               // the attempts left
        assertEquals(R.drawable.ic_card_locked, padlock(d, "Bob close?"));

        // Hide writes one blocked record for each direction, keyed as origin|blocked, both with
        // blockedBy set to Alice, and it leaves Carol's blockCount at "0".
        assertEquals(List.of("Hide user", "This user's questions are now hidden.", "OK"), rowAction(d, "Carol open?", true, "Hide"));
        assertEquals(Map.of("originUserID", alice, "blockedUserID", carol, "blockedBy", alice), d.read("blocked/" + alice + "|" + carol));
        assertEquals(Map.of("originUserID", carol, "blockedUserID", alice, "blockedBy", alice), d.read("blocked/" + carol + "|" + alice));
        assertEquals("0", d.read("users/" + carol + "/blockCount"));

        d.tapText("Nearby");
        // Report spam is reached through the block icon on Nearby, and the rebuilt list stays on
        // that tab.
        assertEquals(List.of("Report spam", "Thank you. The user has been reported.", "OK"), rowAction(d, "Bob open?", false, "Report spam"));
        assertTrue(shown(d) instanceof c.g.a.NearbyFragment);
        // Report spam raises both blockCount and spamCount of the owner from 0 to "1", and it
        // writes no notification.
        assertEquals("1", d.read("users/" + bob + "/blockCount"));
        assertEquals("1", d.read("users/" + bob + "/spamCount"));
        assertNull(d.read("notifications"));

        d.logout();
        d.signIn("ql1a@x.com", "Secret123");
        // With Carol hidden and Bob reported, no question from another author is left, and the
        // empty list shows the text for Alice's age range.
        assertEquals(List.of(), rows(d));
        assertTrue(d.texts().contains("No questions found for ages 26-35"));
    }

    @Test
    public void aMatchedPlayerGoesToTheChatAndBlockingTheOwnerDeletesIt() {
        AppDriver d = new AppDriver();
        String bob = philadelphian(d, "ql2b@x.com", "Bob", 1996, R.id.register_radio_male);
        d.postQuestion(false, "Bob close?", "blue", 3, 10);
        String q = questionID(d, "Bob close?");
        String alice = philadelphian(d, "ql2a@x.com", "Alice", 1995, R.id.register_radio_female);
        // The chat id is built as questionID|owner uid|player uid, in that order.
        String chat = q + "|" + bob + "|" + alice;
        d.tapText("Area");
        d.tapText("Bob close?");
        // The stored answer is blue; the capital letter in Blue does not stop it counting as
        // correct, as the broken padlock below shows.
        d.type(R.id.answerAnswer_et, "Blue");
        d.tap(R.id.answer_submit_fab);
        while (!(d.top() instanceof MainActivity)) d.back();
        d.tapText("Area");
        assertEquals(R.drawable.ic_broken_padlock_primary_color, padlock(d, "Bob close?"));

        // A solved question opens ChatActivity. The player (Alice) is the sender and the owner
        // (Bob) is the receiver.
        assertTrue(d.tapText("Bob close?") instanceof ChatActivity);
        assertEquals(chat, d.top().getIntent().getStringExtra("chatID"));
        assertEquals(alice, d.top().getIntent().getStringExtra("senderID"));
        assertEquals(bob, d.top().getIntent().getStringExtra("receiverID"));
        d.back();
        removeElsewhere("chats/" + chat);                   // Bob ends the chat
        // With the chat node removed, tapping the row only shows a toast and opens no screen.
        d.tapText("Bob close?");
        assertEquals("This question is no longer available to you.", d.lastToast());

        // Block, unlike Hide, clears contacts and answered and records the question under
        // blockedQuestions with Alice as playerID. It also raises Bob's blockCount to 1 and sends
        // Bob a notification.
        assertEquals(List.of("Block user", "The user has been blocked.", "OK"), rowAction(d, "Bob close?", true, "Block"));
        assertTrue(shown(d) instanceof c.g.a.AreaFragment);
        assertNull(d.read("contacts"));
        assertNull(d.read("answered"));
        assertEquals(alice, d.read("blockedQuestions/" + alice + "/" + q + "/playerID"));
        assertEquals(alice, d.read("blocked/" + bob + "|" + alice + "/blockedBy"));
        assertEquals("1", d.read("users/" + bob + "/blockCount"));
        // chatInfo joins owner, placeholder, player, placeholder and chat id with ~~~ separators
        // and ends with a comma.
        assertTrue(((Map<?, ?>) d.read("notifications/" + bob)).containsValue(Map.of("from", alice, "title", "Alice", "body", "blockedFromChat",
                "type", "blockedFromChat", "chatInfo", bob + "~~~notNeeded~~~" + alice + "~~~notNeeded~~~" + chat + ",")));
    }

    @Test
    public void rowTapsRefuseSpentTooYoungAndDeletedQuestions() {
        AppDriver d = new AppDriver();
        // Eve and Zed are both young users; Eve's closed question allows a single try.
        philadelphian(d, "ql3e@x.com", "Eve", 2004, R.id.register_radio_female);
        d.postQuestion(false, "Eve close?", "blue", 1, 10);
        d.postQuestion(true, "Eve open?", null, 0, 10);
        philadelphian(d, "ql3z@x.com", "Zed", 2003, R.id.register_radio_male);
        d.postQuestion(true, "Zed open?", null, 0, 10);
        // Zed sees both of Eve's questions, newest first, and none of his own.
        assertEquals(List.of("Eve open?", "Eve close?"), rows(d));
        d.tapText("Eve close?");
        d.type(R.id.answerAnswer_et, "red");
        // Spending the only try sends the user back to MainActivity instead of leaving
        // AnswerActivity open.
        assertTrue(d.tap(R.id.answer_submit_fab) instanceof MainActivity);   // its only try is spent
        assertEquals("0", attempts(d, "Eve close?"));
        d.tapText("Eve close?");
        // At 0 tries the tap gives a toast and stays on the list.
        assertEquals("You have no tries left for this question.", d.lastToast());
        assertTrue(d.top() instanceof MainActivity);

        // Dan is much older than the others, so his default age range finds no authors.
        philadelphian(d, "ql3d@x.com", "Dan", 1980, R.id.register_radio_male);
        assertEquals(List.of(), rows(d));
        assertTrue(d.texts().contains("No questions found for ages 36+"));
        // Settings is opened from the options menu, the filter is set to women in range A, and the
        // update button saves it.
        d.top().openOptionsMenu();
        shadowOf(d.top()).clickMenuItem(R.id.main_settings_option);
        d.settle();
        d.tap(R.id.radio_female);
        d.tap(R.id.radio_age_rangeA);
        d.tap(R.id.settingsUpdateImageButton);
        d.back();
        assertEquals(List.of("Eve close?", "Eve open?"), rows(d));   // women aged 18-25, not Zed
        d.tapText("Eve open?");
        // An open question can still be refused when the viewer's age is far from the author's,
        // even though Dan's filter lists it.
        assertEquals("This question is for players closer to the author's age.", d.lastToast());
        assertTrue(d.top() instanceof MainActivity);

        // The question is removed while its row is still shown, so the tap meets a stale row.
        removeElsewhere("questions/" + questionID(d, "Eve open?"));   // Eve deletes it
        confirmDeletedTwice(d, "Eve open?");
        // Confirming both dialogs drops the deleted row from the list.
        assertEquals(List.of("Eve close?"), rows(d));
        d.tapText("Area");
        removeElsewhere("questions/" + questionID(d, "Eve close?"));
        confirmDeletedTwice(d, "Eve close?");
        assertEquals(List.of(), rows(d));
    }

    @Test
    public void moreQuestionsLoadNearTheEndAndPullingDownReloads() {
        AppDriver d = new AppDriver();
        philadelphian(d, "ql4b@x.com", "Bob", 1996, R.id.register_radio_male);
        // Bob posts eight questions in Philadelphia, Carol posts three in Brooklyn, and Alice
        // views both sets.
        for (int i = 1; i <= 8; i++) d.postQuestion(true, "Bob " + i, null, 0, 10);
        user(d, "ql4c@x.com", "Carol", 1994, R.id.register_radio_female, "Brooklyn", "New York", "Kings County");
        for (int i = 1; i <= 3; i++) d.postQuestion(true, "Carol " + i, null, 0, 10);
        philadelphian(d, "ql4a@x.com", "Alice", 1995, R.id.register_radio_female);

        // Questions is country-wide and newest first; its first page holds 10 of the 11 questions,
        // so Bob 1 is left out until more load.
        List<String> firstPage = List.of("Carol 3", "Carol 2", "Carol 1", "Bob 8", "Bob 7", "Bob 6", "Bob 5", "Bob 4", "Bob 3", "Bob 2");
        assertEquals(firstPage, rows(d));
        // Dragging to the end of the list loads the next page, which appends Bob 1 at the bottom.
        d.drag(R.id.find_questions_recycler_list, -1500);                  // push the list up to its end
        assertEquals("Loading more...", d.lastToast());
        List<String> all = new ArrayList<>(firstPage);
        all.add("Bob 1");
        assertEquals(all, rows(d));

        d.tapText("Area");
        // Area covers only Pennsylvania, so it shows Bob's eight questions (indices 3 to 10 of
        // all) on one page, without a second load.
        assertEquals(all.subList(3, 11), rows(d));                          // not New York's
        Fragment before = shown(d);
        // Pulling down replaces the AreaFragment with a new instance that shows the same rows.
        d.drag(R.id.find_area_recycler_list, 400);                          // pull down
        assertNotSame(before, shown(d));
        assertTrue(shown(d) instanceof c.g.a.AreaFragment);
        assertEquals(all.subList(3, 11), rows(d));
    }

    @Test
    public void aUserWithoutALocationIsSentToSettingsInsteadOfTheLists() {
        AppDriver d = new AppDriver();
        d.launch();
        d.register("ql5@x.com", "Secret123", "Alice", 1995, 6, 15, R.id.register_radio_female);
        d.signIn("ql5@x.com", "Secret123");
        // Going back from the first-login settings screen leaves no activity.
        assertNull(d.back());                    // leaves the first-login settings without a location
        // Still signed in but without a location, a relaunch opens SettingsActivity instead of the
        // lists and passes MainActivity as currentActivityName.
        assertTrue(d.launch() instanceof SettingsActivity);
        assertEquals("MainActivity", d.top().getIntent().getStringExtra("currentActivityName"));
        assertTrue(d.texts().containsAll(List.of("Update your location", "Location not set")));

        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        // Once the location is shared, back reaches MainActivity, which shows the empty-list text
        // for her age range.
        assertTrue(d.back() instanceof MainActivity);
        assertTrue(d.texts().contains("No questions found for ages 26-35"));
    }
}
