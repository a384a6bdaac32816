/*
 * Collects email, password, username, date of birth and gender, and turns them into a FirebaseAuth
 * account plus a stored user record through three chained asynchronous steps. A valid form starts
 * account creation; its callback hands the new user to saveUserDataToFirebase, whose callback
 * hands it to sendVerificationEmail, so each step runs only after the one before succeeded. One
 * loading dialog spans the whole chain: it is shown before the first request and closed at
 * whichever step fails or after the last one ends. The date of birth arrives from a picker through
 * onDateSet and is held in userDob, which the save step reads alongside the live text of the other
 * fields.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.d.b.s.h;

import c.g.a.AppUtils;
import c.g.a.DatePickerFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Locale;

/**
 * Account creation with email and password. Saves the user record a later sign-in needs, sends the
 * verification email, signs the new user out and returns to the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final String logTagString = "RegisterIXM";

    private FirebaseAuth mAuth;
    /**
     * Set once in onCreate; saveUserDataToFirebase calls on it with the new user's uid.
     */
    private h usersRef;
    private Dialog loadingDialog;
    private TextInputLayout email_inputLayout, password_inputLayout, username_inputLayout, dob_inputLayout;
    private TextInputEditText email_et, password_et, username_et, dob_et;
    private RadioGroup genderRadioGroup;
    private Button createAccountButton;
    /**
     * Null until a date is picked; only onDateSet sets it, and both the saved date and the
     * computed age come from this value, not from the field's text.
     */
    private String userDob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mAuth = FirebaseAuth.getInstance();
        usersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeUsers));

        initializeFields();

        dob_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment finds this activity as its OnDateSetListener.
                new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllDataValidated()) {
                    hideKeyboard(RegisterActivity.this);
                    startCreateAccountProcess();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        sendUserToLoginActivity();
    }

    /**
     * The date of birth is kept as MM/dd/yyyy, the form the age calculation reads.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run 0 to 11, hence month + 1: picking 5 January 2000 arrives as month
        // 0 and becomes 01/05/2000.
        userDob = String.format(Locale.US, "%02d/%02d/%04d", month + 1, dayOfMonth, year);
        dob_et.setText(userDob);
        // Rechecks the field now that it has text, which clears any blank-field error shown
        // earlier.
        validateField(dob_et, dob_inputLayout);
    }

    private void initializeFields() {
        email_inputLayout = findViewById(R.id.registerEmail_TextInputLayout);
        email_et = findViewById(R.id.registerEmail_TextInputEditText);
        password_inputLayout = findViewById(R.id.registerPassword_TextInputLayout);
        password_et = findViewById(R.id.registerPassword_TextInputEditText);
        username_inputLayout = findViewById(R.id.registerUsername_TextInputLayout);
        username_et = findViewById(R.id.registerUsername_TextInputEditText);
        dob_inputLayout = findViewById(R.id.registerDob_TextInputLayout);
        dob_et = findViewById(R.id.registerDob_TextInputEditText);
        genderRadioGroup = findViewById(R.id.registerGender_radioGroup);
        createAccountButton = findViewById(R.id.registerCreateAccountButton);
    }

    private boolean isAllDataValidated() {
        // The non-short-circuit & runs every check, so each field shows its own error.
        boolean isValid = validateField(email_et, email_inputLayout) & validateField(password_et, password_inputLayout)
                & validateUsername() & validateField(dob_et, dob_inputLayout);

        // Gender has no text field to mark, so a missing choice is reported by toast, after the
        // field errors are already set.
        if (genderRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
            AppUtils.showToastMessage(getApplicationContext(), getString(R.string.registerActivityGenderNotSelectedMessage), logTagString);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Whitespace-only input counts as empty and shows blankFieldMessage under the field.
     */
    private boolean validateField(TextInputEditText editText, TextInputLayout inputLayout) {
        if (editText.getText().toString().trim().isEmpty()) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(getString(R.string.blankFieldMessage));
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Same limit as the username edit in the settings.
     */
    private boolean validateUsername() {
        // Blank is checked first, so an empty name shows the blank message rather than the length
        // one.
        if (!validateField(username_et, username_inputLayout)) {
            return false;
        }
        // Length is measured after trimming, so spaces at either end do not count toward the
        // usernameMaxLength limit.
        if (username_et.getText().toString().trim().length() > AppUtils.stringToInteger(getString(R.string.usernameMaxLength))) {
            username_inputLayout.setErrorEnabled(true);
            username_inputLayout.setError(getString(R.string.maxCharactersReachedMessage));
            return false;
        }
        return true;
    }

    private String getSelectedGender() {
        int checkedId = genderRadioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.register_radio_male) {
            return getString(R.string.genderMaleInitial);
        } else if (checkedId == R.id.register_radio_female) {
            return getString(R.string.genderFemaleInitial);
        }
        // isAllDataValidated rejects an unchecked group, so this fallback is reached only for a
        // checked id matching neither button.
        return getString(R.string.genderNotAvailableInitial);
    }

    private void startCreateAccountProcess() {
        final String email = email_et.getText().toString().trim();
        // The password is trimmed too, so spaces typed at its ends never become part of the
        // account password.
        String password = password_et.getText().toString().trim();

        // The dialog stays up through all three steps; only a failure branch or the last callback
        // closes it.
        setLoadingBarProcess();

        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                // On success the dialog is left open and the chain continues; the currentUser
                // check guards the uid the next step needs.
                if (task.isSuccessful() && mAuth.currentUser != null) {
                    saveUserDataToFirebase(mAuth.currentUser, email);
                } else {
                    disableLoadingDialog();
                    AppUtils.showToastMessage(getApplicationContext(), task.getException().getLocalizedMessage(), logTagString);
                }
            }
        });
    }

    /**
     * Writes what LoginActivity reads on the first sign-in. The first-login date stays "not
     * available" until then, when LoginActivity writes the real one.
     */
    private void saveUserDataToFirebase(final FirebaseUser currentUser, String email) {
        String userGender = getSelectedGender();
        // The age is computed now from userDob in its MM/dd/yyyy form and stored beside it.
        String userAge = AppUtils.startCalculateAgeProcess(userDob, logTagString);

        // The provider is the email login provider string and the account status starts as the
        // active value.
        HashMap<String, Object> userMap = AppUtils.getHashMapForSavingRequiredUserData(this,
                currentUser.getUid(), username_et.getText().toString().trim(), userDob, userAge, userGender,
                email, getString(R.string.emailFirebaseLoginProvider),
                getString(R.string.notAvailableValue),
                getString(R.string.FirebaseNodeUsersNodeUserAccountStatusActiveValue), logTagString);

        // Success passes the same user on to the verification step; failure closes the dialog,
        // signs out and shows a connection error, leaving the form filled.
        usersRef.q(currentUser.getUid()).v(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    sendVerificationEmail(currentUser);
                } else {
                    disableLoadingDialog();
                    // The account from the first step stays in FirebaseAuth but is no longer
                    // signed in here.
                    AppUtils.signOutUser(mAuth, false, logTagString);
                    AppUtils.showToastMessage(getApplicationContext(), getString(R.string.connectionErrorMessage), logTagString);
                }
            }
        });
    }

    /**
     * The user is signed out either way; LoginActivity lets only verified users in.
     */
    private void sendVerificationEmail(FirebaseUser currentUser) {
        currentUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Both outcomes close the dialog and sign out first, so no branch leaves the new
                // user signed in.
                disableLoadingDialog();
                AppUtils.signOutUser(mAuth, false, logTagString);
                if (task.isSuccessful()) {
                    AppUtils.showToastMessage(getApplicationContext(), getString(R.string.registerActivityVerificationEmailSentMessage), logTagString);
                    sendUserToLoginActivity();
                } else {
                    // On failure the screen stays open with the form filled, while the account and
                    // its record already exist.
                    AppUtils.showToastMessage(getApplicationContext(), task.getException().getLocalizedMessage(), logTagString);
                }
            }
        });
    }

    private void sendUserToLoginActivity() {
        Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes LoginActivity the only activity left; finish ends this
        // one as well.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    private void setLoadingBarProcess() {
        View loadingDialogView = getLayoutInflater().inflate(R.layout.loading_dialog_layout, null);
        ProgressBar loadingDialog_pb = loadingDialogView.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(this, loadingDialog_pb, logTagString);
        TextView progressBar_dialog_textView = loadingDialogView.findViewById(R.id.progressBar_pb_Text);
        AlertDialog.Builder myAlertDialogBuilder = new AlertDialog.Builder(this);
        // Starts non-cancelable; the delayed task below makes it cancelable later.
        myAlertDialogBuilder.P.mCancelable = false;
        myAlertDialogBuilder.P.mView = loadingDialogView;
        loadingDialog = myAlertDialogBuilder.create();

        if (progressBar_dialog_textView != null) {
            progressBar_dialog_textView.setText(getString(R.string.progressBarTextPleaseWait));
        }
        // Skips showing the dialog on an activity that is already closing.
        if (!isFinishing()) {
            loadingDialog.show();
        }

        // After the delay the dialog can be closed, so a request that never answers does not lock
        // the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // From here back and an outside touch can close the dialog, though the pending
                // request still runs and its callback still fires.
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(true);
            }
        }, Long.parseLong(getString(R.string.registerDialogBoxDelayCancelLongInMilliSecondsString)));
    }

    private void disableLoadingDialog() {
        // Dismisses only a dialog that exists, is showing and belongs to a running activity, so a
        // late callback after finish does nothing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's window token closes the keyboard no matter which field has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // HIDE THE KEYBOARD WHEN A TOUCH IS RELEASED OR MOVED OUTSIDE THE FOCUSED EDIT TEXT
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
                && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // The raw position minus the view's screen position, plus getLeft and getTop, puts the
            // touch in the parent's frame where the view's bounds are measured; a field at screen
            // x 100 spanning left 20 to right 220, touched at raw x 350, gives 270, outside, so
            // the keyboard hides.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event always continues to normal dispatch, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }
}
