/*
 * Runs the sign-in screen, which supports email/password sign-in through FirebaseAuth and Facebook
 * sign-in whose access token is exchanged for a Firebase credential. Text watchers and the
 * policies checkbox re-run validation, and the image login button is enabled only while both
 * fields are non-blank and the checkbox is ticked. After a successful sign-in, the device token is
 * saved, and then the locally stored profile decides whether the user goes straight to
 * MainActivity or the stored profile is read first through usersRef. The stored profile either
 * routes to MainActivity or SettingsActivity or, for a Facebook user with no profile, starts
 * account creation from Graph API data. The steps share their results through instance fields, so
 * currentUserID must be assigned before any step that reads or writes the user's profile entry.
 */
package com.fenvetia.qfirst;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.c.u;
import c.d.a.c.g.f.bj;
import c.d.a.c.g.f.jg;
import c.d.a.c.g.f.qh;
import c.d.a.c.l.j0;
import c.d.a.c.l.x;
import c.d.b.p.v0;
import c.d.b.s.h;

import c.g.a.AppUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Its state is spread over instance fields that asynchronous callbacks fill one after another, so
 * a method deep in the chain relies on values that earlier callbacks already assigned rather than
 * on parameters.
 */
@SuppressWarnings({"SpellCheckingInspection", "FieldCanBeLocal", "deprecation", "RedundantSuppression", "EmptyMethod", "SameParameterValue", "FieldMayBeFinal"})
public class LoginActivity extends AppCompatActivity {

    // Passed as the last argument to every AppUtils helper and toast call so their output is
    // tagged with this screen's name.
    private static final String logTagString = "LoginIXM";
    private static final Pattern PASSWORD_PATTERN = AppUtils.getPasswordPattern();
    //----------------------------------------------------------------------------------------------
    private boolean isCheckBoxAppPoliciesChecked, isUserLoggedWithFacebook, isCreatingAccountForFacebookUserProcess;
    private TextView appPrivacyPolicyTextView, appTermsAndConditionsTextView, NeedNewAccountLink, ForgetPasswordLink;
    private TextInputLayout loginEmail_inputLayout, loginPassword_inputLayout;
    private ImageButton emailLoginButton;
    // The same instance backs both sign-in paths and the listener removal in onStop.
    private FirebaseAuth mAuth;
    // Captured once in onCreate and refreshed after each successful sign-in; onStart and the
    // Facebook profile step read it, so a stale value makes them act on the earlier user.
    private FirebaseUser currentUser;
    // Filled either from the stored profile or from Facebook Graph data, then handed positionally
    // to startSaveAllDataToSharedPreferencesProcess; each call site passes them in the same fixed
    // order, which must be kept when adding a field.
    private String currentUserID, userDob, userGender, userAge, ageRangeSearchShown, maxQuestionCountTotal,
            myQuestionsCountTotal, firebaseAuthenticationProvider;
    private CheckBox checkBoxAppPolicies;
    private TextInputEditText loginEmail_et, loginPassword_et;
    private SharedPreferences sharedPrefsFile;
    private String deviceToken;
    private Dialog loadingDialog;
    private TextView progressBar_dialog_textView;
    private FirebaseAuth.AuthStateListener authStateListener;
    // Built in onCreate from the FirebaseNodeUsers resource string; every profile read and write
    // in this class goes through it with currentUserID as the key.
    private h usersRef;
    private h recaptchasRef;
    // Only assigned by initializeDefaultLocationForFacebookAccountCreation or from the stored
    // profile when the matching child is present, so on the email path an absent location child
    // leaves the field null, which the routing check treats as missing.
    private String retrievedUserCity, retrievedUserState, retrievedUserLocalCounty, retrievedUserStateCode,
            retrievedUserCountryCode, genderShown, retrievedUserZipCode;
    private String myFeedbackStatus;
    // Comes from stored preferences (element 3 of the returned list) or is set to the
    // notAvailableValue string for a new Facebook account; updateUserSignedInDateInFirebase
    // replaces an empty or not-available value with the current timestamp.
    private String firstLoginDateUTC;
    // Only the stored-profile read overwrites this default, so a Facebook account created here is
    // saved with "anonymous" as its name.
    private String userName = "anonymous";
    private String firebaseAuthenticationIdentifier;
    //----------------------------------------------------------------------------------------------
    private AccessTokenTracker accessTokenTracker;
    private LoginButton facebookLoginButton;
    // Always assigned a CallbackManagerImpl in startFacebookLoginProcess, which lets
    // onActivityResult cast it and read its callback map directly.
    private CallbackManager mCallBackManager;
    // Set in handleFacebookToken and later read when the Graph request is built, so the Graph step
    // only has a token after a Facebook sign-in has passed through handleFacebookToken.
    private AccessToken myFacebookAccessToken;

