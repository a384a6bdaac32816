/*
 * Takes an email address from one field, checks only that it is not blank, and asks FirebaseAuth
 * to send a reset email to it. A tap on the send button validates first, then hides the keyboard,
 * shows a loading dialog the user cannot close and starts the request. The completion callback
 * always closes that dialog, then either toasts success and opens a fresh LoginActivity, or toasts
 * the error and leaves the form open for another try.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.g.a.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sends the password-reset email for the entered address, then returns to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private static final String logTagString = "ForgotPasswordIXM";

    private FirebaseAuth mAuth;
    /**
     * Rebuilt on every send by setLoadingBarProcess and closed by disableLoadingDialog from the
     * request callback.
     */
    private Dialog loadingDialog;
    private TextInputLayout email_inputLayout;
    private TextInputEditText email_et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mAuth = FirebaseAuth.getInstance();
        email_inputLayout = findViewById(R.id.forgotPasswordEmail_TextInputLayout);
        email_et = findViewById(R.id.forgotPasswordEmail_TextInputEditText);
        Button sendEmailButton = findViewById(R.id.forgotPasswordSendEmailButton);

        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a blank field nothing else happens; the error under the field is the only
                // feedback.
                if (validateEmail()) {
                    hideKeyboard(ForgotPasswordActivity.this);
                    startSendPasswordResetEmailProcess();
                }
            }
        });
    }

    /**
     * Back never returns to the previous screen: it always opens LoginActivity as the root of a
     * cleared task.
     */
    @Override
    public void onBackPressed() {
        sendUserToLoginActivity();
    }

    /**
     * Whitespace-only input counts as empty and shows blankFieldMessage under the field.
     */
    private boolean validateEmail() {
        if (email_et.getText().toString().trim().isEmpty()) {
            email_inputLayout.setErrorEnabled(true);
            email_inputLayout.setError(getString(R.string.blankFieldMessage));
            return false;
        } else {
            email_inputLayout.setErrorEnabled(false);
            return true;
        }
    }

    private void startSendPasswordResetEmailProcess() {
        setLoadingBarProcess();

        // The address is trimmed the same way validateEmail checks it, so surrounding spaces never
        // reach FirebaseAuth.
        mAuth.sendPasswordResetEmail(email_et.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Closed before either branch, so a failed request leaves the form usable again.
                disableLoadingDialog();
                if (task.isSuccessful()) {
                    AppUtils.showToastMessage(getApplicationContext(), getString(R.string.forgotPasswordActivityEmailSentMessage), logTagString);
                    sendUserToLoginActivity();
                } else {
                    AppUtils.showToastMessage(getApplicationContext(), task.getException().getLocalizedMessage(), logTagString);
                }
            }
        });
    }

    private void sendUserToLoginActivity() {
        Intent loginIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity below, so back from LoginActivity cannot
        // come here; finish ends this one too.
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
        // Not cancelable: back and outside touches cannot close it while the request runs, only
        // disableLoadingDialog can.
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
    }

    private void disableLoadingDialog() {
        // Dismisses only a dialog that exists, is showing and belongs to an activity still
        // running, so a callback arriving after finish does nothing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so the keyboard closes whichever
        // field holds focus.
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
            // getRawX minus the view's screen x is the touch's offset inside the view; adding
            // getLeft moves it into the parent's frame, where getLeft and getRight are measured.
            // Example: a field at screen x 100 with left 20 and right 220, touched at raw x 350,
            // gives 350 + 20 - 100 = 270, past 220, so the keyboard hides.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // check.
        return super.dispatchTouchEvent(event);
    }
}
