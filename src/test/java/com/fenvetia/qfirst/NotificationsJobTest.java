/*
 * Drives the app's notification handling from end to end under Robolectric. A test either plays
 * the app through AppDriver, so that the app's own senders write records under notifications/<uid>
 * and deliverAll hands each one to MyFirebaseMessagingService as a RemoteMessage, or it builds a
 * record by hand and passes it to deliver. The assertions then read what the shadowed
 * NotificationManager holds, the intents on those notifications, and the count from AppUtils. The
 * helpers posted and text find a notification by its title and read its body.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import c.g.a.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications: the push server is played by delivering each record the app wrote under
 * notifications/&lt;receiver&gt; as the data of a remote message, on the receiver's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The system notification manager, which Robolectric shadows; posted and the size checks read
     * every notification the service posts through it.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Test
    public void matchAndChatNotifyTheOwnerAndABlockEndsThePlayersChat() throws Exception {
        AppDriver d = new AppDriver();
        // The owner registers and posts a closed question that gives 3 tries and allows pictures
        // after 10 messages.
        d.newUser("nt1@x.com", "Ann", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        d.postQuestion(false, "What is my favourite colour?", "blue", 3, 10);
        d.logout();
        // The player answers correctly on the first try and is left on the chat screen. The
        // player's uid is kept so that the chat preferences file can be named further down.
        String ben = player(d, "nt2@x.com", "What is my favourite colour?", "blue");
        d.type(R.id.chat_input_message_et, "Hi Ann");
        d.tap(R.id.chat_send_message_button);
        d.back();
        d.logout();
        d.signIn("nt1@x.com", "Secret123");

        // Signed in as the owner again, every record the player's actions wrote reaches the
        // service; each record yields one notification, so two are expected.
        deliverAll(d);
        Notification match = posted("Ben found your answer on the first try!");
        assertEquals("Perfect match. Say hello!", text(match));
        // The match notification's tap intent carries currentActivityName "newMatch", while the
        // chat notification's intent carries the chatID used below.
        assertEquals("newMatch", shadowOf(match.contentIntent).getSavedIntent().getStringExtra("currentActivityName"));
        Notification chat = posted("New message");
        assertEquals("Ben sent you a message.", text(chat));
        assertEquals("channel1", chat.getChannelId());
        assertEquals(2, AppUtils.getAppNotificationCount());

        Intent open = shadowOf(chat.contentIntent).getSavedIntent();
        String chatID = open.getStringExtra("chatID");
        // Starting the chat notification's own intent must open ChatActivity, showing the sender's
        // name and the message that was sent.
        assertTrue(d.start(open) instanceof ChatActivity);
        d.settle();
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("Ben", "Hi Ann")));
        d.back();
        match.deleteIntent.send();
        d.settle();
        // After the chat was opened and the match notification's delete intent fired, the count
        // must drop from 2 to 0.
        assertEquals(0, AppUtils.getAppNotificationCount());

        d.tapText("Chats");
        View row = d.view(R.id.contact_display_username_tv);
        while (!row.getParent().getParent().getClass().getSimpleName().equals("RecyclerView")) row = (View) row.getParent();
        row.performLongClick();
        d.settle();
        // The two dialog answers lead to the block that the player's notification later reports.
        d.answerDialog(2);
        d.answerDialog(1);
        d.logout();
        d.signIn("nt2@x.com", "Secret123");
        // The file name is the chat-data name, then the player's uid, then the chatID. The draft
        // written here gives the block handling something to remove, so that the empty check below
        // shows the file was cleared.
        SharedPreferences chatData = app.getSharedPreferences(app.getString(R.string.chatDataSharedPreferencesFileName) + "_" + ben + "_" + chatID, Context.MODE_PRIVATE);
        chatData.edit().putString("draft", "see you").commit();

        deliverAll(d);
        assertEquals("Your chat with this person has ended.", text(posted("Ann has blocked you")));
        assertTrue(chatData.getAll().isEmpty());
    }

    @Test
    public void anOpenAnswerNotifiesTheOwnerAndItsAcceptanceThePlayer() {
        AppDriver d = new AppDriver();
        d.newUser("nt3@x.com", "Ann", 1995, R.id.register_radio_female,
                "Philadelphia", "Pennsylvania", "US", "United States", "Philadelphia County");
        // An open question has no answer and no attempt limit, hence null and 0.
        d.postQuestion(true, "What makes you laugh?", null, 0, 10);
        d.logout();
        player(d, "nt4@x.com", "What makes you laugh?", "Puns");
        d.back();
        d.logout();
        d.signIn("nt3@x.com", "Secret123");

        deliverAll(d);
        Notification answer = posted("Ben answered your question");
        assertEquals("Question: What makes you laugh?", text(answer));
        // A new-answer notification opens MainActivity itself rather than a chat.
        assertEquals(MainActivity.class.getName(), shadowOf(answer.contentIntent).getSavedIntent().getComponent().getClassName());

        d.tapText("Mine");
        d.tapText("What makes you laugh?");
        // Accepting the open answer, after the confirmation dialog, is what writes the match
        // record that the player receives.
        d.tap(R.id.playerAnswerAccept_iv);
        d.answerDialog(1);
        d.back();
        d.logout();
        d.signIn("nt4@x.com", "Secret123");
        deliverAll(d);
        assertEquals("Ann accepted your answer. Say hello!", text(posted("You have a new match!")));
    }

    @Test
    public void closedMatchTextsFollowThePercentage() {
        signedIn("nt5@x.com");
        // The body carries the name and a percentage after "~~~". 50 gives the "Good match" text,
        // 24 gives the "finally found" title. A body with no percentage, such as "Di" alone, falls
        // back to the generic title and text.
        deliver(record("newMatch", "Ben", "Ben~~~50"));
        assertEquals("Good match. Say hello!", text(posted("Ben found your answer!")));
        deliver(record("newMatch", "Cy", "Cy~~~24"));
        assertEquals("It took a few tries, but it is a match. Say hello!", text(posted("Cy finally found your answer!")));
        deliver(record("newMatch", "Di", "Di"));
        assertEquals("Open the app to start chatting.", text(posted("You have a new match!")));
    }

    @Test
    public void anUnknownTypeIsPostedAsItComesAndAMessageWithoutTypeIsIgnored() {
        signedIn("nt6@x.com");
        // A type the service does not know is posted with the record's title and body unchanged,
        // and its tap intent carries no extras.
        deliver(record("poke", "Ben", "Hello there"));
        Notification poke = posted("Ben");
        assertEquals("Hello there", text(poke));
        assertNull(shadowOf(poke.contentIntent).getSavedIntent().getExtras());
        // With the type key left out, nothing is posted, so both the manager and AppUtils still
        // show only the first notification.
        deliver(record(null, "Cy", "Hi"));
        assertEquals(1, shadowOf(manager).size());
        assertEquals(1, AppUtils.getAppNotificationCount());
    }

    @Test
    public void withNotificationsOffTheSettingsOpenInstead() {
        AppDriver d = signedIn("nt7@x.com");
        // While notifications are turned off, nothing is posted; instead the service starts the
        // app-notification settings screen, which AppDriver records in outside.
        shadowOf(manager).setNotificationsEnabled(false);
        deliver(record("newAnswer", "Ben", "Why?"));
        d.settle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, d.outside.get(0).getAction());

        shadowOf(manager).setNotificationsEnabled(true);
        // Notifications are back on, but channel1 is re-created with IMPORTANCE_NONE. The next
        // delivery is still not posted, and it opens the channel's own settings as the second
        // outside intent.
        NotificationChannel muted = new NotificationChannel("channel1", "New Matches, Messages", NotificationManager.IMPORTANCE_NONE);
        manager.createNotificationChannel(muted);
        deliver(record("newAnswer", "Ben", "Why?"));
        d.settle();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, d.outside.get(1).getAction());
    }

    @Test
    public void blocksByRandomUsersShareOneQuietNotificationWithTheCount() throws Exception {
        AppDriver d = signedIn("nt8@x.com");
        // The same map is delivered three times; each delivery builds a new service.
        Map<String, String> block = record("blockByRandomUser", "blockByRandomUser", "blockByRandomUser");
        deliver(block);
        assertEquals("You will no longer see their questions or chats.", text(posted("A user has blocked you")));
        deliver(block);
        assertEquals(1, shadowOf(manager).size());
        // The second block replaces the first under the fixed id 123456789 instead of adding a
        // notification, so the title now reports the running count of 2. The channel it uses has
        // low importance.
        Notification both = shadowOf(manager).getNotification(123456789);
        assertEquals("2 users have blocked you", both.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(both.getChannelId()).getImportance());

        // Firing the delete intent resets the running count, so the third block is titled as a
        // single one again.
        both.deleteIntent.send();
        d.settle();
        deliver(block);
        assertEquals("A user has blocked you", shadowOf(manager).getNotification(123456789).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void oneServiceTakesEachMessageOnItsOwnAndShortChatInfoPostsTheDefaults() {
        signedIn("nt9@x.com");
        // Unlike deliver, one created service instance receives every message, to show that each
        // message is handled on its own.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String info = app.getString(R.string.FirebaseNodeNotificationsChatInfo);
        Map<String, String> chat = record("chatMessage", "Ben", "Hi");
        // Chat info is five fields joined by "~~~", with the chatID last.
        chat.put(info, "me~~~Ann~~~ben~~~Ben~~~c1");
        service.onMessageReceived(new RemoteMessage(chat));
        service.onMessageReceived(new RemoteMessage(record("newAnswer", "Cy", "Why?")));
        assertEquals(MainActivity.class.getName(), shadowOf(posted("Cy answered your question").contentIntent).getSavedIntent().getComponent().getClassName());
        service.onMessageReceived(new RemoteMessage(record("blockByRandomUser", "blockByRandomUser", "blockByRandomUser")));
        service.onMessageReceived(new RemoteMessage(record("newAnswer", "Di", "How?")));
        assertEquals("Question: How?", text(posted("Di answered your question")));

        // With no chat info at all, and then with only four fields, the chat message is still
        // posted with default values.
        service.onMessageReceived(new RemoteMessage(record("chatMessage", "Ben", "Hi")));
        chat.put(info, "me~~~Ann~~~ben~~~Ben");
        service.onMessageReceived(new RemoteMessage(chat));
        Map<String, String> blocked = record("blockedFromChat", "Ed", "blockedFromChat");
        // Only some of the fields matter for a blocked-from-chat record, and the trailing field is
        // empty.
        blocked.put(info, "me~~~notNeeded~~~ed~~~notNeeded~~~");
        service.onMessageReceived(new RemoteMessage(blocked));
        assertEquals("Your chat with this person has ended.", text(posted("Ed has blocked you")));
        // Each of the seven messages delivered to this service leaves its own notification.
        assertEquals(7, shadowOf(manager).size());
    }

    /** A second user registers, answers the question from the main screen's list and is left on the next screen. */
    private static String player(AppDriver d, String email, String question, String answer) {
        d.register(email, "Secret123", "Ben", 1995, 6, 15, R.id.register_radio_male);
        d.signIn(email, "Secret123");
        d.shareLocation("Philadelphia", "Pennsylvania", "US", "United States", "19000", "Philadelphia County");
        d.tapText(question);
        d.type(R.id.answerAnswer_et, answer);
        d.tap(R.id.answer_submit_fab);
        return d.uid();
    }

    /** The push server: every record under notifications/&lt;signed-in user&gt; reaches the service. */
    private void deliverAll(AppDriver d) {
        // Records are read as a map keyed by record id and are delivered in the map's iteration
        // order.
        Map<String, Map<String, Object>> records = (Map<String, Map<String, Object>>) d.read("notifications/" + d.uid());
        for (Map<String, Object> record : records.values()) {
            Map<String, String> data = new HashMap<>();
            // RemoteMessage data holds only strings, so each stored value, including numbers or
            // booleans, is turned into text with String.valueOf.
            record.forEach((key, value) -> data.put(key, String.valueOf(value)));
            deliver(data);
        }
    }

    private void deliver(Map<String, String> data) {
        // A new service is built and created for every message, as the platform may do for each
        // push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** A record as the app's senders write it. */
    private Map<String, String> record(String type, String title, String body) {
        Map<String, String> data = new HashMap<>();
        // Every record names the same fixed sender. The type key is added only when a type is
        // given, so a null type yields a message without one.
        data.put(app.getString(R.string.FirebaseNodeNotificationsFrom), "someone");
        data.put(app.getString(R.string.FirebaseNodeNotificationsTitle), title);
        data.put(app.getString(R.string.FirebaseNodeNotificationsBody), body);
        if (type != null) data.put(app.getString(R.string.FirebaseNodeNotificationsType), type);
        return data;
    }

    /** A fresh phone with this user signed in. */
    private static AppDriver signedIn(String email) {
        AppDriver d = new AppDriver();
        // Creating the account also signs that user in. Idling the main looper runs the pending
        // callbacks before the driver is handed back.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "Secret123");
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private Notification posted(String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Returns the first notification whose title matches. A missing title reads as "null"
            // through String.valueOf, so it matches only that literal text.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        throw new AssertionError("No notification titled " + title);
    }

    private static String text(Notification n) {
        // Gives "null" when the notification has no body text.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
