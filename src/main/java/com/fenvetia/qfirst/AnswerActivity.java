/*
 * Runs the screen where the signed-in user answers one question chosen on an earlier screen. The
 * question ID comes from an intent extra, and callbacks fill the activity's string fields and
 * views with the question record, the user's stats entry, earlier answers and any existing match
 * with the owner. Until the record arrives, isLoadingEditText stops the text watcher from
 * validating and the submit button stays dimmed; after that, every edit reruns validateAnswer,
 * which enables or disables the button. Submitting rechecks the question, adjusts the attempt
 * counters held in fields and passes the numbers to AppUtils.startUpdateStatsProcess; a correct
 * closed answer also checks the owner's account and starts the chat setup, while a wrong one shows
 * a similarity percentage or leaves once no attempts remain. onStart and onStop mark the user
 * online or offline, unless isUserExitingApplication was cleared by in-app navigation.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import c.d.b.s.c_2;
import c.d.b.s.d_2;
import c.d.b.s.h;
import c.d.b.s.p;

import c.g.a.Answer;
import c.g.a.AppUtils;
import c.g.a.QuestionRecord;
import c.g.a.UserProfile;
import c.g.a.UserStatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Most question and stats values are kept as strings and turned into numbers with
 * AppUtils.stringToInteger only when counted or compared, so each changed counter is stored back
 * through String.valueOf.
 */
public class AnswerActivity extends AppCompatActivity {
    //User profile info
    private static  final String logTagString = "AnswerIXM";
    /**
     * Built once for the class and used by validateAnswer to refuse any answer in which
     * AppUtils.containsUrlString finds a match.
     */
    private static final Pattern URL_PATTERN =
            AppUtils.getUrlPattern();
    /**
     * Assigned in initializeProcess; the tooltip listeners and every callback read it, so they
     * rely on that call having run in onCreate.
     */
    private Resources res;
    private String currentUserID;
    private String currentUsername;
    private String currentUserAnswer;
    private String retrievedUserStatus;
    /**
     * Attempts left for this user, as text. It comes from the stats entry, or from
     * questionMaxAttempt for a first-time player, and drops by one on each submit.
     */
    private String userRemainingAttempt;
    /**
     * Answers this user already sent for a closed question. Only
     * createListOfUserAllPreviousAttemptsForThisQuestionSingleEvent creates it, so it stays null
     * for open questions, and validateAnswer never checks open questions against it.
     */
    private Set<String> userPreviousAnswersForThisQuestionIdSet;

    //Question details
    private String questionContent;
    private String questionOwnerID;
    private String questionOwnerUserName;
    private String questionOwnerAge;
    private String questionOwnerGender;
    private String correctAnswer;
    private String userSuccessPercent;
    private String questionTotalAttempt;
    private String questionTotalSuccess;
    private String questionSuccessPercent;
    private String questionMaxAttempt;
    private String questionElapsedTime;
    private String questionCountryCode;
    private String questionUniqueUserCount;

    /**
     * Photo quota of the question, as text. It seeds userMessageCountdownStartNumber, and twice
     * that value becomes attachButtonCountdownStartNumber.
     */
    private String questionPhotoAllowedNumberPerUser;
    private String chatID;
    /**
     * Countdown starts handed to the match process in startNewChatCreationProcess; both are
     * derived from the photo number when the question loads.
     */
    private int userMessageCountdownStartNumber;
    private int attachButtonCountdownStartNumber;

    //User question display bg color
    private String questionBgColor, questionFontStyleOption;


    //Firebase
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    //Firebase node reference
    private h questionsRef;
    private h StatsRef;
    private h answersRef;
    private h answeredRef;
    private h matchesRef;
    private h contactsRef;
    private h usersRef;
    private h chatsRef;
    private h notificationsRef;
    private h metricsRef;

    //Display data within the activity
    private View questionDisplayLayout;
    private FloatingActionButton fab;
    private TextView alertMessageToUser,
            questionContent_tv,
            questionOwnerAgeAndGender_tv,
            questionUserRemainingAttempt_tv,
            questionSuccessPercent_tv;
    private ImageView questionStatusToUser_iv,
            questionsBlockUser_imageView,
            questions_broken_ice_icon_iv,
            questions_owner_icon_iv,
            questions_remaining_attempt_icon_iv,
            questions_block_user_empty_space_iv;
    private CardView cardView;
    private LinearLayout questions_content_block_linear_layout, questions_details_block_linear_layout;
    private Toolbar myToolbar;
    private TextInputLayout answer_inputLayout;
    private TextInputEditText answer_et;

    //Others
    private int colorIntegerForAnswerInputTextLayoutError;
    /**
     * Starts true so that onStop marks the user offline; in-app navigation clears it first, and
     * onStart sets it back.
     */
    private boolean isUserExitingApplication = true;
    private boolean isAdEnabled = false;
    /**
     * Whether the loaded question is open. It chooses the input layout, the tip text, the
     * line-count check and which submit branch runs.
     */
    private boolean isOpen = false;
    /**
     * Stays true until startShowCorrectEditTextProcess finishes, so startDataValidationProcess
     * leaves the button alone while the question fields are still empty.
     */
    private boolean isLoadingEditText = true;
    /**
     * Set when the user has no stats entry for this question; the submit path raises the
     * unique-user count while it is set and clears it after the stats call it takes part in.
     */
    private boolean isFirstTimePlayer = false;
    private boolean isUserIDAvailable = false;
    private boolean isAlreadyMatched = false;
    /**
     * Read from the intent extra. It keys the question, stats, answers and answered lookups, so
     * retrievedPassedData must run before any of them in onCreate.
     */
    private String selectedQuestionID;


