package com.fenvetia.qfirst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.s.h;
import c.d.b.s.j;
import c.d.b.s.t.s0;

import c.g.a.AppUtils;
import c.g.a.ChatMessage;
import c.g.a.ChatMessageAdapter;
import c.g.a.ImageCompressor;
import c.g.a.UserStatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Chat between two matched users. Shows the chat's messages live and sends text and picture
 * messages; each sent message also updates the chat's last message, the partner's unread flag and
 * a chat notification for the partner. Leaves for the main screen when the chat is removed.
 */
public class ChatActivity extends AppCompatActivity {
    private static final String logTagString = "ChatIXM";
    private static final int PICK_PICTURE_REQUEST_CODE = 71;

    private String currentUserID, currentUsername, chatPartnerID, chatPartnerUsername,
            usernameToDisplay, chatID, previousActivityName, retrievedUserStatus;

    private h usersRef, contactsRef, notificationsRef, chatMessagesRef, chatRef;

    private c.d.b.s.b_2 messagesChildListener;
    private c.d.b.s.p chatValueListener;

    private final List<ChatMessage> chatMessagesList = new ArrayList<>();
    private final List<Integer> chatTemplateIntegerList = new ArrayList<>();
    private ChatMessageAdapter chatMessageAdapter;

    private RecyclerView chatRecyclerView;
    private EditText chatInputMessageEditText;
    private Button sendMessageButton, attachPictureButton;

    /**
     * Stays true unless the user leaves for another screen of the app. onStop marks the user
     * offline only while it is true.
     */
    private boolean isUserExitingApplication = true;

    /**
     * The chat's two countdown start numbers (the question's photoNumber and twice that), null
     * until the chat record is read, and the text messages each user has sent in this chat.
     */
    private Integer messageCountdownStart, attachButtonCountdownStart;
    private int currentUserTextMessageCount, chatPartnerTextMessageCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(getString(R.string.currentVisibleScreenNameChatActivityValue), logTagString);

