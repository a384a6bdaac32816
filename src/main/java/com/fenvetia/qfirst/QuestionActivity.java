/*
 * Builds and submits a question form: the user enters a question, chooses an open or closed type,
 * and for closed questions also enters an answer and an attempt limit, plus a per-user message
 * count for pictures. Four text watchers and the radio listener rerun every validator on each
 * change, and the floating button is enabled only when all checks for the current type pass. On
 * submit, the user's profile values come from AppUtils static state, the question map and its
 * composite search keys are written under a new key from questionsRef, and on success the question
 * id is linked to the user and the screen may show a feedback dialog before going back. onStart
 * marks the user online and onStop marks them offline unless one of the in-app exit paths cleared
 * isUserExitingApplication first.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import c.d.b.s.h;
import c.d.b.s.j;

import c.g.a.AppUtils;
import c.g.a.UserStatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Pattern;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Layout, validation, styling and submission all run on the UI thread and share the activity
 * fields below; onCreate must run initializeFields first, because res and every view field are
 * null until it has run.
 */
public class QuestionActivity extends AppCompatActivity
{

    // LOG TAG STRING
    private static final String logTagString = "QuestionIXM";

    // VARIABLE OBJECTS
    private BottomNavigationView bottomNav;
    /**
     * Passed to AppUtils when the submit button logs its custom analytics event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned inside the argument of startMainStartGetUserIDProcess in onCreate and then only
     * used to resolve the current user id.
     */
    private FirebaseAuth mAuth;
    /**
     * Created fresh by setLoadingBarProcess on each submit and dismissed by disableLoadingDialog
     * on every success or failure path.
     */
    private Dialog loadingDialog;
    private FloatingActionButton fab;
    /**
     * All four are built in initializeFields from j.a().b() with node names taken from string
     * resources; the submit flow writes through questionsRef and usersRef.
     */
    private h questionsRef, statsRef, usersRef, answersRef;
    /**
     * radioButtonQuestionTypeChosen is looked up again on every radio change; radioButtonClose is
     * checked once, before the listener is attached.
     */
    private RadioButton radioButtonQuestionTypeChosen, radioButtonClose;
    private RadioGroup radioGroupQuestionType;
    private Resources res;
    /**
     * The four inputs are read again, as trimmed text, each time validation or submission runs;
     * their layouts below show both the error text and the blue tip text.
     */
    private TextInputEditText myQuestion_textInputEditText, myAnswer_textInputEditText, myMaxAttemptAllowed_textInputEditText, myNumberOfMessagesPerUserBeforePics_textInputEditText;
    private TextInputLayout question_inputLayout, answer_inputLayout, maxAttemptAllowed_inputLayout, pictureAllowedNumber_inputLayout;
    /**
     * Text view inside the loading dialog layout; it is cleared each time the dialog is built.
     */
    private TextView  progressBar_dialog_textView;
    private Toolbar myToolbar;

    // SIMPLE OBJECT
    private boolean isUserExitingApplication = true, isOpen, isUserIDAvailable = false, isColorOptionOpenedOnce = false, isAdEnabled = false, isInitializingRadioForQuestion = true;

    // STRING OBJECTS
    private String answerTextFinal,
            answerInput,
            currentUserID,
            currentUsername,
            radioButtonQuestionTypeChosenString,
            questionCreationDateStringUTC,
            maxAttemptAllowedFinal,
            maxAttempt,
            pictureStartLimit,
            questionTextFinal,
            userGender,
            userAgeRange,
            currentUserAge,
            retrievedUserCountryCode,
            retrievedUserStateCode,
            retrievedUserCity,
            retrievedUserLocalCounty,
            retrievedUserStatus,
            retrievedUserZip,
            retrievedUserAgeRangeSearchShown,
            setPictureAllowedNumberFinal,
            questionElapsedTime;

    // PRIMITIVE OBJECTS
    private long timestampDiffLongForSorting, timestampInvertedLongUTC;


    // REGEX PATTERN
    private static final Pattern URL_PATTERN = AppUtils.getUrlPattern();

    // INTEGER VARIABLES
    private int colorIntegerForAnswerInputTextLayoutError, selectedBackgroundColorInteger = Color.BLACK, selectedFontStyleOptionInteger = 1;

    // APP GENERIC FUNCTIONS INITIALIZATION
    private void initializeFields()
    {
        // Must be assigned first, because setupToolbar, the validators and the error helpers all
        // read res.
        res = getResources();

        // The node names come from string resources, so renaming a node only needs a resource
        // change.
        questionsRef = j.a().b().q(getString(R.string.FirebaseNodeQuestions));
        statsRef = j.a().b().q(getString(R.string.FirebaseNodeStats));
        usersRef = j.a().b().q(getString(R.string.FirebaseNodeUsers));
        answersRef = j.a().b().q(getString(R.string.FirebaseNodeAnswers));

        myQuestion_textInputEditText = findViewById(R.id.questionQuestionEditText);

        // Gives the question field focus from the start, so its validator, which only shows errors
        // on a focused field, reports problems there first.
        myQuestion_textInputEditText.requestFocus();
        myAnswer_textInputEditText = findViewById(R.id.questionAnswer_et);
        myMaxAttemptAllowed_textInputEditText = findViewById(R.id.questionMaxAttemptAllowedEditText);
        myNumberOfMessagesPerUserBeforePics_textInputEditText = findViewById(R.id.questionPictureAllowedNumberEditText);

        question_inputLayout = findViewById(R.id.questionQuestion_TextInputLayout);
        answer_inputLayout = findViewById(R.id.questionAnswer_TextInputLayout);
        maxAttemptAllowed_inputLayout = findViewById(R.id.questionMaxAttemptAllowed_textInputLayout);
        pictureAllowedNumber_inputLayout = findViewById(R.id.questionPictureAllowedNumber_textInputLayout);

        bottomNav = findViewById(R.id.bottom_navigation_question);
        // Font and color taps from the bottom bar go to navListener.
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        fab = findViewById(R.id.question_submit_fab);
        // Must come after the layouts are found, because a radio change hides or shows
        // answer_inputLayout and maxAttemptAllowed_inputLayout.
        startRadioButtonForQuestionTypeProcess();
    }

    /**
     * Resets the color that is saved with the question and offered as the picker's starting color.
     */
    private void initializeBackgroundColorQuestionDisplay()
    {
        // Black is also the field's initial value, so a question submitted after a cancelled
        // picker keeps black.
        selectedBackgroundColorInteger = Color.BLACK;
    }

    /**
     * Runs from onStart, so each return to the screen re-centers the error text and shows the blue
     * tips again.
     */
    private void initializeEditTextVerbiageForDisplay()
    {
        startCenterErrorMessageForAllTextInputLayoutProcess();
        // Holds a resource id, not a color value, because the error helpers pass it to
        // ContextCompat.getColorStateList.
        colorIntegerForAnswerInputTextLayoutError = getColorFromAndroidColorAttribute(R.attr.colorError);

        // Passing false shows the tip string for each field in sysBlue in the error slot instead
        // of an error.
        setColorForAnswerInputTextLayoutError(R.color.sysBlue, false, null);
        setColorForAttemptLimitInputTextLayoutError(R.color.sysBlue, false, null);
        setColorForNumberOfMessagesBeforePicsInputTextLayoutError(R.color.sysBlue, false, null);
    }

