/*
 * Shows a list of QuestionRecord rows as question cards and routes each tap to a chat screen, an
 * answer screen or a toast. While a row is bound it keeps a stats listener that fills two shared
 * maps, questionStatusToUserMap and zeroAttemptMap, and a tap on the question text reads both maps
 * to pick a route. A long press or either block icon opens a hide, block or report dialog. That
 * choice shows a loading dialog and runs BlockUserTask, which clears answered questions, chats and
 * contacts between the two users, writes two blocked entries and may update counts and send a
 * notification. After a fixed delay the loading dialog is dismissed and a success dialog leads to
 * the answered tab. The loading dialog must be shown before the task runs, so that
 * disableLoadingDialog finds it in the loadingDialog field.
 */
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.s.p;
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
 * One adapter instance owns the status maps and the loading dialog, so every row and every block
 * flow started from this list shares them.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder>
{
    /**
     * The caller's list is stored as is, not copied, so getItemCount, binding and removal all read
     * the same list. Removing an element shifts every later index by one.
     */
    private List<QuestionRecord> questionsList;
    /**
     * Used to inflate views, read strings and start activities. showBlockOptionsUserDialog casts
     * it to Activity, so a non-Activity context makes that cast throw ClassCastException.
     */
    private Context context;
    /**
     * Supplies the database node and field names used as keys when building queries and data maps.
     */
    private Resources myRes;

    /**
     * Compared against owner and player IDs to decide roles. Also joined into composite keys such
     * as "currentUserID|otherID".
     */
    private String currentUserID;

    /**
     * Handles passed in by the caller, stored once and never reassigned. Each flow below builds
     * its queries from one of them.
     */
    private final c.d.b.s.h questionsRef,
                            contactsRef,
                            messagesRef,
                            chatsRef,
                            notificationsRef,
                            blockedRef,
                            statsRef,
                            blockedQuestionsRef,
                            usersRef,
                            answeredRef,
                            matchesRef,
                            triggersRef,
                            answersRef,
                            chatCountdownsTriggerRef;

    /**
     * Passed to every AppUtils helper that takes a tag argument.
     */
    private final static String logTagString = "AnsweredIXM";
    /**
     * Starts with the caller's value and is set to false just before this adapter starts one of
     * its own activities. The owner reads it back through the getter.
     */
    private boolean isUserExitingApplicationFromFragment;
    /**
     * May be null. startRecreateAnsweredFragmentFromAdapter checks for null before selecting a
     * tab.
     */
    private BottomNavigationView bottomNavFromAdapter;
    /**
     * Holds only the most recent loading dialog. Each call to setLoadingBarProcess replaces it,
     * and disableLoadingDialog acts on whichever dialog it holds then.
     */
    private Dialog loadingDialog;
    /**
     * Refreshed on every setLoadingBarProcess call. It stays null if the inflated layout has no
     * view with that ID.
     */
    private TextView progressBar_dialog_textView;

    /**
     * Maps a question ID to the status string last read from its stats entry. When that entry
     * fails the snapshot check, the question ID maps to the lockedValue string instead.
     * startItemClickedProcess reads it to choose a route.
     */
    private HashMap<String, String> questionStatusToUserMap;
    /**
     * Question IDs whose remaining-attempt count was last read as 0. Nothing in this class removes
     * entries, so a question stays here until the adapter is replaced.
     */
    private HashMap<String, Integer> zeroAttemptMap;


    /**
     * Only stores its arguments and creates both maps empty. No query runs until rows are bound.
     */
    public QuestionAdapter(List<QuestionRecord> questionsList, Context context, Resources myRes, String currentUserID, c.d.b.s.h questionsRef, c.d.b.s.h contactsRef, c.d.b.s.h messagesRef, c.d.b.s.h chatsRef, c.d.b.s.h notificationsRef, c.d.b.s.h blockedRef, c.d.b.s.h statsRef, c.d.b.s.h blockedQuestionsRef, c.d.b.s.h usersRef, c.d.b.s.h answeredRef, c.d.b.s.h matchesRef, c.d.b.s.h triggersRef, c.d.b.s.h answersRef, c.d.b.s.h chatCountdownsTriggerRef, boolean isUserExitingApplicationFromFragment, BottomNavigationView bottomNavFromAdapter)
    {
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
        this.bottomNavFromAdapter = bottomNavFromAdapter;

        questionStatusToUserMap = new HashMap<>();
        zeroAttemptMap = new HashMap<>();

        this.chatCountdownsTriggerRef = chatCountdownsTriggerRef;
    }

    /**
     * Lets the owning screen tell whether the last navigation from this list went to one of the
     * adapter's own activities.
     */
    public boolean getIsUserExitingApplicationFromFragment()
    {
        return isUserExitingApplicationFromFragment;
    }

    private void setIsUserExitingApplicationFlagToTrue()
    {
        isUserExitingApplicationFromFragment = true;
    }

    /**
     * Called immediately before each startActivity in this class, so the getter reports false once
     * the user has moved to an in-app screen.
     */
    private void setIsUserExitingApplicationFlagToFalse()
    {
        isUserExitingApplicationFromFragment = false;
    }

    /**
     * Shows a progress dialog that cannot be dismissed at first. After a delay taken from a string
     * resource, a posted runnable makes it dismissible by back press and outside touch. That lets
     * the user close it even if disableLoadingDialog is never reached.
     */
    private void setLoadingBarProcess(String progressBarText)
    {
        View container = View.inflate(context, R.layout.loading_dialog_layout, null);
        ProgressBar progressBar = container.findViewById(R.id.progressBar_pb);

        AppUtils.setProgressBarColorForApiBelow23(context, progressBar, logTagString);

        progressBar_dialog_textView = container.findViewById(R.id.progressBar_pb_Text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Non-cancelable at creation, so neither back press nor outside touch closes it until the
        // delayed runnable runs.
        builder.P.mCancelable = false;
        builder.P.mView = container;
        loadingDialog = builder.create();

        // The text is only set when the layout actually contains the text view.
        if (progressBar_dialog_textView != null)
            progressBar_dialog_textView.setText(progressBarText);

        loadingDialog.show();

        // A Handler built with no arguments uses the current thread's looper. The callers are
        // dialog click handlers, which run on the main thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // By the time the delay ends the field may already point to a newer dialog. The
                // runnable changes whichever dialog the field holds at that moment.
                if (loadingDialog != null)
                {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        };
        // The resource must parse as a whole number of milliseconds, or parseLong throws
        // NumberFormatException. With 2000, the dialog becomes dismissible 2 seconds after it is
        // shown.
        long delayCancelActionForDialogBox = Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString));
        handler.postDelayed(runnable, delayCancelActionForDialogBox);
    }

    /**
     * Dismisses the current loading dialog only if it is showing and its host activity is found
     * and not finishing. If AppUtils.getActivity returns null, the dialog is left as it is.
     */
    private void disableLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            if (AppUtils.getActivity(context) != null)
            {
                Activity activity = AppUtils.getActivity(context);
                if (!activity.isFinishing())
                    loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the outcome of a hide, block or report. Pressing OK and cancelling the dialog both end
     * in the same tab switch, so the list is rebuilt whichever way the user leaves.
     */
    private void showBlockUserSuccessDialog(String dialogTitle, String dialogMessage)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = dialogTitle;
        builder.P.mMessage = dialogMessage;

        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startRecreateAnsweredFragmentFromAdapter();
            }
        });

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
                startRecreateAnsweredFragmentFromAdapter();
            }
        };
        // Setting the cancel listener here covers back press and outside touch, which the positive
        // button listener would not catch.
        builder.P.mOnCancelListener = cancelListener;

        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Selecting the answered item in the bottom navigation is how this adapter asks its host to
     * rebuild the answered list. It does nothing if no navigation view was passed in.
     */
    private void startRecreateAnsweredFragmentFromAdapter()
    {
        if (bottomNavFromAdapter != null)
            bottomNavFromAdapter.setSelectedItemId(R.id.nav_answered);
    }

    /**
     * Shown when a tapped question fails the existence check. Both OK and cancel lead to
     * startRespondToDeletedQuestionProcess, so the row is removed however the dialog closes.
     */
    private void showDeletedQuestionDialog(ViewHolder holder, QuestionRecord q)
    {
        String deleteMessage = context.getString(R.string.questionDeletedByOwnerMessage);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mMessage = deleteMessage;

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startRespondToDeletedQuestionProcess(dialog, holder, q);
            }
        };

        builder.setPositiveButton(context.getString(R.string.okPromptMessage), onClickListener);
        // Without this listener, dismissing by back press would leave the deleted question in the
        // list.
        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                startRespondToDeletedQuestionProcess(dialog, holder, q);
            }
        };

        builder.show();
    }

    /**
     * Closes the dialog first, then removes the row at the holder's current index. If the holder
     * is no longer attached to a position, the list is left untouched.
     */
    private void startRespondToDeletedQuestionProcess(DialogInterface dialog, ViewHolder holder, QuestionRecord q)
    {
        dialog.dismiss();
        // The holder's current position is read at tap time, not the position captured at bind
        // time, because earlier removals shift the indices. A second dialog for the same row
        // finds it already removed (no position).
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION)
            startRemoveProcessForItemAt(position);
    }

    /**
     * Precondition: position must be a valid index in questionsList, or remove throws
     * IndexOutOfBoundsException.
     */
    private void startRemoveProcessForItemAt(int position)
    {
        questionsList.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed index onward are rebound so their listeners capture their new
        // data. With 5 rows, removing index 2 leaves 4, and the rows formerly at 3 and 4 are
        // rebound at 2 and 3.
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Offers three actions for the question owner. Each button closes this dialog, shows a loading
     * dialog with its own text, then starts the background task with exactly one flag set.
     */
    private void showBlockOptionsUserDialog(String questionOwnerID)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = context.getString(R.string.blockOptionsTitle);
        DialogInterface.OnClickListener dialogHideUserOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextPleaseWait));
                // Hide sets only isHideProcess: (false, true, false).
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, true, false);
            }
        };

        DialogInterface.OnClickListener dialogBlockUserOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                // Block sets only isBlockProcess: (true, false, false).
                startBlockUserBackgroundTaskProcess(questionOwnerID, true, false, false);
            }
        };

        DialogInterface.OnClickListener dialogReportSpamOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                // Report sets only isSpamProcess: (false, false, true). It reuses the blocking
                // progress text.
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, false, true);
            }
        };

        // Positive is hide, negative is block and neutral is report. Changing this mapping changes
        // which flag set each button passes.
        builder.setPositiveButton(context.getString(R.string.hidePromptMessage), dialogHideUserOnClickListener);
        builder.setNegativeButton(context.getString(R.string.blockPromptMessage), dialogBlockUserOnClickListener);
        builder.setNeutralButton(context.getString(R.string.reportSpamPromptMessage), dialogReportSpamOnClickListener);

        // The dialog is not shown while the host activity is finishing.
        if (!(((Activity)context).isFinishing()))
            builder.show();
    }

    /**
     * Picks the success dialog text from the flags, then starts the task. Block takes priority
     * over hide, and any other combination, including all three false, falls through to the report
     * texts.
     */
    private void startBlockUserBackgroundTaskProcess(String idOfUserToBlock, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
    {
        // For flags (false, true, false), the first test fails and the second passes, so the title
        // is hideUserTitle.
        String dialogBoxTitle = isBlockProcess ?
                        context.getString(R.string.blockUserTitle) : isHideProcess ?
                        context.getString(R.string.hideUserTitle) : context.getString(R.string.reportSpamUserTitle);
        String dialogBoxSuccessMessage = isBlockProcess ?
                        context.getString(R.string.blockUserSuccessMessage) : isHideProcess ?
                        context.getString(R.string.hideUserSuccessMessage) : context.getString(R.string.reportSpamUserSuccessMessage);
        // Uses the same millisecond resource as the loading dialog. Here it sets how long after
        // the background work returns the success dialog appears.
        long delayDialogBoxInMilliSeconds = Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString));
        // The task is started from the main thread, as AsyncTask requires for execute.
        new BlockUserTask(this, idOfUserToBlock, dialogBoxTitle, dialogBoxSuccessMessage, delayDialogBoxInMilliSeconds, isBlockProcess, isHideProcess, isSpamProcess).execute();
    }

    /**
     * Runs startBlockUserProcess off the main thread, then waits the given delay on the main
     * thread before swapping the loading dialog for the success dialog.
     */
    public static class BlockUserTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * A weak reference, so a pending task does not keep the adapter alive. If the adapter is
         * collected, both the background step and the dialogs are skipped.
         */
        private WeakReference<QuestionAdapter> adapterReference;
        private String questionOwnerID;
        private String dialogBoxTitle;
        private String dialogBoxSuccessMessage;
        private long delayDialogBoxInMilliSeconds;
        private boolean isBlockProcess;
        private boolean isHideProcess;
        private boolean isSpamProcess;

        /**
         * Private, so instances are created only inside this class, by
         * startBlockUserBackgroundTaskProcess.
         */
        private BlockUserTask(QuestionAdapter adapter, String questionOwnerID, String dialogBoxTitle, String dialogBoxSuccessMessage, long delayDialogBoxInMilliSeconds, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
        {
            adapterReference = new WeakReference<>(adapter);
            this.questionOwnerID = questionOwnerID;
            this.dialogBoxTitle = dialogBoxTitle;
            this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
            this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
            this.isBlockProcess = isBlockProcess;
            this.isHideProcess = isHideProcess;
            this.isSpamProcess = isSpamProcess;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            QuestionAdapter adapter = adapterReference.get();
        }

        @Override
        public Void doInBackground(Void... voids)
        {
            QuestionAdapter adapter = adapterReference.get();

            if (adapter != null)
                adapter.startBlockUserProcess(questionOwnerID, isBlockProcess, isHideProcess, isSpamProcess);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            final QuestionAdapter adapter = adapterReference.get();

            if (adapter != null)
            {
                // Created in onPostExecute, this handler posts to the main looper. The adapter is
                // captured strongly for the length of the delay.
                Handler handler = new Handler();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.disableLoadingDialog();
                        adapter.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
                    }
                };
                // If the delay resource is 2000, the success dialog replaces the loading dialog 2
                // seconds after the background step ends.
                handler.postDelayed(runnable, delayDialogBoxInMilliSeconds);
            }
        }
    }

    /**
     * Starts each clean-up step in a fixed order: answered questions in both directions, then
     * chats and contacts, then the two blocked entries. Block and report also raise the owner's
     * block count, and report alone raises the spam count. Hide does only the first three steps.
     */
    private void startBlockUserProcess(String questionOwnerID, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess)
    {
        // Runs for all three actions, so even hiding removes each user's answered entries for the
        // other user's questions.
        startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(questionOwnerID);

        // The flag decides only whether a notification is sent. The chat clean-up itself runs for
        // hide and report too.
        deleteAllRelatedChatsDataAndContactsInfo(questionOwnerID, isBlockProcess);

        startAddingDataToBlockedNodeProcess(questionOwnerID);

        // For report both flags checks pass, so the owner gets a block-count update and a
        // spam-count update.
        if (isBlockProcess || isSpamProcess)
        {
            // the SDK must be initialized before its application context is read
            Validate.sdkInitialized();
            AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }

        if (isSpamProcess)
        {
            Validate.sdkInitialized();
            AppUtils.startUpdateSpamCountForUser(usersRef, FacebookSdk.applicationContext, questionOwnerID, logTagString);
        }
    }

    /**
     * Returns the current user's own username as stored in the chat record. If the current user is
     * the player, that is the player name, otherwise the owner name. Throws NullPointerException
     * if currentUserID is null.
     */
    private String getBlockerUsername(QuestionChat blockerInfo)
    {
        String blockerUsername;

        if (currentUserID.equals(blockerInfo.getPlayerID()))
            blockerUsername = blockerInfo.getPlayerUsername();
        else
            blockerUsername = blockerInfo.getOwnerUsername();

        return blockerUsername;
    }

    /**
     * Called twice with the IDs swapped, so each user's answered entries for the other user's
     * questions are cleared. Both calls for users A and B: (A, B), then (B, A).
     */
    private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(String questionOwnerID)
    {
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, currentUserID, questionOwnerID, logTagString);

        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, questionOwnerID, currentUserID, logTagString);
    }

    /**
     * Looks up the current user's contact entries whose chat partner is the question owner. For
     * each one it records the chat ID, starts clearing that chat from every related node and
     * preference file, and finally may send the block notification. The work happens in the
     * onDataChange callback, after this method has returned.
     */
    private void deleteAllRelatedChatsDataAndContactsInfo(final String questionOwnerID, final boolean isBlockProcess)
    {
        // A one-element array, because the anonymous listener can only capture final locals, and
        // the loop needs to write the username back.
        final String[] blockerUsername = {null};
        contactsRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeChatsNodeChatPartnerID))
                .d(questionOwnerID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.h())
                {
                    final StringBuilder chatIDString = new StringBuilder();
                    // The expected entry count, read from the snapshot and parsed with
                    // AppUtils.stringToInteger. The notification below fires only when the loop's
                    // count equals it.
                    int chatCount = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                    int deleteCount = 0;

                    // Each child is one contact entry whose key is taken as the chat ID.
                    for (c.d.b.s.c_2 ds : dataSnapshot.c())
                    {
                        final String chatID = ds.e();
                        // The IDs build a comma-joined list with a trailing comma. For chats c1
                        // and c2 it becomes "c1,c2,".
                        chatIDString.append(chatID);
                        chatIDString.append(",");
                        // convert the contact entry into its model
                        QuestionChat blockerInfo = c.d.b.s.t.z0.o.a_2.b(ds.a.m.getValue(), QuestionChat.class);

                        // Entries that fail to convert keep the previous name, so the last
                        // convertible entry decides the username sent in the notification.
                        if (blockerInfo != null)
                            blockerUsername[0] = getBlockerUsername(blockerInfo);

                        // Counted for every child, including those with an empty key, which skip
                        // the clean-up below.
                        ++deleteCount;

                        ds.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                task.isSuccessful();
                            }
                        });

                        // An empty chat ID would build paths with an empty key, so the per-chat
                        // clean-up is skipped for it.
                        if (!TextUtils.isEmpty(chatID))
                        {
                            AppUtils.deleteChatIDFromChatsNode(context, chatsRef, chatID, logTagString);

                            AppUtils.deleteChatIDFromChatCountdownsTriggerNode(context, chatCountdownsTriggerRef, chatID, logTagString);

                            // Records the pending deletion for the other user, keyed by their ID
                            // and the chat ID, so it can be picked up on their side.
                            startAddingChatPartnerIDToTriggersSharedPreferences(questionOwnerID, chatID);

                            AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, questionOwnerID, chatID, logTagString);

                            AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, chatID, logTagString);

                            // Removes the visibility entries for both users, stored under the
                            // current user's ID.
                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, chatID, logTagString);

                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, questionOwnerID, chatID, logTagString);

                            // The last argument is false, and the chat ID is what is passed in the
                            // question-ID slot.
                            AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef, currentUserID, chatID, questionOwnerID, logTagString, false);

                            // Each read of FacebookSdk.applicationContext is preceded by the check
                            // that the SDK is initialized.
                            Validate.sdkInitialized();
                            AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, chatID, logTagString);
                            Validate.sdkInitialized();
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, chatID, logTagString);

                            Validate.sdkInitialized();
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, questionOwnerID, chatID, logTagString);
                        }
                    }

                    // Sent only for a block. The chat list and the current user's username are
                    // included, so the receiver's notification can name the chats.
                    if (deleteCount == chatCount && isBlockProcess)
                        sendNotificationToReceiverProcess(questionOwnerID, blockerUsername[0], chatIDString.toString());
                }
                else if (isBlockProcess)
                    sendNotificationToReceiverProcess(questionOwnerID, null, null);
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * Writes both directions, so either user's ID can be used as the first half of the key when
     * looking the pair up.
     */
    private void startAddingDataToBlockedNodeProcess(String idOfUserToBlock)
    {
        addReceiverToSenderBlockedNode(idOfUserToBlock);
        addSenderToReceiverBlockedNode(idOfUserToBlock);
    }

    /**
     * Writes the entry keyed "current|blocked", with the current user as origin and the other user
     * as blocked.
     */
    private void addReceiverToSenderBlockedNode(final String idOfUserToBlock)
    {
        HashMap<String, Object> dataMap = new HashMap<>();
        // For current user u1 blocking u2, the key is "u1|u2".
        final String blockedUserNodeKey = currentUserID + "|" + idOfUserToBlock;
        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), idOfUserToBlock);

        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        blockedRef.q(blockedUserNodeKey)
                .v(dataMap)
                .addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                task.isSuccessful();
            }
        });
    }

    /**
     * The mirror entry, keyed "blocked|current", with the origin and blocked fields swapped.
     */
    private void addSenderToReceiverBlockedNode(final String idOfUserToBlock)
    {
        HashMap<String, Object> dataMap = new HashMap<>();
        final String blockedUserNodeKey = idOfUserToBlock + "|" + currentUserID;

        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), idOfUserToBlock);
        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);

        // In both entries blockedBy stays the current user, so either entry shows who started the
        // block.
        dataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        blockedRef.q(blockedUserNodeKey)
                .v(dataMap)
                .addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                task.isSuccessful();
            }
        });
    }

    /**
     * Clears match entries in both directions: the blocked user from the blocker's list, then the
     * blocker from the blocked user's list.
     */
    private void startDeletingDataFromMatchesNodeProcess(String idOfUserToBlock)
    {
        deleteBlockedUserFromBlockerMatchesNode(idOfUserToBlock);
        deleteBlockerFromBlockedUserMatchesNode(idOfUserToBlock);
    }

    /**
     * Finds every question listed under the blocked user whose owner field equals that user, and
     * for each question ID starts a lookup in the current user's answered entries.
     */
    private void deleteAllBlockedUsersQuestionsFromBlockerAnsweredQuestionNode(final String blockedUserID)
    {
        usersRef.q(blockedUserID)
                .q(myRes.getString(R.string.FirebaseNodeUsersNodeUserQuestionsList))
                .h(myRes.getString(R.string.FirebaseNodeUsersNodeUserQuestionsListNodeQuestionOwnerID))
                .d(blockedUserID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 ds: dataSnapshot.c())
                    {
                        String questionID = ds.e();
                        findAndDeleteThisQuestionFromBlockerAnsweredQuestionNode(questionID);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * Looks up the current user's answered entries whose question-ID field equals questionID and
     * acts on every child the query returns.
     */
    private void findAndDeleteThisQuestionFromBlockerAnsweredQuestionNode(String questionID)
    {
        answeredRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeAnsweredQuestionID))
                .d(questionID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 ds: dataSnapshot.c())
                    {
                        ds.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * Queries the blocked user's match entries for children whose matched-user field equals the
     * current user.
     */
    private void deleteBlockerFromBlockedUserMatchesNode(final String blockedUserID)
    {
        matchesRef.q(blockedUserID)
                .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                .d(currentUserID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 ds: dataSnapshot.c())
                    {
                        ds.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * The same query mirrored: the current user's match entries for children whose matched-user
     * field equals the blocked user.
     */
    private void deleteBlockedUserFromBlockerMatchesNode(final String blockedUserID)
    {
        matchesRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                .d(blockedUserID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 ds: dataSnapshot.c())
                    {
                        ds.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * Builds the notification fields from the current user, title, body and type, and stores them
     * for the receiver. Only the blocked-from-chat type gets the extra chat-info field.
     */
    private void saveDataToNotificationNode(String notificationTitle, String notificationBody, String notificationType, String receiverID, String chatIDString)
    {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        dataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), notificationTitle);
        dataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), notificationBody);
        dataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsType), notificationType);

        // The comparison runs on the resource text, so the two notification types must have
        // different strings for the branches to be told apart.
        if (notificationType.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat)))
        {
            StringBuilder chatInfoStringBuilder = new StringBuilder();
            // Fields are joined with "~~~". For receiver u2, sender u1 and chats "c1,c2," the
            // value is "u2~~~notNeeded~~~u1~~~notNeeded~~~c1,c2,".
            chatInfoStringBuilder.append(receiverID).append("~~~").append("notNeeded")
                    .append("~~~").append(currentUserID).append("~~~").append("notNeeded").append("~~~")
                    .append(chatIDString);
            String chatInfo = chatInfoStringBuilder.toString();
            dataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsChatInfo), chatInfo);
        }

        // The receiver's ID is the first part of the path. The same data map is written in one
        // call.
        notificationsRef.q(receiverID)
                .s()
                .u(dataMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Chooses the notification content. With no username, null or empty, title, body and type all
     * become the block-by-random-user text. Otherwise the username is the title and the
     * blocked-from-chat text is used for body and type.
     */
    private void sendNotificationToReceiverProcess(String questionOwnerID, String blockerUsername, String chatIDString)
    {
        String notificationTitle, notificationBody, notificationType;

        // When called with no contact entries, both username and chat list are null, and this
        // branch keeps the null chat list out of the chat-info field.
        if (TextUtils.isEmpty(blockerUsername))
        {
            notificationTitle = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            notificationBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            notificationType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
        }

        else
        {
            notificationTitle = blockerUsername;
            notificationBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
            notificationType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
        }

        saveDataToNotificationNode(notificationTitle, notificationBody, notificationType, questionOwnerID, chatIDString);
    }

    /**
     * Stores a map holding the partner ID and chat ID. Its path is built from the pending-delete
     * node name, the partner ID and the chat ID, so each chat gets its own entry.
     */
    private void startAddingChatPartnerIDToTriggersSharedPreferences(String chatPartnerID, String chatID)
    {
        HashMap<String, Object> dataMap = new HashMap<>();

        dataMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), chatPartnerID);
        dataMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), chatID);

        triggersRef
                .q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
                .q(chatPartnerID)
                .q(chatID)
                .v(dataMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // still passed so the layout parameters are resolved.
        View itemView = inflater.inflate(R.layout.question_display_layout, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        // Reads the live list, so it reflects removals made by startRemoveProcessForItemAt at
        // once.
        return questionsList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position reports its own view type, so a holder is reused only for a row reporting
        // the same type.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        // The ID is the index, so after a removal the following rows report new IDs.
        return position;
    }

    /**
     * Binds the row's display and stats listener first, then wires taps. The listeners capture
     * both holder and q from this bind, so a rebind replaces them with listeners for the new
     * record.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Throws IndexOutOfBoundsException if the position is beyond the list. RecyclerView passes
        // only positions below getItemCount.
        final QuestionRecord q = questionsList.get(position);
        startMainDataValidationProcess(holder, position, q);

        // Only the question text starts navigation. The other views in the row show tooltips or
        // open the block dialog.
        holder.questionContent_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reads the question once at tap time instead of trusting the bound record, so a
                // question deleted since binding is caught here.
                questionsRef.q(q.getQuestionID()).b(new p()
                {
                    @Override
                    public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
                    {
                        // When the snapshot check passes, routing continues. Otherwise the row is
                        // handled as deleted by its owner and removed.
                        if (dataSnapshot.b())
                            startItemClickedProcess(holder, q);
                        else
                            showDeletedQuestionDialog(holder, q);
                    }

                    @Override
                    public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
                });
            }

            // Routes by the maps the stats listener filled. No attempts left and locked shows a
            // toast. The owner's own question does nothing. A known status other than locked opens
            // the existing chat. Anything else, no status yet or locked with attempts left, goes
            // through the age check to the answer screen.
            private void startItemClickedProcess(ViewHolder holder, QuestionRecord q)
            {
                final String questionID = q.getQuestionID();
                final String questionOwnerID = q.getQuestionOwnerID();
                final String selectedChatID;

                // Both conditions are required. A zero-attempt question whose status is not locked
                // falls through to the chat branch.
                if (zeroAttemptMap.containsKey(questionID) &&
                    questionStatusToUserMap.get(questionID) != null &&
                    questionStatusToUserMap.get(questionID).equals(context.getString(R.string.lockedValue)))
                {
                    AppUtils.showToastMessage(context, context.getString(R.string.zeroChancesLeftMessage), logTagString);
                }
                else if (currentUserID.equals(questionOwnerID))
                    return;
                else if (questionStatusToUserMap.get(questionID) != null &&
                        !(questionStatusToUserMap.get(questionID).equals(context.getString(R.string.lockedValue))))
                {
                    // The chat ID joins question, owner and player. For question q7 owned by u2
                    // and player u5 it is "q7|u2|u5".
                    selectedChatID = questionID + "|" + questionOwnerID + "|" + currentUserID;
                    // If the chat record fails the check, the toast tells the player they were
                    // blocked by the owner.
                    chatsRef.q(selectedChatID).b(new p() {
                        @Override
                        public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                            if (dataSnapshot.b())
                                startSendUserToChatActivityProcess(selectedChatID, dataSnapshot);
                            else
                                AppUtils.showToastMessage(context, context.getString(R.string.blockedByOwnerMessage), logTagString);
                        }

                        @Override
                        public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
                    });
                }
                else
                {
                    // The current user's age comes from AppUtils, not from the row.
                    String currentUserAge = AppUtils.getUserAge();

                    // If either age is empty the check is skipped. Otherwise the player's age may
                    // be at most 10 above the owner's. An owner of 25 lets a player of 35 pass,
                    // but not one of 36.
                    if (TextUtils.isEmpty(currentUserAge) ||
                            TextUtils.isEmpty(q.getAge()) ||
                            AppUtils.stringToInteger(q.getAge()) + 10 >= AppUtils.stringToInteger(currentUserAge))
                        startSendUserToAnswerActivityProcess(questionID);

                    else
                        AppUtils.showToastMessage(context, context.getString(R.string.playerTooOldMessage), logTagString);
                }
            }
        });

        // Long-pressing anywhere on the row opens the same block options as the two block icons.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                showBlockOptionsUserDialog(q.getQuestionOwnerID());

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // The block icon and the empty space beside it both open the block options for the row's
        // owner.
        holder.questionsBlockUser_imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showBlockOptionsUserDialog(q.getQuestionOwnerID());
            }
        });

        holder.questions_block_user_empty_space_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showBlockOptionsUserDialog(q.getQuestionOwnerID());
            }
        });
    }

    private void sendUserToQuestionActivity(String questionID)
    {
        setIsUserExitingApplicationFlagToFalse();
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), questionID);
        context.startActivity(intent);
    }

    /**
     * Passes the question ID under the same extra key as sendUserToQuestionActivity.
     */
    private void sendUserToAnswerActivity(String answeredQuestionID)
    {
        setIsUserExitingApplicationFlagToFalse();
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), answeredQuestionID);
        context.startActivity(intent);
    }

    /**
     * Opens the answer screen only if the current user's answered entry for this question passes
     * the check. Otherwise it shows the same blocked-by-owner toast as the chat route.
     */
    private void startSendUserToAnswerActivityProcess(String questionID)
    {
        answeredRef.q(currentUserID)
                .q(questionID)
                .b(new p()
        {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot)
            {
                if (dataSnapshot.b())
                    sendUserToAnswerActivity(questionID);
                else
                    AppUtils.showToastMessage(context, context.getString(R.string.blockedByOwnerMessage), logTagString);
            }
            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
        });
    }

    /**
     * Reads both parties from the chat record and orders them so the current user is always the
     * sender.
     */
    private void startSendUserToChatActivityProcess(String chatID, c.d.b.s.c_2 dataSnapshot)
    {
        String questionOwnerID = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerID)).f().toString();
        String questionOwnerUsername = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerUsername)).f().toString();
        String questionPlayerID = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerID)).f().toString();
        String questionPlayerUsername = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerUsername)).f().toString();

        String senderID, senderUsername, receiverID, receiverUsername;

        // When the current user is the player, the owner becomes the receiver. In any other case
        // the current user is taken to be the owner and the player is the receiver.
        if (currentUserID.equals(questionPlayerID))
        {
            senderID = questionPlayerID;
            senderUsername = questionPlayerUsername;
            receiverID = questionOwnerID;
            receiverUsername = questionOwnerUsername;
        }
        else
        {
            senderID = questionOwnerID;
            senderUsername = questionOwnerUsername;
            receiverID = questionPlayerID;
            receiverUsername = questionPlayerUsername;
        }
        sendUserToChatActivity(senderID, senderUsername, receiverID, receiverUsername, chatID);
    }

    /**
     * Sends both parties and the chat ID, and marks the caller as the main activity through the
     * currentActivityName extra.
     */
    private void sendUserToChatActivity(String senderID, String senderUsername, String receiverID, String receiverUsername, String chatID)
    {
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
     * Fills the static parts of the row from the record, sets tooltip toasts on the labels and
     * icons, then, for anyone but the owner, replaces the previous stats listener and registers
     * one for this question and user. The listener keeps the remaining-attempt count, status maps
     * and padlock icon up to date.
     */
    private void startMainDataValidationProcess(ViewHolder holder, int position, final QuestionRecord q)
    {
        String age, questionID, questionOwnerID, question, gender, userAgeAndGender, successPercentString;
        int bgColor, fontStyleOption;

        age = q.getAge();
        questionID = q.getQuestionID();
        questionOwnerID = q.getQuestionOwnerID();
        question = q.getQuestion();
        gender = q.getGender();
        // Colour and font option are stored as strings and converted with AppUtils.stringToInteger
        // before use.
        bgColor = AppUtils.stringToInteger(q.getBgColor());
        fontStyleOption = AppUtils.stringToInteger(q.getFontStyleOption());

        userAgeAndGender = AppUtils.getAgeAndGenderFormat(context, age, gender);
        // The percentage is appended as text. A value of 40 shows as "40%".
        successPercentString = q.getSuccessPercent() + "%";

        final String finalQuestionID = questionID;
        final String finalQuestionOwnerID = questionOwnerID;

        holder.questionContent_tv.setBackgroundColor(bgColor);
        // The helper returns a typeface at index 0 and a colour int at index 1. Both casts rely on
        // that order.
        Object[] fontStyle = AppUtils.setFontStyleFromMenu(fontStyleOption, logTagString);
        holder.questionContent_tv.setTypeface((Typeface) fontStyle [0]);
        holder.questionContent_tv.setTextColor((int) fontStyle[1] );
        holder.questionContent_tv.setText(question);

        holder.questionOwnerAgeAndGender_tv.setText(userAgeAndGender);
        // The age-and-gender label and the owner icon share one tooltip. Each pair of views below
        // does the same with its own message.
        holder.questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString); } });
        holder.questions_owner_icon_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString); } });

        holder.questionSuccessPercent_tv.setText(successPercentString);
        holder.questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, AppUtils.getQuestionSuccessPercentageToolTipMessage(context, q.getSuccessPercent())  , logTagString); } });
        holder.questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, AppUtils.getQuestionSuccessPercentageToolTipMessage(context, q.getSuccessPercent())  , logTagString); } });

        // Starts with the record's maximum attempts. The stats listener replaces it with the
        // remaining count once the stats are read.
        holder.questionMaxAttempt_tv.setText(String.valueOf(q.getMaxAttempt()));
        holder.questionMaxAttempt_tv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString); } });
        holder.questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, context.getString(R.string.questionPlayerAttemptsTipMessage), logTagString); } });

        holder.questionStatusToUser_iv.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { AppUtils.showToastMessage(context, context.getString(R.string.questionStatusTipMessage), logTagString); } });

        // Runs before the owner check, so even a row now showing the user's own question drops the
        // listener left from a previous bind.
        if (holder.statsRegistration != null)
            statsRef.k(holder.statsRegistration);
        // No listener is registered for an empty user or owner ID, or for the user's own question.
        // Such rows keep the record's values and never enter the status maps.
        if (!(TextUtils.isEmpty(currentUserID)) && !(TextUtils.isEmpty(questionOwnerID)) && !(currentUserID.equals(questionOwnerID)))
        {
            // Updates the row and the shared maps each time the stats for this question and user
            // change.
            p getCurrentRemainingAttemptListener = new p()
            {
                @Override
                public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                    if (dataSnapshot.b()) {
                        String currentQuestionRemainingAttempt = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserRemainingAttempt)).f().toString();
                        String currentQuestionID = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserQuestionID)).f().toString();
                        String questionStatus = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeStatsNodeUserQuestionStatus)).f().toString();

                        // The stored question ID must match the row's own ID, so data for another
                        // question does not update this row or the maps.
                        if (currentQuestionID.equals(finalQuestionID))
                        {
                            // This is where taps learn the current status. Until the first
                            // callback, the question is absent from the map and a tap goes the
                            // answer route.
                            questionStatusToUserMap.put(finalQuestionID, questionStatus);
                            holder.questionMaxAttempt_tv.setText(currentQuestionRemainingAttempt);

                            // A count of 0 marks the question. Because entries are never removed,
                            // later non-zero counts do not clear the mark.
                            if (AppUtils.stringToInteger(currentQuestionRemainingAttempt) == 0)
                                zeroAttemptMap.put(finalQuestionID, 0);

                            if (!currentUserID.equals(finalQuestionOwnerID))
                            {
                                // The check ignores case. Any status other than locked swaps in
                                // the broken padlock in the primary colour.
                                if (!(questionStatus.equalsIgnoreCase(context.getString(R.string.lockedValue))))
                                {
                                    holder.questionStatusToUser_iv.setImageResource(R.drawable.ic_broken_padlock_primary_color);
                                    holder.questionStatusToUser_iv.getDrawable().mutate().setTint( ContextCompat.getColor(context, R.color.colorPrimary));
                                }
                            }
                        }
                    } else
                        questionStatusToUserMap.put(finalQuestionID, context.getString(R.string.lockedValue));
                }

                @Override
                public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {}
            };
            // The stats are read per question first, then per user.
            c.d.b.s.n statsQuery = statsRef.q(questionID).q(currentUserID);
            // keep listening for changes of the user's stats for this question
            holder.statsRegistration = new s0(statsQuery.a, getCurrentRemainingAttemptListener, statsQuery.e());
            // Registering the stored object lets the next bind remove exactly this listener, so
            // each holder keeps at most one active stats listener.
            statsQuery.a(holder.statsRegistration);
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created, and the stats listener
     * registered by the latest bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView questionContent_tv, questionMaxAttempt_tv, questionSuccessPercent_tv, questionOwnerAgeAndGender_tv;
        public ImageView questionStatusToUser_iv, questionsBlockUser_imageView;
        public ImageView questions_broken_ice_icon_iv, questions_owner_icon_iv, questions_remaining_attempt_icon_iv, questions_block_user_empty_space_iv;
        // The stats listener of the last bind, removed when the row is bound again.
        private s0 statsRegistration;

        /**
         * Each lookup returns null if the layout lacks that ID, and binding would then throw
         * NullPointerException when it uses the view.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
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
        }
    }
}
