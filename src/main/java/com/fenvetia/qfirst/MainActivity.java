/*
 * Runs the app's main screen. After checking that a signed-in user is present, it builds a
 * toolbar, a tab strip and a bottom navigation bar that swap question, answered, my-questions and
 * contacts fragments into one container. It also offers create-question, settings, account,
 * web-page and sign-out actions. On creation it starts an immediate in-app update when one is
 * pending, copies cached profile values from AppUtils, and attaches listeners to the blocked,
 * users, metrics and triggers nodes; onDestroy hands most of them back. The online or offline
 * status is written on creation, on start and on stop, steered by isUserExitingApplication.
 * currentUserID must be known before any query is built, so onCreate and onStart fetch it ahead of
 * the other steps.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import c.d.a.c.l.j0;
import c.d.a.e.a.a.g;
import c.d.a.e.a.h.s;
import c.d.b.p.e0.k0;
import c.d.b.s.h;
import c.d.b.s.n;
import c.d.b.s.p;
import c.d.b.s.t.s0;

import c.g.a.AppUtils;
import c.g.a.AreaFragment;
import c.g.a.MyQuestionsFragment;
import c.g.a.NearbyFragment;
import c.g.a.OnUserExitingFragmentListener;
import c.g.a.QuestionsFragment;
import c.g.a.UserProfile;
import c.g.a.UserStatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Fragments hosted here report through onUserExitingFragmentEvent, so a hop started inside a
 * fragment can keep onStop from marking the user offline.
 */
public class MainActivity extends AppCompatActivity implements OnUserExitingFragmentListener {

    /**
     * Copies of cached profile values, filled by startRetrieveDataFromSharedPreferencesProcess
     * from AppUtils statics; the gender, age-range, country, state and city copies decide whether
     * the user is sent to settings.
     */
    private String retrievedCurrentFirebaseLoginProvider, retrievedUserStatus,
            retrievedUserStateCode, retrievedUserCountryCode, retrievedUserCity, retrievedUserZipCode, retrievedUserAgeRangeSearchShown,
            currentUserID, retrievedUserGenderShown, retrievedUserLocalCounty;
    /**
     * userAge and userDob come from the cache; userAgeNew holds the age recomputed from userDob by
     * the age methods below, and userAge is replaced only when the new value is larger.
     */
    private String currentUsername, userAge, userAgeNew, userDob;
    /**
     * Passed to every AppUtils call and to the screen-name save, so their logging carries this
     * screen's tag.
     */
    private static final String logTagString = "MainIXM";
    /**
     * Request code given to startUpdateFlowForResult; onActivityResult matches on it to detect an
     * immediate update that did not complete.
     */
    private static final int MY_IMMEDIATE_REQUEST_CODE = 100;
    private static final int MY_FLEXIBLE_REQUEST_CODE = 200;
    private TabLayout myTabLayout;
    private Toolbar mToolbar;
    private FirebaseUser currentUser;
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ViewPager myViewPager;
    private FloatingActionButton fab;
    private AppUpdateManager appUpdateManager;
    /**
     * All of these are built once in onCreate, after the user check; every query builder below
     * reads them, so none of those builders may run before onCreate reaches its else branch.
     */
    private h blockedRef, usersRef, rootRef, questionsRef,
            triggersRef, answeredRef, answersRef, metricsRef, blockedQuestionsRef;
    private Resources res;
    /**
     * isUserExitingApplication starts true and decides in onStop whether the offline status is
     * written. The notification flags come from the launching intent and are read in onCreate,
     * onStart and onStop. isOnCreateFromMainActivityRun marks the first questions fragment built
     * after creation.
     */
    private boolean isUserExitingApplication = true, isUserComingFromNotification = false,
            isUserComingFromMatchNotification = false, isUserComingFromBlockByRandomUserNotification = false,
            isOnCreateFromMainActivityRun = false, isUserIDAvailable = false;
    /**
     * currentNavigationMenuItemID stays null until setDefaultNavigationValue or a navigation pick
     * sets it, and setCorrectFragment unboxes it, so it must be set before any tab event.
     * currentTabLayoutPosition holds the tab index 0, 1 or 2.
     */
    private Integer currentNavigationMenuItemID, usernameValidationCaseNumber = 0,
            currentTabLayoutPosition = 0;
    /**
     * Used as sets: each key is a blocked user or question id, and the value is always 0.
     */
    private HashMap<String, Integer> blockedUsersList, blockedQuestionsList;
    /**
     * The single toast that showToastMessage keeps, so that each new message first cancels the one
     * still showing.
     */
    private Toast mainToast;
    /**
     * Kept together with the two queries below so that onDestroy can hand these same listener
     * objects back through j.
     */
    private p blockedValueEventListener, blockedQuestionsValueEventListener;
    /**
     * Raw value of the currentActivityName extra that launched this screen, compared with the two
     * notification type names.
     */
    private String previousActivityName;
    private n  getBlockedQuestionsListFirebaseQuery, getBlockedListFirebaseQuery;
    // The other live listeners (user record, country count, chat triggers) and their queries.
    private final HashMap<s0, n> liveQueryRegistrations = new HashMap<>();
    /**
     * Assigned in onCreate; sendUserToContactsFragment drives it, so it must be set before that
     * call.
     */
    private BottomNavigationView bottomNav;

