/*
 * Runs two users through the chat on one simulated phone, driven by AppDriver. Each test calls
 * match() first, which posts Alice's close question and has Bob answer it so that he lands in
 * their new chat; match() also fills the alice and bob fields. The tests then type and tap as a
 * user would, or write to the database as the other phone would. They check what the chat shows
 * and what the app stored: contact flags, notification records and online status.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat (ChatActivity): two matched users write to each other; its rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * User IDs set by match() and read by the tests to build database paths; each test sets them
     * again.
     */
    private String alice, bob;

    /** Alice asks a close question; Bob, on the same phone, answers it right and lands in the new chat. */
    private String match(AppDriver d, String tag) {
        // Alice's close question accepts "blue", allows 3 attempts and allows pictures once each
        // side has sent 2 messages.
        d.newUser(tag + "a@x.com", "Alice", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        alice = d.uid();
        d.postQuestion(false, "What is my favourite colour?", "blue", 3, 2);
        d.logout();
        d.register(tag + "b@x.com", "Secret123", "Bob", 1996, 6, 15, R.id.register_radio_male);
        d.signIn(tag + "b@x.com", "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        bob = d.uid();
        // Bob's answer differs from the stored "blue" only in case, and the assertion below
        // requires it to open the chat.
        d.tapText("What is my favourite colour?");
        d.type(R.id.answerAnswer_et, "Blue");
        d.tap(R.id.answer_submit_fab);
        assertTrue(d.top() instanceof ChatActivity);
        // The chat's ID comes from the intent that opened ChatActivity, so later database paths
        // match the chat on screen.
        return d.top().getIntent().getStringExtra("chatID");
    }

    private static void send(AppDriver d, String text) {
        d.type(R.id.chat_input_message_et, text);
        d.tap(R.id.chat_send_message_button);
    }

    /** From the main screen: the Chats section, then a tap on the only chat's row. */
    private static void openChatFromContacts(AppDriver d, String lastMessage) {
        // The given last message must show in the Chats list before the row is tapped.
        d.tapText("Chats");
        assertTrue(d.texts().contains(lastMessage));
        rowsOf(d, R.id.find_contacts_recycler_list).get(0).performClick();
        d.settle();
        assertTrue(d.top() instanceof ChatActivity);
    }

    private static List<View> rowsOf(AppDriver d, int listId) {
        // The view with this ID wraps the rows, which sit in its first child, so only rows that
        // are currently laid out are returned.
        ViewGroup items = (ViewGroup) ((ViewGroup) d.view(listId)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) rows.add(items.getChildAt(i));
        return rows;
    }

    /** The chat as the user sees it: "me: …", "partner: …" or "notice: …" per row. */
    private static List<String> chat(AppDriver d) {
        List<String> out = new ArrayList<>();
        for (View row : rowsOf(d, R.id.chat_messages_recycler_list)) {
            // At most one of the three bubbles is visible in a row, so one label is expected; a
            // row with none visible adds an empty string.
            out.add(shown(row, R.id.sender_message_text, "me") + shown(row, R.id.receiver_message_text, "partner")
                    + shown(row, R.id.notification_message_text, "notice"));
        }
        return out;
    }

    private static String shown(View row, int id, String who) {
        TextView text = row.findViewById(id);
        // Visibility is checked on the bubble's container rather than on the text, because a row
        // hides the container of the bubbles it does not use.
        return ((View) text.getParent()).getVisibility() == View.VISIBLE ? who + ": " + text.getText() : "";
    }

    /** The chat-message notification records written for the user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> chatNotifications(AppDriver d, String uid) {
        // Only records whose type is "chatMessage" are kept; match and block records are left out.
        Map<String, Object> all = (Map<String, Object>) d.read("notifications/" + uid);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object one : all.values()) {
            if ("chatMessage".equals(((Map<String, Object>) one).get("type"))) out.add((Map<String, Object>) one);
        }
        return out;
    }

    private static String status(AppDriver d, String uid) {
        // String.valueOf turns a missing status into "null" rather than throwing.
        return String.valueOf(d.read("users/" + uid + "/userStatus/status"));
    }

    @Test
    public void matchedUsersWriteToEachOther() {
        AppDriver d = new AppDriver();
        String chatID = match(d, "chat1");
        // Right after the match, the screen shows only the partner's name and the two button
        // labels, with no messages yet.
        assertEquals(List.of("Alice", "Photo", "Send"), d.texts());

        send(d, "Hi Alice");
        assertEquals(List.of("me: Hi Alice"), chat(d));
        TextView own = rowsOf(d, R.id.chat_messages_recycler_list).get(0).findViewById(R.id.sender_message_text);
        assertEquals(Color.WHITE, own.getCurrentTextColor());   // the chat theme's own bubble
        // The receiver's contact record is flagged "yes" on each new message, and opening the chat
        // sets it back to "no" (checked below).
        assertEquals("yes", d.read("contacts/" + alice + "/" + chatID + "/newMessageReceivedStatus"));
        Map<String, Object> note = chatNotifications(d, alice).get(0);
        assertEquals("Hi Alice", note.get("body"));
        // The chat info joins the receiver's ID and name, the sender's ID and name, and the chat
        // ID with "~~~", so for Alice it reads alice~~~Alice~~~bob~~~Bob~~~chatID.
        assertEquals(alice + "~~~Alice~~~" + bob + "~~~Bob~~~" + chatID, note.get("chatInfo"));
        assertTrue(d.back() instanceof MainActivity);
        assertEquals("Online", status(d, bob));   // the main screen is not leaving the app

        d.logout();
        d.signIn("chat1a@x.com", "Secret123");
        openChatFromContacts(d, "Hi Alice");
        assertEquals("Bob", d.texts().get(0));
        assertEquals("no", d.read("contacts/" + alice + "/" + chatID + "/newMessageReceivedStatus"));
        assertEquals(List.of("partner: Hi Alice"), chat(d));
        TextView partners = rowsOf(d, R.id.chat_messages_recycler_list).get(0).findViewById(R.id.receiver_message_text);
        assertEquals(Color.BLACK, partners.getCurrentTextColor());
        send(d, "Hi Bob");
        assertEquals(List.of("partner: Hi Alice", "me: Hi Bob"), chat(d));
        assertEquals("yes", d.read("contacts/" + bob + "/" + chatID + "/newMessageReceivedStatus"));
        assertEquals("Hi Bob", chatNotifications(d, bob).get(0).get("body"));
        // Home pauses and stops the chat screen, and that alone sets Alice's status to Offline.
        d.home();
        assertEquals("Offline", status(d, alice));

        d.launch();
        d.logout();
        d.signIn("chat1b@x.com", "Secret123");
        openChatFromContacts(d, "Hi Bob");
        assertEquals(List.of("me: Hi Alice", "partner: Hi Bob"), chat(d));
    }

    @Test
    public void emptyMessagesAreNotSentNoticesShowCentredAndARemovedChatCloses() {
        AppDriver d = new AppDriver();
        String chatID = match(d, "chat2");
        // A message of spaces only is dropped before any write, so no message path and no
        // notification appear.
        send(d, "   ");
        assertEquals(List.of(), chat(d));
        assertNull(d.read("messages/" + chatID));
        assertEquals(List.of(), chatNotifications(d, alice));

        // A notice (no screen of the app writes one) arrives while the chat is open.
        HashMap<String, Object> notice = new HashMap<>();
        notice.put("from", "notification");
        notice.put("type", "text");
        notice.put("message", "Pictures can be sent now.");
        notice.put("senderDateTimeUTC", "2025-01-02T03:04:05006Z");
        // A record whose "from" is "notification" is shown as a notice row, not as a bubble of
        // either user.
        c.d.b.s.j.a().b().q("messages/" + chatID).s().u(notice);
        d.settle();
        assertEquals(List.of("notice: Pictures can be sent now."), chat(d));

        // Alice hides the chat on her phone.
        c.d.b.s.j.a().b().q("chats/" + chatID).t();
        // Once the chat's record is gone, the open chat closes to the main screen and shows a
        // toast.
        assertTrue(d.settle() instanceof MainActivity);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.blockedByOwnerMessage)));
    }

    @Test
    public void picturesWaitUntilEachUserHasSentTheQuestionsNumberOfMessages() throws Exception {
        AppDriver d = new AppDriver();
        String chatID = match(d, "chat3");   // Alice's question: pictures after 2 messages
        View photo = d.view(R.id.chat_attach_picture_button);
        assertFalse(photo.isEnabled());
        // A disabled photo button is drawn at alpha 50 of 255.
        assertEquals(50, photo.getBackground().getAlpha());
        send(d, "One");
        send(d, "Two");
        send(d, "Three");
        // Bob's three messages are not enough on their own, because Alice must also have sent 2.
        assertFalse(photo.isEnabled());
        // Alice's replies arrive from her phone while Bob's chat is open.
        for (String text : List.of("Hi", "Hello")) {
            // Checked before each reply: after "Hi" the button is still off, and only after
            // "Hello" does Alice reach 2.
            assertFalse(photo.isEnabled());
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("from", alice);
            reply.put("type", "text");
            reply.put("message", text);
            reply.put("senderDateTimeUTC", "2025-01-02T03:04:05006Z");
            // AppDriver.write idles the main looper, so the open chat's listener sees each reply
            // before the next check.
            d.write("messages/" + chatID + "/" + c.d.b.s.j.a().b().s().r(), reply);
        }
        assertTrue(photo.isEnabled());
        assertEquals(255, photo.getBackground().getAlpha());

        d.tap(R.id.chat_attach_picture_button);
        // The picker intent names no component of this app, so AppDriver keeps it in outside
        // instead of starting it.
        android.content.Intent pick = d.outside.get(d.outside.size() - 1);
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40x30 PNG is written to the cache so that the chat can read and compress it.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(d.top()).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        String messages = "";   // the picture is read and compressed off the main thread
        // Polls up to 100 times at 100 ms each, about 10 s, matching against the map's string
        // form.
        for (int wait = 0; wait < 100 && !messages.contains("type=picture"); wait++) {
            Thread.sleep(100);
            messages = String.valueOf(d.read("messages/" + chatID));
        }
        assertTrue(messages.contains("type=picture"));

        d.back();
        d.logout();
        d.signIn("chat3a@x.com", "Secret123");
        // For Alice, the list shows the picture's placeholder text as the last message, and her
        // photo button is enabled at once because both users have already sent 2.
        openChatFromContacts(d, "You received a picture.");
        assertTrue(d.view(R.id.chat_attach_picture_button).isEnabled());
    }
}
