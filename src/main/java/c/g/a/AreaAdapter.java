/*
 * Shows a list of question cards and handles what a user can do with each one: open it to answer,
 * jump to an existing chat, or hide, block or report its owner. Binding fills each card from a
 * QuestionRecord and, for questions the user does not own, attaches a stats listener that fills
 * two maps keyed by question ID; the click handler later reads those maps to choose the next
 * screen. A hide, block or spam choice shows a loading dialog and runs BlockUserTask, which calls
 * back into startBlockUserProcess to start database deletes and writes through AppUtils. After a
 * delay the task swaps the loading dialog for a result dialog, and closing that dialog selects a
 * tab. The database references are final and are given to the constructor, so every operation in
 * the adapter works against the same nodes.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.s.c_2;
import c.d.b.s.d_2;
import c.d.b.s.h;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter over the caller's list. The list is stored as given rather than copied, so
 * startRemoveProcessForItemAt also removes items from the list the caller holds. The context is
 * cast to Activity in showBlockOptionsUserDialog, so it must be an Activity.
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.QuestionViewHolder> {

    /**
     * Tag passed to the AppUtils helpers, which take it as their last argument.
     */
    private static final String logTagString = "AreaIXM";
    private List<QuestionRecord> questionsList;
    private Context context;
    private Resources myRes;
    private String currentUserID;
    /**
     * Starts from the constructor value and is set to false just before this adapter launches the
     * answer or chat screen. Outside code reads it through
     * getIsUserExitingApplicationFromFragment.
     */
    private boolean isUserExitingApplicationFromFragment;
    /**
     * Each reference is given once by the constructor; the question ID, user ID and chat ID paths
     * are built under them as child keys.
     */
    private final h blockedRef, triggersRef, matchesRef, answersRef, questionsRef, chatsRef, contactsRef, messagesRef,
            usersRef, statsRef, answeredRef, notificationsRef, chatCountdownsTriggerRef, blockedQuestionsRef;

    /**
     * Only the dialog from the most recent setLoadingBarProcess call is tracked, so
     * disableLoadingDialog closes that one alone.
     */
    private Dialog loadingDialog;
    /**
     * Refreshed on each setLoadingBarProcess call together with the dialog it belongs to.
     */
    private TextView progressBar_dialog_textView;
    /**
     * Used as a set of question IDs whose remaining attempts read as 0; the stored value is always
     * 0. Entries are only added, in the stats listener, so a question stays flagged for this
     * adapter's lifetime.
     */
    private HashMap<String, Integer> zeroAttemptMap;
    /**
     * Maps a question ID to the status string read from the stats listener, or to the locked value
     * when no stats exist. A missing key means no stats reply has arrived yet, or the current user
     * owns the question.
     */
    private HashMap<String, String> questionStatusToUserMap;
    /**
     * Only used to select the third tab after a block result dialog is closed; it may be null.
     */
    private TabLayout myTabLayoutFromAdapter;

    /**
     * Stores the collaborators and starts both lookup maps empty, so question state is not shared
     * between adapter instances.
     */
    public AreaAdapter(List<QuestionRecord> questionsList, Context context, Resources myRes, String currentUserID,
                           h questionsRef, h contactsRef, h messagesRef,
                           h chatsRef, h notificationsRef, h blockedRef,
                           h statsRef, h blockedQuestionsRef,
                           h usersRef, h answeredRef, h matchesRef,
                           h triggersRef, h answersRef,
                           h chatCountdownsTriggerRef,
                           boolean isUserExitingApplicationFromFragment,
                           TabLayout myTabLayoutFromAdapter) {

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
        this.myTabLayoutFromAdapter = myTabLayoutFromAdapter;
        questionStatusToUserMap = new HashMap<>();
        zeroAttemptMap = new HashMap<>();
        this.chatCountdownsTriggerRef = chatCountdownsTriggerRef;

    }

    /**
     * Inflates the loading layout, shows it as a modal dialog with the given message, and stores
     * it in loadingDialog so disableLoadingDialog can close it later.
     */
    private void setLoadingBarProcess(String message) {
        View view = android.view.View.inflate(context, R.layout.loading_dialog_layout, null);
        ProgressBar progressBar_pb = view.findViewById(R.id.progressBar_pb);
        // Progress bar tinting goes through AppUtils so older API levels get a colour too.
        AppUtils.setProgressBarColorForApiBelow23(context, progressBar_pb, logTagString);

        progressBar_dialog_textView = view.findViewById(R.id.progressBar_pb_Text);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is configured by writing the builder's parameter fields directly, not through
        // its setter methods; the values land on the dialog when create runs.
        AlertController.AlertParams alert = builder.P;
        // The dialog starts out impossible to cancel, so the user cannot dismiss it while the
        // block work is just starting.
        alert.mCancelable = false;
        alert.mView = view;

        loadingDialog = builder.create();

        // The text view may be missing from the inflated layout, and the message is skipped in
        // that case.
        if (progressBar_dialog_textView != null) {
            progressBar_dialog_textView.setText(message);
        }

        loadingDialog.show();

        // After the delay the dialog can be closed with back or by touching outside it, so the
        // user is not stuck if the result dialog never shows. The delay is parsed from a string
        // resource, so a non-numeric value throws NumberFormatException here. BlockUserTask is
        // given the same value.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        // Checked again because the runnable runs later and the field may have
                        // changed in the meantime.
                        if (loadingDialog != null) {
                            loadingDialog.setCancelable(true);
                            loadingDialog.setCanceledOnTouchOutside(true);
                        }

                    }
                },
                Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));


    }

    /**
     * Closes the tracked loading dialog only when it is showing and its hosting activity exists
     * and is not finishing; otherwise it does nothing.
     */
    private void disableLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() &&
                AppUtils.getActivity(context) != null &&
                !AppUtils.getActivity(context).isFinishing()
        ) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Offers three actions for the question's owner. Positive runs hide (false, true, false),
     * negative runs block (true, false, false) and neutral runs report spam (false, false, true).
     * Each button closes this dialog and opens the loading dialog before the background task
     * starts.
     */
    private void showBlockOptionsUserDialog(String questionOwnerID) {
        String title = context.getString(R.string.blockOptionsTitle);
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
        dialog.P.mTitle = title;
        // Hide mode: the same deletes and blocked entries as the other modes, but no block or spam
        // count update and no notification to the other user.
        dialog.setPositiveButton(context.getString(R.string.hidePromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //Start the loading bar process
                setLoadingBarProcess(context.getString(R.string.progressBarTextPleaseWait));
                //Start the block user task process
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, true, false);
            }
        });
        // Block mode: adds the block count update and the notification to the blocked user.
        dialog.setNegativeButton(context.getString(R.string.blockPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //Start the loading bar process
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                //Start the block user task process
                startBlockUserBackgroundTaskProcess(questionOwnerID, true, false, false);
            }
        });
        // Spam mode: updates both the block and spam counts but sends no notification, because
        // only block mode notifies.
        dialog.setNeutralButton(context.getString(R.string.reportSpamPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //Start the loading bar process
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                //Start the block user task process
                startBlockUserBackgroundTaskProcess(questionOwnerID, false, false, true);

            }
        });

        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity. The show is skipped when that activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }


    }

    /**
     * Chooses the result dialog title and message from the flags, checking block before hide. Any
     * other combination, including the spam one, falls to the spam strings. It then starts a
     * BlockUserTask that carries those strings, the delay and the flags.
     */
    private void startBlockUserBackgroundTaskProcess(String questionOwnerID, boolean isBlockProcess,
                                                     boolean isHideProcess, boolean isSpamProcess) {
        String dialogBoxTitle;
        String dialogBoxSuccessMessage;
        if (isBlockProcess) {
            dialogBoxTitle = context.getString(R.string.blockUserTitle);
            dialogBoxSuccessMessage = context.getString(R.string.blockUserSuccessMessage);
        } else if (isHideProcess) {
            dialogBoxTitle = context.getString(R.string.hideUserTitle);
            dialogBoxSuccessMessage = context.getString(R.string.hideUserSuccessMessage);
        } else {
            dialogBoxTitle = context.getString(R.string.reportSpamUserTitle);
            dialogBoxSuccessMessage = context.getString(R.string.reportSpamUserSuccessMessage);
        }

        //Start the background task to block the user
        new BlockUserTask(this, questionOwnerID, dialogBoxTitle, dialogBoxSuccessMessage,
                Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)),
                isBlockProcess, isHideProcess, isSpamProcess).execute();
    }

    //Start the background task process to block the user
    public static class BlockUserTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so a pending task does not keep the adapter alive; once it is collected, each step
         * below finds null and does nothing.
         */
        private WeakReference<AreaAdapter> adapterReference;
        private String questionOwnerID, dialogBoxTitle, dialogBoxSuccessMessage;
        private boolean isBlockProcess, isSpamProcess, isHideProcess;
        /**
         * How long onPostExecute waits before swapping the loading dialog for the result dialog.
         */
        private long delayDialogBoxInMilliSeconds;

        /**
         * Private, so only the adapter can build the task, from
         * startBlockUserBackgroundTaskProcess.
         */
        private BlockUserTask(AreaAdapter adapter, String questionOwnerID,
                              String dialogBoxTitle, String dialogBoxSuccessMessage,
                              long delayDialogBoxInMilliSeconds,
                              boolean isBlockProcess, boolean isHideProcess,
                              boolean isSpamProcess) {
            this.adapterReference = new WeakReference<>(adapter);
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
            AreaAdapter adapter = adapterReference.get();

        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread and just starts the adapter's block process; the work
            // inside is made of asynchronous database calls, so this returns before they finish.
            AreaAdapter adapter = adapterReference.get();
            if (adapter != null) {
                //Start the block user process
                adapter.startBlockUserProcess(questionOwnerID, isBlockProcess, isHideProcess, isSpamProcess);
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AreaAdapter adapter = adapterReference.get();
            // Runs on the main thread once doInBackground returns. Waiting the configured delay
            // gives the loading dialog some minimum time on screen before the result dialog
            // replaces it.
            if (adapter != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed first so the result dialog is not stacked
                        // under it.
                        adapter.disableLoadingDialog();
                        adapter.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
                    }
                }, delayDialogBoxInMilliSeconds);

            }
        }


    }

    /**
     * Runs the same three steps for hide, block and spam: clearing answered questions both ways,
     * removing shared chats and contacts, and writing blocked entries both ways. Only the count
     * updates depend on the mode. Each step only starts its database work, so they run at the same
     * time and this order does not decide which finishes first.
     */
    private void startBlockUserProcess(String blockedUserID, boolean isBlockProcess,
                                       boolean isHideProcess, boolean isSpamProcess) {


        //Start the deleting of all answered questions between blocker and blocked user
        startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(blockedUserID);

        //Start deleting data from contacts, messages and chats nodes and send notification to blocked user
        deleteAllRelatedChatsDataAndContactsInfo(blockedUserID, isBlockProcess);


        //Start adding data into blocked node
        startAddingDataToBlockedNodeProcess(blockedUserID);

        // Block and spam both raise the block count of the other user, while hide leaves it alone.
        if (isBlockProcess || isSpamProcess) {
            //Start update the block count for blocked user, using the SDK's application context
            Validate.sdkInitialized();
            // The SDK's application context is used here instead of the adapter's context.
            // Validate.sdkInitialized throws if the Facebook SDK is not initialized yet.
            AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, blockedUserID, logTagString);
        }

        // Only spam also raises the spam count, so a spam report changes both counters.
        if (isSpamProcess) {
            //Start update the spam count for the user that was spammed, using the SDK's application context
            Validate.sdkInitialized();
            AppUtils.startUpdateSpamCountForUser(usersRef, FacebookSdk.applicationContext, blockedUserID, logTagString);
        }


    }

    /**
     * The helper is called twice with the user IDs swapped, so answered records are removed in
     * both directions: the blocker's answers to the blocked user's questions, and the blocked
     * user's answers to the blocker's questions.
     */
    private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(String blockedUserID) {
        //Start deleting all answered questions from blocker that matches the blocked user
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef,
                currentUserID, blockedUserID, logTagString);

        //Start deleting all answered questions from blocked user that matches the blocker
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef,
                blockedUserID, currentUserID, logTagString);

    }

    private void startDeletingDataFromMatchesNodeProcess(String blockedUserID) {
        //Delete the blockedUserID from blocker's matches node
        deleteBlockedUserFromBlockerMatchesNode(blockedUserID);

        //Delete the blocker from blocked user's matches node
        deleteBlockerFromBlockedUserMatchesNode(blockedUserID);

    }

    private void deleteBlockedUserFromBlockerMatchesNode(String blockedUserID) {
        matchesRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                .d(blockedUserID)
                .b(new p() {
                    @Override
                    public void onDataChange(@NonNull c_2 dataSnapshot) {
                        if (dataSnapshot.b()) {
                            for (c_2 chat : dataSnapshot.c()) {
                                chat.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull d_2 databaseError) {

                    }
                });
    }

    private void deleteBlockerFromBlockedUserMatchesNode(String blockedUserID) {
        if (!TextUtils.isEmpty(blockedUserID)) {
            matchesRef.q(blockedUserID)
                    .h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID))
                    .d(currentUserID)
                    .b(new p() {
                        @Override
                        public void onDataChange(@NonNull c_2 dataSnapshot) {
                            if (dataSnapshot.b()) {
                                for (c_2 chat : dataSnapshot.c()) {
                                    chat.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            task.isSuccessful();
                                        }
                                    });

                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull d_2 databaseError) {

                        }
                    });
        }
    }


    /**
     * Shows the result of a hide, block or spam run. Pressing OK and cancelling the dialog both
     * lead to the same tab selection, so the list is reached again whichever way the dialog is
     * closed.
     */
    private void showBlockUserSuccessDialog(String title, String message) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = title;
        builder.P.mMessage = message;
        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRecreateAreaFragmentFromAdapter();
            }
        });
        // Without this listener, closing by back or by touching outside would skip the tab
        // selection.
        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                startRecreateAreaFragmentFromAdapter();
            }
        };
        builder.create().show();

    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(parent.getContext());
        View view = layoutInflaterAndroid.inflate(R.layout.question_display_layout, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionViewHolder holder, final int position) {
        //Getting the question model from our list at current position.
        final QuestionRecord model = questionsList.get(position);
        //Start the main data validation process
        startMainDataValidationProcess(holder, position, model);

        //Set the clicklistener for the questions
        holder.questionContent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looks up the question by ID again at click time, so a question deleted after the
                // list loaded gets the deleted dialog instead of opening. Cancelled lookups are
                // ignored, so such a click does nothing.
                questionsRef.q(model.getQuestionID())
                        .b(new p() {
                            @Override
                            public void onDataChange(@NonNull c_2 dataSnapshot) {

                                // A b() result of true sends the click on to the normal flow;
                                // otherwise the question is treated as deleted.
                                if (dataSnapshot.b()) {
                                    //Start executing the item click listener process
                                    startItemClickedProcess(holder, model);
                                } else {
                                    //User has deleted the question from the realtime database
                                    showDeletedQuestionDialog(holder, model);

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull d_2 databaseError) {

                            }
                        });

            }

            // Checks run in a fixed order. A locked question with zero attempts gives a toast, an
            // owned question does nothing, and an unlocked status opens the chat. Anything else,
            // including a missing status or locked with attempts left, goes to the age check. For
            // example, status locked without a zeroAttemptMap entry skips the first branch and
            // reaches the age check, because both conditions are needed to block play.
            private void startItemClickedProcess(QuestionViewHolder holder, QuestionRecord model) {
                String questionID = model.getQuestionID();
                String questionOwnerID = model.getQuestionOwnerID();

                // The null check comes before equals because the status map has no entry until the
                // stats listener has replied.
                if (zeroAttemptMap.containsKey(questionID) &&
                        questionStatusToUserMap.get(questionID) != null &&
                        questionStatusToUserMap.get(questionID).equals(context.getString(R.string.lockedValue))) {
                    //The referenced question has zero chance left so inform the user
                    AppUtils.showToastMessage(context, context.getString(R.string.zeroChancesLeftMessage), logTagString);
                } else if (currentUserID.equals(questionOwnerID)) {
                    //The user owns the referenced question so do nothing
                } else if (questionStatusToUserMap.get(questionID) != null &&
                        !questionStatusToUserMap.get(questionID).equals(context.getString(R.string.lockedValue))) {
                    //The user has attempted this question so send user to chat activity
                    final String selectedChatID = questionID + "|" + questionOwnerID
                            + "|" + currentUserID;
                    // The chat key joins question ID, owner ID and player ID with bars; for
                    // question q1 owned by u2 and played by u1 it is "q1|u2|u1". The current user
                    // is always the player in this key, because owners returned earlier.
                    chatsRef.q(selectedChatID)
                            .b(new p() {
                                @Override
                                public void onCancelled(@NonNull d_2 databaseError) {

                                }

                                @Override
                                public void onDataChange(@NonNull c_2 dataSnapshot) {
                                    // A missing chat under that key is reported as the owner
                                    // having blocked the user, since blocking deletes the chat
                                    // records for the pair.
                                    if (dataSnapshot.b()) {
                                        //Start the send user to chat activity process
                                        startSendUserToChatActivityProcess(selectedChatID, dataSnapshot);
                                    } else {
                                        //The current user has been blocked from chatting with the question owner
                                        String toastMessage = context.getString(R.string.blockedByOwnerMessage);
                                        AppUtils.showToastMessage(context, toastMessage, logTagString);
                                    }
                                }
                            });


                } else {
                    //The current user has not answered the referenced question before so verify user age

                    String currentUserAge = AppUtils.getUserAge();
                    // The user is too old when the question's age plus 10 is less than the user's
                    // age. For a question age of 20, a user aged 31 gives 30 < 31 and is refused,
                    // while a user aged 30 gives 30 < 30, which is false, and may answer. If
                    // either age is empty, no age check is made.
                    if (!TextUtils.isEmpty(currentUserAge) && !TextUtils.isEmpty(model.getAge())
                            && (AppUtils.stringToInteger(model.getAge()) + 10 < AppUtils.stringToInteger(currentUserAge))) {
                        //The current user's age is too old for this question
                        AppUtils.showToastMessage(context, context.getString(R.string.playerTooOldMessage), logTagString);

                    } else {
                        //Send the current user to the answer activity
                        sendUserToAnswerActivity(questionID);
                    }

                }
            }

        });

        // Long-pressing anywhere on the card opens the same owner options as the block icon.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBlockOptionsUserDialog(model.getQuestionOwnerID());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        //Set the clicklistener for the block user
        holder.questionsBlockUser_imageView.setOnClickListener(new View.OnClickListener() {
            // Both the block icon and the empty space next to it open the same dialog for this
            // row's owner.
            @Override
            public void onClick(View v) {
                showBlockOptionsUserDialog(model.getQuestionOwnerID());
            }
        });

        //Set the clicklistener for the block user image view when user clicks empty space
        holder.questions_block_user_empty_space_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockOptionsUserDialog(model.getQuestionOwnerID());
            }
        });
    }

    /**
     * Tells the user the question is gone. Pressing OK and cancelling both lead to the same
     * removal, so the stale row goes away however the dialog is closed.
     */
    private void showDeletedQuestionDialog(QuestionViewHolder holder, QuestionRecord model) {
        String message = context.getString(R.string.questionDeletedByOwnerMessage);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mMessage = message;
        builder.setPositiveButton(context.getString(R.string.okPromptMessage),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Start this method to respond to a deleted question
                        startRespondToDeletedQuestionProcess(dialog, holder, model);

                    }
                });
        // Without the cancel listener, closing by back or by touching outside would leave the
        // deleted question in the list.
        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //Start this method to respond to a deleted question
                startRespondToDeletedQuestionProcess(dialog, holder, model);

            }
        };
        builder.show();
    }

    private void startRespondToDeletedQuestionProcess(DialogInterface dialog,
                                                      @NonNull QuestionViewHolder
                                                              holder, QuestionRecord model) {
        // The holder's current position is used instead of the position captured at bind time,
        // because earlier removals may have shifted this row.
        dialog.dismiss();

        //Start removing question at position from list and update recyclerview; a second dialog
        //for the same row finds it already removed (no position)
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            startRemoveProcessForItemAt(holder.getAdapterPosition());
        }

    }

    /**
     * The position must be a valid index of questionsList; callers check it against NO_POSITION
     * first. The list item is removed before notifying so the adapter's count already matches when
     * RecyclerView asks.
     */
    private void startRemoveProcessForItemAt(int position) {
        //Start removing question from list and update recyclerview
        questionsList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward, since each of them moved up one place
        // and their bound click handlers captured the old model and position.
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Fills the card from the model and sets the tooltip click handlers. For questions the user
     * does not own, it replaces the holder's stats listener with one for this question and user.
     * That listener is the only writer of the two lookup maps, so click decisions depend on its
     * replies having arrived.
     */
    private void startMainDataValidationProcess(@NonNull QuestionViewHolder holder,
                                                int position, final QuestionRecord model) {
        //Getting the data from model_class

        String age = model.getAge();
        final String retrievedQuestionID = model.getQuestionID();
        final String retrievedOwnerID = model.getQuestionOwnerID();
        String question = model.getQuestion();
        String successPercent_String = model.getSuccessPercent();
        String gender = model.getGender();
        String bgColor_String = model.getBgColor();
        String fontStyleOption_String = model.getFontStyleOption();
        // The colour and font option arrive as strings and are turned into integers through
        // AppUtils before use.
        int defaultBackgroundColor = AppUtils.stringToInteger(bgColor_String);
        int defaultFontStyleOption = AppUtils.stringToInteger(fontStyleOption_String);

        String playerOrOwnerAgeAndGenderPattern = AppUtils.getAgeAndGenderFormat(context, age, gender);
        // Success percent is shown with a percent sign added, so "75" becomes "75%".
        String string_successPercent = successPercent_String + "%";


        //Setting values to views.
        holder.questionContent_tv.setBackgroundColor(defaultBackgroundColor);
        // The returned array must hold a Typeface at index 0 and a colour int at index 1; the
        // casts below throw ClassCastException if that order changes.
        Object[] arrayOfFontStyleResources = AppUtils.setFontStyleFromMenu(defaultFontStyleOption, logTagString);
        holder.questionContent_tv.setTypeface((Typeface) arrayOfFontStyleResources[0]);
        holder.questionContent_tv.setTextColor((int) arrayOfFontStyleResources[1]);
        holder.questionContent_tv.setText(question);
        holder.questionOwnerAgeAndGender_tv.setText(playerOrOwnerAgeAndGenderPattern);
        // The age label and owner icon show the same tip, so tapping either one behaves the same
        // way.
        holder.questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);

            }
        });
        holder.questions_owner_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);

            }
        });
        holder.questionSuccessPercent_tv.setText(string_successPercent);
        // The tip text is built from the model's success percent at click time, for both the label
        // and the icon.
        holder.questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        AppUtils.getQuestionSuccessPercentageToolTipMessage(context, model.getSuccessPercent())
                        , logTagString);
            }
        });
        holder.questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        AppUtils.getQuestionSuccessPercentageToolTipMessage(context, model.getSuccessPercent())
                        , logTagString);
            }
        });
        // Starts as the question's maximum attempts; the stats listener overwrites it with the
        // user's remaining attempts once stats are found.
        holder.questionMaxAttempt_tv.setText(String.valueOf(model.getMaxAttempt()));
        holder.questionMaxAttempt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionPlayerAttemptsTipMessage)
                        , logTagString);
            }
        });
        holder.questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionPlayerAttemptsTipMessage)
                        , logTagString);
            }
        });

        holder.questionStatusToUser_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show this tip to user
                AppUtils.showToastMessage(context,
                        context.getString(R.string.questionStatusTipMessage)
                        , logTagString);
            }
        });

        // The holder may be a recycled one that still carries the registration of another
        // question. It is passed to statsRef.k first, so replies for the old question stop
        // updating this row.
        if (holder.statsRegistration != null) {
            statsRef.k(holder.statsRegistration);
        }
        //Start settings the question status for the current user in this question zone
        if (!currentUserID.equals(retrievedOwnerID)) {
            //Keep listening for changes to the current user's stats for this question
            c.d.b.s.n statsQuery = statsRef.q(retrievedQuestionID).q(currentUserID);
            // The listener stays attached until the row is bound again, so the attempts text,
            // padlock and both maps update whenever the stats change. If there are no stats, the
            // question is recorded as locked for this user.
            holder.statsRegistration = new s0(statsQuery.a, new p() {
                        // Reads three fields from the stats entry: remaining attempts, question ID
                        // and status. If the stored question ID does not match this row, the reply
                        // is ignored, which keeps a stats entry from another question out of the
                        // maps and views.
                        @Override
                        public void onDataChange(@NonNull c_2 dataSnapshot) {
                            final String retrievedQuestionStatus;
                            final String retrievedRemainingAttempt;
                            // When b() is false, the else branch records the locked value, which
                            // sends a later click to the age check and answer screen.
                            if (dataSnapshot.b()) {
                                retrievedRemainingAttempt = dataSnapshot
                                        .a(myRes
                                                .getString(R.string.FirebaseNodeStatsNodeUserRemainingAttempt))
                                        .f()
                                        .toString();


                                String questionIDForAnswerChecking = dataSnapshot
                                        .a(myRes
                                                .getString(R.string.FirebaseNodeStatsNodeUserQuestionID))
                                        .f().toString();

                                retrievedQuestionStatus = dataSnapshot
                                        .a(myRes
                                                .getString(R.string.FirebaseNodeStatsNodeUserQuestionStatus))
                                        .f().toString();

                                // Only a matching question ID updates the maps, the attempts text
                                // and the padlock.
                                if (questionIDForAnswerChecking.equals(retrievedQuestionID)) {

                                    questionStatusToUserMap
                                            .put(retrievedQuestionID, retrievedQuestionStatus);
                                    //Set the remaining max attempt for the current user
                                    holder.questionMaxAttempt_tv.setText(retrievedRemainingAttempt);

                                    // Zero remaining attempts marks the question in
                                    // zeroAttemptMap. The click handler refuses play only if the
                                    // status is also the locked value.
                                    if (AppUtils.stringToInteger(retrievedRemainingAttempt) == 0) {
                                        //Store this data in a map for quick checks to prevent user from
                                        //playing this question
                                        zeroAttemptMap.put(retrievedQuestionID, 0);
                                    }

                                    // This check is case-insensitive, while the click handler
                                    // compares status with exact equals.
                                    if (!currentUserID.equals(retrievedOwnerID) &&
                                            !retrievedQuestionStatus.equalsIgnoreCase(context.getString(R.string.lockedValue))
                                    ) {
                                        //Set the padlock image view to primary color
                                        holder.questionStatusToUser_iv.setImageResource(R.drawable.ic_broken_padlock_primary_color);
                                        // The drawable is mutated before tinting so the tint stays
                                        // on this image and does not spread to other views that
                                        // share the same drawable state.
                                        holder.questionStatusToUser_iv.getDrawable()
                                                .mutate()
                                                .setTint(ContextCompat.getColor(context, R.color.colorPrimary));
                                    }

                                }
                            } else {
                                //The user has not played this question
                                questionStatusToUserMap
                                        .put(retrievedQuestionID,
                                                context.getString(R.string.lockedValue));
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull d_2 databaseError) {

                        }
                    }, statsQuery.e());
            // The new registration is kept on the holder so the next bind of this holder can
            // remove it.
            statsQuery.a(holder.statsRegistration);

        }

    }


    /**
     * Writes two blocked entries, one keyed from each side of the pair, so lookups made by either
     * user find the block.
     */
    private void startAddingDataToBlockedNodeProcess(String blockedUserID) {
        //Add blocked user to blocker blocked node
        addReceiverToSenderBlockedNode(blockedUserID);

        //Add blocker to blocked user blocked node
        addSenderToReceiverBlockedNode(blockedUserID);

    }

    /**
     * Entry seen from the blocked user's side: the origin is the blocked user, and the current
     * user is recorded as both the blocked ID and the one who blocked.
     */
    private void addSenderToReceiverBlockedNode(String blockedUserID) {
        HashMap<String, Object> blockedMap = new HashMap<>();
        // The key puts the blocked user first, so for blocker u1 and blocked u2 it is "u2|u1".
        String blockedNodeSingleChild = blockedUserID + "|" + currentUserID;

        //Adding blocked data to the blocked user's blocked node for this chat partner
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), blockedUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        //Insert the data into the blocked database reference for the blocked user as well
        blockedRef.q(blockedNodeSingleChild)
                .v(blockedMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Entry seen from the blocker's side: the origin is the current user, the blocked ID is the
     * other user, and the current user is recorded as the one who blocked.
     */
    private void addReceiverToSenderBlockedNode(String blockedUserID) {
        HashMap<String, Object> blockedMap = new HashMap<>();
        // The key puts the blocker first, so for blocker u1 and blocked u2 it is "u1|u2".
        String blockedNodeSingleChild = currentUserID + "|" + blockedUserID;

        //Adding blocked data to senders blocked node for this chat partner
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), blockedUserID);
        blockedMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        //Insert the data into the database reference
        blockedRef.q(blockedNodeSingleChild)
                .v(blockedMap)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Finds the current user's contact entries for the blocked user and, for each chat, deletes
     * the related chat, countdown, contact, message, visibility, preference and storage data for
     * both users. It also queues a trigger for the partner and saves the chat's question to the
     * blocked questions node. In block mode it then posts a notification to the blocked user. The
     * query is read once, so contacts added later are not covered.
     */
    private void deleteAllRelatedChatsDataAndContactsInfo(final String blockedUserID, boolean isBlockUserProcess) {
        // A one-element array, because the anonymous listener cannot assign a local variable it
        // captures; it ends up holding the name from the last chat that parses.
        final String[] blockerUsername = {null};
        contactsRef.q(currentUserID)
                .h(myRes.getString(R.string.FirebaseNodeChatsNodeChatPartnerID))
                .d(blockedUserID)
                .b(new p() {
                    @Override
                    public void onDataChange(@NonNull c_2 dataSnapshot) {

                        // When h() is false, the else branch sends the notification with no chat
                        // list and a null name, which gives the random-user notification type.
                        if (dataSnapshot.h()) {
                            StringBuilder chatIDStringBuilder = new StringBuilder();

                            // The expected count comes from d(); the loop below counts its
                            // children so the two can be compared before notifying.
                            int howManyChatIDForNotificationData = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                            int initialChatIDDeleteCount = 0;
                            String retrievedChatID;

                            // The key of each child is used as the chat ID and collected into a
                            // list ending with a comma, so chats c1 and c2 give "c1,c2,".
                            for (c_2 chat : dataSnapshot.c()) {
                                retrievedChatID = chat.e();
                                chatIDStringBuilder.append(retrievedChatID);
                                chatIDStringBuilder.append(",");

                                // The child is converted to a QuestionChat only to read the two
                                // usernames; if the conversion gives null, the name from an
                                // earlier chat is kept.
                                QuestionChat userBlockAndSpamData = c.d.b.s.t.z0.o.a_2.b(chat.a.m.getValue(), QuestionChat.class);
                                if (userBlockAndSpamData != null) {
                                    blockerUsername[0] = getBlockerUsername(userBlockAndSpamData);
                                }

                                // Counted before the empty-ID check, so chats with an empty key
                                // still count toward the notification condition.
                                initialChatIDDeleteCount++;

                                //Delete reference from contacts node
                                chat.b.t()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                task.isSuccessful();
                                            }
                                        });

                                // An empty chat ID would lead to deletes at the parent paths, so
                                // such a child only has its contact entry removed.
                                if (!TextUtils.isEmpty(retrievedChatID)) {
                                    //Start the delete process for this chatID from chats node
                                    AppUtils.deleteChatIDFromChatsNode(context, chatsRef, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from chat countdown trigger node
                                    AppUtils.deleteChatIDFromChatCountdownsTriggerNode(context, chatCountdownsTriggerRef, retrievedChatID, logTagString);

                                    //Add the chat partner and this chatID to the triggers node
                                    startAddingChatPartnerIDToTriggersSharedPreferences(blockedUserID, retrievedChatID);

                                    //Start the delete process for this chatID from contacts node
                                    AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, blockedUserID, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from messages node
                                    AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from current users users node
                                    AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from blocked users users node
                                    AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, blockedUserID, retrievedChatID, logTagString);

                                    //Start the save process for this chatID to blockedQuestions node
                                    AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef,
                                            currentUserID, retrievedChatID, blockedUserID,
                                            logTagString, false);

                                    //Start the delete process for this chatID from the shared preferences file
                                    Validate.sdkInitialized();
                                    // These steps use the SDK's application context rather than
                                    // the adapter context. Validate.sdkInitialized throws if the
                                    // Facebook SDK is not initialized yet.
                                    AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from current users chatIDs storage
                                    Validate.sdkInitialized();
                                    AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, retrievedChatID, logTagString);

                                    //Start the delete process for this chatID from blocked users chatIDs storage
                                    Validate.sdkInitialized();
                                    AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, blockedUserID, retrievedChatID, logTagString);

                                }
                            }

                            // The notification is sent only when the loop visited as many children
                            // as d() reported, and only in block mode.
                            if (initialChatIDDeleteCount == howManyChatIDForNotificationData) {
                                if (isBlockUserProcess) {//Ensure this is a blocking data delete process
                                    //Start the send notification to receiver process
                                    sendNotificationToReceiverProcess(blockedUserID, blockerUsername[0], chatIDStringBuilder.toString());
                                }
                            }

                        } else {
                            //There are no chats with this user so only send the notification
                            if (isBlockUserProcess) {//Ensure this is a blocking data delete process
                                //Start the send notification to receiver process
                                sendNotificationToReceiverProcess(blockedUserID, blockerUsername[0], null);
                            }
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull d_2 databaseError) {

                    }
                });
    }

    /**
     * Writes one pending-delete trigger at pendingDelete/partnerID/chatID, holding the partner ID
     * and the chat ID, so each partner and chat pair has its own entry.
     */
    private void startAddingChatPartnerIDToTriggersSharedPreferences(String chatPartnerID, String retrievedChatID) {
        HashMap<String, Object> triggerData = new HashMap<>();
        triggerData.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), chatPartnerID);
        triggerData.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), retrievedChatID);

        triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
                .q(chatPartnerID).q(retrievedChatID)
                .v(triggerData)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Clears the exit flag before starting the answer screen, then passes the question ID under
     * the questions-node key name.
     */
    private void sendUserToAnswerActivity(String retrievedQuestionID) {

        setIsUserExitingApplicationFlagToFalse();
        Intent answerIntent = new Intent(context, AnswerActivity.class);
        answerIntent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), retrievedQuestionID);
        context.startActivity(answerIntent);

    }

    private void sendUserToQuestionActivity(String retrievedQuestionID) {

        setIsUserExitingApplicationFlagToFalse();
        Intent questionIntent = new Intent(context, QuestionActivity.class);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), retrievedQuestionID);
        context.startActivity(questionIntent);

    }

    /**
     * Reads the owner and player IDs and usernames from the chat entry, then makes the current
     * user the sender. When the current user is the player, the player is the sender and the owner
     * the receiver; otherwise the roles are swapped. For owner u2 and player u1 with current user
     * u1, the sender is u1 and the receiver u2.
     */
    private void startSendUserToChatActivityProcess(String selectedChatID,
                                                    c_2 dataSnapshot) {
        //Getting all the names associated with the current questionID

        String retrievedQuestionOwnerID = dataSnapshot
                .a(myRes
                        .getString(R.string.FirebaseNodeChatsNodeQuestionOwnerID))
                .f().toString();

        String retrievedQuestionOwnerUsername = dataSnapshot
                .a(myRes
                        .getString(R.string.FirebaseNodeChatsNodeQuestionOwnerUsername))
                .f().toString();

        String retrievedQuestionPlayerID = dataSnapshot
                .a(myRes
                        .getString(R.string.FirebaseNodeChatsNodeQuestionPlayerID))
                .f().toString();

        String retrievedQuestionPlayerUsername = dataSnapshot
                .a(myRes
                        .getString(R.string.FirebaseNodeChatsNodeQuestionPlayerUsername))
                .f().toString();


        //Sending user to chat activity for questionID
        sendUserToChatActivity(
                currentUserID.equals(retrievedQuestionPlayerID) ? retrievedQuestionPlayerID : retrievedQuestionOwnerID,
                currentUserID.equals(retrievedQuestionPlayerID) ? retrievedQuestionPlayerUsername : retrievedQuestionOwnerUsername,
                currentUserID.equals(retrievedQuestionPlayerID) ? retrievedQuestionOwnerID : retrievedQuestionPlayerID,
                currentUserID.equals(retrievedQuestionPlayerID) ? retrievedQuestionOwnerUsername : retrievedQuestionPlayerUsername,
                selectedChatID);
    }

    /**
     * All extras use keys from string resources, so ChatActivity must read them with the same
     * resource strings.
     */
    private void sendUserToChatActivity(String retrievedSenderID, String retrievedSenderUsername,
                                        String retrievedReceiverID, String retrievedReceiverUsername,
                                        String retrievedChatID) {

        setIsUserExitingApplicationFlagToFalse();
        Intent questionIntent = new Intent(context, ChatActivity.class);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderID), retrievedSenderID);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderUsername), retrievedSenderUsername);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverID), retrievedReceiverID);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), retrievedReceiverUsername);
        questionIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesChatID), retrievedChatID);
        // Also tells ChatActivity which screen started it, using the main activity name.
        questionIntent.putExtra(myRes.getString(R.string.currentActivityName), myRes.getString(R.string.mainActivityName));
        context.startActivity(questionIntent);

    }


    /**
     * Picks the notification fields from the blocker name. With no name, title, body and type are
     * all the random-user value. With a name, the title is that name and body and type are the
     * blocked-from-chat value. A null name happens when no chats were found or none of them
     * parsed.
     */
    private void sendNotificationToReceiverProcess(String blockedUserID, String blockerName, String chatIDs) {
        String notificationBody, notificationType, notificationTitle;

        if (TextUtils.isEmpty(blockerName)) {
            //No blocker name is known so use the random user type
            notificationTitle = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            notificationBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
            notificationType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);

        } else {

            //The blocker name is known so use the blocked from chat type
            notificationTitle = blockerName;
            notificationBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
            notificationType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
        }

        //Start posting the notification to the notification zone
        saveDataToNotificationNode(notificationTitle, notificationBody, notificationType, blockedUserID, chatIDs);
    }

    //Method that takes care of adding notification to the database reference
    private void saveDataToNotificationNode(String notificationTitle, String notificationBody, String notificationType, String blockedUserID, String chatIDs) {

        // Sender, title, body and type are always written; chat info is added only for the
        // blocked-from-chat type.
        HashMap<String, Object> notificationData = new HashMap<>();
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), notificationTitle);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), notificationBody);
        notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsType), notificationType);

        // Chat info is added only for the blocked-from-chat type. That type needs a known blocker
        // name, and a name is set only when chats were found, so chatIDs is not null here.
        // Example: "u2~~~notNeeded~~~u1~~~notNeeded~~~c1,c2,".
        if (notificationType.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat))) {
            StringBuilder notificationChatIDStringBuilder = new StringBuilder();
            notificationChatIDStringBuilder.append(blockedUserID);
            notificationChatIDStringBuilder.append("~~~");
            notificationChatIDStringBuilder.append("notNeeded");
            notificationChatIDStringBuilder.append("~~~");
            notificationChatIDStringBuilder.append(currentUserID);
            notificationChatIDStringBuilder.append("~~~");
            notificationChatIDStringBuilder.append("notNeeded");
            notificationChatIDStringBuilder.append("~~~");
            notificationChatIDStringBuilder.append(chatIDs);
            String notificationChatIDString = notificationChatIDStringBuilder.toString();

            notificationData.put(myRes.getString(R.string.FirebaseNodeNotificationsChatInfo), notificationChatIDString);
        }

        // The notification is stored under the blocked user's ID, so it goes to that user and not
        // to the sender.
        notificationsRef.q(blockedUserID)
                .s()
                .u(notificationData)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * Returns the current user's own username from the chat record: the player username if the
     * current user is the player, otherwise the owner username. As the blocker, that name becomes
     * the title of the notification.
     */
    private String getBlockerUsername(QuestionChat userBlockAndSpamData) {
        String blockerUsername;
        if (currentUserID.equals(userBlockAndSpamData.getPlayerID())) {
            blockerUsername = userBlockAndSpamData.getPlayerUsername();
        } else {
            blockerUsername = userBlockAndSpamData.getOwnerUsername();
        }
        return blockerUsername;
    }

    /**
     * Selects the tab at index 2, which moves the user to that tab after a block result. It does
     * nothing if there is no tab layout or it has fewer than three tabs, since getTabAt then
     * returns null.
     */
    private void startRecreateAreaFragmentFromAdapter() {

        if (myTabLayoutFromAdapter != null &&
                myTabLayoutFromAdapter.getTabAt(2) != null) {
            myTabLayoutFromAdapter.getTabAt(2).select();
        }

    }

    /**
     * Gives outside code the current value of the exit flag, which this adapter clears whenever it
     * starts another screen.
     */
    public boolean getIsUserExitingApplicationFromFragment() {
        return isUserExitingApplicationFromFragment;
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplicationFromFragment = true;
    }

    @Override
    public int getItemCount() {

        //Calling the size method of the list which means how many items we have in our list.
        return questionsList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position it was created for.
     */
    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    /**
     * The ID is the position, so after a removal the rows below it report new IDs.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }



    //The ViewHolder class that has the findViewbyId initialization.
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        //Views
        public TextView questionContent_tv, questionSuccessPercent_tv, questionMaxAttempt_tv, questionOwnerAgeAndGender_tv;
        /**
         * All views are found once in the constructor; lookups that fail leave the field null.
         */
        public ImageView questionsBlockUser_imageView, questionStatusToUser_iv,
                questions_remaining_attempt_icon_iv,
                questions_owner_icon_iv,
                questions_broken_ice_icon_iv,
                questions_block_user_empty_space_iv;
        public LinearLayout mainLinearLayout;
        public CardView mainCardViewLayout;
        // The stats listener of the last bind, removed when the row is bound again.
        private s0 statsRegistration;

        /**
         * Binds each field to a view in question_display_layout; the IDs must match that layout.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);

            //Initializing Views
            questionContent_tv = itemView.findViewById(R.id.questions_question);
            questionMaxAttempt_tv = itemView.findViewById(R.id.questions_user_remainingAttempt);
            questionSuccessPercent_tv = itemView.findViewById(R.id.questions_percent);
            questionOwnerAgeAndGender_tv = itemView.findViewById(R.id.questions_age_gender);
            questionStatusToUser_iv = itemView.findViewById(R.id.questions_locked_status);
            questionsBlockUser_imageView = itemView.findViewById(R.id.questions_block_user_image_view);
            mainLinearLayout = itemView.findViewById(R.id.myMainLinearLayout);
            mainCardViewLayout = itemView.findViewById(R.id.mainCardViewLayout);
            questions_broken_ice_icon_iv = itemView.findViewById(R.id.questions_broken_ice_icon_iv);
            questions_owner_icon_iv = itemView.findViewById(R.id.questions_owner_icon_iv);
            questions_remaining_attempt_icon_iv = itemView.findViewById(R.id.questions_remaining_attempt_icon_iv);
            questions_block_user_empty_space_iv = itemView.findViewById(R.id.questions_block_user_empty_space_iv);
        }
    }
}