    /**
     * Picks the fragment for a bottom navigation item, shows the tab strip only for the questions
     * item, records the item and commits the swap. Returning true lets the bar show the item as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                Fragment selectedFragment = null;

                if (item.getItemId() == R.id.nav_questions) {

                    myTabLayout.setVisibility(View.VISIBLE);

                    // Example: with the second tab last chosen (position 1), picking the questions
                    // item again shows NearbyFragment, not the default questions list.
                    if (currentTabLayoutPosition == 0) {
                        selectedFragment = new QuestionsFragment();
                        // Only the first questions fragment after onCreate gets the bundle, whose
                        // flag is still true at that point; later picks get a fragment without
                        // arguments.
                        if (isOnCreateFromMainActivityRun) {
                            selectedFragment =
                                    startAddDataToQuestionsFragmentProcess(new QuestionsFragment());

                            // only passed along during the first loading sequence
                            resetIsOnCreateFromMainActivityRunToFalse();
                        }
                    } else if (currentTabLayoutPosition == 1) {
                        selectedFragment = new NearbyFragment();
                    } else {
                        selectedFragment = new AreaFragment();
                    }
                } else if (item.getItemId() == R.id.nav_answered) {
                    selectedFragment = new c.g.a.AnsweredFragment();
                    myTabLayout.setVisibility(View.GONE);
                } else if (item.getItemId() == R.id.nav_create_questions) {
                    // Returning false leaves the current selection and fragment unchanged, and
                    // currentNavigationMenuItemID is not updated for this item.
                    return false;
                } else if (item.getItemId() == R.id.nav_my_questions) {
                    selectedFragment = new MyQuestionsFragment();
                    myTabLayout.setVisibility(View.GONE);
                } else if (item.getItemId() == R.id.nav_contacts) {
                    selectedFragment = new c.g.a.ContactsFragment();

                    // The new-match marker tells the contacts fragment it was reached from a match
                    // notification. It is attached on every contacts pick while the flag stays
                    // set, because nothing in this class clears it.
                    if (isUserComingFromMatchNotification) {
                        Bundle myBundle = new Bundle();

                        myBundle.putString(getString(R.string.currentActivityName),
                                getString(R.string.FirebaseNodeNotificationsTypeValueNewMatch));

                        selectedFragment.setArguments(myBundle);
                    }

                    myTabLayout.setVisibility(View.GONE);
                }

                // Recorded before the swap so that setCorrectFragment can tell whether the
                // questions item is active when a tab changes.
                currentNavigationMenuItemID = item.getItemId();

                // load fragment into the screen if selected
                if (selectedFragment != null) {

                    BackStackRecord transaction;

                    // Every item other than contacts replaces whatever the container holds.
                    if (item.getItemId() != R.id.nav_contacts) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        transaction = new BackStackRecord(fragmentManager);
                        transaction.replace(R.id.fragment_container, selectedFragment);
                    } else {
                        // the contacts fragment is added with the (chatsFragmentTag) tag
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        transaction = new BackStackRecord(fragmentManager);
                        transaction.doAddOp(R.id.fragment_container, selectedFragment, "chatsFragmentTag",
                                2);
                    }

                    // should always (commit) or the transaction will not
                    // be implemented ->
                    transaction.commit();

                }

                return true;
            };

    /**
     * Rebuilds the container for the current tab, but only while the questions item is active. On
     * other items a tab event only changes currentTabLayoutPosition, so the next questions pick
     * shows the matching tab; for example, position 2 gives AreaFragment.
     */
    private void setCorrectFragment() {
        if (currentNavigationMenuItemID == R.id.nav_questions &&
                currentTabLayoutPosition == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.replace(R.id.fragment_container, new QuestionsFragment());
            transaction.commit();
        }
        else if(currentNavigationMenuItemID == R.id.nav_questions &&
                currentTabLayoutPosition == 1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.replace(R.id.fragment_container, new NearbyFragment());
            transaction.commit();
        }
        else if(currentNavigationMenuItemID == R.id.nav_questions &&
                currentTabLayoutPosition == 2) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.replace(R.id.fragment_container,
                    new AreaFragment());
            transaction.commit();
        }
    }

    /**
     * Used at creation when no match notification is pending. It puts a QuestionsFragment into the
     * container directly, without going through navListener. Called from onCreate, the flag is
     * still true, so this fragment carries the first-load bundle and the flag is then cleared.
     */
    private void setDefaultFragmentToMainActivity() {
        // default value for other users
        QuestionsFragment questionsFragment = new QuestionsFragment();

        if (isOnCreateFromMainActivityRun) {
            questionsFragment = startAddDataToQuestionsFragmentProcess(questionsFragment);
            resetIsOnCreateFromMainActivityRunToFalse();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);

        transaction.replace(R.id.fragment_container, questionsFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the immediate-update request is handled. Any result other than RESULT_OK, including
        // backing out of the update screen, reopens the required-update dialog, so the loop ends
        // only with an update or a sign-out.
        if (requestCode == MY_IMMEDIATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                // the required update did not go through -> ask the user to update
                showAppUpdateRequiredBox(res.getString(R.string.requiredAppUpdateDialogBoxTitle),
                        res.getString(R.string.requiredAppUpdateDialogBoxMessage));
            }
        }
    }

    /**
     * Accepting the update restarts the update check. Declining signs the user out. Neither Back
     * nor a tap outside the dialog dismisses it, so one of the two buttons is needed.
     */
    private void showAppUpdateRequiredBox(String title, String messageBoxDetails) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        AlertController.AlertParams params = builder.P;
        params.mTitle = title;
        params.mMessage = messageBoxDetails;
        params.mCancelable = false;

        builder.setPositiveButton(res.getString(R.string.acceptUpdateNowPrompt),
                (dialog, id) -> {
                    dialog.dismiss();
                    // Restarts the check, so an update that is still pending launches the
                    // immediate flow again.
                    this.startCheckLatestAppUpdatesProcess();
                });

        builder.setNegativeButton(res.getString(R.string.declineUpdatePrompt),
                (dialog, id) -> {
                    dialog.dismiss();
                    this.signOutUserProcess();
                });

        // only show the dialog while the activity is not finishing
        if (!this.isFinishing()) {
            Dialog dialog = builder.create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Tells the user that the question limit is reached. Unlike the update dialog it stays
     * cancelable, and both the OK button and a cancel simply dismiss it.
     */
    private void showTotalMaxQuestionLimitReachedDialogBox(String title, String messageBox) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        AlertController.AlertParams params = builder.P;
        params.mTitle = title;
        params.mMessage = messageBox;

        builder.setPositiveButton(res.getString(R.string.okPromptMessage),
                (dialog, id) -> dialog.dismiss());

        DialogInterface.OnCancelListener mCancelListener = dialog -> dialog.dismiss();
        builder.P.mOnCancelListener = mCancelListener;

        if (!this.isFinishing()) {
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // marks the first loading sequence of the questions fragment
        isOnCreateFromMainActivityRun = true;

        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(
                getString(R.string.currentVisibleScreenNameNonChatActivityValue),
                logTagString);

        // current user is read before calling super
        mAuth = FirebaseAuth.getInstance();
        if (mAuth != null) {
            currentUser = mAuth.currentUser;
        }

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // Without a user, or when the flag read here from the user object is false, the activity
        // routes to login and finishes without setting a layout, so none of the views, references
        // or listeners below are created.
        if (currentUser == null || !((k0) currentUser).n.s) {
            sendUserToLoginActivity();
        } else {

            setContentView(R.layout.activity_main);

            // res is read by the dialogs, the question-count toast and the metrics query, so it
            // must be set before any of them runs.
            res = this.getResources();

            // Starts the asynchronous update check first, so an available immediate update can
            // take over the screen while the rest of creation continues.
            startCheckLatestAppUpdatesProcess();

            // Fills currentUserID through AppUtils; every query below uses it as a key.
            startMainStartGetUserIDProcess(mAuth);

            // currentUserID must be set before method call
            startRetrieveDataFromSharedPreferencesProcess(currentUserID);

            // Each node reference comes from the same root call chain plus a node name kept in
            // string resources; the loaders that follow depend on them.
            blockedRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeBlocked));
            blockedQuestionsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeBlockedQuestions));
            rootRef = c.d.b.s.j.a().b();
            usersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeUsers));
            questionsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeQuestions));
            triggersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeTriggers));
            answeredRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswered));
            answersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswers));
            metricsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMetrics));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // getting blocked users and blocked questions lists
            startBlockedUsersListBackgroundTaskProcess();

            // retrieving user information to save the block count
            retrieveUserInformation();

            // country user count metrics
            retrieveCountryUserCountMetrics(currentUserID,
                    AppUtils.getCountryNameFormatForMetrics(getApplicationContext(), retrievedUserCountryCode));

            // Writes the online status now; this needs usersRef and currentUserID from the steps
            // above.
            startUpdateUserStatusProcess(
                    this.getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));

            // checking and managing triggers values node process
            startCheckingTriggersNodeProcess();

            // Must run before the fragment choice below, which reads the match-notification flag
            // set here.
            retrievedPassedData();

            // Schedules the periodic age job only when it is not already pending.
            setScheduledJobs();

            mToolbar = findViewById(R.id.main_page_toolbar);
            this.setSupportActionBar(mToolbar);

            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(this.getString(R.string.app_name));
            }

            myTabLayout = findViewById(R.id.main_tabs);

            // A new selection and a reselection both store the tab index and rebuild the container
            // through setCorrectFragment.
            TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    currentTabLayoutPosition = tab.position;
                    setCorrectFragment();

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    currentTabLayoutPosition = tab.position;
                    setCorrectFragment();

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            };

            // register the tab listener only once
            if (!myTabLayout.selectedListeners.contains(tabSelectedListener)) {
                myTabLayout.selectedListeners.add(tabSelectedListener);
            }

            // Bottom Navigation Bar
            bottomNav = findViewById(R.id.bottom_navigation);
            bottomNav.setOnNavigationItemSelectedListener(navListener);

            // setting default navigation value
            this.setDefaultNavigationValue();

            // A new-match launch opens the contacts item by selecting it on the bar, which runs
            // navListener; otherwise the default questions fragment is placed directly.
            if (isUserComingFromMatchNotification) {
                sendUserToContactsFragment();
            } else {
                setDefaultFragmentToMainActivity();
            }

            // The button and the create-question menu option share
            // startSendUserToQuestionActivityProcess, so both go through the question-limit check;
            // a tap is also logged as a custom analytics event.
            fab = findViewById(R.id.fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startSendUserToQuestionActivityProcess();

                    AppUtils.startLogCustomEventAnalyticsProcess(
                            MainActivity.this, mFirebaseAnalytics,
                            "post_question", "POST QUESTION");
                }
            });
        }
    }

    /**
     * Obtains the update manager and asks for the current update info; the listener then decides
     * whether to start the immediate flow. It runs from onCreate and again from the
     * required-update dialog's accept button.
     */
    private void startCheckLatestAppUpdatesProcess() {

        // Creates instance of the manager.
        Context myContext = this.getApplicationContext();

        c.d.a.e.a.a.r component;
        // The component is created at most once per process: the static field is checked and
        // filled while holding the class lock, so concurrent callers share one instance and later
        // calls only read it.
        synchronized (c.d.a.d.a_2.class) {
            if (c.d.a.d.a_2.a == null) {

                Context applicationContext = myContext.getApplicationContext();
                // Prefers the application context and falls back to the context passed in only
                // when that is null.
                g updateModule = new g(applicationContext != null ? applicationContext : myContext);
                c.d.a.d.a_2.H(updateModule, g.class);
                c.d.a.d.a_2.a = new c.d.a.e.a.a.r(updateModule);
            }

            component = c.d.a.d.a_2.a;
        }

        // Stored in a field because onResume and startImmediateUpdateProcess use it again.
        appUpdateManager = component.f.a();

        // Returns an intent object that you use to check for an
        // update.
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask =
                appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of
        // update.
        com.google.android.play.core.tasks.OnCompleteListener<AppUpdateInfo> updateCompleteListener =
                new com.google.android.play.core.tasks.OnCompleteListener<AppUpdateInfo>() {
                    @Override
                    public void onComplete(com.google.android.play.core.tasks.Task<AppUpdateInfo> task) {

                        // A failed lookup does nothing here; no dialog is shown and the screen
                        // carries on.
                        if (task.isSuccessful()) {

                            // update available and immediate update allowed
                            if (task.getResult().updateAvailability() == 2) {
                                if (task.getResult().j(AppUpdateOptions.defaultOptions(1)) != null) {
                                    startImmediateUpdateProcess(task.getResult());
                                }
                            // update already in progress or downloaded
                            } else if (task.getResult().updateAvailability() == 3 ||
                                    task.getResult().installStatus() == 11) {

                                startImmediateUpdateProcess(task.getResult());
                            }
                        }
                    }
                };

        // onResume repeats this same registration pattern with its own listener.
        s appUpdateInfoTaskImpl = (s) appUpdateInfoTask;
        Objects.requireNonNull(appUpdateInfoTaskImpl);
        Executor executor = com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD;
        appUpdateInfoTaskImpl.b.a(new c.d.a.e.a.h.h<>(executor, updateCompleteListener));
        appUpdateInfoTaskImpl.e();
    }

    @Override
    public void onResume() {
        super.onResume();

        // resume an update that is already in progress
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        com.google.android.play.core.tasks.OnCompleteListener<AppUpdateInfo> updateCompleteListener =
                new com.google.android.play.core.tasks.OnCompleteListener<AppUpdateInfo>() {
                    @Override
                    public void onComplete(com.google.android.play.core.tasks.Task<AppUpdateInfo> task) {
                        if (task.isSuccessful() && task.getResult().updateAvailability() == 3) {
                            startImmediateUpdateProcess(task.getResult());
                        }
                    }
                };

        s appUpdateInfoTaskImpl = (s) appUpdateInfoTask;
        Objects.requireNonNull(appUpdateInfoTaskImpl);
        Executor executor = com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD;
        appUpdateInfoTaskImpl.b.a(new c.d.a.e.a.h.h<>(executor, updateCompleteListener));
        appUpdateInfoTaskImpl.e();
    }

    /**
     * Called right after the first-load bundle is built, so the bundle is attached only once per
     * creation.
     */
    private void resetIsOnCreateFromMainActivityRunToFalse() {
        isOnCreateFromMainActivityRun = false;
    }

    /**
     * The result comes back to onActivityResult under MY_IMMEDIATE_REQUEST_CODE. If the intent
     * cannot be sent, the error is only printed and no dialog follows.
     */
    private void startImmediateUpdateProcess(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    // immediate update type
                    1,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    MY_IMMEDIATE_REQUEST_CODE);

        } catch (IntentSender.SendIntentException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Listens on the current user's record and copies its block count into shared preferences. The
     * registration is stored in liveQueryRegistrations so onDestroy can pass it back.
     */
    private void retrieveUserInformation() {
        n usersFilteredQuery = usersRef.q(currentUserID);

        p valueEventListener = new p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {

                if (snapshot.b()) {

                    // The snapshot value is mapped onto UserProfile. A null model or an empty
                    // block count skips the save entirely.
                    UserProfile userModel = c.d.b.s.t.z0.o.a_2.b(snapshot.a.m.getValue(), UserProfile.class);

                    if (userModel != null) {

                        String retrievedBlockCount = userModel.getBlockCount();

                        // The block count sits in the 20th of the 26 value slots after the user
                        // id. The other save calls in this class use the 21st slot for the country
                        // count and the 23rd for the notification count, so the position decides
                        // which value is stored.
                        if (!TextUtils.isEmpty(retrievedBlockCount)) {

                            // save retrieved current block count
                            AppUtils.startSaveAllDataToSharedPreferencesProcess(
                                    getApplicationContext(), currentUserID,
                                    null, null, null, null, null, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null,
                                    retrievedBlockCount,
                                    null, null, null, null, null, null,
                                    false, logTagString);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {

            }
        };

        // The registration is built from the query's own fields and kept with that query, so
        // onDestroy can pass the same object back.
        s0 registration = new s0(usersFilteredQuery.a, valueEventListener, usersFilteredQuery.e());
        usersFilteredQuery.a(registration);
        liveQueryRegistrations.put(registration, usersFilteredQuery);
    }

    /**
     * Registers only when both ids are non-empty, so with no cached country code nothing is
     * attached. A stored count is saved only when it parses above zero: "1520" is saved as "1520",
     * while "0" is skipped.
     */
    private void retrieveCountryUserCountMetrics(String queryCurrentUserID, String queryCountryID) {

        if (!TextUtils.isEmpty(queryCurrentUserID) && !TextUtils.isEmpty(queryCountryID)) {

            n usersFilteredQuery = metricsRef
                    .q(res.getString(R.string.FirebaseNodeMetricsCountriesCount));

            p valueEventListener = new p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 snapshot) {

                    if (snapshot.b() && snapshot.g(queryCountryID)) {
                        Object totalCountryCount = snapshot.a(queryCountryID).f();
                        int retrievedCountryCountTotal = AppUtils.stringToInteger(Objects.requireNonNull(totalCountryCount).toString());
                        if (retrievedCountryCountTotal > 0) {
                            AppUtils.startSaveAllDataToSharedPreferencesProcess(getApplicationContext(), queryCurrentUserID,
                                    null, null, null, null, null, null, null, null, null, null,
                                    null, null, null, null, null, null, null, null, null, null,
                                    String.valueOf(retrievedCountryCountTotal),
                                    null, null, null, null, null,
                                    false, logTagString);
                        }
                    }
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 error) {

                }
            };

            s0 registration = new s0(usersFilteredQuery.a, valueEventListener, usersFilteredQuery.e());
            usersFilteredQuery.a(registration);
            liveQueryRegistrations.put(registration, usersFilteredQuery);
        }
    }

    private void ageCalculationProcess() {
        // dob is stored as month/day/year
        String[] dobParts = userDob.split("/");
        Calendar dobCalendar = Calendar.getInstance();
        // The first part is the month, shifted down by one because Calendar months start at 0; a
        // month part of 7 becomes index 6, with the second part as the day and the third as the
        // year.
        dobCalendar.set(AppUtils.stringToInteger(dobParts[2]), AppUtils.stringToInteger(dobParts[0]) - 1,
                AppUtils.stringToInteger(dobParts[1]));

        userAgeNew = calculateAge(dobCalendar.getTimeInMillis());

        if (!TextUtils.isEmpty(userAgeNew) && !TextUtils.isEmpty(userAge)) {
            // userAge is replaced and written to the user record only when the recomputed age is
            // larger, so an equal or smaller value never lowers it.
            if (AppUtils.stringToInteger(userAgeNew) > AppUtils.stringToInteger(userAge)) {
                userAge = userAgeNew;
                updateUserInformation();
            }
        } else {
            Toast.makeText(this, "age and dob are empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same parsing as ageCalculationProcess, but it only stores the result in userAgeNew, without
     * comparing or writing.
     */
    private void newAgeCalculationProcess() {
        // dob is stored as month/day/year
        String[] dobParts = userDob.split("/");
        Calendar dobCalendar = Calendar.getInstance();
        dobCalendar.set(AppUtils.stringToInteger(dobParts[2]), AppUtils.stringToInteger(dobParts[0]) - 1,
                AppUtils.stringToInteger(dobParts[1]));

        userAgeNew = calculateAge(dobCalendar.getTimeInMillis());
    }

    private String calculateAge(long dobTimeInMillis) {
        Calendar dobCalendar = Calendar.getInstance();
        dobCalendar.setTimeInMillis(dobTimeInMillis);

        Calendar todayCalendar = Calendar.getInstance();

        // Example: years differ by 24, the birthday is day 233 of its year and today is day 61, so
        // 61 < 233 lowers the age to 23.
        int age = todayCalendar.get(Calendar.YEAR) - dobCalendar.get(Calendar.YEAR);

        // birthday not reached yet this year
        if (todayCalendar.get(Calendar.DAY_OF_YEAR) < dobCalendar.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return String.valueOf(age);
    }

    // returns the time since the creation date in the largest unit (w, d, h, m, s)
    private String calculateElapsedTime(String dateCreation) {
        Calendar currentCalendar = Calendar.getInstance();
        // Creation dates must be day/month/year followed by a 24-hour time with seconds; any other
        // layout fails parsing and yields "n/a".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault());

        String elapsedTime;

        try {
            Date creationDate = dateFormat.parse(dateCreation);

            long difference = currentCalendar.getTime().getTime() - creationDate.getTime();

            // Only the largest non-zero unit is kept. A difference of 10 days 3 hours gives weeks
            // 1, so "1w"; 3 days 5 hours gives weeks 0 and days 3, so "3d"; 40 seconds falls
            // through to "40s".
            long weeks = difference / DateUtils.WEEK_IN_MILLIS;
            long remainder = difference % DateUtils.WEEK_IN_MILLIS;

            long days = remainder / DateUtils.DAY_IN_MILLIS;
            remainder = remainder % DateUtils.DAY_IN_MILLIS;

            long hours = remainder / DateUtils.HOUR_IN_MILLIS;
            remainder = remainder % DateUtils.HOUR_IN_MILLIS;

            long minutes = remainder / DateUtils.MINUTE_IN_MILLIS;
            long seconds = (remainder % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS;

            if (weeks != 0L) {
                elapsedTime = weeks + "w";
            } else if (days != 0L) {
                elapsedTime = days + "d";
            } else if (hours != 0L) {
                elapsedTime = hours + "h";
            } else if (minutes != 0L) {
                elapsedTime = minutes + "m";
            } else {
                elapsedTime = seconds + "s";
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
            elapsedTime = "n/a";
        }

        return elapsedTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();

        // Only UP and MOVE events count, and only while an EditText holds focus; WebView-backed
        // editors are excluded by class name.
        if (view != null && (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_MOVE)
                && view instanceof EditText
                && !view.getClass().getName().startsWith("android.webkit.")) {

            int[] scrcoords = new int[2];
            view.getLocationOnScreen(scrcoords);

            // Converts the raw screen touch into parent coordinates by adding getLeft and
            // subtracting the view's screen position. For a field at screen x 100 with left 20 and
            // right 220, a raw touch at 350 gives x 270, past 220, so the keyboard hides. The
            // event is always passed on to super afterwards.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];

            // touch outside the focused edit text hides the keyboard
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop()
                    || y > view.getBottom()) {
                hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the decor view's window token, so it hides the keyboard whichever view has focus; a
     * null activity or window does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {

            activity.getWindow().getDecorView();

            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Resets to the questions item on the first tab. It does not touch bottomNav, so navListener
     * is not run by it.
     */
    private void setDefaultNavigationValue() {
        currentNavigationMenuItemID = R.id.nav_questions;
        currentTabLayoutPosition = 0;
    }

    /**
     * Selecting the item through the bar runs navListener for the contacts item, which attaches
     * the new-match bundle while the match flag is set.
     */
    private void sendUserToContactsFragment() {
        currentNavigationMenuItemID = R.id.nav_contacts;
        bottomNav.setSelectedItemId(currentNavigationMenuItemID);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every option first clears the toast held by AppUtils. The method returns true for every
        // item, including ones no branch matches.
        super.onOptionsItemSelected(item);

        startRemoveToastFromScreenProcess();

        if (item.getItemId() == R.id.main_create_question_option) {

            startSendUserToQuestionActivityProcess();

        } else if (item.getItemId() == R.id.main_settings_option) {

            sendUserToSettingsActivity();
        } else if (item.getItemId() == R.id.main_my_account_option) {

            SendUserToMyAccountActivity();

        } else if (item.getItemId() == R.id.main_feedback_option) {

            // The feedback page opens and the status is marked yes in the database and in shared
            // preferences right away, without waiting for the form to be sent.
            String feedbackFormURL = AppUtils.getFeedbackFormURL();

            AppUtils.sendUserToWebPage(MainActivity.this, feedbackFormURL, false, logTagString);

            // save the feedback status to firebase
            AppUtils.saveUserFeedbackStatusToFirebase(
                    getApplicationContext(), usersRef, currentUserID,
                    getString(R.string.yesValue), logTagString);

            // the same goes for the shared preferences data
            AppUtils.saveUserFeedbackStatusDataToSharedPreferences(
                    getApplicationContext(), currentUserID,
                    getString(R.string.yesValue), logTagString);

        } else if (item.getItemId() == R.id.main_terms_and_conditions_option) {

            String termsAndConditionsURL = AppUtils.getTermsAndConditionsURL();
            AppUtils.sendUserToWebPage(MainActivity.this,
                    termsAndConditionsURL, false, logTagString);

        } else if (item.getItemId() == R.id.main_privacy_policy_option) {

            String privacyPolicyURL = AppUtils.getPrivacyPolicyURL();
            AppUtils.sendUserToWebPage(MainActivity.this,
                    privacyPolicyURL, false, logTagString);

        } else if (item.getItemId() == R.id.main_logout_option) {

            signOutUserProcess();

        } else if (item.getItemId() == R.id.main_contact_us_option) {

            String contactUsURL = AppUtils.getWebsiteURL();
            AppUtils.sendUserToWebPage(MainActivity.this,
                    contactUsURL, false, logTagString);
        }
        return true;
    }

    /**
     * Reads the launching intent's currentActivityName extra. A new-match value sets the match
     * flag, which switches onCreate to the contacts item; a block value sets the block flag, which
     * makes onStart reset the notification count. Either one also sets
     * isUserComingFromNotification; any other value sets nothing.
     */
    private void retrievedPassedData() {
        if (this.getIntent().hasExtra(this.getResources()
                .getString(R.string.currentActivityName)) && this.getIntent().getExtras() != null) {

            // can be (block by random user notification) or (new match)
            previousActivityName = this.getIntent().getExtras()
                    .get(this.getResources()
                            .getString(R.string.currentActivityName)).toString();

            if (!TextUtils.isEmpty(previousActivityName) && previousActivityName.equals(
                    getString(R.string.FirebaseNodeNotificationsTypeValueNewMatch))) {

                isUserComingFromMatchNotification = true;
                isUserComingFromNotification = true;
            }
            // only the block notification resets the notification count [on start]
            else if (!TextUtils.isEmpty(previousActivityName) && previousActivityName.equals(
                    getString(R.string.FirebaseNodeNotificationsTypeValueBlockByRandomUser))) {

                isUserComingFromBlockByRandomUserNotification = true;
                isUserComingFromNotification = true;
            }
        }
    }

    /**
     * Clearing the exiting flag before starting the activity keeps onStop from writing the offline
     * status for this in-app hop.
     */
    private void SendUserToMyAccountActivity() {
        startRemoveToastFromScreenProcess();
        setIsUserExitingApplicationFlagToFalse();
        startActivity(new Intent(MainActivity.this, MyAccountActivity.class));
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        startRemoveToastFromScreenProcess();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose items onOptionsItemSelected handles.
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater()
                .inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * Same order as SendUserToMyAccountActivity: clear the toast, clear the exiting flag, then
     * start the screen.
     */
    private void SendUserToQuestionActivity() {
        startRemoveToastFromScreenProcess();
        setIsUserExitingApplicationFlagToFalse();
        startActivity(new Intent(MainActivity.this,
                QuestionActivity.class));
    }

    /**
     * Reached from the menu, from the post-load settings check and from the country check; the
     * extra names this screen as the caller.
     */
    private void sendUserToSettingsActivity() {
        startRemoveToastFromScreenProcess();
        setIsUserExitingApplicationFlagToFalse();
        Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);

        // tells the settings activity where the user is coming from
        settingsIntent.putExtra(
                MainActivity.this.getString(R.string.currentActivityName),
                MainActivity.this.getString(R.string.mainActivityName));

        startActivity(settingsIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The user id comes first because the status, notification and country steps all key on
        // it.
        startGetCurrentUserIDProcess();

        // This also sets the exiting flag back to true, so only an in-app hop made after this
        // start can clear it before the next onStop.
        startUserStatusValidationProcess();

        // Only a launch from a block notification resets the notification count, and only once the
        // user id is known.
        if (isUserComingFromBlockByRandomUserNotification && currentUserID != null) {
            startUpdatingAppNotificationCountProcess();
        }

        startVerifyCountryLocationProcess(AppUtils.getUserCountryCode());

    }

    /**
     * Watches the user's account-status child; when it equals the deleted value, the signed-in
     * account is deleted. The listener is handed to the query through b and is not kept for
     * onDestroy.
     */
    private void startCheckingUserAccountStatusProcess() {

        n usersFilteredQuery = usersRef.q(currentUserID);

        p valueEventListener = new p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {

                if (snapshot.b()) {

                    if (snapshot.a(getString(R.string.FirebaseNodeUsersNodeUserAccountStatus)).f() != null) {

                        Object accountStateObject = snapshot.a(getString(R.string.FirebaseNodeUsersNodeUserAccountStatus)).f();
                        Objects.requireNonNull(accountStateObject);
                        String accountState = accountStateObject.toString();

                        if (!TextUtils.isEmpty(accountState)) {
                            // account flagged as deleted -> delete the firebase user
                            if (accountState.equals(getString(R.string.FirebaseNodeUsersNodeUserAccountStatusDeletedValue))) {

                                startDeleteUserFromFirebaseProcess();

                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {

            }
        };
        usersFilteredQuery.b(valueEventListener);
    }

    /**
     * Fills currentUserID only when it is empty, taking it from the signed-in user; with no
     * signed-in user the screen hands over to login instead.
     */
    private void startGetCurrentUserIDProcess() {

        if (TextUtils.isEmpty(this.currentUserID)) {

            if (mAuth.currentUser != null) {

                currentUserID = mAuth.currentUser.getUid();
            } else {
                sendUserToLoginActivity();
            }
        }
    }

    /**
     * Sets up both blocked-list listeners; BlockedListsLoadTask calls it from its background step.
     */
    private void startGetAllBlockedListsProcess() {
        createAndUpdateBlockedUsersListValueEvent();
        createAndUpdateBlockedQuestionsListValueEvent();
    }

    /**
     * Starts at the current user's child under the blocked-questions node and applies the
     * player-ID child name and the user id through h and d. Each update first deletes the stored
     * file and resets the AppUtils map, so an update without children leaves both cleared.
     * Otherwise every child key is collected, published to AppUtils and written to the per-user
     * file.
     */
    private void createAndUpdateBlockedQuestionsListValueEvent() {

        // used to reset all the array automatically before adding elements
        blockedQuestionsList = new HashMap<String, Integer>();

        getBlockedQuestionsListFirebaseQuery = blockedQuestionsRef
                .q(currentUserID)
                .h(
                        getString(R.string.FirebaseNodeBlockedQuestionsNodePlayerID))
                .d(currentUserID);

        blockedQuestionsValueEventListener =
                new p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        startDeleteBlockedQuestionsListFromInternalMemoryProcess();

                        if (snapshot.b() && snapshot.h()) {

                            for (c.d.b.s.c_2 ds : snapshot.c()) {

                                // Here the child's key is the question id; for blocked users the
                                // id is read from a child value instead.
                                String retrievedBlockedQuestionID = ds.e();
                                blockedQuestionsList.put(retrievedBlockedQuestionID, 0);
                            }

                            AppUtils.setBlockQuestionsListMap(blockedQuestionsList, logTagString);

                            // recreate the set and add data to internal memory (manually)
                            AppUtils.saveHashMapToInternalMemory(getApplicationContext(),
                                    blockedQuestionsList, AppUtils.getFilenameInternalMemory(
                                            getString(R.string.blockedQuestionsListFileName),
                                            currentUserID), logTagString);
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        getBlockedQuestionsListFirebaseQuery.a(new s0(getBlockedQuestionsListFirebaseQuery.a,
                blockedQuestionsValueEventListener, getBlockedQuestionsListFirebaseQuery.e()));
    }

    /**
     * Works over the whole blocked node, applying the origin-user child name and the user id, and
     * takes each entry's blocked-user child value as the id. It uses the same clear-then-rebuild
     * order as the questions list.
     */
    private void createAndUpdateBlockedUsersListValueEvent() {

        // used to reset all the array automatically before adding elements
        blockedUsersList = new HashMap<String, Integer>();

        getBlockedListFirebaseQuery = blockedRef
                .h(getString(R.string.FirebaseNodeBlockedNodeOriginUserID))
                .d(currentUserID);

        blockedValueEventListener =
                new p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        startDeleteBlockedUsersListFromInternalMemoryProcess();

                        if (snapshot.b() && snapshot.h()) {

                            for (c.d.b.s.c_2 ds : snapshot.c()) {

                                String retreivedBlockedUserID = ds.a(
                                        getString(
                                                R.string.FirebaseNodeBlockedNodeBlockedUserID))
                                        .f()
                                        .toString();
                                blockedUsersList.put(retreivedBlockedUserID, 0);
                            }

                            AppUtils.setBlockUsersListMap(blockedUsersList, logTagString);

                            // recreate the set and add data to internal memory (manually)
                            AppUtils.saveHashMapToInternalMemory(getApplicationContext(),
                                    blockedUsersList, AppUtils.getFilenameInternalMemory(
                                            getString(R.string.blockedUsersListFileName),
                                            currentUserID), logTagString);
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        // The listener and query stay in fields because onDestroy hands this listener back through
        // j, not through the registration map.
        getBlockedListFirebaseQuery.a(new s0(getBlockedListFirebaseQuery.a,
                blockedValueEventListener, getBlockedListFirebaseQuery.e()));

    }

    private void startUserStatusValidationProcess() {

        // only time user exit app = false is when opening another activity
        this.setIsUserExitingApplicationFlagToTrue();

        // When the cache cannot be loaded, the previous retrievedUserStatus stays in place, so the
        // online write below depends on the last known value.
        this.retrieveUserStatusFromSharedPreferences();

        // when user is going back to the app -> must be changed back to 'online' status
        if (!TextUtils.isEmpty(retrievedUserStatus) && retrievedUserStatus.equals(
                getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline))) {

            startUpdateUserStatusProcess(
                    getString(
                            R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // set user to offline when exiting the application
        if (!isUserComingFromNotification) {

            // Writes offline only when the exiting flag survived since onStart and the user id is
            // known.
            startUserStatusUpdateProcess();
        }
        // Only the first stop after a notification opened this screen is skipped.
        isUserComingFromNotification = false;
    }

    private void startUserStatusUpdateProcess() {

        if (isUserExitingApplication && currentUserID != null) {

            startUpdateUserStatusProcess(
                    getString(
                            R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }

    /**
     * The count goes into the 23rd value slot of the shared-preferences save.
     */
    private void startUpdatingAppNotificationCountProcess() {
        // reseting notification count to 0
        saveAppNotificationDataToSharedPreferences(0);
    }

    /**
     * Loads the whole cache only when AppUtils reports it as not yet loaded, then checks again; a
     * second failure returns without touching retrievedUserStatus.
     */
    private void retrieveUserStatusFromSharedPreferences() {

        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {

            AppUtils.retrieveAndSaveDataFromSharedPreferences(
                    this.getApplicationContext(),
                    currentUserID,
                    true, true, true, true, true, true,
                    true, true, true, true, true, true,
                    true, true, true, true, true, true,
                    true, true, true, true, false, false,
                    false, null, true, logTagString);

            if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
                return;
            }
        }

        retrievedUserStatus = AppUtils.getUserOnlineStatus();

    }

    @Override
    public void onDestroy() {

        // The live listeners hold this activity; a new instance adds its own.
        for (s0 registration : liveQueryRegistrations.keySet()) {
            liveQueryRegistrations.get(registration).k(registration);
        }
        // The blocked-list queries are assigned only once the background task has run, so they can
        // still be null here; the registration map is empty when onCreate routed to login.
        if (getBlockedListFirebaseQuery != null) {
            getBlockedListFirebaseQuery.j(blockedValueEventListener);
        }
        if (getBlockedQuestionsListFirebaseQuery != null) {
            getBlockedQuestionsListFirebaseQuery.j(blockedQuestionsValueEventListener);
        }
        super.onDestroy();
    }

    /**
     * A false status clears the exiting flag; a true status leaves it as it is rather than setting
     * it.
     */
    @Override
    public void onUserExitingFragmentEvent(Boolean status) {

        // a fragment opening another screen is not the user exiting the application
        if (!status) {
            this.setIsUserExitingApplicationFlagToFalse();
        }
    }

    /**
     * Builds a persisted job that repeats every 15 minutes, the shortest period JobScheduler
     * accepts, and waits for an unmetered network. Scheduling under an id that is already pending
     * replaces that job, which is why setScheduledJobs checks first.
     */
    public void startAgeScheduleJob() {

        ComponentName componentName = new ComponentName(this, UpdateAgeJobService.class);

        // The service object is created only to read its job id; the same id is used to look the
        // job up and to cancel it.
        UpdateAgeJobService mJobService = new UpdateAgeJobService();

        JobInfo jobInfo = new JobInfo.Builder(mJobService.getJOB_ID(), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).setPersisted(true)
                .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    /**
     * Scans this app's pending jobs for the age job id; with no scheduler the answer is false.
     */
    public boolean isAgeScheduleJobOn() {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {

            UpdateAgeJobService mJobService = new UpdateAgeJobService();

            boolean hasBeenScheduled = false;
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {

                if (jobInfo.getId() == mJobService.getJOB_ID()) {
                    hasBeenScheduled = true;
                    break;
                }
            }
            return hasBeenScheduled;
        }
        return false;
    }

    /**
     * Cancels by id; when no job with that id is pending, nothing changes.
     */
    public void cancelUpdateAgeScheduleJob() {
        UpdateAgeJobService mJobService = new UpdateAgeJobService();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(mJobService.getJOB_ID());
        }
    }

    /**
     * Same setup as the age job but with a 4-hour period, 14,400,000 ms.
     */
    public void startElapsedTimeScheduleJob() {

        ComponentName componentName = new ComponentName(this, ElapsedTimeJobService.class);

        ElapsedTimeJobService mJobService = new ElapsedTimeJobService();

        JobInfo jobInfo = new JobInfo.Builder(mJobService.getJOB_ID(), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).setPersisted(true)
                .setPeriodic(TimeUnit.HOURS.toMillis(4))
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    /**
     * Same scan as isAgeScheduleJobOn, for the elapsed-time job id.
     */
    public boolean isElapsedTimeScheduleJobOn() {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (scheduler != null) {

            ElapsedTimeJobService mJobService = new ElapsedTimeJobService();

            boolean hasBeenScheduled = false;
            for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {

                if (jobInfo.getId() == mJobService.getJOB_ID()) {
                    hasBeenScheduled = true;
                    break;
                }
            }
            return hasBeenScheduled;
        }
        return false;
    }

    /**
     * Cancels the elapsed-time job by its id.
     */
    public void cancelElapsedTimeScheduleJob() {
        ElapsedTimeJobService mJobService = new ElapsedTimeJobService();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(mJobService.getJOB_ID());
        }
    }

    /**
     * Cancels both periodic jobs by their ids.
     */
    private void cancelAllScheduledJobs() {
        cancelElapsedTimeScheduleJob();
        cancelUpdateAgeScheduleJob();
    }

    /**
     * Only the age job is scheduled from here; the pending check keeps a new onCreate from
     * restarting its period.
     */
    private void setScheduledJobs() {

        if (!isAgeScheduleJobOn()) {
            startAgeScheduleJob();
        }
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplication = true;
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplication = false;
    }

    /**
     * A non-empty code that AppUtils does not know sends the user to settings. An empty code
     * reloads the cache, whose post-load check sends the user to settings while the country code
     * or other location and search values are still missing.
     */
    private void startVerifyCountryLocationProcess(String userCountryLocationCode) {

        if (!TextUtils.isEmpty(userCountryLocationCode)) {

            // unknown country -> user must pick the location again in the settings
            if (!AppUtils.isCountryCodeKnown(this.getApplicationContext(), userCountryLocationCode, logTagString)) {

                sendUserToSettingsActivity();
            }

        } else {
            startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        }
    }

    /**
     * For every question owned by the current user, recomputes the elapsed-time label from its
     * creation date and writes it back only when it differs. Example: stored "2d" and computed
     * "3d" is written; "n/a" from an unparsable date is never written.
     */
    private void startUpdateElapsedTimeProcess() {

        n filteredQueryForUserQuestions = questionsRef
                .h(getString(R.string.FirebaseNodeQuestionsNodeOwnerID))
                .d(currentUserID);

        p queryEventListener = new p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {

                if (snapshot.b()) {

                    for (c.d.b.s.c_2 questionSnapshot : snapshot.c()) {

                        String retrievedDateCreation = questionSnapshot.a(
                                getString(R.string.FirebaseNodeQuestionsNodeDateCreation))
                                .f().toString();
                        String retrievedElapsedTime = questionSnapshot.a(
                                getString(R.string.FirebaseNodeQuestionsNodeElapsedTime))
                                .f().toString();

                        String calculatedElapsedTime = calculateElapsedTime(retrievedDateCreation);

                        // only write when the elapsed time has changed
                        if (!calculatedElapsedTime.equalsIgnoreCase("n/a")
                                && !TextUtils.isEmpty(calculatedElapsedTime)
                                && !calculatedElapsedTime.equalsIgnoreCase(retrievedElapsedTime)) {

                            questionSnapshot.a(getString(R.string.FirebaseNodeQuestionsNodeElapsedTime))
                                    .b.u(calculatedElapsedTime);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {

            }
        };

        filteredQueryForUserQuestions.b(queryEventListener);
    }

    // currently used to update the user age
    private void startUpdateUserInformationProcess() {

        // currentuserID should be populated by then
        n filteredQueryForUserAvailability = usersRef.q(currentUserID);

        // Writes userAge only when the user's snapshot passes its b() check; the listener goes
        // through b and is not kept for onDestroy.
        p queryEventListener = new p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {

                if (snapshot.b()) {
                    updateUserInformation();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {

            }
        };

        filteredQueryForUserAvailability.b(queryEventListener);
    }

    /**
     * The map carries a single entry, keyed by the age node name and holding userAge.
     */
    private void updateUserInformation() {

        HashMap<String, Object> userInformationMap = new HashMap<>();
        userInformationMap.put(getString(R.string.FirebaseNodeUsersNodeAge), userAge);

        usersRef.q(currentUserID).v(userInformationMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }

    /**
     * Writes the given status only after the user's record is read and passes its b() check;
     * usersRef and currentUserID must both be set before the call.
     */
    private void startUpdateUserStatusProcess(String statusText) {

        // currentuserID should be populated by then
        n filteredQueryForUserAvailability = usersRef.q(currentUserID);

        p queryEventListener = new p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {

                if (snapshot.b()) {
                    // user status must be updated [either Online of Offline]
                    updateUserStatus(statusText);
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {

            }
        };

        filteredQueryForUserAvailability.b(queryEventListener);

    }

    /**
     * The task keeps only a weak reference to this activity, so it does not keep the screen alive.
     */
    private void startBlockedUsersListBackgroundTaskProcess() {

        new BlockedListsLoadTask(MainActivity.this).execute();

    }

    /**
     * The status is stored in shared preferences too; startUserStatusValidationProcess compares
     * that stored value with the offline value on the next start.
     */
    private void updateUserStatus(String userStatus) {

        new UserStatusUpdater(currentUserID, userStatus, usersRef, MainActivity.this, logTagString, false, null)
                .startUpdateUserStatusProcess();

        // save to shared preferences as well
        AppUtils.setUserStatusInSharedPreferences(this.getApplicationContext(),
                this.currentUserID, userStatus, logTagString);
    }

    private void saveAppNotificationDataToSharedPreferences(int count) {

        AppUtils.startSaveAllDataToSharedPreferencesProcess(this.getApplicationContext(),
                currentUserID,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null,
                String.valueOf(count),
                null, null, null,
                false, logTagString);
    }

    /**
     * AppUtils resolves and keeps the id; isUserIDAvailable copies its availability flag.
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth) {

        AppUtils.startGetUserIDProcess(mAuth, logTagString);

        currentUserID = AppUtils.getMyCurrentUserID(logTagString);

        isUserIDAvailable = AppUtils.isUserIDAvailable();

    }

    /**
     * Any one of the five search or location values missing sends the user to settings; the zip
     * code and county are not checked.
     */
    private void startPostCalculationAfterRetrievingDataProcess() {

        // missing search or location settings -> send the user to the settings
        if(TextUtils.isEmpty(retrievedUserGenderShown)
        || TextUtils.isEmpty(retrievedUserAgeRangeSearchShown)
                || TextUtils.isEmpty(retrievedUserCountryCode)
                || TextUtils.isEmpty(retrievedUserStateCode)
                || TextUtils.isEmpty(retrievedUserCity)) {
            sendUserToSettingsActivity();
        }
    }

    /**
     * Loads the cache only when it is not yet loaded or a required static is missing, then copies
     * the cached values into fields and runs the settings check. The id passed in goes to the
     * loader, so callers must supply a known user id.
     */
    private void startRetrieveDataFromSharedPreferencesProcess(String currentUserIDLocalReference) {


        if (!AppUtils.isDataRetrievedFromSharedPreferences() || !AppUtils.isRequiredStaticVariablePopulated()) {

            // populating shared preferences here
            AppUtils.retrieveAndSaveDataFromSharedPreferences(this.getApplicationContext(),
                    currentUserIDLocalReference, true, true, true
                    , true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true,
                    true, true, true, true, false, false,
                    false, false, null, true, logTagString);
        }

        currentUsername = AppUtils.getCurrentUsername();
        userAge = AppUtils.getUserAge();
        userDob = AppUtils.getUserDob();
        retrievedUserGenderShown = AppUtils.getGenderShown();
        retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeSearchShown();
        retrievedUserCity = AppUtils.getUserCity();
        retrievedUserStateCode = AppUtils.getUserStateCode();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
        retrievedUserLocalCounty = AppUtils.getUserLocalCounty();
        retrievedUserZipCode = AppUtils.getUserZipCode();
        retrievedCurrentFirebaseLoginProvider = AppUtils.getCurrentFirebaseLoginProvider();
        retrievedUserStatus = AppUtils.getUserOnlineStatus();
        myQuestionsCountTotal = AppUtils.getUserCurrentQuestionsCountTotal();
        maxQuestionCountTotal = AppUtils.getUserMaxQuestionCountTotal();

        this.startPostCalculationAfterRetrievingDataProcess();
    }


    /**
     * Held as strings from the cache and parsed with AppUtils.stringToInteger when compared.
     */
    private String maxQuestionCountTotal, myQuestionsCountTotal;

    private void startSendUserToQuestionActivityProcess() {

        if(AppUtils.isDataRetrievedFromSharedPreferences()) {

            myQuestionsCountTotal = AppUtils.getUserCurrentQuestionsCountTotal();
            maxQuestionCountTotal = AppUtils.getUserMaxQuestionCountTotal();
        } else {

            startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        }

        // Example: 3 of 5 used gives 4 <= 5, so 2 remain and the plural text shows; 4 of 5 gives 1
        // and the singular text; 5 of 5 gives 6 > 5 and the limit dialog. Either value empty also
        // leads to the dialog.
        if(!TextUtils.isEmpty(myQuestionsCountTotal)
        && !TextUtils.isEmpty(maxQuestionCountTotal)
        && (AppUtils.stringToInteger(myQuestionsCountTotal) + 1
                <= AppUtils.stringToInteger(maxQuestionCountTotal))) {

            int questionsRemaining =
                    AppUtils.stringToInteger(maxQuestionCountTotal) - AppUtils.stringToInteger(myQuestionsCountTotal);

            String questionsOrQuestionVerbiage = questionsRemaining <= 1 ?
                    res.getString(R.string.questionRemainingTextVerbiage):
                    res.getString(R.string.questionsRemainingTextVerbiage);

            showToastMessage(
                    String.format("%s %s", questionsRemaining,
                            questionsOrQuestionVerbiage));

            SendUserToQuestionActivity();
        } else {

            showTotalMaxQuestionLimitReachedDialogBox(
                    getString(R.string.totalMaxQuestionCountReachedDialogBoxTitle),
                    getString(R.string.totalMaxQuestionCountReachedDialogBoxMessage));
        }
    }

    /**
     * Cancelling the previous toast first keeps rapid calls from stacking messages.
     */
    private void showToastMessage(String message) {
        if (mainToast != null) {
            mainToast.cancel();
        }

        mainToast = Toast.makeText(MainActivity.this,
                message,
                Toast.LENGTH_SHORT);
        mainToast.show();
    }

    /**
     * Cancels the toast held by AppUtils; the mainToast used by showToastMessage is not touched
     * here.
     */
    private void startRemoveToastFromScreenProcess() {
        if (AppUtils.getToastObject() != null) {
            AppUtils.getToastObject().cancel();
        }
    }

    /**
     * The new task clears the back stack so Back cannot return here, and finish ends this
     * instance. Setting the exiting flag to true lets the following onStop still write offline
     * when a user id is known.
     */
    private void sendUserToLoginActivity() {

        startRemoveToastFromScreenProcess();
        setIsUserExitingApplicationFlagToTrue();
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Deletes the signed-in account; if the deletion fails, the user is signed out instead, and a
     * success takes no further step here.
     */
    private void startDeleteUserFromFirebaseProcess() {

        FirebaseUser user = FirebaseAuth.getInstance().currentUser;

        if (user != null) {

            user.getUid();
            Task<Void> userTask = user.delete();

            OnCompleteListener<Void> userTaskListener = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    if (!task.isSuccessful()) {

                        MainActivity.this.signOutUserProcess();
                    }
                }
            };

            j0<Void> userTaskImpl = (j0<Void>) userTask;
            Objects.requireNonNull(userTaskImpl);
            userTaskImpl.addOnCompleteListener(TaskExecutors.MAIN_THREAD, userTaskListener);
        }
    }

    /**
     * Runs only with a user read in onCreate. A provider equal to the facebook value in any case,
     * or a null provider, signs out with true; any other non-null provider uses false. Either way
     * the screen then hands over to login.
     */
    private void signOutUserProcess() {

        // should always be called before signing out user if not already populated
        // into static variables
        startRetrieveDataFromSharedPreferencesProcess(currentUserID);

        if (currentUser != null) {

            if (AppUtils.getCurrentFirebaseLoginProvider() != null &&
                    !AppUtils.getCurrentFirebaseLoginProvider()
                            .equalsIgnoreCase(getString(R.string.facebookFirebaseLoginProvider))) {

                AppUtils.signOutUser(mAuth, false, logTagString);
            } else {

                AppUtils.signOutUser(mAuth, true, logTagString);
            }

            sendUserToLoginActivity();
        }
    }

    /**
     * Stores the first-load flag in the fragment's arguments. Callers call this only while the
     * flag is true and clear it right after, so at most one fragment per creation carries it.
     */
    private QuestionsFragment startAddDataToQuestionsFragmentProcess(QuestionsFragment questionsFragment) {

        Bundle myBundle = new Bundle();

        myBundle.putBoolean(getString(R.string.mainActivityOnCreateMethodIsRunningStatus),
                isOnCreateFromMainActivityRun);

        questionsFragment.setArguments(myBundle);

        return questionsFragment;
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity, only the weak one
     * below.
     */
    public static class BlockedListsLoadTask
            extends AsyncTask<Void, Void, Void> {

        private WeakReference<MainActivity> classWeakReference;

        // only retain a weak reference to the activity
        private BlockedListsLoadTask(MainActivity context) {
            classWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            MainActivity mainActivity = classWeakReference.get();
        }

        /**
         * Runs off the main thread; if the activity has already been collected it returns at once,
         * otherwise it only sets up the two blocked-list listeners.
         */
        @Override
        public Void doInBackground(Void... voids) {

            // activity if it is still there
            MainActivity mainActivity = classWeakReference.get();
            if (mainActivity == null) {
                return null;
            }

            mainActivity.startGetAllBlockedListsProcess();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            MainActivity mainActivity = classWeakReference.get();
        }
    }

    /**
     * Starts the account-status watch and the pending chat-data trigger; the two answered-node
     * trigger methods below are started separately.
     */
    private void startCheckingTriggersNodeProcess() {

        startCheckingUserAccountStatusProcess();
        startCheckingTriggersPendingDeleteSharedPreferencesNodeProcessValueEvent();
    }

    /**
     * Each child key under the current user's pending-delete-preferences trigger names a chat room
     * whose locally saved data is deleted. The trigger is removed even when its key is empty,
     * because the removal sits outside the empty check.
     */
    private void startCheckingTriggersPendingDeleteSharedPreferencesNodeProcessValueEvent() {

        n filteredQueryTriggersUserAvailability =
                this.triggersRef.q(
                        getString(R.string.FirebaseNodeTriggersNodePendingDeleteFromSharedPreferences))
                        .q(currentUserID);


        p eventListener =
                new p() {

                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        if (snapshot.b()) {

                            for (c.d.b.s.c_2 d : snapshot.c()) {

                                // the key is the chat room node id
                                String chatRoomNodeID = d.e();

                                if (!TextUtils.isEmpty(chatRoomNodeID)) {

                                    AppUtils.deleteChatIDDataFromSharedPreferencesFile(
                                            getApplicationContext(), currentUserID, chatRoomNodeID,
                                            logTagString);
                                }

                                // remove the processed trigger
                                d.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        s0 registration = new s0(filteredQueryTriggersUserAvailability.a, eventListener, filteredQueryTriggersUserAvailability.e());
        filteredQueryTriggersUserAvailability.a(registration);
        liveQueryRegistrations.put(registration, filteredQueryTriggersUserAvailability);
    }

    /**
     * Each child key names a question owner, and AppUtils clears that owner's questions from the
     * answered data; the whole trigger node is then removed in one call rather than child by
     * child.
     */
    private void startCheckingTriggersPendingDeleteQuestionOwnerIDFromAnsweredNodeProcessValueEvent() {

        n filteredQueryTriggersUserAvailability =
                this.triggersRef.q(getString(R.string.FirebaseNodeTriggersNodePendingDeleteQuestionOwnerIDFromAnswered))
                        .q(currentUserID);

        p eventListener =
                new p() {

                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        if (snapshot.b()) {

                            for (c.d.b.s.c_2 d : snapshot.c()) {

                                // the key is the question owner id
                                String retrievedOwnerID = d.e();

                                if (!TextUtils.isEmpty(retrievedOwnerID)) {

                                    AppUtils.deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(
                                            getApplicationContext(), answeredRef,
                                            answersRef, currentUserID, retrievedOwnerID, logTagString);
                                }
                            }

                            // remove all processed triggers
                            snapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    task.isSuccessful();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        s0 registration = new s0(filteredQueryTriggersUserAvailability.a, eventListener, filteredQueryTriggersUserAvailability.e());
        filteredQueryTriggersUserAvailability.a(registration);
        liveQueryRegistrations.put(registration, filteredQueryTriggersUserAvailability);
    }

    /**
     * Each child key is a question id passed to
     * startDeleteQuestionIDInsideCurrentUserAnsweredNodeProcess; removal happens per child, as in
     * the preferences trigger.
     */
    private void startCheckingTriggersPendingDeleteQuestionIDFromAnsweredNodeProcessValueEvent() {

        n filteredQueryTriggersUserAvailability =
                this.triggersRef.q(getString(R.string.FirebaseNodeTriggersNodePendingDeleteQuestionIDFromAnswered))
                        .q(currentUserID);

        p eventListener =
                new p() {

                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        if (snapshot.b()) {

                            for (c.d.b.s.c_2 d : snapshot.c()) {

                                // the key is the question id
                                String retrievedQuestionID = d.e();

                                if (!TextUtils.isEmpty(retrievedQuestionID)) {

                                    startDeleteQuestionIDInsideCurrentUserAnsweredNodeProcess(retrievedQuestionID);
                                }

                                // remove the processed trigger
                                d.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        s0 registration = new s0(filteredQueryTriggersUserAvailability.a, eventListener, filteredQueryTriggersUserAvailability.e());
        filteredQueryTriggersUserAvailability.a(registration);
        liveQueryRegistrations.put(registration, filteredQueryTriggersUserAvailability);
    }

    /**
     * Deletes both per-user list files, named from the resource base name and currentUserID
     * exactly as the listeners save them, so the id must match the one used when saving.
     */
    private void startDeleteAllListsFromInternalMemoryProcess() {

        AppUtils.deleteFileFromInternalMemory(this, AppUtils.getFilenameInternalMemory(
                getString(R.string.blockedUsersListFileName), currentUserID), logTagString);

        AppUtils.deleteFileFromInternalMemory(this, AppUtils.getFilenameInternalMemory(
                getString(R.string.blockedQuestionsListFileName), currentUserID), logTagString);
    }

    /**
     * Deletes the blocked-users file and resets the AppUtils map, leaving both empty until the
     * listener fills them again.
     */
    private void startDeleteBlockedUsersListFromInternalMemoryProcess() {

        AppUtils.deleteFileFromInternalMemory(this, AppUtils.getFilenameInternalMemory(
                getString(R.string.blockedUsersListFileName), currentUserID), logTagString);

        AppUtils.resetBlockUsersListMap(logTagString);
    }

    /**
     * Deletes the blocked-questions file and resets its AppUtils map, in the same order as the
     * users variant.
     */
    private void startDeleteBlockedQuestionsListFromInternalMemoryProcess() {

        AppUtils.deleteFileFromInternalMemory(this, AppUtils.getFilenameInternalMemory(
                getString(R.string.blockedQuestionsListFileName), currentUserID), logTagString);

        AppUtils.resetBlockQuestionsListMap(logTagString);
    }

    /**
     * Looks under the current user's answered node for entries whose owner-id child matches
     * ownerID and removes each match. The listener goes through b and is not kept, so onDestroy
     * does not hand it back.
     */
    private void startDeleteAllQuestionsFromOwnerIDInsideCurrentUserAnsweredNodeProcess(String ownerID) {

        n answeredEntriesQuery =
                this.answeredRef.q(currentUserID).h(getString(R.string.FirebaseNodeAnsweredQuestionOwnerID))
                        .d(ownerID);

        p eventListener =
                new p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        if (snapshot.b()) {

                            // delete only the answered entries matching the owner id
                            for (c.d.b.s.c_2 d : snapshot.c()) {

                                String retrievedAnsweredQuestionID = d.e();

                                d.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        answeredEntriesQuery.b(eventListener);
    }

    /**
     * Removes this question's entry from the current user's answered node.
     */
    private void startDeleteQuestionIDInsideCurrentUserAnsweredNodeProcess(String questionID) {

        // Narrows the current user's answered entries to those whose question-id child equals
        // questionID, and every match is removed one by one.
        n answeredEntriesQuery =
                this.answeredRef.q(currentUserID).h(getString(R.string.FirebaseNodeAnsweredQuestionID))
                        .d(questionID);

        p eventListener = new p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 snapshot) {

                        if (snapshot.b()) {

                            // delete only the answered entries matching the question id
                            for (c.d.b.s.c_2 d : snapshot.c()) {

                                String retrievedAnsweredQuestionID = d.e();

                                d.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 error) {

                    }
                };

        answeredEntriesQuery.b(eventListener);
    }

}
