package com.fenvetia.qfirst;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.d.a.c.d.l.l.b0;
import c.d.a.c.d.l.l.c0;
import c.d.a.c.d.l.l.e0;
import c.d.a.c.d.l.l.f0;
import c.d.a.c.d.l.l.h0;
import c.d.a.c.d.l.l.q0;
import c.d.a.c.g.h.q;
import c.d.a.c.h.a0;
import c.d.a.c.l.j0;
import c.d.b.s.h;

import c.g.a.AppUtils;

import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SettingsActivity extends AppCompatActivity {

    private static final String logTagString = "SettingsIXM";

    // FIREBASE VARIABLES
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth mAuth;
    private FusedLocationProviderClient mFusedLocationClient;
    private h RootRef;
    private h usersRef;
    private h metricsRef;

    // UI VARIABLES
    public int PERMISSION_ID = 44;//PERMISSION_ID can be any Integer
    private Toolbar myToolbar;
    private ImageButton updateSettingsButton;
    private ImageButton updateMyLocationButton;
    private TextInputEditText userName_et;
    private TextInputLayout userName_inputLayout;
    private TextView myLocation_tv;
    private Dialog loadingDialog;
    private TextView progressBar_dialog_textView;
    private String previousActivityName;
    private String retrievedUserStatus;
    private boolean isUserExitingApplication = true;
    private boolean isUserComingFromLoginActivity = false;
    private boolean isLocationDataEmpty = false;
    private boolean isLocationDataNotAvailable = false;
    private boolean isLocationDataAllNotAvailable = false;
    private String retrievedUserAgeRangeSearchShown;
    private String retrievedUserGenderShown;
    private String ageAndGenderDisplayString;
    private String blockedCountDisplayString;
    private String blockCountPercentage;
    private boolean isGenderRadioButtonChecked = false;
    private boolean isAgeRangeSearchRadioButtonChecked = false;
    private RadioGroup radioGroupGender;
    private RadioGroup radioGroupAgeRangeSearch;
    private RadioButton radioButtonGenderMale;
    private RadioButton radioButtonGenderFemale;
    private RadioButton radioButtonGenderOther;
    private RadioButton radioButtonGenderAll;
    private RadioButton radioButtonGender;
    private RadioButton radioButtonAgeRangeSearch;
    private RadioButton radioButtonSearchAgeRangeA;
    private RadioButton radioButtonSearchAgeRangeB;
    private RadioButton radioButtonSearchAgeRangeC;
    private boolean isSavingUsername = false;
    private boolean isSavingGenderShown = false;
    private boolean isSavingAgeRangeSearchShown = false;
    private boolean isLocationEnabledInDeviceSettings = false;
    private boolean isUserIDAvailable = false;
    private String genderShown;
    private String ageRangeSearchShown;
    private boolean isCountryCodeKnown = false;
    private String userNameNew;
    private String retrievedUserAge;
    private String retrievedUserGender;
    private String retrievedUserCity;
    private String retrievedUserLocalCounty;
    private String retrievedUserStateCode;
    private String retrievedUserCountryCode;
    private String retrievedUserZip;
    private String retrievedUserBlockCount;
    private String retrievedCountryTotalUserCount;
    private String currentUserID;
    private String currentUsername;
    private String userCountryCodePrevious;

    /*
     Case numbers recorded by the validation methods
     for the username, the gender shown and the age range search shown.
    */
    private int usernameValidationCaseNumber = 0;
    private int genderShownValidationCaseNumber = 0;
    private int ageRangeSearchShownValidationCaseNumber = 0;

    /*
     mLocationCallback, variable instantiates the LocationCallback class.
     This call is triggered when the device's location has been
     determined, and uses the last obtained location from the list.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location userLocation;

            // An empty result gives a null location; the lookup task then returns null and the
            // user sees the location error toast.
            if (locationResult.locations.size() == 0) {
                userLocation = null;
            } else {
                userLocation = locationResult.locations.get(locationResult.locations.size() - 1);
            }

            boolean isGeocoderAvailable = Geocoder.isPresent();

            // Without a Geocoder nothing more happens: no loading dialog and no message.
            if (isGeocoderAvailable) {
                startRetrievingPhysicalAddressProcess(userLocation);
            }
        }
    }; // LOCATION CALL BACK

    /**
     * AddressLookupTask
     * .<p>
     * A static inner class that does not have a reference to the outer class.
     * This is used to avoid leakage of the outer class and its context
     * when called after the activity that calls the task is destroyed,
     * owed to a configuration change or because the user left the activity.
     */
    public static class AddressLookupTask extends AsyncTask<Location, Void, List<Address>> {
        /**
         * The constructor is private, so only SettingsActivity creates these tasks.
         */
        private WeakReference<SettingsActivity> activityWeakReference;

        /**
         * Instantiates the weak reference to the outer class.
         */
        private AddressLookupTask(SettingsActivity context) {
            activityWeakReference = new WeakReference<>(context);
        }

        @Override
        public List<Address> doInBackground(Location... params) {
            Location receivedLocation = params[0];

            SettingsActivity activity = activityWeakReference.get();

            // A null location, or an activity that is gone or finishing, yields a null result
            // without calling the Geocoder.
            if (activity != null && !activity.isFinishing() && receivedLocation != null) {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Here 1 represents the max number of location results returned
                    addresses = geocoder.getFromLocation(receivedLocation.getLatitude(), receivedLocation.getLongitude(), 1);
                } catch (IOException e) {
                    // On IOException addresses stays null, which onPostExecute reports as a failed
                    // update.
                    e.printStackTrace();
                }

                // May be null or empty; it holds at most one address because the limit passed is
                // 1.
                return addresses;
            }

            return null;
        }

        @Override
        public void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            SettingsActivity activity = activityWeakReference.get();

            // The result is dropped if the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                // The dialog closes and the result is applied only after the delay from the
                // resource, which must hold a plain decimal integer for Long.parseLong.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.disableLoadingDialog();

                        // Only the first address is used; a null or empty list goes to the error
                        // toast.
                        if (addresses != null && addresses.size() > 0) {
                            AppUtils.showToastMessage(activity, activity.getString(R.string.settingsActivityLocationUpdateSuccessMessage), logTagString);

                            Map<String, String> stateMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                            String userCity = addresses.get(0).getLocality();
                            String userState = addresses.get(0).getAdminArea();
                            String userCountry = addresses.get(0).getCountryCode();
                            String userZip = addresses.get(0).getPostalCode();
                            String userLocalCounty = addresses.get(0).getSubAdminArea();

                            // CHECK if any USER LOCATION related data is EMPTY
                            // and IF SO: SAVE value to "N/A" (NOT AVAILABLE):
                            if (TextUtils.isEmpty(userCity)) {
                                userCity = activity.getString(R.string.notAvailableValue);
                            }

                            // Defaulting the city and country to the not-available value keeps the
                            // equalsIgnoreCase calls below off null.
                            if (TextUtils.isEmpty(userCountry)) {
                                userCountry = activity.getString(R.string.notAvailableValue);
                            }

                            // For every country other than the three below, the state code stays
                            // the not-available value.
                            String userStateCode = activity.getString(R.string.notAvailableValue);

                            // if country is USA, Canada OR Mexico, populate user state code
                            if (userCountry.equalsIgnoreCase(activity.getString(R.string.usaCountryCode))
                                    || userCountry.equalsIgnoreCase(activity.getString(R.string.canadaCountryCode))
                                    || userCountry.equalsIgnoreCase(activity.getString(R.string.mexicoCountryCode))) {
                                //get the map of state names to state codes:
                                stateMap = AppUtils.getStateNameToCodeMap(logTagString);
                                // The lookup uses the admin area name from the address, and the
                                // map ignores letter case.
                                userStateCode = stateMap.get(userState);
                            }

                            // GET LOCATION DISPLAY STRING
                            String myLocationDisplayString = AppUtils.getLocationStringForDisplay(activity, userCity, userLocalCounty, userStateCode, userCountry, logTagString);
                            activity.myLocation_tv.setTextColor(Color.BLACK);
                            activity.myLocation_tv.setText(myLocationDisplayString);

                            // UPDATE USER LOCATION RELATED DATA
                            activity.saveLocationToSharedPreferences(activity, userCity, userState, userStateCode, userCountry, userZip, userLocalCounty);
                            // Both stores get the same values; Firebase receives only the
                            // non-empty ones.
                            activity.saveLocationToFirebase(activity, userCity, userState, userStateCode, userCountry, userZip, userLocalCounty);

                            // The compare is case-insensitive against the country held at the last
                            // reload, so an unchanged country touches neither counter. The new
                            // country is passed with true, the previous one with false.
                            if (!userCountry.equalsIgnoreCase(activity.userCountryCodePrevious)) {
                                // Update the "metrics" country user counter for the new country:
                                AppUtils.startUpdatingMetricsCountriesProcess(activity, activity.metricsRef, AppUtils.getCountryNameFormatForMetrics(activity, userCountry), true, logTagString);

                                // Update the "metrics" country user counter for the previous country:
                                AppUtils.startUpdatingMetricsCountriesProcess(activity, activity.metricsRef, AppUtils.getCountryNameFormatForMetrics(activity, activity.userCountryCodePrevious), false, logTagString);
                            }

                            // Reload the values and recompute the location flags before the
                            // first-login branch, because isCountryCodeKnown must reflect the new
                            // country there.
                            activity.startRetrieveAndSaveDataFromSharedPreferencesProcess(activity.currentUserID);
                            activity.startIsRequiredLocationDataMissingProcess();

                            // If this is a first time user coming from the login screen,
                            // log the analytics event and move on when the country is known:
                            if (activity.isUserComingFromLoginActivity) {
                                AppUtils.startLogCustomEventAnalyticsProcess(activity, activity.mFirebaseAnalytics, "first_login_localisation", "UPDATE BUTTON");

                                // Only a recognised country lets a first-time user leave;
                                // otherwise they stay here and see the reminder again.
                                if (activity.isCountryCodeKnown) {
                                    // sendUserToMainActivity calls finish(), but this method keeps
                                    // running, so the account status update below still starts.
                                    activity.sendUserToMainActivity();
                                    activity.startSetAccountStatusToActiveForFirstTimeUserProcess();
                                } else {
                                    AppUtils.showToastMessage(activity, activity.getString(R.string.settingsActivityTurnOnLocationMessage), true, logTagString);
                                }
                            }
                        } else {
                            // Display a toast error message to the user about the failed location update
                            AppUtils.showToastMessage(activity, activity.getString(R.string.settingsActivityLocationUpdateErrorMessage), logTagString);
                        }
                    }
                }, Long.parseLong(activity.getString(R.string.settingsUpdateLocationDialogBoxDelayLongInMilliSecondsString)));
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SettingsActivity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                // Shown before doInBackground starts; onPostExecute dismisses it.
                activity.setLoadingBarProcess(activity.getString(R.string.progressBarTextSettingsLocation));
            }
        }
    }  // ADDRESS LOOKUP TASK CLASS

    /**
     * onCreate:
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Call method to save, on a shared preferences environment,
        // the name of a string value that states
        // the name of the current visible screen on the user phone.
        AppUtils.startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(getString(R.string.currentVisibleScreenNameNonChatActivityValue), logTagString);

        // Must run before the toolbar setup and the reminder, which read
        // isUserComingFromLoginActivity.
        retrievedPassedData();

        // Initialize Firebase Authentication:
        mAuth = FirebaseAuth.getInstance();

        // Instantiate the Firebase database references:
        RootRef = c.d.b.s.j.a().b();
        usersRef = c.d.b.s.j.a().b().q(getResources().getString(R.string.FirebaseNodeUsers));
        metricsRef = c.d.b.s.j.a().b().q(getResources().getString(R.string.FirebaseNodeMetrics));

        // Get the current user ID:
        startMainStartGetUserIDProcess(mAuth);

        InitializeFields();
        // Needs currentUserID, so the user ID must be fetched before this call.
        startRetrieveAndSaveDataFromSharedPreferencesProcess(currentUserID);

        // Reads the values just loaded, so it must come after the reload.
        startIsRequiredLocationDataMissingProcess();

        // Uses isCountryCodeKnown computed by the line above.
        displayReminderMessageToUser(isUserComingFromLoginActivity, isCountryCodeKnown);

        // If the values are not loaded, the radio groups get no listeners, the toolbar is not set
        // up and no data is shown on this pass. Only the reload is retried.
        if (AppUtils.isDataRetrievedFromSharedPreferences()) {
            startGenderShownRadioButtonProcess();
            startSearchAgeRangeRadioButtonProcess();
            // The toolbar comes before the initial data because startDisplayInitialDataToUser may
            // replace the subtitle set here.
            startInitializeToolbarProcess();
            startDisplayInitialDataToUser();
        } else {
            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.connectionErrorMessage), logTagString);
            startRetrieveAndSaveDataFromSharedPreferencesProcess(currentUserID);
        }

        // UPDATE USER SETTINGS BUTTON ON CLICK LISTENER EVENT:
        updateSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRemoveToastFromScreenProcess();

                if (AppUtils.isDataRetrievedFromSharedPreferences()) {
                    // The dialog is dismissed by the delayed task in
                    // startUpdateUserSettingsProcess.
                    setLoadingBarProcess(getString(R.string.progressBarTextSettingsSave));
                    // Call to the method that executes the SAVE SETTINGS process
                    startUpdateUserSettingsProcess();
                } else {
                    AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.connectionErrorMessage), logTagString);
                    // Here only the user ID is fetched again.
                    startMainStartGetUserIDProcess(mAuth);
                }
            }
        });

        // GPS LOCATION BUTTON ON CLICK LISTENER EVENT:
        // BUTTON USED TO UPDATE USER CURRENT GEOGRAPHICAL LOCATION
        updateMyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRemoveToastFromScreenProcess();

                isGpsOrNetworkEnabled();

                // validate location
                isLocationEnabledInDeviceSettings = AppUtils.isLocationEnabledInDeviceSettings(getApplicationContext(), logTagString);

                // If location is enabled, find and update the user location
                if (isLocationEnabledInDeviceSettings) {
                    // Without a user ID the location could not be saved, so the ID is fetched
                    // again instead.
                    if (isUserIDAvailable) {
                        findAndUpdateUserLocation();
                    } else {
                        AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.connectionErrorMessage), logTagString);
                        startMainStartGetUserIDProcess(mAuth);
                    }
                } else {
                    // If not, OPEN DEVICE LOCATION SETTINGS
                    openDeviceLocationSettings();
                }
            }
        });

        // Sets the initial button state, which needs userName_et from InitializeFields.
        startDataValidationProcess();

        userName_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // We do not use this method therefore it is empty.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // We do not use this method therefore it is empty.
            }

            /**
             * afterTextChanged method validates the input fields
             * when any change in user entry is detected.
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Revalidate on every edit so the update button follows the text.
                startDataValidationProcess();
            }
        });
    } // onCreate


    /**
     * onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

        // Fill in the user ID first, because the status update below writes under it.
        startGetCurrentUserIDProcess();

        // Validates the Firebase database field where the user status
        // is managed: "online" or "offline"
        startUserStatusValidationProcess();
    }


    /**
     * onStop()
     */
    @Override
    public void onStop() {
        // Unless a controlled exit cleared the flag, this marks the user offline; see
        // startUserStatusUpdateProcess.
        super.onStop();
        // Validates the Firebase database field where the user status
        // is managed: "online" or "offline"
        startUserStatusUpdateProcess();
    }


    /**
     * onSupportNavigateUp()
     * <p>
     * If the user country is known and location data is not empty, the user navigates back.
     * Otherwise the user is asked to confirm leaving the application with an empty location.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // A normal exit needs a known country and non-empty location data. Otherwise the user must
        // confirm leaving, which signs them out.
        if (isCountryCodeKnown && !isLocationDataEmpty) {
            // Controlled exit: onStop will not set the status to offline.
            setIsUserExitingApplicationFlagToFalse();
            onBackPressed();
        } else {
            showConfirmAppExitDialog();
        }
        // The event is always reported as handled.
        return true;
    } // onSupportNavigateUp()


    /**
     * dispatchTouchEvent(MotionEvent event)
     * This Touch event dispatcher method overrides default behaviour
     * executed by Android when a user touches a device screen.
     * The ability to hide the keyboard IS NOT attached to any listener,
     * therefore to enable this functionality this Touch event dispatcher method is needed
     * as well as the general method hideKeyboard.
     * This event intercepts screen touch stroke AND ONLY if an active EditText field is detected,
     * the method hides the keyboard when a user touches any area except
     * the active field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        // Only finger-up or move events count, and only while an EditText that is not a web view
        // has focus. The event is always passed on afterwards.
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrCoords[] = new int[2];
            view.getLocationOnScreen(scrCoords);
            // Maps the raw screen coordinate into the parent's coordinates so it can be compared
            // with getLeft/getRight. Example: a view with left 20 drawn at screen x 100, touched
            // at raw x 90: 90 + 20 - 100 = 10, which is left of 20, so the keyboard is hidden.
            float x = event.getRawX() + view.getLeft() - scrCoords[0];
            float y = event.getRawY() + view.getTop() - scrCoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                hideKeyboard(SettingsActivity.this);
        }
        return super.dispatchTouchEvent(event);
    } // dispatchTouchEvent(event)


    /**
     * hideKeyboard
     * <p>
     * Hides the soft keyboard of the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    } // hideKeyboard(activity activity)


    /**
     * onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
     * .<p>
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on requestPermissions(String[] permissions, int requestCode)
     * method
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID) {
            // Only the first result, for the coarse permission, is checked. When it is granted,
            // the location lookup resumes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            } else {
                // Denial forces sign-out only for users coming from the login screen; others stay
                // here without a location.
                if (((!TextUtils.isEmpty(previousActivityName)) && (previousActivityName.equalsIgnoreCase(getString(R.string.loginActivityName))))) {
                    AppUtils.signOutUser(mAuth, true, logTagString);
                    sendUserToLoginActivity();
                }
            }
        }
    } // onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)



    /* END OF APPLICATION LIFE CYCLE METHODS */


    /* HELPER METHODS */

    /**
     * changeAgeRangeSearchRadioButton
     *
     */
    private void changeAgeRangeSearchRadioButton() {
        radioGroupAgeRangeSearch = findViewById(R.id.radioGroupAgeRange);
        radioGroupAgeRangeSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isAgeRangeSearchRadioButtonChecked = true;

                int selectedID = radioGroupAgeRangeSearch.getCheckedRadioButtonId();
                radioButtonAgeRangeSearch = findViewById(selectedID);

                if (radioButtonAgeRangeSearch != null) {
                    // The label text is uppercased and mapped to the stored value; anything that
                    // matches neither A nor B counts as C.
                    ageRangeSearchShown = String.valueOf(radioButtonAgeRangeSearch.getText()).toUpperCase();

                    if (!TextUtils.isEmpty(ageRangeSearchShown)) {
                        if (ageRangeSearchShown.equalsIgnoreCase(getString(R.string.ageRangeADisplay))) {
                            ageRangeSearchShown = getString(R.string.ageRangeA);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showAgeRange1825DisplayValue), logTagString);
                        } else if (ageRangeSearchShown.equalsIgnoreCase(getString(R.string.ageRangeBDisplay))) {
                            ageRangeSearchShown = getString(R.string.ageRangeB);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showAgeRange2635DisplayValue), logTagString);
                        } else {
                            ageRangeSearchShown = getString(R.string.ageRangeC);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showAgeRange36AndOverDisplayValue), logTagString);
                        }

                        startDataValidationProcess();
                    }
                }
            }
        }); // radioGroupAgeRangeSearch.setOnCheckedChangeListener
    } // changeAgeRangeSearchRadioButton()


    /**
     * changeGenderShownRadioButton
     *
     */
    private void changeGenderShownRadioButton() {
        radioGroupGender = findViewById(R.id.radioGroup);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isGenderRadioButtonChecked = true;

                int selectedID = radioGroupGender.getCheckedRadioButtonId();
                radioButtonGender = findViewById(selectedID);

                if (radioButtonGender != null) {
                    // Any label that matches neither the not-available, male nor female text is
                    // stored as the "all" value.
                    genderShown = String.valueOf(radioButtonGender.getText()).toUpperCase();
                    if (!TextUtils.isEmpty(genderShown)) {
                        if (genderShown.equalsIgnoreCase(getString(R.string.genderNotAvailableDisplay))) {
                            genderShown = getString(R.string.genderNotAvailableInitial);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showGenderNotAvailableDisplayValue), logTagString);
                        } else if (genderShown.equalsIgnoreCase(getString(R.string.genderMaleInitialDisplay))) {
                            genderShown = getString(R.string.genderMaleInitial);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showGenderMaleDisplayValue), logTagString);
                        } else if (genderShown.equalsIgnoreCase(getString(R.string.genderFemaleInitialDisplay))) {
                            genderShown = getString(R.string.genderFemaleInitial);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showGenderFemaleDisplayValue), logTagString);
                        } else {
                            genderShown = getString(R.string.genderAllInitial);
                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.showGenderAllDisplayValue), logTagString);
                        }

                        startDataValidationProcess();
                    }
                }
            }
        }); // radioGroupGender.setOnCheckedChangeListener
    } // changeGenderShownRadioButton()


    /**
     * checkPermissions()
     * .<p>
     * Returns true if the coarse or the fine location permission is granted; the approximate
     * location is enough to find the user's area.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    } // checkPermissions()


    /**
     * checkUpdateSettingsButtonStatus
     * .<p>
     * This method enables UPDATE button, which triggers user settings saving process,
     * IF user entered data has already been validated.
     * Otherwise it keeps the UPDATE button disabled.
     */
    private void checkUpdateSettingsButtonStatus(boolean isEachDataValidated) {
        if (isEachDataValidated) {
            // The alpha changes only on a state change, so repeated validations do not touch the
            // drawable.
            if (!updateSettingsButton.isEnabled()) {
                updateSettingsButton.setEnabled(true);
                // Change icon transparency
                enableUpdateSettingsButtonProcess();
            }
        } else {
            if (updateSettingsButton.isEnabled()) {
                updateSettingsButton.setEnabled(false);
                disableUpdateSettingsButtonProcess();
            }
        }
    } // checkUpdateSettingsButtonStatus


    /**
     * createMyLocationDisplayString
     */
    private String createMyLocationDisplayString() {
        String myLocationDisplay;
        if (retrievedUserCountryCode.equalsIgnoreCase(getString(R.string.notAvailableValue))
                || retrievedUserCountryCode.equalsIgnoreCase(getString(R.string.usaCountryCode))
                || retrievedUserCountryCode.equalsIgnoreCase(getString(R.string.canadaCountryCode))
                || retrievedUserCountryCode.equalsIgnoreCase(getString(R.string.mexicoCountryCode))
        ) {
            myLocationDisplay = retrievedUserCity + ", " + retrievedUserStateCode + ", " + retrievedUserCountryCode;
        } else {
            myLocationDisplay = retrievedUserCity + ", " + retrievedUserCountryCode;
        }
        return myLocationDisplay;
    } // createMyLocationDisplayString




    /**
     * disableLoadingDialog()
     */
    private void disableLoadingDialog() {

        // Call to dialog action:
        if (loadingDialog != null && loadingDialog.isShowing() && !this.isFinishing()) {
            loadingDialog.dismiss();
        }

    } // disableLoadingDialog()


    /**
     * disableUpdateSettingsButtonProcess
     * .<p>
     * This method changes the transparency of the icon obtaining the effect of a disabled button.
     * This method is invoked by the checkUpdateSettingsButtonStatus method.
     */
    private void disableUpdateSettingsButtonProcess() {
        // mutate() limits the alpha change to this button's drawable instead of the state shared
        // with other uses of the same drawable. 30 out of 255 gives the faded look.
        updateSettingsButton.getDrawable().mutate().setAlpha(30);
    } // disableUpdateSettingsButtonProcess()


    /**
     * displayReminderMessageToUser()
     * <p>
     * This method shows a reminder message to the user upon user entrance to SettingsActivity screen.
     * Messages displayed:
     * (1.) If user is entering for the first time, the user IS instructed to turn on the device's Location settings.
     * (2.) ELSE: If the user country is not known, a country not detected warning is displayed.
     * (3.) ELSE: the user is reminded to block inappropriate questions.
     */
    private void displayReminderMessageToUser(boolean isUserComingFromLoginActivity, boolean isCountryCodeKnown) {
        // The parameters shadow the fields of the same name. The first-login message takes
        // priority over the country warning.
        if (isUserComingFromLoginActivity) {
            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.settingsActivityTurnOnLocationMessage), true, logTagString);
        } else {
            if (!isCountryCodeKnown) {
                AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.warningCountryNotDetectedMessage), true, logTagString);
            } else {
                AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.blockInappropriateQuestionMessage), true, logTagString);
            }
        }
    } // displayReminderMessageToUser()


    /**
     * enableUpdateSettingsButtonProcess
     * .<p>
     * This method changes the transparency of the icon obtaining the effect of an enabled button.
     * This method is invoked by the checkUpdateSettingsButtonStatus method.
     */
    private void enableUpdateSettingsButtonProcess() {
        // 255 is full opacity.
        updateSettingsButton.getDrawable().mutate().setAlpha(255);
    } // enableUpdateSettingsButtonProcess()


    /**
     * findAndUpdateUserLocation()
     * <p>
     * Creates the fused location client and requests the last known location of the device.
     */
    private void findAndUpdateUserLocation() {
        // getLastLocation, which is also reached from onRequestPermissionsResult, relies on
        // mFusedLocationClient being set here first.
        mFusedLocationClient = new FusedLocationProviderClient(getApplicationContext());
        this.getLastLocation();
    } // findAndUpdateUserLocation()


    /**
     * getLastLocation()
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        //check if permission has been granted:
        if (checkPermissions()) {
            //check if GPS or NETWORK is now enabled:
            if (isGpsOrNetworkEnabled()) {
                // Build the task that reads the last known location from the fused location client:
                TaskApiCall.Builder lastLocationCallBuilder = TaskApiCall.builder();
                lastLocationCallBuilder.remoteCall = new a0(mFusedLocationClient);
                lastLocationCallBuilder.methodKey = 2414;
                Task lastLocationTask = mFusedLocationClient.doRead(0, lastLocationCallBuilder.build());

                ((j0) lastLocationTask).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            Location userLocation = task.getResult();

                            //if returned null then request new location data:
                            if (userLocation == null) {
                                // When there is no cached location, this falls back to a single
                                // fresh request delivered to mLocationCallback.
                                requestNewLocationData();
                            } else {
                                if (Geocoder.isPresent()) {
                                    startRetrievingPhysicalAddressProcess(userLocation);
                                }
                            }
                        }
                    }
                });
            } else {
                // With both providers off, the user is told and sent to the device location
                // settings.
                AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.settingsActivityTurnOnLocationMessage), logTagString);
                openDeviceLocationSettings();
            }
        }
        //else if permissions have not yet being granted
        else {
            // The answer arrives in onRequestPermissionsResult, which calls this method again when
            // permission is granted.
            requestPermissions();
        }
    } // getLastLocation()


    /**
     * startGetCurrentUserIDProcess()
     */
    private void startGetCurrentUserIDProcess() {

        // An ID already held is kept; only an empty one is filled from the signed-in user.
        if (TextUtils.isEmpty(currentUserID)) {

            // Validate if a user is registered and using application currently:
            FirebaseUser user = mAuth.currentUser;
            if (user != null) {
                // User is signed in
                currentUserID = user.getUid();
            }

        }
    } // startGetCurrentUserIDProcess()


    /**
     * InitializeFields()
     */
    private void InitializeFields() {
        myToolbar = findViewById(R.id.settings_toolbar);
        updateSettingsButton = findViewById(R.id.settingsUpdateImageButton);
        updateMyLocationButton = findViewById(R.id.settingsUpdateLocationButton);
        userName_inputLayout = findViewById(R.id.settingsUsername_TextInputLayout);
        userName_et = findViewById(R.id.settingsUsername_TextInputEditText);
        myLocation_tv = findViewById(R.id.settingsMyLocation_tv);
    } // InitializeFields()


    /**
     * initializeGenderShownRadioButton()
     */
    private void initializeGenderShownRadioButton() {

        radioButtonGenderMale = findViewById(R.id.radio_male);
        radioButtonGenderFemale = findViewById(R.id.radio_female);
        radioButtonGenderOther = findViewById(R.id.radio_other);
        radioButtonGenderAll = findViewById(R.id.radio_all);

        RadioButton radioButton;

        // An empty or unrecognised stored value selects "all".
        if (!TextUtils.isEmpty(retrievedUserGenderShown)) {
            if (retrievedUserGenderShown.equalsIgnoreCase(getString(R.string.genderMaleInitial))) {
                radioButton = radioButtonGenderMale;
            } else if (retrievedUserGenderShown.equalsIgnoreCase(getString(R.string.genderFemaleInitial))) {
                radioButton = radioButtonGenderFemale;
            } else if (retrievedUserGenderShown.equalsIgnoreCase(getString(R.string.genderNotAvailableInitial))) {
                radioButton = radioButtonGenderOther;
            } else {
                radioButton = radioButtonGenderAll;
            }
        } else {
            radioButton = radioButtonGenderAll;
        }

        radioButton.setChecked(true);

        isGenderRadioButtonChecked = true;
    } // initializeGenderShownRadioButton()


    /**
     * initializeSearchAgeRangeShownRadioButton()
     */
    private void initializeSearchAgeRangeShownRadioButton() {

        radioButtonSearchAgeRangeA = findViewById(R.id.radio_age_rangeA);
        radioButtonSearchAgeRangeB = findViewById(R.id.radio_age_rangeB);
        radioButtonSearchAgeRangeC = findViewById(R.id.radio_age_rangeC);

        // An empty stored range is replaced by a default based on retrievedUserAge. That default
        // must be non-null for the comparisons below.
        if (TextUtils.isEmpty(retrievedUserAgeRangeSearchShown)) {
            retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeDefault(this, retrievedUserAge, logTagString);
        }

        RadioButton radioButton;

        if (retrievedUserAgeRangeSearchShown.equalsIgnoreCase(getString(R.string.ageRangeA))) {
            radioButton = radioButtonSearchAgeRangeA;
        } else if (retrievedUserAgeRangeSearchShown.equalsIgnoreCase(getString(R.string.ageRangeB))) {
            radioButton = radioButtonSearchAgeRangeB;
        } else {
            // Anything other than A or B selects C.
            radioButton = radioButtonSearchAgeRangeC;
        }

        radioButton.setChecked(true);

        // Marks the group as set so the validator compares the shown value with the stored one.
        isAgeRangeSearchRadioButtonChecked = true;
    } // initializeSearchAgeRangeShownRadioButton()


    /**
     * isAllDataValidated()
     */
    private boolean isAllDataValidated() {
        boolean isAnyDataValidated;
        boolean isAnyDataLeftToBeSaved;

        // The single | is needed here: all three validators must run on every pass, because each
        // one first resets its own isSaving flag. With || a true username result would skip the
        // other two, and their flags would keep values from an earlier pass.
        isAnyDataValidated = (this.validateUsername()
                | this.validateGenderRadioButton()
                | validateAgeRangeSearchRadioButton());

        isAnyDataLeftToBeSaved = (this.isSavingUsername
                || this.isSavingGenderShown
                || isSavingAgeRangeSearchShown);

        // Both parts are needed because validateUsername returns true for a valid but unchanged
        // name. Example: an unchanged name alone gives true but nothing to save, so the button
        // stays off. The same name plus a changed gender gives true and a save.
        return (isAnyDataValidated && isAnyDataLeftToBeSaved);

    } // isAllDataValidated()


    /**
     * isGpsOrNetworkEnabled()
     * <p>
     * THIS METHOD CHECKS IF GPS OR NETWORK LOCATION IS ENABLED
     * RETURN TRUE IF ENABLED
     * RETURN FALSE IF NOT ENABLED
     */
    private boolean isGpsOrNetworkEnabled() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsOrNetworkEnabled = true;
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;

        // A missing LocationManager counts as both providers off.
        if (locationManager != null) {
            isGpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        }

        // Either provider being on is enough.
        if ((!isGpsEnabled) && (!isNetworkEnabled)) {
            isGpsOrNetworkEnabled = false;
        }

        return isGpsOrNetworkEnabled;

    } // isGpsOrNetworkEnabled()


    /**
     * openDeviceLocationSettings()
     * <p>
     * This method sends the user to the Location service setting on OS settings.
     */
    private void openDeviceLocationSettings() {
        Intent locationSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationSettingsIntent);
    } // openDeviceLocationSettings()


    /**
     * requestNewLocationData()
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // define task parameters:
        LocationRequest mLocationRequest = new LocationRequest();
        // PRIORITY: high accuracy
        mLocationRequest.priority = 100;
        // INTERVAL: 0 ms
        LocationRequest.checkInterval(0);
        mLocationRequest.interval = 0;
        if (!mLocationRequest.explicitFastestInterval) {
            mLocationRequest.fastestInterval = (long) (0 / 6.0);
        }
        // FASTEST INTERVAL: 0 ms
        LocationRequest.checkInterval(0);
        mLocationRequest.explicitFastestInterval = true;
        mLocationRequest.fastestInterval = 0;
        // NUMBER OF UPDATES: 1
        mLocationRequest.numUpdates = 1;

        // Create the fused location client:
        FusedLocationProviderClient fusedLocationClient = new FusedLocationProviderClient(this);
        mFusedLocationClient = fusedLocationClient;
        Looper looper = Looper.myLooper();

        q locationRequestInternal = new q(mLocationRequest, q.x_2, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
        // This must run on a thread with a Looper, such as the main thread; the callback is
        // delivered on that looper.
        if (looper == null) {
            Preconditions.checkState(Looper.myLooper() != null, "Can't create handler inside thread that has not called Looper.prepare()");
            looper = Looper.myLooper();
        }

        // Wrap the location callback in a listener holder:
        String listenerType = LocationCallback.class.getSimpleName();
        Preconditions.checkNotNull(mLocationCallback, "Listener must not be null");
        Preconditions.checkNotNull(looper, "Looper must not be null");
        Preconditions.checkNotNull(listenerType, "Listener type must not be null");
        ListenerHolder listenerHolder = new ListenerHolder<>(looper, mLocationCallback, listenerType);

        // Build the register and unregister calls for the location updates:
        c.d.a.c.h.e_2 unregisterCall = new c.d.a.c.h.e_2(fusedLocationClient, listenerHolder);
        c.d.a.c.h.d_2 registerCall = new c.d.a.c.h.d_2(fusedLocationClient, unregisterCall, mLocationCallback, null, locationRequestInternal, listenerHolder);
        RegistrationMethods.Builder registrationBuilder = new RegistrationMethods.Builder<>(null);
        registrationBuilder.register = registerCall;
        registrationBuilder.unregister = unregisterCall;
        registrationBuilder.holder = listenerHolder;
        registrationBuilder.methodKey = 2436;
        Preconditions.checkArgument(true, "Must set register function");
        Preconditions.checkArgument(registrationBuilder.unregister != null, "Must set unregister function");
        Preconditions.checkArgument(registrationBuilder.holder != null, "Must set holder");
        ListenerHolder.ListenerKey listenerKey = registrationBuilder.holder.listenerKey;
        Preconditions.checkNotNull(listenerKey, "Key must not be null");
        ListenerHolder registeredHolder = registrationBuilder.holder;
        RegisterListenerMethod registerMethod = new f0(registrationBuilder, registeredHolder, null, true, registrationBuilder.methodKey);
        UnregisterListenerMethod unregisterMethod = new h0(registrationBuilder, listenerKey);
        Runnable onConnectionSuspendedRunnable = e0.m;
        Preconditions.checkNotNull(registeredHolder.listenerKey, "Listener has already been released.");
        Preconditions.checkNotNull(unregisterMethod.listenerKey, "Listener has already been released.");

        // Send the listener registration to the API manager:
        GoogleApiManager apiManager = fusedLocationClient.googleApiManager;
        TaskCompletionSource<Void> registrationTaskSource = new TaskCompletionSource<>();
        apiManager.c(registrationTaskSource, registerMethod.methodKey, fusedLocationClient);
        q0 registerListenerTask = new q0(new c0(registerMethod, unregisterMethod, onConnectionSuspendedRunnable), registrationTaskSource);
        Handler apiHandler = apiManager.handler;
        // Registration is sent asynchronously; mLocationCallback fires later, on the looper above.
        apiHandler.sendMessage(apiHandler.obtainMessage(8, new b0(registerListenerTask, apiManager.signInCount.get(), fusedLocationClient)));
    } // requestNewLocationData()


    /**
     * requestPermissions()
     * <p>
     * Requests the coarse and fine location permissions from the user.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    } // requestPermissions()


    /**
     * retrieveUserStatusFromSharedPreferences()
     */
    private void retrieveUserStatusFromSharedPreferences() {
        // CHECK if the static variables with user related fields are populated...
        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
            // If not, then call to method that retrieves the Shared Preferences stored key-value pairs data
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), currentUserID,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    null, true, logTagString);

            // If the values still cannot be loaded, retrievedUserStatus keeps its previous value.
            if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
                return;
            }
        }

        retrievedUserStatus = AppUtils.getUserOnlineStatus();
    } // retrieveUserStatusFromSharedPreferences()


    /**
     * retrievedPassedData()
     */
    private void retrievedPassedData() {
        // GET INTENT DATA
        if (getIntent().hasExtra(getResources().getString(R.string.currentActivityName))) {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                previousActivityName = getIntent().getExtras().get(getString(R.string.currentActivityName)).toString();

                // Case-insensitive match against the login activity name.
                if (previousActivityName.equalsIgnoreCase(getString(R.string.loginActivityName))) {
                    isUserComingFromLoginActivity = true;
                }
            }
        }
    } // retrievedPassedData()


    /**
     * saveLocationToFirebase
     * .
     * This method only saves "user location"-related values to Firebase.
     */
    private void saveLocationToFirebase(SettingsActivity context, String userCity, String userState, String userStateCode, String userCountry, String userZip, String userLocalCounty) {
        // Hashmaps:
        HashMap<String, Object> userLocationMap = new HashMap<>();

        // Empty values are left out of the map so they are not written.
        if ((!TextUtils.isEmpty(userCity))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserCity), userCity);
        }
        if ((!TextUtils.isEmpty(userState))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserState), userState);
        }
        if ((!TextUtils.isEmpty(userStateCode))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserStateCode), userStateCode);
        }
        if ((!TextUtils.isEmpty(userCountry))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserCountryCode), userCountry);
        }
        if ((!TextUtils.isEmpty(userZip))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserZipCode), userZip);
        }
        if ((!TextUtils.isEmpty(userLocalCounty))) {
            userLocationMap.put(context.getString(R.string.FirebaseNodeUsersNodeUserLocalCounty), userLocalCounty);
        }

        // Nothing is written without a user ID or without any value; the completion result is not
        // acted on.
        if ((!userLocationMap.isEmpty()) && (context != null && !TextUtils.isEmpty(context.currentUserID))) {
            context.usersRef.q(context.currentUserID).v(userLocationMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
        }
    } // saveLocationToFirebase()


    /**
     * saveLocationToSharedPreferences
     */
    private void saveLocationToSharedPreferences(SettingsActivity context, String userCity, String userState, String userStateCode, String userCountry, String userZip, String userLocalCounty) {

        // Nothing is stored without a user ID. The arguments are positional, so the location
        // values must stay in these slots.
        if ((context != null) && (!TextUtils.isEmpty(context.currentUserID))) {
            AppUtils.startSaveAllDataToSharedPreferencesProcess(context, context.currentUserID,
                    null, null, null, null, null,
                    null, null, null, null,
                    userCity, userLocalCounty, userState, userStateCode, userCountry, userZip,
                    null, null, null, null, null,
                    null, null, null, null, null,
                    null,
                    false, logTagString);
        }
    } // saveLocationToSharedPreferences()


    /**
     * saveSettingsToSharedPreferences(String userName, String genderShown, String ageRangeSearchShown)
     * <p>
     * METHOD INVOKED AND EXECUTED BY:
     * startUpdateUserSettingsProcess()
     */
    public void saveSettingsToSharedPreferences(String userName, String genderShown, String ageRangeSearchShown) {
        // Positional arguments: only these three slots carry values, and all the others are null.
        AppUtils.startSaveAllDataToSharedPreferencesProcess(this, currentUserID,
                null, null, null, null,
                genderShown, userName, ageRangeSearchShown,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null,
                false, logTagString);
    } // saveSettingsToSharedPreferences(String userName, String genderShown, String ageRangeSearchShown)


    /**
     * saveSettingsToFirebase(String currentUserID)
     * <p>
     * METHOD INVOKED AND EXECUTED BY:
     * startUpdateUserSettingsProcess()
     */
    private void saveSettingsToFirebase(String currentUserID) {

        if (!TextUtils.isEmpty(currentUserID)) {
            // Hashmap:
            HashMap<String, Object> settingsMap = new HashMap<>();
            // Only the username goes to Firebase here; gender shown and age range search shown are
            // saved only through saveSettingsToSharedPreferences.
            if (isSavingUsername) {
                settingsMap.put(getString(R.string.FirebaseNodeUsersNodeUsername), userNameNew);
            }

            if (!settingsMap.isEmpty()) {
                usersRef.q(currentUserID).v(settingsMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if (!task.isSuccessful()) {

                            AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.connectionErrorMessage), logTagString);

                        } else { // THE TASK WAS SUCCESSFUL:

                            /* UPDATE VARIABLE USERNAME:
                            This ensures that the current username is up to date
                            in case a user saves the user settings again.
                             */
                            if (!TextUtils.isEmpty(userNameNew)) {
                                // After a successful save the new name becomes the reference.
                                // Revalidation then treats it as unchanged and, if nothing else
                                // changed, disables the button.
                                currentUsername = userNameNew;
                            }

                            startDataValidationProcess();
                        }
                    }
                });
            }
        }
    } // saveSettingsToFirebase(String currentUserID)


    /**
     * sendUserToLoginActivity()
     */
    private void sendUserToLoginActivity() {

        // Marks this as leaving the application, so onStop sets the status to offline.
        setIsUserExitingApplicationFlagToTrue();

        Intent loginIntent = new Intent(SettingsActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return here.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    } // sendUserToLoginActivity()


    /**
     * sendUserToMainActivity()
     * <p>
     * Any toast message still on screen is removed before
     * the user is sent to the MainActivity.
     */
    private void sendUserToMainActivity() {
        startRemoveToastFromScreenProcess();

        // Controlled exit: onStop leaves the online status unchanged.
        setIsUserExitingApplicationFlagToFalse();

        Intent returnToMainActivity = new Intent(getApplicationContext(), MainActivity.class);
        // Combining multiple flags
        returnToMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(returnToMainActivity);
        finish();
    } // sendUserToMainActivity()


    /**
     * setIsUserExitingApplicationFlagToFalse
     */
    private void setIsUserExitingApplicationFlagToFalse() {
        // To identify that the user leaves the activity via a controlled UI exit:
        isUserExitingApplication = false;
    } // setIsUserExitingApplicationFlagToFalse


    /**
     * setIsUserExitingApplicationFlagToTrue()
     */
    private void setIsUserExitingApplicationFlagToTrue() {
        // To identify that the user is exiting the application:
        isUserExitingApplication = true;
    } // setIsUserExitingApplicationFlagToTrue()


    /**
     * setLoadingBarProcess
     * .
     * Shows a loading dialog with the given message.
     */
    private void setLoadingBarProcess(String progressBarMessage) {

        // Inflate the dialog as custom view
        View messageBoxView = View.inflate(this, R.layout.loading_dialog_layout, null);

        ProgressBar mProgressBar = messageBoxView.findViewById(R.id.progressBar_pb);

        //to set color of progress bar for api below 23:
        AppUtils.setProgressBarColorForApiBelow23(this, mProgressBar, logTagString);

        progressBar_dialog_textView = messageBoxView.findViewById(R.id.progressBar_pb_Text);

        // Create AlertDialogBuilder instance
        AlertDialog.Builder loadingAlertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, with the custom view:
        AlertController.AlertParams loadingDialogParams = loadingAlertDialogBuilder.P;
        // The dialog starts out not cancelable, so the user cannot dismiss it while the work
        // begins.
        loadingDialogParams.mCancelable = false;
        loadingDialogParams.mView = messageBoxView;

        // Create AlertDialog instance
        loadingDialog = loadingAlertDialogBuilder.create();

        if (progressBar_dialog_textView != null) {
            progressBar_dialog_textView.setText(progressBarMessage);
        }
        //Check if the activity is not finishing:
        if (!this.isFinishing()) {
            loadingDialog.show();
        }
        // Allow the user to cancel the dialog after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the resource delay the dialog can be dismissed with Back or an outside
                // touch. The resource must hold a plain decimal integer.
                if (loadingDialog != null) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, Long.parseLong(getString(R.string.settingsDialogBoxDelayCancelLongInMilliSecondsString)));
    } // setLoadingBarProcess


    /**
     * setUserStatusInSharedPreferences(String userStatus)
     */
    public void setUserStatusInSharedPreferences(String userStatus) {
        AppUtils.startSaveAllDataToSharedPreferencesProcess(this, currentUserID,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null,
                userStatus,
                null, null, null, null, null,
                null, null, null,
                false, logTagString);
    } // setUserStatusInSharedPreferences(String userStatus)


    /**
     * showConfirmAppExitDialog()
     * <p>
     * Asks the user to confirm leaving the application with an empty location.
     * On confirmation the user is signed out and sent to the LoginActivity.
     */
    private void showConfirmAppExitDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.P.mTitle = getString(R.string.settingsActivityEmptyLocationErrorTitle);
        alertDialogBuilder.P.mMessage = getString(R.string.settingsActivityEmptyLocationErrorMessage);

        // set YES button and listener:
        alertDialogBuilder.setPositiveButton(getString(R.string.yesPromptMessage),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        startExitUserWithEmptyLocationProcess();

                    }
                });

        // set NO button and listener:
        alertDialogBuilder.setNegativeButton(getString(R.string.cancelPromptMessage),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        if (!this.isFinishing()) {
            //show alert dialog
            Dialog warningDialog = alertDialogBuilder.create();
            warningDialog.show();
        }

    } // showConfirmAppExitDialog()


    /**
     * startDataValidationProcess()
     */
    private void startDataValidationProcess() {
        checkUpdateSettingsButtonStatus(isAllDataValidated());
    } // startDataValidationProcess()


    /**
     * startDisplayInitialDataToUser()
     * <p>
     * Displays the username, the toolbar summary and the user location.
     */
    private void startDisplayInitialDataToUser() {

        if (!TextUtils.isEmpty(currentUsername)) {
            userName_et.setText(currentUsername);
        }

        if (!TextUtils.isEmpty(retrievedUserAge) && !TextUtils.isEmpty(retrievedUserGender)) {
            // Age and gender are separated by a space only when the gender is not available
            if (retrievedUserGender.equalsIgnoreCase(getString(R.string.genderNotAvailableInitial))) {
                // Example: age "25" with gender initial G gives "25G"; only the not-available
                // initial is separated by a space.
                ageAndGenderDisplayString = retrievedUserAge + " " + retrievedUserGender;
            } else {
                ageAndGenderDisplayString = retrievedUserAge + retrievedUserGender;
            }

            if (!TextUtils.isEmpty(blockCountPercentage) && AppUtils.stringToInteger(blockCountPercentage) != 0) {
                // Example: percentage "12" gives "12% " followed by the summary text, all
                // uppercased. A zero percentage shows no block part.
                blockedCountDisplayString = String.format("%s%% %s", blockCountPercentage, getString(R.string.settingsActivityToolbarBlockedSummaryMessage)).toUpperCase();
            } else {
                blockedCountDisplayString = null;
            }

            startDisplayMessageToolbarSubtitleProcess(ageAndGenderDisplayString, blockedCountDisplayString);
        }

        // Empty or all-not-available location data shows the empty-location message in red. Partly
        // not-available data shows the location, also in red.
        if (!isLocationDataEmpty && !isLocationDataAllNotAvailable) {
            String myLocationDisplayString = AppUtils.getLocationStringForDisplay(this, retrievedUserCity, retrievedUserLocalCounty, retrievedUserStateCode, retrievedUserCountryCode, logTagString);

            if (isLocationDataNotAvailable) {
                myLocation_tv.setTextColor(Color.RED);
            }

            myLocation_tv.setText(myLocationDisplayString);
        } else {
            myLocation_tv.setTextColor(Color.RED);
            myLocation_tv.setText(getString(R.string.settingsActivityEmptyLocationMessage));
        }
    } // startDisplayInitialDataToUser()


    /**
     * startDisplayMessageToolbarSubtitleProcess
     * <p>
     * Joins the non-empty messages with " | " and displays them as the toolbar subtitle.
     */
    private void startDisplayMessageToolbarSubtitleProcess(String firstMessage, String secondMessage) {
        String toolbarSubtitleString;

        if (!TextUtils.isEmpty(firstMessage) && !TextUtils.isEmpty(secondMessage)) {
            // Example: "25G" and "12% …" give "25G | 12% …". With neither message, the subtitle is
            // left as it was.
            toolbarSubtitleString = firstMessage + " | " + secondMessage;
        } else if (!TextUtils.isEmpty(firstMessage)) {
            toolbarSubtitleString = firstMessage;
        } else if (!TextUtils.isEmpty(secondMessage)) {
            toolbarSubtitleString = secondMessage;
        } else {
            toolbarSubtitleString = null;
        }

        if (!TextUtils.isEmpty(toolbarSubtitleString) && getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(toolbarSubtitleString);
        }
    } // startDisplayMessageToolbarSubtitleProcess


    /**
     * startExitUserWithEmptyLocationProcess()
     */
    private void startExitUserWithEmptyLocationProcess() {

        // Set before sign-out and navigation so the stop that follows counts as leaving the
        // application.
        setIsUserExitingApplicationFlagToTrue();

        // Unlike updateUserStatus, this variant also signs the user out.
        updateUserStatusAndSignOut(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));

        sendUserToLoginActivity();
    } // startExitUserWithEmptyLocationProcess()


    /**
     * startGenderShownRadioButtonProcess()
     */
    private void startGenderShownRadioButtonProcess() {
        initializeGenderShownRadioButton();
        // Order matters: the stored choice is checked before the listener is attached, so the
        // initial selection neither shows a toast nor counts as a user change.
        changeGenderShownRadioButton();
    } // startGenderShownRadioButtonProcess()


    /**
     * startInitializeToolbarProcess()
     */
    private void startInitializeToolbarProcess() {

        // Make toolbar the action bar and CONFIGURE THE ACTION BUTTON AND TITLE
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            String toolbarTitleString;
            // If a user is coming from the login screen or location data is missing
            if (isUserComingFromLoginActivity || isLocationDataNotAvailable || isLocationDataEmpty) {
                // update TOOLBAR TITLE
                toolbarTitleString = getString(R.string.settingsActivityToolbarTitleUpdateLocation);
                // Display toolbar summary message
                String toolbarSubtitleString = getString(R.string.settingsActivityEmptyLocationMessage);

                // This subtitle may be replaced by startDisplayInitialDataToUser when age and
                // gender are known.
                getSupportActionBar().setSubtitle(toolbarSubtitleString);
            } else {
                toolbarTitleString = getString(R.string.settingsActivityToolbarTitle);
            }

            getSupportActionBar().setTitle(toolbarTitleString);
        }
    } // startInitializeToolbarProcess()


    /**
     * startIsRequiredLocationDataMissingProcess()
     */
    private void startIsRequiredLocationDataMissingProcess() {

        // check if any instance of location data is missing:
        isLocationDataEmpty = AppUtils.isLocationDataEmpty(retrievedUserCountryCode, retrievedUserCity, retrievedUserStateCode, logTagString);

        // check if any instance of location data is "Not Available":
        isLocationDataNotAvailable = AppUtils.isLocationDataNotAvailable(this, retrievedUserCountryCode, retrievedUserCity, retrievedUserStateCode, logTagString);

        // Like the two flags above, this reads the retrieved fields, so the method must run after
        // they are loaded.
        isLocationDataAllNotAvailable = AppUtils.isLocationDataAllNotAvailable(this, retrievedUserCountryCode, retrievedUserCity, retrievedUserStateCode, logTagString);

        isCountryCodeKnown = AppUtils.isCountryCodeKnown(this, retrievedUserCountryCode, logTagString);

    } // startIsRequiredLocationDataMissingProcess()


    /**
     * startMainStartGetUserIDProcess()
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth) {

        AppUtils.startGetUserIDProcess(mAuth, logTagString);

        currentUserID = AppUtils.getMyCurrentUserID(logTagString);

        isUserIDAvailable = AppUtils.isUserIDAvailable();
    } // startMainStartGetUserIDProcess()


    /**
     * startRemoveToastFromScreenProcess()
     */
    private void startRemoveToastFromScreenProcess() {

        // The toast object is null if no toast message has been shown

        Toast resultToast = AppUtils.getToastObject();

        if (resultToast != null) {
            resultToast.cancel();
        }
    } // startRemoveToastFromScreenProcess()


    /**
     * startRetrieveAndSaveDataFromSharedPreferencesProcess
     */
    private void startRetrieveAndSaveDataFromSharedPreferencesProcess(String currentUserID) {
        // CHECK if the static variables with user related fields are populated...
        if (!AppUtils.isDataRetrievedFromSharedPreferences() || !AppUtils.isRequiredStaticVariablePopulated()) {
            // If not, retrieve the Shared Preferences stored key-value pairs data
            AppUtils.retrieveAndSaveDataFromSharedPreferences(getApplicationContext(), currentUserID,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true,
                    true, true,
                    false, false, false,
                    null, true, logTagString);
        }

        // Retrieve User Profile //
        retrievedUserAge = AppUtils.getUserAge();
        retrievedUserGender = AppUtils.getUserGender();
        retrievedUserGenderShown = AppUtils.getGenderShown();
        retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeSearchShown();
        currentUsername = AppUtils.getCurrentUsername();
        retrievedUserCity = AppUtils.getUserCity();
        retrievedUserStateCode = AppUtils.getUserStateCode();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
        // userCountryCodePrevious is reset on every reload. After a successful lookup and reload,
        // the next lookup compares against the country just saved.
        userCountryCodePrevious = retrievedUserCountryCode;
        retrievedUserLocalCounty = AppUtils.getUserLocalCounty();
        retrievedUserZip = AppUtils.getUserZipCode();
        retrievedUserBlockCount = AppUtils.getUserBlockCount();
        retrievedCountryTotalUserCount = AppUtils.getCountryTotalUserCount();
        retrievedUserStatus = AppUtils.getUserOnlineStatus();

        genderShown = retrievedUserGenderShown;
        ageRangeSearchShown = retrievedUserAgeRangeSearchShown;

        blockCountPercentage = AppUtils.getBlockCountPercentage(retrievedUserBlockCount, retrievedCountryTotalUserCount, logTagString);

    } // startRetrieveAndSaveDataFromSharedPreferencesProcess()


    /**
     * startRetrievingPhysicalAddressProcess
     */
    private void startRetrievingPhysicalAddressProcess(Location location) {
        // Run the address lookup task with the location
        new AddressLookupTask(this).execute(location);
    } // startRetrievingPhysicalAddressProcess(Location location)


    /**
     * startSearchAgeRangeRadioButtonProcess()
     */
    private void startSearchAgeRangeRadioButtonProcess() {
        initializeSearchAgeRangeShownRadioButton();
        // Same order as for gender: preselect first, then attach the listener.
        changeAgeRangeSearchRadioButton();
    } // startSearchAgeRangeRadioButtonProcess()


    /**
     * startSetAccountStatusToActiveForFirstTimeUserProcess
     * .
     * This method updates the user account status
     * to "active" when a first time user leaves
     * this activity to enter the MainActivity.
     */
    private void startSetAccountStatusToActiveForFirstTimeUserProcess() {

        AppUtils.updateUserAccountStatusInUsersNode(getApplicationContext(), usersRef, currentUserID, getString(R.string.FirebaseNodeUsersNodeUserAccountStatusActiveValue), logTagString);

    } // startSetAccountStatusToActiveForFirstTimeUserProcess()




    /**
     * START UPDATE USER SETTINGS PROCESS:
     * Description: this method is responsible for executing the user setting update process
     * when user presses updateSettingsButton.
     */
    private void startUpdateUserSettingsProcess() {

        // RETRIEVE NEW ENTERED VALUES:
        if (userName_et != null && userName_et.getText() != null) {
            // Read before saveSettingsToFirebase, which sends userNameNew.
            userNameNew = userName_et.getText().toString().trim();
        }

        // SAVE DATA ALSO TO FIREBASE:
        saveSettingsToFirebase(currentUserID);

        // Wait a few seconds before closing the loading dialog
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The success toast follows the fixed delay, not the Firebase completion; a
                // Firebase failure shows its own error toast.
                disableLoadingDialog();

                AppUtils.showToastMessage(SettingsActivity.this, getString(R.string.settingsActivitySaveSettingsSuccessMessage), logTagString);

            }
        }, Long.parseLong(getString(R.string.settingsSaveSettingsDialogBoxDelayLongInMilliSecondsString)));

        // Unchanged fields are passed as null.
        if (isSavingUsername || isSavingGenderShown || isSavingAgeRangeSearchShown) {
            saveSettingsToSharedPreferences(isSavingUsername ? userNameNew : null, isSavingGenderShown ? genderShown : null, isSavingAgeRangeSearchShown ? ageRangeSearchShown : null);
        }

    } // START UPDATE USER SETTINGS PROCESS


    /**
     * startUserStatusUpdateProcess()
     */
    private void startUserStatusUpdateProcess() {
        // Updates the user status in Firebase when the user is exiting the application.
        if (isUserExitingApplication && currentUserID != null) {
            // UPDATE USER STATUS TO OFFLINE:
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline));
        }
    } // startUserStatusUpdateProcess()


    /**
     * startUserStatusValidationProcess()
     */
    private void startUserStatusValidationProcess() {
        // Reset on every start, so any later stop counts as leaving unless a controlled exit
        // clears the flag again.
        setIsUserExitingApplicationFlagToTrue();

        // retrieve user status from shared preferences
        retrieveUserStatusFromSharedPreferences();

        // If the user status saved in shared preferences
        // is "offline", the user is returning and
        // needs to be set to "online" again

        if (!TextUtils.isEmpty(retrievedUserStatus) && (retrievedUserStatus.equals(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOffline)))) {
            // Only a stored "offline" status is switched back to online; an empty status is left
            // alone.
            updateUserStatus(getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
        }
    } // startUserStatusValidationProcess()



    /**
     * updateUserStatus
     */
    private void updateUserStatus(String userStatus) {
        c.g.a.UserStatusUpdater userStatusObject = new c.g.a.UserStatusUpdater(currentUserID, userStatus, usersRef, this, logTagString, false, null);
        // The stored status below is written right away, whatever the Firebase result.
        userStatusObject.startUpdateUserStatusProcess();

        // save the user status to shared preferences:
        setUserStatusInSharedPreferences(userStatus);
    } // updateUserStatus()


    /**
     * updateUserStatusAndSignOut()
     */
    private void updateUserStatusAndSignOut(String userStatus) {
        c.g.a.UserStatusUpdater userStatusObject = new c.g.a.UserStatusUpdater(currentUserID, userStatus, usersRef, this, logTagString, true, mAuth);
        userStatusObject.startUpdateUserStatusProcess();

        // save the user status to shared preferences:
        setUserStatusInSharedPreferences(userStatus);
    } // updateUserStatusAndSignOut()


    /**
     * validateAgeRangeSearchRadioButton()
     * ageRangeSearchShownValidationCaseNumber:
     * 1 IF AGE RANGE SEARCH SHOWN IS UNCHANGED, i.e. NO NEED TO SAVE
     * 1000 IF AGE RANGE SEARCH SHOWN HAS CHANGED, i.e. NEEDS TO BE SAVED
     */
    private boolean validateAgeRangeSearchRadioButton() {
        // Reset first, so a stale true cannot survive a pass that returns early.
        isSavingAgeRangeSearchShown = false;

        if ((isAgeRangeSearchRadioButtonChecked)
                && (!TextUtils.isEmpty(retrievedUserAgeRangeSearchShown))
                && (!TextUtils.isEmpty(ageRangeSearchShown))) {

            // age range search shown is unchanged
            if (retrievedUserAgeRangeSearchShown.equalsIgnoreCase(ageRangeSearchShown)) {
                ageRangeSearchShownValidationCaseNumber = 1;
                // An unchanged value returns false even though it is valid.
                return false;
            } else {
                isSavingAgeRangeSearchShown = true;
                ageRangeSearchShownValidationCaseNumber = 1000;
            }

        } else {
            return false;
        }

        return true;
    } // validateAgeRangeSearchRadioButton()


    /**
     * validateGenderRadioButton()
     */
    private boolean validateGenderRadioButton() {
        // Reset first, so a stale true cannot survive a pass that returns early.
        isSavingGenderShown = false;

        if ((isGenderRadioButtonChecked) && (!TextUtils.isEmpty(retrievedUserGenderShown)) && (!TextUtils.isEmpty(genderShown))) {

            // gender shown is unchanged
            if (retrievedUserGenderShown.equalsIgnoreCase(genderShown)) {
                genderShownValidationCaseNumber = 100;
                // An unchanged value returns false even though it is valid.
                return false;
            } else {
                isSavingGenderShown = true;
                genderShownValidationCaseNumber = 1000;
            }

        } else {
            return false;
        }

        return true;
    } // validateGenderRadioButton()

    /**
     * validateUsername()
     * <p>
     * Validates the username entered by the user:
     * it must not be empty nor exceed the maximum length.
     * The username is flagged for saving only if it differs from the current username.
     */
    private boolean validateUsername() {

        isSavingUsername = false;
        // Throws NullPointerException if the field has no Editable.
        String usernameNew = Objects.requireNonNull(userName_et.getText()).toString().trim();

        // Username EMPTY VALIDATION:
        if (TextUtils.isEmpty(usernameNew)) {

            // if the username edit text field is in focus:
            if (userName_et.hasFocus()) {

                // Enable error mode if it is not yet enabled... to show the message:
                if (!userName_inputLayout.indicatorViewController.errorEnabled) {
                    // The error is shown only while the field has focus and is cleared otherwise.
                    userName_inputLayout.setErrorEnabled(true);
                }

                userName_inputLayout.setError(getString(R.string.blankFieldMessage));
            } else {
                // Disable error mode:
                if (userName_inputLayout.indicatorViewController.errorEnabled) {
                    userName_inputLayout.setErrorEnabled(false);
                }
            }

            return false;
        } // TextUtils.isEmpty(username)


        // MAX USERNAME LENGTH VALIDATION: get max username character limit
        int usernameMaxCharactersValue = AppUtils.stringToInteger(getString(R.string.usernameMaxLength));

        // if username length > maximum character limit:
        if (usernameNew.length() > usernameMaxCharactersValue) {

            // The length is counted after trimming.
            if (userName_et.hasFocus()) {

                // Enable error mode if it is not yet enabled... to show the message:
                if (!userName_inputLayout.indicatorViewController.errorEnabled) {
                    userName_inputLayout.setErrorEnabled(true);
                }

                userName_inputLayout.setError(getString(R.string.maxCharactersReachedMessage));
            } else {

                // Disable error mode:
                if (userName_inputLayout.indicatorViewController.errorEnabled) {
                    userName_inputLayout.setErrorEnabled(false);
                }
            }

            return false;
        } // if (usernameNew.length() > usernameMaxCharactersValue)

        // if the username is unchanged:
        if (usernameNew.equals(currentUsername)) {

            // if the username edit text field is in focus:
            if (userName_et.hasFocus()) {

                // Enable error mode if it is not yet enabled:
                if (!userName_inputLayout.indicatorViewController.errorEnabled) {
                    // For an unchanged name, error mode is turned on but no message is set.
                    userName_inputLayout.setErrorEnabled(true);
                }
            } else {

                // Disable error mode:
                if (userName_inputLayout.indicatorViewController.errorEnabled) {
                    userName_inputLayout.setErrorEnabled(false);
                }
            }

            // 10: SAVED USERNAME IS THE SAME AS NEW ENTERED USERNAME, i.e. no need to save
            usernameValidationCaseNumber = 10;

            isSavingUsername = false;
        } else {
            // Disable error mode:
            if (userName_inputLayout.indicatorViewController.errorEnabled) {
                userName_inputLayout.setErrorEnabled(false);
            }

            // 1000: SAVED USERNAME IS NOT THE SAME AS NEW ENTERED USERNAME, i.e. needs to be saved
            usernameValidationCaseNumber = 1000;

            isSavingUsername = true;
        }

        // Returns true for both changed and unchanged valid names; isSavingUsername tells them
        // apart.
        return true;
    } // validateUsername()
}
