package c.g.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.s.t.s0;

import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;
import com.fenvetia.qfirst.AnswerActivity;
import com.fenvetia.qfirst.ChatActivity;
import com.fenvetia.qfirst.QuestionActivity;
import com.fenvetia.qfirst.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows questions and routes a click to one of these: the chat for that question, AnswerActivity
 * for a new attempt, or a toast when no attempts remain, the player is too old or the chat is
 * gone. A long press or the block icons open the hide, block and report options.
 */
public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.QuestionViewHolder> {

    /**
     * Primary methods that make this class work:
     */
    // 1. onCreateViewHolder
    // 2. onBindViewHolder

    private static final String logTagString = "NearbyIXM";
    /**
     * Used for dialogs and activity launches. showBlockOptionsUserDialog casts it to Activity.
     */
    private Context context; // context
    private Resources myRes; // context resource
    private List<QuestionRecord> questionsList; // List that holds the data ..models
    private final String currentUserID; // logged in user ID
    /**
     * Keyed by question ID; holds 0 for questions whose stored remaining attempts converted to 0.
     */
    private HashMap<String, Integer> zeroAttemptMap; // Map for questions user has no more attempt
    /**
     * Maps question ID to status string. A missing stats record is stored as the locked value.
     */
    private HashMap<String, String> questionStatusToUserMap; // Map of question status to user
    /**
     * Set to false before every activity launch from this adapter.
     * getIsUserExitingApplicationFromFragment exposes the current value.
     */
    private boolean isUserExitingApplicationFromFragment; // To determine if user is exiting app
    private TabLayout myTabLayoutFromAdapter; // holds the TabLayoutFragment
    private Dialog loadingDialog; // Dialog box
    private TextView progressBar_dialog_textView; // Progress bar textView

    // Firebase Database References
    private final c.d.b.s.h questionsRef;
    private final c.d.b.s.h contactsRef;
    private final c.d.b.s.h messagesRef;
    private final c.d.b.s.h chatsRef;
    private final c.d.b.s.h notificationsRef;
    private final c.d.b.s.h blockedRef;
    private final c.d.b.s.h statsRef;
    private final c.d.b.s.h blockedQuestionsRef;
    private final c.d.b.s.h usersRef;
    private final c.d.b.s.h answeredRef;
    private final c.d.b.s.h matchesRef;
    private final c.d.b.s.h triggersRef;
    private final c.d.b.s.h answersRef;
    private final c.d.b.s.h chatCountdownsTriggerRef;

    // Initialization and Set Up process for this class
    public NearbyAdapter(List<QuestionRecord> questionsList, Context context,
                            Resources myRes, String currentUserID, c.d.b.s.h questionsRef,
                            c.d.b.s.h contactsRef, c.d.b.s.h messagesRef,
                            c.d.b.s.h chatsRef, c.d.b.s.h notificationsRef,
                            c.d.b.s.h blockedRef, c.d.b.s.h statsRef,
                            c.d.b.s.h blockedQuestionsRef, c.d.b.s.h usersRef,
                            c.d.b.s.h answeredRef, c.d.b.s.h matchesRef,
                            c.d.b.s.h triggersRef, c.d.b.s.h answersRef,
                            c.d.b.s.h chatCountdownsTriggerRef,
                            boolean isUserExitingApplicationFromFragment, TabLayout myTabLayout) {
        this.questionsList = questionsList;
        this.context = context;
        this.myRes = myRes;
        this.currentUserID = currentUserID;
        this.questionsRef = questionsRef;
        this.contactsRef = contactsRef;
        this.messagesRef = messagesRef;
        this.chatsRef = chatsRef;
        this.notificationsRef = notificationsRef;
        this.blockedRef = blockedRef;
        this.statsRef = statsRef;
        this.blockedQuestionsRef = blockedQuestionsRef;
        this.usersRef = usersRef;
        this.answeredRef = answeredRef;
        this.matchesRef = matchesRef;
        this.triggersRef = triggersRef;
        this.answersRef = answersRef;
        this.isUserExitingApplicationFromFragment = isUserExitingApplicationFromFragment;
        this.myTabLayoutFromAdapter = myTabLayout;
        this.questionStatusToUserMap = new HashMap<>();
        this.zeroAttemptMap = new HashMap<>();
        this.chatCountdownsTriggerRef = chatCountdownsTriggerRef;

    }

    /**
     * override methods
     */

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so its layout params apply.
        View myView = layoutInflater.inflate(R.layout.question_display_layout, parent, false);

        return new QuestionViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionViewHolder holder, int position) {
        final int myPosition = position;

        // grab the *x* model object at this position in the list
        QuestionRecord myModels = questionsList.get(position);

        // set values to display
        startMainDataValidationProcess(holder, myPosition, myModels);

        // add click listener to question textView
        holder.questionContent_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // check if data still exists before allowing this question
                // to be clicked
                questionsRef.q(myModels.getQuestionID())
                        .b(new c.d.b.s.p() {
                            // Existence is checked at click time because the question may have
                            // been deleted after this row was bound.
                            @Override
                            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                                // check if question exists
                                if (dataSnapshot.b()) {

                                    // start question clicked process
                                    startItemClickedProcess(holder, myModels);
                                } else {

                                    // question has been deleted
                                    // Inform user this question is no longer available
                                    // and then remove question at item position from adapter
                                    showDeletedQuestionDialog(holder, myModels);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

                            }
                        });
            }

        });

        // add onLongPressClick listener to each question item
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showBlockOptionsUserDialog(myModels.getQuestionOwnerID());

                // Returning false reports the long press as unhandled, so no long-press haptic
                // feedback is played.
                return false;
            }
        });

        // add onClick Listener to the block user image_view
        holder.questionsBlockUser_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBlockOptionsUserDialog(myModels.getQuestionOwnerID());
            }
        });

        // add onClick Listener to empty space
        holder.questions_block_user_empty_space_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBlockOptionsUserDialog(myModels.getQuestionOwnerID());
            }
        });

    }

    @Override
    public int getItemCount() {
        return questionsList.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so after a removal the following items take new IDs.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the recycled view pool only returns a holder to
        // the same position, and one holder is created per position reached.
        return position;
    }

    public boolean getIsUserExitingApplicationFromFragment() {
        return this.isUserExitingApplicationFromFragment;
    }

    /**
     * helper methods
     */

    private void addReceiverToSenderBlockedNode(String questionOwnerID) {

        HashMap<String, Object> blockedMap = new HashMap<>();
        // Two mirrored entries are written for each pair: "A|B" here and "B|A" in
        // addSenderToReceiverBlockedNode. A key built with either user's ID first therefore
        // exists. Both entries record the current user as blockedBy.
        String blockedNodeKey = currentUserID + "|" + questionOwnerID;

        // need to block user's questions from sender
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), questionOwnerID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        // add data to blockedRef
        blockedRef.q(blockedNodeKey)
                .v(blockedMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                task.isSuccessful();
            }
        });
    }

    private void addSenderToReceiverBlockedNode(String questionOwnerID) {

        HashMap<String, Object> blockedMap = new HashMap<>();
        // Mirror of addReceiverToSenderBlockedNode: the origin and blocked IDs are swapped, but
        // blockedBy is still the current user.
        String blockedNodeKey = questionOwnerID + "|" + currentUserID;

        // need to block sender's questions from user
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), questionOwnerID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        // add data to blockedRef
        blockedRef.q(blockedNodeKey)
                .v(blockedMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                task.isSuccessful();
            }
        });
    }

    /**
     * isBlockUserChoice only decides whether a notification is sent; the deletions run for every
     * choice. The one-element array lets the anonymous listener store the username, because a
     * captured local must be effectively final.
     */
    private void deleteAllRelatedChatsDataAndContactsInfo(final String questionOwnerID, final boolean isBlockUserChoice) {

        // delete all chats between the current user and the question owner,
        // and collect the chatIDs and the blocker's username for the notification

        // array will hold data, final ensures safety
        final String[] blockerUsernameArray = new String[]{null};

        // fetch the current user's contacts entries with the question owner
        c.d.b.s.n myQuery = contactsRef
                .q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeChatsNodeChatPartnerID))
                .d(questionOwnerID);

        // add listener to myQuery
        myQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                if (dataSnapshot.h()) {

                    // store chatIDs to send a single
                    // notification to receiver if their chat
                    // with current user has been deleted
                    StringBuilder chatIDsStringBuilder = new StringBuilder();
                    // The notification below goes out only if this count equals the number of
                    // children iterated and the choice is block. chatIDsUpdatedCount rises once
                    // per child, including children with an empty chat ID.
                    int chatIDsCount = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                    int chatIDsUpdatedCount = 0;

                    // We have chatIDs, return them as an Iterator
                    Iterator<c.d.b.s.c_2> chatIterator = dataSnapshot.c().iterator();

                    // Each contact entry is deleted whatever its chat ID, but the per-chat
                    // deletions and the trigger entry run only for a non-empty chat ID. With
                    // several entries, the username from the last one that has chat data is the
                    // one sent.
                    while (chatIterator.hasNext()) {

                        // store Iterator snapshot in dataSnapshots
                        c.d.b.s.c_2 dataSnapshot_contacts = chatIterator.next();

                        // get out chatID
                        String chatID = dataSnapshot_contacts.e();

                        // accumulate chatIDs info
                        chatIDsStringBuilder.append(chatID).append(",");

                        // get chat info of this contact entry
                        QuestionChat myChatModels = c.d.b.s.t.z0.o.a_2
                                .b(dataSnapshot_contacts.a.m.getValue(), QuestionChat.class);

                        // Get blocker's username to display in the notification node
                        if (myChatModels != null) {

                            // get block username of blocker
                            blockerUsernameArray[0] = getBlockerUsername(myChatModels);
                        }

                        // keep track of the chats done
                        // once is updated match it with
                        // the expected count ...
                        chatIDsUpdatedCount++;

                        // delete this contact entry
                        dataSnapshot_contacts.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                task.isSuccessful();
                            }
                        });

                        // check if we have a chatID
                        // this should protect us against crashes if chatID doesn't yet exist
                        if (!TextUtils.isEmpty(chatID)) {

                            // delete data in chats Node
                            AppUtils.deleteChatIDFromChatsNode(context, chatsRef, chatID, logTagString);

                            // delete data in chatCountdownsTriggerRef Node
                            AppUtils.deleteChatIDFromChatCountdownsTriggerNode(context, chatCountdownsTriggerRef, chatID, logTagString);

                            // Add deleted chats info to triggers node
                            startAddingChatPartnerIDToTriggersSharedPreferences(questionOwnerID, chatID);

                            // delete chat partner data in contacts Node
                            AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, questionOwnerID, chatID, logTagString);

                            // delete data in messages Node
                            AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, chatID, logTagString);

                            // delete currentUser chat visibility status from users Node
                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, chatID, logTagString);

                            // delete questionOwner chat visibility status from users Node
                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, questionOwnerID, chatID, logTagString);

                            // save chatID to blockedQuestions Node
                            AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef, currentUserID, chatID, questionOwnerID, logTagString, false);

                            // delete chatID data from sharedPreferences file
                            Validate.sdkInitialized();
                            AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, chatID, logTagString);

                            // delete both users' chat storage
                            Validate.sdkInitialized();
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, chatID, logTagString);
                            Validate.sdkInitialized();
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, questionOwnerID, chatID, logTagString);
                        }
                    }

                    // after the datasnapShot has been exhausted
                    // check to see if we updated all the chats information
                    // and send notification to user telling the user that
                    // the blocker has stopped allowing communication with blocker
                    if (chatIDsUpdatedCount == chatIDsCount && isBlockUserChoice) {

                        // The chat ID list ends with a comma, for example "c1,c2,". If no entry
                        // gave a non-empty username, sendNotificationToReceiverProcess falls back
                        // to the random-user type and this list is not stored.
                        sendNotificationToReceiverProcess(questionOwnerID, blockerUsernameArray[0], chatIDsStringBuilder.toString());
                    }
                } else {

                    // no chat between blocker and blockedUser
                    // send blocked-activity notification to
                    // blockedUser, only if block action
                    if (isBlockUserChoice) {

                        // With no contact entries, a block still notifies the other user, using
                        // the random-user type and no chat info.
                        sendNotificationToReceiverProcess(questionOwnerID, null, null);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

            }
        });

    }

    /**
     * Removes every entry under the current user's matches whose matched user ID is the other
     * user.
     */
    private void deleteBlockedUserFromBlockerMatchesNode(final String questionOwnerID) {

        // delete all blocked user's matches from matchesRef for current user
        c.d.b.s.n blockerMatchQuery = matchesRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID)).d(questionOwnerID);

        blockerMatchQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                if (dataSnapshot.b()) {

                    Iterator<c.d.b.s.c_2> dataSnapshot_dataIterator =
                            dataSnapshot.c().iterator();

                    while (dataSnapshot_dataIterator.hasNext()) {

                        // get snapshot
                        c.d.b.s.c_2 dataSnapshot_matchData =
                                dataSnapshot_dataIterator.next();

                        // delete
                        dataSnapshot_matchData.b.t()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        task.isSuccessful();
                                    }
                                });

                    }
                }

            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

            }
        });
    }

    /**
     * Removes the current user from the other user's matches.
     */
    private void deleteBlockerFromBlockedUserMatchesNode(final String questionOwnerID) {

        // delete current user(blocker) from the other user's matches node
        c.d.b.s.n otherUserQuery = matchesRef.q(questionOwnerID)
                .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID)).d(currentUserID);

        otherUserQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                if (dataSnapshot.b()) {

                    Iterator<c.d.b.s.c_2> otherUserDataIterator =
                            dataSnapshot.c().iterator();

                    while (otherUserDataIterator.hasNext()) {

                        // get snapshot
                        c.d.b.s.c_2 dataSnapshot_otherUserInfo =
                                otherUserDataIterator.next();

                        // delete data
                        dataSnapshot_otherUserInfo.b.t()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        task.isSuccessful();
                                    }
                                });

                    }
                }

            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

            }
        });
    }

    private void disableLoadingDialog() {

        // Nothing is dismissed once the activity is finishing or cannot be found.
        if (loadingDialog != null && loadingDialog.isShowing()) {

            // check if activity is still active
            if (AppUtils.getActivity(context) != null
                    && !AppUtils.getActivity(context).isFinishing()) {

                // close progress bar dialog
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Returns the current user's own name as stored in the chat: the player name if the current
     * user is the player, otherwise the owner name. Because the current user is the one blocking,
     * this is the blocker's name.
     */
    private String getBlockerUsername(QuestionChat myChatModels) {

        String blockerUsername;

        // get block username of blocker
        if (currentUserID.equals(myChatModels.getPlayerID())) {

            blockerUsername = myChatModels.getPlayerUsername();
        } else {

            blockerUsername = myChatModels.getOwnerUsername();
        }

        return blockerUsername;
    }

    private void saveDataToNotificationNode(String title, String body,
                                            String type, String receiverID, String chatInfo) {

        // save notification data to notifications node
        HashMap<String, Object> notificationData = new HashMap<>();
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), title);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), body);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsType), type);

        // Only the blocked-from-chat type carries chat info: five fields joined by "~~~", namely
        // receiver, placeholder, sender, placeholder and chat IDs. For receiver B, sender A and
        // chats c1 and c2 it is "B~~~notNeeded~~~A~~~notNeeded~~~c1,c2,". type must not be null.
        if (type.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat))) {

            // chatInfo exists
            // add it to params
            StringBuilder chatInfoStringBuilder = new StringBuilder()
                    .append(receiverID)
                    .append("~~~")
                    .append("notNeeded")
                    .append("~~~")
                    .append(currentUserID)
                    .append("~~~")
                    .append("notNeeded")
                    .append("~~~")
                    .append(chatInfo);

            // put chatInfo
            notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsChatInfo),
                    chatInfoStringBuilder.toString());

        }

        notificationsRef.q(receiverID)
                .s().u(notificationData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                task.isSuccessful();
            }
        });
    }

    private void sendNotificationToReceiverProcess(String questionOwnerID,
                                                   String blockerUsername,
                                                   String chatIDs) {

        String title, type, body;

        // An empty or null username selects the random-user string for title, type and body alike.
        // The chat IDs are still passed on but not stored, since only the blocked-from-chat type
        // stores them.
        if (TextUtils.isEmpty(blockerUsername)) {

            title = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            type = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            body = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
        } else { // chats exist

            title = blockerUsername;
            type = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
            body = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
        }

        // store the body of data in the
        // notification pool
        saveDataToNotificationNode(title, body, type, questionOwnerID, chatIDs);
        
    }

    private void sendUserToAnswerActivity(String questionID) {

        // set isUserExitingApplicationFromFragment to false
        setIsUserExitingApplicationFlagToFalse();
        
        // Send user to AnswerActivity
        Intent answerActivity = new Intent(context, AnswerActivity.class);
        answerActivity.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), questionID);

        // move away from current screen to answer Activity
        context.startActivity(answerActivity);
    }

    private void sendUserToChatActivity(String currentUserID, String currentUserUsername,
                                        String otherUserID, String otherUserUsername, String chatID) {

        // set isUserExitingApplicationFromFragment to false
        setIsUserExitingApplicationFlagToFalse();
        
        // send user to chatActivity
        Intent chatActivity = new Intent(context, ChatActivity.class);
        // data needed to follow up
        chatActivity.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderID), currentUserID);
        chatActivity.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderUsername), currentUserUsername);
        chatActivity.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverID), otherUserID);
        chatActivity.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), otherUserUsername);
        chatActivity.putExtra(myRes.getString(R.string.FirebaseNodeMessagesChatID), chatID);
        chatActivity.putExtra(myRes.getString(R.string.currentActivityName),myRes.getString(R.string.mainActivityName));

        // send user to chatActivity
        context.startActivity(chatActivity);
    }

    private void sendUserToQuestionActivity(String questionID) {

        // set isUserExitingFromFragment to false
        setIsUserExitingApplicationFlagToFalse();
        
        // Send user to QuestionActivity
        // To interact with question we have to
        // send the question to the QuestionActivity
        Intent questionActivity = new Intent(context, QuestionActivity.class);
        questionActivity.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), questionID);

        // move away from current screen to question Activity
        context.startActivity(questionActivity);
    }

    private void setIsUserExitingApplicationFlagToFalse() {

        // set isUserExitingFromFragment to false
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {

        // set isUserExitingFromFragment to true
        isUserExitingApplicationFromFragment = true;
    }

    /**
     * Each call replaces loadingDialog, so disableLoadingDialog only dismisses the most recent
     * one. The dialog starts out non-cancellable and becomes cancellable after the same delay
     * BlockUserTask waits before the success dialog. new Handler() binds to the calling thread's
     * Looper, so this must run on a Looper thread; here it runs from a dialog click on the main
     * thread.
     */
    private void setLoadingBarProcess(String progressBarTextString) {

        // Inflate loading dialog view
        View view = View.inflate(context, R.layout.loading_dialog_layout, null);

        // give progressBar white color for api<23
        ProgressBar myProgressBar = view.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(context,myProgressBar, logTagString);

        // get progress bar textView
        progressBar_dialog_textView =
                view.findViewById(R.id.progressBar_pb_Text);

        // build AlertDialog
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        AlertController.AlertParams builderParams = builder.P;

        // set user should not be able to cancel dialog
        builderParams.mCancelable = false;

        // attach view to builder
        builderParams.mView = view;

        // create the new AlertDialog
        loadingDialog = builder.create();

        // now update textView text
        if (progressBar_dialog_textView != null) {

            progressBar_dialog_textView.setText(progressBarTextString);
        }

        // display dialog box
        loadingDialog.show();

        // Handler - make dialog cancellable after the delay
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        // By now loadingDialog may hold a dialog from a later call; whichever one
                        // it holds is made cancellable.
                        if (loadingDialog != null) {

                            // Adjust loading Dialog to be
                            // cancellable on outsideTouch
                            // once delayDialogBox Delay
                            // time has elapsed
                            loadingDialog.setCancelable(true);
                            loadingDialog.setCanceledOnTouchOutside(true);
                        }

                    }
                }, Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));

    }

    /**
     * context must be an Activity, because it is cast below to check isFinishing. Each option
     * shows a loading dialog before starting the background task.
     */
    private void showBlockOptionsUserDialog(final String questionOwnerID) {

        // Show AlertDialogBox with hide, block and report spam options
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = context.getString(R.string.blockOptionsTitle);

        // Hide user questions option
        builder.setPositiveButton(context.getString(R.string.hidePromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // close dialog box
                dialogInterface.dismiss();

                // display loading bar
                setLoadingBarProcess(context.getString(R.string.progressBarTextPleaseWait));

                // start hide user process
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, true, false);

            }
        });

        // Give options to block user
        builder.setNegativeButton(context.getString(R.string.blockPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // close dialog box
                dialogInterface.dismiss();

                // display loading bar
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));

                // start block user process
                startBlockUserBackgroundTaskProcess(questionOwnerID, true, false, false);

            }
        });

        // Give options to report user as spam
        builder.setNeutralButton(context.getString(R.string.reportSpamPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // close dialog box
                dialogInterface.dismiss();

                // display loading bar
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));

                // start report user as spam process
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, false, true);

            }
        });

        // display dialog
        if (!((Activity) context).isFinishing()) {

            // show if activity still active
            // Display AlertDialog
            builder.show();
        }
    }

    /**
     * Both OK and a cancel by tapping outside refresh the nearby tab, so the refresh happens
     * however the dialog is closed.
     */
    private void showBlockUserSuccessDialog(String dialogBoxTitle, String dialogBoxSuccessMessage) {

        // display success status to the user
        // this step comes in the last stage of blockUser
        // background process
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = dialogBoxTitle;
        builder.P.mMessage = dialogBoxSuccessMessage;

        // OK option
        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // close dialog box
                dialogInterface.dismiss();

                // refresh nearbyFragment data
                startRecreateNearbyFragmentFromAdapter();

            }
        });

        // Give option for when user taps outside dialog box
        DialogInterface.OnCancelListener dialogOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                // close dialog box
                dialogInterface.dismiss();

                // refresh nearbyFragment data
                startRecreateNearbyFragmentFromAdapter();

            }
        };

        // add onCancel listener
        builder.P.mOnCancelListener = dialogOnCancelListener;

        // display dialog
        builder.create().show();

    }

    private void showDeletedQuestionDialog(QuestionViewHolder holder, QuestionRecord myModels) {

        // display delete question prompt to user and
        // then remove question at position
        String title = context.getString(R.string.questionDeletedByOwnerMessage);

        // Display dialog to user
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(context);

        builder.P.mMessage = title;

        // Got one option to respond
        // to this dialog option

        builder.setPositiveButton(context.getString(R.string.okPromptMessage),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startRespondToDeletedQuestionProcess(dialog, holder, myModels);
                    }
                });

        DialogInterface.OnCancelListener dialogOnCancelListener =
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        startRespondToDeletedQuestionProcess(dialog, holder, myModels);
                    }
                };

        // add onCancel listener
        builder.P.mOnCancelListener = dialogOnCancelListener;

        // display AlertDialog
        builder.show();

    }

    /**
     * Records the deleted chat for the other user, and the map repeats the user ID and chat ID as
     * fields.
     */
    private void startAddingChatPartnerIDToTriggersSharedPreferences(String userID, String chatID) {

        HashMap<String, Object> chatIDMap = new HashMap<>();
        // add to map
        chatIDMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), userID);
        chatIDMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), chatID);

        triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
                .q(userID).q(chatID)
                .v(chatIDMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                task.isSuccessful();
            }
        });
    }

    /**
     * Writes both mirrored entries; each write is started independently.
     */
    private void startAddingDataToBlockedNodeProcess(String questionOwnerID) {

        addReceiverToSenderBlockedNode(questionOwnerID);
        addSenderToReceiverBlockedNode(questionOwnerID);

    }

    /**
     * Callers pass exactly one true flag: hide is (false, true, false), block is (true, false,
     * false) and spam is (false, false, true). The dialog texts test block before hide and treat
     * anything else as spam, so all-false would show the spam texts.
     */
    private void startBlockUserBackgroundTaskProcess(String userSelectedID,
                                                     boolean isBlockChoice,
                                                     boolean isHideChoice,
                                                     boolean isReportSpamChoice) {

        // block user in the background
        // Use new AsyncTask class to process and build background
        // thread that blocks user

        // get values needed: dialogTitle, dialogSuccessMessage and
        // delayDuration for dialog box
        String dialogTitle;
        String dialogSuccessMessage;
        // The value is read with Long.parseLong, so the resource must hold a plain decimal number
        // or this throws NumberFormatException. The same resource sets when the loading dialog
        // becomes cancellable in setLoadingBarProcess.
        long delayDialogBoxInMilliSeconds = Long.parseLong(
                context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString));

        if (isBlockChoice) {

            // get values needed: dialogTitle, dialogSuccessMessage
            dialogTitle = context.getString(R.string.blockUserTitle);
            dialogSuccessMessage = context.getString(R.string.blockUserSuccessMessage);
        }else {

            if (isHideChoice) {

                // get values needed: dialogTitle, dialogSuccessMessage
                dialogTitle = context.getString(R.string.hideUserTitle);
                dialogSuccessMessage = context.getString(R.string.hideUserSuccessMessage);
            } else {

                // report user as spam

                // get values needed: dialogTitle, dialogSuccessMessage
                dialogTitle = context.getString(R.string.reportSpamUserTitle);
                dialogSuccessMessage = context.getString(R.string.reportSpamUserSuccessMessage);
            }
        }

        // Initialize AsyncTask
        NearbyAdapter.BlockUserTask blockUserTask = new NearbyAdapter.BlockUserTask(NearbyAdapter.this,
                userSelectedID, dialogTitle, dialogSuccessMessage,
                delayDialogBoxInMilliSeconds, isBlockChoice, isHideChoice, isReportSpamChoice);

        // Execute AsyncTask
        blockUserTask.execute();

    }

    /**
     * Every choice deletes answered questions in both directions, deletes shared chats and
     * contacts, and writes both blocked entries, so hide and spam also end existing chats. Only
     * block notifies the other user. Block and spam raise the block count, and only spam raises
     * the spam count.
     */
    private void startBlockUserProcess(String questionOwnerID, boolean isBlockChoice,
                                       boolean isHideChoice, boolean isReportSpamChoice) {

        // delete answered questions between both users
        startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(questionOwnerID);

        // delete chats and contacts info, notify only when blocking
        deleteAllRelatedChatsDataAndContactsInfo(questionOwnerID, isBlockChoice);

        // add both users to blocked node
        startAddingDataToBlockedNodeProcess(questionOwnerID);

        // update block count for block and spam choices
        if (isBlockChoice || isReportSpamChoice) {

            Validate.sdkInitialized();
            AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }

        // update spam count for spam choice
        if (isReportSpamChoice) {

            Validate.sdkInitialized();
            AppUtils.startUpdateSpamCountForUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }
    }

    /**
     * The IDs are swapped in the second call so answered questions are removed in both directions.
     */
    private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(String questionOwnerID) {

        // delete all questions of blocked user from blocker's answered node
        // as well as blocker from blockedUser's node
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef,
        answersRef, currentUserID, questionOwnerID, logTagString);

        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef,
        answersRef, questionOwnerID, currentUserID, logTagString);

    }

    private void startDeletingDataFromMatchesNodeProcess(String questionOwnerID) {

        // delete data from matchesRef
        // the 2 methods below will take care of everything

        // delete all blocked user's matches from matchesRef for current user
        deleteBlockedUserFromBlockerMatchesNode(questionOwnerID);

        // delete current user from the other user's matches node
        deleteBlockerFromBlockedUserMatchesNode(questionOwnerID);

    }

    /**
     * Binds the display fields. For questions the current user does not own, it also starts the
     * stats listener that fills questionStatusToUserMap and zeroAttemptMap and replaces the
     * attempt count. Until that listener answers, the owner's maximum attempts is shown. A success
     * percent of 75 displays as "75%".
     */
    private void startMainDataValidationProcess(@NonNull QuestionViewHolder holder,
                                                int myPosition, QuestionRecord myModels) {

        // main process onBindViewHolder:
        // set the question values to display
        // and fetch the user's status to the question

        // get all relevant models for the current question
        String questionOwnerAge = myModels.getAge();
        final String questionID = myModels.getQuestionID();
        final String questionOwnerID = myModels.getQuestionOwnerID();
        String question = myModels.getQuestion();
        String genderString = myModels.getGender();
        // setBackgroundColor takes a packed ARGB int, so this value is used directly as one.
        int questionOwnerBgColor = AppUtils.stringToInteger(myModels.getBgColor());
        int questionOwnerFontStyle_int = AppUtils.stringToInteger(myModels.getFontStyleOption());
        int questionOwnerMaxAttempt = myModels.getMaxAttempt();

        // get gender and age string formatting
        String genderAndAgeFormatString = AppUtils.getAgeAndGenderFormat(context, questionOwnerAge, genderString);

        // concatenate question success percent text View
        String questionSuccessPercent = String.valueOf(myModels.getSuccessPercent()) + "%";

        // gender and age text to display
        String textView_dataToDisplay = genderAndAgeFormatString;

        // get question background color and display it
        holder.questionContent_tv.setBackgroundColor(questionOwnerBgColor);

        // get questionOwnerFontStyle typeface object and textColor object
        Object[] questionOwnerFontStyle_int_objects_array =
                AppUtils.setFontStyleFromMenu(
                        questionOwnerFontStyle_int, logTagString);

        // The result is read by index: index 0 must be a Typeface and index 1 an Integer color, or
        // these casts throw.
        holder.questionContent_tv.setTypeface((Typeface)
                questionOwnerFontStyle_int_objects_array[0]);

        holder.questionContent_tv
                .setTextColor((int) questionOwnerFontStyle_int_objects_array[1]);

        // display question
        holder.questionContent_tv.setText(question);

        // display age and gender
        holder.questionOwnerAgeAndGender_tv.setText(textView_dataToDisplay);

        // add OnClickListener to ownerAgeAndGender_tv_and ownerAgeAndGender_iv
        holder.questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // display toast message
                AppUtils.showToastMessage(context,
                        myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        holder.questions_owner_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // display toast message
                AppUtils.showToastMessage(context,
                        myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        // display question success percent
        holder.questionSuccessPercent_tv.setText(questionSuccessPercent);

        // add OnClickListener to successfulPercent_tv and questions_broken_ice_icon_iv
        holder.questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String chancePercentString = AppUtils.getQuestionSuccessPercentageToolTipMessage(context,
                        myModels.getSuccessPercent());

                // Now display toast message
                AppUtils.showToastMessage(context,
                        chancePercentString, logTagString);
            }
        });

        holder.questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String chancePercentString = AppUtils.getQuestionSuccessPercentageToolTipMessage(context,
                        myModels.getSuccessPercent());

                // Now display toast message
                AppUtils.showToastMessage(context,
                        chancePercentString, logTagString);
            }
        });

        // display question Owner maxAttempt initially
        holder.questionMaxAttempt_tv.setText(String.valueOf(questionOwnerMaxAttempt));

        // add OnClickListener to maxAttempt_tv and
        // questions_remaining_attempt_icon_iv
        holder.questionMaxAttempt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Now display toast message
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        holder.questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Now display toast message
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        // add OnClickListener to questionStatus ImageView
        holder.questionStatusToUser_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Now display toast message
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionStatusTipMessage), logTagString);
            }
        });

        // get status of question to user
        // get remaining_attempt from the statsRef
        // so user won't have to keep reentering questionActivity
        // to get updated from the mainActivity

        /**
         * Only for questions the auth user doesn't own
         */
        if (!currentUserID.equals(questionOwnerID)) {

            c.d.b.s.n statsQuery = statsRef.q(questionID)
                    .q(currentUserID);

            c.d.b.s.p statsListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                    // A missing stats record is treated as locked. The zero-attempt entry is only
                    // set from an existing record. So a question with no record still goes on to
                    // the age check and AnswerActivity. A record with zero attempts left and a
                    // locked status stops at the zero-chances toast.
                    if (dataSnapshot.b()) {

                        // get data from snapshot
                        String remainingAttemptString = dataSnapshot
                                .a(myRes.getString(R.string
                                    .FirebaseNodeStatsNodeUserRemainingAttempt))
                                .f().toString();

                        // The stored question ID must match the bound one before the maps or views
                        // are changed.
                        String questionIDString = dataSnapshot
                                .a(myRes.getString(R.string
                                    .FirebaseNodeStatsNodeUserQuestionID))
                                .f().toString();

                        String questionStatusString = dataSnapshot
                                .a(myRes.getString(R.string
                                    .FirebaseNodeStatsNodeUserQuestionStatus))
                                .f().toString();

                        // check again here
                        if (questionIDString.equals(questionID)) {

                            // put data into questionStatusToUserMap
                            questionStatusToUserMap.put(questionID, questionStatusString);

                            // display status of question to User
                            holder.questionMaxAttempt_tv.setText(remainingAttemptString);

                            // if no more attempt,
                            if (AppUtils.stringToInteger(remainingAttemptString) == 0) {

                                // put data into zeroAttemptMap
                                zeroAttemptMap.put(questionID, 0);
                            }

                            // if Auth user is not question Owner
                            // and questionStatus of question is not locked,
                            // show the broken padlock icon
                            if ((!currentUserID.equals(questionOwnerID)) &&
                                    (!questionStatusString
                                            .equalsIgnoreCase(context.getString(R.string.lockedValue)))) {

                                // Only an unlocked status changes the icon, and nothing here sets
                                // it back.
                                holder.questionStatusToUser_iv.setImageResource(R.drawable.ic_broken_padlock_primary_color);

                                // mutate() gives this ImageView its own drawable state, so the
                                // tint does not spread to other views drawing the same resource.
                                holder.questionStatusToUser_iv.getDrawable()
                                        .mutate()
                                        .setTint(ContextCompat.getColor(context, R.color.colorPrimary));
                            }
                        }

                    } else {

                        // questionStatus of questionID to User
                        questionStatusToUserMap.put(questionID,
                                context.getString(R.string.lockedValue));
                    }
                }

                @Override
                public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

                }
            };

            // keep listening for changes of the user's stats
            statsQuery.a(new s0(statsQuery.a, statsListener, statsQuery.e()));

        }
    }

    /**
     * Acts on the tab at index 1. Nothing happens if the tab layout is null or getTabAt(1) is null.
     */
    private void startRecreateNearbyFragmentFromAdapter() {

        if (myTabLayoutFromAdapter != null
                && myTabLayoutFromAdapter.getTabAt(1) != null) {

            // refresh nearbyFragment data
            myTabLayoutFromAdapter.getTabAt(1).select();
        }
    }

    /**
     * questionsList is the list object given to the constructor, so this removal also changes the
     * caller's list.
     */
    private void startRemoveProcessForItemAt(int myPosition) {

        // remove item from the list and
        // notify the adapter that an item
        // has been remove to prevent undesired error
        questionsList.remove(myPosition);
        notifyItemRemoved(myPosition);
        // Items after the removed one are rebound so their view types and IDs, which both equal
        // positions, match the shorter list. getItemCount is read after the removal.
        notifyItemRangeChanged(myPosition, getItemCount());

    }

    private void startRespondToDeletedQuestionProcess(DialogInterface dialog,
                                                      QuestionViewHolder holder, QuestionRecord myModels) {

        // close dialog and remove item from list
        dialog.dismiss();
        // The holder's current adapter position is used rather than the bound position, because
        // earlier removals may have shifted this item.
        startRemoveProcessForItemAt(holder.getAdapterPosition());

    }

    private void startSendUserToChatActivityProcess(String selectedChatID, c.d.b.s.c_2 dataSnapshot) {

        // get all values from
        // the dataSnapshot snapshot and send user to chatActivity
        String questionOwnerID = dataSnapshot
                .a(myRes.getString(R.string
                    .FirebaseNodeChatsNodeQuestionOwnerID))
                .f().toString();

        String questionOwnerUsername =
                dataSnapshot.a(myRes.getString(R.string
                            .FirebaseNodeChatsNodeQuestionOwnerUsername))
                        .f().toString();

        String questionPlayerID = dataSnapshot
                .a(myRes.getString(R.string
                    .FirebaseNodeChatsNodeQuestionPlayerID))
                .f().toString();

        String questionPlayerUsername = dataSnapshot
                .a(myRes.getString(R.string
                    .FirebaseNodeChatsNodeQuestionPlayerUsername))
                .f().toString();

        // then send appropriate data over to
        // chatActivity

        // By default, get entries
        // for current user as owner
        String senderID = questionOwnerID;
        String senderUsername = questionOwnerUsername;
        String receiverID = questionPlayerID;
        String receiverUsername = questionPlayerUsername;

        // The defaults treat the current user as owner, and only an exact match on the player ID
        // swaps the roles. Example: owner A, player B and current user B give sender B and
        // receiver A.
        if (currentUserID.equals(questionPlayerID)) {

            senderID = questionPlayerID;
            senderUsername = questionPlayerUsername;
            receiverID = questionOwnerID;
            receiverUsername = questionOwnerUsername;
        }

        // Send user to chatActivity...
        sendUserToChatActivity(senderID, senderUsername,
                receiverID, receiverUsername, selectedChatID);

    }

    private void startItemClickedProcess(QuestionViewHolder holder, QuestionRecord myModels) {

        // process that begins when user
        // clicks on any given item
        // to verify user can attempt question
        final String questionID = myModels.getQuestionID();
        // Clicking the current user's own question does nothing. The stats listener runs only for
        // other users' questions, so the zero-attempt check cannot match, and everything after it
        // is inside the non-owner branch.
        final String questionOwnerID = myModels.getQuestionOwnerID();

        // check if no more attempt
        if (zeroAttemptMap.containsKey(questionID)) {

            // Both maps are filled only by the stats listener started in
            // startMainDataValidationProcess, which answers asynchronously. A click on another
            // user's question before it answers finds no entries here or below. It then skips both
            // the zero-attempt stop and the chat path and goes straight to the age check and
            // AnswerActivity. Nothing in this class ever removes entries from either map.
            if (questionStatusToUserMap.get(questionID) != null) {

                if (questionStatusToUserMap.get(questionID).equals(context.getString(R.string
                        .lockedValue)
                )) {

                    // display message to user about attempt
                    AppUtils.showToastMessage(context,
                            context.getString(R.string.zeroChancesLeftMessage), logTagString);

                    return; // no more attempt remaining
                }
            }
        }

        // this question doesn't belong to user
        // Auth user isn't questionOwner
        if (!currentUserID.equals(questionOwnerID)) {

            // continue to check if user status to question is locked
            if (questionStatusToUserMap.get(questionID) != null) {

                // Any status other than locked sends the user to the chat for this question. If
                // that chat no longer exists, only the blocked toast is shown, and the return
                // below keeps a new attempt from starting.
                if (!questionStatusToUserMap.get(questionID)
                        .equals(context.getString(R.string
                            .lockedValue)
                    )) {

                    // try to open chats
                    String selectedChatID = questionID + "|" +
                            questionOwnerID + "|" + currentUserID;

                    // The chat ID is questionID|ownerID|playerID, with the current user as player,
                    // for example "q7|ownerA|userB".
                    chatsRef.q(selectedChatID).b(new c.d.b.s.p() {
                        @Override
                        public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                            if (dataSnapshot.b()) {

                                // get all values from
                                // the dataSnapshot snapshot and send user to chatActivity
                                startSendUserToChatActivityProcess(selectedChatID, dataSnapshot);

                            } else {

                                // chats don't exist
                                // This question is either not available any more, or blocked
                                AppUtils.showToastMessage(context,
                                        context.getString(R.string.blockedByOwnerMessage),
                                        logTagString);
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {

                        }
                    });

                    return;
                }
            }

            // user hasn't tried the question before
            // so allow the user to attempt only if
            // the user is at most 10 years older than
            // the question owner
            // Get auth user's age
            String currentUserAge = AppUtils.getUserAge();

            if (!TextUtils.isEmpty(currentUserAge)

                    && (!TextUtils.isEmpty(myModels.getAge()))) {

                // The user may play only if no more than 10 years older than the owner. If the
                // owner's age converts to 25, a user at 35 passes, since 35 is not above 25 + 10,
                // while a user at 36 gets the too-old toast. If either age string is empty, the
                // check is skipped.
                if (((AppUtils.stringToInteger(myModels.getAge())) + 10) <
                        AppUtils.stringToInteger(currentUserAge)) {

                    AppUtils.showToastMessage(context, context.getString(R.string.playerTooOldMessage)
                            , logTagString);

                    return;
                }

            }

            // Now, go to answerActivity
            // user can fresh take a shot at question
            sendUserToAnswerActivity(questionID);

        }
    }

    /**
     * Static, and holds the adapter only through a WeakReference, so a pending task does not keep
     * the adapter and its context alive. Each stage returns early if the adapter is already gone.
     */
    public static class BlockUserTask extends
            AsyncTask<Void, Void, Void> {

        // create weak reference to adapter
        private WeakReference<NearbyAdapter> classWeakReference;
        // private variables for this class
        private String questionOwnerID;
        private String dialogBoxTitle;
        private String dialogBoxSuccessMessage;
        private long delayDialogBoxInMilliSeconds;
        private boolean isBlockProcess;
        private boolean isHideProcess;
        private boolean isSpamProcess;

        // private constructor
        private BlockUserTask(NearbyAdapter classInstance,
                              String questionOwnerID,
                              String dialogBoxTitle, String dialogBoxSuccessMessage,
                              long delayDialogBoxInMilliSeconds, boolean isBlockProcess,
                              boolean isHideProcess, boolean isSpamProcess) {

            this.classWeakReference = new WeakReference<NearbyAdapter>(classInstance);
            this.questionOwnerID = questionOwnerID;
            this.dialogBoxTitle = dialogBoxTitle;
            this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
            this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
            this.isBlockProcess = isBlockProcess;
            this.isHideProcess = isHideProcess;
            this.isSpamProcess = isSpamProcess;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            NearbyAdapter myClass = classWeakReference.get();

            if (myClass == null) {

                // adapter is no longer available
                return;
            }

        }


        /**
         * Runs on AsyncTask's worker thread, so startBlockUserProcess must not touch views.
         */
        @Override
        public Void doInBackground(Void... voids) {

            // use weak reference to action class
            // prevents memory leaks
            NearbyAdapter myClass = classWeakReference.get();

            if (myClass == null) { // adapter is no longer available

                return null;

            }

            // block user in the background
            myClass.startBlockUserProcess(questionOwnerID, isBlockProcess,
                    isHideProcess, isSpamProcess);

            return null;
        }

        /**
         * Runs on the main thread, so the Handler created here posts to the main Looper. The
         * Runnable holds the adapter strongly for the length of the delay.
         */
        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            // executed after task is done
            // check to see if adapter is present
            NearbyAdapter myClass = classWeakReference.get();

            if (myClass == null) { // adapter is no longer available

                return;
            }
            // First, create Handler to delay dialogBox display
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // first disable loading dialog box
                    // If progressBar is showing cancel it
                    myClass.disableLoadingDialog();

                    // Now display success status to the user
                    myClass.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);

                }
            }, delayDialogBoxInMilliSeconds);
        }
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        // holder class instances
        public TextView questionContent_tv, questionMaxAttempt_tv,
                questionSuccessPercent_tv, questionOwnerAgeAndGender_tv;
        public ImageView questionStatusToUser_iv, questionsBlockUser_imageView;
        public LinearLayout mainLinearLayout;
        public CardView mainCardViewLayout;
        public ImageView questions_broken_ice_icon_iv,
                questions_owner_icon_iv, questions_remaining_attempt_icon_iv,
                questions_block_user_empty_space_iv;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);

            // initialize the instances
            questionContent_tv = itemView.findViewById(R.id.questions_question);
            questionMaxAttempt_tv =
                    itemView.findViewById(R.id.questions_user_remainingAttempt);
            questionSuccessPercent_tv = itemView.findViewById(R.id.questions_percent);
            questionStatusToUser_iv = itemView.findViewById(R.id.questions_locked_status);
            questionOwnerAgeAndGender_tv =
                    itemView.findViewById(R.id.questions_age_gender);
            questionsBlockUser_imageView =
                    itemView.findViewById(R.id.questions_block_user_image_view);
            mainLinearLayout = itemView.findViewById(R.id.myMainLinearLayout);
            mainCardViewLayout = itemView.findViewById(R.id.mainCardViewLayout);
            // toolTip icons
            questions_broken_ice_icon_iv = itemView.findViewById(R.id.questions_broken_ice_icon_iv);
            questions_owner_icon_iv = itemView.findViewById(R.id.questions_owner_icon_iv);
            questions_remaining_attempt_icon_iv = itemView.findViewById(R.id.questions_remaining_attempt_icon_iv);
            questions_block_user_empty_space_iv = itemView.findViewById(R.id.questions_block_user_empty_space_iv);
        }
    }

}
