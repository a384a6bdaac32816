/*
 * Lists the current user's question chats, one QuestionChat per row, and runs the hide, block and
 * spam-report actions started from a row. Binding decides which side of the chat the current user
 * is on, styles the question preview and fills the partner's age, gender and last message from
 * listeners. A tap opens ChatActivity once the chat entry is confirmed; a preview tap opens the
 * shared details dialog; a long press offers the block options. Each action shows loadingDialog,
 * runs BlockUserTask, which calls startBlockUserProcess, then after a fixed delay shows a success
 * dialog whose closing reselects the contacts tab.
 */
package c.g.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.s.t.s0;

import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;
import com.fenvetia.qfirst.ChatActivity;
import com.fenvetia.qfirst.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    /**
     * Rows are read by position and counted by size; the adapter itself never adds to or removes
     * from this list, so the caller owns its contents.
     */
    private List<QuestionChat> contactsList;
    /**
     * Used for resources, dialogs and starting ChatActivity. showBlockOptionsUserDialog casts it
     * to Activity, so it must be one whenever a row is long-pressed.
     */
    private Context context;
    private Resources myRes;
    /**
     * Compared with each row's player ID to decide who is sender and receiver, and with the sender
     * ID at index 0 of a last message to pick which text to preview.
     */
    private String currentUserID;
    /**
     * Root references are final and are set only by the constructor; each method addresses entries
     * below them with user or chat IDs, for example contactsRef with currentUserID and then a chat
     * ID.
     */
    private final c.d.b.s.h contactsRef;
    private final c.d.b.s.h usersRef;
    private final c.d.b.s.h messagesRef;
    private final c.d.b.s.h chatsRef;
    private final c.d.b.s.h notificationsRef;
    private final c.d.b.s.h blockedRef;
    private final c.d.b.s.h blockedQuestionsRef;
    private final c.d.b.s.h matchesRef;
    private final c.d.b.s.h answeredRef;
    private final c.d.b.s.h triggersRef;
    private final c.d.b.s.h answersRef;
    /**
     * Starts from the constructor argument, is set to false just before a chat opens, and is read
     * back through getIsUserExitingApplicationFromFragment.
     */
    private boolean isUserExitingApplicationFromFragment;
    /**
     * A single Dialog, created once in the constructor, is reused for every row's question
     * details; each preview tap replaces its content view.
     */
    private Dialog myDialog;
    /**
     * Reselecting the contacts item on this view is how the list is reloaded after a block, hide
     * or spam report finishes.
     */
    private BottomNavigationView bottomNavFromAdapter;
    /**
     * Each chat removed during a block also has its entry cleared under this reference.
     */
    private final c.d.b.s.h chatCountdownsTriggerRef;


    private final static String logTagString = "ContactsIXM";
    /**
     * Points at the text view of the most recent loading dialog; it is replaced on every call to
     * setLoadingBarProcess.
     */
    private TextView progressBar_dialog_textView;
    /**
     * Holds the latest loading dialog only. A second call to setLoadingBarProcess overwrites it,
     * and disableLoadingDialog and the delayed cancel runnable then act on the newer one.
     */
    private Dialog loadingDialog;


    public ContactsAdapter(List<QuestionChat> contactsList, Context context, Resources myRes, String currentUserID, c.d.b.s.h contactsRef, c.d.b.s.h usersRef, c.d.b.s.h messagesRef, c.d.b.s.h chatsRef, c.d.b.s.h notificationsRef, c.d.b.s.h blockedRef, c.d.b.s.h blockedQuestionsRef, c.d.b.s.h matchesRef, c.d.b.s.h answeredRef, c.d.b.s.h triggersRef, c.d.b.s.h answersRef, c.d.b.s.h chatCountdownsTriggerRef, boolean isUserExitingApplicationFromFragment, BottomNavigationView bottomNavFromAdapter) {
        this.contactsList = contactsList;
        this.context = context;
        this.myRes = myRes;
        this.currentUserID = currentUserID;
        this.contactsRef = contactsRef;
        this.usersRef = usersRef;
        this.messagesRef = messagesRef;
        this.chatsRef = chatsRef;
        this.notificationsRef = notificationsRef;
        this.blockedRef = blockedRef;
        this.blockedQuestionsRef = blockedQuestionsRef;
        this.matchesRef = matchesRef;
        this.answeredRef = answeredRef;
        this.triggersRef = triggersRef;
        this.answersRef = answersRef;
        this.isUserExitingApplicationFromFragment = isUserExitingApplicationFromFragment;
        myDialog = new Dialog(context);
        this.bottomNavFromAdapter = bottomNavFromAdapter;
        this.chatCountdownsTriggerRef = chatCountdownsTriggerRef;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, and RecyclerView pools holders
        // by type, so a holder is only reused for the same position: rows 0 and 5 never swap
        // holders. A holder can still be rebound at its own position, which is why binding resets
        // colours and its user listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the row position.
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no bind and no listener registration happens.
        return contactsList.size();
    }

    /**
     * Written by every bind from that row's roles, so they hold whichever row was bound last; the
     * row click handler recomputes its own local copies instead of reading these.
     */
    private String senderID, senderUsername, receiverID, receiverUsername;


    private void setLoadingBarProcess(String processString) {
        // Builds a non-cancelable progress dialog carrying processString, shows it at once, and
        // after the delay from blockUserDialogBoxDelayLongInMilliSecondsString lets the user
        // dismiss it. BlockUserTask waits the same number of milliseconds, counted from its own
        // finish, before dismissing it.
        View progressBarView = View.inflate(context, R.layout.loading_dialog_layout, null);
        ProgressBar progressBar = progressBarView.findViewById(R.id.progressBar_pb);
        //set progress bar color for api below 23
        AppUtils.setProgressBarColorForApiBelow23(context, progressBar, logTagString);

        progressBar_dialog_textView = progressBarView.findViewById(R.id.progressBar_pb_Text);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The builder parameters are set directly; with mCancelable false, back presses and
        // outside touches cannot close the dialog until the delayed runnable below runs.
        dialog.P.mCancelable = false;
        dialog.P.mView = progressBarView;
        loadingDialog = dialog.create();
        // The layout may lack the text view, in which case the dialog shows only the spinner.
        if (progressBar_dialog_textView != null) {
            progressBar_dialog_textView.setText(processString);
        }
        loadingDialog.show();
        //if the loading bar is still showing after the delay, let the user cancel it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 // The field is read when the runnable runs, not when it is posted, so it affects
                 // whatever loading dialog is current at that time.
                 if (loadingDialog != null) {
                     loadingDialog.setCancelable(true);
                     loadingDialog.setCanceledOnTouchOutside(true);
                 }
            }
        }, Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false lets the row take the parent's
        // layout params while RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_display_layout, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The model is looked up by position at bind time; the click and long-click listeners
        // below close over this model object.
        final QuestionChat model = contactsList.get(position);
        startMainDataValidationProcess(holder, position, model);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press passes the partner ID and the current user's own username, as
                // worked out by getBlockerUsername, to the options dialog.
                String blockerUsername = getBlockerUsername(model);
                showBlockOptionsUserDialog(model.getChatPartnerID(), blockerUsername);
                return false;
            }
        });

    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView contact_display_username_tv, contact_display_age_gender_tv, contact_display_answer_tv, contact_display_player_stats_tv, contact_display_question_answered_tv, contact_display_percent_tv, contact_display_question_preview_tv;
        public LinearLayout contact_display_left_side_linear_layout, contact_display_logo_and_percent_side_linear_layout;
        public TextView contact_display_extra_chat_partner_info_tv;
        public ImageView contact_match_icon_image_view;
        // The partner's user node listener of the last bind, removed when the row is bound again.
        private s0 userRegistration;


        /**
         * Private, so only the adapter creates holders; every view is looked up once here and
         * reused on each rebind of the same position.
         */
        private ContactViewHolder(View itemView) {
            super(itemView);

            contact_display_username_tv = itemView.findViewById(R.id.contact_display_username_tv);
            contact_display_age_gender_tv = itemView.findViewById(R.id.contact_display_age_gender_tv);
            contact_display_percent_tv = itemView.findViewById(R.id.contact_display_percent_tv);
            contact_display_question_preview_tv = itemView.findViewById(R.id.contact_display_question_preview_tv);
            contact_display_left_side_linear_layout = itemView.findViewById(R.id.contact_display_left_side_linear_layout);
            contact_display_logo_and_percent_side_linear_layout = itemView.findViewById(R.id.contact_display_logo_and_percent_side_linear_layout);
            contact_display_extra_chat_partner_info_tv = itemView.findViewById(R.id.contact_display_extra_chat_partner_info_tv);
            contact_match_icon_image_view = itemView.findViewById(R.id.contact_match_icon_image_view);

        }
    }


    //main data
    private void startMainDataValidationProcess(ContactViewHolder contactViewHolder, int position, final QuestionChat model) {
        // Model values are read once per bind and captured by the click listeners below, so the
        // details dialog shows the values as they were at the last bind of this row.
        String questionID = model.getQuestionID();
        String ownerID = model.getOwnerID();
        String ownerUsername = model.getOwnerUsername();
        final String playerID = model.getPlayerID();
        final String playerUsername = model.getPlayerUsername();
        final String questionContent = model.getQuestionContent();
        final String playerAnswer = model.getPlayerAnswer();
        final String ownerAnswer = model.getOwnerAnswer();
        final String playerRemainingAttempt = model.getPlayerRemainingAttempt();
        final String questionMaxAttempt = model.getQuestionMaxAttempt();
        final String playerSuccessPercent = model.getPlayerSuccessPercent();
        // The percent text is the raw string plus a percent sign, for example "80" becomes "80%".
        final String displayPlayerPercentString = playerSuccessPercent + "%";
        final String chatID = model.getChatID();
        // Built from remaining and maximum attempts; it is shown only in the details dialog of a
        // closed question.
        final String displayPlayerStatsString = AppUtils.getDisplayPlayerStatsString(context, playerRemainingAttempt, questionMaxAttempt, logTagString);

        // Roles follow who the current user is: if currentUserID is the player, the player is
        // sender and the owner receiver; otherwise the owner sends to the player. For example with
        // owner A, player B and current user B, B sends to A.
        if (currentUserID.equals(playerID)) {
            //current user is the player
            senderID = playerID;
            senderUsername = playerUsername;
            receiverID = ownerID;
            receiverUsername = ownerUsername;
        } else {
            senderID = ownerID;
            senderUsername = ownerUsername;
            receiverID = playerID;
            receiverUsername = playerUsername;
            //display the player as the chat partner
            ownerID = playerID;
            ownerUsername = playerUsername;
        }

        // A yes value in the already-matched field shows the fixed matched message and skips the
        // last-message read entirely; any other or empty value starts that read.
        if (!TextUtils.isEmpty(model.getIsChatPartnerAlreadyMatched()) && model.getIsChatPartnerAlreadyMatched().equals(myRes.getString(R.string.yesValue))) {
            contactViewHolder.contact_display_extra_chat_partner_info_tv.setText( myRes.getString(R.string.alreadyMatchedMessage));
        } else {
            startGetLastTextMessageForChatIDProcess(contactViewHolder, model, chatID);
        }

        // The yes status shows the row white. Any other value gives it back the layout's read
        // colour, which a rebound row may have lost.
        if (!TextUtils.isEmpty(model.getNewMessageReceivedStatus()) && model.getNewMessageReceivedStatus().equals(myRes.getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusYesValue))) {
            contactViewHolder.contact_display_left_side_linear_layout.setBackgroundColor(Color.WHITE);
            contactViewHolder.contact_display_logo_and_percent_side_linear_layout.setBackgroundColor(Color.WHITE);
        } else {
            contactViewHolder.contact_display_left_side_linear_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRowRead));
            contactViewHolder.contact_display_logo_and_percent_side_linear_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRowRead));
        }

        // mutate gives this row's drawable its own state, so the tint does not spread to other
        // rows drawn from the same resource; the image view must already hold a drawable. For
        // example "92" tints it brown and "60" violet.
        Drawable drawable = contactViewHolder.contact_match_icon_image_view.getDrawable().mutate();
        drawable.setTint(ContextCompat.getColor(context, getMatchIconColorResourceID(playerSuccessPercent)));

        //data validation for regular data

        final int questionBgColor = AppUtils.stringToInteger(model.getBgColor());
        // Background colour and font style are stored as strings in the model and converted with
        // AppUtils.stringToInteger before being used as a colour and a menu option.
        final int questionFontStyleOption = AppUtils.stringToInteger(model.getFontStyleOption());

        // Open questions have no success percent, so the text is cleared; clearing also removes a
        // percent left from an earlier bind of the holder.
        if (model.getIsOpen()) {
            contactViewHolder.contact_display_percent_tv.setText("");
        } else {
            contactViewHolder.contact_display_percent_tv.setText(displayPlayerPercentString);
        }


        // The returned array holds the Typeface at index 0 and the text colour as an Integer at
        // index 1; the casts below rely on that order.
        Object[] fontStyleValues = AppUtils.setFontStyleFromMenu(questionFontStyleOption, logTagString);
        contactViewHolder.contact_display_question_preview_tv.setBackgroundColor(questionBgColor);
        contactViewHolder.contact_display_question_preview_tv.setTypeface((Typeface) fontStyleValues[0]);
        contactViewHolder.contact_display_question_preview_tv.setTextColor((Integer) fontStyleValues[1]);
        contactViewHolder.contact_display_question_preview_tv.setText(questionContent);

        //other data validation
        contactViewHolder.contact_display_username_tv.setText(ownerUsername);


        //get age and gender of the chat partner
        c.d.b.s.n userRef = usersRef.q(ownerID);
        // The listener reads the age and gender fields of the partner's user entry, formats them
        // with AppUtils.getAgeAndGenderFormat and writes the result to the row. When
        // dataSnapshot.b() is false the row keeps its previous text, and onCancelled does nothing.
        c.d.b.s.p userListener = new c.d.b.s.p(){

            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {

                    final String ownerAge = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeUsersNodeAge)).f().toString();
                    final String ownerGender = dataSnapshot.a(myRes.getString(R.string.FirebaseNodeUsersNodeGender)).f().toString();

                    final String displayOwnerAgeGender = AppUtils.getAgeAndGenderFormat(context, ownerAge, ownerGender);

                    contactViewHolder.contact_display_age_gender_tv.setText(displayOwnerAgeGender);

                }

            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        };
        // The previous registration must be handed to k before the field is overwritten; once
        // replaced, the holder has no other handle to it.
        if (contactViewHolder.userRegistration != null) {
            userRef.k(contactViewHolder.userRegistration);
        }
        // The new registration is stored on the holder before it is passed to userRef.a, so the
        // next bind of this holder finds it.
        contactViewHolder.userRegistration = new s0(userRef.a, userListener, userRef.e());
        userRef.a(contactViewHolder.userRegistration);


        // A row tap marks the chat as read if needed and then opens the chat; both steps run
        // asynchronously and neither waits for the other.
        contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read from the model again at tap time and kept in locals that shadow
                // the adapter's sender and receiver fields, which may belong to another row by
                // now.
                final String chatID = model.getChatID();
                final String ownerID = model.getOwnerID();
                final String ownerUsername = model.getOwnerUsername();
                final String playerID = model.getPlayerID();
                final String playerUsername = model.getPlayerUsername();

                //the current user is always the sender
                    final String senderID, senderUsername, receiverID, receiverUsername;
                    if (currentUserID.equals(playerID)) {
                        senderID = playerID;
                        senderUsername = playerUsername;
                        receiverID = ownerID;
                        receiverUsername = ownerUsername;
                    } else {
                        senderID = ownerID;
                        senderUsername = ownerUsername;
                        receiverID = playerID;
                        receiverUsername = playerUsername;
                    }

                // The read-status update is only requested when the row is still marked with the
                // yes value; a row that is already read skips it.
                if (!TextUtils.isEmpty(model.getNewMessageReceivedStatus()) && model.getNewMessageReceivedStatus().equals(myRes.getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusYesValue))) {
                    startUpdateChatNewMessageStatusForUserProcess(model);
                }

                // Navigation does not wait for the status update;
                // startSendUserToChatActivityProcess checks that the chat entry still exists
                // first.
                startSendUserToChatActivityProcess(senderID, senderUsername, receiverID, receiverUsername, chatID);

            }
        });


        // The preview tap fills the shared myDialog with this row's question, answers and stats.
        contactViewHolder.contact_display_question_preview_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //open question details dialog box
                myDialog.setContentView(R.layout.question_details_display_layout);
                /** declare the question details view components. */
                RelativeLayout dialogMainRelativeLayout = myDialog.findViewById(R.id.dialogMainRelativeLayout);
                // setContentView above inflates the details layout anew on every tap, so sections
                // hidden for an open question in an earlier tap come back visible for a closed
                // one.
                TextView questionQuestionTextView = myDialog.findViewById(R.id.questionQuestionTextView);
                TextView questionOwnerAnswerTextView = myDialog.findViewById(R.id.questionOwnerAnswerTextView);
                TextView questionPlayerAnswerTextView = myDialog.findViewById(R.id.questionPlayerAnswerTextView);
                TextView questionPlayerAttemptsTextView = myDialog.findViewById(R.id.questionPlayerAttemptsTextView);
                TextView questionPlayerPercentTextView = myDialog.findViewById(R.id.questionPlayerPercentTextView);
                ImageView questionPlayerPercentIcon = myDialog.findViewById(R.id.questionPlayerPercentIcon);
                LinearLayout linearLayout_questionOwnerAnswer = myDialog.findViewById(R.id.linearLayout_questionOwnerAnswer);
                LinearLayout linearLayout_playerAttempt = myDialog.findViewById(R.id.linearLayout_playerAttempt);
                LinearLayout linearLayout_playerPercent = myDialog.findViewById(R.id.linearLayout_playerPercent);


                //set question content
                Object[] fontStyleValues = AppUtils.setFontStyleFromMenu(questionFontStyleOption, logTagString);
                //apply formatting to questionQuestionTextView
                questionQuestionTextView.setBackgroundColor(questionBgColor);
                // The same font style and background used on the row preview are applied here, so
                // the dialog matches the row.
                questionQuestionTextView.setTypeface((Typeface) fontStyleValues[0]);
                questionQuestionTextView.setTextColor((Integer) fontStyleValues[1]);
                questionQuestionTextView.setText(questionContent);


                // The player's answer is shown for both open and closed questions; only the owner
                // answer, attempts and percent depend on the question type.
                questionPlayerAnswerTextView.setText(playerAnswer);
                // The icon is tinted only when it has a drawable; mutate keeps the tint from
                // changing other users of the same drawable.
                if (questionPlayerPercentIcon.getDrawable() != null) {
                    questionPlayerPercentIcon.getDrawable().mutate().setTint(ContextCompat.getColor(context, R.color.colorPrimary));
                }


                // For an open question the three sections are hidden and their text views are left
                // unfilled.
                if (model.getIsOpen()) {
                    linearLayout_questionOwnerAnswer.setVisibility(View.GONE);
                    linearLayout_playerAttempt.setVisibility(View.GONE);
                    linearLayout_playerPercent.setVisibility(View.GONE);

                } else {
                    questionOwnerAnswerTextView.setText(ownerAnswer);
                    questionPlayerAttemptsTextView.setText(displayPlayerStatsString);
                    questionPlayerPercentTextView.setText(displayPlayerPercentString);
                }

                Window window = myDialog.getWindow();
                // requireNonNull throws if the dialog has no window rather than continuing without
                // a background.
                Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
                // The size is adjusted right after show, when the dialog window exists and has its
                // content.
                myDialog.show();
                //adjust the dialog box size relative to the device screen width and height
                adjustDialogWindowSize();


                // Tapping anywhere on the dialog's main layout closes it; the dialog object stays
                // and is reused by the next tap.
                dialogMainRelativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();

                    }
                });

            }
        });

    }

    private void adjustDialogWindowSize() {
        // Sizes myDialog to 80 percent of the activity's visible display frame in each direction,
        // truncated to whole pixels: a 1080 by 2000 frame gives an 864 by 1600 dialog.
        Rect displayRectangle = new Rect();
        AppUtils.getActivity(context).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Without a dialog or a window there is nothing to size, so the call does nothing.
        if (myDialog != null && myDialog.getWindow() != null) {
            myDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.8f), (int) (displayRectangle.height() * 0.8f));
        }
    }

    /**
     * The thresholds are 90 and above for brown, 50 to 89 for violet, and below 50 or empty for
     * black. The percent string goes through AppUtils.stringToInteger.
     */
    private int getMatchIconColorResourceID(String playerSuccessPercent) {
        // Worked through: "95" gives brown, "75" gives violet, "30" gives black, and an empty
        // string skips the conversion and gives black.
        int matchIconColorResourceID;
        if (!TextUtils.isEmpty(playerSuccessPercent)) {
            if (AppUtils.stringToInteger(playerSuccessPercent) >= 90) {
                matchIconColorResourceID = R.color.colorBrown11;
            } else if (AppUtils.stringToInteger(playerSuccessPercent) < 90 && AppUtils.stringToInteger(playerSuccessPercent) >= 50) {
                matchIconColorResourceID = R.color.colorViolet;
            } else {
                matchIconColorResourceID = R.color.colorBlackSolid;
            }
        } else {
            matchIconColorResourceID = R.color.colorBlackSolid;
        }
        return matchIconColorResourceID;
    }

    private void startGetLastTextMessageForChatIDProcess(final ContactViewHolder contactViewHolder, final QuestionChat model, String chatID) {
        // An empty chat ID leaves the extra info text as it is, whether from the layout or an
        // earlier bind.
        if (!TextUtils.isEmpty(chatID)) {
            // The listener reads the last-message entry of chatID under messagesRef and writes a
            // preview line into the row's extra info text.
            messagesRef.q(chatID).q(myRes.getString(R.string.FirebaseNodeMessagesChatIDLastMessage)).b(new c.d.b.s.p(){

                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {

                    String messageText;
                    if (dataSnapshot.b()) {
                        // A null conversion or null text returns early, leaving the row's previous
                        // preview untouched rather than showing an empty line.
                        LastMessage lastMessage = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), LastMessage.class);
                        if (lastMessage == null) {
                            return;
                        }
                        //the last message fields are divided with ~~~, the version compatible with translation has 6 of them
                        String lastTextMessage = lastMessage.getText();
                        if (lastTextMessage == null) {
                            return;
                        }
                        // split drops trailing empty fields, so the element count can be smaller
                        // than the number of separators suggests: "A~~~hi~~~B~~~salut~~~~~~"
                        // yields four elements and is treated as the older format.
                        String[] splittedTextMessageArray = lastTextMessage.split("~~~");
                        //index zero only has sender ID
                        String lastMessageSenderID = splittedTextMessageArray[0];
                        //check if it's a compatible version with translation
                        boolean isCompatibleWithTranslationVersion = getIsCompatibleWithTranslationVersion(splittedTextMessageArray);

                        if (isCompatibleWithTranslationVersion) {
                            // In the newer format the text at index 1 is the sender's version and
                            // index 3 the partner's version: when the current user sent the
                            // message the row shows index 1, otherwise index 3.
                            if (currentUserID.equalsIgnoreCase(lastMessageSenderID)) {
                                //the message was sent by the current user
                                if (getIsRegularTextMessage(true, splittedTextMessageArray)) {
                                    messageText = splittedTextMessageArray[1];
                                } else {
                                    //picture flags are replaced with a readable inbox preview message
                                    messageText = setCorrectMessageForInboxPreview(splittedTextMessageArray[4]);
                                }
                            } else {
                                //the message was sent by chat partner
                                if (getIsRegularTextMessage(true, splittedTextMessageArray)) {
                                    messageText = splittedTextMessageArray[3];
                                } else {
                                    //picture flags are replaced with a readable inbox preview message
                                    messageText = setCorrectMessageForInboxPreview(splittedTextMessageArray[5]);
                                }
                            }
                        } else {
                            // The older format is guarded by length checks: for "A~~~hi", user A
                            // sees "hi", while the partner sees an empty line because there is no
                            // index 3.
                            if (currentUserID.equalsIgnoreCase(lastMessageSenderID)) {
                                //the message was sent by the current user
                                messageText = splittedTextMessageArray.length > 1 ? splittedTextMessageArray[1] : "";
                            } else {
                                //the message was sent by chat partner
                                messageText = splittedTextMessageArray.length > 3 ? splittedTextMessageArray[3] : "";
                            }
                        }
                    } else {
                        //there's no messages in this chatID yet
                        if (model.getIsOpen()) {
                            messageText = context.getString(R.string.chatActivityUserChatInboxPreviewTitleForOpenEndedQuestionDefaultMessage);
                        } else {
                            messageText = context.getString(R.string.chatActivityUserChatInboxPreviewTitleForCloseEndedQuestionDefaultMessage);
                        }
                    }


                    // Reached only when a message text was chosen; the early returns above skip
                    // it.
                    contactViewHolder.contact_display_extra_chat_partner_info_tv.setText(messageText);

                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {

                }
            });
        }

    }

    private void startUpdateChatNewMessageStatusForUserProcess(final QuestionChat model) {

        // The contact entry for this chat is read first and the status is written only if
        // dataSnapshot.b() holds, so nothing is written for a chat whose entry is gone. An empty
        // chat ID does nothing.
        if (!TextUtils.isEmpty(model.getChatID())) {
            //validate chatID to see if it wasn't erased before updating
            contactsRef.q(currentUserID).q(model.getChatID()).b(new c.d.b.s.p(){

                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    if (dataSnapshot.b()) {
                        updateChatNewMessageStatusForUser(model);
                    }

                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {

                }
            });

        }

    }

    private void updateChatNewMessageStatusForUser(QuestionChat model) {

        HashMap<String, Object> newMessageReceivedStatusMap = new HashMap<>();
        // The status field is set to the no value, which is what makes the next bind show the row
        // in the read colour.
        newMessageReceivedStatusMap.put(myRes.getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatus), myRes.getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusNoValue));

        // Only the status key in the map is written under contactsRef, currentUserID and the chat
        // ID; the completion result is not acted on.
        contactsRef.q(currentUserID).q(model.getChatID()).v(newMessageReceivedStatusMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    private void showBlockOptionsUserDialog(String chatPartnerID, String blockerUsername) {
        // Builds the three-way choice: positive button hides, negative button blocks and neutral
        // button reports spam. Each closes this dialog, shows the loading dialog and starts
        // BlockUserTask with exactly one flag set.
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
        //set title
        alert.P.mTitle = context.getString(R.string.blockOptionsTitle);
        //set positive button value and action
        alert.setPositiveButton(context.getString(R.string.hidePromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //proceed with hiding process
                setLoadingBarProcess(context.getString(R.string.progressBarTextPleaseWait));
                // Flags are passed in the order block, hide, spam; hiding is false, true, false.
                startBlockUserBackgroundTaskProcess(chatPartnerID, blockerUsername, false, true, false);
            }
        });
        //set negative button value
        alert.setNegativeButton(context.getString(R.string.blockPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //proceed with blocking process
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                startBlockUserBackgroundTaskProcess(chatPartnerID, blockerUsername, true, false, false);
            }
        });

        alert.setNeutralButton(context.getString(R.string.reportSpamPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //proceed with spam report process
                setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
                startBlockUserBackgroundTaskProcess(chatPartnerID, blockerUsername, false, false, true);
            }
        });
        //check if activity is active to display dialog
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }


    }

    private void startBlockUserBackgroundTaskProcess(String chatPartnerID, String blockerUsername, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess) {

        // Picks the result dialog title and message from the flags: block is checked first, then
        // hide, and any other combination, including all false, gets the spam texts.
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

        //start background task process for blocking user
        new BlockUserTask
                (this,
                        chatPartnerID,
                        blockerUsername,
                        dialogBoxTitle,
                        dialogBoxSuccessMessage,
                        Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)),
                        isBlockProcess,
                        isHideProcess,
                        isSpamProcess
                ).execute();
    }

    private boolean getIsCompatibleWithTranslationVersion(String[] splittedTextMessageArray) {
        // True only for a non-null array of exactly six elements; a null array counts as the older
        // format.
        return splittedTextMessageArray != null && splittedTextMessageArray.length == 6;
    }

    /**
     * In the newer format a message counts as regular only when both flag fields, indexes 4 and 5,
     * are non-empty; in the older format every message counts as regular.
     */
    private boolean getIsRegularTextMessage(boolean isCompatibleWithTranslationVersion, String[] splittedTextMessageArray) {

        if (isCompatibleWithTranslationVersion) {
            if (TextUtils.isEmpty(splittedTextMessageArray[4]) || TextUtils.isEmpty(splittedTextMessageArray[5])) {
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }

    }

    private String setCorrectMessageForInboxPreview(String translationFLAG) {
        // The flag is compared with the sent-picture and received-picture flags ignoring case and
        // replaced by the matching readable line; any other value, including empty or null, is
        // returned as it is.
        String message = translationFLAG;
        if (!TextUtils.isEmpty(translationFLAG) && translationFLAG.equalsIgnoreCase(context.getString(R.string.chatActivityUserChatInboxPreviewTitleForSentPictureFLAG))) {
            message = context.getString(R.string.chatActivityUserChatInboxPreviewTitleForSentPictureMessage);
        } else if (!TextUtils.isEmpty(translationFLAG) && translationFLAG.equalsIgnoreCase(context.getString(R.string.chatActivityUserChatInboxPreviewTitleForReceivedPictureFLAG))) {
            message = context.getString(R.string.chatActivityUserChatInboxPreviewTitleForReceivedPictureMessage);
        }
        return message;
    }

    //background task for the block, hide and report spam processes
    public static class BlockUserTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holding the adapter weakly keeps the pending task from keeping the adapter alive; each
         * step checks for null and skips its work if the adapter is gone.
         */
        private WeakReference<ContactsAdapter> adapterReference;
        private String chatPartnerID, blockerUsername, dialogBoxTitle, dialogBoxSuccessMessage;
        /**
         * Wait in milliseconds between the task finishing and the loading dialog being replaced by
         * the success dialog.
         */
        private long delayDialogBoxInMilliSeconds;
        /**
         * Exactly one of these is true for tasks created by showBlockOptionsUserDialog; they
         * select which counters startBlockUserProcess increments.
         */
        private boolean isBlockProcess, isHideProcess, isSpamProcess;

        private BlockUserTask(ContactsAdapter adapter, String chatPartnerID, String blockerUsername, String dialogBoxTitle, String dialogBoxSuccessMessage, long delayDialogBoxInMilliSeconds, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess) {
            adapterReference = new WeakReference<>(adapter);
            this.chatPartnerID = chatPartnerID;
            this.blockerUsername = blockerUsername;
            this.dialogBoxTitle = dialogBoxTitle;
            this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
            this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
            this.isBlockProcess = isBlockProcess;
            this.isHideProcess = isHideProcess;
            this.isSpamProcess = isSpamProcess;
        }

        @Override
        public Void doInBackground(Void... v){
            // startBlockUserProcess only starts its requests and returns, so this method finishes
            // before the deletions and writes complete; the fixed delay in onPostExecute is not
            // tied to their completion.
            final ContactsAdapter adapter = adapterReference.get();
            if (adapter != null) {
                adapter.startBlockUserProcess(chatPartnerID, blockerUsername, isBlockProcess, isHideProcess, isSpamProcess);
            }

            return null;
        }

        @Override
        public void onPreExecute () {
            super.onPreExecute();
            final ContactsAdapter adapter = adapterReference.get();

        }

        @Override
        public void onPostExecute (Void aVoid){
            super.onPostExecute(aVoid);
            // If the adapter was collected, neither the loading dialog is dismissed nor the
            // success dialog shown.
            final ContactsAdapter adapter = adapterReference.get();
            if (adapter != null) {
                //stop loading dialog and show success message after the delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Dismissing first and then showing the result keeps the two dialogs from
                        // overlapping.
                        adapter.disableLoadingDialog();
                        adapter.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
                     }
                }, delayDialogBoxInMilliSeconds);
            }


        }


    }

    private void disableLoadingDialog() {
        // Dismisses only a dialog that is still showing, and only while the activity is alive,
        // since dismissing from a finishing activity can throw.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            //check if the activity is running first before dismissing dialog
            if (AppUtils.getActivity(context) != null && !AppUtils.getActivity(context).isFinishing()) {
                loadingDialog.dismiss();
            }
        }

    }

    private void showBlockUserSuccessDialog(String dialogBoxTitle, String dialogBoxSuccessMessage) {
        // Shows the block result with one OK button; the list is reloaded whether the user presses
        // OK or cancels the dialog.
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
        AlertController.AlertParams params = alert.P;
        //set title
        params.mTitle = dialogBoxTitle;
        params.mMessage = dialogBoxSuccessMessage;
        //set positive button value
        alert.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //reload the contacts fragment
                startRecreateContactsFragmentFromAdapter();

            }
        });
        //whatever the user chooses, the contacts fragment is reloaded
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                //reload the contacts fragment
                startRecreateContactsFragmentFromAdapter();
            }
        };

        //set on cancel listener
        AlertController.AlertParams mAlert = alert.P;
        // The cancel listener is set in the parameters directly so a back press or outside touch
        // also reloads the list.
        mAlert.mOnCancelListener = onCancelListener;

        //create the alert dialog from Builder
        Dialog mDialog = alert.create();
        mDialog.show();
    }

    private void startRecreateContactsFragmentFromAdapter() {
        // Selecting the contacts item again through the bottom navigation is what rebuilds the
        // list.
        bottomNavFromAdapter.setSelectedItemId(R.id.nav_contacts);

    }


    private void startBlockUserProcess(final String chatPartnerID, final String blockerUsername, boolean isBlockProcess, boolean isHideProcess, boolean isSpamProcess) {

        // The steps are started one after another and none waits for the previous one, so their
        // writes may finish in any order.
        startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(chatPartnerID);
        //start deleting receiver from contacts node and all related nodes to this user
        startDeletingAllRelatedContactDataProcess(chatPartnerID, blockerUsername, isBlockProcess);
        //start adding both users ids to blocked node so they can never search or chat again
        startAddingDataToBlockedNodeProcess(chatPartnerID);
        //increment block count
        if (isBlockProcess || isSpamProcess) {
            // Validate.sdkInitialized checks that the Facebook SDK is set up before its
            // application context is read.
            Validate.sdkInitialized();
            AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, chatPartnerID, logTagString);
        }

        //increment spam count
        if (isSpamProcess) {
            Validate.sdkInitialized();
            AppUtils.startUpdateSpamCountForUser(usersRef, FacebookSdk.applicationContext, chatPartnerID, logTagString);
        }

    }

    /**
     * The call is made twice with the two user IDs swapped, clearing questions answered in both
     * directions between the current user and the partner.
     */
    private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(final String chatPartnerID) {
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, currentUserID, chatPartnerID, logTagString);
        AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef, answersRef, chatPartnerID, currentUserID, logTagString);
    }

    private void startAddingDataToBlockedNodeProcess(final String chatPartnerID) {
        // Both ordered pairs are written so the block is found from either user's side.
        addReceiverToSenderBlockedNode(chatPartnerID);
        addSenderToReceiverBlockedNode(chatPartnerID);
    }

    private void startDeletingAllRelatedContactDataProcess(final String chatPartnerID, final String blockerUsername, boolean isBlockProcess) {
        //get only blocked user data
        c.d.b.s.n userRef = contactsRef.q(currentUserID);
        c.d.b.s.n chatsQuery = userRef.h(myRes.getString(R.string.FirebaseNodeChatsNodeChatPartnerID)).d(chatPartnerID);

        chatsQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // Nothing happens when dataSnapshot.h() is false, so no notification is sent for a
                // partner with no remaining chats.
                if (dataSnapshot.h()) {
                    //blocked chatIDs
                    StringBuilder sb = new StringBuilder();
                    // The expected count comes from dataSnapshot.d() and is compared with the loop
                    // counter once every child has been handled.
                    int myContactCounter = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                    int index = 0;

                    // Each chat ID is appended with a trailing comma, so two chats give "c1,c2,",
                    // the list later sent in the notification.
                    for (c.d.b.s.c_2 childDataSnapshot : dataSnapshot.c()) {
                        final String chatID = childDataSnapshot.e();
                        sb.append(chatID);
                        sb.append(",");

                        index++;
                        // Each matching child starts its own task through b.t(); the completion
                        // result is not acted on.
                        childDataSnapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                        // An empty chat ID is still counted and appended but skips every cleanup
                        // call.
                        if (!TextUtils.isEmpty(chatID)) {
                            //delete chatID from chats node and all related nodes
                            AppUtils.deleteChatIDFromChatsNode(context, chatsRef, chatID, logTagString);
                            AppUtils.deleteChatIDFromChatCountdownsTriggerNode(context, chatCountdownsTriggerRef, chatID, logTagString);
                            //add chatPartnerID to triggerNode so it can be used to trigger the delete of sharedPreferences
                            startAddingChatPartnerIDToTriggersSharedPreferences(chatPartnerID, chatID);

                            // The contact entry, messages, both users' visibility status and the
                            // blocked question entry for this chat are handled through AppUtils,
                            // each as an independent request.
                            AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, chatPartnerID, chatID, logTagString);
                            AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, chatID, logTagString);
                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, chatID, logTagString);
                            AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, chatPartnerID, chatID, logTagString);
                            AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef, currentUserID, chatID, chatPartnerID, logTagString, true);


                            //clear deleted data from shared preferences
                            Validate.sdkInitialized();
                            // Local data stored for this chat on the device is removed for the
                            // current user.
                            AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, chatID, logTagString);

                            Validate.sdkInitialized();
                            // Stored chat data is cleared for both users, the current user first
                            // and then the partner.
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, chatID, logTagString);
                            Validate.sdkInitialized();
                            AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, chatPartnerID, chatID, logTagString);

                        }
                    }

                    // The notification is sent only for a block, and only after the loop, so it
                    // carries every chat ID in one message.
                    if (index == myContactCounter && isBlockProcess) {
                        //start sending notification to receiver if the process is block user process
                        sendNotificationToReceiverProcess(chatPartnerID, blockerUsername, sb.toString());
                    }

                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });

    }

    private void startAddingChatPartnerIDToTriggersSharedPreferences(String chatPartnerID, String chatID) {
        // Writes the partner's ID and the chat ID under the pending-delete key of triggersRef,
        // then under the partner ID and the chat ID, one entry per chat removed.
        final String messageTriggerUserID = chatPartnerID;

        HashMap<String, Object> fileChatIDMap = new HashMap<>();
        fileChatIDMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), messageTriggerUserID);
        fileChatIDMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), chatID);
        // The path ends in the chat ID, so a second block of the same chat writes to the same
        // entry rather than adding a new one.
        c.d.b.s.h specificChatPartnerIDRef = triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences)).q(messageTriggerUserID).q(chatID);

        specificChatPartnerIDRef.v(fileChatIDMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });

    }

    private void startDeletingDataFromMatchesNodeProcess(String chatPartnerID) {

        deleteBlockedUserFromBlockerMatchesNode(chatPartnerID);
        deleteBlockerFromBlockedUserMatchesNode(chatPartnerID);

    }

    private void deleteBlockedUserFromBlockerMatchesNode(final String chatPartnerID) {
        c.d.b.s.n blockedUserData = matchesRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID)).d(chatPartnerID);
        blockedUserData.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //removing data
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 singleSnapshot:
                            dataSnapshot.c()) {
                        singleSnapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });
    }

    private void deleteBlockerFromBlockedUserMatchesNode(final String chatPartnerID) {
        c.d.b.s.n blockedUserData = matchesRef.q(chatPartnerID).h(myRes.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID)).d(currentUserID);
        blockedUserData.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //removing data
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 singleSnapshot:
                            dataSnapshot.c()) {
                        singleSnapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });
    }

    private void findAndDeleteThisQuestionFromBlockerAnsweredQuestionNode(final String questionID) {
        c.d.b.s.n answeredQuestionData = answeredRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeAnsweredQuestionID)).d(questionID);
        answeredQuestionData.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //removing data
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 singleSnapshot:
                            dataSnapshot.c()) {
                        singleSnapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });
    }


    private void startSendUserToChatActivityProcess(final String senderID, final String senderUsername, final String receiverID, final String receiverUsername, final String selectedChatID) {
        //validate chatID to see if it still exists

        c.d.b.s.n chatIDRef = chatsRef.q(selectedChatID);
        chatIDRef.b(new c.d.b.s.p(){


            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }

            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {
                    sendUserToChatActivity(senderID, senderUsername, receiverID, receiverUsername, selectedChatID);

                } else {
                    //the chat no longer exists
                    Toast.makeText(context, context.getString(R.string.blockedByOwnerMessage), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void sendNotificationToReceiverProcess(String receiverID, final String blockerUsername, String chatIDs) {

        // The title is the current user's own username; body and type both carry the
        // blocked-from-chat value.
        String title = blockerUsername;
        String body = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
        String type = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
        saveDataToNotificationNode(title, body, type, receiverID, chatIDs);

    }

    private void saveDataToNotificationNode(String title, String body, String type, String receiverID, String chatIDs) {

        // The map holds the sender, title, body, type and, for the blocked-from-chat type, the
        // packed chat info string.
        HashMap<String, Object> notificationDataMap = new HashMap<>();
        notificationDataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
        notificationDataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), title);

        notificationDataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), body);
        notificationDataMap.put(myRes.getString(R.string.FirebaseNodeNotificationsType), type);
        //chat info fields are divided with ~~~ so they can be split on the receiver side
        if (type.equals(context.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat))) {

            // Uses five ~~~-separated fields, like the message format: 0 is the receiver, 2 the
            // current user, 4 the chat ID list, and the rest are placeholders. Example: receiver
            // "B", current user "A" and chats "c1,c2," give
            // "B~~~notNeeded~~~A~~~notNeeded~~~c1,c2,".
            String rawChatInfo = receiverID + "~~~" + "notNeeded" + "~~~" + currentUserID + "~~~" + "notNeeded" + "~~~" + chatIDs;
            notificationDataMap.put(context.getString(R.string.FirebaseNodeNotificationsChatInfo), rawChatInfo);
        }

        // Notifications are added under the receiver's ID; the completion result is not acted on.
        notificationsRef.q(receiverID).s().u(notificationDataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });


    }

    private void addReceiverToSenderBlockedNode(String receiverUserID) {

        // Writes the entry keyed current user then partner: current user A blocking B gives key
        // "A|B" with origin A, blocked B and blockedBy A.
        HashMap<String, Object> blockedDataMap = new HashMap<>();
        String userAID = currentUserID;
        String userBID = receiverUserID;
        String userANodeReference = userAID + "|" + userBID;
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), receiverUserID);
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);
        blockedRef.q(userANodeReference).v(blockedDataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });


    }

    private void addSenderToReceiverBlockedNode(String receiverUserID) {
        HashMap<String, Object> blockedDataMap = new HashMap<>();
        // Writes the mirror entry: for the same A and B the key is "B|A" with origin B and blocked
        // A, while blockedBy stays A, the user who acted.
        String userAID = receiverUserID;
        String userBID = currentUserID;
        String userBNodeReference = userAID + "|" + userBID;
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), receiverUserID);
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);
        blockedDataMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);

        blockedRef.q(userBNodeReference).v(blockedDataMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });

    }

    private String getBlockerUsername(QuestionChat model) {
        // Returns the current user's own username: if the partner is the owner, the current user
        // is the player; otherwise the current user is the owner. For owner A, player B and
        // partner A, the result is B's username.
        String blockerUsername;
        if(model.getChatPartnerID().equals(model.getOwnerID())) {
            blockerUsername = model.getPlayerUsername();
        }else {
            blockerUsername = model.getOwnerUsername();
        }
        return blockerUsername;
    }


    private void sendUserToChatActivity(String senderID, String senderUsername, String receiverID, String receiverUsername, String chatID) {

        // The flag is cleared before the activity starts, so
        // getIsUserExitingApplicationFromFragment reports false after a row has opened a chat.
        setIsUserExitingApplicationFlagToFalse();
        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderID), senderID);
        chatIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeSenderUsername), senderUsername);
        chatIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverID), receiverID);
        chatIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), receiverUsername);
        chatIntent.putExtra(myRes.getString(R.string.FirebaseNodeMessagesChatID), chatID);
        // The origin screen is recorded as the main activity name.
        chatIntent.putExtra(myRes.getString(R.string.currentActivityName), myRes.getString(R.string.mainActivityName));

        context.startActivity(chatIntent);

    }

    //setters
    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplicationFromFragment = true;
    }

    //getters
    public boolean getIsUserExitingApplicationFromFragment() {
        // False after a row has opened a chat; otherwise it keeps the value given to the
        // constructor.
        return isUserExitingApplicationFromFragment;
    }
}
