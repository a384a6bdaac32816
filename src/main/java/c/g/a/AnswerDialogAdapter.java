package c.g.a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;
import com.fenvetia.qfirst.MainActivity;
import com.fenvetia.qfirst.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AnswerDialogAdapter extends RecyclerView.Adapter<AnswerDialogAdapter.PlayerAnswerViewHolder> {

  private static final String logTagString = "AnswerDialogIXM";

  private List<Answer> questionsList;
  private QuestionRecord selectedQuestionObject;
  private Context context;
  private Resources myRes;
  private String currentUserID;
  //Firebase references.
  private c.d.b.s.h questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef,
      answeredRef, answersRef, blockedQuestionsRef, usersRef, triggersRef, chatsRef,
      matchesRef, metricsRef;
  private boolean isUserExitingApplicationFromFragment;
  private HashMap<String, String> questionIsBeingDeletedMap;
  private Dialog loadingDialog;
  private TextView progressBar_dialog_textView;
  //Reference to current questions list display fragment.
  private MyQuestionsAdapter myQuestionsAdapter;


  public AnswerDialogAdapter(List<Answer> questionsList, Context context,
      Resources myRes, String currentUserID, c.d.b.s.h questionsRef,
      c.d.b.s.h contactsRef, c.d.b.s.h messagesRef,
      c.d.b.s.h countdownsRef, c.d.b.s.h notificationsRef,
      c.d.b.s.h blockedRef, c.d.b.s.h statsRef, boolean isUserExitingApplicationFromFragment,
      c.d.b.s.h answeredRef, c.d.b.s.h answersRef, c.d.b.s.h blockedQuestionsRef,
      c.d.b.s.h usersRef, c.d.b.s.h triggersRef, MyQuestionsAdapter myQuestionsAdapter,
      c.d.b.s.h chatsRef, c.d.b.s.h matchesRef, c.d.b.s.h metricsRef) {
    //Global variables.
    this.questionsList = questionsList;
    this.context = context;
    this.myRes = myRes;
    this.currentUserID = currentUserID;
    //Firebase references.
    this.questionsRef = questionsRef;
    this.contactsRef = contactsRef;
    this.messagesRef = messagesRef;
    this.countdownsRef = countdownsRef;
    this.notificationsRef = notificationsRef;
    this.blockedRef = blockedRef;
    this.statsRef = statsRef;
    this.answeredRef = answeredRef;
    this.answersRef = answersRef;
    this.blockedQuestionsRef = blockedQuestionsRef;
    this.usersRef = usersRef;
    this.triggersRef = triggersRef;
    this.isUserExitingApplicationFromFragment = isUserExitingApplicationFromFragment;
    this.questionIsBeingDeletedMap = new HashMap<>();
    this.myQuestionsAdapter = myQuestionsAdapter;
    this.chatsRef = chatsRef;
    this.matchesRef = matchesRef;
    this.metricsRef = metricsRef;
  }

  private void setLoadingBarProcess(String message) {
    //Inflate the custom dialog layout.
    View view = View.inflate(context, R.layout.loading_dialog_layout, null);
    //Prepare progress bar view.
    ProgressBar progressBar = view.findViewById(R.id.progressBar_pb);
    /*----------- Fix ProgressBar Color for different api version below API 23 ---------*/
    AppUtils.setProgressBarColorForApiBelow23(context, progressBar, logTagString);
    progressBar_dialog_textView = view.findViewById(R.id.progressBar_pb_Text);
    //Initialize UI for alert dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    //Set view to the builder.
    builder.P.mView = view;
    builder.P.mCancelable = false;
    //Show loading progress.
    loadingDialog = builder.create();
    if (progressBar_dialog_textView != null) {
      progressBar_dialog_textView.setText(message);
    }
    loadingDialog.show();

    //Fetch delay value from string resource.
    final String timeInMilliSecondsString = context
        .getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString);
    //Convert the above string value to long value.
    long timeInMilliSecondsLong = Long.parseLong(timeInMilliSecondsString);

    //Delay the setting of dialog behaviour by the value specified in 'timeInMilliSecondsString'
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (loadingDialog != null) {
          //Allow Canceling with Back Button.
          loadingDialog.setCancelable(true);
          //Allow Canceling by Touching outside.
          loadingDialog.setCanceledOnTouchOutside(true);
        }
      }
    }, timeInMilliSecondsLong);
  }

  private void showBlockUserDialog(final String playerID, final String selectedQuestionID, final String answerID) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    String title = context.getString(R.string.blockUserTitle);
    builder.P.mTitle = title;
    String message = context.getString(R.string.blockUserConfirmMessage);
    builder.P.mMessage = message;
    builder.setPositiveButton(myRes.getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //Start process of blocking user process.
        startBlockUserMainProcess(playerID, selectedQuestionID, answerID);
      }
    });
    builder.setNegativeButton(myRes.getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  private void startBlockUserMainProcess(String playerID, String selectedQuestionID, String answerID) {
    //Start loading process.
    setLoadingBarProcess(context.getString(R.string.progressBarTextBlockingUserPleaseWait));
    /*------ Start of Sub-Processes to Block This Particular User ------*/
    //Start blocking user process.
    startBlockUserBackgroundTaskProcess(playerID, selectedQuestionID, answerID);
    /*------ End of Sub-Processes to Block This Particular User -------*/
  }

  private void startBlockUserBackgroundTaskProcess(String playerID, String selectedQuestionID, String answerID) {
    BlockUserTask blockUserTask = new BlockUserTask(this, playerID, selectedQuestionID, answerID,
        context.getString(R.string.blockUserTitle),
        context.getString(R.string.blockUserSuccessMessage),
        Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
    blockUserTask.execute();
  }

  private void startBlockUserProcess(String playerID) {
    //Start deleting all answered questions both users have given.
    startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(playerID);
    //Start process of deleting all chats and their data associated that the blocker user shares with the blocked user.
    deleteAllRelatedChatsDataAndContactsInfo(playerID);
    //Start process of deleting all block-user's questions from blocker-user answered questions node.
    deleteAllBlockedUsersQuestionsFromBlockerAnsweredQuestionNode(playerID);
    //Start process of adding block user information to blocked node.
    startAddingDataToBlockedNodeProcess(playerID);
    //Start process of updating 'receiver-user' blocked count in firebase database.
    //Make sure the SDK is initialized before reading its application context.
    Validate.sdkInitialized();
    AppUtils.startUpdateBlockCountForBlockedUser(usersRef, FacebookSdk.applicationContext, playerID, logTagString);
  }

  private void startAddingDataToBlockedNodeProcess(String playerID) {
    //Start process of adding 'receiver-user' to 'sender-user' blocked node.
    addReceiverToSenderBlockedNode(playerID);
    //Start process of adding 'sender-user' to 'receiver-user' blocked node.
    addSenderToReceiverBlockedNode(playerID);
  }

  private void addReceiverToSenderBlockedNode(String playerID) {
    //Data Structure to store data to Firebase.
    HashMap<String, Object> hashMap = new HashMap<>();
    String blockedNodeId = currentUserID + "|" + playerID;
    /*-------- Fill in Details For 'Receiver-User' to 'Sender-User' Blocked Node --------*/
    //ID of the origin user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), currentUserID);
    //ID of the blocked user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), playerID);
    //ID of user who is blocking another user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);
    //Create a blocked node for user that is being blocked with current user ID and add the above data.
    blockedRef.q(blockedNodeId).v(hashMap)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            task.isSuccessful();
          }
        });
  }

  private void addSenderToReceiverBlockedNode(String playerID) {
    //Data Structure to store data to Firebase.
    HashMap<String, Object> hashMap = new HashMap<>();
    String blockedNodeId = playerID + "|" + currentUserID;
    /*-------- Fill in Details For 'Sender-User' to 'Receiver-User' Blocked Node --------*/
    //ID of the origin user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeOriginUserID), playerID);
    //ID of the blocked user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedUserID), currentUserID);
    //ID of user who is blocking another user.
    hashMap.put(myRes.getString(R.string.FirebaseNodeBlockedNodeBlockedBy), currentUserID);
    //Create a blocked node for user that is being blocked with current user ID and add the above data.
    blockedRef.q(blockedNodeId).v(hashMap)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            task.isSuccessful();
          }
        });
  }

  //Method to show that player successfully blocked dialog box...
  private void showBlockUserSuccessDialog(String title, final String message) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.P.mTitle = title;
    //Set message.
    builder.P.mMessage = message;
    builder.setPositiveButton(myRes.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        //Recreate answer dialog.
        myQuestionsAdapter.startRecreateAnswerDialog();
      }
    });
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        //Recreate answer dialog.
        myQuestionsAdapter.startRecreateAnswerDialog();
      }
    };
    builder.P.mOnCancelListener = onCancelListener;
    if (context != null) {
      builder.create().show();
    }
  }


  private void startDeleteAllAnsweredQuestionsBetweenBothUsersProcess(String playerID) {
    /*----- Delete all blocked users questions from current users answered questions node -----*/
    AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef,
        answersRef, currentUserID, playerID, logTagString);
    /*----- Delete all current users questions from blocked users answered questions node -----*/
    AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(context, answeredRef,
        answersRef, playerID, currentUserID, logTagString);
  }

  private void deleteAllBlockedUsersQuestionsFromBlockerAnsweredQuestionNode(String playerID) {
    //Fetch from Firebase database all questions that do possess the 'playerID' we are looking for.
    final c.d.b.s.h ref = usersRef.q(playerID).q(myRes
        .getString(R.string.FirebaseNodeUsersNodeUserQuestionsList));
    ref
        .h(myRes
            .getString(R.string.FirebaseNodeUsersNodeUserQuestionsListNodeQuestionOwnerID))
        .d(playerID)
        .b(new c.d.b.s.p() {
          @Override
          public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
            //Check for existence of such questions.
            if (dataSnapshot.b()) {
              //Iterate data snapshot children and call method that will search for each question
              //in 'blocker' answered questions node and delete it.
              for (c.d.b.s.c_2 question : dataSnapshot.c()) {
                //Get question ID.
                String questionID = question.e();
                findAndDeleteThisQuestionFromBlockerAnsweredQuestionNode(questionID);
              }
            }
          }

          @Override
          public void onCancelled(c.d.b.s.d_2 databaseError) {

          }
        });
  }

  private void findAndDeleteThisQuestionFromBlockerAnsweredQuestionNode(String questionID) {
    //Query the answered questions node for current user looking for 'questionID' and return all
    //answered questions that possess this 'questionID'.
    answeredRef.q(currentUserID)
        .h(myRes.getString(R.string.FirebaseNodeAnsweredQuestionID)).d(questionID)
        .b(new c.d.b.s.p() {
          @Override
          public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
            //Check for existence of such questions.
            if (dataSnapshot.b()) {
              //Iterate fetched question and remove them from current answered questions node.
              for (c.d.b.s.c_2 answer : dataSnapshot.c()) {
                //Delete the current object.
                answer.b.t()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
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

  //Method to help delete all relationships between two users that may have and clean all data associated.
  private void deleteAllRelatedChatsDataAndContactsInfo(final String userIDTag) {
    //Tag to store sender username.
    final String[] senderUsernameTag = {null};
    //Get current user contacts node.
    final c.d.b.s.h ref = contactsRef.q(currentUserID);
    //Execute query to fetch chat data for both users.
    //Search for the chat partner ID in current user contacts.
    ref
        .h(myRes
            .getString(R.string.FirebaseNodeChatsNodeChatPartnerID))
        .d(userIDTag)
        .b(new c.d.b.s.p() {
          @Override
          public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
            //This data snapshot is holding all chats current user shares with this chat partner.
            if (dataSnapshot.h()) {
              //The purpose of this is to be able to track the chat IDs that we will delete and
              //later use that list to update receiver user.
              //This list may contain one or more chat IDs to notify the receiving user of.
              StringBuilder chatIDStringBuilder = new StringBuilder();
              //To track number of children to iterate through in case we must send a
              //notification to receiver user.
              int numberOfChildren = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
              //Tag to keep track of number of chats deleted in loop below.
              //Will be used to determine when all chat details have been deleted.
              int deletedChatCount = 0;
              //Iterate children in the data snapshot and delete chat data.
              //Each child is considered to be a chat ID.
              for (c.d.b.s.c_2 child : dataSnapshot.c()) {
                //Get chat ID.
                String chatID = child.e();
                //Used to populate the notification node.
                chatIDStringBuilder.append(chatID).append(",");
                //Set username.
                //First step is to cast node content into a blocker object.
                QuestionChat blocker = c.d.b.s.t.z0.o.a_2
                    .b(child.a.m.getValue(), QuestionChat.class);
                if (blocker != null) {
                  //This function returns current user's own username, whether current user is
                  //player or owner.
                  senderUsernameTag[0] = getBlockerUsername(blocker);
                }
                //Count this chat.
                deletedChatCount++;

                //Start delete chat data from Firebase.
                //Delete this contact entry from Firebase contacts node.
                child.b.t()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                      @Override
                      public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                      }
                    });
                if (!TextUtils.isEmpty(chatID)) {
                  //Found a chat to delete, proceed to delete it.
                  //Start deleting chat ID from chats node and chat messages node.
                  AppUtils.deleteChatIDFromChatsNode(context, chatsRef, chatID, logTagString);
                  //Send request to both users to update their Shared preferences, removing the chat ID
                  //refering to the deleted chats.
                  //Siginify this to both users by polling from chat partner node and checking against their
                  //own shared preferences.
                  startAddingChatPartnerIDToTriggersSharedPreferences(userIDTag, chatID);
                  AppUtils.deleteChatIDFromContactsNode(context, contactsRef, currentUserID, userIDTag, chatID, logTagString);
                  //Delete chat ID from Firebase chat messages node.
                  AppUtils.deleteChatIDFromMessagesNode(context, messagesRef, chatID, logTagString);
                  //Start deleting chat visibility status from current user node for both current user and chat partner
                  //user accounts.
                  AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, currentUserID, chatID, logTagString);
                  AppUtils.deleteChatVisibilityStatusFromUsersNode(context, usersRef, currentUserID, userIDTag, chatID, logTagString);
                  //Store details into Firebase blocked questions node in current user account
                  //and not chat partner user account.
                  AppUtils.saveQuestionIDToBlockedQuestionsNodeForPlayer(context, blockedQuestionsRef, currentUserID, chatID, userIDTag, logTagString, false);
                  //Delete chat data from Shared Preferences file.
                  //Current user.
                  //Make sure the SDK is initialized before reading its application context.
                  Validate.sdkInitialized();
                  AppUtils.deleteChatIDDataFromSharedPreferencesFile(FacebookSdk.applicationContext, currentUserID, chatID, logTagString);
                  Validate.sdkInitialized();
                  AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, currentUserID, chatID, logTagString);
                  //Chat partner user.
                  Validate.sdkInitialized();
                  AppUtils.startDeleteUserChatIDStorageProcess(FacebookSdk.applicationContext, usersRef, userIDTag, chatID, logTagString);
                }
              }
              //Check if we are deleting last child in id list.
              if (deletedChatCount == numberOfChildren) {
                //Start process of saving data to notification node for the other user.
                sendNotificationToReceiverProcess(userIDTag, senderUsernameTag[0],
                    chatIDStringBuilder.toString());
              }
            } else {
              //Method called below to save data to notifications nodes if none of the blocked user
              //questions have any chat that was created.
              sendNotificationToReceiverProcess(userIDTag, null, null);
            }
          }

          @Override
          public void onCancelled(c.d.b.s.d_2 databaseError) {

          }
        });
  }

  private String getBlockerUsername(QuestionChat blocker){
    if(currentUserID.equals(blocker.getPlayerID())){
      //Current user is player.
      return blocker.getPlayerUsername();
    }
    else {
      //Current user is owner.
      return blocker.getOwnerUsername();
    }
  }

  private void startAddingChatPartnerIDToTriggersSharedPreferences(String userIDTag, String chatID) {
    //Create storage...
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), userIDTag);
    hashMap.put(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), chatID);
    triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
        .q(userIDTag)
        .q(chatID)
        .v(hashMap)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            task.isSuccessful();
          }
        });
  }

  private void sendNotificationToReceiverProcess(String userIDTag, String senderUsernameTag, String chatIDString) {
    //Set title and body label to notify receiver user.
    String notificationNodeTitle;
    String notificationNodeBody;
    String notificationSubNodeType;
    if (TextUtils.isEmpty(senderUsernameTag)) {
      notificationNodeTitle = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
      notificationNodeBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
      notificationSubNodeType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser);
    } else {
      notificationNodeTitle = senderUsernameTag;
      notificationNodeBody = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
      notificationSubNodeType = myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat);
    }
    //Save data to notification node.
    saveDataToNotificationNode(notificationNodeTitle, notificationNodeBody, notificationSubNodeType, userIDTag, chatIDString);
  }

  private void saveDataToNotificationNode(String notificationNodeTitle, String notificationNodeBody,
      String notificationSubNodeType, String userIDToNotifyTag, String chatIDString) {
    //Create storage...
    HashMap hashMap = new HashMap();
    hashMap.put(myRes.getString(R.string.FirebaseNodeNotificationsFrom), currentUserID);
    hashMap.put(myRes.getString(R.string.FirebaseNodeNotificationsTitle), notificationNodeTitle);
    hashMap.put(myRes.getString(R.string.FirebaseNodeNotificationsBody), notificationNodeBody);
    //Notification node sub node.
    hashMap.put(myRes.getString(R.string.FirebaseNodeNotificationsType), notificationSubNodeType);
    //Check the type of notification to send to 'other-user'.
    if (notificationSubNodeType.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueBlockedFromChat))) {
      //We send a user who was blocked from a chat notification, so send chatIDs updated to him.
      //Create the content of this chat ID string to send to user.
      StringBuilder stringBuilder = new StringBuilder()
          //Add receiver user ID with '~~~notNeeded~~~'.
          .append(userIDToNotifyTag).append("~~~").append("notNeeded")
          .append("~~~")
          //Add sender user ID with '~~~notNeeded~~~'.
          .append(currentUserID)
          .append("~~~").append("notNeeded")
          .append("~~~")
          //Add chat ID list.
          .append(chatIDString);
      //After this, the format of our chat to be sent is:
      //  RECEIVER_USER_ID~~~notNeeded~~~SENDER_USER_ID~~~notNeeded~~~chatID1,chatID2,chatID3,
      //Add key.
      hashMap.put(myRes.getString(R.string.FirebaseNodeNotificationsChatInfo), stringBuilder.toString());
    }
    //Setup storage at user ID entry in notification node.
    notificationsRef.q(userIDToNotifyTag)
        .s()
        .u(hashMap)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            task.isSuccessful();
          }
        });
  }

  /*---------------------------- End of Block User Task ----------------------------*/

  private void disableLoadingDialog() {
    //Dismiss the progress bar.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      if(AppUtils.getActivity(context) != null){
        if (!AppUtils.getActivity(context).isFinishing()){
          loadingDialog.dismiss();
        }
      }
    }
  }

  //Method to delete player answer.
  private void showDeleteAnswerDialog(final AnswerDialogAdapter.PlayerAnswerViewHolder holder, final Answer playerAnswer) {
    if (context != null) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
      String title = context.getString(R.string.deletePlayerAnswerTitle);
      builder.P.mTitle = title;
      String message = context.getString(R.string.deletePlayerAnswerConfirmMessage);
      builder.P.mMessage = message;
      builder.setPositiveButton(myRes.getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          //Add answer to deletion map as pending delete from display...
          questionIsBeingDeletedMap.put(playerAnswer.getAnswerID(), "0");
          //Start process of deleting answer.
          startDeleteAnswerMainProcess(playerAnswer, holder);
        }
      });
      builder.setNegativeButton(myRes.getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.show();
    }
  }

  //Method to notify player that answer has been successfully deleted.
  private void showDeleteAnswerSuccessDialog(final AnswerDialogAdapter.PlayerAnswerViewHolder holder, String title, final String message) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.P.mTitle = title;
    //Set message.
    builder.P.mMessage = message;
    builder.setPositiveButton(myRes.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        //Remove current answer from list.
        startRemovingQuestionFromDisplayProcess(holder);
      }
    });
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        //Remove current answer from list.
        startRemovingQuestionFromDisplayProcess(holder);
      }
    };
    builder.P.mOnCancelListener = onCancelListener;
    builder.create().show();
  }

  //Method to remove answer from display.
  private void startRemovingQuestionFromDisplayProcess(AnswerDialogAdapter.PlayerAnswerViewHolder holder) {
    //A holder no longer bound to a row has no position: nothing left to remove.
    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
      startRemoveProcessForItemAt(holder.getAdapterPosition());
    }
    //Check if it is last removed item to remove at destination.
    if (this.getItemCount() == 0) {
      //Start refresh data process.
      startRefreshDataProcess();
    }
  }

  //Method to remove answer at 'adapterPosition' from list and notify the adapter.
  private void startRemoveProcessForItemAt(int adapterPosition) {
    //Remove item at 'adapterPosition' from list.
    questionsList.remove(adapterPosition);
    //Notify the list adapter...
    this.notifyItemRemoved(adapterPosition);
    this.notifyItemRangeChanged(adapterPosition, this.getItemCount());
  }

  private void startRefreshDataProcess() {
    //Recreate answer dialog.
    myQuestionsAdapter.startRecreateAnswerDialog();
  }

  private void startDeleteAnswerMainProcess(Answer playerAnswer, AnswerDialogAdapter.PlayerAnswerViewHolder holder) {
    //Start loading process.
    setLoadingBarProcess(context.getString(R.string.progressBarTextDeletingPlayerAnswerPleaseWait));
    //Start deleting answer background task process.
    startDeleteAnswerBackgroundTaskProcess(playerAnswer.getQuestionID(), playerAnswer.getAnswerID(), holder);
  }

  private void startDeleteAnswerBackgroundTaskProcess(String questionID, String answerID, AnswerDialogAdapter.PlayerAnswerViewHolder holder) {
    DeleteAnswerTask deleteAnswerTask = new DeleteAnswerTask(this, questionID, answerID, holder,
        context.getString(R.string.deletePlayerAnswerTitle),
        context.getString(R.string.deletePlayerAnswerSuccessMessage),
        Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
    deleteAnswerTask.execute();
  }

  public boolean getIsUserExitingApplicationFromFragment() {
    return isUserExitingApplicationFromFragment;
  }

  private void setIsUserExitingApplicationFlagToTrue() {
    this.isUserExitingApplicationFromFragment = true;
  }

  private void setIsUserExitingApplicationFlagToFalse() {
    this.isUserExitingApplicationFromFragment = false;
  }

  @Override
  public PlayerAnswerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    //Inflate the item layout.
    View view =
        LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.player_answer_layout, viewGroup, false);
    return new PlayerAnswerViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final PlayerAnswerViewHolder holder, final int position) {
    //Fetch current player answer.
    final Answer playerAnswer = questionsList.get(position);
    //Start main data validation process.
    startMainDataValidationProcess(holder, position, playerAnswer);
    //Block player answer button.
    holder.playerAnswerBlock_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Fetch the answer we are looking for to proceed in case the node still exist.
        answersRef
            .q(playerAnswer.getQuestionID())
            .q(playerAnswer.getAnswerID())
            .b(new c.d.b.s.p() {
              @Override
              public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //Check to see if answer does indeed exist still in firebase database before proceeding
                //to dialog box construction.
                if (dataSnapshot.b()) {
                  //Start verification process to determine if player does exist and has
                  //not deleted his account.
                  startVerifyPlayerAccountIsActive(holder, playerAnswer, selectedQuestionObject, false);
                } else {
                  //Display toast message explaining that this answer no longer exists.
                  AppUtils.showToastMessage(context, myRes.getString(R.string.playerBlockedMessage), logTagString);
                }
              }

              @Override
              public void onCancelled(c.d.b.s.d_2 databaseError) {

              }
            });
      }
    });
    //Remove player answer button.
    holder.playerAnswerDecline_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Fetch the answer we are looking for to proceed to deletion in case the node still exist.
        answersRef
            .q(playerAnswer.getQuestionID())
            .q(playerAnswer.getAnswerID())
            .b(new c.d.b.s.p() {
              @Override
              public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //Check to see if answer does indeed exist still in firebase database before proceeding
                //to dialog box construction.
                if (dataSnapshot.b()) {
                  //Show delete answer dialog to confirm deletion.
                  showDeleteAnswerDialog(holder, playerAnswer);
                } else {
                  //Display toast message explaining that this answer no longer exists.
                  AppUtils.showToastMessage(context, myRes.getString(R.string.playerBlockedMessage), logTagString);
                }
              }

              @Override
              public void onCancelled(c.d.b.s.d_2 databaseError) {

              }
            });
      }
    });
    //Accept player answer button.
    holder.playerAnswerAccept_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Fetch the answer we are looking for to proceed in case the node still exist.
        answersRef
            .q(playerAnswer.getQuestionID())
            .q(playerAnswer.getAnswerID())
            .b(new c.d.b.s.p() {
              @Override
              public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //Check to see if answer does indeed exist still in firebase database before proceeding
                //to dialog box construction.
                if (dataSnapshot.b()) {
                  //Start verification process to determine if player does exist and has
                  //not deleted his account.
                  startVerifyPlayerAccountIsActive(holder, playerAnswer, selectedQuestionObject, true);
                } else {
                  //Display toast message explaining that this answer no longer exists.
                  AppUtils.showToastMessage(context, myRes.getString(R.string.playerBlockedMessage), logTagString);
                }
              }

              @Override
              public void onCancelled(c.d.b.s.d_2 databaseError) {

              }
            });
      }
    });
  }

  private void startMainDataValidationProcess(PlayerAnswerViewHolder holder, int position, Answer playerAnswer) {
    //Get playerAnswer.
    String playerAnswerString = playerAnswer.getAnswer();
    //Bind player answer string to appropriate TextView field
    holder.playerAnswerText_tv.setText(playerAnswerString);
    //Get player age and gender.
    startGetPlayerInfoProcess(holder, playerAnswer);
  }

  private void startGetPlayerInfoProcess(AnswerDialogAdapter.PlayerAnswerViewHolder holder, Answer playerAnswer) {
    //----Fetch user info.
    usersRef.q(playerAnswer.getPlayerID())
        .b(new c.d.b.s.p() {
          @Override
          public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
            //If the user exists in the database....
            if (dataSnapshot.b()) {
              //Create object wrapper for user information.
              UserProfile userInfo = c.d.b.s.t.z0.o.a_2
                  .b(dataSnapshot.a.m.getValue(), UserProfile.class);
              //Check for null value.
              if (userInfo != null) {
                //Fetch player age and gender.
                String ageString = userInfo.getAge();
                String genderString = userInfo.getGender();
                String ageAndGenderString = AppUtils.getAgeAndGenderFormat(context, ageString, genderString);
                //Bind values to proper field.
                holder.player_age_gender_tv.setText(ageAndGenderString);
              }
            }
          }

          @Override
          public void onCancelled(c.d.b.s.d_2 databaseError) {

          }
        });
  }


  private void startVerifyPlayerAccountIsActive(AnswerDialogAdapter.PlayerAnswerViewHolder holder, Answer playerAnswer,
      QuestionRecord selectedQuestionObject, boolean isNewChatBeingCreated) {
    //----Fetch user info.
    usersRef.q(playerAnswer.getPlayerID())
        .b(new c.d.b.s.p() {
          @Override
          public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
            //If the user exists in the database....
            if (dataSnapshot.b()) {
              //Create object wrapper for user information.
              UserProfile userInfo = c.d.b.s.t.z0.o.a_2
                  .b(dataSnapshot.a.m.getValue(), UserProfile.class);
              //Check for null value.
              if (userInfo != null) {
                //We can proceed...
                String accountStatus = userInfo.getAccountStatus();
                if (accountStatus.equalsIgnoreCase(context.getString(R.string.FirebaseNodeUsersNodeUserAccountStatusActiveValue))) {
                  //Start proceeding if flag is set to TRUE or decline player if FALSE.
                  if (isNewChatBeingCreated) {
                    //Start process of creating a new chat. Display dialog box.
                    showStartNewChatDialog(holder, playerAnswer, selectedQuestionObject);
                  } else {
                    //Show block user dialog box.
                    showBlockUserDialog(playerAnswer.getPlayerID(), playerAnswer.getQuestionID(),
                        playerAnswer.getAnswerID());
                  }
                  return;
                }
              }
            }
            //Proceed as if user account has been deleted.
            //Start player deleted account dialog.
            showPlayerAccountDeletedDialog(holder, playerAnswer);
          }

          @Override
          public void onCancelled(c.d.b.s.d_2 databaseError) {

          }
        });
  }

  //Method to confirm starting a new chat with the player.
  private void showStartNewChatDialog(final AnswerDialogAdapter.PlayerAnswerViewHolder holder, final Answer playerAnswer, final QuestionRecord selectedQuestionObject){
    if(context != null){
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
      String title = context.getString(R.string.startNewChatTitle);
      builder.P.mTitle = title;
      String message = context.getString(R.string.startNewChatConfirmMessage);
      builder.P.mMessage = message;
      builder.setPositiveButton(myRes.getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          //Starts process of initiating and creating new chat.
          startInitializeNewChatProcess(playerAnswer, selectedQuestionObject);
        }
      });
      builder.setNegativeButton(myRes.getString(R.string.laterPromptMessage), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.show();
    }
  }

  private void startInitializeNewChatProcess(Answer playerAnswer, QuestionRecord selectedQuestionObject) {
    /*----------- Update stats for success (TRUE/FALSE) ------------*/
    //Get date and timestamp.
    String[] dateAndTimestamp = AppUtils.getDateTimeStamp(context, logTagString);
    String date = dateAndTimestamp[0];
    long reverseTimestamp = Long.MAX_VALUE - Long.parseLong(dateAndTimestamp[1]);
    long forwardTimestamp = Long.parseLong(dateAndTimestamp[2]);
    //Start saving result data to firebase stats.
    AppUtils.startUpdateStatsProcess(context, questionsRef, answersRef, statsRef, metricsRef, notificationsRef, selectedQuestionObject.getQuestionID(),
        selectedQuestionObject.getQuestionOwnerID(), true, true,
        playerAnswer.getPlayerID(), playerAnswer.getPlayerUsername(), false, false, null, "0", playerAnswer.getAnswer(),
        selectedQuestionObject.getTotalSuccess(), selectedQuestionObject.getTotalAttempt(), selectedQuestionObject.getAge(), selectedQuestionObject.getGender(),
        selectedQuestionObject.getCountryCode(), selectedQuestionObject.getUniqueUserCount(),
        reverseTimestamp, forwardTimestamp, MainActivity.class, logTagString);
    /*----------- Remove this particular player answer from database ------------*/
    AppUtils.deleteAnswerFromAnswersNode(context, answersRef, playerAnswer.getQuestionID(), playerAnswer.getAnswerID(), logTagString);
    /*------ Start new chat creation process ------*/
    startNewChatCreationProcess(playerAnswer, selectedQuestionObject, date, forwardTimestamp);
  }

  private void startNewChatCreationProcess(Answer playerAnswer, QuestionRecord mSelectedQuestion, String date, long timestamp) {
    //Start process of checking for existence of a created chat between the two users. This step
    //must occur prior to executing any storage or manipulation to alleviate duplicates and strenghten
    //data accuracy.
    //Get mChatID.
    final String chatID = AppUtils.getChatID(playerAnswer.getQuestionID(), mSelectedQuestion.getQuestionOwnerID(), playerAnswer.getPlayerID());
    AppUtils.startIsOwnerAlreadyMatchedProcess(context, matchesRef, chatsRef, contactsRef, notificationsRef, metricsRef,
        chatID, playerAnswer.getQuestionID(), true,
        mSelectedQuestion.getQuestionOwnerID(), mSelectedQuestion.getUsername(),
        playerAnswer.getPlayerID(), playerAnswer.getPlayerUsername(), mSelectedQuestion.getPhotoNumber(), mSelectedQuestion.getPhotoNumber() * 2,
        date, timestamp,
        mSelectedQuestion.getQuestion(), mSelectedQuestion.getAnswer(), playerAnswer.getAnswer(), "1", "0", "100", mSelectedQuestion.getBgColor(),
        mSelectedQuestion.getFontStyleOption(), logTagString);
  }

  private void showPlayerAccountDeletedDialog(final AnswerDialogAdapter.PlayerAnswerViewHolder holder,
      Answer playerAnswer) {
    if(context != null){
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
      String title = context.getString(R.string.userAccountDeletedTitle);
      builder.P.mTitle = title;
      String message = context.getString(R.string.userAccountDeletedConfirmMessage);
      builder.P.mMessage = message;
      builder.setPositiveButton(myRes.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          //Start delete answer process.
          startDeleteAnswerMainProcess(playerAnswer, holder);
        }
      });
      builder.show();
    }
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

  //Method to update current selected question object.
  public void updateSelectedQuestion(QuestionRecord mSelectedQuestion){
    this.selectedQuestionObject = mSelectedQuestion;
  }



  public static class PlayerAnswerViewHolder extends RecyclerView.ViewHolder {
    //Instance variables.
    //View items.
    //Player answer to current question's content.
    public TextView playerAnswerText_tv;
    //Block player button.
    public ImageView playerAnswerBlock_iv;
    //Remove answer button.
    public ImageView playerAnswerDecline_iv;
    //Accept player answer to question button.
    public ImageView playerAnswerAccept_iv;
    //Player age and gender.
    public TextView player_age_gender_tv;


    public PlayerAnswerViewHolder(View view) {
      super(view);
      //View items.
      //Player answer to current question content.
      playerAnswerText_tv = view.findViewById(R.id.playerAnswerText_tv);
      //Block player button.
      playerAnswerBlock_iv = view.findViewById(R.id.playerAnswerBlock_iv);
      //Remove answer button.
      playerAnswerDecline_iv = view.findViewById(R.id.playerAnswerDecline_iv);
      //Accept player answer to question button.
      playerAnswerAccept_iv = view.findViewById(R.id.playerAnswerAccept_iv);
      //Player age and gender.
      player_age_gender_tv = view.findViewById(R.id.player_age_gender_tv);
    }
  }

  public static class DeleteAnswerTask extends AsyncTask<Void, Void, Void> {

    private PlayerAnswerViewHolder holder;
    //Instance variables.
    //Selected answer ID to delete.
    private String mAnswerIDToDelete;
    //Selected question ID the answer belongs to.
    private String mSelectedQuestionID;
    //Reference to the adapter.
    private WeakReference<AnswerDialogAdapter> classWeakReference;
    //Delay amount of time for success dialog box.
    private long delayDialogBoxInMilliSeconds;
    //Dialog box title.
    private String dialogBoxTitle;
    //Final success message.
    private String dialogBoxSuccessMessage;


    private DeleteAnswerTask(AnswerDialogAdapter adapterObject, String selectedQuestionID, String answerID,
        PlayerAnswerViewHolder holder, String dialogBoxTitle, String dialogBoxSuccessMessage,
        long delayDialogBoxInMilliSeconds) {
      //Create a weak reference to the Adapter class.
      classWeakReference = new WeakReference<>(adapterObject);
      //Set answer ID to delete.
      this.mAnswerIDToDelete = answerID;
      //Set selected question ID.
      this.mSelectedQuestionID = selectedQuestionID;
      //View holder.
      this.holder = holder;
      //Set dialog box title.
      this.dialogBoxTitle = dialogBoxTitle;
      //Set dialog box ultimate success message.
      this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
      //Set dialog box delay in milliseconds.
      this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
    }

    @Override
    public Void doInBackground(Void... voids) {
      //Get reference to the adapter.
      AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
      if (answerDialogAdapter != null) {
        AppUtils.deleteAnswerFromAnswersNode(answerDialogAdapter.context, answerDialogAdapter.answersRef,
            mSelectedQuestionID, mAnswerIDToDelete, logTagString);
      }
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      //Get reference to the adapter.
      final AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
      if (answerDialogAdapter != null) {
        /*----------- Start creating delay to display success dialog box ------------*/
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            //Remove loading dialog.
            answerDialogAdapter.disableLoadingDialog();
            //Display success dialog box.
            answerDialogAdapter.showDeleteAnswerSuccessDialog(holder, dialogBoxTitle, dialogBoxSuccessMessage);
          }
        }, delayDialogBoxInMilliSeconds);
      }
    }
  }

  public static class BlockUserTask extends AsyncTask<Void, Void, Void> {

    //Instance variables.
    //Selected answer ID to delete.
    private String answerID;
    //Selected question ID the answer belongs to.
    private String selectedQuestionID;
    //Reference to the adapter.
    private WeakReference<AnswerDialogAdapter> classWeakReference;
    //Delay amount of time for success dialog box.
    private long delayDialogBoxInMilliSeconds;
    //Dialog box title.
    private String dialogBoxTitle;
    //Final success message.
    private String dialogBoxSuccessMessage;
    //Player ID to block.
    private String playerID;


    private BlockUserTask(AnswerDialogAdapter adapterObject, String playerID, String selectedQuestionID, String answerID,
        String dialogBoxTitle, String dialogBoxSuccessMessage,
        long delayDialogBoxInMilliSeconds) {
      //Create a weak reference to the Adapter class.
      classWeakReference = new WeakReference<>(adapterObject);
      //Selected playerID.
      this.playerID = playerID;
      //Set selected question ID.
      this.selectedQuestionID = selectedQuestionID;
      //Set answer ID of question to delete from display.
      this.answerID = answerID;
      //Set dialog box title.
      this.dialogBoxTitle = dialogBoxTitle;
      //Set dialog box ultimate success message.
      this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
      //Set dialog box delay in milliseconds.
      this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
    }

    @Override
    public Void doInBackground(Void... voids) {
      //Get reference to the adapter.
      AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
      if (answerDialogAdapter != null) {
        //Delete this particular answer from database.
        AppUtils.deleteAnswerFromAnswersNode(answerDialogAdapter.context, answerDialogAdapter.answersRef,
            selectedQuestionID, answerID, logTagString);
        //Start process of updating firebase.
        answerDialogAdapter.startBlockUserProcess(playerID);
      }
      return null;
    }

    @Override
    public void onCancelled() {
      super.onCancelled();
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      //Get reference to the adapter.
      final AnswerDialogAdapter answerDialogAdapter = classWeakReference.get();
      if (answerDialogAdapter != null) {
        /*----------- Start creating delay to display success block dialog box ------------*/
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            //Remove loading dialog.
            answerDialogAdapter.disableLoadingDialog();
            //Display success dialog box.
            answerDialogAdapter.showBlockUserSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
          }
        }, delayDialogBoxInMilliSeconds);
      }
    }
  }
}
