/*
 * Exercises the settings screen through AppDriver under Robolectric: username, gender filter and
 * age range, and updates to the device location. Location is controlled through the shadow of
 * LocationManager and through DeviceGeocoder's addresses. openSettings creates a fully set-up user
 * in Springfield and opens settings from the main menu. firstLogin registers and signs in a new
 * user, who lands on settings without a location. The tests read users/<uid> and
 * metrics/countriesCount to check what each save wrote.
 */
package com.fenvetia.qfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import c.g.a.AppUtils;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

/** Settings: username, gender shown, age range and the device location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The shadow of this LocationManager sets the last known fix and the enabled state, and it
     * delivers simulated fixes.
     */
    private final LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    /**
     * The birth year is taken relative to the current year, so the user is about 30 on any run
     * date; the tests expect age range B as her default.
     */
    private final int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 30;

    /** A user who shared Springfield, IL on the first login opens Settings from the main screen's menu. */
    private Activity openSettings(AppDriver d, String email) {
        d.newUser(email, "alice", birthYear, R.id.register_radio_female,
                "Springfield", "Illinois", "US", "United States", "Sangamon");
        return reopenSettings(d);
    }

    private Activity reopenSettings(AppDriver d) {
        // The options menu of the top activity is opened; settle then returns the screen that is
        // now on top.
        Activity main = d.top();
        main.openOptionsMenu();
        shadowOf(main).clickMenuItem(R.id.main_settings_option);
        return d.settle();
    }

    /** A new user's first sign-in, which lands on Settings to share the location. */
    private Activity firstLogin(AppDriver d, String email) {
        d.launch();
        d.register(email, "Secret123", "carol", birthYear, 6, 15, R.id.register_radio_male);
        // signIn returns the screen it reached, which for a new user without a location is
        // settings.
        return d.signIn(email, "Secret123");
    }

    private static int checked(Activity screen, int groupId) {
        return ((RadioGroup) screen.findViewById(groupId)).getCheckedRadioButtonId();
    }

    private static String location(Activity screen) {
        return ((TextView) screen.findViewById(R.id.settingsMyLocation_tv)).getText().toString();
    }

    private static boolean canUpdate(Activity screen) {
        return screen.findViewById(R.id.settingsUpdateImageButton).isEnabled();
    }

    private Activity up(AppDriver d) {
        // The toolbar's up arrow is simulated as a click on the android.R.id.home menu item.
        shadowOf(d.top()).clickMenuItem(android.R.id.home);
        return d.settle();
    }

    @Test
    public void userChangesUsernameGenderShownAndAgeRange() {
        AppDriver d = new AppDriver();
        Activity settings = openSettings(d, "settings-save@example.com");
        String uid = d.uid();
        Toolbar bar = settings.findViewById(R.id.settings_toolbar);
        assertEquals("Settings", bar.getTitle().toString());
        // The subtitle is the stored age followed by the gender initial.
        assertEquals(d.read("users/" + uid + "/age") + "F", bar.getSubtitle().toString());
        // The defaults are all genders and range B, with the location shown as city, county, state
        // code and country code; update stays disabled until something changes.
        assertEquals(R.id.radio_all, checked(settings, R.id.radioGroup));
        assertEquals(R.id.radio_age_rangeB, checked(settings, R.id.radioGroupAgeRange));
        assertEquals("Springfield, Sangamon, IL, US", location(settings));
        assertFalse(canUpdate(settings));

        d.type(R.id.settingsUsername_TextInputEditText, "bobby");
        d.tap(R.id.radio_male);
        d.tap(R.id.radio_age_rangeA);
        // Any one of these edits would enable update.
        assertTrue(canUpdate(settings));
        d.tap(R.id.settingsUpdateImageButton);
        assertEquals("Your settings have been saved.", d.lastToast());
        assertEquals("bobby", d.read("users/" + uid + "/username"));

        // Another user blocks her (the count the block action raises); the subtitle shows the share.
        d.back();
        // She is the only user created in this test, so one raised block count makes the share
        // read 100%.
        AppUtils.startUpdateBlockCountForBlockedUser(c.d.b.s.j.a().b().q("users"), settings, uid, "test");
        // Reopening settings reads the saved values back, so bobby, male and range A must persist.
        settings = reopenSettings(d);
        bar = settings.findViewById(R.id.settings_toolbar);
        assertEquals(d.read("users/" + uid + "/age") + "F | 100% OF USERS HAVE BLOCKED YOU", bar.getSubtitle().toString());
        assertTrue(d.texts().contains("bobby"));
        assertEquals(R.id.radio_male, checked(settings, R.id.radioGroup));
        assertEquals(R.id.radio_age_rangeA, checked(settings, R.id.radioGroupAgeRange));
    }

    @Test
    public void updateIsEnabledOnlyByAValidChange() {
        AppDriver d = new AppDriver();
        Activity settings = openSettings(d, "settings-rules@example.com");

        // An empty username shows an error and keeps update disabled.
        d.type(R.id.settingsUsername_TextInputEditText, "");
        assertTrue(d.texts().contains("This field cannot be empty."));
        assertFalse(canUpdate(settings));
        // 21 characters are refused and 20 accepted, so the limit is 20.
        d.type(R.id.settingsUsername_TextInputEditText, "abcdefghijklmnopqrstu");
        assertTrue(d.texts().contains("Too many characters."));
        assertFalse(canUpdate(settings));
        d.type(R.id.settingsUsername_TextInputEditText, "abcdefghijklmnopqrst");
        assertTrue(canUpdate(settings));
        // Typing back the stored name counts as no change, so update turns off again.
        d.type(R.id.settingsUsername_TextInputEditText, "alice");
        assertFalse(canUpdate(settings));

        d.tap(R.id.radio_female);
        assertTrue(canUpdate(settings));
        // Going back to the saved gender choice disables update, so update depends on a difference
        // from the saved values.
        d.tap(R.id.radio_all);
        assertFalse(canUpdate(settings));
        d.tap(R.id.radio_age_rangeC);
        assertTrue(canUpdate(settings));
    }

    @Test
    public void movingWithoutALastKnownFixTakesOneFreshFixAndMovesTheCountryCounters() {
        AppDriver d = new AppDriver();
        Activity settings = openSettings(d, "settings-move@example.com");
        String uid = d.uid();
        // Toronto, Ontario, Canada becomes the device's place while the saved location is still
        // Springfield.
        d.deviceLocation(43.65, -79.38, "Toronto", "Ontario", "CA", "Canada", "M5H 2N2", "Toronto Division");
        // With no last known GPS fix, the tap cannot finish at once, so the shown location stays
        // Springfield.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        d.tap(R.id.settingsUpdateLocationButton);
        assertEquals("Springfield, Sangamon, IL, US", location(settings));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.65);
        fix.setLongitude(-79.38);
        fix.setTime(System.currentTimeMillis());
        // The fresh fix delivered by the shadow completes the pending update.
        shadowOf(locations).simulateLocation(fix);
        d.settle();
        assertEquals("Your location has been updated.", d.lastToast());
        assertEquals("Toronto, Toronto Division, ON, CA", location(settings));
        Map<?, ?> user = (Map<?, ?>) d.read("users/" + uid);
        assertEquals("Toronto", user.get("city"));
        assertEquals("Ontario", user.get("state"));
        assertEquals("ON", user.get("stateCode"));
        assertEquals("CA", user.get("countryCode"));
        assertEquals("M5H 2N2", user.get("zipCode"));
        assertEquals("Toronto Division", user.get("county"));
        Map<?, ?> counts = (Map<?, ?>) d.read("metrics/countriesCount");
        // She was counted once under United States; the move adds Canada (0 to 1) and takes United
        // States from 1 to 0.
        assertEquals("1", String.valueOf(counts.get("Canada")));
        assertEquals("0", String.valueOf(counts.get("United States")));

        // A known location lets the up arrow go straight back to the main screen.
        assertTrue(up(d) instanceof MainActivity);
    }

    @Test
    public void firstLoginNeedsAKnownCountryBeforeTheMainScreen() {
        AppDriver d = new AppDriver();
        Activity settings = firstLogin(d, "settings-first@example.com");
        String uid = d.uid();
        // On first login the toolbar title asks for a location and none is shown yet.
        assertEquals("Update your location", ((Toolbar) settings.findViewById(R.id.settings_toolbar)).getTitle().toString());
        assertEquals("Location not set", location(settings));

        // An address without a country: saved as not available, and the user stays.
        d.deviceLocation(0, 0, null, null, null, null, null, null);
        // The tap needs the location permission; allowLocation grants it and the user stays on
        // settings.
        d.tap(R.id.settingsUpdateLocationButton);
        assertTrue(d.allowLocation() instanceof SettingsActivity);
        assertEquals("Turn on location and tap Location to set your area.", d.lastToast());
        // An address without a country is still written, with countryCode stored as N/A.
        assertEquals("N/A", d.read("users/" + uid + "/countryCode"));

        // No address at all.
        DeviceGeocoder.addresses.clear();
        assertTrue(d.tap(R.id.settingsUpdateLocationButton) instanceof SettingsActivity);
        assertEquals("Your location could not be updated. Please try again.", d.lastToast());

        // A known country finally opens MainActivity; this address stores stateCode as N/A and
        // counts France once.
        assertTrue(d.shareLocation("Lyon", "Auvergne-Rhone-Alpes", "FR", "France", "69001", "Rhone") instanceof MainActivity);
        assertEquals("FR", d.read("users/" + uid + "/countryCode"));
        assertEquals("N/A", d.read("users/" + uid + "/stateCode"));
        assertEquals("1", String.valueOf(d.read("metrics/countriesCount/France")));
    }

    @Test
    public void firstLoginWithLocationOffOrRefused() {
        AppDriver d = new AppDriver();
        Activity settings = firstLogin(d, "settings-refuse@example.com");
        // With location turned off, the tap sends the user to the system location settings, whose
        // intent is the last one in d.outside.
        shadowOf(locations).setLocationEnabled(false);
        d.tap(R.id.settingsUpdateLocationButton);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, d.outside.get(d.outside.size() - 1).getAction());

        d.deviceLocation(40.0, -75.0, "Springfield", "Illinois", "US", "United States", "62701", "Sangamon");
        d.tap(R.id.settingsUpdateLocationButton);
        // The permission request uses request code 44.
        assertEquals(44, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Both results are denied, one per requested permission in order, so the user is signed
        // out and sent to LoginActivity.
        settings.onRequestPermissionsResult(44, shadowOf(settings).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(d.settle() instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
    }

    @Test
    public void approximateLocationAloneFindsTheArea() {
        AppDriver d = new AppDriver();
        Activity settings = firstLogin(d, "settings-coarse@example.com");
        d.deviceLocation(40.0, -75.0, "Springfield", "Illinois", "US", "United States", "62701", "Sangamon");
        d.tap(R.id.settingsUpdateLocationButton);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only coarse location is granted and fine is denied, which is still enough to find the
        // area and open MainActivity.
        settings.onRequestPermissionsResult(44, shadowOf(settings).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(d.settle() instanceof MainActivity);
        assertEquals("Springfield", d.read("users/" + d.uid() + "/city"));
    }

    @Test
    public void leavingWithoutALocationSignsOutOnlyAfterYes() {
        AppDriver d = new AppDriver();
        firstLogin(d, "settings-leave@example.com");
        String uid = d.uid();
        // Going up without a location asks whether to sign out instead of leaving.
        up(d);
        assertTrue(d.texts().contains("The app needs your location. Sign out now?"));
        // Button 2 keeps the user on settings and closes the dialog.
        assertTrue(d.answerDialog(2) instanceof SettingsActivity);
        assertNull(d.dialogOnTop());

        up(d);
        // Button 1 signs the user out, opens LoginActivity and marks the status Offline.
        assertTrue(d.answerDialog(1) instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().currentUser);
        assertEquals("Offline", d.read("users/" + uid + "/userStatus/status"));
    }
}
