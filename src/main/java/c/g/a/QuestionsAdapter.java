/*
 * Shows question cards in a RecyclerView, fills each card with the current user's remaining
 * attempts and lock status, sends taps to the answer or chat screen, and runs the hide, block and
 * report-spam flows against the node references passed in. Binding a row attaches a stats listener
 * that fills questionStatusToUserMap and zeroAttemptMap. The tap handler then reads both maps, so
 * a tap made before the stats arrive is handled as if the status were unknown. The block flows run
 * in a fixed order: the options dialog, then a loading dialog, then BlockUserTask runs
 * startBlockUserProcess. After a delay the loading dialog is replaced by a success dialog, whose
 * dismissal selects the questions tab again.
 */
package c.g.a;

import android.annotation.SuppressLint;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are bound by position straight from questionsList. Node keys and texts all come from string
 * resources, so the database layout follows those resources, not literals in this class.
 */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionViewHolder>
{
    //----------------------------Objects------------------------------------------
    private TextView progressBar_dialog_textView;
    /**
     * Source of every node key, field name and intent-extra key used below.
     */
    private Resources myRes;
    /**
     * Cast to Activity when the block options dialog is shown and passed to AppUtils.getActivity
     * when the loading dialog is closed, so it is expected to be an Activity.
     */
    private Context context;
    /**
     * The caller's list itself, so removing a deleted question here also changes the list the
     * caller holds.
     */
    private List<QuestionRecord> questionsList;
    /**
     * Replaced by each setLoadingBarProcess call, so disableLoadingDialog can only dismiss the
     * most recently shown one.
     */
    private Dialog loadingDialog;
    /**
     * May be null, in which case the success dialog closes without switching tabs.
     */
    private BottomNavigationView bottomNavFromAdapter;

    //----------------------------Firebase Database------------------------------------------
    private final c.d.b.s.h questionsRef, contactsRef, messagesRef, chatsRef, notificationsRef, blockedRef, statsRef,
            blockedQuestionsRef, usersRef, answeredRef, matchesRef, triggersRef, answersRef, chatCountdownsTriggerRef;

    //----------------------------Other------------------------------------------
    private boolean isUserExitingApplicationFromFragment;
    /**
     * Passed to every AppUtils call so its messages share one tag.
     */
    private static final String logTagString = "QuestionsIXM";
    private String currentUserID;
    /**
     * Maps a question ID to the status string read from the stats node, or to the locked value
     * when the user has no stats for it; written by the bind listener and read by the tap handler.
     */
    private HashMap<String,String> questionStatusToUserMap;
    /**
     * Only ever receives the value 0 and only containsKey is checked. Entries are never removed,
     * so a question stays marked once its remaining attempts have read as zero.
     */
    private HashMap<String,Integer> zeroAttemptMap;

    /**
     * Stores the references and the flag as given and starts both status maps empty. Nothing is
     * loaded until rows are bound.
     */
    public QuestionsAdapter(List<QuestionRecord> questions, Context context, Resources myRes, String currentUserID,
                            c.d.b.s.h questionsRef, c.d.b.s.h contactsRef, c.d.b.s.h messagesRef, c.d.b.s.h chatsRef,
                            c.d.b.s.h notificationsRef, c.d.b.s.h blockedRef, c.d.b.s.h statsRef,
                            c.d.b.s.h blockedQuestionsRef, c.d.b.s.h usersRef, c.d.b.s.h answeredRef,
                            c.d.b.s.h matchesRef, c.d.b.s.h triggersRef, c.d.b.s.h answersRef,
                            c.d.b.s.h chatCountdownsTriggerRef, boolean isUserExitingApplicationFromFragment, BottomNavigationView bottomNavFromAdapter)
    {
        this.questionsList = questions;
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
        this.bottomNavFromAdapter = bottomNavFromAdapter;
        questionStatusToUserMap = new HashMap<>();
        zeroAttemptMap = new HashMap<>();
        this.chatCountdownsTriggerRef = chatCountdownsTriggerRef;
    }

    //------------------------------------Methods----------------------------------------------

    private void addReceiverToSenderBlockedNode(String otherUserID)
    {
        // Writes the entry keyed currentUserID|otherUserID. For example, u1 acting on u2 gives key
        // "u1|u2" with origin u1, blocked u2 and blockedBy u1.
        HashMap<String,Object> blockedMap = new HashMap<>();
        String blockedNodeKey = currentUserID + "|" + otherUserID;

        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), otherUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        blockedRef.q(blockedNodeKey).v(blockedMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    private void addSenderToReceiverBlockedNode(String otherUserID)
    {
        // Mirror entry keyed otherUserID|currentUserID. For u1 acting on u2 it gives key "u2|u1"
        // with origin u2 and blocked u1, while blockedBy stays u1, so both entries name the same
        // user as the one who acted.
        HashMap<String,Object> blockedMap = new HashMap<>();
        String blockedNodeKey = otherUserID + "|" + currentUserID;

        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), otherUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        blockedRef.q(blockedNodeKey).v(blockedMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Finds every contact entry of the current user whose chat partner is questionOwnerID and
     * tears down each chat it names across every related node, local storage and the stored files.
     * For a block, it then sends the owner a notification listing those chats.
     */
    private void deleteAllRelatedChatsDataAndContactsInfo(final String questionOwnerID, final boolean isBlockProcess)
    {
        // One-element final array so the anonymous listener can assign the name found while
        // iterating.
        final String[] blockerUsername =  new String[]{null};
        contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeChatPartnerID)).d(questionOwnerID)
                .b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {

                    if (dataSnapshot.h()) {
                        StringBuilder chatsBuilder = new StringBuilder();
                        // Child count of the result, compared with counter after the loop before
                        // the block notification is sent.
                        int dataSize = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                        int counter = 0;
                        for (c.d.b.s.c_2 snapShot : dataSnapshot.c()) {
                            final String chatID = snapShot.e();
                            // Chat IDs are joined with a trailing comma, e.g. "c1,c2,", and this
                            // string is later embedded in the notification's chat info.
                            chatsBuilder.append(chatID);
                            chatsBuilder.append(",");

                            // When several chats exist, the username from the last one that parses
                            // is kept; if none parse it stays null, and the notification falls
                            // back to the unnamed-blocker form.
                            QuestionChat chatInfo = c.d.b.s.t.z0.o.a_2.b(snapShot.a.m.getValue(), QuestionChat.class);
                            if(chatInfo != null)
                                blockerUsername[0] = getBlockerUsername(chatInfo);

                            counter++;
                            snapShot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    task.isSuccessful();
                                }
                            });

                            // An empty key skips the whole cascade, but it has already been
                            // appended to chatsBuilder and counted.
                            if (!TextUtils.isEmpty(chatID)) {
                                AppUtils.deleteChatIDFromChatsNode(context, chatsRef, chatID, logTagString);
                                AppUtils.deleteChatIDFromChatCountdownsTriggerNode(context, chatCountdownsTriggerRef, chatID, logTagString);
                                // Queues the owner's local copy of this chat for deletion, since
                                // this device can only clear the current user's own shared
                                // preferences (next lines).
                                startAddingChatPartnerIDToTriggersSharedPreferences(questionOwnerID, chatID);
                                AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, questionOwnerID, chatID, logTagString);
                                AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, chatID, logTagString);
                                // Visibility status is removed from the current user's record for
                                // both participants' entries of this chat.
                                AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, chatID, logTagString);
                                AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, questionOwnerID, chatID, logTagString);
                                AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef, currentUserID, chatID, questionOwnerID, logTagString, false);
                                Validate.sdkInitialized();
                                // Uses the SDK's application context rather than the adapter's
                                // context; each such read is preceded by Validate.sdkInitialized.
                                AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, chatID, logTagString);
                                Validate.sdkInitialized();
                                AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, chatID, logTagString);
                                Validate.sdkInitialized();
                                // The owner's stored files for the chat are removed as well as the
                                // current user's.
                                AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, questionOwnerID, chatID, logTagString);
                            }
                        }

                        // Counter normally equals dataSize here, since every child increments it;
                        // the notification goes out only for a block and only once, after all
                        // chats are handled.
                        if (counter == dataSize && isBlockProcess) {
                            sendNotificationToReceiverProcess(questionOwnerID, blockerUsername[0], chatsBuilder.toString());
                        }

                    } else {
                        //No chat exists between both users, so there is no chat info to delete
                        if (isBlockProcess)
                            sendNotificationToReceiverProcess(questionOwnerID, null, null);
                    }
                }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });
    }

    /**
     * Looks up the current user's matches whose matched user ID equals blockedUserID and handles
     * each child found; nothing happens when there are none.
     */
    private void deleteBlockedUserFromBlockerMatchesNode(String blockedUserID)
    {
        //delete 'blockedUserID' credential to blocker's 'matches' node
        final c.d.b.s.n matchesNode = matchesRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                .d(blockedUserID);

        matchesNode.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 snapShot : dataSnapshot.c()) {
                        snapShot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError){}
        });
    }

    /**
     * Mirror of the lookup above, run on the blocked user's matches for entries that name the
     * current user.
     */
    private void deleteBlockerFromBlockedUserMatchesNode(String blockedUserID)
    {
        //delete 'currentUserID' credential to blocked user's 'matches' node
        final c.d.b.s.n matchesNode = matchesRef.q(blockedUserID).h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                        .d(currentUserID);

        matchesNode.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 snapShot : dataSnapshot.c()) {
                        snapShot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(c.d.b.s.d_2 error) {}
        });
    }

    /**
     * receiverID holds the user being notified, which is the question owner. The "from" entry
     * written in saveDataToNotificationNode uses the currentUserID field, so it is the blocker.
     */
    private void sendNotificationToReceiverProcess(String receiverID, String blockerName, String chats)
    {
        // Title, body and type all derive from resources or blockerName; receiverID is passed
        // through unchanged.
        String titleValue, bodyValue, typeValue;

        // With no name, all three fields carry the same random-user text, so
        // saveDataToNotificationNode adds no chat info.
        if (TextUtils.isEmpty(blockerName))
        {
            titleValue = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            bodyValue = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            typeValue = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
        }
        else
        {
            // Type and body share the blocked-from-chat text, and the title is the blocker's
            // username.
            typeValue = bodyValue = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
            titleValue = blockerName;
        }

        saveDataToNotificationNode(titleValue, bodyValue, typeValue, receiverID, chats);
    }

    private void saveDataToNotificationNode(String title, String body, String type, String receiverID, String chatDetails)
    {
        //Only used to notify a user of being blocked by another user

        HashMap<String,Object> notificationsMap = new HashMap<>();
        // The four common fields are always written; only the blocked-from-chat type gets the
        // extra chat info field.
        notificationsMap.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        notificationsMap.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), title);
        notificationsMap.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), body);
        notificationsMap.put(myRes.getString(R.string.FirebaseNodeNotificationsType), type);

        if(type.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat)))
        {
            StringBuilder chatInfoBuilder = new StringBuilder();
            // Five "~~~"-separated parts: receiver, placeholder, blocker, placeholder, chat list.
            // For receiver A, blocker B and chats "c1,c2," it gives
            // "A~~~notNeeded~~~B~~~notNeeded~~~c1,c2,".
            chatInfoBuilder.append(receiverID);
            chatInfoBuilder.append("~~~");
            chatInfoBuilder.append("notNeeded");
            chatInfoBuilder.append("~~~");
            chatInfoBuilder.append(currentUserID);
            chatInfoBuilder.append("~~~");
            chatInfoBuilder.append("notNeeded");
            chatInfoBuilder.append("~~~");
            chatInfoBuilder.append(chatDetails);
            String chatInfo = chatInfoBuilder.toString();
            notificationsMap.put(myRes.getString(R.string.FirebaseNodeNotificationsChatInfo), chatInfo);
        }

        // Stored under the receiver's entry of notificationsRef, so each blocked user collects
        // their own notifications.
        notificationsRef.q(receiverID).s().u(notificationsMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Dismisses only when the dialog is still showing and its activity is neither null nor
     * finishing, which avoids dismissing into a finishing activity.
     */
    private void disableLoadingDialog()
    {
        //cancel progressBar dialog
        if(loadingDialog!=null && loadingDialog.isShowing() && AppUtils.getActivity(context)!=null && !AppUtils.getActivity(context).isFinishing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds and shows a non-cancelable loading dialog with the given message. It becomes
     * cancelable after the configured delay, so the user is not stuck if the success dialog never
     * appears.
     */
    private void setLoadingBarProcess(String message)
    {
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.loading_dialog_layout, null);

        ProgressBar progressBar = view.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(context, progressBar, logTagString);
        progressBar_dialog_textView = view.findViewById(R.id.progressBar_pb_Text);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable and the custom view are set directly on the builder's params before create().
        AlertController.AlertParams params = builder.P;

        params.mCancelable = false;
        params.mView = view;

        loadingDialog = builder.create();

        // Text is set only if the layout provided the text view.
        if(progressBar_dialog_textView!=null) {
            progressBar_dialog_textView.setText(message);
        }

        // Shown before the delay starts, so the delay counts from the moment it becomes visible.
        loadingDialog.show();

        //delay required to allow cancelation of dialog box after certain time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts on whatever loadingDialog holds when the delay ends, which is a newer
                // dialog if another one was started meanwhile.
                if(loadingDialog !=null) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
    }

    /**
     * Offers three actions for the question's owner. Each dismisses this dialog, shows a loading
     * dialog and starts the background task with exactly one of the three flags set.
     */
    private void showBlockOptionsUserDialog(final String questionOwnerID)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = context.getString(R.string.blockOptionsTitle);

        // Positive button: hide (isHideProcess true).
        builder.setPositiveButton(context.getString(R.string.hidePromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextPleaseWait));
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, true, false);
            }
        });

        // Negative button: block (isBlockProcess true), the only choice that sends a notification
        // to the owner.
        builder.setNegativeButton(context.getString(R.string.blockPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                startBlockUserBackgroundTaskProcess(questionOwnerID, true, false, false);
            }
        });

        // Neutral button: report spam (isSpamProcess true).
        builder.setNeutralButton(context.getString(R.string.reportSpamPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, false, true);
            }
        });

        // Not shown if the activity is finishing, since showing would then fail.
        if(!((Activity)context).isFinishing())
            builder.show();
    }

    /**
     * Picks title and message by flag precedence: block first, then hide, otherwise spam. With all
     * flags false the spam texts are used.
     */
    private void startBlockUserBackgroundTaskProcess(final String questionOwnerID, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
    {
        String dialogBoxTitle = isBlockProcess ? context.getString(R.string.blockUserTitle) :
                (isHideProcess ? context.getString(R.string.hideUserTitle) : context.getString(R.string.reportSpamUserTitle));
        String dialogBoxSuccessMessage = isBlockProcess ? context.getString(R.string.blockUserSuccessMessage) :
                (isHideProcess ? context.getString(R.string.hideUserSuccessMessage) : context.getString(R.string.reportSpamUserSuccessMessage));


       // The same delay resource that makes the loading dialog cancelable sets how long the task
       // waits before showing the success dialog.
       new BlockUserTask(this, questionOwnerID, dialogBoxTitle, dialogBoxSuccessMessage,
               Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)),
               isBlockProcess, isHideProcess, isSpamProcess).execute();

    }

    /**
     * All three actions remove answered questions both ways, clear shared chats and write both
     * blocked entries. The block count rises for block and spam, the spam count only for spam;
     * hide changes no count.
     */
    private void startBlockUserProcess(final String questionOwnerID, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
    {
        //Delete all answered questions between both users
        startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(questionOwnerID);

        //Delete chats and contacts info pertaining both users, and notify the receiver when blocking
        deleteAllRelatedChatsDataAndContactsInfo(questionOwnerID, isBlockProcess);

        // Both blocked entries are written even for hide and spam, and both record the current
        // user as blockedBy.
        startAddingDataToBlockedNodeProcess(questionOwnerID);

        // Update 'Blocked' count if user was blocked or reported as spam
        if (isBlockProcess || isSpamProcess )
        {
            Validate.sdkInitialized();
            AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }

        //Update 'Spam Count'
        if (isSpamProcess){
            Validate.sdkInitialized();
            AppUtils.startUpdateSpamCountForUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }
    }

    /**
     * Fills the row from the record, attaches tooltip toasts, and for someone else's question
     * listens to the current user's stats to show remaining attempts and lock status.
     */
    private void startMainDataValidationProcess(final QuestionViewHolder holder, int position, final QuestionRecord question)
    {
        final String age = question.getAge();
        final String retrievedQuestionID = question.getQuestionID();
        final String retrievedOwnerID = question.getQuestionOwnerID();
        final String question_value = question.getQuestion();
        final String gender_value = question.getGender();
        // Colour and font option are stored as strings and parsed to ints.
        final int color = AppUtils.stringToInteger(question.getBgColor());
        final int font = AppUtils.stringToInteger(question.getFontStyleOption());

        final String ageAndGenderValue = AppUtils.getAgeAndGenderFormat(context, age, gender_value);

        // E.g. a success percent of 75 displays as "75%".
        final String successPercentValue = question.getSuccessPercent()+"%";

        //Question content and its background
        holder.questionContent_tv.setBackgroundColor(color);
        // Element 0 is the Typeface and element 1 the text colour, cast as such below.
        Object[] fontStyle = AppUtils.setFontStyleFromMenu(font, logTagString);
        holder.questionContent_tv.setTypeface((Typeface) fontStyle[0]);
        holder.questionContent_tv.setTextColor((Integer) fontStyle[1]);
        holder.questionContent_tv.setText(question_value);

        //Questions Owner age and gender
        holder.questionOwnerAgeAndGender_tv.setText(ageAndGenderValue);

        // The age/gender text and its icon share one tooltip, as do the other label/icon pairs
        // below, so either target shows the same toast.
        holder.questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        holder.questions_owner_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        holder.questionSuccessPercent_tv.setText(successPercentValue);

        holder.questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, AppUtils.getQuestionSuccessPercentageToolTipMessage(context, question.getSuccessPercent()), logTagString);
            }
        });

        holder.questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, AppUtils.getQuestionSuccessPercentageToolTipMessage(context, question.getSuccessPercent()), logTagString);
            }
        });

        //Question Max Attempt
        holder.questionMaxAttempt_tv.setText(String.valueOf(question.getMaxAttempt()));

        holder.questionMaxAttempt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        holder.questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        holder.questionStatusToUser_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(context, context.getString(R.string.questionStatusTipMessage), logTagString);
            }
        });

        // Runs before the owner check, so a recycled row that now shows the user's own question
        // still has its previous listener dealt with here.
        if (holder.statsRegistration != null)
        {
            statsRef.k(holder.statsRegistration);
        }
        /*If and only if this user is not the owner of the post, then retrieve
         * User remaining attempt and Question status from the Stats node*/
        if (!(currentUserID.equals(retrievedOwnerID)))
        {
            // Stats are read per question ID and then per current user ID.
            final c.d.b.s.n query = statsRef.q(retrievedQuestionID).q(currentUserID);
            c.d.b.s.p statsListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    if (dataSnapshot.b())
                    {
                        // All three values are read as strings, so remaining attempts compare as
                        // text until parsed below.
                        String remainingAttempt = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserRemainingAttempt)).f().toString();
                        String statsQuestionID = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserQuestionID)).f().toString();
                        String questionStatus = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserQuestionStatus)).f().toString();

                        // A stats record for another question is ignored, and both maps and the
                        // row stay as they were.
                        if (statsQuestionID.equals(retrievedQuestionID))
                        {
                            questionStatusToUserMap.put(retrievedQuestionID, questionStatus);
                            holder.questionMaxAttempt_tv.setText(remainingAttempt);
                            // E.g. remaining "0" marks the question in zeroAttemptMap; "2" leaves
                            // it unmarked.
                            if(AppUtils.stringToInteger(remainingAttempt) == 0)
                            {
                                zeroAttemptMap.put(retrievedQuestionID, 0);
                            }

                            // Any status other than locked (ignoring case) switches the icon to
                            // the tinted broken padlock; a locked status leaves the icon as it is.
                            if(!currentUserID.equals(retrievedOwnerID) && !questionStatus.equalsIgnoreCase(context.getString(R.string.lockedValue)))
                            {
                                holder.questionStatusToUser_iv.setImageResource(R.drawable.ic_broken_padlock_primary_color);
                                holder.questionStatusToUser_iv.getDrawable().mutate().setTint(ContextCompat.getColor(context, R.color.colorPrimary));
                            }
                        }
                    } else {
                        // No stats entry at all counts as locked, which sends a tap down the
                        // answer path.
                        questionStatusToUserMap.put(retrievedQuestionID, context.getString(R.string.lockedValue)); // read by the question click handler
                    }
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {}
            };
            //Listen to the user's stats for this question
            holder.statsRegistration = new s0(query.a, statsListener, query.e());
            // The new listener is stored in the holder first, so the next bind of this holder can
            // find it.
            query.a(holder.statsRegistration);
        }
    }

    /**
     * Tells the user the question was deleted. Pressing OK and cancelling both dismiss the dialog
     * and remove the row.
     */
    private void showDeletedQuestionDialog(final QuestionViewHolder holder, final QuestionRecord question)
    {
        final String questionDeletedTypeByOwner = context.getString(R.string.questionDeletedByOwnerMessage);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

        builder.P.mMessage = questionDeletedTypeByOwner;

        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRespondToDeletedQuestionProcess(dialog, holder, question);
            }
        });

        DialogInterface.OnCancelListener alertCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startRespondToDeletedQuestionProcess(dialog, holder, question);
            }
        };

        builder.P.mOnCancelListener = alertCancelListener;

        builder.show();
    }

    /**
     * Removes the item, then asks rows from that position onward to rebind, because view types and
     * item IDs here equal positions and shift after a removal.
     */
    private void startRemoveProcessForItemAt(int position)
    {
        questionsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Dismisses first, then removes the row only if it still has an adapter position.
     */
    private void startRespondToDeletedQuestionProcess(DialogInterface dialog, QuestionViewHolder holder, QuestionRecord question)
    {
        dialog.dismiss();
        // A second dialog for the same row finds it already removed (no position).
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
        {
            startRemoveProcessForItemAt(holder.getAdapterPosition());
        }
    }

    /**
     * Both directions are written so the pair is blocked whichever user the lookup starts from.
     */
    private void startAddingDataToBlockedNodeProcess(String otherUserID)
    {
        addReceiverToSenderBlockedNode(otherUserID);
        addSenderToReceiverBlockedNode(otherUserID);
    }

    /**
     * Records under the pending-delete path, keyed by user and then by chat ID, that
     * userIDToTarget's locally stored data for chatIDToDelete should be removed; each user/chat
     * pair has one path.
     */
    private void startAddingChatPartnerIDToTriggersSharedPreferences(String userIDToTarget, String chatIDToDelete)
    {
        HashMap<String,Object> userHashMap = new HashMap<>();
        userHashMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), userIDToTarget);
        userHashMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), chatIDToDelete);

        triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
                .q(userIDToTarget).q(chatIDToDelete).v(userHashMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Run in both directions, so answers to either user's questions by the other are removed.
     */
    private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(String otherUserID)
    {
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, currentUserID, otherUserID, logTagString);
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, otherUserID, currentUserID, logTagString);
    }

    /**
     * Removes the pair from each other's matches, in both directions.
     */
    private void startDeletingDataFromMatchesNodeProcess(String otherUserID)
    {
        deleteBlockedUserFromBlockerMatchesNode(otherUserID);
        deleteBlockerFromBlockedUserMatchesNode(otherUserID);
    }

    @Override
    public int getItemCount() {
        return questionsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View questions_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_display_layout, parent, false);
        return new QuestionViewHolder(questions_view);
    }

    /**
     * Binds data through startMainDataValidationProcess, then attaches the tap handler and the
     * three entry points to the block options.
     */
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, int position) {
        final QuestionRecord question = questionsList.get(position);

        startMainDataValidationProcess(holder, position, question);

        // On each tap the question's existence is checked against the database first, so a
        // question deleted since the list loaded is caught at tap time.
        holder.questionContent_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //check if question has been deleted by it's owner
                final String questions_id = question.getQuestionID();
                final String questionOwner_id = question.getQuestionOwnerID();
                questionsRef.q(questions_id).b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                        // Existing question: check attempts and status. Missing question: offer
                        // removal. A status still null because stats have not arrived skips the
                        // chat branch and goes to the age check.
                        if(dataSnapshot.b()){
                            //Alert player if no attempts are left on a locked question. Don't load the answerActivity
                            if(zeroAttemptMap.containsKey(questions_id) && (questionStatusToUserMap.get(questions_id) != null) && questionStatusToUserMap.get(questions_id).equals(context.getString(R.string.lockedValue))){
                                // Reached only when attempts are zero and the status equals the
                                // locked value exactly; zero attempts on an unlocked question
                                // still open the chat.
                                AppUtils.showToastMessage(context, context.getString(R.string.zeroChancesLeftMessage), logTagString);
                            } else {
                                // be sure question owner can't answer his question !!!
                                if (currentUserID.equals(questionOwner_id))
                                    return;

                                // A known, unlocked status means a chat should exist, so the chat
                                // is opened instead of the answer screen.
                                if(questionStatusToUserMap.get(questions_id) != null && !questionStatusToUserMap.get(questions_id).equals(context.getString(R.string.lockedValue))) {
                                    // Chat IDs have the form questionID|ownerID|playerID, e.g.
                                    // "q1|A|B" for player B on A's question q1.
                                    String selectedChatID = questions_id + "|" + questionOwner_id + "|" + currentUserID;

                                    chatsRef.q(selectedChatID).b(new c.d.b.s.p() {
                                        @Override
                                        public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                            if (dataSnapshot.b()) {
                                                startSendUserToChatActivityProcess(selectedChatID, dataSnapshot);
                                            } else {
                                                // A missing chat for an unlocked question is
                                                // reported as a block by the owner.
                                                AppUtils.showToastMessage(context, context.getString(R.string.blockedByOwnerMessage), logTagString);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(c.d.b.s.d_2 databaseError) {
                                        }
                                    });
                                } else {
                                // Both ages must be non-empty for the limit to apply; otherwise
                                // the user goes straight to answering.
                                String ageValue = AppUtils.getUserAge();

                                // Too old when the question age plus 10 is below the user's age.
                                // E.g. question age 20 and user age 31 gives 30 < 31, so the toast
                                // is shown; user age 30 gives 30 < 30, false, so the answer screen
                                // opens.
                                if(!TextUtils.isEmpty(ageValue) && !TextUtils.isEmpty(question.getAge()) && (AppUtils.stringToInteger(question.getAge()) + 10) < AppUtils.stringToInteger(ageValue)) {
                                    AppUtils.showToastMessage(context, context.getString(R.string.playerTooOldMessage), logTagString);
                                } else {
                                    sendUserToAnswerActivity(questions_id);
                                    }
                                }
                            }
                        } else{
                            //Item has been removed or does not actually exist anymore !!!
                            showDeletedQuestionDialog(holder, question);
                        }
                    }
                    @Override
                    public void onCancelled(c.d.b.s.d_2 databaseError) {}
                });
            }
        });

        // Returns false, so the long click is not reported as consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBlockOptionsUserDialog(question.getQuestionOwnerID());
                return false;
            }
        });

        holder.questionsBlockUser_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                showBlockOptionsUserDialog(question.getQuestionOwnerID());
            }
        });

        holder.questions_block_user_empty_space_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showBlockOptionsUserDialog(question.getQuestionOwnerID());
            }
        });

    }

    /**
     * Read by the owning screen; every navigation below sets it to false before leaving.
     */
    public boolean getIsUserExitingApplicationFromFragment(){
        return isUserExitingApplicationFromFragment;
    }

    private void setIsUserExitingApplicationFlagToTrue(){
        isUserExitingApplicationFromFragment = true;
    }

    private void setIsUserExitingApplicationFlagToFalse(){
        isUserExitingApplicationFromFragment = false;
    }

    /**
     * Returns the current user's own username from the chat record: the player name when the
     * current user is the player, otherwise the owner name. The current user is the one blocking.
     */
    private String getBlockerUsername(QuestionChat chatInfo){

        if(currentUserID.equals(chatInfo.getPlayerID())){
            return chatInfo.getPlayerUsername();
        } else {
            return chatInfo.getOwnerUsername();
        }
    }

    private void startSendUserToChatActivityProcess(String chatID, c.d.b.s.c_2 dataSnapshot){
        String chatOwnerID_value = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerID)).f().toString();
        String chatOwnerUsername_value = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerUsername)).f().toString();
        String chatPlayerID_value = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerID)).f().toString();
        String chatPlayerUsername_value = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerUsername)).f().toString();

        // Defaults to the owner as sender. E.g. owner A and player B with current user B swaps
        // this to sender B and receiver A.
        String senderID = chatOwnerID_value;
        String senderUsername = chatOwnerUsername_value;
        String receiverID = chatPlayerID_value;
        String receiverUsername = chatPlayerUsername_value;

        // If current user is the chat player, the player becomes the sender and the owner the receiver
        if (currentUserID.equals(chatPlayerID_value)) {
            senderID = chatPlayerID_value;
            senderUsername = chatPlayerUsername_value;
            receiverID = chatOwnerID_value;
            receiverUsername = chatOwnerUsername_value;
        }

        sendUserToChatActivity(senderID, senderUsername, receiverID, receiverUsername, chatID);
    }

    /**
     * Passes only the question ID and clears the exit flag before starting the activity.
     */
    private void sendUserToAnswerActivity(String questionID)
    {
        //Set flag
        setIsUserExitingApplicationFlagToFalse();

        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), questionID);
        context.startActivity(intent);
    }

    private void sendUserToQuestionActivity(String questionID)
    {
        //Set flag
        setIsUserExitingApplicationFlagToFalse();

        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), questionID);
        context.startActivity(intent);
    }

    /**
     * Reselects the questions tab, used as the refresh after a block action; nothing happens
     * without a navigation view.
     */
    private void startRecreateQuestionsFragmentFromAdapter()
    {
        if (bottomNavFromAdapter!=null)
        {
            bottomNavFromAdapter.setSelectedItemId(R.id.nav_questions);
        }
    }

    /**
     * Passes both participants, the chat ID and the main activity's name as the calling screen.
     */
    private void sendUserToChatActivity(String senderID, String senderUsername, String receiverID, String receiverUsername, String chatID)
    {
        //Set flag
        setIsUserExitingApplicationFlagToFalse();

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderID), senderID);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderUsername), senderUsername);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverID), receiverID);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), receiverUsername);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesChatID), chatID);
        intent.putExtra(myRes.getString(R.string.currentActivityName), myRes.getString(R.string.mainActivityName));
        context.startActivity(intent);
    }

    /**
     * Runs the block process and, after it returns, shows the success dialog following a delay. It
     * holds the adapter only weakly so a queued task does not keep a discarded adapter alive.
     */
    public static class BlockUserTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Every callback re-reads this and skips its work when the adapter is gone.
         */
        private WeakReference<QuestionsAdapter> classWeakReference;
        private String questionOwnerID, dialogBoxTitle, dialogBoxSuccessMessage;
        private long delayDialogBoxInMilliSeconds;
        private boolean isBlockProcess, isHideProcess, isSpamProcess;

        private BlockUserTask(QuestionsAdapter classInstance, String questionOwnerID, String dialogBoxTitle, String dialogBoxSuccessMessage, long delayDialogBoxInMilliSeconds, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
        {
            classWeakReference = new WeakReference<>(classInstance);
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
            QuestionsAdapter adapter = classWeakReference.get();
        }

        /**
         * If the adapter has already been collected nothing runs, and onPostExecute then also
         * finds it null, so no dialog appears.
         */
        @Override
        public Void doInBackground(Void... voids) {
            final QuestionsAdapter adapter = classWeakReference.get();
            if (adapter != null)
            {
                adapter.startBlockUserProcess(questionOwnerID, isBlockProcess, isHideProcess, isSpamProcess);
            }

            return null;
        }


        /**
         * Waits delayDialogBoxInMilliSeconds, then closes the loading dialog and shows the success
         * message, in that order, so both are never visible together.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //show the success dialog after a delay
            final QuestionsAdapter myClass = classWeakReference.get();
            if (myClass != null) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myClass.disableLoadingDialog();
                        myClass.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
                    }
                }, delayDialogBoxInMilliSeconds);

            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Pressing OK and cancelling both dismiss the dialog and reselect the questions tab.
     */
    private void showBlockUserSuccessDialog(String dialogBoxTitle, String dialogBoxSuccessMessage)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = dialogBoxTitle;
        builder.P.mMessage = dialogBoxSuccessMessage;

        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startRecreateQuestionsFragmentFromAdapter();
            }
        });

        DialogInterface.OnCancelListener alertCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                startRecreateQuestionsFragmentFromAdapter();
            }
        };

        builder.P.mOnCancelListener = alertCancelListener;

        // The builder above already used context, so this check only decides whether create() and
        // show() run.
        if (context!=null)
        {
            builder.create().show();
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item, plus the stats listener attached at
     * bind.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        //----------------------------Objects------------------------------------------
        public TextView questionContent_tv, questionMaxAttempt_tv, questionSuccessPercent_tv, questionOwnerAgeAndGender_tv;
        public ImageView questionStatusToUser_iv, questionsBlockUser_imageView, questions_broken_ice_icon_iv, questions_owner_icon_iv, questions_remaining_attempt_icon_iv, questions_block_user_empty_space_iv;
        public CardView mainCardViewLayout;
        public LinearLayout mainLinearLayout;
        // The stats listener of the last bind, removed when the row is bound again.
        private s0 statsRegistration;

        /**
         * IDs come from question_display_layout; any view missing from it stays null, and setting
         * a listener on it during bind would fail.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);
            //Initialize views
            questionContent_tv = itemView.findViewById(R.id.questions_question);
            questionMaxAttempt_tv = itemView.findViewById(R.id.questions_user_remainingAttempt);
            questionSuccessPercent_tv = itemView.findViewById(R.id.questions_percent);
            questionOwnerAgeAndGender_tv = itemView.findViewById(R.id.questions_age_gender);
            questionStatusToUser_iv = itemView.findViewById(R.id.questions_locked_status);
            questionsBlockUser_imageView = itemView.findViewById(R.id.questions_block_user_image_view);
            questions_broken_ice_icon_iv = itemView.findViewById(R.id.questions_broken_ice_icon_iv);
            questions_owner_icon_iv = itemView.findViewById(R.id.questions_owner_icon_iv);
            questions_remaining_attempt_icon_iv = itemView.findViewById(R.id.questions_remaining_attempt_icon_iv);
            questions_block_user_empty_space_iv = itemView.findViewById(R.id.questions_block_user_empty_space_iv);
            mainLinearLayout = itemView.findViewById(R.id.myMainLinearLayout);
            mainCardViewLayout = itemView.findViewById(R.id.mainCardViewLayout);
        }
    }

}
