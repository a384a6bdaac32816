/*
 * Robolectric tests that drive the app's main screen through an AppDriver, from sign-up onward,
 * and check both what is shown and the values read back from database paths. Each test builds a
 * fresh AppDriver and usually registers a user through alice(). It then taps views, menu items,
 * notifications or dialog buttons, and asserts on the top activity, the fragment in the fragment
 * container, toasts, dialog texts and stored values. Helpers wrap the repeated lookups: the shown
 * fragment, a menu click, the intent behind a notification, and a user's online status. Tests that
 * change process-wide state, such as the default locale or the update state, restore it in a
 * finally block so later tests start from the usual values.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen: sections and tabs, posting limit, options menu, notifications, presence, background syncs, required update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    /**
     * The application context, used for string resources and for the notification, job scheduler
     * and other system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers a new user with a fixed name, birth year, gender and Philadelphia location, and
     * returns the activity that AppDriver.newUser hands back. Each test passes its own email
     * address.
     */
    private Activity alice(AppDriver d, String email) {
        return d.newUser(email, "Alice", 1990, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
    }

    /**
     * The fragment in the top activity's fragment_container. Tests compare instances to tell a
     * reloaded section (a new instance) from one that was kept.
     */
    private static Fragment shown(AppDriver d) {
        return d.top().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Clicks the item on the top activity through its shadow, then returns what d.settle()
     * returns. Tests treat that value as the activity now on top, for example a SettingsActivity
     * after the settings option.
     */
    private static Activity menu(AppDriver d, int id) {
        shadowOf(d.top()).clickMenuItem(id);
        return d.settle();
    }

    /**
     * Builds the handle for a slash-separated path. Tests write through it with u and v and remove
     * with t, then read the same path strings back with d.read.
     */
    private static c.d.b.s.h db(String path) {
        return c.d.b.s.j.a().b().q(path);
    }

    /** The intent of the posted notification that opens the app with this marker. */
    private Intent tapped(String marker) {
        // Scans every posted notification, takes the intent saved in its content PendingIntent,
        // and compares its currentActivityName extra with the marker. The first match wins.
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
            if (marker.equals(intent.getStringExtra("currentActivityName"))) return intent;
        }
        // If no notification matches, the test fails with a message that names the marker instead
        // of a null intent.
        throw new AssertionError("No notification for " + marker);
    }

    /**
     * String.valueOf turns a missing status into the text "null", so a comparison with "Online"
     * fails with a readable message rather than throwing.
     */
    private String status(AppDriver d, String uid) {
        return String.valueOf(d.read("users/" + uid + "/userStatus/status"));
    }

    @Test
    public void aNewUserGetsTheMainScreenAsksAQuestionAndGoesOfflineOnLeaving() {
        AppDriver d = new AppDriver();
        Activity main = alice(d, "main1@x.com");
        String uid = d.uid();
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(d) instanceof c.g.a.QuestionsFragment);
        assertEquals("Online", status(d, uid));
        assertEquals("1", c.g.a.AppUtils.getCountryTotalUserCount());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked. If nothing was scheduled, get(0) throws before
        // the id is compared.
        assertEquals(2222, jobs.getAllPendingJobs().get(0).getId());

        d.tap(R.id.fab);
        // The count "10" uses the plural string; the one-question case in the limit test uses the
        // singular string.
        assertEquals("10 " + app.getString(R.string.questionsRemainingTextVerbiage), d.lastToast());
        assertTrue(d.top() instanceof QuestionActivity);
        assertEquals("Online", status(d, uid));   // another own screen is not leaving the app
        assertTrue(d.back() instanceof MainActivity);
        java.util.Locale locale = java.util.Locale.getDefault();
        // Leaving the app runs under this default locale. The finally block restores the old
        // locale so a failure here cannot change the locale seen by later tests.
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));   // a phone that writes Arabic digits
        try {
            d.home();
        } finally {
            java.util.Locale.setDefault(locale);
        }
        assertEquals("Offline", status(d, uid));
        // The regex accepts only ASCII digits, so the time written on leaving must not use the
        // locale's own digits. Its last group before Z takes five digits.
        assertTrue(String.valueOf(d.read("users/" + uid + "/userStatus/dateTimeUTC")).matches("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{5}Z"));
        // Launching again must set the user back to Online.
        d.launch();
        assertEquals("Online", status(d, uid));
    }

    @Test
    public void sectionsAndTabsSwapTheFragmentAndCreateStaysUnselected() {
        AppDriver d = new AppDriver();
        alice(d, "main2@x.com");
        d.tapText("Nearby");
        assertTrue(shown(d) instanceof c.g.a.NearbyFragment);
        d.tapText("Area");
        Fragment area = shown(d);
        assertTrue(area instanceof c.g.a.AreaFragment);
        d.tapText("Area");
        assertNotSame(area, shown(d));   // reselecting reloads
        d.tapText("Answered");
        assertTrue(shown(d) instanceof c.g.a.AnsweredFragment);
        // Only the Answered section hides the tab bar; the Questions item later shows it again.
        assertEquals(View.GONE, d.view(R.id.main_tabs).getVisibility());
        d.tapText("Mine");
        assertTrue(shown(d) instanceof c.g.a.MyQuestionsFragment);
        d.tapText("Chats");
        Fragment contacts = shown(d);
        assertEquals("chatsFragmentTag", contacts.getTag());
        // Ask does not replace the shown fragment: the chats fragment stays the same instance.
        d.tapText("Ask");
        assertTrue(shown(d) == contacts);
        ViewGroup bar = d.view(R.id.bottom_navigation);
        // Exactly one bottom item may be selected, and it must be Chats, so Ask stays unselected.
        // Every child of the bar is cast to TextView.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            assertEquals("Chats".contentEquals(((android.widget.TextView) item).getText()), item.isSelected());
        }
        d.tapText("Questions");   // the bottom item (the tab bar is hidden)
        assertEquals(View.VISIBLE, d.view(R.id.main_tabs).getVisibility());
    }

    @Test
    public void postingAtTheQuestionLimitShowsTheLimitDialog() {
        AppDriver d = new AppDriver();
        d.launch();
        d.register("main3@x.com", "Secret123", "Alice", 1990, 6, 15, R.id.register_radio_female);
        // The uid is looked up by email before signing in, so the one-question limit is already
        // stored when the main screen first reads it.
        String uid = c.d.a.c.g.f.jg.accountByEmail("main3@x.com").uid;
        db("users/" + uid + "/maxQuestionCountTotal").u("1");   // the server allows this user one question
        d.signIn("main3@x.com", "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");

        // Opening the question screen from the menu shows the remaining count, with the singular
        // string for 1.
        menu(d, R.id.main_create_question_option);
        assertEquals("1 " + app.getString(R.string.questionRemainingTextVerbiage), d.lastToast());
        d.type(R.id.questionQuestionEditText, "Why?");
        d.tapText("Open");
        d.type(R.id.questionPictureAllowedNumberEditText, "5");
        // The same submit, confirm, submit sequence that MyAccountJobTest.aliceAsks uses to post a
        // question.
        d.tap(R.id.question_submit_fab);
        d.answerDialog(1);
        d.tap(R.id.question_submit_fab);
        Activity main = d.top();
        assertTrue(main instanceof MainActivity);

        // After one post, the FAB shows the limit dialog instead of opening the question screen,
        // and the main screen stays on top.
        d.tap(R.id.fab);
        assertEquals(app.getString(R.string.totalMaxQuestionCountReachedDialogBoxTitle), d.texts().get(0));
        assertTrue(d.top() == main);
        // Answering the dialog closes it without leaving the main screen.
        d.answerDialog(1);
        assertNull(d.dialogOnTop());
        assertTrue(d.top() == main);
    }

    @Test
    public void optionsMenuOpensPagesAndScreensAndLogsOut() {
        AppDriver d = new AppDriver();
        alice(d, "main4@x.com");
        String uid = d.uid();
        // Clearing first leaves only the intents fired by the four menu items below.
        d.outside.clear();
        menu(d, R.id.main_feedback_option);
        menu(d, R.id.main_terms_and_conditions_option);
        menu(d, R.id.main_privacy_policy_option);
        menu(d, R.id.main_contact_us_option);
        List<String> pages = new ArrayList<>();
        // The action prefix is cut off, so android.intent.action.VIEW becomes VIEW, followed by
        // the data URI.
        for (Intent page : d.outside) pages.add(page.getAction().replace("android.intent.action.", "") + " " + page.getDataString());
        String site = "VIEW https://www.example.com";
        assertEquals(List.of(site + "/feedback", site + "/terms", site + "/privacy", site), pages);
        // The feedback option also stores "yes" in the user's feedbackStatus.
        assertEquals("yes", d.read("users/" + uid + "/feedbackStatus"));

        Activity settings = menu(d, R.id.main_settings_option);
        assertTrue(settings instanceof SettingsActivity);
        // Settings is told which screen opened it through the currentActivityName extra.
        assertEquals("MainActivity", settings.getIntent().getStringExtra("currentActivityName"));
        d.back();
        assertTrue(menu(d, R.id.main_my_account_option) instanceof MyAccountActivity);
        d.back();
        // Logging out returns to LoginActivity, clears the current user and sets the status to
        // Offline.
        assertTrue(d.logout() instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
        assertEquals("Offline", status(d, uid));
    }

    @Test
    public void notificationsOpenContactsWithTheMatchMarkerOrResetTheCount() {
        AppDriver d = new AppDriver();
        alice(d, "main5@x.com");
        String uid = d.uid();
        // Each message goes to a fresh service instance. Both count toward the app notification
        // count checked next.
        for (String type : new String[]{"blockByRandomUser", "newMatch"}) {
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("title", "Bob", "body", "Bob~~~100", "type", type)));
        }
        assertEquals(2, c.g.a.AppUtils.getAppNotificationCount());
        // The block notification resets the count to 0 and keeps the questions section shown.
        d.start(tapped("blockByRandomUser"));
        d.settle();
        assertEquals(0, c.g.a.AppUtils.getAppNotificationCount());
        assertTrue(shown(d) instanceof c.g.a.QuestionsFragment);

        // The match notification opens the chats fragment and passes its marker on in the
        // fragment's arguments.
        d.start(tapped("newMatch"));
        d.settle();
        assertEquals("chatsFragmentTag", shown(d).getTag());
        assertEquals("newMatch", shown(d).getArguments().getString("currentActivityName"));
        d.tap(R.id.fab);   // another own screen and back, then the user leaves
        d.back();
        assertEquals("Online", status(d, uid));
        d.home();
        assertEquals("Offline", status(d, uid));
    }

    @Test
    public void blockedListsCountsAndChatTriggersFollowTheDatabase() {
        AppDriver d = new AppDriver();
        Activity main = alice(d, "main6@x.com");
        String uid = d.uid();
        // A block entry's key joins the two users as "<origin>|<blocked>".
        db("blocked/" + uid + "|bob").v(new HashMap<>(Map.of("originUserID", uid, "blockedUserID", "bob", "blockedBy", uid)));
        db("blockedQuestions/" + uid + "/q1").v(new HashMap<>(Map.of("playerID", uid)));
        db("users/" + uid + "/blockCount").u("3");
        db("metrics/countriesCount/United States").u(5L);
        db("metrics/countriesCount/United States").u(0L);   // not a count: kept at 5
        // A chat preference file is written first, so the pending delete trigger for c1 has data
        // to clear.
        main.getSharedPreferences("chatData_" + uid + "_c1", 0).edit().putString("k", "v").commit();
        db("triggers/pendingChatDeletes/" + uid + "/c1").v(new HashMap<>(Map.of("userID", uid, "chatIDToDelete", "c1")));
        d.settle();
        // Index 0 of the returned list holds blocked users and index 1 holds blocked questions,
        // going by these assertions.
        assertTrue(c.g.a.AppUtils.getAllBlockedListsMap("").get(0).containsKey("bob"));
        assertTrue(c.g.a.AppUtils.getAllBlockedListsMap("").get(1).containsKey("q1"));
        // Both lists are also kept as files named with the user's uid.
        assertTrue(List.of(main.fileList()).containsAll(List.of("blockedUsers_" + uid, "blockedQuestions_" + uid)));
        assertEquals("3", c.g.a.AppUtils.getUserBlockCount());
        assertEquals("5", c.g.a.AppUtils.getCountryTotalUserCount());
        assertTrue(main.getSharedPreferences("chatData_" + uid + "_c1", 0).getAll().isEmpty());
        // The trigger node is gone after it has been handled.
        assertNull(d.read("triggers/pendingChatDeletes/" + uid));

        // Removing the entries empties both lists and deletes the blocked users file.
        db("blocked/" + uid + "|bob").t();
        db("blockedQuestions/" + uid + "/q1").t();
        d.settle();
        assertTrue(c.g.a.AppUtils.getAllBlockedListsMap("").get(0).isEmpty());
        assertTrue(c.g.a.AppUtils.getAllBlockedListsMap("").get(1).isEmpty());
        assertFalse(List.of(main.fileList()).contains("blockedUsers_" + uid));

        // Signed out: the closed main screen no longer follows this user's blocks.
        d.logout();
        // After logout, a new block and a new trigger for the same uid must not be applied on this
        // phone.
        db("blocked/" + uid + "|carl").v(new HashMap<>(Map.of("originUserID", uid, "blockedUserID", "carl", "blockedBy", uid)));
        db("triggers/pendingChatDeletes/" + uid + "/c2").v(new HashMap<>(Map.of("userID", uid, "chatIDToDelete", "c2")));
        d.settle();
        assertFalse(List.of(main.fileList()).contains("blockedUsers_" + uid));
        assertNotNull(d.read("triggers/pendingChatDeletes/" + uid + "/c2"));   // left for this user's own phone
    }

    @Test
    public void anAccountDeletedElsewhereIsDeletedAndSignedOutOnTheNextStart() {
        AppDriver d = new AppDriver();
        alice(d, "main7@x.com");
        String uid = d.uid();
        // The account status changes while the app is in the background. The next launch then
        // signs out and removes the account, so accountByEmail returns null.
        d.home();
        db("users/" + uid + "/accountStatus").u("Deleted");
        d.launch();
        assertNull(FirebaseAuth.getInstance().currentUser);
        assertNull(c.d.a.c.g.f.jg.accountByEmail("main7@x.com"));
    }

    @Test
    public void anUnknownCountrySendsTheUserBackToSettings() {
        AppDriver d = new AppDriver();
        alice(d, "main8@x.com");
        menu(d, R.id.main_settings_option);
        // The device location now reports a country code the app does not know.
        d.deviceLocation(1, 1, "Nowhere", "Nostate", "ZZ", "Zland", "1", "C");
        Activity settings = d.tap(R.id.settingsUpdateLocationButton);
        // Back after updating the location opens a new SettingsActivity instead of returning to
        // the main screen.
        Activity next = d.back();
        assertTrue(next instanceof SettingsActivity);
        assertNotSame(settings, next);
    }

    @Test
    public void aDeclinedRequiredUpdateOffersToUpdateAgainOrToSignOut() {
        AppDriver d = new AppDriver();
        alice(d, "main9@x.com");
        d.outside.clear();
        // With this update state, launching opens the store page, as the next assertion shows. The
        // finally block resets the state for other tests.
        AppUpdateManager.setUpdateState(2, 0);
        try {
            Activity main = d.launch();
            assertEquals("market://details?id=com.fenvetia.qfirst", d.outside.get(0).getDataString());
            // Cancelling the store flow brings up the required update dialog.
            shadowOf(main).receiveResult(d.outside.get(0), Activity.RESULT_CANCELED, null);
            d.settle();
            assertEquals(app.getString(R.string.requiredAppUpdateDialogBoxTitle), d.texts().get(0));
            d.dialogOnTop().onBackPressed();   // Back does not close it
            assertNotNull(d.dialogOnTop());
            d.answerDialog(1);   // update now: the store again
            // "Update now" opens the store a second time.
            assertEquals(2, d.outside.size());
            shadowOf(main).receiveResult(d.outside.get(1), Activity.RESULT_CANCELED, null);
            d.settle();
            // The second button signs out and leads to LoginActivity.
            assertTrue(d.answerDialog(2) instanceof LoginActivity);   // sign out
            assertNull(FirebaseAuth.getInstance().currentUser);

            AppUpdateManager.setUpdateState(1, 11);   // downloaded: the flow starts as well
            d.signIn("main9@x.com", "Secret123");
            assertEquals(3, d.outside.size());
            // Completing the flow with RESULT_OK leaves no dialog showing.
            shadowOf(d.top()).receiveResult(d.outside.get(2), Activity.RESULT_OK, null);
            d.settle();
            assertNull(d.dialogOnTop());
        } finally {
            AppUpdateManager.setUpdateState(1, 0);
        }
    }
}
