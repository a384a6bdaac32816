package com.fenvetia.qfirst;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/** Chats (ContactsFragment, ContactsAdapter): the user's matches, their chats and how they end. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    private static final String COLOUR = "What is my favourite colour?";

    @Test
    public void matchesListInChatsOpenTheirChatAndEndByBlockOrHide() throws Exception {
        AppDriver d = new AppDriver();
        d.newUser("cj1@x.com", "Ann", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        String ann = d.uid();
        d.postQuestion(false, COLOUR, "blue", 3, 2);
        d.logout();
        String ben = join(d, "cj2@x.com", "Ben");
        answer(d, COLOUR, "blue");
        d.type(R.id.chat_input_message_et, "Hi Ann");
        d.tap(R.id.chat_send_message_button);
        d.back();
        d.logout();
        String cy = join(d, "cj3@x.com", "Cy");
        answer(d, COLOUR, "red");
        answerHere(d, "Blue");
        d.back();
        d.logout();
        d.signIn("cj1@x.com", "Secret123");

        // Ann opens the new-match notification: Chats, newest first; 3 s later she is set online.
        d.start(newMatchNotificationIntent(d));
        d.settle(1);
        d.write("users/" + ann + "/userStatus/status", "Offline");
        d.settle(3);
        assertEquals("Online", d.read("users/" + ann + "/userStatus/status"));
        assertEquals(asList("Cy", d.read("users/" + cy + "/age") + "M", COLOUR,
                "The answer was found. Say hello!", "67%", "Ben", d.read("users/" + ben + "/age") + "M", COLOUR, "Hi Ann", "100%"),
                d.texts().subList(d.texts().indexOf("Chats") + 1, d.texts().size()));
        assertEquals(Color.WHITE, shade(d, "Ben"));

        d.tapText("Hi Ann");
        assertTrue(d.top() instanceof ChatActivity);
        assertTrue(d.texts().containsAll(asList("Ben", "Hi Ann")));
        String chat = ((Map<String, ?>) d.read("contacts/" + ben)).keySet().iterator().next();
        assertEquals("no", d.read("contacts/" + ann + "/" + chat + "/newMessageReceivedStatus"));
        d.back();
        assertNotEquals(Color.WHITE, shade(d, "Ben"));
        assertEquals(Color.WHITE, shade(d, "Cy"));

        // The question's details, closed by a tap on them.
        d.tapText(COLOUR);
        assertEquals(asList(COLOUR, "blue", "Blue", "2 of 3 attempts used", "67%"), d.texts());
        d.tapText("67%");
        assertNull(d.dialogOnTop());

        // Block: the chat's data go, blocks both ways, Ben is told and his block count rises.
        d.longPressText("Ben");
        assertEquals(asList("What do you want to do?", "Report spam", "Block", "Hide"), d.texts());
        d.answerDialog(2);
        assertEquals(asList("Block user", "The user has been blocked.", "OK"), d.texts());
        assertNull(d.read("chats/" + chat));
        assertNull(d.read("messages/" + chat));
        assertNull(d.read("contacts/" + ben));
        assertEquals(ann, d.read("blocked/" + ann + "|" + ben + "/blockedBy"));
        assertEquals(ann, d.read("blocked/" + ben + "|" + ann + "/blockedUserID"));
        Map<String, Object> told = ((Map<String, Map<String, Object>>) d.read("notifications/" + ben)).values().iterator().next();
        assertEquals(asList("blockedFromChat", "Ann"), asList(told.get("type"), told.get("title")));
        assertTrue(((String) told.get("chatInfo")).endsWith(chat + ","));
        assertEquals("1", String.valueOf(d.read("users/" + ben + "/blockCount")));
        assertNull(d.read("users/" + ben + "/spamCount"));
        d.answerDialog(1);
        assertFalse(d.texts().contains("Ben"));

        // Hide: the same clean-up, without a notification or a count.
        d.longPressText("Cy");
        d.answerDialog(1);
        assertEquals(asList("Hide user", "This user's questions are now hidden.", "OK"), d.texts());
        assertEquals(ann, d.read("blocked/" + cy + "|" + ann + "/blockedBy"));
        assertNull(d.read("contacts"));
        assertNull(d.read("notifications/" + cy));
        assertEquals("0", String.valueOf(d.read("users/" + cy + "/blockCount")));
        assertNull(d.read("answered"));
        d.answerDialog(1);
        assertTrue(d.texts().contains("No chats yet."));
    }

    @Test
    public void chatsPageAfterTheFirstThirteenStayLiveAndSpamEndsThem() {
        AppDriver d = new AppDriver();
        d.newUser("cj4@x.com", "Ann", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        String ann = d.uid();
        for (int i = 1; i <= 10; i++) d.postQuestion(false, "Ann question " + i + "?", "a" + i, 3, 2);
        d.logout();
        String ben = join(d, "cj5@x.com", "Ben");
        for (int i = 1; i <= 10; i++) {
            answer(d, "Ann question " + i + "?", "a" + i);
            d.back();
        }
        for (int i = 1; i <= 4; i++) d.postQuestion(false, "Ben question " + i + "?", "b" + i, 3, 2);
        d.logout();
        d.signIn("cj4@x.com", "Secret123");
        for (int i = 1; i <= 4; i++) {
            answer(d, "Ben question " + i + "?", "b" + i);
            d.back();
        }

        // Opened from the bar: the first 13, newest first, and no online write after the delay.
        d.write("users/" + ann + "/userStatus/status", "Offline");
        d.tap(R.id.nav_contacts);
        assertEquals("Offline", d.read("users/" + ann + "/userStatus/status"));
        List<String> all = new ArrayList<>();
        for (int i = 4; i >= 1; i--) all.add("Ben question " + i + "?");
        for (int i = 10; i >= 1; i--) all.add("Ann question " + i + "?");
        assertEquals(all.subList(0, 13), questions(d));
        d.drag(R.id.find_contacts_recycler_list, -3000);
        assertEquals("Loading more...", d.lastToast());
        assertEquals(all, questions(d));
        refresh(d);
        assertEquals(all.subList(0, 13), questions(d));

        // Another phone makes a match with Dee: it shows on top at once; once Dee is blocked, a
        // refresh hides it (its place in the first 13 stays taken).
        Map<String, Object> dee = new HashMap<>((Map<String, Object>) d.read("contacts/" + ann + "/" + chatOf(d, ann, "Ann question 10?")));
        dee.putAll(Map.of("chatID", "qd|" + ann + "|dee", "playerID", "dee", "playerUsername", "Dee", "chatPartnerID", "dee",
                "questionContent", "Dee question?", "chatCreationDate", -System.currentTimeMillis() - 60000));
        d.write("contacts/" + ann + "/qd|" + ann + "|dee", dee);
        assertEquals("Dee question?", questions(d).get(0));
        d.write("blocked/" + ann + "|dee", Map.of("originUserID", ann, "blockedUserID", "dee", "blockedBy", ann));
        refresh(d);
        assertEquals(all.subList(0, 12), questions(d));

        // A chat deleted meanwhile is not opened.
        d.write("chats/" + chatOf(d, ann, "Ben question 4?"), null);
        ((View) shown(d, "Ben", R.id.contact_display_username_tv).get(0).getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("This question is no longer available to you.", d.lastToast());

        // Report spam ends every chat with Ben and raises both of his counts, without telling him.
        d.longPressText("Ben");
        d.answerDialog(3);
        assertEquals(asList("Report spam", "Thank you. The user has been reported.", "OK"), d.texts());
        assertNull(d.read("contacts/" + ben));
        assertEquals(asList("1", "1"), asList(String.valueOf(d.read("users/" + ben + "/blockCount")),
                String.valueOf(d.read("users/" + ben + "/spamCount"))));
        assertFalse(String.valueOf(d.read("notifications/" + ben)).contains("blockedFromChat"));
        d.answerDialog(1);
        assertFalse(d.texts().contains("Ben"));
        // Signed in again, as Ben's blocked-list listener from his session on this phone (never
        // removed by MainActivity) rewrote the shared blocked map when "Ben|Ann" was written.
        d.logout();
        d.signIn("cj4@x.com", "Secret123");
        d.tap(R.id.nav_contacts);
        assertTrue(d.texts().contains("No chats yet."));
        // Dee's chat, left out of the list, changes and then ends on the other phone.
        d.write("contacts/" + ann + "/qd|" + ann + "|dee/newMessageReceivedStatus", "yes");
        d.write("contacts/" + ann + "/qd|" + ann + "|dee", null);
        assertTrue(d.texts().contains("No chats yet."));
    }

    private static String join(AppDriver d, String email, String name) {
        d.register(email, "Secret123", name, 1996, 6, 15, R.id.register_radio_male);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        return d.uid();
    }

    /** From the Questions list: answer a question (a right answer opens the chat). */
    private static void answer(AppDriver d, String question, String text) {
        d.tapText(question);
        answerHere(d, text);
    }

    private static void answerHere(AppDriver d, String text) {
        d.type(R.id.answerAnswer_et, text);
        d.tap(R.id.answer_submit_fab);
    }

    /** The push server hands a new-match record to the app's service; the tap intent of the notification. */
    private static Intent newMatchNotificationIntent(AppDriver d) {
        Map<String, String> data = new HashMap<>();
        for (Map<String, Object> record : ((Map<String, Map<String, Object>>) d.read("notifications/" + d.uid())).values()) {
            if ("newMatch".equals(record.get("type"))) record.forEach((key, value) -> data.put(key, String.valueOf(value)));
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private static String chatOf(AppDriver d, String user, String question) {
        for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) d.read("contacts/" + user)).entrySet()) {
            if (question.equals(entry.getValue().get("questionContent"))) return entry.getKey();
        }
        return null;
    }

    /** The question previews shown in the list, top to bottom. */
    private static List<String> questions(AppDriver d) {
        List<String> out = new ArrayList<>();
        for (View row : shown(d, "question", R.id.contact_display_question_preview_tv)) out.add(((TextView) row).getText().toString());
        return out;
    }

    private static List<View> shown(AppDriver d, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        d.top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> v.getId() != id || !v.isShown());
        return found;
    }

    /** The background of the row of this partner (white = unread). */
    private static int shade(AppDriver d, String name) {
        View row = (View) shown(d, name, R.id.contact_display_username_tv).get(0).getParent();
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** Pull to refresh: to the list's top, then down. */
    private static void refresh(AppDriver d) {
        d.drag(R.id.find_contacts_recycler_list, 3000);
        d.drag(R.id.find_contacts_recycler_list, 3000);
    }
}
