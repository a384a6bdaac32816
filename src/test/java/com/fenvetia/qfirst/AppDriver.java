package com.fenvetia.qfirst;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test helper: plays the phone for the app under Robolectric. It starts the app from its launcher,
 * starts, stops and finishes the activities as the app asks (one task, newest on top), lets time
 * pass on the main looper, and does what a user does: type, tick, tap, answer dialogs, share the
 * device location.
 */
public final class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (web pages, system settings, the store), which are not opened here. */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver() {
        // A fresh world: no database content, nobody signed in, background work done in line.
        c.d.b.s.j.reset();
        DeviceGeocoder.addresses.clear();
        DeviceSoundPool.latest = null;
        FirebaseAuth.reset();
        LoginManager.getInstance().logOut();
        c.g.a.AppUtils.setMyCurrentUserID("", "AppDriver");
        c.g.a.AppUtils.resetBlockUsersListMap("AppDriver");
        c.g.a.AppUtils.resetBlockQuestionsListMap("AppDriver");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
    }

    /** Starts the app from its launcher intent, as the phone's home screen does. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** Lets the app run for a while, following the activities it starts and finishes. */
    public Activity settle() {
        return settle(50);
    }

    /** As settle(), but lets at most this many seconds pass (to see a screen that moves on by itself). */
    public Activity settle(int seconds) {
        for (int round = 0; round < seconds; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                finished.pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                continue;
            }
            if (round >= 8) break;
        }
        return stack.isEmpty() ? null : top();
    }

    /** Starts one activity the way the system does: the one below pauses, then stops. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return stack.isEmpty() ? null : top();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            if (controller.get().isFinishing()) {
                controller.destroy();
                if (below != null) below.resume();
                return below == null ? null : below.get();
            }
            controller.start().postCreate(null).resume().visible();
            if (below != null) below.stop();
            if (clearTask) {
                for (ActivityController<? extends Activity> old : stack) {
                    old.get().finish();
                    old.destroy();
                }
                stack.clear();
            }
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Presses the back key on the screen on top. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** Sends the app to the background (home key): the screen on top pauses and stops. */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return found != null ? (T) found : (T) top().findViewById(id);
    }

    public void type(int id, String text) {
        TextView field = view(id);
        field.requestFocus();
        field.setText(text);
        settleLooper();
    }

    public void tick(int id) {
        View box = view(id);
        if (!((Checkable) box).isChecked()) box.performClick();
        settleLooper();
    }

    public Activity tap(int id) {
        view(id).performClick();
        return settle();
    }

    /**
     * Drags a finger on the screen on top from the middle of a view by dy pixels, in ten moves
     * (dy < 0 pushes a list up to show what is below; dy > 0 at a list's top pulls to refresh).
     */
    public Activity drag(int id, int dy) {
        View target = view(id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            top().dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        top().dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        return settle();
    }

    /**
     * Taps the first visible view that shows exactly this text, in the top dialog or screen (as a
     * finger does: the view, or else the nearest clickable view around it, takes the tap).
     */
    public Activity tapText(String text) {
        View found = find(rootOnTop(), text);
        if (found == null) throw new AssertionError("No view shows \"" + text + "\" in " + texts());
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
        return settle();
    }

    /** Long-presses the first visible view showing this text (or the nearest long-clickable view around it). */
    public Activity longPressText(String text) {
        View found = find(rootOnTop(), text);
        if (found == null) throw new AssertionError("No view shows \"" + text + "\" in " + texts());
        while (!found.isLongClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performLongClick();
        return settle();
    }

    /** Answers the dialog on top with its positive (1), negative (2) or neutral (3) button. */
    public Activity answerDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int button = which == 1 ? AlertDialog.BUTTON_POSITIVE : which == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        dialog.getButton(button).performClick();
        return settle();
    }

    /** Picks a date in the date picker dialog on top and confirms it. */
    public Activity pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        return settle();
    }

    /** The visible texts of the dialog on top, or else of the screen on top. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(rootOnTop(), out);
        return out;
    }

    /** The visible texts of one dialog (say one under the dialog on top). */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    public String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    public Dialog dialogOnTop() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The device's location service, with a last known fix and the Geocoder's answer for it. */
    public void deviceLocation(double latitude, double longitude, String city, String state, String countryCode,
                               String country, String zip, String county) {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryCode(countryCode);
        address.setCountryName(country);
        address.setPostalCode(zip);
        address.setSubAdminArea(county);
        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.addresses.add(address);
    }

    /** The user answers the location permission request with Allow. */
    public Activity allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        top().onRequestPermissionsResult(44, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return settle();
    }

    /** What the database holds at a path ("users/<uid>/..."), as the app would read it once. */
    public Object read(String path) {
        Object[] value = new Object[1];
        c.d.b.s.j.a().b().q(path).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 snapshot) {
                value[0] = snapshot.f();
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 error) {
            }
        });
        settleLooper();
        return value[0];
    }

    /**
     * Writes a value at a path (null removes it), as another phone or the server would while this
     * phone's screens keep listening.
     */
    public void write(String path, Object value) {
        c.d.b.s.j.a().b().q(path).u(value);
        settleLooper();
    }

    /** The signed-in user's ID. */
    public String uid() {
        return FirebaseAuth.getInstance().currentUser.getUid();
    }

    // ---- whole user paths through the app's own screens ----

    /** From the login screen: create an account, back to the login screen. */
    public Activity register(String email, String password, String username, int year, int month, int day, int genderId) {
        tap(R.id.loginNewUserCreateAccountHereTextView);
        type(R.id.registerEmail_TextInputEditText, email);
        type(R.id.registerPassword_TextInputEditText, password);
        type(R.id.registerUsername_TextInputEditText, username);
        tap(R.id.registerDob_TextInputEditText);
        pickDate(year, month, day);
        tap(genderId);
        return tap(R.id.registerCreateAccountButton);
    }

    /** From the login screen: sign in with email and password. */
    public Activity signIn(String email, String password) {
        type(R.id.loginEmail_TextInputEditText, email);
        type(R.id.loginPassword_TextInputEditText, password);
        tick(R.id.loginCheckBoxAppPolicies);
        return tap(R.id.loginLoginImageButton);
    }

    /** On the first-login settings screen: share the device location, land on the main screen. */
    public Activity shareLocation(String city, String state, String countryCode, String country, String zip, String county) {
        deviceLocation(40.0, -75.0, city, state, countryCode, country, zip, county);
        tap(R.id.settingsUpdateLocationButton);
        if (top() instanceof SettingsActivity && !(app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            allowLocation();
        }
        return settle();
    }

    /** A new user from the app's start to the main screen: register, sign in, share the location. */
    public Activity newUser(String email, String username, int birthYear, int genderId,
                            String city, String state, String countryCode, String country, String county) {
        launch();
        register(email, "Secret123", username, birthYear, 6, 15, genderId);
        signIn(email, "Secret123");
        return shareLocation(city, state, countryCode, country, "19000", county);
    }

    /** Signs the current user out through the main screen's menu and lands on the login screen. */
    public Activity logout() {
        top().openOptionsMenu();
        shadowOf(top()).clickMenuItem(R.id.main_logout_option);
        return settle();
    }

    /**
     * From the main screen: posts a question through QuestionActivity (its FAB), as a user does:
     * open or close question, the text, for a close one its answer and attempt limit, the
     * pictures limit; the first submit tap opens the colour picker (OK keeps black), the second
     * submits. Lands on the main screen (or on the feedback survey when it is due).
     */
    public Activity postQuestion(boolean open, String question, String answer, int attempts, int pictures) {
        tap(R.id.fab);
        tap(open ? R.id.radio_open : R.id.radio_close);
        type(R.id.questionQuestionEditText, question);
        if (!open) {
            type(R.id.questionAnswer_et, answer);
            type(R.id.questionMaxAttemptAllowedEditText, String.valueOf(attempts));
        }
        type(R.id.questionPictureAllowedNumberEditText, String.valueOf(pictures));
        tap(R.id.question_submit_fab);
        answerDialog(1);
        return tap(R.id.question_submit_fab);
    }

    private void settleLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View rootOnTop() {
        Dialog dialog = dialogOnTop();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