    /**
     * Runs before the radio listener is attached, so checking the close button here fires no toast
     * and no layout change.
     */
    private void initializeRadioButtonForQuestionTypeProcess()
    {
        radioButtonClose = findViewById(R.id.radio_close);
        radioButtonClose.setChecked(true);
        // Closed is the default, so isAllDataValidated checks answer and attempt limit until the
        // user picks open.
        isOpen = false;
        radioGroupQuestionType = findViewById(R.id.radioGroupQuestionType);
        // From here on, each radio change shows its description toast, because
        // startShowQuestionDescriptionToUser only stays silent while this flag is true.
        setInitializeRadioButtonForQuestionTypeTo(false);
    }

    /**
     * An open question has no user answer, so it stores an attempt limit of "1" and the
     * not-available string as its answer; this also lets the required-data check pass.
     */
    private void setDefaultValueForOpenQuestion()
    {
        maxAttemptAllowedFinal = "1";
        answerTextFinal = res.getString(R.string.notAvailableValue);
    }

    /**
     * Hides the closed-only inputs; their validators are not run for open questions either.
     */
    private void showOpenQuestionSetUp()
    {
        answer_inputLayout.setVisibility(View.GONE);
        maxAttemptAllowed_inputLayout.setVisibility(View.GONE);
    }

    /**
     * Style option 1 matches the starting value of selectedFontStyleOptionInteger, so the first
     * font tap moves on to option 2.
     */
    private void setDefaultColorAndTypefaceForQuestionDisplay()
    {
        // SET DEFAULT FONT STYLE AND COLOR FOR QUESTION DISPLAY
        final Object[] resultObject = AppUtils.setFontStyleFromMenu(1, logTagString);

        // AppUtils returns a two-element array: the typeface at index 0 and the text color at
        // index 1.
        myQuestion_textInputEditText.setTypeface((Typeface) resultObject[0]);
        myQuestion_textInputEditText.setTextColor((int) resultObject[1]);
        // The cursor is tinted with the same color as the text so that it stays visible.
        setColorOfTextInputEditTextTo((int) resultObject[1]);
    }