        retrievePassedData();
        initializeFields();
        setupToolbar();

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendTextMessageProcess();
            }
        });

        attachPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicturePicker();
            }
        });

        startLoadMessagesProcess();
        startChatRemovalListenerProcess();
    }

    @Override
    public void onStart() {
        super.onStart();
        startUserStatusValidationProcess();
    }

    @Override
    public void onStop() {
        super.onStop();
        startUserStatusUpdateProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatMessagesRef.k(new c.d.b.s.t.d_2(chatMessagesRef.a, messagesChildListener, chatMessagesRef.e()));
        chatRef.j(chatValueListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        sendUserToMainActivity();
        return true;
    }

    @Override
    public void onBackPressed() {
        sendUserToMainActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            startSendPictureMessageProcess(data.getData());
        }
    }

    private void retrievePassedData() {
        // The sender is always the user viewing the chat, the receiver the chat partner.
        currentUserID = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesNodeSenderID));
        currentUsername = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesNodeSenderUsername));
        chatPartnerID = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverID));
        chatPartnerUsername = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesNodeReceiverUsername));
        chatID = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesChatID));
        previousActivityName = getIntent().getStringExtra(getString(R.string.currentActivityName));

        // Only SplashActivity passes a separate name to show; everyone else shows the receiver.
        usernameToDisplay = getIntent().getStringExtra(getString(R.string.FirebaseNodeMessagesNodeSenderChatPartnerUsername));
        if (TextUtils.isEmpty(usernameToDisplay)) {
            usernameToDisplay = chatPartnerUsername;
        }
    }

    private void initializeFields() {
        usersRef = j.a().b().q(getString(R.string.FirebaseNodeUsers));
        contactsRef = j.a().b().q(getString(R.string.FirebaseNodeContacts));
        notificationsRef = j.a().b().q(getString(R.string.FirebaseNodeNotifications));
        chatMessagesRef = j.a().b().q(getString(R.string.FirebaseNodeMessages)).q(chatID);
        chatRef = j.a().b().q(getString(R.string.FirebaseNodeChats)).q(chatID);

        chatRecyclerView = findViewById(R.id.chat_messages_recycler_list);
        chatInputMessageEditText = findViewById(R.id.chat_input_message_et);
        sendMessageButton = findViewById(R.id.chat_send_message_button);
        attachPictureButton = findViewById(R.id.chat_attach_picture_button);
        // Pictures wait for the chat's countdowns, which come with the chat record.
        setAttachPictureButtonState(false);

        // The adapter styles every row with the first template of this list.
        chatTemplateIntegerList.add(Arrays.asList(AppUtils.getTemplateNamesList()).indexOf(AppUtils.ChatTemplate.QFIRST));
        chatMessageAdapter = new ChatMessageAdapter(chatMessagesList, chatTemplateIntegerList, ChatActivity.this, currentUserID);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(ChatActivity.this));
        chatRecyclerView.setAdapter(chatMessageAdapter);
    }

    private void setupToolbar() {
        Toolbar chatToolbar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(chatToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(usernameToDisplay);
        }
    }

    /**
     * Messages are the push-key children of messages/&lt;chatID&gt;, so they arrive in sending
     * order; new ones are appended at the bottom.
     */
    private void startLoadMessagesProcess() {
        messagesChildListener = new c.d.b.s.b_2() {
            @Override
            public void onChildAdded(c.d.b.s.c_2 dataSnapshot, String s) {
                // The last-message summary lives beside the messages and is not shown.
                if (!getString(R.string.FirebaseNodeMessagesChatIDLastMessage).equals(dataSnapshot.e())) {
                    ChatMessage chatMessage = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), ChatMessage.class);
                    if (chatMessage != null) {
                        startCountTextMessageProcess(chatMessage);
                        chatMessagesList.add(chatMessage);
                        chatMessageAdapter.notifyItemInserted(chatMessagesList.size() - 1);
                        chatRecyclerView.scrollToPosition(chatMessagesList.size() - 1);
                    }
                }
            }

            @Override
            public void onChildChanged(c.d.b.s.c_2 dataSnapshot, String s) {
            }

            @Override
            public void onChildMoved(c.d.b.s.c_2 dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(c.d.b.s.c_2 dataSnapshot) {
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        };
        chatMessagesRef.a(new c.d.b.s.t.d_2(chatMessagesRef.a, messagesChildListener, chatMessagesRef.e()));
    }

    /**
     * A hide, block or account deletion removes chats/&lt;chatID&gt;; the chat then closes.
     */
    private void startChatRemovalListenerProcess() {
        chatValueListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (!dataSnapshot.b() && !isFinishing()) {
                    AppUtils.showToastMessage(getApplicationContext(), getString(R.string.blockedByOwnerMessage), logTagString);
                    sendUserToMainActivity();
                } else if (dataSnapshot.b()) {
                    messageCountdownStart = AppUtils.stringToInteger(String.valueOf(dataSnapshot
                            .a(getString(R.string.FirebaseNodeChatsNodeMessageCountdownStart)).f()));
                    attachButtonCountdownStart = AppUtils.stringToInteger(String.valueOf(dataSnapshot
                            .a(getString(R.string.FirebaseNodeChatsNodeAttachButtonCountdownStart)).f()));
                    startAttachButtonCountdownProcess();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        };
        chatRef.a(new s0(chatRef.a, chatValueListener, chatRef.e()));
    }

    /** Only the two users' text messages count; pictures and notices do not. */
    private void startCountTextMessageProcess(ChatMessage chatMessage) {
        if (getString(R.string.FirebaseNodeMessagesNodeTypeValueText).equals(chatMessage.getType())) {
            if (currentUserID.equals(chatMessage.getFrom())) {
                currentUserTextMessageCount++;
            } else if (chatPartnerID.equals(chatMessage.getFrom())) {
                chatPartnerTextMessageCount++;
            }
            startAttachButtonCountdownProcess();
        }
    }

    /**
     * Each user's text messages count down the per-user number (messageCountdownStart), and every
     * message that does so also counts down the attach button's number, twice as large. The
     * button turns on when that reaches zero: once each user has sent the per-user number of text
     * messages, on both users' screens alike. Messages are never taken away, so it stays on.
     */
    private void startAttachButtonCountdownProcess() {
        if (messageCountdownStart != null) {
            int attachButtonCountdown = attachButtonCountdownStart
                    - Math.min(currentUserTextMessageCount, messageCountdownStart)
                    - Math.min(chatPartnerTextMessageCount, messageCountdownStart);
            setAttachPictureButtonState(attachButtonCountdown <= 0);
        }
    }

    /** An off button is greyed like the app's other disabled buttons. */
    private void setAttachPictureButtonState(boolean isOn) {
        attachPictureButton.setEnabled(isOn);
        attachPictureButton.getBackground().mutate().setAlpha(isOn ? 255 : 50);
    }

    private void startSendTextMessageProcess() {
        String messageText = chatInputMessageEditText.getText().toString().trim();
        // An empty message is not sent.
        if (!TextUtils.isEmpty(messageText)) {
            chatInputMessageEditText.setText("");
            // Both users see the same text; the two flags stay empty for a text message.
            sendMessage(getString(R.string.FirebaseNodeMessagesNodeTypeValueText), messageText,
                    getLastMessageText(messageText, messageText, "", ""), messageText);
        }
    }

    private void openPicturePicker() {
        Intent pickPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickPictureIntent.setType("image/*");
        startActivityForResult(pickPictureIntent, PICK_PICTURE_REQUEST_CODE);
    }

    /**
     * Reading, compressing and saving the picture runs off the main thread; the message is sent
     * back on it.
     */
    private void startSendPictureMessageProcess(final Uri pictureUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String pictureUriString = savePictureToChatFolder(pictureUri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendPictureMessage(pictureUriString);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendPictureMessage(String pictureUriString) {
        String sentPictureMessage = getString(R.string.chatActivityUserChatInboxPreviewTitleForSentPictureMessage);
        String receivedPictureMessage = getString(R.string.chatActivityUserChatInboxPreviewTitleForReceivedPictureMessage);
        // The readable previews sit in the text fields and the flags in the last two fields.
        sendMessage(getString(R.string.FirebaseNodeMessagesNodeTypeValuePicture), pictureUriString,
                getLastMessageText(sentPictureMessage, receivedPictureMessage,
                        getString(R.string.chatActivityUserChatInboxPreviewTitleForSentPictureFLAG),
                        getString(R.string.chatActivityUserChatInboxPreviewTitleForReceivedPictureFLAG)),
                receivedPictureMessage);
    }

    /**
     * ImageCompressor reads a file path, so the picked content is first copied to a cache file.
     * The compressed JPEG is kept in the chat's folder and its file URI is what the message holds.
     */
    private String savePictureToChatFolder(Uri pictureUri) throws IOException {
        File pickedFile = new File(getCacheDir(), "picked_chat_picture");
        InputStream inputStream = getContentResolver().openInputStream(pictureUri);
        OutputStream pickedFileStream = new FileOutputStream(pickedFile);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            pickedFileStream.write(buffer, 0, length);
        }
        inputStream.close();
        pickedFileStream.close();

        File chatFolder = getChatPicturesFolder();
        chatFolder.mkdirs();
        File pictureFile = new File(chatFolder, System.currentTimeMillis() + ".jpg");
        OutputStream pictureFileStream = new FileOutputStream(pictureFile);
        pictureFileStream.write(ImageCompressor.getInstant().getCompressedBitmap(pickedFile.getPath()));
        pictureFileStream.close();
        pickedFile.delete();
        return Uri.fromFile(pictureFile).toString();
    }

    private File getChatPicturesFolder() {
        return new File(new File(getFilesDir(), currentUserID), chatID);
    }

    /**
     * Fields: sender ID, sender's text, receiver ID, receiver's text, sender flag, receiver flag.
     * Example: "A~~~hi~~~B~~~hi~~~~~~" for a text message from A to B.
     */
    private String getLastMessageText(String senderText, String receiverText, String senderFlag, String receiverFlag) {
        return TextUtils.join("~~~", new String[]{currentUserID, senderText, chatPartnerID, receiverText, senderFlag, receiverFlag});
    }

    private void sendMessage(String messageType, String messageContent, final String lastMessageText, final String notificationBody) {
        final String messageID = chatMessagesRef.s().r();
        Date sendingDate = Calendar.getInstance().getTime();

        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeMessageID), messageID);
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeFrom), currentUserID);
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeType), messageType);
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeMessage), messageContent);
        // ChatMessageAdapter parses the UTC value with the same pattern and shows the sender's
        // own pictures with the local time as it is.
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeSenderDateTimeUTC),
                getFormattedDate(sendingDate, getString(R.string.dateTimeUTCPattern), Locale.US, TimeZone.getTimeZone("UTC")));
        messageMap.put(getString(R.string.FirebaseNodeMessagesNodeSenderTime),
                getFormattedDate(sendingDate, getString(R.string.timePattern), Locale.getDefault(), TimeZone.getDefault()));

        chatMessagesRef.q(messageID).u(messageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The summary, the unread flag and the notification follow a stored message only.
                if (task.isSuccessful()) {
                    saveLastMessage(lastMessageText);
                    startUpdateChatPartnerNewMessageStatusProcess();
                    saveDataToNotificationNode(notificationBody);
                }
            }
        });
    }

    private String getFormattedDate(Date date, String pattern, Locale locale, TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    private void saveLastMessage(String lastMessageText) {
        HashMap<String, Object> lastMessageMap = new HashMap<>();
        lastMessageMap.put(getString(R.string.FirebaseNodeMessagesChatIDLastMessageNodeText), lastMessageText);
        chatMessagesRef.q(getString(R.string.FirebaseNodeMessagesChatIDLastMessage)).u(lastMessageMap);
    }

    /**
     * The partner's contact entry is checked first, so a chat the partner no longer has is not
     * recreated by the flag.
     */
    private void startUpdateChatPartnerNewMessageStatusProcess() {
        final h partnerContactRef = contactsRef.q(chatPartnerID).q(chatID);
        partnerContactRef.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {
                    partnerContactRef.q(getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatus))
                            .u(getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusYesValue));
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }

    /**
     * ChatInfo is read on the partner's side: fields 0 and 1 are the partner (who opens the chat
     * as its sender), 2 and 3 this user (3 names the author), 4 the chat.
     */
    private void saveDataToNotificationNode(String body) {
        HashMap<String, Object> notificationData = new HashMap<>();
        notificationData.put(getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        notificationData.put(getString(R.string.FirebaseNodeNotificationsTitle), currentUsername);
        notificationData.put(getString(R.string.FirebaseNodeNotificationsBody), body);
        notificationData.put(getString(R.string.FirebaseNodeNotificationsType), getString(R.string.FirebaseNodeNotificationsTypeValueChatMessage));
        notificationData.put(getString(R.string.FirebaseNodeNotificationsChatInfo),
                TextUtils.join("~~~", new String[]{chatPartnerID, chatPartnerUsername, currentUserID, currentUsername, chatID}));

        notificationsRef.q(chatPartnerID).s().u(notificationData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Opened from the main screen's lists, this screen sits on top of it and just closes;
     * opened from the splash screen or a notification, it starts the main screen afresh.
     */
    private void sendUserToMainActivity() {
        setIsUserExitingApplicationFlagToFalse();
        if (!getString(R.string.mainActivityName).equals(previousActivityName)) {
            Intent mainIntent = new Intent(ChatActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        }
        finish();
    }

    public static void hideKeyboard(final Activity activity) {
        if ((activity == null) || (activity.getWindow() == null)) {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        final View view = getCurrentFocus();

        // HIDE THE KEYBOARD WHEN A TOUCH IS RELEASED OR MOVED OUTSIDE THE FOCUSED EDIT TEXT
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            final int[] scrcoords = new int[2];
            view.getLocationOnScreen(scrcoords);
            final float x = event.getRawX() + view.getLeft() - scrcoords[0];
            final float y = event.getRawY() + view.getTop() - scrcoords[1];

            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                hideKeyboard(ChatActivity.this);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private void startUserStatusValidationProcess() {
        setIsUserExitingApplicationFlagToTrue();

        retrieveUserStatusFromSharedPreferences();

        // Only a stored Offline becomes Online.
        if (!TextUtils.isEmpty(retrievedUserStatus) && retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline))) {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    }

    private void startUserStatusUpdateProcess() {
        if (isUserExitingApplication && currentUserID != null) {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }

    private void retrieveUserStatusFromSharedPreferences() {
        // Load the stored data only if it hasn't been loaded yet
        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), currentUserID, true,
                    true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, true, true,
                    true, null, true, logTagString);
        }

        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    }

    private void updateUserStatus(String userStatus) {
        new UserStatusUpdater(currentUserID, userStatus, usersRef, ChatActivity.this, logTagString, false, null)
                .startUpdateUserStatusProcess();

        AppUtils.setUserStatusInSharedPreferences(getApplicationContext(), currentUserID, userStatus, logTagString);
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplication = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplication = true;
    }
}
