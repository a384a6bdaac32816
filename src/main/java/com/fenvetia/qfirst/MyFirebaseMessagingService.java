/*
 * Turns each incoming push message into a local notification: the type field in the message data
 * picks one of five kinds (chat message, new answer, new match, blocked from chat, blocked by a
 * random user), which rewrite the title and body from string resources and set flags that steer
 * the rest. onMessageReceived resolves the signed-in user ID, prepares the sound and channels,
 * builds the text, loads and bumps the per-user notification ID and count, and posts only when
 * app-wide notifications and, on Android 8 and up, channel 1 are enabled; otherwise it opens the
 * matching settings screen. startSendNotificationProcess reads the flags and the ID and count
 * fields that onMessageReceived left, picks the tap target and channel, posts, and saves the ID
 * and count back. A blocked-from-chat message also deletes the stored data of the chat IDs it
 * lists, whether or not it was shown.
 */
package com.fenvetia.qfirst;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import c.g.a.AppUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every blocked-by-random-user notification is posted under this one ID with no tag, so each
     * new one replaces the last instead of stacking; this value is kept out of the saved running
     * ID.
     */
    private static final int BLOCK_GROUP_NOTIFICATION_ID = 123456789;

    /**
     * Channel 1 carries every kind except blocked-by-random-user, at high importance with the
     * custom sound; it is also the only channel whose blocked state is checked before posting.
     */
    private static final String CHANNEL_1_ID = "channel1";
    private static final String CHANNEL_1_ID_NAME = "New Matches, Messages";

    /**
     * Channel 2 takes only blocked-by-random-user notifications, at low importance.
     */
    private static final String CHANNEL_2_ID = "channel2";
    private static final String CHANNEL_2_ID_NAME = "Blocked";

    /**
     * Running ID shared by the retrieve, send and save steps: it is loaded and incremented before
     * posting, used as notification ID and PendingIntent request code, then saved; a
     * blocked-by-random message overwrites it with the fixed block ID.
     */
    private int notificationID;
    /**
     * Running count kept alongside the ID; for blocked-by-random messages it is the number shown
     * in the title, e.g. a count of 3 gives "3 " followed by the many-users title.
     */
    private int notificationCount;
    private boolean isSdkOreo26AndAbove = true;
    /**
     * Built at the start of every message, before the channels are created, because channel 1 and
     * the pre-Android-8 builder both take their sound from it.
     */
    private Uri soundUri;
    private NotificationManagerCompat notificationManager;
    /**
     * These four kind flags are set by the type branch in onMessageReceived and read in
     * startSendNotificationProcess to pick the tap target, PendingIntent flags, channel and ID.
     */
    private boolean isNewMatchNotification = false;
    private boolean isNewMessageNotification = false;
    private boolean isBlockedFromChatNotification = false;
    private boolean isBlockedByRandomUserNotification = false;
    /**
     * Raw "~~~"-separated chat info, set only for chat-message and blocked-from-chat types; for
     * chat messages fields 0 to 4 are sender ID, sender name, receiver ID, receiver name and chat
     * ID, for blocked-from-chat field 4 is a comma-separated list of chat IDs.
     */
    private String notificationChatInfo;
    private String currentUserID;
    private FirebaseAuth mAuth;
    private boolean isUserIDAvailable = false;
    private static final String logTagString = "MyFirebaseMsgIXM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The user ID is resolved first because the ID and count load and save and the chat-data
        // deletion are all keyed by it.
        mAuth = FirebaseAuth.getInstance();
        startMainStartGetUserIDProcess(mAuth);
        soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.qfirst_notification_sound);
        notificationManager = new NotificationManagerCompat(MyFirebaseMessagingService.this);

        // Channels are created on every message; for a channel that already exists, the platform
        // keeps the importance and sound the user has set for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            isSdkOreo26AndAbove = true;
            createNotificationChannels();
        } else {
            isSdkOreo26AndAbove = false;
        }

        // Title, body and type come from the data payload under keys held in string resources; any
        // of them may be null, which TextUtils.isEmpty treats as empty.
        String notificationTitle = remoteMessage.getData().get(getString(R.string.FirebaseNodeNotificationsTitle));
        String notificationBody = remoteMessage.getData().get(getString(R.string.FirebaseNodeNotificationsBody));
        String notificationType = remoteMessage.getData().get(getString(R.string.FirebaseNodeNotificationsType));

        // The service instance takes message after message, so what the last one set is cleared.
        isNewMatchNotification = isNewMessageNotification = isBlockedFromChatNotification = isBlockedByRandomUserNotification = false;
        notificationChatInfo = null;

        // A null or unknown type leaves the received title and body untouched and all kind flags
        // false; a null type also fails the posting check further down.
        if (notificationType != null) {
            if (notificationType.equals(getString(R.string.FirebaseNodeNotificationsTypeValueChatMessage))) {
                isNewMessageNotification = true;

                notificationChatInfo = remoteMessage.getData().get(getString(R.string.FirebaseNodeNotificationsChatInfo));

                // The chat info splits into five fields or null, and field 3 is the name put
                // before the message text, e.g. "s1~~~Ann~~~r1~~~Bob~~~c9" gives a body of "Bob "
                // plus the new-message text; a null info or empty field 3 falls back to the
                // default body.
                String[] processedData = getNotificationChatInfoData(notificationChatInfo);
                String senderUsername;

                if (processedData != null) {
                    if (processedData.length >= 4) {
                        senderUsername = processedData[3];

                        if (!TextUtils.isEmpty(senderUsername)) {
                            notificationTitle = getString(R.string.newChatMessageNotificationTitle);
                            notificationBody = String.format("%s %s", senderUsername, getString(R.string.newChatMessageNotificationMessage));
                        } else {
                            notificationTitle = getString(R.string.newChatMessageNotificationTitle);
                            notificationBody = getString(R.string.newChatMessageNotificationDefaultMessage);
                        }

                    } else {
                        notificationTitle = getString(R.string.newChatMessageNotificationTitle);
                        notificationBody = getString(R.string.newChatMessageNotificationDefaultMessage);
                    }
                } else {
                    notificationTitle = getString(R.string.newChatMessageNotificationTitle);
                    notificationBody = getString(R.string.newChatMessageNotificationDefaultMessage);
                }
            } else if (notificationType.equals(getString(R.string.FirebaseNodeNotificationsTypeValueNewAnswer))) {
                // Answer notifications append a fixed suffix to the received title and put a fixed
                // prefix before the received body, e.g. title "Ann" becomes "Ann " plus the
                // suffix; an empty part gets its own default text.
                if (!TextUtils.isEmpty(notificationTitle)) {
                    notificationTitle = String.format("%s %s", notificationTitle, getString(R.string.newAnswerNotificationOpenEndedQuestionTitleMessage));
                } else {
                    notificationTitle = getString(R.string.newAnswerNotificationOpenEndedQuestionTitleDefaultMessage);
                }

                if (!TextUtils.isEmpty(notificationBody)) {
                    notificationBody = String.format("%s %s", getString(R.string.newAnswerNotificationOpenEndedQuestionBodyMessage), notificationBody);
                } else {
                    notificationBody = getString(R.string.newAnswerNotificationOpenEndedQuestionBodyDefaultMessage);
                }

            } else if (notificationType.equals(getString(R.string.FirebaseNodeNotificationsTypeValueNewMatch))) {
                isNewMatchNotification = true;

                // A match body is read as fields split on "~~~": if its first field parses as true
                // (case-insensitive) the match is open-ended, otherwise it is closed-ended and
                // must hold exactly a name and a percentage.
                if (!TextUtils.isEmpty(notificationTitle)) {
                    if (!TextUtils.isEmpty(notificationBody) && Boolean.parseBoolean((notificationBody.split("~~~"))[0])) {
                        //Open ended

                        if (!TextUtils.isEmpty(notificationBody)) {
                            // The received title becomes the start of the body and the title is
                            // replaced with a fixed one, e.g. title "Ann" and body "true~~~x" give
                            // body "Ann " plus the open-ended text.
                            notificationBody = String.format("%s %s", notificationTitle, getString(R.string.matchSuccessNotificationOpenEndedQuestionBodyMessage));
                        } else {
                            notificationBody = getString(R.string.matchSuccessNotificationOpenEndedQuestionBodyDefaultMessage);
                        }
                        notificationTitle = getString(R.string.matchSuccessNotificationOpenEndedQuestionTitleMessage);
                    } else {
                        //Closed ended
                        if (!TextUtils.isEmpty(notificationBody)) {
                            // split without a limit drops trailing empty fields, so "Ann~~~"
                            // yields one field and falls to the default texts, while "Ann~~~60"
                            // yields two.
                            String[] bodyData = notificationBody.split("~~~");

                            if (bodyData.length == 2) {
                                String bodyUserName = bodyData[0];
                                String bodyMatchPercent = bodyData[1];

                                // Percentage bands: exactly 100 picks the strong texts, any other
                                // value of 25 or more the normal ones, anything below 25 the weak
                                // ones; "Ann~~~60" thus gives "Ann " plus the normal title.
                                if (AppUtils.stringToInteger(bodyMatchPercent) == 100) {
                                    notificationTitle = String.format("%s %s", bodyUserName, getString(R.string.matchSuccessStrongNotificationCloseEndedQuestionTitleMessage));
                                    notificationBody = getString(R.string.matchSuccessStrongNotificationCloseEndedQuestionBodyMessage);
                                } else if (AppUtils.stringToInteger(bodyMatchPercent) >= 25) {
                                    notificationTitle = String.format("%s %s", bodyUserName, getString(R.string.matchSuccessNormalNotificationCloseEndedQuestionTitleMessage));
                                    notificationBody = getString(R.string.matchSuccessNormalNotificationCloseEndedQuestionBodyMessage);
                                } else {
                                    notificationTitle = String.format("%s %s", bodyUserName, getString(R.string.matchSuccessWeakNotificationCloseEndedQuestionTitleMessage));
                                    notificationBody = getString(R.string.matchSuccessWeakNotificationCloseEndedQuestionBodyMessage);
                                }
                            } else {
                                notificationTitle = getString(R.string.matchNotificationCloseEndedQuestionTitleDefaultMessage);
                                notificationBody = getString(R.string.matchNotificationCloseEndedQuestionBodyDefaultMessage);
                            }
                        } else {
                            notificationTitle = getString(R.string.matchNotificationCloseEndedQuestionTitleDefaultMessage);
                            notificationBody = getString(R.string.matchNotificationCloseEndedQuestionBodyDefaultMessage);
                        }
                    }
                } else {
                    notificationTitle = getString(R.string.matchNotificationCloseEndedQuestionTitleDefaultMessage);
                    notificationBody = getString(R.string.matchNotificationCloseEndedQuestionBodyDefaultMessage);
                }

            } else if (notificationType.equals(getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat))) {
                isBlockedFromChatNotification = true;

                // Kept in the field so the deletion step after posting can read the chat IDs in
                // its fifth field.
                notificationChatInfo = remoteMessage.getData().get(getString(R.string.FirebaseNodeNotificationsChatInfo));

                if (!TextUtils.isEmpty(notificationTitle)) {
                    notificationTitle = String.format("%s %s", notificationTitle, getString(R.string.blockedByUserTitleWithVariable));
                } else {
                    notificationTitle = getString(R.string.blockedByUserTitle);
                }
                notificationBody = getString(R.string.blockedByUserMessage);


            } else if (notificationType.equals(getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser))) {
                // Title and body set here are replaced in startSendNotificationProcess by texts
                // based on the running count.
                isBlockedByRandomUserNotification = true;

                notificationTitle = getString(R.string.blockedByUserTitle);
                notificationBody = getString(R.string.blockedByUserMessage);

            }
        }

        // Every known type has set both texts by now, so this only rejects a missing or empty
        // type, or another type that arrived without a title and body.
        if (!TextUtils.isEmpty(notificationTitle) && !TextUtils.isEmpty(notificationBody) && !TextUtils.isEmpty(notificationType)) {
            // With a user ID the stored ID and count are loaded and incremented; with none both
            // restart at 0. An empty but non-null ID leaves both as the previous message on this
            // instance left them.
            if (currentUserID != null) {
                startRetrievePreviousNotificationDataProcess();
            } else {
                notificationID = 0;
                notificationCount = 0;
            }


            boolean checkMessageSending = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7 and up the platform reports directly whether the app may post
                // notifications at all.
                checkMessageSending = notificationManager.mNotificationManager.areNotificationsEnabled();
            } else {
                // Query the app-op for posting notifications on older platforms
                AppOpsManager appOpsManager = (AppOpsManager) notificationManager.mContext.getSystemService("appops");
                ApplicationInfo applicationInfo = notificationManager.mContext.getApplicationInfo();
                String packageName = notificationManager.mContext.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    // Reflection reaches the app-op check for posting notifications; the argument
                    // to Field.get is ignored because the field is static. Any result other than
                    // MODE_ALLOWED counts as disabled.
                    if ((Integer) appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                            .invoke(appOpsManager,
                                    ((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue(),
                                    uid, packageName) != AppOpsManager.MODE_ALLOWED) {
                        checkMessageSending = false;
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // Notifications are treated as enabled when the check fails
                }
            }

            // When posting is off, the settings screen opens instead and this message is dropped,
            // not queued.
            if (!checkMessageSending) {
                openNotificationSettings();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only channel 1 is tested; when the user has set it to no importance, its
                // settings screen opens and nothing is posted.
                if (isChannelBlocked(CHANNEL_1_ID)) {
                    checkMessageSending = false;
                    openChannelSettings(CHANNEL_1_ID);
                }
            }

            if (checkMessageSending) {
                startSendNotificationProcess(notificationTitle, notificationBody, notificationType);
            }

            // The chat data cleanup runs after the posting decision and regardless of its outcome,
            // and only when the message carried chat info; the flag is cleared first.
            if (isBlockedFromChatNotification) {
                if (!TextUtils.isEmpty(notificationChatInfo)) {
                    isBlockedFromChatNotification = false;
                    startDeleteAllChatRelatedDataOnBlockedUserProcess();
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }


    private void startSendNotificationProcess(String title, String message, String notificationType) {
        // The fixed ID replaces the running one so all blocked-by-random notifications share one
        // slot; the save step then stores only the count.
        if (isBlockedByRandomUserNotification) {
            notificationID = BLOCK_GROUP_NOTIFICATION_ID;
        }

        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;

        // MainActivity is the default tap target; CLEAR_TOP brings an existing instance forward by
        // closing the activities above it.
        intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (isBlockedByRandomUserNotification) {
            intent.putExtra(getString(R.string.currentActivityName), getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser));
            // One blocking user gets singular texts; any other count, e.g. 4, gives "4 " plus the
            // many-users title.
            if (notificationCount == 1) {
                title = getString(R.string.firebaseMessagingServiceBlockedByOneUserNotificationTitleMessage);
                message = getString(R.string.firebaseMessagingServiceBlockedByOneUserNotificationBodyMessage);
            } else {
                title = String.format("%s %s", notificationCount, getString(R.string.firebaseMessagingServiceBlockedByManyUsersNotificationTitleMessage));
                message = getString(R.string.firebaseMessagingServiceBlockedByManyUsersNotificationBodyMessage);
            }
        } else if (isNewMatchNotification) {
            intent.putExtra(getString(R.string.currentActivityName), getString(R.string.FirebaseNodeNotificationsTypeValueNewMatch));
        }

        if (isNewMessageNotification) {
            // Chat info is split again here; when all five fields are non-empty the tap opens
            // ChatActivity with both users' IDs and names and the chat ID, otherwise it stays on
            // MainActivity. The non-empty check keeps processedData non-null.
            if (!TextUtils.isEmpty(notificationChatInfo)) {
                String[] processedData = getNotificationChatInfoData(notificationChatInfo);

                String senderID = processedData[0];
                String senderUsername = processedData[1];
                String receiverID = processedData[2];
                String receiverUsername = processedData[3];
                String chatID = processedData[4];

                if (!TextUtils.isEmpty(receiverID) && !TextUtils.isEmpty(receiverUsername) && !TextUtils.isEmpty(senderID) && !TextUtils.isEmpty(senderUsername) && !TextUtils.isEmpty(chatID)) {
                    intent = new Intent(this, ChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.putExtra(getString(R.string.FirebaseNodeMessagesNodeSenderID), senderID);
                    intent.putExtra(getString(R.string.FirebaseNodeMessagesNodeSenderUsername), senderUsername);

                    intent.putExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverID), receiverID);
                    intent.putExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), receiverUsername);

                    intent.putExtra(getString(R.string.FirebaseNodeMessagesChatID), chatID);
                    intent.putExtra(getString(R.string.currentActivityName), getString(R.string.firebaseMessagingClassName));
                }
            }

            // The request code is the running ID, so each notification gets its own PendingIntent;
            // ONE_SHOT lets it be sent only once.
            pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_ONE_SHOT);
        } else if (!isNewMatchNotification && !isBlockedFromChatNotification) {
            // UPDATE_CURRENT covers answers, blocked-by-random and unknown types: a matching
            // PendingIntent with the same request code has its extras replaced, which keeps the
            // one shared block notification pointing at current extras.
            pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_ONE_SHOT);
        }




        // Dismissing the notification sends a broadcast to OnCancelNotificationBroadcastReceiver
        // under the same request code.
        Intent deleteIntent = new Intent(this, OnCancelNotificationBroadcastReceiver.class);
        PendingIntent pendingBroadcastIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationID, deleteIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and up the channel's importance decides how the notification alerts, so
            // the priority set here only matters on older versions.
            if (!isBlockedByRandomUserNotification) {
                notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_1_ID);
                notificationBuilder.mPriority = Notification.PRIORITY_MAX;
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(message);
            }  else {
                notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_2_ID);
                notificationBuilder.mPriority = Notification.PRIORITY_LOW;
            }



            notificationBuilder.mNotification.icon = R.drawable.ic_q;
            notificationBuilder.mColor = ContextCompat.getColor(this, R.color.colorPrimary);
            // Title and text are set again here for both channels; for blocked-by-random they are
            // the count-based texts.
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.mCategory = Notification.CATEGORY_MESSAGE;
            notificationBuilder.mContentIntent = pendingIntent;
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            // ONLY_ALERT_ONCE keeps a repost under the same tag and ID silent, which matters for
            // the shared block notification.
            notificationBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.mNotification.deleteIntent = pendingBroadcastIntent;

        } else {
            // Before Android 8 there are no channels, so the sound is set on the notification
            // itself and every kind uses low priority.
            notificationBuilder = new NotificationCompat.Builder(this, null);
            notificationBuilder.mNotification.icon = R.drawable.ic_q;
            notificationBuilder.mColor = ContextCompat.getColor(this, R.color.colorPrimary);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.mPriority = Notification.PRIORITY_LOW;
            notificationBuilder.mCategory = Notification.CATEGORY_MESSAGE;
            notificationBuilder.mContentIntent = pendingIntent;
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            notificationBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
            notificationBuilder.mNotification.deleteIntent = pendingBroadcastIntent;
            notificationBuilder.setSound(soundUri);
        }

        Notification notification = notificationBuilder.build();

        // Other kinds get a tag from the current time, so posts with the same ID still show
        // separately; blocked-by-random uses no tag and the fixed ID, so it replaces its previous
        // one.
        if (!isBlockedByRandomUserNotification) {
            notificationManager.notify(String.valueOf(System.currentTimeMillis()), notificationID, notification);
        } else {
            notificationManager.notify(null, notificationID, notification);
        }

        // Saved after posting so the next message continues from this ID and count; currentUserID
        // may be null here when no user was found.
        saveNotificationCountToSharedPreferences(currentUserID);
    }

    /**
     * True only when the channel exists and is set to no importance; a missing manager or channel
     * counts as not blocked.
     */
    private boolean isChannelBlocked(String channelID) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel notificationChannel = null;

        if (manager != null) {
            notificationChannel = manager.getNotificationChannel(channelID);
        }

        return notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    private void openChannelSettings(String channelID) {
        Intent intent;
        intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        // NEW_TASK is needed because the activity is started from a service, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelID);
        startActivity(intent);
    }

    private void openNotificationSettings() {
        Intent intent;
        // Android 8 and up opens the app's notification settings; older versions get the general
        // app details screen, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isSdkOreo26AndAbove = true;

            // Channel 1 alerts with lights, vibration and the custom sound; soundUri must already
            // be set, which onMessageReceived does before calling this.
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_1_ID, CHANNEL_1_ID_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription(getString(R.string.firebaseMessagingServiceChannel1Description));
            channel1.enableLights(true);
            channel1.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
            channel1.enableVibration(true);
            channel1.setVibrationPattern(new long[]{1000});

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel1.setSound(soundUri, audioAttributes);

            // Channel 2 is low importance and gets no custom sound.
            NotificationChannel channel2 = new NotificationChannel(CHANNEL_2_ID, CHANNEL_2_ID_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel2.setDescription(getString(R.string.firebaseMessagingServiceChannel2Description));
            channel2.enableLights(true);
            channel2.setLightColor(ContextCompat.getColor(this, R.color.colorPrimary));
            channel2.enableVibration(true);
            channel2.setVibrationPattern(new long[]{1000});

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel1);
                manager.createNotificationChannel(channel2);
            }
        } else {
            isSdkOreo26AndAbove = false;
        }
    }

    private void startDeleteAllChatRelatedDataOnBlockedUserProcess() {
        // The caller ensures the chat info is non-empty, so the split gives five fields; field 4
        // is a comma-separated list of chat IDs whose stored data is deleted for the current user,
        // e.g. "c1,,c2" deletes c1 and c2 and skips the empty entry.
        String[] processedData = getNotificationChatInfoData(notificationChatInfo);

        String blockedUserID = processedData[0];
        String blockingUserID = processedData[2];
        String chatIDs = processedData[4];

        if(!TextUtils.isEmpty(chatIDs)){
            String[] data = chatIDs.split(",");


            for (String s : data) {
                if (!TextUtils.isEmpty(s)) {
                    AppUtils.deleteChatIDDataFromSharedPreferencesFile(this, currentUserID, s, logTagString);
                }
            }
        }
    }

    private void startMainStartGetUserIDProcess(FirebaseAuth auth) {
        // The ID lookup is started, then read straight back; the result may be null, which
        // onMessageReceived handles by resetting ID and count to 0.
        AppUtils.startGetUserIDProcess(auth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    private void startRetrievePreviousNotificationDataProcess() {
        if (!TextUtils.isEmpty(currentUserID)) {
            retrieveDataFromSharedPreferences(currentUserID);

            // An int can't exceed Integer.MAX_VALUE, so these checks catch exactly that value and
            // wrap it to 0 before the increment, e.g. 2147483647 becomes 1 instead of overflowing
            // to a negative number.
            if (notificationCount >= Integer.MAX_VALUE) {
                notificationCount = 0;
            }

            if (notificationID >= Integer.MAX_VALUE) {
                notificationID = 0;
            }

            // Incremented once per accepted message and before posting, so the values saved
            // afterwards are the ones this notification used.
            notificationCount += 1;
            notificationID += 1;
        }
    }

    /**
     * Splits the "~~~"-separated fields; a null argument gives null. Fields past the fifth are
     * dropped and missing ones come back as null, so the result always has exactly five entries.
     * Examples: "a~~~b~~~c~~~d~~~e~~~f" gives [a, b, c, d, e], "a~~~b~~~c~~~d~~~" gives
     * [a, b, c, d, ""] and "a~~~b" gives [a, b, null, null, null].
     */
    private String[] getNotificationChatInfoData(String pendingData) {
        if (pendingData == null) {
            return null;
        }
        String[] processedData = Arrays.copyOf(pendingData.split("~~~", -1), 5);

        return new String[] {processedData[0], processedData[1], processedData[2], processedData[3], processedData[4]};
    }
    private void saveNotificationCountToSharedPreferences(String currentUserID) {
        // The blocked-by-random branch passes null where the ID goes, because notificationID holds
        // the fixed block ID at this point; of the two values, only the count is passed.
        if (isBlockedByRandomUserNotification) {
            AppUtils.startSaveAllDataToSharedPreferencesProcess(getApplicationContext(), currentUserID, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, String.valueOf(notificationCount), null,
                    null, null, false, logTagString);
        } else {
            AppUtils.startSaveAllDataToSharedPreferencesProcess(getApplicationContext(), currentUserID, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, String.valueOf(notificationID), String.valueOf(notificationCount), null,
                    null, null, false, logTagString);
        }
    }

    /**
     * The full retrieval runs only when AppUtils reports that nothing has been retrieved yet; the
     * count and ID are read back from AppUtils either way.
     */
    public void retrieveDataFromSharedPreferences(String currentUserID) {
        boolean isDataRetrievedFromSharedPreferences = AppUtils.isDataRetrievedFromSharedPreferences();

        if (!isDataRetrievedFromSharedPreferences) {
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), currentUserID, true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true, true,
                    null, true, logTagString);
        }

        notificationCount = AppUtils.getAppNotificationCount();
        notificationID = AppUtils.getAppNotificationID();
    }

}