    /**
     * Hides the soft keyboard with the token of the activity's decor view, so it works whichever
     * view holds focus; a null activity or window makes it a no-op.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null){
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }


    /**
     * Hides the keyboard when a touch ends or moves outside the focused EditText, then always
     * passes the event on so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Down events and WebView-owned editors are left alone, so only a lifted or dragging touch
        // can dismiss the keyboard.
        if ( v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int[] coords = new int[2];
            v.getLocationOnScreen(coords);
            // Converts the raw screen position into the coordinates of the EditText's parent. With
            // the field at screen x 50 and left 10, a touch at raw x 30 gives 30 + 10 - 50 = -10,
            // which is left of 10 and so outside; a touch at raw x 60 gives 20, which is inside.
            float x = ev.getRawX() + v.getLeft() - coords[0];
            float y = ev.getRawY() + v.getTop() - coords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()){
                hideKeyboard(AnswerActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The order of calls matters: the user ID and question ID must be known, and the views and
     * references created, before the question read starts and before listeners are attached to fab
     * and answer_et.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Save the name of current visible user screen process.
        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(
                getString(R.string.currentVisibleScreenNameNonChatActivityValue), logTagString);

        //Initialize Firebase Auth.
        mAuth = FirebaseAuth.getInstance();

        //Extract user ID value.
        startMainStartGetUserIDProcess(mAuth);

        //Retrieve passed data from the previous activity.
        retrievedPassedData();

        //Initialize everything
        initializeProcess();

        // The callback of this read fills the question fields and then starts the stats and match
        // lookups, which need questionOwnerID.
        retrieveQuestionInfoSingleEvent(selectedQuestionID);

        //Disable FAB button.
        disableFabButtonProcess();

        //Start Fab button on click listener
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled button delivers no clicks, and the button is enabled only after
                // validation passes once loading ends. The analytics event is logged right after
                // the submit starts, whatever its outcome.
                startSubmitAnswerMainProcess();
                AppUtils.startLogCustomEventAnalyticsProcess(AnswerActivity.this, mFirebaseAnalytics,
                        "answer_question", "SUBMIT ANSWER");
            }
        });

        /** Start EditText listener
         *
         * EditText TextChangeListener
         * **/
        answer_et.addTextChangedListener(new TextWatcher() {
            // Validation runs both before and after each change. The before-change pass also
            // clears the alert text, except for a last-chance warning, which
            // resetUserNotificationDisplay keeps.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Reset alertMessageToUser.
                resetUserNotificationDisplay();

                //Start data validation process.
                startDataValidationProcess();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                startDataValidationProcess();
            }
        });

        // Each label and its icon share one tooltip, so both views of a pair show the same toast.
        // The success-percent tooltip reads questionSuccessPercent at click time, so it reflects
        // the value recalculated after a wrong answer.
        questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        questions_owner_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });

        questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, AppUtils.getQuestionSuccessPercentageToolTipMessage(AnswerActivity.this, questionSuccessPercent), logTagString);
            }
        });

        questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, AppUtils.getQuestionSuccessPercentageToolTipMessage(AnswerActivity.this, questionSuccessPercent), logTagString);
            }
        });

        questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        questionUserRemainingAttempt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.questionPlayerAttemptsTipMessage), logTagString);
            }
        });

        questionStatusToUser_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.questionStatusTipMessage), logTagString);
            }
        });

        /***
         * End EditText listener
         * **/
    }



    /**
     * Runs on every return to the screen: it refreshes the user ID, then marks the user online if
     * the stored status says offline.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Extract user ID value.
        startMainStartGetUserIDProcess(mAuth);
        //Start User Status Validation Process.
        startUserStatusValidationProcess();
    }

    /**
     * Marks the user offline unless isUserExitingApplication was cleared by moving to another
     * screen of the app.
     */
    @Override
    public void onStop() {
        super.onStop();
        //Start User Status Update Process.
        startUserStatusUpdateProcess();
    }


    /**
     * Colours the error text and icon from one colour resource. With showError true it shows the
     * given message with a tinted error icon; with showError false it removes the icon and uses
     * the error line for the tip that fits an open or closed question.
     */
    private void setColorForAnswerInputTextLayoutError(int colorValueFromResource, boolean showError, String errorMessage){
        answer_inputLayout.setErrorTextColor(ContextCompat.getColorStateList(this, colorValueFromResource));
        answer_inputLayout.setErrorIconTintList(ContextCompat.getColorStateList(this, colorValueFromResource));
        if (showError){
            answer_inputLayout.setError(errorMessage);

            Drawable errorDrawable = getDrawable(R.drawable.ic_error_black_24dp);
            if (errorDrawable != null) {
                // mutate keeps the tint from spreading to other users of the same drawable
                // resource.
                errorDrawable.mutate().setTintList(ContextCompat.getColorStateList(this, colorValueFromResource));
                answer_inputLayout.setErrorIconDrawable(errorDrawable);
            }else {
                answer_inputLayout.setErrorIconDrawable(R.drawable.ic_error_black_24dp);
            }
        }else {
            answer_inputLayout.setErrorIconDrawable(null);
            if(isOpen){
                answer_inputLayout.setError(getResources().getString(R.string.answerEditTextTipsForOpenQuestion));
            }else {
                answer_inputLayout.setError(getResources().getString(R.string.answerEditTextTips1));
            }
        }
    }



    /**
     * Clears the exit flag before going back, so onStop does not report the user offline.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setIsUserExitingApplicationFlagToFalse();
        onBackPressed();
        return true;
    }


    /**
     * Turns the stored font style option into a typeface and text colour through
     * AppUtils.setFontStyleFromMenu, whose array is read as a Typeface at index 0 and an Integer
     * colour at index 1. It then applies the stored background colour.
     */
    private void setupQuestionDisplayColor(){
        String questionFontStyle = questionFontStyleOption;
        int questionFontStyleInt = AppUtils.stringToInteger(questionFontStyle);
        Object[] objects = AppUtils.setFontStyleFromMenu(questionFontStyleInt, logTagString);
        //Set textView background color.
        questionContent_tv.setTypeface((Typeface) objects[0]);
        questionContent_tv.setTextColor((Integer) objects[1]);
        // The background colour is stored as text and parsed with stringToInteger before it is
        // applied.
        questionContent_tv.setBackgroundColor(AppUtils.stringToInteger(questionBgColor));
    }

    /**
     * Enlarges the shared question card for this screen and reweights its two blocks 6 to 2; if
     * these are the only weighted children, the question text gets 6 / 8 = 75% of the space.
     * Nothing changes if any of the three views is missing.
     */
    private void modifyQuestionDisplayHeightForAnswerActivity(){
        if (cardView != null && questions_content_block_linear_layout != null && questions_details_block_linear_layout != null){
            //Replace the height of the cardView
            ViewGroup.LayoutParams cardViewLayoutParam = cardView.getLayoutParams();
            float cardViewHeight = res.getDimension(R.dimen.questionDisplayLayoutHeightForAnswerActivity);
            cardViewLayoutParam.height = (int) cardViewHeight;
            cardView.setLayoutParams(cardViewLayoutParam);

            //Replace the weight of questions_content_block_linear_layout
            LinearLayout.LayoutParams contentLayoutParam = (LinearLayout.LayoutParams) questions_content_block_linear_layout.getLayoutParams();
            contentLayoutParam.weight = 6f;
            questions_content_block_linear_layout.setLayoutParams(contentLayoutParam);

            //Replace the weight of questions_details_block_linear_layout
            LinearLayout.LayoutParams detailsLayoutParam = (LinearLayout.LayoutParams) questions_details_block_linear_layout.getLayoutParams();
            detailsLayoutParam.weight = 2f;
            questions_details_block_linear_layout.setLayoutParams(detailsLayoutParam);
        }
    }


    /**
     * Leaves selectedQuestionID null when the extra is absent; because toString is taken, an extra
     * of any type is accepted.
     */
    private void retrievedPassedData(){
        //(1) Retrieve selected questionID.
        if (getIntent().hasExtra(getString(R.string.FirebaseNodeQuestionsNodeQuestionID)) && getIntent().getExtras() != null){
            selectedQuestionID = getIntent().getExtras().get(getString(R.string.FirebaseNodeQuestionsNodeQuestionID)).toString();
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED; because it toggles, calling it while the
     * keyboard is showing hides it.
     */
    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Toggles with HIDE_IMPLICIT_ONLY, which hides a keyboard that was shown implicitly.
     */
    public void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Must run before any listener setup or read in onCreate, because it assigns res, every node
     * reference used later and every view field. Each reference is built from a node name held in
     * a string resource.
     */
    private void initializeProcess(){
        res = getResources();

        //Initialize Firebase references.
        questionsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeQuestions));
        StatsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeStats));
        answersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswers));
        answeredRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeAnswered));
        contactsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeContacts));
        usersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeUsers));
        chatsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChats));
        notificationsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeNotifications));
        matchesRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMatches));
        metricsRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeMetrics));

        //Setup toolbar.
        myToolbar = findViewById(R.id.answer_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(res.getString(R.string.answerActivityTitleName));
        }

        fab = findViewById(R.id.answer_submit_fab);
        alertMessageToUser = findViewById(R.id.answerAlertMessageToUser_tv);

        //questionsDisplayLayout.
        questionDisplayLayout = findViewById(R.id.questionsDisplayLayout);
        questionContent_tv = questionDisplayLayout.findViewById(R.id.questions_question);
        questionOwnerAgeAndGender_tv = questionDisplayLayout.findViewById(R.id.questions_age_gender);
        questionUserRemainingAttempt_tv = questionDisplayLayout.findViewById(R.id.questions_user_remainingAttempt);
        questionSuccessPercent_tv = questionDisplayLayout.findViewById(R.id.questions_percent);
        questionStatusToUser_iv = questionDisplayLayout.findViewById(R.id.questions_locked_status);
        questionsBlockUser_imageView = questionDisplayLayout.findViewById(R.id.questions_block_user_image_view);
        questions_broken_ice_icon_iv = questionDisplayLayout.findViewById(R.id.questions_broken_ice_icon_iv);
        questions_owner_icon_iv = questionDisplayLayout.findViewById(R.id.questions_owner_icon_iv);
        questions_remaining_attempt_icon_iv = questionDisplayLayout.findViewById(R.id.questions_remaining_attempt_icon_iv);
        questions_block_user_empty_space_iv = questionDisplayLayout.findViewById(R.id.questions_block_user_empty_space_iv);
        cardView = questionDisplayLayout.findViewById(R.id.mainCardViewLayout);
        questions_content_block_linear_layout = questionDisplayLayout.findViewById(R.id.questions_content_block_linear_layout);
        questions_details_block_linear_layout = questionDisplayLayout.findViewById(R.id.questions_details_block_linear_layout);
        // Called here because it needs cardView and the two block layouts found just above.
        modifyQuestionDisplayHeightForAnswerActivity();

        //Edit Text.
        answer_et = findViewById(R.id.answerAnswer_et);
        answer_inputLayout = findViewById(R.id.answerAnswer_TextInputLayout);
        // Error display is switched on at the start because the error line also carries the input
        // tip.
        answer_inputLayout.setErrorEnabled(true);
        AppUtils.setTextInputLayoutErrorMessageToCenter(answer_inputLayout, logTagString);


    }

    /**
     * Keeps the alert when exactly one attempt remains, so the last-chance warning survives
     * typing; it also keeps the alert while userRemainingAttempt is still unset.
     */
    private void resetUserNotificationDisplay(){
        if (!TextUtils.isEmpty(userRemainingAttempt) && AppUtils.stringToInteger(userRemainingAttempt) != 1)
        alertMessageToUser.setText("");
    }

    private void setIsFirstTimePlayerFlag(boolean isFirstTime){
        this.isFirstTimePlayer = isFirstTime;
    }

    private void setAlreadyMatchedFlag(boolean alreadyMatched){
        this.isAlreadyMatched = alreadyMatched;
    }

    /**
     * A usable record fills every question field and view, then starts the per-user stats and
     * match lookups. An unusable record or a cancelled read sends the user back to MainActivity
     * with a retry message, and the remaining branch shows the deleted-question dialog.
     */
    private void retrieveQuestionInfoSingleEvent(String questionID){
        questionsRef.q(questionID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if (dataSnapshot.b()){
                    QuestionRecord model = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionRecord.class);
                    if (model != null) {
                        // isOpen is set before startShowCorrectEditTextProcess because that method
                        // reads it, through setColorForAnswerInputTextLayoutError, to pick the
                        // tip.
                        isOpen = model.getIsOpen();
                        startShowCorrectEditTextProcess(isOpen);
                        questionContent = model.getQuestion();
                        correctAnswer = model.getAnswer();
                        questionMaxAttempt = String.valueOf(model.getMaxAttempt());
                        // Example: a photo number of 3 gives a message countdown of 3 and an
                        // attachment countdown of 3 × 2 = 6.
                        questionPhotoAllowedNumberPerUser = String.valueOf(model.getPhotoNumber());
                        //Start save user message countdown start number.
                        userMessageCountdownStartNumber = AppUtils.stringToInteger(questionPhotoAllowedNumberPerUser);
                        //Convert user message countdown number to the attachment button message countdown start number
                        // (2 attachment quota per each user message quota).
                        attachButtonCountdownStartNumber = userMessageCountdownStartNumber * 2 ;
                        //Save question details.
                        questionOwnerID = model.getQuestionOwnerID();
                        questionOwnerUserName = model.getUsername();
                        questionOwnerAge = model.getAge();
                        questionOwnerGender = model.getGender();
                        questionTotalAttempt = model.getTotalAttempt();
                        questionTotalSuccess = model.getTotalSuccess();
                        questionSuccessPercent = model.getSuccessPercent();
                        questionElapsedTime = model.getDuration();
                        questionCountryCode = model.getCountryCode();
                        questionUniqueUserCount = model.getUniqueUserCount();
                        // An empty count becomes "0", so a first-time player's +1 on submit starts
                        // from a number.
                        if (TextUtils.isEmpty(questionUniqueUserCount)){
                            questionUniqueUserCount = "0";
                        }
                        //Get user question display bg color.
                        questionBgColor = model.getBgColor();
                        questionFontStyleOption = model.getFontStyleOption();

                        // Runs after both style fields are set, because it reads them.
                        setupQuestionDisplayColor();

                        //Pack age and gender together
                        String ageAndGenderFormat = AppUtils.getAgeAndGenderFormat(AnswerActivity.this, questionOwnerAge, questionOwnerGender);

                        //Add ("%") unite to the end of the questionSuccessPercentage.
                        String questionSuccessPercentage = questionSuccessPercent + "%";

                        questionContent_tv.setText(questionContent);
                        questionOwnerAgeAndGender_tv.setText(ageAndGenderFormat);
                        questionSuccessPercent_tv.setText(questionSuccessPercentage);

                        // Both follow-up lookups need fields set above: the stats lookup fills the
                        // attempt display, and the match lookup uses questionOwnerID;
                        // currentUserID comes from the earlier call in onCreate.
                        retrieveQuestionStatsForCurrentUserSingleEvent();
                        startVerifyPreviousMatchProcess(currentUserID, questionOwnerID);
                    }else {
                        AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.tryAgainMessage), logTagString);
                        AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
                    }
                }else {
                    AppUtils.showDeletedQuestionDialog(AnswerActivity.this, MainActivity.class);
                }

            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.tryAgainMessage), logTagString);
                AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
            }
        });
    }

    /**
     * Fills userRemainingAttempt for this user. With a stats entry, the stored remaining value is
     * shown; otherwise the user counts as a first-time player with the question's full attempt
     * count. A cancelled read leaves the fields as they were.
     */
    private void retrieveQuestionStatsForCurrentUserSingleEvent(){
        StatsRef.q(selectedQuestionID).q(currentUserID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if(dataSnapshot.b()){
                    //After asking this question previously.
                    //Populate Question status details.

                    //USER REMAINING ATTEMPT.
                    userRemainingAttempt = dataSnapshot.a(getString(R.string.FirebaseNodeStatsNodeUserRemainingAttempt)).f().toString();
                    //USER QUESTION STATUS.
                    String questionStatus = dataSnapshot.a(getString(R.string.FirebaseNodeStatsNodeUserQuestionStatus)).f().toString();

                    //Display status on the template
                    //Display user remaining user attempt.
                    questionUserRemainingAttempt_tv.setText(userRemainingAttempt);



                }else {
                    //First time clicking on this question status.
                    startFirstTimeClickingOnQuestionProcess();

                }
            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
            }
        });
    }

    /**
     * Example: a question allowing 3 attempts shows 3 to a new player, and the first submit lowers
     * it to 2.
     */
    private void startFirstTimeClickingOnQuestionProcess(){
        setIsFirstTimePlayerFlag(true);
        userRemainingAttempt = questionMaxAttempt;
        questionUserRemainingAttempt_tv.setText(questionMaxAttempt);
    }

    /**
     * Builds the input for the question type. Open questions get a taller multi-line field with no
     * suggestions and no alert line; closed ones start loading the earlier answers used by the
     * duplicate check. Both then show the field and end the loading state.
     */
    private void startShowCorrectEditTextProcess( boolean isOpenQuestion){
        // Resolves the theme's colorError attribute to a resource ID, which the error branches of
        // validateAnswer later pass to setColorForAnswerInputTextLayoutError.
        colorIntegerForAnswerInputTextLayoutError = getColorFromAndroidColorAttribute(R.attr.colorError);
        // Shows the neutral tip in blue before any typing.
        setColorForAnswerInputTextLayoutError(R.color.sysBlue, false, null);

        if (isOpenQuestion) {
            //Set height for open question
            answer_et.getLayoutParams().height = (int) res.getDimension(R.dimen.editTextHeightForOpenQuestion);
            //Remove drawable
            answer_et.setCompoundDrawables(null, null, null, null);
            //Enable multiline
            answer_et.setSingleLine(false);
            // With no enter action, the keyboard's return key inserts line breaks in the
            // multi-line field.
            answer_et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            answer_et.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Uses the same resource as the line limit checked in validateAnswer, so the field
            // shows exactly the allowed number of lines.
            answer_et.setLines(res.getInteger(R.integer.questionOpenAnswerMaxLines));
            answer_et.setMaxLines(res.getInteger(R.integer.questionOpenAnswerMaxLines));
            answer_et.requestLayout();
            // Open answers get no similarity feedback, so the alert line is removed from the
            // layout.
            alertMessageToUser.setVisibility(View.GONE);

        } else {
            createListOfUserAllPreviousAttemptsForThisQuestionSingleEvent();
        }

        answer_inputLayout.setVisibility(View.VISIBLE);
        // From here on, each text change reruns validation and can enable the submit button.
        setIsLoadingEditTextBooleanValue(false);
    }

    /**
     * The set is created before the callback fills it, so validateAnswer can call contains on it
     * at once; earlier answers are added later, as each snapshot child converts to an Answer.
     */
    private void createListOfUserAllPreviousAttemptsForThisQuestionSingleEvent(){
        userPreviousAnswersForThisQuestionIdSet = new HashSet<>();
        answersRef.q(selectedQuestionID).h(getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodePlayerID)).d(currentUserID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if (dataSnapshot.b()){
                    //Save each previous answer
                    for (c_2 child : dataSnapshot.c()) {
                        Answer answerModel = c.d.b.s.t.z0.o.a_2.b(child.a.m.getValue(), Answer.class);
                        if (answerModel != null){
                            // Duplicates collapse in the set. Stored text is compared exactly, so
                            // an answer that differs only in letter case or inner spacing is not
                            // treated as already entered.
                            userPreviousAnswersForThisQuestionIdSet.add(answerModel.getAnswer());
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.tryAgainMessage), logTagString);
                AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
            }
        });

    }

    private void setIsLoadingEditTextBooleanValue(boolean isLoading){
        this.isLoadingEditText = isLoading;
    }


    /**
     * Checks the question again at the moment of submission; only the passing branch goes on to
     * submit.
     */
    private void startSubmitAnswerMainProcess(){
        questionsRef.q(selectedQuestionID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if (dataSnapshot.b()){
                    //Question exist in the database (NOT DELETED).
                    startSubmitAnswerProcess();
                }else {
                    //Question does not exist in the database.
                    //Question has already been deleted by the owner.
                    AppUtils.showDeletedQuestionDialog(AnswerActivity.this, MainActivity.class);
                }
            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
                // On failure only a message is shown; the user stays on the screen and can submit
                // again.
                AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.tryAgainMessage), logTagString);
            }
        });
    }

    /**
     * Order of work: record the question in the user's answered node, load the username the stats
     * calls need, adjust the attempt counters, take timestamps, then choose a branch. When isOpen
     * is true and isFirstTimePlayer is false, neither branch runs, so a repeat answer to an open
     * question only writes the answered entry and changes the local counters.
     */
    private void startSubmitAnswerProcess(){
        //Add questionID to the answered Node.
        addQuestionIDToTheAnsweredNodeForUserProcess();

        //Retrieve current user username
        startRetrieveDataFromSharedPreferencesProcess(currentUserID, AppUtils.isDataRetrievedFromSharedPreferences());

        //QUESTION TOTAL ATTEMPT (+1).
        int totalAttempt = AppUtils.stringToInteger(questionTotalAttempt);
        // Example: a stored total of 9 becomes "10"; the new total reaches the database only
        // through the stats calls below.
        ++totalAttempt;
        questionTotalAttempt = String.valueOf(totalAttempt);

        //USER UNIQUE USER-COUNT (conditional +1).
        if (isFirstTimePlayer){
            // Counts this user once among the question's unique users, on the visit where they had
            // no stats entry.
            int uniqueUserCount = AppUtils.stringToInteger(questionUniqueUserCount);
            ++uniqueUserCount;
            questionUniqueUserCount = String.valueOf(uniqueUserCount);
        }

        //USER REMAINING ATTEMPT (-1).
        int remainingAttempt = AppUtils.stringToInteger(userRemainingAttempt);
        // Example: 3 remaining becomes "2"; the wrong-answer branch reads this new value to choose
        // its message.
        remainingAttempt--;
        userRemainingAttempt = String.valueOf(remainingAttempt);

        //Retrieve date and time stamps.
        String[] dateTimeStamp = AppUtils.getDateTimeStamp(this, logTagString);
        String creationDate = dateTimeStamp[0];
        long timestampFormatForSorting = Long.parseLong(dateTimeStamp[1]);
        // Subtracting from Long.MAX_VALUE reverses the order, so an ascending sort lists newer
        // entries first: a timestamp of 1000 gives a smaller key than 999. parseLong throws if the
        // stamp is not a plain number.
        timestampFormatForSorting = Long.MAX_VALUE - timestampFormatForSorting;
        long timestampFormatFromUTCNow = Long.parseLong(dateTimeStamp[2]);

        // Trimmed the same way as in validateAnswer, so the stored answer matches the text the
        // duplicate check saw.
        currentUserAnswer = Objects.requireNonNull(answer_et.getText()).toString().trim();

        //Start updating Stats values inside the database if isOpen is true and isFirstTimePlayer is true.
        if (isOpen && isFirstTimePlayer){
            //Start update stats process.
            AppUtils.startUpdateStatsProcess(
                    AnswerActivity.this,
                    questionsRef,
                    answersRef,
                    StatsRef,
                    metricsRef,
                    notificationsRef,
                    selectedQuestionID,
                    questionOwnerID,
                    true,
                    false,
                    currentUserID,
                    currentUsername,
                    true,
                    true,
                    questionContent,
                    userRemainingAttempt,
                    currentUserAnswer,
                    questionTotalSuccess,
                    questionTotalAttempt,
                    questionOwnerAge,
                    questionOwnerGender,
                    questionCountryCode,
                    questionUniqueUserCount,
                    timestampFormatForSorting,
                    timestampFormatFromUTCNow,
                MainActivity.class,
                    logTagString);
            // Cleared so that a second submit in this visit does not count the user as new again.
            setIsFirstTimePlayerFlag(false);
        }else {

            //Check the answer if the question is closed.
            if (!isOpen || isFirstTimePlayer) {

                //Add the answer to the set for current user. 
                if (userPreviousAnswersForThisQuestionIdSet != null){
                    // Added before the result is known, so the validation at the end of the
                    // wrong-answer branch finds it and keeps the button disabled until the text
                    // changes.
                    userPreviousAnswersForThisQuestionIdSet.add(currentUserAnswer);
                }

                // The comparison ignores all whitespace and letter case, so "New York" matches
                // "newyork"; toLowerCase uses the default locale.
                String userAnswerRemovedSpaces = currentUserAnswer.replaceAll("\\s+", "");
                String correctAnswerRemoveSpaces = correctAnswer.replaceAll("\\s+", "");
                //Check if user input is right or wrong

                if (userAnswerRemovedSpaces.toLowerCase().equals(correctAnswerRemoveSpaces.toLowerCase())) {
                    //Correct answer: verify the question owner account, update the stats
                    //and start a new chat with the question owner.
                    startVerifyQuestionOwnerAccountProcess(usersRef,
                            false, userRemainingAttempt, questionMaxAttempt, creationDate, timestampFormatFromUTCNow,
                            timestampFormatForSorting);

                } else {

                    // Vibrates before the stats update and message, as immediate feedback for a
                    // wrong answer.
                    vibratePhone();

                    //Update database (users' stats, question stats).
                    AppUtils.startUpdateStatsProcess(
                            AnswerActivity.this,
                            questionsRef,
                            answersRef,
                            StatsRef,
                            metricsRef,
                            notificationsRef,
                            selectedQuestionID,
                            questionOwnerID,
                            isOpen,
                            false,
                            currentUserID,
                            currentUsername,
                            isFirstTimePlayer,
                            true,
                            questionContent,
                            userRemainingAttempt,
                            currentUserAnswer,
                            questionTotalSuccess,
                            questionTotalAttempt,
                            questionOwnerAge,
                            questionOwnerGender,
                            questionCountryCode,
                            questionUniqueUserCount,
                            timestampFormatForSorting,
                            timestampFormatFromUTCNow,
                            MainActivity.class,
                            logTagString);

                    // Cleared at once here; on the correct path it is cleared inside the
                    // owner-account callback instead.
                    setIsFirstTimePlayerFlag(false);

                    //Re-calculate percentage
                    int newQuestionSuccessPercent = AppUtils.calculateQuestionSuccessPercent(AppUtils.stringToInteger(questionTotalSuccess), AppUtils.stringToInteger(questionTotalAttempt));
                    //Save the question success percent globally.
                    questionSuccessPercent = String.valueOf(newQuestionSuccessPercent);

                    // The success count is unchanged and the attempt total already includes this
                    // try, so the percent is recalculated from the new total and shown with a %
                    // sign.
                    String questionSuccessPercentage = questionSuccessPercent + "%";
                    questionSuccessPercent_tv.setText(questionSuccessPercentage);
                    // Shows the lowered count at once, e.g. "2" after the first wrong answer out
                    // of 3.
                    questionUserRemainingAttempt_tv.setText(userRemainingAttempt);
                    String notificationMessage;
                    //Calculate the similarity score.
                    int similarityNumberScore = similarity(userAnswerRemovedSpaces, correctAnswerRemoveSpaces);
                    //Notify the user about the remaining attempts.
                   if (!TextUtils.isEmpty(userRemainingAttempt) && AppUtils.stringToInteger(userRemainingAttempt) == 1){
                       // Example with 3 attempts: the first wrong answer leaves 2 and shows the
                       // result text, the second leaves 1 and shows the last-chance text with the
                       // similarity, and the third leaves 0 and returns to MainActivity.
                       if (AppUtils.stringToInteger(questionMaxAttempt) == 1) {
                           notificationMessage = res.getString(R.string.answerActivityOnlyOneShotMessage);
                       }else {
                           // The int score fills the first %s and the doubled %% prints one
                           // percent sign, giving e.g. "80% " followed by the message.
                           notificationMessage = String.format("%s%% %s",
                                   similarityNumberScore,
                                   res.getString(R.string.answerActivityLastChanceNotificationMessage));
                       }
                       alertMessageToUser.setText(notificationMessage);

                    }else if (AppUtils.stringToInteger(userRemainingAttempt) == 0){

                        //No attempts left: return to the main activity.
                        sendUserToMainActivity();

                    } else {
                        //Display user result to the question in percent, if the user is not the last attempt.
                        notificationMessage = String.format("%s %s%% %s",
                                res.getString(R.string.answerActivityResultNotificationMessagePart1),
                                similarityNumberScore,
                                res.getString(R.string.answerActivityResultNotificationMessagePart2));
                        // Example: answering "pari" for "paris" gives a similarity of 80, shown
                        // between the two message parts.
                        alertMessageToUser.setText(notificationMessage);
                    }

                    //Re-validate the answer; an already entered answer disables the FAB button.
                    startDataValidationProcess();
                }
            }
        }
    }


    /**
     * The answered entry is written only in the passing branch, and a cancelled read is ignored.
     * Because this runs asynchronously, the rest of the submit goes ahead either way.
     */
    private void addQuestionIDToTheAnsweredNodeForUserProcess(){
        questionsRef.q(selectedQuestionID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if (dataSnapshot.b()){
                    addQuestionIDToTheAnsweredNodeForUser();
                }else {
                    AppUtils.showDeletedQuestionDialog(AnswerActivity.this, MainActivity.class);
                }


            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {

            }
        });
    }

    /**
     * Clears the exit flag first so onStop keeps the user online, then starts MainActivity in a
     * new, cleared task and finishes this screen, so no earlier screen stays on the back stack.
     */
    private void sendUserToMainActivity(){
        setIsUserExitingApplicationFlagToFalse();
        Intent intent = new Intent(AnswerActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the answered entry from the UTC timestamp, the question and owner IDs and the open
     * flag, keyed by the user's ID and then by the question ID.
     */
    private void addQuestionIDToTheAnsweredNodeForUser(){
        //Add question ID to the Answered Node;
        HashMap<String, Object> answeredHM = new HashMap<>();
        // Index 2 holds the same UTC value that the submit path uses as timestampFormatFromUTCNow;
        // parseLong throws if it is not a plain number.
        answeredHM.put(getString(R.string.FirebaseNodeAnsweredTime), Long.parseLong(AppUtils.getDateTimeStamp(getApplicationContext(), logTagString)[2]));
        answeredHM.put(getString(R.string.FirebaseNodeAnsweredQuestionID), selectedQuestionID);
        answeredHM.put(getString(R.string.FirebaseNodeAnsweredQuestionOwnerID), questionOwnerID);
        answeredHM.put(getString(R.string.FirebaseNodeAnsweredQuestionIsOpen), isOpen);

        answeredRef.q(currentUserID).q(selectedQuestionID).v(answeredHM).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Gives a 200 ms buzz. API 26 and later use a one-shot VibrationEffect at default strength;
     * older versions use a pattern of 0 ms wait then 200 ms on. A missing vibrator service is
     * skipped.
     */
    private void vibratePhone(){
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibrate for 200 milliseconds
            if (v != null) {
                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            // Vibration pattern for older devices: no delay, then 200 milliseconds
            long[] pattern = {0, 200};
            if (v != null) {
                // A repeat index of -1 plays the pattern once.
                v.vibrate(pattern, -1);
            }
        }
    }


    /**
     * Checks run in a fixed order and the first failure wins: blank, longer than the length limit,
     * more lines than allowed (open only), already entered (closed only), then containing a link.
     * Only the blank check shows its error when the field lacks focus; the others still return
     * false without a message. On success the neutral tip returns in blue.
     */
    private boolean validateAnswer() {
        String answer = Objects.requireNonNull(answer_et.getText()).toString().trim();
        String answerWithoutSpaces = answer.replaceAll("\\s+", "");

        // Example: "   " trims to empty and fails here, showing the blank-field message even when
        // the field is not focused.
        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(answerWithoutSpaces)) {
            // The TextInputLayout's indicatorViewController is read to learn whether error display
            // is already on before turning it on.
            if (answer_et.hasFocus() && !answer_inputLayout.indicatorViewController.errorEnabled){
                answer_inputLayout.setErrorEnabled(true);
                answer_inputLayout.setErrorIconDrawable(null);
            }
            setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.blankFieldMessage));
            return false;
        }else if (answer.length() > res.getInteger(R.integer.questionPasswordMaxLength)) {
            // The length limit applies to the trimmed text, inner spaces included.
            if (answer_et.hasFocus()){
                if (!answer_inputLayout.indicatorViewController.errorEnabled){
                    answer_inputLayout.setErrorEnabled(true);
                    answer_inputLayout.setErrorIconDrawable(null);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true,res.getString(R.string.maxCharactersReachedMessage));
            }
            return false;
        }else if (isOpen && answer_et.getLineCount() > res.getInteger(R.integer.questionOpenAnswerMaxLines)){
            if (answer_et.hasFocus()){
                if (!answer_inputLayout.indicatorViewController.errorEnabled){
                    answer_inputLayout.setErrorEnabled(true);
                    answer_inputLayout.setErrorIconDrawable(null);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.maxLinesReachedMessage));
            }
            return false;
        }else if (!isOpen && userPreviousAnswersForThisQuestionIdSet.contains(answer)){
            if (answer_et.hasFocus()){
                if (!answer_inputLayout.indicatorViewController.errorEnabled){
                    answer_inputLayout.setErrorEnabled(true);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.alreadyEnteredMessage));
            }
            return false;
        }else if (AppUtils.containsUrlString(URL_PATTERN, answer)){
            if (answer_et.hasFocus()){
                if (!answer_inputLayout.indicatorViewController.errorEnabled){
                    answer_inputLayout.setErrorEnabled(true);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.noLinksAllowedWarning));
            }
            return false;
        }

        if (answer_inputLayout.indicatorViewController.errorEnabled) {
            answer_inputLayout.setErrorEnabled(true);
        }

        // Restores the neutral tip in blue once every check passes.
        setColorForAnswerInputTextLayoutError(R.color.sysBlue, false, null);

        return true;
    }


    /**
     * Skipped while the question is loading, so the button keeps the dimmed state set in onCreate.
     */
    private void startDataValidationProcess(){
        if (!isLoadingEditText) {
            checkFabButtonStatus(isAllDataValidated());
        }
    }


    private boolean isAllDataValidated() {
        return validateAnswer();
    }

    /**Enable disable a Fab button depending on the user editText entry**/
    private void checkFabButtonStatus(boolean enableButton){
        if (enableButton){
            enableFabButtonProcess();
        }else {
            disableFabButtonProcess();
        }
    }

    /**Enable FAB button if all the fields are filled out**/
    private void enableFabButtonProcess(){
        // Both button methods also set the icon's alpha: 255 (fully opaque) when enabled, 50 of
        // 255 (about 20%) when disabled. mutate stops the change from affecting other uses of the
        // same drawable.
        if (!fab.isEnabled()){
            fab.setEnabled(true);
        }
        Drawable wrapDrawable = fab.getDrawable();
        wrapDrawable = wrapDrawable.mutate();
        wrapDrawable.setAlpha(255);
    }



    /**Disable FAB button if one or more fields are not filled in.**/
    private void disableFabButtonProcess(){
        if (fab.isEnabled()){
            fab.setEnabled(false);
        }
        Drawable wrapDrawable = fab.getDrawable();
        wrapDrawable = wrapDrawable.mutate();
        wrapDrawable.setAlpha(50);
    }

    /**
     * Runs only for a correct closed answer, and does nothing when questionOwnerID is empty. If
     * the converted profile's account status equals the active value, ignoring case, it sends the
     * success stats and starts the chat; the other branches send the user back to MainActivity
     * with a message.
     */
    private void startVerifyQuestionOwnerAccountProcess(final h reference, final boolean isContinuation, final String userRemainingAttempt, final String questionMaxAttempt, final String creationDate, final long timestampFormatFromUTCNow, final long timestampFormatForSorting){
        if (!TextUtils.isEmpty(questionOwnerID)){
            final h ownerAccountRef = reference.q(questionOwnerID);
            ownerAccountRef.b(new p() {
                @Override
                public void onDataChange(@NonNull c_2 dataSnapshot) {
                    if (dataSnapshot.b()){
                        //Question owner account exist in the database.
                        UserProfile userModel = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), UserProfile.class);

                        //Check if account is active.
                        if (userModel != null && userModel.getAccountStatus().equalsIgnoreCase(res.getString(R.string.FirebaseNodeUsersNodeUserAccountStatusActiveValue))){

                            // Compared with the wrong-answer call, the open flag is false here,
                            // and the boolean after isFirstTimePlayer is false instead of true.
                            AppUtils.startUpdateStatsProcess(
                                    AnswerActivity.this,
                                    questionsRef,
                                    answersRef,
                                    StatsRef,
                                    metricsRef,
                                    notificationsRef,
                                    selectedQuestionID,
                                    questionOwnerID,
                                    false,
                                    false,
                                    currentUserID,
                                    currentUsername,
                                    isFirstTimePlayer,
                                    false,
                                    questionContent,
                                    userRemainingAttempt,
                                    currentUserAnswer,
                                    questionTotalSuccess,
                                    questionTotalAttempt,
                                    questionOwnerAge,
                                    questionOwnerGender,
                                    questionCountryCode,
                                    questionUniqueUserCount,
                                    timestampFormatForSorting,
                                    timestampFormatFromUTCNow,
                                    MainActivity.class,
                                    logTagString);
                            // Cleared only on the active-owner path; the other branches leave the
                            // screen.
                            setIsFirstTimePlayerFlag(false);

                            //Init a new chat between the user and the question owner account.
                            startNewChatCreationProcess(false, userRemainingAttempt, questionMaxAttempt, creationDate, timestampFormatFromUTCNow);

                        }else {
                            //Not a valid account (DISABLED/TERMINATED).
                            AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.accountNotFoundMessage), logTagString);
                            AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
                        }
                    }else {
                        //Question owner account does not exist in the database.
                        //Account has been deleted or disabled.
                        AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.ownerNotFoundMessage), logTagString);
                        AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
                    }
                }

                @Override
                public void onCancelled(@NonNull d_2 databaseError) {
                    AppUtils.showToastMessage(AnswerActivity.this, res.getString(R.string.tryAgainMessage), logTagString);
                    AppUtils.sendUserToMainActivity(AnswerActivity.this, MainActivity.class);
                }
            });
        }
    }

    /**
     * Case-insensitive Levenshtein distance computed with one cost row. Before column j is
     * overwritten, costs[j-1] holds the diagonal value and costs[j] the value above, while
     * lastValue carries the cell to the left. Matching characters copy the diagonal; otherwise the
     * smallest of the three plus one is taken. Example: "cat" and "cut" differ by one
     * substitution, so the result is 1.
     */
    private int editDistance(String s1, String s2) {
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();

        int[] costs = new int[s2.length() + 1];
        for (int i = 0; i <= s1.length(); i++) {
            int lastValue = i;
            for (int j = 0; j <= s2.length(); j++) {
                // Row 0 measures against an empty prefix of s1, so cell j costs j insertions.
                if (i == 0)
                    costs[j] = j;
                else {
                    if (j > 0) {
                        int newValue = costs[j - 1];
                        if (s1.charAt(i - 1) != s2.charAt(j - 1))
                            newValue = Math.min(Math.min(newValue, lastValue),
                                    costs[j]) + 1;
                        // The finished left cell is written back only now, after costs[j-1] was
                        // read as the diagonal.
                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }
            // No later step writes the last column back, so it is stored after the inner loop.
            if (i > 0)
                costs[s2.length()] = lastValue;
        }
        return costs[s2.length()];
    }

    /**
     * Calculate percentage similarity of two strings
     * @param s1 the first string.
     * @param s2 the second string.
     * @return a percentage similarity measure on a scale 0 to 100 (1 if both strings are empty).
     */
    private int similarity(String s1, String s2) {
        // The distance is measured against the longer length, so the result is the share of the
        // longer string that needs no edit. Example: "pari" against "paris" has distance 1, giving
        // (5 - 1) / 5 × 100 = 80.
        String longer = s1, shorter = s2;

        if (s1.length() < s2.length()) {
            longer = s2; shorter = s1;
        }

        int longerLength = longer.length();

        if (longerLength == 0) { return 1; }

        // Math.round on the double returns a long, which is cast to int; e.g. "cat" against "cut"
        // gives 66.67, rounded to 67.
        return (int) Math.round((((double) longerLength - (double) editDistance(longer, shorter)) / (double) longerLength) * 100d);
    }


    /**
     * Runs in onCreate and again in every onStart, so currentUserID reflects the signed-in account
     * before any read uses it.
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth fAuth){
        //Start retrieving the current user id value process.
        AppUtils.startGetUserIDProcess(fAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    /**
     * Called here only with isEdit false. It builds the chat ID from the question, owner and user
     * IDs, computes the user's success percent from the remaining and maximum attempts, and hands
     * everything, including the countdowns set when the question loaded, to
     * AppUtils.startIsOwnerAlreadyMatchedProcess.
     */
    private void startNewChatCreationProcess(boolean isEdit, String userRemainingAttempt, String questionMaxAttempt, String creationDate, long timestampFormatFromUTCNow){
        //Start chat init if is not edit.
        if (!isEdit){
            //Init a new chat between the user and the question owner account.
            chatID = AppUtils.getChatID(selectedQuestionID, questionOwnerID, currentUserID);
            // userRemainingAttempt here is the parameter, already lowered for this submit, not the
            // field of the same name.
            userSuccessPercent = String.valueOf(AppUtils.calculateUserSuccessPercent(AppUtils.stringToInteger(userRemainingAttempt), AppUtils.stringToInteger(questionMaxAttempt)));
            AppUtils.startIsOwnerAlreadyMatchedProcess(AnswerActivity.this, matchesRef, chatsRef, contactsRef, notificationsRef, metricsRef, chatID, selectedQuestionID, isEdit, questionOwnerID, questionOwnerUserName, currentUserID, currentUsername, userMessageCountdownStartNumber, attachButtonCountdownStartNumber, creationDate, timestampFormatFromUTCNow, questionContent, correctAnswer, currentUserAnswer, questionMaxAttempt, userRemainingAttempt, userSuccessPercent, questionBgColor, questionFontStyleOption, logTagString);
        }
    }

    /**
     * Loads the cached user data only when AppUtils reports it has not been loaded yet, then
     * always reads the username and online status from AppUtils. startSubmitAnswerProcess calls
     * this before its stats calls, because they need currentUsername.
     */
    private void startRetrieveDataFromSharedPreferencesProcess(String userID, boolean isDataRetrieved){
        //Retrieve the saved user data if it has not been retrieved yet.
        if (!isDataRetrieved){
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), userID, true, true, true, true, true, true,
                    true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false,
                    false, false, false, null, true, logTagString);
        }
        currentUsername = AppUtils.getCurrentUsername();
        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    }

    /**
     * Sets the exit flag back to true first so a later onStop reports offline again. It then loads
     * the stored status and writes online only when that status is offline, which avoids a write
     * on every return.
     */
    private void startUserStatusValidationProcess(){
        //Return isUserExitingApplication to true before starting any updateUser status process.
        setIsUserExitingApplicationFlagToTrue();
        startRetrieveDataFromSharedPreferencesProcess(currentUserID, AppUtils.isDataRetrievedFromSharedPreferences());

        //Update user status on the database if the saved status is offline.
        if (!TextUtils.isEmpty(retrievedUserStatus) && retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline))){
            //Update user status.
            startUpdateUserStatusProcess(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    }


    /**
     * currentUserID must be set, because the update looks up the user's entry by that ID.
     */
    private void startUserStatusUpdateProcess(){
        //Set user status to offline when the user leaves the application.
        if (isUserExitingApplication && currentUserID != null){
            startUpdateUserStatusProcess(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }


    /**
     * The status is written only in the callback's passing branch; a cancelled read is ignored and
     * nothing is written.
     */
    private void startUpdateUserStatusProcess(String userStatus){
        final String myStatus = userStatus;

        //Retrieve data from firebase
        final h currentUserRef = usersRef.q(currentUserID);
        currentUserRef.b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                if (dataSnapshot.b()){
                    updateUserStatus(myStatus);
                }
            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
                //Failed to retrieve data
            }
        });
    }

    /**
     * Sends the status through UserStatusUpdater, then saves it locally so the next
     * startUserStatusValidationProcess compares against the new value.
     */
    private void updateUserStatus(String userStatus){
        UserStatusUpdater mUpdateStatus = new UserStatusUpdater(currentUserID, userStatus, usersRef, AnswerActivity.this, logTagString, false, null);
        mUpdateStatus.startUpdateUserStatusProcess();
        setUserStatusInSharedPreferences(userStatus);
    }

    /**
     * Every other field is passed as null so that only the status is given, in the parameter order
     * of AppUtils.startSaveAllDataToSharedPreferencesProcess.
     */
    public void setUserStatusInSharedPreferences(String userStatus){
        AppUtils.startSaveAllDataToSharedPreferencesProcess(AnswerActivity.this, currentUserID, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, userStatus, null, null, null, null,
                null, null, null, null, false, logTagString);

    }

    //Need to set this to false when the user is switching activity in order
    //to avoid setting OFFLINE when the user is actually using the application.
    private void setIsUserExitingApplicationFlagToFalse(){
        isUserExitingApplication = false;
    }
    //Need to set this after the user is back to the current activity and cancels sending to
    //another activity in order to avoid setting OFFLINE when the user is actually using
    //the application.
    private void setIsUserExitingApplicationFlagToTrue(){
        isUserExitingApplication = true;
    }

    /**This method is to verify if the user has on-going matched with the question owner.*/
    private void startVerifyPreviousMatchProcess(String currentUserUID,final String questionOwnerUID){
        //Step(1) Check if the current user has already matched with the question owner.
        matchesRef.q(currentUserUID).q(questionOwnerUID).b(new p() {
            @Override
            public void onDataChange(@NonNull c_2 dataSnapshot) {
                // An existing match only sets the flag and replaces the hint with a reminder in
                // the primary colour; answering is still allowed.
                if (dataSnapshot.b()) {
                    //Save that the user is already matched.
                    setAlreadyMatchedFlag(true);
                    //Remind the user of the existing match
                    if (answer_et != null) {
                        answer_et.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                        answer_et.setHint(res.getString(R.string.reminderUserAlreadyMatchedMessage));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull d_2 databaseError) {
            }
        });
    }


    /**
     * Returns the resource ID the theme attribute points to, not the colour value, because its
     * caller passes it where a colour resource ID is expected.
     */
    private int getColorFromAndroidColorAttribute(int attributeId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.resourceId;
    }


}
