/*
 * Checks the dashboard against the local meter server through the same launch path the app uses.
 * Each test signs in first, so the launcher opens the dashboard, and then reads texts from its
 * views or from the stored preferences. disconnect sets the faked network state and broadcasts the
 * change that BaseActivity listens for. The test that removes a settings key stops the server
 * afterwards, so the next setup creates a new one.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Dashboard.Settings.SettingsModel;
import com.app.ghazeer.Dashboard.SuspendDialog;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    /**
     * Signs in with the first test account and waits until the dashboard has its settings.
     */
    private Dashboard dashboard() throws Exception {
        signIn("ahmed", "taxi1234");
        return launchDashboard();
    }

    private static void answer(Dashboard dashboard, int button) {
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        // Clicks through the dialog's own view tree, so the button's listener runs as a tap would
        // run it.
        dialog.getDialog().findViewById(button).performClick();
    }

    private void disconnect(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isConnected report false, and the broadcast then makes
        // started activities call connectionChanged.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void profileShowsTheStoredDriver() throws Exception {
        Dashboard dashboard = dashboard();
        assertEquals("Ahmed Al-Harbi", text(dashboard, R.id.driver_name_tv));
        assertEquals("1012345678", text(dashboard, R.id.id_number_tv));
        assertEquals("ABC 1234", text(dashboard, R.id.plate_number_tv));
        ImageView image = dashboard.findViewById(R.id.driver_image_im);
        // The image arrives asynchronously through Picasso, so the test waits for it instead of
        // asserting right away.
        waitFor("the driver image", () -> image.getDrawable() != null);
    }

    @Test
    public void settingsAreFetchedShownAndCached() throws Exception {
        Dashboard dashboard = dashboard();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.start_trip_btn).getVisibility());
        assertEquals("15%", text(dashboard, R.id.extras_tv));
        String tariff = text(dashboard, R.id.tariff_tv);
        // Either label is accepted, so the test passes whichever tariff is current when it runs.
        assertTrue(tariff, tariff.equals(dashboard.getString(R.string.tariff_day)) || tariff.equals(dashboard.getString(R.string.tariff_night)));
        // Shows that the fetched settings were also written to preferences.
        assertEquals(10.0, SharedPreferencesUtils.getSettings(app).getMinRate(), 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.logout_tv).getVisibility());
    }

    @Test
    public void offlineTheCachedSettingsAreUsed() throws Exception {
        signIn("ahmed", "taxi1234");
        // Caches settings with vat 5 instead of the server's 15, so seeing 5% proves that the
        // cached copy was shown.
        SharedPreferencesUtils.setSettings(app, new JSONObject().put("status", 200).put("data", new JSONObject(server.getSettings().toString()).put("vat", 5)).toString());
        disconnect(false);
        Dashboard dashboard = launchDashboard();
        assertEquals("5%", text(dashboard, R.id.extras_tv));
    }

    @Test
    public void settingsWithAKeyMissingFallBackToTheCachedOnes() throws Exception {
        signIn("ahmed", "taxi1234");
        SharedPreferencesUtils.setSettings(app, new JSONObject().put("status", 200).put("data", new JSONObject(server.getSettings().toString()).put("vat", 5)).toString());
        // With min_rate removed, the fetched settings are incomplete, so both the expected 5% and
        // 10.0 must come from the cache.
        server.getSettings().remove("min_rate");
        try {
            Dashboard dashboard = launchDashboard();
            assertEquals("5%", text(dashboard, R.id.extras_tv));
            assertEquals(10.0, dashboard.getSettingsModel().getMinRate(), 0);
        } finally {
            // Stopped because its settings were changed; the next test's setup starts a new
            // server.
            stopServer();
        }
    }

    @Test
    public void aStaleTokenIsRefreshedAndTheSettingsCome() throws Exception {
        signIn("ahmed", "taxi1234");
        // A token the server did not issue; the test expects the app to refresh it and still load
        // the settings.
        SharedPreferencesUtils.setToken(app, "stale");
        Dashboard dashboard = launchDashboard();
        assertNotEquals("stale", SharedPreferencesUtils.getToken(app));
        assertEquals("15%", text(dashboard, R.id.extras_tv));
        // No log line may contain the current token or the current refresh token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(SharedPreferencesUtils.getToken(app)) || log.msg.contains(SharedPreferencesUtils.getRefreshToken(app)));
        }
    }

    @Test
    public void aSuspendedDriverSeesTheSuspendDialog() throws Exception {
        signIn("salem", "meter5678");
        // Uses launch, not launchDashboard, so the test does not wait for settings to load for
        // this account.
        Dashboard dashboard = launch();
        waitFor("the suspend dialog", () -> dashboard.getSupportFragmentManager().findFragmentByTag("suspend") instanceof SuspendDialog);
    }

    @Test
    public void settingsComeOnceTheConnectionIsBack() throws Exception {
        signIn("ahmed", "taxi1234");
        disconnect(false);
        Dashboard dashboard = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time while offline must not produce settings.
        assertNull(dashboard.getSettingsModel());
        disconnect(true);
        waitFor("settings", () -> dashboard.getSettingsModel() != null);
        SettingsModel first = dashboard.getSettingsModel();
        disconnect(false);
        disconnect(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Dropping and restoring the connection again must not fetch again: the same SettingsModel
        // instance shows the settings were loaded only once.
        assertSame(first, dashboard.getSettingsModel());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        Dashboard dashboard = dashboard();
        dashboard.findViewById(R.id.logout_tv).performClick();
        waitFor("logout dialog", () -> dashboard.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        answer(dashboard, R.id.yes_btn);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.isLogin(app));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void languageSwapsAndTheScreenComesBackInIt() throws Exception {
        Dashboard dashboard = dashboard();
        // The first screen comes up in Arabic.
        assertEquals("بدء الرحلة", text(dashboard, R.id.start_trip_btn));
        dashboard.findViewById(R.id.language_tv).performClick();
        // changeLang recreates the activity, so the test waits for the new instance and later
        // checks use current().
        waitFor("the recreated screen", () -> current() != dashboard);
        assertEquals("en", SharedPreferencesUtils.getLang(app));
        Activity english = current();
        assertEquals("Start trip", text(english, R.id.start_trip_btn));
        // The background image's scaleX is 1 in English and -1 in Arabic, mirroring it for
        // right-to-left.
        assertEquals(1f, english.findViewById(R.id.background_image).getScaleX(), 0);
        english.findViewById(R.id.language_tv).performClick();
        waitFor("the recreated screen", () -> current() != english);
        assertEquals("ar", SharedPreferencesUtils.getLang(app));
        assertEquals(-1f, current().findViewById(R.id.background_image).getScaleX(), 0);
    }
}
