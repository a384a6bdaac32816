/*
 * Runs the account screen, which offers two actions: restoring blocked users and deleting the
 * account. Each action is confirmed in a dialog and then run through BackgroundTask while a
 * loading dialog is shown. Deletion first reads the user's last sign-in time and goes on only if
 * it falls within a configured number of minutes; otherwise, or if that read fails, a dialog signs
 * the user out to the login screen. For a permitted deletion, the background step starts the
 * per-node database cleanup, and onPostExecute, after a configured delay, deletes the Firebase
 * Auth user and ends with a dialog that signs the user out. The isUserExitingApplication and
 * isUserDeletingAccount flags decide whether onStop marks the user offline, and onStart switches a
 * stored offline status back to online.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.d.b.s.h;

import c.g.a.AppUtils;
import c.g.a.QuestionChat;
import c.g.a.UserStatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class MyAccountActivity extends AppCompatActivity {

    /**
     * Assigned a new task for each confirmed deletion in startDeleteAccountBackgroundTaskProcess;
     * this class creates tasks nowhere else.
     */
    public BackgroundTask myDeleteAccountBackgroundTask;
    /**
     * Assigned a new task for each confirmed restore in
     * startRestoreBlockedUsersBackgroundTaskProcess.
     */
    public BackgroundTask myRestoreBlockedUsersBackgroundTask;
    private ImageButton deleteAccountButton;
    private ImageButton restoreBlockedUsersButton;
    // Loading dialog
    private Dialog loadingDialog;
    /**
     * Points at the text view of the most recently built loading dialog, because each
     * setLoadingBarProcess call rebinds it.
     */
    private TextView progressBar_dialog_textView;
    // User authentication
    private FirebaseAuth mAuth;
    private String currentUserID;
    private boolean isUserIDAvailable = false;
    // User state
    private String retrievedUserStatus;
    /**
     * Copied out of AppUtils when preferences are loaded. During deletion, BackgroundTask converts
     * it to a country name for the metrics update.
     */
    private String retrievedUserCountryCode;
    /**
     * Starts true and is set back to true on every onStart. Only in-app routes (the success dialog
     * and toolbar up) set it false, and onStop marks the user offline only while it is true.
     */
    private boolean isUserExitingApplication = true;
    /**
     * Set once the sign-in age check passes and never cleared. From then on onStop skips its
     * offline update, because the deletion flow writes the offline status itself in
     * startDeleteAllUserDataProcess.
     */
    private boolean isUserDeletingAccount = false;
    /**
     * Reset to false when each restore starts and set only by the onCancelled callback of the
     * blocked-users read. The delayed runnable in BackgroundTask.onPostExecute reads it to choose
     * between the success dialog and a toast.
     */
    private boolean isRestoreBlockedUsersFailed = false;
    // Main Firebase nodes
    private h triggersRef;
    private h contactsRef;
    private h usersRef;
    private h countdownsRef;
    private h questionsRef;
    private h statsRef;
    private h answeredRef;
    private h answersRef;
    private h matchesRef;
    private h messagesRef;
    private h notificationsRef;
    private h blockedRef;
    private h blockedQuestionsRef;
    private h metricsRef;
    // Logging info
    private static final String logTagString = "MyAccountIXM";

    /**
     * Builds a new loading dialog on every call and stores it in loadingDialog, replacing any
     * earlier reference. As a result, disableLoadingDialog can only reach the newest one.
     */
    private void setLoadingBarProcess(String outPutText) {
        View loadingDialogView = View.inflate(this, R.layout.loading_dialog_layout, null);
        ProgressBar myProgressBar = loadingDialogView.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(MyAccountActivity.this, myProgressBar, logTagString);
        progressBar_dialog_textView = loadingDialogView.findViewById(R.id.progressBar_pb_Text);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAccountActivity.this);
        // Not cancelable, with the loading view as content
        AlertController.AlertParams alertParams = alertDialog.P;
        // Setting the params directly makes the dialog start non-cancelable, so back presses and
        // outside touches cannot close it while the work is being started.
        alertParams.mCancelable = false;
        alertParams.mView = loadingDialogView;
        loadingDialog = alertDialog.create();
        if (progressBar_dialog_textView != null) {
            progressBar_dialog_textView.setText(outPutText);
        }
        // Show loading dialog
        if (!MyAccountActivity.this.isFinishing()) {
            loadingDialog.show();
        }
        // Enable user to cancel loading process after myAccountDialogBoxDelayLongInMilliSecondsString milliseconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, Long.parseLong(MyAccountActivity.this.getString(R.string.myAccountDialogBoxDelayLongInMilliSecondsString)));
    }
    /**
     * The positive button starts deletion only when currentUserID is non-empty. TextUtils.isEmpty
     * treats null as empty, so a user whose ID was never resolved gets a toast asking them to log
     * out, and no loading dialog appears.
     */
    private void showConfirmDeleteAccountDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.P.mTitle = getString(R.string.deleteAccountConfirmationDialogBoxTitle);
        builder.P.mMessage = getString(R.string.deleteAccountConfirmationDialogBoxMessage);
        builder.setPositiveButton(getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!TextUtils.isEmpty(currentUserID)) {
                    startDeleteAccountProcess();
                } else {
                    AppUtils.showToastMessage(MyAccountActivity.this, getString(R.string.myAccountActivityDeleteAccountActionLogOutNeededMessage), logTagString);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    /**
     * Confirming puts up the please-wait dialog before the background task starts, so the dialog
     * is visible before any database work is requested. Cancelling only dismisses the prompt.
     */
    private void showRestoreBlockedUsersDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.P.mTitle = getString(R.string.restoreBlockedUsersTitle);
        builder.P.mMessage = getString(R.string.restoreBlockedUsersConfirmMessage);
        builder.setPositiveButton(getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setLoadingBarProcess(getString(R.string.progressBarTextPleaseWait));
                startRestoreBlockedUsersBackgroundTaskProcess();
            }
        });
        builder.setNegativeButton(getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    /**
     * Both OK and cancel go through sendUserToMainActivity. However the dialog closes, the user
     * leaves by back navigation, and the exit flag is cleared so onStop does not set them offline.
     */
    private void showRestoredBlockedUsersSuccessDialog(String title, String body) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.P.mTitle = title;
        builder.P.mMessage = body;
        builder.setPositiveButton(getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendUserToMainActivity();
            }
        });
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                sendUserToMainActivity();
            }
        };
        builder.P.mOnCancelListener = onCancelListener;
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    /**
     * Both OK and cancel call startSignOutUserProcess, so the user cannot close this dialog
     * without being signed out and sent to the login screen.
     */
    private void showSignOutUserDialog(String title, String body) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.P.mTitle = title;
        builder.P.mMessage = body;
        builder.setPositiveButton(getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startSignOutUserProcess();
            }
        });
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                startSignOutUserProcess();
            }
        };
        builder.P.mOnCancelListener = onCancelListener;
        if (!isFinishing()) {
            builder.create().show();
        }
    }
    /**
     * Called on the main thread from the delayed runnable in BackgroundTask.onPostExecute. When
     * FirebaseAuth has no current user, no request is made and no dialog follows. The loading
     * dialog is still dismissed by that runnable.
     */
    private void startDeleteUserFromFirebaseProcess() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().currentUser;
        if (currentUser != null) {
            currentUser.getUid();
            Task<Void> deleteUserTask = currentUser.delete();
            // The MAIN_THREAD executor runs the callback on the UI thread, which the dialogs it
            // shows require.
            deleteUserTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A failed deletion leads to the re-login dialog, a successful one to the
                    // success dialog; both sign the user out.
                    if (!task.isSuccessful()) {
                        startShowSignOutDialogProcess();
                    } else {
                        showSignOutUserDialog(getString(R.string.deletedAccountSuccessTitle), getString(R.string.deletedAccountSuccessMessage));
                    }
                }
            });
        }
    }
    /**
     * Works through each child under the current user's contacts entry, reading its chatID and its
     * QuestionChat partner info. It then requests removal of that chat's data on both sides of the
     * conversation. None of the requests waits for another, and their completion results change
     * nothing.
     */
    private void deleteAllRelatedChatsDataAndContactsInfo() {
        // Delete all chats contacts (if they exist), store chatIDs that need to be
        // deleted from the chat partners' SharedPrefs, delete related messages,
        // countdowns and chat visibility entries
        contactsRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    Iterator<c.d.b.s.c_2> iterator = snapshot.c().iterator();
                    while (iterator.hasNext()) {
                        String chatPartnerID = null;
                        final c.d.b.s.c_2 snapshotChild = iterator.next();
                        String chatID = snapshotChild.e();
                        // If the conversion yields null, chatPartnerID stays null. The
                        // partner-side work (the triggers entry, steps 2 and 3, and the partner's
                        // visibility entry) is then skipped, while steps 4 to 8 still run when
                        // chatID is non-empty.
                        QuestionChat myChatInfo = c.d.b.s.t.z0.o.a_2.b(snapshotChild.a.m.getValue(), QuestionChat.class);
                        if (myChatInfo != null) {
                            chatPartnerID = myChatInfo.getChatPartnerID();
                        }
                        // 1-Delete current user from chat
                        snapshotChild.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                }
                            }
                        });

                        // Example: a child with a chatID and readable partner info gets the
                        // triggers entry and steps 1 through 8. A child with a chatID but no
                        // partner info gets steps 1 and 4 to 8. A child with an empty chatID gets
                        // only step 1.
                        if (!TextUtils.isEmpty(chatID)) {
                            if (!TextUtils.isEmpty(chatPartnerID)) {
                                // Store chatID + chat partner uid in the triggers node,
                                // so they can be deleted from the chat partner's shared Prefs.
                                startAddingChatPartnerIDToTriggersSharedPreferences(chatPartnerID, chatID);

                                // 2-Delete this contactsNode chatID from the chat partner contacts (1 node)
                                contactsRef.q(chatPartnerID).q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                        }
                                    }
                                });
                                // 3-Delete chatID from the chat partner's chat visibility status (1 node)
                                usersRef.q(chatPartnerID).q(getString(R.string.FirebaseNodeUsersNodeUserChatVisibilityStatus)).q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                        }
                                    }
                                });
                            }
                            // 4-Delete all messages related to the chatID (1 node)
                            messagesRef.q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                            // 5-Delete the chat's countdown (1 node)
                            countdownsRef.q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                            // 6-Delete chatID from the chat visibility status of current user
                            // and chat partner (1 node)
                            usersRef.q(currentUserID).q(getString(R.string.FirebaseNodeUsersNodeUserChatVisibilityStatus)).q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                            // The partner's visibility entry for this chat is targeted here as
                            // well as in step 3. Both are guarded by the same non-empty partner
                            // check.
                            if (!TextUtils.isEmpty(chatPartnerID)) {
                                usersRef.q(chatPartnerID).q(getString(R.string.FirebaseNodeUsersNodeUserChatVisibilityStatus)).q(chatID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                        }
                                    }
                                });
                            }

                            // 7-Delete current user chatID from related shared Prefs.
                            AppUtils.deleteChatIDDataFromSharedPreferencesFile(MyAccountActivity.this, currentUserID, chatID, logTagString);

                            // 8-Delete current user's chatID storage folder if it exists

                            AppUtils.startDeleteUserChatIDStorageProcess(MyAccountActivity.this, usersRef, currentUserID, chatID, logTagString);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    /**
     * Builds a query from the owner-ID field name and currentUserID. For each returned child with
     * a non-empty ID, it requests that ID's entries under questions, stats and answers. The three
     * requests are independent, so one failing does not stop the other two.
     */
    private void deleteAllRelatedQuestionsData() {
        // Delete all related questions data (if they exist)
        questionsRef.h(getString(R.string.FirebaseNodeQuestionsNodeOwnerID)).d(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    Iterator<c.d.b.s.c_2> iterator = snapshot.c().iterator();
                    while (iterator.hasNext()) {
                        c.d.b.s.c_2 snapshotChild = iterator.next();
                        // questions Node (1) plus related question meta data
                        String questionID = snapshotChild.e();
                        if (!TextUtils.isEmpty(questionID)) {
                            questionsRef.q(questionID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                            statsRef.q(questionID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                            answersRef.q(questionID).t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    /**
     * Follows the same single-entry pattern as the other deleteCurrentUserFrom methods. It reads
     * the current user's entry once and requests its deletion only inside the guarded branch,
     * matching the "if it exists" comment.
     */
    private void deleteCurrentUserFromAnsweredNode() {
        // Delete (if it exists) related user data from answered node (1 node)
        answeredRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    /**
     * Reaches the blocked node by the current user's ID. By contrast,
     * startRestoreBlockedUserProcess queries the same node by the blocked-by field.
     */
    private void deleteCurrentUserFromBlockedNode() {
        // Delete (if it exists) related user data from blocked node (1 node)
        blockedRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    private void deleteCurrentUserFromBlockedQuestionsNode() {
        // Delete (if it exists) related user data from blocked questions node (1 node)
        blockedQuestionsRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    /**
     * The matches entry is keyed by currentUserID, like the notifications, blocked, blocked
     * questions and answered entries handled next to it.
     */
    private void deleteCurrentUserFromMatchesNode() {
        // Delete (if it exists) related user data from matchesNode node (1 node)
        matchesRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    private void deleteCurrentUserFromNotificationsNode() {
        // Delete (if it exists) related user data from notificationsNode node (1 node)
        notificationsRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    private void deleteCurrentUserFromUsersNode() {
        // Delete (if it exists) related user data from usersRef node (1 node)
        usersRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }
    /**
     * Dismisses a dialog only while it is showing and only while the activity is not finishing. It
     * does nothing when no loading dialog has ever been built.
     */
    private void disableLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }
    /**
     * Uses the decor view's window token, so it hides the keyboard whichever view has focus. A
     * null activity, window or input manager makes the call do nothing. dispatchTouchEvent calls
     * it.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View view = activity.getWindow().getDecorView();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Hide keyboard
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }
    /**
     * Must run after setContentView, because findViewById needs the inflated layout. It must also
     * run before onCreate attaches click listeners to both buttons.
     */
    private void initializeFields() {
        restoreBlockedUsersButton = findViewById(R.id.myAccountRestoreBlockedUsersButton);
        deleteAccountButton = findViewById(R.id.myAccountDeleteAccountButton);
    }
    private void retrieveUserStatusFromSharedPreferences() {
        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
            AppUtils.retrieveAndSaveDataFromSharedPreferences(MyAccountActivity.this.getApplicationContext(), currentUserID,
                    true, true, true, true, true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true, true, true,
                    true, true, false, false, false, null, true, logTagString);
            if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
                return;
            }
        }
        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    }
    /**
     * Marks the stop as an exit so onStop sets the user offline. The new-task and clear-task flags
     * empty the back stack, so pressing back from login cannot return to this signed-out screen.
     */
    private void sendUserToLoginActivity() {
        setIsUserExitingApplicationFlagToTrue();
        Intent loginIntent = new Intent(MyAccountActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }
    /**
     * The exit flag is cleared before going back so that onStop treats the move as in-app
     * navigation and leaves the online status alone.
     */
    private void sendUserToMainActivity() {
        setIsUserExitingApplicationFlagToFalse();
        onBackPressed();
    }
    private void setIsUserExitingApplicationFlagToFalse() {
        this.isUserExitingApplication = false;
    }
    private void setIsUserExitingApplicationFlagToTrue() {
        this.isUserExitingApplication = true;
    }
    /**
     * Turns on the up arrow in the toolbar. Presses on it arrive in onSupportNavigateUp.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.my_account_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.myAccountActivityToolbarTitle));
        }
    }
    /**
     * Stores both IDs under the two configured field names in a single map, which is then written
     * with one request. Its completion result changes nothing.
     */
    private void startAddingChatPartnerIDToTriggersSharedPreferences(String chatPartnerID, String myChatID) {
        // Add chatPartnerID + chatID to the triggers pending delete from shared preferences node (1 node)
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put(getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeUserID), chatPartnerID);
        hashmap.put(getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferencesNodeChatIDToDelete), myChatID);
        triggersRef.q(getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences)).q(chatPartnerID).q(myChatID).v(hashmap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                }
            }
        });
    }
    /**
     * Passing true selects the deletion branch in both doInBackground and onPostExecute of
     * BackgroundTask.
     */
    private void startDeleteAccountBackgroundTaskProcess() {
        // Run the account data deletion in the background
        myDeleteAccountBackgroundTask = new BackgroundTask(MyAccountActivity.this, true);
        Void[] deleteAccountParams = new Void[0];
        // deleteAccountParams is irrelevant and will be ignored by the method
        myDeleteAccountBackgroundTask.execute(deleteAccountParams);
    }
    /**
     * Reads the user's entry once after showing the deletion loading dialog. It goes on to full
     * deletion only when the last-signed-in value exists and its age in minutes is at most the
     * configured integer. Every other outcome, including a missing entry, a missing date or a
     * cancelled read, ends in startShowSignOutDialogProcess, which dismisses the loading dialog
     * and asks the user to sign in again.
     */
    private void startDeleteAccountProcess() {
        setLoadingBarProcess(getString(R.string.progressBarTextDeleteAccountPleaseWait));
        usersRef.q(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.b()) {
                    if (snapshot.a(getString(R.string.FirebaseNodeUsersNodeUserLastSignedInDateUTC)).f() != null) {
                        String userLastSignInDate = Objects.requireNonNull(snapshot.a(getString(R.string.FirebaseNodeUsersNodeUserLastSignedInDateUTC)).f()).toString();
                        // Minutes elapsed since userLastSignInDate
                        String userLastSignInDateInMinutes = AppUtils.getElapsedTime(MyAccountActivity.this.getApplicationContext(), userLastSignInDate, "m", false);
                        // Check if user deleted his/her account shortly after signing in
                        int maxNumberOfMinutesAfterSignInForAccountDeletion = getResources().getInteger(R.integer.maxNumberOfMinutesAfterSignInForAccountDeletion);
                        // Example with a limit of 5: an elapsed value of "3" gives 3 <= 5, so
                        // deletion proceeds; "12" fails the check, and an empty string fails
                        // before any conversion, both leading to the sign-out dialog.
                        if (!TextUtils.isEmpty(userLastSignInDateInMinutes) && AppUtils.stringToInteger(userLastSignInDateInMinutes) <= maxNumberOfMinutesAfterSignInForAccountDeletion) {
                            // User signed in moments ago. User is allowed to delete his/her account+all
                            // related data. Is is important to check that user's last login exists,
                            // because otherwise this node may be empty + fail the check
                            isUserDeletingAccount = true;

                            startDeleteAccountBackgroundTaskProcess();

                        } else {
                            // User needs to re-login before he/she can delete his/her account
                            startShowSignOutDialogProcess();
                        }
                    } else {
                        // User needs to re-login before he/she can delete his/her account
                        startShowSignOutDialogProcess();
                    }
                } else {
                    // User needs to re-login before he/she can delete his/her account
                    startShowSignOutDialogProcess();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {
                // The check could not be made: user needs to re-login before deleting the account
                startShowSignOutDialogProcess();
            }
        });
    }
    /**
     * Runs from BackgroundTask.doInBackground on the worker thread. Each step is started in turn,
     * and none waits for an earlier step's completion callbacks. The account is marked deleted
     * first in call order, and the offline status is written last.
     */
    private void startDeleteAllUserDataProcess() {
        // Update user's account status to deleted in the users node (1 node)
        updateUserAccountStatusInUsersNode();
        // Delete all related user chats data (contacts node plus messages, and others)
        deleteAllRelatedChatsDataAndContactsInfo();
        // Delete current user data from rest of main nodes
        startDeleteCurrentUserInAllNodesProcess();
        // Delete all related user questionsNode data (1 node + related question meta data)
        deleteAllRelatedQuestionsData();
        // Update user count in the metrics node
        AppUtils.startUpdatingMetricsUserCountProcess(MyAccountActivity.this, metricsRef, false, logTagString);
        // Set user's status to offline
        updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
    }
    /**
     * The five per-node cleanups are independent of one another, so their order sets no
     * dependency.
     */
    private void startDeleteCurrentUserInAllNodesProcess() {
        // Delete current user's data from the remaining main Firebase nodes
        deleteCurrentUserFromMatchesNode();
        deleteCurrentUserFromNotificationsNode();
        deleteCurrentUserFromBlockedNode();
        deleteCurrentUserFromBlockedQuestionsNode();
        deleteCurrentUserFromAnsweredNode();
    }
    private void startMainDeleteAccountProcess() {
        showConfirmDeleteAccountDialog();
    }
    /**
     * Called from both onCreate and onStart, so currentUserID and isUserIDAvailable reflect the
     * signed-in user each time the screen becomes visible.
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth auth) {
        AppUtils.startGetUserIDProcess(auth, logTagString);
        // Retrieve current user ID
        currentUserID =  AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }
    /**
     * Runs from doInBackground. It resets the failure flag, queries the blocked node using the
     * blocked-by field name and currentUserID, and requests deletion of every returned child.
     */
    private void startRestoreBlockedUserProcess() {
        // Restore any users that user blocked by deleting their block (db) operation
        isRestoreBlockedUsersFailed = false;
        blockedRef.h(getString(R.string.FirebaseNodeBlockedNodeBlockedBy)).d(currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                if (snapshot.h()) {
                    Iterator<c.d.b.s.c_2> iterator = snapshot.c().iterator();
                    while (iterator.hasNext()) {
                        c.d.b.s.c_2 snapshotChild = iterator.next();
                        String blockedByUserIDNode = snapshotChild.e();
                        // Delete any blocked users (1 node), that has been blocked by the current user
                        snapshotChild.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // Only a cancelled read sets the failure flag; the result of an individual
                // deletion never does.
                isRestoreBlockedUsersFailed = true;
            }
        });
    }
    /**
     * Passing false selects the restore branch of BackgroundTask, whose onPostExecute shows the
     * success dialog or a retry toast.
     */
    private void startRestoreBlockedUsersBackgroundTaskProcess() {
        // Run the blocked users restore in the background
        myRestoreBlockedUsersBackgroundTask = new BackgroundTask(MyAccountActivity.this, false);
        Void[] restoreBlockedUsersParams = new Void[0];
        // restoreBlockedUsersParams is irrelevant and will be ignored by the method
        myRestoreBlockedUsersBackgroundTask.execute(restoreBlockedUsersParams);
    }
    /**
     * Reloads from preferences when nothing has been loaded yet or a required static value is
     * missing. It then copies the status and country code out of AppUtils every time, even when no
     * reload was needed.
     */
    private void startRetrieveAndSaveDataFromSharedPreferencesProcess(String currentUserID) {
        if (!AppUtils.isDataRetrievedFromSharedPreferences() || !AppUtils.isRequiredStaticVariablePopulated()) {
            AppUtils.retrieveAndSaveDataFromSharedPreferences(MyAccountActivity.this.getApplicationContext(), currentUserID,
                    true, true, true, true, true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true, true, true,
                    true, true, false, false, false, null, true, logTagString);
        }

        retrievedUserStatus = AppUtils.getUserOnlineStatus();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
    }
    /**
     * Every path that refuses or fails deletion comes through here. It drops the loading dialog
     * first, so the sign-out dialog is the only one left on screen.
     */
    private void startShowSignOutDialogProcess() {
        // Disable loading dialog
        disableLoadingDialog();
        // Show dialog and then sign user out
        showSignOutUserDialog(getString(R.string.deleteAccountConfirmationDialogBoxTitle), getString(R.string.deleteAccountLogOutUserMessage));
    }
    /**
     * Signs out of Firebase Auth before leaving, so LoginActivity starts with no current user.
     */
    private void startSignOutUserProcess() {
        mAuth.signOut();
        sendUserToLoginActivity();
    }
    /**
     * Needs both the exit flag and a non-null user ID. Example: toolbar up clears the flag, so no
     * offline write happens; pressing home leaves the flag as onStart set it, so the user is set
     * offline.
     */
    private void startUserStatusUpdateProcess() {
        if (isUserExitingApplication && currentUserID != null) {
            // Update user status in related nodes
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }
    /**
     * Setting the flag on every start means any later stop counts as leaving the app unless an
     * in-app route clears it. If the stored status equals the offline value that onStop writes, it
     * is switched to online. Any other value, including an empty one, is left alone.
     */
    private void startUserStatusValidationProcess(String currentUserID) {
        // Check user status, and update it if needed.
        setIsUserExitingApplicationFlagToTrue();

        startRetrieveAndSaveDataFromSharedPreferencesProcess(currentUserID);

        if (!TextUtils.isEmpty(retrievedUserStatus) && retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline))) {
            // Update user status in related nodes
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }

    }
    private void updateUserAccountStatusInUsersNode() {
        // Update user's account status to deleted in the users node (1 node)
        AppUtils.updateUserAccountStatusInUsersNode(MyAccountActivity.this.getApplicationContext(),usersRef, currentUserID, getString(R.string.FirebaseNodeUsersNodeUserAccountStatusDeletedValue), logTagString);
    }
    /**
     * Sends the new status to the database through UserStatusUpdater and also writes it to shared
     * preferences for currentUserID.
     */
    private void updateUserStatus(String newUserStatus) {
        // Update user's status in Firebase and in shared preferences
        new UserStatusUpdater(currentUserID, newUserStatus, usersRef, this, logTagString, false, null).startUpdateUserStatusProcess();

        AppUtils.setUserStatusInSharedPreferences(MyAccountActivity.this.getApplicationContext(), currentUserID, newUserStatus, logTagString);
    }
    public void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MyAccountActivity.this.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Reacts only to up or move events while an EditText has focus. Web views are excluded by
        // class name, so their text input keeps its own keyboard handling.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // This converts raw screen coordinates into the focused view's parent coordinates so
            // they can be compared with its bounds. Example: a view at screen x 100 with left 20
            // and right 220, touched at raw x 50, gives x = 50 + 20 - 100 = -30. That is below 20,
            // so the keyboard is hidden; raw x 150 gives 70, which is inside, so the keyboard
            // stays.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                MyAccountActivity.hideKeyboard(MyAccountActivity.this);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initializeFields and setupToolbar look up its views. The
        // user ID is resolved before preferences are loaded because the load is keyed by
        // currentUserID.
        setContentView(R.layout.activity_my_account);
        // Update current visible screen value in sharedPreferences
        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(getString(R.string.currentVisibleScreenNameNonChatActivityValue), logTagString);
        // Setup Firebase
        countdownsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChats));
        usersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeUsers));
        notificationsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeNotifications));
        contactsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeContacts));
        messagesRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMessages));
        blockedRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeBlocked));
        blockedQuestionsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeBlockedQuestions));
        answeredRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswered));
        answersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswers));
        matchesRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMatches));
        questionsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeQuestions));
        statsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeStats));
        triggersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeTriggers));
        metricsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMetrics));
        // Setup the xml fields
        initializeFields();
        setupToolbar();
        // Get current user
        mAuth = FirebaseAuth.getInstance();
        // Get user ID
        startMainStartGetUserIDProcess(mAuth);
        // Retrieve saved data from shared preferences
        startRetrieveAndSaveDataFromSharedPreferencesProcess(currentUserID);
        // Listeners are attached last, after mAuth, currentUserID and the stored data are set,
        // because both actions read them.
        restoreBlockedUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore the users that current user have blocked
                showRestoreBlockedUsersDialog();
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainDeleteAccountProcess();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Retrieve user's id + status. Update user's status if needed
        startMainStartGetUserIDProcess(mAuth);
        // The user ID is re-read just before validation because the status update writes under
        // currentUserID.
        startUserStatusValidationProcess(currentUserID);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Skipped once deletion has started, because that flow writes the offline status itself.
        if (!isUserDeletingAccount) {
            startUserStatusUpdateProcess();
        }
    }
    /**
     * Clears the exit flag before going back, so onStop treats this as in-app navigation.
     * Returning true reports the up press as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setIsUserExitingApplicationFlagToFalse();
        onBackPressed();

        return true;
    }
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MyAccountActivity.this.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * One class serves both actions, and isDeletingAccountProcess chooses between them.
     * doInBackground runs on a worker thread and only starts the activity's database methods.
     * onPostExecute then runs on the main thread and, after a delay taken from string resources,
     * finishes the flow with dialogs.
     */
    public static class BackgroundTask extends AsyncTask<Void, Void, Void> {
        // Use a weak reference so that if the Activity
        // is no longer around, a reference to it won't
        // prevent it from being garbage collected
        private WeakReference<MyAccountActivity> activityWeakReference;
        private boolean isDeletingAccountProcess = false;

        /**
         * Private, so only MyAccountActivity can create these tasks.
         */
        private BackgroundTask(MyAccountActivity context, boolean isDeletingAccountProcess) {
            this.activityWeakReference = new WeakReference<>(context);
            this.isDeletingAccountProcess = isDeletingAccountProcess;
        }
        @Override
        public Void doInBackground(Void... params) {
            MyAccountActivity activity = activityWeakReference.get();
            // If the activity has been collected or is finishing, nothing is started and the task
            // simply returns.
            if (activity != null && !activity.isFinishing()) {
                if (isDeletingAccountProcess) {
                    // Delete all data required to delete a user's account
                    activity.startDeleteAllUserDataProcess();
                    // Update country metrics values
                    AppUtils.startUpdatingMetricsCountriesProcess(activity, activity.metricsRef, AppUtils.getCountryNameFormatForMetrics(activity, activity.retrievedUserCountryCode), false, logTagString);
                } else {
                    // Restore any users that user blocked by deleting their block (db) operation
                    activity.startRestoreBlockedUserProcess();
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyAccountActivity activity = activityWeakReference.get();
            // The same guard applies here. The runnables below capture this local activity, and
            // their delay is timed from the moment doInBackground returns.
            if (activity != null && !activity.isFinishing()) {
                // In the deletion branch, the Auth deletion request is issued first and the
                // loading dialog is dismissed immediately afterwards. The completion callback then
                // shows either the success dialog or the re-login dialog.
                if (isDeletingAccountProcess) {
                    // Delete user from Firebase Auth after a delay + sign out user
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Its completion shows the success or the re-login dialog, which signs the user out
                            activity.startDeleteUserFromFirebaseProcess();
                            // Disable loading dialog
                            activity.disableLoadingDialog();
                        }
                    }, Long.parseLong(activity.getString(R.string.deleteAccountUserDialogBoxDelayLongInMilliSecondsString)));
                } else {
                    // Waits for the configured delay, then swaps the loading dialog for the
                    // success dialog, which goes back to the previous screen, or for the error
                    // toast when the blocked users could not be read.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Disable loading dialog
                            activity.disableLoadingDialog();
                            // The flag counts only if onCancelled has already run by the time this
                            // runnable executes. On failure, the user stays on this screen with a
                            // toast and can try again.
                            if (activity.isRestoreBlockedUsersFailed) {
                                AppUtils.showToastMessage(activity, activity.getString(R.string.tryAgainMessage), logTagString);
                                return;
                            }
                            // Show success dialog and then go to activity
                            activity.showRestoredBlockedUsersSuccessDialog(activity.getString(R.string.restoreBlockedUsersTitle),
                                    activity.getString(R.string.restoreBlockedUsersSuccessMessage));
                        }
                    }, Long.parseLong(activity.getString(R.string.restoreBlockedUsersUserDialogBoxDelayLongInMilliSecondsString)));
                }
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MyAccountActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
            }
        }
    }
}
