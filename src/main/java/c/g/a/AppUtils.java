/*
 * Static helpers for the app's screens, shared process-wide, with no instances. One user's profile
 * slots are cached from a per-user shared-preferences file by the load and save methods, which
 * index USER_DATA_KEYS and userData by the same slot number. Switching to another user ID empties
 * that cache and clears the loaded flag before anything is read or written. The current user ID,
 * the blocked-ID maps and the last toast are likewise static fields that any caller reads and
 * replaces. Pure helpers turn text into numbers, percentages, ages, age ranges, elapsed times and
 * search-key prefixes. The Firebase helpers build maps keyed by string resources and chain their
 * writes inside read callbacks, so a step that depends on stored data runs only after that read
 * answers.
 */
package c.g.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.fenvetia.qfirst.R;
import com.fenvetia.qfirst.SplashActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every screen: the user
 * data cached from shared preferences, the blocked lists, the Firebase write and delete processes,
 * the rules (age, age range, percentages, elapsed time, links, search keys, location), toasts,
 * fonts and web pages.
 */
public class AppUtils {

    /** Chat themes; the index in values() is the template number stored for a chat. */
    public enum ChatTemplate { QDARK, QBROWN, QDEEP, QLIGHT, QFIRST, QCHOCO, QWINTER, QFLIX, QPINOT, QBEACH }

    /**
     * Shared-preference key of each user-data slot, by the slot index of the 30-argument save and
     * retrieve methods (0 and 1 are the context and user ID).
     */
    private static final String[] USER_DATA_KEYS = {null, null, "loginProvider", "dob", "age", "gender",
            "genderShown", "username", "ageRangeSearchShown", "myQuestionsCountTotal", "maxQuestionCountTotal",
            "city", "localCounty", "state", "stateCode", "countryCode", "zipCode", "feedbackStatus",
            "firstLoginDateUTC", "userStatus", "slot20", "blockCount", "countryTotalUserCount",
            "appNotificationID", "appNotificationCount", "slot25", "slot26", "slot27"};

    /** The cached slots of userDataOwnerID; the getters read them. */
    private static final String[] userData = new String[USER_DATA_KEYS.length];
    /**
     * The user ID whose data sits in userData. setUserDataOwner and
     * isDataRetrievedFromSharedPreferences compare against it, so a cache filled for one user is
     * not reported as loaded for another.
     */
    private static String userDataOwnerID;
    /**
     * Set to true only by a load with isMarkedAsRetrieved, and reset to false only when the cache
     * owner changes.
     */
    private static boolean isDataRetrieved = false;

    /**
     * Null until startGetUserIDProcess or setMyCurrentUserID sets it. It is read by
     * isUserIDAvailable and by the loaded-cache check.
     */
    private static String myCurrentUserID;
    private static String currentVisibleScreenName;
    /**
     * Kept so that the next showToastMessage can cancel the toast still on screen instead of
     * queueing behind it.
     */
    private static Toast toastObject;
    /**
     * Blocked IDs are held as map keys; the Integer values are not read in this class.
     * getAllBlockedListsMap hands out these two references live.
     */
    private static HashMap<String, Integer> blockUsersListMap = new HashMap<>();
    private static HashMap<String, Integer> blockQuestionsListMap = new HashMap<>();