    // Facebook's login result comes back through this method; without the forwarding below, the
    // callback registered in startFacebookLoginProcess would never run.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the Facebook callback registered for this request code
        CallbackManagerImpl.Callback registeredCallback = ((CallbackManagerImpl) mCallBackManager).callbacks.get(requestCode);
        // An instance callback for the request code wins; the static table is consulted only when
        // none is registered on this manager.
        if (registeredCallback != null) {
            registeredCallback.onActivityResult(resultCode, data);
        } else {
            // Boxed to an Integer so it can be used as the key of the static callback map.
            Integer requestCodeKey = requestCode;
            CallbackManagerImpl.Callback staticCallback;
            // The static table is shared across instances, so it is read while holding the class
            // lock, the same lock its writers take.
            synchronized (CallbackManagerImpl.class) {
                staticCallback = CallbackManagerImpl.staticCallbacks.get(requestCodeKey);
            }
            if (staticCallback != null) {
                staticCallback.onActivityResult(resultCode, data);
            }
        }
        // Called after forwarding so the framework and any fragments still receive every result,
        // including ones no Facebook callback handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Binds views, installs the checkbox and the Facebook callback, and wires listeners in that
    // order, because the listeners use fields that InitializeFields and
    // setCheckBoxWithClickableLink assign. The login button is disabled last because the checkbox
    // starts unticked, so validation could not pass yet.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.mAuth = FirebaseAuth.getInstance();
        this.currentUser = this.mAuth.currentUser;
        // usersRef must exist before any sign-in callback runs, since every post-sign-in step
        // reads or writes through it.
        this.usersRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeUsers));
        this.InitializeFields();
        this.setCheckBoxWithClickableLink();
        this.startFacebookLoginProcess();
        //------------------------------------------------------------------------------------------
        this.loginEmail_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the whole check, including the checkbox flag, so the button
                // state always reflects all three inputs together.
                startDataValidationProcess();
            }
        });
        this.loginPassword_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                startDataValidationProcess();
            }
        });
        //------------------------------------------------------------------------------------------
        this.NeedNewAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.SendUserToRegisterActivity();
            }
        });
        this.ForgetPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.sendUserToForgotPasswordActivity();
            }
        });
        //------------------------------------------------------------------------------------------
        this.emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable only while the button is enabled, which means both trimmed fields are
                // non-empty and the policies box is ticked.
                startEmailLoginProcess();
            }
        });
        //------------------------------------------------------------------------------------------
        disableLoginButtonProcess();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the user captured in onCreate; when the flag read through the cast is set, the
        // login form is skipped entirely and MainActivity replaces this screen.
        if (this.currentUser != null && ((c.d.b.p.e0.k0) this.currentUser).n.s) {
            this.SendUserToMainActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Copied to a local so the null check and the removal act on the same reference.
        FirebaseAuth.AuthStateListener authStateListener = this.authStateListener;
        if (authStateListener != null) {
            // Removal from the listener list has no effect when the listener is not in it.
            this.mAuth.authStateListeners.remove(authStateListener);
        }
    }

    //============================================Initialization====================================
    private void InitializeFields() {
        // Each id must exist in activity_login, otherwise the field stays null and the first
        // listener setup in onCreate throws.
        this.emailLoginButton = this.findViewById(R.id.loginLoginImageButton);
        this.loginEmail_inputLayout = this.findViewById(R.id.loginEmail_TextInputLayout);
        this.loginEmail_et = this.findViewById(R.id.loginEmail_TextInputEditText);
        this.loginPassword_inputLayout = this.findViewById(R.id.loginPassword_TextInputLayout);
        this.loginPassword_et = this.findViewById(R.id.loginPassword_TextInputEditText);
        this.NeedNewAccountLink = this.findViewById(R.id.loginNewUserCreateAccountHereTextView);
        this.ForgetPasswordLink = this.findViewById(R.id.loginForgotLoginTextView);
    }

    //==========================================================================

    //=================================================================SendUserTo====================
    private void SendUserToMainActivity() {
        // Used after a completed sign-in and from onStart when the captured user already passes
        // the flag check.
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task, so
        // Back cannot return to the login screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(mainIntent);
        this.finish();
    }

    private void SendUserToRegisterActivity() {
        Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
        // The same task-clearing flags are used here, so the login screen is not kept underneath
        // the registration screen.
        registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(registerIntent);
    }
    //==========================================================================

    //=========================================================================checkLoginButtonStatus

    private void checkLoginButtonStatus(boolean isAllDataValidated) {
        // Only toggles when the state actually changes, so repeated validation on every keystroke
        // does not re-run the enable or disable work.
        if (isAllDataValidated) {
            if (!this.emailLoginButton.isEnabled()) {
                this.enableLoginButtonProcess();
            }
        } else {
            if (this.emailLoginButton.isEnabled()) {
                this.disableLoginButtonProcess();
            }
        }
    }

    //==========================================================================

    //==============================================================================================
    private void disableLoadingDialog() {
        // Each guard prevents a failure: a null dialog before the first sign-in attempt,
        // dismissing one already dismissed (both the complete and failure listeners call this on a
        // failed email sign-in), or touching a window of a finishing activity.
        if (this.loadingDialog != null && this.loadingDialog.isShowing() && !this.isFinishing()) {
            this.loadingDialog.dismiss();
        }
    }

    // The disabled look comes only from the alpha; 50 out of 255 dims the icon to about a fifth of
    // full opacity.
    private void disableLoginButtonProcess() {
        this.emailLoginButton.setEnabled(false);
        // mutate() gives this button its own drawable state, so changing the alpha does not dim
        // other views that load the same image.
        this.emailLoginButton.getDrawable().mutate().setAlpha(50);
    }

    private void enableLoginButtonProcess() {
        this.emailLoginButton.setEnabled(true);
        // Restores full opacity; pairs with disableLoginButtonProcess, and checkLoginButtonStatus
        // decides which one runs.
        this.emailLoginButton.getDrawable().mutate().setAlpha(255);
    }

    // Runs in parallel with the profile routing, because startUserIsVerifiedProcess starts it and
    // continues without waiting; it needs currentUserID to be set already, since the save step
    // keys on it.
    private void getCurrentDeviceTokenFromFirebaseProcess() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On success, the token is stored in the field before saving because
                // saveDeviceTokenToFirebase reads it from there.
                if (task.isSuccessful()) {
                    LoginActivity.this.deviceToken = task.getResult();
                    LoginActivity.this.saveDeviceTokenProcess();
                } else {
                    // A failed token request is simply issued again from scratch, with no delay
                    // and no count of attempts.
                    LoginActivity.this.getCurrentDeviceTokenFromFirebaseProcess();
                }
            }
        });
    }

    // Static so it can be called for any activity; a null activity or a missing window is ignored
    // instead of throwing.
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's window token identifies the window whose soft keyboard is closed; flag
        // 0 hides it regardless of how it was opened.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // Every location field starts as the notAvailableValue string for a new Facebook account,
    // because the Graph request asks only for email, birthday and gender; the routing check treats
    // these values as missing, so the user is sent to settings.
    private void initializeDefaultLocationForFacebookAccountCreation() {
        this.retrievedUserCity = this.getString(R.string.notAvailableValue);
        this.retrievedUserLocalCounty = this.getString(R.string.notAvailableValue);
        this.retrievedUserState = this.getString(R.string.notAvailableValue);
        this.retrievedUserStateCode = this.getString(R.string.notAvailableValue);
        this.retrievedUserCountryCode = this.getString(R.string.notAvailableValue);
        this.retrievedUserZipCode = this.getString(R.string.notAvailableValue);
    }


    // Uses the non-short-circuit & so both validators always run and each updates its own field's
    // error state, even when the other already failed.
    private boolean isAllDataValidated() {
        return this.validateEmail() & this.validatePassword() & this.isCheckBoxAppPoliciesChecked;
    }

    // Reads the user's stored profile once through usersRef and, from what it finds, saves
    // everything locally and routes to MainActivity or SettingsActivity, shows an error, or starts
    // Facebook account creation.
    private void retrieveAllUserInfoFromFirebaseAndSendUserToNextActivity() {
        this.usersRef.q(this.currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // The profile counts as present only when both the b() check and the g() check for
                // the uid child pass; anything less falls to the else branch.
                if (dataSnapshot.b() && dataSnapshot.g(LoginActivity.this
                        .getString(R.string.FirebaseNodeUsersNodeUid))) {


                    // Objects.requireNonNull throws NullPointerException inside this callback
                    // whenever f() yields null for a required child, so each of these children
                    // must exist in every stored profile.
                    LoginActivity.this.userName =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUsername))
                                    .f())
                                    .toString();
                    LoginActivity.this.userDob =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeDob))
                                    .f())
                                    .toString();
                    LoginActivity.this.userAge =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeAge))
                                    .f())
                                    .toString();
                    LoginActivity.this.userGender =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeGender))
                                    .f())
                                    .toString();
                    // These two values are not read from the profile; they are recomputed from
                    // defaults, the age range from the age just read.
                    LoginActivity.this.genderShown = AppUtils.getDefaultGenderShown(LoginActivity.this.getApplicationContext(), LoginActivity.logTagString);

                    // Depends on userAge, so this assignment must stay after the age is read.
                    LoginActivity.this.ageRangeSearchShown =
                            AppUtils.getAgeRangeDefault(LoginActivity.this.getApplicationContext(),
                                    LoginActivity.this.userAge, LoginActivity.logTagString);

                    LoginActivity.this.maxQuestionCountTotal =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserMaxQuestionCountTotal))
                                    .f())
                                    .toString();
                    LoginActivity.this.myQuestionsCountTotal =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserMyQuestionsCountTotal))
                                    .f())
                                    .toString();


                    LoginActivity.this.myFeedbackStatus =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserFeedbackStatus))
                                    .f())
                                    .toString();
                    LoginActivity.this.firstLoginDateUTC =
                            Objects.requireNonNull(dataSnapshot
                                    .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserFirstLoginDateUTC))
                                    .f())
                                    .toString();
                    //--------------------------------------------------------------------------------------------
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserCity)).b()) {
                        // Optional location children are copied only when their b() check passes;
                        // otherwise the field keeps its earlier value, which is null on the email
                        // path and notAvailableValue after Facebook defaults.
                        LoginActivity.this.retrievedUserCity =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserCity))
                                        .f())
                                        .toString();
                    }
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserLocalCounty)).b()) {
                        LoginActivity.this.retrievedUserLocalCounty =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserLocalCounty))
                                        .f())
                                        .toString();
                    }
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserState)).b()) {
                        LoginActivity.this.retrievedUserState =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserState))
                                        .f())
                                        .toString();
                    }
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserStateCode)).b()) {
                        LoginActivity.this.retrievedUserStateCode =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserStateCode))
                                        .f())
                                        .toString();
                    }
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserCountryCode)).b()) {
                        LoginActivity.this.retrievedUserCountryCode =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserCountryCode))
                                        .f())
                                        .toString();
                    }
                    if (dataSnapshot.a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserZipCode)).b()) {
                        LoginActivity.this.retrievedUserZipCode =
                                Objects.requireNonNull(dataSnapshot
                                        .a(LoginActivity.this.getString(R.string.FirebaseNodeUsersNodeUserZipCode))
                                        .f())
                                        .toString();
                    }
                    //--------------------------------------------------------------------------------------------
                    if (TextUtils.isEmpty(LoginActivity.this.retrievedUserCountryCode)
                            || LoginActivity.this.retrievedUserCountryCode
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.notAvailableValue))
                            || (!LoginActivity.this.retrievedUserCountryCode
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.usaCountryCode))
                            && !LoginActivity.this.retrievedUserCountryCode
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.canadaCountryCode))
                            && !LoginActivity.this.retrievedUserCountryCode
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.mexicoCountryCode))
                            ? TextUtils.isEmpty(LoginActivity.this.retrievedUserCity)
                            || LoginActivity.this.retrievedUserCity
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.notAvailableValue))
                            : TextUtils.isEmpty(LoginActivity.this.retrievedUserCity)
                            || LoginActivity.this.retrievedUserCity
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.notAvailableValue))
                            || TextUtils.isEmpty(LoginActivity.this.retrievedUserStateCode)
                            || LoginActivity.this.retrievedUserStateCode
                            .equalsIgnoreCase(LoginActivity.this.getString(R.string.notAvailableValue)))) {
                        // Reached when the country code is empty or not available, or when the
                        // location is incomplete: for a code other than the usaCountryCode,
                        // canadaCountryCode and mexicoCountryCode strings only the city must be
                        // present, while for those three the state code is required too. Example:
                        // country equal to usaCountryCode, city set, state code not available
                        // sends the user to settings; a country outside the three with a city set
                        // goes to main.
                        AppUtils.startSaveAllDataToSharedPreferencesProcess(
                                LoginActivity.this.getApplicationContext(), LoginActivity.this.currentUserID,
                                LoginActivity.this.firebaseAuthenticationProvider, LoginActivity.this.userDob,
                                LoginActivity.this.userAge, LoginActivity.this.userGender,
                                LoginActivity.this.genderShown,
                                LoginActivity.this.userName, LoginActivity.this.ageRangeSearchShown,
                                LoginActivity.this.myQuestionsCountTotal, LoginActivity.this.maxQuestionCountTotal,
                                LoginActivity.this.retrievedUserCity,
                                LoginActivity.this.retrievedUserLocalCounty,
                                LoginActivity.this.retrievedUserState,
                                LoginActivity.this.retrievedUserStateCode,
                                LoginActivity.this.retrievedUserCountryCode,
                                LoginActivity.this.retrievedUserZipCode, LoginActivity.this.myFeedbackStatus,
                                LoginActivity.this.firstLoginDateUTC,
                                null, null, null, null, null, null, null, null, null, true,
                                LoginActivity.logTagString);
                        //------------------------------------------------------------------------------------
                        LoginActivity.this.startSendingUserToSettingsActivityProcess();
                    } else {
                        // Saves exactly the same values as the other branch; only the destination
                        // differs, so a change to the saved fields must be made in both calls.
                        AppUtils.startSaveAllDataToSharedPreferencesProcess(
                                LoginActivity.this.getApplicationContext(), LoginActivity.this.currentUserID,
                                LoginActivity.this.firebaseAuthenticationProvider, LoginActivity.this.userDob,
                                LoginActivity.this.userAge, LoginActivity.this.userGender,
                                LoginActivity.this.genderShown,
                                LoginActivity.this.userName, LoginActivity.this.ageRangeSearchShown,
                                LoginActivity.this.myQuestionsCountTotal, LoginActivity.this.maxQuestionCountTotal,
                                LoginActivity.this.retrievedUserCity,
                                LoginActivity.this.retrievedUserLocalCounty,
                                LoginActivity.this.retrievedUserState,
                                LoginActivity.this.retrievedUserStateCode,
                                LoginActivity.this.retrievedUserCountryCode,
                                LoginActivity.this.retrievedUserZipCode, LoginActivity.this.myFeedbackStatus,
                                LoginActivity.this.firstLoginDateUTC,
                                null, null, null, null, null, null, null, null, null, true,
                                LoginActivity.logTagString);
                        //------------------------------------------------------------------------------------
                        LoginActivity.this.startSendingUserToMainActivityProcess();
                    }
                } else {
                    // A missing profile is an error for email sign-in, but for Facebook sign-in it
                    // means a first login, so an account is created instead.
                    if (!LoginActivity.this.isUserLoggedWithFacebook) {
                        LoginActivity.this.disableLoadingDialog();
                        LoginActivity.this.startShowingToastProcess(
                                LoginActivity.this.getString(R.string.loginActivityErrorWithCurrentAccount),
                                LoginActivity.logTagString);
                    } else {
                        LoginActivity.this.startAccountCreatingForFacebookUserProcess();
                    }
                }
            }

            // A cancelled or denied read ends the attempt: the dialog is closed and the same error
            // as a broken profile is shown.
            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                LoginActivity.this.disableLoadingDialog();
                LoginActivity.this.startShowingToastProcess(
                        LoginActivity.this.getString(R.string.loginActivityErrorWithCurrentAccount),
                        LoginActivity.logTagString);
            }
        });
    }

    //====================================================================saveDeviceTokenProcess=
    private void saveDeviceTokenProcess() {
        // Single entry point for saving the token, called only after the token request succeeds.
        saveDeviceTokenToFirebase();
    }

    //==========================================================================
    private void saveDeviceTokenToFirebase() {
        // A map holding only the device-token key, so this write touches that child and nothing
        // else in the profile.
        HashMap<String, Object> myMap = new HashMap<>();
        myMap.put(this.getString(R.string.FirebaseNodeUsersNodeDeviceToken), this.deviceToken);


        // Keyed by currentUserID, which both sign-in paths set before the token request is
        // started.
        this.usersRef.q(this.currentUserID).v(myMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    //==========================================================================
    private void sendUserToForgotPasswordActivity() {
        // Like the registration link, it starts a fresh task, so this screen is not kept
        // underneath.
        Intent forgotPasswordIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        forgotPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(forgotPasswordIntent);
    }

    private void sendUserToSettingsActivity() {
        Intent settingsIntent = new Intent(LoginActivity.this, SettingsActivity.class);
        // The extra names this screen as the caller, under the key in the currentActivityName
        // resource.
        settingsIntent.putExtra(this.getString(R.string.currentActivityName),
                this.getString(R.string.loginActivityName));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(settingsIntent);
        this.finish();
    }

    // Builds the checkbox label as HTML with the terms and privacy links returned by AppUtils,
    // between the iAcceptValue and andValue strings.
    private void setCheckBoxWithClickableLink() {
        this.checkBoxAppPolicies = this.findViewById(R.id.loginCheckBoxAppPolicies);
        this.checkBoxAppPolicies.setText(Html.fromHtml(String.format("%s %s %s %s",
                this.getString(R.string.iAcceptValue),
                AppUtils.getTermsAndConditionsURLWithDisplayName(this.getString(R.string.TermsValue)),
                this.getString(R.string.andValue),
                AppUtils.getPrivacyPolicyURLWithDisplayName(this.getString(R.string.PoliciesValue)))));
        // LinkMovementMethod is what makes the anchors in the label respond to taps.
        this.checkBoxAppPolicies.setMovementMethod(LinkMovementMethod.getInstance());
        //------------------------------------------------------------------------------------------
        this.checkBoxAppPolicies.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored first because isAllDataValidated reads the field, not the
                // checkbox view.
                LoginActivity.this.isCheckBoxAppPoliciesChecked = isChecked;
                LoginActivity.this.startDataValidationProcess();
            }
        });
    }

    // The order matters: default location values must be set before the Graph request, because the
    // save after it passes those fields to both the profile write and the local preferences.
    private void startAccountCreatingForFacebookUserProcess() {
        this.isCreatingAccountForFacebookUserProcess = true;
        this.initializeDefaultLocationForFacebookAccountCreation();
        this.startGetUserDataAfterFacebookSignInProcess();
    }

    private void startDataValidationProcess() {
        // Shared by both text watchers and the checkbox listener.
        this.checkLoginButtonStatus(this.isAllDataValidated());
    }

    // Does nothing when currentUser is null, so no Graph request is made and the new-account flow
    // stops here.
    private void startGetUserDataAfterFacebookSignInProcess() {
        if (this.currentUser != null) {
            this.firebaseAuthenticationIdentifier = this.currentUser.getDisplayName();
            if (!TextUtils.isEmpty(this.firebaseAuthenticationIdentifier)) {
                this.firebaseAuthenticationIdentifier = this.currentUser.getEmail();
            }
            // The Graph request runs asynchronously; the rest of account creation continues in its
            // completion callback.
            startSendDataRequestToFacebookProcess();
        }
    }

    private void startHardcodedValueForAccountCreation() {
        this.userDob = "01/01/2000";
        this.userGender = "M";
        this.userAge = "20";
        this.ageRangeSearchShown = AppUtils.getAgeRangeDefault(this.getApplicationContext(),
                this.userAge, logTagString);
        this.maxQuestionCountTotal = this.getString(R.string.maxQuestionCountTotalDefault);
        this.myQuestionsCountTotal = "0";
    }

    // Writes the profile built by AppUtils for currentUserID and, only after the write succeeds,
    // mirrors the values into local preferences and opens settings.
    private void startSaveUserDataToFirebaseForNewAccountCreationAndSendUserToNextActivityProcess() {
        // The location fields are not part of this map; they reach only the local preferences call
        // below.
        HashMap<String, Object> myMap = AppUtils.getHashMapForSavingRequiredUserData(this,
                this.currentUserID, this.userName, this.userDob, this.userAge, this.userGender,
                this.firebaseAuthenticationIdentifier, this.firebaseAuthenticationProvider,
                this.firstLoginDateUTC, this.getString(R.string.FirebaseNodeUsersNodeUserAccountStatusActiveValue),
                logTagString);

        // Keyed by currentUserID, which handleFacebookToken set before this chain started.
        this.usersRef.q(this.currentUserID).v(myMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A new Facebook account always goes to settings, because its location fields hold
                // only the default not-available values.
                if (task.isSuccessful()) {
                    AppUtils.startSaveAllDataToSharedPreferencesProcess(LoginActivity.this.getApplicationContext(),
                            LoginActivity.this.currentUserID, LoginActivity.this.firebaseAuthenticationProvider,
                            LoginActivity.this.userDob, LoginActivity.this.userAge, LoginActivity.this.userGender,
                            LoginActivity.this.genderShown, LoginActivity.this.userName,
                            LoginActivity.this.ageRangeSearchShown, LoginActivity.this.myQuestionsCountTotal,
                            LoginActivity.this.maxQuestionCountTotal, LoginActivity.this.retrievedUserCity,
                            LoginActivity.this.retrievedUserLocalCounty, LoginActivity.this.retrievedUserState,
                            LoginActivity.this.retrievedUserStateCode, LoginActivity.this.retrievedUserCountryCode,
                            LoginActivity.this.retrievedUserZipCode, LoginActivity.this.myFeedbackStatus,
                            LoginActivity.this.firstLoginDateUTC, null, null, null, null, null, null, null,
                            null, null, true, LoginActivity.logTagString);
                    //----------------------------------------------------------------------------------------
                    LoginActivity.this.startSendingUserToSettingsActivityProcess();
                } else {
                    // A failed profile write signs the user out, with true as the second argument,
                    // so no half-created account stays signed in.
                    AppUtils.signOutUser(LoginActivity.this.mAuth, true, LoginActivity.logTagString);
                    LoginActivity.this.disableLoadingDialog();

                    LoginActivity.this.startShowingToastProcess(
                            LoginActivity.this.getString(R.string.loginActivityErrorFacebookSignIn),
                            LoginActivity.logTagString);
                }
            }
        });
    }

    // SendUserToMainActivity finishes this activity, and the sign-in date update is started after
    // that; its callbacks still run because they only capture this instance.
    private void startSendingUserToMainActivityProcess() {
        this.disableLoadingDialog();
        this.SendUserToMainActivity();
        // Fires the date update without waiting; the navigation does not depend on its outcome.
        this.startUpdateUserSignedInDateProcess();
    }

    // Here the date update starts before navigation, and the dialog is closed first so it is not
    // left attached to the finishing window.
    private void startSendingUserToSettingsActivityProcess() {
        this.disableLoadingDialog();
        // Same asynchronous update as the main-activity path; any failure inside it is not
        // reported to the user.
        this.startUpdateUserSignedInDateProcess();
        this.sendUserToSettingsActivity();
    }

    private void startShowingToastProcess(String toastMessage, String logTag) {
        // Empty or null messages are dropped, so a failure whose localized message is null shows
        // no toast at all.
        if (!TextUtils.isEmpty(toastMessage)) {
            AppUtils.showToastMessage(this, toastMessage, logTag);
        }
    }

    // Reads the profile once first so the sign-in date is written only when the b() check on that
    // snapshot passes; a cancelled read is ignored.
    private void startUpdateUserSignedInDateProcess() {
        this.usersRef.q(this.currentUserID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // Example: a failed profile write during account creation leaves the check
                // failing, and no date is written.
                if (dataSnapshot.b()) {
                    LoginActivity.this.updateUserSignedInDateInFirebase();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {

            }
        });
    }

    // Token saving and profile routing start side by side; neither waits for the other.
    private void startUserIsVerifiedProcess() {
        // Requires currentUserID, which each caller assigns just before calling this.
        this.getCurrentDeviceTokenFromFirebaseProcess();
        this.startUserRequiredDataValidationProcess();
    }

    private void startUserRequiredDataValidationProcess() {
        // The returned list is read by position, so its element order and types must match these
        // casts or a ClassCastException is thrown.
        List<Object> returnedObjectList = AppUtils.isAllRequiredDataPresentInSharedPreferences(this,
                this.currentUserID, logTagString);
        // Elements 1 and 2 are read but the branch below depends only on element 0.
        boolean isAllDataPresentInSharedPrefs = (boolean) returnedObjectList.get(0);
        boolean isLocationPresent = (boolean) returnedObjectList.get(1);
        boolean isFeedbackStatusInitialStatusValueSaved = (boolean) returnedObjectList.get(2);
        // Stored before routing because updateUserSignedInDateInFirebase, reached from either
        // route, decides from it whether to also write the first-login date.
        this.firstLoginDateUTC = (String) returnedObjectList.get(3);
        //------------------------------------------------------------------------------------------
        if (isAllDataPresentInSharedPrefs) {
            // With complete local data the stored profile is not read at all.
            this.startSendingUserToMainActivityProcess();
        } else {
            // Missing or partial local data triggers the full profile read and the routing based
            // on the stored location.
            this.retrieveAllUserInfoFromFirebaseAndSendUserToNextActivity();
        }
    }

    // Always writes the last-signed-in date and, on the first recorded login, also the first-login
    // date, both set to the same timestamp.
    private void updateUserSignedInDateInFirebase() {
        // Element 0 of the returned array is used as the timestamp for both children.
        String currentDateTimeStamp = AppUtils.getDateTimeStamp(this.getApplicationContext(), logTagString)[0];
        HashMap<String, Object> myMap = new HashMap<>();
        myMap.put(this.getString(R.string.FirebaseNodeUsersNodeUserLastSignedInDateUTC),
                currentDateTimeStamp);
        // Reduces to empty or equal to notAvailableValue, ignoring case; a new Facebook account,
        // which stores notAvailableValue, gets its real first-login date here.
        if (TextUtils.isEmpty(this.firstLoginDateUTC) || (!TextUtils.isEmpty(this.firstLoginDateUTC)
                && this.firstLoginDateUTC
                .equalsIgnoreCase(this.getString(R.string.notAvailableValue)))) {
            // The field is updated before the write so the success callback saves the same value
            // locally.
            this.firstLoginDateUTC = currentDateTimeStamp;
            myMap.put(this.getString(R.string.FirebaseNodeUsersNodeUserFirstLoginDateUTC),
                    currentDateTimeStamp);
        }
        //------------------------------------------------------------------------------------------
        this.usersRef.q(this.currentUserID).v(myMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // The local copy is only updated after the profile write succeeds, so a failed
                    // write leaves local and remote in step.
                    AppUtils.saveFirstLoginDateInSharedPreferences(LoginActivity.this.getApplicationContext(),
                            LoginActivity.this.currentUserID, LoginActivity.this.firstLoginDateUTC,
                            LoginActivity.logTagString);
                }
            }
        });
    }

    // Hides the soft keyboard when a touch ends or moves outside the focused text field, then
    // always passes the event on so normal touch handling still happens.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = this.getCurrentFocus();
        // Only plain EditText focus counts; WebView-internal editors, whose classes start with
        // "android.webkit.", are excluded.
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the screen touch into the field's parent coordinates. Example: field left
            // 40 in its parent and 100 on screen, touch rawX 90 gives 90 + 40 - 100 = 30, which is
            // less than 40, so it is outside.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            // Any of the four edge checks is enough to count as outside; a touch inside the field
            // keeps the keyboard open.
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                LoginActivity.hideKeyboard(this);
        }
        return super.dispatchTouchEvent(event);
    }

    // Returns false for an empty or whitespace-only email, but shows the blank-field error only
    // while the field has focus, so an untouched field silently keeps the button disabled.
    private boolean validateEmail() {
        if (Objects.requireNonNull(this.loginEmail_et.getText()).toString().trim().isEmpty()) {
            // Error display is enabled only when needed, and disabled again once text is present,
            // so the layout's error space is shown only while there is an error.
            if (this.loginEmail_et.hasFocus()) {
                if (!this.loginEmail_inputLayout.indicatorViewController.errorEnabled) {
                    this.loginEmail_inputLayout.setErrorEnabled(true);
                }
                this.loginEmail_inputLayout.setError(this.getString(R.string.blankFieldMessage));
            }
            // The format of the address is not checked; any non-blank text passes.
            return false;
        } else {
            if (this.loginEmail_inputLayout.indicatorViewController.errorEnabled) {
                this.loginEmail_inputLayout.setErrorEnabled(false);
            }
            return true;
        }
    }

    // Same rules as validateEmail applied to the password field: non-blank is enough, and
    // PASSWORD_PATTERN is not consulted.
    private boolean validatePassword() {
        if (Objects.requireNonNull(this.loginPassword_et.getText()).toString().trim().isEmpty()) {
            if (this.loginPassword_et.hasFocus()) {
                if (!this.loginPassword_inputLayout.indicatorViewController.errorEnabled) {
                    this.loginPassword_inputLayout.setErrorEnabled(true);
                }
                this.loginPassword_inputLayout.setError(this.getString(R.string.blankFieldMessage));
            }
            return false;
        } else {
            if (this.loginPassword_inputLayout.indicatorViewController.errorEnabled) {
                this.loginPassword_inputLayout.setErrorEnabled(false);
            }
            return true;
        }
    }

    //===========================================Email Login========================================
    private void setLoadingBarProcess() {
        // Each call inflates a new view and builds a new dialog, replacing the loadingDialog
        // field, so disableLoadingDialog reaches only the most recently created one.
        View loadingDialogView = this.getLayoutInflater()
                .inflate(R.layout.loading_dialog_layout, null);
        ProgressBar loadingDialog_pb = loadingDialogView.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(this, loadingDialog_pb, logTagString);
        this.progressBar_dialog_textView = loadingDialogView.findViewById(R.id.progressBar_pb_Text);
        AlertDialog.Builder myAlertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so Back cannot dismiss it; every success or failure path must call
        // disableLoadingDialog.
        myAlertDialogBuilder.P.mCancelable = false;
        myAlertDialogBuilder.P.mView = loadingDialogView;
        // The builder's view and cancel flag are set on its parameters before create(), since the
        // dialog copies them at that point.
        this.loadingDialog = myAlertDialogBuilder.create();

        if (this.progressBar_dialog_textView != null) {
            this.progressBar_dialog_textView
                    .setText(this.getString(R.string.progressBarTextSignIn));
        }
        // Shown by both sign-in paths before their asynchronous work starts.
        this.loadingDialog.show();
    }

    // Shows a message with an OK button; both OK and cancel sign the user out, so closing the
    // dialog either way leaves nobody signed in.
    private void showNeedVerificationEmailDialogBox(String dialogTitle, String dialogMessage) {
        MaterialAlertDialogBuilder myAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
        // Title and message are written to the builder's parameters directly rather than through
        // setters.
        myAlertDialogBuilder.P.mTitle = dialogTitle;
        myAlertDialogBuilder.P.mMessage = dialogMessage;
        myAlertDialogBuilder.setPositiveButton(this.getString(R.string.okPromptMessage),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false is passed as the second argument of signOutUser here, unlike the
                        // Facebook failure paths, which pass true or the Facebook flag.
                        dialog.dismiss();
                        AppUtils.signOutUser(LoginActivity.this.mAuth, false, LoginActivity.logTagString);
                    }
                });
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                AppUtils.signOutUser(LoginActivity.this.mAuth, false, LoginActivity.logTagString);
            }
        };
        myAlertDialogBuilder.P.mOnCancelListener = onCancelListener;
        // Skips showing when the activity is already finishing, since a dialog cannot be attached
        // to a window being torn down.
        if (!this.isFinishing()) {
            myAlertDialogBuilder.create().show();
        }
    }

    private void startEmailLoginProcess() {
        // Trimmed text is sent, so leading or trailing spaces in the password are not part of the
        // credential.
        String email = this.loginEmail_et.getText().toString().trim();
        String password = this.loginPassword_et.getText().toString().trim();
        // The dialog is shown before the checks and the request, so every later outcome must close
        // it.
        this.setLoadingBarProcess();
        // checkNotEmpty throws on an empty value; the button is only enabled when both trimmed
        // fields are non-empty, so these checks hold for clicks.
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);
        // Build and run the email/password sign-in request
        jg authApi = this.mAuth.api;
        FirebaseApp firebaseApp = this.mAuth.app;
        String tenantId = this.mAuth.tenantId;
        v0 signInResultCallback = new v0(this.mAuth);
        bj signInRequest = new qh(email, password, tenantId);
        signInRequest.f(firebaseApp);
        signInRequest.d(signInResultCallback);
        j0 signInTask = (j0) authApi.a(signInRequest);
        // Both listeners run on the main thread, so they can update views and start activities
        // directly.
        Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
        // On success the signed-in user is re-read from mAuth rather than from the task result.
        signInTask.addOnCompleteListener(mainThreadExecutor, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                // A successful task with no current user does nothing further, leaving the loading
                // dialog open.
                if (task.isSuccessful()) {
                    LoginActivity.this.currentUser = LoginActivity.this.mAuth.currentUser;
                    if (LoginActivity.this.currentUser != null) {
                        LoginActivity.this.currentUserID = LoginActivity.this.mAuth.currentUser.getUid();
                        AppUtils.setMyCurrentUserID(LoginActivity.this.currentUserID, LoginActivity.logTagString);
                        //------------------------------------------------------------------------
                        if (((c.d.b.p.e0.k0) LoginActivity.this.currentUser).n.s) {
                            LoginActivity.this.startUserIsVerifiedProcess();
                        } else {
                            LoginActivity.this.disableLoadingDialog();
                            LoginActivity.this.showNeedVerificationEmailDialogBox(
                                    LoginActivity.this.getString(R.string.loginActivityNeedVerificationEmailTitle),
                                    LoginActivity.this
                                            .getString(R.string.loginActivityNeedVerificationEmailMessage));
                        }
                    }
                } else {
                    // Only closes the dialog; the failure listener below chooses the message for
                    // the same failed task.
                    LoginActivity.this.disableLoadingDialog();
                }
            }
        });
        // Registered on the same task as the complete listener, so a failure runs both, and
        // disableLoadingDialog's isShowing guard makes the second call harmless.
        signInTask.addOnFailureListener(mainThreadExecutor, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LoginActivity.this.disableLoadingDialog();
                //---------------------------------------------------------------------------------------
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    LoginActivity.this.startShowingToastProcess(LoginActivity.this
                            .getString(R.string.invalidPasswordMessage), LoginActivity.logTagString);
                } else if (e instanceof FirebaseAuthInvalidUserException) {
                    LoginActivity.this.startShowingToastProcess(LoginActivity.this
                            .getString(R.string.invalidEmailMessage), LoginActivity.logTagString);
                    //-------------------------------------------------------------------------------
                    String errorCode = ((FirebaseAuthInvalidUserException) e).errorCode;
                    // Known codes get their own strings; any other code falls back to the
                    // exception's localized message, which is dropped if empty.
                    if (errorCode.equals("ERROR_USER_NOT_FOUND")) {
                        LoginActivity.this.startShowingToastProcess(LoginActivity.this
                                .getString(R.string.loginNotMatchingAccountFoundMessage), LoginActivity.logTagString);
                    } else if (errorCode.equals("ERROR_USER_DISABLED")) {
                        LoginActivity.this.startShowingToastProcess(LoginActivity.this
                                .getString(R.string.loginAccountDisabledMessage), LoginActivity.logTagString);
                    } else {
                        LoginActivity.this.startShowingToastProcess(e.getLocalizedMessage(), LoginActivity.logTagString);
                    }
                }
            }
        });
    }
    //============================================Facebook Login====================================

    private void startFacebookLoginProcess() {
        // Requests email, profile, birthday and gender; the later Graph request reads birthday and
        // gender, so removing those permissions makes account creation fail.
        this.facebookLoginButton = this.findViewById(R.id.facebook_login_button);
        // The button itself starts the Facebook login; the result returns through
        // onActivityResult, which forwards it to the callback registered below.
        this.facebookLoginButton
                .setPermissions("email", "public_profile", "user_birthday", "user_gender");
        //------------------------------------------------------------------------------------------
        this.mCallBackManager = new CallbackManagerImpl();
        // Only success is handled; a cancelled or failed Facebook login leaves the screen
        // unchanged with no message.
        FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog is shown before the credential exchange so it stays up through the
                // whole Firebase chain.
                LoginActivity.this.setLoadingBarProcess();
                LoginActivity.this.firebaseAuthenticationProvider =
                        LoginActivity.this.getString(R.string.facebookFirebaseLoginProvider);
                // The provider string is set before this call, because the profile and preference
                // saves later in the chain read it.
                LoginActivity.this.handleFacebookToken(loginResult.accessToken);

                // Set after the call, which still works because the sign-in listener is posted to
                // the main thread and cannot run until this method returns; the profile read
                // checks this flag to choose account creation over an error.
                LoginActivity.this.isUserLoggedWithFacebook = true;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        };
        // Register the login callback with the callback manager under the login request code
        LoginManager loginManager = this.facebookLoginButton.getLoginManager();
        // Fails fast with NullPointerException if the button has no login manager.
        Objects.requireNonNull(loginManager);
        if (!(this.mCallBackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) this.mCallBackManager;
        // The login request code is the key onActivityResult uses to find this callback, so both
        // must use the same code.
        int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        // Combines the login manager with the callback above into the object onActivityResult
        // invokes with the result code and data.
        c.c.o0.r loginResultCallback = new c.c.o0.r(loginManager, facebookLoginCallback);
        Validate.notNull(loginResultCallback, "callback");
        // Stored in this manager's instance map, so onActivityResult finds it on the first lookup
        // without consulting the static table.
        callbackManagerImpl.callbacks.put(loginRequestCode, loginResultCallback);
        //------------------------------------------------------------------------------------------
        this.authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth auth) {
                // Re-reads the current user on each auth change and starts the Facebook profile
                // step, which returns early when no user is signed in.
                LoginActivity.this.currentUser = LoginActivity.this.mAuth.currentUser;
                FirebaseUser currentUser = LoginActivity.this.currentUser;
                LoginActivity.this.startGetUserDataAfterFacebookSignInProcess();
            }
        };
        //------------------------------------------------------------------------------------------
        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken) {
                // A null current token means the Facebook session ended, so the Firebase user is
                // signed out too.
                if (currentToken == null) {
                    AppUtils.signOutUser(LoginActivity.this.mAuth, true, logTagString);
                }
            }
        };
    }

    private void startSendDataRequestToFacebookProcess() {
        // Uses the token saved by handleFacebookToken, not the SDK's current token.
        AccessToken accessToken = this.myFacebookAccessToken;
        //Completion handler for the Graph API request
        GraphRequest.GraphJSONObjectCallback facebookGraphDataCallback = new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Any path that does not reach the return below falls through to the shared
                // sign-out and error toast after the catch.
                if (object != null) {
                    try {
                        // getString throws JSONException when birthday or gender is missing, for
                        // example when the permission was declined, which leads to the shared
                        // failure path.
                        LoginActivity.this.userDob = object.getString("birthday");
                        LoginActivity.this.userGender = object.getString("gender");
                        //------------------------------------------------------------------------------
                        if (TextUtils.isEmpty(LoginActivity.this.userDob)
                                || TextUtils.isEmpty(LoginActivity.this.userGender)) {
                            // Passes the Facebook flag as the sign-out argument; by now it has
                            // been set to true in the login success callback.
                            AppUtils.signOutUser(LoginActivity.this.mAuth, LoginActivity.this.isUserLoggedWithFacebook,
                                    LoginActivity.logTagString);
                            LoginActivity.this.disableLoadingDialog();
                            LoginActivity.this.startShowingToastProcess(LoginActivity.this
                                    .getString(R.string.facebookAuthenticationFailedMessage), logTagString);

                        } else {
                            // The gender is replaced by its initial before the age is derived, and
                            // both are checked again below because either helper may return empty.
                            LoginActivity.this.userGender =
                                    AppUtils.getGenderInitial(LoginActivity.this.getApplicationContext(),
                                            LoginActivity.this.userGender, logTagString);
                            //----------------------------------------------------------------------
                            LoginActivity.this.userAge = AppUtils.startCalculateAgeProcess(LoginActivity.this.userDob, LoginActivity.logTagString);
                            LoginActivity.this.ageRangeSearchShown =
                                    AppUtils.getAgeRangeDefault(LoginActivity.this.getApplicationContext(),
                                            LoginActivity.this.userAge, LoginActivity.logTagString);

                            LoginActivity.this.maxQuestionCountTotal = LoginActivity.this
                                    .getString(R.string.maxQuestionCountTotalDefault);
                            LoginActivity.this.myQuestionsCountTotal = "0";
                            LoginActivity.this.genderShown = AppUtils.getDefaultGenderShown(LoginActivity.this.getApplicationContext(), LoginActivity.logTagString);

                            // Marks the first login as unknown so updateUserSignedInDateInFirebase
                            // later writes the real first-login timestamp.
                            LoginActivity.this.firstLoginDateUTC = LoginActivity.this.getString(R.string.notAvailableValue);

                            // Example: a birthday the age helper cannot parse returns an empty
                            // age, and the user is signed out instead of getting an account.
                            if (TextUtils.isEmpty(LoginActivity.this.userAge) || TextUtils
                                    .isEmpty(LoginActivity.this.userGender)) {
                                AppUtils.signOutUser(LoginActivity.this.mAuth, LoginActivity.this.isUserLoggedWithFacebook,
                                        LoginActivity.logTagString);
                                LoginActivity.this.disableLoadingDialog();
                                LoginActivity.this.startShowingToastProcess(LoginActivity.this
                                        .getString(R.string.facebookAuthenticationFailedMessage), logTagString);

                            } else {
                                LoginActivity.this.startSaveUserDataToFirebaseForNewAccountCreationAndSendUserToNextActivityProcess();
                            }
                        }
                        // Ends the callback after either handled branch so the failure block below
                        // runs only for a null object or a JSON error.
                        return;
                    } catch (JSONException e) {

                        // The exception is only printed; control falls through to the sign-out and
                        // toast below.
                        e.printStackTrace();
                    }
                }
                // Covers a null Graph object and missing fields alike: sign out, close the dialog,
                // and show the Facebook failure message.
                AppUtils.signOutUser(LoginActivity.this.mAuth, LoginActivity.this.isUserLoggedWithFacebook,
                        LoginActivity.logTagString);
                LoginActivity.this.disableLoadingDialog();
                LoginActivity.this.startShowingToastProcess(LoginActivity.this
                        .getString(R.string.facebookAuthenticationFailedMessage), logTagString);
            }
        };
        //------------------------------------------------------------------------------------------
        u requestCallback = new u(facebookGraphDataCallback);
        //------------------------------------------------------------------------------------------
        GraphRequest facebookGraphRequest = new GraphRequest(accessToken, "me", null, null, requestCallback);
        Bundle parameters = new Bundle();
        // The fields parameter limits the response to these three values; only birthday and gender
        // are read.
        parameters.putString("fields", "email, birthday, gender");
        facebookGraphRequest.parameters = parameters;
        // Asynchronous, so this method returns at once and the flow continues in the callback
        // above.
        facebookGraphRequest.executeAsync();
    }


    // Exchanges the Facebook access token for a Firebase credential and signs in; on success the
    // same post-sign-in flow as email login runs, skipping the email-verification check.
    private void handleFacebookToken(AccessToken token) {
        // Saved for the later Graph request, which runs only if the stored profile turns out to be
        // missing.
        this.myFacebookAccessToken = token;
        FacebookAuthCredential mCredential = new FacebookAuthCredential(token.token);
        // Failures surface through the complete listener below; there is no separate failure
        // listener on this path.
        Task<Object> signInTask = this.mAuth.signInWithCredential(mCredential);
        OnCompleteListener<Object> onCompleteListener = new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {

                // A successful task with no current user does nothing further, leaving the loading
                // dialog open.
                if (task.isSuccessful()) {
                    //Sign in success, update UI with the signed-in user's info
                    LoginActivity.this.currentUser = LoginActivity.this.mAuth.currentUser;
                    if (LoginActivity.this.currentUser != null) {
                        LoginActivity.this.currentUserID = LoginActivity.this.currentUser.getUid();
                        AppUtils.setMyCurrentUserID(LoginActivity.this.currentUserID, LoginActivity.logTagString);
                        //--------------------------------------------------------------------------
                        LoginActivity.this.startUserIsVerifiedProcess();
                    }
                } else {
                    // The dialog is closed before any message so the toast is not hidden behind
                    // it.
                    LoginActivity.this.disableLoadingDialog();
                    String errorMessage = null;
                    if (task.getException() != null) {
                        errorMessage = task.getException().getLocalizedMessage();
                    }
                    // Prefers the exception's localized message and falls back to the generic
                    // Facebook failure string when it is missing or empty.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        LoginActivity.this.startShowingToastProcess(errorMessage, logTagString);
                    } else {
                        LoginActivity.this.startShowingToastProcess(LoginActivity.this
                                .getString(R.string.facebookAuthenticationFailedMessage), logTagString);
                    }
                }
            }
        };
        // Attach the listener on the main thread, scoped to this activity's lifecycle
        j0 signInTaskImpl = (j0) signInTask;
        // The listener runs on the main thread because it starts activities and touches views.
        Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
        x completionListener = new x<>(mainThreadExecutor, onCompleteListener);
        signInTaskImpl.b.b(completionListener);
        // The lifecycle fragment is tied to this activity, so the callback fetched from it belongs
        // to this screen only.
        LifecycleFragment lifecycleFragment = LifecycleCallback.getFragment(new LifecycleActivity(this));
        // Reuses the callback already registered under the "TaskOnStopCallback" key and creates
        // one only when none exists.
        j0.a_2 onStopCallback = lifecycleFragment.getCallbackOrNull("TaskOnStopCallback", j0.a_2.class);
        if (onStopCallback == null) {
            onStopCallback = new j0.a_2(lifecycleFragment);
        }
        // The weak reference lets the listener be garbage collected without the callback keeping
        // it alive; the add happens while holding the lock of that callback's n object.
        synchronized (onStopCallback.n) {
            onStopCallback.n.add(new WeakReference(completionListener));
        }
        signInTaskImpl.x();
    }


}
