/*
 * Walks the sign-in flows through AppDriver under Robolectric: the launch gate, registration,
 * email sign-in and its error toasts, a returning user on a phone without cached data, password
 * reset, and Facebook sign-in. Most expected messages come from the app's string resources through
 * s(), so the tests follow the resource text; a few are compared as literal text. FirebaseAuth and
 * LoginManager are set up directly to reach account states the UI cannot create, such as an
 * unverified or disabled account or a Facebook profile. Results are checked through the activity
 * each step returns, the last toast, and d.read of users/<uid>.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import c.g.a.AppUtils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the entry gate, creating an account, signing in (email and Facebook), resetting a password. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    /**
     * The application context resolves string resources for s().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void newUserSignsUpSignsInSetsLocationAndIsLetInAtTheNextStart() {
        AppDriver d = new AppDriver();
        assertTrue(d.launch() instanceof LoginActivity);
        // Registration returns to LoginActivity and shows the toast saying a verification email
        // was sent.
        assertTrue(d.register("sam@signin.test", "Secret123", "Sam", 1990, 6, 15, R.id.register_radio_male) instanceof LoginActivity);
        assertEquals(s(R.string.registerActivityVerificationEmailSentMessage), d.lastToast());

        // The first sign-in without a location lands on settings, and it writes the device token
        // and the first-login date.
        assertTrue(d.signIn("sam@signin.test", "Secret123") instanceof SettingsActivity);
        String user = "users/" + d.uid() + "/";
        assertNotNull(d.read(user + "deviceToken"));
        Object firstLogin = d.read(user + "firstLoginDateUTC");
        assertNotEquals(s(R.string.notAvailableValue), firstLogin);
        // On the first sign-in the last sign-in date is written equal to the first-login date.
        assertEquals(firstLogin, d.read(user + "lastSignedInDateUTC"));
        assertEquals("Sam", AppUtils.getCurrentUsername());
        // The birth date 6, 15, 1990 is cached as 06/15/1990 (month, day, year).
        assertEquals("06/15/1990", AppUtils.getUserDob());

        assertTrue(d.shareLocation("Austin", "Texas", "US", "United States", "73301", "Travis County") instanceof MainActivity);
        // After the location is shared, a relaunch goes straight to MainActivity.
        assertTrue(d.launch() instanceof MainActivity);
    }

    @Test
    public void unverifiedUserIsSentToLoginAndSignedOutAfterTheVerifyDialog() {
        AppDriver d = new AppDriver();
        // Signed up elsewhere without following the verification link: signed in, unverified.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("unverified@signin.test", "Secret123");
        // Although an account is signed in, the launch gate sends an unverified user to
        // LoginActivity.
        assertTrue(d.launch() instanceof LoginActivity);

        d.signIn("unverified@signin.test", "Secret123");
        assertTrue(d.texts().contains(s(R.string.loginActivityNeedVerificationEmailTitle)));
        // Confirming the verification dialog signs the user out.
        assertTrue(d.answerDialog(1) instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
    }

    @Test
    public void loginButtonWaitsForBothFieldsAndThePoliciesBoxAndABlankPasswordIsRefused() {
        AppDriver d = new AppDriver();
        Activity login = d.launch();
        d.type(R.id.loginEmail_TextInputEditText, "sam@signin.test");
        // A password of spaces counts as blank, so even with the policies box ticked the button
        // stays disabled.
        d.type(R.id.loginPassword_TextInputEditText, "   ");
        d.tick(R.id.loginCheckBoxAppPolicies);
        assertFalse(login.findViewById(R.id.loginLoginImageButton).isEnabled());
        assertTrue(d.texts().contains(s(R.string.blankFieldMessage)));

        d.type(R.id.loginPassword_TextInputEditText, "Secret123");
        assertTrue(login.findViewById(R.id.loginLoginImageButton).isEnabled());
        assertFalse(d.texts().contains(s(R.string.blankFieldMessage)));
        // Unticking the box disables the button again, so both fields and the box are all
        // required.
        login.findViewById(R.id.loginCheckBoxAppPolicies).performClick();
        assertFalse(login.findViewById(R.id.loginLoginImageButton).isEnabled());
    }

    @Test
    public void wrongPasswordUnknownAndDisabledAccountsEachGetTheirToast() {
        AppDriver d = new AppDriver();
        d.launch();
        d.register("wrong@signin.test", "Secret123", "Wes", 1990, 6, 15, R.id.register_radio_male);

        assertTrue(d.signIn("wrong@signin.test", "Secret124") instanceof LoginActivity);
        assertEquals(s(R.string.invalidPasswordMessage), d.lastToast());
        d.signIn("nobody@signin.test", "Secret123");
        assertEquals(s(R.string.loginNotMatchingAccountFoundMessage), d.lastToast());
        FirebaseAuth.setAccountDisabled("wrong@signin.test", true);
        d.signIn("wrong@signin.test", "Secret123");
        assertEquals(s(R.string.loginAccountDisabledMessage), d.lastToast());
        // The disabled account leaves nobody signed in and no signing-in dialog open.
        assertNull(FirebaseAuth.getInstance().currentUser);
        assertNull(d.dialogOnTop());
    }

    @Test
    public void returningUserOnAFreshPhoneIsLoadedFromTheRecordAndGoesToMain() {
        AppDriver d = new AppDriver();
        d.newUser("back@signin.test", "Bea", 1985, R.id.register_radio_female,
                "Austin", "Texas", "US", "United States", "Travis County");
        String uid = d.uid(), user = "users/" + uid + "/";
        Object firstLogin = d.read(user + "firstLoginDateUTC");
        Object lastSignIn = d.read(user + "lastSignedInDateUTC");
        d.logout();
        // Nothing cached on this phone: the sign-in must read the user's record.
        app.deleteSharedPreferences(s(R.string.userDataSharedPreferencesFileName) + "_" + uid);

        assertTrue(d.signIn("back@signin.test", "Secret123") instanceof MainActivity);
        // The sign-in fills the cached data again from the record, and its first flag reports that
        // everything is present.
        assertEquals(true, AppUtils.isAllRequiredDataPresentInSharedPreferences(app, uid, "test").get(0));
        assertEquals(firstLogin, d.read(user + "firstLoginDateUTC"));
        // The first-login date is kept and the last sign-in date is moved forward.
        assertNotEquals(lastSignIn, d.read(user + "lastSignedInDateUTC"));
    }

    @Test
    public void registerNeedsEveryFieldAndAnUnusedEmail() {
        AppDriver d = new AppDriver();
        d.launch();
        d.tap(R.id.loginNewUserCreateAccountHereTextView);
        assertTrue(d.tap(R.id.registerCreateAccountButton) instanceof RegisterActivity);
        // Submitting an empty form marks all four text fields blank and shows a toast for the
        // missing gender.
        assertEquals(4, d.texts().stream().filter(s(R.string.blankFieldMessage)::equals).count());
        assertEquals(s(R.string.registerActivityGenderNotSelectedMessage), d.lastToast());

        d.back();
        d.register("taken@signin.test", "Secret123", "Tia", 1990, 6, 15, R.id.register_radio_female);
        // Reusing an email keeps the user on RegisterActivity with the duplicate-address message.
        assertTrue(d.register("taken@signin.test", "Other123", "Tom", 1991, 1, 2, R.id.register_radio_male) instanceof RegisterActivity);
        assertEquals("The email address is already in use by another account.", d.lastToast());
    }

    @Test
    public void forgotPasswordSendsTheResetEmailForAKnownAddress() {
        AppDriver d = new AppDriver();
        d.launch();
        d.register("forgot@signin.test", "Secret123", "Flo", 1990, 6, 15, R.id.register_radio_female);
        assertTrue(d.tap(R.id.loginForgotLoginTextView) instanceof ForgotPasswordActivity);
        d.tap(R.id.forgotPasswordSendEmailButton);
        // An empty email is refused with the blank-field message.
        assertTrue(d.texts().contains(s(R.string.blankFieldMessage)));
        d.type(R.id.forgotPasswordEmail_TextInputEditText, "nobody@signin.test");
        assertTrue(d.tap(R.id.forgotPasswordSendEmailButton) instanceof ForgotPasswordActivity);
        // An unknown address keeps the screen open with the error text, checked by prefix only.
        assertTrue(d.lastToast().startsWith("There is no user record"));

        d.type(R.id.forgotPasswordEmail_TextInputEditText, "forgot@signin.test");
        // A known address sends the reset email and returns to LoginActivity.
        assertTrue(d.tap(R.id.forgotPasswordSendEmailButton) instanceof LoginActivity);
        assertEquals(s(R.string.forgotPasswordActivityEmailSentMessage), d.lastToast());
    }

    @Test
    public void facebookSignInCreatesTheAccountThenLaterGoesStraightToMain() {
        AppDriver d = new AppDriver();
        // The Facebook profile gives id, name, email, birth date and gender for the sign-in.
        LoginManager.setAccount("100000000000901", "Fay Book", "fay@signin.test", "03/02/1992", "female");
        d.launch();
        assertTrue(d.tap(R.id.facebook_login_button) instanceof SettingsActivity);
        String user = "users/" + d.uid() + "/";
        // A Facebook account is stored with the username anonymous and with the birth date and
        // gender initial taken from the profile.
        assertEquals("anonymous", d.read(user + "username"));
        assertEquals("03/02/1992", d.read(user + "dob"));
        assertEquals(s(R.string.genderFemaleInitial), d.read(user + "gender"));
        assertEquals(s(R.string.facebookFirebaseLoginProvider), d.read(user + "authProvider"));
        // The city stays N/A until a location is shared, which is why this first sign-in ends on
        // settings.
        assertEquals(s(R.string.notAvailableValue), d.read(user + "city"));
        assertNotEquals(s(R.string.notAvailableValue), d.read(user + "firstLoginDateUTC"));

        d.shareLocation("Toronto", "Ontario", "CA", "Canada", "M5V", "Toronto");
        assertTrue(d.logout() instanceof LoginActivity);
        // Logging out also clears the Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(d.tap(R.id.facebook_login_button) instanceof MainActivity);
        // Signing in with Facebook again maps to the same uid and goes straight to MainActivity.
        assertEquals(user, "users/" + d.uid() + "/");

        // The account is disabled: Firebase refuses the Facebook credential.
        ((c.d.b.p.e0.k0) FirebaseAuth.getInstance().currentUser).n.disabled = true;
        d.logout();
        // The disabled account returns to LoginActivity with the message and leaves no dialog
        // open.
        assertTrue(d.tap(R.id.facebook_login_button) instanceof LoginActivity);
        assertEquals("The user account has been disabled by an administrator.", d.lastToast());
        assertNull(d.dialogOnTop());
    }

    @Test
    public void failedSignInsCloseTheSigningInDialogAndLeaveTheFormUsable() {
        AppDriver d = new AppDriver();
        LoginManager.setAccount("100000000000902", "No Gender", "nog@signin.test", "03/02/1992", null);
        d.launch();
        // A profile without a gender fails the Facebook sign-in: nobody is signed in, no token is
        // left and no dialog is open.
        assertTrue(d.tap(R.id.facebook_login_button) instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(d.dialogOnTop());
        assertEquals(s(R.string.facebookAuthenticationFailedMessage), d.lastToast());
        // Signed in long enough to save the device token, but no user record was written.
        String users = String.valueOf(d.read("users"));
        assertTrue(users.contains("deviceToken="));
        assertFalse(users.contains("uid="));

        d.register("norecord@signin.test", "Secret123", "Nora", 1990, 6, 15, R.id.register_radio_female);
        // Wiping users after registration removes the record that sign-in needs.
        d.write("users", null);
        // With no record found, sign-in stays on LoginActivity with the account-error toast.
        assertTrue(d.signIn("norecord@signin.test", "Secret123") instanceof LoginActivity);
        assertEquals(s(R.string.loginActivityErrorWithCurrentAccount), d.lastToast());
        assertNull(d.dialogOnTop());
        d.type(R.id.loginPassword_TextInputEditText, "Secret124");
        // Editing the password after the failure enables the login button again.
        assertTrue(d.view(R.id.loginLoginImageButton).isEnabled());
    }
}
