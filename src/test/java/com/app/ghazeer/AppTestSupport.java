package com.app.ghazeer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.ghazeer.Common.User;
import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Utils.SharedPreferencesUtils;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import meterserver.MeterServer;

/**
 * Starts the app as Android would (the launcher activity, then the activity it opens) against the
 * meter server stand-in, and cleans up after each test.
 */
public abstract class AppTestSupport {
    /**
     * Shared by every test in the run. It is created on first need and kept until stopServer.
     */
    protected static MeterServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Runs on each activity the app opens, before its onCreate. */
    protected Consumer<Activity> beforeCreate = activity -> { };

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new MeterServer();
        }
        // Clears requests recorded by earlier tests so each test sees only its own.
        server.getReceived().clear();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so LocationFragment starts updates without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clears User's static instance, which would otherwise carry one test's user into the
        // next.
        ReflectionHelpers.setStaticField(User.class, "instance", null);
    }

    @After
    public void closeActivities() {
        // Activities are torn down in the order they were opened. One the app already finished
        // throws, and that is ignored.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Runs work posted during teardown before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Called by tests that change the server's data, so the next test gets a fresh server.
     */
    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** Logs in on the server as the app does, and stores the answer the way LoginViewModel does. */
    protected void signIn(String username, String password) throws Exception {
        // A direct HTTP call to the meter server, independent of the app's networking library.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + MeterServer.PORT + "/api/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("username", username).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the whole stream one token.
        JSONObject user = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        SharedPreferencesUtils.setUser(app, user.toString());
        SharedPreferencesUtils.setToken(app, user.getJSONObject("driver").getString("token"));
        SharedPreferencesUtils.setRefreshToken(app, user.getJSONObject("driver").getString("refresh_token"));
        // The launcher opens the dashboard only when this flag is set.
        SharedPreferencesUtils.setIsLogin(app, true);
    }

    /** Opens the launcher activity, then the activity it started, and returns that one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch() {
        // setup drives create, start and resume. MainActivity starts its next activity and
        // finishes within it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        return (T) open(next);
    }

    /** Starts the activity that an intent names, as Android would. */
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Runs on the instance before onCreate, while it can still be changed.
            beforeCreate.accept(controller.get());
            controller.setup();
            // Added only after setup returns, so an activity whose setup throws is not torn down
            // by closeActivities.
            controllers.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app for a signed-in driver and waits for the dashboard's settings. */
    protected Dashboard launchDashboard() {
        Dashboard dashboard = launch();
        // Settings come from a network call, so they must be waited for.
        waitFor("settings", () -> dashboard.getSettingsModel() != null);
        return dashboard;
    }

    /** Gives the dashboard a GPS fix, a second after the last (it asks for one a second at most). */
    protected static void fix(Dashboard dashboard, double latitude, double longitude, float metresPerSecond) {
        ShadowLocationManager gps = shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Moves the clock a second ahead so the fix falls outside the 1000 ms minimum interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(metresPerSecond);
        // Both clocks are set, as on a real fix.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        // Delivers the fix to the listener before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a view of the activity shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog of that type the dashboard shows, once it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(Dashboard dashboard, Class<T> type) {
        // An array so the lambda can hand the fragment out.
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                // A dismissed dialog can still be listed while it is being removed, so only an
                // added dialog that is not removing counts. If several match, the last one wins.
                if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The activity last opened, as it is now (a recreated activity is a new instance). */
    protected Activity current() {
        // Throws if nothing has been opened yet.
        return controllers.get(controllers.size() - 1).get();
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 15 second limit on wall-clock time. When reached, the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Advances the clock with real time too, so delayed work (Picasso's batches) comes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep lets background threads, such as network and Picasso, make progress
                // between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