    /**
     * Needs res, so it must be called after initializeFields.
     */
    private void setupToolbar()
    {
        myToolbar = findViewById(R.id.question_toolbar);
        setSupportActionBar(myToolbar);
        // The action bar can be null if the theme provides none; without this guard the up-arrow
        // and title calls would throw.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(res.getString(R.string.questionActivityToolbarTitle));
        }
    }

    // APP SPECIFIC ACTIVITY INITIALIZATION
    private boolean getIsAllRequiredDataAvailableBeforeSavingQuestion(final String userID, final String userAge, final String userAgeRange, final String userGender, final String userName, final String[] timestampArray, final String userCity, final String userLocCounty, final String userState, final String userCountry, final String question, final String questionAnswer, final String maxAttemptAllowed, final String pictureAllowedNumberPerUser)
    {
        // Every profile value, all three timestamp parts, and the question fields must be
        // non-empty; for an open question the answer and attempt limit already hold defaults, so
        // they pass.
        if ((!TextUtils.isEmpty(userID)) && (!TextUtils.isEmpty(userAge)) && (!TextUtils.isEmpty(userAgeRange)) && (!TextUtils.isEmpty(userGender)) && (!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(timestampArray[0])) && (!TextUtils.isEmpty(timestampArray[1])) && (!TextUtils.isEmpty(timestampArray[2])) && (!TextUtils.isEmpty(userCity)) && (!TextUtils.isEmpty(userLocCounty)) && (!TextUtils.isEmpty(userState)) && (!TextUtils.isEmpty(userCountry)) && (!TextUtils.isEmpty(question)) && (!TextUtils.isEmpty(questionAnswer)) && (!TextUtils.isEmpty(maxAttemptAllowed)) && (!TextUtils.isEmpty(pictureAllowedNumberPerUser)))
        {
            return true;
        }
        else
        {
            // Only the first missing value in the order below is reported, tagged with its own
            // suffix from e1 to e15, so one failure gives one toast.
            final String connectionErrorMessageLocal = res.getString(R.string.connectionErrorMessage);

            // For example, if userID is present but userAge is empty, only the " e2" toast is
            // shown, whatever else is missing.
            if (TextUtils.isEmpty(userID))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e1", logTagString);

            } else if (TextUtils.isEmpty(userAge))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e2", logTagString);

            } else if (TextUtils.isEmpty(userAgeRange))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e3", logTagString);

            } else if (TextUtils.isEmpty(userGender))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e4", logTagString);

            } else if (TextUtils.isEmpty(timestampArray[0]))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e5", logTagString);

            } else if (TextUtils.isEmpty(timestampArray[1]))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e6", logTagString);

            } else if (TextUtils.isEmpty(timestampArray[2]))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e7", logTagString);

            } else if (TextUtils.isEmpty(userCity))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e8", logTagString);

            } else if (TextUtils.isEmpty(userLocCounty))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e9", logTagString);

            } else if (TextUtils.isEmpty(userState))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e10", logTagString);

            } else if (TextUtils.isEmpty(userCountry))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e11", logTagString);

            } else if (TextUtils.isEmpty(question))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e12", logTagString);

            } else if (TextUtils.isEmpty(questionAnswer))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e13", logTagString);

            } else if (TextUtils.isEmpty(maxAttemptAllowed))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e14", logTagString);
            }
            else if (TextUtils.isEmpty(pictureAllowedNumberPerUser))
            {
                AppUtils.showToastMessage(getApplicationContext(), connectionErrorMessageLocal + " e15", logTagString);
            }
            // The caller treats false as a reason to dismiss the loading dialog and reload the
            // profile values.
            return false;
        }
    }

    /**
     * Skips the dismiss when the dialog was never created, is already hidden, or the activity is
     * finishing.
     */
    private void disableLoadingDialog()
    {
        if ((loadingDialog != null) && (loadingDialog.isShowing()) && (!isFinishing()))
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both branches are silent while the radio group is being initialized; after that the open or
     * closed description is shown as a toast.
     */
    private void startShowQuestionDescriptionToUser(boolean questionTypeOpen, boolean isInitializingRadio)
    {

        if (questionTypeOpen)
        {
            if (!isInitializingRadio)
            {
                AppUtils.showToastMessage(getApplicationContext(), res.getString(R.string.openQuestionDescriptionMessage), logTagString);

            }
        } else
            {
                if (!isInitializingRadio)
                {
                    AppUtils.showToastMessage(getApplicationContext(), res.getString(R.string.closeQuestionDescriptionMessage), logTagString);
                }
            }
    }

    /**
     * While this flag is true, onStop marks the user offline; onStart sets it back to true.
     */
    private void setIsUserExitingApplicationFlagToTrue()
    {
        isUserExitingApplication = true;
    }

    /**
     * Called before in-app navigation so that the onStop which follows leaves the status as it is.
     */
    private void setIsUserExitingApplicationFlagToFalse()
    {
        isUserExitingApplication = false;
    }

    /**
     * Writes the new status both through UserStatusUpdater with usersRef and into shared
     * preferences, so the two stay in step.
     */
    private void updateUserStatus(String userStatus)
    {
        new UserStatusUpdater(currentUserID, userStatus, usersRef, QuestionActivity.this, logTagString, false, null).startUpdateUserStatusProcess();
        AppUtils.setUserStatusInSharedPreferences(getApplicationContext(), currentUserID, userStatus, logTagString);
    }

    /**
     * color1 is a color resource id; with isError false, errorString is ignored and the slot shows
     * the answer tip text instead.
     */
    private void setColorForAnswerInputTextLayoutError(final int color1, final boolean isError, String errorString)
    {
        // The text and the default icon get the same tint; the icon set below is a separate
        // mutated copy.
        answer_inputLayout.setErrorTextColor(ContextCompat.getColorStateList(this, color1)); // THIS CHANGE THE ERROR TEXT COLOR
        answer_inputLayout.setErrorIconTintList(ContextCompat.getColorStateList(this, color1));
        if (isError)
        {
            answer_inputLayout.setError(errorString);
            // getDrawable may return null, and then the plain resource id is used without a tint.
            final Drawable icon = getDrawable(R.drawable.ic_error_black_24dp);
            if (icon != null)
            {
                icon.mutate().setTintList(ContextCompat.getColorStateList(this, color1)); // DO THIS TO SEPARATE THE ERROR ICON COLOR FROM THE ERROR TEXT COLOR
                answer_inputLayout.setErrorIconDrawable(icon);
            }
            else
            {
                answer_inputLayout.setErrorIconDrawable(R.drawable.ic_error_black_24dp);
            }
        }
        else
        {
            // Removes the icon so the blue tip reads as guidance rather than an error.
            answer_inputLayout.setErrorIconDrawable(null);
            answer_inputLayout.setError(getAnswerEditTextTipsString());
        }
    }

    /**
     * Works like setColorForAnswerInputTextLayoutError, but for the attempt-limit layout and its
     * tip text.
     */
    private void setColorForAttemptLimitInputTextLayoutError(final int color1, final boolean isError, String errorString)
    {
        maxAttemptAllowed_inputLayout.setErrorTextColor(ContextCompat.getColorStateList(this, color1)); // THIS CHANGE THE ERROR TEXT COLOR
        maxAttemptAllowed_inputLayout.setErrorIconTintList(ContextCompat.getColorStateList(this, color1));

        if (isError)
        {
            maxAttemptAllowed_inputLayout.setError(errorString);
            final Drawable icon = getDrawable(R.drawable.ic_error_black_24dp);
            if (icon != null)
            {
                icon.mutate().setTintList(ContextCompat.getColorStateList(this, color1)); // DO THIS TO SEPARATE THE ERROR ICON COLOR FROM THE ERROR TEXT COLOR
                maxAttemptAllowed_inputLayout.setErrorIconDrawable(icon);
            } else
                {
                    maxAttemptAllowed_inputLayout.setErrorIconDrawable(R.drawable.ic_error_black_24dp);
                }
        } else
            {
                maxAttemptAllowed_inputLayout.setErrorIconDrawable(null);
                maxAttemptAllowed_inputLayout.setError(getMaxAttemptAllowedEditTextTipsString());
            }
    }

    /**
     * Works like setColorForAnswerInputTextLayoutError, but for the per-user picture-count layout
     * and its tip text.
     */
    private void setColorForNumberOfMessagesBeforePicsInputTextLayoutError(final int color1, final boolean isError, String errorString)
    {
        pictureAllowedNumber_inputLayout.setErrorTextColor(ContextCompat.getColorStateList(this, color1)); // THIS CHANGE THE ERROR TEXT COLOR
        pictureAllowedNumber_inputLayout.setErrorIconTintList(ContextCompat.getColorStateList(this, color1));

        if (isError)
        {
            pictureAllowedNumber_inputLayout.setError(errorString);
            final Drawable icon = getDrawable(R.drawable.ic_error_black_24dp);
            if (icon != null)
            {
                icon.mutate().setTintList(ContextCompat.getColorStateList(this, color1)); // DO THIS TO SEPARATE THE ERROR ICON COLOR FROM THE ERROR TEXT COLOR
                pictureAllowedNumber_inputLayout.setErrorIconDrawable(icon);
            } else
                {
                    pictureAllowedNumber_inputLayout.setErrorIconDrawable(R.drawable.ic_error_black_24dp);
                }
        } else
            {
                pictureAllowedNumber_inputLayout.setErrorIconDrawable(null);
                pictureAllowedNumber_inputLayout.setError(getNumberOfMessagesBeforePicsEditTextTipsString());
            }
    }

    /**
     * From API 29 the cursor drawable can be tinted through the public getter; older versions go
     * through setCursorColor by reflection.
     */
    private void setColorOfTextInputEditTextTo(int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // The cursor drawable can be null; then no tint is applied.
            if (myQuestion_textInputEditText.getTextCursorDrawable() != null)
            {
                myQuestion_textInputEditText.getTextCursorDrawable().mutate().setTint(color);
            }
        } else
            {
                setCursorColor(myQuestion_textInputEditText, color);
            }
    }

    /**
     * Reads TextView's cursor resource id and editor by reflection and writes a tinted cursor
     * array into the editor.
     */
    public static void setCursorColor(final TextInputEditText inputEditText, int color)
    {
        // Any reflective failure, such as a missing field, is caught and ignored, and the cursor
        // keeps its default look.
        try
        {
            //Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            // The resource id is read from the given view, so the tinted copy matches that view's
            // own cursor.
            int drawableResId = field.getInt(inputEditText);

            //Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            final Object editor = field.get(inputEditText);

            //Get the drawable and set a color filter
            final Drawable drawable = inputEditText.getContext().getDrawable(drawableResId);
            // SRC_IN keeps the cursor's shape and replaces its pixels with the chosen color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Both array slots hold the same tinted drawable; the editor field it is written into
            // is mDrawableForCursor on API 28 and mCursorDrawable on other levels.
            final Drawable[] drawables = {drawable, drawable};

            //Set the drawables
            field = (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) ? editor.getClass().getDeclaredField("mDrawableForCursor") : editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        }
        catch (final Exception ignored) { }
    }

    /**
     * Opening the picker is what unlocks submitting, whether the user then confirms or cancels.
     */
    public void openColorPicker()
    {
        // Set before the dialog appears, so even a cancelled picker makes the next button press
        // submit.
        isColorOptionOpenedOnce = true;

        // The picker starts at the current background color, black unless already changed.
        new AmbilWarnaDialog(QuestionActivity.this, selectedBackgroundColorInteger, new AmbilWarnaDialog.OnAmbilWarnaListener()
        {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color)
            {
                // The chosen color is stored as an int and later saved as its decimal string.
                selectedBackgroundColorInteger = color;
                myQuestion_textInputEditText.setBackgroundColor(selectedBackgroundColorInteger);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog)
            {

            }
        }).dialog.show();
    }

    /**
     * Handles the bottom bar: the color item opens the picker and the font item moves to the next
     * of six font styles.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(MenuItem item)
        {

            if (item.getItemId() == R.id.nav_color)
            {
                openColorPicker();
            } else if (item.getItemId() == R.id.nav_font)
            {
                // Moves through styles 1 to 6 and wraps: from 6 the counter reaches 7 and is reset
                // to 1.
                selectedFontStyleOptionInteger ++;

                if (selectedFontStyleOptionInteger > 6)
                {
                    selectedFontStyleOptionInteger = 1;
                }

                // SET FONT STYLE AND COLOR FOR QUESTION DISPLAY
                final Object[] resultObject = AppUtils.setFontStyleFromMenu(selectedFontStyleOptionInteger, logTagString);

                // The style also decides the text color, which is then passed to the cursor tint.
                myQuestion_textInputEditText.setTypeface((Typeface) resultObject[0]);
                myQuestion_textInputEditText.setTextColor((int) resultObject[1]);

                setColorOfTextInputEditTextTo((int) resultObject[1]);
            }
            // Returning false leaves the tapped bar item unselected.
            return false;
        }
    };

    /**
     * Gives back the resource id that the theme attribute points to, resolving references because
     * the last argument is true.
     */
    private int getColorFromAndroidColorAttribute(final int attribute)
    {
        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Picks the answer tip from answerInput, which validateAnswer updates before it calls the
     * color helper.
     */
    private String getAnswerEditTextTipsString()
    {
        if (!TextUtils.isEmpty(answerInput))
        {
            return getString(R.string.answerEditTextTips1);
        } else
        {
            return getString(R.string.answerEditTextTips);
        }
    }

    /**
     * Builds the picture-count tip from pictureStartLimit, choosing between the two ending strings
     * by the number.
     */
    private String getNumberOfMessagesBeforePicsEditTextTipsString()
    {
        if (!TextUtils.isEmpty(pictureStartLimit))
        {
            // For example, "1" gives part 1, then "1", then part 21; "3" gives part 22 instead,
            // because only values up to 1 take the first ending.
            return String.format("%s %s %s", getString(R.string.numberOfMessagesBeforePicsEditTextTipsPart1), pictureStartLimit, (AppUtils.stringToInteger(pictureStartLimit) <= 1) ? getString(R.string.numberOfMessagesBeforePicsEditTextTipsPart21) : getString(R.string.numberOfMessagesBeforePicsEditTextTipsPart22));
        } else
            {
                return getString(R.string.numberOfMessagesBeforePicsEditTextTips);
            }
    }

    /**
     * Builds the attempt-limit tip from maxAttempt in the same way as the picture-count tip.
     */
    private String getMaxAttemptAllowedEditTextTipsString()
    {
        if (!TextUtils.isEmpty(maxAttempt))
        {
            // For example, "1" uses part 21 and "5" uses part 22.
            return String.format("%s %s %s", getString(R.string.maxAttemptAllowedEditTextTipsPart1), maxAttempt, (AppUtils.stringToInteger(maxAttempt) <= 1) ? getString(R.string.maxAttemptAllowedEditTextTipsPart21) : getString(R.string.maxAttemptAllowedEditTextTipsPart22));
        } else
            {
                return getString(R.string.maxAttemptAllowedEditTextTips);
            }
    }

    /**
     * Returns true only for a non-empty trimmed answer no longer than questionPasswordMaxLength,
     * and refreshes the error or tip shown under the field.
     */
    private boolean validateAnswer()
    {
        // Stored in a field because getAnswerEditTextTipsString reads it afterwards.
        answerInput = myAnswer_textInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(answerInput))
        {
            // Errors appear only while the user is in this field, so the other watchers do not
            // flag it early, but the result still disables the button.
            if (myAnswer_textInputEditText.hasFocus())
            {
                if (!answer_inputLayout.indicatorViewController.errorEnabled)
                {
                    answer_inputLayout.setErrorEnabled(true);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.blankFieldMessage));
            }
            return false;

        } else if (answerInput.length() > res.getInteger(R.integer.questionPasswordMaxLength))
        {
            if (myAnswer_textInputEditText.hasFocus())
            {
                if (!answer_inputLayout.indicatorViewController.errorEnabled)
                {
                    answer_inputLayout.setErrorEnabled(true);
                }
                setColorForAnswerInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.maxCharactersReachedMessage));
            }
            return false;

        } else
            {
                // On success the error slot stays on so it can hold the blue tip text.
                if (!answer_inputLayout.indicatorViewController.errorEnabled)
                {
                    answer_inputLayout.setErrorEnabled(true);
                }
                setColorForAnswerInputTextLayoutError(R.color.sysBlue, false, null);
                return true;
            }
    }

    /**
     * Accepts whole-number text from 1 to 100 inclusive: "0" and "101" fail and "100" passes.
     */
    private boolean validateAttemptLimit()
    {
        // Stored in a field so that getMaxAttemptAllowedEditTextTipsString can show the current
        // value.
        maxAttempt = myMaxAttemptAllowed_textInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(maxAttempt))
        {
            if (myMaxAttemptAllowed_textInputEditText.hasFocus())
            {
                if (!maxAttemptAllowed_inputLayout.indicatorViewController.errorEnabled)
                {
                    maxAttemptAllowed_inputLayout.setErrorEnabled(true);
                }
                setColorForAttemptLimitInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.blankFieldMessage));
            }
            return false;

        } else if ((AppUtils.stringToInteger(maxAttempt) < 1) || (AppUtils.stringToInteger(maxAttempt) > 100))
        {
            // Out-of-range input gets the range hint message only while the field has focus.
            if (myMaxAttemptAllowed_textInputEditText.hasFocus())
            {
                if (!maxAttemptAllowed_inputLayout.indicatorViewController.errorEnabled)
                {
                    maxAttemptAllowed_inputLayout.setErrorEnabled(true);
                }
                setColorForAttemptLimitInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.questionActivityMaxAttemptNumberHintMessage));
            }
            return false;

        } else
            {
                if (maxAttemptAllowed_inputLayout.indicatorViewController.errorEnabled)
                {
                    maxAttemptAllowed_inputLayout.setErrorEnabled(true);
                }
                // Swaps the error for a blue tip that quotes the accepted value.
                setColorForAttemptLimitInputTextLayoutError(R.color.sysBlue, false, null);
                return true;
            }
    }

    /**
     * Accepts whole-number text from 1 to 500 inclusive, for example "500" passes and "501" fails.
     */
    private boolean validatePictureStartLimit()
    {
        pictureStartLimit = myNumberOfMessagesPerUserBeforePics_textInputEditText.getText().toString().trim();

        // An empty value blocks submission for both question types, since isAllDataValidated
        // always runs this check.
        if (TextUtils.isEmpty(pictureStartLimit))
        {
            if (myNumberOfMessagesPerUserBeforePics_textInputEditText.hasFocus())
            {
                if (!pictureAllowedNumber_inputLayout.indicatorViewController.errorEnabled)
                {
                    pictureAllowedNumber_inputLayout.setErrorEnabled(true);
                }
                setColorForNumberOfMessagesBeforePicsInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.blankFieldMessage));
            }
            return false;

        } else if ((AppUtils.stringToInteger(pictureStartLimit) < 1) || (AppUtils.stringToInteger(pictureStartLimit) > 500))
        {
            if (myNumberOfMessagesPerUserBeforePics_textInputEditText.hasFocus())
            {
                if (!pictureAllowedNumber_inputLayout.indicatorViewController.errorEnabled)
                {
                    pictureAllowedNumber_inputLayout.setErrorEnabled(true);
                }
                setColorForNumberOfMessagesBeforePicsInputTextLayoutError(colorIntegerForAnswerInputTextLayoutError, true, res.getString(R.string.questionActivityPhotoNumberHintMessage));
            }
            return false;

        } else
            {
                // A valid value turns the error slot back into the blue tip.
                if (pictureAllowedNumber_inputLayout.indicatorViewController.errorEnabled)
                {
                    pictureAllowedNumber_inputLayout.setErrorEnabled(true);
                }
                setColorForNumberOfMessagesBeforePicsInputTextLayoutError(R.color.sysBlue, false, null);
                return true;
            }
    }

    /**
     * Accepts a question that is non-empty after trimming, fits within questionMaxLines lines, and
     * contains no URL that URL_PATTERN matches.
     */
    private boolean validateQuestion()
    {
        // Trimmed text is used for the empty and URL checks, while the line count comes from the
        // view.
        final String qMessage = myQuestion_textInputEditText.getText().toString().trim();

        if (TextUtils.isEmpty(qMessage))
        {
            if (myQuestion_textInputEditText.hasFocus())
            {
                if (!question_inputLayout.indicatorViewController.errorEnabled)
                {
                    question_inputLayout.setErrorEnabled(true);
                    question_inputLayout.setErrorIconDrawable(null);
                    AppUtils.setTextInputLayoutErrorMessageToCenter(question_inputLayout, logTagString);
                }
                question_inputLayout.setError(res.getString(R.string.blankFieldMessage));
            }
            return false;
        } else if (myQuestion_textInputEditText.getLineCount() > res.getInteger(R.integer.questionMaxLines))
        {
            if (myQuestion_textInputEditText.hasFocus())
            {
                if (!question_inputLayout.indicatorViewController.errorEnabled)
                {
                    question_inputLayout.setErrorEnabled(true);
                    question_inputLayout.setErrorIconDrawable(null);
                    AppUtils.setTextInputLayoutErrorMessageToCenter(question_inputLayout, logTagString);
                }
                question_inputLayout.setError(res.getString(R.string.maxLinesReachedMessage));
            }
            return false;

        } else
            {
                // Text with a link is rejected even when it is otherwise valid.
                if (AppUtils.containsUrlString(URL_PATTERN, qMessage))
                {
                    if (myQuestion_textInputEditText.hasFocus())
                    {
                        if (!question_inputLayout.indicatorViewController.errorEnabled)
                        {
                            question_inputLayout.setErrorEnabled(true);
                            question_inputLayout.setErrorIconDrawable(null);
                            AppUtils.setTextInputLayoutErrorMessageToCenter(question_inputLayout, logTagString);
                        }
                        question_inputLayout.setError(res.getString(R.string.noLinksAllowedWarning));
                    }
                    return false;

                } else
                    {
                        // This field's errors have no tip text, so the error slot is switched off
                        // completely when the question is valid.
                        if (question_inputLayout.indicatorViewController.errorEnabled)
                        {
                            question_inputLayout.setErrorEnabled(false);
                        }
                        return true;
                    }
            }
    }

    /**
     * Uses the non-short-circuit & so every validator runs and each refreshes its own field
     * message, even after one has already failed.
     */
    private boolean isAllDataValidated()
    {
        boolean result;
        // An open question only needs the question text, because its answer and attempt limit take
        // default values when it is submitted.
        if (isOpen)
        {
            result = validateQuestion();
        } else
            {
                // For example, a closed question with an empty answer still runs
                // validateAttemptLimit, so both fields show their state.
                result = validateQuestion() & validateAnswer() & validateAttemptLimit();
            }
        // The picture count is required for both types.
        result = result & validatePictureStartLimit();
        return result;
    }

    /**
     * Called by each text watcher and by each radio change, so the button always follows the
     * latest input.
     */
    private void startDataValidationProcess()
    {
        checkFabButtonStatus(isAllDataValidated());
    }

    private void checkFabButtonStatus(final boolean dataState)
    {
        if (dataState)
        {
            enableFabButtonProcess();
        } else
            {
                disableFabButtonProcess();
            }
    }

    /**
     * The alpha of 255 and 50 also works as a visual cue, since the drawable is dimmed while the
     * button is disabled.
     */
    private void enableFabButtonProcess()
    {
        if (!fab.isEnabled())
        {
            fab.setEnabled(true);
        }
        // mutate keeps the alpha change from reaching other users of the same drawable.
        fab.getDrawable().mutate().setAlpha(255);
    }

    private void disableFabButtonProcess()
    {
        if (fab.isEnabled())
        {
            fab.setEnabled(false);
        }
        fab.getDrawable().mutate().setAlpha(50);
    }

    /**
     * Shows a loading dialog that cannot be cancelled at first and becomes cancellable after a
     * delay taken from a string resource.
     */
    private void setLoadingBarProcess()
    {
        // Inflated with no parent, because the dialog supplies the window.
        final View view = getLayoutInflater().inflate(R.layout.loading_dialog_layout, null);
        AppUtils.setProgressBarColorForApiBelow23(QuestionActivity.this, view.findViewById(R.id.progressBar_pb), logTagString);
        progressBar_dialog_textView = view.findViewById(R.id.progressBar_pb_Text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        // Not cancellable at first, so the user cannot dismiss it while the write is starting.
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.create();

        // The text view may be missing from the layout, so it is checked before being cleared.
        if (progressBar_dialog_textView != null)
        {
            progressBar_dialog_textView.setText("");
        }

        // Showing a dialog on a finishing activity can throw, so this guard skips it then.
        if (!isFinishing())
        {
            loadingDialog.show();
        }

        // The Handler is tied to the current thread's looper, here the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Once the delay has passed, back or an outside tap can close the dialog, so the
                // screen cannot stay blocked if no result arrives.
                if (loadingDialog != null)
                {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, Long.parseLong(getString(R.string.registerDialogBoxDelayCancelLongInMilliSecondsString)));
    }

    /**
     * Cancels any toast still on screen so that old messages do not overlap the next step or the
     * next screen.
     */
    private void startRemoveToastFromScreenProcess()
    {
        final Toast toastObject = AppUtils.getToastObject();
        if (toastObject != null)
        {
            toastObject.cancel();
        }
    }

    /**
     * Turns on the error slot for the three layouts that show tips and centers their text; the
     * question layout is centered separately, in validateQuestion.
     */
    private void startCenterErrorMessageForAllTextInputLayoutProcess()
    {
        answer_inputLayout.setErrorEnabled(true);
        maxAttemptAllowed_inputLayout.setErrorEnabled(true);
        pictureAllowedNumber_inputLayout.setErrorEnabled(true);

        AppUtils.setTextInputLayoutErrorMessageToCenter(answer_inputLayout, logTagString);
        AppUtils.setTextInputLayoutErrorMessageToCenter(maxAttemptAllowed_inputLayout, logTagString);
        AppUtils.setTextInputLayoutErrorMessageToCenter(pictureAllowedNumber_inputLayout, logTagString);
    }

    /**
     * Controls whether a radio change shows its description toast; it is true only until
     * initialization ends.
     */
    private void setInitializeRadioButtonForQuestionTypeTo(boolean initializeRadio)
    {
        isInitializingRadioForQuestion = initializeRadio;
    }

    /**
     * Sets the default choice first and then attaches the listener, so the default does not
     * trigger the listener's toast or validation.
     */
    private void startRadioButtonForQuestionTypeProcess()
    {
        initializeRadioButtonForQuestionTypeProcess();

        radioGroupQuestionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId)
            {
                // Uses the group's checked id rather than checkedId; an id of -1 finds no view,
                // and then nothing happens.
                final int selectedID = radioGroupQuestionType.getCheckedRadioButtonId();
                radioButtonQuestionTypeChosen = findViewById(selectedID);

                if (radioButtonQuestionTypeChosen != null)
                {
                    // The label is upper-cased and compared without case, so the check does not
                    // depend on letter case.
                    radioButtonQuestionTypeChosenString = String.valueOf(radioButtonQuestionTypeChosen.getText()).toUpperCase();

                    if (!TextUtils.isEmpty(radioButtonQuestionTypeChosenString))
                    {
                        // Only the label that matches openQuestionVerbiage makes the question
                        // open; any other label, even an empty one, means closed.
                        if (radioButtonQuestionTypeChosenString.equalsIgnoreCase(getString(R.string.openQuestionVerbiage)))
                        {
                            isOpen = true;
                            startShowQuestionDescriptionToUser(isOpen, isInitializingRadioForQuestion);
                            showOpenQuestionSetUp();
                        } else
                            {
                                isOpen = false;
                                startShowQuestionDescriptionToUser(isOpen, isInitializingRadioForQuestion);
                                showCloseQuestionSetUp();
                            }
                    }
                    else
                        {
                            isOpen = false;
                            startShowQuestionDescriptionToUser(isOpen, isInitializingRadioForQuestion);
                            showCloseQuestionSetUp();
                        }

                    // The fields required depend on the type, so the button state is checked again
                    // after each switch.
                    startDataValidationProcess();
                }
            }
        });
    }

    /**
     * Shows the inputs that only closed questions use.
     */
    private void showCloseQuestionSetUp()
    {
        answer_inputLayout.setVisibility(View.VISIBLE);
        maxAttemptAllowed_inputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * AppUtils resolves the id from the auth instance and keeps it; the id and its availability
     * flag are then read back.
     */
    private void startMainStartGetUserIDProcess(final FirebaseAuth auth)
    {
        AppUtils.startGetUserIDProcess(auth, logTagString); // get the user id
        // May be null if there is no signed-in user; onStop checks for that before updating the
        // status.
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    /**
     * Reloads the profile into AppUtils only when its loaded or populated flags are false, then
     * copies the values into this activity's fields.
     */
    private void startRetrieveDataFromSharedPreferencesProcess(String userID)
    {

        // Either flag alone is enough to force a reload.
        boolean refreshRequired = false;
        if ((!AppUtils.isDataRetrievedFromSharedPreferences()) || (!AppUtils.isRequiredStaticVariablePopulated()))
        {
            refreshRequired = true;
        }

        if (refreshRequired)
        {
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), userID, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false, false, null, true, logTagString); // get all data from user profile
        }

        // These copies feed the required-data check, the question map and the composite search
        // keys.
        currentUsername = AppUtils.getCurrentUsername();
        currentUserAge = AppUtils.getUserAge();
        userGender = AppUtils.getUserGender();
        retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeSearchShown();
        retrievedUserCity = AppUtils.getUserCity();
        retrievedUserStateCode = AppUtils.getUserStateCode();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
        retrievedUserLocalCounty = AppUtils.getUserLocalCounty();
        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    }

    /**
     * For closed questions the trimmed answer is stored, but the attempt limit text is kept
     * untrimmed and is turned into a number when saved.
     */
    private void startSetFinalValuesBasedOnQuestionTypeProcess()
    {
        if (isOpen)
        {
            setDefaultValueForOpenQuestion();
        } else
            {
                answerTextFinal = myAnswer_textInputEditText.getText().toString().trim();
                maxAttemptAllowedFinal = myMaxAttemptAllowed_textInputEditText.getText().toString();
            }
    }

    /**
     * Toggles the soft keyboard, hiding it only if it was opened implicitly.
     */
    public void closeKeyboard()
    {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
     */
    public void showKeyboard()
    {
        // to open the keyboard
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Hides the keyboard using the window token of the activity's decor view, so it works whatever
     * view has focus.
     */
    public static void hideKeyboard(final Activity activity)
    {
        // A null activity or window returns early, because the token lookup would fail.
        if ((activity == null) || (activity.getWindow() == null)) // prevent crash here
        {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0); // hide keyboard
        }
    }

    /**
     * Checks each release or move of a touch against the focused EditText and hides the keyboard
     * when the touch falls outside it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        // Without a focused EditText, or for webkit views, the event passes straight through.
        final View view = getCurrentFocus();

        // HIDE THE KEYBOARD WHEN A TOUCH IS RELEASED OR MOVED OUTSIDE THE FOCUSED EDIT TEXT
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit."))
        {
            final int[] scrcoords = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Turns the screen position into the parent coordinates of getLeft and getTop; for
            // example, a view on screen at x 100 with left 20 and a touch at raw x 90 gives 10,
            // which is less than 20, so the touch is outside.
            final float x = event.getRawX() + view.getLeft() - scrcoords[0];
            final float y = event.getRawY() + view.getTop() - scrcoords[1];

            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
            {
                hideKeyboard(QuestionActivity.this);
            }
        }

        // The event is always handed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs from onStart and re-arms the offline-on-exit flag before it refreshes the profile.
     */
    private void startUserStatusValidationProcess()
    {
        setIsUserExitingApplicationFlagToTrue();

        startRetrieveDataFromSharedPreferencesProcess(currentUserID);

        // Only an offline status is changed to online; any other stored value is left as it is.
        if ((!TextUtils.isEmpty(retrievedUserStatus)) && (retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline))))
        {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    }

    /**
     * Marks the user offline only if no in-app navigation cleared the flag and a user id exists.
     */
    private void startUserStatusUpdateProcess()
    {
        if ((isUserExitingApplication) && (currentUserID != null))
        {
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    }

    /**
     * Collects the input values, fills the defaults for the type, checks every required value, and
     * starts the database write under a new key.
     */
    private void startSubmitQuestionProcess()
    {
        questionTextFinal = myQuestion_textInputEditText.getText().toString().trim();
        // Kept untrimmed; stringToInteger turns it into the stored count later.
        setPictureAllowedNumberFinal = myNumberOfMessagesPerUserBeforePics_textInputEditText.getText().toString();

        // Must run before the required-data check, which reads answerTextFinal and
        // maxAttemptAllowedFinal.
        startSetFinalValuesBasedOnQuestionTypeProcess();

        // Indexes 0, 1 and 2 are the date string and two numeric timestamps; 1 and 2 must parse as
        // long values.
        final String[] dateTimePackageArray = AppUtils.getDateTimeStamp(getApplicationContext(), logTagString);
        // The age range is worked out fresh from the user's age on every submit.
        userAgeRange = AppUtils.getAgeRangeDefault(getApplicationContext(), currentUserAge, logTagString);

        if (getIsAllRequiredDataAvailableBeforeSavingQuestion(currentUserID, currentUserAge, userAgeRange, userGender, currentUsername, dateTimePackageArray, retrievedUserCity, retrievedUserLocalCounty, retrievedUserStateCode, retrievedUserCountryCode, questionTextFinal, answerTextFinal, maxAttemptAllowedFinal, setPictureAllowedNumberFinal))
        {
            // These fields are read afterwards by saveQuestionInfoToDatabase, so they must be set
            // before it runs.
            questionCreationDateStringUTC = dateTimePackageArray[0];
            // Subtracting from Long.MAX_VALUE reverses the order: index 1 as "1000" gives
            // 9223372036854774807, and a larger timestamp gives a smaller key, so ascending order
            // lists newer values first.
            timestampDiffLongForSorting = Long.MAX_VALUE - Long.parseLong(dateTimePackageArray[1]);
            timestampInvertedLongUTC = Long.parseLong(dateTimePackageArray[2]);

            // SAVE QUESTION INTO DATABASE
            final String qKey = questionsRef.s().r();

            // An empty key stops the save with the " q1" toast and dismisses the dialog.
            if (!TextUtils.isEmpty(qKey))
            {
                statsRef.q(qKey);
                saveQuestionInfoToDatabase(currentUserID, qKey);
            } else
                {
                    disableLoadingDialog();
                    AppUtils.showToastMessage(getApplicationContext(), res.getString(R.string.connectionErrorMessage) + " q1", logTagString);
                }

        } else
            {
                // When a value is missing, the profile is reloaded so that the next attempt can
                // find it.
                disableLoadingDialog();
                startRetrieveDataFromSharedPreferencesProcess(currentUserID);
            }
    }

    /**
     * Adds a record holding the question id and owner id under this user's question list, keyed by
     * the question id.
     */
    private void saveQuestionIDToUserProfile(final String currentUserNodeString, final String qID)
    {
        // Nothing is written when the user id is empty.
        if (!TextUtils.isEmpty(currentUserNodeString))
        {
            final HashMap<String, Object> questionsByUserInfo = new HashMap<>();
            questionsByUserInfo.put(getString(R.string.FirebaseNodeUsersNodeUserQuestionsListNodeQuestionID), qID);
            questionsByUserInfo.put(getString(R.string.FirebaseNodeUsersNodeUserQuestionsListNodeQuestionOwnerID), currentUserNodeString);

            usersRef.q(currentUserNodeString).q(getString(R.string.FirebaseNodeUsersNodeUserQuestionsList)).q(qID).v(questionsByUserInfo).addOnCompleteListener(new OnCompleteListener<Void>() // add the question to the list of questions of the current user
            {
                @Override
                public void onComplete(final Task<Void> task)
                {
                    task.isSuccessful();
                }
            });
        }
    }

    /**
     * Writes every field of the question, including the composite keys for owner, popularity and
     * location, and then runs the follow-up steps when the write completes.
     */
    private void saveQuestionInfoToDatabase(final String currentUserNodeString, final String qID)
    {
        // Both ids must be present, because they appear in the key path and inside the stored
        // values.
        if ((!TextUtils.isEmpty(currentUserNodeString)) && (!TextUtils.isEmpty(qID)))
        {

            questionElapsedTime = res.getString(R.string.notAvailableValue);    // this avoids having empty elapsed time string
            final HashMap<String, Object> questionMap = new HashMap<>(); // create a hashmap with explicit type
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeQuestionID), qID); // update the question node with questionID
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeQuestionIsOpen), isOpen);
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerID), currentUserNodeString); // add the current user that just submitted a question using their uid
            // For example, owner "u1" with sort value 9223372036854774807 gives
            // "u1_9223372036854774807", grouping a user's questions from newest to oldest.
            final String qOptimizedIndexSearchString = currentUserNodeString + "_" + timestampDiffLongForSorting;
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_ownerID), qOptimizedIndexSearchString);
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeQuestionContent),
                    questionTextFinal
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeAnswer),
                    answerTextFinal
            );

            // The limit is stored as a number, while the counters below are stored as the text
            // "0".
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeMaxAttempt),
                    AppUtils.stringToInteger(maxAttemptAllowedFinal)
            );

            // Stored as a number so it can be compared with a user's message count.
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodePhotoAllowedNumberPerUser),
                    AppUtils.stringToInteger(setPictureAllowedNumberFinal)
            );
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeDateCreation), questionCreationDateStringUTC); // add the date
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeDateCreationTimestampLong), timestampInvertedLongUTC); // add the creation timestamp
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeElapsedTime), questionElapsedTime); // add the elapsed time parameter
            // The attempt, success and percentage counters all start at "0".
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeTotalAttempt), "0"); // add the attempt count parameter
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeTotalSuccess), "0"); // add the success count parameter
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeSuccessPercentage), "0"); // add the success percentage parameter
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerGender), userGender); // add the gender parameter
            // The color and the style number are stored as decimal strings.
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeBackgroundColorInteger), String.valueOf(selectedBackgroundColorInteger));
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeFontStyleOption), String.valueOf(selectedFontStyleOptionInteger)); // add the font style parameter
            questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerAge), currentUserAge); // add the age parameter

            // An empty username is replaced by the default username string.
            if (!TextUtils.isEmpty(currentUsername))
            {
                questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerUsername), currentUsername);
            } else
                {
                    questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerUsername), getString(R.string.usernameDefault));
                }

            // The location fields are added only when present; the required-data check has already
            // made sure they are non-empty.
            if (!TextUtils.isEmpty(retrievedUserCity))
            {
                questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerCity), retrievedUserCity);
            }

            if (!TextUtils.isEmpty(retrievedUserStateCode))
            {
                questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerStateCode), retrievedUserStateCode);
            }

            if (!TextUtils.isEmpty(retrievedUserCountryCode))
            {
                questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerCountryCode), retrievedUserCountryCode);
            }

            if (!TextUtils.isEmpty(retrievedUserLocalCounty))
            {
                questionMap.put(getString(R.string.FirebaseNodeQuestionsNodeOwnerLocalCounty), retrievedUserLocalCounty);
            }

            // Each gender key is its plain key with this prefix in front, so a query can filter by
            // gender as well.
            final String genderPrefix = userGender + "_";

            // POPULARITY
            final String localSearchKeyValue_popularity = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + timestampDiffLongForSorting;
            // Example: gender "M", age range "A" and country "US" give the popularity key
            // "A_US_<sort>" and the gender key "M_A_US_<sort>".
            final String localSearchKeyValue_genderPopularity = genderPrefix + localSearchKeyValue_popularity;

            // LOCATION (ALL LEVELS)
            final String indexSearch_country_state_county_city = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + retrievedUserStateCode + "_"  + retrievedUserLocalCounty + "_"  + retrievedUserCity + "_" + timestampDiffLongForSorting;
            // Example: age range "A", country "US", state "CA", county "K" and city "C" give
            // "A_US_CA_K_C_<sort>"; the shorter keys below leave out city, county or state.
            final String indexSearch_gender_country_state_county_city = genderPrefix + indexSearch_country_state_county_city;

            // Leaves out the city and keeps the county.
            final String indexSearch_country_state_county = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + retrievedUserStateCode + "_"  + retrievedUserLocalCounty  + "_" + timestampDiffLongForSorting;
            final String indexSearch_gender_country_state_county = genderPrefix + indexSearch_country_state_county;

            final String indexSearch_country_state_city = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + retrievedUserStateCode + "_"  + retrievedUserCity + "_" + timestampDiffLongForSorting;
            final String indexSearch_gender_country_state_city = genderPrefix + indexSearch_country_state_city;

            final String indexSearch_country_state = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + retrievedUserStateCode + "_" + timestampDiffLongForSorting;
            final String indexSearch_gender_country_state = genderPrefix + indexSearch_country_state;

            final String indexSearch_country_city = userAgeRange + "_"  + retrievedUserCountryCode + "_"  + retrievedUserCity + "_" + timestampDiffLongForSorting;
            final String indexSearch_gender_country_city = genderPrefix + indexSearch_country_city;

            // The broadest location key: age range, country and the sort value.
            final String indexSearch_country = userAgeRange + "_"  + retrievedUserCountryCode + "_" + timestampDiffLongForSorting;
            final String indexSearch_gender_country = genderPrefix + indexSearch_country;

            // ADD POPULARITY
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeSearchKey_popularity),
                    localSearchKeyValue_popularity
            );

            // Every composite key ends with the same reversed timestamp, so each index sorts
            // newest first.
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeSearchKey_genderPopularity),
                    localSearchKeyValue_genderPopularity
            );

            // ADD LOCATION (ALL LEVELS)
            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county_city),
                    indexSearch_country_state_county_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county_city),
                    indexSearch_gender_country_state_county_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county),
                    indexSearch_country_state_county
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county),
                    indexSearch_gender_country_state_county
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city),
                    indexSearch_country_state_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_city),
                    indexSearch_gender_country_state_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state),
                    indexSearch_country_state
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state),
                    indexSearch_gender_country_state
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_city),
                    indexSearch_country_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_city),
                    indexSearch_gender_country_city
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country),
                    indexSearch_country
            );

            questionMap.put(
                    getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country),
                    indexSearch_gender_country
            );

            questionsRef.q(qID).v(questionMap).addOnCompleteListener(new OnCompleteListener<Void>() // save the question to the database under its questionID
            {
                @Override
                public void onComplete(final Task<Void> task)
                {
                    // The follow-up steps run only when the question write succeeds; otherwise the
                    // loading dialog closes and the error toast is shown.
                    if (task.isSuccessful())
                    {
                        // The link to the user profile is written without waiting for the result
                        // or handling a failure.
                        saveQuestionIDToUserProfile(currentUserNodeString, qID);
                        // AppUtils returns three strings: the updated counter at 0, the feedback
                        // status at 1, and the last feedback timestamp at 2.
                        final String[] userQuestionTotalDataUpdated = AppUtils.startUpdateQuestionCountDataProcess(getApplicationContext(),usersRef, currentUserID, true, logTagString);
                        final String currentUserCounterDataUpdated = userQuestionTotalDataUpdated[0];
                        final String feedbackStatusDataUpdated = userQuestionTotalDataUpdated[1];
                        final String retrievedUserLastDateFeedbackDateTimestampUTCLongString = userQuestionTotalDataUpdated[2];

                        // The dialog is dismissed before any feedback prompt or navigation.
                        disableLoadingDialog();

                        // The survey can only be offered when the stored status is empty or is
                        // neither the yes nor the no value; a user who has answered either way
                        // goes straight back.
                        if ((TextUtils.isEmpty(feedbackStatusDataUpdated)) || ((!feedbackStatusDataUpdated.equalsIgnoreCase(res.getString(R.string.yesValue))) && (!feedbackStatusDataUpdated.equalsIgnoreCase(res.getString(R.string.noValue)))))
                        {
                            // Elapsed time in weeks since the last feedback date, as text; empty
                            // text skips the survey.
                            final String numberOfWeeks = AppUtils.getElapsedTime(getApplicationContext(), retrievedUserLastDateFeedbackDateTimestampUTCLongString, "w", false);
                            if (!TextUtils.isEmpty(numberOfWeeks))
                            {
                                final int numOfWeeks = AppUtils.stringToInteger(numberOfWeeks);
                                // For example, if numberOfWeeksBeforeFeedbackSurvey were 4, three
                                // weeks would go straight back and four would show the dialog.
                                if (numOfWeeks >= getResources().getInteger(R.integer.numberOfWeeksBeforeFeedbackSurvey))
                                {
                                    showFeedbackDialogBox(getString(R.string.questionActivityFeedbackSurveyTitle), getString(R.string.questionActivityFeedbackSurveyMessage));
                                } else
                                    {
                                        sendUserToMainActivity();
                                    }
                            } else
                                {
                                    sendUserToMainActivity();
                                }
                        }
                        else
                            {
                                sendUserToMainActivity();
                            }
                    } else
                        {
                            // On a failed write the user stays on the form so they can submit
                            // again.
                            disableLoadingDialog();
                            AppUtils.showToastMessage(getApplicationContext(), res.getString(R.string.connectionErrorMessage), logTagString);
                        }
                }
            });
        }
    }

    /**
     * Leaves the screen without marking the user offline, because the flag is cleared before
     * onBackPressed.
     */
    private void sendUserToMainActivity()
    {
        // Cancels any toast still on screen so that it does not linger on the previous screen.
        startRemoveToastFromScreenProcess();
        setIsUserExitingApplicationFlagToFalse();
        onBackPressed(); // send user back to the previous screen
    }

    /**
     * Offers three choices: yes records "yes" and opens the feedback form, later only goes back,
     * and no records "no"; all three leave the screen.
     */
    private void showFeedbackDialogBox(final String title, final String message)
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        // The title and message are written straight into the builder's P fields instead of
        // through its setters.
        builder.P.mTitle = title;
        builder.P.mMessage = message;
        // Yes saves the status to both Firebase and shared preferences, so the survey is not
        // offered again.
        builder.setPositiveButton(getString(R.string.questionActivityFeedbackSurveyDialogBoxYes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                dialog.dismiss();
                // The user is sent back first, and then the status is saved and the feedback web
                // page is opened.
                sendUserToMainActivity();
                AppUtils.saveUserFeedbackStatusToFirebase(getApplicationContext(), usersRef, currentUserID, getString(R.string.yesValue), logTagString);
                AppUtils.sendUserToWebPage(getApplicationContext(), AppUtils.getFeedbackFormURL(), true, logTagString);
                AppUtils.saveUserFeedbackStatusDataToSharedPreferences(getApplicationContext(), currentUserID , getString(R.string.yesValue), logTagString);
            }
        });
        // Later saves nothing, so the survey can appear after a later submission.
        builder.setNegativeButton(getString(R.string.questionActivityFeedbackSurveyDialogBoxLater), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                dialog.dismiss();
                sendUserToMainActivity();
            }
        });
        // No is saved the same way as yes but opens no web page.
        builder.setNeutralButton(getString(R.string.questionActivityFeedbackSurveyDialogBoxNo), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                dialog.dismiss();
                AppUtils.saveUserFeedbackStatusToFirebase(getApplicationContext(), usersRef, currentUserID, getString(R.string.noValue), logTagString);
                sendUserToMainActivity();
                AppUtils.saveUserFeedbackStatusDataToSharedPreferences(getApplicationContext(), currentUserID , getString(R.string.noValue), logTagString);
            }
        });

        // Skipped while finishing, so no dialog is attached to a window that is closing.
        if (!isFinishing())
        {
            final Dialog dialog = builder.create();
            dialog.show();
            // An outside tap cannot close the dialog, so the user has to choose a button.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Builds the screen in a fixed order: views and res first, then styling and toolbar, then the
     * user id and profile, and finally the listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Records which screen is visible, using the value for screens other than chat.
        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(getString(R.string.currentVisibleScreenNameNonChatActivityValue), logTagString);
        // Must be first, because the calls after it use res and the view fields.
        initializeFields();
        setDefaultColorAndTypefaceForQuestionDisplay();
        setupToolbar();
        // The profile lookup on the next line needs this user id.
        startMainStartGetUserIDProcess(mAuth = FirebaseAuth.getInstance());
        startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        // The button starts disabled until the inputs pass validation.
        disableFabButtonProcess();

        // This watcher and the three below all run the full validation after each edit, so any
        // field can change the button state.
        myQuestion_textInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                startDataValidationProcess();
            }
        });

        myAnswer_textInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                startDataValidationProcess();
            }
        });

        myMaxAttemptAllowed_textInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                startDataValidationProcess();
            }
        });

        myNumberOfMessagesPerUserBeforePics_textInputEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                startDataValidationProcess();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() // the color picker must be opened once before the question can be submitted
        {
            @Override
            public void onClick(final View v)
            {
                // The first tap only opens the color picker; once it has been opened, later taps
                // submit.
                if (!isColorOptionOpenedOnce)
                {
                    openColorPicker();
                } else
                    {
                        // The old toast is cleared and the loading dialog is shown before the
                        // write starts, so the result messages appear on their own.
                        startRemoveToastFromScreenProcess();
                        setLoadingBarProcess();
                        // Runs asynchronously; the dialog stays up until a completion handler or a
                        // failed check dismisses it.
                        startSubmitQuestionProcess();
                        // The event is logged when submission starts, not when it succeeds.
                        AppUtils.startLogCustomEventAnalyticsProcess(QuestionActivity.this, mFirebaseAnalytics, "submit_question", "SUBMIT QUESTION");
                    }
            }
        });
    }

    /**
     * Runs each time the screen becomes visible: it refreshes the tip text and marks the user
     * online if they were offline.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        initializeEditTextVerbiageForDisplay();
        // Also sets isUserExitingApplication back to true, so leaving the app from here marks the
        // user offline.
        startUserStatusValidationProcess();
    }

    /**
     * Marks the user offline on stop, unless the flag was cleared for in-app navigation.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        startUserStatusUpdateProcess();
    }

    /**
     * The up arrow clears the exit flag before going back, so the user's status stays as it is.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        setIsUserExitingApplicationFlagToFalse();
        onBackPressed();
        return true;
    }

}