    /** A link: a scheme or "www." start, or a host name ending in a common top-level domain. */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)\\b(?:(?:https?|ftp)://|www\\.)\\S+"
                    + "|\\b[a-z0-9](?:[a-z0-9-]*[a-z0-9])?(?:\\.[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)*"
                    + "\\.(?:com|net|org|edu|gov|info|biz|io|co|me|app|dev|xyz|ly|tv|us|uk|ca|mx|fr|de)\\b(?:/\\S*)?");

    /** At least 8 characters with a digit, a lower and an upper case letter, and no space. */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}$");

    /**
     * No instances can be made; every member is static.
     */
    private AppUtils() {}


    //============================================ User ID ==========================================

    public static void startGetUserIDProcess(FirebaseAuth mAuth, String logTagString) {
        // Null when there is no FirebaseAuth or nobody is signed in, which makes isUserIDAvailable
        // false.
        myCurrentUserID = (mAuth != null && mAuth.currentUser != null) ? mAuth.currentUser.getUid() : null;
    }

    public static void setMyCurrentUserID(String userID, String logTagString) {
        // No check is made here. A null or different ID also changes the result of
        // isDataRetrievedFromSharedPreferences, which compares the cache owner against this value.
        myCurrentUserID = userID;
    }

    public static String getMyCurrentUserID(String logTagString) {
        return myCurrentUserID;
    }

    public static boolean isUserIDAvailable() {
        // An empty ID counts as unavailable, like null.
        return !TextUtils.isEmpty(myCurrentUserID);
    }


    //=================================== Cached user data (shared preferences) =====================

    /**
     * Loads slot k (2..26) of userID's stored data into the cache when flag k is true. With
     * isMarkedAsRetrieved the cache then counts as loaded; a partial load passes false. Nothing is
     * loaded without a user ID. The reference before the last flag is null at every call site.
     */
    public static void retrieveAndSaveDataFromSharedPreferences(Context context, String userID,
            boolean loginProvider, boolean dob, boolean age, boolean gender, boolean genderShown,
            boolean username, boolean ageRangeSearchShown, boolean myQuestionsCountTotal,
            boolean maxQuestionCountTotal, boolean city, boolean localCounty, boolean state,
            boolean stateCode, boolean countryCode, boolean zipCode, boolean feedbackStatus,
            boolean firstLoginDateUTC, boolean userStatus, boolean slot20, boolean blockCount,
            boolean countryTotalUserCount, boolean appNotificationID, boolean appNotificationCount,
            boolean slot25, boolean slot26, Object unusedReference, boolean isMarkedAsRetrieved,
            String logTagString) {
        // Two leading false entries keep the array aligned with USER_DATA_KEYS, whose slots 0 and
        // 1 have no key. The array stops at slot 26, so this method leaves slot 27 as it is in the
        // cache.
        boolean[] flags = {false, false, loginProvider, dob, age, gender, genderShown, username,
                ageRangeSearchShown, myQuestionsCountTotal, maxQuestionCountTotal, city, localCounty, state,
                stateCode, countryCode, zipCode, feedbackStatus, firstLoginDateUTC, userStatus, slot20,
                blockCount, countryTotalUserCount, appNotificationID, appNotificationCount, slot25, slot26};
        // Returns without loading when userID is empty. A different userID first empties the
        // cache, so slots whose flag is false then read as null.
        loadUserData(context, userID, flags, isMarkedAsRetrieved);
    }

    /**
     * Stores every non-null value (null = unchanged) for userID, in the file and in the cache, so
     * the getters show the new values at once. A full save (isFullSave, after sign-in) then reloads
     * every slot of the user and marks the cache as loaded.
     */
    public static void startSaveAllDataToSharedPreferencesProcess(Context context, String userID,
            String loginProvider, String dob, String age, String gender, String genderShown,
            String username, String ageRangeSearchShown, String myQuestionsCountTotal,
            String maxQuestionCountTotal, String city, String localCounty, String state,
            String stateCode, String countryCode, String zipCode, String feedbackStatus,
            String firstLoginDateUTC, String userStatus, String slot20, String blockCount,
            String countryTotalUserCount, String appNotificationID, String appNotificationCount,
            String slot25, String slot26, String slot27, boolean isFullSave, String logTagString) {
        // Slot-aligned like USER_DATA_KEYS, with 28 entries: index 2 is loginProvider and index 27
        // is slot27.
        String[] values = {null, null, loginProvider, dob, age, gender, genderShown, username,
                ageRangeSearchShown, myQuestionsCountTotal, maxQuestionCountTotal, city, localCounty, state,
                stateCode, countryCode, zipCode, feedbackStatus, firstLoginDateUTC, userStatus, slot20,
                blockCount, countryTotalUserCount, appNotificationID, appNotificationCount, slot25, slot26, slot27};
        // Writes only the non-null entries. apply updates the in-memory preferences at once and
        // the file later.
        saveUserData(context, userID, values);

        if (isFullSave) {
            // Reloading every slot from the file fills the slots this save passed as null with
            // what the user had stored before. The reload sees the values just saved because apply
            // has already updated the in-memory preferences.
            boolean[] allFlags = new boolean[USER_DATA_KEYS.length];
            Arrays.fill(allFlags, true);
            loadUserData(context, userID, allFlags, true);
        }
    }

    public static void saveFirstLoginDateInSharedPreferences(Context context, String userID, String date, String logTagString) {
        // Slot 18 is firstLoginDateUTC; every other slot keeps its stored value.
        saveUserDataSlot(context, userID, 18, date);
    }

    public static void saveUserFeedbackStatusDataToSharedPreferences(Context context, String userID, String status, String logTagString) {
        // Slot 17 is feedbackStatus.
        saveUserDataSlot(context, userID, 17, status);
    }

    public static void setUserStatusInSharedPreferences(Context context, String userID, String status, String logTagString) {
        // Slot 19 is userStatus, the value getUserOnlineStatus returns.
        saveUserDataSlot(context, userID, 19, status);
    }

    /** Read from the stored file, not from the cache. */
    public static String getFirebaseLoginProviderFromSharedPreferences(Context context, String userID, String logTagString) {
        // Null when this key was never written for the user.
        return getUserDataSharedPreferences(context, userID).getString(USER_DATA_KEYS[2], null);
    }

    /**
     * [0] Boolean: the profile (slots 3-10), the location, the feedback status and the first login
     * date are all stored; [1] Boolean: the location is complete; [2] Boolean: a feedback status is
     * stored; [3] String: the stored first login date (may be null).
     */
    public static List<Object> isAllRequiredDataPresentInSharedPreferences(Context context, String userID, String logTagString) {
        SharedPreferences preferences = getUserDataSharedPreferences(context, userID);
        boolean isProfilePresent = true;
        // Slots 3 to 10 run from dob to maxQuestionCountTotal. A single empty or absent value
        // among them marks the profile as missing.
        for (int i = 3; i <= 10; i++) {
            isProfilePresent &= !TextUtils.isEmpty(preferences.getString(USER_DATA_KEYS[i], null));
        }
        String country = preferences.getString(USER_DATA_KEYS[15], null);
        String city = preferences.getString(USER_DATA_KEYS[11], null);
        String stateCode = preferences.getString(USER_DATA_KEYS[14], null);
        // Both tests must pass. A country outside the three that isLocationDataNotAvailable checks
        // passes with state code notAvailableValue, but one of those three fails with it. An empty
        // state code fails for any country.
        boolean isLocationPresent = !isLocationDataEmpty(country, city, stateCode, logTagString)
                && !isLocationDataNotAvailable(context, country, city, stateCode, logTagString);
        boolean isFeedbackStatusSaved = !TextUtils.isEmpty(preferences.getString(USER_DATA_KEYS[17], null));
        String firstLoginDateUTC = preferences.getString(USER_DATA_KEYS[18], null);

        // The first login date only has to be non-empty here; it is not parsed.
        boolean isAllDataPresent = isProfilePresent && isLocationPresent && isFeedbackStatusSaved
                && !TextUtils.isEmpty(firstLoginDateUTC);
        return Arrays.<Object>asList(isAllDataPresent, isLocationPresent, isFeedbackStatusSaved, firstLoginDateUTC);
    }

    /** True once a full load or save has filled the cache for the current user. */
    public static boolean isDataRetrievedFromSharedPreferences() {
        // With no current user ID the owner check is skipped, so a loaded cache counts as loaded
        // until an ID is set.
        return isDataRetrieved && (myCurrentUserID == null || myCurrentUserID.equals(userDataOwnerID));
    }

    /** The profile slots (3-10) are all cached. */
    public static boolean isRequiredStaticVariablePopulated() {
        // Checks the same slots 3-10 as the stored-file check above, but reads them from the
        // cache.
        for (int i = 3; i <= 10; i++) {
            if (TextUtils.isEmpty(userData[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The getters return cached text, or null when a slot was never loaded for the cache owner.
     * Some slots, such as 13, 17 and 18, have no getter here.
     */
    public static String getCurrentFirebaseLoginProvider() { return userData[2]; }
    public static String getUserDob() { return userData[3]; }
    public static String getUserAge() { return userData[4]; }
    public static String getUserGender() { return userData[5]; }
    public static String getGenderShown() { return userData[6]; }
    public static String getCurrentUsername() { return userData[7]; }
    public static String getAgeRangeSearchShown() { return userData[8]; }
    public static String getUserCurrentQuestionsCountTotal() { return userData[9]; }
    public static String getUserMaxQuestionCountTotal() { return userData[10]; }
    public static String getUserCity() { return userData[11]; }
    public static String getUserLocalCounty() { return userData[12]; }
    public static String getUserStateCode() { return userData[14]; }
    public static String getUserCountryCode() { return userData[15]; }
    public static String getUserZipCode() { return userData[16]; }
    public static String getUserOnlineStatus() { return userData[19]; }
    public static String getUserBlockCount() { return userData[21]; }
    public static String getCountryTotalUserCount() { return userData[22]; }
    /**
     * A missing or non-numeric stored value reads as 0.
     */
    public static int getAppNotificationID() { return stringToInteger(userData[23]); }
    public static int getAppNotificationCount() { return stringToInteger(userData[24]); }

    private static SharedPreferences getUserDataSharedPreferences(Context context, String userID) {
        // One private file per user: the resource name, an underscore, then the user ID.
        return context.getSharedPreferences(context.getString(R.string.userDataSharedPreferencesFileName) + "_" + userID, Context.MODE_PRIVATE);
    }

    /** The cache holds one user's data; another user's ID empties it first. */
    private static void setUserDataOwner(String userID) {
        // userID must not be null, because equals is called on it. loadUserData and saveUserData
        // return on an empty ID before they reach this method.
        if (!userID.equals(userDataOwnerID)) {
            // The cache is emptied before the new owner is set, so one user's values are never
            // read as another's.
            Arrays.fill(userData, null);
            userDataOwnerID = userID;
            isDataRetrieved = false;
        }
    }

    private static void loadUserData(Context context, String userID, boolean[] flags, boolean isMarkedAsRetrieved) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        setUserDataOwner(userID);
        SharedPreferences preferences = getUserDataSharedPreferences(context, userID);
        // Starts at 2 because slots 0 and 1 have null keys. A flags array shorter than the key
        // table leaves the higher slots untouched.
        for (int i = 2; i < flags.length; i++) {
            if (flags[i]) {
                // A key absent from the file loads as null and overwrites any value cached for
                // that slot.
                userData[i] = preferences.getString(USER_DATA_KEYS[i], null);
            }
        }
        // A false flag does not undo an earlier true; only a change of owner does.
        if (isMarkedAsRetrieved) {
            isDataRetrieved = true;
        }
    }

    private static void saveUserData(Context context, String userID, String[] values) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        setUserDataOwner(userID);
        SharedPreferences.Editor editor = getUserDataSharedPreferences(context, userID).edit();
        for (int i = 2; i < values.length; i++) {
            // Null means the stored value is kept. An empty string is not null, so it is written
            // as a value.
            if (values[i] != null) {
                editor.putString(USER_DATA_KEYS[i], values[i]);
                userData[i] = values[i];
            }
        }
        // A single apply writes all changed keys together.
        editor.apply();
    }

    private static void saveUserDataSlot(Context context, String userID, int slot, String value) {
        // Every other entry stays null, so saveUserData writes only this one key.
        String[] values = new String[USER_DATA_KEYS.length];
        values[slot] = value;
        saveUserData(context, userID, values);
    }

    public static void startSaveNameOfTheCurrentScreenVisibleOnTheUserPhoneProcess(String screenName, String logTagString) {
        currentVisibleScreenName = screenName;
    }


    //================================= Chat data kept on the device ================================

    /** A chat's local data is the shared-preference file "<chatData>_<userID>_<chatID>". */
    public static void deleteChatIDDataFromSharedPreferencesFile(Context context, String userID, String chatID, String logTagString) {
        // clear() removes every key of that chat file, and apply writes the change later.
        context.getSharedPreferences(context.getString(R.string.chatDataSharedPreferencesFileName) + "_" + userID + "_" + chatID,
                Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** A user's stored chat files (the chat screen's pictures) are in the folder files/<userID>/<chatID>. */
    public static void startDeleteUserChatIDStorageProcess(Context context, c.d.b.s.h usersRef, String userID, String chatID, String logTagString) {
        // Both IDs must be non-empty. new File(parent, "") resolves to the parent itself, so an
        // empty chat ID would make the target the user's whole folder.
        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(chatID)) {
            deleteFileOrFolder(new File(new File(context.getFilesDir(), userID), chatID));
        }
    }

    private static void deleteFileOrFolder(File file) {
        // listFiles returns null for a plain file or a path that does not exist, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child);
            }
        }
        // Children are removed first because a folder can be deleted only once it is empty. A
        // failed delete is ignored and leaves the entry in place.
        file.delete();
    }


    //============================================ Blocked lists ====================================

    /** [0] blocked user IDs, [1] blocked question IDs (as keys). */
    public static List<HashMap<String, Integer>> getAllBlockedListsMap(String logTagString) {
        // Returns the live static maps, not copies, so changes made through the returned maps show
        // in this class.
        return Arrays.asList(blockUsersListMap, blockQuestionsListMap);
    }

    public static void setBlockUsersListMap(HashMap<String, Integer> map, String logTagString) {
        // Replaces the reference. Anyone holding the previous map keeps its old contents, unlike
        // with resetBlockUsersListMap.
        blockUsersListMap = map;
    }

    public static void setBlockQuestionsListMap(HashMap<String, Integer> map, String logTagString) {
        blockQuestionsListMap = map;
    }

    /** Empties the list in place, so every holder of the map sees it rebuilt. */
    public static void resetBlockUsersListMap(String logTagString) {
        blockUsersListMap.clear();
    }

    public static void resetBlockQuestionsListMap(String logTagString) {
        // Cleared in place, like the users map.
        blockQuestionsListMap.clear();
    }

    public static String getFilenameInternalMemory(String baseName, String userID) {
        // For example, base name blocked and user u1 give blocked_u1.
        return baseName + "_" + userID;
    }

    /** Writes the map as a serialized object to the app's private file fileName. */
    public static void saveHashMapToInternalMemory(Context context, HashMap<String, Integer> map, String fileName, String logTagString) {
        // MODE_PRIVATE replaces any existing file of that name. try-with-resources closes the
        // stream even when writeObject fails.
        try (ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            output.writeObject(map);
        } catch (IOException e) {
            // A failed write only prints the stack trace; the caller is not told.
            e.printStackTrace();
        }
    }

    public static void deleteFileFromInternalMemory(Context context, String fileName, String logTagString) {
        // The boolean result of deleteFile is ignored, so a missing file raises no error.
        context.deleteFile(fileName);
    }


    //================================================ Rules ========================================

    /** Decimal text to int (negative numbers too); null, empty or not a number gives 0. */
    public static int stringToInteger(String text) {
        try {
            // trim lets " 42 " parse as 42. A value beyond the int range throws
            // NumberFormatException and also yields 0.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static String getChatID(String questionID, String ownerID, String playerID) {
        // For example q1, o1 and p1 give q1|o1|p1, the form that
        // saveQuestionIDToBlockedQuestionsNodeForPlayer splits on the bar.
        return questionID + "|" + ownerID + "|" + playerID;
    }

    /** Successes in percent of attempts, rounded; 0 without attempts. */
    public static int calculateQuestionSuccessPercent(int totalSuccess, int totalAttempt) {
        // Float division comes before rounding: 1 success in 3 attempts is 33.33, which rounds to
        // 33, and 2 in 3 gives 67.
        return totalAttempt <= 0 ? 0 : Math.round(totalSuccess * 100f / totalAttempt);
    }

    /**
     * A player who found the answer with remainingAttempt attempts left (the winning one already
     * counted): the attempts left plus the winning one, in percent of the maximum. First try = 100.
     */
    public static int calculateUserSuccessPercent(int remainingAttempt, int maxAttempt) {
        // With maxAttempt 3, remaining 2 gives (2+1)*100/3 = 100 and remaining 0 gives 33. min
        // caps at 100 any remaining count above maxAttempt - 1.
        return maxAttempt <= 0 ? 0 : Math.min(100, Math.round((remainingAttempt + 1) * 100f / maxAttempt));
    }

    /** Blocks in percent of the country's users, rounded, at most 100; "0" when the total is unknown. */
    public static String getBlockCountPercentage(String blockCount, String countryTotalUserCount, String logTagString) {
        int total = stringToInteger(countryTotalUserCount);
        // For example 3 blocks among 200 users give 1.5, which Math.round raises to 2. A
        // non-numeric block count counts as 0.
        return total <= 0 ? "0" : String.valueOf(Math.min(100, Math.round(stringToInteger(blockCount) * 100f / total)));
    }

    /** Whole years since the date of birth "MM/dd/yyyy"; "" when it cannot be read. */
    public static String startCalculateAgeProcess(String dob, String logTagString) {
        if (TextUtils.isEmpty(dob)) {
            return "";
        }
        SimpleDateFormat dobFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Non-lenient parsing rejects impossible values such as month 13 instead of rolling them
        // into the next year.
        dobFormat.setLenient(false);
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(dobFormat.parse(dob));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // One year is taken off when this year's birthday has not come yet. Someone born on
            // day 20 of month 5 is, on day 10 of month 3 twenty-four years later, 24 - 1 = 23.
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return String.valueOf(age);
        } catch (ParseException e) {
            // Text in another format gives an empty string rather than an age.
            return "";
        }
    }

    /** Age up to 25 → ageRangeA, 26-35 → ageRangeB, 36 and over → ageRangeC. */
    public static String getAgeRangeDefault(Context context, String age, String logTagString) {
        // A non-numeric age reads as 0 and so falls in ageRangeA.
        int years = stringToInteger(age);
        // The boundaries work out as 25 to A, 26 to B, 35 to B and 36 to C.
        if (years <= 25) {
            return context.getString(R.string.ageRangeA);
        } else if (years <= 35) {
            return context.getString(R.string.ageRangeB);
        }
        return context.getString(R.string.ageRangeC);
    }

    /** The display text of an age-range code; "" for an empty or unknown code. */
    public static String getAgeRangeForDisplay(Context context, String ageRange, String logTagString) {
        // The comparisons ignore case, so a stored code in another case still maps to its display
        // text.
        if (TextUtils.isEmpty(ageRange)) {
            return "";
        } else if (ageRange.equalsIgnoreCase(context.getString(R.string.ageRangeA))) {
            return context.getString(R.string.ageRangeADisplay);
        } else if (ageRange.equalsIgnoreCase(context.getString(R.string.ageRangeB))) {
            return context.getString(R.string.ageRangeBDisplay);
        } else if (ageRange.equalsIgnoreCase(context.getString(R.string.ageRangeC))) {
            return context.getString(R.string.ageRangeCDisplay);
        }
        return "";
    }

    /**
     * [0] UTC date text (dateTimeUTCPattern), [1] epoch milliseconds, [2] the same negated, so that
     * an ascending order on it lists the newest first; all from one instant.
     */
    public static String[] getDateTimeStamp(Context context, String logTagString) {
        // A single Date keeps the text and both numbers on the same millisecond; for example 1000
        // ms gives "1000" and "-1000".
        Date now = new Date();
        return new String[]{getDateTimeUTCFormat(context).format(now), String.valueOf(now.getTime()), String.valueOf(-now.getTime())};
    }

    /**
     * Whole units ("s", "m", "h", "d", "w") elapsed since `since`: epoch milliseconds as text (its
     * negation, getDateTimeStamp[2], when isInvertedTimestamp) or a date in dateTimeUTCPattern.
     * "" when `since` or the unit cannot be read.
     */
    public static String getElapsedTime(Context context, String since, String unit, boolean isInvertedTimestamp) {
        long sinceMillis;
        if (TextUtils.isEmpty(since)) {
            return "";
        } else if (since.matches("-?\\d+")) {
            // Inverted input is negated back, so "-181000" with the flag becomes 181000 ms.
            sinceMillis = isInvertedTimestamp ? -Long.parseLong(since) : Long.parseLong(since);
        } else {
            try {
                sinceMillis = getDateTimeUTCFormat(context).parse(since).getTime();
            } catch (ParseException e) {
                return "";
            }
        }
        long unitMillis;
        // Any unit other than the five letters returns an empty string.
        switch (unit) {
            case "s": unitMillis = 1000L; break;
            case "m": unitMillis = 60000L; break;
            case "h": unitMillis = 3600000L; break;
            case "d": unitMillis = 86400000L; break;
            case "w": unitMillis = 604800000L; break;
            default: return "";
        }
        // Integer division truncates. With since 1000 ms, now 181000 ms and unit m, the result is
        // 180000 / 60000 = 3. A point less than one unit away, past or future, gives 0.
        return String.valueOf((System.currentTimeMillis() - sinceMillis) / unitMillis);
    }

    private static SimpleDateFormat getDateTimeUTCFormat(Context context) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Its
        // time zone is UTC, so the text does not depend on the device's zone.
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateTimeUTCPattern), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static Pattern getUrlPattern() {
        return URL_PATTERN;
    }

    public static Pattern getPasswordPattern() {
        return PASSWORD_PATTERN;
    }

    public static boolean containsUrlString(Pattern pattern, String text) {
        // find searches anywhere in the text, so a link inside a sentence counts. Null text gives
        // false.
        return text != null && pattern.matcher(text).find();
    }

    /**
     * [0] the questions child to order by for the level searchKeyName (SEARCH_KEY_…_name), its
     * gender_ variant unless the gender shown is empty or all; [1] the prefix the stored index
     * strings start with: "[gender_]ageRange_country_" + "state_" + "county_" or "city_" as the
     * level needs. Null for an unknown level or without age range or country.
     */
    public static String[] getSearchKeyAndFilterStringForQuery(Resources res, String searchKeyName, String genderShown,
            String ageRangeSearchShown, String countryCode, String stateCode, String localCounty, String city, String logTagString) {
        // Both values go into every prefix, so without either one there is no usable filter.
        if (TextUtils.isEmpty(ageRangeSearchShown) || TextUtils.isEmpty(countryCode)) {
            return null;
        }
        // For example, range r and country US give r_US_. The state level adds the state code, so
        // TX gives r_US_TX_. The county and city levels add the county or city after the state.
        String filter = ageRangeSearchShown + "_" + countryCode + "_";
        int keyID, genderKeyID;
        // The level name is compared with resource strings exactly, case included.
        if (res.getString(R.string.SEARCH_KEY_COUNTRY_name).equals(searchKeyName)) {
            keyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_country;
            genderKeyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country;
        } else if (res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_name).equals(searchKeyName)) {
            filter += stateCode + "_";
            keyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state;
            genderKeyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state;
        } else if (res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_COUNTY_name).equals(searchKeyName)) {
            filter += stateCode + "_" + localCounty + "_";
            keyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county;
            genderKeyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county;
        } else if (res.getString(R.string.SEARCH_KEY_COUNTRY_STATE_CITY_name).equals(searchKeyName)) {
            filter += stateCode + "_" + city + "_";
            keyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city;
            genderKeyID = R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_city;
        } else {
            return null;
        }
        // A gender shown other than the all initial selects the gender_ key and puts the gender
        // first, as in g_r_US_. An empty value or the all initial keeps the plain key.
        if (!TextUtils.isEmpty(genderShown) && !genderShown.equalsIgnoreCase(res.getString(R.string.genderAllInitial))) {
            return new String[]{res.getString(genderKeyID), genderShown + "_" + filter};
        }
        return new String[]{res.getString(keyID), filter};
    }


    //============================================== Location =======================================

    /** Some of country, city and state code is empty. */
    public static boolean isLocationDataEmpty(String countryCode, String city, String stateCode, String logTagString) {
        // Any single empty part makes the result true.
        return TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(city) || TextUtils.isEmpty(stateCode);
    }

    /** Country or city is not available, or the state code for a country that has them (US, CA, MX). */
    public static boolean isLocationDataNotAvailable(Context context, String countryCode, String city, String stateCode, String logTagString) {
        String notAvailable = context.getString(R.string.notAvailableValue);
        // The country code is compared, ignoring case, with three resource values. Only those
        // countries need a real state code.
        boolean isStateCodeNeeded = context.getString(R.string.usaCountryCode).equalsIgnoreCase(countryCode)
                || context.getString(R.string.canadaCountryCode).equalsIgnoreCase(countryCode)
                || context.getString(R.string.mexicoCountryCode).equalsIgnoreCase(countryCode);
        // For one of the three countries, state code notAvailableValue gives true; any other
        // country with that state code gives false.
        return notAvailable.equalsIgnoreCase(countryCode) || notAvailable.equalsIgnoreCase(city)
                || (isStateCodeNeeded && notAvailable.equalsIgnoreCase(stateCode));
    }

    public static boolean isLocationDataAllNotAvailable(Context context, String countryCode, String city, String stateCode, String logTagString) {
        String notAvailable = context.getString(R.string.notAvailableValue);
        // True only when all three equal notAvailableValue, ignoring case.
        return notAvailable.equalsIgnoreCase(countryCode) && notAvailable.equalsIgnoreCase(city) && notAvailable.equalsIgnoreCase(stateCode);
    }

    /** An ISO 3166 country code (any case). */
    public static boolean isCountryCodeKnown(Context context, String countryCode, String logTagString) {
        // Upper-casing with Locale.ROOT lets us match US whatever the device language.
        // notAvailableValue is rejected before the lookup.
        return !TextUtils.isEmpty(countryCode) && !countryCode.equalsIgnoreCase(context.getString(R.string.notAvailableValue))
                && Arrays.asList(Locale.getISOCountries()).contains(countryCode.toUpperCase(Locale.ROOT));
    }

    /** The country's English name without the characters a Firebase key may not hold; "" if unknown. */
    public static String getCountryNameFormatForMetrics(Context context, String countryCode) {
        if (!isCountryCodeKnown(context, countryCode, null)) {
            return "";
        }
        // A locale with an empty language and this country supplies the English country name. The
        // characters . # $ [ ] / are removed so the name can serve as a key segment.
        return new Locale("", countryCode.toUpperCase(Locale.ROOT)).getDisplayCountry(Locale.ENGLISH).replaceAll("[.#$\\[\\]/]", "");
    }

    /** "City, County, ST, CC" from the known parts; notAvailableValue when none is known. */
    public static String getLocationStringForDisplay(Context context, String city, String localCounty, String stateCode, String countryCode, String logTagString) {
        String notAvailable = context.getString(R.string.notAvailableValue);
        StringBuilder location = new StringBuilder();
        // Parts are taken in a fixed order, skipping empty ones and notAvailableValue. City
        // Austin, an empty county, TX and US give Austin, TX, US.
        for (String part : new String[]{city, localCounty, stateCode, countryCode}) {
            if (!TextUtils.isEmpty(part) && !part.equalsIgnoreCase(notAvailable)) {
                location.append(location.length() > 0 ? ", " : "").append(part);
            }
        }
        return location.length() > 0 ? location.toString() : notAvailable;
    }

    public static boolean isLocationEnabledInDeviceSettings(Context context, String logTagString) {
        // A null service gives false. Either the GPS or the network provider being on is enough.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** State and province names (Address.getAdminArea, any case) of the US, Canada and Mexico → code. */
    public static Map<String, String> getStateNameToCodeMap(String logTagString) {
        // CASE_INSENSITIVE_ORDER lets texas or TEXAS find TX, and nullsFirst lets a null name be
        // looked up without throwing. Accents still count, which is why accented and plain
        // spellings such as Québec and Quebec are both listed.
        Map<String, String> map = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        String[] namesAndCodes = {
                "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
                "Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
                "Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
                "Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
                "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN",
                "Mississippi", "MS", "Missouri", "MO", "Montana", "MT", "Nebraska", "NE", "Nevada", "NV",
                "New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM", "New York", "NY",
                "North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR",
                "Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
                "Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA",
                "Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY",
                "Puerto Rico", "PR", "Guam", "GU", "U.S. Virgin Islands", "VI", "American Samoa", "AS",
                "Northern Mariana Islands", "MP",
                "Alberta", "AB", "British Columbia", "BC", "Manitoba", "MB", "New Brunswick", "NB",
                "Newfoundland and Labrador", "NL", "Nova Scotia", "NS", "Ontario", "ON",
                "Prince Edward Island", "PE", "Quebec", "QC", "Québec", "QC", "Saskatchewan", "SK",
                "Northwest Territories", "NT", "Nunavut", "NU", "Yukon", "YT",
                "Aguascalientes", "AGU", "Baja California", "BCN", "Baja California Sur", "BCS",
                "Campeche", "CAM", "Chiapas", "CHP", "Chihuahua", "CHH", "Coahuila", "COA",
                "Coahuila de Zaragoza", "COA", "Colima", "COL", "Ciudad de México", "CMX", "Mexico City", "CMX",
                "Durango", "DUR", "Guanajuato", "GUA", "Guerrero", "GRO", "Hidalgo", "HID", "Jalisco", "JAL",
                "Estado de México", "MEX", "State of Mexico", "MEX", "Michoacán", "MIC", "Michoacan", "MIC",
                "Morelos", "MOR", "Nayarit", "NAY", "Nuevo León", "NLE", "Nuevo Leon", "NLE", "Oaxaca", "OAX",
                "Puebla", "PUE", "Querétaro", "QUE", "Queretaro", "QUE", "Quintana Roo", "ROO",
                "San Luis Potosí", "SLP", "San Luis Potosi", "SLP", "Sinaloa", "SIN", "Sonora", "SON",
                "Tabasco", "TAB", "Tamaulipas", "TAM", "Tlaxcala", "TLA", "Veracruz", "VER", "Yucatán", "YUC",
                "Yucatan", "YUC", "Zacatecas", "ZAC"};
        // Names sit at even indexes, each followed by its code, so the array must keep an even
        // length.
        for (int i = 0; i < namesAndCodes.length; i += 2) {
            map.put(namesAndCodes[i], namesAndCodes[i + 1]);
        }
        return map;
    }


    //========================================== Display texts ======================================

    /** "25M"; a space before the not-available gender initial ("25 N"), as the Settings subtitle. */
    public static String getAgeAndGenderFormat(Context context, String age, String gender) {
        // A null age or gender is treated as empty text.
        String ageText = age == null ? "" : age;
        String genderText = gender == null ? "" : gender;
        return genderText.equalsIgnoreCase(context.getString(R.string.genderNotAvailableInitial)) ? ageText + " " + genderText : ageText + genderText;
    }

    public static String getQuestionSuccessPercentageToolTipMessage(Context context, String successPercent) {
        // An empty percentage is shown as 0 in the message.
        return context.getString(R.string.questionSuccessPercentageToolTipMessage, TextUtils.isEmpty(successPercent) ? "0" : successPercent);
    }

    /** "<used> of <max> attempts used", used = max - remaining. */
    public static String getDisplayPlayerStatsString(Context context, String remainingAttempt, String maxAttempt, String logTagString) {
        // For example max 5 and remaining 3 give 2 of 5. Non-numeric values count as 0.
        int used = stringToInteger(maxAttempt) - stringToInteger(remainingAttempt);
        return context.getString(R.string.displayPlayerStatsMessage, String.valueOf(used), String.valueOf(stringToInteger(maxAttempt)));
    }

    /** Facebook's "male"/"female" → the stored initials; anything else → the not-available initial. */
    public static String getGenderInitial(Context context, String gender, String logTagString) {
        // Case is ignored, so Male and MALE also match.
        if ("male".equalsIgnoreCase(gender)) {
            return context.getString(R.string.genderMaleInitial);
        } else if ("female".equalsIgnoreCase(gender)) {
            return context.getString(R.string.genderFemaleInitial);
        }
        return context.getString(R.string.genderNotAvailableInitial);
    }

    public static String getDefaultGenderShown(Context context, String logTagString) {
        // Returns the all initial, which getSearchKeyAndFilterStringForQuery treats as no gender
        // filter.
        return context.getString(R.string.genderAllInitial);
    }

    /** Option 1..6 → [Typeface of a platform family and style, Integer text colour]; others → 1. */
    public static Object[] setFontStyleFromMenu(int option, String logTagString) {
        // Each option requests a Typeface by platform family name and pairs it with an ARGB colour
        // boxed as Integer. Option 1 and any unknown option share the default.
        switch (option) {
            case 2: return new Object[]{Typeface.create("serif", Typeface.BOLD), Color.BLACK};
            case 3: return new Object[]{Typeface.create("monospace", Typeface.NORMAL), Color.YELLOW};
            case 4: return new Object[]{Typeface.create("sans-serif-condensed", Typeface.ITALIC), Color.WHITE};
            case 5: return new Object[]{Typeface.create("casual", Typeface.NORMAL), Color.BLACK};
            case 6: return new Object[]{Typeface.create("cursive", Typeface.BOLD), Color.CYAN};
            default: return new Object[]{Typeface.create("sans-serif", Typeface.NORMAL), Color.WHITE};
        }
    }

    public static ChatTemplate[] getTemplateNamesList() {
        // values() returns a new array in declaration order, so index 0 is QDARK.
        return ChatTemplate.values();
    }


    //======================================= Web pages (string resources) ==========================

    public static String getTermsAndConditionsURL() {
        return getApplicationString(R.string.termsAndConditionsURL);
    }

    public static String getPrivacyPolicyURL() {
        return getApplicationString(R.string.privacyPolicyURL);
    }

    public static String getFeedbackFormURL() {
        return getApplicationString(R.string.feedbackFormURL);
    }

    public static String getWebsiteURL() {
        return getApplicationString(R.string.websiteURL);
    }

    public static String getTermsAndConditionsURLWithDisplayName(String displayName) {
        // Builds an HTML anchor whose target is the resource URL and whose text is displayName,
        // inserted without escaping.
        return "<a href=\"" + getTermsAndConditionsURL() + "\">" + displayName + "</a>";
    }

    public static String getPrivacyPolicyURLWithDisplayName(String displayName) {
        return "<a href=\"" + getPrivacyPolicyURL() + "\">" + displayName + "</a>";
    }

    /** These getters get no context, so the resource is read through the running application. */
    private static String getApplicationString(int id) {
        try {
            // ActivityThread.currentApplication is called by reflection to reach the running
            // Application as a Context.
            Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return application.getString(id);
        } catch (ReflectiveOperationException e) {
            // If reflection fails, the URL getters return null.
            return null;
        }
    }

    /** Opens url in a browser; isApplicationContext: the context is no activity, so a new task. */
    public static void sendUserToWebPage(Context context, String url, boolean isApplicationContext, String logTagString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isApplicationContext) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // otherwise the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    //=========================================== Screens and views =================================

    public static void showToastMessage(Context context, String message, String logTagString) {
        // Uses the short duration.
        showToastMessage(context, message, false, logTagString);
    }

    /** Replaces the toast still showing, if any, and remembers the new one for getToastObject. */
    public static void showToastMessage(Context context, String message, boolean isLong, String logTagString) {
        if (toastObject != null) {
            // Cancelling the previous toast lets the new message show at once instead of waiting
            // behind it.
            toastObject.cancel();
        }
        toastObject = Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toastObject.show();
    }

    /**
     * Null before the first toast is shown.
     */
    public static Toast getToastObject() {
        return toastObject;
    }

    /** The activity behind context, or null. */
    public static Activity getActivity(Context context) {
        // Walks down the base contexts until an Activity turns up. A context that is neither an
        // Activity nor a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void sendUserToMainActivity(Activity activity, Class<?> mainActivityClass) {
        Intent intent = new Intent(activity, mainActivityClass);
        // CLEAR_TASK together with NEW_TASK removes the existing task's screens, so Back does not
        // return to them. finish then ends the calling activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Tells the user that the question is gone; OK or cancel lead to the main screen. */
    public static void showDeletedQuestionDialog(final Activity activity, final Class<?> mainActivityClass) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.P.mMessage = activity.getString(R.string.questionDeletedByOwnerMessage);
        builder.setPositiveButton(activity.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendUserToMainActivity(activity, mainActivityClass);
            }
        });
        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendUserToMainActivity(activity, mainActivityClass);
            }
        };
        // A dialog shown on a finishing activity has no valid window, so it is skipped in that
        // case.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /** Below API 23 the spinner takes colorPrimary. */
    public static void setProgressBarColorForApiBelow23(Context context, ProgressBar progressBar, String logTagString) {
        // From API 23 on nothing changes. SRC_IN keeps the spinner's shape and replaces its
        // colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Centres the error and helper lines (every text view of the layout but its field). */
    public static void setTextInputLayoutErrorMessageToCenter(TextInputLayout textInputLayout, String logTagString) {
        centerTextViews(textInputLayout);
    }

    /**
     * Recurses into every child group, so text views nested at any depth are reached. EditText is
     * itself a TextView and is left out, so the typed text keeps its gravity.
     */
    private static void centerTextViews(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                centerTextViews(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /** Signs out of Firebase, and of Facebook first when isFacebookUser. */
    public static void signOutUser(FirebaseAuth mAuth, boolean isFacebookUser, String logTagString) {
        // A null FirebaseAuth does nothing, and that includes skipping the Facebook logout.
        if (mAuth != null) {
            if (isFacebookUser) {
                // The Facebook session ends before the Firebase one.
                LoginManager.getInstance().logOut();
            }
            mAuth.signOut();
        }
    }

    /** Logs the custom event `id` with its item ID and name. */
    public static void startLogCustomEventAnalyticsProcess(Context context, FirebaseAnalytics firebaseAnalytics, String id, String name) {
        Bundle params = new Bundle();
        params.putString("item_id", id);
        params.putString("item_name", name);
        // The event name is id itself, and the same id is also sent as item_id.
        firebaseAnalytics.logEvent(id, params);
    }


    //======================================== Firebase: users and metrics ==========================

    /**
     * The users/<uid> record of a new (Facebook) account: profile, counters, location not available,
     * feedback status not available, account status and sign-in identity.
     */
    public static HashMap<String, Object> getHashMapForSavingRequiredUserData(Context context, String userID, String username,
            String dob, String age, String gender, String authIdentifier, String authProvider, String firstLoginDateUTC,
            String accountStatus, String logTagString) {
        // Counters and status values are stored as text in this map.
        String notAvailable = context.getString(R.string.notAvailableValue);
        HashMap<String, Object> map = new HashMap<>();
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUid), userID);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUsername), username);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeDob), dob);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeAge), age);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeGender), gender);
        // The maximum comes from a resource default, while the own-question and block counters
        // start at 0.
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserMaxQuestionCountTotal), context.getString(R.string.maxQuestionCountTotalDefault));
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserMyQuestionsCountTotal), "0");
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserBlockCount), "0");
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserFeedbackStatus), notAvailable);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserFirstLoginDateUTC), firstLoginDateUTC);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserAccountStatus), accountStatus);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserAuthenticationIdentifier), authIdentifier);
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserAuthenticationProvider), authProvider);
        // All six location fields take notAvailableValue, so isLocationDataNotAvailable reports
        // this location as not available.
        for (int id : new int[]{R.string.FirebaseNodeUsersNodeUserCity, R.string.FirebaseNodeUsersNodeUserLocalCounty,
                R.string.FirebaseNodeUsersNodeUserState, R.string.FirebaseNodeUsersNodeUserStateCode,
                R.string.FirebaseNodeUsersNodeUserCountryCode, R.string.FirebaseNodeUsersNodeUserZipCode}) {
            map.put(context.getString(id), notAvailable);
        }
        return map;
    }

    public static void updateUserAccountStatusInUsersNode(Context context, c.d.b.s.h usersRef, String userID, String status, String logTagString) {
        HashMap<String, Object> map = new HashMap<>();
        // A one-entry map keyed by the account-status field name taken from resources.
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserAccountStatus), status);
        usersRef.q(userID).v(map);
    }

    public static void saveUserFeedbackStatusToFirebase(Context context, c.d.b.s.h usersRef, String userID, String status, String logTagString) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserFeedbackStatus), status);
        usersRef.q(userID).v(map);
    }

    /**
     * My question count ±1 from the cached count, written to users/<uid> and to the cache. Returns
     * at once [0] the new count, [1] the cached feedback status, [2] the first login date in epoch
     * milliseconds ("" when unknown), the start of the feedback-survey delay.
     */
    public static String[] startUpdateQuestionCountDataProcess(Context context, c.d.b.s.h usersRef, String userID, boolean isIncrement, String logTagString) {
        // Reads the cached count, so the cache must hold this user's data. A missing count counts
        // as 0, and max keeps a decrement from 0 at 0. A cached 4 with isIncrement gives 5.
        String count = String.valueOf(Math.max(0, stringToInteger(getUserCurrentQuestionsCountTotal()) + (isIncrement ? 1 : -1)));
        HashMap<String, Object> map = new HashMap<>();
        map.put(context.getString(R.string.FirebaseNodeUsersNodeUserMyQuestionsCountTotal), count);
        // The new count is sent before the local save, and nothing waits for that write.
        usersRef.q(userID).v(map);
        // If userID is not the cache owner, this save empties the cache first, so [1] comes back
        // null and [2] empty.
        saveUserDataSlot(context, userID, 9, count);

        String firstLoginMillis = "";
        // The date text is parsed with dateTimeUTCPattern in UTC. An unreadable date gives an
        // empty string.
        if (!TextUtils.isEmpty(userData[18])) {
            try {
                firstLoginMillis = String.valueOf(getDateTimeUTCFormat(context).parse(userData[18]).getTime());
            } catch (ParseException e) {
                firstLoginMillis = "";
            }
        }
        return new String[]{count, userData[17], firstLoginMillis};
    }

    /** users/<userID>/blockCount + 1 (a String, as UserProfile reads it). */
    public static void startUpdateBlockCountForBlockedUser(c.d.b.s.h usersRef, Context context, String userID, String logTagString) {
        if (!TextUtils.isEmpty(userID)) {
            // An empty ID changes nothing.
            startUpdateCountProcess(usersRef.q(userID).q(context.getString(R.string.FirebaseNodeUsersNodeUserBlockCount)), 1);
        }
    }

    public static void startUpdateSpamCountForUser(c.d.b.s.h usersRef, Context context, String userID, String logTagString) {
        if (!TextUtils.isEmpty(userID)) {
            startUpdateCountProcess(usersRef.q(userID).q(context.getString(R.string.FirebaseNodeUsersNodeUserSpamCount)), 1);
        }
    }

    /** metrics/MetricsCountriesCount/<countryName> ± 1; nothing for an empty name. */
    public static void startUpdatingMetricsCountriesProcess(Context context, c.d.b.s.h metricsRef, String countryName, boolean isIncrement, String logTagString) {
        if (!TextUtils.isEmpty(countryName)) {
            // isIncrement selects +1 or -1, and the shared counter helper keeps the result at 0 or
            // above.
            startUpdateCountProcess(metricsRef.q(context.getString(R.string.FirebaseNodeMetricsCountriesCount)).q(countryName), isIncrement ? 1 : -1);
        }
    }

    public static void startUpdatingMetricsUserCountProcess(Context context, c.d.b.s.h metricsRef, boolean isIncrement, String logTagString) {
        startUpdateCountProcess(metricsRef.q(context.getString(R.string.FirebaseNodeMetricsTotalUserCount)), isIncrement ? 1 : -1);
    }

    /** Reads the counter (text or number), adds delta (not below 0) and stores it as text. */
    private static void startUpdateCountProcess(final c.d.b.s.h countRef, final int delta) {
        // All the work happens in onDataChange. When onCancelled fires instead, nothing is
        // written.
        countRef.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // toString lets both a stored number and stored text be parsed. An absent or
                // unreadable value starts from 0, so -1 on an absent counter writes 0.
                int count = dataSnapshot.b() ? stringToInteger(dataSnapshot.f().toString()) : 0;
                countRef.u(String.valueOf(Math.max(0, count + delta)));
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }


    //======================================== Firebase: deletes ====================================

    /**
     * Removes from answered/<answeredNodeUserID> every question owned by questionOwnerID, and that
     * user's answers to it (answers/<q> whose player is answeredNodeUserID).
     */
    public static void deleteAllQuestionsFromSpecificOwnerFromAnotherUserAnsweredQuestionNode(final Context context, c.d.b.s.h answeredRef,
            final c.d.b.s.h answersRef, final String answeredNodeUserID, String questionOwnerID, String logTagString) {
        // Nothing is queried when either ID is empty.
        if (TextUtils.isEmpty(answeredNodeUserID) || TextUtils.isEmpty(questionOwnerID)) {
            return;
        }
        answeredRef.q(answeredNodeUserID).h(context.getString(R.string.FirebaseNodeAnsweredQuestionOwnerID)).d(questionOwnerID)
                .b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                        // For each result, the entry is handled and a second query on answersRef,
                        // filtered to the same user, is started. These second queries run
                        // independently, and none is awaited.
                        for (c.d.b.s.c_2 answered : dataSnapshot.c()) {
                            answered.b.t();
                            answersRef.q(answered.e()).h(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodePlayerID))
                                    .d(answeredNodeUserID).b(new c.d.b.s.p() {
                                        @Override
                                        public void onDataChange(c.d.b.s.c_2 answersSnapshot) {
                                            for (c.d.b.s.c_2 answer : answersSnapshot.c()) {
                                                answer.b.t();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(c.d.b.s.d_2 databaseError) {
                                        }
                                    });
                        }
                    }

                    // If the first query fails, no entries are handled and no answer queries
                    // start.
                    @Override
                    public void onCancelled(c.d.b.s.d_2 databaseError) {
                    }
                });
    }

    public static void deleteAllSavedAnswersForQuestionFromAnswersNode(c.d.b.s.h answersRef, String questionID, String logTagString) {
        answersRef.q(questionID).t();
    }

    public static void deleteAnswerFromAnswersNode(Context context, c.d.b.s.h answersRef, String questionID, String answerID, String logTagString) {
        answersRef.q(questionID).q(answerID).t();
    }

    public static void deleteChatIDFromChatsNode(Context context, c.d.b.s.h chatsRef, String chatID, String logTagString) {
        chatsRef.q(chatID).t();
    }

    public static void deleteChatIDFromChatCountdownsTriggerNode(Context context, c.d.b.s.h chatCountdownsTriggerRef, String chatID, String logTagString) {
        chatCountdownsTriggerRef.q(chatID).t();
    }

    /** Removes the chat from both users' contacts. */
    public static void deleteChatIDFromContactsNode(Context context, c.d.b.s.h contactsRef, String userID, String partnerID, String chatID, String logTagString) {
        contactsRef.q(userID).q(chatID).t();
        contactsRef.q(partnerID).q(chatID).t();
    }

    public static void deleteChatIDFromMessagesNode(Context context, c.d.b.s.h messagesRef, String chatID, String logTagString) {
        messagesRef.q(chatID).t();
    }

    /** Removes users/<targetUserID>/UserChatVisibilityStatus/<chatID>. */
    public static void deleteChatVisibilityStatusFromUsersNode(Context context, c.d.b.s.h usersRef, String currentUserID, String targetUserID, String chatID, String logTagString) {
        usersRef.q(targetUserID).q(context.getString(R.string.FirebaseNodeUsersNodeUserChatVisibilityStatus)).q(chatID).t();
    }

    /**
     * Blocks the chat's question for the chat's player: blockedQuestions/<player>/<questionID> =
     * {PlayerID: player}, both taken from the chat ID "questionID|ownerID|playerID", whoever of
     * the two users calls (the user IDs and the flag do not change the record).
     */
    public static void saveQuestionIDToBlockedQuestionsNodeForPlayer(Context context, c.d.b.s.h blockedQuestionsRef, String userID, String chatID,
            String otherUserID, String logTagString, boolean isFromContacts) {
        // split takes a regex, so the bar is escaped. q1|o1|p1 gives q1, o1 and p1; an ID holding
        // another bar gives more than three parts, and then nothing is written.
        String[] chatParts = chatID.split("\\|");
        if (chatParts.length == 3) {
            HashMap<String, Object> map = new HashMap<>();
            // The third part, the player, is both the record's PlayerID and the first path level.
            // The first part, the question ID, is the second level.
            map.put(context.getString(R.string.FirebaseNodeBlockedQuestionsNodePlayerID), chatParts[2]);
            blockedQuestionsRef.q(chatParts[2]).q(chatParts[0]).v(map);
        }
    }

    /**
     * Deletes my question: questions/<q>, answers/<q>, users/<uid>/UserQuestionsList/<q> and
     * stats/<q>. With isAnsweredTriggerWritten each player found in stats/<q> first gets
     * triggers/PendingDeleteQuestionIDFromAnswered/<player>/<q> = q; with isQuestionCountDecremented
     * my question count goes down by one.
     */
    public static void startDeleteQuestionProcess(final Context context, c.d.b.s.h usersRef, c.d.b.s.h questionsRef, final c.d.b.s.h triggersRef,
            final c.d.b.s.h statsRef, c.d.b.s.h answersRef, String userID, final String questionID, String logTagString,
            boolean isQuestionCountDecremented, boolean isAnsweredTriggerWritten) {
        // In this branch the stats entry is read before it is deleted, because the player list
        // comes from it. Deleting it first, as the other branch does, would leave no players to
        // write triggers for.
        if (isAnsweredTriggerWritten) {
            statsRef.q(questionID).b(new c.d.b.s.p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    for (c.d.b.s.c_2 player : dataSnapshot.c()) {
                        // One trigger per player, keyed by player and then question, with the
                        // question ID as its value.
                        triggersRef.q(context.getString(R.string.FirebaseNodeTriggersNodePendingDeleteQuestionIDFromAnswered))
                                .q(player.e()).q(questionID).u(questionID);
                    }
                    // Placed inside the callback, so it runs only after every trigger has been
                    // issued.
                    statsRef.q(questionID).t();
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {
                }
            });
        } else {
            statsRef.q(questionID).t();
        }
        // These deletes do not wait for the stats read, so the question can be gone before the
        // triggers are written.
        questionsRef.q(questionID).t();
        answersRef.q(questionID).t();
        usersRef.q(userID).q(context.getString(R.string.FirebaseNodeUsersNodeUserQuestionsList)).q(questionID).t();
        if (isQuestionCountDecremented) {
            // Counts down from the cached count; startUpdateQuestionCountDataProcess has the
            // details.
            startUpdateQuestionCountDataProcess(context, usersRef, userID, false, logTagString);
        }
    }


    //======================================= Firebase: attempts and matches ========================

    /**
     * Records a player's attempt once questions/<q> is found (else the deleted-question dialog, then
     * mainActivityClass):
     * stats/<q>/<player> = {RemainingAttempt, QuestionID, QuestionStatus = lockedValue, or
     * unlockedValue when it is a match (!isNoMatch)};
     * questions/<q> {TotalAttempt (as given; the callers count a new attempt), TotalSuccess (+1 on a
     * match), SuccessPercentage, uniqueUserCount, SearchKey_popularity
     * "ageRange_country_sortKey" and SearchKey_genderPopularity "gender_" + that, so the question
     * moves up in the popularity lists};
     * a player's own attempt (not isAcceptedByOwner): answers/<q>/<push> as an Answer {answerID,
     * playerID, playerUsername, questionID, answer, timestamp}, read back by the owner's answers
     * dialog (open) and by the player's already-tried check (closed), and for an open question the
     * owner's NewAnswer notification {From: player, Title: player's name, Body: question};
     * a first-time player: metrics/totalUniqueAttemptsCount + 1.
     */
    public static void startUpdateStatsProcess(final Context context, final c.d.b.s.h questionsRef, final c.d.b.s.h answersRef,
            final c.d.b.s.h statsRef, final c.d.b.s.h metricsRef, final c.d.b.s.h notificationsRef, final String questionID,
            final String ownerID, final boolean isOpen, final boolean isAcceptedByOwner, final String playerID,
            final String playerUsername, final boolean isFirstTimePlayer, final boolean isNoMatch, final String questionContent,
            final String remainingAttempt, final String playerAnswer, final String totalSuccess, final String totalAttempt,
            final String ownerAge, final String ownerGender, final String countryCode, final String uniqueUserCount,
            final long sortKey, final long timestamp, final Class<?> mainActivityClass, final String logTagString) {
        // The question is read first, so that nothing is recorded for a question that no longer
        // exists.
        questionsRef.q(questionID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // When the question is absent, the dialog appears only if the context leads to an
                // activity. Either way the method stops without writing anything.
                if (!dataSnapshot.b()) {
                    Activity activity = getActivity(context);
                    if (activity != null) {
                        showDeletedQuestionDialog(activity, mainActivityClass);
                    }
                    return;
                }
                HashMap<String, Object> stats = new HashMap<>();
                stats.put(context.getString(R.string.FirebaseNodeStatsNodeUserRemainingAttempt), remainingAttempt);
                stats.put(context.getString(R.string.FirebaseNodeStatsNodeUserQuestionID), questionID);
                // A match unlocks the question for the player; otherwise it stays locked.
                stats.put(context.getString(R.string.FirebaseNodeStatsNodeUserQuestionStatus),
                        context.getString(isNoMatch ? R.string.lockedValue : R.string.unlockedValue));
                statsRef.q(questionID).q(playerID).v(stats);

                // For example totalSuccess 4, totalAttempt 10 and a match give 5 of 10,
                // SuccessPercentage 50. Without a match, 4 of 10 gives 40.
                int success = stringToInteger(totalSuccess) + (isNoMatch ? 0 : 1);
                int attempts = stringToInteger(totalAttempt);
                // The owner's age becomes its default range code, so an owner aged 30 with country
                // US and sortKey k gives the ageRangeB text followed by _US_k.
                String popularity = getAgeRangeDefault(context, ownerAge, logTagString) + "_" + countryCode + "_" + sortKey;
                HashMap<String, Object> question = new HashMap<>();
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeTotalAttempt), String.valueOf(attempts));
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeTotalSuccess), String.valueOf(success));
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeSuccessPercentage), String.valueOf(calculateQuestionSuccessPercent(success, attempts)));
                // Passed through stringToInteger, so a non-numeric count is stored as 0.
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeUniqueUserCount), String.valueOf(stringToInteger(uniqueUserCount)));
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeSearchKey_popularity), popularity);
                // This gender-first variant corresponds to the gender_ prefixes that
                // getSearchKeyAndFilterStringForQuery builds.
                question.put(context.getString(R.string.FirebaseNodeQuestionsNodeSearchKey_genderPopularity), ownerGender + "_" + popularity);
                questionsRef.q(questionID).v(question);

                if (!isAcceptedByOwner) {
                    // answerID below comes from answerRef itself, the same reference the record is
                    // written to.
                    c.d.b.s.h answerRef = answersRef.q(questionID).s();
                    HashMap<String, Object> answer = new HashMap<>();
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerID), answerRef.r());
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodePlayerID), playerID);
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodePlayerUsername), playerUsername);
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeQuestionID), questionID);
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerText), playerAnswer);
                    // The timestamp stays a long, while the counters above are stored as text.
                    answer.put(context.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerTimestamp), timestamp);
                    answerRef.u(answer);

                    // The owner is notified only for an open question, and only for a player's own
                    // attempt.
                    if (isOpen) {
                        sendNotification(context, notificationsRef, ownerID, playerID, playerUsername, questionContent,
                                R.string.FirebaseNodeNotificationsTypeValueNewAnswer);
                    }
                }

                // Counted once per player according to the caller's isFirstTimePlayer flag; this
                // method does not check it.
                if (isFirstTimePlayer) {
                    startUpdateCountProcess(metricsRef.q(context.getString(R.string.FirebaseNodeMetricsTotalUniqueAttemptsCount)), 1);
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }

    /**
     * Makes the match once it knows whether the two users were matched before
     * (matches/<owner>/<player>): matches/<owner>/<player> and matches/<player>/<owner> =
     * {MatchedUserID: the other}; contacts/<owner>/<chatID> and contacts/<player>/<chatID> as
     * QuestionChat (chatCreationDate = timestamp, chatPartnerID/Username = the other,
     * newMessageReceivedStatus No for the user who makes the match and Yes for the other,
     * isChatPartnerAlreadyMatched yesValue/noValue, …); the other user's NewMatch notification
     * {From, Title: maker's name, Body: "true" for an open question, else "playerName~~~percent"};
     * metrics/totalMatchesCount + 1; then chats/<chatID> = {QuestionOwnerID/Username,
     * QuestionPlayerID/Username, DateCreation: date, message and attach-button countdown starts},
     * and when that write is done the match splash for the maker, which then opens the chat.
     * The maker is the owner accepting an answer to an open question (isOpen, AnswerDialogAdapter)
     * or the player who found the answer of a closed one (AnswerActivity).
     */
    public static void startIsOwnerAlreadyMatchedProcess(final Context context, final c.d.b.s.h matchesRef, final c.d.b.s.h chatsRef,
            final c.d.b.s.h contactsRef, final c.d.b.s.h notificationsRef, final c.d.b.s.h metricsRef, final String chatID,
            final String questionID, final boolean isOpen, final String ownerID, final String ownerUsername, final String playerID,
            final String playerUsername, final int messageCountdownStart, final int attachButtonCountdownStart, final String date,
            final long timestamp, final String question, final String ownerAnswer, final String playerAnswer, final String maxAttempt,
            final String remainingAttempt, final String successPercent, final String bgColor, final String fontStyleOption,
            final String logTagString) {
        // The earlier match is looked up before this method writes its own matches entries, so
        // isAlreadyMatched reflects earlier matches rather than this one.
        matchesRef.q(ownerID).q(playerID).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                final boolean isAlreadyMatched = dataSnapshot.b();
                // For an open question the owner is the maker and the player the other; for a
                // closed one it is the reverse.
                final String makerID = isOpen ? ownerID : playerID;
                final String makerUsername = isOpen ? ownerUsername : playerUsername;
                final String otherID = isOpen ? playerID : ownerID;
                final String otherUsername = isOpen ? playerUsername : ownerUsername;

                HashMap<String, Object> ownerMatch = new HashMap<>();
                ownerMatch.put(context.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID), playerID);
                // Both directions are written whether or not they already existed, so a repeat
                // match still leaves one entry per pair.
                matchesRef.q(ownerID).q(playerID).v(ownerMatch);
                HashMap<String, Object> playerMatch = new HashMap<>();
                playerMatch.put(context.getString(R.string.FirebaseNodeMatchesNodeMatchedUserID), ownerID);
                matchesRef.q(playerID).q(ownerID).v(playerMatch);

                HashMap<String, Object> contact = new HashMap<>();
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeQuestionID), questionID);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeChatID), chatID);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeOwnerID), ownerID);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeOwnerUsername), ownerUsername);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodePlayerID), playerID);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodePlayerUsername), playerUsername);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeQuestionContent), question);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeOwnerAnswer), ownerAnswer);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodePlayerAnswer), playerAnswer);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeQuestionMaxAttempt), maxAttempt);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodePlayerRemainingAttempt), remainingAttempt);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodePlayerSuccessPercent), successPercent);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeBgColor), bgColor);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeFontStyleOption), fontStyleOption);
                // The contact's creation field gets the numeric timestamp, while the chat record
                // below gets the date text.
                contact.put(context.getString(R.string.FirebaseNodeChatsNodeDateCreation), timestamp);
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeIsChatPartnerAlreadyMatched),
                        context.getString(isAlreadyMatched ? R.string.yesValue : R.string.noValue));
                contact.put(context.getString(R.string.FirebaseNodeContactsNodeIsOpen), isOpen);
                // One map is reused for both contacts. The maker's copy gets the other user as
                // partner with status No. putContactSide then overwrites those three keys for the
                // other user's copy with the maker and Yes. Each write receives a new HashMap
                // copy, so the later change does not reach the first copy.
                putContactSide(context, contact, otherID, otherUsername, R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusNoValue);
                contactsRef.q(makerID).q(chatID).v(new HashMap<>(contact));
                putContactSide(context, contact, makerID, makerUsername, R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatusYesValue);
                contactsRef.q(otherID).q(chatID).v(new HashMap<>(contact));

                // The other user is notified, from the maker, and the body format depends on
                // isOpen.
                sendNotification(context, notificationsRef, otherID, makerID, makerUsername,
                        isOpen ? String.valueOf(true) : playerUsername + "~~~" + successPercent,
                        R.string.FirebaseNodeNotificationsTypeValueNewMatch);

                startUpdateCountProcess(metricsRef.q(context.getString(R.string.FirebaseNodeMetricsTotalMatchesCount)), 1);

                HashMap<String, Object> chat = new HashMap<>();
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerID), ownerID);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeQuestionOwnerUsername), ownerUsername);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerID), playerID);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeQuestionPlayerUsername), playerUsername);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeDateCreation), date);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeMessageCountdownStart), messageCountdownStart);
                chat.put(context.getString(R.string.FirebaseNodeChatsNodeAttachButtonCountdownStart), attachButtonCountdownStart);
                // The splash starts from onComplete, which a Task calls after the chat write ends,
                // on success and on failure alike.
                chatsRef.q(chatID).v(chat).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        sendUserToSplashActivity(context, makerID, makerUsername, otherID, otherUsername, chatID);
                    }
                });
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
            }
        });
    }

    private static void putContactSide(Context context, HashMap<String, Object> contact, String partnerID, String partnerUsername, int newMessageStatusID) {
        // Only these three keys differ between the two users' contacts.
        contact.put(context.getString(R.string.FirebaseNodeChatsNodeChatPartnerID), partnerID);
        contact.put(context.getString(R.string.FirebaseNodeContactsNodeChatPartnerUsername), partnerUsername);
        contact.put(context.getString(R.string.FirebaseNodeChatsNodeChatNewMessageReceivedStatus), context.getString(newMessageStatusID));
    }

    /** The match splash, which forwards these chat details to the chat screen. */
    private static void sendUserToSplashActivity(Context context, String senderID, String senderUsername, String receiverID,
            String receiverUsername, String chatID) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The receiver's username is sent under two keys: as the receiver and as the sender's
        // chat-partner name.
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesNodeSenderID), senderID);
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesNodeSenderUsername), senderUsername);
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesNodeReceiverID), receiverID);
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesNodeReceiverUsername), receiverUsername);
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesNodeSenderChatPartnerUsername), receiverUsername);
        intent.putExtra(context.getString(R.string.FirebaseNodeMessagesChatID), chatID);
        // answerActivityName is passed as the screen name for every caller of this method.
        intent.putExtra(context.getString(R.string.currentActivityName), context.getString(R.string.answerActivityName));
        // Without an activity behind the context, a new task is needed to start the splash.
        if (getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** notifications/<receiverID>/<push> = {From, Title, Body, Type}. */
    private static void sendNotification(Context context, c.d.b.s.h notificationsRef, String receiverID, String fromID, String title,
            String body, int typeID) {
        HashMap<String, Object> notification = new HashMap<>();
        notification.put(context.getString(R.string.FirebaseNodeNotificationsFrom), fromID);
        notification.put(context.getString(R.string.FirebaseNodeNotificationsTitle), title);
        notification.put(context.getString(R.string.FirebaseNodeNotificationsBody), body);
        // typeID is a string resource ID; its text, not the number, is stored as Type.
        notification.put(context.getString(R.string.FirebaseNodeNotificationsType), context.getString(typeID));
        notificationsRef.q(receiverID).s().u(notification);
    }
}
