/*
 * Robolectric tests for the My account screen, reached through the main options menu. Deleting the
 * account removes the user's data under many paths, marks the user Deleted and Offline, and signs
 * out, after which the email can no longer sign in. If the last sign-in is older than the allowed
 * minutes, deletion instead asks the user to sign in again and keeps the account. Restoring
 * blocked users removes only the blocks the signed-in user made. The helpers run two users one
 * after another on the same phone: Alice posts a question from the main screen and signs out, then
 * Bob registers, signs in and shares the same city.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** My account: restore blocked users, delete the account (within the minutes after sign-in, or not). */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobTest {

    /**
     * Shared so that Bob can tap Alice's question by its text and tests can check whether it is
     * listed.
     */
    private static final String QUESTION = "What is my favourite colour?";

    /** Alice (a new user) asks a question through the main screen's FAB and signs out. */
    private static String aliceAsks(AppDriver d, String email) {
        // Posts a closed question with the answer "blue", 3 allowed attempts and 10 pictures.
        // Alice then logs out so the next user can register on the same phone. Returns her uid.
        d.newUser(email, "Alice", 1990, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        String alice = d.uid();
        d.tap(R.id.fab);
        d.type(R.id.questionQuestionEditText, QUESTION);
        d.type(R.id.questionAnswer_et, "blue");
        d.type(R.id.questionMaxAttemptAllowedEditText, "3");
        d.type(R.id.questionPictureAllowedNumberEditText, "10");
        d.tap(R.id.question_submit_fab);
        d.answerDialog(1);
        d.tap(R.id.question_submit_fab);
        d.logout();
        return alice;
    }

    private static void bobJoins(AppDriver d, String email) {
        // Bob registers with a full birth date, signs in and shares the same city as Alice, so her
        // question reaches his list.
        d.register(email, "Secret123", "Bob", 1990, 3, 3, R.id.register_radio_male);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
    }

    private static void openMyAccount(AppDriver d) {
        // Expects the main screen on top; the menu is opened before its item is clicked.
        Activity main = d.top();
        main.openOptionsMenu();
        shadowOf(main).clickMenuItem(R.id.main_my_account_option);
        d.settle();
    }

    @Test
    public void deleteAccountRemovesTheUsersDataDeletesTheAuthUserAndSignsOut() {
        AppDriver d = new AppDriver();
        String alice = aliceAsks(d, "del1@x.com");
        // At this point only Alice's question exists, so the first key under questions is its key.
        String question = ((Map<?, ?>) d.read("questions")).keySet().iterator().next().toString();
        bobJoins(d, "del2@x.com");
        String bob = d.uid();
        d.tapText(QUESTION);
        d.type(R.id.answerAnswer_et, "blue");
        d.tap(R.id.answer_submit_fab);
        d.type(R.id.chat_input_message_et, "Hi Alice");
        d.tap(R.id.chat_send_message_button);
        // A chat id joins question key, owner and player with "|".
        String chat = question + "|" + alice + "|" + bob;
        assertNotNull(d.read("messages/" + chat));
        d.back();
        d.logout();
        d.signIn("del1@x.com", "Secret123");
        // Alice's notifications exist before deletion, so the check later shows that deletion
        // removed them.
        assertNotNull(d.read("notifications/" + alice));

        openMyAccount(d);
        d.tap(R.id.myAccountDeleteAccountButton);
        assertTrue(d.texts().contains("Your account and all your data will be deleted. This cannot be undone."));
        d.answerDialog(1);
        assertEquals("[Account deleted, Your account has been deleted. Goodbye!, OK]", d.texts().toString());
        assertEquals("Deleted", d.read("users/" + alice + "/accountStatus"));
        assertEquals("Offline", d.read("users/" + alice + "/userStatus/status"));
        // Each of these paths must be empty after deletion; assertNull names the path that was
        // left.
        for (String gone : new String[]{"contacts/" + alice, "contacts/" + bob + "/" + chat, "messages/" + chat,
                "chats/" + chat, "matches/" + alice, "notifications/" + alice, "questions/" + question,
                "stats/" + question, "answers/" + question}) {
            assertNull(gone, d.read(gone));
        }
        // The country count drops to 1, because Bob remains.
        assertEquals("1", d.read("metrics/countriesCount/United States"));
        // Bob's own record is kept.
        assertNotNull(d.read("users/" + bob + "/accountStatus"));

        d.answerDialog(1);
        assertTrue(d.top() instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
        // Signing in with the deleted email stays on LoginActivity and shows the no-account toast.
        d.signIn("del1@x.com", "Secret123");
        assertTrue(d.top() instanceof LoginActivity);
        assertEquals("No account matches this email.", d.lastToast());
    }

    @Test
    public void deleteAfterTheAllowedMinutesAsksToSignInAgainAndKeepsTheAccount() {
        AppDriver d = new AppDriver();
        d.newUser("late1@x.com", "Carol", 1990, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        String carol = d.uid();
        // The last sign-in happened 6 minutes ago (the limit is 5), written as LoginActivity writes it.
        SimpleDateFormat utc = new SimpleDateFormat(d.top().getString(R.string.dateTimeUTCPattern), Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The field name is read from the same string resource the app uses.
        c.d.b.s.j.a().b().q("users").q(carol).q(d.top().getString(R.string.FirebaseNodeUsersNodeUserLastSignedInDateUTC))
                .u(utc.format(new Date(System.currentTimeMillis() - 6 * 60000L)));

        openMyAccount(d);
        d.tap(R.id.myAccountDeleteAccountButton);
        d.answerDialog(1);
        assertEquals("[Delete account, For your security, please sign in again and then delete your account., OK]",
                d.texts().toString());
        d.answerDialog(1);
        assertTrue(d.top() instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
        // The account stays Active, and signing in again still reaches the main screen.
        assertEquals("Active", d.read("users/" + carol + "/accountStatus"));
        assertTrue(d.signIn("late1@x.com", "Secret123") instanceof MainActivity);
    }

    @Test
    public void restoreBlockedUsersRemovesOnlyTheBlocksTheUserMadeAndShowsTheirQuestionsAgain() {
        AppDriver d = new AppDriver();
        String alice = aliceAsks(d, "blk1@x.com");
        bobJoins(d, "blk2@x.com");
        String bob = d.uid();
        // Bob blocks Alice from her question: block icon, the Block choice, then confirm.
        d.tap(R.id.questions_block_user_image_view);
        d.tapText("Block");
        d.answerDialog(1);
        assertNotNull(d.read("blocked/" + bob + "|" + alice));
        d.logout();

        // Alice restores: Bob's blocks are not hers, they stay.
        d.signIn("blk1@x.com", "Secret123");
        openMyAccount(d);
        // Alice's restore needs two dialog answers: confirm, then acknowledge.
        d.tap(R.id.myAccountRestoreBlockedUsersButton);
        d.answerDialog(1);
        d.answerDialog(1);
        assertNotNull(d.read("blocked/" + bob + "|" + alice));
        // The mirror entry that names Alice first also survives, because Bob made it too.
        assertNotNull(d.read("blocked/" + alice + "|" + bob));
        d.logout();

        d.signIn("blk2@x.com", "Secret123");
        // While Alice is blocked, her question is not shown to Bob.
        assertFalse(d.texts().contains(QUESTION));
        openMyAccount(d);
        d.tap(R.id.myAccountRestoreBlockedUsersButton);
        assertEquals("[Restore blocked users, Unblock every user you have blocked?, Cancel, Yes]", d.texts().toString());
        d.answerDialog(1);
        assertEquals("[Restore blocked users, All blocked users have been restored., OK]", d.texts().toString());
        d.answerDialog(1);
        assertTrue(d.top() instanceof MainActivity);
        // Bob's restore removes the whole blocked node, that is, both entries.
        assertNull(d.read("blocked"));
        d.tapText("Questions");
        // The unblocked user's question shows again in the Questions section.
        assertTrue(d.texts().contains(QUESTION));
    }
}
