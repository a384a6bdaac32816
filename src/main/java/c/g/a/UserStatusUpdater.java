package c.g.a;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.fenvetia.qfirst.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes the user's status and a UTC timestamp under the user's status node, then signs the user
 * out only when that was requested and only after the write completes.
 */
public class UserStatusUpdater {

    //VAR
    private String currentUserID, dateTimeUTCPattern, logTagString, myStatus;
    private Context context;
    private boolean isSigningOutUser;
    private c.d.b.s.h usersRef;
    private FirebaseAuth mAuth;


    public UserStatusUpdater(String currentUserID, String myStatus, c.d.b.s.h usersRef, Context context, String logTagString, boolean isSigningOutUser, FirebaseAuth mAuth) {
        this.currentUserID = currentUserID;
        this.myStatus = myStatus;
        this.usersRef = usersRef;
        this.context = context;
        this.logTagString = logTagString;
        this.isSigningOutUser = isSigningOutUser;
        this.mAuth = mAuth;

        // The pattern comes from resources; without a context the built-in pattern is used
        // instead.
        this.dateTimeUTCPattern = (context != null) ? context.getString(R.string.dateTimeUTCPattern) : "yyyy-MM-dd'T'HH:mm:ssSSS'Z'";
    }


    //To change the date format
    private String fromDateToISO8601UtcString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeUTCPattern, Locale.US);
        // Formats in UTC with Latin digits whatever the device zone and language. A new formatter
        // is built per call, so none is shared between threads.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }


    private void signOutUser() {
        //First logout from Facebook in case user is signing-in using Facebook account
        //0. Check to see if user is signed in using Facebook Login
        String firebaseLoginProvider = (context != null) ? AppUtils.getFirebaseLoginProviderFromSharedPreferences(context, currentUserID, logTagString) : null;

        // With no FirebaseAuth nothing happens here, not even the provider check.
        if(mAuth != null) {
            if (!TextUtils.isEmpty(firebaseLoginProvider)) {
                // The call below runs only when the stored provider matches the Facebook provider
                // string, ignoring case; a null or empty provider skips it.
                if (firebaseLoginProvider.equalsIgnoreCase(context.getString(R.string.facebookFirebaseLoginProvider))) {
                    LoginManager.getInstance().logOut();
                }
            }

            mAuth.signOut();
        }
    }


    public void startSignOutUserProcess() {
        if(isSigningOutUser)
            signOutUser();
    }


    public void startUpdateUserStatusProcess() {
        // A null or empty user ID, or no context to name the nodes, skips both the status write
        // and the sign-out.
        if ( context != null && !(TextUtils.isEmpty(currentUserID)) ) {
            //Calendar object for today DateTime
            Calendar calendar = Calendar.getInstance();

            //To change the date format
            String date = fromDateToISO8601UtcString(calendar.getTime());

            HashMap<String, Object> userStatusMap = new HashMap<>();
            userStatusMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserStatusNodeDateTimeUTC), date);
            userStatusMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatus), myStatus);

            //Update Firebase Database
            usersRef.q(currentUserID).q(context.getString(R.string.FirebaseNodeUsersNodeUserStatus)).v(userStatusMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    // Sign-out is chained here so it starts only after the status write has
                    // completed, never before it.
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();

                        //Sign Out user
                        startSignOutUserProcess();
                    }
                });
        }
    }
}
